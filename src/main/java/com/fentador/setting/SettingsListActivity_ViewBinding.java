package com.fentador.setting;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentador.R;

/**
 * Assigns the package-private view fields. Both views are required, so binding fails if the layout
 * lacks either one.
 */
public class SettingsListActivity_ViewBinding implements Unbinder {
  public SettingsListActivity_ViewBinding(SettingsListActivity target, View source) {
    target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131298876, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
  }

    /**
     * The binding keeps no reference to its target or views, so there is nothing to clear.
     */
    @Override
    public void unbind() {
    }
}
