/*
 * Shows one salesman's order and delivery challan totals, with a circular progress of dispatched
 * quantity against ordered quantity. onCreate binds the views and calls initData, which reads the
 * intent extras, creates the presenter from this activity and sends one request with code 28.
 * Outcomes come back through the ApiCallbacks methods. onSuccess turns the payload into a model,
 * and bindModel fills the views from it. The error and no-connectivity states share the lnr_error
 * panel, and view lookups go through a per-activity cache.
 */
package com.fentador.businessinsight.salesman;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import at.grabner.circleprogress.CircleProgressView;

import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.callback.ApiCallbacks;
import com.fentador.callback.ApiRequestPresenter;
import com.fentador.logging.Logger;
import com.fentador.model.InsightSalemanDetailModel;
import com.fentador.utils.AppUtils;
import com.fentador.view.CircleImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import kotlin.jvm.internal.Intrinsics;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrendingSalesmanDetailsActivity extends BaseToolbarActivity implements ApiCallbacks {
    private String userId = "";
    private String salesmanName = "";
    private String designation = "";
    private String showImage = "";
    /**
     * Read from intent extras as longs, 0 when absent, and sent unchanged as start_date and
     * end_date.
     */
    private long startDate;
    private long endDate;
    private Integer salesmanType = 0;
    private ApiRequestPresenter controller;
    private Dialog progressDialog;
    /**
     * Cancelled in onStop; a cancelled Timer cannot schedule further tasks.
     */
    private Timer timer = new Timer();

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesman_overall_chart);
        bindViews();
        setTitleText(getString(R.string.trending_salesman));
        collapseRightMenu();
        setBackArrowIcon();

        bindSearchViews();
        // Runs last, after the content view is set, because loadSalesmanDetails looks up the error
        // panel.
        initData();
    }

    private void initData() {
        collapseRightMenu();
        if (getIntent() != null) {
            // getStringExtra returns null for a missing extra, which replaces the empty-string
            // defaults.
            userId = getIntent().getStringExtra("extra_id");
            salesmanName = getIntent().getStringExtra("extra_name");
            designation = getIntent().getStringExtra("extra_design");
            showImage = getIntent().getStringExtra("extra_show");
            startDate = getIntent().getLongExtra("extra_start_date", 0);
            endDate = getIntent().getLongExtra("extra_end_date", 0);
            salesmanType = getIntent().getIntExtra("extra_type", 0);
            Integer itemType = getIntent().getIntExtra("extra_item_type", 0);
            Logger.logError("PREV DATA -->> ", String.valueOf(startDate) + " --> " + String.valueOf(endDate) + "-->> " + salesmanType);
        }
        this.controller = new ApiRequestPresenter(this, this);

        // The presenter is created just above, because loadSalesmanDetails throws when it is
        // missing.
        this.loadSalesmanDetails(true);
    }

    @Override
    protected void onStop() {
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }

    /**
     * Hides the error panel so a retry starts without the old failure showing, then sends the
     * parameters with request code 28, the only code onSuccess handles.
     */
    private void loadSalesmanDetails(boolean shouldShowProgress) {
        ((LinearLayout) findCachedView(R.id.lnr_error)).setVisibility(View.GONE);
        ApiRequestPresenter presenter = controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fentadorController");
        }
        JsonObject params = buildRequestParams();
        presenter.executeStockTransferAction(params, Integer.valueOf(28));
    }

    /**
     * Gson's addProperty stores a null userId as JSON null rather than failing. With no date
     * extras, the body is, for example, {"user_id":"u1","start_date":0,"end_date":0}.
     */
    private JsonObject buildRequestParams() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", userId);
        jsonObject.addProperty("start_date", startDate);
        jsonObject.addProperty("end_date", endDate);
        Logger.logInfo("jsonObject" + jsonObject);
        return jsonObject;
    }

    @Override
    public void onSuccess(@org.jetbrains.annotations.Nullable BaseResponse response, int requestCode) {
        // Only the code 28 reply with a non-null payload is handled; any other code or an empty
        // payload is ignored here.
        if (response != null && response.getData() != null && requestCode == 28) {
            showProgress(false);
            try {
                // The payload is turned into text and parsed with org.json, which throws
                // JSONException unless it is a JSON object. Gson then maps that text onto the
                // model.
                JSONObject jsonObject = new JSONObject(response.getData().toString());

                InsightSalemanDetailModel graphModel = new Gson().fromJson(jsonObject.toString(), InsightSalemanDetailModel.class);
                Intrinsics.checkNotNullExpressionValue(graphModel, "graphModel");
                bindModel(graphModel);

            } catch (JSONException e) {
                e.printStackTrace();
                showProgress(false);
            }
        }
    }

    private void bindModel(InsightSalemanDetailModel graphModel) {
        // Progress is derived only when both quantities are positive, which also rules out
        // dividing by zero. Otherwise the model keeps the progress it was parsed with.
        if (graphModel.getTotal_order_wise_delivery_challan_qty() > 0 && graphModel.getTotal_orders_qty() > 0) {
            String finalValue;
            // Locale.ROOT fixes the decimal separator as a dot, so parseDouble below can read the
            // text back. CEILING rounds up at two decimal places.
            DecimalFormat newFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
            newFormat.setRoundingMode(RoundingMode.CEILING);
            double ordersQty = graphModel.getTotal_order_wise_delivery_challan_qty();
            double totQty = graphModel.getTotal_orders_qty();
            Double interProgress = ordersQty / totQty;
            // Example: 1 dispatched of 3 ordered gives 0.333..., which times 100 is 33.333... and
            // formats as 33.34 because it rounds up.
            double mul = 100 * interProgress;
            finalValue = newFormat.format(mul);
            Double progress = StringUtils.isEmpty(finalValue) ? 0.0 : Double.parseDouble(finalValue);
            graphModel.setProgress(progress);
        }
        ((TextView) findCachedView(R.id.txt_salesman_name)).setText(salesmanName);
        ((TextView) findCachedView(R.id.txt_type_name)).setText(designation);
        ((TextView) findCachedView(R.id.txt_dc_created_name)).setText(getString(R.string.delivery_challan_created_by) + " " + salesmanName);
        ((TextView) findCachedView(R.id.txt_total_order)).setText(AppUtils.formatDecimalTwo(graphModel.getTotal_orders()));
        ((TextView) findCachedView(R.id.txt_total_order_qty)).setText(AppUtils.formatDecimalTwo(graphModel.getTotal_orders_qty()));
        ((TextView) findCachedView(R.id.txt_total_order_amount)).setText(AppUtils.formatDecimalTwo(graphModel.getTotal_orders_amount()));
        ((TextView) findCachedView(R.id.txt_total_order_disp)).setText(AppUtils.formatDecimalTwo(graphModel.getTotal_order_wise_delivery_challan()));
        ((TextView) findCachedView(R.id.txt_total_order_qty_disp)).setText(AppUtils.formatDecimalTwo(graphModel.getTotal_order_wise_delivery_challan_qty()));
        ((TextView) findCachedView(R.id.txt_total_order_amount_disp)).setText(AppUtils.formatDecimalTwo(graphModel.getTotal_order_wise_delivery_challan_amount()));
        ((TextView) findCachedView(R.id.txt_total_dc)).setText(AppUtils.formatDecimalTwo(graphModel.getTotal_delivery_challan()));
        ((TextView) findCachedView(R.id.txt_total_delivered_qty)).setText(AppUtils.formatDecimalTwo(graphModel.getTotal_delivery_challan_qty()));
        ((TextView) findCachedView(R.id.txt_total_delivered_amount)).setText(AppUtils.formatDecimalTwo(graphModel.getTotal_delivery_challan_amount()));
        // Loads the image named by the extra_show extra into the circular avatar view, passing the
        // profile drawable resource.
        AppUtils.loadImage(this, showImage, (CircleImageView) findCachedView(R.id.img_supplier), R.drawable.profile);
        Double currentProgress = graphModel.getProgress();

        // Keep the progress within 0..100
        if (currentProgress > 100.0D) {
            // Example: 7 dispatched of 3 ordered gives 233.34, which is shown as 100.
            graphModel.setProgress(100.0D);
        } else if (graphModel.getProgress() < 0.0D) {
            graphModel.setProgress(0.0D);
        }
        ((CircleProgressView) findCachedView(R.id.circleView)).setValueAnimated(graphModel.getProgress().floatValue());

    }

    @Override
    public void onError(@org.jetbrains.annotations.NotNull ErrorResponse response, int requestCode) {
        // Every failure shows the same generic message and clears the detail line, whatever the
        // error response holds.
        showProgress(false);
        ((TextView) findCachedView(R.id.txt_error)).setText(getString(R.string.something_went_wrong));
        ((Button) findCachedView(R.id.btn_try)).setText(getString(R.string.try_again));
        ((LinearLayout) findCachedView(R.id.lnr_error)).setVisibility(View.VISIBLE);
        ((TextView) findCachedView(R.id.txt_error_msg)).setText("");
    }

    @Override
    public void onNoInternet() {
        showNoConnectivity();
    }

    @Override
    public void showLoading(boolean show) {
        showProgress(show);
    }

    /**
     * Reuses the shared error panel with the retry button visible and the no-connectivity icon
     * drawn above the text.
     */
    public void showNoConnectivity() {
        ((Button) findCachedView(R.id.btn_try)).setVisibility(View.VISIBLE);
        ((Button) findCachedView(R.id.btn_try)).setText(getString(R.string.try_again));
        ((TextView) findCachedView(R.id.txt_error)).setText(getString(R.string.no_connectivity));
        ((TextView) findCachedView(R.id.txt_error)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        ((LinearLayout) findCachedView(R.id.lnr_error)).setVisibility(View.VISIBLE);
    }

    /**
     * Keeps only the latest dialog reference, and dismissal acts on that one. Exceptions from
     * either call are printed and swallowed.
     */
    public void showProgress(boolean show) {
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    @Override
    public void showMessage(String message) {
        // Shows the message in a snackbar anchored on the rel_main layout.
        AppUtils.showSnackbar(this, ((LinearLayout) findCachedView(R.id.rel_main)), message, "", 1, null, false);
    }


    @Override
    public void onBackPressed() {
        // Back presses, including the toolbar arrow through onBackArrowClick, go to confirmLeave
        // with the screen title rather than the default back handling.
        confirmLeave(true, getString(R.string.trending_salesman));
    }

    /**
     * Same lazy id-to-view cache as the list screen: a miss calls findViewById and stores the
     * result, even when that result is null.
     */
    private HashMap viewCache;


    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View result = (View) viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            viewCache.put(id, result);
        }

        return result;
    }

    /** Each outcome above already hides the progress itself, so nothing is left to do here. */
    @Override
    public void onFinished() {
    }
}
