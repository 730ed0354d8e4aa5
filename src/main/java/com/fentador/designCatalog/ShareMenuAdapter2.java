package com.fentador.designCatalog;

import android.content.Context;

import com.chad.library.a.a.BaseQuickAdapter;
import com.chad.library.a.a.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MenuModel;

import h.t.c.Intrinsics;

import java.util.List;

/**
 * Adapter for the rows of the share menu.
 */
public final class ShareMenuAdapter2 extends BaseQuickAdapter<MenuModel, BaseViewHolder> {

  /**
   * Rows follow the order of data, and ShareMenuBottomSheet passes the row position on to its
   * listener.
   */
  public ShareMenuAdapter2(Context context, List<? extends MenuModel> data) {
    super(R.layout.raw_design_share, (List<MenuModel>) data);
      Intrinsics.c(data, "data");
  }

  @Override
  protected void a(BaseViewHolder helper, MenuModel item) {
      Intrinsics.c(helper, "helper");
      Intrinsics.a(item);
    // The two ids given here are the ones ShareMenuBottomSheet switches on to pick the share
    // action.
    helper.a(R.id.textTitle, item.getTitle())
        .a(R.id.txtDesc, item.getDescription())
        .c(R.id.iconWhatsapp)
        .c(R.id.txtOther);
  }
}
