/*
 * Lets the user pick shared images on a pending tab and send them to a new design or an existing
 * design, or, in show-only mode, return them straight to the caller as the activity result. A
 * ViewPager backed by ImportPagerAdapter hosts the pending and imported pages. Before each action
 * the activity asks the adapter for the live fragment of the current page. Child activities are
 * started for a result, and the images they return are collected in importedImages, flagged in the
 * pending list and shown on the imported page. The tabs and buttons are set up only when
 * PrefsStore holds the login flag.
 */
package com.fentador.importsharedimages

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.digi.Button
import com.google.android.material.tabs.TabLayout
import com.fentador.BaseToolbarActivity
import com.fentador.R
import com.fentador.designCatalog.AddNewDesignActivity
import com.fentador.designCatalog.DesignSelectionActivity
import com.fentador.logging.Logger
import com.fentador.model.ImageModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

class ImportImagesActivity : BaseToolbarActivity(), TabLayout.OnTabSelectedListener {
    private var pagerAdapter: ImportPagerAdapter? = null
    /**
     * The same request code is used to start both AddNewDesignActivity and
     * DesignSelectionActivity, so onActivityResult treats their results the same way.
     */
    private val requestCode = 29

    // Cached fragment references
    var pendingFragment: ImportSharedImagesFragment? = ImportSharedImagesFragment()
        private set
    /**
     * Both fields start as instances not attached to the pager. cacheCurrentFragments replaces
     * them with the pager's live page for the current tab, and it sets them to null when the
     * adapter holds no live page at that position.
     */
    private var importedFragment: PendingImagesFragment? = PendingImagesFragment()
    private val pendingTitle = "Pending design"
    private val importedTitle = "Imported design"
    /**
     * Holds the images returned by child activities. Each result is appended and the list is never
     * cleared, so it grows across several imports for the life of the activity.
     */
    private val importedImages = ArrayList<ImageModel>()

    /**
     * When TRUE, the tabs and the create-new-design button are hidden and the
     * existing-design button returns the selected images as "Save".
     */
    private var showOnly: Boolean = false

    /** Title based on whether this is order view or design import */
    private var toolbarTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_images)
        bindViews()

        showOnly = intent.getBooleanExtra("extra_show", false)
        // The same title is passed to confirmLeave when the user goes back.
        toolbarTitle = if (showOnly) getString(R.string.image_order) else getString(R.string.design_import)
        setTitleText(toolbarTitle)

        // Without the login flag the pager and buttons are never set up, and the dialog's OK
        // button closes the activity.
        val isLoggedIn = PrefsStore.getBoolean2("key_login", false)
        if (!isLoggedIn) {
            showLoginDialog()
        } else {
            setBackArrowIcon()
            bindViews()
            setupTabs()
        }
    }

    /**
     * Builds one tab, or two when showOnly is false. The tab count read below becomes the
     * adapter's page count, so show-only mode has only the pending page.
     */
    private fun setupTabs() {
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setText(getString(R.string.pending))
        )
        // Completed tab only when not showOnly
        if (!showOnly) {
            findViewById<TabLayout>(R.id.tabLayout).addTab(
                findViewById<TabLayout>(R.id.tabLayout).newTab().setText(getString(R.string.completed))
            )
        }

        val fragmentManager = supportFragmentManager
        findViewById<TabLayout>(R.id.tabLayout).tabCount.also {
            pagerAdapter = ImportPagerAdapter(fragmentManager, it)
            findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
            // A limit of 2 keeps both pages attached, so switching tabs does not destroy the other
            // page or drop its weak reference in the adapter.
            findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
            cacheCurrentFragments()
        }

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)
        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, so the visible
        // labels come from the adapter's pageTitles. updateTabTitles later appends counts to them.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))

        /** Adding new design - open AddNewDesignActivity */
        findViewById<Button>(R.id.btn_create_new_design).setOnClickListener {
            // Refreshes the cached fragment so that the checked images are read from the live
            // pager page rather than the initial detached instance.
            cacheCurrentFragments()
            pendingFragment?.let { fragment ->
                val pendingImgList = fragment.getCheckedImages()
                if (pendingImgList.isNotEmpty()) {
                    openAddNewDesign(pendingImgList)
                } else {
                    AppUtils.showSnackbar(
                        this,
                        findViewById<RelativeLayout>(R.id.rel_main),
                        getString(R.string.select_at_least_one_image), "", Toast.LENGTH_LONG, null, false
                    )
                }
            }
        }

        /** Adding existing design - open DesignSelectionActivity or return the selected images */
        findViewById<Button>(R.id.btn_existing_design).setOnClickListener {
            cacheCurrentFragments()
            pendingFragment?.let { fragment ->
                val pendingImgList = fragment.getCheckedImages()
                // In show-only mode the selection is returned even when it is empty. Otherwise at
                // least one checked image is required.
                if (showOnly) {
                    // In show-only mode: return selected images to caller
                    val upIntent = Intent()
                    upIntent.putExtra("extra_list_data", pendingImgList)
                    setResult(RESULT_OK, upIntent)
                    finish()
                } else if (pendingImgList.isNotEmpty()) {
                    openDesignSelection(pendingImgList)
                } else {
                    AppUtils.showSnackbar(
                        this,
                        findViewById<RelativeLayout>(R.id.rel_main),
                        getString(R.string.select_at_least_one_image), "", Toast.LENGTH_LONG, null, false
                    )
                }
            }
        }

        // Hide tabs and the create button when showOnly
        if (showOnly) {
            // TabLayout extends HorizontalScrollView, so this lookup hides the tab strip.
            findViewById<HorizontalScrollView>(R.id.tabLayout).visibility = View.GONE
            findViewById<Button>(R.id.btn_create_new_design).visibility = View.GONE
            findViewById<Button>(R.id.btn_existing_design).text = getString(R.string.save)
        }
    }

    /**
     * Only the reference for the page currently shown is refreshed, and the other keeps its
     * previous value. For example, with the pager on page 1, pendingFragment stays whatever it was
     * last set to.
     */
    private fun cacheCurrentFragments() {
        val pager = findViewById<ViewPager>(R.id.viewpager)
        if (pager.currentItem == 0) {
            pendingFragment = pagerAdapter!!.getExistingFragment(pager.currentItem) as ImportSharedImagesFragment?
        }
        if (pager.currentItem == 1) {
            importedFragment = pagerAdapter!!.getExistingFragment(pager.currentItem) as PendingImagesFragment?
        }
    }

    private fun openDesignSelection(pendingImgList: ArrayList<ImageModel>?) {
        val designSelectionIntent = Intent(this, DesignSelectionActivity::class.java)
        designSelectionIntent.putExtra("extra_import_design", true)
        designSelectionIntent.putExtra("extra_list_data", pendingImgList)
        startActivityForResult(designSelectionIntent, requestCode)
    }

    private fun openAddNewDesign(pendingImgList: ArrayList<ImageModel>?) {
        val addNewDesignIntent = Intent(this, AddNewDesignActivity::class.java)
        addNewDesignIntent.putExtra("extra_import_design", true)
        addNewDesignIntent.putExtra("extra_list_data", pendingImgList)
        startActivityForResult(addNewDesignIntent, requestCode)
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * Changes only the current tab's title. For example, on page 0 the text becomes "Pending
     * design" followed by whatever getSelectionLabel returns, which relies on the fixed titles
     * matching the adapter's.
     */
    fun updateTabTitles() {
        if (findViewById<ViewPager>(R.id.viewpager).currentItem == 0 && pendingFragment != null) {
            val realPosition = findViewById<ViewPager>(R.id.viewpager).currentItem
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(realPosition)!!.text =
                (pendingTitle + pendingFragment!!.getSelectionLabel())
        }
        if (findViewById<ViewPager>(R.id.viewpager).currentItem == 1 && importedFragment != null) {
            val realPosition = findViewById<ViewPager>(R.id.viewpager).currentItem
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(realPosition)!!.text =
                (importedTitle + importedFragment!!.getCountLabel())
        }
    }

    fun showLoginDialog() {
        // The negative label is empty. OK dismisses the dialog and finishes the activity, while a
        // negative click only dismisses it.
        AppUtils.showAlertDialog(
            this, getString(R.string.login),
            getString(R.string.login_msg),
            getString(R.string.ok),
            "",
            { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        finish()
                    }

                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                    }
                }
            }, false, true
        )
    }

    override fun onBackPressed() {
        // super is not called, so leaving always goes through confirmLeave with the current
        // toolbar title.
        confirmLeave(true, toolbarTitle)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Refreshes the references first, so the fragment used below belongs to the tab that has
        // just been selected.
        cacheCurrentFragments()
        Logger.logErrorTrace("tab = " + findViewById<ViewPager>(R.id.viewpager).currentItem)
        if (tab.position == 0) {
            findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.VISIBLE

            if (pendingFragment != null) {
                findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.VISIBLE
                val pendingImagesList = pendingFragment!!.getImageList()
                if (pendingImagesList != null && pendingImagesList.isNotEmpty()) {
                    pendingFragment!!.populateList(pendingImagesList)
                } else {
                    // With no pending images there is nothing to select, so the bottom button bar
                    // is hidden as well.
                    pendingFragment!!.showEmptyState()
                    findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.GONE
                }
            }
        }

        if (tab.position == 1) {
            // The imported page has no actions, so the bottom bar is hidden whatever it shows.
            findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.GONE
            if (importedImages.size > 0) {
                importedFragment!!.showImportedImages(importedImages)
            } else {
                importedFragment!!.showError(
                    getString(R.string.no_imported_image_found),
                    "",
                    R.drawable.ic_blank_state_design_catalog
                )
            }
        }
        updateTabTitles()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results carrying this activity's request code are handled. A missing data Intent
        // or list extra returns without changing anything.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            cacheCurrentFragments()
            if (data == null) return
            if (data.getSerializableExtra("extra_list_data") == null) return
            val temp = data.getSerializableExtra("extra_list_data") as ArrayList<ImageModel>?
            importedImages.addAll(temp!!)

            val imagesList = pendingFragment?.getImageList() ?: arrayListOf()
            val finalImageList = ArrayList<ImageModel>()
            Logger.logErrorTrace("pendingImgList = " + imagesList.size)
            // Runs only when both lists are non-empty. An empty pending list leaves both pages
            // untouched even though importedImages has already grown.
            if (importedImages.size > 0 && imagesList.size > 0) {
                for (i in imagesList.indices) {
                    // Only checked images can be flagged, matched by imageName against every
                    // imported image. An image that was already flagged stays flagged.
                    if (imagesList[i].check) {
                        for (j in importedImages.indices) {
                            if (imagesList[i].imageName == importedImages[j].imageName) {
                                imagesList[i].imported = true
                            }
                        }
                    }
                }

                // Keeps the unflagged images. For example, with pending a and b checked, c
                // unchecked and [a] returned, a is flagged and the pending list becomes [b, c].
                for (i in imagesList.indices) {
                    if (!imagesList[i].imported) {
                        finalImageList.add(imagesList[i])
                    }
                }

                // Refreshes again in case the pager's live fragment changed while the child
                // activity was in front.
                cacheCurrentFragments()
                pendingFragment!!.populateList(finalImageList)
                importedFragment!!.showImportedImages(importedImages)
            }
        }
    }

    companion object {
        val resultIntent: Intent = Intent()
    }

}
