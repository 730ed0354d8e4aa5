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
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for creating an order. It lists the order's designs and the packing slips that go with
 * it, and can add designs by scanning barcodes in images.
 */
public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener,
        StringCallback, JobslipActionListener, View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener, OnItemChildClickListener,
        OnItemDeleteListener, c_2.i_2, OnSelectionListener,
        OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener,
        ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    RecyclerView rvDesign;
    LinearLayout cardDesign;
    CardView cardPackingslip;
    RecyclerView rvPackingSlip, rvPendingStock;
    RelativeLayout relPackingslip, lnrMain;
    EditText edtDate;
    LinearLayout lnrPackingDts;
    TextView btnPackingDtls;
    StickyNestedScrollView scrollView;
    private PackingSlipAdapter itemAdapter;
    private PackingSlipMultiAdapter colorAdapter;
    private boolean detailedSizes, isColorMode;
    private BarcodeDetector barcodeDetector;
    /**
     * Number of the last packing slip row assigned during the current load.
     */
    private int packingIndex=0;
    private double runningTotal = 0;

    /**
     * Flattened packing-slip rows used by the packing slip list.
     */
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private boolean isLoading;
    /**
     * Adapter for the design list.
     */
    private OrderDesignAdapter designAdapter;
    /**
     * Designs added to the current order.
     */
    private List<OrderDesignModel> designList = new ArrayList<>();

    private boolean isCopyMode = false;
    private int selectedColorIndex = -1;
    private String manualOrderNo="",baleNumberId="0",agentIdText="",orderNumber="", challanCategoryId = "";
    private boolean isEditable=true;
    private boolean hasChanges = false;
    public int selectedPosition=-1;


    /**
     * Parses packing slips from JSON into flattened list rows and shows them.
     */
    private class PackingSlipLoadTask extends AsyncTask<String, ArrayList<PackingSlipMultiItem>, ArrayList<PackingSlipMultiItem>> {

        ArrayList<PackingSlipMultiItem> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset here so slip numbering restarts at 1 on every load; with the adapter present
            // or not, three slips are numbered 1, 2, 3.
            packingIndex = 0;
            relPackingslip.setVisibility(View.VISIBLE);
            cardPackingslip.setVisibility(View.VISIBLE);
            lnrPackingDts.setVisibility(View.VISIBLE);
            // Delayed so the sections made visible above are laid out before
            // lnrPackingDts.getTop() is read for the scroll.
            rvPendingStock.postDelayed(() -> scrollView.b(0, lnrPackingDts.getTop()), 200);
        }

        @Override
        protected ArrayList<PackingSlipMultiItem> doInBackground(String... strings) {
            try {
                // strings[0] must be a JSON array of packing slip objects.
                JSONArray jsonArray = new JSONArray(strings[0].toString());

                for (int i = 0; i < jsonArray.length(); i++) {
                    PackingSlipModel packingSlipModel = new Gson().fromJson(jsonArray.getJSONObject(i).toString(),PackingSlipModel.class);
                    PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();
                    if (isColorMode) {
                        if (itemAdapter == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            packingIndex = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(packingIndex + 1);
                            packingIndex = packingIndex + 1;
                        }
                    } else {
                        if (colorAdapter == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            packingIndex = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(packingIndex + 1);
                            packingIndex = packingIndex + 1;
                        }
                    }

                    // Type 1 marks a slip header row and type 2 a detail row under it; each slip
                    // header is followed by its own type 2 rows.
                    packingSlipMultiItem.setItemType(1);
                    packingSlipMultiItem.setSlipModel(packingSlipModel);
                    // Converts the slip date from the "yyyy-MM-dd'T'HH:mm:ss" pattern to "MMM dd"
                    // for the header.
                    packingSlipMultiItem.setDate(StringUtils.convertDateFormat(packingSlipModel.getPackingSlipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd"));

                    ArrayList<OrderDesignModel> designData = packingSlipModel.getDesign();

                    ArrayList<PackingSlipMultiItem> localItems = new ArrayList<>();
                    for (int j = 0; j < designData.size(); j++) {
                        new PackingSlipMultiItem().setItemType(2);

                        if (detailedSizes) {

                            ArrayList<SizeModel> sizeModels = designData.get(j).getSizeModelData();
                            if(isColorMode) {
                                ArrayList<SizeModel> models = JobSlipPreviewKt.groupSizesByColorWithDefault(sizeModels);
                                // A null grouping adds no rows for this design, and the design may
                                // then contribute nothing to the slip.
                                if (models != null) {
                                    for (int x = 0; x < models.size(); x++) {
                                        models.get(x).setDesignName(designData.get(j).getDesignNumber());
                                        PackingSlipMultiItem multiItem1 = new PackingSlipMultiItem();
                                        multiItem1.setItemType(2);
                                        OrderDesignModel designModel1 = new OrderDesignModel();
                                        designModel1.setDesignNumber(designData.get(j).getDesignNumber());
                                        designModel1.setColorName(models.get(x).getColorName());
                                        // genType 3 rows only carry a design number and color name
                                        // as a heading; the genType 1 rows after it carry the size
                                        // quantities.
                                        designModel1.setGenType(3);
                                        multiItem1.setDesignModel(designModel1);
                                        localItems.add(multiItem1);
                                        if (models.get(x).getSizeList() != null) {
                                            for (int k = 0; k < models.get(x).getSizeList().size(); k++) {
                                                PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                                                multiItem.setItemType(2);
                                                SizeModel sizeModel = models.get(x).getSizeList().get(k);
                                                OrderDesignModel designModel = new OrderDesignModel();
                                                designModel.setQuantity(sizeModel.getQuantity());
                                                designModel.setGenType(1);
                                                // Size rows under a color heading carry no design
                                                // number; the heading above them identifies the
                                                // design.
                                                designModel.setSizeName(sizeModel.getSizeName());
                                                designModel.setPackedQuantity(sizeModel.getPackedQuantity());
                                                designModel.setRemainingQuantity(sizeModel.getRemainingQuantity());
                                                multiItem.setDesignModel(designModel);
                                                localItems.add(multiItem);
                                            }
                                        }
                                    }
                                }
                            }else{
                                for (int k = 0; k < sizeModels.size(); k++) {
                                    PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                                    multiItem.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(sizeModels.get(k).getQuantity());
                                    designModel.setGenType(1);
                                    designModel.setSizeName(sizeModels.get(k).getSizeName());
                                    // Without color grouping, each size row carries its own design
                                    // number because there is no heading row.
                                    designModel.setDesignNumber(designData.get(j).getDesignNumber());
                                    designModel.setPackedQuantity(sizeModels.get(k).getPackedQuantity());
                                    designModel.setRemainingQuantity(sizeModels.get(k).getRemainingQuantity());
                                    multiItem.setDesignModel(designModel);
                                    localItems.add(multiItem);
                                }
                            }
                        } else {
                            // Designs with a null or empty size list add no rows in this mode.
                            if (designData.get(j).getSizeModelData() != null && designData.get(j).getSizeModelData().size() > 0) {

                                // In color mode a genType 3 heading with the design number comes
                                // before that design's size rows; otherwise the size rows follow
                                // directly.
                                if (isColorMode) {
                                    PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                                    multiItem.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setDesignNumber(designData.get(j).getDesignNumber());
                                    designModel.setGenType(3);
                                    multiItem.setDesignModel(designModel);
                                    localItems.add(multiItem);
                                }

                                for (int k = 0; k < designData.get(j).getSizeModelData().size(); k++) {
                                    PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                                    multiItem.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(designData.get(j).getSizeModelData().get(k).getQuantity());
                                    designModel.setGenType(1);
                                    if(isColorMode) {
                                        designModel.setColorName(designData.get(j).getSizeModelData().get(k).getColorName());
                                    }
                                    designModel.setDesignNumber(designData.get(j).getDesignNumber());
                                    designModel.setPackedQuantity(designData.get(j).getSizeModelData().get(k).getPackedQuantity());
                                    designModel.setRemainingQuantity(designData.get(j).getSizeModelData().get(k).getRemainingQuantity());
                                    multiItem.setDesignModel(designModel);
                                    localItems.add(multiItem);
                                }
                            }
                        }

                    }
                    ArrayList<MaterialMaster> materialMasters = packingSlipModel.getMaterialList();
                    for (int m = 0; m < materialMasters.size(); m++) {
                        // In color mode each material gets a genType 4 heading followed by one
                        // genType 2 row per material color. Otherwise a single genType 2 row holds
                        // the material's own quantities.
                        if (isColorMode) {
                            PackingSlipMultiItem multiItem1 = new PackingSlipMultiItem();
                            multiItem1.setItemType(2);
                            OrderDesignModel designModel1 = new OrderDesignModel();
                            designModel1.setMaterialName(materialMasters.get(m).getMaterialName());
                            designModel1.setGenType(4);
                            multiItem1.setDesignModel(designModel1);
                            localItems.add(multiItem1);

                            if (materialMasters.get(m).getMaterialColorList() != null) {
                                for (int x = 0; x < materialMasters.get(m).getMaterialColorList().size(); x++) {
                                    ColorsMaster colorsMaster = materialMasters.get(m).getMaterialColorList().get(x);

                                    PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                                    multiItem.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(colorsMaster.getDispatchQuantity());
                                    designModel.setGenType(2);
                                    designModel.setColorName(colorsMaster.getColorName());
                                    designModel.setPackedQuantity(colorsMaster.getPackedQuantity());
                                    designModel.setRemainingQuantity(colorsMaster.getRemainingQuantity());
                                    multiItem.setDesignModel(designModel);
                                    localItems.add(multiItem);
                                }
                            }

                        } else {
                            PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                            multiItem.setItemType(2);
                            OrderDesignModel designModel = new OrderDesignModel();
                            designModel.setMaterialName(materialMasters.get(m).getMaterialName());
                            designModel.setPackedQuantity(materialMasters.get(m).getPackedQuantity());
                            designModel.setQuantity(materialMasters.get(m).getQuantity());
                            designModel.setRemainingQuantity(materialMasters.get(m).getRemainingQauntity());
                            designModel.setGenType(2);
                            multiItem.setDesignModel(designModel);
                            localItems.add(multiItem);
                        }
                    }
                    // A slip header is added only when the slip produced at least one row. The
                    // slip keeps the number it was given, so if slip 2 has no designs or materials
                    // the list shows 1 and 3.
                    if (localItems.size() > 0) {
                        items.add(packingSlipMultiItem);
                        items.addAll(localItems);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<PackingSlipMultiItem> itemList) {
            super.onPostExecute(itemList);
            btnPackingDtls.setVisibility(View.GONE);
            // Color mode always uses itemAdapter and the other mode always uses colorAdapter,
            // matching the checks in doInBackground.
            if (isColorMode) {
                if (itemAdapter == null) {
                    // On first load the rows are also copied into packingSlipItems. On later loads
                    // the adapter's list is cleared and refilled, and packingSlipItems then refers
                    // to that same list.
                    packingSlipItems.addAll(itemList);
                    itemAdapter = new PackingSlipAdapter(AddOrderActivityNew.this, itemList, detailedSizes, isColorMode);
                    rvPackingSlip.setAdapter(itemAdapter);
                } else {
                    itemAdapter.f().clear();
                    itemAdapter.a(itemList);
                    // packingSlipItems now points at the adapter's own list, so later changes to
                    // either are seen by both.
                    packingSlipItems = (ArrayList<PackingSlipMultiItem>) itemAdapter.f();
                }
            } else {
                if (colorAdapter == null) {
                    packingSlipItems.addAll(itemList);
                    colorAdapter = new PackingSlipMultiAdapter(AddOrderActivityNew.this, itemList);
                    rvPackingSlip.setAdapter(colorAdapter);
                } else {
                    colorAdapter.f().clear();
                    colorAdapter.a(itemList);
                    packingSlipItems = (ArrayList<PackingSlipMultiItem>) colorAdapter.f();
                }
            }

            // Visibility follows packingSlipItems as a whole, not only the rows from this load.
            if (packingSlipItems.size() > 0){
                cardPackingslip.setVisibility(View.VISIBLE);
                relPackingslip.setVisibility(View.VISIBLE);
                lnrPackingDts.setVisibility(View.VISIBLE);
            }
            else{
                cardPackingslip.setVisibility(View.GONE);
                relPackingslip.setVisibility(View.GONE);
                lnrPackingDts.setVisibility(View.GONE);
            }

            // Marks the load as finished so another load can begin.
            isLoading = false;

            // The snackbar is shown only when packingSlipItems ends up empty, after the sections
            // have been hidden.
            if(packingSlipItems.size()==0){
                AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
            }

            showProgress(false);
        }
    }


    /**
     * Scans barcodes in the given images and adds the matching designs to the order.
     */
    class BarcodeScanTask extends AsyncTask<ArrayList<Uri>, String, String> {

        StringBuilder scannedCodes = new StringBuilder();

        private void scanImage(String mCurrentPhotoPath) {
            // An empty or null path skips this image without adding any codes.
            if (StringUtils.isEmpty(mCurrentPhotoPath)) {
                return;
            }
            Bitmap bitmap = AppUtils.loadBitmapFromFile(mCurrentPhotoPath);

            try {
                // If the detector is not operational or the bitmap could not be loaded, the image
                // adds no codes and only a log line is written.
                if (barcodeDetector.isOperational() && bitmap != null) {

                    Frame.Builder frameBuilder = new Frame.Builder();
                    frameBuilder.setBitmap(bitmap);

                    Frame frame = frameBuilder.build();
                    SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);

                    for (int index = 0; index < barcodes.size(); index++) {
                        Barcode code = barcodes.valueAt(index);
                        Logger.log(" >>>>>>>>. " + code.g);
                        // Each code is wrapped in single quotes, with any single quote inside it
                        // doubled, and followed by a comma; codes A1 and B'2 give 'A1','B''2',
                        // across one or more images.
                        scannedCodes.append("'").append(String.valueOf(code.g).replace("'", "''")).append("'").append(",");
                    }
                    if (barcodes.size() == 0) {
                        Logger.log("Scan Failed: Found nothing to scan");
                    }
                } else {
                    Logger.log("Could not set up the detector!");
                }
            } catch (Exception e) {
                Logger.log("Failed to load Image" + e.getMessage());
            }
        }

        @SafeVarargs
        @Override
        protected final String doInBackground(ArrayList<Uri>... params) {
            // Only the first list is read; any further lists passed to execute are ignored.
            ArrayList<Uri> mImgUrlArrayList = params[0];
            if (mImgUrlArrayList != null) {

                for (int index = 0; index < mImgUrlArrayList.size(); index++) {

                    String path;
                    // URIs whose text contains "whatsapp" are copied to a file first; all other
                    // URIs are resolved to a file path.
                    if (mImgUrlArrayList.get(index).toString().contains("whatsapp")) {
                        path = AppUtils.saveUriToFile(AddOrderActivityNew.this, mImgUrlArrayList.get(index)); // for WhatsApp
                    } else {
                        path = UriPathResolver.getPath(AddOrderActivityNew.this, mImgUrlArrayList.get(index));
                    }
                    // Every URI is passed to scanMediaFile before its image is scanned, whatever
                    // path was resolved.
                    scanMediaFile(mImgUrlArrayList.get(index));
                    scanImage(path);
                }
                // This runs on the background thread and adds to designList. The adapter only sees
                // the new designs in onPostExecute.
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
                String scannedItems = scannedCodes.toString();
                // Drops the trailing comma left by scanImage, so 'A1','B''2', becomes 'A1','B''2'
                // before it is passed to getDesigns.
                if(scannedItems.endsWith(",")){
                    scannedItems = scannedItems.substring(0,scannedItems.length()-1);
                }
                ArrayList<DesignModel> designs = JobCardApplication.database.getDesigns(scannedItems,true,"");

                for (int i = 0; i< designs.size(); i++) {

                    // Only designs whose isCheck() is true are added to the order.
                    if(designs.get(i).isCheck()) {
                        OrderDesignModel orderDesignModel = new OrderDesignModel();
                        orderDesignModel.setDesignId(designs.get(i).getDesignId());
                        orderDesignModel.setDesignName(designs.get(i).getDesignName());
                        orderDesignModel.setDesignNumber(designs.get(i).getDesignNumber());
                        // An empty sale price becomes 0.0. Any other value must parse as a double,
                        // or parseDouble throws NumberFormatException.
                        orderDesignModel.setPrice(StringUtils.isEmpty(designs.get(i).getSalePrice()) ? 0.0 : Double.parseDouble(designs.get(i).getSalePrice()));
                        orderDesignModel.setItemPrice(StringUtils.isEmpty(designs.get(i).getSalePrice()) ? 0.0 : Double.parseDouble(designs.get(i).getSalePrice()));
                        orderDesignModel.setSizeModelData(designs.get(i).getSizeDataList());
                        // In color mode the sizes are regrouped into the color list, each color's
                        // total is set from sumPositiveQuantity, and the size list is then
                        // emptied. After this, the sizes live only in the color list.
                        if (isColorMode) {
                            orderDesignModel.setColorList(JobSlipPreviewKt.buildColorItemsWithType(orderDesignModel.getSizeModelData(), isCopyMode));
                            for (int x = 0; x < orderDesignModel.getColorList().size(); x++) {
                                orderDesignModel.getColorList().get(x).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(orderDesignModel.getColorList().get(x).getColor().getSizeList()));
                            }
                            orderDesignModel.setSizeModelData(new ArrayList<>());
                        }
                        orderDesignModel.setImgUrl(designs.get(i).getImgUrl());
                        orderDesignModel.setCategoryMapList(JobCardApplication.database.getCategoryMapList(orderDesignModel.getDesignId(), "", false,""));
                        designList.add(orderDesignModel);
                        if (i < designList.size()){
                            if (!isColorMode) {
                                updateDesignSizes(i, designList.get(i).getSizeModelData(),true,true);
                            } else {
                                mergeColorSizes(designList.get(i).getColorList(),i);
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The adapter is given the whole designList, including designs added before this scan,
            // and is then refreshed.
            designAdapter.a(designList);
            designAdapter.d();
            // The order date is reset to the current time after every scan, even when no design
            // was added.
            edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            // Images and item stock are reloaded only when the order has at least one design.
            if (designList != null && designList.size()>0) {
                rvDesign.setVisibility(View.VISIBLE);
                cardDesign.setVisibility(View.VISIBLE);
                refreshImageList();
                loadItemStock(true);
            }
            showProgress(false);
        }
    }

}
