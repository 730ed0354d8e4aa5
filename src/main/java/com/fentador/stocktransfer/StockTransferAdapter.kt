/*
 * Binds stock transfer records to the raw_order row layout, turning each TransferStockModel into
 * two-tone label and value spans for number, party, design, date, transport and quantity. The
 * constructor builds the three typeface spans once and fixes the transfer mode and the action
 * flag; convert then reads all of them for every row. Within convert, a common pass fills every
 * field first, and the status colouring and then the mode branch overwrite parts of it, so their
 * order decides what a row finally shows. Taps on the call, remind and recover views are
 * registered here and reach the adapter's child-click listener.
 */
package com.fentador.stocktransfer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.model.TransferStockModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

/**
 * Mode must be non-null because init dereferences it with !!, so a null throws at construction.
 * canMoveToDesign decides whether rows hide the bottom action bar and, in mode 2, whether the
 * stock direction badge is shown.
 */
class StockTransferAdapter(
    mContext: Context,
    jobWorkOrders: List<TransferStockModel>?,
    Mode: Int?,
    canMoveToDesign: Boolean
) : BaseQuickAdapter<TransferStockModel, BaseViewHolder>(
    R.layout.raw_order,
    jobWorkOrders
) {
    /**
     * Fixed at 0 and only compared with transferMode: mode 0 labels the party as transferred by,
     * and any other mode labels it as transferred to.
     */
    private var currentId = 0
    private var regularSpan: CustomTypefaceSpan
    private var mediumSpan: CustomTypefaceSpan
    private var boldSpan: CustomTypefaceSpan
    /**
     * Declared nullable but set from the non-null Mode in init, so it holds a value for every
     * convert call.
     */
    private var transferMode: Int? = 0
    private var showActions: Boolean? = false

    /**
     * Compared with item.transfer_status to choose the badge colours: 1 maps to blue, 2 to green
     * and 3 to red.
     */
    private val statusPending = 1
    private val statusAccepted = 2
    private val statusRejected = 3
    /**
     * Compared with transferMode, not with a status; mode 2 switches rows to the from/to design
     * layout.
     */
    private val typeAccepted = 2

    /**
     * Loads each font from assets once per adapter, so convert only reuses the spans. The names
     * come from string resources and must match font files present in the assets folder.
     */
    init {
        val regular = mContext.getString(R.string.hind_vadodara_regular)
        val medium = mContext.getString(R.string.hind_vadodara_medium)
        val bold = mContext.getString(R.string.hind_vadodara_bold)
        regularSpan =
            CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), regular))
        mediumSpan = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), medium))
        boldSpan = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), bold))
        this.transferMode = Mode!!
        this.showActions = canMoveToDesign
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: TransferStockModel) {

        // Registering these ids makes taps on them reach the adapter's child-click listener
        // together with the row position and view id.
        helper.addOnClickListener(R.id.lnr_call)
        helper.addOnClickListener(R.id.lnr_remind)
        // setGone(id, true) shows a view and false hides it. The status badge starts visible, the
        // bottom bar shows only when showActions is false, and the description is always hidden.
        helper.setGone(R.id.txt_work_type, true)
        helper.setGone(R.id.raw_call_bottom, !showActions!!)
        helper.setGone(R.id.txt_description, false)

        helper.setText(R.id.txt_job_no, item.stock_transfer_number)
        // With transferMode 0 the label reads transferred by, otherwise transferred to. In mode 2
        // this whole text is replaced further down with the quantity.
        helper.setText(
            R.id.txt_manual_no, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext,
                    (if (transferMode == currentId)
                        mContext.getResources().getString(R.string.transfered_by)
                    else
                        mContext.getResources().getString(R.string.transfered_to))+ ": ",
                    R.color.detail_text_color,
                    regularSpan
                ),
                AppUtils.buildColoredSpan(
                    mContext,
                    item.organization_name.toString() + "",
                    R.color.colorAccent,
                    mediumSpan
                )
            )
        )
        // Design numbers arrive as a list, and AppUtils.joinList merges them into a single
        // accented value.
        helper.setText(
            R.id.txt_design_no, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext,
                    mContext.getResources().getString(R.string.design) + ": ",
                    R.color.detail_text_color,
                    regularSpan
                ),
                AppUtils.buildColoredSpan(
                    mContext,
                    AppUtils.joinList(item.design_number) + "",
                    R.color.colorAccent,
                    mediumSpan
                )
            )
        )
        //txt_date_hdr
        val context = mContext
        // Reads transfer_date as an ISO-style timestamp ending in Z and shows its upper-cased
        // month abbreviation over the two-digit day, with the day in the bold span; a date on the
        // 5th of March shows MAR above 05.
        helper.setText(
            R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(
                context,
                AppUtils.formatDate(item.transfer_date, "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM").uppercase(Locale.getDefault()),
                AppUtils.formatDate(item.transfer_date, "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd"),
                regularSpan,
                boldSpan
            )
        )
        // A null transport name is shown as an empty string.
        helper.setText(R.id.txt_expected_date, TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext,
                mContext.getResources().getString(R.string.transport_name) + ": ",
                R.color.detail_text_color,
                regularSpan
            ),
            AppUtils.buildColoredSpan(
                mContext,
                (item.transport_name ?: "").toString(),
                R.color.colorAccent,
                mediumSpan
            )
        ))

        // Kept as a view reference so the status and mode branches below can restyle the badge's
        // background and text colour directly.
        val txt_work_type = helper.getView<TextView>(R.id.txt_work_type)
        helper.setText(R.id.txt_work_type, item.transfer_status_name)


        helper.setText(
            R.id.txt_bale_number, TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext,
                    mContext.getResources().getString(R.string.transfered_qty) + ": ",
                    R.color.detail_text_color,
                    regularSpan
                ),
                AppUtils.buildColoredSpan(
                    mContext,
                    item.total_Stock_transfered.toString() + "",
                    R.color.colorAccent,
                    mediumSpan
                )
            )
        )


        // Colours the badge by status. Any other status value changes neither the background nor
        // the text colour.
        when (item.transfer_status) {
            statusPending -> {
                //pending
                txt_work_type.setBackgroundResource(R.drawable.blue_work_border_bg)
                txt_work_type.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.blue_color_work_type_content
                    )
                )
            }

            statusAccepted -> {
                txt_work_type.setBackgroundResource(
                    R.drawable.light_green_radius_border_bg
                )
                txt_work_type.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.bg_green
                    )
                )
            }

            statusRejected -> {
                txt_work_type.setBackgroundResource(
                    R.drawable.light_red_radius_border_bg
                )
                txt_work_type.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.secondary_color
                    )
                )
            }
        }

        // Runs after the status colouring, so in mode 2 the badge text and colours chosen here
        // take the place of those set above.
        when (transferMode) {

            typeAccepted -> {
                // Mode 2 hides both the bottom bar and the badge whatever showActions is; the
                // badge is shown again only when showActions is true.
                helper.setGone(R.id.raw_call_bottom, false)
                helper.setGone(R.id.txt_work_type, false)
                if (showActions!!) {
                    helper.setGone(R.id.txt_work_type, true)
                    // A state_tag of 0 shows the stock_minus label in red and 1 shows stock_added
                    // in green. Any other tag keeps the status name and the colours set by the
                    // status branch.
                    if (item.state_tag == 0) {
                        helper.setText(
                            R.id.txt_work_type,
                            mContext.getString(R.string.stock_minus)
                        )
                        txt_work_type.setBackgroundResource(R.drawable.light_red_radius_border_bg)
                        txt_work_type.setTextColor(
                            ContextCompat.getColor(mContext, R.color.secondary_color)
                        )
                    } else if (item.state_tag == 1) {
                        helper.setText(
                            R.id.txt_work_type,
                            mContext.getString(R.string.stock_added)
                        )
                        txt_work_type.setBackgroundResource(R.drawable.light_green_radius_border_bg)
                        txt_work_type.setTextColor(
                            ContextCompat.getColor(mContext, R.color.bg_green)
                        )
                    }
                }
                // Hides the design and transport lines and shows the from/to design block.
                // txt_manual_no is reused for the transferred quantity, so the party name set
                // earlier is not shown in this mode.
                helper.setGone(R.id.txt_design_no, false)
                helper.setGone(R.id.txt_expected_date, false)
                helper.setGone(R.id.lnr_transfer_stock_to_design, true)
                helper.setText(
                    R.id.txt_manual_no, TextUtils.concat(
                        AppUtils.buildColoredSpan(
                            mContext,
                            mContext.getResources().getString(R.string.transfered_qty) + ": ",
                            R.color.detail_text_color,
                            regularSpan
                        ),
                        AppUtils.buildColoredSpan(
                            mContext,
                            item.total_Stock_transfered.toString() + "",
                            R.color.colorAccent,
                            mediumSpan
                        )
                    )
                )
                // The source design numbers are joined into one string, the same way as the design
                // line above.
                val fromDesign = AppUtils.joinList(item.from_design_number)
                helper.setText(
                    R.id.from_design, TextUtils.concat(
                        AppUtils.buildColoredSpan(
                            mContext,
                            mContext.getResources().getString(R.string.design) + ": ",
                            R.color.detail_text_color,
                            regularSpan
                        ),
                        AppUtils.buildColoredSpan(
                            mContext,
                            fromDesign + "",
                            R.color.colorAccent,
                            mediumSpan
                        )
                    )
                )
                //to_design
                helper.setText(
                    R.id.to_design,
                    AppUtils.buildColoredSpan(
                        mContext,
                        item.to_design_number.toString() + "",
                        R.color.detail_text_color,
                        regularSpan
                    )
                )
            }

            // Mode 1011 hides the badge, the bottom bar and its line, and shows the recover
            // action, which is registered for child clicks like the call and remind views.
            1011 -> {
                helper.setGone(R.id.txt_work_type, false)
                helper.setGone(R.id.txt_recover, true)
                helper.addOnClickListener(R.id.txt_recover)
                helper.setGone(R.id.raw_call_bottom, false)
                helper.setGone(R.id.img_bottom_line, false)
            }

            // throws if the flag was never set
            else -> showActions as Boolean
        }
    }
}
