/*
 * Shows one card per MaterialDataModel, with the item's unit name as the title and its child
 * models as a single HTML line of label and quantity pairs. convert uses each child's unit name as
 * the label when the parent's unit name matches the material_hdr string, ignoring case, and the
 * child's piece name otherwise.
 */
package com.fentador.report.karigarstock;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.MaterialDataModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class KarigarStockReportAdapter extends BaseQuickAdapter<MaterialDataModel, BaseViewHolder> {

    private Context mContext;
    public KarigarStockReportAdapter(Context context, List<MaterialDataModel> data, boolean materialType) {
        super(R.layout.raw_karigar_stock_report, data);
        this.mContext = context;
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MaterialDataModel item) {

        // Each pair is a grey label and a bold value in the darker colour, with a separator
        // between pairs. With three children, separators follow indexes 0 and 1 but not 2, since
        // size equals i + 1 only for the last child.
        StringBuilder materialValues = new StringBuilder();
        for (int i = 0; i < item.getMaterialDataModels().size(); i++) {
            MaterialDataModel materialDataModel = item.getMaterialDataModels().get(i);
            if (item.getUnitName().equalsIgnoreCase(mContext.getString(R.string.material_hdr)))
                materialValues.append("<font color='#707a85'>" + materialDataModel.getUnitName() + ": " + "</font>");
            else
                materialValues.append("<font color='#707a85'>" + materialDataModel.getPieceName() + ": " + "</font>");
            // An empty formatted quantity is shown as a dash.
            materialValues.append("<font color='#112134'> " + "<b>" + (StringUtils.isEmpty(AppUtils.formatDecimalTwo(materialDataModel.getOrderQuantity())) ? "-" : AppUtils.formatDecimalTwo(materialDataModel.getOrderQuantity())) + "</b>  " + "</font>");
            if((item.getMaterialDataModels().size()!=(i+1))) {
                materialValues.append("<font color='#707a85'>" + " |  " + "</font>");
            }

        }
        Logger.logErrorTrace("GETUNITNAME " + item.getUnitName());
        baseViewHolder.setText(R.id.txt_material_type, item.getUnitName());
        // Html.fromHtml turns the font and bold tags into styled text.
        baseViewHolder.setText(R.id.txt_material_values, Html.fromHtml(materialValues.toString()));
    }
}
