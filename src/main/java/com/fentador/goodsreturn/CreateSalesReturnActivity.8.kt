package com.fentador.goodsreturn

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.adapter.RawMaterialAdapter
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemChildClickListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnSelectionListener
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.OnScrollStateListener
import com.fentador.OnRefreshListener
import com.fentador.LoadingListener
import com.fentador.StringCallback
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.containsMaterial
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.jobslip.preview.formatColorTotal
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ImageModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.NotesModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.OrderModel
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils

class CreateSalesReturnActivity : BaseToolbarActivity(),
    OnItemChildClickListener,
    OnRefreshListener,
    LoadingListener,
    StringCallback,
    View.OnFocusChangeListener,
    OnItemDeleteListener,
    JobslipActionListener,
    ImagePickerDialogFragment.Listener,
    OnSelectionListener,
    OnPositionChangeListener,
    ItemCallback,
    OrderDesignAdapter.OrderTotalsListener,
    OnScrollStateListener,
    AddTakaDialogFragment.TakaSaveListener {

    companion object {
        /**
         * This request code is a constant, while the others are instance values. All of them must
         * stay distinct from each other and from the picker and cropper codes, because any code
         * not matched here falls through to the else branch.
         */
        private const val REQUEST_CODE_EDIT_SIZE = 28
    }

    private val REQUEST_CODE_MATERIAL: Int
    private val REQUEST_CODE_CUSTOMER: Int
    private val REQUEST_CODE_AGENT: Int
    private val REQUEST_CODE_IMAGE_SLIDER: Int
    private val REQUEST_CODE_COLOR: Int
    private val REQUEST_CODE_DC: Int
    private val REQUEST_CODE_NOTES: Int
    private val REQUEST_CODE_MATERIAL_COLOR: Int
    private val REQUEST_CODE_VIEW_MATERIAL: Int

    private var mAdapter: RawMaterialAdapter? = null
    private var mDesignAdapter: OrderDesignAdapter? = null
    private var customerId: String = ""
    private var orderModel: OrderModel? = null
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var designList: List<OrderDesignModel>? = null
    private var isEditMode: Boolean = false
    private var isMaterialNotes: Boolean = false
    private var isDesignNotes: Boolean = false
    private var materialId: String = ""
    private var materialName: String = ""
    private var itemIndex: Int = 0
    private var noteCount: Int = 0
    private var isModified: Boolean = false
    private var materialIndex: Int = 0
    private var designIndex: Int = 0
    private var isColorWise: Boolean = false
    private var isColorWise2: Boolean = false
    private var creditNoteImages: ArrayList<ImageModel>? = null

    /**
     * Only RESULT_OK is handled. A cancelled result leaves every field and list as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_IMAGE_SLIDER ->
                    data?.let {
                        isModified = true
                        // The slider returns the whole edited image list. It replaces the order's
                        // list rather than merging into it, and the same list is kept in
                        // creditNoteImages.
                        val list = it.getSerializableExtra("extra_list") as ArrayList<ImageModel>
                        orderModel?.apply { this.creditNoteImagesList = list }
                        creditNoteImages = list
                        initPhotoRecycler(list)
                    }

                REQUEST_CODE_AGENT -> {
                    data?.let {
                        isModified = true
                        it.getStringExtra("extra_agent_id")
                        findViewById<EditText>(R.id.edt_agent_name)!!.setText(it.getStringExtra("extra_agent_name"))
                    }
                }

                REQUEST_CODE_CUSTOMER -> {
                    data?.let {
                        isModified = true
                        // The agent and transporter fields are overwritten on every customer
                        // result, even when the customer id is empty.
                        customerId = it.getStringExtra("extra_id")
                        if (StringUtils.isEmpty(customerId)) {
                            findViewById<EditText>(R.id.edt_customer_name)!!.setText("")
                        } else {
                            findViewById<EditText>(R.id.edt_customer_name)!!.setText(it.getStringExtra("extra_title"))
                        }
                        it.getStringExtra("extra_agent_id")
                        findViewById<EditText>(R.id.edt_agent_name)!!.setText(it.getStringExtra("extra_agent_name"))
                        findViewById<AutoCompleteTextView>(R.id.atc_transport_name)!!.setText(it.getStringExtra("extra_transporter_name"))
                        // The customer error is cleared whether or not a customer id came back.
                        findViewById<TextInputLayout>(R.id.input_customer_name)!!.isErrorEnabled = false
                    }
                }

                REQUEST_CODE_MATERIAL -> {
                    data?.let {
                        isModified = true
                        findViewById<RecyclerView>(R.id.rv_material)!!.visibility = View.VISIBLE

                        // Materials are merged by materialId. A picked item is appended only when
                        // no current entry has the same id, so re-picking a listed material keeps
                        // its existing entry and quantities. Example: current [A, B] and picked
                        // [B, C] give [A, B, C].
                        if (it.getSerializableExtra("extra_data") != null) {
                            val list = it.getSerializableExtra("extra_data") as ArrayList<MaterialExpandableItem>
                            for (i in list.indices) {
                                // The size is read again for each picked item, so a material that
                                // appears twice in one result is added once.
                                val listSize = materialList!!.size
                                var isFound = false
                                for (j in 0 until listSize) {
                                    val material = materialList!![j]
                                    if (material.material.materialId == list[i].material.materialId) {
                                        isFound = true
                                        break
                                    }
                                }

                                if (!isFound) {
                                    materialList!!.add(list[i])
                                }
                            }


                            // The adapter is built on the first material result and wraps
                            // materialList itself. Later results only need a refresh. The remove
                            // action shows for users with either the edit or the add right on
                            // salesorderreturn.
                            if (mAdapter == null) {
                                mAdapter = RawMaterialAdapter(this@CreateSalesReturnActivity, materialList!!, this@CreateSalesReturnActivity)
                                mAdapter!!.apply {
                                    setPurchaseOrder(true)
                                    setShowTotalStock(true)
                                    setShowNotes(true)
                                    setFromBusinessConnection(isEditMode)
                                    setShowRemove(AppUtils.hasUserRight("salesorderreturn", "can_edit") || AppUtils.hasUserRight("salesorderreturn", "can_add"))
                                }
                                findViewById<RecyclerView>(R.id.rv_material)!!.adapter = mAdapter
                            } else {
                                mAdapter!!.notifyDataSetChanged()
                            }
                        }

                        findViewById<RecyclerView>(R.id.rv_design)!!.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.card_design)!!.visibility = View.VISIBLE

                        // The design list and its adapter are created once, on the first material
                        // result, and share one list instance. The view type is 2 when color-wise
                        // and 1 otherwise, and rows are read-only in edit mode.
                        if (designList == null) {
                            designList = ArrayList()

                            mDesignAdapter = OrderDesignAdapter(this@CreateSalesReturnActivity, designList as ArrayList<OrderDesignModel>, true, false, false, this)
                            mDesignAdapter!!.setViewType(if (isColorWise) 2 else 1)
                            mDesignAdapter!!.setPriceErrorSkipped(true)
                            mDesignAdapter!!.setTotalStockVisible(true)
                            mDesignAdapter!!.setImageShareEnabled(true)
                            mDesignAdapter!!.setCopyQuantityEnabled(true)
                            mDesignAdapter!!.setReadOnly(isEditMode)
                            mDesignAdapter!!.setTotalsListener(this)
                            mDesignAdapter!!.setActionListener(this)
                            findViewById<RecyclerView>(R.id.rv_design)!!.adapter = mDesignAdapter
                        }
                        // DesignLoadTask runs on every material result, with an empty list when no
                        // designs came back.
                        if (it.getSerializableExtra("extra_design") != null) {
                            DesignLoadTask().execute(it.getSerializableExtra("extra_design") as ArrayList<String>)
                        } else {
                            DesignLoadTask().execute(ArrayList<String>())
                        }
                    }
                }

                REQUEST_CODE_EDIT_SIZE -> {
                    data?.takeIf { it != null }?.run {
                        isModified = true
                        val list = getSerializableExtra("extra_data") as ArrayList<SizeModel>
                        // In color-wise mode, a design that already has withOutOrdeColorList gets
                        // its quantities updated in place and its size total recomputed. Every
                        // other case replaces the design's sizes outright.
                        if (isColorWise2) {
                            if (mDesignAdapter!!.data[designIndex].withOutOrdeColorList != null) {
                                updateSizeQuantities(designIndex, list)
                                updateTotalSizeQuantity(designIndex)
                            } else {
                                setDesignSizes(designIndex, list)
                            }
                        } else {
                            setDesignSizes(designIndex, list)
                        }
                        mDesignAdapter!!.e(designIndex)
                        // designList is pointed at the adapter's data before the order piece total
                        // is recomputed, so the totals read the edited rows.
                        designList = mDesignAdapter!!.data
                        updateOrderPcsTotal(designList!!)
                    }
                }

                REQUEST_CODE_DC -> {
                    data?.let {
                        findViewById<EditText>(R.id.edt_dc).setText(it.getStringExtra("extra_name"))
                        fetchPackingSlip(it.getStringExtra("extra_id"))
                    }
                }

                REQUEST_CODE_NOTES -> {
                    data?.let {
                        // The count is stored as sent and is not derived from the list size.
                        noteCount = it.getIntExtra("extra_count", 0)
                        // A missing note list counts as empty, and a missing count as 0. Design
                        // notes take precedence over material notes when both flags are set.
                        // itemIndex must point at an existing row; only emptiness is checked here.
                        val lists = if (it.getSerializableExtra("extra_data") != null) it.getSerializableExtra("extra_data") as ArrayList<NotesModel> else ArrayList<NotesModel>()
                        Logger.logInfo("SIZE" + lists.size)
                        if (isDesignNotes) {
                            if (mDesignAdapter != null && mDesignAdapter!!.data.size > 0) {
                                mDesignAdapter!!.data[itemIndex].noteCount = noteCount
                                mDesignAdapter!!.data[itemIndex].noteList = lists
                                Logger.logInfo("SIZE @ " + mDesignAdapter!!.data[itemIndex].noteList.size)
                                mDesignAdapter!!.notifyDataSetChanged()
                            }
                        } else if (isMaterialNotes) {
                            materialList?.takeIf { it.size > 0 }?.run {
                                materialList!![itemIndex].material.noteCount = noteCount
                                materialList!![itemIndex].material.noteList = lists
                                mAdapter!!.notifyDataSetChanged()
                            }
                        }
                        Logger.logInfo("noteCount = $noteCount")
                    }
                }

                REQUEST_CODE_COLOR -> {
                    data?.takeIf { it.getSerializableExtra("extra_data") != null }?.run {
                        val expandableItemList = getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>

                        // This block runs only in color-wise mode, for a designIndex inside the
                        // design list whose design has no colors yet.
                        if (isColorWise && this@CreateSalesReturnActivity.designIndex < mDesignAdapter!!.data.size && (mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].colorList == null || mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].colorList.size <= 0)) {
                            if ((mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].sizeModelData != null) && (mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].sizeModelData.size > 0)) {
                                val sizeList = mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].sizeModelData
                                if (mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].sizeModelData.isNotEmpty())
                                    mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].sizeModelData.clear()
                                if (sizeList[0].type == 1) {
                                    sizeList.removeAt(0)
                                }
                                mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].colorList.addAll(createNoColorItem(sizeList, true))
                                updateTotalSizeQuantity(this@CreateSalesReturnActivity.designIndex)
                            }
                        }

                        // Colors are applied only when the picker returned at least one.
                        if (expandableItemList.size > 0)
                            setColors(expandableItemList, this@CreateSalesReturnActivity.designIndex)
                    }
                }

                REQUEST_CODE_MATERIAL_COLOR -> {
                    data?.takeIf { it.getSerializableExtra("extra_data") != null }?.run {
                        val list = getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>
                        // An empty result leaves the material untouched. oldColorList keeps every
                        // picked color, while colorList keeps only colors whose colorQuantity is
                        // above zero. Example: colors with quantities 5, 0 and 3 give an
                        // oldColorList of three and a colorList of two.
                        if (list.size > 0) {
                            materialList!![materialIndex].material.oldColorList = (list)
                            val colorList = ArrayList<ColorExpandableItem>()
                            for (i in list.indices) {
                                val colorItem = list[i]
                                if (colorItem.color.colorQuantity > 0) {
                                    colorList.add(colorItem)
                                    colorItem.color.quantity = (colorItem.color.colorQuantity)
                                    // The kept color whose id equals "701", ignoring case, also
                                    // sets the material's total quantity, price and taka data.
                                    if (colorItem.color.colorId.equals("701", ignoreCase = true)) {
                                        materialList!![materialIndex].material.totalQuantity = (colorItem.color.colorQuantity)
                                        materialList!![materialIndex].material.price = (colorItem.color.price)
                                        materialList!![materialIndex].material.takaData = (colorItem.color.takaData)
                                    }
                                }
                            }

                            val material = materialList!![materialIndex]
                            val total = formatColorTotal(colorList)
                            material.material.materialColorTotal = (total.toDouble())
                            material.material.colorList = (colorList)
                            // The unit name comes from the first kept color. When no color has a
                            // quantity, the previous unit name stays.
                            if (colorList.size > 0)
                                material.material.unitName = (colorList[0].color.unitName)
                            materialList!![materialIndex] = (material)
                            mAdapter!!.e(materialIndex)
                        }
                    }
                }

                REQUEST_CODE_VIEW_MATERIAL ->
                    data?.let {
                        // Only indexes up to the last material are accepted. An empty id changes
                        // no row, but materialId, materialName and isModified are still set.
                        materialIndex.takeIf { it <= materialList!!.size - 1 }?.run {
                            isModified = true
                            materialId = it.getStringExtra("extra_id")
                            materialName = it.getStringExtra("extra_material")

                            if (!StringUtils.isEmpty(materialId)) {
                                // A rename that would duplicate another listed material is refused
                                // with a snackbar, and that row keeps its old id and name.
                                if (!containsMaterial(materialId, materialList))
                                    this@CreateSalesReturnActivity.materialList!![materialIndex].material.apply {
                                        materialName = this@CreateSalesReturnActivity.materialName
                                        materialId = this@CreateSalesReturnActivity.materialId
                                    }
                                else
                                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.material_already_exists), "", 3, null, false)
                                mAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }

                else -> {
                    // Unmatched request codes go to the image picker first and then the cropper,
                    // each only when present.
                    imagePicker?.apply { onActivityResult(requestCode, resultCode, data) }
                    imageCropper?.apply { onActivityResult(requestCode, resultCode, data) }
                }
            }
        }
    }


}
