package com.fentador.stocktransfer

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.digi.Button
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.JobCardApplication
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.designCatalog.DesignSelectionActivity
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.model.OfficeModel
import com.fentador.model.TransferStockModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.stock.StockActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

class StockTransferActivity : BaseToolbarActivity(),
    OnRefreshListener, OnPositionChangeListener,
    ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener,
    JobslipActionListener, StringCallback, ApiCallbacks {

    private var sizeMode: Boolean = false
    private var colorWise: Boolean = false
    private var canEdit = false
    private var canDelete2: Boolean = false
    private var transferStockModel: TransferStockModel? = null
    private lateinit var fentadorController: ApiRequestPresenter

    // Width of the destination panel, measured once it has been laid out
    private var toLayoutWidth = 0

    private var designAdapter: OrderDesignAdapter? = null
    private val stockRequestCode: Int
    private val customerRequestCode: Int
    private val designRequestCode: Int

    private lateinit var officeList: ArrayList<UnitsMaster>
    private var officeList2: ArrayList<UnitsMaster>? = null

    private var isTransferDateValid = false
    private var transferMode: Int = 0
    private var fromCompanyId: String? = null
    private var currentStatus = 0
    private var toCompanyId: String? = null

    /**
     * Several fields share numbers: typeOne, cardAll and cancelledCode are all 1, and typeTwo,
     * bothType and designMode are all 2. Compare against the field that is meant, not the bare
     * number.
     */
    inner class TransferMode {
        var typeNone = 0
            private set
        var typeOne = 1
            private set
        var typeTwo = 2
            private set
        var cardAll = 1
            private set
        var bothType = 2
            private set
        var cancelledType = 3
            private set
        var cancelledCode = 1
            private set
        var designMode = 2
            private set
    }

    private fun loadIntentData(){
        // A null "extra_data" means a new transfer. The later null checks on transferStockModel
        // choose between loading an existing transfer and starting a blank one.
        if (intent.getSerializableExtra("extra_data") != null) {
            transferStockModel =
                intent.getSerializableExtra("extra_data") as TransferStockModel
        }
        // When "extra_type" is absent, the status falls back to cancelledCode, which is 1.
        currentStatus = intent.getIntExtra("extra_type", TransferMode().cancelledCode)
        val list: ArrayList<OfficeModel> = AppUtils.getOfficeList()
        officeList = toUnitsList(list)
        canEdit = AppUtils.hasUserRight("stocktransfer", "can_edit")
        canDelete2 = AppUtils.hasUserRight("stocktransfer", "can_delete")

        val transportDb = JobCardApplication.database

        val transportList = transportDb.getTransportNames()
        val adapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, transportList)
        findViewById<AutoCompleteTextView>(R.id.edt_transport_name).setAdapter(adapter)
        // Suggestions appear after the first typed character.
        findViewById<AutoCompleteTextView>(R.id.edt_transport_name).threshold = 1
        val isFromOrder = PrefsStore.getBoolean2("key_is_total_office_greater_than_one", false)

        // Without the multi-office flag there is nothing to choose, so the mode selector is hidden
        // and the mode is fixed to typeOne (1).
        if (!isFromOrder) {
            findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
            transferMode = TransferMode().typeOne
            applyTransferMode(transferMode)
        }
        sizeMode = JobCardApplication.database.isSizeWise()
        fentadorController = ApiRequestPresenter(this, this)
        colorWise = PrefsStore.getBoolean2("key_is_color", false)

        // The width is read inside post so it is taken after layout. Read straight away, it would
        // still be 0.
        findViewById<LinearLayout>(R.id.lnr_to).post {
            toLayoutWidth = findViewById<LinearLayout>(R.id.lnr_to).width
        }

        findViewById<RecyclerView>(R.id.rv_design).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.rv_design).layoutManager = LinearLayoutManager(this)
        setDesignViewType(TransferMode().typeTwo)
        // The design list starts empty until transfer details are fetched or designs are picked.
        setDesignList(ArrayList(), false)

        // For a new transfer, both date fields are filled with the current time and the
        // add-material buttons are shown.
        if (transferStockModel == null) {
            findViewById<EditText>(R.id.edt_transfer_date_godown).setText(
                StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss")
            )
            findViewById<EditText>(R.id.edt_transfer_date_d_design).setText(StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"))
            setViewOnly(false)
            findViewById<Button>(R.id.btn_add_material_from).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_add_material_to).visibility = View.VISIBLE
        }
        setupOfficeViews(isFromOrder)
    }


    private fun loadTransferDetails() {
        if (transferStockModel != null) {
            setTransferNumberForDisplay(transferStockModel!!.stock_transfer_number)
            ((findViewById<View>(R.id.header_only_design_trasfer)) as TextView).visibility =
                View.VISIBLE
            findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
            isTransferDateValid = isDateAllowed(
                47,
                transferStockModel!!.transfer_date
            )

            // The mode of a saved transfer comes from its stored type and replaces any mode set
            // earlier.
            transferMode = transferStockModel!!.transfer_type.toInt()

            fetchTransferDetails(
                transferStockModel!!.stock_transfer_master_id,
                transferStockModel!!.transfer_type
            )
        } else {
            // With no saved transfer to load, edit state is turned off.
            updateEditState(false)
        }
    }

    private fun openDesignSelection() {
        // Nothing opens while handleExpiredUser returns true.
        if (!AppUtils.handleExpiredUser(this)) {
            val intent = Intent(this, DesignSelectionActivity::class.java)
            intent.putExtra("extra_show", true)
            intent.putExtra("extra_is_order", true)
            // designAdapter must already be set here, or the !! throws.
            intent.putExtra("extra_data", designAdapter!!.getDesignIds())
            intent.putExtra("extra_is_stock_transfer", true)

            startActivityForResult(intent, designRequestCode)
        }
    }

    private fun openStockList() {
        findViewById<RelativeLayout>(R.id.lnr_main).requestLayout()
        hideKeyboard()
        if (!AppUtils.handleExpiredUser(this)) {
            val intent = Intent(this, StockActivity::class.java)
            // The current design ids are passed along with the request.
            intent.putExtra("extra_list", designAdapter!!.getDesignIds())
            intent.putExtra("extra_show", true)
            intent.putExtra("extra_is_order", true)
            intent.putExtra("extra_is_settings", true)
            intent.putExtra("extra_is_ids", true)
            startActivityForResult(intent, stockRequestCode)
        }

    }

}
