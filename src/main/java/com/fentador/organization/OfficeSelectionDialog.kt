/*
 * Shows a modal office picker and turns the checked offices into a display label and a
 * comma-separated id string. Callers first pass their offices through prependAllOption, so index 0
 * is an "All" entry. The toggle, label and id methods all give that entry special handling.
 * showOfficeDialog keeps the listener in a shared object field and lets row clicks flip isChecked
 * on the models in place. On the close button it computes getSelectedOfficeNames before
 * buildOfficeIdString, because the label step may check a default office that the id step then
 * includes.
 */
package com.fentador.organization

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.digi.StringUtils
import com.fentador.R
import com.fentador.adapter.OfficeSelectionAdapter
import com.fentador.logging.Logger
import com.fentador.model.OfficeModel
import com.fentador.utils.AppUtils
import java.util.Objects
import kotlin.math.roundToInt

object OfficeSelectionDialog {
    /**
     * Shared by every dialog shown through this object. If showOfficeDialog is called again before
     * the first dialog closes, the field is replaced, so the first dialog's button reports to the
     * newer listener.
     */
    private var selectionCallback: ResultListener? = null

    // Index 0 is the "All" entry: it is cleared if checked, otherwise it becomes the only checked entry
    fun toggleAllOffices(officeDataList: List<OfficeModel>) {
        // An empty list is left as it is, so index 0 is present in both branches below.
        if (AppUtils.isCollectionEmpty(officeDataList)) return
        if (officeDataList[0].isChecked) {
            officeDataList[0].isChecked = false
        } else {
            // Example: [All off, A on, B on] becomes [All on, A off, B off].
            for (index in officeDataList.indices) {
                officeDataList[index].isChecked = index == 0
            }
        }
    }

    @JvmStatic // Java screens call these as static members
    fun prependAllOption(list: ArrayList<OfficeModel>?): ArrayList<OfficeModel>? {
        // Builds a new list so the caller's list is not resized. The office objects themselves are
        // shared, so checking them in the dialog also changes the caller's models.
        val officeList = ArrayList<OfficeModel>()
        val officeModel = OfficeModel()
        officeModel.organization_name = "All"
        officeModel.organization_id = "0"
        officeList.add(officeModel)
        // A null list throws here through the !! operator.
        officeList.addAll(list!!)
        return officeList
    }

    // When "All" is checked, every office after it is included
    private fun buildOfficeIdString(list: ArrayList<OfficeModel>): String {
        val allOfficeIds = ArrayList<String>()
        // Reads list[0] without a size check, so the list must start with the "All" entry that
        // prependAllOption adds.
        if (list[0].isChecked) {
            // The other offices' own flags are ignored here, so unchecked offices are included
            // too.
            for (i in 1 until list.size) {
                allOfficeIds.add(list[i].organization_id!!)
            }
        } else {
            // Index 0 is unchecked in this branch, so only offices checked one by one contribute.
            for (k in list.indices) {
                if (list[k].isChecked) {
                    allOfficeIds.add(list[k].organization_id!!)
                }
            }
        }
        val intentStr: String
        // Both branches join with a comma: checked ids "5" and "7" give "5,7", and nothing checked
        // gives an empty string.
        val officePipeJoinValue: CharSequence = if (allOfficeIds.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                allOfficeIds.joinToString(",")
            } else {
                TextUtils.join(",", allOfficeIds)
            }
        } else {
            ""
        }
        intentStr = officePipeJoinValue.toString()
        Logger.logErrorTrace("officeIds = $intentStr")
        return intentStr
    }

    @JvmStatic // Java screens call these as static members
    fun getSelectedOfficeNames(list: List<OfficeModel>?): String {
        val selectedDisplayOfficeList = ArrayList<String>()
        if (list != null && list.isNotEmpty()) {
            // When "All" is checked, the label is only that entry's name, without listing the
            // offices it covers.
            if (list[0].isChecked) {
                selectedDisplayOfficeList.add(Objects.requireNonNull<String>(list[0].organization_name).trim { it <= ' ' })
            } else {
                for (k in list.indices) {
                    if (list[k].isChecked) {
                        val orgId = Objects.requireNonNull<String>(list[k].organization_id).trim { it <= ' ' }
                        // Offices whose id is blank after trimming are left out of the label even
                        // when checked.
                        if (!StringUtils.isEmpty(orgId)) {
                            selectedDisplayOfficeList.add(Objects.requireNonNull<String>(list[k].organization_name).trim { it <= ' ' })
                        }
                    }
                }
            }
        }
        // A null or empty list is replaced by an empty one, so buildOfficeHeader finds no names
        // and no fallback office and returns an empty label.
        var selectedOffice = list
        if (list == null || list.isEmpty()) {
            selectedOffice = ArrayList()
        }
        return buildOfficeHeader(selectedDisplayOfficeList, selectedOffice)
    }

    /**
     * Shows two names and a count of the rest. ["A","B","C","D"] gives "A, B and 2 other",
     * ["A","B"] gives "A, B" and ["A"] gives "A". With no names, it falls back to the office whose
     * id matches AppUtils.getOrganizationId() and marks that office checked.
     */
    fun buildOfficeHeader(
        selectedOfficeList: ArrayList<String>,
        list: List<OfficeModel>?
    ): String {
        val splitUUIDs: Array<String?>?
        if (selectedOfficeList.isNotEmpty()) {
            splitUUIDs = arrayOfNulls(selectedOfficeList.size)
            for (i in selectedOfficeList.indices) {
                splitUUIDs[i] = selectedOfficeList[i]
            }
        } else {
            if (!AppUtils.isCollectionEmpty(list)) {
                // The fallback runs only for lists with more than one entry; a single-entry list
                // gives an empty label.
                if (list!!.size > 1) {
                    splitUUIDs = arrayOfNulls(1)
                    for (officeModel in list.indices) {
                        // The id is compared as a string. If no office matches, slot 0 stays null
                        // and the label is empty. A match's isChecked change stays on the caller's
                        // model.
                        if ((list[officeModel].organization_id == AppUtils.getOrganizationId().toString())) {
                            list[officeModel].isChecked = true
                            splitUUIDs[0] = list[officeModel].organization_name
                            break
                        }
                    }
                } else {
                    splitUUIDs = null
                }

            } else {
                splitUUIDs = null
            }
        }
        val sb = StringBuilder()
        // With three or more names, the label is built only when the first two names are
        // non-empty; otherwise it stays empty.
        if (splitUUIDs != null && splitUUIDs.size > 2) {
            if (splitUUIDs[0]!!.isNotEmpty() && splitUUIDs[1]!!.isNotEmpty()) {
                sb.append(splitUUIDs[0])
                    .append(",")
                    .append(" ")
                    .append(splitUUIDs[1])
                    .append(" and ")
                    .append(splitUUIDs.size - 2)
                    .append(" other")
            }
        } else if (splitUUIDs != null && splitUUIDs.isNotEmpty() && splitUUIDs[0] != null && splitUUIDs[0]!!
                .isNotEmpty()
        ) {
            sb.append(splitUUIDs[0])
            if (splitUUIDs.size > 1 && splitUUIDs[1]!!.isNotEmpty()) {
                sb.append(",").append(" ").append(splitUUIDs[1])
            }
        }
        return sb.toString()
    }

    @JvmStatic // Java screens call these as static members
    fun showOfficeDialog(context: Context?, callback: ResultListener?, officeList: ArrayList<OfficeModel>?) {
        // Stored here so the close-button handler reads it through the shared field.
        selectionCallback = callback
        val builder =
            AlertDialog.Builder(context!!, R.style.DigiAlertDialogStyle)
        // The context must be an AppCompatActivity, because it is cast here to get the inflater.
        val layoutInflater = (context as AppCompatActivity).layoutInflater
        val view =
            layoutInflater.inflate(R.layout.select_office_dialog, null)
        builder.setView(view)
        val dialog = builder.create()
        // Back presses and outside taps do not close the dialog, so the button below is the exit
        // that reports a result.
        dialog.setCancelable(false)
        dialog.show()
        val scrollView: NestedScrollView = view.findViewById<NestedScrollView>(R.id.dialog_scrollView)
        val rv_category = view.findViewById<RecyclerView>(R.id.rv_office_list)
        rv_category.setLayoutManager(LinearLayoutManager(context))
        val adapter = OfficeSelectionAdapter(context, officeList)
        rv_category.setAdapter(adapter)
        val layoutParams = scrollView.layoutParams

        // Lists of more than 10 offices cap the scroll area at 500dp; shorter lists keep the
        // layout's own height.
        if (!officeList.isNullOrEmpty() && officeList.size > 10
            && layoutParams != null
        ) {
            val scrollViewHeight = AppUtils.dpToPx(500f, context).roundToInt()
            layoutParams.height = scrollViewHeight
            scrollView.layoutParams = layoutParams
        }

        rv_category.addOnItemTouchListener(object :
            com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // Ignores positions past the end of the adapter data.
                if (adapter != null && position < adapter.getData().size) {
                    if (view!!.id == R.id.img_check || view.id == R.id.lnr_main) {
                        val officeModel = adapter.getData()
                            .get(position) as OfficeModel
                        // When true, the whole list is refreshed because row 0 changed along with
                        // the clicked row; otherwise only the clicked row is redrawn.
                        var isDoSingleItemNotifyChange = true
                        if (position == 0) {
                            toggleAllOffices(adapter.getData() as ArrayList<OfficeModel>)
                        } else if (officeModel.isChecked) {
                            // Unchecking can leave nothing checked. The label then falls back to
                            // the default office in buildOfficeHeader.
                            officeModel.isChecked = false
                            isDoSingleItemNotifyChange = false
                        } else {
                            // Checking one office clears "All": with All on, clicking B gives All
                            // off and B on, and both rows need redrawing.
                            officeModel.isChecked = true
                            val allOfficeModel =
                                adapter.getData()[0] as OfficeModel
                            if (allOfficeModel.isChecked) {
                                (adapter.getData()[0] as OfficeModel).isChecked = false
                            } else {
                                isDoSingleItemNotifyChange = false
                            }
                        }
                        if (isDoSingleItemNotifyChange) {
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.notifyItemChanged(position)
                        }

                    }
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
            }
        })

        (view.findViewById<View>(R.id.btn_cancel) as Button).setOnClickListener {
            // Names are computed before ids because getSelectedOfficeNames may check the default
            // office, which buildOfficeIdString must then include.
            selectionCallback!!.onResult(getSelectedOfficeNames(officeList!!), buildOfficeIdString(officeList!!))
            dialog.dismiss()
            // The field is cleared only if no later showOfficeDialog call has replaced the
            // listener.
            if (selectionCallback === callback) {
                selectionCallback = null
            }

        }
    }
}
