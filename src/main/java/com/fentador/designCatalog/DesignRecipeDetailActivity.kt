/*
 * Edits one design's recipe as three lists of rows: materials, karigar jobs and other costs. Each
 * list is shown in its own RecyclerView through its own adapter, which is built over a list field
 * of this activity. Incoming rows come from intent extras. Row fields are filled by launching
 * picker screens for a result and writing the returned extras into the row at the stored selected
 * index. Deleting a row either removes it locally or calls a delete endpoint and removes it in the
 * response callback. Done (validating) and back (filtering) both return the kept rows and the
 * summed total through setResult.
 */
package com.fentador.designCatalog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.CommonUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.SelectionActivity
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.DeleteRecipeKarigarJobRequest
import com.fentador.api.request.DeleteRecipeMaterialRequest
import com.fentador.api.request.DeleteRecipeOtherCostRequest
import com.fentador.api.request.DeleteRecipePieceDetailRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.jobslip.SelectMaterialActivity
import com.fentador.jobslip.preview.averageDesignRate
import com.fentador.jobslip.preview.averageKarigarRate
import com.fentador.jobslip.preview.totalMaterialValue
import com.fentador.logging.Logger
import com.fentador.masters.KarigarListActivity
import com.fentador.masters.SupplierListActivity
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.KarigarModel
import com.fentador.model.MaterialMaster
import com.fentador.utils.AppUtils
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_design_recipe_details.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Three parallel sets of state (list, adapter, selected index, selected subset, total) are kept,
 * one per section. Code that touches one section must keep its members in step, because the picker
 * results and server callbacks find their row through the selected index only.
 */
class DesignRecipeDetailActivity : BaseToolbarActivity() {

    /**
     * Created in setupViews and later dereferenced with !!, so any method that refreshes or
     * highlights rows must run only after onCreate has finished.
     */
    private var materialAdapter: MaterialRecipeAdapter? = null
    private var karigarAdapter: JobRecipeAdapter? = null
    private var otherCostAdapter: DesignRecipeAdapter? = null
    /**
     * Non-null while a delete request is in flight; showProgress uses the null check to decide
     * between creating a dialog and dismissing the current one.
     */
    private var progressDialog: Dialog? = null
    /**
     * Section totals are written only by the updateXTotal methods and summed into "extra_count"
     * when any of them is positive, e.g. 120.0 + 0.0 + 30.5 gives 150.5.
     */
    private var materialTotal: Double = 0.0
    private var jobTotal: Double = 0.0
    private var otherCostTotal: Double = 0.0
    /**
     * Set to true by every confirmed delete or clear. onBackPressed only builds a result when it
     * is true; the Done button does not look at it.
     */
    private var isDataChanged: Boolean = false
    /**
     * Chooses how a material picker result is applied: true replaces the whole material list with
     * the returned list, false writes the returned fields into the selected row only.
     */
    private var isMaterialResultPending: Boolean = false

    /**
     * Request codes that let onActivityResult tell the four pickers apart; they are also exposed
     * through getters.
     */
    private val requestMaterial = 11
    private val requestSupplier = 12
    private val requestKarigar = 13
    private val requestJobType = 14

    /**
     * Sent with every delete request; it stays empty when the launching intent has no usable
     * "extra_design_id".
     */
    private var designId = ""
    private var title = ""
    /**
     * Each list is the same object its adapter was built over, so in-place edits show after a
     * notify call. materialList is the exception: it can be replaced wholesale in onActivityResult
     * and is then handed back to the adapter with setNewData.
     */
    private var materialList: ArrayList<MaterialMaster> = ArrayList()
    private var karigarList: ArrayList<KarigarModel> = ArrayList()
    private var otherCostList: ArrayList<DesignModel> = ArrayList()

    /**
     * -1 means no row has been touched yet. A child click sets the value before it opens any
     * picker or delete dialog, and it is read back when the picker result or the server response
     * arrives.
     */
    private var selectedMaterialIndex: Int = -1
    private var selectedKarigarIndex: Int = -1
    private var selectedOtherCostIndex: Int = -1

    /**
     * Filled by the validate and filter methods, which assign a new list on each call, so a
     * reference fetched earlier through a getter does not see later results.
     */
    private var selectedMaterials = ArrayList<MaterialMaster>()
    private var selectedKarigars = ArrayList<KarigarModel>()
    private var selectedOtherCosts = ArrayList<DesignModel>()


    /**
     * The toolbar delete action asks for confirmation before clearing the recipe sections.
     */
    override fun onDeleteClick() {
        super.onDeleteClick()
        showClearConfirmDialog()
    }

    /**
     * Appends one blank row and redraws the whole list. It is used by "add more", after a deletion
     * empties the list, and by the clear paths. It needs the adapter to exist.
     */
    private fun refreshKarigarAdapter() {
        addEmptyKarigar()
        karigarAdapter!!.notifyDataSetChanged()
    }

    private fun refreshMaterialAdapter() {
        addEmptyMaterial()
        materialAdapter!!.notifyDataSetChanged()
    }

    private fun refreshOtherCostAdapter() {
        addEmptyOtherCost()
        otherCostAdapter!!.notifyDataSetChanged()
    }

    /**
     * The blank row has zero rate and an empty job name. When its avgDays is also 0, it matches no
     * branch in validateKarigars, so it is neither flagged nor returned.
     */
    private fun addEmptyKarigar() {
        val karigarModel = KarigarModel()
        karigarModel.karigarName = ""
        karigarModel.rate = 0.0
        karigarModel.jobName = ""
        karigarList.add(karigarModel)
    }

    /**
     * With rate 0, quantity 0 and an empty name, this row matches no branch of validateMaterials
     * and is silently skipped rather than flagged.
     */
    private fun addEmptyMaterial() {
        val master = MaterialMaster()
        master.materialName = ""
        master.quantity = 0.0
        master.rate = 0.0
        master.supplierName = ""
        materialList.add(master)
    }

    /**
     * Zero rate and an empty type name match neither flagging branch of validateOtherCosts, so the
     * placeholder is skipped on Done.
     */
    private fun addEmptyOtherCost() {
        val designModel = DesignModel()
        designModel.otherCostTypeName = ""
        designModel.rate = 0.0
        otherCostList.add(designModel)
    }

    /**
     * On Yes, the result of CommonUtils.isEmpty decides between a server delete of the piece and a
     * local refresh that appends a blank row to all three lists. isDataChanged is set in both
     * cases.
     */
    private fun showClearConfirmDialog() {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(
                dialog: DialogInterface?,
                which: Int
            ) {
                when (which) {
                    // No only closes the dialog and leaves all lists and flags untouched.
                    DialogInterface.BUTTON_NEGATIVE -> dialog!!.dismiss()

                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog!!.dismiss()

                        if (!CommonUtils.isEmpty("")) deletePieceOnServer("")
                        else {
                            refreshMaterialAdapter()
                            refreshKarigarAdapter()
                            refreshOtherCostAdapter()
                        }

                        // This is set as soon as the user confirms, before any server response, so
                        // back returns a result even if the request later fails.
                        isDataChanged = true
                    }
                }
            }
        }
        // The two trailing true flags are passed straight to AppUtils.showAlertDialog; the same
        // call shape is used by all the delete confirmations.
        AppUtils.showAlertDialog(
            this, getString(R.string.delete),
            getString(R.string.delete_other_cost_msg),
            getString(R.string.yes),
            getString(R.string.no), listener, true, true
        )
    }

    /**
     * Used only by onBackPressed. It keeps rows whose grandTotal is above 0 and whose materialId
     * is non-empty, and never highlights anything. For example, rows (50.0, "m1") and (0.0, "m2")
     * leave only the first. It replaces selectedMaterials and returns that same list, and it
     * throws on a null argument because of !!.
     */
    private fun filterValidMaterials(materialList: ArrayList<MaterialMaster>?): ArrayList<MaterialMaster> {
        selectedMaterials = ArrayList()

        for (i in 0 until materialList!!.size) if (materialList[i].grandTotal > 0
            && !CommonUtils.isEmpty(materialList[i].materialId)
        ) selectedMaterials.add(materialList[i])

        return selectedMaterials
    }

    /**
     * Keeps rows with a positive rate and a non-empty type name, the same rule as the accepting
     * branch of validateOtherCosts, but with no highlighting. Row order is kept.
     */
    private fun filterValidOtherCosts(otherCostList: ArrayList<DesignModel>?): ArrayList<DesignModel> {
        selectedOtherCosts = ArrayList()

        for (i in 0 until otherCostList!!.size) if (otherCostList[i].rate > 0
            && !CommonUtils.isEmpty(otherCostList[i].otherCostTypeName)
        ) selectedOtherCosts.add(otherCostList[i])

        return selectedOtherCosts
    }

    // Highlights the first incomplete row and returns false; complete rows are collected in selectedKarigars.
    private fun validateKarigars(karigarList: ArrayList<KarigarModel>?): Boolean {
        selectedKarigars = ArrayList()

        // For non-negative numbers, a row is complete when rate > 0, avgDays > 0 and jobName is
        // non-empty. A row with some but not all of these set is flagged, and a row with none set
        // falls through. Example: rate 200, avgDays 0, job "Polish" hits the second branch, the
        // row is highlighted, and false is returned while selectedKarigars holds only the earlier
        // complete rows. A null or empty list returns true with an empty selection.
        if (karigarList != null && karigarList.isNotEmpty()) for (i in 0 until karigarList.size) {
            if (karigarList[i].rate > 0 && karigarList[i].avgDays > 0 &&
                CommonUtils.isEmpty(karigarList[i].jobName)
            ) {
                // Returning at the first bad row means later rows are not checked, so only one
                // problem is highlighted per tap of Done.
                karigarAdapter!!.setSelectedPosition(i)
                return false
            } else if (karigarList[i].rate > 0 && karigarList[i].avgDays == 0
                && !CommonUtils.isEmpty(karigarList[i].jobName)
            ) {
                karigarAdapter!!.setSelectedPosition(i)
                return false
            } else if (karigarList[i].rate > 0 && karigarList[i].avgDays == 0
                && CommonUtils.isEmpty(karigarList[i].jobName)
            ) {
                karigarAdapter!!.setSelectedPosition(i)
                return false
            } else if (karigarList[i].rate == 0.0 && karigarList[i].avgDays == 0
                && !CommonUtils.isEmpty(karigarList[i].jobName)
            ) {
                karigarAdapter!!.setSelectedPosition(i)
                return false
            } else if (karigarList[i].rate == 0.0 && karigarList[i].avgDays > 0
                && !CommonUtils.isEmpty(karigarList[i].jobName)
            ) {
                karigarAdapter!!.setSelectedPosition(i)
                return false
            } else if (karigarList[i].rate == 0.0 && karigarList[i].avgDays > 0
                && CommonUtils.isEmpty(karigarList[i].jobName)
            ) {
                karigarAdapter!!.setSelectedPosition(i)
                return false
            } else if (karigarList[i].rate > 0 && karigarList[i].avgDays > 0
                && !CommonUtils.isEmpty(karigarList[i].jobName)
            ) selectedKarigars.add(karigarList[i])
        }

        return true
    }

    // Highlights the first incomplete row and returns false; complete rows are collected in selectedMaterials.
    private fun validateMaterials(materialList: ArrayList<MaterialMaster>?): Boolean {
        selectedMaterials = ArrayList()

        // Same three-way rule as validateKarigars, over rate, quantity and materialName. For
        // example, rate 0 with quantity 5 and a name hits the fifth branch and is highlighted. A
        // row with all three unset is skipped, and one with all three set is collected.
        if (materialList != null && materialList.isNotEmpty()) for (i in 0 until materialList.size) {
            if (materialList[i].rate > 0 && materialList[i].quantity > 0 &&
                CommonUtils.isEmpty(materialList[i].materialName)
            ) {
                materialAdapter!!.setSelectedPosition(i)
                return false
            } else if (materialList[i].rate > 0 && materialList[i].quantity == 0.0
                && !CommonUtils.isEmpty(materialList[i].materialName)
            ) {
                materialAdapter!!.setSelectedPosition(i)
                return false
            } else if (materialList[i].rate > 0 && materialList[i].quantity == 0.0
                && CommonUtils.isEmpty(materialList[i].materialName)
            ) {
                materialAdapter!!.setSelectedPosition(i)
                return false
            } else if (materialList[i].rate == 0.0 && materialList[i].quantity == 0.0
                && !CommonUtils.isEmpty(materialList[i].materialName)
            ) {
                materialAdapter!!.setSelectedPosition(i)
                return false
            } else if (materialList[i].rate == 0.0 && materialList[i].quantity > 0
                && !CommonUtils.isEmpty(materialList[i].materialName)
            ) {
                materialAdapter!!.setSelectedPosition(i)
                return false
            } else if (materialList[i].rate == 0.0 && materialList[i].quantity > 0
                && CommonUtils.isEmpty(materialList[i].materialName)
            ) {
                materialAdapter!!.setSelectedPosition(i)
                return false
            } else if (materialList[i].rate > 0 && materialList[i].quantity > 0
                && !CommonUtils.isEmpty(materialList[i].materialName)
            ) selectedMaterials.add(materialList[i])
        }

        return true
    }

    // Highlights the first incomplete row and returns false; complete rows are collected in selectedOtherCosts.
    private fun validateOtherCosts(otherCostList: ArrayList<DesignModel>?): Boolean {
        selectedOtherCosts = ArrayList()

        // Two fields give four cases: rate set with no name flags, name set with zero rate flags,
        // both set is collected, and neither set is skipped. A negative rate falls through all
        // branches.
        if (otherCostList != null && otherCostList.isNotEmpty()) for (i in 0 until otherCostList.size) {
            if (otherCostList[i].rate > 0 && CommonUtils.isEmpty(otherCostList[i].otherCostTypeName)) {
                otherCostAdapter!!.setSelectedPosition(i)
                return false
            } else if (otherCostList[i].rate == 0.0 && !CommonUtils.isEmpty(otherCostList[i].otherCostTypeName)) {
                otherCostAdapter!!.setSelectedPosition(i)
                return false
            } else if (otherCostList[i].rate > 0 && !CommonUtils.isEmpty(otherCostList[i].otherCostTypeName)
            ) selectedOtherCosts.add(otherCostList[i])
        }

        return true
    }

    /**
     * Flow: a network check, then a progress dialog, then an asynchronous request through
     * ApiClient.enqueue. The callback hides the progress and either reports the error or, when
     * data comes back, removes the row and recomputes the job total.
     */
    private fun deleteKarigarJobOnServer(designRecipeJobTypesMappingId: String) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                rel_main, getString(R.string.error_internet),
                "", 1, null, false
            )
            // Offline, no request is made. The confirm dialog that called this still goes on to
            // recompute the total and mark the data as changed.
            return
        }

        showProgress(true)
        ApiClient.enqueue("delete_recipe_karigar_job",
            JobCardApplication.getApiClient().deleteRecipeKarigarJob(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                DeleteRecipeKarigarJobRequest(designId, designRecipeJobTypesMappingId)
            )
            , object : ApiCallback {
                override fun onResponse(
                    error: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    // Hidden first so that every outcome below, error or success, leaves no dialog
                    // on screen.
                    showProgress(false)
                    if (error != null) {
                        AppUtils.showSnackbar(
                            this@DesignRecipeDetailActivity,
                            rel_main, error.message,
                            "", 1, null, false
                        )
                        return
                    }

                    // The raw response is logged before parsing so a malformed body can still be
                    // inspected.
                    if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())

                        try {
                            // The body is parsed only to read "message"; optString gives an empty
                            // string when that key is missing. If parsing throws, the snackbar,
                            // removal and total update are all skipped.
                            val jsonObject = JSONObject(response.data.toString())
                            AppUtils.showSnackbar(
                                this@DesignRecipeDetailActivity,
                                rel_main, " " + jsonObject.optString("message"),
                                "", 2, null, false
                            )

                            // Removal uses selectedKarigarIndex, not the dialog position, so it
                            // needs that index to still point at the deleted row when the response
                            // arrives.
                            karigarList.removeAt(selectedKarigarIndex)
                            karigarAdapter!!.notifyDataSetChanged()

                            // Keeps at least one editable row visible after the last one is
                            // removed.
                            if (karigarList.isNullOrEmpty()) refreshKarigarAdapter()

                            updateJobTotal(karigarList)
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@DesignRecipeDetailActivity,
                            rel_main, getString(R.string.something_went_wrong),
                            "", 1, null, false
                        )
                    }
                }
            })
    }

    /**
     * Same flow as deleteKarigarJobOnServer, for a material row identified by its material-details
     * id. On success the row at selectedMaterialIndex is removed and the material total is
     * recomputed.
     */
    private fun deleteMaterialOnServer(designRecipeMaterialDetailsId: String) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                rel_main, getString(R.string.error_internet),
                "", 1, null, false
            )
            return
        }

        showProgress(true)
        // The device id and stored auth token go with every delete call; the token comes from
        // PrefsStore and is read as an empty string when absent.
        ApiClient.enqueue("delete_recipe_material", JobCardApplication.getApiClient().deleteRecipeMaterial(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            DeleteRecipeMaterialRequest(designId, designRecipeMaterialDetailsId)
        )
            , object : ApiCallback {
                override fun onResponse(
                    error: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    showProgress(false)
                    if (error != null) {
                        AppUtils.showSnackbar(
                            this@DesignRecipeDetailActivity,
                            rel_main, error.message,
                            "", 1, null, false
                        )
                        return
                    }

                    if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())

                        try {
                            val jsonObject = JSONObject(response.data.toString())
                            AppUtils.showSnackbar(
                                this@DesignRecipeDetailActivity,
                                rel_main, " " + jsonObject.optString("message"),
                                "", 2, null, false
                            )

                            // Relies on selectedMaterialIndex still naming the row confirmed in
                            // confirmDeleteMaterial.
                            materialList.removeAt(selectedMaterialIndex)
                            materialAdapter!!.notifyDataSetChanged()

                            if (materialList.isNullOrEmpty()) refreshMaterialAdapter()

                            updateMaterialTotal(materialList)
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@DesignRecipeDetailActivity,
                            rel_main, getString(R.string.something_went_wrong),
                            "", 1, null, false
                        )
                    }
                }
            })
    }

    /**
     * The toolbar back arrow goes through onBackPressed so that the result-building there also
     * runs.
     */
    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * Order matters: each list field is assigned from the intent, or seeded with a blank row,
     * before its adapter is constructed, because the adapter keeps a reference to that list.
     */
    private fun setupViews() {
        // Falls back to an empty string when the extra is missing or judged empty by
        // CommonUtils.isEmpty.
        designId = if (!CommonUtils.isEmpty(intent.getStringExtra("extra_design_id"))) intent.getStringExtra("extra_design_id") else ""
        title = if (!CommonUtils.isEmpty(intent.getStringExtra("extra_title"))) intent.getStringExtra("extra_title") else ""

        setTitleText(title)
        setBackArrowIcon()

        rv_material.layoutManager = LinearLayoutManager(this)
        rv_job_type.layoutManager = LinearLayoutManager(this)
        rv_other_cost.layoutManager = LinearLayoutManager(this)

        // When "extra_is_checked" is true only the other-cost card shows, but the material and
        // karigar lists are still built and are still validated on Done.
        if (intent.getBooleanExtra("extra_is_checked", false)) {
            card_material.visibility = View.GONE
            card_karigar_job.visibility = View.GONE
            card_other_cost.visibility = View.VISIBLE
        } else {
            card_material.visibility = View.VISIBLE
            card_karigar_job.visibility = View.VISIBLE
            card_other_cost.visibility = View.VISIBLE
        }

        // The extra is cast unchecked to ArrayList; if it is absent, a single blank row is added
        // so the section opens with one editable row.
        if (intent.getSerializableExtra("extra_material") != null) {
            materialList = intent.getSerializableExtra("extra_material") as ArrayList<MaterialMaster>
            updateMaterialTotal(materialList)
        } else addEmptyMaterial()

        materialAdapter = MaterialRecipeAdapter(this, materialList)
        rv_material.adapter = materialAdapter

        if (intent.getSerializableExtra("extra_karigar") != null) {
            karigarList = intent.getSerializableExtra("extra_karigar") as ArrayList<KarigarModel>
            updateJobTotal(karigarList)
        } else addEmptyKarigar()

        karigarAdapter = JobRecipeAdapter(this, karigarList)
        rv_job_type.adapter = karigarAdapter

        if (intent.getSerializableExtra("extra_jobslip_data") != null) {
            otherCostList = intent.getSerializableExtra("extra_jobslip_data") as ArrayList<DesignModel>
            updateOtherCostTotal(otherCostList)
        } else addEmptyOtherCost()

        otherCostAdapter = DesignRecipeAdapter(this, otherCostList)
        rv_other_cost.adapter = otherCostAdapter

        // Each "add more" tap appends exactly one blank row to its section.
        txt_add_more_material.setOnClickListener { refreshMaterialAdapter() }

        txt_add_more_job.setOnClickListener { refreshKarigarAdapter() }

        txt_add_more_other.setOnClickListener { refreshOtherCostAdapter() }

        // All three lists use child clicks only; simple row taps do nothing.
        rv_material.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {}

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // The position is stored first so that the picker result or the delete callback
                // can later find the row this click referred to.
                setSelectedMaterialIndex(position)

                // Guards against a position that no longer fits the adapter data, for example
                // after rows were removed.
                if (materialAdapter != null && selectedMaterialIndex != -1 &&
                    !materialAdapter!!.data.isNullOrEmpty() &&
                    selectedMaterialIndex < materialAdapter!!.data.size
                ) {
                    when (view.id) {
                        R.id.img_material -> {
                            CommonUtils.hideKeyboard(this@DesignRecipeDetailActivity)

                            // The slider is opened with a one-element list holding only this row's
                            // imageName.
                            val imageModel = ImageModel()
                            val imageList = ArrayList<ImageModel>()
                            val master = adapter.data[position] as MaterialMaster

                            imageModel.imageName = master.imageName
                            imageList.add(imageModel)

                            val intent = Intent(this@DesignRecipeDetailActivity, ImageSliderActivity::class.java)
                            intent.putExtra("extra_data", imageList)
                            intent.putExtra("extra_job_no", true)
                            startActivity(intent)

                            return
                        }

                        R.id.img_delete -> {
                            confirmDeleteMaterial(position)
                            return
                        }

                        // The supplier result is handled under requestSupplier, which writes
                        // supplierOrgId and supplierName into the selected row.
                        R.id.input_supplier -> {
                            val listIntent = Intent(this@DesignRecipeDetailActivity, SupplierListActivity::class.java)
                            listIntent.putExtra("extra_show", true)
                            startActivityForResult(listIntent, requestSupplier)

                            return
                        }

                        // Opens the material picker with type 7 and the row's current materialId.
                        // DialogImageUtils.filterMaterialIds derives a list of ids from
                        // materialList. When that list is non-empty, the picker gets it with
                        // selection mode and the result edits only this row. When it is null or
                        // empty, isMaterialResultPending is set and the result replaces the whole
                        // list.
                        R.id.input_material -> {
                            val master = adapter.getItem(position) as MaterialMaster
                            val listIntent = Intent(this@DesignRecipeDetailActivity, SelectMaterialActivity::class.java)
                            listIntent.putExtra("extra_is_unspecific", true)
                            listIntent.putExtra("extra_type", 7)
                            listIntent.putExtra("extra_title", getString(R.string.select_material))

                            if (master != null) {
                                listIntent.putExtra("extra_id", master.materialId)
                                val selectedMaterialList = materialList
                                val materialIds = DialogImageUtils.filterMaterialIds(selectedMaterialList, master.materialId)

                                if (materialIds != null && materialIds.size > 0) {
                                    isMaterialResultPending = false
                                    listIntent.putExtra("extra_list_data", materialIds)
                                    listIntent.putExtra("extra_selection", true)
                                } else isMaterialResultPending = true
                            }

                            startActivityForResult(listIntent, requestMaterial)
                        }

                        else -> {
                        }
                    }
                }
            }
        })

        rv_job_type.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {}

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                setSelectedKarigarIndex(position)

                if (karigarAdapter != null && selectedKarigarIndex != -1 &&
                    !karigarAdapter!!.data.isNullOrEmpty() &&
                    selectedKarigarIndex < karigarAdapter!!.data.size
                ) {
                    when (view.id) {
                        R.id.img_delete -> {
                            confirmDeleteJobType(position)
                            return
                        }

                        R.id.inputKarigar -> {
                            // The current karigarOrgId is passed so the picker can receive the
                            // existing choice; the result lands in onActivityResult under
                            // requestKarigar.
                            val karigarModel = adapter.getItem(position) as KarigarModel
                            val listIntent = Intent(this@DesignRecipeDetailActivity, KarigarListActivity::class.java)
                            listIntent.putExtra("extra_show", false)
                            if (karigarModel != null) listIntent.putExtra("extra_id", karigarModel.karigarOrgId)
                            startActivityForResult(listIntent, requestKarigar)
                            return
                        }

                        R.id.input_job -> {
                            // Job types come from SelectionActivity with type 2; the chosen id and
                            // title are written into the selected karigar row.
                            val listIntent = Intent(this@DesignRecipeDetailActivity, SelectionActivity::class.java)
                            listIntent.putExtra("extra_type", 2)
                            listIntent.putExtra("extra_title", getString(R.string.job_type))
                            startActivityForResult(listIntent, requestJobType)
                        }

                        else -> {
                        }
                    }
                }
            }
        })

        // Other-cost rows offer delete only; all other child views are ignored.
        rv_other_cost.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {}

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                setSelectedOtherCostIndex(position)

                if (otherCostAdapter != null && selectedOtherCostIndex != -1 &&
                    !otherCostAdapter!!.data.isNullOrEmpty() &&
                    selectedOtherCostIndex < otherCostAdapter!!.data.size
                ) {
                    when (view.id) {
                        R.id.img_delete -> confirmDeleteOtherCost(position)

                        else -> {
                        }
                    }
                }
            }
        })

        // The three checks short-circuit in order, so a failing material list stops karigar and
        // other-cost validation. On success each section's selected subset is returned, or an
        // empty list when nothing was complete.
        btn_done.setOnClickListener {
            if (validateMaterials(materialList) &&
                validateKarigars(karigarList) &&
                validateOtherCosts(otherCostList)
            ) {
                val returnIntent = Intent()
                // Material and karigar extras are only added when the full list is non-empty,
                // while the other-cost extra below is added in every case.
                if (materialList.isNotEmpty()) returnIntent.putExtra(
                    "extra_material",
                    if (selectedMaterials.isNotEmpty()) selectedMaterials else ArrayList<MaterialMaster>()
                )
                if (karigarList.isNotEmpty()) returnIntent.putExtra(
                    "extra_karigar",
                    if (selectedKarigars.isNotEmpty()) selectedKarigars else ArrayList<KarigarModel>()
                )
                // This condition guards only the log line; the putExtra that follows runs
                // regardless.
                if (otherCostList.isNotEmpty()) Logger.logErrorTrace("selectedRecipeOtherCostList = " + selectedOtherCosts.size)
                returnIntent.putExtra(
                    "extra_jobslip_data",
                    if (selectedOtherCosts.isNotEmpty()) selectedOtherCosts else ArrayList<DesignModel>()
                )

                // Uses the totals from the last updateXTotal calls, not values recomputed from the
                // selected rows. The sum is omitted when all three are 0.
                if (materialTotal > 0 || jobTotal > 0 || otherCostTotal > 0) returnIntent.putExtra(
                    "extra_count",
                    materialTotal + jobTotal + otherCostTotal
                )

                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    /**
     * setupViews reads views and intent extras, so it runs after setContentView and bindViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_design_recipe_details)
        bindViews()
        hideRightMenu()
        setupViews()
    }

    /**
     * On Yes, a row with a mapping id is deleted on the server and removed later in the callback;
     * any other row is removed at once. The empty check, total update and isDataChanged below run
     * immediately in both cases, so on the server path they still see the row.
     */
    fun confirmDeleteJobType(position: Int) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(
                dialog: DialogInterface?,
                which: Int
            ) {
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog!!.dismiss()

                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog!!.dismiss()

                        if (!CommonUtils.isEmpty(
                                karigarList[position].designRecipeJobTypesMappingId
                            )
                        ) deleteKarigarJobOnServer(
                            karigarList[position].designRecipeJobTypesMappingId
                        )
                        else {
                            karigarList.removeAt(position)
                            karigarAdapter!!.notifyDataSetChanged()
                        }

                        // Appends a blank row when the local removal emptied the list.
                        if (karigarList.isEmpty()) refreshKarigarAdapter()

                        updateJobTotal(karigarList)
                        isDataChanged = true
                    }
                }
            }
        }
        AppUtils.showAlertDialog(
            this, getString(R.string.delete),
            getString(R.string.delete_job_type),
            getString(R.string.yes),
            getString(R.string.no), listener, true, true
        )
    }

    /**
     * Same flow as confirmDeleteJobType, keyed on designRecipeMaterialDetailsId; rows without it
     * were never saved and are dropped locally.
     */
    fun confirmDeleteMaterial(position: Int) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(
                dialog: DialogInterface?,
                which: Int
            ) {
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog!!.dismiss()

                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog!!.dismiss()

                        if (!CommonUtils.isEmpty(
                                materialList[position].designRecipeMaterialDetailsId
                            )
                        ) {
                            deleteMaterialOnServer(
                                materialList[position].designRecipeMaterialDetailsId
                            )
                        } else {
                            materialList.removeAt(position)
                            materialAdapter!!.notifyDataSetChanged()
                        }

                        if (materialList.isEmpty()) refreshMaterialAdapter()

                        updateMaterialTotal(materialList)
                        isDataChanged = true
                    }
                }
            }
        }
        AppUtils.showAlertDialog(
            this, getString(R.string.delete),
            getString(R.string.delete_material),
            getString(R.string.yes),
            getString(R.string.no), listener, true, true
        )
    }

    /**
     * Same flow again for other-cost rows, keyed on designRecipeOtherInfoId and reusing the
     * delete_other_cost_msg text.
     */
    fun confirmDeleteOtherCost(position: Int) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(
                dialog: DialogInterface?,
                which: Int
            ) {
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog!!.dismiss()

                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog!!.dismiss()

                        if (!CommonUtils.isEmpty(
                                otherCostList[position].designRecipeOtherInfoId
                            )
                        ) {
                            deleteOtherCostOnServer(
                                otherCostList[position].designRecipeOtherInfoId
                            )
                        } else {
                            otherCostList.removeAt(position)
                            otherCostAdapter!!.notifyDataSetChanged()
                        }

                        if (otherCostList.isEmpty()) refreshOtherCostAdapter()

                        updateOtherCostTotal(otherCostList)
                        isDataChanged = true
                    }
                }
            }
        }
        AppUtils.showAlertDialog(
            this, getString(R.string.delete),
            getString(R.string.delete_other_cost_msg),
            getString(R.string.yes),
            getString(R.string.no), listener, true, true
        )
    }

    /**
     * Recomputes the job total from the whole list, blank rows included, using averageKarigarRate.
     * The label is shown only when the total is above 0. A null argument throws because of !!.
     */
    fun updateJobTotal(karigarList: List<KarigarModel>?) {
        jobTotal = averageKarigarRate(karigarList!!)

        txt_job_total_cost.text = getString(R.string.total_cost) + " " + AppUtils.formatDecimalTwo(jobTotal)
        txt_job_total_cost.visibility = if (jobTotal > 0) View.VISIBLE else View.GONE
    }

    /**
     * Material counterpart using totalMaterialValue; the label text is still set when the label is
     * hidden at 0, so it is ready when it becomes visible.
     */
    fun updateMaterialTotal(materialList: List<MaterialMaster>?) {
        materialTotal = totalMaterialValue(materialList!!)

        txt_material_total_cost.text = getString(R.string.total_cost) + " " + AppUtils.formatDecimalTwo(materialTotal)
        txt_material_total_cost.visibility = if (materialTotal > 0) View.VISIBLE else View.GONE
    }

    /**
     * Other-cost counterpart using averageDesignRate, with the same hide-at-zero rule.
     */
    fun updateOtherCostTotal(otherCostList: List<DesignModel>?) {
        otherCostTotal = averageDesignRate(otherCostList!!)

        txt_other_total_cost.text = getString(R.string.total_cost) + " " + AppUtils.formatDecimalTwo(otherCostTotal)
        txt_other_total_cost.visibility = if (otherCostTotal > 0) View.VISIBLE else View.GONE
    }

    /**
     * Builds a result only when something was deleted or cleared. Otherwise no setResult is called
     * and the caller gets the platform's cancelled result. Unlike Done, this path filters without
     * validating or highlighting, and it checks karigar rows by jobId rather than jobName.
     */
    override fun onBackPressed() {
        if (isDataChanged) {
            val returnIntent = Intent()
            if (materialList.isNotEmpty()) {
                // The local val shadows the field but is the same object as selectedMaterials, so
                // the condition and the extra both refer to one list.
                val materialList = filterValidMaterials(materialList)
                returnIntent.putExtra(
                    "extra_material",
                    if (materialList.isNotEmpty()) selectedMaterials else ArrayList<MaterialMaster>()
                )
            }
            if (karigarList.isNotEmpty()) {
                val karigarList = filterValidKarigars(karigarList)
                returnIntent.putExtra(
                    "extra_karigar",
                    if (karigarList.isNotEmpty()) selectedKarigars else ArrayList<KarigarModel>()
                )
            }
            if (otherCostList.isNotEmpty()) {
                val otherCostList = filterValidOtherCosts(otherCostList)
                returnIntent.putExtra(
                    "extra_jobslip_data",
                    if (otherCostList.isNotEmpty()) selectedOtherCosts else ArrayList<DesignModel>()
                )
            }

            // Same total rule as Done: the sum of the three stored totals, omitted when all are 0.
            if (materialTotal > 0 || jobTotal > 0 || otherCostTotal > 0) returnIntent.putExtra(
                "extra_count",
                materialTotal + jobTotal + otherCostTotal
            )

            setResult(Activity.RESULT_OK, returnIntent)
        }

        super.onBackPressed()
    }

    /**
     * Only RESULT_OK results are applied; a cancelled picker leaves the rows unchanged. The
     * request code picks which section and which fields are written.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestMaterial) {
                // Handle the case where the material click in Selection list.
                if (isMaterialResultPending && intent!!.getSerializableExtra("extra_data") != null
                    && materialAdapter != null
                ) {
                    // The flag is cleared before use so that a later single-row pick is not taken
                    // for a whole-list replacement.
                    isMaterialResultPending = false
                    materialList = ArrayList()
                    materialList = intent.getSerializableExtra("extra_data") as ArrayList<MaterialMaster>

                    // setNewData gives the adapter the new list, keeping materialList and the
                    // adapter data the same object.
                    materialAdapter!!.setNewData(materialList)
                    updateMaterialTotal(materialList)
                    return
                }

                // Writes the picker's id, name and image strings into the selected row only and
                // redraws that row. Here "extra_data" is read as a string, while the pending path
                // reads it as a list. The material total is not recomputed.
                if (!isMaterialResultPending && materialAdapter != null && selectedMaterialIndex != -1 &&
                    !materialAdapter!!.data.isNullOrEmpty() &&
                    selectedMaterialIndex < materialAdapter!!.data.size
                ) {
                    isMaterialResultPending = false
                    (materialAdapter!!.data[selectedMaterialIndex] as MaterialMaster).materialId = intent!!.getStringExtra("extra_id")
                    (materialAdapter!!.data[selectedMaterialIndex] as MaterialMaster).materialName =
                            intent.getStringExtra("extra_material")
                    (materialAdapter!!.data[selectedMaterialIndex] as MaterialMaster).imageName =
                            intent.getStringExtra("extra_data")

                    materialAdapter!!.notifyItemChanged(selectedMaterialIndex)
                }
            } else if (requestCode == requestSupplier) {
                // Supplier results fill supplierOrgId from "extra_id" and supplierName from
                // "extra_title" on the row recorded by the last material child click.
                if (materialAdapter != null && selectedMaterialIndex != -1 &&
                    !materialAdapter!!.data.isNullOrEmpty() &&
                    selectedMaterialIndex < materialAdapter!!.data.size
                ) {
                    (materialAdapter!!.data[selectedMaterialIndex] as MaterialMaster).supplierOrgId = intent!!.getStringExtra("extra_id")
                    (materialAdapter!!.data[selectedMaterialIndex] as MaterialMaster).supplierName = intent.getStringExtra("extra_title")

                    materialAdapter!!.notifyItemChanged(selectedMaterialIndex)
                }
            } else if (requestCode == requestKarigar) {
                // Karigar picker results set the selected job row's karigarOrgId and karigarName.
                if (karigarAdapter != null && selectedKarigarIndex != -1 &&
                    !karigarAdapter!!.data.isNullOrEmpty() &&
                    selectedKarigarIndex < karigarAdapter!!.data.size
                ) {
                    (karigarAdapter!!.data[selectedKarigarIndex] as KarigarModel).karigarOrgId = intent!!.getStringExtra("extra_id")
                    (karigarAdapter!!.data[selectedKarigarIndex] as KarigarModel).karigarName = intent.getStringExtra("extra_title")

                    karigarAdapter!!.notifyItemChanged(selectedKarigarIndex)
                }
            } else if (requestCode == requestJobType) {
                // Sets both jobId and jobName. jobName is what validateKarigars checks on Done,
                // and jobId is what filterValidKarigars checks on back.
                if (karigarAdapter != null && selectedKarigarIndex != -1 &&
                    !karigarAdapter!!.data.isNullOrEmpty() &&
                    selectedKarigarIndex < karigarAdapter!!.data.size
                ) {
                    (karigarAdapter!!.data[selectedKarigarIndex] as KarigarModel).jobId = intent!!.getStringExtra("extra_id")
                    (karigarAdapter!!.data[selectedKarigarIndex] as KarigarModel).jobName = intent.getStringExtra("extra_title")

                    karigarAdapter!!.notifyItemChanged(selectedKarigarIndex)
                }
            }
        }
    }

    /**
     * These getters return the fields themselves, so a caller that changes a returned list changes
     * this screen's rows.
     */
    fun getKarigarAdapter(): JobRecipeAdapter? {
        return karigarAdapter
    }

    fun getMaterialAdapter(): MaterialRecipeAdapter? {
        return materialAdapter
    }

    fun getOtherCostAdapter(): DesignRecipeAdapter? {
        return otherCostAdapter
    }

    fun getSelectedKarigarIndex(): Int {
        return selectedKarigarIndex
    }

    fun getSelectedMaterialIndex(): Int {
        return selectedMaterialIndex
    }

    fun getSelectedOtherCostIndex(): Int {
        return selectedOtherCostIndex
    }

    fun getJobTypeRequestCode(): Int {
        return requestJobType
    }

    fun getKarigarRequestCode(): Int {
        return requestKarigar
    }

    fun getMaterialRequestCode(): Int {
        return requestMaterial
    }

    fun getSupplierRequestCode(): Int {
        return requestSupplier
    }

    /**
     * The setters store the index without any bounds check; every consumer here checks it against
     * the adapter data before use.
     */
    fun setSelectedKarigarIndex(i: Int) {
        this.selectedKarigarIndex = i
    }

    fun getKarigarList(): ArrayList<KarigarModel> {
        return karigarList
    }

    fun setSelectedMaterialIndex(i: Int) {
        this.selectedMaterialIndex = i
    }

    fun getMaterialList(): ArrayList<MaterialMaster> {
        return materialList
    }

    fun setSelectedOtherCostIndex(i: Int) {
        this.selectedOtherCostIndex = i
    }

    fun getOtherCostList(): ArrayList<DesignModel> {
        return otherCostList
    }

    /**
     * The returned list is whichever one the most recent validate or filter call created.
     */
    fun getSelectedKarigars(): ArrayList<KarigarModel> {
        return selectedKarigars
    }

    fun getSelectedMaterials(): ArrayList<MaterialMaster> {
        return selectedMaterials
    }

    fun getSelectedOtherCosts(): ArrayList<DesignModel> {
        return selectedOtherCosts
    }

    /**
     * At most one progress dialog is shown at a time. Any exception from showing or dismissing it is
     * printed and ignored.
     */
    fun showProgress(isShow: Boolean) {
        try {
            // A dialog is created only when showing and none exists. Every other call, including a
            // show while one is already up, dismisses the current one and clears the field.
            if (isShow && progressDialog == null) progressDialog =
                CommonUtils.showProgressDialog(this, false)
            else {
                CommonUtils.dismissDialog(
                    progressDialog
                )
                progressDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Used only by onBackPressed: keeps karigar rows with a positive rate and a non-empty jobId,
     * and ignores avgDays and jobName. Like the other filters, it replaces and returns
     * selectedKarigars.
     */
    private fun filterValidKarigars(karigarList: ArrayList<KarigarModel>?): ArrayList<KarigarModel> {
        selectedKarigars = ArrayList()

        for (i in 0 until karigarList!!.size) if (karigarList[i].rate > 0
            && !CommonUtils.isEmpty(karigarList[i].jobId)
        ) selectedKarigars.add(karigarList[i])

        return selectedKarigars
    }

    /**
     * Same request and callback flow as the other deletes, removing the row at
     * selectedOtherCostIndex and recomputing the other-cost total on success.
     */
    private fun deleteOtherCostOnServer(designRecipeOtherInfoId: String) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                rel_main, getString(R.string.error_internet),
                "", 1, null, false
            )
            return
        }

        showProgress(true)
        ApiClient.enqueue("delete_recipe_other_cost", JobCardApplication.getApiClient().deleteRecipeOtherCost(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            DeleteRecipeOtherCostRequest(designId, designRecipeOtherInfoId)
        )
            , object : ApiCallback {
                override fun onResponse(
                    error: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    showProgress(false)
                    if (error != null) {
                        AppUtils.showSnackbar(
                            this@DesignRecipeDetailActivity,
                            rel_main, error.message,
                            "", 1, null, false
                        )
                        return
                    }

                    if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())

                        try {
                            val jsonObject = JSONObject(response.data.toString())
                            AppUtils.showSnackbar(
                                this@DesignRecipeDetailActivity,
                                rel_main, " " + jsonObject.optString("message"),
                                "", 2, null, false
                            )

                            // Depends on selectedOtherCostIndex still naming the row confirmed in
                            // confirmDeleteOtherCost.
                            otherCostList.removeAt(selectedOtherCostIndex)
                            otherCostAdapter!!.notifyDataSetChanged()

                            if (otherCostList.isNullOrEmpty()) refreshOtherCostAdapter()

                            updateOtherCostTotal(otherCostList)
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@DesignRecipeDetailActivity,
                            rel_main, getString(R.string.something_went_wrong),
                            "", 1, null, false
                        )
                    }
                }
            })
    }

    /**
     * Sends a piece-detail delete for the design through the shared network, progress and callback
     * pattern.
     */
    private fun deletePieceOnServer(designRecipePieceDetailId: String) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                rel_main, getString(R.string.error_internet),
                "", 1, null, false
            )
            return
        }

        showProgress(true)
        ApiClient.enqueue("delete_recipe_piece",
            JobCardApplication.getApiClient().deleteRecipePieceDetail(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                DeleteRecipePieceDetailRequest(designId, designRecipePieceDetailId)
            )
            , object : ApiCallback {
                override fun onResponse(
                    error: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    showProgress(false)
                    if (error != null) {
                        AppUtils.showSnackbar(
                            this@DesignRecipeDetailActivity,
                            rel_main, error.message,
                            "", 1, null, false
                        )
                        return
                    }

                    if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())

                        try {
                            val jsonObject = JSONObject(response.data.toString())
                            AppUtils.showSnackbar(
                                this@DesignRecipeDetailActivity,
                                rel_main, " " + jsonObject.optString("message"),
                                "", 2, null, false
                            )

                            // On success each section gets one appended blank row and a full
                            // redraw. Existing rows and the three totals are left as they were.
                            refreshMaterialAdapter()
                            refreshKarigarAdapter()
                            refreshOtherCostAdapter()
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@DesignRecipeDetailActivity,
                            rel_main, getString(R.string.something_went_wrong),
                            "", 1, null, false
                        )
                    }
                }
            })
    }
}
