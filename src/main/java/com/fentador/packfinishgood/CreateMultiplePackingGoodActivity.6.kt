package com.fentador.packfinishgood

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.response.BaseResponse
import com.fentador.designCatalog.DesignSelectionActivity
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

class CreateMultiplePackingGoodActivity : BaseToolbarActivity(), StringCallback,
    OnPositionChangeListener, OnItemMoveListener {
    var packDesignAdapter: PackingGoodAdapter? = null
        private set
    /**
     * Position of the design being edited, read when a launched screen returns its result.
     */
    private var index = 0
    private var progressDialog: Dialog? = null
    private var baseResponse: BaseResponse? = null
    private var isColorWise = false
    private var isLoading = false
    private val designRequestCode: Int
    private val colorRequestCode: Int
    private val imageRequestCode: Int
    var dressTypeList: ArrayList<PieceMaster> = ArrayList()
        private set
    var isSizeWise = false
    private var packageId: String? = null
    private val requestChangeDesign: Int
    private var currentDate: String? = null
    private val packingRequestCode: Int

    var imageList = ArrayList<ImageModel>()
    var designList: ArrayList<DesignModel>? = null
    private var canDelete = false

    /**
     * Size-wise, each size row with empty dressTypeIdDetails gets the current piece list.
     * Otherwise each design whose piece list is present but empty gets it. A null list is left
     * null, and a null or empty designList does nothing.
     */
    private fun assignPieceListToDesigns() {
        if (designList != null && designList!!.size > 0) {
            for (i in designList!!.indices) {
                if (isSizeWise) {
                    if (designList!![i].sizeDataModelList != null) {
                        if (designList!![i].sizeDataModelList.size > 0) {
                            for (j in designList!![i].sizeDataModelList.indices) {
                                if (StringUtils.isEmpty(designList!![i].sizeDataModelList[j].dressTypeIdDetails)) {
                                    designList!![i].sizeDataModelList[j].setDressTypeList(dressTypeList)
                                }
                            }
                        }
                    }
                } else {
                    if (designList!![i].dressTypeList != null) {
                        if (designList!![i].dressTypeList.size == 0) {
                            designList!![i].setDressTypeList(dressTypeList)
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces dressTypeList with a fresh database read and clears every checked flag. Callers
     * then rely on the property, not just the return value.
     */
    private fun loadPieceList(): ArrayList<PieceMaster> {

        dressTypeList = JobCardApplication.database.getPieceList("")
        for (i in dressTypeList.indices) {
            dressTypeList[i].setChecked(false)
        }
        return dressTypeList
    }

    /**
     * Adds one unit per size row the adapter lays out, counting sizes inside every colour in
     * colour-wise mode. The progress overlay is hidden after countTime × 40 ms. For example, two
     * designs with 3 and 4 sizes give 1 + 3 + 4 = 8, so the overlay hides after 320 ms. With no
     * adapter or no data it still hides after 40 ms.
     */
    private fun scheduleDelayedRefresh() {
        // The delay grows with the number of size rows the adapter has to lay out
        var countTime = 1
        if (packDesignAdapter != null) {
            if (packDesignAdapter!!.data != null && !packDesignAdapter!!.data.isEmpty()) {

                for (j in 0 until packDesignAdapter!!.data.size) {
                    val designModel = packDesignAdapter!!.data[j]

                    if (isColorWise) {
                        if (designModel!!.colorDataList != null && !designModel.colorDataList.isEmpty()) {
                            for (i in 0 until designModel.colorDataList.size) {

                                if (!AppUtils.isCollectionEmpty(designModel.colorDataList[i]!!.color.sizeList)) {
                                    countTime += designModel.colorDataList[i]!!.color.sizeList.size
                                }
                            }
                        }
                    } else {

                        if (!AppUtils.isCollectionEmpty(designModel!!.sizeDataModelList)) {
                            countTime += designModel.sizeDataModelList.size
                        }
                    }
                }
            }

        }
        Logger.logErrorTrace("counttime = $countTime")
        Handler().postDelayed(object : Runnable {

            override fun run() {
                toggleProgressFromActivity(this@CreateMultiplePackingGoodActivity, false)
            }
        }, (countTime * 40).toLong())
    }

    public override fun onDeleteClick() {
        super.onDeleteClick()

        // The expired-user check runs first. Deletion needs a saved packageId, and canDelete
        // decides whether the dialog or the restriction message appears.
        if (!AppUtils.handleExpiredUser(this)) {
            if (!StringUtils.isEmpty(packageId)) {
                if (canDelete) {
                    showDeleteDialog()
                } else {
                    AppUtils.showSnackbar(
                        this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                        "", 3, null, false
                    )
                }
            } else {
                AppUtils.showSnackbar(
                    this,
                    findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.no_delete_data),
                    "",
                    1,
                    null,
                    false
                )
            }
        }
    }

    public override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    fun showChangeDesignDialog() {
        val onClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    DialogInterface.BUTTON_POSITIVE -> {
                        StringUtils.hideKeyboard(this@CreateMultiplePackingGoodActivity)
                        val intent = Intent(
                            this@CreateMultiplePackingGoodActivity,
                            DesignSelectionActivity::class.java
                        )
                        // These extras open the design picker from packing, and its selection
                        // comes back under requestChangeDesign.
                        intent.putExtra("extra_show", true)
                        intent.putExtra("extra_type", false)
                        intent.putExtra("extra_is_from_packaging", true)
                        startActivityForResult(
                            intent,
                            requestChangeDesign
                        )

                        dialog.dismiss()
                    }
                }

            }
        }

        AppUtils.showAlertDialog(
            this,
            getString(R.string.change_design),
            getString(R.string.change_design_msg),
            getString(R.string.yes),
            getString(R.string.no),
            onClickListener,
            true,
            true
        )
    }

    /**
     * Every branch acts on index, so index must still point at the design that launched the
     * request. A non-OK result while isLoading closes the screen rather than leaving it half
     * loaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            findViewById<RelativeLayout>(R.id.lnr_main).clearFocus()
            if (requestCode == designRequestCode) {

                if (data != null && data.getSerializableExtra("extra_data") != null) {

                    // When the design already has colours, the returned sizes are merged into
                    // them. Otherwise they replace the design's sizes, and a copy of the returned
                    // list is handed over.
                    if (isColorWise && packDesignAdapter!!.data[index]!!.colorDataList != null && packDesignAdapter!!.data[index]!!.colorDataList.isNotEmpty()) {
                        mergeSizes(
                            index,
                            data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                        )
                    } else {
                        replaceSizes(
                            index,
                            ArrayList<SizeModel>(data.getSerializableExtra("extra_data") as ArrayList<SizeModel>)
                        )
                    }

                    packDesignAdapter!!.notifyItemChanged(index)
                    // Keeps designList pointing at the adapter's data so later lookups by index
                    // see the same items.
                    designList = packDesignAdapter!!.data as ArrayList<DesignModel>
                    findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
                }
            } else if (requestCode == colorRequestCode) {

                if (data != null && data.getSerializableExtra("extra_data") != null) {
                    StringUtils.hideKeyboard(this)

                    // The adapter is created on first use, because a colour result can arrive
                    // before any design list has been shown.
                    if (packDesignAdapter == null) {
                        packDesignAdapter = PackingGoodAdapter(
                            this,
                            designList,
                            isSizeWise,
                            this
                        )
                        packDesignAdapter!!.setSizeListener(this)
                        packDesignAdapter!!.setRecyclerView(findViewById<RecyclerView>(R.id.rv_design))
                    }
                    // The result holds either one DesignModel or a list of design ids. Both become
                    // a list of ids for LoadDesignsTask.
                    if (data.getSerializableExtra("extra_data") is DesignModel) {
                        LoadDesignsTask().execute(ArrayList<String>().apply {
                            add((data.getSerializableExtra("extra_data") as DesignModel).designId)
                        })
                    } else {
                        LoadDesignsTask().execute(data.getSerializableExtra("extra_data") as ArrayList<String>)
                    }
                } else {
                    // An OK result with no data during the initial load is treated like a cancel
                    // and leaves the screen.
                    if (isLoading) {
                        onBackPressed()
                    }
                }
            } else if (requestCode == requestChangeDesign) {

                if (data != null && data.getSerializableExtra("extra_data") != null) {

                    val designModel =
                        data.getSerializableExtra("extra_data") as DesignModel

                    // A design already in the list is rejected by id, and the method returns
                    // before any state is changed.
                    if (designList != null && designList!!.size > 0) {
                        for (i in designList!!.indices) {
                            if (designList!![i].designId.equals(designModel.designId)) {
                                AppUtils.showSnackbar(
                                    this,
                                    findViewById<RelativeLayout>(R.id.lnr_main),
                                    String.format(
                                        getString(R.string.color_exsits_error),
                                        "Design"
                                    ),
                                    "",
                                    1,
                                    null,
                                    false
                                )
                                return
                            }
                        }
                    }

                    isLoading = false
                    lnrError.visibility = View.GONE
                    // Reloads the piece list with every entry unchecked, so the incoming design
                    // starts with no pieces selected.
                    loadPieceList()
                    if (isSizeWise) {
                        if (designModel.sizeDataModelList.size > 0) {
                            for (i in 0 until designModel.sizeDataModelList.size) {
                                // Size-wise, every size of the new design starts at quantity 0
                                // with the fresh piece list.
                                designModel.sizeDataModelList[i].setQuantity(0.0)
                                designModel.sizeDataModelList[i].setDressTypeList(dressTypeList)
                            }
                        }
                    }

                    if (designList != null && !designList!!.isEmpty()) {
                        if (index >= 0 && index < designList!!.size) {
                            if (packDesignAdapter != null) {
                                // The old design at index is deleted first, then the new model
                                // takes the same slot, so the list length and order stay
                                // unchanged.
                                deleteDesignItem(
                                    index,
                                    designList!![index].designId, true
                                )

                                packDesignAdapter!!.data[index] = designModel
                                packDesignAdapter!!.notifyItemChanged(index)
                            }
                        }
                    }
                    designList = packDesignAdapter!!.data as ArrayList<DesignModel>

                    applyLoading(true)
                    buildImageList(designList!!)
                    updateTotalDesignCount()

                }
            } else if (requestCode == imageRequestCode) {

                // Both stock views are hidden only when the preference is_piece_stock is 1, and
                // are shown for any other value, including when it is unset.
                findViewById<TextView>(R.id.btn_show_stock).visibility =
                    if (PrefsStore.getInt2("is_piece_stock", 0) == 1) View.GONE else View.VISIBLE
                findViewById<CardView>(R.id.rel_stock_info).visibility =
                    if (PrefsStore.getInt2("is_piece_stock", 0) == 1) View.GONE else View.VISIBLE
                // Refills empty piece lists before redrawing so every row has pieces to show.
                assignPieceListToDesigns()

                if (packDesignAdapter != null) {
                    packDesignAdapter!!.notifyDataSetChanged()
                }
            } else if (requestCode == packingRequestCode) {
                if (data != null && data.getSerializableExtra("extra_data") != null) {
                    val colorDataModelArrayList =
                        data.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>
                    // Size-wise designs are converted to a colour structure before colours are
                    // merged. Leftover sizes are dropped if colours already exist. Otherwise the
                    // sizes are wrapped into a no-colour item.
                    if (isSizeWise && index < designList!!.size) {
                        if (designList!!.get(index).colorDataList != null && designList!!.get(
                                index
                            ).colorDataList.size > 0 && !designList!!.get(
                                index
                            ).sizeDataModelList.isNullOrEmpty()
                        ) {
                            designList!!.get(index).sizeDataModelList = ArrayList()
                        } else if (designList!!.get(index).sizeDataModelList != null && designList!!.get(
                                index
                            ).sizeDataModelList.size > 0
                        ) {
                            // The copy is taken before the size list is cleared, so the wrapped
                            // item keeps the original sizes.
                            val sizeList =
                                ArrayList<SizeModel>(designList!!.get(index).sizeDataModelList)
                            if (!designList!!.get(index).sizeDataModelList.isNullOrEmpty()) {
                                designList!!.get(index).sizeDataModelList =
                                    ArrayList()
                            }
                            designList!!.get(index).colorDataList =
                                createNoColorItem(
                                    sizeList,
                                    true
                                )
                        }
                    }
                    // An empty colour result merges nothing, but the size-to-colour conversion
                    // above has already been applied.
                    if (colorDataModelArrayList.size > 0) {
                        mergeColorsIntoDesign(colorDataModelArrayList, index)
                    }
                }
            }
        } else if (isLoading) {
            onBackPressed()
        }
    }

}
