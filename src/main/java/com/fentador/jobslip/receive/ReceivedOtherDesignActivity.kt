/*
 * Lets the user edit received designs that are not on the job slip, before handing them back.
 * onCreate copies the DesignInfoModel entries from the "extra_data" list into designList, which
 * the adapter is built on. Colours change in two ways. confirmDeleteColor removes one colour after
 * a dialog. onActivityResult for request 37 replaces the colours of the first row that holds one
 * of the picked colours. Both recompute the row's totalColor with sumColorQuantity, set isChanged
 * and refresh that row. Save returns the whole list with RESULT_OK; going back with changes goes
 * through confirmLeave.
 */
package com.fentador.jobslip.receive

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.R
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.model.ColorExpandableItem
import com.fentador.utils.AppUtils

/**
 * Received designs that are not on the job slip ("other" designs): each row (ReceiveOtherDesignAdapter)
 * shows its colours or a single quantity. The rows come in as "extra_data" (with the slip as
 * "extra_job_id") and go back, edited, as "extra_data" with RESULT_OK on save.
 */
class ReceivedOtherDesignActivity : BaseToolbarActivity() {

    private var designList: ArrayList<DesignInfoModel> = ArrayList()
    private var adapter: ReceiveOtherDesignAdapter? = null
    private var jobId = ""
    /**
     * Set by either colour edit. It decides whether back closes at once or goes through
     * confirmLeave.
     */
    private var isChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.received_other_design)
        bindViews()
        setTitleText(getString(R.string.received_other_design_title))
        setBackArrowIcon()
        hideRightMenu()

        // A missing slip id becomes an empty string; it is passed to the adapter and returned on
        // save.
        jobId = intent.getStringExtra("extra_job_id") ?: ""
        val data = intent.getSerializableExtra("extra_data")
        // A missing or non-list extra leaves designList empty, and entries of any other type are
        // dropped.
        if (data is ArrayList<*>) {
            for (item in data) {
                if (item is DesignInfoModel) designList.add(item)
            }
        }
        val rvDesign = findViewById<RecyclerView>(R.id.rv_design)
        rvDesign.layoutManager = LinearLayoutManager(this)
        adapter = ReceiveOtherDesignAdapter(this, designList)
        adapter!!.setJobSlipMasterId(jobId)
        rvDesign.adapter = adapter

        findViewById<View>(R.id.btn_cancel).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.btn_save).setOnClickListener { saveDesigns() }
    }

    /** Asks before a colour of a design row is taken out; the row's total follows its colours. */
    fun confirmDeleteColor(designPosition: Int, colorPosition: Int) {
        // Out-of-range positions return without showing a dialog.
        if (designPosition < 0 || designPosition >= designList.size) return
        val colorList = designList[designPosition].colorList
        if (colorPosition < 0 || colorPosition >= colorList.size) return
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    // The positions are checked again when Delete is pressed, because the lists
                    // can change while the dialog is open.
                    if (designPosition < designList.size && colorPosition < designList[designPosition].colorList.size) {
                        designList[designPosition].colorList.removeAt(colorPosition)
                        // The total follows the remaining colours. For example, colours of 5 and 3
                        // with the 3 removed give a totalColor of 5.
                        designList[designPosition].totalColor = sumColorQuantity(designList[designPosition].colorList)
                        isChanged = true
                        adapter?.notifyItemChanged(designPosition)
                    }
                }
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        // The colour name is the dialog title, or an empty string when the colour has no colour
        // object.
        val colorName = colorList[colorPosition].color?.colorName ?: ""
        AppUtils.showAlertDialog(this, colorName, getString(R.string.color_delete_mesg),
                getString(R.string.delete), getString(R.string.cancel), listener, true, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 37: the colours picked for a design row (ReceiveOtherDesignAdapter's edit); they replace
        // the colours of the row that holds the colour picked first.
        if (requestCode == 37 && resultCode == Activity.RESULT_OK && data != null) {
            // A non-list result returns without change, non-colour entries are dropped, and an
            // empty pick changes nothing.
            val result = data.getSerializableExtra("extra_data") as? ArrayList<*> ?: return
            val colors = ArrayList<ColorExpandableItem>()
            for (item in result) {
                if (item is ColorExpandableItem) colors.add(item)
            }
            if (colors.isEmpty()) return
            val colorIds = colors.mapNotNull { it.color?.colorId }
            // Only the first row holding any picked colour id is replaced, because of the break.
            // For example, with picked ids 4 and 7, row 0 holding 2 and row 1 holding 7, row 1
            // gets the picks and later rows are untouched even if they hold 4. If no row matches,
            // the picks are dropped.
            for (i in designList.indices) {
                if (designList[i].colorList.any { it.color != null && colorIds.contains(it.color.colorId) }) {
                    designList[i].colorList = colors
                    designList[i].totalColor = sumColorQuantity(colors)
                    isChanged = true
                    adapter?.notifyItemChanged(i)
                    break
                }
            }
        }
    }

    private fun saveDesigns() {
        StringUtils.hideKeyboard(this)
        val intent = Intent()
        // The whole list goes back, rows edited or not, together with the slip id.
        intent.putExtra("extra_data", designList)
        intent.putExtra("extra_job_id", jobId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    override fun onBackPressed() {
        // With unsaved colour edits, back goes through confirmLeave instead of closing at once.
        if (isChanged) {
            confirmLeave(false, getString(R.string.received_other_design_title))
        } else {
            super.onBackPressed()
        }
    }
}
