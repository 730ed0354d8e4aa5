package com.fentador.stocktransfer

import android.app.Dialog
import android.os.AsyncTask
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.digi.Button
import com.digi.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.response.ErrorResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.JobSlipPreviewActivity
import com.fentador.model.OrderDesignModel
import com.fentador.model.TransferStockModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import e.c.d.o
import java.util.ArrayList
import java.util.HashMap

public class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener,
        ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener, JobslipActionListener,
        StringCallback, ApiCallbacks {
    private lateinit var fentadorController: ApiRequestPresenter

    private var colorDialog: Dialog? = null
    private var viewCache: HashMap<Int, View?>? = null
    private var transferStockModel: TransferStockModel? = null

    private var currentStatus = 0

    /**
     * Save is re-enabled for every request code. Codes not listed below change nothing else, so
     * any progress shown stays visible.
     */
    public override fun onError(response: ErrorResponse?, requestCode: Int) {
        setSaveEnabled(true)

        when (requestCode) {
            14, 15 -> {
                toggleProgress(false)
                // The response is dereferenced with !!, so a null error response for these codes
                // throws here.
                AppUtils.showSnackbar(this, findCachedViewById(R.id.lnr_main) as RelativeLayout?, response!!.message, "", 1, null, false)
            }

            // The load failure shows the error panel with a retry button instead of a snackbar,
            // and does not read the response.
            17 -> {
                (findCachedViewById(R.id.txt_error) as TextView).text = getString(R.string.something_went_wrong)
                (findCachedViewById(R.id.btn_try) as Button).text = getString(R.string.try_again)
                (findCachedViewById(R.id.lnr_error) as LinearLayout).visibility = View.VISIBLE
                toggleProgress(false)
            }

            18, 22 -> {
                toggleProgress(false)
                AppUtils.showSnackbar(this, findCachedViewById(R.id.lnr_main) as RelativeLayout?, response!!.message, "", 1, null, false)
            }

            23, 27 -> {
                toggleProgress(false)
                AppUtils.showSnackbar(this, findCachedViewById(R.id.lnr_main) as RelativeLayout?, response!!.message, "", 1, null, false)
            }
        }
    }

    inner class DesignLoadTask : AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>>() {

        override fun onPostExecute(result: ArrayList<OrderDesignModel>?) {
            super.onPostExecute(result)

            var colorList = ArrayList<OrderDesignModel>()
            // With no existing transfer in type one, the loaded "from" designs are handed to
            // setDesignList2. The "to" list is shown instead, and the add button appears only
            // while that list is empty.
            colorList = if (transferStockModel == null && transferType == TransferMode().typeOne) {
                setDesignList2(readDesignsFrom())
                val designs = readDesignsTo() as ArrayList<OrderDesignModel>
                (findCachedViewById(R.id.btn_add_material_from) as Button).visibility = if (designs.isEmpty()) View.VISIBLE else View.GONE
                designs
            } else {
                val designs = readDesignsFrom() as ArrayList<OrderDesignModel>
                (findCachedViewById(R.id.btn_add_material_from) as Button).visibility = if (transferType != TransferMode().typeOne) View.VISIBLE else View.GONE
                designs
            }

            // Save is turned off again after the list is replaced.
            setDesignItems(colorList as ArrayList<OrderDesignModel?>)
            setSaveEnabledFlag(false)

        }

        override fun onPreExecute() {
            colorDialog = null
            toggleProgress(true)
            super.onPreExecute()
        }

        /**
         * Runs off the main thread and needs at least one argument, since only params[0] is read.
         * It returns an empty list when the builder gives null or nothing. Otherwise it returns
         * every built design, including ones skipped as duplicates.
         */
        override fun doInBackground(vararg params: ArrayList<String>): ArrayList<OrderDesignModel> {
            val result: ArrayList<OrderDesignModel>? = JobSlipPreviewActivity.buildOrderDesignList(readPendingSave(), params[0], true)
            if (result != null) {
                if (!result.isEmpty()) {
                    for (i in 0 until result.size) {
                        // When no pending save is read, the price is reset from itemPrice.
                        if (!readPendingSave()) {
                            result[i].price = result[i].itemPrice
                            setDesignList2(result[i].colorList)
                        }
                        var isDesignExist = false
                        // Designs are matched by designId with a linear scan, so each new design
                        // adds one pass over the "from" list.
                        for (j in 0 until readDesignsFrom().size) {
                            if (readDesignsFrom()[j].designId == result[i].designId) {
                                isDesignExist = true
                                break
                            }
                        }
                        if (!isDesignExist) {
                            // The same object is appended, so the size data cleared below is also
                            // cleared on the stored entry. Its index is size - 1.
                            readDesignsFrom().add(result[i])
                            if (isColorWise()) {
                                if (result[i].colorList.size > 0) {
                                    // Colour-wise designs that have colours drop their size data
                                    // before the update. Those without colours fall back to sizes,
                                    // as in the non-colour-wise case.
                                    if (!result[i].sizeModelData.isEmpty()) result[i].sizeModelData.clear()
                                    applyDesignUpdate(readDesignsFrom().size - 1, result[i], false)
                                } else {
                                    applyDesignSizes(readDesignsFrom().size - 1, result[i].sizeModelData, false, true)
                                }
                            } else {
                                applyDesignSizes(readDesignsFrom().size - 1, result[i].sizeModelData, false, true)
                            }
                        }
                    }
                    return result
                }
            }
            return ArrayList()
        }
    }

    // Fixed type and state codes used by the stock transfer screen.
    class TransferMode {
        val typeNone = 0
        val typeOne = 1
        val typeTwo = 2
        val cardAll = 1
        val bothType = 2
        val cancelledType = 3
        val cancelledCode = 1
        val designMode = 2
    }

    private fun requestPrint(withImage: Boolean, withHsn: Boolean, withWrh: Int, isWebPrint: Int) {
        // Printing stops silently without storage permission.
        if (!checkStoragePermission()) {
            return
        }
        colorDialog = null
        val params = o()
        params.a("stock_transfer_master_id", transferStockModel!!.stock_transfer_master_id)
        params.a("transfer_type", transferStockModel!!.transfer_type)
        // Sends 1 when the current status equals cancelledCode, otherwise 2.
        params.a("stock_transfer_state", if (currentStatus == TransferMode().cancelledCode) 1 else 2)
        params.a("is_multiple", 0)
        params.a("is_web_print", isWebPrint)

        // Failures for this request arrive in onError as code 22.
        fentadorController.executeStockTransferAction(params, 22)
    }

    override fun onActionResult(result: String, isShare: Boolean) {
        if (isShare) {
            AppUtils.sharePdf(this, result, "Stock Transfer")
        } else {
            AppUtils.showSnackbar(this, findCachedViewById(R.id.lnr_main) as RelativeLayout?, getString(R.string.download_successfully), "", 2, null, false)
            AppUtils.openPdf(this, result)
        }
    }

    override fun onValueChanged(price: String) {

    }

    // Looks up a view by id once and keeps it for later calls.
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null lookup result is stored but still counts as missing, so ids not found are looked
        // up again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onRefresh() {

    }

    fun showPrintOptions(withImage: Boolean, withHsn: Boolean, withWrh: Int) {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.print_bottom_sheet, null)
        val txtPrint = view.findViewById<TextView>(R.id.txt_print)
        val txtWebPrint = view.findViewById<TextView>(R.id.txt_web_print)
        dialog.setContentView(view)
        txtPrint.setOnClickListener {
            // The sheet is dismissed first. The print option sends 0 for isWebPrint and the web
            // option sends 1.
            dialog.dismiss()
            requestPrint(withImage, withHsn, withWrh, 0)
        }
        txtWebPrint.setOnClickListener {
            dialog.dismiss()
            requestPrint(withImage, withHsn, withWrh, 1)
        }
        dialog.show()
    }
}
