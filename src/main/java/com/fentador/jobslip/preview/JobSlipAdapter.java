/*
 * Binds one job slip material per row and nests a ColorExpandableAdapter in each row's inner list
 * for that material's colors. The remaining flag decides, on every bind, whether totals and the
 * right menu appear, which quantity fills the rate column and whether the full or the remaining
 * color list feeds the nested adapter. Clicks on the right menu and the purchase line go to the
 * host as child clicks. Row shading comes from the layout position and is handed down so nested
 * color rows match their parent.
 */
package com.fentador.jobslip.preview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.jobslip.MaterialInfoModel;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class JobSlipAdapter extends BaseQuickAdapter<MaterialInfoModel, BaseViewHolder> {

    /**
     * Used for resources and colors; the nested adapters are given the base class's mContext
     * instead.
     */
    private Context context;
    private final TypefaceSpan regularSpan;
    /**
     * Read on every bind; rows already bound keep their old state until rebound.
     */
    private boolean remaining;

    public JobSlipAdapter(Context context, List<MaterialInfoModel> data) {
        super(R.layout.raw_material_preview, data);
        this.context = context;
        new CustomTypefaceSpan("", Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_semi_bold)));
        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_regular)));
    }

    public final void setRemainingMode(boolean remainingMode) {
        this.remaining = remainingMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialInfoModel item) {
        // Visibility flag for the note count badge, set below only when the item has notes.
        boolean z = false;
        helper.setGone(R.id.txt_total, !remaining);
        helper.setGone(R.id.rel_right_menu, !remaining);

        // One-based row number from the layout position, so the third row shows "3".
        helper.setText(R.id.txt_index, String.valueOf(helper.getLayoutPosition() + 1));

        helper.setText(2131299878, item.getMaterialName());
        helper.setText(R.id.txt_pi, item.getPurchaseNumbers());

        Logger.logErrorTrace("item takaData = " + item.getTakaData());

        // setGone takes a visible flag, so the purchase line and the taka line show only when
        // their text is non-empty.
        helper.setGone(R.id.txt_pi, !StringUtils.isEmpty(item.getPurchaseNumbers()));
        helper.setGone(R.id.txt_taka, !StringUtils.isEmpty(item.getTakaData()));
        helper.setText(R.id.txt_taka, TextUtils.concat(
                AppUtils.buildColoredSpan(
                        context,
                        context.getResources().getString(R.string.taka_info),
                        R.color.content_text_color,
                        regularSpan),
                AppUtils.buildColoredSpan(context,
                        " " + item.getTakaData(),
                        R.color.colorAccent,
                        regularSpan)
        ));

        helper.setText(R.id.txt_total, AppUtils.formatDecimalTwo(item.getReceivedQuantity()) + " " + (kotlin.text.StringsKt.equals(item.getColorUnit(), "Meter", false) ? "Mtr" : item.getColorUnit()));

        // The remaining quantity is used only in remaining mode and only when it is above zero.
        // Otherwise the color total is shown, concatenated as is rather than passed through
        // formatDecimalTwo.
        if (remaining && item.getRemainingMaterialQuantity() > 0) {
            helper.setText(R.id.txt_rate, AppUtils.formatDecimalTwo(item.getRemainingMaterialQuantity()) + " " + (kotlin.text.StringsKt.equals(item.getColorUnit(), "Meter", false) ? "Mtr" : item.getColorUnit()));
        } else {
            helper.setText(R.id.txt_rate, item.getColorTotal() + " " + (kotlin.text.StringsKt.equals(item.getColorUnit(), "Meter", false) ? "Mtr" : item.getColorUnit()));
        }

        // Rows alternate by the parity of helper.getLayoutPosition(). Even rows get the background color. Odd rows
        // get -1, which as an ARGB int is 0xFFFFFFFF, opaque white.
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(context, R.color.background));
        } else {
            helper.setBackgroundColor(R.id.lnr_hdr, -1);
        }

        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.expand_list);
        LinearLayout lnrColor = ((LinearLayout) helper.getView(R.id.txt_color_title));
        // hide the color list when it is empty or holds only the single color "701"
        if (!remaining) {

            // This branch tests the full color list and the other branch tests the remaining list,
            // each matching the list later handed to the nested adapter. The Kotlin equals call
            // also accepts a null color id without throwing.
            if ((item.getColorList().size() == 0 || (item.getColorList().size() == 1 && kotlin.text.StringsKt.equals(item.getColorList().get(0).getColor().getColorId(), "701", false)))) {
                recyclerView.setVisibility(View.GONE);
                lnrColor.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                lnrColor.setVisibility(View.VISIBLE);
            }
        } else {

            if (item.getRemainingColorList().size() == 0 || (item.getRemainingColorList().size() == 1 && kotlin.text.StringsKt.equals(item.getRemainingColorList().get(0).getColor().getColorId(), "701", false))) {
                recyclerView.setVisibility(View.GONE);
                lnrColor.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                lnrColor.setVisibility(View.VISIBLE);
            }
        }

        if (item.getNoteCount() > 0) {
            z = true;
        }
        helper.setGone(R.id.txt_notif_count, z);
        helper.setText(R.id.txt_notif_count, String.valueOf(item.getNoteCount()));

        // Registers child clicks, so the host's child click listener receives taps on these two
        // views.
        helper.addOnClickListener(R.id.rel_right_menu);
        helper.addOnClickListener(R.id.txt_pi);

        // A new layout manager and nested adapter are built on every bind, replacing whatever an
        // earlier item left on this recycled view.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));

        if (remaining) {
            // Even rows pass the background resource color and odd rows pass -1, mirroring this
            // row's own header, so every color row inside matches its parent.
            ColorExpandableAdapter colorAdapter = new ColorExpandableAdapter(mContext, item.getRemainingColorList(), helper.getLayoutPosition() % 2 == 0 ? ContextCompat.getColor(context, R.color.background) : -1);
            colorAdapter.setRemainingMode(remaining);
            recyclerView.setAdapter(colorAdapter);
        } else {
            ColorExpandableAdapter colorAdapter = new ColorExpandableAdapter(mContext, item.getColorList(), helper.getLayoutPosition() % 2 == 0 ? ContextCompat.getColor(context, R.color.background) : -1);
            colorAdapter.setRemainingMode(remaining);
            recyclerView.setAdapter(colorAdapter);
        }
    }

}
