/*
 * Binds each user card in the list and registers its buttons for child clicks. The status passed
 * to setStatus decides whether the bottom action bar and recover button show and which label that
 * button gets. Business name, category, organization type, city and a two-line month/day date fill
 * the card body. Typefaces are loaded once in init, and the regular and bold spans are reused for
 * every row's date.
 */
package com.fentador.yourappuser

import android.content.Context
import android.graphics.Typeface
import android.text.style.TypefaceSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.model.YourAppUserModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

class PendingUserAdapter(
    context: Context,
    list: MutableList<YourAppUserModel>?
) : BaseQuickAdapter<YourAppUserModel, BaseViewHolder>(
    R.layout.raw_app_user_pending_tab,
    list
) {

    /**
     * Starts empty until setStatus is called; rows already bound keep the old value until the list
     * is rebound.
     */
    private var status: String = ""

    // FONT SPANS
    private val regularSpan: TypefaceSpan
    private val boldSpan: TypefaceSpan

    /**
     * Loads the fonts from assets, taking file names from string resources. Doing this once here
     * avoids reading a font file for every bound row.
     */
    init {
        val regularTf = Typeface.createFromAsset(
            context.assets,
            context.getString(R.string.hind_vadodara_regular)
        )
        val boldTf = Typeface.createFromAsset(
            context.assets,
            context.getString(R.string.hind_vadodara_bold)
        )
        val mediumTf = Typeface.createFromAsset(
            context.assets,
            context.getString(R.string.hind_vadodara_medium)
        )

        regularSpan = CustomTypefaceSpan("", regularTf)
        boldSpan = CustomTypefaceSpan("", boldTf)
        CustomTypefaceSpan("", mediumTf)
    }


    fun setStatus(status: String) {
        this.status = status
    }

    override fun convert(
        helper: BaseViewHolder,
        item: YourAppUserModel
    ) {

        // ================= ROOT VISIBILITY =================
        helper.setGone(R.id.lnr_bottom, status == "")
        // In this holder, setGone's boolean is the visible flag: true shows the view and false
        // sets it to GONE. So the bottom bar above and the recover button here are shown while
        // status is empty.
        helper.setGone(
            R.id.txt_recover,
            status == "" || status == ""
        )

        // An empty status gives the reject label; any other value gives the recover label.
        helper.setText(
            R.id.txt_recover,
            if (status == "") mContext.getString(R.string.reject)
            else mContext.getString(R.string.recover)
        )

        // ================= CHILD VIEWS =================
        helper.addOnClickListener(2131297362)
        // These ids are reported to the adapter's child-click callback along with the row
        // position, so the screen can tell which button was tapped.
        helper.addOnClickListener(R.id.txt_recover)
        helper.addOnClickListener(R.id.lnr_approve)
        helper.addOnClickListener(R.id.txt_approve)
        helper.addOnClickListener(R.id.lnr_reject)
        helper.addOnClickListener(R.id.txt_reject)
        helper.addOnClickListener(R.id.lnr_detail)
        helper.addOnClickListener(R.id.card_order_details)

        // ================= HEADER =================
        helper.setText(
            R.id.txt_business_name,
            item.organization_name
        )

        // ================= BODY =================
        helper.setGone(
            R.id.txt_customer_type,
            !item.business_category_name.isNullOrEmpty()
        )
        // Category, organization type and city each show only when their text is non-empty, so
        // blank values leave no empty gap.
        helper.setText(
            R.id.txt_customer_type,
            item.business_category_name
        )

        helper.setText(
            R.id.txt_apparel_type,
            item.org_type_name
        )
        helper.setGone(
            R.id.txt_apparel_type,
            !item.org_type_name.isNullOrEmpty()
        )

        // ================= PLACE =================
        helper.setGone(
            R.id.txt_place,
            !item.city_name.isNullOrEmpty()
        )
        // Below, created_date is parsed twice using the yyyy-MM-dd'T'HH:mm:ss pattern. The first
        // pass gives the short month name, upper-cased with Locale.ROOT so casing does not depend
        // on the device language. The second gives the two-digit day, for example day 5 becomes
        // 05. Both parts are styled with the regular and bold spans.
        helper.setText(
            R.id.txt_place,
            item.city_name
        )

        // ================= DATE =================
        helper.setText(
            R.id.txt_date_hdr,
            AppUtils.buildBlueTwoLineText(
                mContext,
                AppUtils.formatDate(
                    item.created_date,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MMM"
                ).uppercase(Locale.ROOT),
                AppUtils.formatDate(
                    item.created_date,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "dd"
                ),
                regularSpan,
                boldSpan
            )
        )
    }

    companion object
}
