/*
 * Edits the opening stock of one material as a list of rows, each holding a unit, quantity, rate,
 * taka breakdown and optional colors. On start it shows one blank row, then asks the server for
 * the stock record named by the intent id; returned stock_data rows replace the blank row and
 * current_stock entries fill a read-only list. Row child clicks record selectedPosition and open a
 * unit popup, the taka dialog or SelectColorActivity, whose callbacks then write into materialList
 * at that index. Saving checks for repeated units, turns every row or color into one JSON entry
 * and posts them, and deletions of saved entries go through the server before the row is removed.
 */
package com.fentador.stock;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.R;
import com.fentador.adapter.MaterialDetailAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddStockRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.jobslip.UnitsMasterAdapter;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMaterialStockActivity extends BaseToolbarActivity implements AddTakaDialogFragment.TakaSaveListener,
        AddCommonDialogFragment.OnCommonDialogListener, OnItemChildClickListener {

    /**
     * Set to true only when a unit is picked from the popup or a save is attempted; onBackPressed
     * asks for confirmation only while it is true.
     */
    public boolean isDirty = false;
    /**
     * Editable rows, backed by materialList through materialAdapter.
     */
    RecyclerView mRecyclerView;
    /**
     * Read-only current stock list, filled only when the server returns current_stock entries.
     */
    RecyclerView rvCurrentStatus;

    TextView txtItemHeader;
    TextView txtCurrentStockHeader;

    LinearLayout lnrCurrentStock;

    /**
     * Holds the two header text views that initViews looks up and labels.
     */
    View vwCurrentStatus;

    Button btnAdd;
    Button btnSave;

    RelativeLayout lnrMain;

    LinearLayout lnrSave;

    /**
     * Replaced by a new instance in addEmptyMaterial and setMaterialAdapter, each of which then
     * reattaches it to mRecyclerView.
     */
    private MaterialDetailAdapter materialAdapter;
    /**
     * Created once in initViews and then changed only in place (add, remove, clear, addAll), so
     * the adapters and every callback see the same list object.
     */
    private ArrayList<MaterialModel> materialList;

    /**
     * Recreated on every unit click; kept so dismissUnitPopup can close the one currently shown.
     */
    private PopupWindow unitPopupWindow;

    /**
     * Overwritten on each showProgress(true), so showProgress(false) dismisses only the most
     * recent dialog.
     */
    private Dialog progressDialog;

    /**
     * Never null after initViews: the intent id, or an empty string when none was passed. Sent
     * with the load and save requests and to the color screen.
     */
    private String stockId;

    /**
     * Filled by loadStockData, which appends to it without clearing it first.
     */
    private ArrayList<SizeModel> currentStockList = new ArrayList<>();
    private AddTakaDialogFragment takaDialogFragment;

    /**
     * Stays -1 until a row child is clicked. The unit popup, onSave and onActivityResult all call
     * materialList.get(selectedPosition), so they depend on onItemChildClick having set it first.
     */
    private int selectedPosition = -1;

    /**
     * Each index matches a row of the UnitsMasterAdapter in the unit popup, which is how a clicked
     * position maps back to a unit.
     */
    private ArrayList<UnitsMaster> unitList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_material_detail_dialog);
        // Views must be bound before initViews, which uses the recycler views, buttons and layouts
        // straight away.
        ButterKnife.bind(this);
        bindViews();

        // The same title extra is passed to confirmLeave when leaving with unsaved changes.
        setTitleText(getIntent().getStringExtra("extra_title"));

        setBackArrowIcon();
        collapseRightMenu();

        initViews();

    }

    private void initViews() {

        materialList = new ArrayList<>();

        // An empty or missing extra becomes "", so later code can treat stockId as a string
        // without null checks.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_id"))) {
            stockId = getIntent().getStringExtra("extra_id");
        } else {
            stockId = "";
        }

        unitList = new ArrayList<>();

        // Nested scrolling is turned off on both lists.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        rvCurrentStatus.setNestedScrollingEnabled(false);
        rvCurrentStatus.setLayoutManager(new LinearLayoutManager(this));

        // Replaces the empty list created above with every unit from the local database (empty
        // filter string).
        unitList = JobCardApplication.getInstance().database.getUnits("");

        txtItemHeader = (TextView) vwCurrentStatus.findViewById(R.id.txt_item_header);
        txtItemHeader.setText(getString(R.string.item_header));

        txtCurrentStockHeader = (TextView) vwCurrentStatus.findViewById(R.id.txt_current_stock_header);
        txtCurrentStockHeader.setText(getString(R.string.current_stock_header));

        // Shows one blank row at once; loadStockData clears it only if the server returns stock
        // rows.
        addEmptyMaterial();

        // The load is asynchronous, so the rights check below runs on the button label as it is
        // now, not on anything the response changes.
        loadStockData();

        // The save bar is hidden when the button reads "save" and the user lacks openingstock
        // can_add, or when it reads "update" and the user lacks can_edit. The label is trimmed and
        // compared without regard to case.
        if ((!AppUtils.hasUserRight("openingstock", "can_add") && btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.save)))
                || (!AppUtils.hasUserRight("openingstock", "can_edit") && btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update)))) {
            lnrSave.setVisibility(View.GONE);
        }

    }

    /**
     * Appends a row with zero quantity and zero rate, then builds a fresh adapter. It runs at
     * start-up and whenever a deletion empties the list, so the screen never shows zero rows.
     */
    private void addEmptyMaterial() {
        MaterialModel stockModel = new MaterialModel();
        stockModel.setQuantity(0.00);
        stockModel.setRate(0.00);
        materialList.add(stockModel);

        materialAdapter = new MaterialDetailAdapter(this, materialList, this);
        mRecyclerView.setAdapter(materialAdapter);
    }

    /**
     * Builds a new popup listing every unit. Clicking one copies that unit's name, id and taka
     * flag into the row at selectedPosition, then closes the popup and refreshes the whole list.
     */
    private PopupWindow createUnitPopup() {

        unitPopupWindow = new PopupWindow(this);

        UnitsMasterAdapter unitsAdapter = new UnitsMasterAdapter(AddMaterialStockActivity.this, unitList);

        ListView listViewSort = new ListView(this);
        listViewSort.setDividerHeight(0);
        listViewSort.setAdapter(unitsAdapter);
        listViewSort.setOnItemClickListener((parent, view, position, id) -> {

            // selectedPosition was set by the txt_material_unit click just before this popup was
            // shown.
            MaterialModel materialModel = materialList.get(selectedPosition);

            // Unit and unitName both get the unit's name; buildTakaSummary reads getUnit, while
            // the server response fills unitName.
            materialModel.setUnit(unitList.get(position).getUnitName());
            materialModel.setUnitName(unitList.get(position).getUnitName());
            materialModel.setUnitId(unitList.get(position).getUnitId());
            // The unit's isTakaActive flag decides whether the row offers a taka breakdown.
            materialModel.setTakaAvailable(unitList.get(position).isTakaActive());
            materialModel.setRate(materialModel.getRate());
            materialModel.setQuantity(materialModel.getQuantity());

            dismissUnitPopup();
            materialAdapter.notifyDataSetChanged();
        });

        // Focusable, so the popup takes input focus. The transparent background drawable replaces
        // the default frame around the list.
        unitPopupWindow.setFocusable(true);
        // PopupWindow widths are in pixels, so this is 300 px whatever the screen density.
        unitPopupWindow.setWidth(300);
        unitPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        unitPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        unitPopupWindow.setContentView(listViewSort);
        return unitPopupWindow;

    }

    private void dismissUnitPopup() {

        if (unitPopupWindow != null) {
            unitPopupWindow.dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        // Leaves at once when the button reads "edit" or nothing has changed; otherwise
        // confirmLeave asks first, showing the screen title.
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit)) || !isDirty) {
            finish();
        } else {
            confirmLeave(false, getIntent().getStringExtra("extra_title"));
        }
    }

    /**
     * Runs before every row child click is handled. Any exception is printed and ignored, so the
     * click is still processed.
     */
    private void clearCurrentFocus() {
        try {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();

        // Routes the toolbar arrow through the same dirty check as the system back key.
        onBackPressed();
    }

    @Override
    public void onSave(String breakQuantity, double allTakaTotal) {
        MaterialModel materialStockModel = materialList.get(selectedPosition);
        materialStockModel.setRate(materialStockModel.getRate());
        materialStockModel.setBreakQuantity(breakQuantity);

        // Rebuilds the summary text from the new break quantity, so it matches what the dialog
        // just returned.
        String takaDetails = buildTakaSummary(materialStockModel);
        materialStockModel.setTakaData(takaDetails);

        if (materialStockModel.getQuantity() == 0.00) {
            // The total passes through AppUtils.formatDecimalTwo and back through
            // Double.parseDouble before it is stored.
            materialStockModel.setQuantity(Double.parseDouble(AppUtils.formatDecimalTwo(allTakaTotal)));
        }
        materialAdapter.notifyItemChanged(selectedPosition);
    }

    @Override
    public void onSaved(String value, String tag, Object o) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 37 is the request code that openColorSelection uses, so only the color screen's result
        // is handled here.
        if (resultCode == RESULT_OK && requestCode == 37) {

            if (data != null && data.getSerializableExtra("extra_data") != null) {
                ArrayList<ColorExpandableItem> colorList = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");

                if (colorList.size() > 0) {

                    for (ColorExpandableItem colorExpandableItem : colorList) {
                        // Each returned color takes its taka value as its break quantity before
                        // the colors are filtered.
                        colorExpandableItem.getColor().setBreakQuantity(colorExpandableItem.getColor().getTaka());
                    }

                    ArrayList<ColorExpandableItem> selectedColorList = new ArrayList<>();
                    // Only colors with a positive quantity are kept, and each copies that quantity
                    // into receivedQuantity. For example, quantities 5, 0 and 3 keep two colors.
                    for (int i = 0; i < colorList.size(); i++) {

                        ColorExpandableItem selectedColor = colorList.get(i);

                        if (colorList.get(i).getColor().getColorQuantity() > 0) {
                            selectedColor.getColor().setReceivedQuantity(selectedColor.getColor().getColorQuantity());
                            selectedColorList.add(selectedColor);
                        }
                    }

                    // The kept quantities are summed into the row's color total, for example 5 + 3
                    // = 8.
                    double colorQuantity = JobSlipPreviewKt.sumColorQuantity(selectedColorList);

                    MaterialModel materialStockModel = materialList.get(selectedPosition);
                    materialStockModel.setMaterialColorTotal(colorQuantity);
                    materialStockModel.setColorList(selectedColorList);

                    // The first kept color supplies the row's unit name. If no color was kept, the
                    // row's color list becomes empty and its unit name stays as it was.
                    if (selectedColorList.size() > 0) {
                        materialStockModel.setUnitName(selectedColorList.get(0).getColor().getUnitName());
                    }
                    materialList.set(selectedPosition, materialStockModel);

                    materialAdapter.notifyItemChanged(selectedPosition);

                }

            }

        }
    }

    /**
     * Adds a blank row with notifyItemInserted instead of rebuilding the adapter. It also asks the
     * adapter to move focus to the new last index.
     */
    public void onAddClick() {

        StringUtils.hideKeyboard(this);

        MaterialModel materialStockModel = new MaterialModel();
        materialStockModel.setQuantity(0.00);
        materialStockModel.setRate(0.00);

        materialList.add(materialStockModel);

        materialAdapter.setFocusPosition(materialList.size() - 1);
        materialAdapter.notifyItemInserted(materialList.size() - 1);

    }

    /**
     * Fetches the stock record for stockId. In the success path, stock_data rows replace
     * materialList through setMaterialAdapter and current_stock entries are appended to
     * currentStockList. The error, success and empty-response branches each dismiss the progress
     * dialog.
     */
    private void loadStockData() {
        showProgress(true);

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddMaterialStockActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (baseResponse != null && baseResponse.getData() != null) {

                    Logger.logErrorTrace(baseResponse.toString());

                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObjectStockData = new JSONObject(baseResponse.getData().toString());
                        JSONArray currentStockArray = jsonObjectStockData.optJSONArray("current_stock");
                        JSONArray stockDataArray = jsonObjectStockData.optJSONArray("stock_data");
                        // When stock_data is missing or empty, the blank row added in initViews
                        // stays.
                        if (stockDataArray != null && stockDataArray.length() > 0) {
                            materialList.clear();

                            for (int i = 0; i < stockDataArray.length(); i++) {
                                MaterialModel stockModel = gson.fromJson(stockDataArray.getJSONObject(i).toString(), MaterialModel.class);
                                // The response fills unitName, but buildTakaSummary and the taka
                                // dialog read getUnit, so the name is copied across first.
                                stockModel.setUnit(stockModel.getUnitName());
                                // A row whose break_quantity is empty or not valid JSON gets an
                                // empty summary.
                                String takaDetails = buildTakaSummary(stockModel);
                                stockModel.setTakaData(takaDetails);
                                materialList.add(stockModel);
                            }

                            setMaterialAdapter(materialList);

                        }

                        if (currentStockArray != null) {
                            for (int i = 0; i < currentStockArray.length(); i++) {
                                SizeModel sizeModel = gson.fromJson(currentStockArray.getJSONObject(i).toString(), SizeModel.class);
                                currentStockList.add(sizeModel);
                            }

                            // Entries are shown only when the list is non-empty, so the current
                            // stock section stays in its layout state when the server returns
                            // none.
                            if (currentStockList != null && currentStockList.size() > 0) {
                                showCurrentStock(currentStockList);

                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showProgress(false);
                } else {
                    showProgress(false);
                    AppUtils.showSnackbar(AddMaterialStockActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        };

        // The request carries the device id, the stored auth token and stockId; an empty stockId
        // is sent as "".
        ApiClient.enqueue("addUpdateAgent", JobCardApplication.getApiClient().getStockData(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), 2, stockId), apiCallback);

    }

    /**
     * The parameter hides the field of the same name, but loadStockData passes the field itself,
     * so this regroups the live list. The local named unitList also hides the units field and
     * holds material rows, not units.
     */
    private void setMaterialAdapter(ArrayList<MaterialModel> materialList) {


        ArrayList<MaterialModel> unitList = new ArrayList<>();
        unitList = JobSlipPreviewKt.groupMaterialList(materialList);
        // When grouping returns rows, the list is refilled in place so the field keeps its
        // identity; otherwise the rows are shown ungrouped.
        if (unitList != null && unitList.size() > 0) {

            materialList.clear();
            materialList.addAll(unitList);
            materialAdapter = new MaterialDetailAdapter(this, materialList, AddMaterialStockActivity.this);
        } else {
            materialAdapter = new MaterialDetailAdapter(this, materialList, AddMaterialStockActivity.this);
        }


        mRecyclerView.setAdapter(materialAdapter);
    }

    /**
     * Binds a SizeStockAdapter and shows the section when there are entries, and hides the section
     * when the list is empty.
     */
    private void showCurrentStock(ArrayList<SizeModel> currentStockList) {

        if (currentStockList != null && currentStockList.size() > 0) {

            lnrCurrentStock.setVisibility(View.VISIBLE);

            SizeStockAdapter sizeStockAdapter = new SizeStockAdapter(AddMaterialStockActivity.this, currentStockList, true);
            rvCurrentStatus.setAdapter(sizeStockAdapter);

        }
        if (currentStockList != null) {
            if (currentStockList.size() > 0) {
                lnrCurrentStock.setVisibility(View.VISIBLE);
            } else {
                lnrCurrentStock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives up early without a network or when two rows share a unit. It then turns the rows into
     * a JSON array and submits it, or shows add_stock_error when no row qualifies.
     */
    public void onSaveClick() {

        StringUtils.hideKeyboard(this);

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        // Each material row must use a different unit
        for (int i = 0; i < materialList.size(); i++) {
            // Compares each pair once (j starts after i), and the first match stops the save
            // before anything is sent. With unit ids 3, 5, 3 the pair formed by rows 0 and 2
            // matches.
            for (int j = i + 1; j < materialList.size(); j++) {
                if (j != i) {
                    if (materialList.get(j).getUnitId() == materialList.get(i).getUnitId()) {

                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_unit_in_material_stock), "", 1, null, false);

                        return;
                    }
                }
            }
        }

        // An empty list makes this method do nothing, with no message.
        if (materialList.size() > 0) {

            // isDirty is set before the request is sent, so a failed save still leaves the back
            // key asking for confirmation.
            isDirty = true;

            JsonArray materialParamList = new JsonArray();

            for (int i = 0; i < materialList.size(); i++) {

                JsonObject requestParams = new JsonObject();

                // A row with colors sends one entry per color and none for the row itself; a row
                // without colors sends one entry built from its own quantity and rate.
                if (materialList.get(i).getColorList().size() > 0) {

                    for (int j = 0; j < materialList.get(i).getColorList().size(); j++) {

                        JsonObject colorParams = new JsonObject();

                        ColorsMaster colorModel = materialList.get(i).getColorList().get(j).getColor();
                        // A color that already has a stock id (not empty and not "0") is always
                        // sent, even at zero quantity. A new color is sent only when its quantity
                        // is positive, with stock_id 0.
                        if (!StringUtils.isEmpty(colorModel.getStockId()) && !colorModel.getStockId().equalsIgnoreCase("0")) {
                            colorParams.addProperty("stock_id", colorModel.getStockId());
                            colorParams.addProperty("quantity", colorModel.getColorQuantity());
                            // A row unit id of 0 is sent as 1, here and in every other entry.
                            colorParams.addProperty("unit_id", materialList.get(i).getUnitId() == 0 ? 1 : materialList.get(i).getUnitId());
                            colorParams.addProperty("rate", colorModel.getPrice());
                            colorParams.addProperty("color_id", colorModel.getColorId());
                            // The amount is quantity times price passed through formatDecimalTwo;
                            // for example 12.5 × 40 gives the formatted form of 500.0.
                            colorParams.addProperty("amount", AppUtils.formatDecimalTwo((colorModel.getColorQuantity() * colorModel.getPrice())));
                            // An entry for an existing color takes the row's break quantity; an
                            // entry for a new color (below) takes the color's own.
                            colorParams.addProperty("break_quantity", materialList.get(i).getBreakQuantity());

                            materialParamList.add(colorParams);
                        } else {

                            if (colorModel.getColorQuantity() > 0) {
                                colorParams.addProperty("stock_id", 0);
                                colorParams.addProperty("quantity", colorModel.getColorQuantity());
                                colorParams.addProperty("unit_id", materialList.get(i).getUnitId() == 0 ? 1 : materialList.get(i).getUnitId());
                                colorParams.addProperty("rate", colorModel.getPrice());
                                colorParams.addProperty("color_id", colorModel.getColorId());
                                colorParams.addProperty("amount", AppUtils.formatDecimalTwo((colorModel.getColorQuantity() * colorModel.getPrice())));
                                colorParams.addProperty("break_quantity", colorModel.getBreakQuantity());

                                materialParamList.add(colorParams);
                            }

                        }

                    }

                } else {

                    // The same split for rows without colors: a saved row is always sent, and an
                    // unsaved row only when its quantity is above zero.
                    if (!StringUtils.isEmpty(materialList.get(i).getStockId()) && !materialList.get(i).getStockId().equalsIgnoreCase("0")) {

                        requestParams.addProperty("stock_id", materialList.get(i).getStockId());
                        requestParams.addProperty("quantity", materialList.get(i).getQuantity());
                        requestParams.addProperty("unit_id", materialList.get(i).getUnitId() == 0 ? 1 : materialList.get(i).getUnitId());
                        requestParams.addProperty("rate", materialList.get(i).getRate());
                        // An empty color_id marks an entry with no color.
                        requestParams.addProperty("color_id", "");
                        requestParams.addProperty("amount", AppUtils.formatDecimalTwo((materialList.get(i).getQuantity() * materialList.get(i).getRate())));
                        requestParams.addProperty("break_quantity", materialList.get(i).getBreakQuantity());

                        materialParamList.add(requestParams);
                    } else {

                        if (materialList.get(i).getQuantity() > 0) {
                            requestParams.addProperty("stock_id", 0);
                            requestParams.addProperty("quantity", materialList.get(i).getQuantity());
                            requestParams.addProperty("unit_id", materialList.get(i).getUnitId() == 0 ? 1 : materialList.get(i).getUnitId());
                            requestParams.addProperty("rate", materialList.get(i).getRate());
                            requestParams.addProperty("color_id", "");
                            requestParams.addProperty("amount", AppUtils.formatDecimalTwo((materialList.get(i).getQuantity() * materialList.get(i).getRate())));
                            requestParams.addProperty("break_quantity", materialList.get(i).getBreakQuantity());

                            materialParamList.add(requestParams);
                        }

                    }
                }

            }

            // A list holding only one blank unsaved row reaches this branch with an empty array
            // and shows add_stock_error.
            if (materialParamList.size() > 0) {
                submitStock(materialParamList);
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.add_stock_error), "", 1, null, false);
            }

        }

    }

    /**
     * Turns the break-quantity JSON array of {meter, count} objects into text such as the
     * formatted meter, the first letter of the unit, then the count in brackets. For unit "Meter"
     * with entries 10 × 2 and 5.5 × 1 this gives the formatted 10 followed by "m(2)", then ", ",
     * then the formatted 5.5 followed by "m(1)".
     */
    private String buildTakaSummary(MaterialModel stockModel) {
        StringBuilder stringBuilderTaka = new StringBuilder();
        JSONObject jsonObjectTaka;
        JSONArray takaArrayTaka;

        String unit = "";
        // getUnit must not return null, because toLowerCase is called before the empty check.
        if (!StringUtils.isEmpty(stockModel.getUnit().toLowerCase())) {
            unit = stockModel.getUnit().toLowerCase().substring(0, 1);
        }

        if (!StringUtils.isEmpty(stockModel.getBreakQuantity())) {

            try {
                takaArrayTaka = new JSONArray(stockModel.getBreakQuantity());

                // A comma is added after every entry except the last.
                for (int k = 0; k < takaArrayTaka.length(); k++) {
                    jsonObjectTaka = takaArrayTaka.getJSONObject(k);
                    stringBuilderTaka.append(AppUtils.formatDecimalTwo(jsonObjectTaka.getDouble("meter"))).append(unit).append("(").append(jsonObjectTaka.getInt("count")).append(")");
                    if (k != takaArrayTaka.length() - 1) {
                        stringBuilderTaka.append(", ");
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON the exception is printed and whatever was built before the bad
                // entry is kept.
                e.printStackTrace();
            }
        }

        String takaDetails = "";
        // With no break quantity the result is "" rather than null.
        if (!StringUtils.isEmpty(stringBuilderTaka.toString())) {
            takaDetails = stringBuilderTaka.toString();
        }
        return takaDetails;

    }

    /**
     * Sends a row child click to its action. The color, unit and taka branches record
     * selectedPosition so their later callbacks write to this row; the delete branch passes the
     * position directly instead.
     */
    @Override
    public void onItemChildClick(int position, View view) {

        clearCurrentFocus();

        switch (view.getId()) {
            // Both color buttons open the same color selection.
            case R.id.btn_add_color:
            case R.id.btn_add_color_item:
                StringUtils.hideKeyboard(this);

                selectedPosition = position;

                MaterialModel item = materialList.get(position);

                openColorSelection(item);
                break;

            case R.id.txt_material_unit:
                selectedPosition = position;

                // Opening the unit popup alone marks the screen as changed, even if no unit is
                // then picked.
                isDirty = true;

                StringUtils.hideKeyboard(this);

                PopupWindow popupWindow = createUnitPopup();
                // Shown under the clicked unit field and moved up 20 px.
                popupWindow.showAsDropDown(view, 0, -20);
                break;

            case R.id.img_taka:
                StringUtils.hideKeyboard(this);

                selectedPosition = position;

                // Any fragment already tagged "dialog" is removed in the same transaction and the
                // change is put on the back stack, so only one taka dialog is open and back closes
                // it.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // The dialog starts from the row's current break quantity and unit, and returns
                // its result through onSave.
                takaDialogFragment = AddTakaDialogFragment.newInstance(materialList.get(position).getBreakQuantity(), materialList.get(position).getUnit());
                takaDialogFragment.setSaveListener(this);
                takaDialogFragment.show(ft, "dialog");
                break;

            case R.id.img_selection:
                StringUtils.hideKeyboard(this);
                // The row's own stock id is passed for the case where the row has no colors.
                confirmDeleteMaterial(materialList.get(position).getStockId(), position);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position, int childPosition) {
        // Only a long press on a color's delete icon acts; childPosition indexes the row's
        // colorList.
        if (view.getId() == R.id.img_delete) {
            StringUtils.hideKeyboard(this);
            confirmDeleteColor(materialList.get(position).getColorList().get(childPosition).getColor().getStockId(), position, childPosition);
        }
    }

    /**
     * Passes stockId, fixed flags and the row's colors or a placeholder. The result comes back to
     * onActivityResult under code 37, where selectedPosition picks the row to update.
     */
    private void openColorSelection(MaterialModel item) {
        Intent intent = new Intent(this, SelectColorActivity.class);

        intent.putExtra("extra_material_trans_id", (!StringUtils.isEmpty(stockId) ? stockId : ""));
        intent.putExtra("extra_is_stock", true);
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_selection", false);
        intent.putExtra("extra_data", getColorListOrDefault(item));

        startActivityForResult(intent, 37);

    }

    /**
     * Returns the row's colors when it has any, otherwise a one-entry placeholder.
     * materialList.get(selectedPosition) is the same row as item, because selectedPosition was set
     * to the clicked position before the call.
     */
    private ArrayList<ColorExpandableItem> getColorListOrDefault(MaterialModel item) {

        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();

        if (item.getColorList() != null && item.getColorList().size() > 0) {
            colorList = item.getColorList();
        } else {
            colorList = buildColorList(materialList.get(selectedPosition), true);
        }

        return colorList;
    }

    /**
     * When the row has no colors, its values are wrapped in one parent color entry named "No
     * Color" (isNoColor) or after the row's own color; otherwise the existing list is returned as
     * is. getColorList must not be null here.
     */
    private ArrayList<ColorExpandableItem> buildColorList(MaterialModel item, boolean isNoColor) {
        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        ArrayList<ColorExpandableItem> oldColorList = item.getColorList();

        if (oldColorList.size() == 0) {
            ColorsMaster colorsMaster = new ColorsMaster();

            if (isNoColor) {
                colorsMaster.setColorId("701");
                colorsMaster.setColorName("No Color");
            } else {
                colorsMaster.setColorId(item.getColorId());
                colorsMaster.setColorName(item.getColorName());
            }

            colorsMaster.setStockId(item.getStockId());
            colorsMaster.setMaterialId(item.getMaterialId());
            colorsMaster.setQuantity(item.getQuantity());
            // The row quantity goes into both quantity and colorQuantity, so onActivityResult
            // keeps this entry only if the row had a positive quantity.
            colorsMaster.setColorQuantity(item.getQuantity());
            colorsMaster.setPrice(item.getRate());
            colorsMaster.setUnitId(item.getUnitId());
            colorsMaster.setUnitName(item.getUnit());
            colorsMaster.setParent(true);
            colorsMaster.setBreakQuantity(item.getBreakQuantity());
            colorsMaster.setTakaData(item.getTakaData());

            colorList.add(new ColorExpandableItem(colorsMaster));
            return colorList;
        } else {
            return oldColorList;
        }

    }

    /**
     * After the user confirms, a row with no stock id is removed locally. A saved row is deleted
     * on the server first, using the joined stock ids of its colors or its own id; deleteStock2
     * removes it from the list only after the server succeeds.
     */
    public void confirmDeleteMaterial(final String value, final int position) {
        DialogInterface.OnClickListener okButtonClickListener = (dialogInterface, which) -> {
            final int btn = which;
            switch (btn) {
                case DialogInterface.BUTTON_POSITIVE:

                    dialogInterface.dismiss();

                    if (materialList.size() > 0) {

                        if (StringUtils.isEmpty(materialList.get(position).getStockId())) {
                            materialList.remove(position);
                            materialAdapter.notifyDataSetChanged();

                            // Refilling with a blank row keeps at least one row on screen.
                            if (materialList.size() == 0) {
                                addEmptyMaterial();
                            }

                        } else {

                            if (materialList.get(position).getColorList().size() > 0) {

                                String multipleStockId = "";
                                // Each pass recomputes the same joined string from the whole color
                                // list and logs it, so the result is the full join.
                                for (int i = 0; i < materialList.get(position).getColorList().size(); i++) {
                                    multipleStockId = joinStockIds(materialList.get(position).getColorList());
                                    Logger.logErrorTrace("multipleStockId = " + multipleStockId.trim());
                                }

                                // If none of the row's colors carries a stock id, nothing is
                                // deleted and the dialog simply closes.
                                if (!StringUtils.isEmpty(multipleStockId)) {
                                    deleteStock2(position, -1, multipleStockId.trim(), false);
                                }

                            } else {
                                deleteStock2(position, -1, value, false);
                            }

                        }

                    } else {

                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.no_data_found), "", 1, null, false);
                    }

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    break;

                default:
                    break;

            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(R.string.delete_stock), getString(R.string.yes), getString(R.string.no),
                okButtonClickListener, true, true);

    }

    /**
     * Joins the non-empty color stock ids with commas and drops the trailing comma, so ids "12",
     * "" and "15" give "12,15". A null or empty list gives "".
     */
    private String joinStockIds(ArrayList<ColorExpandableItem> colorList) {
        StringBuilder builder = new StringBuilder();
        String multipleStockId = "";
        if (colorList != null && colorList.size() > 0) {
            for (int i = 0; i < colorList.size(); i++) {

                if (!StringUtils.isEmpty(colorList.get(i).getColor().getStockId())) {
                    builder.append(colorList.get(i).getColor().getStockId());
                    builder.append(",");
                }

            }
            multipleStockId = builder.toString();

            if (multipleStockId.endsWith(",")) {
                multipleStockId = multipleStockId.substring(0, multipleStockId.length() - 1);
            }

        }
        return multipleStockId;
    }

    /**
     * After the user confirms, a color entry with no stock id is removed locally; a saved one is
     * deleted on the server through deleteStock2, with isParent set to true.
     */
    public void confirmDeleteColor(final String stockId, final int position, final int childPosition) {
        DialogInterface.OnClickListener okButtonClickListener = (dialogInterface, which) -> {
            final int btn = which;
            switch (btn) {
                case DialogInterface.BUTTON_POSITIVE:

                    dialogInterface.dismiss();

                    if (materialList.get(position).getColorList().size() > 0) {

                        if (StringUtils.isEmpty(materialList.get(position).getColorList().get(childPosition).getColor().getStockId())) {

                            // The color is removed from the row's list in place, and the whole
                            // list is then refreshed.
                            materialList.get(position).getColorList().remove(childPosition);
                            materialAdapter.notifyDataSetChanged();

                            if (materialList.size() == 0) {
                                addEmptyMaterial();
                            }

                        } else {

                            deleteStock2(position, childPosition, stockId, true);

                        }

                    } else {

                        AppUtils.showSnackbar(this, lnrMain, "", "", 1, null, false);
                    }

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    break;

                default:
                    break;

            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(R.string.delete_stock), getString(R.string.yes), getString(R.string.no),
                okButtonClickListener, true, true);

    }

    /**
     * Sends a server delete for value, which is one stock id or a comma-joined list. When isParent
     * is true only the color at childPosition is removed afterwards; when false the whole row at
     * position is removed.
     */
    private void deleteStock2(int position, int childPosition, String value, boolean isParent) {

        // Without a network nothing is shown in progress and nothing is removed.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        showProgress(true);

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddMaterialStockActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (baseResponse != null && baseResponse.getData() != null) {

                    Logger.logErrorTrace(baseResponse.toString());

                    try {
                        // The data is parsed only to check that it is JSON. A JSONException skips
                        // the local removal and the success message.
                        JSONObject jsonObjectResponse = new JSONObject(baseResponse.getData().toString());

                        if (isParent) {
                            materialList.get(position).getColorList().remove(childPosition);
                            materialAdapter.notifyDataSetChanged();
                            if (materialList.size() == 0) {
                                addEmptyMaterial();
                            }
                        } else {
                            materialList.remove(position);
                            materialAdapter.notifyDataSetChanged();

                            // A row deleted on the server is replaced by a blank one if it was the
                            // last row.
                            if (materialList.size() == 0) {
                                addEmptyMaterial();
                            }
                        }

                        AppUtils.showSnackbar(AddMaterialStockActivity.this, lnrMain, getString(R.string.success_delete), "", 2, null, false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddMaterialStockActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        };

        ApiClient.enqueue("delete_material", JobCardApplication.getApiClient().deleteStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), value), apiCallback);

    }

    /**
     * Posts stockId and the entry array as an AddStockRequest. On success it shows the server's
     * message and finishes the screen 300 ms later through a Handler, leaving the snackbar briefly
     * in view.
     */
    private void submitStock(JsonArray materialParamList) {

        showProgress(true);

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddMaterialStockActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (baseResponse != null && baseResponse.getData() != null) {

                    Logger.logErrorTrace(baseResponse.toString());

                    try {
                        JSONObject jsonObjectResponse = new JSONObject(baseResponse.getData().toString());

                        // A response without a "message" key throws, and the screen then stays
                        // open with the progress dialog already closed.
                        AppUtils.showSnackbar(AddMaterialStockActivity.this, lnrMain, jsonObjectResponse.getString("message"), "", 2, null, false);

                        new Handler().postDelayed(() -> {
                            finish();
                        }, 300);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showProgress(false);
                    AppUtils.showSnackbar(AddMaterialStockActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        };

        ApiClient.enqueue("insertUpdateStockData", JobCardApplication.getApiClient().insertUpdateStockData(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new AddStockRequest(String.valueOf(stockId), null, materialParamList)), apiCallback);
    }

    /**
     * Every true call creates a new dialog and overwrites the field, so true and false must be
     * called in pairs or the earlier dialog can no longer be dismissed.
     */
    public void showProgress(boolean status) {
        if (status) {
            progressDialog = StringUtils.showProgressDialog(this, false);
        } else {
            StringUtils.dismissProgressDialog(progressDialog);
        }
    }

}
