package com.fentador.order;

import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnRefreshListener;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnScrollStateListener;
import com.fentador.StringCallback;
import com.fentador.R;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.logging.UriPathResolver;
import com.fentador.model.ColorsMaster;
import com.fentador.model.DesignModel;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.view.StickyNestedScrollView;

import e.c.d.f_2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener,
        View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener,
        c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener,
        ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    RecyclerView rvDesign;
    TextView btnPackingDtls;
    RecyclerView rvPackingSlip;
    LinearLayout cardDesign;
    androidx.cardview.widget.CardView cardPackingslip;
    EditText edtDate;
    RecyclerView rvPendingStock;

    StickyNestedScrollView scrollView;
    LinearLayout lnrPackingDts;

    RelativeLayout lnrMain;

    RelativeLayout relPackingslip;
    private OrderDesignAdapter designAdapter;
    private boolean isColorWise, colorMode;

    private PackingSlipAdapter colorPackingSlipAdapter;
    private PackingSlipMultiAdapter designTypePicker;
    private int packingSlipIndex = 0;
    private double totalAmount = 0.0;
    ArrayList<PackingSlipMultiItem> packingSlipData = new ArrayList<>();
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyOrder = false;
    private int selectedColorIndex = -1;
    private String designFilter = "";
    private String baleDefault = "0";
    private String agentName = "";
    private String orderNumber = "";
    private String masterId = "";
    private boolean autoCalculate = true, hasChanges = false;

    private boolean isDataLoaded;
    public int selectedIndex = -1;
    private com.google.android.gms.vision.d.b barcodeDetector;

    /**
     * Decodes barcodes from the picked images off the UI thread, then adds the matching designs.
     * The progress indicator is shown in onPreExecute and hidden in onPostExecute.
     */
    class BarcodeScanTask extends AsyncTask<ArrayList<Uri>, String, String> {
        StringBuilder scannedCodes = new StringBuilder();

        // Collects every detected barcode value as a quoted, comma-separated entry
        private void scanImage(String imagePath) {
            // A null or empty path is skipped without logging.
            if (!StringUtils.isEmpty(imagePath)) {
                Bitmap bmp = AppUtils.loadBitmapFromFile(imagePath);
                try {
                    // If the barcodeDetector check fails or the bitmap could not be loaded,
                    // nothing is appended for this image.
                    if (barcodeDetector.a() && bmp != null) {
                        com.google.android.gms.vision.b.a frame = new com.google.android.gms.vision.b.a();
                        frame.a(bmp);
                        com.google.android.gms.vision.b barcodes = frame.a();
                        SparseArray<com.google.android.gms.vision.d.a> barcodeSparseArray = barcodeDetector.a(barcodes);

                        for (int i = 0; i < barcodeSparseArray.size(); i++) {
                            com.google.android.gms.vision.d.a value = barcodeSparseArray.valueAt(i);
                            Logger.log(" >>>>>>>>. " + value.g);
                            // sqlEscapeString wraps the value in single quotes and doubles any
                            // embedded quote, so ABC'1 becomes 'ABC''1'. The joined codes are
                            // handed to getDesignsByCodes as one string.
                            scannedCodes.append(DatabaseUtils.sqlEscapeString(value.g))
                                    .append(",");
                        }
                        if (barcodeSparseArray.size() == 0) {
                            Logger.log("Scan Failed: Found nothing to scan");
                        }
                    } else {
                        Logger.log("Could not set up the detector!");
                    }
                } catch (Exception e) {
                    Logger.log("Failed to load Image" + e.getMessage());
                }
            }
        }

        @Override
        @SafeVarargs
        protected final String doInBackground(ArrayList<Uri>... uri) {
            // Only the first vararg is read. A null list skips scanning and design lookup
            // entirely.
            ArrayList<Uri> uriArrayList = uri[0];
            if (uriArrayList != null) {
                for (int i = 0; i < uriArrayList.size(); i++) {
                    // URIs whose text contains "whatsapp" are copied to a file first. All others
                    // are resolved to a path through UriPathResolver.
                    String filePath = uriArrayList.get(i)
                            .toString()
                            .contains("whatsapp") ? AppUtils.saveUriToFile(AddOrderActivity.this, uriArrayList.get(i))
                            : UriPathResolver.getPath(AddOrderActivity.this, uriArrayList.get(i));
                    // scanMediaFile is called for every URI, whether or not a path was obtained.
                    AddOrderActivity.this.scanMediaFile(uriArrayList.get(i));
                    scanImage(filePath);
                }
                // This runs once after all images, so a single lookup covers the codes from every
                // image.
                addScannedDesigns();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddOrderActivity.this.setProgressVisible(true);
        }

        /**
         * With no scanned codes nothing is added. Otherwise only designs returned with isCheck set
         * become order lines.
         */
        private void addScannedDesigns() {
            if (!StringUtils.isEmpty(scannedCodes.toString())) {
                String scanCodes = scannedCodes.toString();
                // Every appended code carries a trailing comma, so the last one is cut. For
                // example, 'A1','B2', becomes 'A1','B2'.
                if (scanCodes.endsWith(",")) {
                    scanCodes = scanCodes.substring(0, scanCodes.length() - 1);
                }
                ArrayList<DesignModel> designList = JobCardApplication.database.getDesignsByCodes(scanCodes, true, "");
                for (int i = 0; i < designList.size(); i++) {
                    if (designList.get(i).isCheck()) {
                        OrderDesignModel designModel = new OrderDesignModel();
                        designModel.setDesignId(designList.get(i).getDesignId());
                        designModel.setDesignName(designList.get(i).getDesignName());
                        designModel.setDesignNumber(designList.get(i).getDesignNumber());
                        // An empty sale price becomes 0, for both price and item price.
                        designModel.setPrice(StringUtils.isEmpty(designList.get(i).getSalePrice()) ? 0 : Double.parseDouble(designList.get(i).getSalePrice()));
                        designModel.setItemPrice(StringUtils.isEmpty(designList.get(i).getSalePrice()) ? 0 : Double.parseDouble(designList.get(i).getSalePrice()));
                        designModel.setSizeModelData(designList.get(i)
                                .getSizeDataList());
                        // In color mode the sizes are regrouped into a color list, and each
                        // color's total is set from sumPositiveQuantity over its size list.
                        if (colorMode) {
                            designModel.setColorList(JobSlipPreviewKt.buildColorItemsWithType(designModel.getSizeModelData(), isCopyOrder));

                            for (int j = 0; j < designModel.getColorList()
                                    .size(); j++) {
                                designModel.getColorList()
                                        .get(j)
                                        .getColor()
                                        .setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designModel.getColorList().get(j).getColor().getSizeList()));
                            }
                            // The size data is cleared only after buildColorItemsWithType has read
                            // it. From here on the design's quantities live only in the color
                            // list.
                            designModel.setSizeModelData(new ArrayList<>());
                        }
                        designModel.setImgUrl(designList.get(i).getImgUrl());
                        designModel.setCategoryMapList(JobCardApplication.database.getCategoryMapList(designModel.getDesignId(), "", false, ""));
                        // Entries are appended to the activity's list, not merged. Scanning the
                        // same code twice yields two entries.
                        AddOrderActivity.this.designList.add(designModel);

                        if (i < AddOrderActivity.this.designList.size()) {
                            if (!AddOrderActivity.this.colorMode) {
                                AddOrderActivity.this.setSizeListForItem(i, AddOrderActivity.this.designList.get(i)
                                        .getSizeModelData(), true, true);
                            } else {
                                updateColorList(AddOrderActivity.this.designList.get(i)
                                        .getColorList(), i);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Runs on the UI thread. The adapter is handed the whole list even when nothing was added.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            AddOrderActivity.this.designAdapter.a(AddOrderActivity.this.designList);
            AddOrderActivity.this.designAdapter.d();
            // The date field is reset to the current time in dd-MMM-yyyy HH:mm:ss form on every
            // scan.
            AddOrderActivity.this.edtDate.setText(StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"));
            // The design views, photo preview and stock fetch run only when the list is non-empty.
            // The progress indicator is hidden in every case.
            if (AddOrderActivity.this.designList != null && AddOrderActivity.this.designList.size() > 0) {
                AddOrderActivity.this.rvDesign.setVisibility(View.VISIBLE);
                AddOrderActivity.this.cardDesign.setVisibility(View.VISIBLE);
                updatePhotoPreview();
                fetchItemStock(true);
            }
            AddOrderActivity.this.setProgressVisible(false);
        }
    }

    /**
     * Builds one flat list for the slip view. Each slip adds a header row (item type 1) followed
     * by its detail rows (item type 2). The detail rows set genType as follows: 3 for a design or
     * color heading, 1 for a size quantity, 4 for a material heading and 2 for a material
     * quantity.
     */
    private class PackingSlipLoadTask extends AsyncTask<String, ArrayList<PackingSlipMultiItem>, ArrayList<PackingSlipMultiItem>> {
        ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The slip counter restarts at 0 for each load, before doInBackground numbers the
            // slips.
            packingSlipIndex = 0;
            relPackingslip.setVisibility(View.VISIBLE);
            cardPackingslip.setVisibility(View.VISIBLE);
            lnrPackingDts.setVisibility(View.VISIBLE);
            // lnrPackingDts.getTop() is read when the delayed runnable runs, not now. The value it
            // scrolls to therefore reflects layout after the visibility changes above.
            rvPendingStock.postDelayed(() -> scrollView.b(0, lnrPackingDts.getTop()), 200);
        }

        @Override
        protected ArrayList<PackingSlipMultiItem> doInBackground(String... packingSlipList) {
            try {
                // The first argument must be JSON array text. On a JSONException the slips built
                // so far are still returned.
                JSONArray jsonArray = new JSONArray(packingSlipList[0].toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    PackingSlipModel slipModel = new f_2().a(jsonArray.getJSONObject(i)
                                    .toString(),
                            PackingSlipModel.class);
                    PackingSlipMultiItem slipMultiItem = new PackingSlipMultiItem();
                    // This local shadows the packingSlipIndex field. The field is only written
                    // through AddOrderActivity.this, so both names refer to different storage.
                    int packingSlipIndex;
                    // Without an adapter, the index is the 1-based array position. With one, it
                    // continues from the field counter. onPreExecute resets the counter to 0, so
                    // each load numbers slips 1, 2, 3 and leaves the field at 3 for three slips.
                    if (colorMode) {
                        if (colorPackingSlipAdapter == null) {
                            packingSlipIndex = i + 1;
                            slipMultiItem.setIndex(packingSlipIndex);
                            AddOrderActivity.this.packingSlipIndex = slipMultiItem.getIndex();
                        } else {
                            packingSlipIndex = AddOrderActivity.this.packingSlipIndex + 1;
                            slipMultiItem.setIndex(packingSlipIndex);
                            AddOrderActivity.this.packingSlipIndex = packingSlipIndex;
                        }
                    } else {
                        if (designTypePicker == null) {
                            packingSlipIndex = i + 1;
                            slipMultiItem.setIndex(packingSlipIndex);
                            AddOrderActivity.this.packingSlipIndex = slipMultiItem.getIndex();
                        } else {
                            packingSlipIndex = AddOrderActivity.this.packingSlipIndex + 1;
                            slipMultiItem.setIndex(packingSlipIndex);
                            AddOrderActivity.this.packingSlipIndex = packingSlipIndex;
                        }
                    }
                    slipMultiItem.setItemType(1);
                    slipMultiItem.setSlipModel(slipModel);
                    // The slip date is converted from yyyy-MM-dd'T'HH:mm:ss to a short
                    // month-and-day form (MMM dd).
                    slipMultiItem.setDate(StringUtils.convertDate(slipModel.getPackingSlipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd"));
                    ArrayList<OrderDesignModel> designModels = slipModel.getDesign();
                    ArrayList<PackingSlipMultiItem> designList = new ArrayList<>();
                    for (int j = 0; j < designModels.size(); j++) {
                        new PackingSlipMultiItem().setItemType(2);
                        // A design without size data produces no rows here, not even a heading.
                        if (!isColorWise) {
                            if (designModels.get(j)
                                    .getSizeModelData() != null && designModels.get(j)
                                    .getSizeModelData()
                                    .size() > 0) {
                                // In color mode a genType 3 heading carrying the design number
                                // precedes that design's size rows.
                                if (colorMode) {
                                    PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();
                                    packingSlipMultiItem.setItemType(2);
                                    OrderDesignModel orderDesignModel = new OrderDesignModel();
                                    orderDesignModel.setDesignNumber(designModels.get(j)
                                            .getDesignNumber());
                                    orderDesignModel.setGenType(3);
                                    packingSlipMultiItem.setDesignModel(orderDesignModel);
                                    designList.add(packingSlipMultiItem);
                                }
                                for (int k = 0; k < designModels.get(j)
                                        .getSizeModelData()
                                        .size(); k++) {
                                    PackingSlipMultiItem slipWiseMultiItem = new PackingSlipMultiItem();
                                    slipWiseMultiItem.setItemType(2);
                                    OrderDesignModel orderDesignModel = new OrderDesignModel();
                                    orderDesignModel.setQuantity(designModels.get(j)
                                            .getSizeModelData()
                                            .get(k)
                                            .getQuantity());
                                    orderDesignModel.setGenType(1);
                                    // The color name is copied only in color mode. Otherwise the
                                    // size row carries just the design number and quantities.
                                    if (colorMode) {
                                        orderDesignModel.setColorName(designModels.get(j)
                                                .getSizeModelData()
                                                .get(k)
                                                .getColorName());
                                    }
                                    orderDesignModel.setDesignNumber(designModels.get(j)
                                            .getDesignNumber());
                                    orderDesignModel.setPackedQuantity(designModels.get(j)
                                            .getSizeModelData()
                                            .get(k)
                                            .getPackedQuantity());
                                    orderDesignModel.setRemainingQuantity(designModels.get(j)
                                            .getSizeModelData()
                                            .get(k)
                                            .getRemainingQuantity());
                                    slipWiseMultiItem.setDesignModel(orderDesignModel);
                                    designList.add(slipWiseMultiItem);
                                }
                            }
                        } else {
                            ArrayList<SizeModel> sizeModels = designModels.get(j)
                                    .getSizeModelData();
                            if (colorMode) {
                                // Sizes are grouped per color. A null result adds no rows for this
                                // design.
                                ArrayList<SizeModel> colorGroupedSizes = JobSlipPreviewKt.groupSizesByColorWithDefault(sizeModels);
                                if (colorGroupedSizes != null) {
                                    for (int k = 0; k < colorGroupedSizes.size(); k++) {
                                        // Each grouped entry is given the design number as its
                                        // design name.
                                        colorGroupedSizes.get(k)
                                                .setDesignName(designModels.get(j)
                                                        .getDesignNumber());
                                        PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();
                                        packingSlipMultiItem.setItemType(2);
                                        OrderDesignModel orderDesignModel = new OrderDesignModel();
                                        orderDesignModel.setDesignNumber(designModels.get(j)
                                                .getDesignNumber());
                                        orderDesignModel.setColorName(colorGroupedSizes.get(k)
                                                .getColorName());
                                        orderDesignModel.setGenType(3);
                                        packingSlipMultiItem.setDesignModel(orderDesignModel);
                                        designList.add(packingSlipMultiItem);
                                        // A color group with a null size list still gets its
                                        // heading row, just no size rows.
                                        if (colorGroupedSizes.get(k)
                                                .getSizeList() != null) {
                                            for (int l = 0; l < colorGroupedSizes.get(k)
                                                    .getSizeList()
                                                    .size(); l++) {
                                                PackingSlipMultiItem slipWiseMultiItem = new PackingSlipMultiItem();
                                                slipWiseMultiItem.setItemType(2);
                                                SizeModel sizeModel = colorGroupedSizes.get(k)
                                                        .getSizeList()
                                                        .get(l);
                                                OrderDesignModel orderModel = new OrderDesignModel();
                                                orderModel.setQuantity(sizeModel.getQuantity());
                                                orderModel.setGenType(1);
                                                orderModel.setSizeName(sizeModel.getSizeName());
                                                orderModel.setPackedQuantity(sizeModel.getPackedQuantity());
                                                orderModel.setRemainingQuantity(sizeModel.getRemainingQuantity());
                                                slipWiseMultiItem.setDesignModel(orderModel);
                                                designList.add(slipWiseMultiItem);
                                            }
                                        }
                                    }
                                }
                            } else {
                                for (int k = 0; k < sizeModels.size(); k++) {
                                    PackingSlipMultiItem slipWiseMultiItem = new PackingSlipMultiItem();
                                    slipWiseMultiItem.setItemType(2);
                                    OrderDesignModel orderDesignModel = new OrderDesignModel();
                                    orderDesignModel.setQuantity(sizeModels.get(k)
                                            .getQuantity());
                                    orderDesignModel.setGenType(1);
                                    orderDesignModel.setSizeName(sizeModels.get(k)
                                            .getSizeName());
                                    orderDesignModel.setDesignNumber(designModels.get(j)
                                            .getDesignNumber());
                                    orderDesignModel.setPackedQuantity(sizeModels.get(k)
                                            .getPackedQuantity());
                                    orderDesignModel.setRemainingQuantity(sizeModels.get(k)
                                            .getRemainingQuantity());
                                    slipWiseMultiItem.setDesignModel(orderDesignModel);
                                    designList.add(slipWiseMultiItem);
                                }
                            }
                        }
                    }
                    // In color mode each material gets a genType 4 heading, then one genType 2 row
                    // per color, using the dispatch quantity as the quantity. Otherwise a single
                    // genType 2 row carries the material's own quantities.
                    ArrayList<MaterialMaster> materialList = slipModel.getMaterialList();
                    for (int j = 0; j < materialList.size(); j++) {
                        if (colorMode) {
                            PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();
                            packingSlipMultiItem.setItemType(2);
                            OrderDesignModel orderDesignModel = new OrderDesignModel();
                            orderDesignModel.setMaterialName(materialList.get(j)
                                    .getMaterialName());
                            orderDesignModel.setGenType(4);
                            packingSlipMultiItem.setDesignModel(orderDesignModel);
                            designList.add(packingSlipMultiItem);
                            if (materialList.get(j)
                                    .getMaterialColorList() != null) {
                                for (int k = 0; k < materialList.get(j)
                                        .getMaterialColorList()
                                        .size(); k++) {
                                    ColorsMaster colorsMaster = materialList.get(j)
                                            .getMaterialColorList()
                                            .get(k);
                                    PackingSlipMultiItem slipWiseMultiItem = new PackingSlipMultiItem();
                                    slipWiseMultiItem.setItemType(2);
                                    OrderDesignModel materialModel = new OrderDesignModel();
                                    materialModel.setQuantity(colorsMaster.getDispatchQuantity());
                                    materialModel.setGenType(2);
                                    materialModel.setColorName(colorsMaster.getColorName());
                                    materialModel.setPackedQuantity(colorsMaster.getPackedQuantity());
                                    materialModel.setRemainingQuantity(colorsMaster.getRemainingQuantity());
                                    slipWiseMultiItem.setDesignModel(materialModel);
                                    designList.add(slipWiseMultiItem);
                                }
                            }
                        } else {
                            PackingSlipMultiItem slipWiseMultiItem = new PackingSlipMultiItem();
                            slipWiseMultiItem.setItemType(2);
                            OrderDesignModel orderModel = new OrderDesignModel();
                            orderModel.setMaterialName(materialList.get(j)
                                    .getMaterialName());
                            orderModel.setPackedQuantity(materialList.get(j)
                                    .getPackedQuantity());
                            orderModel.setQuantity(materialList.get(j)
                                    .getQuantity());
                            orderModel.setRemainingQuantity(materialList.get(j)
                                    .getRemainingQauntity());
                            orderModel.setGenType(2);
                            slipWiseMultiItem.setDesignModel(orderModel);
                            designList.add(slipWiseMultiItem);
                        }
                    }
                    // A slip that produced no detail rows is dropped, header included. Its index
                    // has already been consumed, so the shown indices can skip a number.
                    if (designList.size() > 0) {
                        packingSlipItems.add(slipMultiItem);
                        packingSlipItems.addAll(designList);
                    }
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
            }
            return packingSlipItems;
        }

        @Override
        protected void onPostExecute(ArrayList<PackingSlipMultiItem> packingSlipItemList) {
            super.onPostExecute(packingSlipItemList);
            // The packing details button is hidden after every load, even an empty one.
            btnPackingDtls.setVisibility(View.GONE);
            if (colorMode) {
                if (colorPackingSlipAdapter == null) {
                    // On the first load the items are copied into packingSlipData and the same
                    // list is given to the new adapter.
                    packingSlipData.addAll(packingSlipItemList);
                    colorPackingSlipAdapter = new PackingSlipAdapter(AddOrderActivity.this, packingSlipItemList, isColorWise, colorMode);
                    rvPackingSlip.setAdapter(colorPackingSlipAdapter);
                } else {
                    // On later loads the adapter is reused and refilled, and packingSlipData is
                    // reassigned to what f() returns afterwards.
                    colorPackingSlipAdapter.f()
                            .clear();
                    colorPackingSlipAdapter.a(packingSlipItemList);
                    packingSlipData = (ArrayList<PackingSlipMultiItem>) colorPackingSlipAdapter.f();
                }
            } else {
                if (designTypePicker == null) {
                    packingSlipData.addAll(packingSlipItemList);
                    designTypePicker = new PackingSlipMultiAdapter(AddOrderActivity.this, packingSlipItemList);
                    rvPackingSlip.setAdapter(designTypePicker);
                } else {
                    designTypePicker.f()
                            .clear();
                    designTypePicker.a(packingSlipItemList);
                    packingSlipData = (ArrayList<PackingSlipMultiItem>) designTypePicker.f();
                }
            }
            // Visibility follows packingSlipData, not only this load's result.
            if (packingSlipData.size() > 0) {
                cardPackingslip.setVisibility(View.VISIBLE);
                relPackingslip.setVisibility(View.VISIBLE);
                lnrPackingDts.setVisibility(View.VISIBLE);
            } else {
                cardPackingslip.setVisibility(View.GONE);
                relPackingslip.setVisibility(View.GONE);
                lnrPackingDts.setVisibility(View.GONE);
            }
            isDataLoaded = false;
            // An empty result also shows a snackbar with the no_packing_slip_found text.
            if (packingSlipData.size() == 0) {
                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain,
                        getString(R.string.no_packing_slip_found),
                        "",
                        3, null, false);
            }
            AddOrderActivity.this.setProgressVisible(false);
        }
    }
}
