/*
 * Lets the user pick design tags, a sort order, a tag match type and a price range, and returns
 * them to the calling activity as result extras. initFilterScreen reads the caller's tags and
 * prices from the intent. It loads tags from the local database through fetchTags into a
 * DesignTagAdapter and wires the sort and filter popups, the seekbar and the price fields. Checked
 * state lives on the adapter's TagModel rows: syncCheckedTags copies it into checkedTags before
 * each reload, and syncAdapterChecks copies it back afterwards. The seekbar and the two price
 * fields update each other. applyFiltersAndFinish builds the result, stores the sort and filter
 * choices in PrefsStore and finishes.
 */
package com.fentador.designCatalog

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentador.JobCardApplication
import com.fentador.OnDismissListener
import com.fentador.OnItemLongClickListener
import com.fentador.R
import com.fentador.adapter.DesignTagAdapter
import com.fentador.logging.Logger
import com.fentador.model.TagModel
import com.fentador.report.designwisestockreport.StringSelectionAdapter
import com.fentador.search.SearchBox
import com.fentador.search.SearchResult
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.view.TagsEditText
import com.fentador.BaseToolbarActivity
import com.digi.StringUtils

import kotlinx.android.synthetic.main.activity_filter_design_stock.*

import java.util.ArrayList
import java.util.Arrays
import java.util.Timer

class DesignWiseFilterActivity : BaseToolbarActivity(), OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, OnDismissListener {

    /**
     * Mirrors the non-specific price checkbox; read from "extra_is_unspecific" and sent back under
     * the same key.
     */
    private var nonSpecificPrice: Boolean = false
    // true while the seekbar is moved from code, so its change listener leaves the price fields alone
    private var seekbarSyncing: Boolean = false
    // true while the change listener writes the price fields, so updateSeekbarRange leaves the seekbar alone
    private var rangeLocked: Boolean = false
    /**
     * Set after layout in initFilterScreen to the filter field's width minus 10dp;
     * createOptionsPopup uses it as the popup width.
     */
    private var popupWidth: Int = 0
    /**
     * The popup last built by createOptionsPopup; dismissOptionsPopup closes it after a choice is
     * made.
     */
    private var optionsPopup: PopupWindow? = null
    /**
     * True only inside fetchTags; onLoadMoreRequested does not request another page while it is
     * set.
     */
    private var loading: Boolean = false
    /**
     * True while the caller's tags are still in use. It starts true when the intent brought any
     * tags and is cleared when the tag panel is expanded or the chips are tapped. While it is
     * true, applyFiltersAndFinish returns the intent tags and ids unchanged.
     */
    private var hasIntentTags: Boolean = false
    /**
     * Advanced by 10 for each load-more request and reset to 0 by every initial fetch; the
     * database is queried only at offset 0.
     */
    private var pageOffset: Int = 0
    private var progressDialog: Dialog? = null
    private var tagAdapter: DesignTagAdapter? = null
    /**
     * The three layout params are captured in setupSearchBox and then edited by the search open
     * and close callbacks and by onDismiss.
     */
    private var swipeLayoutParams: RelativeLayout.LayoutParams? = null
    private var searchLayoutParams: RelativeLayout.LayoutParams? = null
    private var errorLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * Set by createOptionsPopup so that onItemLongClick knows whether the picked position belongs
     * to the filter list or the sort list.
     */
    private var isFilterPopup: Boolean = false
    /**
     * Stored code, not the list position: A-Z (position 0) is stored as 1, Z-A (position 1) as 0,
     * and latest (position 2) as 2.
     */
    private var sortChoice: Int = 0
    /**
     * Equals the picked position in filterOptions.
     */
    private var filterChoice: Int = 0
    /**
     * The selected price range; dbMaxPrice is the database maximum that bounds it and is used as
     * the default maximum.
     */
    private var minPrice: Double = 0.toDouble()
    private var maxPrice: Double = 0.toDouble()
    private var dbMaxPrice: Double = 0.toDouble()
    /**
     * Last search term, reused by pull-to-refresh, retry, load more and chip-triggered reloads.
     */
    private var searchText: String = ""
    /**
     * Cancelled in onStop.
     */
    private var refreshTimer: Timer? = Timer()

    /**
     * The list the adapter was created over; after a load-more page it is replaced by the
     * adapter's own data list.
     */
    private var designTagList = ArrayList<TagModel>()
    /**
     * Tags the user has checked, kept across reloads and matched by tagMasterId ignoring case.
     */
    private var checkedTags = ArrayList<TagModel>()
    private val tagSeparator = ","
    /**
     * Comma-joined ids exactly as the caller sent them; returned as they are while the caller's
     * tags are still in use.
     */
    private var intentTagIds: String = ""
    private var intentTagList = ArrayList<TagModel>()

    /**
     * Display strings for the two option popups; a popup position indexes these lists.
     */
    private var sortOptions = ArrayList<String>()
    private var filterOptions = arrayListOf<String>()

    /**
     * Looked up on each access rather than cached.
     */
    private val tagsEditText: TagsEditText
        get() = findViewById(R.id.tagsEditText)

    /**
     * 8dp in pixels; restored as the search bar padding when search closes.
     */
    private val paddingPx: Int
        get() = StringUtils.dpToPx(this, 8f).toInt()

    /**
     * The left toolbar icon, which onCreate sets to a close icon, behaves like back.
     */
    public override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * Reapplies saved selections after a reload: each adapter row is replaced by the checkedTags
     * instance that has the same tagMasterId, ignoring case. For example, if the adapter holds an
     * unchecked "T1" and checkedTags holds a checked "t1", that row becomes the checked instance.
     * The whole list is redrawn once at the end.
     */
    private fun syncAdapterChecks() {
        var j = 0
        while (tagAdapter != null && tagAdapter!!.data.size > j) {
            val tagModel = tagAdapter!!.data[j] as TagModel
            for (m in checkedTags.indices) {
                if (checkedTags[m].tagMasterId.equals(tagModel.tagMasterId, ignoreCase = true)) {
                    Logger.logErrorTrace("newDataList[j] = " + checkedTags[m].isChecked)
                    tagAdapter!!.data[j] = checkedTags[m]
                    break
                }
            }
            j++
        }
        tagAdapter!!.notifyDataSetChanged()
    }

    /**
     * Collapses the tag list back to its summary card. It hides the list, the search bar and the
     * error view, brings the toolbar back and redraws the chips from the adapter's checked rows.
     * Back, Clear all and the tag header toggle all use it.
     */
    private fun showTagSelectionPanel() {
        lnr_tag_selection.visibility = View.VISIBLE
        lnr_error.visibility = View.GONE
        rv_design_tags.visibility = View.GONE
        lnr_search.visibility = View.GONE
        rel_child_layout.visibility = View.GONE
        img_arrow.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP)
        img_arrow.setRotation(0f)
        card_tag_selection.visibility = View.GONE
        card_tag_selection_close.visibility = View.VISIBLE
        setSearchBarVisibility(View.VISIBLE)
        txt_select_tags.setTextColor(resources.getColorStateList(R.color.colorPrimary))
        lnr_select_tags.setBackgroundColor(resources.getColor(R.color.drawer_expand_item_text))
        updateTagChips(false)
    }

    /**
     * Safe to call before any popup exists.
     */
    private fun dismissOptionsPopup() {
        if (optionsPopup != null) {
            optionsPopup!!.dismiss()
        }
    }

    /**
     * Opens the tag list and its search box. Clearing hasIntentTags means that applying now uses
     * the adapter's checked state instead of the caller's tags.
     */
    private fun expandTagSelectionPanel() {
        card_tag_selection.visibility = View.VISIBLE
        card_tag_selection_close.visibility = View.GONE
        val handler = android.os.Handler()
        hasIntentTags = false
        // The Runnable runs at once; its only job is to post the margin reset to the main-thread
        // handler 1000 ms later.
        Runnable {
            handler.postDelayed({
                val card = card_tag_selection
                setViewMargins(card, 0, 0, 0, 0)
            }, 1000)
        }.run()
        lnr_tag_selection.visibility = View.GONE
        AppUtils.expandViewWithArrow(rel_child_layout, img_arrow)
        rv_design_tags.visibility = View.VISIBLE

        img_arrow.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP)
        txt_select_tags.setTextColor(resources.getColorStateList(R.color.white))
        lnr_select_tags.setBackgroundColor(resources.getColor(R.color.white))
        // Runs on every expansion, so the search listener and the captured layout params are
        // replaced each time.
        setupSearchBox()
    }

    /**
     * Copies the checked state of the loaded adapter tags into [checkedTags]: known tags are
     * replaced by the adapter's instance and dropped when unchecked, new checked tags are added.
     */
    private fun syncCheckedTags() {
        // Each adapter row is looked up in checkedTags. On a match the saved entry is replaced by
        // the row and removed if the row is unchecked, and the inner loop then breaks so the
        // removal cannot shift the scan. Example: checkedTags [A checked] and adapter [A
        // unchecked, B checked] gives [B].
        var j = 0
        while (tagAdapter != null && tagAdapter!!.data.size > j) {
            val tagModel = tagAdapter!!.data[j] as TagModel
            var isFound = false
            for (m in checkedTags.indices) {
                if (checkedTags[m].tagMasterId.equals(tagModel.tagMasterId, ignoreCase = true)) {
                    checkedTags[m] = tagAdapter!!.data[j] as TagModel
                    // isChecked is nullable, so every adapter tag needs a non-null flag here.
                    if (!checkedTags[m].isChecked!!) {
                        checkedTags.removeAt(m)
                    }
                    isFound = true
                    break
                }
            }
            if (!isFound) {
                if (tagModel.isChecked!!) {
                    checkedTags.add(tagAdapter!!.data[j] as TagModel)
                }
            }
            j++
        }
    }

    private fun disableLoadMore() {
        if (tagAdapter != null) {
            tagAdapter!!.loadMoreEnd()
            tagAdapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Applies the selected tags, sort order, filter type and price range back to the calling
     * activity and finishes. When no tags are loaded or the caller's tags are still in use,
     * the tags and ids passed in by the caller are sent back unchanged.
     */
    private fun applyFiltersAndFinish() {
        val filteredTags = ArrayList<TagModel>()
        val selectedTagIds = ArrayList<String>()
        val tagIdString = StringBuilder()
        // Done first so that a box ticked on the visible page is in checkedTags before it is read
        // below.
        syncCheckedTags()
        var tagIds: String

        // Adapter selections are used only when rows are loaded and the caller's tags are no
        // longer in use; otherwise the else branch echoes the intent values.
        if (tagAdapter != null && tagAdapter!!.data.size > 0 && !hasIntentTags) {
            for (i in checkedTags.indices) {
                if (checkedTags[i].isChecked!!) {
                    filteredTags.add(checkedTags[i])
                    if (!StringUtils.isEmpty(checkedTags[i].tagMasterId!!)) {
                        selectedTagIds.add(checkedTags[i].tagMasterId!!)
                        // The ids are sorted as strings, so ["3", "12"] ends up in the order "12",
                        // "3".
                        selectedTagIds.sort()
                    }
                }
            }
            for (i in selectedTagIds.indices) {
                // Each id is trimmed and followed by the separator, and the trailing one is cut
                // off below; for example ["12", "3"] gives "12,3," and then "12,3".
                tagIdString.append(selectedTagIds[i].trim { it <= ' ' }).append(tagSeparator)
            }
            tagIds = tagIdString.toString()
            if (tagIds.endsWith(tagSeparator)) {
                tagIds = tagIds.substring(0, tagIds.length - tagSeparator.length)
            }
        } else {
            filteredTags.addAll(intentTagList)
            tagIds = intentTagIds
        }
        Logger.logErrorTrace("tagIds = $tagIds")
        Logger.logErrorTrace("tagList = " + filteredTags.size)
        val extraFilter = Intent()
        extraFilter.putExtra("extra_data", filteredTags)
        extraFilter.putExtra("extra_id", tagIds)
        extraFilter.putExtra("extra_min", minPrice)
        extraFilter.putExtra("extra_max", maxPrice)
        // Marks the price filter as active. For example, with dbMaxPrice 500, a range of 0 to 500
        // gives false, while a minimum of 50 or a maximum of 400 gives true.
        extraFilter.putExtra("extra_is_checked", maxPrice < dbMaxPrice || minPrice > 0)
        extraFilter.putExtra("extra_is_unspecific", nonSpecificPrice)
        setResult(Activity.RESULT_OK, extraFilter)
        // Saved so that restoreSortAndFilterSelection shows the same choices the next time the
        // screen opens.
        PrefsStore.setInt("key_sort_design", sortChoice)
        PrefsStore.setInt("key_filter_type", filterChoice)
        finish()
    }

    /**
     * Checks the adapter rows whose tagMasterId equals an intent tag's id; this comparison is
     * exact and case-sensitive. It uses the designTagList index as the adapter index, relying on
     * fetchTags keeping both lists in the same order. Rows are only ever checked here, never
     * unchecked.
     */
    private fun markPreselectedTags() {
        if (designTagList.size > 0) {
            for (i in designTagList.indices) {
                val tagModel = designTagList[i]
                if (intentTagList != null) {
                    for (m in intentTagList.indices) {
                        if (intentTagList[m].tagMasterId == tagModel.tagMasterId) {
                            Logger.logErrorTrace("intentTagList[j].tagMasterId = " + intentTagList[m].tagMasterId + "tagModel.tagMasterId " + tagModel.tagMasterId)
                            if (tagAdapter != null) {
                                tagAdapter!!.data[i].isChecked = true
                                tagAdapter!!.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears every selection and unchecks the adapter rows. It resets the price to the full
     * database range, the sort to A-Z (stored as 1) and the filter to the first option. It saves
     * those choices to prefs, then rewrites the price fields and collapses the panel.
     */
    private fun resetFilters() {
        checkedTags = ArrayList<TagModel>()
        designTagList = ArrayList<TagModel>()
        intentTagList = ArrayList<TagModel>()
        hasIntentTags = false
        if (tagAdapter != null) {
            if (tagAdapter!!.data.size > 0) {
                for (i in tagAdapter!!.data.indices) {
                    if (tagAdapter!!.data[i].isChecked!!) {
                        tagAdapter!!.data[i].isChecked = false
                        tagAdapter!!.notifyItemChanged(i)
                    }
                }
            }
        }
        searchText = ""
        maxPrice = dbMaxPrice
        minPrice = 0.0
        nonSpecificPrice = false
        edt_filter_selection.setText(filterOptions[0])
        filterChoice = 0
        edt_sort_selection.setText(sortOptions[0])
        sortChoice = 1
        PrefsStore.setInt("key_sort_design", sortChoice)
        PrefsStore.setInt("key_filter_type", filterChoice)
        // The price watchers are attached by now, so rewriting the fields here also runs their
        // validation.
        updatePriceFields()
        showTagSelectionPanel()
    }

    /**
     * Tapping a row's name or its checkbox toggles that row. fetchTags calls this after each load
     * that has rows, which replaces the listener and reapplies the caller's preselection.
     */
    private fun attachTagClickListener() {
        tagAdapter!!.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.txt_tag_name || view.id == R.id.img_checkbox) {
                Logger.logErrorTrace("Size A " + tagAdapter!!.data.size)
                // Ignores a click whose position is past the end of the current data, for example
                // a tap that arrives during a reload.
                if (position < tagAdapter!!.data.size) {
                    tagAdapter!!.data[position].isChecked = !tagAdapter!!.data[position].isChecked!!
                    tagAdapter!!.notifyItemChanged(position)
                }
            }
        }
        markPreselectedTags()
    }

    /**
     * Maps the stored sort code to its option: 2 gives latest (position 2), 0 gives Z-A (position
     * 1), and any other value, including 1, gives A-Z (position 0) with code 1. The filter code is
     * shown at its own position, and the caller's tags are then drawn as chips.
     */
    private fun restoreSortAndFilterSelection() {
        val sortType = 1
        if (PrefsStore.getIntOrZero("key_sort_design") == 2) {
            sortChoice = 2
            edt_sort_selection.setText(sortOptions[2])
        } else if (PrefsStore.getIntOrZero("key_sort_design") == 0) {
            sortChoice = 0
            edt_sort_selection.setText(sortOptions[1])
        } else {
            sortChoice = sortType
            edt_sort_selection.setText(sortOptions[0])
        }
        if (PrefsStore.getIntOrZero("key_filter_type") == 2) {
            filterChoice = 2
            edt_filter_selection.setText(filterOptions[2])
        } else if (PrefsStore.getIntOrZero("key_filter_type") == 1) {
            filterChoice = 1
            edt_filter_selection.setText(filterOptions[1])
        } else {
            edt_filter_selection.setText(filterOptions[0])
            filterChoice = 0
        }
        updateTagChips(true)
    }

    private fun setupSearchBox() {
        lnr_search.visibility = View.VISIBLE
        errorLayoutParams = lnrError.layoutParams as RelativeLayout.LayoutParams
        swipeLayoutParams = swipeLayout.layoutParams as RelativeLayout.LayoutParams
        searchLayoutParams = lnr_search.layoutParams as RelativeLayout.LayoutParams
        // Suggestions come from the search history saved in the app database.
        searchbox.setSearchSuggestions(JobCardApplication.database.getSearchHistory())
        searchbox.setSearchListener(object : SearchBox.SearchListener {
            // While search is open the toolbar is hidden and the error view moves down to 128dp.
            override fun onSearchOpened() {
                searchbox.setSearchBySpeechVisibility("")
                setSearchBarVisibility(View.GONE)
                errorLayoutParams!!.topMargin = StringUtils.dpToPx(this@DesignWiseFilterActivity, 128f).toInt()
                lnr_search.setPadding(0, 0, 0, 0)
                lnrError.layoutParams = errorLayoutParams
                lnr_search.setBackgroundColor(0)
            }

            // Brings back the toolbar, padding and colour, puts the list below R.id.recycler, and
            // sets the error view back to 64dp. Passing 0 as the subject to addRule removes that
            // rule.
            override fun onSearchClosed() {
                setSearchBarVisibility(View.VISIBLE)
                lnr_search.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                lnr_search.setBackgroundColor(ContextCompat.getColor(this@DesignWiseFilterActivity, R.color.colorPrimary))
                swipeLayoutParams!!.addRule(RelativeLayout.BELOW, R.id.recycler)
                swipeLayoutParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                swipeLayout.layoutParams = swipeLayoutParams
                rv_design_tags.setPadding(0, 0, 0, StringUtils.dpToPx(this@DesignWiseFilterActivity, 8f).toInt())
                errorLayoutParams!!.topMargin = StringUtils.dpToPx(this@DesignWiseFilterActivity, 64f).toInt()
                lnrError.layoutParams = errorLayoutParams
                searchLayoutParams!!.addRule(RelativeLayout.ABOVE, 0)
                lnr_search.layoutParams = searchLayoutParams
            }

            // Request code 100 matches the check in onActivityResult. If no speech recognizer is
            // installed, the exception is swallowed and nothing happens.
            override fun onSpeechClick() {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                try {
                    startActivityForResult(intent, 100)
                } catch (e: ActivityNotFoundException) {
                }

            }

            override fun onSearchCleared() {
                reloadTags("")
            }

            // Reloads only when the term changes, ignoring case. A single character does not
            // reload, and a blank term reloads the full list. Example: "a" does nothing, "ab"
            // reloads with "ab", and clearing back to "" reloads everything.
            override fun onSearchTermChanged(searchStr: String) {
                searchbox.setSearchBySpeechVisibility(searchStr)
                if (searchText.equals(searchStr, ignoreCase = true)) {
                    // unchanged term, nothing to reload
                } else {
                    setSearchText(searchStr)
                    if (!StringUtils.isEmpty(searchText) && searchText.length > 1) {
                        reloadTags(searchText.trim { it <= ' ' })
                    } else if (searchText.trim { it <= ' ' }.length == 0) {
                        reloadTags("")
                    }
                }
            }

            // The term is saved to history only when the search box accepts it as a new entry.
            override fun onSearch(searchTerm: String) {
                if (searchbox.addSearchable(SearchResult(searchTerm))) {
                    JobCardApplication.database.saveSearchHistory(searchTerm)
                }
            }

            // Picking a suggestion reloads only when it differs from the current term, ignoring
            // case.
            override fun onResultClick(result: SearchResult) {
                if (!searchText.equals(result.title, ignoreCase = true)) {
                    setSearchText(result.title)
                    reloadTags(result.title.trim { it <= ' ' })
                }
            }
        })
    }

    /**
     * Writes the current prices into the fields and the seekbar. With no positive database maximum
     * the max field shows "1000" and the seekbar maximum is left unchanged. A non-positive
     * maxPrice falls back to dbMaxPrice, and apply() commits the seekbar values once at the end.
     */
    private fun updatePriceFields() {
        if (dbMaxPrice > 0) {
            edt_max_price.setText(AppUtils.formatDecimalTwo(dbMaxPrice))
            seekbar.setMaxValue(AppUtils.formatDecimalTwo(dbMaxPrice).toFloat())
        } else {
            edt_max_price.setText("1000")
        }
        if (minPrice > 0) {
            edt_min_price.setText("" + minPrice)
            seekbar.setMinStartValue(AppUtils.formatDecimalTwo(minPrice).toFloat())
        } else {
            edt_min_price.setText("0.0")
            seekbar.setMinStartValue(AppUtils.formatDecimalTwo(0.0).toFloat())
        }
        if (maxPrice > 0) {
            edt_max_price.setText("" + maxPrice)
            seekbar.setMaxStartValue(AppUtils.formatDecimalTwo(maxPrice).toFloat())
        } else {
            maxPrice = dbMaxPrice
            seekbar.setMaxStartValue(AppUtils.formatDecimalTwo(maxPrice).toFloat())
        }
        seekbar.apply()
        cBox_non_specfic_price.isChecked = nonSpecificPrice
    }

    /**
     * Called by the price watchers. It sets seekbarSyncing before moving the thumbs so the change
     * listener does not write back into the fields. It is skipped while rangeLocked is set, which
     * means the text change came from the seekbar itself.
     */
    private fun updateSeekbarRange() {
        if (!rangeLocked) {
            seekbarSyncing = true
            if (minPrice > 0) {
                seekbar.setMinStartValue(AppUtils.formatDecimalTwo(minPrice).toFloat())
            } else {
                seekbar.setMinStartValue(AppUtils.formatDecimalTwo(0.0).toFloat())
            }
            if (maxPrice > 0) {
                seekbar.setMaxStartValue(AppUtils.formatDecimalTwo(maxPrice).toFloat())
            } else {
                maxPrice = dbMaxPrice
                seekbar.setMaxStartValue(AppUtils.formatDecimalTwo(maxPrice).toFloat())
            }
            seekbar.apply()
        }
    }

    /**
     * Swaps the list and error views for the inline spinner; fetchTags hides it again.
     */
    fun showProgress() {
        lnrError.visibility = View.GONE
        rv_design_tags.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the speech request started from the search box is handled. The first recognized
        // phrase goes into the search field and the cursor moves to its end.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            val stringArrayList = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (searchbox != null) {
                searchbox.searchField.setText(stringArrayList!![0])
                searchbox.searchField.setSelection(edtSearch.text!!.toString().length)
            }
        }
    }

    /**
     * Back first clears and hides an open search, then collapses an open tag list, and only then
     * leaves the screen.
     */
    public override fun onBackPressed() {
        if (searchbox.isSearchOpen) {
            searchbox.clearSearchText()
            StringUtils.hideKeyboard(this)
            searchbox.hideSearchResults()
        } else if (rel_child_layout.visibility == View.VISIBLE) {
            showTagSelectionPanel()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * initFilterScreen runs last because it uses the views of the layout set just above.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_design_stock)
        bindViews()
        setTitleText(getString(R.string.design_wise_filter))
        setBackIcon(R.drawable.close_white_icon)
        collapseRightMenu()
        bindErrorViews()
        initFilterScreen()
    }

    /**
     * Retrying reloads the first page with the current term, but only while the button reads "try
     * again".
     */
    fun onRetryClick(view: View) {
        if (btnRetry.text.toString().equals(getString(R.string.try_again), ignoreCase = true)) {
            fetchTags(searchText, true)
        }
    }

    override fun onStop() {
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
        }
        super.onStop()
    }

    /**
     * Renders the resolved tag list into the TagsEditText field. When [isIntent] is true
     * the previously supplied intent tags are shown; otherwise the currently loaded adapter
     * tags are shown. Only "checked" tags are added as chips.
     */
    private fun updateTagChips(isIntent: Boolean) {
        // The intent list is shown when asked for; otherwise the adapter rows are shown, and with
        // no rows the list is empty.
        val itemList: ArrayList<TagModel> =
            if (isIntent) {
                if (intentTagList.size > 0) intentTagList else ArrayList()
            } else if (tagAdapter != null && tagAdapter!!.data.size > 0) {
                tagAdapter!!.data as ArrayList<TagModel>
            } else {
                ArrayList()
            }
        val tags = ArrayList<String>()
        for (i in 0 until itemList.size) {
            if (itemList[i].isChecked!!) {
                tags.add(itemList[i].tagName!!.trim { it <= ' ' })
            }
        }
        // The chip container is hidden when no tag is checked.
        findViewById<View>(R.id.input_design_tags).visibility = if (tags.size > 0) View.VISIBLE else View.GONE
        // Copied into an array so it can be spread into the vararg setTags.
        val tunedTags = arrayOfNulls<String>(tags.size)
        for (i in tags.indices) {
            tunedTags[i] = tags[i]
        }
        Logger.logErrorTrace("Tag1 = " + Arrays.toString(tunedTags))
        tagsEditText.setTags(*tunedTags)
        tagsEditText.setTagsWithSpacesEnabled(true)
        tagsEditText.setCloseDrawableRight(R.drawable.ic_close_black_16dp)
        tagsEditText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent_opacity_87))
        tagsEditText.setTagsTextColor(R.color.colorAccent_opacity_87)
        tagsEditText.setTagsTextSize(R.dimen.font_16_sp)
        // Not focusable, so a tap acts as a click instead of opening the keyboard.
        tagsEditText.isFocusable = false
        tagsEditText.setOnClickListener {
            // For each adapter row, the tap unchecks the row, re-parses the chip text into
            // intentTagList and reloads tags with the current search.
            hasIntentTags = false
            if (StringUtils.isEmpty(tagsEditText.stringTags)) {
                findViewById<View>(R.id.input_design_tags).visibility = View.GONE
            }
            if (tagAdapter != null) {
                for (j in tagAdapter!!.data.indices) {
                    if (tagAdapter!!.data[j].isChecked!!) {
                        tagAdapter!!.data[j].isChecked = false
                    }
                    intentTagList = parseTagsFromInput()
                    Logger.logErrorTrace("TAg2 " + intentTagList.toString())
                    reloadTags(searchText)
                }
            }
        }
    }

    /**
     * Splits the free-text TagsEditText input on the tag separator and maps each token to a
     * loaded tag with the same name, ignoring case and surrounding blanks. Unmatched tokens
     * become new TagModel entries that carry only the tag name.
     *
     * @return list of TagModel objects (matched or newly created) parsed from the edit text.
     */
    private fun parseTagsFromInput(): ArrayList<TagModel> {
        val inputTags = ArrayList<TagModel>()
        if (!StringUtils.isEmpty(tagsEditText.stringTags)) {
            // Trailing empty pieces are dropped, so "red,blue," splits into ["red", "blue"].
            val parts = ArrayList(tagsEditText.stringTags.split(tagSeparator).dropLastWhile { it.isEmpty() })
            for (partIdx in parts.indices) {
                var isFound = false
                // A token that matches several loaded names adds each of them. A token that
                // matches none, or any token when no rows are loaded, becomes a TagModel with only
                // the trimmed name.
                if (tagAdapter!!.data != null && tagAdapter!!.data.size > 0) {
                    for (k in tagAdapter!!.data.indices) {
                        // Below API 19 no token matches, so every token becomes a new name-only
                        // TagModel.
                        if (Build.VERSION.SDK_INT >= 19) {
                            if (parts[partIdx].trim { it <= ' ' }.toLowerCase() == tagAdapter!!.data[k].tagName!!.trim { it <= ' ' }.toLowerCase()) {
                                inputTags.add(tagAdapter!!.data[k])
                                isFound = true
                            }
                        }
                    }
                    if (!isFound) {
                        inputTags.add(TagModel())
                        inputTags[partIdx].tagName = parts[partIdx].trim { it <= ' ' }
                    }
                } else {
                    inputTags.add(TagModel())
                    inputTags[partIdx].tagName = parts[partIdx].trim { it <= ' ' }
                }
            }
        }
        return inputTags
    }

    /**
     * Showing stores the new dialog; hiding dismisses the one stored last.
     */
    private fun toggleProgressDialog(isShow: Boolean) {
        if (isShow) {
            progressDialog = StringUtils.showProgressDialog(this, false)
        } else {
            StringUtils.dismissProgressDialog(progressDialog)
        }
    }

    private fun initFilterScreen() {
        input_selection.visibility = View.GONE
        lnr_minmax.visibility = View.GONE
        txt_hdr_filer.visibility = View.GONE
        input_filter_selection.visibility = View.VISIBLE
        intentTagList = ArrayList()
        // The caller must supply the "extra_data" tag list and the "extra_id" string; the !! on
        // the id fails when it is missing.
        intentTagList.addAll(intent.getSerializableExtra("extra_data") as ArrayList<TagModel>)
        intentTagIds = intent.getStringExtra("extra_id")!!
        minPrice = intent.getDoubleExtra("extra_min", 0.0)
        maxPrice = intent.getDoubleExtra("extra_max", 0.0)
        hasIntentTags = intentTagList.size > 0
        nonSpecificPrice = intent.getBooleanExtra("extra_is_unspecific", false)
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        rv_design_tags.layoutManager = LinearLayoutManager(this)
        // Checks are saved before the first fetch and reapplied after it, the same order that
        // reloadTags uses.
        syncCheckedTags()
        fetchTags(searchText, true)
        syncAdapterChecks()

        sortOptions.add(getString(R.string.sort_by_a_z))
        sortOptions.add(getString(R.string.sort_by_z_a))
        sortOptions.add(getString(R.string.sort_latest_design))

        edt_sort_selection.isFocusableInTouchMode = false
        edt_sort_selection.isCursorVisible = false
        edt_sort_selection.setText(sortOptions[0])
        edt_sort_selection.setOnClickListener {
            lnr_main.requestFocus()
            // hide keyboard programmatically
            StringUtils.hideKeyboard(this@DesignWiseFilterActivity)
            // Passing false marks this popup as the sort list for onItemLongClick.
            optionsPopup = this@DesignWiseFilterActivity.createOptionsPopup(
                this@DesignWiseFilterActivity,
                sortOptions,
                this@DesignWiseFilterActivity,
                false
            )
            // Opens just below the field, moved up 20 pixels.
            optionsPopup!!.showAsDropDown(edt_sort_selection, 0, -20)
        }

        filterOptions.add(getString(R.string.all))
        filterOptions.add(getString(R.string.any))
        edt_filter_selection.isFocusableInTouchMode = false
        edt_filter_selection.isCursorVisible = false
        edt_filter_selection.setText(filterOptions[0])
        edt_filter_selection.setOnClickListener {
            lnr_main.requestFocus()
            // hide keyboard programmatically
            StringUtils.hideKeyboard(this@DesignWiseFilterActivity)
            optionsPopup = this@DesignWiseFilterActivity.createOptionsPopup(
                this@DesignWiseFilterActivity,
                filterOptions,
                this@DesignWiseFilterActivity,
                true
            )
            optionsPopup!!.showAsDropDown(edt_filter_selection, 0, -20)
        }

        // Posted so that the field's measured width is available after layout.
        edt_filter_selection.post {
            popupWidth = (edt_filter_selection.width - StringUtils.dpToPx(this@DesignWiseFilterActivity, 10f)).toInt()
        }

        btn_clear_all.setOnClickListener {
            lnr_main.requestFocus()
            StringUtils.hideKeyboard(this@DesignWiseFilterActivity)

            resetFilters()
        }
        btn_apply.setOnClickListener {
            lnr_main.requestFocus()
            StringUtils.hideKeyboard(this@DesignWiseFilterActivity)
            applyFiltersAndFinish()
        }
        lnr_select_tags.setOnClickListener {
            StringUtils.hideKeyboard(this@DesignWiseFilterActivity)
            if (rel_child_layout.visibility == View.VISIBLE || lnr_error.visibility == View.VISIBLE) {
                showTagSelectionPanel()
            } else {
                expandTagSelectionPanel()
            }
        }
        btn_tags.setOnClickListener {
            StringUtils.hideKeyboard(this@DesignWiseFilterActivity)
            if (rel_child_layout.visibility == View.VISIBLE || lnr_error.visibility == View.VISIBLE) {
                showTagSelectionPanel()
            } else {
                expandTagSelectionPanel()
            }
        }
        // The database maximum sets both the label and the default upper bound; with no positive
        // maximum the label shows "1000".
        dbMaxPrice = JobCardApplication.database.getMaxPrice()
        if (dbMaxPrice > 0) {
            txt_max_value.text = AppUtils.formatDecimalTwo(dbMaxPrice)
        } else {
            txt_max_value.text = "1000"
        }
        txt_min_values.text = "0"
        updatePriceFields()
        // A user drag (seekbarSyncing false) writes both fields with rangeLocked set, so the
        // watchers do not push the value back to the seekbar. The prices are updated on every
        // callback. seekbarSyncing is cleared afterwards so the next drag writes the fields again.
        seekbar.setOnRangeSeekbarChangeListener { minValue, maxValue ->
            if (!seekbarSyncing) {
                rangeLocked = true
                edt_min_price.setText("" + minValue)
                rangeLocked = true
                edt_max_price.setText("" + maxValue)
            }
            minPrice = minValue.toDouble()
            maxPrice = maxValue.toDouble()
            seekbarSyncing = false
        }
        seekbar.setOnRangeSeekbarFinalValueListener { _, _ -> }
        cBox_non_specfic_price.setOnCheckedChangeListener { buttonView, isChecked -> nonSpecificPrice = isChecked }
        // Applies the saved sort and filter choices and draws the intent chips.
        restoreSortAndFilterSelection()
        // The watchers are added last, so the text set during setup does not run price validation.
        edt_min_price.addTextChangedListener(PriceTextWatcher(edt_min_price))
        edt_max_price.addTextChangedListener(PriceTextWatcher(edt_max_price))
    }

    /**
     * Watches price editText inputs and synchronizes the seek-bar. Min/Max fields are validated:
     *  - Max must be greater than Min and less-than-or-equal-to the DB max price
     *  - Min must be non-negative and less-than Max
     * When validation fails a snackbar is shown and the seek-bar range is not updated.
     */
    inner class PriceTextWatcher(private val priceInput: com.digi.EditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // no-op
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // no-op
        }

        override fun afterTextChanged(s: Editable) {

            // A lone "." is replaced with "0." so that it parses as a number. Setting the text
            // re-enters this method once with "0.".
            if (priceInput.text.toString().trim() == ".") {
                priceInput.setText("0.")
                priceInput.setSelection(priceInput.text.toString().trim().length)
            }
            // Keeps the cursor at the end after every change.
            priceInput.setSelection(priceInput.text.toString().trim().length)
            if (priceInput.id == R.id.edt_min_price) {
                var priceEntered = 0.0
                if (priceInput.text.toString().trim().length > 0) {
                    // An empty field counts as 0. Otherwise the text is formatted to two decimals
                    // and parsed back.
                    priceEntered = AppUtils.formatDecimalTwo(priceInput.text.toString().trim().toDouble()).toDouble()
                }
                // Any previous message is dismissed so snackbars do not stack.
                if (AppUtils.snackbar != null) {
                    AppUtils.snackbar!!.dismiss()
                }

                // A minimum is rejected when it is above the database maximum or not below the
                // current maximum. With maxPrice 500, 500 is rejected and 499.99 is accepted.
                if (priceEntered > dbMaxPrice || priceEntered >= maxPrice) {
                    AppUtils.showSnackbar(
                        this@DesignWiseFilterActivity,
                        lnr_data,
                        getString(R.string.error_value_more_than_msg) + AppUtils.formatDecimalTwo(maxPrice),
                        "",
                        3,
                        null,
                        true
                    )
                } else if (priceEntered < 0) {
                    AppUtils.showSnackbar(
                        this@DesignWiseFilterActivity,
                        lnr_data,
                        getString(R.string.error_value_less_than_msg) + "0",
                        "",
                        3,
                        null,
                        true
                    )
                } else {
                    // An accepted minimum moves the seekbar, and rangeLocked is then cleared so
                    // the next typed value moves it too.
                    minPrice = priceEntered.toDouble()
                    updateSeekbarRange()
                    rangeLocked = false
                }
            } else if (priceInput.id == R.id.edt_max_price) {
                var priceEntered = 0.0
                if (priceInput.text.toString().trim().length > 0) {
                    priceEntered = AppUtils.formatDecimalTwo(priceInput.text.toString().trim().toDouble()).toDouble()
                }
                if (AppUtils.snackbar != null) {
                    AppUtils.snackbar!!.dismiss()
                }

                // A maximum is rejected above the database maximum, or when it is at or below the
                // minimum or zero. With min 100 and a database maximum of 500: 100 is rejected,
                // 100.01 is accepted and 600 is rejected. An empty field counts as 0 and is
                // rejected.
                if (priceEntered > dbMaxPrice) {
                    AppUtils.showSnackbar(
                        this@DesignWiseFilterActivity,
                        lnr_data,
                        getString(R.string.error_value_max_more_than_msg) + AppUtils.formatDecimalTwo(dbMaxPrice),
                        "",
                        3,
                        null,
                        true
                    )
                } else if (priceEntered <= minPrice || priceEntered <= 0) {
                    AppUtils.showSnackbar(
                        this@DesignWiseFilterActivity,
                        lnr_data,
                        getString(R.string.error_value_max_less_than_msg) + AppUtils.formatDecimalTwo(minPrice),
                        "",
                        3,
                        null,
                        true
                    )
                } else {
                    // Same flow as the minimum: store the value, move the seekbar, then unlock.
                    maxPrice = priceEntered.toDouble()
                    updateSeekbarRange()
                    rangeLocked = false
                }
            }
        }
    }

    private fun setSearchText(d: String) {
        searchText = d
    }

    /**
     * The order matters: show the spinner, save the checks, fetch the first page for the term,
     * then reapply the checks.
     */
    private fun reloadTags(search: String) {
        showProgress()
        syncCheckedTags()
        fetchTags(search, true)
        syncAdapterChecks()
    }

    /**
     * Trace with 25 tags: the offset goes 0 to 10 and 10 to 20, and each fetch completes. Then 20
     * goes to 30, and fetchTags sees 30 > 25 and ends load more. Pages after the first add no
     * rows, because only offset 0 queries the database.
     */
    override fun onLoadMoreRequested() {
        if (!loading && pageOffset <= designTagList.size) {
            pageOffset += 10
            fetchTags(searchText, false)
            syncAdapterChecks()
        } else {
            disableLoadMore()
        }
    }

    /**
     * While search is open, this puts the list at the top of the screen with 48dp top padding and
     * places the search bar above it. It then closes the search and scrolls to the first row.
     */
    override fun onDismiss() {
        if (searchbox.isSearchOpen) {
            rv_design_tags.setPadding(0, StringUtils.dpToPx(this, 48f).toInt(), 0, StringUtils.dpToPx(this, 8f).toInt())
            swipeLayoutParams!!.addRule(RelativeLayout.BELOW, 0)
            swipeLayoutParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            swipeLayout.layoutParams = swipeLayoutParams
            searchLayoutParams!!.addRule(RelativeLayout.ABOVE, R.id.swipeLayout)
            lnr_search.layoutParams = searchLayoutParams
            searchbox.closeSearch()
            if (designTagList.size > 0) {
                rv_design_tags.scrollToPosition(0)
            }
        }
    }

    /**
     * Pull-to-refresh reloads the first page for the current term; fetchTags turns off the
     * refreshing spinner.
     */
    override fun onRefresh() {
        fetchTags(searchText, true)
    }

    fun setSearchBarVisibility(visibility: Int) {
        // Animates the toolbar height over 400 ms to the action bar height, or to 0 to hide it.
        AppUtils.animateViewHeight(toolbar, 400, if (visibility == View.VISIBLE) AppUtils.getActionBarHeight(this) else 0, this)
    }

    /**
     * Called from the popup's item click with the picked position. A filter position is stored as
     * it is. A sort position is mapped: 0 becomes 1, 1 becomes 0, and 2 stays 2. The field then
     * shows the picked text.
     */
    override fun onItemLongClick(po: Int) {
        if (isFilterPopup) {
            when (po) {
                0 -> filterChoice = 0
                1 -> filterChoice = 1
                2 -> filterChoice = 2
            }
            edt_filter_selection.setText(filterOptions[po])
        } else {
            when (po) {
                0 -> sortChoice = 1
                1 -> sortChoice = 0
                2 -> sortChoice = 2
            }
            edt_sort_selection.setText(sortOptions[po])
        }
        dismissOptionsPopup()
    }

    /**
     * Runs synchronously on the calling thread. isInit restarts at offset 0 and replaces the
     * adapter data; otherwise a page is appended.
     */
    private fun fetchTags(search: String, isInit: Boolean) {
        if (isInit) {
            pageOffset = 0
        }
        Logger.logError("call", "-$pageOffset")
        swipeLayout.isRefreshing = false
        loading = true
        // The blocking dialog is shown only for an initial load while the inline spinner is
        // hidden.
        val isShowDialog = isInit && progress.visibility == View.GONE
        toggleProgressDialog(isShowDialog)
        val tags = if (pageOffset == 0) JobCardApplication.database.getTags(search) else ArrayList<TagModel>()
        // The first call creates the adapter over designTagList and turns on load more. Later
        // initial loads clear both lists and set the new rows.
        if (tagAdapter == null) {
            designTagList.addAll(tags)
            tagAdapter = DesignTagAdapter(this, designTagList)
            rv_design_tags.adapter = tagAdapter
            rv_design_tags.visibility = View.VISIBLE
            tagAdapter!!.setOnLoadMoreListener(this, rv_design_tags)
            tagAdapter!!.setEnableLoadMore(true)
        } else if (isInit) {
            tagAdapter!!.notifyItemChangedAt(-1)
            tagAdapter!!.data.clear()
            designTagList.clear()
            designTagList.addAll(tags)
            tagAdapter!!.setNewData(tags)
        } else {
            tagAdapter!!.addData(tags as Collection<TagModel>)
            // From here designTagList is the same object as tagAdapter.data, so the checks below
            // count the appended page.
            designTagList = tagAdapter!!.data as ArrayList<TagModel>
        }
        // Once the offset passes the loaded count, load more is switched off; otherwise the
        // current page is marked as complete.
        if (pageOffset > designTagList.size) {
            disableLoadMore()
        } else {

            tagAdapter!!.loadMoreComplete()
        }
        toggleProgressDialog(false)
        progress.visibility = View.GONE
        loading = false
        Logger.logError("designTagList", "" + tags.size)
        // The error view is shown only when no tags are loaded, and its text is set on every call.
        rv_design_tags.visibility = if (designTagList.size > 0) View.VISIBLE else View.GONE
        lnrError.visibility = if (designTagList.size > 0) View.GONE else View.VISIBLE
        showErrorState(getString(R.string.no_tags_available), getString(R.string.tag_not_available_msg), R.drawable.ic_tags_icon_blank_state, "")
        btnRetry.visibility = View.GONE
        // The click listener and the intent preselection are applied only when there are rows.
        if (tagAdapter != null && tagAdapter!!.data.size > 0) {
            attachTagClickListener()
        }
    }

    fun createOptionsPopup(
        context: Context,
        selectionList: ArrayList<String>,
        listener: OnItemLongClickListener?,
        isViewTypePopup: Boolean
    ): PopupWindow {

        // Records the popup type for onItemLongClick. It then builds a focusable white list popup
        // at popupWidth that forwards the clicked position to the listener.
        isFilterPopup = isViewTypePopup
        val popupWindow = PopupWindow(context)
        val adapter = StringSelectionAdapter(context, selectionList)
        val listView = ListView(context)
        listView.dividerHeight = 0
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> listener?.onItemLongClick(position) }
        popupWindow.isFocusable = true
        popupWindow.width = popupWidth
        // Elevation is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.elevation = 8f
        }
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popupWindow.height = RecyclerView.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = listView
        return popupWindow
    }

    /**
     * Does nothing unless the view's layout params support margins.
     */
    private fun setViewMargins(v: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(left, top, right, bottom)
            v.requestLayout()
        }
    }
}
