package com.fentador.stocktransfer

import android.content.Intent
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.RadioGroup
import com.chad.library.a.a.c_2
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.callback.ApiCallbacks
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.create.AddViewNoteActivity
import com.fentador.model.OrderDesignModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.SelectSizeActivity
import com.fentador.utils.AppUtils
import kotlinx.android.synthetic.main.activity_stock_transfer.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener, ItemCallback,
    OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener, JobslipActionListener,
    StringCallback, ApiCallbacks {
    private var materialPhotos: Int = 0

    private var canDelete2 = false


    private var dataListener: String? = null

    /**
     * These constants are compared as plain numbers, not by name. typeOne, cardAll and
     * cancelledCode are all 1, and typeTwo, bothType and editMode are all 2, so any of them
     * matches the same transferMode.
     */
    inner class TransferMode {
        val typeNone = 0
        val typeOne = 1
        val typeTwo = 2
        val cardAll = 1
        val bothType = 2
        val cancelledType = 3
        val cancelledCode = 1
        val editMode = 2
    }



    private fun setupClickListeners() {

        lnr_from.setOnClickListener {
            // Opens only while transferMode is 1. The rb_to_any_design choice sets that value
            // through typeOne, since cancelledCode is also 1.
            if (transferMode == TransferMode().cancelledCode) {
                val listFrom = filterOtherOffices(readUnitsFrom(), 0)
                setUnitPopup(createPopupWindow(this, listFrom))
                popupFrom!!.showAsDropDown(it, 0, 0)
            }
        }

        lnr_to.setOnClickListener {
            if (transferMode == TransferMode().cancelledCode) {
                val listTo = filterOtherOffices(readUnitsTo(), 1)
                setPopupWindow(createUnitPopup(this, listTo))
                popupTo!!.showAsDropDown(it, 0, 0)
            }
        }

        edt_transfer_date_godown.setOnClickListener {
            AppUtils.showDatePicker(
                this,
                if (StringUtils.isEmpty(edt_transfer_date_godown.text.toString())) {
                    Date()
                } else {
                    // The parse pattern matches the display pattern passed to the picker below, so
                    // a date the picker wrote reads back to the same second. An empty field or
                    // unparsable text falls back to the current time instead of failing.
                    val format = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
                    try {
                        format.parse(edt_transfer_date_godown.getText().toString())
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        Date()
                    }
                }, "dd-MMM-yyyy HH:mm:ss", this, null
            )
        }

        edt_transfer_date_d_design.setOnClickListener {
            AppUtils.showDatePicker(
                this,
                if (StringUtils.isEmpty(edt_transfer_date_d_design.text.toString())) {
                    Date()
                } else {
                    // The parse pattern is the same as the display pattern, so the picked value
                    // round-trips. Empty or unparsable text opens the picker at the current time.
                    val format = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
                    try {
                        format.parse(edt_transfer_date_d_design.text.toString())
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        Date()
                    }
                }, "dd-MMM-yyyy HH:mm:ss", this, null
            )
        }

        val mRadioButtonListener =
            RadioGroup.OnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb_godown_office -> {
                        transferMode = TransferMode().typeTwo
                        updateViewsForType(transferType)
                    }

                    R.id.rb_to_any_design -> {
                        transferMode = TransferMode().typeOne
                        updateViewsForType(transferType)
                    }
                }
            }
        radioGroup.setOnCheckedChangeListener(mRadioButtonListener)

        btn_add_material.setOnClickListener {
            // checkValidation returns true when something is missing, so this only continues on
            // false.
            if (checkValidation().not()) {
                designIndex = -1
                readDesignsFrom()
            }
        }

        btn_save!!.setOnClickListener {
            if (AppUtils.handleExpiredUser(this@StockTransferActivity)
                    .not() && checkValidation().not()
            ) {
                // A null adapter counts as allowed. An adapter with no added items falls through
                // to the error_add_item snackbar.
                if (designAdapter == null || designAdapter!!.getAddedItems().isEmpty().not()) {
                    // ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - readLastSyncTime() < 1000){
                        return@setOnClickListener
                    }else {
                        // The timestamp is stored only when a tap is accepted, so the one-second
                        // window is measured from the last accepted tap. For taps at 0, 600 and
                        // 1200 ms, the 0 and 1200 ms taps go through. elapsedRealtime is
                        // monotonic, so changing the wall clock does not affect this.
                        setSelectedId(SystemClock.elapsedRealtime())
                    }
                    // Update versus create is decided by comparing the button text with
                    // R.string.update, ignoring case.
                    logAnalyticsEvent(
                        "Transfer Stock",
                        if (btn_save.text.toString().equals(getString(R.string.update), true))
                            "Update Transfer Stock"
                        else "Create Transfer Stock New",
                    )

                    // Cleared on every accepted save. Only the edit-mode branch with an empty
                    // selectedStockName sets it back to true.
                    colorFlagB = false

                    // typeNone means an existing transfer is being approved, so transferStock must
                    // already be set or the !! throws.
                    if (transferMode == TransferMode().typeNone) {
                        loadStockTransfer(
                            transferStock!!.getStock_transfer_master_id(),
                            TransferMode().bothType,
                            getString(R.string.approve)
                        )
                    } else if (transferMode == TransferMode().editMode && StringUtils.isEmpty(
                            selectedStockName
                        )
                    ) {
                        colorFlagB = true
                        AppUtils.showSnackbar(
                            this@StockTransferActivity,
                            lnr_main,
                            "Please add item in to design.",
                            "",
                            1,
                            null,
                            false
                        )

                    } else {
                        invokeSetup()
                    }
                } else {
                    AppUtils.showSnackbar(
                        this@StockTransferActivity,
                        lnr_main,
                        getString(R.string.error_add_item),
                        "",
                        1,
                        null,
                        false
                    )
                }
            }
        }

        btn_reject.setOnClickListener {
            if (AppUtils.handleExpiredUser(this@StockTransferActivity)
                    .not()
            ) {
                // Reject sends cancelledType, which is 3. Approve sends bothType, which is 2. Both
                // go to the same master id.
                loadStockTransfer(
                    transferStock!!.getStock_transfer_master_id(),
                    TransferMode().cancelledType,
                    getString(R.string.reject)
                )
            }
        }


        btn_add_material_to.setOnClickListener {
            if (AppUtils.handleExpiredUser(this@StockTransferActivity).not()) {
                invokeLoadUnits()
            }
        }

        btn_add_material_from.setOnClickListener { readDesignsFrom() }


        lnr_down_arrow.setOnClickListener {


            // Posting defers the scroll until after the pending layout pass, so it acts on the
            // current content height.
            scrollView.post(Runnable {
                scrollView.c(130)
            })

        }

        scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->

            if (card_to_office.visibility == View.GONE) {
                // distance left to the bottom of the content
                val diff =
                    v.getChildAt(v.childCount - 1).bottom -
                            (scrollView.height + scrollView.scrollY)

                if (diff == 0) {
                    lnr_down_arrow!!.visibility = View.GONE
                } else {
                    // The arrow comes back only when no transfer is in progress, even when the
                    // view is not at the bottom.
                    if (readTransferInProgress().not()) lnr_down_arrow!!.visibility =
                        View.VISIBLE
                }

            }
        }

        rv_design.a(object : com.chad.library.a.a.h.a() {
            override fun a(adapter: c_2<*, *>, view: View, position: Int) {
                super.a(adapter, view, position)
                invokeReset()
                // When readFirstLoad is false, every child click except notes is refused. Notes
                // stay reachable so they can still be viewed.
                if (readFirstLoad()
                        .not() && view.id != R.id.img_notes
                ) {
                    AppUtils.showSnackbar(
                        this@StockTransferActivity,
                        lnr_main,
                        getString(R.string.data_restricted_delete),
                        "",
                        3,
                        null,
                        false
                    )
                } else {
                    if (AppUtils.handleExpiredUser(this@StockTransferActivity).not()) {
                        when (view.id) {
                            R.id.lnr_add_size, R.id.lnr_add_size_order, R.id.img_edit, R.id.btn_add_size_order -> {
                                currentPosition = position
                                lnr_main.requestLayout()
                                colorFlagC = false
                                val intent = Intent(
                                    this@StockTransferActivity,
                                    SelectSizeActivity::class.java
                                )
                                intent.putExtra("extra_is_settings", false)
                                intent.putExtra("extra_is_from_design", false)
                                intent.putExtra("extra_job_rate", false)
                                intent.putExtra("extra_is_order", true)
                                intent.putExtra("extra_is_packing", true)
                                intent.putExtra("extra_hide_price", true)
                                intent.putExtra("extra_office_id", getOfficeId())
                                intent.putExtra(
                                    "extra_design_id",
                                    designAdapter!!.f()[position].designId
                                )
                                intent.putExtra(
                                    "extra_data",
                                    designAdapter!!.f()[position].sizeModelData
                                )
                                startActivityForResult(intent, requestCodeOne)
                            }

                            R.id.btn_addcolor -> {
                                currentPosition = position
                                invokeOpenColorList()
                            }

                            R.id.img_copy_quantity -> {
                                currentPosition = position
                                onItemToggled(position, true)
                            }

                            R.id.img_delete -> {
                                // A delete key is recorded only for rows with a non-empty
                                // genTypeId. The confirmation is shown for every row either way.
                                if (StringUtils.isEmpty(
                                        (adapter.f()[position] as OrderDesignModel).genTypeId
                                    ).not()
                                ) {
                                    setDeleteKey((adapter.f()[position] as OrderDesignModel).designId)
                                }
                                showDeleteConfirmation(position)
                            }

                            R.id.img_notes -> {
                                currentPosition = position
                                colorFlagD = true
                                val intent = Intent(
                                    this@StockTransferActivity,
                                    AddViewNoteActivity::class.java
                                )
                                intent.putExtra(
                                    "extra_id",
                                    designAdapter!!.f()[position].designId
                                )
                                intent.putExtra("extra_org_id", getOfficeId()!!)
                                intent.putExtra("xtra_is_delete_update", readFirstLoad())
                                intent.putExtra("extra_type", 15)
                                // Putting the same key again replaces the value set above. An
                                // existing transfer in typeNone mode always opens notes with
                                // delete/update turned off.
                                if (transferStock != null
                                    && transferMode == TransferMode().typeNone
                                ) {
                                    intent.putExtra("xtra_is_delete_update", false)
                                } else {
                                    intent.putExtra("xtra_is_delete_update", readFirstLoad())
                                }
                                // masterId is empty when there is no saved transfer. In that case
                                // the notes screen gets the row's local noteList instead of a
                                // master id, and never both.
                                val masterId =
                                    if (transferStock != null) {
                                        transferStock!!.getStock_transfer_master_id()
                                            .toString()
                                    } else {
                                        ""
                                    }

                                intent.putExtra(
                                    "extra_is_checked",
                                    StringUtils.isEmpty(masterId).not()
                                )
                                if (StringUtils.isEmpty(masterId).not()) {
                                    intent.putExtra("extra_master_id", masterId)
                                } else {
                                    intent.putExtra(
                                        "extra_data",
                                        designAdapter!!.f()[position].noteList
                                    )
                                }
                                startActivityForResult(intent, requestCodeTwo)
                            }
                        }
                    }
                }
            }

            override fun e(adapter: c_2<*, *>?, view: View, position: Int) {
                colorFlagE = true
            }
        })

        rv_to_design.a(object : com.chad.library.a.a.h.a() {
            override fun a(adapter: c_2<*, *>, view: View, position: Int) {
                super.a(adapter, view, position)
                invokeReset()
                when (view.id) {
                    R.id.btn_get_qty -> {
                        val newList = ArrayList<OrderDesignModel>()
                        var sizeDesign: OrderDesignModel
                        if (designAdapter!!.f().isNotEmpty()) {
                            setProgressDialog(null)
                            // Handler() binds to the main looper here, so buildSizeDesign still
                            // runs on the UI thread. It runs 300 ms after the progress dialog is
                            // requested.
                            Handler().postDelayed({
                                sizeDesign = buildSizeDesign(designAdapter!!.f())
                                // Only a new result replaces the list. The adapter is cleared and
                                // refilled with that single combined row, and d() is called
                                // afterward.
                                if (sizeDesign.isNew){
                                    newList.add(sizeDesign)
                                    readDesignAdapter()?.f()!!.clear()
                                    readDesignAdapter()!!.setToDesign(true)
                                    readDesignAdapter()!!.setTransferInProgress(readTransferInProgress())
                                    readDesignAdapter()!!.a(newList)
                                    readDesignAdapter()!!.d()
                                    setMargins(
                                        lnr_down_arrow, 0, 0, 0, AppUtils.getActionBarHeight(
                                            this@StockTransferActivity
                                        )
                                    )
                                    // The save button and the bottom bar both follow
                                    // readHasImages, so they are shown or hidden together.
                                    btn_save!!.visibility =
                                        if (readHasImages()) View.VISIBLE else View.GONE
                                    lnr_btm.visibility =
                                        if (readHasImages().not()) View.GONE else View.VISIBLE
                                }else{
                                    AppUtils.showSnackbar(
                                        this@StockTransferActivity,
                                        lnr_main,
                                        getString(R.string.error_add_item),
                                        "",
                                        1,
                                        null,
                                        false
                                    )
                                }
                            }, 300)
                        } else {
                            AppUtils.showSnackbar(
                                this@StockTransferActivity,
                                lnr_main,
                                "Please select from design then see the result in to design",
                                "",
                                1,
                                null,
                                false
                            )
                        }
                    }
                    R.id.btn_chnage_design -> {
                        invokeLoadUnits()
                    }
                }
            }

            override fun e(adapter: c_2<*, *>?, view: View, position: Int) {
                colorFlagE = true
            }
        })
    }


}
