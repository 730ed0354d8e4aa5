package com.fentador.jobslip.create

import android.content.DialogInterface
import android.widget.RelativeLayout
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.OnPageChangeListener
import com.fentador.OnScrollStateListener
import com.fentador.BaseToolbarActivity
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.database.JobslipDesignMaterialMappingTable
import com.fentador.database.NotesTable
import com.fentador.database.TableModules
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.preview.applyTableActions
import com.fentador.jobslip.preview.formatSizeQuantities
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.model.ColorExpandableItem
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.digi.StringUtils
import org.json.JSONArray
import org.json.JSONObject

class AddDesignInfoActivity : BaseToolbarActivity(),
    AddTakaDialogFragment.TakaSaveListener,
    OnScrollStateListener,
    OnPageChangeListener,
    AddCommonDialogFragment.OnCommonDialogListener {

    var selectedIndex = 0
    private var designAdapter: JobSlipDesignAdapter? = null

    companion object {
        private lateinit var SEPARATOR: String
    }

    var focusedPosition : Int=0
    var jsonData: JSONArray? = null
    private var designInfoList: ArrayList<DesignInfoModel> = arrayListOf()

    private var colorIds : String=""
    private var karigarId : String=""

    /*
   * Saved design ids joined with the separator, leaving out the given one
   * */
    fun joinDesignIdsExcept(designNoForRemove: String): String {
        // Designs with an empty id are never saved, so they are left out along with the one being
        // removed.
        var purchaseModelTmp = ArrayList<DesignInfoModel>()
        for (i in designInfoList.indices) {
            if (!StringUtils.isEmpty(designInfoList[i].designId) && designInfoList[i].designId != designNoForRemove) {
                purchaseModelTmp.add(designInfoList[i])
            }
        }
        val stringBuilder = StringBuilder()
        if (purchaseModelTmp.size > 0) {
            for (i in 0 until purchaseModelTmp.size) {
                val jsonKey = purchaseModelTmp[i].designId
                if (!StringUtils.isEmpty(jsonKey)) {
                    stringBuilder.append("").append(jsonKey!!.trim { it <= ' ' }).append("")
                    stringBuilder.append(SEPARATOR)
                }
            }
        }
        // The trailing separator is cut off. With ids A, B and C and B removed, the result is A,
        // the separator, then C. With no ids left it returns an empty string.
        var jsonKey = stringBuilder.toString()
        if (jsonKey.contains(SEPARATOR)) {
            jsonKey = jsonKey.substring(0, jsonKey.length - SEPARATOR.length)
        }
        return jsonKey
    }

    /**
     * Removes the design at the given position; adds a new design item when none are left
     */
     fun removeDesignAt(i: Int) {
        val currentAdapter = designAdapter!!
        currentAdapter.m(i)
        currentAdapter.g(i)
        // When the last design is removed, a new design item is added so the list is never left
        // empty.
        if(currentAdapter.data.size==0){
            addDesignItem()
        }
    }

     fun setTempPos(pos:Int){
        focusedPosition=pos
    }

     fun setListPos(h: Int) {
        selectedIndex = h
    }

    /*
* Removes the design from the list; a saved design is deleted from the database after confirmation
*
*/
     fun confirmDeleteDesign(f: Int) {

        val currentAdapter = designAdapter!!
        // An empty designInfoId marks a design that was never saved, so it is dropped from the
        // list with no dialog and no database work.
        val jobslipDesignId = currentAdapter.data[f].designInfoId!!
        if (StringUtils.isEmpty(jobslipDesignId)) {
            removeDesignAt(f)
        } else {
            val listener = DialogInterface.OnClickListener { dialogInterface, i ->
                when (i) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // The position f is read again when the button is pressed, so it must
                        // still point at the same design while the dialog is open.
                        val id = JobCardApplication.database.deleteById(
                            TableModules.JobslipDesignInfo.TABLE_NAME,
                            TableModules.JobslipDesignInfo.PK_JOBSLIPDESINFOID,
                            designAdapter!!.data[f].designInfoId!!,
                            designAdapter!!.data[f].isLocal
                        )

                        // The color, material mapping and notes rows are keyed by this design id
                        // and are removed right after the design row.
                        JobCardApplication.database.deleteByForeignKey(
                            JobslipDesignColorInfoTable.TB_JOBSLIP_DESIGN_COLOR_INFO,
                            JobslipDesignColorInfoTable.FLD_JOBSLIP_DESIGN_KEY,
                            designAdapter!!.data[f].designInfoId!!,
                            0
                        )

                        JobCardApplication.database.deleteByForeignKey(
                            JobslipDesignMaterialMappingTable.TB_JOBSLIP_DESIGN_MATERIAL_MAPPING,
                            JobslipDesignMaterialMappingTable.FLD_JOBSLIP_DESIGN_KEY,
                            designAdapter!!.data[f].designInfoId!!,
                            0
                        )

                        JobCardApplication.database.deleteByForeignKey(
                            NotesTable.TABLE_NAME,
                            NotesTable.KEY_TRANSACTION_MASTER_ID,
                            designAdapter!!.data[f].designInfoId!!,
                            0
                        )

                        applyTableActions(
                            1,
                            TableModules.JobslipDesignInfo.TABLE_NAME,
                            TableModules.JobslipDesignInfo.PK_JOBSLIPDESINFOID,
                            TableModules.JobslipDesignInfo.FK_JOBSLIPMASTERID,
                            designAdapter!!.data[f].designInfoId!!,
                            0
                        )

                        // A failed delete only shows an error; the design still leaves the list
                        // below.
                        if (id <= 0) {
                            AppUtils.showSnackbar(
                                this,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.error),
                                "",
                                1,
                                null,
                                false
                            )
                        }
                        removeDesignAt(f)
                        dialogInterface.dismiss()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
                }
            }


            AppUtils.showAlertDialog(
                this,
                getString(R.string.delete),
                getString(R.string.jobslip_design_delete_mesg),
                getString(R.string.delete),
                getString(R.string.cancel),
                listener,
                true,
                true
            )
        }
    }

    /**
     *
     * Add/Update  Size selection from dialog after save
     */

    private fun setSelectedSizes(position: Int, sizeList: ArrayList<SizeModel>?) {
        // A null or empty list leaves the current ratioList as it is.
        if (sizeList != null && sizeList.size > 0) {
            val sizeListTmp = ArrayList<SizeModel>()
            for (i in sizeList.indices) {
                // Only sizes of type 2 are kept. If none have that type, the whole list is kept
                // instead.
                if (sizeList[i].type == 2) {
                    sizeListTmp.add(sizeList[i])
                }
            }
            if (sizeListTmp.isEmpty()) {
                sizeListTmp.addAll(sizeList)
            }
            designAdapter!!.data[position].ratioList = sizeListTmp
        }
    }

    /**
     *
     * Add/Update  Size selection list to the design info table after save
     */

    private fun saveSizeList(position: Int, ratioList: ArrayList<SizeModel>) {
        val sizejsonObject = buildSizeJson(ratioList)
        val id = JobCardApplication.database
            .updateSizeData(
                TableModules.JobslipDesignInfo.TABLE_NAME,
                TableModules.JobslipDesignInfo.PK_JOBSLIPDESINFOID, designAdapter!!.data[position].designInfoId!!, sizejsonObject
            )
        if (id <= 0) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error),
                "",
                1,
                null,
                false
            )
        }
        // The in-memory ratio list is updated even when the database update fails.
        designAdapter!!.data[position].ratioList = ratioList
    }


    /**
     *
     * Add sizeName,sizeId,ratio to json format data form size list ratio selection
     * @param ratioList   Selected sized fetch from dialog
     * @return sizeQuantity json format
     */
    private fun buildSizeJson(ratioList: ArrayList<SizeModel>): String {
        // This replaces the jsonData field on every call.
        jsonData = JSONArray()
        try {
            for (i in ratioList.indices) {
                val jsonObject = JSONObject()
                if (!StringUtils.isEmpty(ratioList[i].sizeId)) {
                    // size_id is left out when it is empty. The result looks like
                    // {"size":[{"size_id":"3","size_name":"M","size_ratio":2}]}.
                    jsonObject.put("size_id", ratioList[i].sizeId)
                }
                jsonObject.put("size_name", ratioList[i].sizeName)
                jsonObject.put("size_ratio", ratioList[i].quantity)
                jsonData!!.put(jsonObject)
            }
            if (jsonData!!.length() > 0) {
                val jsonObject = JSONObject()
                jsonObject.put("size", jsonData)
                return jsonObject.toString()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // An empty list or a JSON error gives an empty string.
        return ""
    }

    /**
     *
     * Merges the selected colors with the colors of the primary material
     * and sets the result on the design at the selected position.
     */
    private fun applyMaterialColors(colorList: ArrayList<ColorExpandableItem>) {
        val colorListTmp = ArrayList<ColorExpandableItem>()
        var primaryMaterialColorList: java.util.ArrayList<ColorExpandableItem> = arrayListOf()
        // Colors of the primary material
        run {
            var i = 0
            // Only the first material marked primary is used. If none is marked, the list stays
            // empty and the selected colors are used unchanged.
            val size = designAdapter!!.data[selectedIndex].materialList.size
            while (i < size) {
                // Only primary is allowed
                if (designAdapter!!.data[selectedIndex].materialList[i].material.isPrimary) {
                    primaryMaterialColorList = designAdapter!!.data[selectedIndex].materialList[i].material.colorList
                    break
                }
                i++
            }
        }
        val builder = java.lang.StringBuilder()
        var p = 0
        while (p < primaryMaterialColorList.size) {
            var isAlreadyInList = false
            for (i in colorList.indices) {
                if (colorList[i].color.colorId == primaryMaterialColorList[p].color.colorId) {
                    // Only a primary color with no dress type detail replaces the matching
                    // selected color. Otherwise the selected entry stays as it is, and the primary
                    // color is also added in front of the list.
                    if (StringUtils.isEmpty(primaryMaterialColorList[p].color.dresstypeDetailId)) { // Only colors without a dress type detail are replaced
                        val jobslipDesMatMappingID = primaryMaterialColorList[p].color.jobslipDesMatMappingID
                        val sizeWiseOrderList=colorList[i].color.sizeWiseList // preserves the size list
                        // The slot now holds the same object as the primary material's list, so
                        // the changes below also show in that list.
                        colorList[i] = primaryMaterialColorList[p]
                        // The size-wise quantities come from the user's selection, not from the
                        // material color.
                        colorList[i].color.sizeWiseList=sizeWiseOrderList
                        colorList[i].color.sizeData = formatSizeQuantities(sizeWiseOrderList)
                        colorList[i].color.unitName="Pcs"
                        colorList[i].color.jobslipDesMatMappingID=jobslipDesMatMappingID
                        isAlreadyInList = true
                        break
                    }
                }
            }
            // Every primary color id is collected, matched or not. For ids 4 and 7 the result is
            // '4','7'.
            builder.append("'" + primaryMaterialColorList[p].color.colorId + "'")
            builder.append(",")
            if (!isAlreadyInList) {
                // Unmatched primary colors go first, and the selected colors are added after them.
                colorListTmp.add(primaryMaterialColorList[p])
            }
            p++
        }

        if (builder.isNotEmpty()) {
            val input = builder.length - 1
            builder.substring(0, input).also { colorIds = it }
        }
        if (primaryMaterialColorList.size == 0) {
            colorListTmp.addAll(colorList)
        } else if (colorList.size > 0) {
            colorListTmp.addAll(colorList)
        }
        designAdapter!!.data[selectedIndex].colorList=colorListTmp
        // Total quantity of all colors
        designAdapter!!.data[selectedIndex].totalColor = sumColorQuantity(colorListTmp)
        designAdapter!!.data[selectedIndex].colorIds = colorIds
        designAdapter!!.notifyDataSetChanged()
    }
}
