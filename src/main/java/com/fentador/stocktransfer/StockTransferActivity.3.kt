package com.fentador.stocktransfer

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.digi.Button
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.callback.ApiCallbacks
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.SelectColorActivity
import com.fentador.model.ImageModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener, ItemCallback,
        OrderDesignAdapter.DesignListener, OnItemDeleteListener, JobslipActionListener, StringCallback, ApiCallbacks {
    private var checkSize = false
    private var totalQuantity = 0.0
    private var mDesignPosition = 0
    private var isCallFromLotSelection = false
    private var mCounter = 0
    private var fromPopupWindow: PopupWindow? = null
    private var toPopupWindow: PopupWindow? = null
    private var designAdapter: OrderDesignAdapter? = null
    private var mDesignList2Adapter: OrderDesignAdapter? = null
    private var mDesignImages: ArrayList<ImageModel>? = null

    // Request codes; assigned at construction.
    private val designRequestCode: Int
    private val materialRequestCode: Int
    private val layoutLevel2: Int
    private val imageRequestCode: Int
    private val sizeRequestCode: Int
    private val lotRequestCode: Int

    private var isOnline = false
    private var designIndex = 0
    private var transferType = 0
    private var mOfficeId: String? = null
    private var mCurrentSelectedState = 0
    private var mType: String? = null
    private var mOfficeName: String? = null

    // Values for the transfer type and the selection state.
    inner class TransferMode {
        /**
         * Each comparison builds a new instance, so these defaults act as constants. Several share
         * a value, e.g. typeOne and cardAll are both 1.
         */
        var typeNone = 0
        var typeOne = 1
        var typeTwo = 2
        var cardAll = 1
        var bothType = 2
        var cancelledType = 3
        var cancelledCode = 1
        var designMode = 2
    }

    /**
     * Returns true when a delete must not go ahead; a snackbar has already been shown in every
     * true case. Transfer types other than one and two are never blocked.
     */
    private fun checkDeleteBlocked(): Boolean {
        StringUtils.hideKeyboard(this)
        var blocked = false
        if (transferType == TransferMode().typeTwo) {
            if (!StringUtils.isNetworkAvailable(this)) {
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet),
                        getString(R.string.retry), 1, this, false)
                return true
            }
            if (!isOnline) {
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null,
                        false)
                return true
            }
            // Only in the cancelled-code state must both locations be filled in and differ;
            // otherwise the network and online checks are enough.
            if (mCurrentSelectedState == TransferMode().cancelledCode) {
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.txt_transfer_from).text.toString())) {
                    showTransferError(0)
                    return true
                }
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.txt_transfer_to).text.toString())) {
                    showTransferError(1)
                    return true
                }
                // Exact, case-sensitive text match, so names differing only in case count as
                // different.
                if (findViewById<TextView>(R.id.txt_transfer_from).text.toString()
                                .contentEquals(findViewById<TextView>(R.id.txt_transfer_to).text.toString())) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_select_diff_gowdown), "", 1,
                            null, false)
                    return true
                }
            }
        } else if (transferType == TransferMode().typeOne) {
            // Without network this case does not return at once but still yields true through
            // blocked at the end.
            if (!StringUtils.isNetworkAvailable(this)) {
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet),
                        getString(R.string.retry), 1, this, false)
                blocked = true
            } else if (!isOnline) {
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null,
                        false)
                return true
            }
        }
        return blocked
    }

    private fun clearCurrentFocus() {
        try {
            // Any exception is printed and swallowed, so a focus failure never stops the caller.
            currentFocus?.clearFocus()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Does nothing unless opened from lot selection; the adapter is refreshed only if it exists.
     */
    private fun hideBottomControls() {
        if (isCallFromLotSelection) {
            findViewById<View>(R.id.lnr_btm).visibility = View.GONE
            findViewById<View>(R.id.btn_add_material_from).visibility = View.GONE
            findViewById<View>(R.id.btn_add_material).visibility = View.GONE
            if (mDesignList2Adapter != null) {
                mDesignList2Adapter!!.isHideStockTransfer = true
                mDesignList2Adapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun finishWithResult() {
        // Waits 300 ms before finishing with RESULT_OK.
        Handler().postDelayed({
            setResult(Activity.RESULT_OK)
            finish()
        }, 300L)
    }

    private fun openColorList() {
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        val intent = Intent(this@StockTransferActivity, SelectColorActivity::class.java)
        // Needs designAdapter set and designIndex inside its data, or this throws.
        intent.putExtra("extra_data", buildColorQuantities(designAdapter!!.data[designIndex].colorList))
        intent.putExtra("extra_material", true)
        intent.putExtra("extra_order", true)
        intent.putExtra("extra_hide_price", true)
        intent.putExtra("extra_design_id", designAdapter!!.data[designIndex].designId)
        intent.putExtra("extra_show", checkSize)
        intent.putExtra("extra_office_id", mOfficeId)
        intent.putExtra("extra_selection", checkSize)
        // The price is 0.0 when size checking is on or the item price is not positive, e.g.
        // itemPrice -5.0 gives 0.0 and 120.0 stays 120.0.
        intent.putExtra("extra_design_price", if (checkSize) 0.0 else if (designAdapter!!.data[designIndex].itemPrice > 0) designAdapter!!.data[designIndex].itemPrice else 0.0)
        startActivityForResult(intent, layoutLevel2)
    }

    private fun uploadImagesAndSave() {
        if (mDesignImages != null) {
            if (mCounter <= mDesignImages!!.size - 1) {
                // Names containing "http" skip the upload and move straight to the next image.
                if (!mDesignImages!!.get(mCounter).imageName.contains("http")) {
                    uploadImage(mDesignImages!!.get(mCounter).imageName, mDesignImages!!.get(mCounter).transactionTypeId, 31,
                            mDesignImages!!.get(mCounter).noteId)
                } else {
                    mCounter++
                    uploadImagesAndSave()
                }
            }
        }
        hideBottomControls()
        if (!isCallFromLotSelection) {
            val btnSave = findViewById<Button>(R.id.btn_save)
            // The first pass relabels the button to "update" and submits; once it reads "update"
            // (trimmed, any case), later passes finish instead.
            if (!btnSave.text.toString().trim { it <= ' ' }.equals(getString(R.string.update), ignoreCase = true)) {
                findViewById<Button>(R.id.btn_save).text = getString(R.string.update)
                findViewById<TextView>(R.id.header_only_design_trasfer).visibility = View.VISIBLE
                findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
                submitTransfer(mDesignPosition, mType)
                isCallFromLotSelection = false
                return
            }
        }
        // Finishes with RESULT_OK and an empty result Intent after 700 ms.
        Handler().postDelayed({
            val output = Intent()
            setResult(Activity.RESULT_OK, output)
            finish()
        }, 700L)
    }
}
