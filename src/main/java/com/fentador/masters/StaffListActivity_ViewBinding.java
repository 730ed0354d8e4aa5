/*
 * Connects StaffListActivity's fields to views inside source, with one required lookup per id.
 * Each view is cast to the field's type, and the lookup throws with the field name if the view is
 * missing or of another class. Three buttons forward debounced clicks to the activity: btn_add to
 * addStaffClick, btn_done to assignStaffClick and btnretry to onRetryClick. All work happens in
 * the constructor, and unbind does nothing.
 */
package com.fentador.masters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class StaffListActivity_ViewBinding implements Unbinder {
  public StaffListActivity_ViewBinding(final StaffListActivity target, View source) {
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'addStaffClick'");
    // Here btnAdd is cast to the library Button type, not a floating action button, so the btn_add
    // view in this layout must be that class or castView throws.
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addStaffClick(v);
      }
    });
    // btn_done's clicks go to assignStaffClick rather than an onDoneClick method, while the field
    // is still named btnDone.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'assignStaffClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.assignStaffClick(v);
      }
    });
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressbar1, "field 'progress'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    // The intro scroll view and its two images are plain required lookups without listeners.
    target.scrollViewTeamIntro = Utils.findRequiredViewAsType(source, R.id.scroll_view_team_intro, "field 'scrollViewTeamIntro'", ScrollView.class);
    target.imgViewIntro = Utils.findRequiredViewAsType(source, R.id.img_view_intro, "field 'imgViewIntro'", ImageView.class);
    target.imgScrollDown = Utils.findRequiredViewAsType(source, R.id.img_scroll_down, "field 'imgScrollDown'", AppCompatImageView.class);
    // btnretry gets only a listener; no field holds it.
    view = Utils.findRequiredView(source, R.id.btnretry, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
  }

  /**
   * Leaves all fields and listeners set.
   */
  @Override
  public void unbind() {
  }
}
