package com.fentador.packfinishgood

import android.os.AsyncTask
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.response.BaseResponse
import com.fentador.jobslip.preview.parseColorData
import com.fentador.model.DesignModel
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.utils.DialogImageUtils

class CreateMultiplePackingGoodActivity : BaseToolbarActivity(), StringCallback, OnPositionChangeListener,
    OnItemMoveListener {
    private var baseResponse: BaseResponse? = null
    var pieceList: ArrayList<PieceMaster>? = null
    var isSizeWise = false

    /**
     * Loads the chosen designs off the main thread, then merges them into packDesignAdapter on the
     * UI thread. Only the first list passed to execute is read.
     */
    inner class LoadDesignsTask : AsyncTask<ArrayList<String>, String, String>() {
        private var selectedDesignList: ArrayList<DesignModel> = ArrayList()

        override fun onPreExecute() {
            toggleProgressFromActivity(this@CreateMultiplePackingGoodActivity, true)
            super.onPreExecute()
        }

        override fun doInBackground(vararg strings: ArrayList<String>): String {
            val designCodes = DialogImageUtils.joinQuotedNames(strings[0])
            val ds = JobCardApplication.database
            // Kept in a field so that onPostExecute, on the UI thread, works on the same list this
            // background step filled.
            selectedDesignList = ds.getDesignListFromIds(designCodes, true, "")

            if (isColorSizeEnabled(this@CreateMultiplePackingGoodActivity)) {
                if (selectedDesignList.isEmpty()) {
                    // With no designs this returns early, but onPostExecute still runs and shows
                    // the form with whatever the adapter already holds.
                    return ""

                }
                for (i in selectedDesignList.indices) {
                    // An empty salePrice is passed as 0.0.
                    selectedDesignList[i].setColorDataList(
                        parseColorData(
                            isSizeWise,
                            true,
                            selectedDesignList[i].colorData,
                            selectedDesignList[i].sizeDataList,
                            if (StringUtils.isEmpty(selectedDesignList[i].salePrice)) 0.0 else
                                selectedDesignList[i].salePrice.toDouble()
                        )
                    )
                    // The sizes were taken into the colour data above, so they are cleared here.
                    // In colour-size mode onPostExecute therefore copies an empty size list for
                    // every design.
                    selectedDesignList[i].sizeDataList = ArrayList()
                }
            }
            return ""
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)

            for (i in selectedDesignList.indices) {
                selectedDesignList[i].sizeDataModelList = selectedDesignList[i].sizeDataList
                if (!isSizeWise) {
                    // pieceList is read straight after this call, so the call must come first.
                    getPieceList(this@CreateMultiplePackingGoodActivity)
                    selectedDesignList[i].setDressTypeList(this@CreateMultiplePackingGoodActivity.pieceList)
                }

                var isItemAlreadyFound = false
                // Designs are matched by designId, so picking an already-listed design never adds
                // a second row for it.
                for (j in 0 until this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.data.size) {
                    if (this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.data[j] != null && (this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.data[j] as DesignModel).designId == selectedDesignList[i].designId) {
                        this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.setHostActivity(this@CreateMultiplePackingGoodActivity)
                        isItemAlreadyFound = true
                    }
                }
                if (!isItemAlreadyFound) {
                    val designModel = selectedDesignList[i]
                    // Runs for each new design, but only the first one changes anything.
                    setListEmpty(this@CreateMultiplePackingGoodActivity, false)

                    // Designs with colour data in colour-size mode skip the size/colour reset below
                    var isColorSizeHandled = false
                    if (isColorSizeEnabled(this@CreateMultiplePackingGoodActivity)) {
                        if (selectedDesignList[i].getColorDataList().size > 0) {
                            if (selectedDesignList[i].sizeDataModelList.isNotEmpty()) {
                                selectedDesignList[i].sizeDataModelList.clear()
                            }
                            updateDesignItem(this@CreateMultiplePackingGoodActivity, i, selectedDesignList[i], false)
                            isColorSizeHandled = true
                        }
                    }
                    if (!isColorSizeHandled) {
                        // In size-wise mode every size of a new design starts at quantity 0.0 with
                        // its own piece list.
                        if (isSizeWise) {
                            if (designModel.sizeDataModelList.size > 0) {
                                for (k in designModel.sizeDataModelList.indices) {
                                    getPieceList(this@CreateMultiplePackingGoodActivity)
                                    (designModel.sizeDataModelList[k] as SizeModel).setQuantity(0.0)
                                    (designModel.sizeDataModelList[k] as SizeModel).setDressTypeList(this@CreateMultiplePackingGoodActivity.pieceList)
                                }
                            }
                        } else if (!isColorSizeEnabled(this@CreateMultiplePackingGoodActivity)) {
                            // Outside colour-size mode, colour data is dropped so only
                            // design-level quantities remain.
                            if (!designModel.colorDataList.isNullOrEmpty()) {
                                designModel.setColorDataList(ArrayList())
                            }
                        }
                    }
                    this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.a(designModel)
                }
            }
            (findViewById<View>(R.id.lnr_note) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.lnr_save) as LinearLayout).visibility = View.VISIBLE
            // The form is shown even when no new design was added.
            findViewById<View>(R.id.edt_date).visibility = View.VISIBLE
            findViewById<View>(R.id.rv_design).visibility = View.VISIBLE
            errorLayout!!.visibility = View.GONE
            (findViewById<View>(R.id.rv_design) as RecyclerView).setAdapter(this@CreateMultiplePackingGoodActivity.packDesignAdapter)
            this@CreateMultiplePackingGoodActivity.designList =
                this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.data as ArrayList<DesignModel>
            setLoading(this@CreateMultiplePackingGoodActivity, false)
            buildImageList(this@CreateMultiplePackingGoodActivity.designList)
            onDesignsLoaded(this@CreateMultiplePackingGoodActivity)
        }
    }

}
