/*
 * Reads the caller's extras once in onCreate, then fills the cart either from the
 * ConnectionResponse handed in or, with CALL_API, from one of two server calls chosen by
 * isFromStore. The designs list is shared by the screen and CartAdapter: showDesigns refills it in
 * place and derives the total and the order button from quantityOf. placeOrder walks the same
 * list, keeps only sizes with a positive quantity, and sends them through the store or non-store
 * order call, again picked by isFromStore. Each server call is wrapped in setProgress(true) and
 * setProgress(false).
 */
package com.fentador.connection

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.ConnectionRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.model.ConnectionResponse
import com.fentador.model.ConnectionResponseDesignInfo
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The cart of a connection's designs before the order goes out. Its callers (the connection's store,
 * a design's details, the designs a connection shared and their stories) hand it "extra_data": a
 * ConnectionResponse with the customer, agent, connected organisation and share ids, and the designs
 * when the caller holds them; "CALL_API" asks for the saved cart from the server instead (the
 * store's cart, "extra_is_from_store" with "extra_your_store_url", or the designs saved from a
 * share). Placing the order sends the designs with their colour and size quantities through the
 * connection-order call; the callers take RESULT_OK, with the order's "extra_title" when the server
 * names one, as "ordered" and reload.
 */
class PreviewOrderConnectionActivity : BaseToolbarActivity() {

    /**
     * Null when extra_data is missing; loadCart and placeOrder then return without doing anything.
     */
    private var order: ConnectionResponse? = null
    private var designs: ArrayList<ConnectionResponseDesignInfo> = ArrayList()
    /**
     * profileId and isPublic default to 0 and go into both the share cart request and the
     * ConnectionRequest.
     */
    private var profileId = 0
    private var isPublic = 0
    private var isFromStore = false
    private var storeUrl = ""
    private var progressDialog: Dialog? = null
    private lateinit var adapter: CartAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_order_connection)
        bindViews()
        setBackArrowIcon()
        setTitleText(getString(R.string.preview_order))
        setRightMenuVisible(false)

        // A missing extra casts to null here rather than throwing.
        order = intent.getSerializableExtra("extra_data") as ConnectionResponse?
        profileId = intent.getIntExtra("extra_profile_id", 0)
        isPublic = intent.getIntExtra("extra_public_flow_design", 0)
        isFromStore = intent.getBooleanExtra("extra_is_from_store", false)
        storeUrl = intent.getStringExtra("extra_your_store_url") ?: ""

        // The adapter is built on the designs list itself, so the rows always show whatever
        // showDesigns has put into that list.
        adapter = CartAdapter(designs)
        val list = findViewById<RecyclerView>(R.id.rv_cart)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<View>(R.id.btn_place_order).setOnClickListener { placeOrder() }

        // With CALL_API, any designs inside extra_data are ignored. If there is no network,
        // loadCart only shows the snackbar, so the list stays empty.
        if (intent.getBooleanExtra("CALL_API", false)) {
            loadCart()
        } else {
            showDesigns(order?.designInfoList)
        }
    }

    override fun onToolbarBackPressed() {
        finish()
    }

    /** The cart's designs shown (one saved without a quantity shows 0); the order button while some design has pieces. */
    private fun showDesigns(list: List<ConnectionResponseDesignInfo>?) {
        designs.clear()
        list?.let { designs.addAll(it) }
        adapter.setNewData(designs)
        // Sums every design's pieces. For example, designs with 3 and 0 pieces give a total of 3,
        // which enables the button, and both rows are still listed.
        val total = designs.sumOf { quantityOf(it) }
        findViewById<View>(R.id.txt_empty).visibility = if (designs.isEmpty()) View.VISIBLE else View.GONE
        // The order button follows the same rule that placeOrder checks again: at least one piece
        // somewhere in the cart.
        findViewById<View>(R.id.btn_place_order).isEnabled = total > 0
        findViewById<TextView>(R.id.txt_total).text = getString(R.string.total_pieces, AppUtils.formatDecimalTwo(total))
    }

    /** The cart saved on the server: the store's, or the designs saved from the share. */
    private fun loadCart() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        val current = order ?: return
        val token = PrefsStore.getStringOrEmpty("key_auth_token")
        // The store branch sends only the customer and agent ids (under the key customer_id) plus
        // the store URL. The share branch also sends the connected organisation, the share id, the
        // profile id as a string and the public flag.
        val call = if (isFromStore) {
            val params = JsonObject()
            params.addProperty("customer_id", current.customer_org_id)
            params.addProperty("agent_org_id", current.agent_org_id)
            JobCardApplication.getApiClient().getDeisgnCartSaveConnectionDukan(AppUtils.getUdid(), token, storeUrl, params)
        } else {
            val params = JsonObject()
            params.addProperty("customer_org_id", current.customer_org_id)
            params.addProperty("agent_org_id", current.agent_org_id)
            params.addProperty("connected_org_id", current.connected_org_id)
            params.addProperty("order_share_master_id", current.order_share_master_id)
            params.addProperty("profile_id", "" + profileId)
            params.addProperty("is_public", isPublic)
            JobCardApplication.getApiClient().getSaveConnectionSalesOrder(AppUtils.getUdid(), token, params)
        }
        setProgress(true)
        ApiClient.enqueue("getPreviewOrderCart", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // The dialog is dismissed before branching, so an error or an empty reply does not
                // leave it on screen.
                setProgress(false)
                if (error != null) {
                    AppUtils.showSnackbar(this@PreviewOrderConnectionActivity, findViewById(R.id.lnr_main), error.message, "", 1, null, false)
                    // An error or a reply without data clears the list, which shows the empty text
                    // and disables the order button.
                    showDesigns(null)
                } else if (response?.data != null) {
                    // The reply's data is round-tripped through JSON into a ConnectionResponse.
                    // Only its designs are used; order keeps the ids from extra_data.
                    val cart = Gson().fromJson(Gson().toJson(response.data), ConnectionResponse::class.java)
                    showDesigns(cart?.designInfoList)
                } else {
                    showDesigns(null)
                }
            }
        })
    }

    private fun placeOrder() {
        val current = order ?: return
        if (designs.none { quantityOf(it) > 0 }) return
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        val designArray = JsonArray()
        val notesArray = JsonArray()
        for (design in designs) {
            // A design with no pieces is left out along with its notes. That includes one without
            // a colour list, since quantityOf gives it 0.
            if (quantityOf(design) <= 0) continue // saved without pieces: not ordered
            val designJson = JsonObject()
            designJson.addProperty("design_id", design.design_id)
            designJson.addProperty("design_number", design.design_number)
            designJson.addProperty("list_type", design.listType)
            val colours = JsonArray()
            for (colour in design.colorSizeDataList ?: continue) {
                val colourJson = JsonObject()
                colourJson.addProperty("color_id", colour.color_id)
                colourJson.addProperty("color_name", colour.color_name)
                val sizes = JsonArray()
                // A colour without a size list is skipped, and so are sizes with no positive
                // quantity.
                for (size in colour.sizeInfoList ?: continue) {
                    if (size.quantity <= 0) continue
                    val sizeJson = JsonObject()
                    sizeJson.addProperty("size_id", size.sizeId)
                    sizeJson.addProperty("size_name", size.sizeName)
                    sizeJson.addProperty("quantity", size.quantity)
                    // The rate is sent as a string, "0" when it is not positive.
                    sizeJson.addProperty("size_rate", if (size.sizeRate > 0) size.sizeRate.toString() else "0")
                    sizes.add(sizeJson)
                }
                colourJson.add("size_info", sizes)
                // A colour is sent only if one of its sizes has pieces. For example, Red with S=2
                // and M=0 plus Blue with S=0 sends just Red with S.
                if (sizes.size() > 0) colours.add(colourJson)
            }
            designJson.add("design_info", colours)
            designArray.add(designJson)
            // Notes go into a separate array, one entry per note, each tagged with its design_id.
            for (note in design.notes ?: continue) {
                val noteJson = JsonObject()
                noteJson.addProperty("design_id", design.design_id)
                noteJson.addProperty("note", note)
                notesArray.add(noteJson)
            }
        }
        val request = ConnectionRequest(current.customer_org_id, current.agent_org_id, "", current.connected_org_id,
                current.order_share_master_id, findViewById<EditText>(R.id.edt_note).text.toString().trim(), profileId,
                isPublic, designArray, notesArray)
        val token = PrefsStore.getStringOrEmpty("key_auth_token")
        // The same flag that chose the cart call chooses the order call. The store call also
        // carries storeUrl.
        val call = if (isFromStore) {
            JobCardApplication.getApiClient().addUpdateConnectionSalesOrderDukan(AppUtils.getUdid(), token, storeUrl, request)
        } else {
            JobCardApplication.getApiClient().addUpdateConnectionSalesOrder(AppUtils.getUdid(), token, request)
        }
        setProgress(true)
        ApiClient.enqueue("addUpdateConnectionSalesOrder", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                setProgress(false)
                if (error != null) {
                    AppUtils.showSnackbar(this@PreviewOrderConnectionActivity, findViewById(R.id.lnr_main), error.message, "", 1, null, false)
                    return
                }
                val result = Intent()
                val data = response?.data
                // extra_title is set only when data is a JSON object with a primitive title;
                // otherwise RESULT_OK is returned without it.
                if (data is JsonObject && data.has("title") && data.get("title").isJsonPrimitive) {
                    result.putExtra("extra_title", data.get("title").asString)
                }
                setResult(RESULT_OK, result)
                finish()
            }
        })
    }

    /**
     * Showing replaces the held dialog, so only the most recently shown one is dismissed.
     */
    private fun setProgress(show: Boolean) {
        if (show) {
            progressDialog = StringUtils.showProgressDialog(this, false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    /**
     * Each row shows the design number, its positive sizes as "colour size × quantity", and the
     * design's total pieces.
     */
    private class CartAdapter(data: List<ConnectionResponseDesignInfo>) :
            BaseQuickAdapter<ConnectionResponseDesignInfo, BaseViewHolder>(R.layout.raw_preview_order_connection, data) {
        override fun convert(helper: BaseViewHolder, item: ConnectionResponseDesignInfo) {
            helper.setText(R.id.txt_design_number, item.design_number)
            val sizes = ArrayList<String>()
            for (colour in item.colorSizeDataList.orEmpty()) {
                for (size in colour.sizeInfoList ?: continue) {
                    if (size.quantity > 0) {
                        // A missing colour or size name is dropped. For example, colour "Red" with
                        // size "M" and quantity 2 shows "Red M × " followed by 2 as
                        // formatDecimalTwo renders it.
                        val name = listOf(colour.color_name, size.sizeName).filter { !it.isNullOrEmpty() }.joinToString(" ")
                        sizes.add(name + " × " + AppUtils.formatDecimalTwo(size.quantity))
                    }
                }
            }
            helper.setText(R.id.txt_sizes, sizes.joinToString(", "))
            helper.setText(R.id.txt_quantity, AppUtils.formatDecimalTwo(quantityOf(item)))
        }
    }

    /**
     * quantityOf sits in the companion so that both the activity and the nested CartAdapter, which
     * has no outer instance, can call it.
     */
    companion object {
        /** Pieces of a design in the cart: every colour's sizes. */
        private fun quantityOf(design: ConnectionResponseDesignInfo): Double {
            var total = 0.0
            // No colour list gives 0, and colours without sizes are skipped. Only positive
            // quantities add, so sizes of 2, -1 and 3 give 5.
            for (colour in design.colorSizeDataList ?: return 0.0) {
                for (size in colour.sizeInfoList ?: continue) {
                    if (size.quantity > 0) total += size.quantity
                }
            }
            return total
        }
    }
}
