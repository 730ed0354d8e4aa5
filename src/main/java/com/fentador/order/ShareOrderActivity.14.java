package com.fentador.order;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.OnItemDeleteListener;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.UnitsMaster;
import com.fentador.BaseToolbarActivity;
import com.fentador.utils.AppUtils;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;

import e.c.d.f_2;
import e.c.d.i_2;
import com.fentador.Logger;
import com.fentador.UriPathResolver;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private int currentStep = 0;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private OrderModel orderModel;
    private boolean isCopyMode = false;
    private boolean isCompleted = false;
    private int selectedColorIndex = -1;
    private String challanNumber = "", orderNumber = "", orderId = "0";
    private String textValue = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private i_2 designDialog;
    private boolean canEdit = true, hasListingType = false;
    private ArrayList<UnitsMaster> units;
    LinearLayout cardDesign;
    RecyclerView rvDesign;
    LinearLayout lnrCreate, lnrPendingMain;
    RecyclerView rvMaterial;
    TextView txtCreatedBy, txtModifiyBy, btnPandingDtls, btnPendingInfo;
    AppCompatImageView sharePending, printPending;
    public int selectedMaterialIndex = 0;
    private OrderDesignAdapter designAdapter;
    private RawMaterialAdapter materialAdapter;
    private com.google.android.gms.vision.d.b barcodeScanner;
    private PopupWindow popupWindow = null;
    private boolean isAdjusted;
    private PackingSlipAdapter sizeAdapter;
    boolean hasDesignChanges;
    private boolean isSizeWise;
    int orderStatus;
    private boolean hidePrice;

    class LoadOrderTask extends AsyncTask<String, List<OrderDesignModel>, List<OrderDesignModel>> {
        private List<OrderDesignModel> designs = new ArrayList<>();

        private LoadOrderTask() {}

        @Override
        protected List<OrderDesignModel> doInBackground(String... params) {
            try {
                JSONObject obj = new JSONObject(params[0]);
                f_2 gson = new f_2();
                orderModel = gson.a(obj.toString(), OrderModel.class);
                // A copy clears the id and delivery date and takes the current time as its order
                // date; orderId then keeps its earlier value, initially "0".
                if (isCopyMode) {
                    orderModel.setOrderId("");
                    orderModel.setDeliveryDate("");
                    orderModel.setOrderDate(StringUtils.formatNow("dd-MMM-yyyy HH:mm:ss"));
                } else
                    orderId = orderModel.getOrderId();
                // Runs after the copy-mode restamp, so a copy is checked against the current time
                // rather than its source order's date.
                canEdit = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Always returns this empty list; designs is filled only in onPostExecute, and only
            // when hasDesignChanges.
            return designs;
        }

        @Override
        protected void onPostExecute(List<OrderDesignModel> list) {
            super.onPostExecute(list);
            lnrCreate.setVisibility(View.VISIBLE);
            if (orderModel != null) {
                txtCreatedBy.setText(getString(R.string.created_by) + "\n" + (StringUtils.isEmpty(orderModel.getCreatedByUser()) ? "-" : orderModel.getCreatedByUser()));
                txtModifiyBy.setText(getString(R.string.modified_by) + "\n" + (!StringUtils.isEmpty(orderModel.getModifiedByUser()) ? orderModel.getModifiedByUser() : "-"));
                if (!hidePrice) {
                    setTitleText(!isCopyMode ? orderModel.getOrderNumber() : getString(R.string.add_sales_order));
                    orderNumber = orderModel.getOrderNumber();
                }
                fillOrderDetails(hasDesignChanges);
                // With changes, the merged list is copied into the existing designList; otherwise
                // designList becomes the order's own list object.
                if (hasDesignChanges) {
                    designs = mergeDesignList(orderModel.getDesign(), hasDesignChanges);
                }
                if (hasDesignChanges) {
                    designList.clear();
                    // The adapter's list is cleared in both branches, but it is refilled below
                    // only when there are no design changes.
                    designAdapter.getDesigns().clear();
                    designList.addAll(designs);
                } else {
                    designList.clear();
                    designAdapter.getDesigns().clear();
                    designList = orderModel.getDesign();
                }
                if (!hidePrice && !isCopyMode && orderStatus != 4) {
                    // The pending-details button is shown only while the pending panel itself is
                    // hidden.
                    btnPandingDtls.setVisibility(lnrPendingMain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    btnPendingInfo.setVisibility(View.VISIBLE);
                }
            } else {
                showProgress(false);
            }
            // onPostExecute already runs on the UI thread, so this block runs at once, before
            // setReadOnlyMode and refreshTotals below, not after them.
            runOnUiThread(() -> {

                if (designList != null) {
                    if (!hasDesignChanges)
                        designAdapter.addAll(designList);
                }
                if (designList != null && designList.size() > 0) {
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                }
                if (materialItems != null) {
                    materialAdapter = new RawMaterialAdapter(ShareOrderActivity.this, materialItems, ShareOrderActivity.this);
                    materialAdapter.setShowTotalStock(true);
                    materialAdapter.setShowEditButton(false);
                    // Packed quantity is shown if the user may either edit or add sales orders.
                    designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("salesorder", "can_edit") || AppUtils.hasUserRight("salesorder", "can_add"));
                    materialAdapter.setPurchaseOrder(true);
                    materialAdapter.setShowNotes(true);
                    materialAdapter.setReadOnly(isCompleted);
                    materialAdapter.setFromBusinessConnection(hasListingType);
                    // Non-short-circuit | on booleans gives the same result as || here.
                    materialAdapter.setCompactMode(isAdjusted | isCopyMode);
                    rvMaterial.setAdapter(materialAdapter);
                }
                if (materialItems != null && materialItems.size() > 0)
                    rvMaterial.setVisibility(View.VISIBLE);
                updateDesignTotal();
                rvDesign.getViewTreeObserver().
                        addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                            }
                        });
                if (!hasListingType) {
                    loadItemStock(false);
                }
                // When prices are hidden, progress is dismissed here instead of clearing packing
                // slip items.
                if (!hidePrice)
                    packingSlipItems.clear();
                else
                    showProgress(false);
            });
            setReadOnlyMode();
            refreshTotals();
            invalidateOptionsMenu();
            // Orders with a listing type cannot be shared, printed or saved from this screen.
            if (hasListingType) {
                setSharingEnabled(false);
                setPrintingEnabled(false);
                setSaveVisible(false);
                printPending.setVisibility(View.GONE);
                sharePending.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Class to scan barcode from media.
     */
    class ScanBarcodeTask extends AsyncTask<ArrayList<Uri>, String, String> {
        /**
         * Codes from every scanned file are collected here, each followed by a comma.
         */
        StringBuilder barcodeText = new StringBuilder();

        @SafeVarargs
        @Override
        protected final String doInBackground(ArrayList<Uri>... params) {
            ArrayList<Uri> uris = params[0];
            if (uris != null) {
                for (int i = 0; i < uris.size(); i++) {
                    // Uris containing "whatsapp" are first copied to a file; all others are
                    // resolved to a path directly.
                    String filePath = uris.get(i).toString().contains("whatsapp") ? AppUtils.saveUriToFile(ShareOrderActivity.this, uris.get(i)) : UriPathResolver.resolvePath(ShareOrderActivity.this, uris.get(i));
                    scanMediaFile(uris.get(i));
                    scanBarcodes(filePath);
                }
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        private void scanBarcodes(String path) {
            // A file whose path could not be resolved is skipped without logging.
            if (StringUtils.isEmpty(path))
                return;
            Bitmap bitmap = AppUtils.loadBitmapFromFile(path);
            // Any failure is caught per file, so one bad image does not stop the rest of the
            // batch.
            try {
                // When this check fails or the bitmap is null, only a log line is written and no
                // codes are added.
                if (barcodeScanner.a() && bitmap != null) {
                    com.google.android.gms.vision.b.a aBuilder = new com.google.android.gms.vision.b.a();
                    aBuilder.a(bitmap);
                    com.google.android.gms.vision.b byteBuffer = aBuilder.a();
                    SparseArray<com.google.android.gms.vision.d.a> barcodes = barcodeScanner.a(byteBuffer);

                    int i = 0;
                    while (i < barcodes.size()) {
                        com.google.android.gms.vision.d.a code = barcodes.valueAt(i);
                        Logger.logErrorTrace(" >>>>>>>>. " + code.g);
                        // The trailing comma is removed in searchOrders; for example, "A1,B2,"
                        // becomes "A1,B2" and then the list [A1, B2].
                        barcodeText.append(code.g).append(",");
                        i++;
                    }
                    if (barcodes.size() == 0)
                        Logger.logErrorTrace("Scan Failed: Found nothing to scan");

                } else {
                    Logger.logErrorTrace("Could not set up the detector!");
                }
            } catch (Exception e) {
                Logger.logErrorTrace("Failed to load Image" + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Fresh list and adapter objects replace any earlier design rows before the scanned
            // codes are searched.
            designList = new ArrayList<>();
            designAdapter = new OrderDesignAdapter(ShareOrderActivity.this, designList, true, true, isCompleted, ShareOrderActivity.this);
            // View type 2 is used for size-wise entry and 1 otherwise.
            designAdapter.setViewType(isSizeWise ? 2 : 1);
            designAdapter.setTotalStockVisible(true);
            designAdapter.setNoteVisible(true);
            designAdapter.setPriceErrorSkipped(true);
            designAdapter.setCopyQuantityEnabled(true);
            designAdapter.setActionListener(ShareOrderActivity.this);
            designAdapter.setPendingOrderVisible(isAdjusted | isCopyMode);
            designAdapter.setImageShareEnabled(!hidePrice);
            designAdapter.setTotalsListener(ShareOrderActivity.this);
            rvDesign.setAdapter(designAdapter);
            rvDesign.setVisibility(View.VISIBLE);
            cardDesign.setVisibility(View.VISIBLE);
            searchOrders();
        }

        private void searchOrders() {
            // If no code was read from any file, no design lookup is started.
            if (!StringUtils.isEmpty(barcodeText.toString())) {
                String parseString = barcodeText.toString();
                if (parseString.endsWith(","))
                    parseString = parseString.substring(0, parseString.length() - 1);
                String[] barCodes = parseString.split(",");
                ArrayList<String> strings = new ArrayList<>(Arrays.asList(barCodes));
                new LoadDesignsTask().execute(strings);
            }
        }
    }

}
