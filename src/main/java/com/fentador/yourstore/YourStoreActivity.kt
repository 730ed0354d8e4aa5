/*
 * Drives a screen where the user opens an online store and manages its categories.
 * loadStoreCategories fetches the store data and a page of categories, and its result decides the
 * layout. While store_url is empty, the setup steps stay in view. Otherwise updateStoreStateViews
 * shows the link, the share tools and the list. Most actions pass through showConfirmDialog, whose
 * integer actionType selects store creation, link editing, public/private switching, deletion or a
 * status toggle, and each of these ends in a server call. The fields categories and selectedIndex
 * tie a tapped row to the later action, and imagePath carries a picked, cropped and compressed
 * image to uploadCategoryImage once saveCategory succeeds.
 */
package com.fentador.yourstore

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.digi.Button
import com.digi.CommonUtils
import com.digi.EditText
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
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.kotlinUtilsExtension.tintSwitch
import com.fentador.logging.ImageCropper
import com.fentador.logging.ImagePicker
import com.fentador.logging.Logger
import com.fentador.model.ImageModel
import com.fentador.model.StoreCategoryModel
import com.fentador.model.YourStoreModel
import com.fentador.order.OrderListActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.view.CircleImageView
import java.io.File
import java.util.Locale
import java.util.Timer
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_your_store.*
import kotlinx.android.synthetic.main.activity_your_store.view.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is its own listener for several parts of the screen. The adapter's paging comes in
 * through RequestLoadMoreListener and pull-to-refresh through OnRefreshListener. Camera and
 * gallery choices come from the picker dialog through ImagePickerDialogFragment.Listener, and
 * onItemSelected comes through OnSelectionListener. Each server result arrives in an ApiCallback
 * and changes this activity's views directly, so every callback works on the live screen state
 * kept in the fields below.
 */
class YourStoreActivity : BaseToolbarActivity(), BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener, ImagePickerDialogFragment.Listener,
    OnSelectionListener {

    /**
     * Variable Initialization
     */
    private var progressDialog: Dialog? = null
    /**
     * Set true when loadStoreCategories sends a request, and set back to false after a response
     * has been parsed. While it is true, onLoadMoreRequested asks for no further page and shuts
     * paging off instead.
     */
    private var isLoading: Boolean = false
    /** Set once the rows' tap listener is on the list: setupRecyclerView runs again on each load while the store link is empty. */
    private var isRowTapListenerAdded = false
    /**
     * Image view of the category dialog opened most recently. The cropper callback draws a newly
     * cropped image into it, and each new dialog replaces it.
     */
    private var dialogImageView: CircleImageView? = null
    /**
     * Request code for YourStoreCategoryDetailActivity. When that screen returns RESULT_OK,
     * onActivityResult reloads the whole list from the first page. Every other request code is
     * passed on to the picker and the cropper.
     */
    private val requestCodeCategoryDetail: Int = 21
    /**
     * Created on the first successful load and reused after that. It is null until then, so the
     * paging and refresh code reaches it through ?. or after a null check.
     */
    private var categoryAdapter: StoreCategoryAdapter? = null
    /**
     * Declared lateinit, so setupBanners must run before setupViewPager reads it. Otherwise Kotlin
     * throws on the uninitialized property.
     */
    private lateinit var bannerAdapter: ImagePagerAdapter
    private var slideshowTimer: Timer? = Timer()
    /**
     * Passed unchanged to every loadStoreCategories call.
     */
    private val searchQuery = ""
    /**
     * Local mirror of the adapter's rows, indexed by selectedIndex. After the first load it is the
     * very list object the adapter was built with. After a next-page load or a delete it is
     * reassigned to the adapter's data. After a refresh it holds the same items as the adapter,
     * but in a separate list.
     */
    private var categories: ArrayList<StoreCategoryModel> = ArrayList()
    /**
     * Latest category response. onLoadMoreRequested reads its page object to know whether to ask
     * for another page and which one.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Path of the cropped and compressed image waiting to be uploaded. onImageClick clears it to
     * null, and a successful upload sets it to an empty string. saveCategory uploads only while it
     * is non-empty.
     */
    private var imagePath: String? = null
    /**
     * File from the camera or gallery, handed to the cropper as its input.
     */
    private var imageFile: File? = null
    /**
     * Shareable link made of the URL prefix string resource followed by the store's path.
     * buildShareMessage puts it into the share text, and the link views display it.
     */
    private var storeUrl = ""

    /** True while the store is private. */
    private var isStorePublic = false
    /**
     * Row the user last acted on, or -1 for none. Most row actions check it against the current
     * list size before indexing.
     */
    private var selectedIndex: Int = -1
    /**
     * Store data from the latest category response. Its total_categories, store_url and
     * is_store_public fields drive the count text, the link and the public/private state.
     */
    private var storeModel: YourStoreModel = YourStoreModel()

    /**
     * Path part of the store link, without the prefix. It starts from the organization name and is
     * later replaced by store_url. When only the public/private flag changes, it is what gets sent
     * as store_url.
     */
    private var storeLink: String = ""
    private var pendingCategoryName: String? = null

    /**
     * Opens the image picker for the category image.
     */
    fun onImageClick() {
        // Clears any earlier image, so that only a new crop result sets imagePath again.
        CommonUtils.hideKeyboard(this)
        imagePath = null
        showImagePickerDialog()
    }

    /**
     * Shows the dialog to choose camera or gallery.
     */
    private fun showImagePickerDialog() {
        // This activity is registered as the listener, so the user's choice comes back through
        // onCameraClick or onGalleryClick.
        val imagePickerDialogFragment = ImagePickerDialogFragment.newInstance(false)
        imagePickerDialogFragment.setListener(this)
        imagePickerDialogFragment.show(supportFragmentManager, imagePickerDialogFragment.tag)
    }

    /**
     * Callback while the toolbar back button is clicked.
     */
    override fun onBackClick() {
        super.onBackClick()
        // Routes the toolbar arrow through onBackPressed, so both ways out ask for confirmation
        // first.
        onBackPressed()
    }

    /**
     * Asks before leaving the screen.
     */
    override fun onBackPressed() {
        // actionType 0 has no case of its own in showConfirmDialog. Yes therefore falls to the
        // else branch, which dismisses the dialog and finishes the activity, while No only
        // dismisses it.
        showConfirmDialog(
            0,
            getString(R.string.exit_screen),
            String.format(
                resources.getString(R.string.leave_from_screen),
                txtTitle.text.toString()
            )
        )
    }

    /**
     * Callback for the right menu image: asks to switch the store between public and private.
     */
    override fun onRightMenuClick() {
        super.onRightMenuClick()
        // Since isStorePublic true means private, this branch offers to go public with action 4,
        // which sets the flag to false. The other branch offers action 3, which sets it to true.
        // Both then send the current storeLink together with the new flag.
        if (isStorePublic) {
            showConfirmDialog(
                4,
                "Set Your Store Public.",
                "Are you sure you want to set your store Public?"
            )
        } else {
            showConfirmDialog(
                3,
                "Set Your Store Private.",
                "Are you sure you want to set your store Private?"
            )
        }
    }

    /**
     * Method for data show on your store screen.
     */
    private fun initData() {
        // setupBanners must come before setupViewPager, which hands bannerAdapter to the pager.
        // The first load then asks for page one with refresh on, so it shows the blocking progress
        // dialog.
        setupBanners()
        setupViewPager()
        setupRecyclerView()
        loadStoreCategories(searchQuery, null, null, true)
    }

    /**
     * Initialized image cropper.
     */
    private fun initImageCropper() {
        // Runs when the cropper finishes. On success the cropped file is compressed, imagePath
        // moves to the compressed file, and the open dialog's image view shows it. Both
        // illegal-file results show the same input error snackbar, and any other result changes
        // nothing.
        imageCropper.setCallback { result, input, out, uri ->
            if (result == ImageCropper.CropResult.success) {
                if (!(uri == null || CommonUtils.isEmpty(uri.toString()))) {
                    imagePath = uri.path

                    val file = AppUtils.compressImage(
                        this,
                        33,
                        imagePath
                    )
                    // If compression returns null, imagePath keeps the cropped file's path, so
                    // that file is uploaded instead.
                    if (file != null) {
                        imagePath = file.absolutePath
                        val list: ArrayList<String> = ArrayList()
                        list.add(imagePath!!)
                        if (dialogImageView != null) {
                            AppUtils.loadImageFromUrl(
                                this,
                                imagePath,
                                dialogImageView,
                                R.drawable.ic_design_catalog_default
                            )
                        }
                    }
                }
            } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(
                    this,
                    relMain,
                    getString(R.string.input_file_error),
                    "",
                    1,
                    null,
                    false
                )
            } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(
                    this,
                    relMain,
                    getString(R.string.input_file_error),
                    "",
                    1,
                    null,
                    false
                )
            }
        }
    }

    /**
     * Initialized image picker; the picked file is passed on to the cropper.
     */
    private fun initImagePicker() {
        // The cropper is created at the end of this method. The picker callback reads imageCropper
        // only when an image arrives, and by then the cropper has been assigned.
        imagePicker = ImagePicker(this)
        imagePicker.setCallback(object : ImagePicker.CameraCaptureCallback {
            override fun onImageCaptured(file: String) {
                if (!TextUtils.isEmpty(file)) {
                    imageFile = File(file)
                    // Every captured or picked file goes to the cropper with these settings.
                    // setInput hands the file over, and the result reaches the callback set in
                    // initImageCropper.
                    imageCropper.setAspect(900, 900)
                    imageCropper.setOutputSize(1, 1)
                    imageCropper.setFreeform(true)
                    imageCropper.setInput(imageFile)
                } else {
                    AppUtils.showSnackbar(
                        this@YourStoreActivity,
                        relMain,
                        getString(R.string.error_image_file),
                        "",
                        1,
                        null,
                        false
                    )
                }
            }

            override fun onCaptureFailed() {
                AppUtils.showSnackbar(
                    this@YourStoreActivity,
                    relMain,
                    getString(R.string.error_image_file),
                    "",
                    1,
                    null,
                    false
                )
            }
        })
        imageCropper = ImageCropper(this)
    }

    /**
     * Stops paging once there is nothing more to load.
     */
    private fun finishLoadMore() {
        // Also hides the progress dialog, because paging can end inside a load response.
        // loadMoreEnd and setEnableLoadMore(false) together stop the adapter from calling
        // onLoadMoreRequested.
        showProgress(false)
        categoryAdapter?.apply {
            loadMoreEnd()
            setEnableLoadMore(false)
        }
    }


    /**
     * To share our message on your store.
     */
    private fun shareStore() {
        // Shares the same text that the copy button puts on the clipboard. Passing false leaves
        // any "&" characters as they are.
        AppUtils.shareEmailOrText(this, buildShareMessage(false), false)
    }

    /**
     * Creates the adapter with the store banner images.
     */
    private fun setupBanners() {
        // There are three drawables, so the auto-scroll from startAutoScroll cycles through pages
        // 0, 1 and 2 and then back to 0.
        bannerAdapter = ImagePagerAdapter(
            listOf(
                R.drawable.your_store_banner1,
                R.drawable.your_store_banner2,
                R.drawable.your_store_banner3
            )

        )

    }

    /**
     * Method to check special character use.
     */
    private fun hasSpecialCharacters(input: String): Boolean {
        val p = Pattern.compile("", Pattern.CASE_INSENSITIVE)
        val m = p.matcher(input.toLowerCase())
        val rs = m.find()
        if (rs) {
            println("There is a special character in my string")
        }
        // Returns whether the pattern found a match anywhere in the lower-cased input. The link
        // dialog's text watcher uses this to decide between its error messages.
        return rs
    }


    /**
     * Show category view on recyclerView
     */
    private fun showCategoriesView() {
        // Switches from the setup steps to the list. The step views and the empty state are
        // hidden, while the list, bottom bar, search icon and share action appear. The count shown
        // here comes from the number of loaded rows, not from the server total.
        viewProcess1.visibility = View.GONE
        viewProcess2.visibility = View.GONE
        relCount.visibility = View.GONE
        lnrEmptyState.visibility = View.GONE
        lnrList.visibility = View.VISIBLE
        showCategoryCount(categories.size)
        lnrBottom.visibility = View.VISIBLE
        setRightMenuVisible(true)
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setShareVisible(true)
    }


    /**
     * Shows store setup success views.
     */
    private fun showStoreSetupSuccess() {
        // Marks step one as done. The switch stays checked and is no longer clickable, the first
        // step's icon and line take the done style, and the edit and detail parts appear. The
        // radio group stays hidden because setStatusViews receives false for categories.
        switchSetupStore.setCheckedProgrammatically(true)
        switchSetupStore.tintSwitch(true)
        switchSetupStore.isClickable = false
        txtMsg.text = getString(R.string.congratulations_on_opening_your_new_online_store)
        lnrEdit.visibility = View.VISIBLE
        lnrDetail2.visibility = View.VISIBLE
        txtPositionNo.visibility = View.GONE
        imgBlur2.visibility = View.GONE
        imgViewOne.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_checked_with_bg))
        imgLine1.setBackgroundColor(ContextCompat.getColor(this@YourStoreActivity, R.color.green_hover_bg))
        setStatusViews(false, isStorePublic)
    }

    /**
     * Handles the category more menu: 2 asks to delete, anything else edits the category.
     */
    private fun handleCategoryMenuAction(type: Int) {
        // Both checks guard against a stale index after the list was reloaded or shrank. An
        // out-of-range index does nothing.
        if (selectedIndex != -1) {
            if (categories.isNotEmpty() && selectedIndex < categories.size) {
                if (type == 2) {
                    showConfirmDialog(
                        5,
                        getString(R.string.delete_category),
                        String.format(
                            getString(R.string.delete_category_msg),
                            categories[selectedIndex].category_name
                        )
                    )
                } else {
                    // Editing reuses the add dialog. With selectedIndex set, the dialog fills in
                    // that category. true makes saveCategory reload the list afterwards instead of
                    // opening the detail screen.
                    showAddCategoryDialog(true)
                }
            }
        }
    }

    /**
     * Initialized recyclerView.
     */
    private fun setupRecyclerView() {
        // Runs from initData and again after each load while store_url is empty. For that reason
        // only setters that replace their listener run on every call, and the row listener is
        // added just once.
        recyclerview.layoutManager = LinearLayoutManager(this)
        swipeLayout.setOnRefreshListener(this@YourStoreActivity)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )

        // One touch listener serves every child view in the rows. The adapter position i is
        // checked against categories before use, except for relStatus, which checks the adapter's
        // own data.
        if (!isRowTapListenerAdded) recyclerview.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                super.onItemChildClick(adapter, view, i)
                when (view!!.id) {
                    R.id.cardDesign -> {
                        if (categories.isNotEmpty() && i < categories.size) {
                            selectedIndex = i
                            val intent = Intent(this@YourStoreActivity, ImageSliderActivity::class.java)
                            val list = ArrayList<ImageModel>()
                            val imageModel = ImageModel()
                            // The slider receives a one-item list holding only this category's
                            // image, plus the row's position.
                            imageModel.setImageName(categories[i].image)
                            list.add(imageModel)
                            intent.putExtra("extra_data", list)
                            intent.putExtra("extra_job_no", true)
                            intent.putExtra("extra_index", i)
                            startActivity(intent)
                        }
                    }

                    R.id.imgMore -> {
                        if (categories.isNotEmpty() && i < categories.size) {
                            selectedIndex = i
                            pendingCategoryName = categories[selectedIndex].category_name!!
                            showMoreMenu(view)
                        }
                    }

                    R.id.imv_public_private -> {
                        if (categories.isNotEmpty() && i < categories.size) {
                            selectedIndex = i
                            // A missing is_private counts as 0. With is_private 1 the title reads
                            // public, and confirming action 7 turns the value to 0. With
                            // is_private 0 the title reads private, and confirming turns it to 1.
                            val isPrivate = categories[selectedIndex].is_private ?: 0
                            val category_name = categories[selectedIndex].category_name
                            showConfirmDialog(
                                7, "${if (isPrivate == 1) getString(R.string.public_title) else getString(R.string.private_title)} $category_name",
                                String.format(
                                    getString(R.string.categories_store_public_private_alert),
                                    if (isPrivate == 1) TextUtils.concat(
                                        getString(R.string.public_title) + " ",
                                        getString(R.string.this_category)
                                    ) else TextUtils.concat(
                                        getString(R.string.private_title) + " ",
                                        getString(R.string.this_category)
                                    )
                                )
                            )
                        }
                    }


                    R.id.relStatus -> {
                        // Unlike the other row actions, this one checks the adapter's data.
                        // showStatusConfirm then checks categories again before asking.
                        if (i < adapter!!.data.size) {
                            selectedIndex = i
                            showStatusConfirm()
                        }
                    }

                    R.id.lnrItem -> {
                        if (categories.isNotEmpty() && i < categories.size) {
                            selectedIndex = i
                            val intent = Intent(this@YourStoreActivity, YourStoreCategoryDetailActivity::class.java)
                            intent.putExtra(
                                "extra_data",
                                categories[i]
                            )
                            // Opened for a result, so that RESULT_OK from the detail screen
                            // reloads the list in onActivityResult.
                            startActivityForResult(intent, requestCodeCategoryDetail)
                        }
                    }
                }
            }

            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {

            }
        })
        isRowTapListenerAdded = true

        setupStoreLinkSection()
        setupAddProductButton()
        setupFinalProcessViews()


        // Choosing an order stores it and reloads the list from the first page.
        lnrSort.setOnClickListener {
            showSortMenu(txtSortList)
        }

        btnViewOrders.setOnClickListener {
            val intent = Intent(this, OrderListActivity::class.java)
            intent.putExtra("extra_is_approve", true)
            intent.putExtra("extra_is_from_notification", true)
            intent.putExtra("extra_type", 2)
            startActivity(intent)
        }
        // Resetting selectedIndex to -1 makes the dialog build a new category with status 1. false
        // makes the user land on the new category's detail screen after saving.
        btnAddCategory.setOnClickListener {
            pendingCategoryName = ""
            selectedIndex = -1
            showAddCategoryDialog(false)
        }
        // Only takes effect on later calls, after data has arrived. On the very first call
        // categories is still empty.
        if (categories.isNotEmpty()) {
            showCategoriesView()
        }
    }

    /**
     * Saves the chosen sort order and reloads the categories.
     */
    private fun saveSortOrder(sortType: Int) {
        // showSortMenu saves only 0, 2 or 3 here. loadStoreCategories reads the key back as
        // sort_by, with 0 as the default.
        PrefsStore.setInt("key_sort_your_store_category", sortType)
        loadStoreCategories(searchQuery, null, null, true)

    }

    /**
     * Sets up the store switch, the store link and the public/private radio buttons.
     */
    private fun setupStoreLinkSection() {
        // While the store is not set up, any change of the switch opens confirm action 1. Yes
        // leads to the link dialog, and No turns the switch back off. When the switch is already
        // checked, only a snackbar is shown.
        if (!switchSetupStore.isChecked) {
            switchSetupStore.setOnCheckedChangeListener { buttonView, isChecked ->
                showConfirmDialog(1,
                    getString(R.string.create_online_store),
                    getString(R.string.create_online_store_msg)
                )
            }
        } else {
            AppUtils.showSnackbar(
                this,
                relMain,
                getString(R.string.online_store_already_active_msg),
                null,
                3,
                null,
                false
            )
        }

        /**
         * Edit your store link
         */
        imgEditYourLink.setOnClickListener {
            showConfirmDialog(2,
                getString(R.string.edit_store_link),
                getString(R.string.edit_given_store_link_msg))
        }
        val organizationName = PrefsStore.getString("organization_name", "")
        storeLink = if (organizationName.isNullOrEmpty()) "" else organizationName

        // The default link is the organization name without whitespace, in lower case
        if (!CommonUtils.isEmpty(storeLink)) {
            storeLink = storeLink.replace(Regex(""), "")
            // Example: "Green Leaf" becomes "greenleaf".
            storeLink = storeLink.filter { !it.isWhitespace() }.toLowerCase(Locale.ROOT)
        }
        // A link shorter than four characters shows the error text. For example, "abc" shows it
        // and "abcd" hides it.
        txtYourStoreLinkErrorMsg.visibility = if (storeLink.length >= 4) View.GONE else View.VISIBLE
        txtYourStoreLink.text = getString(R.string.vastraapp_url) + storeLink
        txtYourStoreLink.setOnClickListener { }
        // A tap flips isStorePublic only when the flag differs from the button's state, then sends
        // the current storeLink with the new flag. Tapping the button that is already chosen sends
        // nothing.
        radioBtnPrivate.setOnClickListener {
            if (!isStorePublic) {
                isStorePublic = true
                radioBtnPublic.isChecked = isStorePublic
                updateStoreLink(storeLink, false)
            }
        }
        radioBtnPublic.setOnClickListener {
            if (isStorePublic) {
                isStorePublic = false
                radioBtnPrivate.isChecked = isStorePublic
                updateStoreLink(storeLink, false)
            }
        }

    }

    /**
     * Setup add product button.
     */
    private fun setupAddProductButton() {
        // Unlike btnAddCategory, this leaves selectedIndex as it is, so the dialog fills in
        // whichever category that index points to. false opens the detail screen after saving.
        btnAddCategoryProduct.setOnClickListener {
            showAddCategoryDialog(false)
        }
    }

    /**
     * Setup final process views.
     */
    private fun setupFinalProcessViews() {
        viewFinalProcess.txtYourStoreLinkProcessed.setOnClickListener { }
        viewFinalProcess.imgCopy.setOnClickListener {
            // The snackbar appears only when copyToClipboard reports true.
            if (AppUtils.copyToClipboard(this@YourStoreActivity, buildShareMessage(false))) {
                AppUtils.showSnackbar(
                    this@YourStoreActivity,
                    relMain,
                    getString(R.string.copied_success),
                    "",
                    2,
                    null,
                    false
                )
            }
        }
        viewFinalProcess.lnrShareNow.setOnClickListener {
            shareStore()
        }
    }

    /**
     * Setup view pager
     */
    private fun setupViewPager() {
        viewPager.adapter = bannerAdapter
        viewPager.clipToPadding = false
        // setPadding and pageMargin take pixels, so these sizes look different on each screen
        // density. With clipToPadding off, the neighbouring banners show inside the side padding.
        viewPager.setPadding(60, 0, 60, 0)
        viewPager.pageMargin = 30
        circleIndicator.setViewPager(viewPager)
        startAutoScroll(viewPager, 3000) // 3 seconds interval

    }


    /**
     * The public/private choice applies only once the store has categories, so the radio group is
     * shown and enabled only then; the callers set which button is checked.
     */
    private fun setStatusViews(hasCategories: Boolean, isPublic: Boolean) {
        radiogroup.visibility = if (hasCategories) View.VISIBLE else View.GONE
        radiogroup.isEnabled = hasCategories
        Logger.logErrorTrace("store status views: categories=$hasCategories public=$isPublic")
    }

    /**
     * Shows an alert dialog to confirm or cancel a status update action for a category.
     *
     */
    private fun showStatusConfirm() {
        // Nothing happens when no row is selected or when the index is past the end of the list.
        // Otherwise, Yes on action 6 flips the category's status between 1 and 0.
        if (selectedIndex != -1) {
            if (categories.isNotEmpty() && selectedIndex < categories.size) {

                showConfirmDialog(
                    6, getString(R.string.category_status),
                    String.format(getString(R.string.category_status_msg), categories[selectedIndex].category_name)
                )
            }
        }
    }


    /**
     * Returns the image view of the category dialog opened most recently, or null if no dialog has
     * been opened yet.
     */
    fun getDialogImageView(): CircleImageView? {
        return dialogImageView
    }


    /**
     *  Common code to Handle results returned from activities started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are dropped for every request code, including those of the
        // picker and the cropper.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeCategoryDetail) {
                // Assigning a fresh list leaves the adapter's own list untouched. The refresh
                // branch of loadStoreCategories then clears and refills both.
                categories = ArrayList()
                loadStoreCategories(searchQuery, null, null, true)
            } else {
                imagePicker?.onActivityResult(requestCode, resultCode, data)
                imageCropper?.onActivityResult(requestCode, resultCode, data)


            }
        }
    }

    /**
     * Dialog to add a new category or edit the selected one.
     */
    private fun showAddCategoryDialog(isRefresh: Boolean) {
        // The dialog cannot be cancelled, so only Cancel or a Save with a name closes it.
        val dialogBuilder = AlertDialog.Builder(this@YourStoreActivity, R.style.DigiAlertDialogStyle)
        val inflater = this@YourStoreActivity.layoutInflater
        val dialogView = inflater.inflate(R.layout.add_material_dialog, null)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        dialog.setCancelable(false)
        dialog.show()
        /**
         * Initialization of dialog
         */
        val txtHeader = dialogView.findViewById<View>(R.id.txt_title) as TextView
        txtHeader.text = getString(R.string.add_category)
        val inputNameFirst = dialogView.findViewById<View>(R.id.input_name) as TextInputLayout
        inputNameFirst.hint = getString(R.string.enter_category_name)
        val edtCategoryName = dialogView.findViewById<View>(R.id.edt_name) as EditText
        val btnSubmit = dialogView.findViewById<View>(R.id.btn_save) as Button
        val btnCancel = dialogView.findViewById<View>(R.id.btn_cancel) as Button
        val rel_imageLayout = dialogView.findViewById<View>(R.id.rel_image) as RelativeLayout
        val cameraBox = dialogView.findViewById<View>(R.id.img_camera) as ImageView
        val imgUser = dialogView.findViewById<View>(R.id.img_user) as CircleImageView
        // Kept so that the cropper callback can show a newly cropped image inside this dialog.
        dialogImageView = imgUser
        rel_imageLayout.visibility = View.VISIBLE
        var mCategoryModel = StoreCategoryModel()
        // The selected row's own object is used, so the new name is written into the listed item
        // even before the server answers. Without a valid selection, a new model with status 1 is
        // built.
        mCategoryModel = if (selectedIndex != -1 && categories.isNotEmpty() && selectedIndex < categories.size) {
            categories[selectedIndex]
        } else {
            StoreCategoryModel().apply {
                status = 1
            }
        }

        if (!CommonUtils.isEmpty(mCategoryModel.category_name)) {
            edtCategoryName.setText(mCategoryModel.category_name)
            edtCategoryName.setSelection(mCategoryModel.category_name!!.length)
        } else {
            edtCategoryName.setText("")
        }
        cameraBox.setOnClickListener {
            onImageClick()
        }

        imgUser.setOnClickListener {
            onImageClick()
        }
        AppUtils.loadImageFromUrl(
            this@YourStoreActivity,
            mCategoryModel.image,
            imgUser,
            R.drawable.ic_design_catalog_default
        )
        btnSubmit.setOnClickListener {
            // A blank name keeps the dialog open and shows an error under the field. A non-blank
            // name starts the save request and then closes the dialog.
            if (!CommonUtils.isEmpty(edtCategoryName.text.toString())) {
                mCategoryModel.category_name = edtCategoryName.text.toString()
                saveCategory(mCategoryModel, isRefresh)
                dialog.dismiss()
            } else {
                edtCategoryName.requestFocus()
                inputNameFirst.isErrorEnabled = true
                inputNameFirst.error = getString(R.string.please_enter_category_name)
                return@setOnClickListener
            }
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
    }


    /**
     * Builds the share message for the store link.
     *
     * @param isWhatsAppShare Boolean indicating whether the message is for sharing via WhatsApp.
     * @return The formatted share message as a String.
     */
    private fun buildShareMessage(isWhatsAppShare: Boolean): String {
        // The string resource takes three arguments, in this order: user name, organization name
        // and storeUrl.
        val message = getString(R.string.share_online_store_message)

        var msg =
            String.format(
                message,
                PrefsStore.getStringOrEmpty("key_user_name"),
                PrefsStore.getStringOrEmpty("organization_name"),
                storeUrl
            )

        // With the flag on, every "&" becomes " and ". For example, "A&B" turns into "A and B".
        if (isWhatsAppShare) {
            msg = msg.replace("&", " and ", false)
        }
        return msg
    }


    /**
     * Updates the state of various UI elements based on whether the store link is showing.
     * @param isShowingStoreLink whether the store link part of the screen is shown
     */
    private fun updateStoreStateViews(isShowingStoreLink: Boolean) {
        // All these views flip together. true hides the banner pager, the setup steps and the
        // empty state, and shows the list, link section, share line and bottom bar. false does the
        // reverse and then marks store setup as done. The loader passes whether any categories are
        // loaded.
        viewPager.visibility = if (isShowingStoreLink) View.GONE else View.VISIBLE
        circleIndicator.visibility = if (isShowingStoreLink) View.GONE else View.VISIBLE
        viewProcess1.visibility = if (isShowingStoreLink) View.GONE else View.VISIBLE
        viewProcess2.visibility = if (isShowingStoreLink) View.GONE else View.VISIBLE
        viewProcess3.visibility = if (isShowingStoreLink) View.GONE else View.VISIBLE
        lnrEmptyState.visibility = if (isShowingStoreLink) View.GONE else View.VISIBLE
        imgBlur3.visibility = if (isShowingStoreLink) View.GONE else View.VISIBLE
        imgBlueBg.visibility = if (isShowingStoreLink) View.VISIBLE else View.GONE
        lnrList.visibility = if (isShowingStoreLink) View.VISIBLE else View.GONE
        viewFinalProcess.relCount.visibility = if (isShowingStoreLink) View.GONE else View.VISIBLE
        viewFinalProcess.txtShareLinkWithCustomer.visibility =
            if (isShowingStoreLink) View.VISIBLE else View.GONE
        viewFinalProcess.txtShareLinkWithCustomer.text =
            getString(R.string.share_your_store_link_with_customers)
        viewFinalProcess.txtShareLinkWithCustomerMsg.text =
            getString(R.string.your_customer_can_place_order_with_link_msg)

        if (null != storeModel) {
            Logger.debug("store_url - ${storeModel.total_categories}")
            showCategoryCount(storeModel.total_categories)
            // Prefers the server's store_url and falls back to the saved organization name,
            // lower-cased. storeUrl, by contrast, is built from store_url.
            storeLink = if (!storeModel.store_url.isNullOrEmpty()) storeModel.store_url!! else PrefsStore.getString(
                "organization_name",
                ""
            )
            if (!CommonUtils.isEmpty(storeLink)) storeLink = storeLink.toLowerCase(Locale.ROOT)
            storeUrl = getString(R.string.vastraapp_url) + storeModel.store_url
            viewFinalProcess.txtYourStoreLinkProcessed.text = storeUrl
            txtYourStoreLink.text = storeUrl
            // is_store_public 1 gives isStorePublic false and checks the public button. Any other
            // value gives true and checks the private button. This matches the inverse value that
            // updateStoreLink sends.
            isStorePublic = storeModel.is_store_public != 1
            if (isStorePublic) {
                radioBtnPrivate.isChecked = true
            } else {
                radioBtnPublic.isChecked = true
            }
        }
        // The radio group appears only when the link screen is shown and total_categories is above
        // 0.
        val hasCategories = isShowingStoreLink && storeModel.total_categories!! > 0
        setStatusViews(hasCategories, isStorePublic)
        viewFinalProcess.lnr_detail_3.visibility = if (isShowingStoreLink) View.VISIBLE else View.GONE
        viewFinalProcess.visibility = if (isShowingStoreLink) View.VISIBLE else View.GONE
        lnrBottom.visibility = if (isShowingStoreLink) View.VISIBLE else View.GONE
        if (!isShowingStoreLink) {
            showStoreSetupSuccess()
        }
    }


    /**
     * To show load progress while data is on loading...
     */
    fun showProgress(isShow: Boolean) {
        try {
            if (isShow) {
                // Each show builds a new dialog and stores it in progressDialog, and a dismiss
                // closes the dialog held there at that moment. Callers set the field to null
                // before showing. Any exception from showing or dismissing is printed and ignored.
                progressDialog = CommonUtils.showLoadingDialog(this, false)
            } else {
                CommonUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pull to refresh reloads the list from the first page. The response then stops the swipe
     * spinner.
     */
    override fun onRefresh() {
        loadStoreCategories(searchQuery, null, null, true)
    }

    /**
     * Loads the next page when the previous response announced one.
     */
    override fun onLoadMoreRequested() {
        // Example: a page with a next page and nextPage 2 leads to a request with firstId 2 and
        // lastId set to the page's datetime, and the rows are appended. When there is no page or
        // no next page, or while a load is running, paging is shut off instead.
        if (!isLoading && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
            loadStoreCategories(
                searchQuery,
                baseResponse!!.page.nextPage,
                baseResponse!!.page.datetime,
                false
            )
            return
        }
        finishLoadMore()
    }

    /**
     * Shows a dialog for editing the store link.
     *
     * @param b1 Boolean indicating whether the switch was checked.
     */
    private fun showEditStoreLinkDialog(b1: Boolean?) {
        val dialogBuilder = AlertDialog.Builder(this@YourStoreActivity, R.style.DigiAlertDialogStyle)
        val inflater = this@YourStoreActivity.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_edit_store_link, null)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        dialog.setCancelable(false)
        dialog.show()
        var link = ""
        /**
         * Initialization of dialog
         */

        txtYourStoreLinkErrorMsg.visibility = View.GONE
        val txtHeader = dialogView.findViewById<View>(R.id.txt_title) as TextView
        txtHeader.text = getString(R.string.edit_store_link)
        val inputEditableLink = dialogView.findViewById<View>(R.id.inputEditableLink) as TextInputLayout
        val edtFentadorAppLink = dialogView.findViewById<View>(R.id.edtFentadorAppLink) as EditText
        val edtLink = dialogView.findViewById<View>(R.id.edtLink) as EditText
        val btnSubmit = dialogView.findViewById<View>(R.id.btnSave) as Button
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel) as Button
        val maxCount = resources.getInteger(R.integer.storeLinkMaxLength)


        if (!CommonUtils.isEmpty(storeLink)) {
            // The storeLink field itself is cut to the resource limit. For example, with a limit
            // of 10, "greenleafstore" would become "greenleafs".
            if (storeLink.length > maxCount) {
                storeLink = storeLink.removeRange(maxCount, storeLink.length)
            }
            edtFentadorAppLink.setText(getString(R.string.vastraapp_url) + storeLink)
            edtLink.setText(storeLink)
            if (storeLink.length < 4)
                inputEditableLink.error = getString(R.string.enter_atleast_4_char_error_msg)
            edtLink.setSelection(storeLink.length)
        } else {
            edtLink.setText("")
        }
        // Runs after every edit. A link of four or more characters with no space and no pattern
        // match clears the error and updates the full-link preview. Otherwise an error is shown,
        // and for fewer than four characters it is the short-length message.
        edtLink.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val stringToValidate = s.toString()
                if (!CommonUtils.isEmpty(stringToValidate) && stringToValidate.length >= 4 &&
                    !stringToValidate.contains(" ") && !hasSpecialCharacters(
                        stringToValidate
                    )
                ) {
                    link = stringToValidate
                    inputEditableLink.isErrorEnabled = false
                    inputEditableLink.error = null
                    edtFentadorAppLink.setText(getString(R.string.vastraapp_url) + stringToValidate)
                } else {
                    inputEditableLink.isErrorEnabled = true
                    if (stringToValidate.length < 4) {
                        inputEditableLink.error = getString(R.string.enter_atleast_4_char_error_msg)
                    } else if (!stringToValidate.contains(" ") && !hasSpecialCharacters(
                            stringToValidate
                        )
                    ) {
                        inputEditableLink.error = getString(R.string.valid_url_error_msg)
                    } else {
                        inputEditableLink.error = getString(R.string.space_and_special_char_error_msg)
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        btnSubmit.setOnClickListener {
            val stringToValidate = edtLink.text.toString()
            // Save checks only that the link is non-empty, has at least four characters and
            // contains no space. The link is then lower-cased and trimmed, so "MyShop" is sent as
            // "myshop". b1 tells updateStoreLink whether the switch opened this dialog.
            if (!CommonUtils.isEmpty(stringToValidate) && stringToValidate.length >= 4 &&
                !stringToValidate.contains(" ")
            ) {
                dialog.dismiss()

                updateStoreLink(stringToValidate.toLowerCase(Locale.ROOT).trim(), b1!!)
            } else {
                edtLink.requestFocus()
                inputEditableLink.isErrorEnabled = true
                inputEditableLink.error = getString(R.string.valid_url_error_msg)
                return@setOnClickListener
            }
        }
        btnCancel.setOnClickListener {
            // When the switch opened the dialog, cancelling turns the switch back off, so the
            // store remains not set up. When the edit icon opened it, cancelling only closes the
            // dialog.
            if (b1!!) {
                switchSetupStore.setCheckedProgrammatically(false)
            }
            dialog.dismiss()
        }

    }

    /**
     * Call API for update store link data on server.
     *
     * @param d New store link.
     * @param c Boolean indicating whether the store link is being updated via a switch.
     */
    private fun updateStoreLink(d: String, c: Boolean?) {
        if (!CommonUtils.isNetworkConnected(this)) {
            AppUtils.showSnackbar(
                this, relMain,
                getString(R.string.error_internet), "", 1,
                null, false
            )
            return
        }
        progressDialog = null
        showProgress(true)
        val jsonObject = JsonObject()
        jsonObject.addProperty("store_url", d)
        // The server value is the inverse of the flag: isStorePublic true is sent as 0, and false
        // as 1. This matches how updateStoreStateViews reads the value back.
        jsonObject.addProperty("is_store_public", if (isStorePublic) 0 else 1)

        Logger.debug("jsonObject = $jsonObject")
        val call = JobCardApplication.getApiClient().updateStoreLink(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            jsonObject
        )

        ApiClient.enqueue("update_store_link", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {

                if (errorResponse != null) {
                    showProgress(false)
                    // On the switch path, a failure turns the switch back off so that setup can be
                    // started again.
                    if (c!!) {
                        switchSetupStore.setCheckedProgrammatically(false)
                    }
                    AppUtils.showSnackbar(
                        this@YourStoreActivity,
                        relMain,
                        errorResponse.getMessage(),
                        "",
                        1,
                        null,
                        false
                    )
                    return
                }
                if (response != null && response.getData() != null) {
                    Logger.logError("response", " = $response")

                    try {
                        // Parsing only checks that the data is a JSON object. A JSONException
                        // skips the view updates below, but the progress dialog still closes at
                        // the end.
                        JSONObject(response.getData().toString())
                        storeUrl = getString(R.string.vastraapp_url) + d
                        txtYourStoreLink.text = storeUrl

                        // The switch path completes setup. Otherwise only the radio group's
                        // visibility and the checked buttons are brought in line with
                        // isStorePublic.
                        if (c!!) {
                            showStoreSetupSuccess()
                        } else {
                            val hasCategories =
                                (if (null != storeModel) storeModel.total_categories!! > 0 else false)
                            setStatusViews(hasCategories, isStorePublic)

                            radiogroup.checkedRadioButtonId
                            radioBtnPrivate.isChecked = isStorePublic
                            radioBtnPublic.isChecked = !isStorePublic
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(
                        this@YourStoreActivity,
                        relMain,
                        getString(R.string.something_went_wrong),
                        "",
                        1,
                        null,
                        false
                    )
                }
                showProgress(false)
            }
        })
    }

    /**
     * Scrolls the banner pager automatically.
     */
    private fun startAutoScroll(viewPager: ViewPager, delayMillis: Long) {
        // A no-argument Handler uses the looper of the calling thread, which is the main thread
        // here because the call comes from onCreate. The first page is set at once because the
        // runnable is posted without delay. With three banners, pages 0, 1 and 2 follow at
        // three-second steps. currentPage then reaches 3, resets to 0, and the cycle repeats.
        val handler = Handler()
        var currentPage = 0
        val runnable = object : Runnable {
            override fun run() {
                val count = viewPager.adapter?.count ?: 0
                if (currentPage >= count) {
                    currentPage = 0
                }
                viewPager.setCurrentItem(currentPage++, true)
                handler.postDelayed(this, delayMillis)
            }
        }
        handler.post(runnable)
    }

    /**
     * Call API for add OR update store category on server.
     *
     * @param model     StoreCategoryModel representing the category to add or update.
     * @param isRefresh Boolean indicating whether the category list should be refreshed after the operation.
     */
    private fun saveCategory(model: StoreCategoryModel, isRefresh: Boolean) {
        if (!CommonUtils.isNetworkConnected(this)) {
            AppUtils.showSnackbar(
                this, relMain,
                getString(R.string.error_internet), "", 1,
                null, false
            )
            return
        }

        progressDialog = null
        showProgress(true)
        val jsonObject = JsonObject()
        jsonObject.addProperty("category_name", model.category_name!!)
        jsonObject.addProperty("status", model.status)
        // parent_category_id falls back to the category's own id when its value is not above 0.
        // For example, parent 0 with id 12 sends 12, while parent 5 sends 5. is_parent is always 1
        // here.
        jsonObject.addProperty(
            "parent_category_id",
            if (model.parent_category_id!! > 0) model.parent_category_id else model.category_id
        )
        jsonObject.addProperty("category_id", model.category_id)
        jsonObject.addProperty("is_parent", 1)
        jsonObject.addProperty("is_private", model.is_private)

        Logger.debug("jsonObject = $jsonObject")
        val call = JobCardApplication.getApiClient().addUpdateStoreCategory(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            jsonObject
        )

        ApiClient.enqueue("update_store_link", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {

                if (errorResponse != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(
                        this@YourStoreActivity,
                        relMain,
                        errorResponse.getMessage(),
                        "",
                        1,
                        null,
                        false
                    )
                    return
                }
                if (response != null && response.getData() != null) {
                    Logger.logError("response", " = $response")

                    try {
                        val data = JSONObject(response.getData().toString())
                        val modelResponse = Gson().fromJson(data.toString(), StoreCategoryModel::class.java)

                        // A picked image is uploaded for the saved category first
                        if (!CommonUtils.isEmpty(imagePath)) {
                            // The upload receives the server's copy of the category, whose
                            // category_id names the target. isRefresh is passed on as the upload's
                            // isAdd.
                            uploadCategoryImage(imagePath!!, modelResponse, isRefresh)
                        } else {
                            // An edit only reloads the list. A new category reloads the list and,
                            // 500 ms later, opens its detail screen for a result with the server's
                            // model.
                            if (isRefresh) {
                                showProgress(false)
                                categories = ArrayList()
                                loadStoreCategories(searchQuery, null, null, true)
                            } else {
                                showProgress(false)
                                loadStoreCategories(searchQuery, null, null, true)
                                Handler().postDelayed({
                                    val intent =
                                        Intent(this@YourStoreActivity, YourStoreCategoryDetailActivity::class.java)
                                    if (modelResponse != null) {
                                        intent.putExtra(
                                            "extra_data",
                                            modelResponse
                                        )
                                    }
                                    startActivityForResult(intent, requestCodeCategoryDetail)
                                }, 500)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(
                        this@YourStoreActivity,
                        relMain,
                        getString(R.string.something_went_wrong),
                        "",
                        1,
                        null,
                        false
                    )
                }
                // Closes the progress dialog for every non-error outcome, including the case where
                // an image upload has just been started.
                showProgress(false)
            }
        })
    }

    /**
     * Call API for Get all category of your store
     */

    private fun loadStoreCategories(
        searchKey: String?, firstId: Long?, lastId: Long?,
        isRefresh: Boolean
    ) {
        if (!CommonUtils.isNetworkConnected(this)) {
            AppUtils.showSnackbar(
                this, relMain,
                getString(R.string.error_internet), "", 1,
                null, false
            )
            return
        }

        // A refresh turns paging off while it runs, so the adapter asks for no later page of the
        // old list in the meantime.
        categoryAdapter?.let {
            if (isRefresh) {
                it.setEnableLoadMore(false)
            }
        }
        isLoading = true
        // Only a refresh shows the blocking progress dialog. A next-page load relies on the
        // adapter's load-more view instead.
        showProgress(isRefresh)
        val sortOrder = PrefsStore.getInt("key_sort_your_store_category", 0)
        val jsonObject = JsonObject()
        // sort_by comes from the saved preference, and category_id is always 0 here. searchKey is
        // not put into the request.
        jsonObject.addProperty("sort_by", sortOrder)
        jsonObject.addProperty("category_id", 0)

        Logger.debug("jsonObject = $jsonObject")
        val call = JobCardApplication.getApiClient().getStoreCategory(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            jsonObject, firstId, lastId
        )

        ApiClient.enqueue("get_store_link", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                // The pull-to-refresh spinner stops on every response, error or not.
                swipeLayout.isRefreshing = false
                if (errorResponse != null) {
                    showProgress(false)
                    categoryAdapter?.setEnableLoadMore(false)
                    // When rows are already on screen, a failed load stays silent and the list
                    // remains as it was.
                    if (categories.isNotEmpty()) {

                        return
                    }
                    AppUtils.showSnackbar(
                        this@YourStoreActivity,
                        relMain,
                        errorResponse.message,
                        "",
                        1,
                        null,
                        false
                    )
                    return
                }
                val categoryData = ArrayList<StoreCategoryModel>()
                if (response != null && response.getData() != null) {

                    Logger.logError("response", " = $response")

                    try {
                        // The response is kept for paging before parsing begins, so it is stored
                        // even if parsing fails.
                        baseResponse = response
                        val data = JSONObject(response.getData().toString())
                        // A missing or null categories array counts as empty. A missing store_data
                        // counts as an empty object, so Gson then builds storeModel with default
                        // fields.
                        val storeCategoryJsonArray =
                            if (data.has("categories") && data.optJSONArray("categories") != null)
                                data.getJSONArray("categories") else JSONArray()

                        for (i in 0 until storeCategoryJsonArray.length()) {
                            categoryData.add(
                                Gson().fromJson(
                                    storeCategoryJsonArray.get(i).toString(),
                                    StoreCategoryModel::class.java
                                )
                            )
                        }
                        val storeModelJson =
                            if (data.has("store_data") && data.optJSONObject("store_data") != null)
                                data.getJSONObject("store_data") else JSONObject()
                        storeModel =
                            Gson().fromJson(storeModelJson.toString(), YourStoreModel::class.java)
                        // The server's total replaces the model's value only when it is above 0. A
                        // zero or missing total keeps whatever store_data held.
                        val totalCategories = if (data.has("total_categories")) data.getInt("total_categories") else 0
                        if (null != storeModel && totalCategories > 0) storeModel.total_categories = totalCategories
                        Logger.debug("total_categories = ${storeModel.total_categories}")
                        showCategoryCount(storeModel.total_categories)

                        // On the first load, the adapter is built on the categories list itself
                        // and told to call onLoadMoreRequested. Without a page object, paging
                        // stops at once. With one, the loader is marked complete and waits for the
                        // next scroll.
                        if (categoryAdapter == null) {
                            categories.addAll(categoryData)
                            categoryAdapter = StoreCategoryAdapter(this@YourStoreActivity, categories)
                            recyclerview.adapter = categoryAdapter
                            categoryAdapter!!.setOnLoadMoreListener(
                                this@YourStoreActivity,
                                recyclerview
                            )
                            categoryAdapter!!.setEnableLoadMore(true)
                            if (baseResponse != null) {
                                if (!baseResponse!!.hasPage()) {
                                    finishLoadMore()
                                } else {
                                    categoryAdapter!!.loadMoreComplete()
                                }
                            } else {
                                categoryAdapter!!.loadMoreComplete()
                            }
                        } else {
                            // A refresh replaces the rows. A next-page load appends them and
                            // points categories at the adapter's enlarged list.
                            if (isRefresh) {
                                categoryAdapter!!.data.clear()
                                categories.clear()
                                categories.addAll(categoryData)
                                categoryAdapter!!.setNewData(categoryData)
                            } else {
                                categoryAdapter!!.addData(categoryData)
                                categories =
                                    categoryAdapter!!.data as ArrayList<StoreCategoryModel>
                            }
                            if (baseResponse != null) {
                                if (baseResponse!!.hasPage()) {
                                    // A nextPage of 0 marks the last page, so paging is shut off.
                                    if (baseResponse!!.page.nextPage == 0L) {
                                        finishLoadMore()

                                    } else {
                                        categoryAdapter!!.loadMoreComplete()
                                    }
                                } else {
                                    categoryAdapter!!.loadMoreComplete()
                                }
                            } else {
                                categoryAdapter!!.loadMoreComplete()
                            }
                        }
                        // Without a store_url the store is not set up yet, so the setup views are
                        // wired again, and isRowTapListenerAdded skips the row listener. Otherwise
                        // the link screen is shown, with the list if any rows loaded.
                        if (storeModel.store_url.isNullOrEmpty()) {
                            setupRecyclerView()
                        } else {
                            val hasCategories = !categories.isEmpty()
                            updateStoreStateViews(hasCategories)

                        }
                        showProgress(false)
                        isLoading = false
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(
                        this@YourStoreActivity,
                        relMain,
                        getString(R.string.something_went_wrong),
                        "",
                        1,
                        null,
                        false
                    )
                }
                showProgress(false)
            }
        })
    }


    /**
     * Call API For Delete Category
     */
    private fun deleteCategory(model: StoreCategoryModel) {
        if (!CommonUtils.isNetworkConnected(this)) {
            AppUtils.showSnackbar(
                this, relMain,
                getString(R.string.error_internet), "", 1,
                null, false
            )
            return
        }

        progressDialog = null
        showProgress(true)
        val jsonObject = JsonObject()
        // category_ids carries a single id. After success the row at selectedIndex is removed, so
        // the index must still point at the deleted row when the response arrives.
        jsonObject.addProperty("category_ids", model.category_id)

        Logger.debug("jsonObject = $jsonObject")
        val call = JobCardApplication.getApiClient().deleteStoreCategory(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            jsonObject
        )

        ApiClient.enqueue("delete_category", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {

                if (errorResponse != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(
                        this@YourStoreActivity,
                        relMain,
                        errorResponse.getMessage(),
                        "",
                        1,
                        null,
                        false
                    )
                    return
                }
                if (response != null && response.getData() != null) {
                    Logger.logError("response", " = $response")

                    try {
                        JSONObject(response.getData().toString())
                        if (categoryAdapter != null && selectedIndex != -1) {
                            if (selectedIndex < categoryAdapter!!.data.size) {
                                categoryAdapter!!.remove(selectedIndex)
                                categories = categoryAdapter!!.data as ArrayList<StoreCategoryModel>
                                // Removing the last row sends the screen back to the setup and
                                // empty layout.
                                if (categories.isEmpty()) {
                                    updateStoreStateViews(false)
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(
                        this@YourStoreActivity,
                        relMain,
                        getString(R.string.something_went_wrong),
                        "",
                        1,
                        null,
                        false
                    )
                }
                showProgress(false)
            }
        })
    }


    /**
     * Shows an error retry dialog with a message.
     *
     * @param mesg  The message to display in the dialog.
     * @param f     The StoreCategoryModel associated with the category.
     * @param isAdd Boolean indicating whether this is related to adding a category.
     */
    public fun showErrorRetryDialog(mesg: String, f: StoreCategoryModel?, isAdd: Boolean) {
        // Nothing is shown once the activity is finishing, because the dialog needs a live window.
        if (isFinishing) return
        val dialogClickListener = DialogInterface.OnClickListener { dialogInterface, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialogInterface.dismiss()
                    showProgress(true)
                    // Retry sends the same imagePath again, with the same category and the same
                    // flag.
                    uploadCategoryImage(imagePath!!, f, isAdd)
                }

                // Cancel gives up on the image and opens the category's detail screen for a
                // result, just as after a save without an image.
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialogInterface.dismiss()
                    val intent = Intent(this@YourStoreActivity, YourStoreCategoryDetailActivity::class.java)
                    f?.let {
                        intent.putExtra("extra_data", f)
                    }
                    startActivityForResult(intent, requestCodeCategoryDetail)
                }
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.error),
            mesg,
            getString(R.string.try_again),
            getString(R.string.cancel),
            dialogClickListener,
            true,
            true
        )
    }


    override fun onRemovePictureClick() {
    }

    override fun onRightMenuClick(view: View?) {
    }

    override fun onCameraClick() {
        // From API 23 onwards, startCameraCapture is used; older versions call openImagePicker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture()
        } else {
            openImagePicker()
        }
    }

    override fun onGalleryClick() {
        imagePicker?.apply {
            // Gallery picks are requested at 1000 by 1000.
            setSize(1000, 1000)
            pickFromGallery(this@YourStoreActivity)
        }
    }

    override fun onItemSelected(position: Int) {
        // Opens the same camera/gallery chooser as showImagePickerDialog, whatever the position.
        val imagePickerDialogFragment = ImagePickerDialogFragment.newInstance(false)
        imagePickerDialogFragment.setListener(this)
        imagePickerDialogFragment.show(supportFragmentManager, imagePickerDialogFragment.tag)
    }

    /**
     * Uploads a category image to the server and handles the response.
     *
     * @param fileName  The name of the file to upload.
     * @param f         The StoreCategoryModel associated with the category.
     * @param isAdd     Boolean indicating whether this is an add operation.
     */

    private fun uploadCategoryImage(fileName: String, f: StoreCategoryModel?, isAdd: Boolean) {
        // Builds a multipart part from the file on disk. The category id, as a string, names the
        // target, and the other fixed arguments pass through to uploadImages unchanged.
        val filePart = ProgressRequestBody.createMultipartBodyPart(File(fileName), null)
        val call =
            JobCardApplication.getApiClient().uploadImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                33, f!!.category_id.toString(), filePart, 1, ""
            )
        ApiClient.enqueue("upload_media", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {

                if (errorResponse != null) {
                    showProgress(false)
                    // Both failure kinds open the retry dialog instead of a snackbar, so the user
                    // can either resend the image or continue without it.
                    showErrorRetryDialog(errorResponse.message, f, isAdd)
                    return
                }
                if (response != null && response.getData() != null) {
                    Logger.debug(response.toString())

                    try {
                        showProgress(false)
                        JSONObject(response.getData().toString())
                        Logger.logError("response", " = $response")
                        // Clearing the path stops a later save from uploading the same file again.
                        // The list then reloads from the first page to show the new image.
                        imagePath = ""
                        categories = ArrayList()
                        loadStoreCategories(searchQuery, null, null, true)
                        // isAdd is saveCategory's isRefresh. A new category therefore arrives here
                        // with false and opens its detail screen, just as on the path without an
                        // image.
                        if (!isAdd) {
                            val intent = Intent(this@YourStoreActivity, YourStoreCategoryDetailActivity::class.java)
                            f?.let {
                                intent.putExtra("extra_data", f)
                            }
                            startActivityForResult(intent, requestCodeCategoryDetail)
                        }
                    } catch (e: JSONException) {
                        showProgress(false)
                        e.printStackTrace()
                    }

                } else {
                    showProgress(false)
                    showErrorRetryDialog(getString(R.string.something_went_wrong), f, isAdd)

                }

            }
        })
    }

    /**
     * Shows the edit/delete menu for a category.
     *
     * @param view The view to attach the popup menu to.
     */
    private fun showMoreMenu(view: View) {
        val popupMenu = PopupMenu(this, view)
        // The sort menu resource is reused: item 0 becomes Edit, item 1 becomes Delete, and the
        // third item is hidden. The click handler maps their ids to actions 1 and 2.
        popupMenu.inflate(R.menu.menu_jobslip_sort)
        popupMenu.menu.getItem(0).title = getString(R.string.edit)
        popupMenu.menu.getItem(1).title = getString(R.string.delete)
        popupMenu.menu.getItem(2).isVisible = false
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_a_z -> {
                    handleCategoryMenuAction(1)
                }

                R.id.menu_z_a -> {
                    handleCategoryMenuAction(2)
                }
            }
            true
        }

        val menuHelper = MenuPopupHelper(this, popupMenu.menu as MenuBuilder, view)
        menuHelper.setForceShowIcon(false)
        menuHelper.setGravity(Gravity.END)
        menuHelper.show()
    }

    /**
     * Show Sort Order For Sorting the category
     *
     * @param view The view to attach the popup menu to.
     */
    private fun showSortMenu(view: View) {
        val popupMenu = PopupMenu(this, view)
        popupMenu.inflate(R.menu.menu_jobslip_sort)
        // Each item id keeps its sort meaning: a_z saves 2, z_a saves 3, and the time item saves
        // 0, which is also the default when nothing is stored.
        popupMenu.menu.getItem(0).title = getString(R.string.sort_by_a_z)
        popupMenu.menu.getItem(1).title = getString(R.string.sort_by_z_a)
        popupMenu.menu.getItem(2).title = getString(R.string.latest)
        popupMenu.menu.getItem(2).isVisible = true
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_a_z -> {
                    saveSortOrder(2)
                }

                R.id.menu_z_a -> {
                    saveSortOrder(3)
                }

                R.id.menu_follow_time -> {
                    saveSortOrder(0)
                }
            }
            true
        }
        val menuHelper = MenuPopupHelper(this, popupMenu.menu as MenuBuilder, view)
        menuHelper.setForceShowIcon(false)
        menuHelper.setGravity(Gravity.END)
        menuHelper.show()
    }

    /**
     *  Set category count on recyclerView
     *
     *  @param count The number of categories.
     */
    private fun showCategoryCount(count: Int?) {
        // A count of zero leaves the previous text in place. For example, 1 shows "1 " followed by
        // category_listed, and 7 shows "7 " followed by categories_listed.
        if (count!! > 0) {
            var s = ""
            if (count == 1) {
                s += count.toString() + " " + getString(R.string.category_listed)
            } else {
                s = count.toString() + " " + getString(R.string.categories_listed)
            }
            txtListCount.text = s
        }
    }

    /**
     * Shows a yes/no dialog; actionType decides what confirming or declining does.
     */
    private fun showConfirmDialog(actionType: Int, title: String, message: String) {
        // Every confirmation goes through this listener. The actionType values mean: 0 leave, 1
        // create store, 2 edit link, 3 and 4 switch private or public, 5 delete, 6 status, 7
        // category privacy.
        val dialogClickListener: (DialogInterface, Int) -> Unit = { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    when (actionType) {
                        // Declining the store creation turns the switch back off
                        1 -> switchSetupStore.setCheckedProgrammatically(false)
                        // Redraws the row so its status shows the unchanged value
                        6 -> if (categoryAdapter != null) {
                            if (selectedIndex < categoryAdapter!!.data.size) {
                                categoryAdapter!!.notifyItemChanged(selectedIndex)
                            }
                        }
                    }
                    dialog.dismiss()
                }

                DialogInterface.BUTTON_POSITIVE -> {
                    when (actionType) {
                        // Yes on store creation opens the link dialog with true, so both its
                        // cancel and the server reply know that the switch started it.
                        1 -> {
                            dialog.dismiss()
                            showEditStoreLinkDialog(true)
                        }

                        2 -> {
                            dialog.dismiss()
                            showEditStoreLinkDialog(false)
                        }

                        3 -> {
                            // Each flag change is guarded, so confirming a state that already
                            // holds sends nothing.
                            if (!isStorePublic) {
                                isStorePublic = true
                                updateStoreLink(storeLink, false)
                            }
                        }

                        4 -> {
                            if (isStorePublic) {
                                isStorePublic = false
                                updateStoreLink(storeLink, false)
                            }
                        }

                        5 -> {
                            // The index is checked again because the list may have changed while
                            // the dialog was open.
                            if (selectedIndex != -1 && categories.isNotEmpty() && selectedIndex < categories.size) {
                                dialog.dismiss()
                                deleteCategory(categories[selectedIndex])
                            }
                        }

                        6 -> {
                            if (selectedIndex != -1 && categories.isNotEmpty() && selectedIndex < categories.size) {
                                val model = categories[selectedIndex]
                                // status 1 becomes 0, and any other value becomes 1. The changed
                                // object is the listed item itself, which is then saved with a
                                // list reload.
                                model.status = if (model.status == 1) 0 else 1
                                dialog.dismiss()
                                saveCategory(model, true)
                            }
                        }

                        7 -> {
                            if (selectedIndex != -1 && categories.isNotEmpty() && selectedIndex < categories.size) {
                                val model = categories[selectedIndex]
                                // is_private 0 becomes 1, and 1 or null becomes 0.
                                model.is_private = if (model.is_private == 0) 1 else 0
                                dialog.dismiss()
                                saveCategory(model, true)
                            }
                        }

                        else -> {
                            // Reached through action 0 from onBackPressed, and it leaves the
                            // screen.
                            dialog.dismiss()
                            finish()
                        }
                    }
                }
            }
        }
        AppUtils.showAlertDialogWithCancel(
            this,
            title,
            message,
            getString(R.string.yes),
            getString(R.string.no),
            dialogClickListener, false, true, null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_your_store)
        ButterKnife.bind(this)

        initToolbar()
        setBackArrowIcon()
        setupScreen()
    }

    /**
     * initData starts the first load before the picker and cropper exist. Both are created right
     * after it, before the user can pick an image.
     */
    private fun setupScreen() {
        setTitleText(getString(R.string.menu_your_store))
        showRightMenu()
        initData()
        initImagePicker()
        initImageCropper()
        bindSearchViews()
        setSearchVisible(false)
    }

    override fun onStop() {
        slideshowTimer?.cancel()
        super.onStop()
    }

}
