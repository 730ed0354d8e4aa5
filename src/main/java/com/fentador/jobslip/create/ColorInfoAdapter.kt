/*
 * Binds one row per color: its name (with dress type), quantity, taka and size lines, and a nested
 * list of the purchases mapped to that color, drawn by ColorMappedPurchaseAdapter. Row buttons are
 * registered as child clicks for the owner's listener, while clicks from the nested rows are
 * handled here. Adding taka records the parent and nested positions in index and childPosition and
 * opens AddTakaDialogFragment. The dialog then calls onSave, which writes the result into that
 * purchase and redraws the parent row.
 */
package com.fentador.jobslip.create

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.utils.Utility
import com.fentador.utils.CustomTypefaceSpan

class ColorInfoAdapter(mContext: Context, data: List<ColorExpandableItem>) : BaseQuickAdapter<ColorExpandableItem, BaseViewHolder>(R.layout.raw_material_color_info, data), AddTakaDialogFragment.TakaSaveListener {

    /**
     * Set by casting the constructor context, so the adapter must be created with an
     * AppCompatActivity; its fragment manager hosts the taka dialog.
     */
    private val appCompatActivity: AppCompatActivity?
    private var addTakaDialog: AddTakaDialogFragment? = null
    /**
     * Parent and nested row of the purchase whose taka dialog was last opened; onSave reads both,
     * so an img_add_taka click must have set them first.
     */
    var index = -1
    var childPosition = -1
    /**
     * Passed unchanged as the first argument of removeMappedPurchase; nothing here assigns it.
     */
    var savedPosition = 0
    /**
     * Never changed here, so convert always hides btn_add_color_size.
     */
    private var addColorSizeVisible = false

    private val regularFontSpan: TypefaceSpan
    private val boldSpan: TypefaceSpan

    init {
        appCompatActivity = mContext as AppCompatActivity

        regularFontSpan = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular)))
        boldSpan = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_medium)))
    }

    fun setLoading(showUnitName: Boolean) {
    }

    override fun convert(helper: BaseViewHolder, item: ColorExpandableItem) {

        // Both lines start hidden on each bind; txt_additional_detail is decided again below,
        // while tv_size_detail stays hidden even though its text is filled in.
        helper.setGone(R.id.txt_additional_detail, false)
        helper.setGone(R.id.tv_size_detail, false)
        helper.setGone(R.id.btn_add_color_size, addColorSizeVisible)


        helper.addOnClickListener(R.id.btn_delete)
        helper.addOnClickListener(R.id.btn_edit)
        helper.addOnClickListener(R.id.txt_additional_detail)

        helper.addOnClickListener(R.id.btn_add_color_size)

        val colorsMaster: ColorsMaster = item.color

        // The fallback is written into the model itself, so the color keeps the name "No Color"
        // after this bind.
        if (StringUtils.isEmpty(colorsMaster.colorName)) {
            colorsMaster.colorName = "No Color"
        }

        // For example colorName "Red" with dressTypeName "Kurti" shows as "Red(Kurti)", with no
        // space.
        if (!StringUtils.isEmpty(colorsMaster.dressTypeName)) {
            val typeName = colorsMaster.dressTypeName

            helper.setText(R.id.txt_color_name, colorsMaster.colorName + "(" + typeName + ")")
        } else {
            helper.setText(R.id.txt_color_name, colorsMaster.colorName)
        }

        helper.setGone(R.id.txt_quantity, colorsMaster.colorQuantity > 0)
        helper.setText(R.id.txt_quantity, Utility.getDecimalString(colorsMaster.colorQuantity)
                + " " + colorsMaster.unitName)

        // The taka line on the color row shows only while no purchases are mapped; with mapped
        // purchases each nested row shows its own taka.
        helper.setGone(R.id.txt_additional_detail, !StringUtils.isEmpty(colorsMaster.takaData) && colorsMaster.mappedPurchaseList.size == 0)

        // Label and value are joined as two spans: the label in the faded accent color with the
        // regular font, the value in the accent color with the medium font.
        if (!StringUtils.isEmpty(colorsMaster.takaData)) {
            val styledText = arrayOf<CharSequence>(
                    Utility.buildColoredSpan(mContext,
                            mContext.getResources().getString(R.string.taka_info) + " ",
                            R.color.colorAccent_opacity_74,
                            regularFontSpan),
                    Utility.buildColoredSpan(mContext,
                            colorsMaster.takaData + " ",
                            R.color.colorAccent, boldSpan)
            )


            helper.setText(R.id.txt_additional_detail, TextUtils.concat(*styledText))
        }

        if (colorsMaster.isPrimaryColor) {
            helper.setTextColor(R.id.txt_color_name, ContextCompat.getColor(mContext, R.color.blue_color))
        } else {
            helper.setTextColor(R.id.txt_color_name, ContextCompat.getColor(mContext, R.color.colorAccent))
        }


        val styledText = arrayOf<CharSequence>(
                Utility.buildColoredSpan(mContext,
                        mContext.getResources().getString(R.string.size_title) + ".: ",
                        R.color.colorAccent_opacity_74,
                        regularFontSpan),
                Utility.buildColoredSpan(mContext,
                        colorsMaster.sizeData + " ",
                        R.color.colorAccent, boldSpan)
        )


        helper.setText(R.id.tv_size_detail, TextUtils.concat(*styledText))


        // A new layout manager and nested adapter are built on every bind over this color's
        // mappedPurchaseList, so the nested rows show the list as it is when the parent row binds.
        val recyclerView: RecyclerView = helper.getView(R.id.rv_color_mapped_pr)
        recyclerView.setLayoutManager(LinearLayoutManager(mContext))

        Logger.logErrorTrace("mappedPurchaseList = " + colorsMaster.mappedPurchaseList.size)
        val colorMPRAdapter = ColorMappedPurchaseAdapter(mContext, colorsMaster.mappedPurchaseList)

        recyclerView.setAdapter(colorMPRAdapter)

        helper.setGone(R.id.rv_color_mapped_pr, colorsMaster.mappedPurchaseList.size > 0)

        // Overrides the setGone call above: the quantity is visible when no purchases are mapped
        // and INVISIBLE, keeping its space, otherwise, whatever its value.
        helper.setVisible(R.id.txt_quantity, colorsMaster.mappedPurchaseList.size == 0)

        helper.setGone(R.id.btn_edit, colorsMaster.mappedPurchaseList.size == 0)
        // Delete needs both an empty mapped list and the jobslips can_delete right.
        helper.setGone(R.id.btn_delete, colorsMaster.mappedPurchaseList.size == 0
                && Utility.hasUserRight("jobslips", "can_delete"))


        // position is the nested row; helper.getLayoutPosition() gives the parent row, read when
        // the click happens.
        colorMPRAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, childView: View?, position: Int) {
                when (childView!!.getId()) {
                    R.id.img_delete -> {

                        (mContext as AddMaterialInfoActivity).removeMappedPurchase(savedPosition, helper.getLayoutPosition(), position)
                    }
                    R.id.img_add_taka -> {

                        // Stored so that onSave, called later by the dialog, knows which purchase
                        // to update.
                        index = helper.getLayoutPosition()
                        childPosition = position

                        //add taka

                        if (mContext is AddMaterialInfoActivity) {
                            val ft = appCompatActivity!!.supportFragmentManager.beginTransaction()

                            val addTakaDialogPrevious: Fragment? = appCompatActivity!!.supportFragmentManager.findFragmentByTag("dialog")

                            if (addTakaDialogPrevious != null) {
                                ft.remove(addTakaDialogPrevious)
                            }

                            ft.addToBackStack(null)


                            // Create and show the dialog.
                            val quantity = colorsMaster.mappedPurchaseList[position].breakQuantity
                            val unit = colorsMaster.mappedPurchaseList[position].unitName

                            // The dialog opens with the chosen purchase's current breakQuantity
                            // and unit, and reports back through this adapter's onSave.
                            addTakaDialog = AddTakaDialogFragment.newInstance(quantity, unit)

                            addTakaDialog!!.setSaveListener(this@ColorInfoAdapter)
                            addTakaDialog!!.show(appCompatActivity!!.supportFragmentManager, "dialog")
                        }


                    }

                }
            }

        })
    }

    /**
     * A throwaway ColorsMaster derives breakQuantity and takaData from the taka string, and those
     * values are then copied into the purchase at index and childPosition; taka must not be null.
     */
    override fun onSave(taka: String?, quantity: Double) {
        val addColor = ColorsMaster()

        addColor.setTaka(taka!!)
        addColor.setBreakQuantity(taka)
        addColor.setTakaData(Utility.formatMeterList(addColor.getTaka(), addColor.getUnitName()))

        // breakQuantity and purchaseBreakQuantity get the same value, and quantity takes the total
        // passed by the dialog.
        data.get(index).getColor().getMappedPurchaseList().get(childPosition).setBreakQuantity(addColor.getBreakQuantity())
        data.get(index).getColor().getMappedPurchaseList().get(childPosition).setPurchaseBreakQuantity(addColor.getBreakQuantity())
        data.get(index).getColor().getMappedPurchaseList().get(childPosition).setTaka(addColor.getTaka())
        data.get(index).getColor().getMappedPurchaseList().get(childPosition).setTakaData(addColor.getTakaData())
        data.get(index).getColor().getMappedPurchaseList().get(childPosition).setQuantity(quantity)


        // Rebinding the parent row builds a new nested adapter, so the updated purchase appears
        // without notifying the nested list itself.
        notifyItemChanged(index)
    }

}
