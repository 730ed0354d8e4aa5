/*
 * Binds each MenuModel's title and description into a raw_design_share row, with fixed visibility
 * flags for the two title views, the WhatsApp icon and txtOther. The last two are registered for
 * child clicks, so ShareMenuBottomSheet receives the row position and forwards it as
 * onWhatsappClick or onOtherClick.
 */
package com.fentador.designCatalog;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MenuModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Adapter for the rows of the share menu.
 */
public final class ShareMenuAdapter2 extends BaseQuickAdapter<MenuModel, BaseViewHolder> {

  public ShareMenuAdapter2(Context context, List<? extends MenuModel> data) {
    super(R.layout.raw_design_share, (List<MenuModel>) data);
      Intrinsics.checkNotNullParameter(data, "data");
  }

  @Override
  protected void convert(BaseViewHolder helper, MenuModel item) {
      Intrinsics.checkNotNullParameter(helper, "helper");
      Intrinsics.checkNotNull(item);
    helper.setText(R.id.textTitle, item.getTitle())
        .setText(R.id.txtDesc, item.getDescription())
        .setGone(R.id.textTitle, true).setGone(R.id.txtTitle, false)
        .setGone(R.id.iconWhatsapp, true).setGone(R.id.txtOther, true)
        .addOnClickListener(R.id.iconWhatsapp)
        .addOnClickListener(R.id.txtOther);
  }
}
