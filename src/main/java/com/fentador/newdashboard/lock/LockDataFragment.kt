/*
 * Shows the lock restrictions read from the app database in a list, lets the user clear or pick a
 * restricted date for each row, and then sends all rows to the server. setupRecyclerView, called
 * from onViewCreated, loads the restrictions list and adapter that every later step reads, so it
 * must run first. A child click stores selectedPosition and then either blanks that row's date or
 * opens a date picker with this fragment as the callback. onValueSelected writes the received
 * value to the row at selectedPosition. onSaveClick posts every row under request code 6, and
 * onSuccess for that code shows the server message and asks a hosting LockActivity to finish.
 */
package com.fentador.newdashboard.lock

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.LockRestrictionAdapter
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.logging.Logger
import com.fentador.model.LockRestrictionModel
import com.fentador.utils.AppUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Acts as the StringCallback for picked dates and as the ApiCallbacks receiver for the save
 * request; the refresh listener method does nothing.
 */
class LockDataFragment : Fragment(), StringCallback, SwipeRefreshLayout.OnRefreshListener, ApiCallbacks {

    /**
     * Null until setupRecyclerView runs; the non-null assertions in clearRestrictedDate and
     * onValueSelected throw if those methods are reached earlier.
     */
    private var restrictions: List<LockRestrictionModel>? = null
    private var adapter: LockRestrictionAdapter? = null
    /**
     * Links a row tap to the later date callback; it starts at 0, so a value delivered before any
     * tap lands on the first row.
     */
    private var selectedPosition = 0

    private var progressDialog: Dialog? = null

    /**
     * Uses requireView, so it is only valid once the view exists, which is why onViewCreated calls
     * it.
     */
    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_lock_data).layoutManager = LinearLayoutManager(activity!!)

        restrictions = JobCardApplication.database.getLockRestrictions()
        adapter = LockRestrictionAdapter(activity!!, restrictions!!)

        requireView().findViewById<RecyclerView>(R.id.rv_lock_data).adapter = adapter

        // Child clicks are dispatched by the clicked view's id; ids other than the clear icon and
        // the date field are ignored.
        requireView().findViewById<RecyclerView>(R.id.rv_lock_data).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Stored before dispatch because the picked date arrives later through
                // onValueSelected, which receives no position of its own.
                selectedPosition = position
                Logger.logErrorTrace("listPos$selectedPosition")

                when (view.id) {
                    R.id.img_clear -> {
                        clearRestrictedDate(selectedPosition)
                    }
                    R.id.et_date -> {
                        openDatePicker(selectedPosition)
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val size = adapter.data.size
            }
        })
    }

    /**
     * Clears the restricted date for the specified position
     * @param position The position of the item to clear
     */
    private fun clearRestrictedDate(position: Int) {
        val currentRestrictions = restrictions!!
        
        // Validate position bounds before accessing
        if (currentRestrictions.isEmpty() || position >= currentRestrictions.size) {
            return
        }
        
        val currentAdapter = adapter ?: return
        
        // Validate adapter item count before accessing
        if (position >= currentAdapter.data.size) {
            return
        }
        
        // Clear the restricted date
        currentRestrictions[position].restrictedDate = ""
        
        // Notify adapter of the change
        currentAdapter.notifyItemChanged(position)
    }

    /**
     * Opens a date picker dialog for the specified position
     * @param position The position of the item to set date for
     */
    private fun openDatePicker(position: Int) {
        val currentRestrictions = restrictions
        
        // Validate position bounds
        if (currentRestrictions == null || currentRestrictions.isEmpty() || position >= currentRestrictions.size) {
            return
        }
        
        val initialDate: Date
        val dateFormat = "dd-MMM-yyyy"
        
        // Safely get existing restricted date or use current date as default
        val existingDateStr = currentRestrictions[position].restrictedDate
        // The stored value is read as yyyy-MM-dd'T'HH:mm:ss and rewritten in the picker format, so
        // it can be parsed back below with that same pattern.
        val formattedDate = AppUtils.formatDate(existingDateStr, "yyyy-MM-dd'T'HH:mm:ss", dateFormat)
        
        // An empty conversion result or a parse failure both fall back to the current date as the
        // picker's starting point.
        initialDate = if (StringUtils.isEmpty(formattedDate)) {
            Date() // Use current date if formatted date is empty
        } else {
            try {
                val currentFormat = SimpleDateFormat(dateFormat)
                currentFormat.parse(formattedDate)!!
            } catch (e: ParseException) {
                e.printStackTrace()
                Date() // Fall back to current date on parse error
            }
        }

        // Passes this fragment as the StringCallback that receives the choice.
        AppUtils.showDateRangePicker(
            activity!!,
            initialDate,
            dateFormat,
            this,
            null,
            Date()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun showMessage(message: String?) {
        AppUtils.showSnackbar(
            activity!!, view?.findViewById<RelativeLayout>(R.id.lnr_main),
            message, "", 1,
            null, false
        )
    }

    override fun onValueChanged(s: String?) {

    }

    /**
     * Builds one JSON object per row with its id, module id, title and a display-formatted
     * restricted date, then sends the array; a null list sends nothing, and an empty list sends an
     * empty array.
     */
    fun onSaveClick(){
        val apiPresenter = ApiRequestPresenter(this, activity!!)
        val finalData = JsonArray()
        restrictions?.let { restrictions ->
            for (i in 0  until  restrictions.size){
                val tempData = JsonObject()
                tempData.addProperty("data_restriction_module_id",restrictions.get(i).pk_dataRestrictionModuleId)
                tempData.addProperty("fk_module_id",restrictions.get(i).fkModuleId)
                tempData.addProperty("module_title",restrictions.get(i).title)
                tempData.addProperty("restricted_date", AppUtils.formatDateTimeDisplay(restrictions.get(i).restrictedDate,false))
                finalData.add(tempData)
            }
            // Request code 6 is the one onSuccess matches to show the result and close the screen.
            apiPresenter.saveDataRestriction2(finalData, 6)
        }

    }

    override fun onNoInternet() {
        AppUtils.showSnackbar(
            activity!!, view?.findViewById<RelativeLayout>(R.id.lnr_main),
            getString(R.string.error_internet), getString(R.string.retry), 1,
            null, false
        )
    }

    /**
     * Exceptions from creating or dismissing the dialog are printed and swallowed, so a failed
     * toggle does not interrupt the request.
     */
    override fun showLoading(mShowProgress: Boolean) {
        try {
            if (mShowProgress) {
                progressDialog = StringUtils.showProgressDialog(activity!!, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the received date to the row at selectedPosition, with the same bounds checks as
     * clearRestrictedDate.
     */
    override fun onValueSelected(value: String?) {
        // Validate position bounds
        val currentRestrictions = restrictions!!
        if (selectedPosition >= currentRestrictions.size) {
            return
        }
        
        val currentAdapter = adapter ?: return
        
        // Validate adapter item count
        if (selectedPosition >= currentAdapter.data.size) {
            return
        }
        
        // Update the restricted date
        currentRestrictions[selectedPosition].restrictedDate = value
        Logger.logErrorTrace("DATE SELECTED-->>$value Position -->> $selectedPosition--> $value")
        
        // Notify adapter of the change
        currentAdapter.notifyItemChanged(selectedPosition)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_data_lock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    override fun onSuccess(response: BaseResponse?, iApiCode: Int) {
        when (iApiCode) {
            6 -> {
                // A response without data shows nothing and leaves the screen open.
                if (response?.data != null) {
                    // The data is turned into a string and parsed as a JSON object; org.json
                    // throws JSONException if it is not one.
                    val obj = JSONObject(response.data.toString())
                    AppUtils.showSnackbar(
                        activity!!, view?.findViewById<RelativeLayout>(R.id.lnr_main),
                        obj.optString("message"), "", 2,
                        null, false
                    )
                    val obj1 = activity
                    // The finish request is only made when the host is a LockActivity.
                    if ( obj1 is LockActivity ){
                        obj1.finishAfterDelay(1)
                    }
                }

            }
            else -> {
            }
        }
    }

    /**
     * Shows the error message from the response; a null response makes the assertion throw.
     */
    override fun onError(response: ErrorResponse?, mApiCode: Int) {
        AppUtils.showSnackbar(
            activity!!, view?.findViewById<RelativeLayout>(R.id.lnr_main),
            response!!.message, "", 1,
            null, false
        )
    }

    override fun onRefresh() {
    }

}
