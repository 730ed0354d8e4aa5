/*
 * Binds each KarigarBillingModel row to the raw_karigar_bill_info layout: a job number, an
 * editable total quantity, a two-line date header and three nested lists for designs, remaining
 * material and material. The quantity field gets a fresh QuantityTextWatcher on every bind. The
 * watcher writes the parsed value back into data and reports it to an optional
 * QuantityEditListener as the old quantity negated, followed by the new one, so a listener that
 * adds up what it receives keeps a running total. The field's plain tag holds the row position,
 * and its keyed tag holds the current watcher.
 */
package com.fentador.report.billingreport

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.text.style.TypefaceSpan
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.fentador.R
import com.fentador.model.KarigarBillingModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

class KarigarBillingAdapter(mContext: Context, data: List<KarigarBillingModel>) :
    BaseQuickAdapter<KarigarBillingModel, BaseViewHolder>(R.layout.raw_karigar_bill_info, data) {
    private val context: Context

    private val regularSpan: TypefaceSpan
    private val boldSpan: TypefaceSpan

    private var editListener: QuantityEditListener? = null

    init {
        this.context = mContext

        // Both fonts are loaded from assets once per adapter, with their asset paths read from
        // string resources, and every row's date header shares them.
        val typeface =
            Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular))

        val typefaceBold =
            Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold))

        regularSpan = CustomTypefaceSpan("",typeface)
        boldSpan = CustomTypefaceSpan("",typefaceBold)
    }

    /**
     * Optional; without a listener, edits still update the data list but nothing is notified.
     */
    fun setEditListener(editListener: QuantityEditListener) {
        this.editListener = editListener
    }

    /**
     * Listener for edits of a bill's total quantity.
     *
     */
    interface QuantityEditListener {
        /**
         * Receives the change: first the old quantity negated, then the new quantity
         */
        fun onQuantityChanged(quantity: Double)
    }


    override fun convert(
        helper: BaseViewHolder,
        karigarBillModel: KarigarBillingModel
    ) {

        helper.setText(R.id.txt_job_no, karigarBillModel.jobSlipNumber)

        // Each bind replaces the watcher left on a possibly recycled field; the tag, rewritten on
        // every bind, marks the row the field now shows.
        helper.setTag(R.id.edt_total, helper.layoutPosition)
        // The keyed tag is separate from the plain tag set just above, so the row position and the
        // watcher object are stored side by side on the same view.
        val edtTotal = helper.getView<View>(R.id.edt_total) as EditText
        (edtTotal.getTag(R.id.edt_total) as? TextWatcher)?.let { edtTotal.removeTextChangedListener(it) }
        val quantityWatcher = QuantityTextWatcher(edtTotal, helper.layoutPosition)
        edtTotal.setTag(R.id.edt_total, quantityWatcher)
        edtTotal.addTextChangedListener(quantityWatcher)


        // Zero or less shows as empty. Setting the text fires the watcher just added; it only
        // acts while the field is focused with a visible cursor.
        helper.setText(
            R.id.edt_total,
            if (karigarBillModel.totalDesignQuantity!! > 0) AppUtils.formatDecimalTwo(karigarBillModel.totalDesignQuantity!!) else ""
        )


        // The date is formatted twice from jobSlipDate, once with a month pattern that is
        // upper-cased and once with a day pattern, and the two parts are combined with the regular
        // and bold spans.
        helper.setText(
            R.id.txt_date_hdr,
            AppUtils.buildBlueTwoLineText(
                mContext, AppUtils.formatDate(
                    karigarBillModel.jobSlipDate,
                    "dd MMM, yyyy", "MMM"
                ).uppercase(
                    Locale.getDefault()
                ), AppUtils.formatDate(
                    karigarBillModel.jobSlipDate,
                    "dd MMM, yyyy", "dd"
                ), regularSpan, boldSpan
            )
        )

        // These register child clicks for the paid checkbox, the paid label and the job number,
        // which BaseQuickAdapter routes to its item-child click listener for the host to handle.
        helper.addOnClickListener(R.id.check_paid)
        helper.addOnClickListener(R.id.txt_paid)
        helper.addOnClickListener(R.id.txt_job_no)


        /*
         *
         * Job slip List of karigar
         * */

        val jobSlipReyclerView = helper.getView<View>(R.id.rvJobslip) as RecyclerView

        // The layout manager and nested-scroll flag are reset on every bind; turning nested
        // scrolling off leaves scrolling to the outer list.
        jobSlipReyclerView.layoutManager = LinearLayoutManager(context)
        jobSlipReyclerView.isNestedScrollingEnabled = false

        val karigarBillJobList = karigarBillModel.designList

        // A null list and an empty list are hidden the same way.
        if (karigarBillJobList != null) {
            if (karigarBillJobList.size > 0) {
                jobSlipReyclerView.adapter = KarigarDesignAdapter(context, karigarBillJobList)
                jobSlipReyclerView.visibility = View.VISIBLE

            } else jobSlipReyclerView.visibility = View.GONE
        } else jobSlipReyclerView.visibility = View.GONE


        /*
         *
         * Remaining material list of karigar
         * */
        val remaingRedyclerView = helper.getView<View>(R.id.rv_remaing_material) as RecyclerView
        val lnrRemaingMaterial = helper.getView<View>(R.id.lnrRemaingMaterial) as LinearLayout

        remaingRedyclerView.layoutManager = LinearLayoutManager(context)
        remaingRedyclerView.isNestedScrollingEnabled = false

        val persistedDesignModelList = karigarBillModel.remainingMaterialList

        // Here the wrapping LinearLayout is hidden instead of the RecyclerView, so the whole
        // section disappears when there is no remaining material.
        if (persistedDesignModelList != null && persistedDesignModelList.size > 0) {
            remaingRedyclerView.adapter =
                KarigarBillAdapter(context, persistedDesignModelList, true)

            lnrRemaingMaterial.visibility = View.VISIBLE
        } else lnrRemaingMaterial.visibility = View.GONE


        /*
         *
         * Material List of karigar
         * */

        val matereialRecyclerView = helper.getView<View>(R.id.rvMarerial) as RecyclerView

        matereialRecyclerView.layoutManager = LinearLayoutManager(context)
        matereialRecyclerView.isNestedScrollingEnabled = false

        val karigarMarerialList = karigarBillModel.materialList

        if (karigarMarerialList != null) {
            if (karigarMarerialList.size > 0) {

                matereialRecyclerView.adapter =
                    KarigarMaterialAdapter(context, karigarMarerialList)
                matereialRecyclerView.visibility = View.VISIBLE
            } else matereialRecyclerView.visibility = View.GONE
        } else matereialRecyclerView.visibility = View.GONE
    }

    /**
     * Text watcher that writes the edited quantity back to the data list and notifies the listener
     */
    private inner class QuantityTextWatcher(
        private val editText: EditText,
        private val position: Int
    ) : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }


        override fun afterTextChanged(editable: Editable) {
            if (editText.text!!.toString().trim({ it <= ' ' }).equals(".", ignoreCase = true))
                editText.setText("0.")

            // Only react for the row this watcher was created for
            if ((editText.tag as? Int) != position) return
            // Guards against the data list having shrunk since the watcher was attached.
            if (position < data.size) {
                if (editText.id == R.id.edt_total && editText.isFocused && editText.isCursorVisible) {

                    // Example: a row at 5.0 edited to 7.5 sends -5.0, then 7.5, a net change of
                    // +2.5 for a summing listener; an emptied field stores and sends 0.0.
                    // totalDesignQuantity must already be non-null here.
                    editListener?.onQuantityChanged(-data[position].totalDesignQuantity!!)
                    data[position].totalDesignQuantity =
                        if (editText.text!!.toString().trim { it <= ' ' }
                                .isNotEmpty()) editText.text!!.toString()
                            .trim { it <= ' ' }.toDouble() else 0.0
                    editListener?.onQuantityChanged(data[position].totalDesignQuantity!!)


                }
            }
        }
    }


}
