/*
 * Collects images for import, either as a ready list passed in the launching intent or as files
 * shared into the activity through ACTION_SEND or ACTION_SEND_MULTIPLE, and shows them in a
 * two-column grid. Each shared URI becomes a local path, is compressed, and is wrapped in an
 * ImageModel added to imageList. Then checkLoginAndLoad checks the login flag and storage
 * permission before populateList builds or refreshes the adapter. In the passed-list mode
 * (showSelectedOnly) items can be dragged to reorder, and that order becomes each item's index;
 * otherwise tapping toggles an item's check flag. Pull-to-refresh clears every check and reloads
 * the same items after a short delay.
 */
package com.fentador.importsharedimages

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.digi.Button
import com.digi.TextView
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.fentador.R
import com.fentador.logging.UriPathResolver
import com.fentador.model.ImageModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

class ImportSharedImagesFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {


    companion object {

    }

    /**
     * Stays null until the first populateList call with a non-empty list, so getCheckedImages
     * returns an empty list and clearCheckedImages empties imageList before that.
     */
    private var sharedImagesAdapter: SelectedImageAdapter? = null
    /**
     * The list currently on show. It is replaced by a new list rather than edited in place by the
     * intent handlers, clearCheckedImages, showEmptyState and populateList.
     */
    private var imageList: ArrayList<ImageModel> = ArrayList()
    /**
     * Read once from the "extra_show" boolean extra. It switches between drag-to-reorder mode with
     * every item returned and tap-to-check mode with only checked items returned.
     */
    private var showSelectedOnly: Boolean = false
    /**
     * Holds the URI of the last single shared image. It is only read inside handleSendIntent.
     */
    private var imageUri: Uri? = null

    /**
     * Runs once the view exists. It resets the bottom bar, add button and progress bar to hidden,
     * wires pull-to-refresh, then picks the data source from the launching intent. An action or
     * type that matches no branch loads nothing and leaves the grid as inflated.
     */
    private fun setupViews() {
        requireView().findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btn_add).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        // Two columns. The same RecyclerView is reused for every later populateList call.
        requireView().findViewById<RecyclerView>(R.id.rv_selected_img_list).layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_supplier_wise_purchase_order_report_blank_state, 0, 0)
        val intent = requireActivity().intent
        val action = intent.action
        val type = intent.type
        if (activity != null) {
            showSelectedOnly = intent.getBooleanExtra("extra_show", false)
            when {
                showSelectedOnly -> {
                    // The passed list goes straight to checkLoginAndLoad, with no path resolving
                    // or compression, unlike the shared-intent branches.
                    imageList = intent.getSerializableExtra("extra_list_data") as ArrayList<ImageModel>
                    checkLoginAndLoad()
                }

                Intent.ACTION_SEND == action && type != null -> {
                    if (type.startsWith("image/")) {
                        handleSendIntent(intent)
                        // Handle single image being sent
                    } else if (type.startsWith("*/*")) {
                        handleSendIntent(intent)
                    }

                }

                // Mirrors the single-send branch, but the URIs arrive as a list under
                // EXTRA_STREAM.
                Intent.ACTION_SEND_MULTIPLE == action && type != null -> {
                    if (type.startsWith("image/")) {
                        handleSendMultipleIntent(intent) // Handle multiple images being sent
                    } else if (type.startsWith("*/*")) {
                        handleSendMultipleIntent(intent) // Handle multiple images being sent
                    }

                }


            }
        } else {
            showEmptyState()
        }
        requireView().findViewById<Button>(R.id.btn_try).setOnClickListener { onRetryClicked() }
        // Runs after any loading starts. It only shows something in passed-list mode and while the
        // hint preference is still set.
        showDragHint()
    }

    /**
     * A positive answer finishes the whole activity. A negative answer only closes the dialog and
     * leaves the screen with nothing loaded.
     */
    private fun showLoginAlert() {
        val dialogClickListener = DialogInterface.OnClickListener { di, i ->
            when (i) {
                DialogInterface.BUTTON_NEGATIVE ->
                    di.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    di.dismiss()
                    activity!!.finish()
                }
            }
        }
        AppUtils.showAlertDialog(
            activity, getString(R.string.login), getString(R.string.fentador_app_login_alert),
            getString(R.string.ok), "", dialogClickListener,
            true, true
        )
    }

    fun onRetryClicked() {

    }

    /**
     * Attaches the library's drag-and-swipe callback to the grid so items can be reordered in the
     * adapter's data. getCheckedImages later reads that order to number the items.
     */
    private fun setupDragHelper() {
        //Enable DragDropSwipe
        val itemDragListener = ItemDragListener()
        val callback = com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback(sharedImagesAdapter)
        val mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_selected_img_list))
        // Uses the img_design view of each item as the drag handle. The adapter must already
        // exist, which populateList guarantees by calling this only after creating or updating it.
        sharedImagesAdapter!!.enableDragItem(mItemTouchHelper, R.id.img_design, true)
        sharedImagesAdapter!!.setOnItemDragListener(itemDragListener)

    }

    /**
     * Gate that runs before any list is shown, in a fixed order: the activity is still attached,
     * then the "key_login" flag, then the storage permission. A failed check leaves imageList
     * filled but not displayed.
     */
    private fun checkLoginAndLoad() {
        if (activity == null)
            return
        if (!PrefsStore.getBoolean2("key_login", false)) {
            showLoginAlert()
            return
        }
        // When permission is missing, a request is issued and this call returns without loading.
        // Nothing here retries the load once the user answers.
        if (!checkStoragePermission()) {
            return
        }
        populateList(imageList)
    }

    /**
     * Gives visual feedback only. The dragged item fades to 0.7 alpha and returns to full opacity
     * on release, and the data order is left to the drag callback.
     */
    class ItemDragListener : com.chad.library.adapter.base.listener.OnItemDragListener {
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = viewHolder as com.chad.library.adapter.base.BaseViewHolder
            // Restore full opacity
            holder.itemView.alpha = 1.0f

        }

        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder,
            from: Int,
            target: RecyclerView.ViewHolder,
            to: Int
        ) {

        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = viewHolder as com.chad.library.adapter.base.BaseViewHolder
            // Fade the item
            holder.itemView.alpha = 0.7f
        }
    }

    /**
     * Shows the drag-handle hint at most until the user finishes or cancels it once. Either
     * outcome writes false to "key_image_sequence", which defaults to true, and hides the handle
     * image again.
     */
    private fun showDragHint() {
        if (PrefsStore.getBoolean2("key_image_sequence", true) && showSelectedOnly) {
            requireView().findViewById<AppCompatImageView>(R.id.img_design_drag).visibility = View.VISIBLE
            val targetSequence = TapTargetSequence(activity)

            val targets = ArrayList<TapTarget>()
            val targetBuilder = createTapTarget(
                requireActivity().findViewById<View>(R.id.img_design_drag),
                getString(R.string.image_order_hint_title),
                getString(R.string.image_order_hint_mesg)
            ).id(1)

            targets.add(targetBuilder)

            // The sequence holds exactly one target, so onSequenceFinish follows the first
            // completed step.
            targetSequence.targets(*targets.toTypedArray())

            targetSequence.listener(object : TapTargetSequence.Listener {
                override fun onSequenceStep(lastTarget: TapTarget, inner: Boolean) {

                    Log.d("TapTargetView", "Clicked on " + lastTarget.id())
                }

                override fun onSequenceCanceled(lastTarget: TapTarget) {
                    PrefsStore.setBoolean("key_image_sequence", false)
                    requireView().findViewById<AppCompatImageView>(R.id.img_design_drag).visibility = View.GONE
                }

                override fun onSequenceFinish() {
                    PrefsStore.setBoolean("key_image_sequence", false)
                    requireView().findViewById<AppCompatImageView>(R.id.img_design_drag).visibility = View.GONE
                }
            }
            )
            targetSequence.start()
        }
    }

    /**
     * Prepares a refresh. It unchecks every adapter item and copies the adapter's current data,
     * with any drag order, into a fresh imageList. Without an adapter the list simply becomes
     * empty, so the refresh then shows the empty state.
     */
    private fun clearCheckedImages() {
        if (sharedImagesAdapter == null) {
            imageList = ArrayList()
            return
        }
        for (i in 0 until sharedImagesAdapter!!.getData().size) {
            (sharedImagesAdapter!!.getData().get(i) as ImageModel).check = false
        }
        imageList = ArrayList()
        imageList.addAll(sharedImagesAdapter!!.getData())
    }

    /**
     * Example: three images give " (3)". An empty list gives an empty string, so no count is
     * shown.
     */
    fun getSelectionLabel(): String {
        if (imageList != null) {
            if (imageList.size > 0) {
                return " (" + imageList.size + ")"
            }
        }
        return ""
    }

    fun getImageList(): ArrayList<ImageModel> {
        return imageList
    }

    /**
     * Reads from the adapter's data rather than imageList, so the result reflects drags and taps
     * made in the grid.
     */
    fun getCheckedImages(): ArrayList<ImageModel> {
        val checkedImageList = ArrayList<ImageModel>()
        if (sharedImagesAdapter != null) {
            // Every item is returned. Each one is stamped with its 1-based position, so after
            // dragging, the item now in the first slot gets index 1, the second gets 2, and so on.
            if (showSelectedOnly) {
                var i = 0
                val sizeI = sharedImagesAdapter!!.getData().size
                while (i < sizeI) {
                    val imageModel = sharedImagesAdapter!!.getData().get(i) as ImageModel
                    imageModel.index = i + 1
                    checkedImageList.add(sharedImagesAdapter!!.getData().get(i) as ImageModel)
                    i++
                }
            } else {
                // Only items whose check flag was toggled on by taps are returned, in grid order,
                // with index left untouched.
                var i = 0
                val isize = sharedImagesAdapter!!.getData().size
                while (i < isize) {
                    val imageModel = sharedImagesAdapter!!.getData().get(i) as ImageModel
                    val check = imageModel.check
                    if (check) {
                        checkedImageList.add(sharedImagesAdapter!!.getData().get(i) as ImageModel)
                    }
                    i++
                }
            }
        }
        return checkedImageList
    }

    /**
     * Always true below API 23, where storage permission is granted at install. On newer versions
     * it returns false whenever WRITE_EXTERNAL_STORAGE is not granted.
     */
    fun checkStoragePermission(): Boolean {
        var status = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                status = false
                // Request code 25 is what the permission result callback receives for this
                // request.
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 25)
            }
        }
        return status
    }

    /**
     * Empties both imageList and the adapter's backing data, then shows the catalog blank-state
     * message. Through showError this also hides the retry button.
     */
    fun showEmptyState() {
        imageList = ArrayList()
        if (sharedImagesAdapter != null) {
            if (sharedImagesAdapter!!.getData().size > 0) {
                sharedImagesAdapter!!.getData().clear()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.GONE
        val error = getString(R.string.no_pending_image_found)

        showError(
            error,
            "",
            R.drawable.ic_blank_state_design_catalog
        )
    }

    /**
     * Turns one shared URI into a single-item imageList. The list is reset first, so a failed
     * share leaves nothing from an earlier load.
     */
    fun handleSendIntent(intent: Intent) {
        imageList = ArrayList()
        try {
            imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
            if (imageUri != null) {
                val uriString = imageUri!!.toString()
                var imageLocalPath: String
                // URIs whose string contains "whatsapp" are copied into a file through
                // saveUriToFile. All others are mapped to an existing file path by
                // UriPathResolver.
                if (uriString.contains("whatsapp")) {
                    imageLocalPath = AppUtils.saveUriToFile(activity, imageUri!!)
                } else {
                    imageLocalPath = UriPathResolver.resolvePath(activity, imageUri)
                }
                // Compression yields a new file, and its path rather than the original is stored
                // as the model's imageName.
                var compressedImageFile = AppUtils.compressImage(activity, 4, imageLocalPath)
                // If compression returns null, nothing is added and nothing is loaded. Any
                // exception is printed and the empty state is shown, which leaves imageList empty.
                if (compressedImageFile != null) {
                    imageLocalPath = compressedImageFile!!.absolutePath
                    val model = ImageModel()
                    model.imageName = imageLocalPath
                    imageList.add(model)

                    checkLoginAndLoad()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.VISIBLE
            showEmptyState()
        }

    }

    /**
     * Each URI is resolved and compressed in turn, and failed compressions are skipped. Unlike the
     * single-share handler, no try/catch surrounds the loop.
     */
    fun handleSendMultipleIntent(intent: Intent) {
        imageList = ArrayList()
        val imageUris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        if (imageUris != null) {
            for (i in imageUris.indices) {
                val uriString = imageUris[i].toString()
                var imageLocalPath = ""
                if (uriString.contains("whatsapp")) {
                    imageLocalPath = AppUtils.saveUriToFile(activity, imageUris[i])
                } else {
                    imageLocalPath =
                        UriPathResolver.resolvePath(activity, imageUris[i])
                }
                var compressedImageFile = AppUtils.compressImage(activity, 4, imageLocalPath)
                if (compressedImageFile != null) {
                    imageLocalPath = compressedImageFile!!.absolutePath
                    val model = ImageModel()
                    model.imageName = imageLocalPath
                    imageList.add(model)
                    // Runs after every image added, so the grid is loaded again with the images
                    // gathered so far. With three URIs, populateList may run up to three times,
                    // with lists of one, two and three items.
                    checkLoginAndLoad()

                }
            }
        }

    }

    /**
     * Shows the given images. Copying into finalImgList lets a caller keep using its own list
     * without it becoming the adapter's data. A non-empty list reveals the bottom bar and grid,
     * and an empty one falls back to the empty state.
     */
    fun populateList(imgList: ArrayList<ImageModel>) {
        val finalImgList = ArrayList<ImageModel>()
        finalImgList.addAll(imgList)
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        if (activity == null)
            return
        // Clears the activity's intent once a list has been shown.
        requireActivity().intent = null
        imageList = finalImgList
        // The error layout appears exactly when there is nothing to show.
        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = if (finalImgList.size <= 0) View.VISIBLE else View.GONE
        if (finalImgList.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.VISIBLE
            // The adapter is built once. Later calls pass the new list through setNewData(finalImgList).
            // The tap listener is attached only at creation and only when showSelectedOnly is
            // false.
            if (sharedImagesAdapter == null) {
                sharedImagesAdapter = SelectedImageAdapter(
                    requireActivity(),
                    finalImgList,
                    false
                )
                // In passed-list mode the selection UI is hidden, because every item counts as
                // selected there.
                sharedImagesAdapter!!.setSelectionHidden(showSelectedOnly)
                //In case pending image tab listener
                if (!showSelectedOnly) {
                    sharedImagesAdapter!!.setOnItemClickListener(object : com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(
                            adapter: com.chad.library.adapter.base.BaseQuickAdapter<Any, com.chad.library.adapter.base.BaseViewHolder>,
                            view: View,
                            position: Int
                        ) {
                            // Flips the tapped item's check flag and redraws the whole grid so its
                            // selected state updates.
                            var cImageModel = adapter.getData().get(position) as ImageModel
                            cImageModel.check = !(adapter.getData().get(position) as ImageModel).check
                            sharedImagesAdapter!!.notifyDataSetChanged()
                        }
                    })
                }
            } else {
                sharedImagesAdapter!!.setNewData(finalImgList)
            }
            requireView().findViewById<RecyclerView>(R.id.rv_selected_img_list).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_selected_img_list).adapter = sharedImagesAdapter
            // Drag is enabled only in passed-list mode. setupDragHelper runs on every populateList
            // call that reaches this point.
            if (showSelectedOnly) {
                setupDragHelper()
            }
        } else {
            showEmptyState()
        }

        (activity as ImportImagesActivity).updateTabTitles()
    }

    /**
     * Pull-to-refresh handler. It shows the progress bar, resets checks and hides the grid at
     * once, then re-shows the same items 500 ms later.
     */
    override fun onRefresh() {
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        clearCheckedImages()
        requireView().findViewById<RecyclerView>(R.id.rv_selected_img_list).visibility = View.GONE
        val handler = Handler()

        handler.postDelayed({
            // The delayed callback can run after the fragment has left its activity or lost its
            // view, so it stops early rather than touch a missing view.
            if (activity == null || view == null)
                return@postDelayed
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.setRefreshing(false);
            if (imageList != null)
                populateList(imageList)
        }, (500).toLong())
    }

    /**
     * Inflates the layout that holds the grid, swipe layout, progress bar, bottom bar and error
     * views that the other methods look up by id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pending_images, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Fills the error text and its top drawable from errorID, and the secondary message from
     * errorMesg.
     */
    fun showError(
        error: String,
        errorMesg: String,
        errorID: Int
    ) {
        requireView().findViewById<TextView>(R.id.txt_error).text = error
        requireView().findViewById<TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(0, errorID, 0, 0)
        requireView().findViewById<TextView>(R.id.txt_error_msg).text = errorMesg
        // The retry button is hidden every time an error is shown.
        requireView().findViewById<Button>(R.id.btn_try).visibility = View.GONE
    }

    // Builds the styled hint target shown over the drag handle
    private fun createTapTarget(
        view: View,
        title: String,
        description: String
    ): TapTarget {
        // The target is the white-circled, shadowed and cancelable hint over the view passed in,
        // with fixed text sizes and a target radius of 70.
        val tapTarget = TapTarget.forView(view, title, description)
        tapTarget.transparentTarget(false)
        tapTarget.drawShadow(true)
        tapTarget.outerCircleAlpha(0.9f)
        tapTarget.cancelable(true)
        tapTarget.targetRadius(70)
        tapTarget.descriptionTextDimen(R.dimen.font_18_sp)
        tapTarget.outerCircleColor(R.color.white)
        tapTarget.targetCircleColor(android.R.color.white)
        tapTarget.titleTextDimen(R.dimen.font_24_sp)
        // The caller sets the same id 1 again, and onSequenceStep logs that id.
        tapTarget.id(1)
        return tapTarget
    }
}
