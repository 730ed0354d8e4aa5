/*
 * Binds each ConnectionOrderModel to a raw_connection_order row in one of two layouts chosen by
 * returnMode. Return mode shows the return number, transport name, returned quantity and return
 * date. Normal mode shows the order number, expected delivery date, ordered quantity and order
 * date. Both modes then fill a design row and an optional customer row, each built as a
 * regular-font label span followed by a medium-font, accent-coloured value span. The three
 * TypefaceSpans are made once in init and reused for every row, and the two public flags are read
 * on each bind, so changing them affects only rows bound afterwards.
 */
package com.fentador.connection

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.ConnectionOrderModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

class ConnectionOrderAdapter2(mContext: Context, list: List<ConnectionOrderModel>?) : BaseQuickAdapter<ConnectionOrderModel, BaseViewHolder>(R.layout.raw_connection_order, list) {
    /**
     * Created once per adapter from asset fonts and shared by all rows: labelSpan styles labels
     * and the month, headerSpan styles the day in the date header, and valueSpan styles values.
     */
    private val labelSpan: TypefaceSpan
    private val headerSpan: TypefaceSpan
    private val valueSpan: TypefaceSpan

     /**
      * When true, the customer row may appear, but only for models with a non-empty customer_name.
      */
     var showCustomer: Boolean = false
     /**
      * Selects which set of model fields convert reads; see the two branches there.
      */
     var returnMode: Boolean = false

    init {
        val regularTypeface = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular))
        val boldTypeface = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_bold))
        val mediumValueTypeface = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_medium))
        labelSpan = CustomTypefaceSpan("", regularTypeface)
        headerSpan = CustomTypefaceSpan("", boldTypeface)
        valueSpan = CustomTypefaceSpan("", mediumValueTypeface)
    }

    /**
     * model is forced non-null, and order_number, order_return_qty and order_qty are forced
     * non-null in the branch that reads them, so a null in any of these throws.
     */
    override fun convert(helper: BaseViewHolder, model: ConnectionOrderModel?) {
        if (returnMode) {
            helper.setText(R.id.txt_size, model!!.order_return_no)
            // BaseViewHolder.setGone shows the view when its flag is true, so the transport row
            // appears only for a non-empty transport_name.
            helper.setGone(R.id.txt_design_no, !StringUtils.isEmpty(model.transport_name))
            helper.setText(R.id.txt_design_no, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.transport_name) + ": ", R.color.detail_text_color, labelSpan),
                    AppUtils.buildColoredSpan(mContext, if (StringUtils.isEmpty(model.transport_name)) "-" else model.transport_name, R.color.colorAccent, valueSpan)))
            // The quantity row is shown only for a positive returned quantity.
            helper.setGone(R.id.txt_material, model.order_return_qty!! > 0)
            helper.setText(R.id.txt_material, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.total_quantity) + ": ", R.color.detail_text_color, labelSpan),
                    AppUtils.buildColoredSpan(mContext, if (model.order_return_qty!! > 0) AppUtils.formatDecimalTwo(model.order_return_qty!!) else "-", R.color.colorAccent, valueSpan)))
            // Parses order_return_date with the same pattern twice, once to get the upper-cased
            // short month name and once to get the two-digit day, then passes both with the label
            // and header spans to the two-line header builder.
            helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext, AppUtils.formatDate(model.order_return_date, "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(), AppUtils.formatDate(model.order_return_date, "yyyy-MM-dd'T'HH:mm:ss", "dd"), labelSpan, headerSpan))

        } else {
            helper.setText(R.id.txt_size, model!!.order_number!!)
            // In normal mode this row holds the expected delivery date, is always shown, and falls
            // back to "-" when delivery_date is empty.
            helper.setGone(R.id.txt_design_no, true)
            helper.setText(R.id.txt_design_no, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.expected_date) + ": ", R.color.detail_text_color, labelSpan),
                    AppUtils.buildColoredSpan(mContext, if (StringUtils.isEmpty(model.delivery_date)) "-" else AppUtils.formatDate(model.delivery_date, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.colorAccent, valueSpan)))
            helper.setGone(R.id.txt_material, model.order_qty!! > 0)
            helper.setText(R.id.txt_material, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.total_quantity) + ": ", R.color.detail_text_color, labelSpan),
                    AppUtils.buildColoredSpan(mContext, if (model.order_qty!! > 0) AppUtils.formatDecimalTwo(model.order_qty!!) else "-", R.color.colorAccent, valueSpan)))
            helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext, AppUtils.formatDate(model.order_date, "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(), AppUtils.formatDate(model.order_date, "yyyy-MM-dd'T'HH:mm:ss", "dd"), labelSpan, headerSpan))
        }
        // Shared by both modes: the design row is shown only when design is non-empty.
        helper.setGone(R.id.txt_qty, !StringUtils.isEmpty(model.design))
        helper.setText(R.id.txt_qty, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.design) + ": ", R.color.detail_text_color, labelSpan),
                AppUtils.buildColoredSpan(mContext, if (StringUtils.isEmpty(model.design)) "-" else model.design, R.color.colorAccent, valueSpan)))

        // The customer row needs both the showCustomer flag and a non-empty customer_name.
        helper.setGone(R.id.txt_trans_mr, showCustomer && !StringUtils.isEmpty(model.customer_name))
        helper.setText(R.id.txt_trans_mr, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.customer) + ": ", R.color.detail_text_color, labelSpan),
                AppUtils.buildColoredSpan(mContext, if (!StringUtils.isEmpty(model.customer_name)) model.customer_name else "-", R.color.colorAccent, valueSpan)))
    }
}
