package com.fentador.jobslip.preview

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemDeleteListener
import com.fentador.OnRefreshListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.JobSlipAdapter3
import com.fentador.designCatalog.AddNewDesignActivity
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.fragment.JobBillDialogFragment
import com.fentador.fragment.RemidDialogFragment
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.MaterialInfoModel
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ImageModel
import com.fentador.model.JobSlipModel
import com.fentador.model.OrderModel
import com.fentador.events.ListenerHolder
import com.fentador.purcahseinward.CreatePurchaseInwardActivity
import com.fentador.purcahseinward.InwardListActivity
import com.fentador.utils.AppUtils
import com.fentador.view.CircleImageView
import java.io.Serializable
import java.util.ArrayList

class JobslipDetailsActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener,
    CostingDialogFragment.CostingListener, StringCallback, JobslipActionListener,
    View.OnFocusChangeListener, OnRefreshListener , ImagePickerDialogFragment.Listener, AddCommonDialogFragment.OnCommonDialogListener, RemidDialogFragment.DateOptionListener, OnSelectionListener, JobBillDialogFragment.Listener, OnItemDeleteListener, ListenerHolder.SaveCallback {

    private var billPhotoPending = false
    private var jobSlipMasterId: String? = null
    private var imageList = ArrayList<ImageModel>()
    private var billAmountValue = 0.0
    private var discountValue = 0.0
    private var billerNames = ArrayList<String>()
    private var jobSlipList = ArrayList<JobSlipModel>()
    private var orderList: ArrayList<OrderModel>? = null
    private var materialList: ArrayList<MaterialInfoModel>? = null
    private var pendingJobSlips: ArrayList<MaterialInfoModel>? = null
    private var designList: ArrayList<DesignInfoModel>? = null
    private var jobSlipTitle: String? = null


    companion object
    private fun bindJobSlip(jobSlipModel: JobSlipModel?) {
        if(jobSlipModel == null){
            errorLayout.visibility = View.VISIBLE
            errorMessageText.text = getString(R.string.no_data_found)
            return
        }
        errorLayout.visibility = View.GONE
        jobSlipModel.isChildJobSlip
        if(jobSlipModel.isChildJobSlip == 1){
            val containerTransfer: androidx.cardview.widget.CardView = findViewById<androidx.cardview.widget.CardView>(R.id.container_transfer)
            containerTransfer.visibility = View.GONE
        }
        jobSlipMasterId = jobSlipModel?.jobslipMasterId
        setJobslipNoTitle(jobSlipModel?.jobslipNo)
        findViewById<EditText>(R.id.edt_karigar).setText(jobSlipModel.karigarName + " (" + jobSlipModel!!.jobName + ")")
        findViewById<EditText>(R.id.edt_job_no).setText(jobSlipModel.jobslipNo)
        if(StringUtils.isEmpty(jobSlipModel.agentId) || jobSlipModel.agentId == "") {
            jobSlipModel.agentName = "Direct"
            jobSlipModel.agentId = "0"
        }
        findViewById<EditText>(R.id.edt_agent_name).setText(jobSlipModel.agentName)
        if((StringUtils.isEmpty(jobSlipModel.agentId) || jobSlipModel.agentId == "") &&
                !StringUtils.isEmpty(jobSlipModel.karigarOrgId)) {
            findViewById<EditText>(R.id.edt_agent_name).setText("Direct")
        }
        if(StringUtils.isEmpty(jobSlipModel.pastJobRates)){
            findViewById<com.digi.TextView>(R.id.txt_Prev_rate).visibility = View.GONE
        }
        findViewById<com.digi.TextView>(R.id.txt_Prev_rate).setText(getString(R.string.previous_job_rate) + " " + jobSlipModel.pastJobRates)
        findViewById<EditText>(R.id.edt_slip_no).setText(if(StringUtils.isEmpty(jobSlipModel.manualslipNo)) "-"  else jobSlipModel.manualslipNo)

        findViewById<EditText>(R.id.edt_date).setText(AppUtils.formatDate(jobSlipModel.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"))
        findViewById<EditText>(R.id.edt_expected_date).setText(if(StringUtils.isEmpty(jobSlipModel.expectedReceiveDate)) "-"  else AppUtils.formatDate(jobSlipModel.expectedReceiveDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"))

        findViewById<EditText>(R.id.edt_bill_no).setText(jobSlipModel.billNo)
        try {
            if(!StringUtils.isEmpty(jobSlipModel.billAmount)){
                findViewById<EditText>(R.id.edt_bill_amount).setText(AppUtils.formatDecimalTwo(jobSlipModel.billAmount!!.toDouble()))
            }
        }catch (exp: Exception){

        }
        findViewById<EditText>(R.id.edt_job_rate_bill).setText(jobSlipModel.billJobRate)

        findViewById<EditText>(R.id.edt_bill_note).setText(if(StringUtils.isEmpty(jobSlipModel.billNote)) "" else jobSlipModel.billNote)
        if(!StringUtils.isEmpty(jobSlipModel.billDate)){
            findViewById<EditText>(R.id.edt_bill_date).setText(AppUtils.formatDate(jobSlipModel.billDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"))
        } else {
            findViewById<EditText>(R.id.edt_bill_date).setText(AppUtils.formatDate(jobSlipModel.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"))
        }
        findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).setText(if (StringUtils.isEmpty(jobSlipModel.billerName)) "" else jobSlipModel.billerName)
        if(!StringUtils.isEmpty(jobSlipModel.jobRate) && !jobSlipModel.jobRate.equals("null", ignoreCase = true)) {
            findViewById<EditText>(R.id.edt_jobRate).setText(jobSlipModel.jobRate + if(!StringUtils.isEmpty(jobSlipModel.jobRateUnitName) && !jobSlipModel.jobRateUnitName.equals("null", ignoreCase = true)) " per " + jobSlipModel.jobRateUnitName else "")
        } else {
            findViewById<EditText>(R.id.edt_jobRate).setText("-")
        }
        findViewById<TextInputLayout>(R.id.input_jobRate).visibility = View.GONE
        findViewById<ImageView>(R.id.img_above_job_rate).visibility = View.GONE

        billerNames = JobCardApplication.database.getBillerNames()
        val dataAdapter = ArrayAdapter(this, R.layout.simple_spinner_list_custom, billerNames)
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)
        findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).setAdapter(dataAdapter)

        findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).threshold = 2


        findViewById<CheckBox>(R.id.checkbox_sample).isChecked = jobSlipModel.isSampleGiven==1
        findViewById<CheckBox>(R.id.checkbox_sample_received).visibility = if(jobSlipModel.isSampleReceive == 1) View.VISIBLE else View.GONE
        findViewById<CheckBox>(R.id.checkbox_sample_received).setText(getString(R.string.sample_receive))
        findViewById<CheckBox>(R.id.checkbox_sample_received).isChecked = jobSlipModel.isSampleReceive==1
        findViewById<CheckBox>(R.id.checkbox_sample).isClickable = false
        findViewById<CheckBox>(R.id.checkbox_sample_received).isClickable = false

        if(jobSlipModel.imageList != null && jobSlipModel.imageList!!.size > 0) {
            imageList = ArrayList<ImageModel>()
            imageList.addAll(jobSlipModel.imageList!!)
            if(imageList!!.size > 0) {
                setupPhotoList()
            }
        } else {
            findViewById<CircleImageView>(R.id.img_remove_bill_photo).visibility = View.GONE
            findViewById<com.digi.TextView>(R.id.txt_add_bill_photo).visibility = View.VISIBLE
        }
        if(StringUtils.isEmpty(jobSlipModel.billNo)){
            findViewById<CardView>(R.id.lnr_add_bill_details).visibility = View.GONE
            findViewById<com.digi.TextView>(R.id.txt_delete_bill_no).visibility = View.GONE
        } else {
            findViewById<CardView>(R.id.lnr_add_bill_details).visibility = View.VISIBLE
            findViewById<com.digi.TextView>(R.id.txt_add_bill_no).setText(R.string.edit_bill)
            findViewById<com.digi.TextView>(R.id.txt_delete_bill_no).visibility = View.VISIBLE
            findViewById<com.digi.TextView>(R.id.txt_delete_bill_no).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if(isEditable()) {
                        handleBillReceiver()
                    } else {
                        AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                    }
                }

            })
            setBillFieldsEnabled(false)
            findViewById<com.digi.TextView>(R.id.txt_save_bill).visibility = View.GONE
        }

        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()

        if(!AppUtils.hasUserRight("jobslipbillinformation", "can_delete")){
            findViewById<com.digi.TextView>(R.id.txt_delete_bill_no).visibility = View.GONE
        }

        if(! AppUtils.hasUserRight("jobslipbillinformation", "can_view") ){
            findViewById<androidx.cardview.widget.CardView>(R.id.lnr_add_bill_details).visibility = View.GONE
        }


        val rv = findViewById<RecyclerView>(R.id.rv_material)
        rv.setNestedScrollingEnabled(false)
        val rv2 = findViewById<RecyclerView>(R.id.rv_remaining_material)
        rv2.setNestedScrollingEnabled(false)
        val rv3 = findViewById<RecyclerView>(R.id.rv_design)
        rv3.setNestedScrollingEnabled(false)
        val rv4 = findViewById<RecyclerView>(R.id.rv_transfer)
        rv4.setNestedScrollingEnabled(false)

        findViewById<RelativeLayout>(R.id.lnr_material).visibility = if(materialList!!.size == 0) View.GONE  else View.VISIBLE
        findViewById<RelativeLayout>(R.id.lnr_remaining_material).visibility = if(materialList!!.size == 0) View.GONE  else View.VISIBLE
        val previewMaterialAdapter = JobSlipAdapter(this@JobslipDetailsActivity, materialList!!)
        previewMaterialAdapter.setRemainingMode(false)
        findViewById<RecyclerView>(R.id.rv_material).adapter = previewMaterialAdapter


        pendingJobSlips = ArrayList<MaterialInfoModel>()
        for(i in 0 until materialList!!.size) {
            if(materialList!![i].getTotal() > 0) {
                pendingJobSlips!!.add(materialList!![i])
                materialList!![i].getTotal()
            }
        }
        // Collect the colors that still have a remaining quantity
        for (i in 0 until pendingJobSlips!!.size) {
            if(pendingJobSlips!![i].getTotal() > 0) {
                for(j in 0 until pendingJobSlips!![i].colorList.size) {
                    if( (pendingJobSlips!![i].colorList[j] as ColorExpandableItem).getColor().getColorRemainingQty() > 0 ) {
                        pendingJobSlips!![i].getRemainingColorList().add( (pendingJobSlips!![i].colorList[j])
                        )
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.lnr_settle_return).visibility = if(discountValue > 0 || billAmountValue > 0) View.VISIBLE  else View.GONE
        findViewById<com.digi.TextView>(R.id.txt_overall_settle).setText("Overall Settle: " + AppUtils.formatDecimalTwo(discountValue))
        findViewById<com.digi.TextView>(R.id.txt_overall_return).setText("Overall Return: " + AppUtils.formatDecimalTwo(billAmountValue))

        val previewRemainingMaterialAdapter = JobSlipAdapter(this@JobslipDetailsActivity, pendingJobSlips!!)
        previewRemainingMaterialAdapter.setRemainingMode(true)
        findViewById<RecyclerView>(R.id.rv_remaining_material).adapter = previewRemainingMaterialAdapter

        findViewById<RelativeLayout>(R.id.lnr_remaining_material).visibility = if(pendingJobSlips!!.size > 0) View.VISIBLE  else View.GONE

        findViewById<RelativeLayout>(R.id.lnr_design).visibility = if(designList!!.size == 0) View.GONE  else View.VISIBLE
        val previewDesignAdapter = JobSlipAdapter2(this@JobslipDetailsActivity, designList!!)
        findViewById<RecyclerView>(R.id.rv_design).adapter = previewDesignAdapter

        updateLinkedOrders(JobCardApplication.database.getLinkedOrders(jobSlipModel.jobslipMasterId))

        if(jobSlipList.size>0) {
            findViewById<RecyclerView>(R.id.rv_transfer).visibility = View.VISIBLE
            findViewById<com.digi.TextView>(R.id.txt_transfer).visibility = View.VISIBLE
            val jobslip = JobSlipAdapter3(this@JobslipDetailsActivity, jobSlipList, "1,2,3", null)
            findViewById<RecyclerView>(R.id.rv_transfer).adapter = jobslip
            jobslip!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {

                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    reloadJobSlip()
                    if(isEditable()) {
                        if (position < getJobSlipList().size) {
                            val intent: Intent = Intent(
                                this@JobslipDetailsActivity,
                                JobslipDetailsActivity::class.java
                            )
                            intent.putExtra("extra_master_id", getJobSlipList()[position].jobslipMasterId)
                            startActivityForResult(intent, getRequestCodeAddBill())
                        }
                    } else {
                        AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                    }
                }

            })
            jobslip!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {

                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    if(!AppUtils.handleExpiredUser(this@JobslipDetailsActivity)) {
                        if (isEditable()) {
                            reloadJobSlip()
                            when (view!!.id) {
                                R.id.txt_view -> {
                                    if (position < getJobSlipList().size) {
                                        val intent: Intent = Intent(
                                            this@JobslipDetailsActivity,
                                            JobslipDetailsActivity::class.java
                                        )
                                        intent.putExtra("extra_master_id", getJobSlipList()[position].jobslipMasterId)
                                        startActivityForResult(intent, getRequestCodeAddBill())
                                    }
                                }

                                R.id.lnr_call, R.id.txt_remove -> {
                                    if (position < getJobSlipList().size) {
                                        val model = getJobSlipList()[position]
                                        if (!StringUtils.isEmpty(model.karigarMobile)) {
                                            handleCallPermission(model.karigarMobile!!)
                                        }
                                    }
                                }

                                R.id.lnr_remind, R.id.txt_remind -> {
                                    if (position < getJobSlipList().size) {
                                        val model = getJobSlipList()[position]
                                        fetchJobSlip(model)
                                    }
                                }

                                else -> {}
                            }
                        } else {
                            AppUtils.showSnackbar(
                                this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(
                                    R.string.data_restricted_delete), "", 3, null, false)
                        }
                    }
                }

            })
        } else {
            findViewById<RecyclerView>(R.id.rv_transfer).visibility = View.GONE
            findViewById<com.digi.TextView>(R.id.txt_transfer).visibility = View.GONE
        }

        previewDesignAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                reloadJobSlip()
                if(!AppUtils.handleExpiredUser(this@JobslipDetailsActivity)) {
                    val designAdapter: JobSlipAdapter2 =
                        previewDesignAdapter as JobSlipAdapter2
                    if(designAdapter.getData().size > 0) {
                        when (view!!.id) {
                            R.id.txt_edit, R.id.img_info -> {
                                if (position < designAdapter.getData().size) {
                                    val intent = Intent(
                                        this@JobslipDetailsActivity,
                                        AddNewDesignActivity::class.java
                                    )
                                    try {
                                        if (designAdapter.getData() != null && designAdapter.getData()
                                                .get(position) != null && (designAdapter.getData()
                                                .get(position) as DesignInfoModel).designId != null
                                        ) {
                                            intent.putExtra(
                                                "extra_design_id",
                                                (designAdapter.getData()
                                                    .get(position) as DesignInfoModel).designId!!
                                            )
                                        } else {
                                            intent.putExtra("extra_design_id", "")
                                        }
                                    } catch (exp: java.lang.Exception) {
                                        exp.printStackTrace()
                                    }
                                    startActivityForResult(intent, getRequestCodeAddBill())
                                }
                            }

                            R.id.img_design_pic -> {
                                if (position < designAdapter.getData()
                                        .size && !StringUtils.isEmpty(
                                        (designAdapter.getData()
                                            .get(position) as DesignInfoModel).imageName
                                    ) && !(designAdapter.getData().get(position) as DesignInfoModel).imageName.orEmpty()
                                        .contains("defafult", ignoreCase = true)
                                ) {
                                    val intent = Intent(this@JobslipDetailsActivity, ImageSliderActivity::class.java)
                                    intent.putExtra(
                                        "extra_data", JobCardApplication.database.getDesignData(
                                            (designAdapter.getData()
                                                .get(position) as DesignInfoModel).designId!!,
                                            (designAdapter.getData()
                                                .get(position) as DesignInfoModel).designName!!, 4)
                                    )
                                    intent.putExtra(
                                        "extra_jobslip_data",
                                        designAdapter.getData()
                                            .get(position) as Serializable
                                    )
                                    intent.putExtra(
                                        "extra_design_id", (designAdapter.getData()
                                            .get(position) as DesignInfoModel).designId
                                    )
                                    intent.putExtra("extra_job_no", true)
                                    intent.putExtra("extra_is_job_slip", true)
                                    startActivity(intent)
                                }
                            }

                            R.id.rel_right_menu -> {

                                if (position < designAdapter.getData().size) {
                                    if (StringUtils.isEmpty(designAdapter.getData().get(position).createdDateTime)) {
                                        AppUtils.openAddNote(
                                            this@JobslipDetailsActivity,
                                            (designAdapter.getData()
                                                .get(position) as DesignInfoModel).jobslipId,
                                            (designAdapter.getData()
                                                .get(position) as DesignInfoModel).designInfoId!!,
                                            2
                                        )
                                    } else {
                                        AppUtils.openAddNoteWithDelete(
                                            this@JobslipDetailsActivity, (designAdapter
                                                .getData().get(position) as DesignInfoModel).jobslipId,
                                            (designAdapter.getData()
                                                .get(position) as DesignInfoModel).designInfoId!!, isEditable(),
                                            2
                                        )
                                    }
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }

        })
        previewMaterialAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                reloadJobSlip()
                if(!AppUtils.handleExpiredUser(this@JobslipDetailsActivity)) {
                    when (view!!.id) {
                        R.id.rel_right_menu -> {
                            if (position < previewMaterialAdapter.getData().size) {
                                if (StringUtils.isEmpty(previewMaterialAdapter.getData().get(position).createdDateTime)) {
                                    AppUtils.openAddNote(
                                        this@JobslipDetailsActivity,
                                        jobSlipModel.jobslipMasterId,
                                        (previewMaterialAdapter.getData()
                                            .get(position) as MaterialInfoModel).materialTransId!!,
                                        4
                                    )
                                } else {
                                    AppUtils.openAddNoteWithDelete(
                                        this@JobslipDetailsActivity,
                                        jobSlipModel.jobslipMasterId,
                                        (previewMaterialAdapter.getData()
                                            .get(position) as MaterialInfoModel).materialTransId!!, isEditable(),
                                        4
                                    )
                                }
                            }
                        }

                        R.id.txt_pi -> if (getChildJobSlips()[position].purchaseMapping != null && getChildJobSlips()[position].purchaseMapping!!
                                .size > 0
                        ) {
                            if (isEditable()) {
                                if (getChildJobSlips()[position].purchaseMapping!!
                                        .size == 1
                                ) {
                                    val intent = Intent(
                                        this@JobslipDetailsActivity,
                                        CreatePurchaseInwardActivity::class.java
                                    )
                                    intent.putExtra("extra_is_job_slip", true)
                                    intent.putExtra(
                                        "extra_id",
                                        getChildJobSlips()[position].purchaseMapping!![0].purchaseMasterId
                                    )

                                    startActivityForResult(intent, getRequestCodeAddBill())
                                } else {
                                    val intent = Intent(
                                        this@JobslipDetailsActivity,
                                        InwardListActivity::class.java
                                    )
                                    intent.putExtra(
                                        "extra_data",
                                        getChildJobSlips()[position].purchaseMapping
                                    )
                                    intent.putExtra(
                                        "extra_id",
                                        getChildJobSlips()[position].getMaterialTransId()
                                    )
                                    intent.putExtra("extra_is_checked", true)
                                    startActivityForResult(intent, getRequestCodeAddBill())
                                }
                            } else {
                                AppUtils.showSnackbar(
                                    this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(
                                        R.string.data_restricted_delete), "", 3, null, false)
                            }
                        }

                        else -> {}
                    }
                }

            }

        })

        findViewById<LinearLayout>(R.id.lnr_create).visibility = View.VISIBLE
        val createdBy = JobCardApplication.database.getUserName(jobSlipModel.createdBy)
        val modifiedBy = JobCardApplication.database.getUserName(jobSlipModel.modifiedBy)
        findViewById<com.digi.TextView>(R.id.txt_created_by).setText(getString(R.string.created_by) + "\n" + (if (StringUtils.isEmpty(createdBy)) "-" else createdBy))
        findViewById<com.digi.TextView>(R.id.txt_modifiy_by).setText(getString(R.string.modified_by) + "\n" + (if (StringUtils.isEmpty(modifiedBy)) "-" else modifiedBy))
        val orders = orderList
        if (orders != null && orders.size > 0) {
            showOrderNumbers(orders)
        } else {
            findViewById<com.digi.TextView>(R.id.txt_order_no).visibility = View.GONE
        }

    }

}
