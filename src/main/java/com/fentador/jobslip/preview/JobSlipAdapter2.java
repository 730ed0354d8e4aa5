/*
 * Renders a job slip preview with one card per design. Each card shows the image, design and piece
 * names, job rate, a total with its unit, the overall received, settle and return figures, and
 * three nested lists for materials, colors and size ratios, each built from the design's lists
 * with its own preview adapter. The text fields reuse EditText views but can't take touch focus
 * and show no cursor, so they act as labels, and taps on the design field reach the host as child
 * clicks. A menu tap inside the material list opens the add-note screen for that material's
 * mapping.
 */
package com.fentador.jobslip.preview;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.jobslip.DesignInfoModel;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;

import kotlin.text.StringsKt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class JobSlipAdapter2 extends BaseQuickAdapter<DesignInfoModel, BaseViewHolder> {
    /**
     * Held only to read the header strings for the color and size sections.
     */
    private AppCompatActivity activity;

    public JobSlipAdapter2(AppCompatActivity mContext, List<DesignInfoModel> data) {
        super(R.layout.raw_preview_design_jobslip, data);
        activity = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DesignInfoModel designInfoModel) {
        String result;
        AppUtils.loadImage(this.mContext, designInfoModel.getImageName(), (ImageView) helper.getView(R.id.img_design_pic), R.drawable.design_new);
        // Only a positive rate is formatted; a rate of zero or below shows "-".
        if (designInfoModel.getJobRate() > 0) {
            result = AppUtils.formatDecimalThree(designInfoModel.getJobRate());
        } else {
            result = "-";
        }
        helper.setText(R.id.edt_job_rate, result);
        try {
            String string = this.mContext.getString(R.string.total_s_s_jobslip);
            Object[] obj = new Object[2];
            // The total is turned into BigDecimal's plain string and parsed back to a double
            // before AppUtils.formatDecimalThree formats it.
            obj[0] = AppUtils.formatDecimalThree(Double.parseDouble(BigDecimal.valueOf(designInfoModel.getTotalColor()).toPlainString()));
            String mResultType;
            // A unit for which StringsKt.equals(unit, "Meter", false) holds is shown as "Mtr". Any other unit
            // name is shown as given.
            if (StringsKt.equals(designInfoModel.getUnitName(), "Meter", false)) {
                mResultType = "Mtr";
            } else {
                mResultType = designInfoModel.getUnitName();
            }
            obj[1] = mResultType;
            // The resource string gets two arguments, the formatted total and the unit; if parsing
            // or formatting throws, txt_color_count keeps its earlier text.
            String formatMsg = String.format(string, Arrays.copyOf(obj, obj.length));
            helper.setText(R.id.txt_color_count, formatMsg);
        } catch (Exception e) {
            // the count text is left as it was
        }
        // Each section is VISIBLE only when its list is non-empty, and GONE otherwise.
        helper.setGone(R.id.lnr_material_info, designInfoModel.getMaterialList().size() > 0);
        helper.setGone(R.id.lnr_color_info, designInfoModel.getColorList().size() > 0);
        helper.setGone(R.id.lnr_ratio_wise_info, designInfoModel.getRatioList().size() > 0);
        helper.setText(R.id.edt_design, !StringUtils.isEmpty(designInfoModel.getDesignName()) ? designInfoModel.getDesignName() : "-");
        helper.setText(R.id.edt_piece, designInfoModel.getPieceName());
        helper.setText(R.id.total_received, "Overall Received: " + AppUtils.formatDecimalThree(designInfoModel.getReceivedQuantity()));
        // The settle/return line appears when either overall figure is positive.
        helper.setGone(R.id.lnr_settle_return, (designInfoModel.getOverallSettleQuantity() > 0) || (designInfoModel.getOverallReturnQuantity() > 0));
        helper.setText(R.id.txt_settle, "Overall Settle: " + AppUtils.formatDecimalThree(designInfoModel.getOverallSettleQuantity()));
        helper.setText(R.id.txt_return, "Overall Return: " + AppUtils.formatDecimalThree(designInfoModel.getOverallReturnQuantity()));
        helper.addOnClickListener(R.id.img_design_pic);
        View mView = helper.getView(R.id.mView);
        // The column headers inside mView are relabelled as total and qty, and txt_avg is made
        // visible.
        TextView textView = (TextView) mView.findViewById(R.id.txt_received);
        textView.setText(this.mContext.getString(R.string.total));
        TextView textView2 = (TextView) mView.findViewById(R.id.txt_total);
        textView2.setText(this.mContext.getString(R.string.qty));
        TextView textView3 = (TextView) mView.findViewById(R.id.txt_avg);
        textView3.setVisibility(View.VISIBLE);
        View view2 = helper.getView(R.id.edt_design);
        EditText editText = (EditText) view2;
        // With touch focus and the cursor off, these fields can't be edited by typing, and a tap
        // registers as a click.
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
        View view3 = helper.getView(R.id.edt_piece);
        EditText editText2 = (EditText) view3;
        editText2.setFocusableInTouchMode(false);
        editText2.setCursorVisible(false);
        // The rate field shows if the user has either the view or the add right for
        // jobslipjobrate.
        helper.setGone(R.id.input_job_rate, AppUtils.hasUserRight("jobslipjobrate", "can_view") || AppUtils.hasUserRight("jobslipjobrate", "can_add"));
        View view4 = helper.getView(R.id.edt_job_rate);
        EditText editText3 = (EditText) view4;
        editText3.setFocusableInTouchMode(false);
        editText3.setCursorVisible(false);
        helper.addOnClickListener(R.id.rel_right_menu);
        helper.addOnClickListener(R.id.edt_design);
        helper.addOnClickListener(R.id.img_info);
        helper.setGone(R.id.txt_notif_count, designInfoModel.getNoteCount() > 0);
        helper.setText(R.id.txt_notif_count, String.valueOf(designInfoModel.getNoteCount()));
        View view5 = helper.getView(R.id.color_hdr);
        TextView textView4 = (TextView) view5.findViewById(R.id.txt_title);
        textView4.setText(this.activity.getResources().getString(R.string.color));
        ((ImageView) view5.findViewById(R.id.img_material_note)).setVisibility(View.GONE);
        View view6 = helper.getView(R.id.rv_material);
        RecyclerView material = (RecyclerView) view6;
        // Nested scrolling is off so the inner list doesn't scroll on its own inside the card, and
        // a fresh adapter per bind keeps the list matched to the bound design.
        material.setNestedScrollingEnabled(false);
        material.setLayoutManager(new LinearLayoutManager(this.mContext));
        final Context mContext = this.mContext;
        ArrayList<MaterialExpandableItem> materialList = designInfoModel.getMaterialList();
        BaseQuickAdapter<MaterialExpandableItem, BaseViewHolder> adapter = new MaterialPreviewAdapter(mContext, materialList);
        material.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter adapter2, View view, int i) {
                // The id check limits this to the menu button, and the size check drops positions
                // past the current material list before get(i) is called.
                if (view.getId() == R.id.rel_right_menu && designInfoModel.getMaterialList() != null && i < designInfoModel.getMaterialList().size()) {
                    // This cast throws ClassCastException unless the adapter's context is an
                    // AppCompatActivity.
                    AppCompatActivity mContext2 = (AppCompatActivity) JobSlipAdapter2.this.mContext;
                    String jobslipId = designInfoModel.getJobslipId();
                    MaterialMaster material = designInfoModel.getMaterialList().get(i).getMaterial();
                    String jobslipDesMatMappingID = material.getJobslipDesMatMappingID();
                    AppUtils.openAddNote(mContext2, jobslipId, jobslipDesMatMappingID, 2);
                }
            }
        });
        View view7 = helper.getView(R.id.rv_color);
        RecyclerView color = (RecyclerView) view7;
        color.setNestedScrollingEnabled(false);
        color.setLayoutManager(new LinearLayoutManager(this.mContext));
        final Context mContext3 = this.mContext;
        ArrayList<ColorExpandableItem> colorList = designInfoModel.getColorList();
        BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> adapter2 = new ColorPreviewAdapter(mContext3, colorList);
        color.setAdapter(adapter2);
        View view8 = helper.getView(R.id.ratio_hdr);
        TextView textView5 = (TextView) view8.findViewById(R.id.txt_title);
        textView5.setText(this.activity.getResources().getString(R.string.size_title));
        // In the ratio header the received column is relabelled as ratio, and the total column is
        // made INVISIBLE so it keeps its width.
        TextView textView6 = (TextView) view8.findViewById(R.id.txt_received);
        textView6.setText(this.activity.getResources().getString(R.string.ratio));
        TextView textView7 = (TextView) view8.findViewById(R.id.txt_total);
        textView7.setVisibility(View.INVISIBLE);
        View view9 = helper.getView(R.id.rv_ratio);
        RecyclerView size = (RecyclerView) view9;
        size.setNestedScrollingEnabled(false);
        size.setLayoutManager(new LinearLayoutManager(this.mContext));
        final Context mContext4 = this.mContext;
        ArrayList<SizeModel> list = designInfoModel.getRatioList();
        BaseQuickAdapter<SizeModel, BaseViewHolder> adapter3 = new SizePreviewAdapter(mContext4, list);
        size.setAdapter(adapter3);
    }
}
