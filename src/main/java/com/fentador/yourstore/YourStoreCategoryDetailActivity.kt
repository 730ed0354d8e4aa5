/*
 * Shows one online-store category: its linked products as a vertical list and, when the category
 * has children, a horizontal strip of sub-categories whose blank first cell opens the add dialog.
 * The starting category arrives in the intent's "extra_data". setupViews uses its child count to
 * pick sub-category mode and starts loadSubCategories and/or loadProducts, whose callbacks fill
 * subCategories and products, build the adapters and fetch further pages through
 * onLoadMoreRequested. subCategoryIndex and productIndex record the row that a popup, switch or
 * dialog acts on, and showConfirmDialog, handleItemAction and the save and delete requests read
 * them later. Each successful save or delete reloads the affected list and sets categoryChanged,
 * which makes onBackPressed return RESULT_OK.
 */
package com.fentador.yourstore

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.designCatalog.AddNewDesignActivity
import com.fentador.designCatalog.DesignSelectionActivity
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.logging.ImageCropper
import com.fentador.logging.ImagePicker
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.model.StoreCategoryModel
import com.fentador.report.designwisestockreport.StringSelectionAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.view.CircleImageView

import kotlinx.android.synthetic.main.activity_your_store_category_detail.*

import java.io.File
import java.util.Timer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Also acts as the load-more listener for both adapters, the swipe-refresh listener and the
 * receiver of the image-picker dialog's choices.
 */
class YourStoreCategoryDetailActivity : BaseToolbarActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, ImagePickerDialogFragment.Listener, OnSelectionListener {

    /**
     * File built from the camera capture path; it is the input handed to imageCropper.crop.
     */
    private var imageFile: File? = null
    /**
     * Avatar view of the category dialog most recently opened by showCategoryDialog. The crop
     * callback loads the compressed image into it, so it stays null until a dialog has been shown
     * and keeps pointing at that view after the dialog closes.
     */
    private var dialogImageView: CircleImageView? = null
    /**
     * Set when loadSubCategories sends a request and cleared only after a response has been parsed
     * without error; onLoadMoreRequested asks for no further sub-category page while it is true.
     */
    private var isLoading: Boolean = false
    /**
     * Product counterpart of isLoading. loadProducts sets it and clears it after a parsed
     * response. It blocks product paging, and it stops the delayed first product load in
     * setupViews and the one started from the loadSubCategories callback from running together.
     */
    private var productLoading: Boolean = false
    /**
     * Last sub-category response, kept for its page data (hasPage, nextPage, datetime) when the
     * next page is requested.
     */
    private var subCategoryResponse: BaseResponse? = null
    /**
     * Last product response, read for paging in the same way as subCategoryResponse.
     * fetchDesignIds also stores its response here, so after that call the paging data comes from
     * it.
     */
    private var productResponse: BaseResponse? = null
    private var subCategoryAdapter: SubCategoryAdapter? = null
    /**
     * A null adapter tells loadProducts to build a new one from products. Callers null it together
     * with a fresh products list to force a full rebuild rather than a data swap in place.
     */
    private var productAdapter: DesignAdapter? = null
    private var loadingDialog: Dialog? = null
    /**
     * Records which list the latest request was for: true after loadSubCategories and false after
     * loadProducts. finishLoadMore uses it to decide whose paging to end.
     */
    private var subCategoryListing: Boolean = false
    /**
     * True when the page works on sub-categories. loadProducts, saveCategoryDesigns,
     * deleteProducts and fetchDesignIds then address the sub-category at subCategoryIndex, through
     * their own checks or the argument they are given, instead of the page's category, and
     * showCategoryDialog titles itself for a sub-category.
     */
    private var subCategoryMode: Boolean = false
    /**
     * Set after any successful save or delete; onBackPressed then returns RESULT_OK so the calling
     * screen can reload.
     */
    private var categoryChanged: Boolean = false
    /**
     * Turned on when a long press checks a product. While it is on, a plain tap toggles a product,
     * and back leaves the mode instead of closing the screen.
     */
    private var multiSelectMode: Boolean = false
    /**
     * Path of the compressed crop result. onImageClick clears it before each pick. saveSubCategory
     * uploads it after a save when it is non-empty, and a retry from showRetryError uploads
     * whatever it holds at that moment.
     */
    private var imagePath: String? = null
    /**
     * Request codes matched in onActivityResult; any other code is forwarded to both imagePicker
     * and imageCropper.
     */
    private val PRODUCT_ADD = 21
    private val EDIT_DESIGN = 22
    private var timer: Timer? = Timer()
    private var searchText = ""
    private var subCategories = ArrayList<StoreCategoryModel>()
    private var products = ArrayList<DesignModel>()
    /**
     * Ids of the designs already linked to the category. fetchDesignIds fills it, and it is sent
     * to DesignSelectionActivity as "extra_list".
     */
    private var designIds = ArrayList<String>()
    /**
     * Products checked in multi-select mode, in the order they were checked. updateSelection adds
     * and removes entries, and buildSelectedDesignIds joins their ids for deletion.
     */
    private var selectedProducts = ArrayList<DesignModel>()
    /**
     * Category passed in through the intent. Its name is the page title, and its id and status are
     * used whenever no sub-category is addressed.
     */
    private var category = StoreCategoryModel()
    /**
     * Row of the product that a popup, switch or dialog acts on; -1 means none. It is never reset
     * after an action, so each use checks it against the current size of products.
     */
    private var productIndex = -1
    /**
     * Row in subCategories. Row 0 holds a blank placeholder model that acts as the add cell, so
     * real sub-categories start at 1 and a check of "subCategoryIndex > 0" means a real one is
     * selected.
     */
    private var subCategoryIndex = -1
    /**
     * category_id of the selected sub-category, 0 while adding. Each strip tap compares against
     * it, so tapping the already-selected cell does not reload.
     */
    private var selectedCategoryId = -1
    /**
     * Comma-joined ids of selectedProducts, built when delete is pressed and read by confirm
     * action 7.
     */
    private var selectedDesignIds = ""
    /**
     * Parent used for sub-category requests: the category's own parent when that is above 0,
     * otherwise the category itself. category_id 12 with parent_category_id 0 gives 12, and
     * category_id 15 with parent 12 also gives 12, so both pages send 12 when loading
     * sub-categories.
     */
    private var parentCategoryId: Int? = 0

    /**
     * The rights are read once, when the companion object is first initialized, and are then held
     * for the rest of the process; the init block's can_view call does not keep its result.
     */
    companion object {
        init {
            AppUtils.hasPermission("onlineStore", "can_view")
        }

        private val canAdd = AppUtils.hasPermission("onlineStore", "can_add")
        private val canEdit = AppUtils.hasPermission("onlineStore", "can_edit")
        private val canDelete = AppUtils.hasPermission("onlineStore", "can_delete")
    }


    /**
     * Opens design selection under PRODUCT_ADD and passes the ids already linked. The chosen
     * designs come back through onActivityResult, which saves them with saveCategoryDesigns.
     */
    private fun launchDesignSelection() {
        val intent = Intent(this, DesignSelectionActivity::class.java)
        intent.putExtra("extra_show", true)
        intent.putExtra("extra_is_from_store", true)
        intent.putExtra("extra_list", if (designIds != null && !designIds.isEmpty()) designIds else ArrayList<String>())
        startActivityForResult(intent, PRODUCT_ADD)

    }

    /**
     * Shows the picker dialog with this activity as its listener; the user's choice comes back as
     * onCameraClick or onGalleryClick.
     */
    private fun openImagePicker15() {
        val dialogFragment = ImagePickerDialogFragment.newInstance(false)
        dialogFragment.setListener(this)
        dialogFragment.show(supportFragmentManager, dialogFragment.getTag())

    }

    /**
     * Joins the designId of each selected product with commas and no spaces. Ids "a", "b" and "c"
     * give "a,b,c". An empty selection gives an empty string, which the delete button treats as
     * nothing selected.
     */
    private fun buildSelectedDesignIds(): String {
        val sb = StringBuilder()
        if (selectedProducts != null && !selectedProducts.isEmpty()) {
            val count = selectedProducts.size
            for (i in 0 until count) {
                sb.append(selectedProducts[i].designId)
                if (i < selectedProducts.size - 1) {
                    sb.append(",")
                }
            }
        }
        return sb.toString()
    }

    /**
     * Wires both lists and all buttons, then starts the first load. It reads view properties, so
     * onCreate calls it after setContentView and bindViews.
     */
    private fun setupViews() {
        rvSubCategoryList!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvProduct!!.layoutManager = LinearLayoutManager(this)

        swipeLayout!!.setOnRefreshListener(this)
        swipeLayout!!.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)

        // Without "extra_data" no request is made and category stays a blank model, so the page
        // shows only the empty state set further down.
        if (intent.getSerializableExtra("extra_data") != null) {
            category = intent.getSerializableExtra("extra_data") as StoreCategoryModel
            // The !! here and the child-count check below throw if the model lacks those fields.
            parentCategoryId = (if (category.parent_category_id!! > 0) category.parent_category_id else category.category_id)!!
            Logger.log("parentCategoryId  =" + parentCategoryId)
            // A category with children opens in sub-category mode: the strip loads first, and
            // products follow for the sub-category picked at row 1.
            if (category.child_category_count!! > 0) {
                subCategoryMode = true
                loadSubCategories(searchText, null, null, true)
                // The product load waits for loadSubCategories to pick index 1. If the
                // sub-category response has not arrived within 500 ms, loadSubCategories starts
                // the product load itself once it picks index 1.
                Handler().postDelayed({
                    if (subCategoryIndex > 0 && productAdapter == null && !productLoading) {
                        loadProducts(searchText, null, null, true, subCategoryMode)
                    }
                }, 500L)
            } else {
                subCategoryMode = false
                loadProducts(searchText, null, null, true, subCategoryMode)
            }
        }

        // Sub-category strip: a tap on a cell's delete icon opens the edit/delete popup for that
        // row, a tap on cell 0 opens the add dialog, and a tap on any other cell selects it.
        rvSubCategoryList!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                super.onItemChildClick(adapter, view, i)

                when (view!!.id) {

                    R.id.imgDeleteCategory -> {
                        subCategoryIndex = i
                        createItemPopup(this@YourStoreCategoryDetailActivity, true).showAsDropDown(view, -200, -20)
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                Logger.log("position = $i")
                // Cell 0 is the blank placeholder model placed before the real sub-categories.
                if (i == 0) {
                    if (!canAdd) {
                        AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.you_dont_have_rights_to_access) + " " + getString(R.string.contact_your_admin), null, 3, null, false)
                    } else {
                        subCategoryMode = true
                        selectedCategoryId = 0
                        showCategoryDialog(false, false)
                    }
                } else if (subCategoryAdapter != null) {
                    // Taps beyond the adapter's data are ignored, so a stale position cannot index
                    // out of range.
                    if (i < subCategoryAdapter!!.data.size) {
                        subCategoryIndex = i
                        subCategoryAdapter!!.setSelectedPosition(i)
                        subCategoryAdapter!!.notifyDataSetChanged()
                        subCategoryMode = true
                        // A reload happens only when the tapped cell differs from the current one.
                        // With selectedCategoryId 40, tapping the cell whose id is 40 only
                        // re-highlights it, while tapping id 41 clears the products and loads
                        // those of 41.
                        if (selectedCategoryId != subCategoryAdapter!!.data[i].category_id!!) {
                            txtSubCategoryName!!.text = subCategoryAdapter!!.data[i].category_name!!
                            // Nulling the adapter and giving products a new list makes
                            // loadProducts create a new adapter rather than swap data in the old
                            // one.
                            productAdapter = null
                            products = ArrayList()
                            loadProducts(searchText, null, null, true, subCategoryMode)
                        }
                        selectedCategoryId = subCategoryAdapter!!.data[i].category_id!!
                    }
                }

            }
        })

        // Product list: a long press toggles the item and turns on multi-select, and a plain tap
        // toggles an item only once multi-select is on. Child views open the image viewer, the
        // options popup or the status dialog.
        rvProduct!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                if (multiSelectMode) {
                    toggleProductCheck(adapter, view, i)
                }
            }

            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                super.onItemLongClick(adapter, view, i)
                toggleProductCheck(adapter, view, i)
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                super.onItemChildClick(adapter, view, i)
                // The position is checked against products, which loadProducts may have replaced
                // since the row was drawn.
                if (i != -1 && products!!.isNotEmpty() && i < products!!.size) {


                    when (view!!.id) {
                        R.id.imgDesign -> {
                            productIndex = i
                            val intent = Intent(this@YourStoreCategoryDetailActivity, ImageSliderActivity::class.java)
                            // Images are read from the local database by design id, not taken from
                            // the server response.
                            intent.putExtra("extra_data", JobCardApplication.database.getImagesForDesign(products!![i].designId, 4))
                            intent.putExtra("extra_job_no", true)
                            startActivity(intent)
                        }

                        R.id.imgMore -> {
                            productIndex = i
                            createItemPopup(this@YourStoreCategoryDetailActivity, false).showAsDropDown(view, -200, -20)
                        }
                        // The switch only asks for confirmation. The status changes when Yes is
                        // chosen, and No redraws the row so the switch again shows the stored
                        // value.
                        R.id.switchStatus -> {
                            productIndex = i
                            showProductStatusDialog()
                        }
                    }

                }
            }
        })

        setTitleText(if (!StringUtils.isEmpty(category.category_name)) category.category_name else getString(R.string.add_category))

        // Opens the add dialog in sub-category mode with no sub-category chosen: selected id 0,
        // and index 0, the placeholder slot.
        txtAddSubCategory?.setOnClickListener {
            selectedCategoryId = 0
            subCategoryIndex = 0
            subCategoryMode = true
            showCategoryDialog(false, false)
        }


        // One button serves two states. When updateListState has labelled it "add product" for the
        // empty state, it opens design selection. With any other label it drops the adapter and
        // reloads products.
        btn_try!!.setOnClickListener({
            if (btn_try.text == getString(R.string.add_product)) {
                launchDesignSelection()
            } else {
                productAdapter = null
                products = ArrayList()
                loadProducts(searchText, null, null, true, subCategoryMode)
            }
        })


        // The lists are still empty here unless a response has already filled them, so this
        // normally shows the empty-state panel until the loaders update the views.
        updateListState()

        // && binds tighter than ||, so the button shows whenever canAdd is true. Without canAdd it
        // shows only when it is labelled delete and canDelete is true.
        btnAddProduct!!.visibility = if (btnAddProduct!!.text == getString(R.string.delete) && canDelete || canAdd)
            View.VISIBLE
        else
            View.GONE
        // The label decides the action: updateSelection sets it to delete while products are
        // checked and back to add product otherwise.
        btnAddProduct!!.setOnClickListener({
            val isDelete = btnAddProduct!!.text == getString(R.string.delete)
            if (isDelete) {
                selectedDesignIds = buildSelectedDesignIds()
                if (!selectedDesignIds.isEmpty()) {
                    showConfirmDialog(7, getString(R.string.delete_product),
                        getString(R.string.delete_multiple_product_msg))
                } else {
                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.no_product_selected), "", 1, null, false)
                }
            } else {
                // When products exist, fetchDesignIds runs first so that the selection screen
                // receives the linked ids. An empty category opens the selection directly.
                if (products != null && !products.isEmpty()) {
                    fetchDesignIds(subCategoryMode)
                } else {
                    launchDesignSelection()
                }
            }
        })

        btnEditCategory!!.visibility = View.GONE

    }

    /**
     * After a successful crop the image is compressed and shown in the open category dialog; the
     * file is uploaded later, once the category has been saved. Both illegal-file results show the
     * same input-file message.
     */
    private fun setupImageCropper() {
        imageCropper.setCropCallback(object : ImageCropper.CropCallback {
            override fun onCropResult(result: ImageCropper.CropResult?, original: File?, cropped: File?, cropUri: Uri?) {
                if (result === ImageCropper.CropResult.success) {
                    // A null or empty crop URI leaves imagePath unchanged. If compression returns
                    // null, imagePath keeps the uncompressed crop path and the preview is not
                    // updated.
                    if (cropUri != null && !StringUtils.isEmpty(cropUri.toString())) {
                        imagePath = cropUri.path
                        val compressedFile = AppUtils.compressImage(this@YourStoreCategoryDetailActivity, 33, imagePath)
                        if (compressedFile != null) {
                            imagePath = compressedFile.absolutePath
                            val mArrpaths = ArrayList<String>()
                            mArrpaths.add(imagePath!!)

                            if (dialogImageView != null)
                                AppUtils.loadImageFromUrl(this@YourStoreCategoryDetailActivity, imagePath,
                                    dialogImageView, R.drawable.ic_design_catalog_default)
                        }
                    }
                } else if (result === ImageCropper.CropResult.error_illegal_input_file) {
                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.input_file_error), "", 1, null, false)
                } else if (result === ImageCropper.CropResult.error_illegal_out_file) {
                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.input_file_error), "", 1, null, false)
                }
            }
        })

    }

    /**
     * Creates the picker and a cropper. A camera capture goes to the cropper at 900 by 900 with a
     * 1:1 ratio and scaling on, while an empty path or a failed capture shows an error snackbar.
     * This must run before setupImageCropper, which registers its callback on the cropper created
     * here.
     */
    private fun setupImageSelector() {
        imagePicker = ImagePicker(this)
        imagePicker.setCameraCaptureCallback(object : ImagePicker.CameraCaptureCallback {
            override fun onImageCaptured(imagePath: String) {
                if (!TextUtils.isEmpty(imagePath)) {
                    imageFile = File(imagePath)
                    imageCropper.setOutputSize(900, 900)
                    imageCropper.setAspectRatio(1, 1)
                    imageCropper.setScaleEnabled(true)
                    imageCropper.crop(imageFile)
                } else {
                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.error_image_file), "", 1, null, false)
                }
            }

            override fun onCaptureFailed() {
                AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.error_image_file), "", 1, null, false)
            }
        })

        imageCropper = ImageCropper(this)
    }


    /**
     * Hides progress and ends paging on the list named by subCategoryListing. Load-more is
     * re-enabled only where an adapter is created, so that list stops paging until its adapter is
     * rebuilt.
     */
    private fun finishLoadMore() {
        showProgress(false)
        if (subCategoryAdapter != null)
            Logger.log("subCategoryListAdapter!!.isLoading loadMoreEnd = " + subCategoryAdapter!!.isLoading)
        if (subCategoryAdapter != null && subCategoryListing) {
            subCategoryAdapter!!.loadMoreEnd()
            subCategoryAdapter!!.setEnableLoadMore(false)
        } else if (productAdapter != null && !subCategoryListing) {
            productAdapter!!.loadMoreEnd()
            productAdapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Sets the views from the current lists. When both lists are empty it shows the empty-state
     * panel, offering add only with canAdd, and returns. Otherwise it builds new adapters for
     * whichever list has data, and these adapters get no load-more listener.
     */
    private fun updateListState() {

        if (products == null || products.isEmpty()) {
            if (subCategories == null || subCategories.isEmpty()) {
                txtSubCategoryName!!.visibility = View.GONE
                rvProduct!!.visibility = View.GONE
                rvSubCategoryList!!.visibility = View.GONE
                lnrBottom!!.visibility = View.GONE
                lnrError.visibility = View.VISIBLE
                txtAddSubCategory!!.visibility = if (canAdd) View.VISIBLE else View.GONE
                txt_error!!.text = getString(R.string.no_products_found)
                txt_error_msg!!.text = getString(R.string.no_products_added_msg)
                btn_try!!.text = getString(R.string.add_product)
                btn_try!!.visibility = if (canAdd) View.VISIBLE else View.GONE
                errorTitleView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_blank_state_design_catalog, 0, 0)
                return
            }
        }

        if (subCategories != null && !subCategories.isEmpty()) {
            subCategoryAdapter = SubCategoryAdapter(this@YourStoreCategoryDetailActivity, subCategories)
            rvSubCategoryList!!.adapter = subCategoryAdapter
            rvSubCategoryList!!.visibility = View.VISIBLE
        } else {
            rvSubCategoryList!!.visibility = View.GONE
        }

        if (products != null && !products.isEmpty()) {
            txtSubCategoryName!!.visibility = if (subCategories == null || subCategories.isEmpty()) View.GONE else View.VISIBLE
            productAdapter = DesignAdapter(this@YourStoreCategoryDetailActivity, products)
            rvProduct!!.adapter = productAdapter

        } else {
            txtSubCategoryName!!.visibility = View.GONE
            rvProduct!!.visibility = View.GONE
        }
    }

    /**
     * Asks to confirm a status change for the product at productIndex (confirm action 6); the
     * message names the product.
     */
    private fun showProductStatusDialog() {
        if (productIndex != -1 && products!!.isNotEmpty() && productIndex < products!!.size) {
            val message = String.format(getString(R.string.product_status_msg), products!![productIndex].designName)
            showConfirmDialog(6, getString(R.string.product_status), message)
        }
    }

    /**
     * Unchecks every product, empties the selection and restores the add label and the category
     * title. With no adapter it returns before any of this and leaves selectedProducts as it is.
     * Turning off multiSelectMode is up to the caller.
     */
    private fun resetSelection() {

        if (productAdapter == null) {
            return
        }
        for (i in 0 until productAdapter!!.data.size) {
            (productAdapter!!.data[i] as DesignModel).isCheck = false
        }
        productAdapter!!.notifyDataSetChanged()
        selectedProducts = ArrayList()
        selectedDesignIds = ""

        btnAddProduct!!.visibility = if (!canAdd) View.GONE else View.VISIBLE
        btnAddProduct!!.text = getString(R.string.add_product)
        setTitleText(if (!StringUtils.isEmpty(category.category_name)) category.category_name else getString(R.string.add_category))
    }

    override fun onBackArrowClick() {
        super.onBackArrowClick()
        onBackPressed()
    }

    /**
     * Only RESULT_OK is handled. PRODUCT_ADD links the chosen designs, EDIT_DESIGN reloads the
     * list, and every other request code goes to both the picker and the cropper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PRODUCT_ADD) {
                var id = ""
                // This local list shadows the products field; the field changes only when the
                // reload after saving fills it.
                var products = ArrayList<DesignModel>()
                if (intent != null && intent.getSerializableExtra("extra_data") != null) {
                    // Selection returns either one DesignModel, whose own id is used, or a list
                    // together with an "extra_id" string; the !! throws if the list arrives
                    // without that string.
                    if (intent.getSerializableExtra("extra_data") is DesignModel) {
                        val data = intent.getSerializableExtra("extra_data") as DesignModel
                        id = data.designId
                        products.add(data)
                    } else {
                        id = intent.getStringExtra("extra_id")!!
                        products = intent.getSerializableExtra("extra_data") as ArrayList<DesignModel>
                    }
                    if (products != null && !products.isEmpty() && !StringUtils.isEmpty(id)) {
                        // Linking marks the category active, so status 1 is sent with the request.
                        category.status = 1
                        saveCategoryDesigns(id, category, products)
                    }
                }
            } else if (requestCode == EDIT_DESIGN) {
                // An edit in AddNewDesignActivity changes the local design, so the list is
                // reloaded; the adapter is kept and its data replaced.
                if (intent != null && intent.getSerializableExtra("extra_data") != null && intent.getSerializableExtra("extra_data") is DesignModel) {
                    loadProducts(searchText, null, null, true, subCategoryMode)
                }
            } else {
                imagePicker?.onActivityResult(requestCode, resultCode, intent)
                imageCropper?.onActivityResult(requestCode, resultCode, intent)

            }
        }
    }

    /**
     * Back first leaves multi-select and clears the checks. Only a back outside that mode closes
     * the screen, with RESULT_OK if anything was saved or deleted.
     */
    override fun onBackPressed() {
        if (multiSelectMode) {
            multiSelectMode = false
            resetSelection()
        } else {
            if (categoryChanged)
                setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCameraClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            startCameraCapture()
        else
            openImagePicker()
    }

    /**
     * Order matters here: views are bound before setupViews uses them, and setupImageSelector
     * creates the cropper that setupImageCropper then configures.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_your_store_category_detail)
        ButterKnife.bind(this)

        bindViews()
        bindErrorViews()
        setTitleText(getString(R.string.add_category))
        setBackArrowIcon()

        setupViews()

        setupImageSelector()
        setupImageCropper()
        collapseRightMenu()
        setShareVisible(false)
        bindSearchViews()
    }

    /**
     * Reuses the sort menu: the first two items are retitled edit and delete and the third is
     * hidden. The menu must hold at least three items or getItem throws. Only menu_a_z is handled,
     * and it opens the edit dialog for the page's own category.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_jobslip_sort, menu)
        menu.getItem(0).title = getString(R.string.edit)
        menu.getItem(1).title = getString(R.string.delete)
        menu.getItem(2).isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Gallery picks are limited to 1000 by 1000; with no picker the click is ignored.
     */
    override fun onGalleryClick() {
        if (imagePicker == null) {
            return
        }
        imagePicker.setMaxSize(1000, 1000)
        imagePicker.pickFromGallery(this)
    }

    /**
     * imagePath is cleared first, so a cancelled pick leaves nothing for the next save to upload.
     */
    fun onImageClick() {
        StringUtils.hideKeyboard(this)
        imagePath = null
        openImagePicker15()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_a_z) {
            showCategoryDialog(true, true)
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onStop() {
        timer?.cancel()
        super.onStop()
    }

    /**
     * Loads the ids of designs already linked to a category and opens design selection when there
     * are any. With isLoad true and a valid subCategoryIndex it asks about that sub-category,
     * otherwise about parentCategoryId. The add/delete button passes subCategoryMode as isLoad.
     */
    private fun fetchDesignIds(isLoad: Boolean) {
        if (!StringUtils.isNetworkAvailable(this@YourStoreCategoryDetailActivity)) {
            AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        val parCatId: Int?
        loadingDialog = null
        showProgress(true)

        // Example: isLoad true, subCategoryIndex 2 and subCategories[2].category_id 57 ask for 57.
        // With isLoad false the request uses parentCategoryId, which is the page category or its
        // parent.
        parCatId = if (isLoad && subCategoryIndex != -1 && subCategoryIndex < subCategories!!.size) {
            subCategories!![subCategoryIndex].category_id
        } else {
            parentCategoryId
        }

        ApiClient.enqueue("get_store_link", JobCardApplication.getApiClient().getDesginIDsForStoreProduct(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), parCatId!!), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {

                swipeLayout!!.isRefreshing = false

                if (error != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, error.message, "", 1, null, false)
                    return
                } else if (response != null && response.data != null) {
                    Logger.logTagged("response", " = $response")
                    try {
                        productResponse = response
                        // The data is read as a JSON array, and Gson reads each element as a
                        // String. A JSONException stops the loop, and the ids added before it are
                        // kept.
                        val jsonArray = JSONArray(response.data.toString())
                        val jsonSize = jsonArray.length()
                        designIds.clear()
                        for (i in 0 until jsonSize) {
                            val category = Gson().fromJson(jsonArray.get(i).toString(), String::class.java)
                            designIds.add(category)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    // designIds is not cleared in this branch, so ids from an earlier call can
                    // still open the selection below.
                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.something_went_wrong), "", 1, null, false)
                }
                showProgress(false)

                // The selection screen opens only if at least one id came back. Ids replace the
                // previous contents of designIds on every call.
                if (!designIds.isNullOrEmpty()) {
                    launchDesignSelection()
                }
            }
        })
    }

    /**
     * Shows a new dialog or dismisses the stored one. Callers null loadingDialog right before
     * showing, so a dismiss reaches only the dialog stored by the latest show. Any exception is
     * caught and printed.
     */
    fun showProgress(show: Boolean) {

        try {
            if (show) {
                loadingDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissDialog(loadingDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Both adapters report here, so each adapter's own isLoading flag tells which list is waiting.
     * Sub-category paging is tried first, then product paging. Each runs only when no request for
     * that list is in flight and the stored response has a next page; otherwise finishLoadMore
     * ends paging.
     */
    override fun onLoadMoreRequested() {
        Logger.log("onLoadMoreRequested")
        Logger.log("onLoadMoreRequested isSubCategoryListing$subCategoryListing")
        if (!isLoading) {
            if (subCategoryResponse != null && subCategoryResponse!!.hasPage() && subCategoryResponse!!.page.hasNextPage() && subCategoryAdapter != null && subCategoryAdapter!!.isLoading) {
                loadSubCategories(searchText, subCategoryResponse!!.page.nextPage, subCategoryResponse!!.page.datetime, false)
                return
            }
        }

        if (!productLoading) {
            if (productResponse != null && productResponse!!.hasPage() && productResponse!!.page.hasNextPage() && productAdapter != null && productAdapter!!.isLoading) {
                // Passes isLoading false, so loadProducts appends this page instead of replacing
                // the list.
                loadProducts(searchText, productResponse!!.page.nextPage, productResponse!!.page.datetime, false, subCategoryMode)
                return
            }
        }
        finishLoadMore()
    }

    /**
     * Pull-to-refresh reloads the first page of products and keeps the adapter, so its data is
     * replaced; the spinner stops when the response arrives.
     */
    override fun onRefresh() {
        loadProducts(searchText, null, null, true, subCategoryMode)
    }

    /**
     * Opens the same picker dialog as openImagePicker15.
     */
    override fun onItemSelected(position: Int) {
        val dialogFragment = ImagePickerDialogFragment.newInstance(false)
        dialogFragment.setListener(this)
        dialogFragment.show(supportFragmentManager, dialogFragment.getTag())
    }

    override fun onRemovePictureClick() {

    }

    override fun onRightMenuClick(view: View?) {

    }


    /**
     * Yes runs the action given by the code. 5 deletes the product at productIndex, 6 flips its
     * status, 7 deletes all checked products, 8 deletes the sub-category at subCategoryIndex, and
     * 9 flips the product's stock restriction. Any other code closes the screen. Each action first
     * re-checks its index, and when the check fails the dialog stays open.
     */
    private fun showConfirmDialog(action: Int, header: String, message: String) {
        val dialogClickListener: (DialogInterface, Int) -> Unit = { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> when (action) {
                    5 -> if (productIndex != -1 && products!!.isNotEmpty() && productIndex < products!!.size) {
                        dialog.dismiss()
                        deleteProducts(products!![productIndex], false, "")
                    }
                    6 -> if (productIndex != -1 && products!!.isNotEmpty() && productIndex < products!!.size) {
                        val model = products!!.get(productIndex)
                        // Status 1 becomes 0 and any other value becomes 1. The new value is
                        // copied to category.status, which the request sends.
                        model.status = if (model.status == 1) 0 else 1
                        dialog.dismiss()
                        if (category != null) {
                            category.status = model.status
                            saveCategoryDesigns(products!![productIndex].designId, category, products)
                        }
                    }
                    // productIndex only has to be valid here. Because isMultiple is true,
                    // deleteProducts sends selectedDesignIds and not that product's id.
                    7 -> if (productIndex != -1 && products!!.isNotEmpty() && selectedProducts!!.isNotEmpty() && !selectedDesignIds.isEmpty()) {
                        dialog.dismiss()
                        deleteProducts(products!![productIndex], true, selectedDesignIds)
                    }
                    8 -> if (subCategoryIndex != -1 && subCategories!!.isNotEmpty() && subCategoryIndex < subCategories!!.size) {
                        dialog.dismiss()
                        deleteSubCategory(subCategories!![subCategoryIndex])
                    }
                    // Example: canRestrictByStock 0 becomes 1, and any other value becomes 0. The
                    // new value is copied into category.store_info, and the request also carries
                    // category.status as it was last set.
                    9 -> if (productIndex != -1 && products!!.isNotEmpty() && productIndex < products!!.size) {
                        val model = products!!.get(productIndex)
                        model.store_info.canRestrictByStock = if (model.store_info.canRestrictByStock == 0) 1 else 0
                        dialog.dismiss()
                        if (category != null) {
                            category.store_info!!.canRestrictByStock = model.store_info!!.canRestrictByStock
                            saveCategoryDesigns(products!![productIndex].designId, category, products)
                        }
                    }
                    else -> {
                        dialog.dismiss()
                        finish()
                    }
                }
                // No on the status dialog redraws the row so the switch again shows the model's
                // unchanged status.
                DialogInterface.BUTTON_NEGATIVE -> {
                    if (action == 6) {
                        if (productAdapter != null && productIndex < productAdapter!!.data.size)
                            productAdapter!!.notifyItemChanged(productIndex)
                    }
                    dialog.dismiss()
                }
            }
        }

        AppUtils.showAlertDialogWithCancel(this, header, message, getString(R.string.yes), getString(R.string.no), dialogClickListener, false, true, null)
    }

    /**
     * Deletes one sub-category by sending its id under "category_ids". On success it reloads the
     * strip, clearing and reselecting row 1 when in sub-category mode. 500 ms later it reloads
     * products if a real sub-category is selected.
     */
    private fun deleteSubCategory(model: StoreCategoryModel) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), "", 1, null, false)
            return
        }

        loadingDialog = null
        showProgress(true)

        val jsonObject = JsonObject()
        jsonObject.addProperty("category_ids", model.category_id)
        Logger.log("jsonObject = $jsonObject")

        ApiClient.enqueue("delete_category",
            JobCardApplication.getApiClient()
                .deleteStoreCategory(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        showProgress(false)
                        AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, error.message, "", 1, null, false)
                        return

                    } else if (response != null && response.data != null) {
                        Logger.logTagged("response", " = $response")
                        showProgress(false)
                        try {
                            // Parsing only checks that the data is a JSON object; a JSONException
                            // skips the reload and leaves categoryChanged unset.
                            val jsonObject = JSONObject(response.data.toString())

                            categoryChanged = true
                            loadSubCategories(searchText, null, null, subCategoryMode)
                            Handler().postDelayed({
                                if (subCategoryIndex > 0) {
                                    loadProducts(searchText, null, null, true, subCategoryMode)
                                }
                            }, 500L)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else {
                        AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                    showProgress(false)

                }
            })
    }

    /**
     * Uploads the picked image for the saved category as a multipart part. filePath must not be
     * null, because File throws on a null path, and category must not be null. Failures open
     * showRetryError; success reloads the strip and products only in sub-category mode.
     */
    private fun uploadCategoryImage(filePath: String?, category: StoreCategoryModel?) {
        val file = File(filePath)
        val mediaTypePart = ProgressRequestBody.createMultipartBodyPart(file, null)
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadImages(AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            33, category!!.category_id.toString(),
            mediaTypePart, 1, ""),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        showProgress(false)
                        showRetryError(error.message, category)
                        return
                    } else if (response != null && response.data != null) {
                        Logger.log(response.toString())
                        try {
                            showProgress(false)
                            val jsonObject = JSONObject(response.data.toString())
                            Logger.logTagged("response", " = $response")
                            if (subCategoryMode) {
                                loadSubCategories(searchText, null, null, subCategoryMode)
                                Handler().postDelayed({
                                    if (subCategoryIndex > 0) {
                                        loadProducts(searchText, null, null, true, subCategoryMode)
                                    }
                                }, 500L)
                            }
                        } catch (e: JSONException) {
                            showProgress(false)
                            e.printStackTrace()
                        }

                    } else {
                        showProgress(false)
                        showRetryError(getString(R.string.something_went_wrong), category)
                    }
                }
            })
    }

    /**
     * Offers a retry for a failed upload unless the activity is finishing. Retry uploads imagePath
     * as it stands when pressed, together with the same category model.
     */
    fun showRetryError(mesg: String, finalModel: StoreCategoryModel?) {
        if (isFinishing) return

        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    showProgress(true)
                    uploadCategoryImage(imagePath, finalModel)
                }
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()

            }
        }

        AppUtils.showAlertDialog(this, getString(R.string.error), mesg, getString(R.string.try_again), getString(R.string.cancel), dialogClickListener, true, true)

    }


    /**
     * Flips the check on the product at position i of productAdapter's data, turns on
     * multi-select, records the position and then updates the selection, the title and the button.
     */
    private fun toggleProductCheck(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        if (productAdapter == null) {
            return
        }
        multiSelectMode = true
        (productAdapter!!.data[i] as DesignModel).isCheck = !(productAdapter!!.data[i] as DesignModel).isCheck
        productIndex = i

        productAdapter!!.notifyDataSetChanged()

        updateSelection(productAdapter!!.data[i] as DesignModel)
    }


    /**
     * Builds the options popup for a sub-category (isCategory) or a product. Which rows appear
     * depends on the user's rights: edit with canEdit, delete with canDelete, and for products a
     * stock-restriction row showing its current state with canEdit.
     */
    fun createItemPopup(context: Context, isCategory: Boolean): PopupWindow {
        var view: ListView
        val popupWindow: PopupWindow
        var listAdapter: StringSelectionAdapter? = null

        var restrictedOptionsList = ArrayList<String>()
        var indicate_out_of_stock = ""

        if (productIndex != -1 && products!!.isNotEmpty() && productIndex < products!!.size) {
            // Shows the current setting: canRestrictByStock 0 gives "OFF" and anything else "ON".
            // The confirm dialog in handleItemAction names the opposite, new state.
            indicate_out_of_stock = if (products!![productIndex].store_info!!.canRestrictByStock == 0) "  OFF" else "  ON"
        }

        if (canEdit) {
            restrictedOptionsList.add(getString(if (isCategory) R.string.edit else R.string.edit_design))
        }

        if (canDelete) {
            restrictedOptionsList.add(getString(R.string.delete))
        }

        if (canEdit && !isCategory) {
            restrictedOptionsList.add(String.format(getString(R.string.indicate_out_of_stock_msg), indicate_out_of_stock))
        }

        popupWindow = PopupWindow(context)
        listAdapter = StringSelectionAdapter(context, restrictedOptionsList)
        view = ListView(context)
        view.dividerHeight = 0
        view.adapter = listAdapter
        view.onItemClickListener = AdapterView.OnItemClickListener { parent, v, i, l ->

            popupWindow.dismiss()

            // Rows depend on the rights shown: 1 edit, 2 delete, 3 out-of-stock toggle
            var action = 3
            // Worked cases: with both rights a product shows edit, delete and stock, so rows 0, 1
            // and 2 give actions 1, 2 and 3. With canEdit only it shows edit and stock, so row 1
            // keeps the default 3. With canDelete only, the single row gives 2.
            if (canEdit && canDelete) {
                if (i == 0) action = 1 else if (i == 1) action = 2
            } else if (canEdit && !canDelete) {
                if (i == 0) action = 1
            } else if (!canEdit && canDelete) {
                action = 2
            } else {
                action = 0
            }

            handleItemAction(action, isCategory)

        }
        popupWindow.isFocusable = true
        // PopupWindow widths are in pixels: 240 for sub-category options and 320 for product
        // options.
        popupWindow.width = if (isCategory) 240 else 320
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.elevation = 8.0f
        }
        popupWindow.setBackgroundDrawable(ColorDrawable(-1))
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = view

        return popupWindow
    }

    /**
     * Add/edit dialog for a sub-category or for the page category. isFromMenu marks the menu edit
     * of the page category; otherwise sub-category mode titles the dialog for a sub-category. A
     * new entry starts as a blank model under parentCategoryId. An edit uses the selected
     * sub-category or this.category itself, so the model passed on is the live object.
     */
    private fun showCategoryDialog(isFromMenu: Boolean, isEdit: Boolean) {
        val alertDialog = AlertDialog.Builder(this, R.style.DigiAlertDialogStyle)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.add_material_dialog, null)
        alertDialog.setView(view)
        val dialog = alertDialog.create()
        dialog.setCancelable(false)
        dialog.show()

        val txtHeader = view.findViewById<View>(R.id.txt_title) as com.digi.TextView
        if (!isFromMenu && subCategoryMode) {
            if (isEdit) txtHeader.text = getString(R.string.edit_sub_category)
            else txtHeader.text = getString(R.string.add_sub_category)
        } else {
            if (isEdit) txtHeader.text = getString(R.string.edit_category)
            else txtHeader.text = getString(R.string.add_category)
        }

        val textInputLayout = view.findViewById<View>(R.id.input_name) as TextInputLayout
        if (!isFromMenu && subCategoryMode) {
            textInputLayout.hint = getString(R.string.enter_sub_category_name)
        } else {
            textInputLayout.hint = getString(R.string.enter_category_name)
        }

        val edtName = view.findViewById<View>(R.id.edt_name) as EditText
        val btnOK = view.findViewById<View>(R.id.btn_save) as com.digi.Button
        val btnCancel = view.findViewById<View>(R.id.btn_cancel) as com.digi.Button
        val layout = view.findViewById<View>(R.id.rel_image) as RelativeLayout

        val imgMedia = view.findViewById<View>(R.id.img_camera) as ImageView
        val imgUser = view.findViewById<View>(R.id.img_user) as CircleImageView
        // Stored so that the crop callback can show the picked image in this dialog.
        dialogImageView = imgUser

        layout.visibility = View.VISIBLE
        var category = StoreCategoryModel()
        category.parent_category_id = parentCategoryId!!

        if (isEdit) {
            // Editing a sub-category writes parentCategoryId into the listed model before using
            // it.
            if (!isFromMenu && subCategoryMode && subCategoryIndex != -1 && subCategories!!.isNotEmpty() && subCategoryIndex < subCategories!!.size) {
                subCategories!![subCategoryIndex].parent_category_id = parentCategoryId
                category = subCategories!![subCategoryIndex]
            } else {
                category = this.category
            }
        }

        if (!StringUtils.isEmpty(category.category_name)) {
            edtName.setText(category.category_name)
            edtName.setSelection(category.category_name!!.length)
        } else {
            edtName.setText("")
        }

        AppUtils.loadCircleImage(this, category.image, imgUser, R.drawable.ic_design_catalog_default)
        val finalModel = category

        imgMedia.setOnClickListener { v -> onImageClick() }
        imgUser.setOnClickListener { v -> onImageClick() }

        // Both branches save the same way. An empty name keeps the dialog open and shows the error
        // hint. The dialog is not cancelable, so only these two buttons close it.
        btnOK.setOnClickListener {

            if (!isFromMenu && subCategoryMode && finalModel.parent_category_id!! > 0 && !StringUtils.isEmpty(edtName.text.toString())) {
                saveSubCategory(edtName.text.toString(), finalModel)
                dialog.dismiss()
            } else if (!StringUtils.isEmpty(edtName.text.toString())) {
                saveSubCategory(edtName.text.toString(), finalModel)
                dialog.dismiss()
            } else {
                edtName.requestFocus()
                textInputLayout.isErrorEnabled = true
                if (!isFromMenu && subCategoryMode) {
                    textInputLayout.hint = getString(R.string.please_sub_category_name)
                } else {
                    textInputLayout.hint = getString(R.string.please_enter_category_name)
                }
            }

        }

        btnCancel.setOnClickListener { dialog.dismiss() }
    }



    /**
     * Links designs to the current category. The body's category_id is the selected sub-category
     * in sub-category mode, otherwise the category's own id; parent_category_id is the category's
     * parent when above 0, else parentCategoryId. Example: sub-category mode, subCategoryIndex 2
     * with id 57, category parent 0 and parentCategoryId 12 give category_id 57 and parent 12.
     */
    private fun saveCategoryDesigns(designIds: String?, category: StoreCategoryModel, products: ArrayList<DesignModel>) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        loadingDialog = null
        showProgress(true)


        val jsonObject = JsonObject()
        jsonObject.addProperty("status", category.status)
        if (subCategoryMode && subCategoryIndex != -1 && subCategories!!.isNotEmpty() && subCategoryIndex < subCategories!!.size)
            jsonObject.addProperty("category_id", subCategories!![subCategoryIndex].category_id)
        else
            jsonObject.addProperty("category_id", category.category_id)

        jsonObject.addProperty("parent_category_id", if (category.parent_category_id!! > 0) category.parent_category_id else parentCategoryId)
        // designs is sent as a single string property holding whatever id or ids the caller
        // passed.
        jsonObject.addProperty("designs", designIds)

        val store_info = JsonObject()
        // store_info!! throws if the category model has no store_info.
        store_info.addProperty("canRestrictByStock", category.store_info!!.canRestrictByStock)

        jsonObject.add("store_info", store_info)



        Logger.log("jsonObject = $jsonObject")
        AppUtils.logEventWithParam(this, "save_product", "Category", "Add Product")
        ApiClient.enqueue("update_store_link", JobCardApplication.getApiClient().addUpdateDesginForStoreCategory(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject), object : ApiCallback {

            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {

                if (error != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, error.message, "", 1, null, false)
                    return
                } else if (response != null && response.data != null) {
                    Logger.logTagged("response", " = $response")
                    showProgress(false)
                    categoryChanged = true
                    // The reload keeps the adapter, so the product list is replaced with the new
                    // first page.
                    loadProducts(searchText, null, null, true, subCategoryMode)

                } else {
                    showProgress(false)
                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.something_went_wrong), "", 1, null, false)

                }

            }

        })
    }

    /**
     * Fetches the sub-categories of parentCategoryId with sort_by 0 and merges them into
     * subCategories and the strip. isClear rebuilds an existing list, and false appends a page.
     * The first response creates the adapter and picks row 1.
     */
    private fun loadSubCategories(search: String?,
                                  pageNext: Long?, pageDatetime: Long?, isClear: Boolean) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        subCategoryListing = true
        if (subCategoryAdapter != null && isClear)
            subCategoryAdapter!!.setEnableLoadMore(false)

        isLoading = true
        loadingDialog = null
        showProgress(true)

        val jsonObject = JsonObject()
        jsonObject.addProperty("sort_by", 0)
        jsonObject.addProperty("category_id", parentCategoryId)
        Logger.log("jsonObject = $jsonObject")

        ApiClient.enqueue("get_store_categories",
            JobCardApplication.getApiClient().getStoreCategory(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject,
                pageNext, pageDatetime), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    showProgress(false)
                    if (subCategoryAdapter != null)
                        subCategoryAdapter!!.setEnableLoadMore(false)

                    // Errors are silent once some sub-categories are already listed.
                    if (subCategories!!.size > 0) return

                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, error.message, "", 1, null, false)

                } else {
                    val storeCategoryModelList = ArrayList<StoreCategoryModel>()
                    if (response != null && response.data != null) {
                        Logger.logTagged("response", " = $response")
                        try {
                            subCategoryResponse = response
                            val jsonObject = JSONObject(response.data.toString())
                            var jsonArray = JSONArray()
                            // A response without a "categories" array counts as an empty list.
                            if (jsonObject.has("categories") && jsonObject.optJSONArray("categories") != null) {
                                jsonArray = jsonObject.getJSONArray("categories")
                            }
                            val jsonSize = jsonArray.length()
                            for (i in 0 until jsonSize) {
                                val category = Gson().fromJson(jsonArray.get(i).toString(), StoreCategoryModel::class.java)
                                storeCategoryModelList.add(category)
                            }
                            showProgress(false)
                            // First response: the blank placeholder is added only when real
                            // results came back, and the results are appended to whatever
                            // subCategories holds. Example: three results A, B and C give [blank,
                            // A, B, C]; with no selection yet, row 1 (A) is selected and its name
                            // is shown above the products.
                            if (subCategoryAdapter == null) {
                                val empytCategory = StoreCategoryModel()
                                if (!storeCategoryModelList.isEmpty()) {
                                    subCategories!!.add(empytCategory)
                                }
                                subCategories!!.addAll(storeCategoryModelList)
                                subCategoryAdapter = SubCategoryAdapter(this@YourStoreCategoryDetailActivity, subCategories)
                                rvSubCategoryList!!.adapter = subCategoryAdapter
                                subCategoryAdapter!!.setOnLoadMoreListener(this@YourStoreCategoryDetailActivity, rvSubCategoryList)
                                subCategoryAdapter!!.setEnableLoadMore(true)
                                if (subCategories!!.size >= 2 && subCategoryAdapter!!.getSelectedPosition() == -1) {
                                    subCategoryAdapter!!.setSelectedPosition(1)
                                    subCategoryAdapter!!.notifyDataSetChanged()
                                    selectedCategoryId = subCategoryAdapter!!.data[1].category_id!!
                                    subCategoryIndex = 1
                                    txtSubCategoryName!!.text = subCategoryAdapter!!.data[1].category_name!!
                                }

                                subCategoryListing = true
                                // A response without page data is a single page, so paging ends at
                                // once.
                                if (subCategoryResponse != null && !subCategoryResponse!!.hasPage()) {
                                    Logger.log("load baseResponse hasPage")
                                    finishLoadMore()
                                } else {
                                    Logger.log("loadMoreComplete")
                                    subCategoryAdapter!!.loadMoreComplete()
                                }
                                // Runs only when no product adapter exists and no product request
                                // is pending, so a later strip reload does not restart products
                                // that are already shown.
                                if (subCategoryIndex > 0 && productAdapter == null && !productLoading) {
                                    loadProducts(searchText, null, null, true, subCategoryMode)
                                }
                            } else {
                                // A clearing reload rebuilds the list with the placeholder and,
                                // when there is at least one real entry, moves the selection back
                                // to row 1, whichever sub-category was selected before.
                                if (isClear) {
                                    subCategoryAdapter!!.data.clear()

                                    subCategories!!.clear()
                                    val category = StoreCategoryModel()
                                    if (!storeCategoryModelList.isEmpty() && subCategories!!.isEmpty()) {
                                        subCategories!!.add(category)
                                    }
                                    subCategories!!.addAll(storeCategoryModelList)
                                    subCategoryAdapter!!.setNewData(subCategories)
                                    if (subCategories!!.size >= 2) {
                                        subCategoryAdapter!!.setSelectedPosition(1)
                                        subCategoryAdapter!!.notifyDataSetChanged()
                                        selectedCategoryId = subCategories!![1].category_id!!
                                        subCategoryIndex = 1
                                        txtSubCategoryName!!.text = subCategories!![1].category_name!!
                                    }

                                } else {
                                    // Appending rebinds subCategories to the adapter's own list,
                                    // so both hold the same entries.
                                    subCategoryAdapter!!.addData(storeCategoryModelList)
                                    subCategories = subCategoryAdapter!!.data as ArrayList<StoreCategoryModel>
                                }

                                subCategoryListing = true


                                // Paging ends here when page data exists and nextPage is 0.
                                if (subCategoryResponse != null && subCategoryResponse!!.hasPage() && subCategoryResponse!!.page.nextPage == 0L) {
                                    finishLoadMore()
                                } else {
                                    subCategoryAdapter!!.loadMoreComplete()
                                }
                            }
                            // The error panel shows only when both lists are empty; in every other
                            // case the bottom bar shows.
                            lnrError.visibility = if (products.isNullOrEmpty() && subCategories.isNullOrEmpty()) View.VISIBLE else View.GONE
                            lnrBottom!!.visibility = if (products.isNullOrEmpty() && subCategories.isNullOrEmpty()) View.GONE else View.VISIBLE
                            rvSubCategoryList!!.visibility = if (!subCategories.isNullOrEmpty()) View.VISIBLE else View.GONE
                            isLoading = false

                        } catch (e: JSONException) {
                            e.printStackTrace()

                        }

                    } else {
                        AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.something_went_wrong), "", 1, null, false)

                    }
                    showProgress(false)
                }
            }
        })
    }

    /**
     * Creates or updates a sub-category, or the page's category, with status 1 and the name
     * entered. category_id comes from the model: a blank new model for adds and the existing one
     * for edits. The parent id is the model's own when above 0, otherwise parentCategoryId.
     */
    private fun saveSubCategory(categoryName: String?, finalModel: StoreCategoryModel) {
        if (!StringUtils.isNetworkAvailable(this@YourStoreCategoryDetailActivity)) {
            AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        loadingDialog = null
        showProgress(true)


        val jsonObject = JsonObject()
        jsonObject.addProperty("category_name", categoryName!!)
        jsonObject.addProperty("status", 1)
        jsonObject.addProperty("parent_category_id", if (finalModel.parent_category_id!! > 0) finalModel.parent_category_id else parentCategoryId)
        jsonObject.addProperty("category_id", finalModel.category_id)
        jsonObject.addProperty("is_parent", if (StringUtils.isEmpty(finalModel.parent_category_id.toString())) 1 else 0)
        jsonObject.addProperty("is_private", finalModel.is_private)

        val store_info = JsonObject()
        store_info.addProperty("canRestrictByStock", finalModel.store_info!!.canRestrictByStock)

        jsonObject.add("store_info", store_info)

        Logger.log("jsonObjectaddUpdateStoreCategory = $jsonObject")
        AppUtils.logEventWithParam(this, "save_sub_category", "Category", "Add sub-category")
        ApiClient.enqueue("update_store_link", JobCardApplication.getApiClient().addUpdateStoreCategory(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject), object : ApiCallback {

            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {

                if (error != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, error.message, "", 1, null, false)
                    return
                } else if (response != null && response.data != null) {
                    Logger.logTagged("response", " = $response")
                    try {

                        val jsonObject = JSONObject(response.data.toString())
                        // The saved category from the response; the image upload is attached to
                        // its id.
                        val category = Gson().fromJson(jsonObject.toString(), StoreCategoryModel::class.java)

                        // In sub-category mode a picked image is uploaded first and that upload
                        // reloads the lists; without an image the lists reload directly. Outside
                        // that mode the page title takes the saved name and only the image upload
                        // follows.
                        if (category != null && subCategoryMode) {
                            showProgress(false)
                            // imagePath is cleared only in onImageClick, so it holds the latest
                            // crop until the picker opens again.
                            if (!StringUtils.isEmpty(imagePath))
                                uploadCategoryImage(imagePath!!, category)
                            else {
                                loadSubCategories(searchText, null, null, subCategoryMode)
                                Handler().postDelayed({
                                    if (subCategoryIndex > 0) {
                                        loadProducts(searchText, null, null, true, subCategoryMode)
                                    }
                                }, 500L)
                            }
                        } else {
                            setTitleText(category.category_name!!)
                            if (!StringUtils.isEmpty(imagePath))
                                uploadCategoryImage(imagePath!!, category)

                        }
                        categoryChanged = true


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.something_went_wrong), "", 1, null, false)

                }
                showProgress(false)

            }

        })
    }

    /**
     * Fetches products with sort_by 2, for the selected sub-category when isCategoryChanged is
     * true and subCategoryIndex is valid, otherwise for parentCategoryId. The isLoading parameter
     * shadows the field: true shows progress and replaces the list with this page, and false
     * appends the page. Only designs found in the local database are shown.
     */
    private fun loadProducts(search: String?,
                             pageNext: Long?, pageDatetime: Long?, isLoading: Boolean, isCategoryChanged: Boolean) {

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        subCategoryListing = false
        if (productAdapter != null && isLoading) productAdapter!!.setEnableLoadMore(false)

        productLoading = true
        loadingDialog = null
        showProgress(isLoading)

        val jsonObject = JsonObject()
        jsonObject.addProperty("sort_by", 2)
        if (isCategoryChanged && subCategoryIndex != -1 && subCategoryIndex < subCategories!!.size)
            jsonObject.addProperty("category_id", subCategories!![subCategoryIndex].category_id)
        else
            jsonObject.addProperty("category_id", parentCategoryId)


        Logger.log("jsonObject = $jsonObject")

        val productModelList = ArrayList<DesignModel>()
        ApiClient.enqueue("get_store_link",
            JobCardApplication.getApiClient().getDesginForStoreCategory(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject,
                pageNext, pageDatetime), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {

                swipeLayout!!.isRefreshing = false

                if (error != null) {
                    showProgress(false)
                    if (productAdapter != null)
                        productAdapter!!.setEnableLoadMore(false)

                    // Errors are silent when sub-categories are listed.
                    if (subCategories!!.size > 0) return

                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, error.message, "", 1, null, false)


                } else if (response != null && response.data != null) {
                    Logger.logTagged("response", " = $response")
                    try {
                        productResponse = response
                        val jsonArray = JSONArray(response.data.toString())
                        val jsonSize = jsonArray.length()
                        for (i in 0 until jsonSize) {
                            val product = Gson().fromJson(jsonArray.get(i).toString(), DesignModel::class.java)
                            // Server items are matched to local designs by id, and those not found
                            // are dropped, so five returned designs of which two are missing
                            // locally show three. Status and the stock flag come from the server,
                            // and the image name from the first local image.
                            val designModel = JobCardApplication.database.getDesign(product.designId)
                            if (designModel != null) {
                                designModel.status = product.status
                                designModel.store_info.canRestrictByStock = product.store_info.canRestrictByStock
                                if (!designModel.getImage().isNullOrEmpty() && designModel.getImage().size > 0) {
                                    designModel.imageName = designModel.getImage().get(0).imageName
                                }
                                productModelList.add(designModel)
                            }
                        }

                        // First load: the page is appended to products, which callers empty before
                        // nulling the adapter, and the new adapter shares that list.
                        if (productAdapter == null) {
                            products!!.addAll(productModelList)
                            productAdapter = DesignAdapter(this@YourStoreCategoryDetailActivity, products)
                            productAdapter!!.setOnLoadMoreListener(this@YourStoreCategoryDetailActivity, rvProduct)
                            productAdapter!!.setEnableLoadMore(true)

                            rvProduct!!.adapter = productAdapter
                            if (productResponse != null && !productResponse!!.hasPage()) {
                                finishLoadMore()
                            } else {
                                productAdapter!!.loadMoreComplete()
                            }
                        } else {
                            // Replacing: products receives a copy of the page while the adapter
                            // takes productModelList itself, so afterwards the two lists hold the
                            // same models but are separate objects.
                            if (isLoading) {
                                productAdapter!!.data.clear()
                                products!!.clear()
                                products!!.addAll(productModelList)
                                productAdapter!!.setNewData(productModelList)
                            } else {
                                // Appending: products is rebound to the adapter's list.
                                productAdapter!!.addData(productModelList)
                                products = productAdapter!!.data as ArrayList<DesignModel>
                            }

                            if (productResponse != null && productResponse!!.hasPage() && productResponse!!.page.nextPage == 0L) {
                                finishLoadMore()
                            } else {
                                productAdapter!!.loadMoreComplete()
                            }
                        }
                        productLoading = false
                        showProgress(false)
                        // The txtAddSubCategory values set in this if/else are overwritten just
                        // below, where it shows only when both lists are empty and canAdd is true.
                        if (isCategoryChanged) {
                            lnrError.visibility = if (products == null || products.isEmpty()) View.VISIBLE else View.GONE
                            txtAddSubCategory!!.visibility = View.GONE
                        } else {
                            lnrError.visibility = if (products == null || products.isEmpty()) {
                                if (subCategories == null || subCategories.isEmpty()) View.VISIBLE else View.GONE
                            } else View.GONE

                            txtAddSubCategory!!.visibility = View.VISIBLE
                        }

                        txtAddSubCategory!!.visibility = if (products == null || products.isEmpty()) {
                            if ((subCategories == null || subCategories.isEmpty()) && canAdd) View.VISIBLE else View.GONE
                        } else View.GONE


                        // The bottom bar needs canAdd and at least one list with data. The
                        // sub-category name shows only when both lists have entries.
                        lnrBottom!!.visibility = if (products.isNullOrEmpty() && subCategories.isNullOrEmpty()) View.GONE else if (canAdd) View.VISIBLE else View.GONE
                        rvProduct!!.visibility = if (!products.isNullOrEmpty()) View.VISIBLE else View.GONE
                        btnAddProduct!!.visibility = if (products.isNullOrEmpty() || !canAdd) View.GONE else View.VISIBLE
                        txtSubCategoryName!!.visibility = if (subCategories.isNullOrEmpty() || products.isNullOrEmpty()) View.GONE else View.VISIBLE
                    } catch (e: JSONException) {
                        e.printStackTrace()

                    }
                } else {
                    AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.something_went_wrong), "", 1, null, false)

                }
                showProgress(false)
            }
        })
    }

    /**
     * Removes designs from the current category: the selected sub-category in sub-category mode,
     * otherwise the page category. isMultiple sends the comma-joined ids, otherwise the model's
     * id. On success a multiple delete ends multi-select, then products reload and categoryChanged
     * is set.
     */
    private fun deleteProducts(model: DesignModel, isMultiple: Boolean?, designIds: String?) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        loadingDialog = null
        showProgress(true)

        val jsonObject = JsonObject()
        if (subCategoryMode && subCategoryIndex != -1 && subCategoryIndex < subCategories.size)
            jsonObject.addProperty("category_id", subCategories[subCategoryIndex].category_id)
        else
            jsonObject.addProperty("category_id", category.category_id)

        // isMultiple!! throws on null; every caller passes true or false.
        if (isMultiple!!) {
            jsonObject.addProperty("designs", designIds)
        } else {
            jsonObject.addProperty("designs", model.designId)
        }
        Logger.log("jsonObject = $jsonObject")

        ApiClient.enqueue("delete_category",
            JobCardApplication.getApiClient().deleteDesignInStoreCategory(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        showProgress(false)
                        AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, error.message, "", 1, null, false)
                        return
                    } else if (response != null && response.data != null) {
                        Logger.logTagged("response", " = $response")
                        try {
                            JSONObject(response.data.toString())
                            showProgress(false)
                            if (isMultiple == true) {
                                multiSelectMode = false
                                resetSelection()
                            }
                            loadProducts(searchText, null, null, true, subCategoryMode)
                            categoryChanged = true
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(this@YourStoreCategoryDetailActivity, relMain, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                    showProgress(false)
                }
            })
    }


    /**
     * Keeps selectedProducts in step with a toggled model. Unchecking removes the first entry with
     * the same designId, compared ignoring case, and checking appends the model. Title and button
     * follow the count: three checked give "Select Design (3)" and the delete label, while zero
     * restores the category title and the add label. multiSelectMode stays on at zero.
     */
    private fun updateSelection(designModel: DesignModel) {
        if (productAdapter == null) return
        if (!designModel.isCheck) {
            for (i in 0 until selectedProducts.size) {
                if (designModel.designId.equals(selectedProducts.get(i).designId, true)) {
                    selectedProducts.removeAt(i)
                    break
                }
            }
        } else {
            selectedProducts.add(designModel)
        }

        if (!selectedProducts.isNullOrEmpty()) {
            setTitleText("Select Design (" + selectedProducts.size + ")")
            btnAddProduct!!.text = getString(R.string.delete)
        } else {
            setTitleText(if (!StringUtils.isEmpty(category.category_name)) category.category_name else getString(R.string.add_category))
            btnAddProduct!!.text = getString(R.string.add_product)
        }
    }



    /**
     * Runs a popup choice. For a sub-category, 2 asks to confirm deletion and any other action
     * opens the edit dialog. For a product, 2 confirms deletion, 3 confirms the stock toggle, and
     * any other value opens AddNewDesignActivity under EDIT_DESIGN, whose result reloads the list.
     * Nothing happens when the stored index no longer fits its list.
     */
    private fun handleItemAction(action: Int, isCategory: Boolean) {
        if (isCategory) {
            if (subCategoryIndex != -1 && subCategories.isNotEmpty() && subCategoryIndex < subCategories.size) {
                if (action == 2) {
                    showConfirmDialog(8, getString(R.string.delete_sub_category), String.format(getString(R.string.delete_sub_category_msg), subCategories[subCategoryIndex].category_name))
                } else {
                    showCategoryDialog(false, true)
                }
            }
        } else {
            if (productIndex != -1 && products!!.isNotEmpty() && productIndex < products!!.size) {
                if (action == 2) {
                    showConfirmDialog(5, getString(R.string.delete_product), String.format(getString(R.string.delete_product_msg), products!![productIndex].designName))
                } else if (action == 3) {
                    // Names the state after the toggle: canRestrictByStock 0 gives " ON" and any
                    // other value " OFF".
                    val indicate_out_of_stock = if (products!![productIndex].store_info!!.canRestrictByStock == 0) " ON" else " OFF"
                    showConfirmDialog(9, getString(R.string.stock_integration), String.format(getString(R.string.stock_out_of_stock_category_msg), indicate_out_of_stock))
                } else {
                    val intent = Intent(this, AddNewDesignActivity::class.java)
                    intent.putExtra("extra_design_id", products!![productIndex].designId)
                    startActivityForResult(intent, EDIT_DESIGN)
                }
            }
        }
    }


}
