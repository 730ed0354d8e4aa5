/*
 * Runs a modal multi-select dialog over PieceMaster rows whose first entry stands for "All", then
 * reports the selection through a ValueListener. withAllOption builds such a list.
 * showOfficeDialog binds it to a RecyclerView and flips isChecked flags as rows are tapped. On
 * submit, the same list is turned into a display header and a comma-separated id string. The check
 * flags live on the shared list objects, so the adapter, the tap handler and the submit handler
 * all read and write the same selection state.
 */
package com.fentador.report.karigarwisejobcardreport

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
import com.fentador.adapter.PieceSelectionAdapter
import com.fentador.logging.Logger
import com.fentador.model.PieceMaster
import com.fentador.utils.AppUtils
import kotlin.math.roundToInt

/**
 * Holds the listener from the latest showOfficeDialog call, replacing any earlier one, and clears
 * it when that dialog closes.
 */
object OfficeSelectDialog {

    private var listener: ValueListener? = null
    fun getListener(): ValueListener? {
        return listener
    }

    /**
     * Mirrors a tap on the "All" row. If it is checked, only that flag is cleared and the other
     * rows keep theirs. Otherwise "All" is checked and every other row is unchecked. An empty list
     * is left alone.
     */
    fun toggleAllSelection(pieceDataList: List<PieceMaster>) {
        if (!AppUtils.isCollectionEmpty(pieceDataList)) {
            if (pieceDataList[0].isChecked) {
                pieceDataList[0].isChecked = false
            } else {
                for (i in pieceDataList.indices) {
                    if (i == 0) {
                        pieceDataList[i].isChecked = true
                    } else {
                        pieceDataList[i].isChecked = false
                    }
                }
            }
        }
    }

    /**
     * Returns a new list holding an "All" entry with id "0" at index 0, followed by every entry of
     * the input, which is not itself changed. A null input throws at the !! below.
     */
    fun withAllOption(list: ArrayList<PieceMaster>?): java.util.ArrayList<PieceMaster> {
        val allList = ArrayList<PieceMaster>()
        val master = PieceMaster()
        master.pieceName = "All"
        master.pieceId = "0"
        allList.add(master)
        allList.addAll(list!!)
        return allList
    }

    fun getCheckedPieceIds(list: ArrayList<PieceMaster>): String? {
        return joinCheckedPieceIds(list)
    }

    /**
     * Null or empty input returns "" before buildPieceNameHeader runs. When "All" is checked, only
     * its trimmed name is collected. Otherwise it collects the trimmed names of checked rows whose
     * trimmed pieceId is not empty by StringUtils.isEmpty. buildPieceNameHeader may then mark a
     * row in list as checked.
     */
    fun getPieceNameHeader(list: List<PieceMaster>?): String? {
        val selectedpieceList = ArrayList<String>()
        if(list.isNullOrEmpty()) return ""
        else if (list != null) {
            if (!list.isNullOrEmpty()) {
                if (list[0].isChecked) {
                    selectedpieceList.add(list[0].pieceName!!.trim { it <= ' ' })
                } else {
                    for (i in list.indices) {
                        if (list[i].isChecked) {
                            if (!StringUtils.isEmpty(list[i].pieceId!!.trim { it <= ' ' })) {
                                selectedpieceList.add(list[i].pieceName!!.trim { it <= ' ' })
                            }
                        }
                    }
                }
            }
        }
        return buildPieceNameHeader(selectedpieceList, list)
    }

    /**
     * Needs a non-empty list, since list[0] is read unconditionally. When "All" is checked, every
     * id from index 1 on is taken whatever its flag, so the "All" id "0" is left out. Otherwise
     * only checked rows count. Example: All, A(id 5, checked), B(id 7), C(id 9, checked) gives
     * "5,9". With nothing checked it returns "".
     */
    private fun joinCheckedPieceIds(list: ArrayList<PieceMaster>): String {
        val selectedPieceList = ArrayList<String>()
        var pieceIds = ""
        // "All" checked: take every piece after the "All" entry
        if (list[0].isChecked) {
            for (i in 1 until list.size) {
                selectedPieceList.add(list[i].pieceId!!)
            }
        } else {
            for (i in list.indices) {
                if (list[i].isChecked) {
                    selectedPieceList.add(list[i].pieceId!!)
                }
            }
        }
        if (!selectedPieceList.isNullOrEmpty()){
            pieceIds = if (Build.VERSION.SDK_INT >= 26) {
                selectedPieceList.joinToString(",")
            } else {
                TextUtils.join(",", selectedPieceList)
            }
        }
        Logger.logErrorTrace("pieceIds = $pieceIds")
        return pieceIds
    }

    /**
     * With no selected names and more than one row, it falls back to the row whose pieceId equals
     * the organization id as text, marks that row checked in the caller's list and uses its name.
     * If no row matches, the one-slot array stays null and the header comes out "". A single-row
     * or empty list yields a null array and also "".
     */
    fun buildPieceNameHeader(selectedpieceList : java.util.ArrayList<String>, list: List<PieceMaster>?) : String? {
        var pieceArray: Array<String?>? = null
        pieceArray = if(!selectedpieceList.isNullOrEmpty()) {
            val pieceNameArray = arrayOfNulls<String>(selectedpieceList.size)
            for (i in selectedpieceList.indices) {
                pieceNameArray[i] = selectedpieceList[i]
            }
            pieceNameArray
        } else if(!AppUtils.isCollectionEmpty(list)){
            // Nothing selected: preselect the piece whose id matches the organization id
            if (list!!.size > 1) {
                val filteredPieceArray = arrayOfNulls<String>(1)
                for (i in list.indices) {
                    if (list[i].pieceId == AppUtils.getOrganizationId().toString())
                    {
                        list[i].isChecked = true
                        filteredPieceArray[0] = list[i].pieceName
                        break
                    }
                }
                filteredPieceArray
            } else null
        } else null
        val stringBuilder = java.lang.StringBuilder()
        // With more than two names the result reads "first, second and N other", e.g. [A, B, C, D]
        // gives "A, B and 2 other". If the first or second name is empty, it gives "". Two names
        // give "A, B" and one gives "A".
        if (pieceArray != null && pieceArray.size > 2) {
            if (pieceArray[0]!!.length > 0 && pieceArray[1]!!.length > 0) {
                stringBuilder.append(pieceArray[0]).append(",").append(" ").append(pieceArray[1])
                    .append(" and ").append(pieceArray.size - 2).append(" other")
            }
        } else if (pieceArray != null && !pieceArray[0].isNullOrEmpty()) {
            stringBuilder.append(pieceArray[0])
            if (pieceArray.size > 1 && pieceArray[1]!!.length > 0) {
                stringBuilder.append(",").append(" ").append(pieceArray[1])
            }
        }
        return stringBuilder.toString()
    }

    /**
     * context must be an AppCompatActivity, or the cast below throws. The listener is stored
     * before the dialog shows. pieceList is handed to the adapter by reference, so the submit
     * handler sees the flags changed by taps.
     */
    fun showOfficeDialog(context: Context?, valueListener: ValueListener?, pieceList : ArrayList<PieceMaster>?) {
        listener = valueListener
        val dialogBuilder = AlertDialog.Builder(context!!, R.style.DigiAlertDialogStyle)
        val inflater = (context as AppCompatActivity).layoutInflater
        val dialogView: View = inflater.inflate(R.layout.select_office_dialog, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        // Only clears the stored listener if it is still the one from this call, so a dialog that
        // closes late does not wipe the listener of a newer call.
        alertDialog.setOnDismissListener {
            if (listener === valueListener) listener = null
        }
        // Back presses and outside taps do not close the dialog. The submit handler is where it is
        // dismissed.
        alertDialog.setCancelable(false)
        alertDialog.show()
        val nsvContainer = dialogView.findViewById<NestedScrollView>(R.id.nsv_container)
        val rvOfficeList = dialogView.findViewById<RecyclerView>(R.id.rv_office_list)
        rvOfficeList.layoutManager = LinearLayoutManager(context)
        rvOfficeList.adapter = PieceSelectionAdapter(context, pieceList)
        val layoutParams = nsvContainer.layoutParams
        // Cap the list height when there are many pieces
        if (!pieceList.isNullOrEmpty() && pieceList.size > 10 && layoutParams != null){
            layoutParams.height = AppUtils.dpToPx(500F,context).roundToInt()
            nsvContainer.layoutParams = layoutParams
        }
        rvOfficeList.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                if (adapter != null) {
                    if (position < adapter.data.size) {
                        when (view!!.id) {
                            R.id.layout_cb, R.id.tv_name -> {

                                // Tapping row 0 runs toggleAllSelection and redraws every row.
                                // Tapping a checked row unchecks only that row. Tapping an
                                // unchecked row checks it; if "All" was checked, "All" is
                                // unchecked too, so every row is redrawn. Otherwise only the
                                // tapped row is. Example: with "All" checked, tapping row 3 checks
                                // row 3, clears row 0 and redraws all rows.
                                var isDataChanged = true
                                val pieceData = adapter.data[position] as PieceMaster
                                if(position == 0){
                                    toggleAllSelection(adapter.data as ArrayList<PieceMaster>)
                                }else
                                if (pieceData.isChecked) {
                                    pieceData.isChecked = false
                                    isDataChanged = false
                                } else {
                                    pieceData.isChecked = true
                                    val pieceData = adapter.data[0] as PieceMaster
                                    if (pieceData.isChecked) {
                                        (adapter.data[0] as PieceMaster).isChecked = false
                                    } else {
                                        isDataChanged = false
                                    }
                                }
                                // isDataChanged is true when rows other than the tapped one may
                                // have changed, so a full refresh is needed.
                                if (isDataChanged) {
                                    adapter.notifyDataSetChanged()
                                } else {
                                    adapter.notifyItemChanged(position)
                                }
                            }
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

       dialogView.findViewById<Button>(R.id.btn_submit).setOnClickListener(
           object : View.OnClickListener {
               override fun onClick(view: View?) {
                   // The header is built before the ids are joined. Its organization-id fallback
                   // can mark a row checked, and that row's id then appears in the id string. The
                   // listener comes from getListener, so it is whichever listener the latest
                   // showOfficeDialog call stored.
                   getListener()!!.onValueChanged(getPieceNameHeader(pieceList!!), getCheckedPieceIds(
                       pieceList!!
                   ))
                   alertDialog.dismiss()
               }
           }
       )
    }
}
