package com.fentador.goodsreturn

import android.os.AsyncTask
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.buildOrderDesignList
import com.fentador.jobslip.preview.setSizeTypes
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.utils.AppUtils

class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, ItemCallback, LoadingListener, StringCallback,
    View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener, ImagePickerDialogFragment.Listener,
    OnPositionChangeListener, OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, OnRefreshListener,
    OrderDesignAdapter.OrderTotalsListener {

    private var designAdapter: OrderDesignAdapter? = null
    private var orderPcsCount: Double = 0.0
    private var hasColorSizes = false

    /**
     * Does nothing when the design has no colours, so that row keeps its existing colour list and
     * total. Otherwise totalCount stays 0 unless hasColorSizes is set.
     */
    private fun setDesignColorList(position: Int, orderDesignColor: OrderDesignModel, colorTotal: Boolean) {
        val colorSizeData = orderDesignColor.colorList
        Logger.logErrorTrace("COLORSIZE " + orderDesignColor.designName + "-->>" + colorSizeData.size)
        if (colorSizeData.size > 0) {
            val filteredData = ArrayList<ColorExpandableItem?>()
            var totalCount = 0.0
            if (hasColorSizes) {
                for (i in colorSizeData.indices) {
                    val sizesList = colorSizeData[i].color.sizeList
                    val filterSizes = setSizeTypes(sizesList)!!
                    Logger.logErrorTrace("sdhsadhs" + filterSizes.size)
                    val onlyScrs = ArrayList<SizeModel?>()
                    // Colour "701" keeps only its type 2 sizes when colorTotal is set
                    if (colorSizeData[i].color.colorId.equals("701", ignoreCase = true)) {
                        if (filterSizes.size > 0) {
                            for (j in filterSizes.indices) {
                                if (filterSizes[j].quantity > 0) {
                                    totalCount += filterSizes[j].quantity
                                }
                                if (filterSizes[j].type == 2) {
                                    if (colorTotal) {
                                        onlyScrs.add(filterSizes[j])
                                    }
                                }
                            }

                            // With no type 2 sizes, or colorTotal false, colour "701" falls back
                            // to every filtered size rather than an empty list.
                            if (onlyScrs.isEmpty()) {
                                onlyScrs.addAll(filterSizes)
                            }

                            colorSizeData[i].color.sizeList = onlyScrs
                        }


                    } else {
                        colorSizeData[i].color.sizeList = filterSizes
                    }
                    totalCount += sumPositiveQuantity(colorSizeData[i].color.sizeList)

                    // Colours left with no sizes use the default row type instead of nextRowId.
                    colorSizeData[i].type = if (colorSizeData[i].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault
                }

            }

            // Nothing is added to filteredData above, so it always ends up holding every colour
            // entry from colorSizeData.
            if (filteredData.isEmpty()) {
                filteredData.addAll(colorSizeData)
            }
            designAdapter!!.data[position].colorList = filteredData
            designAdapter!!.data[position].totalSizeQuantity = totalCount

            designAdapter!!.notifyItemChanged(position)
        }
    }
    /**
     * pcsCount is a change, not a new total. For example, 5.0 followed by -5.0 brings the total
     * back to 0.0 and hides the label.
     */
    override fun updateTotalQuantity(pcsCount: Double) {
        orderPcsCount += pcsCount
        Logger.logErrorTrace("count = $pcsCount")
        Logger.logErrorTrace("count orderPcsCount= $orderPcsCount")
        findViewById<TextView>(R.id.txt_total_order_pcs).visibility = if (orderPcsCount > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.txt_total_order_pcs).text = String
            .format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(orderPcsCount))
    }

    override fun updateTotalPrice(pcsCount: Double) {
    }

    override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int, childPosition: Int) {

    }

    override fun onLoadingChanged(show: Boolean) {
    }

    override fun onValueChanged(time: String) {
    }

    override fun onRemovePictureClick() {
    }

    inner class LoadDesignsTask : AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>>() {
        /**
         * Only the first list passed to execute is read, so at least one must be supplied.
         */
        override fun doInBackground(vararg params: ArrayList<String>): ArrayList<OrderDesignModel> = buildOrderDesignList(isSelectionEnabled(), params[0], true)

        override fun onPreExecute() {
            setProgressVisible(true)
            super.onPreExecute()
        }

        override fun onPostExecute(result: ArrayList<OrderDesignModel>?) {
            super.onPostExecute(result)

            setProgressVisible(false)

            for (i in 0 until result!!.size) {
                AppUtils.prepareDesign(result[i])
                // The check runs against adapter data that grows inside this loop. A designId
                // repeated within the same result is therefore also skipped.
                var alreadyExists = false
                for (myData in 0 until designAdapter!!.data.size) {
                    if (designAdapter!!.data[myData].designId == result[i].designId) {
                        alreadyExists = true
                    }
                }
                if (!alreadyExists) {
                    designAdapter!!.addData(result[i])

                    // Editable designs with colours are built from their colour list. Their flat
                    // size data is cleared first so only the colour sizes remain.
                    if (isEditable() && result[i].colorList.size > 0) {

                        if (result[i].sizeModelData.isNotEmpty()) {

                            result[i].sizeModelData.clear()
                        }
                        // data.size - 1 is the row added just above.
                        setDesignColorList(designAdapter!!.data.size - 1, result[i], false)

                    } else {

                        applySizes(designAdapter!!.data.size - 1, result[i].sizeModelData)

                    }
                }
            }
            // One full refresh covers all rows added in this batch.
            designAdapter!!.notifyDataSetChanged()
            setOrderDesigns(designAdapter!!.data)
            refreshDesignState()
            applyOrderDesigns(designAdapter!!.data)
        }
    }
}
