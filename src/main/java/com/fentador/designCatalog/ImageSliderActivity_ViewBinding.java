/*
 * Binds ImageSliderActivity's views and click handlers from a view root using ButterKnife's
 * required lookups, which throw when an id is missing or has the wrong type. It fills the title,
 * delete, share, pager and indicator fields and routes delete, share and cancel taps to the
 * activity's handlers.
 */
package com.fentador.designCatalog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.R;
import com.fentador.view.CircleIndicator;
import com.fentador.view.ViewPagerFixed;

public class ImageSliderActivity_ViewBinding implements Unbinder {
  public ImageSliderActivity_ViewBinding(final ImageSliderActivity target, View source) {
    target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
    target.imageNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'imageNameTitle'", TextView.class);
    View view;
    // btn_delete and btn_share each get a field and a click handler; DebouncingOnClickListener
    // drops rapid repeat taps before they reach the activity.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onDeleteClick'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onShareClick'");
    target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPagerFixed.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'circleIndicator'", CircleIndicator.class);
    // btn_cancel is looked up only to attach onCancelClick; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
