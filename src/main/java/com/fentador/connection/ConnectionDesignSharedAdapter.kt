/*
 * Binds each shared-design row: a title with a numbered fallback, an optional trimmed description,
 * expiry text, up to three preview images and a set of tappable child views. Visibility is set in
 * stages within convert. It is first driven by the whitelabel-unverified flag and the
 * constructor's showHelp, then overridden by can_order and total_designs. Later setGone calls on
 * the same view therefore win. BaseViewHolder.setGone takes a visible flag: true shows the view
 * and false collapses it. Taps on the registered child ids reach the adapter's child-click
 * listener rather than being handled here.
 */
package com.fentador.connection

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.TextView
import com.fentador.R
import com.fentador.model.ConnectionDesignSharedModel
import com.fentador.utils.AppUtils

class ConnectionDesignSharedAdapter(
    mContext: Context,
    data: List<ConnectionDesignSharedModel>,
    private var showHelp : Boolean
) : BaseQuickAdapter<ConnectionDesignSharedModel, BaseViewHolder>(
    R.layout.raw_connection_shared_design,
    data
){

    /**
     * Stores the constructor context in the inherited mContext field, so the string lookups and
     * image loads in convert have a context.
     */
    init {
        this.mContext = mContext
    }

    override fun convert(helper: BaseViewHolder, designModel: ConnectionDesignSharedModel) {
        // is_public of 1 means public; this flag later decides whether the public-design icon is
        // shown.
        val isPublicShared = designModel.is_public == 1
        // An untitled design falls back to the link_reference_no text formatted with index_no.
        val designName = if ( !designModel.title.isNullOrEmpty())
           designModel.title
        else
            String.format(mContext.getString(R.string.link_reference_no),designModel.index_no)

        helper.setText(R.id.txt_item_name,
            designName)
        helper.setText(R.id.txt_item_description,
                if (!designModel.description.isNullOrEmpty())
                     designModel.description?.trim()
            else "")

        // The description view collapses when the description is null or empty, so the blank text
        // set above never takes space.
        helper.setGone(R.id.txt_item_description,!designModel.description.isNullOrEmpty())
        helper.setText(R.id.txt_expire_in,String.format(mContext.getString(R.string.link_expired_in),designModel.expire_after))
        // The share row stays clickable either way; isShareImage only dims it to 0.4 alpha when it
        // is not 1.
        helper.setAlpha(R.id.lnr_share_now, if (designModel.isShareImage==1) 1F else 0.4F)
        // Each id registered here reports taps through the adapter's item child click listener,
        // which the owning screen must set.
        helper.addOnClickListener(R.id.btn_share_now)
        helper.addOnClickListener(R.id.btn_order_now)
        helper.addOnClickListener(R.id.card_img_three)
        helper.addOnClickListener(R.id.card_img_two)
        helper.addOnClickListener(R.id.card_first)
        helper.addOnClickListener(R.id.lnr_card_img_two_three)
        helper.addOnClickListener(R.id.txt_preview)
        helper.addOnClickListener(R.id.lnr_help)
        helper.addOnClickListener(R.id.txt_help)

        val isWhitelabelUnverified = AppUtils.isWhitelabelUnverified()

        // The share row and the order button appear only for users who are not
        // whitelabel-unverified.
        helper.setGone(R.id.lnr_share_now,!isWhitelabelUnverified)
        helper.setGone(R.id.img_public_design,isPublicShared)
        helper.setGone(R.id.btn_order_now,!isWhitelabelUnverified)
        val lnrCard = helper.getView(R.id.lnr_card) as LinearLayout
        // Preview shows only for saved designs and verified users; the can_order 0 branch below
        // can still hide it.
        helper.setGone(R.id.txt_preview,designModel.is_saved_design == 1 && !isWhitelabelUnverified)
        helper.setGone(R.id.lnr_help,showHelp )


        val txtItemName = helper.getView(R.id.txt_item_name) as TextView
        // The name is anchored to end before the help container when help is shown, or before the
        // share row otherwise. Reassigning layoutParams makes the rule take effect.
        val paramsItemName = txtItemName.layoutParams as RelativeLayout.LayoutParams
        if (showHelp)
            paramsItemName.addRule(RelativeLayout.START_OF,R.id.lnr_help)
        else
            paramsItemName.addRule(RelativeLayout.START_OF,R.id.lnr_share_now)
        txtItemName.layoutParams = paramsItemName

        // txt_help is the reverse case of the share row: it shows only when help is enabled and
        // the user is whitelabel-unverified.
        helper.setGone(R.id.txt_help,showHelp && isWhitelabelUnverified)



        // can_order 0 marks the row expired and dims the whole card to 0.4. Value 1 restores full
        // opacity. Any other value leaves the expired label and alpha as they were from earlier
        // binds.
        when (designModel.can_order) {
            0 -> {
                helper.setGone(R.id.txt_expired,true)
                helper.setGone(R.id.txt_expire_in,false)
                helper.setGone(R.id.txt_preview,false)
                lnrCard.alpha = 0.4F
            }

            1 -> {
                helper.setGone(R.id.txt_expired,false)
                helper.setGone(R.id.txt_expire_in,true)
                lnrCard.alpha = 1F
            }

            else -> {
            }
        }
        // This reapplies expiry visibility after the when, so txt_expire_in shows for every
        // can_order other than 0, including values outside 0 and 1.
        helper.setGone(R.id.txt_expire_in,if (designModel.can_order != 0) true else false)

        // total_designs picks the card: 0 or 1 use the single-image card, 2 the two-image card,
        // and anything else the three-image card. designInfoList must be non-null and hold at
        // least that many entries, min 3, or the !! and index reads throw.
        when (designModel.total_designs) {
            0 -> {
                helper.setGone(R.id.card_first,true)
                helper.setGone(R.id.card_img_two,false)
                helper.setGone(R.id.card_img_three,false)
                // Here total_designs is 0, so the condition is false and designInfoList is never
                // read, which is safe even when it is null.
                AppUtils.loadImage(mContext,if (designModel.total_designs!=0) designModel.designInfoList!![0].designImage else ""
                    ,helper.getView(R.id.img_design_feed_single) as ImageView,R.drawable.design_new)
            }
            1 -> {
                helper.setGone(R.id.card_first,true)
                helper.setGone(R.id.card_img_two,false)
                helper.setGone(R.id.card_img_three,false)
                AppUtils.loadImage(mContext,if (designModel.total_designs!=0) designModel.designInfoList!![0].designImage else ""
                ,helper.getView(R.id.img_design_feed_single) as ImageView,R.drawable.design_new)
            }
            2 -> {
                helper.setGone(R.id.card_first,false)
                helper.setGone(R.id.card_img_two,true)
                helper.setGone(R.id.card_img_three,false)
                AppUtils.loadImage(mContext,designModel.designInfoList!![0].designImage
                    ,helper.getView(R.id.img_feed_two_design_first) as ImageView,R.drawable.design_new)
                AppUtils.loadImage(mContext,designModel.designInfoList!![1].designImage
                    ,helper.getView(R.id.img_feed_two_design_second) as ImageView,R.drawable.design_new)
            }
            else -> {
                helper.setGone(R.id.card_first,false)
                helper.setGone(R.id.card_img_two,false)
                helper.setGone(R.id.card_img_three,true)
                // The shadow and count overlay appear only above three designs; for example,
                // total_designs 7 gives "+4 more" on the third image.
                helper.setGone(R.id.img_design_third_shadow,designModel.total_designs != 3)
                helper.setGone(R.id.txt_design_third_total,designModel.total_designs != 3)
                AppUtils.loadImage(mContext,designModel.designInfoList!![0].designImage
                    ,helper.getView(R.id.img_feed_three_design_first) as ImageView,R.drawable.design_new)
                AppUtils.loadImage(mContext,designModel.designInfoList!![1].designImage
                    ,helper.getView(R.id.img_feed_three_design_second) as ImageView,R.drawable.design_new)
                AppUtils.loadImage(mContext,designModel.designInfoList!![2].designImage
                    ,helper.getView(R.id.img_feed_three_design_third) as ImageView,R.drawable.design_new)
                helper.setText(R.id.txt_design_third_total,"+"+(designModel.total_designs -3)+" more" )
            }
        }
    }
}
