package com.fentador.packfinishgood

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.a.a.c_2
import com.digi.Button
import com.digi.EditText
import com.digi.TextView
import com.digi.Utils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseActivity
import com.fentador.DateSelectionListener
import com.fentador.ItemActionListener
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.ResultCallback
import com.fentador.api.response.BaseResponse
import com.fentador.designCatalog.DesignSelectionActivity
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.jobslip.SelectColorActivity
import com.fentador.jobslip.preview.findImageIndex
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.PackagingModel
import com.fentador.model.PieceMaster
import com.fentador.setting.ConfigurationActivity
import com.fentador.size.SelectSizeActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.view.LinearLayoutManagerWithSmoothScroller
import e.c.d.i_2

class CreateMultiplePackingGoodActivity : BaseActivity(), DateSelectionListener, ItemActionListener, ResultCallback {

    private var isSizeWise = false

    private var designAdapter: PackingGoodAdapter? = null
    private var baseResponse: BaseResponse? = null

    private var progressDialog: Dialog? = null

    private var isLoading = false

    private val colorRequestCode = 0

    private var packagingModel: PackagingModel? = null

    private var isColorWise = false
    private var colorJsonArray: i_2? = null
    private lateinit var pieceList: ArrayList<PieceMaster>

    private var currentDate = ""

    private var canDelete = false
    private var packageId = ""

    private lateinit var imageList: ArrayList<ImageModel>


    private fun setupViews() {

        isSizeWise = JobCardApplication.database.isSizeWise()
        isColorWise = PrefsStore.getBoolean("key_is_color", false)

        loadPieceList()

        findViewById<RecyclerView>(R.id.rv_design).layoutManager = LinearLayoutManagerWithSmoothScroller(this@CreateMultiplePackingGoodActivity)

        findViewById<TextInputLayout>(R.id.input_date).hint = getString(R.string.date_time_of_generating_slip) + "*"

        findViewById<EditText>(R.id.edt_packed_by).setText(PrefsStore.getString("key_user_name", ""))
        // With no extra_data a blank PackagingModel is used, so packagingModel is never null after
        // this and the later !! calls hold.
        packagingModel = if (intent.getSerializableExtra("extra_data") != null)
            intent.getSerializableExtra("extra_data") as PackagingModel else PackagingModel()

        canDelete = isDateAllowed(17, packagingModel!!.packageDate)

        setToolbarTitle(if (!Utils.isEmpty(packagingModel!!.packageNo))
            packagingModel!!.packageNo else getString(R.string.create_new_package))



        // An id on the passed model wins; extra_master_id is only checked when that id is empty.
        // With neither, this is a new package.
        if (!Utils.isEmpty(packagingModel!!.packagingMasterId)) {

            packageId = packagingModel!!.packagingMasterId

            fetchPackagingDetails(true)

        } else {

            if (!Utils.isEmpty(intent.getStringExtra("extra_master_id"))) {
                packageId = intent.getStringExtra("extra_master_id")
                fetchPackagingDetails(true)
            } else {

                // A new package opens the design selection straight away
                findViewById<EditText>(R.id.edt_date).setText(Utils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"))
                // A new package gets the current time as its date, so the empty-date check on save
                // passes even though the field is hidden.
                findViewById<EditText>(R.id.edt_date).visibility = View.GONE
                setToolbarTitle(getString(R.string.create_new_package))

                findViewById<LinearLayout>(R.id.lnr_note).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lnr_save).visibility = View.GONE

                isLoading = true

                Utils.hideKeyboard(this@CreateMultiplePackingGoodActivity)

                val intent = Intent(this, DesignSelectionActivity::class.java)
                intent.putExtra("extra_show", true)
                intent.putExtra("extra_type", false)
                intent.putExtra("extra_is_order", true)
                intent.putExtra("extra_is_from_packaging", true)

                // The picker's result comes back under colorRequestCode.
                startActivityForResult(intent, colorRequestCode)

            }
        }


        findViewById<EditText>(R.id.edt_date).setOnClickListener {
            onDateClick()
        }

        findViewById<LinearLayout>(R.id.lnr_add_designs).setOnClickListener {

            updateDesignList()

            Utils.hideKeyboard(this)
            // Adding designs is refused with the data_restricted_delete message unless
            // isFirstLoad() is true.
            if (!isFirstLoad()) {
                AppUtils.showSnackbar(this,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.data_restricted_delete),
                        "",
                        3,
                        null,
                        false)
                return@setOnClickListener
            }
            Utils.hideKeyboard(this)

            if (AppUtils.handleExpiredUser(this))
                return@setOnClickListener

            val intent = Intent(this, DesignSelectionActivity::class.java)
            intent.putExtra("extra_show", true)
            intent.putExtra("extra_type", false)
            intent.putExtra("extra_is_order", true)
            intent.putExtra("extra_is_from_packaging", true)
            // The ids already in the adapter go to the picker. This relies on the adapter existing
            // by the time the button is tapped.
            val idList = getPackDesignAdapter()!!.getDesignIds()
            intent.putExtra("extra_list", idList)
            startActivityForResult(intent, getColorRequestCode())

        }

        findViewById<Button>(R.id.btn_save).setOnClickListener {

            // The save runs 100 ms after the tap, once focus has moved to the root layout, so no
            // field is still focused when callOnSaveClick reads the form.
            findViewById<NestedScrollView>(R.id.scrollView).postDelayed({

                findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()

                callOnSaveClick()

                // An empty date blocks the save and puts the error on input_date; any other value
                // goes straight to savePackaging.
                if (Utils.isEmpty(findViewById<EditText>(R.id.edt_date).text.toString())) {
                    findViewById<EditText>(R.id.edt_date).requestFocus()
                    findViewById<TextInputLayout>(R.id.input_date).isErrorEnabled = true
                    findViewById<TextInputLayout>(R.id.input_date).error = getString(R.string.error_date_msg)
                } else {
                    savePackaging()
                }
            }, 100)


        }

        retryButton!!.setOnClickListener {

            onRetryClick()

        }

        // Turned off so the list scrolls as part of the surrounding NestedScrollView rather than
        // on its own.
        findViewById<RecyclerView>(R.id.rv_design).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(R.id.rv_design).addOnItemTouchListener(object : com.chad.library.a.a.h.a() {

            override fun a(adapter: c_2<*, *>?, view: View?, position: Int) {

                // Every row action is refused with the data_restricted_delete message unless
                // isFirstLoad() is true, matching the add-designs button.
                if (!isFirstLoad()) {
                    AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.data_restricted_delete),
                            "",
                            3,
                            null,
                            false)
                    return
                }

                if (AppUtils.handleExpiredUser(this@CreateMultiplePackingGoodActivity))
                    return

                // Taps at a position past the end of the design list are ignored, so the
                // getDesignList() lookups below cannot go out of range.
                if (position >= getDesignList().size)
                    return

                updateDesignList()

                when (view!!.id) {

                    R.id.img_delete -> {
                        setDesignPosition(position)
                        val selectedPos = getSelectedPosition()
                        // The delete branch reads designId and pieceId from the adapter's own
                        // list, while the other branches read from getDesignList().
                        val designId = (adapter!!.f()[position] as DesignModel).designId
                        val pieceId = (adapter.f()[position] as DesignModel).pieceId
                        confirmDeleteDesign(selectedPos, designId, pieceId)

                    }

                    R.id.txt_design_change -> {

                        setDesignPosition(position)
                        showChangeDesignDialog()
                    }

                    R.id.txt_select_color -> {
                        Utils.hideKeyboard(this@CreateMultiplePackingGoodActivity)

                        setDesignPosition(position)
                        val intent = Intent(this@CreateMultiplePackingGoodActivity, SelectColorActivity::class.java)
                        intent.putExtra("extra_data", getColorList(getDesignList()[getSelectedPosition()].colorDataList))
                        intent.putExtra("extra_material", true)
                        intent.putExtra("extra_order", true)
                        intent.putExtra("extra_design_id", getDesignList()[getSelectedPosition()].designId)
                        // Both extras carry the same shouldShowSelection() value.
                        intent.putExtra("extra_show", shouldShowSelection())
                        intent.putExtra("extra_selection", shouldShowSelection())
                        startActivityForResult(intent, getPackingRequestCode())
                    }

                    R.id.txt_select_size -> {
                        findViewById<RelativeLayout>(R.id.lnr_main).clearFocus()
                        Utils.hideKeyboard(this@CreateMultiplePackingGoodActivity)

                        setDesignPosition(position)
                        val intent = Intent(this@CreateMultiplePackingGoodActivity, SelectSizeActivity::class.java)
                        intent.putExtra("extra_is_settings", false)
                        intent.putExtra("extra_is_order", true)
                        intent.putExtra("extra_is_from_design", false)
                        intent.putExtra("extra_is_from_packaging", true)
                        intent.putExtra("extra_design_id", getDesignList()[getSelectedPosition()].designId)
                        intent.putExtra("extra_data", getDesignList()[getSelectedPosition()].sizeDataModelList)
                        startActivityForResult(intent, getSizeRequestCode())
                    }

                    R.id.img_zoom -> {

                        Utils.hideKeyboard(this@CreateMultiplePackingGoodActivity)


                        val intent = Intent(this@CreateMultiplePackingGoodActivity, ImageSliderActivity::class.java)
                        // With no images loaded, the zoom tap does nothing.
                        if (getImageList() != null && getImageList()!!.size > 0) {
                            intent.putExtra("extra_index", getImageList()!!.findImageIndex(getDesignList()[position].designId))
                            intent.putExtra("extra_name", getDesignList()[position].designName)
                            intent.putExtra("extra_data", getImageList())
                            intent.putExtra("extra_job_no", true)
                            intent.putExtra("extra_is_image_share", true)
                            intent.putExtra("extra_design_id", getDesignList()[position].designId)
                            intent.putExtra("extra_order", true)
                            startActivity(intent)
                        }
                    }
                }
            }

            override fun e(adapter: c_2<*, *>, view: View, position: Int) {

            }

        })

        // A piece-stock setting of 1 hides the stock card and button. Any other value shows them
        // and wires the button.
        if (PrefsStore.getInt("is_piece_stock", 0) == 1) {
            findViewById<CardView>(R.id.rel_stock_info).visibility = View.GONE
            findViewById<TextView>(R.id.btn_show_stock).visibility = View.GONE

        } else {
            findViewById<CardView>(R.id.rel_stock_info).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_show_stock).visibility = View.VISIBLE

            findViewById<TextView>(R.id.btn_show_stock).setOnClickListener {

                if (!AppUtils.handleExpiredUser(this@CreateMultiplePackingGoodActivity)) {

                    Utils.hideKeyboard(this@CreateMultiplePackingGoodActivity)
                    val intent = Intent(this@CreateMultiplePackingGoodActivity, ConfigurationActivity::class.java)
                    intent.putExtra("extra_is_stock", true)
                    startActivityForResult(intent, getImageRequestCode())

                }
            }
        }


        // This runs after the new-package branch, so for a user with edit rights it makes the save
        // row visible again even though that branch hid it.
        if (!AppUtils.hasUserRight("packaging", "can_edit")) {
            findViewById<LinearLayout>(R.id.lnr_save).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lnr_save).visibility = View.VISIBLE
        }

        // Delete is only ever switched off here. Users who have the right keep whatever
        // setDeleteVisible state was already set.
        if (!AppUtils.hasUserRight("packaging", "can_delete")) {
            setDeleteVisible(false)
        }

    }

    /**
     * Disabling the error as well as clearing it frees the space TextInputLayout reserves for the
     * error line.
     */
    private fun clearDateError() {
        findViewById<TextInputLayout>(R.id.input_date).error = null
        findViewById<TextInputLayout>(R.id.input_date).isErrorEnabled = false
    }

    // Shows the number of designs, or hides the total card when there are none
    private fun updateTotalDesignCount() {
        // With no adapter or an empty list the total card is hidden. With items, only the text is
        // set and the card's visibility is left as it is, e.g. 3 designs give " 3".
        if (designAdapter != null) {
            if (designAdapter!!.f().size > 0) {
                findViewById<TextView>(R.id.txt_total_design).text = " " + designAdapter!!.f().size
                return
            }
        }
        findViewById<CardView>(R.id.lnr_total_item).visibility = View.GONE
    }
}
