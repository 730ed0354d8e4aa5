/*
 * Lets the user enter purchase-inward quantities per piece, or sizes per piece when sizes are
 * enabled in the local database, and returns them to the calling activity as a list of SizeModel.
 * onCreate calls initialize, which loads the pieces, applies any entries passed in through the
 * intent and binds one of two adapters. The done button then flattens that adapter's data through
 * collectAndFinish into the "extra_data" result. In size mode, openSizeSelector records the tapped
 * piece in pieceSizePos and onActivityResult writes the chosen sizes back to it. A delete goes
 * through a confirmation dialog and, for entries that already have a purchase detail id, a server
 * call before the row is removed.
 */
package com.fentador.purcahseinward

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.DeleteMaterialPurchasedRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.jobslip.preview.groupSizesByPiece
import com.fentador.logging.Logger
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.size.SelectSizeActivity
import com.fentador.stock.PieceQuantityAdapter
import com.fentador.stock.PieceSizeAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_piece_details.*
import org.json.JSONException
import org.json.JSONObject

class AddPieceDetailActivity : BaseToolbarActivity() {

    /**
     * Set only in initialize from the size setting; it decides which adapter setUpAdapter creates,
     * so only one of the two adapter fields below is ever non-null.
     */
    private var isPieceSizeMode = false
    private var stockPieceAdapter: PieceQuantityAdapter? = null
    private var stockPieceSizeAdapter: PieceSizeAdapter? = null
    private var progressDialog: Dialog? = null
    /**
     * Request code for SelectSizeActivity; onActivityResult reaches it through this.requestCode
     * because the callback's parameter of the same name hides this field.
     */
    private val requestCode = 38
    private var extraSizeList = ArrayList<SizeModel>()
    private var extraPieceSizeList = ArrayList<SizeModel>()
    private var pieceList: ArrayList<PieceMaster>? = ArrayList()
    private var selectedSizeList = ArrayList<SizeModel>()
    /**
     * Index of the piece whose sizes are being picked, -1 until openSizeSelector sets it; saved in
     * onSaveInstanceState so the result can still reach the right row if the activity is recreated
     * while the selector is open.
     */
    private var pieceSizePos = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_piece_details)
        ButterKnife.bind(this)
        bindViews()
        setBackArrowIcon()
        collapseRightMenu()
        hideRightMenu()
        setTitleText(getString(R.string.add_piece))
        initialize()
        // Restored from the saved state so a size result arriving after recreation is written to
        // the same piece; on a fresh start it is -1.
        pieceSizePos = savedInstanceState?.getInt("piece_size_pos", -1) ?: -1
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("piece_size_pos", pieceSizePos)
    }

    /**
     * This method is used for initialization
     */
    private fun initialize() {
        // Read once here, so a change to the setting only takes effect when the screen is opened
        // again.
        isPieceSizeMode = JobCardApplication.database.isSizeEnabled()
        btn_done.setOnClickListener { collectAndFinish() }
        rv_pieces.layoutManager = LinearLayoutManager(this)
        rv_pieces.isNestedScrollingEnabled = false
        // Each extra is read with an unchecked cast to ArrayList<SizeModel>; a missing extra gives
        // an empty list, which lets the branch below fall through.
        extraSizeList = if (intent?.getSerializableExtra("extra_data") != null)
            intent?.getSerializableExtra("extra_data") as ArrayList<SizeModel>
        else
            ArrayList()
        extraPieceSizeList = if (intent?.getSerializableExtra("extra_piece_data") != null)
            intent?.getSerializableExtra("extra_piece_data") as ArrayList<SizeModel>
        else
            ArrayList()
        // Only size mode listens for child clicks: a tap on a row's add-size button opens the
        // selector for that row with no child position and no preselected size id.
        if (isPieceSizeMode) {
            rv_pieces.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                }

                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    if (view!!.id == R.id.btn_add_size) {
                        openSizeSelector(position, -1, "")
                    }
                }
            })
        }

        // Fetch piece list
        pieceList = JobCardApplication.database.getPieces("")
        // Piece-level entries win: when "extra_piece_data" is non-empty, "extra_data" is ignored
        // even if it also has entries; with neither, the pieces are shown as loaded. Every branch
        // ends in setUpAdapter.
        if (extraPieceSizeList.size > 0) {
            applySizeData(extraPieceSizeList)
        } else if (extraSizeList.size > 0) {
            mergeSizes(extraSizeList)
        } else {
            setUpAdapter()
        }
    }

    /**
     * Copies stock id, quantity, rate, price and purchase detail id of the matching
     * piece entries (type 2) into the piece list
     */
    private fun applySizeData(dataList: ArrayList<SizeModel>) {
        // For each incoming entry, scans the pieces for one whose pieceId equals the entry's
        // dressTypeIds ignoring case. Entries whose type is not 2 never match. Example: a type 2
        // entry with dressTypeIds "5", quantity 3 and rate 150 copies those values onto piece "5";
        // a type 1 entry for the same piece changes nothing.
        for (i in 0 until dataList.size) {
            for (j in 0 until pieceList!!.size) {
                if (dataList[i].type == 2 && pieceList!![j].pieceId.equals(dataList[i].dressTypeIds, ignoreCase = true)) {
                    pieceList!![j].stockId = dataList[i].stockId
                    pieceList!![j].quantity = dataList[i].quantity
                    pieceList!![j].rate = dataList[i].rate
                    pieceList!![j].price = dataList[i].price
                    pieceList!![j].purchaseDetailsId = dataList[i].purchaseDetailsId
                    // Stops at the first match, so if two pieces share an id only the earlier one
                    // receives the values.
                    break
                }
            }
        }
        setUpAdapter()
    }

    /**
     * Puts the given sizes into their pieces of the piece list
     */
    private fun mergeSizes(dataList: ArrayList<SizeModel>) {
        val pieces = pieceList!!
        // The loaded pieces are handed to groupSizesByPiece, and pieceList is set to that same
        // list object, so the adapter is built from whatever the grouping left in it.
        groupSizesByPiece(dataList, pieces)
        pieceList = pieces
        setUpAdapter()
    }

    /**
     * Collects the entered pieces and sizes and returns them to the calling activity
     */
    private fun collectAndFinish() {
        val sizeList = ArrayList<SizeModel>()
        StringUtils.hideKeyboard(this)

        // If no adapter was bound, both loops are skipped and an empty list is returned.
        if (isPieceSizeMode) {
            stockPieceSizeAdapter?.let { t ->
                for (i in 0 until t.data.size) {
                    // Size mode concatenates every piece's size list in adapter order; pieces with
                    // no sizes add nothing.
                    if (t.data[i].sizeList.size > 0) {
                        sizeList.addAll(t.data[i].sizeList)
                    }
                }
            }
        } else {
            stockPieceAdapter?.let { t ->
                for (i in 0 until t.pieces.size) {
                    // A piece counts as new when its purchaseDetailsId is empty or "0"; a new
                    // piece is returned only when its quantity is above zero, and always with id
                    // "0".
                    if (StringUtils.isEmpty(t.pieces[i].purchaseDetailsId) || t.pieces[i].purchaseDetailsId.equals("0", ignoreCase = true)) {
                        if (t.pieces[i].quantity > 0) {
                            var sizeModel = SizeModel()
                            sizeModel.purchaseDetailsId = "0"
                            sizeModel.quantity = t.pieces[i].quantity
                            sizeModel.price = t.pieces[i].price
                            // amount is quantity times price, e.g. quantity 3 at price 150 gives
                            // 450; sizeId "0" and an empty sizeName are set because this mode has
                            // no sizes.
                            sizeModel.amount = t.pieces[i].quantity * t.pieces[i].price
                            sizeModel.sizeId = "0"
                            sizeModel.dressTypeIds = t.pieces[i].pieceId
                            sizeModel.pieceName = t.pieces[i].pieceName
                            sizeModel.sizeName = ""
                            sizeList.add(sizeModel)
                        }
                    } else {
                        // A piece that already has a purchase detail id is always returned, even
                        // at quantity 0, and keeps its id.
                        var sizeModel = SizeModel()
                        sizeModel.purchaseDetailsId = t.pieces[i].purchaseDetailsId
                        sizeModel.quantity = t.pieces[i].quantity
                        sizeModel.price = t.pieces[i].price
                        sizeModel.amount = t.pieces[i].quantity * t.pieces[i].price
                        sizeModel.sizeId = "0"
                        sizeModel.dressTypeIds = t.pieces[i].pieceId
                        sizeModel.pieceName = t.pieces[i].pieceName
                        sizeModel.sizeName = ""
                        sizeList.add(sizeModel)
                    }
                }
            }
        }
        val i = Intent()
        // The list is copied into a new ArrayList and put as a serializable extra under
        // "extra_data", then the activity finishes with RESULT_OK.
        i.putExtra("extra_data", ArrayList<SizeModel>(sizeList))
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    /**
     * This method binds the adapter with recycler view of pieces and sizes
     */
    private fun setUpAdapter() {
        if (isPieceSizeMode) {
            // Each adapter is created only once; a later call keeps the existing adapter and does
            // not rebind pieceList.
            if (stockPieceSizeAdapter == null) {
                stockPieceSizeAdapter = PieceSizeAdapter(this, pieceList, false)
                stockPieceSizeAdapter!!.setExpandAll(true)
                rv_pieces.adapter = stockPieceSizeAdapter
            }
        } else {
            if (stockPieceAdapter == null) {
                stockPieceAdapter = PieceQuantityAdapter(this, pieceList)
                rv_pieces.adapter = stockPieceAdapter
            }
        }
    }

    /**
     * This method navigates back
     */
    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    /**
     * This method shows and hides the progress dialog on the screen
     * @param isShow  boolean flag for show or hide
     */
    fun showProgress(isShow: Boolean) {
        if (isShow) {
            // Each show stores the new dialog here, so a hide dismisses only the most recent one.
            progressDialog = StringUtils.showProgressDialog(this, false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    /**
     * This method receives the sizes selected in SelectSizeActivity and sets them on the current piece
     * @param requestCode it is the integer request code originally supplied to startActivityForResult(),
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results for other request codes are ignored, and a result without
        // "extra_data" changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            if (data?.getSerializableExtra("extra_data") != null) {
                selectedSizeList = data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                if (isPieceSizeMode) {
                    stockPieceSizeAdapter?.let { t ->
                        if (t.data.size > 0) {
                            // The returned list replaces the piece's whole size list rather than
                            // merging into it; only that row is redrawn.
                            t.data[pieceSizePos].sizeList = selectedSizeList
                            t.notifyItemChanged(pieceSizePos)
                        }
                    }
                }
            }
        }
    }

    //region Open size selector
    /**
     * This method launches SelectSizeActivity for the given position.
     */
    fun openSizeSelector(position: Int, childPosition: Int, sizeId: String) {
        // Stored before launching so onActivityResult knows which piece the chosen sizes belong
        // to.
        pieceSizePos = position
        val intent = Intent(this, SelectSizeActivity::class.java)
        // An empty sizeId means no size is preselected, so the extra is left out.
        if (!StringUtils.isEmpty(sizeId)) {
            intent.putExtra("extra_id", sizeId)
        }
        intent.putExtra("extra_dress_type_name", stockPieceSizeAdapter!!.data[position].pieceName)
        intent.putExtra("extra_dress_id", stockPieceSizeAdapter!!.data[position].pieceId)
        intent.putExtra("extra_is_settings", false)
        intent.putExtra("extra_is_stock", false)
        intent.putExtra("extra_is_from_design", false)
        // Passes the piece's current sizes so the selector starts from them.
        intent.putExtra("extra_data", stockPieceSizeAdapter!!.data[position].sizeList)
        startActivityForResult(intent, requestCode)
    }

    /**
     * This method asks for confirmation and deletes the item from the list.
     */
    fun showDeleteConfirm(position: Int, childPosition: Int, title: String, message: String) {
        // Network is checked before the dialog is shown, so even an entry that would only be
        // removed locally cannot be deleted while offline.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        val dialogListener:
                DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialogInterface, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // A childPosition other than -1 means one size inside a piece in size mode; -1
                    // means a whole piece in quantity mode.
                    if (childPosition != -1) {
                        // A size without a purchase detail id exists only on this screen and is
                        // removed from the list; otherwise deleteSize removes it on the server
                        // first and drops it from the list on success.
                        if (StringUtils.isEmpty(stockPieceSizeAdapter!!.data[position].sizeList[childPosition].purchaseDetailsId)) {
                            stockPieceSizeAdapter!!.data[position].sizeList.removeAt(childPosition)
                            stockPieceSizeAdapter!!.notifyItemChanged(position)
                        } else {
                            deleteSize(position, childPosition, stockPieceSizeAdapter!!.data[position].sizeList[childPosition].purchaseDetailsId)
                        }
                    } else {
                        if (StringUtils.isEmpty(stockPieceAdapter!!.pieces[position].purchaseDetailsId)) {
                            stockPieceAdapter!!.pieces.removeAt(position)
                            stockPieceAdapter!!.notifyDataSetChanged()
                            selectedSizeList = stockPieceAdapter!!.pieces as ArrayList<SizeModel>
                        } else {
                            deleteSize(position, -1, stockPieceAdapter!!.pieces[position].purchaseDetailsId)
                        }
                    }
                    // The dialog closes right after the choice; a server delete finishes later in
                    // its own callback.
                    dialogInterface.dismiss()
                }
                DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, title, message, getString(R.string.yes), getString(R.string.no), dialogListener, true, true)
    }

    /**
     * This method will be call api to delete.
     */
    private fun deleteSize(position: Int, childPosition: Int, sizeId: String) {
        // The progress dialog stays up until the callback runs, whatever the outcome.
        showProgress(true)
        val deleteMaterialPurchasedRequest = DeleteMaterialPurchasedRequest(sizeId)
        // The request carries the device id from AppUtils and the auth token stored under
        // "key_auth_token", and is enqueued under the tag "delete_size".
        ApiClient.enqueue("delete_size", JobCardApplication.getApiClient().deleteMaterialPurchased(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                deleteMaterialPurchasedRequest), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                showProgress(false)
                // An error shows its message and leaves the list unchanged.
                if (error != null) {
                    AppUtils.showSnackbar(this@AddPieceDetailActivity, relMain, error.message, "", 1, null, false)
                    return
                }
                if (response != null && response.data != null) {
                    Logger.logErrorTrace(response.toString())
                    try {
                        // The data is parsed only to confirm it is a JSON object; if parsing
                        // throws, the catch below leaves the row in place and shows no message.
                        // Otherwise the same removal as the local path runs.
                        JSONObject(response.data.toString())
                        if (childPosition != -1) {
                            stockPieceSizeAdapter!!.data[position].sizeList.removeAt(childPosition)
                            stockPieceSizeAdapter!!.notifyItemChanged(position)
                        } else {
                            stockPieceAdapter!!.pieces.removeAt(position)
                            stockPieceAdapter!!.notifyDataSetChanged()
                            selectedSizeList = stockPieceAdapter!!.pieces as ArrayList<SizeModel>
                        }
                        AppUtils.showSnackbar(this@AddPieceDetailActivity, relMain, getString(R.string.success_delete), "", 2, null, false)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    return
                }
                // Reached when there is no error but the response or its data is null; the list is
                // left unchanged.
                AppUtils.showSnackbar(this@AddPieceDetailActivity, relMain, getString(R.string.something_went_wrong), "", 1, null, false)
            }
        })
    }
    //endregion
}
