package com.fentador.goodsreturn

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import butterknife.ButterKnife
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnSelectionListener
import com.fentador.OnScrollStateListener
import com.fentador.OnRefreshListener
import com.fentador.OnItemDeleteListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.MaterialOrderAdapter
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.jobslip.JobslipActionListener
import com.fentador.masters.AgentListActivity
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ImageModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.PurchaseModel
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import e.c.d.i_2
import kotlinx.android.synthetic.main.activity_goods_return.*

class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener,
    OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener,
    OnItemDeleteListener, JobslipActionListener,
    ImagePickerDialogFragment.Listener, OnPositionChangeListener, OnScrollStateListener,
    OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener {

    private val requestCode: Int
    private val requestCodeTwo: Int
    private val requestAgent: Int
    private val requestCodeFour: Int
    private val requestCode2: Int
    private val requestCodeSix: Int
    private val requestCodeSeven: Int
    private val requestCode3: Int
    private val colorRequestCode: Int
    private var listPosition: Int? = null
    private var loader: i_2? = null
    private var materialAdapter: MaterialOrderAdapter? = null
    private var orderDesigns: MutableList<OrderDesignModel> = arrayListOf()
    private var isReload: Boolean = false
    private var purchaseModel: PurchaseModel? = null
    private var isDataChanged: Boolean = false
    private var canDelete: Boolean = true
    private var customerName: String = ""
    private var designIndex: Int = -1
    private var selectedMaterialId: String = ""
    private var agentId: String = ""
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var changeMaterialPosition: Int = 0
    private var brandName: String = ""
    private var defaultText: String = ""
    private var materialPosition: Int = -1
    private var designAdapter: OrderDesignAdapter? = null
    private var isColorWise: Boolean = false
    private var hasColorSizes: Boolean = false

    // Results are handled only for RESULT_OK, so a cancelled screen leaves all state and
    // isDataChanged untouched.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == requestCodeFour) {

                // A RESULT_OK from this request reloads the purchase return details.
                loadPurchaseReturnDetails()

            } else if (requestCode == requestAgent) {
                if (data != null) {
                    isDataChanged = true
                    // An empty agent id clears the agent field instead of showing a stale name.
                    agentId = data.getStringExtra("extra_agent_id")
                    if (StringUtils.isEmpty(agentId))
                        edt_agent_name.setText("")
                    else {
                        edt_agent_name.setText(data.getStringExtra("extra_agent_name"))
                    }
                }
            } else if (requestCode == requestCodeTwo) {
                if (data != null) {
                    isDataChanged = true
                    customerName = data.getStringExtra("extra_id")
                    if (StringUtils.isEmpty(customerName))
                        edt_supplier_name.setText("")
                    else {
                        edt_supplier_name.setText(data.getStringExtra("extra_title"))
                    }

                    // A supplier pick also sets the agent, replacing any agent chosen earlier.
                    agentId = data.getStringExtra("extra_agent_id")
                    edt_agent_name.setText(data.getStringExtra("extra_agent_name"))


                    // A chosen supplier clears the error shown on the customer input.
                    input_customer_name.isErrorEnabled = false

                }
            } else if (requestCode == this.requestCode) {
                if (data != null) {
                    isDataChanged = true

                    rv_material.visibility = View.VISIBLE

                    // Picked materials are merged into materialList before the adapter is rebuilt
                    // on that list.
                    if (data.getSerializableExtra("extra_data") != null) {
                        mergeMaterials(data.getSerializableExtra("extra_data") as ArrayList<MaterialExpandableItem?>)
                    }

                    materialAdapter = MaterialOrderAdapter(this, materialList, this)
                    materialAdapter!!.isPurchaseOrder = true
                    materialAdapter!!.isPurchaseInward = false
                    materialAdapter!!.isReceived = true
                    materialAdapter!!.isEditable = canDelete
                    // Return mode is on when the user has either edit or add rights on
                    // purchasereturn.
                    materialAdapter!!.isFromReturn =
                        AppUtils.hasUserRight("purchasereturn", "can_edit") ||
                                AppUtils.hasUserRight("purchasereturn", "can_add")
                    rv_material.adapter = materialAdapter

                    rv_design.visibility = View.VISIBLE
                    card_design.visibility = View.VISIBLE

                    if (orderDesigns == null) {
                        orderDesigns = ArrayList()
                        designAdapter = OrderDesignAdapter(
                            this,
                            orderDesigns,
                            true,
                            false,
                            false,
                            this
                        ).apply {
                            // Color-wise designs use view type 2, the rest use 1.
                            viewType = if (isColorWise) 2 else 1
                            isDealerCodeEnabled = true
                            isPdfEnabled = true
                            setTotalsListener(this@CreatePurchaseReturnActivity)
                            setCopyQuantityEnabled(true)
                            actionListener = this@CreatePurchaseReturnActivity
                        }
                        rv_design.adapter = designAdapter
                    }

                    // With no design extra an empty list is passed, so LoadDesignsTask still runs.
                    if (data.getSerializableExtra("extra_design") != null) {
                        LoadDesignsTask().execute(data.getSerializableExtra("extra_design") as ArrayList<String>)
                    } else {
                        LoadDesignsTask().execute(ArrayList<String>())
                    }
                }
            } else if (requestCode == 28) {
                if (data != null) {
                    isDataChanged = true
                    // With color sizes on and a design that has colors, sizes go into its colors
                    // and the quantity is recomputed; otherwise the sizes are stored on the design
                    // as they are.
                    if (hasColorSizes && designAdapter!!.data[designIndex].colorList != null) {
                        val sizeList = data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                        updateSizeList(designIndex, sizeList)
                        updateDesignQuantity(designIndex)
                    } else {
                        val sizeList = data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                        storeSizeList(designIndex, sizeList)
                    }
                    designAdapter!!.notifyItemChanged(designIndex)
                    // orderDesigns is taken back from the adapter so the totals count the edited
                    // row.
                    orderDesigns = designAdapter!!.data
                    updateTotalOrderPcs(orderDesigns)
                }
            } else if (requestCode == requestCode2) {
                if (data != null) {
                    isDataChanged = true
                    selectedMaterialId = data.getStringExtra("extra_id")
                    defaultText = data.getStringExtra("extra_material")
                    // materialPosition must point at the row that opened the material picker; it
                    // stays -1 until one is chosen.
                    materialList!![materialPosition].material.materialId = selectedMaterialId.toString()
                    materialList!![materialPosition].material.materialName = defaultText
                    materialAdapter!!.notifyDataSetChanged()
                }
            } else if (requestCode == requestCodeSix) {
                if (data != null) {
                    isDataChanged = true
                    // A missing unit id falls back to 0.
                    materialList!![changeMaterialPosition].material.unitId = data.getIntExtra("extra_id", 0)
                    materialList!![changeMaterialPosition].material.unitName = data.getStringExtra("extra_title")
                    materialAdapter!!.notifyDataSetChanged()
                }
            } else if (requestCode == requestCodeSeven) {
                if (data != null) {
                    isDataChanged = true
                    // A missing position falls back to 0; -1 means no row, and the images are then
                    // left alone.
                    val pos = data.getIntExtra("extra_master_id", 0)
                    val imgList = data.getSerializableExtra("extra_list") as ArrayList<ImageModel>

                    if (imgList.size > 0 && pos != -1) {
                        materialList!![pos].material.prImageList = imgList
                    } else if (imgList.size == 0 && pos != -1) {
                        materialList!![pos].material.prImageList = ArrayList()
                    }

                    materialAdapter!!.notifyDataSetChanged()
                }
            } else if (requestCode == requestCode3) {
                if (data?.getSerializableExtra("extra_data") != null) {
                    val items =
                        data.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>

                    // An empty color result leaves the material row unchanged.
                    if (items.size > 0) {
                        // The full list, zero quantities included, goes into oldColorList;
                        // colorList and the total only take colors with quantity above 0. For
                        // quantities 5, 0 and 2, colorList holds the two colors with 5 and 2.
                        materialList!![listPosition!!].material.oldColorList = items
                        val updatedItems = ArrayList<ColorExpandableItem>()
                        val size = items.size

                        for (i in 0 until size) {
                            val item = items[i]
                            if (items[i].color.colorQuantity > 0) {
                                updatedItems.add(item)
                            }
                        }

                        val name = data.getStringExtra("extra_title")
                        val materialItem = materialList!![listPosition!!]
                        materialItem.material.materialColorTotal = formatColorTotal(updatedItems).toDouble()
                        materialItem.material.colorList = updatedItems

                        // The unit comes from the first kept color; if none is kept, the unit
                        // stays as it was.
                        if (updatedItems.size > 0) {
                            materialItem.material.unitName = updatedItems[0].color.unitName
                        }

                        materialList!![listPosition!!] = materialItem
                        materialAdapter!!.notifyItemChanged(listPosition!!)
                    }
                }
            } else if (requestCode == colorRequestCode) {
                if (data != null && data.getSerializableExtra("extra_data") != null) {
                    val sizeList =
                        data.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>

                    if (isColorWise) {
                        // designIndex is checked against the adapter's list before the design is
                        // read.
                        if (designIndex < designAdapter!!.getData().size) {
                            if (designAdapter!!.getData().get(designIndex).getColorList() != null && designAdapter!!.getData().get(
                                    designIndex
                                ).getColorList().size > 0
                            ) {
                            } else {
                                if (designAdapter!!.getData().get(designIndex).getSizeModelData() != null && designAdapter!!.getData().get(
                                        designIndex
                                    ).getSizeModelData().size > 0
                                ) {
                                    val dimensions =
                                        designAdapter!!.getData().get(designIndex).getSizeModelData()

                                    if (!designAdapter!!.getData().get(designIndex).getSizeModelData()
                                            .isEmpty()
                                    ) {
                                        designAdapter!!.getData().get(designIndex).getSizeModelData()
                                            .clear()
                                    }

                                    // A first size entry of type 1 is dropped before the no-color
                                    // item is built.
                                    if (dimensions[0].getType() == 1) {
                                        dimensions.removeAt(0)
                                    }

                                    val colorList =
                                        designAdapter!!.getData().get(designIndex).getColorList()
                                    colorList.addAll(createNoColorItem(dimensions, true))
                                    updateDesignQuantity(designIndex)
                                }

                            }
                        }
                    }

                    // An empty color result leaves the design's colors as they were.
                    if (sizeList.size > 0) {
                        applyColorListToDesign(sizeList, designIndex)
                    }
                }

            } else {
                // Any other request code goes to both image helpers.
                imagePicker?.handleActivityResult(requestCode, resultCode, data)
                imageCropper?.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun onAgentClick() {
        // An expired user is handled there and the agent list is not opened.
        if (AppUtils.handleExpiredUser(this))
            return
        val intent = Intent(this, AgentListActivity::class.java)
        intent.putExtra("extra_show", true)
        startActivityForResult(intent, requestAgent)
    }

    override fun onBackPressed() {
        // Unsaved changes need confirmation before leaving; otherwise the screen closes at once.
        if (isDataChanged) {
            confirmLeave(isDataChanged, getString(R.string.purchase_retrn))
        } else {
            finish()
        }
    }


    override fun onCameraClick() {
        // From API 23 (M) capture goes through startCameraCapture; older devices open the image
        // picker directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture()
        } else {
            openImagePicker()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_return)
        // Views are bound first, because the setup calls after it use them.
        ButterKnife.bind(this)
        bindViews()
        setBackArrowIcon()
        bindErrorViews()
        setupViews()

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_order, menu)

        val watchTutorial = menu.findItem(R.id.menu_watch_tutorial)
        watchTutorial.isVisible = false
        val webPrint = menu.findItem(R.id.menu_web_print)
        // Web print is shown only once a purchase return is loaded.
        webPrint.isVisible = purchaseModel != null
        return super.onCreateOptionsMenu(menu)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Focus gained or lost both count as a change, so leaving asks for confirmation after any
        // field has been focused.
        isDataChanged = true
    }


    override fun onGalleryClick() {
        imagePicker?.setMaxSize(1000, 1000)
        imagePicker?.pickFromGallery(this)
    }

}
