/*
 * Binds each AgentModel to a raw_customer row: the contact person as the title, the agent name as
 * a second line, a "Location:" label joined with the city name, a photo, and a link-status icon.
 * The selectionMode flag is set through setSelectionMode and read on every bind. It decides
 * whether checked rows get the selection mark and highlighted background, and whether the ignore
 * and link-status icons show. Rows already on screen pick up a mode change only when they are
 * bound again, for example through refresh, which redraws every row. Taps on the photo, copy,
 * message and delete views go to the adapter's item-child click listener.
 */
package com.fentador.order

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import android.util.SparseBooleanArray
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.AgentModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.view.CircleImageView

class AgentListAdapter(context: Context, data: List<AgentModel>) :
    BaseQuickAdapter<AgentModel, BaseViewHolder>(R.layout.raw_customer, data) {
    /**
     * Built once in init from the medium typeface asset and reused for the city text in every row,
     * so the font is not loaded again on each bind.
     */
    private val citySpan: TypefaceSpan
    /**
     * False by default, so rows start with no selection mark and a white background.
     */
    private var selectionMode = false

    init {
        mContext = context
        citySpan = CustomTypefaceSpan(
            "", Typeface.createFromAsset(
                mContext.assets,
                mContext.getString(R.string.hind_vadodara_medium)
            )
        )
        SparseBooleanArray()
        SparseBooleanArray()
    }

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
    }

    /**
     * The position argument is ignored and every row is redrawn, so each visible row picks up the
     * current selectionMode and isCheck values.
     */
    fun refresh(position: Int) {
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, agentModel: AgentModel) {
        helper.setText(R.id.txt_title, agentModel.contactPerson)
        // Agent name is shown only when present and different from the contact person
        val showDetail = !StringUtils.isEmpty(agentModel.agentName) && !agentModel.agentName.equals(
            agentModel.contactPerson, true
        )
        // setGone shows the view when its flag is true. For example, agentName "North Traders"
        // with contactPerson "north traders" matches ignoring case, so the line is hidden. A blank
        // agentName also hides it.
        helper.setGone(R.id.txt_cus_detail, showDetail)
        // The text is set even when the view is hidden, so a recycled row never keeps another
        // agent's name.
        helper.setText(R.id.txt_cus_detail, agentModel.agentName)
        val locationSpan = AppUtils.buildColoredSpan(
            mContext,
            "Location: ",
            R.color.content_text_color,
            null
        )

        // A blank cityName shows "-", so the row reads "Location: -" instead of stopping after the
        // label.
        val cityND = AppUtils.buildColoredSpan(
            mContext,
            if (StringUtils.isEmpty(agentModel.cityName)) "-" else agentModel.cityName,
            R.color.colorAccent,
            citySpan
        )
        helper.setText(R.id.text_location, TextUtils.concat(locationSpan, cityND))
        val iv_photo = helper.getView<CircleImageView>(R.id.iv_photo)
        val cb_selection = helper.getView<AppCompatImageView>(R.id.img_selection)
        AppUtils.loadImage(mContext, agentModel.photo, iv_photo, R.drawable.ic_agents_blank_state)

        // Every branch sets both the selection mark and the background, because a recycled row
        // would otherwise keep the look of the item it showed last. Only a checked row in
        // selection mode gets the mark and list_selected_color.
        if (selectionMode) {
            if (agentModel.isCheck) {
                helper.setGone(R.id.img_selection, true)
                helper.setBackgroundColor(R.id.lnr_items, ContextCompat.getColor(mContext, R.color.list_selected_color))
            } else {
                helper.setGone(R.id.img_selection, false)
                helper.setBackgroundColor(R.id.lnr_items, ContextCompat.getColor(mContext, R.color.white))
            }
        } else {
            helper.setGone(R.id.img_selection, false)
            helper.setBackgroundColor(R.id.lnr_items, ContextCompat.getColor(mContext, R.color.white))
        }
        helper.addOnClickListener(R.id.iv_photo)
        helper.addOnClickListener(R.id.img_copy)
        helper.addOnClickListener(R.id.img_msg)
        helper.addOnClickListener(R.id.img_del)
        // img_copy and img_msg are made visible on every bind, whatever the mode.
        helper.setGone(R.id.img_copy, true)
        helper.setGone(R.id.img_msg, true)
        // The ignore icon shows only when isExpired is 0 and selection mode is off. The
        // link-status icon is hidden whenever selection mode is on.
        helper.setGone(R.id.img_ignore, (agentModel.isExpired == 0 && !selectionMode))
        helper.setGone(R.id.img_link_status, !selectionMode)
        // Status 3 picks ic_link_seen and 4 picks ic_order_placed. Any other value, including 0 or
        // an unknown code, falls back to ic_link_delivered.
        when (agentModel.status) {
            3 -> {
                helper.setImageDrawable(
                    R.id.img_link_status, ContextCompat.getDrawable(mContext, R.drawable.ic_link_seen)
                )
            }
            4 -> {
                helper.setImageDrawable(
                    R.id.img_link_status, ContextCompat.getDrawable(mContext, R.drawable.ic_order_placed)
                )
            }
            else -> {
                helper.setImageDrawable(
                    R.id.img_link_status, ContextCompat.getDrawable(mContext, R.drawable.ic_link_delivered)
                )
            }
        }

        var imv_line = helper.getView<View>(R.id.imv_line)

        val lp = imv_line.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.BELOW)
        // The divider's BELOW anchor follows showDetail: it sits under rel_img when the detail
        // line is hidden and under lnr_user_detail when it shows. The rule is rewritten on each
        // bind because a recycled row keeps the params of its previous item.
        if (!showDetail) {
            lp.addRule(RelativeLayout.BELOW, R.id.rel_img)
        } else {
            lp.addRule(RelativeLayout.BELOW, R.id.lnr_user_detail)
        }
        imv_line = helper.getView(R.id.imv_line)
        // Assigning the params back makes the view request a new layout with the changed rule.
        imv_line.layoutParams = lp
    }
}
