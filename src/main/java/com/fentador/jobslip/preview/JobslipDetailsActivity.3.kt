package com.fentador.jobslip.preview

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemDeleteListener
import com.fentador.OnRefreshListener
import com.fentador.OnSelectionListener
import com.fentador.PullDataIntentService
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.MaterialPhotoAdapter
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.fragment.JobBillDialogFragment
import com.fentador.fragment.RemidDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.ImageModel
import com.fentador.model.OrderModel
import com.fentador.events.ListenerHolder
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.welcomevastra.AppRater
import kotlinx.android.synthetic.main.activity_jobslip_details.*
import java.util.ArrayList

/**
 * This is the detail screen for one job slip. It implements the callbacks of the dialogs it opens,
 * so each dialog reports back to this activity.
 */
class JobslipDetailsActivity : BaseToolbarActivity(),
        SwipeRefreshLayout.OnRefreshListener, CostingDialogFragment.CostingListener,
        StringCallback, JobslipActionListener, View.OnFocusChangeListener,
        OnRefreshListener, ImagePickerDialogFragment.Listener, AddCommonDialogFragment.OnCommonDialogListener,
        RemidDialogFragment.DateOptionListener, OnSelectionListener,
        JobBillDialogFragment.Listener, OnItemDeleteListener, ListenerHolder.SaveCallback {

    private var linkedOrderCount: Int = 0

    private var billNoField: TextView? = null
    private var billAmountField: TextView? = null
    private var billNoteField: TextView? = null
    private var billDateField: TextView? = null
    private var billNoText: TextView? = null
    private var billAmountText: TextView? = null
    private var masterId: String = ""
    private var jobslipNo: String = ""
    private var karigarName: String = ""
    private var imageList: ArrayList<ImageModel> = ArrayList()
    private var orderList: ArrayList<OrderModel>? = null
    private var adapter: MaterialPhotoAdapter? = null
    private var billerNames: ArrayList<String> = ArrayList()
    private var orderIds: String = ""
    private var isFromNotification: Boolean = false
    private var billNo: String? = null
    private val designSeparator: String

    companion object

    private fun showImagePicker() {
        val fragment = ImagePickerDialogFragment.newInstance(true)
        fragment.setListener(this)
        val fm = supportFragmentManager
        fragment.show(fm, fragment.f0())
    }

    /**
     * Clearing focus makes the focused view report a focus change, including the bill fields
     * registered in initViews. Any exception is ignored, so a failure here never stops the caller.
     */
    private fun clearCurrentFocus() {
        try {
            val v = currentFocus
            if (v != null) {
                v.clearFocus()
            }
        } catch (e: Exception) {
        }

    }

    private fun fetchJobslipData() {
        DeleteJobSlipTask().execute()
    }


    private fun initViews() {
        // The included containers reuse the same child ids, such as txt_title and txt_message, so
        // each lookup must be scoped to its own container. A lookup on the activity would return
        // the first match only.
        billNoText = container_notes.findViewById<TextView>(R.id.txt_title)
        val notesMessageText = container_notes.findViewById<TextView>(R.id.txt_message)

        billAmountField = container_remaining_material.findViewById<TextView>(R.id.txt_message)
        billNoteField = container_remaining_material.findViewById<TextView>(R.id.txt_sub_message)

        billAmountText = container_order.findViewById<TextView>(R.id.txt_title)
        val orderMessageText = container_order.findViewById<TextView>(R.id.txt_message)
        val orderDoneImage = container_order.findViewById<AppCompatImageView>(R.id.img_done)
        val orderLayout = container_order.findViewById<LinearLayout>(2131298128)
        val orderEditText = container_order.findViewById<EditText>(2131297067)
        val linkedLotEditText = container_order.findViewById<EditText>(R.id.edt_linked_lot)

        billDateField = container_history.findViewById<TextView>(R.id.txt_title)
        billNoField = container_transfer.findViewById<TextView>(R.id.txt_title)



        billDateField!!.text = getString(R.string.view_received_history_title)
        billAmountText!!.text = getString(R.string.no_sales_linked)
        billNoText!!.text = getString(R.string.view_add_notes_title)
        billNoField!!.text = getString(R.string.transfer_history_jobslip)
        billAmountField!!.text = getString(R.string.remaning_quantity)
        // The remaining material card uses only its title line, so the sub message line is hidden.
        billNoteField!!.visibility = View.GONE




        val isKarigar = intent.getBooleanExtra("extra_is_karigar_report", false)
        val isJobSlip = intent.getBooleanExtra("extra_is_job_slip", false)
        // These fields cannot take focus from a touch and show no cursor, so tapping them does not
        // start text entry.
        edt_karigar.setFocusableInTouchMode(false)
        edt_karigar.setCursorVisible(false)
        edt_date.setFocusableInTouchMode(false)
        edt_date.setCursorVisible(false)
        edt_expected_date.setFocusableInTouchMode(false)
        edt_expected_date.setCursorVisible(false)
        edt_job_no.setFocusableInTouchMode(false)
        edt_job_no.setCursorVisible(false)
        edt_slip_no.setFocusableInTouchMode(false)
        edt_slip_no.setCursorVisible(false)
        // Focus changes on the bill inputs all go to this activity's onFocusChange, which receives
        // the view that changed.
        edt_bill_no.setOnFocusChangeListener(this)
        edt_bill_amount.setOnFocusChangeListener(this)
        edt_bill_date.setOnFocusChangeListener(this)
        edt_bill_note.setOnFocusChangeListener(this)
        edt_job_rate_bill.setOnFocusChangeListener(this)
        atcv_biller_name.setOnFocusChangeListener(this)
        rv_transfer.layoutManager = LinearLayoutManager(this)
        rv_material.layoutManager = LinearLayoutManager(this)
        rv_remaining_material.layoutManager = LinearLayoutManager(this)
        rv_design.layoutManager = LinearLayoutManager(this)
        // Ask for a rating once the counter reaches three, unless the app was already rated
        if (!PrefsStore.getBoolean2("key_have_already_rated_app", false)) {
            // The counter only grows while the rated flag is false, and the check is ">=", so
            // every later run also reaches trackCreation until that flag is set. For example, the
            // third run stores 3 and calls it, and the fourth stores 4 and calls it again.
            PrefsStore.setInt("key_jobslip_created_count", PrefsStore.getIntOrZero("key_jobslip_created_count") + 1)
            if (PrefsStore.getIntOrZero("key_jobslip_created_count") >= 3) {
                val rater = AppRater()
                rater.trackCreation(this@JobslipDetailsActivity, 1)
            }
        }
        isFromNotification = intent.getBooleanExtra("extra_is_from_notification", false)
        // Opened from a notification, the id is kept in masterId and a full sync is started behind
        // a progress dialog instead of loading directly. Otherwise the id goes straight to
        // LoadDetailsTask and masterId keeps its previous value. If the extra is absent, neither
        // path loads anything.
        if (isFromNotification) {
            if (intent.getStringExtra("extra_master_id") != null) {
                masterId = intent!!.getStringExtra("extra_master_id")!!
                toggleProgressDialog(true)
                // This local val shadows the activity's intent for the rest of the block, so later
                // reads of "intent" here mean the sync request.
                val intent = Intent(Intent.ACTION_SYNC, null, this, PullDataIntentService::class.java)
                intent.putExtra("SYNC", true)
                PullDataIntentService.startSync(this, intent)
            }
        } else {
            if (intent.getStringExtra("extra_master_id") != null) {
                LoadDetailsTask().execute(intent.getStringExtra("extra_master_id"))
            }
        }
        // Called after the extras are read and loading has started, before the refresh and click
        // handlers are attached.
        StringUtils.setup(this)
        swipeLayout.setOnRefreshListener(this)
        // Configure the refreshing colors
        swipeLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red)
        // The photo strip scrolls sideways and does not take part in nested scrolling with its
        // parent.
        rv_photo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_photo.isNestedScrollingEnabled = false
        // The toggle reads isLoading to pick a direction. The label is set to the keyboard the
        // bill number field is not using, so it names the mode the next tap offers.
        txt_change_input_type_challan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isLoading) {
                    setBillPhotoPending(this@JobslipDetailsActivity, true)
                    edt_bill_no.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    txt_change_input_type_challan.text = getString(R.string.keyboard123)
                } else {
                    setBillPhotoPending(this@JobslipDetailsActivity, false)
                    edt_bill_no.inputType = InputType.TYPE_CLASS_NUMBER
                    txt_change_input_type_challan.text = getString(R.string.keyboardABC)
                }
            }
        })
        // The rights checks add up: txt_add_bill_no stays visible only when both jobslips can_edit
        // and jobslipbillinformation can_add are granted.
        if (!AppUtils.hasUserRight("jobslips", "can_edit")) {
            Logger.logErrorTrace("JOBSLIPS -->>")
            lnr_btm.visibility = View.GONE
            txt_edit.visibility = View.GONE
            txt_add_bill_no.visibility = View.GONE
        }
        if (!AppUtils.hasUserRight("jobslipbillinformation", "can_add")) {
            Logger.logErrorTrace("JOBSLIPBILLINFORMATION -->>")
            txt_add_bill_no.visibility = View.GONE
            txt_save_bill.visibility = View.GONE
        }
        if (!AppUtils.hasUserRight("jobslipbillinformation", "can_view")) {
            lnr_add_bill_details.visibility = View.GONE
        }
        if (!AppUtils.hasUserRight("jobslipbillinformation", "can_delete")) {
            txt_delete_bill_no.visibility = View.GONE
        }
        // Each action that changes the slip checks isEditable() first. When it returns false, the
        // action is skipped and a snackbar explains the restriction.
        bnt_tranfer_jobslip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isEditable()) transferJobslip() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }
        })
        btn_receive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isEditable()) openReceiveJobslip() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }
        })
        txt_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                refreshBillAmount()
            }
        })
        img_call.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                checkCallPermission()
            }
        })
        img_mesg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareKarigarDetails()
            }

        })
        txt_add_bill_no.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isEditable()) updateStatus() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }

        })
        edt_bill_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onDateClick()
            }

        })
        img_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadBillDetails()
            }

        })
        txt_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadBillDetails()
            }

        })
        img_remove_bill_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                confirmDeleteBillPhoto()
            }

        })
        img_bill_photo.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                openImageSlider()
            }
        })
        container_notes.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                openAddNote()
            }
        })
        txt_save_bill.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isEditable()) clearBillFields() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }

        })
        container_history.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                refreshJobSlipList()
            }
        })
        txt_design_settle.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isEditable()) openReceiveDesign() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }
        })
        txt_material_settle.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isEditable()) refreshFromActivity() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)

            }
        })
        // The click is bound to the inner card_top card, not to container_order itself, so only
        // taps on that card open the order flow.
        container_order.findViewById<CardView>(R.id.card_top).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isEditable()) onOrderClick() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }
        })
        container_transfer.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                refreshBillSection()
            }
        })
        img_whatsapp.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                shareWhatsApp()
            }
        })
        txt_order_no.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isEditable()) resetPendingAction() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }
        })




        // Visibility is set here from the same right used above, so the settle buttons follow
        // jobslips can_edit whatever the layout declares.
        txt_design_settle.visibility = if (AppUtils.hasUserRight("jobslips", "can_edit"))
            View.VISIBLE
        else
            View.GONE
        txt_material_settle.visibility = if (AppUtils.hasUserRight("jobslips", "can_edit"))
            View.VISIBLE
        else
            View.GONE
    }

}
