/*
 * Displays a list of imported images in a two-column grid, and shows an error panel instead when
 * the list is empty. The host calls showImportedImages, which stores a non-empty list, builds a
 * SelectedImageAdapter for it, and then asks ImportImagesActivity to update its tab titles.
 * getCountLabel reports the size of the stored list. A swipe refresh hides the grid and, 800 ms
 * later, redraws the stored list through the same method, using a delayed task that onDestroyView
 * cancels.
 */
package com.fentador.importsharedimages

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fentador.R
import com.fentador.model.ImageModel
import kotlinx.android.synthetic.main.fragment_pending_images.*

class PendingImagesFragment :Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private var adapter: SelectedImageAdapter? = null
    // Starts empty, so a refresh before any list arrives shows the empty-state error. Only a
    // non-empty list replaces it, so passing an empty list later leaves the earlier images stored
    // and counted.
    private var importedImages: ArrayList<ImageModel>? = ArrayList<ImageModel>()
    private val refreshHandler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pending_images, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {

        lnr_btm!!.visibility = View.GONE
        btn_add!!.visibility = View.GONE
        swipeLayout!!.setOnRefreshListener(this)
        swipeLayout!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        progress!!.visibility = View.GONE
        rv_selected_img_list.layoutManager = GridLayoutManager(activity, 2)
        txt_error!!.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_supplier_wise_purchase_order_report_blank_state,
            0,
            0
        )

        btn_try.setOnClickListener {
            retry()
        }

    }

    fun getCountLabel():String{
        // With three stored images this returns " (3)". An empty or null list gives an empty
        // string.
        if (importedImages != null && importedImages!!.size > 0) return " (" + importedImages!!.size + ")" else return ""
    }

     fun showImportedImages(importedImgList: ArrayList<ImageModel>){
         // Returns before touching any view or casting activity when the fragment is not attached.
         if (activity == null)
             return
         lnr_error.visibility = if (importedImgList.size > 0) View.GONE else View.VISIBLE
         if (importedImgList.size > 0) {
             importedImages=importedImgList
             rv_selected_img_list.visibility = View.VISIBLE
             adapter = SelectedImageAdapter(activity!!, importedImgList, true)
             rv_selected_img_list.adapter = adapter

         } else {
             val error_msg: String = getString(R.string.no_imported_image_found)
             showError(error_msg, "", R.drawable.ic_blank_state_design_catalog)
         }
         (activity as ImportImagesActivity).updateTabTitles()
     }


    fun showError(
        error: String, errorMesg: String,
        error_img: Int
    ) {
        lnr_error.visibility = View.VISIBLE
        txt_error.text = error
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, error_img, 0, 0)
        txt_error_msg.text = errorMesg
        // The retry button is hidden for every error shown through this method.
        btn_try.visibility = View.GONE
    }

    override fun onRefresh() {
        rv_selected_img_list!!.visibility = View.GONE
        // Reload the current list after a short delay
        refreshHandler.postDelayed({
            // Runs 800 ms after the swipe. Stopping the spinner comes first, then
            // showImportedImages either shows the grid again or shows the empty-state error.
            swipeLayout!!.isRefreshing = false
            showImportedImages(importedImages!!)

        }, 800)
    }

    fun retry() {
    }

    override fun onDestroyView() {
        // Drops any pending refresh so it cannot reach the views after they are destroyed.
        refreshHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    companion object
}
