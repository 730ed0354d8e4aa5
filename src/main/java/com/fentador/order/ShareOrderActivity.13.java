package com.fentador.order;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.TextView;
import com.digi.StringUtils;
import com.fentador.BaseActivity;
import com.fentador.ColorPickListener;
import com.fentador.DesignPickListener;
import com.fentador.MaterialPickListener;
import com.fentador.PriceChangeListener;
import com.fentador.QuantityChangeListener;
import com.fentador.R;
import com.fentador.SizePickListener;
import com.fentador.StockUpdateListener;
import com.fentador.UnitPickListener;
import com.fentador.api.response.BaseResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.DesignDataHelper;
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.view.StickyNestedScrollView;

import e.c.d.f_2;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareOrderActivity extends BaseActivity implements
        DesignPickListener, ColorPickListener, JobslipActionListener, View.OnFocusChangeListener,
        SettleDialogFragment.OnSettleListener, SizePickListener, MaterialPickListener,
        c_2.i_2, QuantityChangeListener, PriceChangeListener, OrderDesignAdapter.OnDesignActionListener,
        UnitPickListener, StockUpdateListener, AddTakaDialogFragment.OnTakaAddedListener {

    private OrderDesignAdapter mAdapter;
    private i_2 orderJson;
    TextView btnPackingDtls;
    CardView cardPackingslip;
    private boolean flag_order_detail;
    private BaseResponse baseResponse;
    RelativeLayout lnrMain;
    LinearLayout lnrPackingDts;
    private ManageOrderPackingSlipAdapter manageOrderPackingSlipAdapter;
    private ManageOrderPackingSlipListAdapter mManageOrderPackingSlipListAdapter;
    private boolean flag_function;
    RelativeLayout relPackingslip;
    RecyclerView rvPackingSlip;
    RecyclerView rvPendingStock;
    StickyNestedScrollView scrollView;
    private boolean main_flag_color;
    private ArrayList<UnitsMaster> unitsList;
    private int index = 0;
    ArrayList<PackingSlipMultiItem> mManageOrderPackingSlipArrayList = new ArrayList<>();
    private String Category_Name_Selected = "";
    private List<OrderDesignModel> mUpdatedAdapterData = new ArrayList<>();
    private String extraInfo = "";
    private String filterText = "";
    public int currentPosition = 0;

    /**
     * Short Description : AsyncTask to add designs to order
     */
    class AddDesignTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {

        @SafeVarargs
        @Override
        protected final ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... params) {

            return DesignDataHelper.getDesignList(flag_function, params[0], true);

        }

        @Override
        protected void onPreExecute() {

            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> list) {

            super.onPostExecute(list);

            for (int i = 0; i < list.size(); i++) {

                if (!flag_function) {

                    list.get(i).setPrice(list.get(i).getItemPrice());

                    // Price defaults to the design's own item price. If a category is selected and
                    // the design maps to it, that category's price replaces it and is copied onto
                    // every color. Only the first matching mapping counts.
                    if (!StringUtils.isEmpty(Category_Name_Selected) && list.get(i).getCategoryMapList() != null
                            && list.get(i).getCategoryMapList().size() > 0) {

                        for (int j = 0; j < list.get(i).getCategoryMapList().size(); j++) {

                            if (Objects.equals(Category_Name_Selected, list.get(i).getCategoryMapList().get(j).getCategoryMasterID())) {

                                list.get(i).setPrice(list.get(i).getCategoryMapList().get(j).getPrice());

                                if (list.get(i).getColorList() != null && list.get(i).getColorList().size() > 0) {

                                    for (int k = 0; k < list.get(i).getColorList().size(); k++) {
                                        list.get(i).getColorList().get(k).getColor().setPrice(list.get(i).getPrice());
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Color merging runs only when flag_function is false, after the category
                    // price has been pushed to the colors.
                    mergeColorItems(list.get(i).getColorList());
                }

                // A design whose id already matches an entry of mAdapter.f() is skipped, so
                // picking the same design twice never adds a second row. The price work above
                // still runs on the skipped copy but has no effect.
                boolean isExist = false;
                for (int j = 0; j < mAdapter.f().size(); j++) {
                    if (mAdapter.f().get(j).getDesignId().equals(list.get(i).getDesignId())) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    mAdapter.a(list.get(i));

                    // In color mode with at least one color, any existing size data is cleared and
                    // sizes are rebuilt per color. Otherwise the design's own size list is used.
                    // Both calls are given the last position of mAdapter.f().
                    if (main_flag_color && list.get(i).getColorList().size() > 0) {
                        if (!list.get(i).getSizeModelData().isEmpty()) {
                            list.get(i).getSizeModelData().clear();
                        }
                        updateDesignColorSizes(mAdapter.f().size() - 1, list.get(i), false);
                    } else {
                        updateDesignSizes(mAdapter.f().size() - 1, list.get(i).getSizeModelData(), false, true);
                    }
                }
            }

            mAdapter.d();
            // The totals and quantity below are computed from this list, so it must be assigned
            // after the loop and not before.
            mUpdatedAdapterData = mAdapter.f();
            updateDesignTotal();
            updateTotalQuantity(mUpdatedAdapterData);
            showRightMenu();
            loadItemStock(false);

        }
    }

    /**
     * Short Description : AsyncTask to refresh packing slip
     */
    private class LoadPackingSlipTask extends AsyncTask<String, ArrayList<PackingSlipMultiItem>, ArrayList<PackingSlipMultiItem>> {

        ArrayList<PackingSlipMultiItem> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Numbering restarts at 1 for each load.
            index = 0;
            relPackingslip.setVisibility(View.VISIBLE);
            cardPackingslip.setVisibility(View.VISIBLE);
            lnrPackingDts.setVisibility(View.VISIBLE);

            // The scroll is delayed 200 ms so that getTop() is read after the now-visible section
            // has been laid out, not before.
            rvPendingStock.postDelayed(() -> scrollView.b(0, lnrPackingDts.getTop()), 200);
        }

        @Override
        protected ArrayList<PackingSlipMultiItem> doInBackground(String... params) {

            try {

                // params[0] must hold a JSON array of packing slips. If parsing fails partway, the
                // slips built before the error are still returned and shown.
                JSONArray mJSONArray = new JSONArray(params[0].toString());

                for (int i = 0; i < mJSONArray.length(); i++) {

                    PackingSlipModel packingSlipModel = new f_2().a(mJSONArray.
                            getJSONObject(i).toString(), PackingSlipModel.class);
                    PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();

                    // Slips are numbered from 1 in JSON order. Both branches give the same result
                    // because onPreExecute resets index to 0, so three slips are numbered 1, 2 and
                    // 3 on every load. The number is assigned before the empty check further down,
                    // so a slip that is dropped still uses up its number and the shown numbers can
                    // skip, for example 1 then 3.
                    if (main_flag_color) {

                        if (mManageOrderPackingSlipListAdapter == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            index = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(index + 1);
                            index = index + 1;
                        }
                    } else {

                        if (manageOrderPackingSlipAdapter == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            index = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(index + 1);
                            index = index + 1;
                        }
                    }

                    // Item type 1 marks a slip header and type 2 marks a row under it. A header is
                    // followed by all of its rows in the flat list.
                    packingSlipMultiItem.setItemType(1);
                    packingSlipMultiItem.setSlipModel(packingSlipModel);
                    // Converts the server timestamp pattern to a short month-and-day label.
                    packingSlipMultiItem.setDate(StringUtils.convertDateFormat(packingSlipModel.
                            getPackingSlipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd"));

                    ArrayList<OrderDesignModel> designModels = packingSlipModel.getDesign();
                    ArrayList<PackingSlipMultiItem> multiItems = new ArrayList<>();
                    for (int j = 0; j < designModels.size(); j++) {
                        PackingSlipMultiItem packingSlipMultiItem1 = new PackingSlipMultiItem();
                        packingSlipMultiItem1.setItemType(2);

                        if (flag_function) {
                            ArrayList<SizeModel> models = designModels.get(j).getSizeModelData();

                            if (main_flag_color) {

                                // With flag_function and color mode, sizes are grouped by color.
                                // Each color gets a gen type 3 row with the design number and
                                // color name, followed by a gen type 1 row per size with its
                                // quantities. A null grouping adds nothing for that design.
                                ArrayList<SizeModel> sizeModelList = DesignDataHelper.groupSizesByColor(models);
                                if (sizeModelList != null) {
                                    for (int k = 0; k < sizeModelList.size(); k++) {

                                        sizeModelList.get(k).setDesignName(designModels.get(j).getDesignNumber());

                                        PackingSlipMultiItem mul = new PackingSlipMultiItem();
                                        mul.setItemType(2);
                                        OrderDesignModel designModel = new OrderDesignModel();
                                        designModel.setDesignNumber(designModels.get(j).getDesignNumber());
                                        designModel.setColorName(sizeModelList.get(k).getColorName());
                                        designModel.setGenType(3);
                                        mul.setDesignModel(designModel);
                                        multiItems.add(mul);


                                        if (sizeModelList.get(k).getSizeList() != null) {
                                            for (int l = 0; l < sizeModelList.get(k).getSizeList().size(); l++) {
                                                PackingSlipMultiItem muls = new PackingSlipMultiItem();
                                                muls.setItemType(2);
                                                SizeModel sizeModel = sizeModelList.get(k).getSizeList().get(l);
                                                OrderDesignModel orderDesignModel = new OrderDesignModel();
                                                orderDesignModel.setQuantity(sizeModel.getQuantity());
                                                orderDesignModel.setGenType(1);
                                                orderDesignModel.setSizeName(sizeModel.getSizeName());
                                                orderDesignModel.setPackedQuantity(sizeModel.getPackedQuantity());
                                                orderDesignModel.setRemainingQuantity(sizeModel.getRemainingQuantity());
                                                muls.setDesignModel(orderDesignModel);
                                                multiItems.add(muls);
                                            }
                                        }


                                    }
                                }

                            } else {
                                // Without color mode, each size becomes one gen type 1 row that
                                // carries the design number.
                                for (int k = 0; k < models.size(); k++) {
                                    PackingSlipMultiItem mul = new PackingSlipMultiItem();
                                    mul.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(models.get(k).getQuantity());
                                    designModel.setGenType(1);
                                    designModel.setSizeName(models.get(k).getSizeName());
                                    designModel.setDesignNumber(designModels.get(j).getDesignNumber());
                                    designModel.setPackedQuantity(models.get(k).getPackedQuantity());
                                    designModel.setRemainingQuantity(models.get(k).getRemainingQuantity());
                                    mul.setDesignModel(designModel);
                                    multiItems.add(mul);
                                }
                            }

                        } else {

                            // When flag_function is false, a design with no size data contributes
                            // no rows, not even its header.
                            if (designModels.get(j).getSizeModelData() != null && designModels.get(j).getSizeModelData().size() > 0) {

                                if (main_flag_color) {

                                    // In color mode, one gen type 3 row with the design number
                                    // comes before the size rows. The size rows then also carry
                                    // the color name.
                                    PackingSlipMultiItem mul = new PackingSlipMultiItem();
                                    mul.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setDesignNumber(designModels.get(j).getDesignNumber());
                                    designModel.setGenType(3);
                                    mul.setDesignModel(designModel);
                                    multiItems.add(mul);
                                }

                                for (int k = 0; k < designModels.get(j).getSizeModelData().size(); k++) {
                                    PackingSlipMultiItem mul = new PackingSlipMultiItem();
                                    mul.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(designModels.get(j).getSizeModelData().get(k).getQuantity());
                                    designModel.setGenType(1);
                                    if (main_flag_color) {
                                        designModel.setColorName(designModels.get(j).getSizeModelData().get(k).getColorName());
                                    }
                                    designModel.setDesignNumber(designModels.get(j).getDesignNumber());
                                    designModel.setPackedQuantity(designModels.get(j).getSizeModelData().get(k).getPackedQuantity());
                                    designModel.setRemainingQuantity(designModels.get(j).getSizeModelData().get(k).getRemainingQuantity());
                                    mul.setDesignModel(designModel);
                                    multiItems.add(mul);
                                }
                            }

                        }

                    }

                    ArrayList<MaterialMaster> materialMasters = packingSlipModel.getMaterialList();
                    for (int k = 0; k < materialMasters.size(); k++) {

                        // In color mode, a material gets a gen type 4 name row, followed by one
                        // gen type 2 row per color with dispatch, packed and remaining quantities.
                        // Otherwise the material is a single gen type 2 row with its own
                        // quantities.
                        if (main_flag_color) {

                            PackingSlipMultiItem item = new PackingSlipMultiItem();
                            item.setItemType(2);
                            OrderDesignModel orderDesignModel = new OrderDesignModel();
                            orderDesignModel.setMaterialName(materialMasters.get(k).getMaterialName());
                            orderDesignModel.setGenType(4);
                            item.setDesignModel(orderDesignModel);
                            multiItems.add(item);


                            if (materialMasters.get(k).getMaterialColorList() != null) {
                                for (int m = 0; m < materialMasters.get(k).getMaterialColorList().size(); m++) {
                                    ColorsMaster master = materialMasters.get(k).getMaterialColorList().get(m);
                                    PackingSlipMultiItem packingSlipMultiItem2 = new PackingSlipMultiItem();
                                    packingSlipMultiItem2.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(master.getDispatchQuantity());
                                    designModel.setGenType(2);
                                    designModel.setColorName(master.getColorName());
                                    designModel.setPackedQuantity(master.getPackedQuantity());
                                    designModel.setRemainingQuantity(master.getRemainingQuantity());
                                    packingSlipMultiItem2.setDesignModel(designModel);
                                    multiItems.add(packingSlipMultiItem2);
                                }
                            }

                        } else {

                            PackingSlipMultiItem item = new PackingSlipMultiItem();
                            item.setItemType(2);
                            OrderDesignModel orderDesignModel = new OrderDesignModel();
                            orderDesignModel.setMaterialName(materialMasters.get(k).getMaterialName());
                            orderDesignModel.setPackedQuantity(materialMasters.get(k).getPackedQuantity());
                            orderDesignModel.setQuantity(materialMasters.get(k).getQuantity());
                            orderDesignModel.setRemainingQuantity(materialMasters.get(k).getRemainingQauntity());
                            orderDesignModel.setGenType(2);
                            item.setDesignModel(orderDesignModel);
                            multiItems.add(item);

                        }
                    }

                    // A slip that produced no rows is left out entirely, header included.
                    if (multiItems.size() > 0) {
                        items.add(packingSlipMultiItem);
                        items.addAll(multiItems);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<PackingSlipMultiItem> packingSlipModels) {

            super.onPostExecute(packingSlipModels);

            btnPackingDtls.setVisibility(View.GONE);

            // The first load builds the adapter from the loaded list and copies its items into
            // mManageOrderPackingSlipArrayList. Later loads clear the adapter's contents and
            // refill them. The field then refers to the list returned by the adapter's f(), so the
            // size check below reflects only this load.
            if (main_flag_color) {

                if (mManageOrderPackingSlipListAdapter == null) {
                    mManageOrderPackingSlipArrayList.addAll(packingSlipModels);
                    mManageOrderPackingSlipListAdapter = new ManageOrderPackingSlipListAdapter(ShareOrderActivity.this,
                            packingSlipModels, flag_function, main_flag_color);
                    rvPackingSlip.setAdapter(mManageOrderPackingSlipListAdapter);
                } else {
                    mManageOrderPackingSlipListAdapter.f().clear();
                    mManageOrderPackingSlipListAdapter.a(packingSlipModels);
                    mManageOrderPackingSlipArrayList = (ArrayList<PackingSlipMultiItem>) mManageOrderPackingSlipListAdapter.f();
                }

            } else {
                if (manageOrderPackingSlipAdapter == null) {
                    mManageOrderPackingSlipArrayList.addAll(packingSlipModels);
                    manageOrderPackingSlipAdapter = new ManageOrderPackingSlipAdapter(ShareOrderActivity.this, packingSlipModels);
                    rvPackingSlip.setAdapter(manageOrderPackingSlipAdapter);
                } else {
                    manageOrderPackingSlipAdapter.f().clear();
                    manageOrderPackingSlipAdapter.a(packingSlipModels);
                    mManageOrderPackingSlipArrayList = (ArrayList<PackingSlipMultiItem>) manageOrderPackingSlipAdapter.f();
                }
            }

            // The packing slip section stays visible only when at least one slip row was loaded.
            if (mManageOrderPackingSlipArrayList.size() > 0) {
                cardPackingslip.setVisibility(View.VISIBLE);
                relPackingslip.setVisibility(View.VISIBLE);
                lnrPackingDts.setVisibility(View.VISIBLE);
            } else {
                cardPackingslip.setVisibility(View.GONE);
                relPackingslip.setVisibility(View.GONE);
                lnrPackingDts.setVisibility(View.GONE);
            }
            flag_order_detail = false;
            // The no-packing-slip message appears only for an empty result. Progress is hidden on
            // every path.
            if (mManageOrderPackingSlipArrayList.size() == 0) {
                AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
            }
            showProgress(false);
        }
    }


}
