/*
 * Shows a frameless, non-cancelable dialog summarising one design from the local database: its
 * name, price, size, colour, an image pager and three stock counters, with buttons to close,
 * share, open AddNewDesignActivity or open the design-wise stock report. Companion.newInstance
 * stores the design id in the arguments, onCreateView reads it, onViewCreated loads the
 * DesignModel, and setupViews fills the views and calls loadStock. The API callback in loadStock
 * overwrites the counters and stores the DesignStockModel that the stock button passes on. Views
 * are reached through findCachedView, whose id-to-view cache is cleared in onDestroyView. A
 * missing design sends null to the OnShareListener and dismisses the dialog.
 */
package com.fentador.designCatalog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.ImagePagerAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.DesignModel;
import com.fentador.model.DesignStockModel;
import com.fentador.model.ImageModel;
import com.fentador.report.designwisestockreport.DesignWiseStockDetailActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;
import com.fentador.view.CircleIndicator;

import com.digi.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class DesignQrDialogFragment extends DialogFragment {
    /**
     * Holds the dialog returned by StringUtils.showProgressDialog so that showProgress(false) can
     * dismiss the same instance.
     */
    private Dialog progressDialog;
    /**
     * Receives the DesignModel on share, or null when the design id is not found; it must be set
     * before the view is created for the null case to reach it.
     */
    private OnShareListener listener;
    /**
     * Starts empty and is replaced in onCreateView from the extra_design_id argument; it keys both
     * the database lookup and the stock request.
     */
    private String designId = "";
    private DesignModel designModel;
    /**
     * Filled only by a successful loadStock response; the stock button passes it on to
     * DesignWiseStockDetailActivity.
     */
    private DesignStockModel stockModel;
    private ArrayList<ImageModel> images = new ArrayList<>();
    /**
     * The three counters start at 0 unless the setters run first; setupViews shows them and
     * enables btn_stock only if any is non-zero, and loadStock overwrites them from the response.
     */
    private double totalStock;
    private double pendingOrderQty;
    private double pendingOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the full-screen platform Theme draws the layout without a dialog
        // frame.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_design_qr, container, false);
        ButterKnife.bind(this, view);

        // Arguments are present when the fragment comes from Companion.newInstance; requireNonNull
        // throws if the key is missing from them, while absent arguments leave designId as the
        // empty string.
        if (getArguments() != null)
            designId = Objects.requireNonNull(getArguments().getString("extra_design_id"));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // A null dialog or window raises NullPointerException here, which is caught so setup
            // continues with the default background.
            Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
        }

        // Back presses and outside taps are both ignored, so the dialog closes only through its
        // buttons or the missing-design path in setupViews.
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getDialog()).setCanceledOnTouchOutside(false);
        Objects.requireNonNull(getDialog()).setCancelable(false);

        // A null result means no design has this id; setupViews handles that by notifying the
        // listener and dismissing.
        designModel = JobCardApplication.database.getDesign(designId);

        setupViews();
    }

    /**
     * Posts the design id to the order stock endpoint with the device id and stored auth token,
     * showing a progress dialog until the callback runs; it returns early when the fragment has no
     * activity.
     */
    private void loadStock() {
        if (getActivity() == null)
            return;

        showProgress(true);

        JsonObject params = new JsonObject();
        params.addProperty("item_type_id", designId);    // item_type_id  1 - design
        params.addProperty("item_type", 1);
        ApiClient.enqueue("stock",
                JobCardApplication.getApiClient().getOrderStock(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"), params), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse baseResponse) {

                        showProgress(false);
                        // The fragment may have been detached while the request ran; returning
                        // here avoids touching views that findCachedView could no longer find.
                        if (getActivity() == null)
                            return;

                        // On an error response nothing changes, so the counters and btn_stock keep
                        // the state setupViews gave them.
                        if (error != null) {

                        } else if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logErrorTrace(baseResponse.toString());
                            try {
                                // The data is re-parsed as a JSONObject so raw keys can be read
                                // alongside the Gson-mapped DesignStockModel built from the same
                                // text.
                                JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                                Gson gson = new Gson();
                                stockModel = gson.fromJson(jsonObject.toString(),
                                        DesignStockModel.class);

                                // Totals are read as strings: an empty value stores 0, otherwise
                                // the text is parsed, so "12.5" stores 12.5.
                                Objects.requireNonNull(stockModel).setTotalCurrentStock(!StringUtils.isEmpty(jsonObject
                                        .optString("total_stock"))
                                        ? Double.parseDouble(jsonObject.optString("total_stock")) : 0d);

                                Objects.requireNonNull(stockModel).setTotalInProductionQty(!StringUtils.isEmpty(jsonObject
                                        .optString("total_in_production_qty"))
                                        ? Double.parseDouble(jsonObject.optString("total_in_production_qty"))
                                        : 0d);

                                // An absent key gives 0, matching the totals stored above.
                                totalStock = jsonObject.optDouble("total_stock", 0d);
                                pendingOrderQty = jsonObject.optDouble("total_pending_order_qty", 0d);
                                pendingOrder = jsonObject.optDouble("total_pending_order", 0d);

                                // Each counter shows String.valueOf of a double, so a stock of 12
                                // reads "12.0".
                                TextView txtStock = (com.digi.TextView) findCachedView(R.id.txtStock);
                                txtStock.setText(String.valueOf(totalStock));

                                TextView txtPendingOrderQty = (com.digi.TextView) findCachedView(R.id.txtPendingOrderQty);
                                txtPendingOrderQty.setText(String.valueOf(pendingOrderQty));

                                TextView txtPendingOrder = (com.digi.TextView) findCachedView(R.id.txtPendingOrder);
                                txtPendingOrder.setText(String.valueOf(pendingOrder));


                                Button button = (com.digi.Button) findCachedView(R.id.btn_stock);
                                // Enabled when any counter is non-zero: stock 0, pending quantity
                                // 0 and pending orders 2 enables it, while all three at 0 disables
                                // it.
                                button.setEnabled(!(totalStock == 0 && pendingOrderQty == 0 && pendingOrder == 0));

                                Button button1 = (com.digi.Button) findCachedView(R.id.btn_stock);
                                Button button2 = (com.digi.Button) findCachedView(R.id.btn_stock);
                                // Both lookups return the same cached view; a disabled button is
                                // drawn at half opacity and an enabled one fully opaque.
                                button1.setAlpha(button2.isEnabled() ? 1f : 0.5f);

                                showProgress(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Any exception from creating or dismissing the progress dialog is ignored, so callers never
     * fail here.
     */
    public final void showProgress(boolean show) {
        try {
            if (show)
                progressDialog = StringUtils.showProgressDialog(getActivity(), false);
            else
                StringUtils.dismissDialog(progressDialog);
        } catch (Exception e) {
        }
    }

    /**
     * Wires the buttons, hides those the user's rights do not allow, fills the design details and
     * starts loadStock; with no design it notifies the listener and dismisses instead.
     */
    private void setupViews() {

        ((com.fentador.view.CircleImageView) findCachedView(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DesignQrDialogFragment.this.dismiss();
            }
        });

        ((com.digi.TextView) findCachedView(R.id.txtShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener gets the design before the dialog closes; without a listener the
                // tap only dismisses.
                if (listener != null)
                    listener.onShare(Objects.requireNonNull(designModel));

                DesignQrDialogFragment.this.dismiss();
            }
        });

        ((com.digi.Button) findCachedView(R.id.btn_detail)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // AddNewDesignActivity receives the same extra_design_id key that this fragment
                // reads.
                Intent intent = new Intent(getActivity(), AddNewDesignActivity.class);
                intent.putExtra("extra_design_id", designId);
                startActivity(intent);
                DesignQrDialogFragment.this.dismiss();
            }
        });

        // GONE removes the button from layout; the click listener attached below stays set but
        // cannot be tapped.
        if (!AppUtils.hasUserRight("designwisestockreport", "can_view")) {
            Button button = (com.digi.Button) findCachedView(R.id.btn_stock);
            button.setVisibility(View.GONE);
        }

        if (!AppUtils.hasUserRight("designcatalog", "can_view")) {
            Button button = (com.digi.Button) findCachedView(R.id.btn_detail);
            button.setVisibility(View.GONE);
        }

        ((com.digi.Button) findCachedView(R.id.btn_stock)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // stockModel is set only by a successful loadStock; until then the tap does
                // nothing.
                if (stockModel == null)
                    return;
                Intent intent = new Intent(getActivity(), DesignWiseStockDetailActivity.class);
                // extra_date carries the stock model and extra_id carries the design id.
                intent.putExtra("extra_date", Objects.requireNonNull(stockModel));
                intent.putExtra("extra_id", designId);
                startActivity(intent);
                DesignQrDialogFragment.this.dismiss();
            }
        });


        // A selected TextView lets a marquee ellipsize scroll, if the layout sets one.
        TextView txtStock = (com.digi.TextView) findCachedView(R.id.txtStock);
        txtStock.setSelected(true);
        TextView txtPendingOrderQty = (com.digi.TextView) findCachedView(R.id.txtPendingOrderQty);
        txtPendingOrderQty.setSelected(true);
        TextView txtPendingOrder = (com.digi.TextView) findCachedView(R.id.txtPendingOrder);
        txtPendingOrder.setSelected(true);

        if (designModel != null) {

            // Until loadStock answers, these show the current field values, which are 0.0 unless
            // the setters were called, and in that case btn_stock starts disabled.
            TextView txtStock1 = (com.digi.TextView) findCachedView(R.id.txtStock);
            txtStock1.setText(String.valueOf(totalStock));

            TextView txtPendingOrderQty1 = (com.digi.TextView) findCachedView(R.id.txtPendingOrderQty);
            txtPendingOrderQty1.setText(String.valueOf(pendingOrderQty));

            TextView txtPendingOrder1 = (com.digi.TextView) findCachedView(R.id.txtPendingOrder);
            txtPendingOrder1.setText(String.valueOf(pendingOrder));

            Button button = (com.digi.Button) findCachedView(R.id.btn_stock);
            button.setEnabled(!(totalStock == 0 && pendingOrderQty == 0 && pendingOrder == 0));

            // The request is asynchronous, so the details below are filled before its result
            // arrives.
            loadStock();

            // Price shows only when the StringsKt.equals check against "." fails, the value is non-empty and it
            // parses above zero; otherwise the price line is hidden.
            if (!kotlin.text.StringsKt.equals(designModel.getSalePrice(), ".", true) && !StringUtils.isEmpty(designModel.getSalePrice())
                    && Double.parseDouble(designModel.getSalePrice()) > 0) {
                TextView txtPrice = (com.digi.TextView) findCachedView(R.id.txtPrice);
                String salePrice = designModel.getSalePrice();
                txtPrice.setText("Price: " + AppUtils.formatDecimalTwo(Double.parseDouble(salePrice)));
            } else {
                TextView txtPrice = (com.digi.TextView) findCachedView(R.id.txtPrice);
                txtPrice.setVisibility(View.GONE);
            }

            // An empty size or colour hides its whole row rather than showing a blank value.
            if (StringUtils.isEmpty(designModel.getSizeData())) {
                LinearLayout lnrSize = (LinearLayout) findCachedView(R.id.lnrSize);
                lnrSize.setVisibility(View.GONE);
            } else {
                TextView txtSize = (com.digi.TextView) findCachedView(R.id.txtSize);
                txtSize.setText(designModel.getSizeData());
            }

            if (StringUtils.isEmpty(designModel.getColorData())) {
                LinearLayout lnrColor = (LinearLayout) findCachedView(R.id.lnrColor);
                lnrColor.setVisibility(View.GONE);
            } else {
                TextView txtColor = (com.digi.TextView) findCachedView(R.id.txtColor);
                txtColor.setText(designModel.getColorData());
            }

            // The model's image list replaces the empty default list; the pager is built only when
            // it holds at least one image.
            ArrayList<ImageModel> image = designModel.getImage();
            images = image;
            TextView txtDesignName = (com.digi.TextView) findCachedView(R.id.txtDesignName);
            txtDesignName.setText(designModel.getDesignNumber());

            if (!images.isEmpty()) {
                setupImagePager();
            }

        } else {
            // Passing null tells the listener the design was not found, before the dialog closes.
            if (listener != null)
                listener.onShare(null);

            dismiss();
        }
    }

    /**
     * Builds the pager inside a post so it runs once the ViewPager has been laid out and getWidth
     * returns the width handed to ImagePagerAdapter; any exception leaves the pager unset.
     */
    private void setupImagePager() {
        try {
            if ((ViewPager) findCachedView(R.id.viewpager) != null) {
                ViewPager viewPager = (ViewPager) findCachedView(R.id.viewpager);
                if (viewPager != null) {
                    viewPager.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppCompatActivity activity = (AppCompatActivity) getActivity();
                            Objects.requireNonNull(activity);
                            ImagePagerAdapter adapter = new ImagePagerAdapter(activity, images, ((ViewPager) findCachedView(R.id.viewpager))
                                    .getWidth());
                            adapter.setClickEnabled(false);
                            ViewPager viewPager2 = (ViewPager) findCachedView(R.id.viewpager);
                            viewPager2.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            ViewPager viewPager3 = (ViewPager) findCachedView(R.id.viewpager);
                            // The offscreen limit equals the image count, so every page stays
                            // created once loaded.
                            viewPager3.setOffscreenPageLimit(images.size());

                            ((CircleIndicator) findCachedView(R.id.indicator)).setViewPager((ViewPager) findCachedView(R.id.viewpager));

                            // The indicator appears only for two or more images; a single image
                            // hides it.
                            if (images.size() > 1) {
                                CircleIndicator circleIndicator = (CircleIndicator) findCachedView(R.id.indicator);
                                circleIndicator.setVisibility(View.VISIBLE);
                            } else {
                                CircleIndicator circleIndicator2 = (CircleIndicator) findCachedView(R.id.indicator);
                                circleIndicator2.setVisibility(View.GONE);
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {
        }
    }

    public final double getPendingOrder() {
        return pendingOrder;
    }

    public final double getPendingOrderQty() {
        return pendingOrderQty;
    }

    public final double getTotalStock() {
        return totalStock;
    }

    /**
     * The setters let a caller preset the counters shown before loadStock returns; they must run
     * before onViewCreated for the values to be displayed.
     */
    public final void setPendingOrderQty(double pendingOrderQty) {
        this.pendingOrderQty = pendingOrderQty;
    }

    public final void setTotalStock(double totalStock) {
        this.totalStock = totalStock;
    }

    public final void setPendingOrder(double pendingOrder) {
        this.pendingOrder = pendingOrder;
    }

    public final void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops references to the destroyed view tree, so a later view is
        // looked up afresh.
        clearViewCache();
    }

    public interface OnShareListener {
        void onShare(DesignModel model);
    }

    /**
     * Maps view id to view, filled lazily by findCachedView from the getView() root.
     */
    private HashMap viewCache;

    /**
     * Returns the cached view for an id, or otherwise searches getView() and caches the result;
     * with no view root it returns null without caching. A stored null reads back as null, so that
     * search repeats on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Stores designId under the extra_design_id key that onCreateView reads back.
         */
        public final DesignQrDialogFragment newInstance(String designId) {
            DesignQrDialogFragment fragment = new DesignQrDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("extra_design_id", designId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * The single shared Companion instance through which callers create the fragment.
     */
    public static final DesignQrDialogFragment.Companion companion = new DesignQrDialogFragment.Companion();
}
