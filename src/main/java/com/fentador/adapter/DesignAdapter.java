/*
 * Binds design records into cards showing name, number, an image loaded through GlideHelper and a
 * vertical nested list of material headers. The constructor fixes one card width from the screen
 * width and list size. convert applies that width to every card and adds a small bottom margin
 * when showMargins is set. Taps on the image and details area are registered as child clicks for
 * the host's listener.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.DesignModel;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.view.CircleImageView;

import java.util.List;

public class DesignAdapter extends BaseQuickAdapter<DesignModel, BaseViewHolder> {

    private boolean showMargins;
    private int itemWidth;
    private Context context;

    public DesignAdapter(Context context, List<DesignModel> data, boolean showMargins) {
        super(R.layout.raw_design, data);
        this.showMargins = showMargins;
        this.context = context;

        CustomTypefaceSpan customRegularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets()
                , context.getString(R.string.hind_vadodara_regular)));
        CustomTypefaceSpan customBoldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets()
                , context.getString(R.string.hind_vadodara_bold)));
        CustomTypefaceSpan customMediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets()
                , context.getString(R.string.hind_vadodara_medium)));

        // Cards span most of the screen width, or all of it when margins are shown
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: on a 1080-pixel screen with three designs, 1080 * 92 / 100 gives 993 pixels
        // after integer division, and one design gives 1026 at 95%. The width is fixed here, so
        // later changes to the data do not alter it, and data must not be null.
        itemWidth = (displayMetrics.widthPixels * (data.size() > 1 ? 92 : 95) / 100);

        if (!showMargins)
            itemWidth = (displayMetrics.widthPixels * (data.size() > 1 ? 92 : 95) / 100);
        else
            itemWidth = (displayMetrics.widthPixels);
    }

    /**
     * Does nothing when the view's layout params carry no margins; otherwise it sets all four in
     * pixels and requests a new layout so they take effect.
     */
    public static void applyMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DesignModel designModel) {

        FrameLayout flCardView = (CardView) helper.getView(R.id.card_parent);
        // Written on every bind because holders are reused; it changes the existing layout params
        // object in place.
        flCardView.getLayoutParams().width = itemWidth;
        flCardView.getLayoutParams();

        // The values are pixels, giving a 2-pixel gap under each card.
        if (showMargins)
            applyMargins(flCardView, 0, 0, 0, 2);

        helper.setText(R.id.txt_name, designModel.getDesignName());
        helper.setText(R.id.txt_design_no, designModel.getDesignNumber());

        CircleImageView imgDesign = helper.getView(R.id.img_design);

        // An empty image name loads the default drawable instead, and that same drawable serves as
        // placeholder and error image.
        GlideHelper.with(context)
                .load(StringUtils.isEmpty(designModel.getImageName()) ? R.drawable.ic_design_catalog_default : designModel.getImageName())
                .placeholder(R.drawable.ic_design_catalog_default)
                .error(R.drawable.ic_design_catalog_default)
                .into(imgDesign);

        // Both views are hidden on every bind, whatever the model holds.
        helper.setGone(R.id.ll_no_dress_type, false);
        helper.setGone(R.id.img_tag, false);

        RecyclerView rvDressType = helper.getView(R.id.rv_dress_type);
        rvDressType.setLayoutManager(new LinearLayoutManager(this.context));

        // The nested list uses header-level DressTypeAdapter rows (pieceLevel false). If
        // getMaterialDataModels() is null, any earlier adapter is cleared.
        if (designModel.getMaterialDataModels() != null)
            rvDressType.setAdapter(new DressTypeAdapter(this.context, designModel.getMaterialDataModels(),false));
        else
            rvDressType.setAdapter(null);

        // These ids become child clicks for a click listener on the hosting list.
        helper.addOnClickListener(R.id.img_design);
        helper.addOnClickListener(R.id.lnr_dtls);


    }
}
