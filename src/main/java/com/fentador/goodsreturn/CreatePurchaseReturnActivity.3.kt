package com.fentador.goodsreturn

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.MaterialOrderAdapter
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.OrderDesignModel
import com.fentador.model.PurchaseModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import e.c.d.i_2

class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener, ImagePickerDialogFragment.Listener, OnPositionChangeListener, OnScrollStateListener, com.fentador.OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener {
    private var brandName: String = ""
    private var purchaseReturnNo: String? = null
    private var defaultText: String = ""
    private var designIndex: Int = -1
    private var designAdapter: OrderDesignAdapter? = null
    private var materialAdapter: MaterialOrderAdapter? = null
    private var imageIndex: Int = 0
    private var isColorWise: Boolean = false
    private var isDirty: Boolean = false
    private var orderDesigns: List<OrderDesignModel> = ArrayList<OrderDesignModel>()
    private var isUpdating: Boolean = false
    private var rollCount: Int = 0
    private var totalAmount2: Double = 0.0
    private var filterText: String = ""
    private var selectedMaterialId: String = ""
    private var currentMaterial: MaterialMaster? = null

    private var purchaseModel: PurchaseModel? = null
    private lateinit var designItems: i_2
    private var materialList: ArrayList<MaterialExpandableItem?>? = null

    /**
     * Puts the screen into edit mode: the save button reads update, and share, delete and a print
     * menu icon are shown.
     */
    private fun setupEditMode() {
        val button: Button? = getViewById(R.id.btn_save) as com.digi.Button?
        button!!.setText(getString(R.string.update))
        setShareVisible(true)
        setDeleteVisible(true)
        showRightMenu();
        setRightMenuVisible(true)
        setRightMenuIcon(R.drawable.ic_print_black_24dp)
        // Runs after setDeleteVisible(true) so that a user without the purchasereturn can_delete
        // right ends with delete hidden. Swapping the order would show delete again.
        if (!AppUtils.hasUserRight("purchasereturn", "can_delete")) {
            setDeleteVisible(false)
        }
        // A null or empty return number counts as no number, so the title falls back to the
        // add-purchase-return text. Otherwise the number itself is the title.
        if (StringUtils.isEmpty(purchaseReturnNo)) {
            setTitleText(getString(R.string.add_purchase_return))
        } else {
            setTitleText(purchaseReturnNo)
        }
    }

    private fun updateTotalDesignView() {
        // Needs designAdapter to be set first, or the !! throws.
        if (!designAdapter!!.getMergedList().isEmpty()) {
            val view: TextView =
                getViewById(R.id.txt_total_design) as com.digi.TextView
            view.setVisibility(View.VISIBLE)
            // The label, a space, then the merged list size. With three merged entries this shows
            // the label followed by " 3".
            view.setText(
                getString(R.string.total_design_qty) + " " + designAdapter!!.getMergedList().size
            )
            (getViewById(R.id.lnr_total_item) as RelativeLayout).setVisibility(
                View.VISIBLE
            )
            updateDesignList();
        } else if (designAdapter!!.getMergedList().isEmpty()) {
            (getViewById(R.id.txt_total_design) as com.digi.TextView).setVisibility(View.GONE)
        }
    }

}
