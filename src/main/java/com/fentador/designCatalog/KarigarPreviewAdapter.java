/*
 * Binds karigar records to rows of the raw_recipe_karigar_job_preview layout through
 * BaseQuickAdapter, which calls convert once for each row it shows. Each row displays a running
 * index, the karigar name, the job type, the rate and the average days. Empty text and
 * non-positive numbers are shown as blank.
 */
package com.fentador.designCatalog;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.KarigarModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class KarigarPreviewAdapter extends BaseQuickAdapter<KarigarModel, BaseViewHolder> {
   public KarigarPreviewAdapter(Context mContext, List<? extends KarigarModel> data) {
      super(R.layout.raw_recipe_karigar_job_preview,
            (List<KarigarModel>) data
      );
   }

   @Override
   protected void convert(BaseViewHolder helper, KarigarModel karigarModel) {
      // The index comes from the layout position plus one, so the first row shows "1".
      helper.setText(
         R.id.txt_index, String.valueOf(helper.getLayoutPosition() + 1)
      );
      helper.setText(R.id.txt_karigar_job_name, !StringUtils.isEmpty(karigarModel.getKarigarName()) ? karigarModel.getKarigarName() : "");
      helper.setText(R.id.txt_jobtype, !StringUtils.isEmpty(karigarModel.getJobName()) ? karigarModel.getJobName() : "");
      helper.setText(R.id.txt_rate, karigarModel.getRate() > 0 ? AppUtils.formatDecimalTwo(karigarModel.getRate()) : "");
      helper.setText(R.id.txt_process_days, karigarModel.getAvgDays() > 0 ? String.valueOf(karigarModel.getAvgDays()) : "");
   }
}
