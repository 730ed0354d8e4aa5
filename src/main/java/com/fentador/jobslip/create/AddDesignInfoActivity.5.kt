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
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.preview.applyTableActions
import com.fentador.jobslip.preview.sumClampedQuantity
import com.fentador.utils.AppUtils

/**
 * Screen that edits the designs of a job slip. Ratio and size-wise entries are removed here, each
 * only after the user confirms in a dialog.
 */
class AddDesignInfoActivity : BaseToolbarActivity(), AddTakaDialogFragment.TakaSaveListener,
    OnScrollStateListener, OnPageChangeListener, AddCommonDialogFragment.ResultListener {

    private var designAdapter: JobSlipDesignAdapter? = null

    companion object

    // ─── Delete ───────────────────────────────────────────────────────────────

    fun deleteRatioEntry(position: Int, ratioPos: Int, type: Int) {
        // An empty adapter or an out-of-range position makes the delete a silent no-op, with no
        // dialog shown.
        if (designAdapter!!.getData().isEmpty()) return
        if (position >= designAdapter!!.getData().size) return
        // Type 0 removes an entry from the design's ratio list. Type 1 removes an entry from its
        // size-wise list. Any other type does nothing.
        if (type == 0) {
            val sizeList = designAdapter!!.getData()[position].ratioList
            if (sizeList.size == 0 || ratioPos >= sizeList.size) return
            val sizeName = sizeList[ratioPos].sizeName
            val sizeId = sizeList[ratioPos].sizeId
            // This check only picks which dialog and message the user sees. Both paths end by
            // removing the ratio entry.
            val isSizeInColor = hasSizeInColors(position, sizeName, sizeId, sizeList, ratioPos)

            if (isSizeInColor) {
                val confirmSizeDelete = DialogInterface.OnClickListener { di, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // Remove the first size-wise entry that has the same size id
                            val sizeWiseList = designAdapter!!.getData()[position].sizeWiseList
                            if (sizeWiseList.size > 0) {
                                for (i in sizeWiseList.indices) {
                                    if (sizeWiseList[i].sizeId.equals(sizeList[ratioPos].sizeId)) {
                                        // A reference count of zero or less aborts the whole
                                        // confirm action with an error snackbar. Neither the
                                        // size-wise list nor the ratio list is changed.
                                        if (JobCardApplication.database
                                                .countReferences(
                                                    JobslipDesignColorSizeInfoTable.tableName,
                                                    JobslipDesignColorSizeInfoTable.primaryKey,
                                                    sizeWiseList[i].jobslipDesColorSizeId,
                                                    sizeWiseList[i].isLocal
                                                ) <= 0
                                        ) {
                                            AppUtils.showSnackbar(
                                                this,
                                                findViewById<RelativeLayout>(R.id.lnr_main),
                                                getString(R.string.error),
                                                "",
                                                1,
                                                null,
                                                false
                                            )
                                            return@OnClickListener
                                        }

                                        sizeWiseList.removeAt(i)
                                        if (position < designAdapter!!.getData().size) {
                                            designAdapter!!.getData()[position].sizeWiseList = sizeWiseList
                                        }
                                        // Only the first size-wise entry with a matching size id
                                        // is removed. Later duplicates stay.
                                        break
                                    }
                                }
                            }

                            // This runs while sizeList[ratioPos] still points at the entry being
                            // deleted. Moving it below the removal would read the next entry or go
                            // out of range.
                            setItemText(position, sizeList[ratioPos].sizeId)

                            designAdapter!!.getData()[position].sizeWiseList = sizeWiseList
                            // Remove this size from the ratio list
                            sizeList.removeAt(ratioPos)

                            // This receives the ratio list after the removal, so the colors see
                            // the remaining sizes only.
                            updateColorSizes(position, sizeList)

                            // Finalize UI update
                            designAdapter!!.notifyItemRemoved(position)
                            di.dismiss()
                        }

                        DialogInterface.BUTTON_NEGATIVE -> di.dismiss()
                    }
                }

                AppUtils.showAlertDialog(
                    this,
                    sizeList[ratioPos].sizeName,
                    getString(R.string.ration_delete_mesg),
                    getString(R.string.delete),
                    getString(R.string.cancel),
                    confirmSizeDelete,
                    true,
                    true
                )
            } else {
                val confirmRatioDelete = DialogInterface.OnClickListener { di, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            if (sizeList.size > 0) {
                                if (!StringUtils.isEmpty(sizeList[ratioPos].sizeId)) {
                                    // Size-wise entries are removed on this path only when the
                                    // design has exactly one color and that color's id is "701",
                                    // compared case-insensitively. In every other case, only the
                                    // ratio entry goes.
                                    if (designAdapter!!.getData()[position].colorList
                                            .size == 1
                                    ) {
                                        if (designAdapter!!.getData()[position].colorList
                                                .get(0).color.colorId.equals(
                                                    "701",
                                                    ignoreCase = true
                                                )
                                        ) {
                                            val designModel =
                                                designAdapter!!.getData()[position]
                                            val sizeWiseList = designModel.sizeWiseList
                                            // The index range is fixed when the loop starts. The
                                            // bound checks keep later indices from going past the
                                            // list once an entry has been removed.
                                            for (i in sizeWiseList.indices) {

                                                if (ratioPos < sizeList.size && i < sizeWiseList.size) {
                                                    if (sizeWiseList[i].sizeId.equals(
                                                            sizeList[ratioPos].sizeId
                                                        )
                                                    ) {
                                                        if (JobCardApplication.database
                                                                .countReferences(
                                                                    JobslipDesignColorSizeInfoTable.tableName,
                                                                    JobslipDesignColorSizeInfoTable.primaryKey,
                                                                    sizeWiseList.get(
                                                                        i
                                                                    ).jobslipDesColorSizeId,
                                                                    sizeWiseList[i].isLocal
                                                                ) <= 0
                                                        ) {
                                                            AppUtils.showSnackbar(
                                                                this,
                                                                findViewById<RelativeLayout>(R.id.lnr_main),
                                                                getString(R.string.error),
                                                                "",
                                                                1,
                                                                null,
                                                                false
                                                            )
                                                            return@OnClickListener
                                                        }

                                                        if (i < sizeWiseList.size)
                                                            sizeWiseList.removeAt(i)
                                                        designModel.sizeWiseList = sizeWiseList

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The ratio entry is removed even when no size-wise entry matched.
                            sizeList.removeAt(ratioPos)

                            updateColorSizes(position, sizeList)

                            designAdapter!!.notifyItemRemoved(position)
                            di.dismiss()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> di.dismiss()
                    }
                }

                AppUtils.showAlertDialog(
                    this,
                    sizeList[ratioPos].sizeName,
                    getString(R.string.ratio_delete_mesg),
                    getString(R.string.delete),
                    getString(R.string.cancel),
                    confirmRatioDelete,
                    true,
                    true
                )
            }

        }
        // This is a separate if, not an else. A type-0 call still reaches it, but it does nothing
        // because the type is not 1.
        if (type == 1) {
            val sizeWiseList =
                (designAdapter!!.getData()[position] as DesignInfoModel).sizeWiseList
            if (sizeWiseList.size != 0 && ratioPos < sizeWiseList.size) {
                val confirmSizeWiseDelete = DialogInterface.OnClickListener { di, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // The same reference-count rule as type 0 applies: zero or less shows
                            // an error and leaves the list intact.
                            if (JobCardApplication.database.countReferences(
                                    JobslipDesignColorSizeInfoTable.tableName,
                                    JobslipDesignColorSizeInfoTable.primaryKey,
                                    sizeWiseList[ratioPos].jobslipDesColorSizeId,
                                    sizeWiseList[ratioPos].isLocal
                                ) <= 0
                            ) {
                                AppUtils.showSnackbar(
                                    this@AddDesignInfoActivity,
                                    findViewById<RelativeLayout>(R.id.lnr_main),
                                    getString(R.string.error),
                                    "",
                                    1,
                                    null,
                                    false
                                )
                                return@OnClickListener
                            }

                            // Remove the item
                            sizeWiseList.removeAt(ratioPos)
                            val designModel =
                                (designAdapter!!.getData()[position] as DesignInfoModel)
                            designModel.sizeWiseList = sizeWiseList
                            // The design total is recomputed from the remaining entries rather
                            // than by subtracting the removed one. It therefore stays consistent
                            // even if the removed quantity was out of range.
                            designModel.totalColor =
                                sumClampedQuantity(sizeWiseList)

                            // This assumes the design has at least one color. An empty colorList
                            // throws here.
                            val colorMaster =
                                designModel.colorList[0].color
                            colorMaster.colorQuantity = designModel.totalColor

                            // A positive total is written as the order quantity of the row keyed
                            // by noColorJobSlipDesColorID.
                            if (designModel.totalColor > 0) {
                                JobCardApplication.database.updateColumn(
                                    JobslipDesignColorInfoTable.tableName,
                                    JobslipDesignColorInfoTable.primaryKey,
                                    designModel.noColorJobSlipDesColorID,
                                    JobslipDesignColorInfoTable.orderQuantity,
                                    designModel.totalColor
                                )
                            }

                            // A total of zero or less applies table action 4 to that row instead
                            // of storing the quantity. noColorJobSlipDesColorID must be non-null
                            // here.
                            if (designModel.totalColor <= 0) {
                                applyTableActions(
                                    4,
                                    JobslipDesignColorInfoTable.tableName,
                                    JobslipDesignColorInfoTable.primaryKey,
                                    JobslipDesignColorInfoTable.primaryKey,
                                    designModel.noColorJobSlipDesColorID!!,
                                    0
                                )
                            }

                            // The size list is replaced and the design reselected before the
                            // adapter is notified, so the rebound views read the updated data.
                            replaceSizeListOf(position, sizeWiseList)
                            onDesignSelected(position)
                            designAdapter!!.notifyItemRemoved(position)
                            di.dismiss()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> di.dismiss()
                    }
                }

                AppUtils.showAlertDialog(
                    this,
                    sizeWiseList[ratioPos].sizeName,
                    getString(R.string.ratio_delete_size_mesg),
                    getString(R.string.delete),
                    getString(R.string.cancel),
                    confirmSizeWiseDelete,
                    true,
                    true
                )
            }

        }
    }

}
