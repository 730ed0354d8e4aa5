/*
 * Connects AddDesignRecipeActivity to its layout: it looks up each view by id, stores it in the
 * matching activity field and attaches debounced click listeners to the three section headers.
 * Each listener calls the matching section handler on the activity. All lookups happen in the
 * constructor, so the fields are set as soon as the binding is created.
 */
package com.fentador.designCatalog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;
import com.fentador.R;
import com.fentador.view.CircleIndicator;

public class AddDesignRecipeActivity_ViewBinding implements Unbinder
{
    /**
     * source is the root view to search; target receives the views and the click callbacks.
     */
    public AddDesignRecipeActivity_ViewBinding(final AddDesignRecipeActivity target, View source)
    {
        // findRequiredViewAsType throws if the id is missing from source or the view is not of the
        // given class, and the quoted field name appears in that error.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'circleIndicator'", CircleIndicator.class);
        target.lnrDetailTop = Utils.findRequiredViewAsType(source, R.id.lnr_detail_top, "field 'lnrDetailTop'", LinearLayout.class);
        target.lnrDetailBottom = Utils.findRequiredViewAsType(source, R.id.lnr_detail_bottom, "field 'lnrDetailBottom'", LinearLayout.class);
        target.lnrDetailDupatta = Utils.findRequiredViewAsType(source, R.id.lnr_detail_dupatta, "field 'lnrDetailDupatta'", LinearLayout.class);
        target.imgArrwTop = Utils.findRequiredViewAsType(source, R.id.img_top, "field 'imgArrwTop'", ImageView.class);
        target.imgArrwBottom = Utils.findRequiredViewAsType(source, R.id.img_bottom, "field 'imgArrwBottom'", ImageView.class);
        target.imgArrwDupatta = Utils.findRequiredViewAsType(source, R.id.img_dupatta, "field 'imgArrwDupatta'", ImageView.class);
        target.edtPrice = Utils.findRequiredViewAsType(source, R.id.edt_sales_price, "field 'edtPrice'", EditText.class);

        // lnrMain receives focus in setupFragments, so it must be bound before that method runs.
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", LinearLayout.class);

        // One local is reused for the three header views; each one needs only its click listener
        // and is not stored.
        View view;
        view = Utils.findRequiredView(source, R.id.lnr_top, "method 'onTopClick'");
        // DebouncingOnClickListener ignores a click that arrives right after another, so a double
        // tap toggles the sections only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onTopClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.lnr_bottom, "method 'onBottomClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onBottomClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.lnr_dupatta, "method 'onDupattaClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onDupattaClick();
            }
        });
    }

    /**
     * The binding keeps no reference to its target or views, so there is nothing to clear.
     */
    @Override
    public void unbind() {
    }
}
