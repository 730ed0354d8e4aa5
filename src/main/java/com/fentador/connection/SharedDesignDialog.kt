/*
 * Shows a bottom sheet where the user enters quantities (and sees rates) for a design's colors and
 * sizes, then either hands the edited list back to a callback or posts it to a save-order endpoint
 * first. newInstance packs the mode, the flags and the color list into arguments; onCreateView
 * reads them back, and onViewCreated configures the dialog and runs setupClickListeners, which
 * builds the adapter and picks a layout for the mode and color flag. Every quantity edit (text
 * watcher, copy icons, clear-all) changes the shared colorList in place. saveOrder turns that list
 * into JSON through the requestArray and sizeArray fields, and on success showSuccessState gives
 * colorList to the listener and dismisses.
 */
package com.fentador.connection

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.SaveDataConnectionRequest
import com.fentador.api.request.SaveDataConnectionRequestDukan
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.jobslip.preview.anyStockAvailable
import com.fentador.jobslip.preview.hasAnyStockAvailable
import com.fentador.logging.Logger
import com.fentador.model.ConnectionResponseColorSizeData
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONException
import org.json.JSONObject

/**
 * State comes from two places: arguments set by newInstance (mode, flags, list) and
 * setOrderDetails (ids and flow for the save request). If setCallback was never called, Done does
 * nothing; if designId stays empty, Done skips the network save.
 */
class SharedDesignDialog : BottomSheetDialogFragment() {
    /**
     * Created in initColorAdapter, which setupClickListeners runs before anything that touches it;
     * refreshAdapter and the copy handler assume it already exists.
     */
    private lateinit var colorAdapter : ColorSizeAdapter

    /**
     * Either MODE_COLOR or MODE_SIZE; sizeAvailable is derived from it in onCreateView, so the two
     * never disagree.
     */
    private var mode = 0

    private var colorAvailable = false
    private var sizeAvailable = false
    private var hidePrice = false

    private var designId = ""
    private var orderShareMasterId = ""
    private var customerOrgId = ""
    private var connectedOrgId = ""
    private var agentOrgId = ""
    private var profileId = 0
    private var listType = 0
    private var storeUrl = ""
    private var isOnlineDukan = false
    private var dukanStoreId = 0

    /**
     * Rebuilt from scratch on every saveOrder call and read by both request builders, so those
     * builders are only valid after saveOrder has filled it.
     */
    private var requestArray: JsonArray? = null
    /**
     * Reset to a new array for each color in saveOrder; addSizeToRequest appends to whichever
     * array is current, so it must run only after this is set.
     */
    private var sizeArray: JsonArray? = null

    private var listener : ColorSizeCallback? = null

    /**
     * Attached only in MODE_COLOR, where the single quantity field edits the first size of the
     * first color.
     */
    private val quantityWatcher = QuantityWatcher()

    private var progressDialog : Dialog? = null

    companion object {

        private const val MODE_COLOR = 0
        private const val MODE_SIZE = 1

        private const val KEY_SIZE_AVAILABLE = "issizeavailable"
        private const val KEY_COLOR_AVAILABLE = "iscoloravaialvble"
        private const val KEY_HIDE_PRICE = "hideprice"
        private const val KEY_DATA = "arg_data"

        fun getModeColor() : Int {
            return MODE_COLOR
        }

        fun getModeSize() : Int {
            return MODE_SIZE
        }

        /**
         * The mode is stored under KEY_SIZE_AVAILABLE and onCreateView reads it from that same
         * key, so both places must change together. The list is passed as a Serializable argument.
         */
        fun newInstance(mode : Int, isColorAvailable : Boolean, isHidePrice : Boolean, dataList : ArrayList<ConnectionResponseColorSizeData>) : SharedDesignDialog {

            val fragment = SharedDesignDialog()

            val bundle = Bundle()
            bundle.putSerializable(KEY_DATA, dataList)
            bundle.putInt(KEY_SIZE_AVAILABLE, mode)
            bundle.putBoolean(KEY_COLOR_AVAILABLE, isColorAvailable)
            bundle.putBoolean(KEY_HIDE_PRICE, isHidePrice)

            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Shared by the adapters, the watcher, the copy and clear actions and saveOrder, all of which
     * edit its entries in place.
     */
    var colorList = ArrayList<ConnectionResponseColorSizeData>()

    /**
     * Swaps the bottom bar for the success panel, then after 300 ms hands colorList to the
     * listener and dismisses. It assumes listener is set, which the Done handler checks before
     * reaching here.
     */
    private fun showSuccessState() {

        this.view!!.findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.GONE
        this.view!!.findViewById<LinearLayout>(R.id.lnr_success).visibility = View.VISIBLE

        Handler().postDelayed(Runnable {
            listener!!.showColorSizes(colorList)
            this.dismiss()
        }, 300)

    }

    private fun setupClickListeners() {

        // The adapter must exist before setupDesignList, which attaches it to the list in most
        // branches.
        initColorAdapter()
        setupDesignList()

        this.view!!.findViewById<Button>(R.id.btn_clear_all).setOnClickListener {

            confirmClearQuantities()

        }

        this.view!!.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            listener?.hideLoading()
            dismiss()
        }

        this.view!!.findViewById<Button>(R.id.btn_done).setOnClickListener {

            // With both sizes and colors, the edited rows live in the adapter's data, so colorList
            // is taken from there before saving.
            if (sizeAvailable && colorAvailable) {
                Logger.logErrorTrace("isSizeAvailable isColorWise")
                colorList = colorAdapter.data as ArrayList<ConnectionResponseColorSizeData>
            }

            if(listener != null) {
                Logger.logErrorTrace("btn_done Clicked")
                if (StringUtils.isEmpty(designId)) {
                    // design id is empty
                    // update quantities without save api call

                    showSuccessState()

                } else {

                    saveOrder(colorList)

                }

            }

        }

    }

    private fun initColorAdapter() {

        // The adapter is given colorList itself, so its edits show up in colorList without
        // copying.
        colorAdapter = ColorSizeAdapter(activity!!, 0, colorList, sizeAvailable, hidePrice, false)

    }

    /**
     * The ids come from setOrderDetails and the items from requestArray, so this works only after
     * saveOrder has built requestArray.
     */
    private fun buildSaveRequest(): SaveDataConnectionRequest {

        return SaveDataConnectionRequest(
            profileId, customerOrgId, agentOrgId, orderShareMasterId, "1",
            designId, connectedOrgId, listType, 1, requestArray!!
        )
    }

    /**
     * Used instead of buildSaveRequest when isOnlineDukan is set; it carries dukanStoreId and
     * leaves out profileId, orderShareMasterId and connectedOrgId.
     */
    private fun buildDukanRequest(): SaveDataConnectionRequestDukan {

        return SaveDataConnectionRequestDukan(
            customerOrgId, agentOrgId, 1, designId,
            listType, 1, dukanStoreId, requestArray!!
        )
    }



    /**
     * Picks one of four layouts. MODE_COLOR with colors uses a single input when the only entry
     * has color_id "701", and a copyable list otherwise. MODE_COLOR without colors uses a single
     * input from the first entry. MODE_SIZE with colors uses the color adapter's default view.
     * MODE_SIZE without colors lists the first entry's sizes in a SizeAdapter.
     */
    private fun setupDesignList() {

        view!!.findViewById<RecyclerView>(R.id.rv_design).layoutManager =
            LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rv_design).isNestedScrollingEnabled = false

        when (mode) {

            MODE_COLOR -> {
                // The watcher needs the field reference to read its text; it writes typed values
                // into colorList[0].sizeInfoList[0].
                view!!.findViewById<EditText>(R.id.edt_quan).addTextChangedListener(quantityWatcher)
                quantityWatcher.setEditText(view!!.findViewById<EditText>(R.id.edt_quan))
                if (colorAvailable) {
                    view!!.findViewById<TextView>(R.id.txt_title_hdr).text = getString(R.string.color)
                    if (colorList.isNotEmpty()) {
                        if (colorList.size == 1 && colorList[0].color_id == "701") {
                            // single entry without a color
                            setLayoutVisibility(true, false)

                            if (!colorList[0].sizeInfoList.isNullOrEmpty()) {

                                // Rates and quantities are shown with two decimals, and a value of
                                // 0 or less leaves the field blank. For example, a rate of 0 shows
                                // an empty price field instead of "0.00".
                                view!!.findViewById<EditText>(R.id.edt_price).setText(
                                    if (colorList[0].sizeInfoList[0].sizeRate > 0)
                                        AppUtils.formatDecimalTwo(colorList[0].sizeInfoList[0].sizeRate)
                                    else ""
                                )

                                view!!.findViewById<EditText>(R.id.edt_quan).setText(
                                    if (colorList[0].sizeInfoList[0].quantity > 0)
                                        AppUtils.formatDecimalTwo(colorList[0].sizeInfoList[0].quantity)
                                    else ""
                                )

                                // An isStockAvailable of 0 on the first size disables input and
                                // hides Done.
                                setOutOfStockState(colorList[0].sizeInfoList[0].isStockAvailable == 0)
                            }

                        } else {
                            // show colors with adapter and with copy options
                            setLayoutVisibility(false, true)

                            // Done stays hidden unless hasAnyStockAvailable reports stock
                            // somewhere in the list.
                            view!!.findViewById<Button>(R.id.btn_done).visibility = if (hasAnyStockAvailable(colorList)) View.VISIBLE else View.GONE

                            colorAdapter.setViewType(ColorSizeAdapter.instanceCount)
                            colorAdapter.setCopyListener(listener)
                            view!!.findViewById<RecyclerView>(R.id.rv_design).adapter = colorAdapter
                            colorAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                                override fun onItemChildClick(
                                    adapter: BaseQuickAdapter<*, *>?,
                                    view: View,
                                    position: Int
                                ) {
                                    when (view.id) {
                                        R.id.img_copy_size -> {

                                            Logger.logErrorTrace("img_copy_size clicked")
                                            // The copy icon spreads the tapped color's quantity to
                                            // the other colors that have stock.
                                            applyColorQuantity(position, colorAdapter)

                                        }
                                    }
                                }
                            })
                        }
                    }
                } else {
                    // color is not available
                    setLayoutVisibility(true, false)

                    // This branch indexes colorList[0] without an emptiness check, so it needs at
                    // least one entry.
                    if (!colorList[0].sizeInfoList.isNullOrEmpty()) {

                        view!!.findViewById<EditText>(R.id.edt_price).setText(
                            if (colorList[0].sizeInfoList[0].sizeRate > 0)
                                AppUtils.formatDecimalTwo(colorList[0].sizeInfoList[0].sizeRate)
                            else ""
                        )

                        view!!.findViewById<EditText>(R.id.edt_quan).setText(
                            if (colorList[0].sizeInfoList[0].quantity > 0)
                                AppUtils.formatDecimalTwo(colorList[0].sizeInfoList[0].quantity)
                            else ""
                        )

                        setOutOfStockState(colorList[0].sizeInfoList[0].isStockAvailable == 0)
                    }
                }
            }

            MODE_SIZE -> {
                // size is given
                setLayoutVisibility(false, true)

                if (colorAvailable) {
                    //SIZE COLOR

                    view!!.findViewById<Button>(R.id.btn_done).visibility = if (hasAnyStockAvailable(colorList)) View.VISIBLE else View.GONE

                    view!!.findViewById<TextView>(R.id.txt_title_hdr).text = getString(R.string.color_size)
                    colorAdapter.setViewType(ColorSizeAdapter.defaultMode)
                    colorAdapter.setCopyListener(listener)
                    view!!.findViewById<RecyclerView>(R.id.rv_design).adapter = colorAdapter

                } else {
                    //ONLY SIZES

                    view!!.findViewById<TextView>(R.id.txt_title_hdr).text = getString(R.string.size_title)

                    if (colorList.isNotEmpty()) {
                        if (!colorList[0].sizeInfoList.isNullOrEmpty()) {

                            Logger.logErrorTrace("sizeList is ->> " + colorList[0].sizeInfoList.size)

                            // Done is shown only when anyStockAvailable finds stock among the
                            // first entry's sizes.
                            view!!.findViewById<Button>(R.id.btn_done).visibility = if (anyStockAvailable(colorList[0].sizeInfoList)) View.VISIBLE else View.GONE

                            // The SizeAdapter works directly on colorList[0].sizeInfoList, so its
                            // edits land in colorList.
                            val adapter =
                                SizeAdapter(
                                    activity!!,
                                    0,
                                    colorList[0].sizeInfoList,
                                    hidePrice,
                                    false
                                )

                            // Lets the size adapter report changes to the same callback the dialog
                            // uses.
                            adapter.changeListener = listener
                            view!!.findViewById<RecyclerView>(R.id.rv_design).adapter = adapter
                            adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                                override fun onItemChildClick(
                                    baseAdapter: BaseQuickAdapter<*, *>?,
                                    view: View,
                                    position: Int
                                ) {
                                    when (view.id) {

                                        R.id.img_copy_size -> {

                                            Logger.logErrorTrace("img_copy_size clicked ->> $position")
                                            applySizeQuantity(position, adapter)

                                        }

                                    }
                                }
                            })

                        }
                    }
                }

            }

        }

    }

    /**
     * On Yes, zeroes every color's quantity and every size's quantity, then rebuilds the views. On
     * No it only closes the alert, and with an empty list nothing changes.
     */
    private fun confirmClearQuantities() {

        val clickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()

                DialogInterface.BUTTON_POSITIVE -> {

                    if (colorList.isNotEmpty()) {
                        for (i in colorList.indices) {

                            colorList[i].quantity = 0.0

                            if(!colorList[i].sizeInfoList.isNullOrEmpty()) {
                                for(j in 0 until colorList[i].sizeInfoList.size) {
                                    colorList[i].sizeInfoList[j].quantity = 0.0
                                }
                            }

                        }

                        refreshAdapter()
                    }

                }

            }
        }

        AppUtils.showAlertDialogWithCancel(
            activity,
            "Alert",
            getString(R.string.clear_quantity),
            getString(R.string.yes),
            getString(R.string.no),
            clickListener,
            true,
            true,
            null
        )

    }

    /**
     * Running setupDesignList again reloads the single-input fields from the zeroed data; a
     * quantity of 0 shows as blank. It also builds a new SizeAdapter in the sizes-only layout, and
     * the notify covers the color adapter.
     */
    private fun refreshAdapter() {

        setupDesignList()
        colorAdapter.notifyDataSetChanged()

    }

    /**
     * Called for the single-input layouts only; it sets the field error text, enables or disables
     * input, and shows or hides Done together.
     */
    private fun setOutOfStockState(isOutOfStock: Boolean) {
        view!!.findViewById<TextInputLayout>(R.id.input_quan).error =
            if (isOutOfStock) getString(R.string.error_out_of_stock) else ""

        view!!.findViewById<EditText>(R.id.edt_quan).isEnabled = !isOutOfStock

        view!!.findViewById<Button>(R.id.btn_done).visibility =
            if (isOutOfStock) View.GONE else View.VISIBLE
    }

    /**
     * The dialog created on show is stored so the later hide call can dismiss that same instance.
     */
    private fun toggleProgress(showProgress : Boolean) {
        if(showProgress) {
            progressDialog = StringUtils.showProgressDialog(activity!!, false)
        } else {
            StringUtils.dismissProgressDialog(progressDialog)
        }
    }

    /**
     * Cancelling tells the caller to stop its loading state, the same as the close icon does.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.hideLoading()
        super.onCancel(dialog)
    }

    /**
     * lnr_type_one holds the single quantity and price inputs, and lnr_type_two holds the recycler
     * list; each branch shows exactly one of them.
     */
    private fun setLayoutVisibility(isOneVisible: Boolean, isTwoVisible: Boolean) {

        view!!.findViewById<LinearLayout>(R.id.lnr_type_one).visibility =
            if (isOneVisible) View.VISIBLE else View.GONE

        view!!.findViewById<LinearLayout>(R.id.lnr_type_two).visibility =
            if (isTwoVisible) View.VISIBLE else View.GONE

    }

    /**
     * Stops early if the activity is finishing or there is no network. With an empty list it does
     * nothing, with no progress and no error.
     */
    fun saveOrder(colorList: ArrayList<ConnectionResponseColorSizeData>) {
        if (!activity!!.isFinishing) {

            StringUtils.hideKeyboard(activity)

            Logger.logErrorTrace("onSaveToOrderPressed ap")

            if (!StringUtils.isNetworkAvailable(activity)) {

                showError(getString(R.string.error_internet))
                return
            }

            // Cleared before showing a new progress dialog, so the hide calls below refer to the
            // one shown in this call.
            progressDialog = null

            if (colorList.isNotEmpty()) {

                toggleProgress(true)

                var totalQ = 0.0

                requestArray = JsonArray()

                if (sizeAvailable) {

                    // In size mode without colors only the first entry is sent. For example, with
                    // 3 entries and colorAvailable false, count is 1.
                    val count = if(colorAvailable) colorList.size else 1

                    for (i in 0 until count) {

                        val jsonObject = JsonObject()

                        jsonObject.addProperty("color_id", colorList[i].color_id)
                        jsonObject.addProperty("color_name", colorList[i].color_name)

                        sizeArray = JsonArray()

                        if (!colorList[i].sizeInfoList.isNullOrEmpty()) {
                            for (j in 0 until colorList[i].sizeInfoList.size) {

                                val sizeInfo = colorList[i].sizeInfoList[j]

                                // Stamps the design and color ids onto the size model itself, so
                                // the list still carries them after the call.
                                sizeInfo.designId = designId
                                sizeInfo.colorId = colorList[i].color_id

                                addSizeToRequest(sizeInfo)

                                totalQ += sizeInfo.quantity

                            }
                        }

                        jsonObject.add("size_info", sizeArray)

                        requestArray!!.add(jsonObject)

                    }

                } else {
                    //color wise
                    for (i in colorList.indices) {

                        val colorObject = JsonObject()

                        // Can only be true when colors are off. It marks the entry whose color_id
                        // is "701" or whose name is "No Color".
                        val isNoColor = !colorAvailable && (colorList[i].color_id == "701" || colorList[i].color_name == "No Color")

                        colorObject.addProperty("color_id", colorList[i].color_id)
                        colorObject.addProperty("color_name", colorList[i].color_name)

                        sizeArray = JsonArray()

                        //add size info if any
                        if (!colorList[i].sizeInfoList.isNullOrEmpty()) {

                            // In color-wise mode each color holds a single quantity in its first
                            // size entry.
                            val sizeInfo = colorList[i].sizeInfoList[0]

                            sizeInfo.designId = designId
                            sizeInfo.colorId = colorList[i].color_id
                            addSizeToRequest(sizeInfo)

                            totalQ += sizeInfo.quantity

                        }

                        colorObject.add("size_info", sizeArray)

                        // Without colors, only the marked entry goes into the request; with
                        // colors, every entry does. totalQ still adds the quantity of each visited
                        // entry either way.
                        if(!colorAvailable) {
                            if(isNoColor) {
                                requestArray!!.add(colorObject)
                            }
                        } else {
                            requestArray!!.add(colorObject)
                        }

                    }
                }

                Logger.logErrorTrace("designArrayREQUEST = $requestArray")

                // For example, sizes with quantities 2 and 0 give totalQ 2 and the request is
                // sent, while all zeros show error_add_item instead.
                if (totalQ > 0) {

                    // This case is reached when colors are off and no entry matched the marker:
                    // the progress is hidden and the method returns without any message.
                    if (requestArray == null || requestArray!!.size() == 0) {
                        toggleProgress(false)
                        return
                    }

                    // isOnlineDukan picks the endpoint; that variant also passes storeUrl. Both
                    // send the device id and the stored auth token.
                    val call = if (isOnlineDukan) {

                        JobCardApplication.getApiClient().addSaveConnectionSalesOrderDukan(
                            AppUtils.getUdid(),
                            PrefsStore.getStringOrEmpty("key_auth_token"),
                            storeUrl, buildDukanRequest()
                        )
                    } else {


                        JobCardApplication.getApiClient().addSaveConnectionSalesOrder(
                            AppUtils.getUdid(),
                            PrefsStore.getStringOrEmpty("key_auth_token"),
                            buildSaveRequest()
                        )

                    }

                    // An error response shows its message. A non-null data payload is parsed as a
                    // JSON object before showing success, and a parse failure only prints the
                    // stack trace. A missing response or missing data shows the generic error.
                    // Progress is hidden on every path.
                    ApiClient.enqueue("SaveaddOrderConnection", call, object : ApiCallback {
                        override fun onResponse(
                            e: ErrorResponse?,
                            baseResponse: BaseResponse?
                        ) {
                            if (e != null) {
                                toggleProgress(false)
                                showError(e.message)
                            } else {
                                if (baseResponse != null && baseResponse.data != null) {
                                    toggleProgress(false)
                                    Logger.logError("response", " = $baseResponse")
                                    try {
                                        val resultObj = JSONObject(baseResponse.data.toString())
                                        resultObj.has("message")

                                        showSuccessState()

                                    } catch (e1: JSONException) {
                                        e1.printStackTrace()
                                    }

                                } else {
                                    toggleProgress(false)
                                    showError(getString(R.string.something_went_wrong))
                                }
                            }
                        }
                    })
                } else {
                    toggleProgress(false)
                    showError(getString(R.string.error_add_item))
                }
            }
        }
    }

    /**
     * Replaces the bottom bar with the error text for 700 ms, then restores it. The delayed step
     * uses safe calls because the dialog may already be gone by then.
     */
    private fun showError(error: String) {

        view!!.findViewById<TextView>(R.id.txt_errr).text = error

        this.view!!.findViewById<LinearLayout>(R.id.lnr_errror).visibility =
            View.VISIBLE

        this.view!!.findViewById<LinearLayout>(R.id.lnr_btm).visibility =
            View.GONE

        Handler().postDelayed(Runnable {

            this.view?.findViewById<LinearLayout>(R.id.lnr_btm)?.visibility =
                View.VISIBLE

            this.view?.findViewById<LinearLayout>(R.id.lnr_errror)?.visibility =
                View.GONE

        }, 700)


    }

    /**
     * Requires arguments from newInstance, because every read uses !!. The list is cast back to
     * the type newInstance stored.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.dialog_connection_shared_design, container, false)
        ButterKnife.bind(this, rootView)

        mode = this.arguments!!.getInt(KEY_SIZE_AVAILABLE)
        colorAvailable = this.arguments!!.getBoolean(KEY_COLOR_AVAILABLE)
        hidePrice = this.arguments!!.getBoolean(KEY_HIDE_PRICE)

        sizeAvailable = mode == MODE_SIZE

        colorList = this.arguments!!.getSerializable(KEY_DATA) as ArrayList<ConnectionResponseColorSizeData>

        return rootView
    }


    /**
     * Setup runs here instead of in onCreateView because setupClickListeners looks up views
     * through view!!, which is set only after onCreateView returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // A missing window at this point is ignored.
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: NullPointerException) {
        }
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // Back presses and outside taps do not close the sheet, so it closes only through the
        // close icon or after success.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        setupClickListeners()
    }

    /**
     * selectedPosition only gates on range; the source is always the first size's quantity. For
     * example, quantities [3,0,5] with stock flags [1,1,0] become [3,3,5]. A source of 0 or less
     * changes nothing but still refreshes.
     */
    private fun applySizeQuantity(selectedPosition: Int, sizeAdapter : SizeAdapter) {

        if(selectedPosition < colorList[0].sizeInfoList.size) {

            var selectedQuantity = colorList[0].sizeInfoList[0].quantity

            if (selectedQuantity > 0) {
                for (i in 0 until colorList[0].sizeInfoList.size) {

                    if (colorList[0].sizeInfoList[i].isStockAvailable > 0) {
                        colorList[0].sizeInfoList[i].quantity = selectedQuantity
                    }
                }
            }

            sizeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Needed before Done can act, and it is also passed on to the adapters when the list is set
     * up.
     */
    fun setCallback(listener: ColorSizeCallback) {
        this.listener = listener
    }

    /**
     * An inner class, so it can write into the dialog's colorList and call listener.
     */
    inner class QuantityWatcher : TextWatcher {

        private var editText: EditText? = null

        fun setEditText(editText: EditText?) {
            this.editText = editText
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            if (editText == null)
                return

            // A lone "." becomes "0." with the cursor at the end, so the parse below gets "0.",
            // which reads as 0.0. The setText triggers this watcher again, but "0." no longer
            // matches, so it does not loop.
            if (editText!!.text!!.toString().trim { it <= ' ' }.equals(".", true)) {
                editText!!.setText("0.")
                editText!!.setSelection(editText!!.text.toString().trim { it <= ' ' }.length)
            }

            if (editText!!.id == R.id.edt_quan) {

                if (editText!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {

                    val newValue = editText!!.text.toString().trim { it <= ' ' }.toDouble()

                    applyQuantity(newValue)

                } else {

                    // A cleared field signals showLoading to the listener and records a quantity
                    // of 0.
                    listener?.showLoading()

                    applyQuantity(0.0)

                }
            }

        }

        override fun afterTextChanged(s: Editable) {

        }

        /**
         * Writes only colorList[0].sizeInfoList[0], and does nothing when the list or its sizes
         * are empty.
         */
        private fun applyQuantity(newValue: Double) {

            Logger.logErrorTrace("NewValue$newValue")

            //ONLY One Color
            if (colorList.isNotEmpty()) {
                if(!colorList[0].sizeInfoList.isNullOrEmpty()) {
                    colorList[0].sizeInfoList[0].quantity = newValue
                }
            }

        }
    }


    /**
     * Stores the ids and flow flag that the request builders and the Done handler read. It must be
     * called before Done for a save to happen, since an empty designId skips the network call. The
     * JSON built below is only logged.
     */
    fun setOrderDetails(
        designId: String,
        orderShareMasterId: String,
        customerOrgID: String,
        connectedOrgId: String,
        agentOrgId: String,
        profileId: Int,
        listType: Int,
        isOnlineDukanFlow: Boolean,
        storeUrl: String,
        userStoreId: Int,
        source: Int
    ) {

        this.designId = designId
        this.orderShareMasterId = orderShareMasterId
        this.customerOrgId = customerOrgID
        this.connectedOrgId = connectedOrgId
        this.agentOrgId = agentOrgId
        this.profileId = profileId
        this.listType = listType
        this.isOnlineDukan = isOnlineDukanFlow
        this.storeUrl = storeUrl
        this.dukanStoreId = userStoreId

        val jsonObject = JsonObject()
        jsonObject.addProperty("design_id", this.designId)
        jsonObject.addProperty("orderShareMasterId", orderShareMasterId)
        jsonObject.addProperty("customerOrgID", customerOrgID)
        jsonObject.addProperty("connectedOrgId", connectedOrgId)
        jsonObject.addProperty("agentOrgId", agentOrgId)
        jsonObject.addProperty("profileId", profileId)
        jsonObject.addProperty("listType", listType)
        jsonObject.addProperty("isOnlineDukanFlow", isOnlineDukanFlow)

        Logger.logErrorTrace("jsonSavedProperties -->$jsonObject")

    }

    /**
     * Copies the tapped color's first-size quantity into every color whose first size has stock,
     * updating both the color quantity and that size quantity. For example, A=4, B in stock and C
     * with stock 0 leave B at 4 and C unchanged. Nothing is copied if the quantity is 0 or less,
     * and the refresh runs only when the tapped color has sizes.
     */
    private fun applyColorQuantity(selectedColorPosition: Int, colorAdapter : ColorSizeAdapter) {

        if(selectedColorPosition < colorList.size) {
            var selectedQuantity = 0.0

            if (!colorList[selectedColorPosition].sizeInfoList.isNullOrEmpty()) {
                selectedQuantity = colorList[selectedColorPosition].sizeInfoList[0].quantity

                Logger.logErrorTrace("qty-->> $selectedQuantity")

                if (selectedQuantity > 0) {
                    for (i in colorList.indices) {
                        if (!colorList[i].sizeInfoList.isNullOrEmpty() && colorList[i].sizeInfoList[0].isStockAvailable > 0) {
                            colorList[i].quantity = selectedQuantity
                        }

                        if (!colorList[i].sizeInfoList.isNullOrEmpty()) {
                            if (colorList[i].sizeInfoList[0].isStockAvailable > 0) {
                                colorList[i].sizeInfoList[0].quantity = selectedQuantity
                            }
                        }
                    }
                }

                colorAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Appends one size object to the current sizeArray. is_stock_available is always sent as 1, a
     * quantity of 0 or less is sent as 0, and the rate is sent as a string, for example 12.5
     * becomes "12.5" and -1 becomes "0". is_size follows sizeAvailable.
     */
    private fun addSizeToRequest(sizeModel: SizeModel) {

        val sizeObject = JsonObject()

        sizeObject.addProperty("design_id", sizeModel.designId)
        sizeObject.addProperty("color_id", sizeModel.colorId)
        sizeObject.addProperty("size_id", sizeModel.sizeId)
        sizeObject.addProperty("is_stock_available", 1)
        sizeObject.addProperty("size_name", sizeModel.sizeName)
        sizeObject.addProperty("quantity", if(sizeModel.quantity > 0) sizeModel.quantity else 0)
        sizeObject.addProperty("size_rate", if(sizeModel.sizeRate > 0) sizeModel.sizeRate.toString() else "0")
        sizeObject.addProperty("is_size", if(sizeAvailable) 1 else 0)

        sizeArray!!.add(sizeObject)
    }


}
