package com.fentador.jobslip.create

import android.content.DialogInterface
import android.widget.RelativeLayout
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnPageChangeListener
import com.fentador.OnScrollStateListener
import com.fentador.R
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.database.JobslipDesignColorSizeInfoTable
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.preview.applyTableActions
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.model.ColorExpandableItem
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils

/**
 * Hosts the delete-confirmation flows for a design's colors and materials; changes apply only
 * after the user confirms in a dialog.
 */
class AddDesignInfoActivity : BaseToolbarActivity(), AddTakaDialogFragment.TakaSaveListener,
        OnScrollStateListener,
        OnPageChangeListener, AddCommonDialogFragment.ResultListener {


    private var designAdapter: JobSlipDesignAdapter? = null

    /**
     * Positions out of range, or an empty design or color list, return without showing any dialog.
     */
    fun confirmDeleteColor(designPosition: Int, colorPosition: Int) {
        if (designAdapter!!.data.size == 0 ||
                designPosition >= designAdapter!!.data.size) {
            return
        }

        val data: ArrayList<ColorExpandableItem> = designAdapter!!.getData()[designPosition].colorList


        if (data.size == 0 || colorPosition >= data.size)
            return

        // Runs only when a dialog button is pressed, so it works on the captured data list and
        // positions as they were when the dialog opened.
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    // The result is read as an affected-row count; zero or less skips the
                    // size-wise cleanup and shows the error snackbar.
                    val affectedRowsColorTable = applyTableActions(4,
                            JobslipDesignColorInfoTable.tableName
                            , JobslipDesignColorInfoTable.primaryKey
                            , JobslipDesignColorInfoTable.primaryKey, data.get(colorPosition).color.jobslipDesColorID, 0)

                    if (affectedRowsColorTable > 0) {
                        // Check whethers this color belongs to size wise or not
                        // If it has size wise , remove all records of that colors from size wise table.
                        if (designAdapter!!.data.get(designPosition).sizeWiseList.size > 0
                                && data.size > 1 && data.get(colorPosition).color.colorId.equals("701")) {
                            val sizeWiseColorList: ArrayList<SizeModel> = designAdapter!!.data.get(designPosition).sizeWiseList

                            for (sizeCounter in 0 until designAdapter!!.data.get(designPosition).sizeWiseList.size) {

                                // Each row is checked on its own; a zero count shows a snackbar
                                // but the loop goes on to the remaining sizes.
                                val affectedRowsForColorSize =
                                        JobCardApplication.database.countRecords(JobslipDesignColorSizeInfoTable.tableName, JobslipDesignColorSizeInfoTable.primaryKey, sizeWiseColorList.get(sizeCounter).jobslipDesColorSizeId, sizeWiseColorList.get(sizeCounter).isLocal)

                                if (affectedRowsForColorSize <= 0) {
                                    AppUtils.showSnackbar(this@AddDesignInfoActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                            getString(R.string.error), "", 1, null, false)
                                }
                            }


                            // The in-memory list is cleared even when some rows reported zero
                            // counts.
                            designAdapter!!.data.get(designPosition).sizeWiseList.clear()
                        } else if (designAdapter!!.data.get(designPosition).colorList.get(colorPosition).color.sizeWiseList.size > 0
                                && !data.get(colorPosition).color.colorId.equals("701")) {


                            for (sizeCounter in 0 until designAdapter!!.data.get(designPosition).colorList.get(colorPosition).color.sizeWiseList.size) {
                                // Remove size from color size wise table.
                                // delete a color size map agains a size code

                                val affectedRowsForColorSize =
                                        JobCardApplication.database.countRecords(JobslipDesignColorSizeInfoTable.tableName, JobslipDesignColorSizeInfoTable.primaryKey, designAdapter!!.data.get(designPosition).colorList.get(colorPosition).color.sizeWiseList.get(sizeCounter).jobslipDesColorSizeId, designAdapter!!.data.get(designPosition).colorList.get(colorPosition).color.sizeWiseList.get(sizeCounter).isLocal)

                                if (affectedRowsForColorSize <= 0) {
                                    AppUtils.showSnackbar(this@AddDesignInfoActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                            getString(R.string.error), "", 1, null, false)
                                }
                            }
                            designAdapter!!.data.get(designPosition).colorList.get(colorPosition).color.sizeWiseList.clear()
                        }
                    } else {
                        AppUtils.showSnackbar(this@AddDesignInfoActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.error), "", 1, null, false)
                    }

                    // The color leaves the in-memory list whether or not the table action affected
                    // any rows.
                    data.removeAt(colorPosition)
                    designAdapter!!.data.get(designPosition).colorList = data
                    // The total is recomputed from the remaining colors, so it drops the deleted
                    // color's quantity.
                    designAdapter!!.data.get(designPosition).totalColor = sumColorQuantity(data)

                    // Refresh the selected design first, then redraw its row in the adapter.
                    onDesignSelected(designPosition)

                    designAdapter!!.notifyItemChanged(designPosition)
                    dialog.dismiss()
                }
            }
        }
        // With a dress type detail id the title shows the dress type too, e.g. "Red(Shirt)";
        // otherwise just "Red".
        val message: String = if (StringUtils.isEmpty(designAdapter!!.getData()[designPosition].colorList[colorPosition].color.dresstypeDetailId)) {
            designAdapter!!.getData()[designPosition].colorList[colorPosition].color.colorName
        } else {
            designAdapter!!.getData()[designPosition].colorList[colorPosition].color.colorName + "(" + designAdapter!!.getData()[designPosition].colorList[colorPosition].color.dressTypeName + ")";
        }
        AppUtils.showAlertDialog(this, message, getString(R.string.color_delete_mesg),
                getString(R.string.delete), getString(R.string.cancel), listener, true, true)

    }

    /**
     * Same guard as for colors: invalid positions or an empty list return silently.
     */
    fun confirmDeleteMaterial(designPosition: Int, materialPosition: Int) {
        if (designAdapter!!.data.size == 0 ||
                designPosition >= designAdapter!!.data.size) {
            return
        }
        val data: ArrayList<MaterialExpandableItem> = designAdapter!!.data.get(designPosition).materialList
        if (data.size == 0 || materialPosition >= data.size)
            return

        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    // Deleting the primary material while others remain passes true, then hands
                    // the updated list to replaceMaterialListOf; a lone or non-primary material
                    // passes its own flag.
                    if (data.size > 1 && data.get(materialPosition).material.isPrimary) {
                        removeMaterial(designPosition
                                , materialPosition, data, true)

                        replaceMaterialListOf(designAdapter!!.data.get(designPosition).materialList)
                    } else {
                        removeMaterial(designPosition
                                , materialPosition, data, data.get(materialPosition).material.isPrimary)
                    }


                    onDesignSelected(designPosition)
                    dialog.dismiss()
                }
            }
        }
        val message: String
        // Primary materials get a separate warning text.
        message = if (data.get(materialPosition).material.isPrimary) {
            getString(R.string.primary_material_delete_mesg)
        } else {
            getString(R.string.material_delete_mesg)
        }
        AppUtils.showAlertDialog(this, data.get(materialPosition).material.materialName, message,
                getString(R.string.delete), getString(R.string.cancel), listener, true, true)

    }

    companion object
}
