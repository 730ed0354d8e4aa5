package com.fentador.order;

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
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.Gson;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.logging.UriPathResolver;
import com.fentador.model.ColorsMaster;
import com.fentador.model.DesignModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.view.StickyNestedScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.TotalChangeListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    StickyNestedScrollView scrollView;
    LinearLayout lnrPackingDts, cardDesign;
    RelativeLayout relPackingslip, lnrMain;
    CardView cardPackingslip;
    RecyclerView rvDesign, rvPackingSlip, rvPendingStock;
    TextView btnPackingDtls;
    private BarcodeDetector barcodeDetector;
    private OrderDesignAdapter designAdapter;
    private boolean isLoadingMore;
    private PackingSlipAdapter colorPackingAdapter;
    private PackingSlipMultiAdapter designAdapter3;
    private int packingIndex = 0;
    EditText edtDate;
    private boolean isSaving;
    private double discount = 0;
    private boolean hasSizes;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyOrder = false;
    int imageIndex = 0;
    private int selectedDesignPosition = -1;
    private int selectedDesignIndex = -1;
    private int pendingDesignIndex = -1;
    private String manualOrderNo = "";
    private String customerId2 = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean isDeleteAllowed = true;

    /**
     * Turns a JSON array of packing slips into one flat list for the packing slip RecyclerView.
     * Each kept slip adds a type 1 header row followed by its type 2 child rows. The isSaving flag
     * decides both the row layout and which adapter is used.
     */
    private class PackingSlipLoadTask extends AsyncTask<String, ArrayList<PackingSlipMultiItem>, ArrayList<PackingSlipMultiItem>> {
        ArrayList<PackingSlipMultiItem> packingItemsBuffer = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Numbering restarts from 1 on every load, because both numbering branches below count
            // up from this value.
            packingIndex = 0;
            relPackingslip.setVisibility(View.VISIBLE);
            cardPackingslip.setVisibility(View.VISIBLE);
            lnrPackingDts.setVisibility(View.VISIBLE);

            // The delay lets the views just made visible be laid out first, so getTop() gives the
            // real position to scroll to.
            rvPendingStock.postDelayed(() -> scrollView.smoothScrollTo(0, lnrPackingDts.getTop()), 200);
        }

        @Override
        protected ArrayList<PackingSlipMultiItem> doInBackground(String... params) {
            try {
                // A malformed element stops parsing at that point, and the slips already built are
                // still returned.
                JSONArray designJSONArr = new JSONArray(params[0].toString());

                for (int i = 0; i < designJSONArr.length(); i++) {
                    PackingSlipModel packingSlipModel = new Gson().fromJson(designJSONArr.getJSONObject(i).toString(), PackingSlipModel.class);
                    PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();
                    if (isSaving) {
                        if (colorPackingAdapter == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            packingIndex = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(packingIndex + 1);
                            packingIndex = packingIndex + 1;
                        }
                    } else {
                        if (designAdapter3 == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            packingIndex = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(packingIndex + 1);
                            packingIndex = packingIndex + 1;
                        }
                    }
                    packingSlipMultiItem.setItemType(1);
                    packingSlipMultiItem.setSlipModel(packingSlipModel);
                    packingSlipMultiItem.setDate(StringUtils.formatDate(packingSlipModel.getPackingSlipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd"));

                    // This local designList hides the activity field of the same name inside this
                    // loop.
                    ArrayList<OrderDesignModel> designList = packingSlipModel.getDesign();

                    ArrayList<PackingSlipMultiItem> multiItems = new ArrayList<>();
                    for (int j = 0; j < designList.size(); j++) {
                        PackingSlipMultiItem packingSlipMultiItem1 = new PackingSlipMultiItem();
                        packingSlipMultiItem1.setItemType(2);
                        if (hasSizes) {
                            ArrayList<SizeModel> sizeModelData = designList.get(j).getSizeModelData();
                            // When saving, sizes are grouped by color. Each color gets a genType 3
                            // row with design and color, followed by one genType 1 row per size.
                            // Without saving, the genType 1 rows are flat and carry the design
                            // number.
                            if (isSaving) {
                                ArrayList<SizeModel> groupedSizes = JobSlipPreviewKt.groupSizesByColorWithDefault(sizeModelData);
                                // A null grouping adds no rows for this design.
                                if (groupedSizes != null) {
                                    for (int k1 = 0; k1 < groupedSizes.size(); k1++) {
                                        groupedSizes.get(k1).setDesignName(designList.get(j).getDesignNumber());
                                        PackingSlipMultiItem child = new PackingSlipMultiItem();
                                        child.setItemType(2);
                                        OrderDesignModel childDesignModel = new OrderDesignModel();
                                        childDesignModel.setDesignNumber(designList.get(j).getDesignNumber());
                                        childDesignModel.setColorName(groupedSizes.get(k1).getColorName());
                                        childDesignModel.setGenType(3);
                                        child.setDesignModel(childDesignModel);
                                        multiItems.add(child);
                                        if (groupedSizes.get(k1).getSizeList() != null) {
                                            for (int l = 0; l < groupedSizes.get(k1).getSizeList().size(); l++) {
                                                PackingSlipMultiItem childItem = new PackingSlipMultiItem();
                                                childItem.setItemType(2);
                                                SizeModel sizeModel = groupedSizes.get(k1).getSizeList().get(l);
                                                OrderDesignModel orderDesignModel = new OrderDesignModel();
                                                orderDesignModel.setQuantity(sizeModel.getQuantity());
                                                orderDesignModel.setGenType(1);
                                                orderDesignModel.setSizeName(sizeModel.getSizeName());
                                                orderDesignModel.setPackedQuantity(sizeModel.getPackedQuantity());
                                                orderDesignModel.setRemainingQuantity(sizeModel.getRemainingQuantity());
                                                childItem.setDesignModel(orderDesignModel);
                                                multiItems.add(childItem);

                                            }
                                        }
                                    }
                                }

                            } else {
                                for (int k = 0; k < sizeModelData.size(); k++) {
                                    PackingSlipMultiItem packingSlipMultiItem2 = new PackingSlipMultiItem();
                                    packingSlipMultiItem2.setItemType(2);
                                    OrderDesignModel orderDesignModel = new OrderDesignModel();
                                    orderDesignModel.setQuantity(sizeModelData.get(k).getQuantity());
                                    orderDesignModel.setGenType(1);
                                    orderDesignModel.setSizeName(sizeModelData.get(k).getSizeName());
                                    orderDesignModel.setDesignNumber(designList.get(j).getDesignNumber());
                                    orderDesignModel.setPackedQuantity(sizeModelData.get(k).getPackedQuantity());
                                    orderDesignModel.setRemainingQuantity(sizeModelData.get(k).getRemainingQuantity());
                                    packingSlipMultiItem2.setDesignModel(orderDesignModel);
                                    multiItems.add(packingSlipMultiItem2);
                                }
                            }
                        } else {

                            // A design with no size data adds no rows here. When saving, its rows
                            // get a genType 3 design header and carry color names.
                            if (designList.get(j).getSizeModelData() != null && designList.get(j).getSizeModelData().size() > 0) {
                                if (isSaving) {

                                    PackingSlipMultiItem child = new PackingSlipMultiItem();
                                    child.setItemType(2);
                                    OrderDesignModel childDesignModel = new OrderDesignModel();
                                    childDesignModel.setDesignNumber(designList.get(j).getDesignNumber());
                                    childDesignModel.setGenType(3);
                                    child.setDesignModel(childDesignModel);
                                    multiItems.add(child);

                                }

                                for (int k1 = 0; k1 < designList.get(j).getSizeModelData().size(); k1++) {
                                    PackingSlipMultiItem childItem = new PackingSlipMultiItem();
                                    childItem.setItemType(2);
                                    OrderDesignModel childDesignModel = new OrderDesignModel();
                                    childDesignModel.setQuantity(designList.get(j).getSizeModelData().get(k1).getQuantity());
                                    childDesignModel.setGenType(1);
                                    if (isSaving) {
                                        childDesignModel.setColorName(designList.get(j).getSizeModelData().get(k1).getColorName());
                                    }
                                    childDesignModel.setDesignNumber(designList.get(j).getDesignNumber());
                                    childDesignModel.setPackedQuantity(designList.get(j).getSizeModelData().get(k1).getPackedQuantity());
                                    childDesignModel.setRemainingQuantity(designList.get(j).getSizeModelData().get(k1).getRemainingQuantity());
                                    childItem.setDesignModel(childDesignModel);
                                    multiItems.add(childItem);
                                }
                            }
                        }
                    }
                    ArrayList<MaterialMaster> materialArray = packingSlipModel.getMaterialList();
                    // When saving, each material gets a genType 4 header and then one genType 2
                    // row per color, using the dispatch quantity. Otherwise each material becomes
                    // a single genType 2 row.
                    for (int j = 0; j < materialArray.size(); j++) {
                        if (isSaving) {
                            PackingSlipMultiItem child = new PackingSlipMultiItem();
                            child.setItemType(2);
                            OrderDesignModel childDesignModel = new OrderDesignModel();
                            childDesignModel.setMaterialName(materialArray.get(j).getMaterialName());
                            childDesignModel.setGenType(4);
                            child.setDesignModel(childDesignModel);
                            multiItems.add(child);
                            if (materialArray.get(j).getMaterialColorList() != null) {
                                for (int k1 = 0; k1 < materialArray.get(j).getMaterialColorList().size(); k1++) {
                                    ColorsMaster colorsMaster = materialArray.get(j).getMaterialColorList().get(k1);
                                    PackingSlipMultiItem childItem = new PackingSlipMultiItem();
                                    childItem.setItemType(2);
                                    OrderDesignModel childDesignModel1 = new OrderDesignModel();
                                    childDesignModel1.setQuantity(colorsMaster.getDispatchQuantity());
                                    childDesignModel1.setGenType(2);
                                    childDesignModel1.setColorName(colorsMaster.getColorName());
                                    childDesignModel1.setPackedQuantity(colorsMaster.getPackedQuantity());
                                    childDesignModel1.setRemainingQuantity(colorsMaster.getRemainingQuantity());
                                    childItem.setDesignModel(childDesignModel1);
                                    multiItems.add(childItem);
                                }
                            }
                        } else {
                            PackingSlipMultiItem childItem = new PackingSlipMultiItem();
                            childItem.setItemType(2);
                            OrderDesignModel childDesignModel = new OrderDesignModel();
                            childDesignModel.setMaterialName(materialArray.get(j).getMaterialName());
                            childDesignModel.setPackedQuantity(materialArray.get(j).getPackedQuantity());
                            childDesignModel.setQuantity(materialArray.get(j).getQuantity());
                            childDesignModel.setRemainingQuantity(materialArray.get(j).getRemainingQauntity());
                            childDesignModel.setGenType(2);
                            childItem.setDesignModel(childDesignModel);
                            multiItems.add(childItem);
                        }
                    }
                    // A slip that produces no child rows is left out entirely. Its number is still
                    // used, so if slip 2 of 3 is empty, the headers shown read 1 and 3.
                    if (multiItems.size() > 0) {
                        packingItemsBuffer.add(packingSlipMultiItem);
                        packingItemsBuffer.addAll(multiItems);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return packingItemsBuffer;
        }

        @Override
        protected void onPostExecute(ArrayList<PackingSlipMultiItem> packingSlipItemsBuffer) {
            super.onPostExecute(packingSlipItemsBuffer);
            btnPackingDtls.setVisibility(View.GONE);
            // isSaving selects colorPackingAdapter. Otherwise designAdapter3 is used. Each is
            // created on the first load and refilled on later loads.
            if (isSaving) {
                if (colorPackingAdapter == null) {
                    packingSlipItems.addAll(packingSlipItemsBuffer);
                    colorPackingAdapter = new PackingSlipAdapter(AddNewOrderActivity.this, packingSlipItemsBuffer, hasSizes, isSaving);
                    rvPackingSlip.setAdapter(colorPackingAdapter);
                } else {
                    // The adapter's current list is cleared before the new rows are set.
                    // packingSlipItems is then pointed at the adapter's list, so later size checks
                    // see the fresh rows.
                    colorPackingAdapter.getItems().clear();
                    colorPackingAdapter.setItems(packingSlipItemsBuffer);
                    packingSlipItems = (ArrayList<PackingSlipMultiItem>) colorPackingAdapter.getItems();
                }
            } else {
                if (designAdapter3 == null) {
                    packingSlipItems.addAll(packingSlipItemsBuffer);
                    designAdapter3 = new PackingSlipMultiAdapter(AddNewOrderActivity.this, packingSlipItemsBuffer);
                    rvPackingSlip.setAdapter(designAdapter3);
                } else {
                    designAdapter3.getItems().clear();
                    designAdapter3.setItems(packingSlipItemsBuffer);
                    packingSlipItems = (ArrayList<PackingSlipMultiItem>) designAdapter3.getItems();
                }
            }
            // Visibility follows packingSlipItems rather than the buffer, so after a reload an
            // empty result hides the whole packing section.
            if (packingSlipItems.size() > 0) {
                cardPackingslip.setVisibility(View.VISIBLE);
                relPackingslip.setVisibility(View.VISIBLE);
                lnrPackingDts.setVisibility(View.VISIBLE);
            } else {
                cardPackingslip.setVisibility(View.GONE);
                relPackingslip.setVisibility(View.GONE);
                lnrPackingDts.setVisibility(View.GONE);
            }

            // Clears the flag so another load can start, before the empty-result snackbar is
            // shown.
            isLoadingMore = false;
            if (packingSlipItems.size() == 0) {
                AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
            }
            showProgress(false);
        }
    }

    /**
     * Reads barcodes from the chosen images, adds the matching designs to designList, and then
     * refreshes the design list on the main thread.
     */
    class ScanImageTask extends AsyncTask<ArrayList<Uri>, String, String> {
        StringBuilder scannedCodes = new StringBuilder();


        @SafeVarargs
        @Override
        protected final String doInBackground(ArrayList<Uri>... lists) {
            ArrayList<Uri> listUris = lists[0];
            if (listUris != null) {
                for (int i = 0; i < listUris.size(); i++) {
                    // URIs whose text contains "whatsapp" are first saved to a file through
                    // saveUriToFile. All others are resolved to a path. An empty path skips
                    // decoding for that image, but processUri still runs.
                    String imagePath = listUris.get(i).toString().contains("whatsapp") ? AppUtils.saveUriToFile(AddNewOrderActivity.this, listUris.get(i)) : UriPathResolver.getPath(AddNewOrderActivity.this, listUris.get(i));
                    processUri(listUris.get(i));
                    decodeBarcode(imagePath);
                }
                // This runs on the worker thread after all images are decoded. designList is
                // filled here, and the adapter only receives it in onPostExecute.
                addScannedDesigns();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        private void addScannedDesigns() {
            if (!StringUtils.isEmpty(scannedCodes.toString())) {
                String designNumbers = scannedCodes.toString();
                // Drops only the final trailing comma, so 'A1','B''2', becomes 'A1','B''2', the
                // form passed to getDesignsByNumbers.
                if (designNumbers.endsWith(",")) {
                    designNumbers = designNumbers.substring(0, designNumbers.length() - 1);
                }
                String selectedDesigns = designNumbers;
                ArrayList<DesignModel> selectedDesignList = JobCardApplication.database.getDesignsByNumbers(selectedDesigns, true, "");
                for (int ii = 0; ii < selectedDesignList.size(); ii++) {
                    // Only entries whose isCheck() is true become order lines.
                    if (selectedDesignList.get(ii).isCheck()) {
                        OrderDesignModel orderDesignModel = new OrderDesignModel();
                        orderDesignModel.setDesignId(selectedDesignList.get(ii).getDesignId());
                        orderDesignModel.setDesignName(selectedDesignList.get(ii).getDesignName());
                        orderDesignModel.setDesignNumber(selectedDesignList.get(ii).getDesignNumber());
                        // An empty sale price becomes 0.0. A non-numeric one makes
                        // Double.parseDouble throw NumberFormatException.
                        orderDesignModel.setPrice(StringUtils.isEmpty(selectedDesignList.get(ii).getSalePrice()) ? 0.0 : Double.parseDouble(selectedDesignList.get(ii).getSalePrice()));
                        orderDesignModel.setItemPrice(StringUtils.isEmpty(selectedDesignList.get(ii).getSalePrice()) ? 0.0 : Double.parseDouble(selectedDesignList.get(ii).getSalePrice()));
                        orderDesignModel.setSizeModelData(selectedDesignList.get(ii).getSizeDataList());
                        // When saving, the sizes are moved into a color list, each color gets its
                        // total, and the size list is then emptied. After this, the sizes exist
                        // only in the color list.
                        if (isSaving) {
                            //prepare color list
                            orderDesignModel.setColorList(JobSlipPreviewKt.buildColorItemsWithType(orderDesignModel.getSizeModelData(), isCopyOrder));
                            for (int l = 0; l < orderDesignModel.getColorList().size(); l++) {
                                orderDesignModel.getColorList().get(l).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(orderDesignModel.getColorList().get(l).getColor().getSizeList()));
                            }
                            orderDesignModel.setSizeModelData(new ArrayList<>());
                        }
                        orderDesignModel.setImgUrl(selectedDesignList.get(ii).getImgUrl());
                        orderDesignModel.setCategoryMapList(JobCardApplication.database.getCategoryMaps(orderDesignModel.getDesignId(), "", false, ""));
                        designList.add(orderDesignModel);
                        // The index ii counts positions in selectedDesignList, and the same index
                        // is used to read designList.
                        if (ii < designList.size()) {
                            if (!isSaving) {
                                applySizeList(ii, designList.get(ii).getSizeModelData(), true, true);
                            } else {
                                updateDesignColors(designList.get(ii).getColorList(), ii);
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The adapter is handed designList only here, on the main thread, after the worker has
            // finished changing it.
            designAdapter.setDataList(designList);
            designAdapter.notifyDataSetChanged();
            // The order date is reset to the current time after every scan, even when no design
            // was found.
            edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            // Images are uploaded and stock is loaded only when designList is non-empty. That
            // count includes designs added before this scan.
            if (designList != null && designList.size() > 0) {
                rvDesign.setVisibility(View.VISIBLE);
                cardDesign.setVisibility(View.VISIBLE);
                uploadImages();
                loadItemStock(true);
            }
            showProgress(false);
        }

        /**
         * Appends every barcode found in one image to scannedCodes. An empty path, a null bitmap
         * or a detector that is not operational adds nothing.
         */
        private void decodeBarcode(String imagePath) {
            if (StringUtils.isEmpty(imagePath)){
                return;
            }
            Bitmap bitmap = AppUtils.loadBitmapFromFile(imagePath);
            try {
                if (barcodeDetector.isOperational() && bitmap != null) {
                    Frame.Builder frameBuilder = new Frame.Builder();
                    frameBuilder.setBitmap(bitmap);
                    Frame frame = frameBuilder.build();
                    SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);
                    for (int i = 0; i < barcodes.size(); i++) {
                        Barcode code = barcodes.valueAt(i);
                        Logger.logErrorTrace(" >>>>>>>>. " + code.g);
                        // Each value is wrapped in single quotes with any inner single quote
                        // doubled, then followed by a comma, so one inner quote cannot split an
                        // item. For example, codes A1 and B'2 build 'A1','B''2', and a null g adds
                        // an empty '' item.
                        scannedCodes.append("'").append(code.g == null ? "" : code.g.replace("'", "''")).append("'").append(",");


                    }
                    if (barcodes.size() == 0) {
                        Logger.logErrorTrace("Scan Failed: Found nothing to scan");
                    }
                } else {
                    Logger.logErrorTrace("Could not set up the detector!");
                }
            } catch (Exception e) {
                Logger.logErrorTrace("Failed to load Image" + e.getMessage());
            }
        }
    }
}
