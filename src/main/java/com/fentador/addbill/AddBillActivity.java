/*
 * Lets a user create or edit a bill made of material rows and design rows, work out its GST
 * totals, save it to the server, and print, share or delete it. When the intent carries a bill id
 * or a BillModel, loadBillDetails fetches the bill and unpacks it into the two adapters; otherwise
 * the screen starts empty with the current date. Rows, sizes, units and the customer come back
 * from picker screens through onActivityResult under request codes 12, 13, 22 and 28, and
 * recalculateTotals rebuilds the GST summary according to gstMode. submitBill checks every row,
 * turns the rows into the materialArray and designArray JSON arrays that buildBillRequest sends,
 * and on success either reloads the new bill or closes the screen. canEdit, derived from the bill
 * date, blocks saving, adding, editing and removing rows, and deleting the bill.
 */
package com.fentador.addbill;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.LoadingListener;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.StringCallback;
import com.fentador.adapter.MaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddUpdateBillRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.Logger;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.BillModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter2;
import com.fentador.size.SelectSizeActivity;
import com.fentador.stock.StockActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for its own adapters, dialogs, pickers, snackbars and downloads, so
 * most callbacks below arrive here rather than in separate classes.
 */
public class AddBillActivity extends BaseToolbarActivity implements OnItemChildClickListener, OnSelectionListener, OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener, JobslipActionListener, OnItemDeleteListener, OnPositionChangeListener {
   /**
    * These view fields are filled by ButterKnife.bind in onCreate and stay null until that call
    * has run.
    */
   @BindView(R.id.rv_design)
   RecyclerView rvDesign;
   @BindView(R.id.rv_material)
   RecyclerView rvMaterial;

   @BindView(R.id.edt_purchase_date)
   EditText edtPurchaseDate;

   @BindView(R.id.edt_name)
   EditText edtName;

   @BindView(R.id.edt_manual_bill_no)
   EditText edtManualBillNo;

   @BindView(R.id.edt_note)
   EditText edtNote;

   @BindView(R.id.input_name)
   TextInputLayout inputName;

   @BindView(R.id.input_manual_bill_no)
   TextInputLayout inputManualBillNo;

   @BindView(R.id.input_note)
   TextInputLayout inputNote;

   @BindView(R.id.input_purchase_date)
   TextInputLayout inputPurchaseDate;

   @BindView(R.id.btn_total)
   Button btnTotal;

   @BindView(R.id.btn_save)
   Button btnSave;

   @BindView(R.id.btn_add_material)
   Button btnAddMaterial;

   @BindView(R.id.btn_add_material_floating)
   FloatingActionButton btnAddMaterialFloating;

   @BindView(R.id.txt_gst)
   TextView txtGst;

   @BindView(R.id.btn_input_type_challan)
   TextView btnInputTypeChallan;

   @BindView(R.id.scroll_view)
   NestedScrollView scrollView;

   @BindView(R.id.txt_created_by)
   TextView txtCreatedBy;

   @BindView(R.id.txt_modifiy_by)
   TextView txtModifiyBy;

   @BindView(R.id.lnr_create)
   LinearLayout lnrCreate;

   @BindView(R.id.lnr_inward)
   LinearLayout lnrInward;

   @BindView(R.id.lnr_material)
   LinearLayout lnrMaterial;

   @BindView(R.id.lnr_main)
   RelativeLayout lnrMain;

   /**
    * Both adapters are built in setupViews; materialAdapter is given materialItems itself, so the
    * list must be changed in place rather than replaced.
    */
   private MaterialAdapter materialAdapter;
   private OrderDesignAdapter2 designAdapter;
   /**
    * Holds only the dialog from the latest showProgress(true) call; showProgress(false) dismisses
    * that one.
    */
   private Dialog progressDialog;

   /**
    * Sum of both sections after recalculateTotals, shown in txtGst and on btnTotal; submitBill
    * also resets it before building the arrays.
    */
   private double totalAmount = 0;
   /**
    * In mode 0 these end up holding the SGST percent of the last material and last design row; in
    * mode 1 both hold the stored organisation GST rate.
    */
   private double materialGstPercent = 0;
   private double designGstPercent = 0;

   /**
    * In mode 1 these add up across all rows; in mode 0 they are reset per row, and at the end of
    * recalculateTotals they are overwritten with the grand totals.
    */
   private double materialSubtotal = 0;
   private double designSubtotal = 0;
   /**
    * Filled only in mode 0, as the sum of per-row totals with GST already added.
    */
   private double materialGrandTotal = 0;
   private double designGrandTotal = 0;
   /**
    * Kept pointing at designAdapter.getData() after each change, so checks such as designs.size()
    * see the adapter's rows; it is null when a loaded bill has no designs.
    */
   private List<OrderDesignModel> designs = new ArrayList<>();
   /**
    * Row whose sizes were opened with request 28; the returned size list is applied to this row.
    */
   private int selectedDesignIndex = -1;
   /** Row whose unit list was opened with request 13; the picked unit is applied to this row. */
   private int selectedMaterialIndex = -1;
   /**
    * Read once from the local database in setupViews; decides whether designs carry per-size
    * quantities and prices or a single quantity and price.
    */
   private boolean isSizeMode;
   /**
    * Also sent whole to StockActivity as extra_data, and replaced by that screen's answer.
    */
   private ArrayList<MaterialExpandableItem> materialItems;
   /**
    * Built by submitBill and read by buildBillRequest; set back to null when the last row of that
    * kind is removed.
    */
   private JsonArray materialArray;
   private JsonArray designArray;
   /**
    * Scratch reference to the material being serialised in submitBill.
    */
   private MaterialMaster currentMaterial;
   /**
    * Set by any edit, pick or delete; onBackPressed then asks before leaving instead of finishing
    * at once.
    */
   private boolean hasUnsavedChanges;
   /**
    * Passed to confirmLeave when leaving with unsaved changes; set once any row delete is
    * confirmed.
    */
   private boolean materialDeleteConfirmed;
   /**
    * Null until a bill arrives through the intent or from loadBillDetails; deleteBill2 does
    * nothing while it is null.
    */
   private BillModel bill;
   /**
    * Scratch value for the is_size flag of the size row being serialised.
    */
   private int sizeFlag = 0;
   /**
    * Empty for a new bill until a customer is picked (request 22) or a bill is loaded.
    */
   private String customerId = "";
   private String billNo = "";
   /**
    * Bill transaction id of the row awaiting delete confirmation; empty means the row was never
    * saved.
    */
   private String pendingBillTranId = "";
   /**
    * A non-empty value marks a bill that exists on the server and makes the share, print and
    * delete menu items visible.
    */
   private String billId = "";
   // 0 = GST is added on top of the prices, 1 = prices already include GST
   private int gstMode = 1;
   /**
    * Tracks which keyboard the manual bill number field uses; the toggle button flips it.
    */
   boolean isCapsInput;
   // false when the bill date is outside the period in which it may still be changed
   private boolean canEdit = true;

   /**
    * bind must run before setupViews, since setupViews uses every injected view.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_add_bill);
      ButterKnife.bind(this);
      bindViews();
      setTitleText("Add Bill");
      setBackArrowIcon();
      bindErrorViews();
      hideRightMenu();
      setupViews();
   }

   /**
    * Configures the lists, fields and listeners, then either loads an existing bill or prepares a
    * new one from the intent extras.
    */
   private void setupViews() {
      // Sets the layout mode of the design adapter and how quantities are read in
      // recalculateTotals and submitBill.
      isSizeMode = JobCardApplication.database.isSizeEnabled();
      // Without the bill edit right the save button is hidden; the same right is checked below for
      // design delete and material editing.
      if (!AppUtils.hasUserRight("bill", "can_edit")) {
         btnSave.setVisibility(View.GONE);
      }
      // The GST toggle starts checked, which matches the initial gstMode of 1, prices including
      // GST.
      setRightMenuText(getString(R.string.gst_inclusive));
      setRightMenuTextVisible(true);
      rightMenuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_black_24dp, 0, 0, 0);
      rightMenuText.setSelected(true);
      rvMaterial.setNestedScrollingEnabled(false);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      rvMaterial.setLayoutManager(layoutManager);
      rvDesign.setNestedScrollingEnabled(false);
      rvDesign.setLayoutManager(new LinearLayoutManager(this));
      // Date and customer fields are not typed into: the date comes from a picker and the customer
      // from CustomerListActivity.
      edtPurchaseDate.setFocusableInTouchMode(false);
      edtPurchaseDate.setCursorVisible(false);
      edtName.setFocusableInTouchMode(false);
      edtName.setCursorVisible(false);
      // Manual bill number and note are typed directly, so they keep focus and cursor.
      edtManualBillNo.setFocusableInTouchMode(true);
      edtManualBillNo.setCursorVisible(true);
      edtNote.setFocusableInTouchMode(true);
      edtNote.setCursorVisible(true);
      materialItems = new ArrayList<>();
      edtPurchaseDate.setText(StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"));
      // The adapter is given designs, so later code keeps designs in step with
      // designAdapter.getData().
      designAdapter = new OrderDesignAdapter2(this, designs, true, false, false, this);
      designAdapter.setCanDelete(AppUtils.hasUserRight("bill", "can_edit"));
      // Layout mode 2 shows per-size rows, 1 a single quantity and price.
      designAdapter.setLayoutMode(isSizeMode ? 2 : 1);
      designAdapter.setShowPrice(true);
      rvDesign.setAdapter(designAdapter);
      materialAdapter = new MaterialAdapter(this, materialItems, this);
      materialAdapter.setShowPrice(true);
      materialAdapter.setShowGst(true);
      materialAdapter.setCanEdit(AppUtils.hasUserRight("bill", "can_edit"));
      rvMaterial.setAdapter(materialAdapter);
      lnrMain.requestFocus();
      btnTotal.setText(getString(R.string.calculate_total));
      btnTotal.setVisibility(View.GONE);
      // An id alone is enough: the bill is fetched by id, and bill and canEdit are filled in when
      // the response arrives.
      if (getIntent().getStringExtra("extra_bill_id") != null && !StringUtils.isEmpty(getIntent().getStringExtra("extra_bill_id"))) {
         billId = getIntent().getStringExtra("extra_bill_id");
         loadBillForEdit();
      } else if (getIntent().getSerializableExtra("extra_data") != null) {
         bill = (BillModel) getIntent().getSerializableExtra("extra_data");
         canEdit = JobSlipPreviewKt.isDateAllowed(28, bill.getBillDate());
         billId = bill.getBillId();
         loadBillForEdit();
      } else {
         hideRightMenu();
         setTitleText(getString(R.string.add_bill));
         edtPurchaseDate.setText(StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"));
      }
      // Row-child taps on designs; each one first clears focus and is refused with a snackbar when
      // the bill date no longer allows changes.
      rvDesign.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
         @Override
         public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
            super.onItemChildClick(adapter, v, position);
            clearCurrentFocus();
            if (!AddBillActivity.this.canEdit) {
               AppUtils.showSnackbar(AddBillActivity.this, lnrMain, getString(R.string.data_restricted_delete), getString(R.string.retry), 3, AddBillActivity.this, false);
               return;
            }
            switch (v.getId()) {
               // Every size-editing view of a design row opens SelectSizeActivity with request 28
               // and that row's current size list; onActivityResult applies the answer to
               // selectedDesignIndex.
               case 2131296534, R.id.btn_add_size_order, R.id.btn_edit_size, R.id.img_edit, R.id.lnr_add_size_order -> {
                  selectedDesignIndex = position;
                  Intent i = new Intent(AddBillActivity.this, SelectSizeActivity.class);
                  i.putExtra("extra_is_settings", false);
                  i.putExtra("extra_is_from_design", false);
                  i.putExtra("extra_data", designAdapter.getData().get(position).getSizeModelData());
                  startActivityForResult(i, 28);
               }
               case R.id.img_delete -> {
                  // Walks every size row of the design, so pendingBillTranId ends up holding the
                  // bill transaction id of the last one; an empty id makes the delete local only.
                  for (int k = 0; k < designAdapter.getData().get(position).getSizeModelData().size(); k++) {
                     pendingBillTranId = designAdapter.getData().get(position).getSizeModelData().get(k).getBillTranId();
                  }
                  confirmDeleteItem(position, false, pendingBillTranId);
               }
               default -> {
               }
            }
         }

         @Override
         public void onSimpleItemClick(BaseQuickAdapter adapter, View v, int position) {
         }
      });
      // Switches the manual bill number field between capitalised text and digits; the button
      // label names the keyboard the next tap will give.
      btnInputTypeChallan.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (!isCapsInput) {
               isCapsInput = true;
               edtManualBillNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
               btnInputTypeChallan.setText(getString(R.string.keyboard123));
            } else {
               isCapsInput = false;
               edtManualBillNo.setInputType(InputType.TYPE_CLASS_NUMBER);
               btnInputTypeChallan.setText(getString(R.string.keyboardABC));
            }
         }
      });
      // Shows the floating add button only when the inline add button has scrolled out of view and
      // is itself visible.
      scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
         Rect scrollBounds = new Rect();
         scrollView.getHitRect(scrollBounds);
         // getLocalVisibleRect is true when any part of the inline button is on screen.
         if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
            btnAddMaterialFloating.hide();
         } else {
            if (btnAddMaterial.getVisibility() == View.VISIBLE) {
               btnAddMaterialFloating.show();
            }
         }
      });
   }

   /**
    * Puts the screen into edit mode, with an update button and a visible total button, and starts
    * the fetch.
    */
   private void loadBillForEdit() {
      btnSave.setText(getString(R.string.update));
      setTitleText(getString(R.string.add_bill));
      setRightMenuVisible(false);
      setRightMenuIcon(R.drawable.ic_print_black_24dp);
      btnTotal.setVisibility(View.VISIBLE);
      // Also used after a first save to reload the bill the server has just created.
      loadBillDetails();
   }

   /**
    * Fetches the bill by billId and, on success, rebuilds the whole screen from it; failures show
    * the error layout with a retry button.
    */
   private void loadBillDetails() {
      // Offline, no request is made and the base class shows its no-connectivity view.
      if (!StringUtils.isNetworkAvailable(this)) {
         showNoConnectivity();
         return;
      }
      showProgress(true);
      ApiClient.enqueue("getBillDetail", JobCardApplication.getApiClient().getBillDetailsApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), billId), new ApiCallback() {
         @Override
         public void onResponse(ErrorResponse errorResponse, BaseResponse data) {
            if (errorResponse != null) {
               showProgress(false);
               errorTitleText.setText(getString(R.string.something_went_wrong));
               retryButton.setText(getString(R.string.try_again));
               errorLayout.setVisibility(View.VISIBLE);
            } else {
               errorLayout.setVisibility(View.GONE);
               if (data != null && data.getData() != null) {
                  Logger.logErrorTrace(data.toString());
                  try {
                     errorLayout.setVisibility(View.GONE);
                     JSONObject object = new JSONObject(data.getData().toString());
                     Gson gson = new Gson();
                     // The bill is rebuilt from the data as JSON through Gson; a parse failure
                     // only prints the stack trace and leaves the progress dialog showing.
                     bill = gson.fromJson(object.toString(), BillModel.class);
                     // Recomputed from the server's copy of the date, so it overrides any value
                     // taken from the intent.
                     canEdit = JobSlipPreviewKt.isDateAllowed(28, bill.getBillDate());
                     lnrCreate.setVisibility(View.VISIBLE);
                     txtCreatedBy.setText(new StringBuilder().append(getString(R.string.created_by)).append("\n").append(StringUtils.isEmpty(bill.getCreatedBy()) ? "-" : bill.getCreatedBy()).toString());
                     txtModifiyBy.setText(new StringBuilder().append(getString(R.string.modified_by)).append("\n").append(!StringUtils.isEmpty(bill.getModifiedByUser()) ? bill.getModifiedByUser() : "-").toString());
                     // Cleared before populateFromBill appends, so reloading after a save does not
                     // duplicate material rows.
                     materialItems.clear();
                     populateFromBill();
                     designs.clear();
                     // The adapter gets the bill's own design list; if the bill has none, designs
                     // becomes null and the adapter is left empty.
                     designAdapter.getData().clear();
                     designs = bill.getDesign();
                     if (designs != null) {
                        designAdapter.setNewData(designs);
                        designAdapter.notifyDataSetChanged();
                     }
                     if (designs != null && designs.size() > 0) {
                        rvDesign.setVisibility(View.VISIBLE);
                     }
                     materialAdapter.notifyDataSetChanged();
                     txtGst.setVisibility(View.VISIBLE);
                     // A bill saved with isInclusive 0 turns the toggle off and switches to mode
                     // 0, GST added on top.
                     if (bill != null && bill.isInclusive() == 0) {
                        rightMenuText.setSelected(false);
                        rightMenuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_outline_blank_black_24dp, 0, 0, 0);
                        AddBillActivity.this.setGstInclusive(true);
                     }
                     // Totals run after the GST mode is set so each row's GST fields match the
                     // bill's mode.
                     recalculateTotals();
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               } else {
                  errorTitleText.setText(getString(R.string.something_went_wrong));
                  retryButton.setText(getString(R.string.try_again));
                  errorLayout.setVisibility(View.VISIBLE);
               }
               showProgress(false);
            }
         }
      });
   }

   /**
    * Copies header fields from bill into the form and normalises its designs and materials for the
    * adapters; it expects bill to be set.
    */
   private void populateFromBill() {
      // Stored as text because the save request sends it as a string.
      customerId = String.valueOf(bill.getCustomerOrgId());
      billId = bill.getBillId();
      billNo = bill.getBillNo();
      edtName.setText(bill.getCustomerName());
      if (!StringUtils.isEmpty(billNo)) {
         setTitleText(billNo);
      }
      edtManualBillNo.setText(bill.getManualBillNumber());
      edtNote.setText(bill.getBillNote());
      // The server date arrives in ISO form and is shown in the same pattern onPurchaseClick
      // parses back.
      edtPurchaseDate.setText(AppUtils.formatDate(bill.getBillDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
      for (int i = 0; bill.getDesign() != null && i < bill.getDesign().size(); i++) {
         // In size mode each design's sizes get the header row from buildSizeList, and oldSizeList
         // points to that same built list, header included.
         if (isSizeMode) {
            bill.getDesign().get(i).setSizeModelData(buildSizeList(bill.getDesign().get(i).getSizeModelData()));
            bill.getDesign().get(i).setOldSizeList(bill.getDesign().get(i).getSizeModelData());
         } else if (bill.getDesign().get(i).getSizeModelData() != null && bill.getDesign().get(i).getSizeModelData().size() > 0) {
            bill.getDesign().get(i).setQuantity(bill.getDesign().get(i).getSizeModelData().get(0).getQuantity());
            bill.getDesign().get(i).setPrice(bill.getDesign().get(i).getSizeModelData().get(0).getPrice());
         }
         AppUtils.prepareDesignImages(bill.getDesign().get(i));
      }
      designAdapter.notifyDataSetChanged();
      // Keeps designs pointing at the adapter's list after the rows were changed.
      designs = designAdapter.getData();
      List<MaterialMaster> materials = bill.getMaterial();
      // Average and total quantity both start from the saved quantity; recalculateTotals and
      // submitBill read the total quantity.
      for (int i = 0; i < materials.size(); i++) {
         MaterialMaster model = materials.get(i);
         model.setAvgQuantity(model.getQuantity());
         model.setTotalQuantity(model.getQuantity());
         materialItems.add(new MaterialExpandableItem(model));
      }
      if (materialItems.size() > 0) {
         rvMaterial.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Unchecking means GST is added on top (mode 0); checking means prices include it (mode 1).
    */
   @Override
   public void onRightMenuTextClick() {
      super.onRightMenuTextClick();
      if (rightMenuText.isSelected()) {
         rightMenuText.setSelected(false);
         rightMenuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_outline_blank_black_24dp, 0, 0, 0);
         setGstInclusive(true);
      } else {
         rightMenuText.setSelected(true);
         rightMenuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_black_24dp, 0, 0, 0);
         setGstInclusive(false);
      }
   }

   /**
    * true maps to gstMode 0, and the adapters are told to show GST as an extra on each row; totals
    * are not recalculated here.
    */
   private void setGstInclusive(boolean isInclusive) {
      gstMode = isInclusive ? 0 : 1;
      // Adapters with no rows are left alone; onActivityResult sets the same flag when rows arrive
      // later.
      if (designAdapter != null && designAdapter.getData().size() > 0) {
         designAdapter.setGstExclusive(isInclusive);
         designAdapter.notifyDataSetChanged();
      }
      if (materialAdapter != null && materialAdapter.getItemCount() > 0) {
         materialAdapter.setGstExclusive(isInclusive);
         materialAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Goes through onBackPressed so the unsaved-changes check also runs for the toolbar back arrow.
    */
   @Override
   public void onBackClick() {
      super.onBackClick();
      onBackPressed();
   }

   /**
    * Recomputes every subtotal, GST amount and total from the current rows, writes per-row totals
    * back in mode 0, and shows a summary in txtGst and on btnTotal.
    */
   public void recalculateTotals() {
      // All accumulators are reset, so repeated calls give the same result for the same rows.
      totalAmount = 0;
      materialSubtotal = 0;
      designSubtotal = 0;
      materialGrandTotal = 0;
      designGrandTotal = 0;
      materialGstPercent = 0;
      designGstPercent = 0;
      // An organisation without tax rows has no GST rate stored: its rate is 0.
      if (StringUtils.isEmpty(AppUtils.getGstRate(this))) PrefsStore.put("key_gst_rate", "0");
      if (materialItems != null) {
         for (int i = 0; i < materialItems.size(); i++) {
            // In mode 0 the subtotal is reset per row, so it holds only that row's quantity times
            // price and the GST and totals written back belong to that row alone.
            if (gstMode == 0) {
               materialSubtotal = 0;
            }
            // Uses total quantity, which populateFromBill seeds from the saved quantity.
            materialSubtotal += materialItems.get(i).getMaterial().getTotalQuantity() * materialItems.get(i).getMaterial().getPrice();
            if (gstMode == 0) {
               materialGstPercent = materialItems.get(i).getMaterial().getSGSTPer();
               // Example in mode 0: quantity 3 at price 100 is 300; SGSTPer 9 is doubled to 18
               // percent, giving GST 54 and a row grand total of 354, each rounded through
               // formatDecimalTwo.
               double mgst = materialSubtotal * (materialGstPercent * 2.0 / 100.0);
               materialItems.get(i).getMaterial().setTotalGST(Double.parseDouble(AppUtils.formatDecimalTwo(mgst)));
               materialItems.get(i).getMaterial().setSubTotalMaterial(Double.parseDouble(AppUtils.formatDecimalTwo(materialSubtotal)));
               materialItems.get(i).getMaterial().setGrandTotal(Double.parseDouble(AppUtils.formatDecimalTwo(mgst + materialSubtotal)));
               materialAdapter.notifyDataSetChanged();
               materialGrandTotal += materialItems.get(i).getMaterial().getGrandTotal();
            } else {
               // In mode 1 amounts keep adding up across rows and the rate is the stored
               // organisation GST rate, not the row's own percent.
               materialGstPercent = Double.parseDouble(AppUtils.getGstRate(this));
            }
         }
      }
      if (designAdapter != null) {
         for (int j = 0; j < designAdapter.getData().size(); j++) {
            if (gstMode == 0) {
               designSubtotal = 0;
            }
            // In size mode a design's amount is the sum of quantity times price over its size
            // list; a design without sizes adds nothing.
            if (isSizeMode) {
               if (designAdapter.getData().get(j).getSizeModelData() != null && designAdapter.getData().get(j).getSizeModelData().size() > 0) {
                  for (int k = 0; k < designAdapter.getData().get(j).getSizeModelData().size(); k++) {
                     designSubtotal += designAdapter.getData().get(j).getSizeModelData().get(k).getQuantity() * designAdapter.getData().get(j).getSizeModelData().get(k).getPrice();
                  }
               }
            } else {
               // Example without sizes: quantity 4 at price 250 adds 1000.
               designSubtotal += designAdapter.getData().get(j).getQuantity() * designAdapter.getData().get(j).getPrice();
            }
            if (gstMode == 0) {
               designGstPercent = designAdapter.getData().get(j).getSGSTPer();
               double dgst = designSubtotal * (designGstPercent * 2.0 / 100.0);
               designAdapter.getData().get(j).setTotalGST(Double.parseDouble(AppUtils.formatDecimalTwo(dgst)));
               designAdapter.getData().get(j).setSubTotalDesign(Double.parseDouble(AppUtils.formatDecimalTwo(designSubtotal)));
               designAdapter.getData().get(j).setGrandTotal(Double.parseDouble(AppUtils.formatDecimalTwo(dgst + designSubtotal)));
               designAdapter.notifyItemChanged(j);
               // Notified per row here, while the material loop above refreshes the whole adapter
               // on each row.
               designGrandTotal += designAdapter.getData().get(j).getGrandTotal();
            } else {
               designGstPercent = Double.parseDouble(AppUtils.getGstRate(this));
            }
         }
      }
      StringBuilder builder = new StringBuilder();
      // In mode 0 the subtotals now hold only the last row of each kind, so the test reads those;
      // when it passes they are replaced by the summed grand totals, so the total below includes
      // GST.
      if (gstMode == 0 && (materialSubtotal > 0 || designSubtotal > 0)) {
         builder.append("Subtotal - Material :  " + AppUtils.formatDecimalTwo(materialGrandTotal) + "\n");
         materialSubtotal = materialGrandTotal;
         builder.append("Subtotal - Design :  " + AppUtils.formatDecimalTwo(designGrandTotal) + "\n");
         designSubtotal = designGrandTotal;
      } else {
         if (materialSubtotal > 0) {
            // Mode 1 treats the subtotal as including GST and takes the tax out: 1180 at rate 18
            // gives 1180 × 18 / 118 = 180 GST and 1000 before tax.
            double totalMaterialGst = materialSubtotal * materialGstPercent / (100.0 + materialGstPercent);
            builder.append("Subtotal - Material  :  " + AppUtils.formatDecimalTwo(materialSubtotal - totalMaterialGst) + "\n");
            builder.append("GST " + materialGstPercent + "%                  :  " + AppUtils.formatDecimalTwo(totalMaterialGst) + "\n");
         }
         if (designSubtotal > 0) {
            double totalDesignGst = designSubtotal * designGstPercent / (100.0 + designGstPercent);
            builder.append("Subtotal - Design   :  " + AppUtils.formatDecimalTwo(designSubtotal - totalDesignGst) + "\n");
            builder.append("GST " + designGstPercent + "%                  :  " + AppUtils.formatDecimalTwo(totalDesignGst) + "\n\n");
         }
      }
      // Grand totals in mode 0, GST-inclusive subtotals in mode 1.
      totalAmount = designSubtotal + materialSubtotal;
      // Parsing the rounded text and printing through BigDecimal.toPlainString keeps large totals
      // out of scientific notation.
      builder.append("Total :         " + BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(totalAmount))).toPlainString());
      txtGst.setText(builder.toString());
      // When the total is zero the button keeps whatever text it had before.
      if (totalAmount > 0) {
         btnTotal.setText("Total: " + BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(totalAmount))).toPlainString());
      }
   }

   /**
    * Clears the errors onGenerateBillClick may have set, before it checks again.
    */
   private void clearErrors() {
      inputName.setError(null);
      inputPurchaseDate.setErrorEnabled(false);
   }

   /**
    * Results from the pickers are applied only on RESULT_OK; cancelled pickers change nothing.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (resultCode == RESULT_OK) {
         switch (requestCode) {
            case 12 -> {
               if (data != null) {
                  // StockActivity received the current list as extra_data, and its answer replaces
                  // the whole material list; the list is refilled in place because materialAdapter
                  // holds this instance.
                  materialItems.clear();
                  materialItems.addAll((List<MaterialExpandableItem>) data.getSerializableExtra("extra_data"));
                  materialAdapter.setGstExclusive(gstMode == 0);
                  materialAdapter.notifyDataSetChanged();
                  rvDesign.setVisibility(View.VISIBLE);
                  // designs is null after loading a bill with no designs; a new list and adapter
                  // are then built so designs picked in the stock screen have somewhere to go.
                  if (designs == null) {
                     designs = new ArrayList<>();
                     designAdapter = new OrderDesignAdapter2(AddBillActivity.this, designs, true, false, false, AddBillActivity.this);
                     designAdapter.setGstExclusive(gstMode == 0);
                     designAdapter.setLayoutMode(isSizeMode ? 2 : 1);
                     rvDesign.setAdapter(designAdapter);
                  }
                  // Picked designs are merged by design id: ids already in the adapter are
                  // skipped, new ones are appended and their size lists built through
                  // setDesignSizes at the index just added.
                  if (data.getSerializableExtra("extra_design") != null) {
                     ArrayList<OrderDesignModel> tempDesigns = (ArrayList<OrderDesignModel>) data.getSerializableExtra("extra_design");
                     for (int i = 0; i < tempDesigns.size(); i++) {
                        boolean alreadyAdded = false;
                        AppUtils.prepareDesignImages(tempDesigns.get(i));
                        for (int k = 0; k < designAdapter.getData().size(); k++) {
                           if (designAdapter.getData().get(k).getDesignId().equals(tempDesigns.get(i).getDesignId())) {
                              alreadyAdded = true;
                           }
                        }
                        if (!alreadyAdded) {
                           designAdapter.addData((OrderDesignModel) tempDesigns.get(i));
                           setDesignSizes(designAdapter.getData().size() - 1, tempDesigns.get(i).getSizeModelData());
                        }
                     }
                     designAdapter.setGstExclusive(gstMode == 0);
                     designAdapter.notifyDataSetChanged();
                     designs = designAdapter.getData();
                     txtGst.setVisibility(View.VISIBLE);
                  }
               }
               // The first pick in non-size mode only reveals the total button; once it is
               // visible, later picks recalculate. In size mode with the button hidden neither
               // branch runs, and a size pick reveals it.
               if (btnTotal.getVisibility() == View.GONE && !isSizeMode) {
                  btnTotal.setVisibility(View.VISIBLE);
               } else if (btnTotal.getVisibility() == View.VISIBLE) {
                  recalculateTotals();
               }
            }
            case 13 -> {
               // The unit list answers with the unit's id and name, for the row it was opened for.
               if (data != null) {
                  hasUnsavedChanges = true;
                  materialItems.get(selectedMaterialIndex).getMaterial().setUnitId(data.getIntExtra("extra_id", 0));
                  materialItems.get(selectedMaterialIndex).getMaterial().setUnitName(data.getStringExtra("extra_title"));
                  materialAdapter.notifyItemChanged(selectedMaterialIndex);
               }
            }
            // The customer list answers with the customer's id, kept for the save request, and the
            // name shown in the field.
            case 22 -> {
               hasUnsavedChanges = true;
               customerId = data.getStringExtra("extra_id");
               edtName.setText(data.getStringExtra("extra_title"));
               inputName.setErrorEnabled(false);
            }
            case 28 -> {
               if (data != null) {
                  hasUnsavedChanges = true;
                  // The size screen returns the full size list for the row remembered in
                  // selectedDesignIndex.
                  setDesignSizes(selectedDesignIndex, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                  designAdapter.notifyItemChanged(selectedDesignIndex);
                  designs = designAdapter.getData();
                  // Same pattern as request 12: recalculate if the total button is already shown,
                  // otherwise only reveal it.
                  if (btnTotal.getVisibility() == View.VISIBLE) {
                     recalculateTotals();
                  } else {
                     btnTotal.setVisibility(View.VISIBLE);
                  }
               }
            }
         }
      }
   }

   /**
    * Stores the raw list as oldSizeList and a header-prefixed copy as the displayed sizes; null or
    * empty data leaves the design untouched.
    */
   private void setDesignSizes(int position, ArrayList<SizeModel> data) {
      if (data != null && data.size() > 0) {
         // oldSizeList holds the list as given, without the header row, and is what submitBill
         // serialises in size mode.
         designAdapter.getData().get(position).setOldSizeList(data);
         // Copies only the list; the SizeModel objects are shared, so buildSizeList's changes show
         // in both lists.
         ArrayList<SizeModel> tempList = new ArrayList<>(data);
         ArrayList<SizeModel> tempSizeModel = new ArrayList<>(buildSizeList(tempList));
         designAdapter.getData().get(position).setSizeModelData(tempSizeModel);
      }
   }

   /**
    * Puts the same list into both oldSizeList and the displayed sizes and stores the sum of
    * positive quantities as the design's total size quantity.
    */
   private void updateDesignSizes(int designPosition, ArrayList<SizeModel> data) {
      designAdapter.getData().get(designPosition).setOldSizeList(data);
      double sizeQuantity = 0;
      // Example: quantities 2, 0 and 3 give a total of 5; zero and negative quantities are
      // ignored.
      for (int i = 0; i < data.size(); i++) {
         if (data.get(i).getQuantity() > 0) {
            sizeQuantity = sizeQuantity + data.get(i).getQuantity();
         }
      }
      designAdapter.getData().get(designPosition).setSizeModelData(data);
      designAdapter.getData().get(designPosition).setTotalSizeQuantity(sizeQuantity);
   }

   /**
    * Returns a new list with a type 1 header entry first, followed by the given entries marked as
    * type 2; n entries give n + 1, and an empty input gives only the header.
    */
   private ArrayList<SizeModel> buildSizeList(ArrayList<SizeModel> data) {
      ArrayList<SizeModel> sizeModelData = new ArrayList<>();
      SizeModel sizeModel = new SizeModel();
      sizeModel.setType(1);
      sizeModelData.add(sizeModel);
      for (int i = 0; i < data.size(); i++) {
         SizeModel sizeModelDetail = data.get(i);
         // The entries are changed in place, not copied, so callers holding the same objects see
         // the new type, name, price and detail id.
         sizeModelDetail.setType(2);
         // An entry with no size id is the design's plain entry and is shown under the default
         // design name.
         if (StringUtils.isEmpty(data.get(i).getSizeId())) {
            sizeModelDetail.setSizeName(getString(R.string.default_design));
         }
         // Price and rate are mirrored so either field can be read: price 0 with rate 50 sets
         // price to 50; price 80 sets the rate to 80.
         if (sizeModelDetail.getPrice() > 0) {
            sizeModelDetail.setSizeRate(sizeModelDetail.getPrice());
         } else if (sizeModelDetail.getSizeRate() > 0) {
            sizeModelDetail.setPrice(sizeModelDetail.getSizeRate());
         }
         // The size detail id is the entry's bill transaction id.
         sizeModelDetail.setSizeDetailId(sizeModelDetail.getBillTranId());
         sizeModelData.add(sizeModelDetail);
      }
      return sizeModelData;
   }

   /**
    * Reads the arrays submitBill has just built, so it must be called after them; the shown date
    * is converted to the request format by formatDateTimeDisplay.
    */
   public AddUpdateBillRequest buildBillRequest() {
      return new AddUpdateBillRequest(billId, customerId, AppUtils.formatDateTimeDisplay(edtPurchaseDate.getText().toString(), true), edtManualBillNo.getText().toString(), gstMode, edtNote.getText().toString(), materialArray, designArray);
   }

   /**
    * Opens the stock screen with no material id; it returns the whole material list under request
    * 12.
    */
   public void onAddMaterialClick() {
      if (canEdit) {
         openStockActivity("");
      } else {
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), getString(R.string.retry), 3, this, false);
      }
   }

   /**
    * extra_show is passed to the customer list; the chosen customer returns under request 22.
    */
   public void onCustomerClick() {
      Intent listIntent = new Intent(this, CustomerListActivity.class);
      listIntent.putExtra("extra_show", true);
      startActivityForResult(listIntent, 22);
   }

   /**
    * Recalculates, then scrolls to the bottom where the summary is shown.
    */
   public void onTotalClick() {
      recalculateTotals();
      scrollView.fullScroll(View.FOCUS_DOWN);
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         return;
      }
      // Removes the FentadorPdf folder on every resume, but only when write permission is held.
      // Below Android M the permission is granted at install, so no check is made.
      AppUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/FentadorPdf"));
   }

   /**
    * The retry action of snackbars that were given this activity as listener lands here and reruns
    * the save.
    */
   @Override
   public void onRefresh() {
      onGenerateBillClick();
   }

   /**
    * Opens the date picker at the date in the field, or now when the field is empty or does not
    * parse.
    */
   public void onPurchaseClick() {
      Date mDate;
      if (StringUtils.isEmpty(edtPurchaseDate.getText().toString())) {
         mDate = new Date();
      } else {
         // Same pattern the field is filled with, so a shown date parses back to the same moment.
         SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
         try {
            mDate = sdf.parse(edtPurchaseDate.getText().toString());
         } catch (ParseException e) {
            mDate = new Date();
            e.printStackTrace();
         }
      }
      // This activity is the callback; the picked text comes back through onValueSelected.
      AppUtils.showDatePicker(this, mDate, "dd-MMM-yyyy HH:mm:ss", this, null);
   }

   /**
    * A non-empty detailId, the material id of a tapped row, goes to the stock screen as extra_id.
    */
   private void openStockActivity(String detailId) {
      Intent intent = new Intent(this, StockActivity.class);
      if (!StringUtils.isEmpty(detailId)) {
         intent.putExtra("extra_id", detailId);
      }
      // The stock screen also gets the current design rows and material rows, so it returns full
      // lists that replace the current ones.
      intent.putExtra("extra_list", (java.io.Serializable) designAdapter.getData());
      intent.putExtra("extra_show", true);
      intent.putExtra("extra_is_order", true);
      intent.putExtra("extra_is_purchase_order", true);
      intent.putExtra("extra_is_job_slip", false);
      intent.putExtra("extra_bill_no", true);
      intent.putExtra("extra_data", materialItems);
      startActivityForResult(intent, 12);
   }

   /**
    * Picked date text is stored as shown; buildBillRequest converts it when saving.
    */
   @Override
   public void onValueSelected(String date) {
      hasUnsavedChanges = true;
      edtPurchaseDate.setText(date);
   }

   /**
    * Checks customer, date and network in that order, showing the first problem only, and then
    * hands over to submitBill.
    */
   public void onGenerateBillClick() {
      StringUtils.hideKeyboard(this);
      clearErrors();
      if (StringUtils.isEmpty(edtName.getText().toString())) {
         scrollView.fullScroll(View.FOCUS_UP);
         // The name field is made focusable only long enough to take focus, so the error is
         // visible without letting the user type a name.
         edtName.setFocusableInTouchMode(true);
         edtName.requestFocus();
         edtName.setFocusableInTouchMode(false);
         inputName.setErrorEnabled(true);
         inputName.setError("Please enter biller name");
      } else if (StringUtils.isEmpty(edtPurchaseDate.getText().toString())) {
         edtPurchaseDate.requestFocus();
         inputPurchaseDate.setErrorEnabled(true);
         inputPurchaseDate.setError("Please enter bill date");
      } else if (!StringUtils.isNetworkAvailable(this)) {
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), getString(R.string.retry), 1, this, false);
      } else {
         // The event label depends on whether the save button currently reads update.
         logAnalyticsEvent("Add_bill", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Add bill" : "Create New Bill");
         submitBill();
      }
   }

   /**
    * Validates every row, serialises designs and materials into JSON arrays, and sends one
    * add-or-update request; the first invalid row is highlighted and nothing is sent.
    */
   private void submitBill() {
      if (!canEdit) {
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), getString(R.string.retry), 3, this, false);
         return;
      }
      totalAmount = 0;
      // With no design rows designArray keeps its previous value, which is null unless an earlier
      // save or load path set it.
      if (designAdapter.getData().size() > 0) {
         designArray = new JsonArray();
         List<OrderDesignModel> designsTemp = designAdapter.getData();
         // In size mode the index runs across all designs and counts only sent rows, starting at
         // 0.
         int sizeIndex = 0;
         for (int k = 0; k < designsTemp.size(); k++) {
            OrderDesignModel orderDesignModel = designsTemp.get(k);
            if (isSizeMode) {
               // oldSizeList is what is sent, not the displayed list; for a loaded bill it is the
               // same list as the displayed one, header included.
               List<SizeModel> sizeModel = designsTemp.get(k).getOldSizeList();
               if (sizeModel != null) {
                  for (int j = 0; j < sizeModel.size(); j++) {
                     // Only entries with item type 2 are sent.
                     if (sizeModel.get(j).getItemType() == 2) {
                        JsonObject params = new JsonObject();
                        params.addProperty("design_id", orderDesignModel.getDesignId());
                        params.addProperty("SGST", Double.valueOf(orderDesignModel.getSGST()));
                        params.addProperty("CGST", Double.valueOf(orderDesignModel.getCGST()));
                        params.addProperty("SGSTPer", Double.valueOf(orderDesignModel.getSGSTPer()));
                        params.addProperty("CGSTPer", Double.valueOf(orderDesignModel.getCGSTPer()));
                        params.addProperty("quantity", Double.valueOf(sizeModel.get(j).getQuantity()));
                        params.addProperty("price", Double.valueOf(sizeModel.get(j).getPrice()));
                        params.addProperty("size_id", sizeModel.get(j).getSizeId());
                        if (!StringUtils.isEmpty(sizeModel.get(j).getBillTranId())) {
                           params.addProperty("bill_trans_id", sizeModel.get(j).getBillTranId());
                        }
                        // is_size is 1 only when the entry has a size id; the plain design entry
                        // goes as 0.
                        sizeFlag = 0;
                        if (designsTemp.get(k).getOldSizeList().size() > 0 && !StringUtils.isEmpty(sizeModel.get(j).getSizeId())) {
                           sizeFlag = 1;
                        }
                        params.addProperty("is_size", Integer.valueOf(sizeFlag));
                        params.addProperty("item_index_no", Integer.valueOf(sizeIndex));
                        // A saved row with quantity 0 is still sent so the server sees it cleared;
                        // new rows with quantity 0 or less are skipped and do not take an index.
                        if (!StringUtils.isEmpty(sizeModel.get(j).getBillTranId()) && sizeModel.get(j).getQuantity() == 0) {
                           designArray.add(params);
                        } else if (sizeModel.get(j).getQuantity() > 0) {
                           designArray.add(params);
                        } else {
                           continue;
                        }
                        sizeIndex++;
                     }
                  }
               }
            } else {
               JsonObject params = new JsonObject();
               // Without sizes, a design with quantity or price of 0 or less is highlighted and
               // the whole save stops there.
               if (orderDesignModel.getQuantity() <= 0) {
                  designAdapter.setSelectedPosition(k);
                  designAdapter.notifyItemChanged(k);
                  return;
               } else if (orderDesignModel.getPrice() <= 0) {
                  designAdapter.setSelectedPosition(k);
                  designAdapter.notifyItemChanged(k);
                  return;
               }
               if (!StringUtils.isEmpty(orderDesignModel.getBillId())) {
                  params.addProperty("bill_id", orderDesignModel.getBillId());
               }
               params.addProperty("design_id", orderDesignModel.getDesignId());
               params.addProperty("quantity", Double.valueOf(orderDesignModel.getQuantity()));
               params.addProperty("price", Double.valueOf(orderDesignModel.getPrice()));
               params.addProperty("SGST", Double.valueOf(orderDesignModel.getSGST()));
               params.addProperty("CGST", Double.valueOf(orderDesignModel.getCGST()));
               params.addProperty("SGSTPer", Double.valueOf(orderDesignModel.getSGSTPer()));
               params.addProperty("CGSTPer", Double.valueOf(orderDesignModel.getCGSTPer()));
               params.addProperty("size_id", Integer.valueOf(0));
               params.addProperty("is_size", Integer.valueOf(0));
               // Design indexes are 1-based here, unlike the size-mode counter.
               params.addProperty("item_index_no", Integer.valueOf(k + 1));
               designArray.add(params);
            }
         }
         Logger.logErrorTrace(designArray.toString());
      }
      // Only material rows bring up the progress dialog; a design-only save sends its request with
      // none showing.
      if (materialItems.size() > 0) {
         showProgress(true);
         materialArray = new JsonArray();
         ArrayList<MaterialExpandableItem> materialTemp = materialItems;
         for (int i = 0; i < materialTemp.size(); i++) {
            JsonObject params = new JsonObject();
            currentMaterial = materialTemp.get(i).getMaterial();
            // A material is refused when it has no material id, or when its total quantity or
            // price is 0 or less; that row is highlighted and the save stops.
            if (StringUtils.isEmpty(currentMaterial.getMaterialId())) {
               materialAdapter.setErrorPosition(i);
               materialAdapter.notifyItemChanged(i);
               showProgress(false);
               return;
            } else if (currentMaterial.getTotalQuantity() <= 0) {
               materialAdapter.setErrorPosition(i);
               materialAdapter.notifyItemChanged(i);
               showProgress(false);
               return;
            } else if (currentMaterial.getPrice() <= 0) {
               materialAdapter.setErrorPosition(i);
               materialAdapter.notifyItemChanged(i);
               showProgress(false);
               return;
            }
            params.addProperty("bill_trans_id", currentMaterial.getBillTranId());
            params.addProperty("material_id", currentMaterial.getMaterialId());
            params.addProperty("quantity", Double.valueOf(currentMaterial.getTotalQuantity()));
            params.addProperty("unit_id", Integer.valueOf(currentMaterial.getUnitId()));
            params.addProperty("price", Double.valueOf(currentMaterial.getPrice()));
            params.addProperty("SGST", Double.valueOf(currentMaterial.getSGST()));
            params.addProperty("CGST", Double.valueOf(currentMaterial.getCGST()));
            params.addProperty("SGSTPer", Double.valueOf(currentMaterial.getSGSTPer()));
            params.addProperty("CGSTPer", Double.valueOf(currentMaterial.getCGSTPer()));
            // Material indexes are 1-based by list position.
            params.addProperty("item_index_no", Integer.valueOf(i + 1));
            totalAmount += (currentMaterial.getAvgQuantity() * currentMaterial.getRate());
            materialArray.add(params);
         }
         Logger.logErrorTrace(materialArray.toString());
      }
      // Neither array was ever built: the bill has no items.
      if (materialArray == null && designArray == null) {
         showProgress(false);
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
         return;
      }
      // An array that exists but is empty, for example when every size row was skipped, also
      // counts as having no items.
      if (designArray != null && designArray.size() == 0) {
         showProgress(false);
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
         return;
      } else if (materialArray != null && materialArray.size() == 0) {
         showProgress(false);
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
         return;
      }

      // One endpoint serves add and update; billId in the request is empty for a new bill.
      ApiClient.enqueue("createPurchaseInward", JobCardApplication.getApiClient().addUpdateBillApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildBillRequest()), new ApiCallback() {
         @Override
         public void onResponse(ErrorResponse errorResponse, BaseResponse data) {
            showProgress(false);
            if (errorResponse != null) {
               AppUtils.showSnackbar(AddBillActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
            } else {
               if (data != null && data.getData() != null) {
                  Logger.logErrorTrace(data.toString());
                  try {
                     JSONObject object = new JSONObject(data.getData().toString());
                     String billNo = "";
                     // The snackbar shows the bill number, when the server sends one, in front of
                     // its message.
                     if (object.has("bill_number")) {
                        billNo = object.optString("bill_number");
                     }
                     AppUtils.showSnackbar(AddBillActivity.this, lnrMain, billNo + " " + object.optString("message"), "", 2, null, false);
                     // Storing the returned id turns the screen into an existing bill, and
                     // invalidateOptionsMenu rebuilds the menu so share, print and delete appear.
                     billId = object.optString("bill_id");
                     invalidateOptionsMenu();
                     // When the save button still reads the generate-bill text and an id came
                     // back, the new bill is reloaded and the screen stays open in update mode.
                     if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.generate_bill)) && !StringUtils.isEmpty(billId)) {
                        loadBillDetails();
                        btnSave.setText(getString(R.string.update));
                     } else {
                        // Otherwise the screen closes with RESULT_OK after half a second, so the
                        // snackbar can be seen first.
                        new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {
                              setResult(RESULT_OK);
                              finish();
                           }
                        }, 500);
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               } else {
                  AppUtils.showSnackbar(AddBillActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
               }
            }
         }
      });
   }

   /**
    * Runs again after invalidateOptionsMenu, so visibility follows the current billId.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.bill_options_menu, menu);
      menu.findItem(R.id.menu_share).setVisible(!StringUtils.isEmpty(billId));
      menu.findItem(R.id.menu_print).setVisible(!StringUtils.isEmpty(billId));
      menu.findItem(R.id.menu_web_print).setVisible(!StringUtils.isEmpty(billId));
      // Delete also needs the bill delete right.
      menu.findItem(R.id.menu_delete).setVisible(!StringUtils.isEmpty(billId) && AppUtils.hasUserRight("bill", "can_delete"));
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case R.id.menu_share -> {
            if (!StringUtils.isEmpty(billId)) {
               // Share asks for the PDF as an email copy, with isPrint true and no web print.
               printBill2(true, true, 0);
            }
            return true;
         }
         case R.id.menu_web_print -> {
            // When isWhatsAppInstalled reports true, web print does nothing.
            if (!AppUtils.isWhatsAppInstalled(this)) {
               // The info dialog is shown until key_pdf_web_print_options is set. Picking position
               // 90 in it leads to printWeb through onItemSelected.
               if (!PrefsStore.getBoolean2("key_pdf_web_print_options", false)) {
                  DialogImageUtils.showDesignationInfoDialog(this, this);
               } else {
                  printWeb();
               }
            }
            return true;
         }
         case R.id.menu_print -> {
            if (!StringUtils.isEmpty(billId)) {
               // With key_pdf_options set to 1 the user chooses the print style in a dialog;
               // otherwise the stored key_pdf_print_options choice is used, where 1 gives isPrint
               // false.
               if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
                  AppUtils.showPdfPrintOptionsDialog(this, this);
               } else {
                  printBill2(false, PrefsStore.getIntOrZero("key_pdf_print_options") == 1 ? false : true, 0);
               }
            }
            return true;
         }
         case R.id.menu_delete -> {
            if (!StringUtils.isEmpty(billId)) {
               // A bill whose date no longer allows changes cannot be deleted.
               if (canEdit) {
                  showDeleteBillConfirm();
               } else {
                  AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), getString(R.string.retry), 3, this, false);
               }
            }
            return true;
         }
         default -> {
            return super.onOptionsItemSelected(item);
         }
      }
   }

   /**
    * Web print asks the server to print and only shows its message; no file is downloaded.
    */
   private void printWeb() {
      printBill2(false, true, 1);
   }

   /**
    * Asks before deleting the whole bill; only the positive button goes on to deleteBill2.
    */
   public void showDeleteBillConfirm() {
      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            switch (which) {
               case DialogInterface.BUTTON_POSITIVE:
                  dialog.dismiss();
                  hasUnsavedChanges = true;
                  deleteBill2();
                  break;
               case DialogInterface.BUTTON_NEGATIVE:
                  dialog.dismiss();
                  break;
            }
         }
      };
      AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_bill), getString(R.string.yes), getString(R.string.no), listener, true, true);
   }

   /**
    * Deletes the loaded bill on the server and, on success, closes with RESULT_OK after 300 ms so
    * its message can be read.
    */
   private void deleteBill2() {
      if (!StringUtils.isNetworkAvailable(this)) {
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
         return;
      } else if (bill == null) {
         return;
      }
      showProgress(true);
      ApiClient.enqueue("delete_bill", JobCardApplication.getApiClient().deleteBill(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), bill.getBillId()), new ApiCallback() {
         @Override
         public void onResponse(ErrorResponse errorResponse, BaseResponse data) {
            showProgress(false);
            if (errorResponse != null) {
               AppUtils.showSnackbar(AddBillActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
            } else {
               if (data != null && data.getData() != null) {
                  Logger.logErrorTrace(data.toString());
                  try {
                     JSONObject object = new JSONObject(data.getData().toString());
                     AppUtils.showSnackbar(AddBillActivity.this, lnrMain, " " + object.optString("message"), "", 2, null, false);
                     new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           setResult(RESULT_OK);
                           finish();
                        }
                     }, 300);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               } else {
                  AppUtils.showSnackbar(AddBillActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
               }
            }
         }
      });
   }

   /**
    * Download callback: shows success and passes tag to AppUtils.openPdf.
    */
   @Override
   public void onActionResult(String tag, boolean isSuccess) {
      AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
      AppUtils.openPdf(this, tag);
   }

   /**
    * Download failure callback; only a message is shown.
    */
   @Override
   public void onCancel2() {
      AppUtils.showSnackbar(AddBillActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
   }

   /**
    * Child taps on material rows; like design taps, they clear focus first and are refused when
    * the bill date no longer allows changes.
    */
   @Override
   public void onItemChildClick(int position, View view) {
      clearCurrentFocus();
      if (!canEdit) {
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), getString(R.string.retry), 3, this, false);
         return;
      }
      int id = view.getId();
      if (id == R.id.btn_remove) {
         // The row's bill transaction id decides in confirmDeleteItem whether the delete goes to
         // the server or stays local.
         pendingBillTranId = materialItems.get(position).getMaterial().getBillTranId();
         confirmDeleteItem(position, true, pendingBillTranId);
      } else if (id == R.id.edt_quality) {
         openStockActivity(materialItems.get(position).getMaterial().getMaterialId());
      } else if (id == R.id.edt_unit) {
         // The row is remembered so the unit returned under request 13 lands on it.
         selectedMaterialIndex = position;
         Intent intent = new Intent(this, SelectionActivity.class);
         intent.putExtra("extra_type", 6);
         intent.putExtra("extra_title", getString(R.string.select_unit));
         startActivityForResult(intent, 13);
      }
   }

   /**
    * Leaves at once when nothing has changed; otherwise confirmLeave takes over with the delete
    * flag and title.
    */
   @Override
   public void onBackPressed() {
      if (hasUnsavedChanges) {
         confirmLeave(materialDeleteConfirmed, getString(R.string.add_bill));
      } else {
         finish();
      }
   }

   /**
    * Position 90 is the web print choice of the info dialog.
    */
   @Override
   public void onItemSelected(int position) {
      if (position == 90) {
         printWeb();
      }
   }

   /**
    * Print style callback: type 1 requests the non-print form, any other type the print form,
    * never as email and never as web print.
    */
   @Override
   public void onItemDeleted(int type) {
      printBill2(false, type == 1 ? false : true, 0);
   }

   /**
    * Removes a saved size row on the server, identified by the design's gen type id and the row's
    * bill transaction id, and only removes it locally once the server succeeds.
    */
   private void deleteSizeItem(int position, int sizePosition, ArrayList<SizeModel> sizeModel) {
      if (!StringUtils.isNetworkAvailable(this)) {
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
         return;
      }
      showProgress(true);
      ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteBillDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), billId, designAdapter.getData().get(position).getGenTypeId(), sizeModel.get(sizePosition).getBillTranId()), new ApiCallback() {
         @Override
         public void onResponse(ErrorResponse errorResponse, BaseResponse data) {
            showProgress(false);
            if (errorResponse != null) {
               AppUtils.showSnackbar(AddBillActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
            } else {
               if (data != null && data.getData() != null) {
                  Logger.logError("response", " = " + data);
                  try {
                     new JSONObject(data.getData().toString());
                     // The shared list is changed after success, then reapplied through
                     // updateDesignSizes so the total size quantity is recounted.
                     sizeModel.remove(sizePosition);
                     updateDesignSizes(position, sizeModel);
                     designAdapter.notifyItemChanged(position);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               } else {
                  AppUtils.showSnackbar(AddBillActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
               }
            }
         }
      });
   }

   /**
    * Asks before removing a material or design row; both callers set pendingBillTranId to the
    * billTransId they pass just before calling.
    */
   public void confirmDeleteItem(int position, boolean isMaterial, String billTransId) {
      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            switch (which) {
               case DialogInterface.BUTTON_POSITIVE -> {
                  dialog.dismiss();
                  hasUnsavedChanges = true;
                  materialDeleteConfirmed = true;
                  // A non-empty id means the row is saved on the server and must be deleted there
                  // first; otherwise the row is removed locally right away.
                  if (!StringUtils.isEmpty(pendingBillTranId)) {
                     deleteBillDetail2(position, isMaterial, billTransId);
                  } else {
                     // Removing the last material or design row also clears the matching JSON
                     // array, so submitBill no longer sees the old one.
                     if (isMaterial) {
                        materialAdapter.setErrorPosition(-1);
                        materialItems.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        if (materialItems.size() == 0) {
                           rvMaterial.setVisibility(View.GONE);
                           materialArray = null;
                        }
                        recalculateTotals();
                     } else {
                        designAdapter.remove(position);
                        designAdapter.notifyDataSetChanged();
                        designs = designAdapter.getData();
                        if (designs.size() == 0) {
                           rvDesign.setVisibility(View.GONE);
                           designArray = null;
                        }
                        recalculateTotals();
                     }
                  }
                  // With both lists empty the total button is hidden until items are added again.
                  if (materialItems != null && materialItems.size() == 0 && designs != null && designs.size() == 0) {
                     btnTotal.setVisibility(View.GONE);
                  }
               }
               case DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss();
            }

         }
      };
      AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_bill_details), getString(R.string.yes), getString(R.string.no), listener, true, true);
   }

   /**
    * Deletes one saved bill row on the server by its bill transaction id, then removes it locally
    * exactly as a local-only delete does.
    */
   private void deleteBillDetail2(int position, boolean isMaterial, String billTransId) {
      if (!StringUtils.isNetworkAvailable(this)) {
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
         return;
      }
      showProgress(true);
      ApiClient.enqueue("delete_bill_detail", JobCardApplication.getApiClient().deleteBillDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), billId, billTransId, null), new ApiCallback() {
         @Override
         public void onResponse(ErrorResponse errorResponse, BaseResponse data) {
            showProgress(false);
            if (errorResponse != null) {
               AppUtils.showSnackbar(AddBillActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
            } else {
               if (data != null && data.getData() != null) {
                  Logger.logError("response", " = " + data);
                  try {
                     // The data only has to parse as a JSON object; its content is not read.
                     new JSONObject(data.getData().toString());
                     if (isMaterial) {
                        materialAdapter.setErrorPosition(-1);
                        materialItems.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        if (materialItems.size() == 0) {
                           rvMaterial.setVisibility(View.GONE);
                           materialArray = null;
                        }
                        recalculateTotals();
                     } else {
                        designAdapter.remove(position);
                        designAdapter.notifyDataSetChanged();
                        designs = designAdapter.getData();
                        if (designs.size() == 0) {
                           rvDesign.setVisibility(View.GONE);
                           designArray = null;
                        }
                        recalculateTotals();
                     }
                     if (materialItems != null && materialItems.size() == 0 && designs != null && designs.size() == 0) {
                        btnTotal.setVisibility(View.GONE);
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               } else {
                  AppUtils.showSnackbar(AddBillActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
               }
            }
         }
      });
   }

   /**
    * Asks the server for the bill's PDF; isPrint picks the form sent in the path ("0" for true,
    * "1" for false) and webPrint is sent as is_web_print.
    */
   private void printBill2(boolean isEmail, boolean isPrint, int webPrint) {
      // checkStoragePermission returning false stops here, before any request.
      if (!checkStoragePermission()) {
         return;
      } else if (!StringUtils.isNetworkAvailable(this)) {
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
         return;
      }
      showProgress(true);
      JsonObject params = new JsonObject();
      params.addProperty("is_web_print", Integer.valueOf(webPrint));
      ApiClient.enqueue("print-bill", JobCardApplication.getApiClient().printBill(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), billId, isPrint ? "0" : "1", params), new ApiCallback() {
         @Override
         public void onResponse(ErrorResponse errorResponse, BaseResponse data) {
            showProgress(false);
            if (errorResponse != null) {
               AppUtils.showSnackbar(AddBillActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
            } else {
               if (data != null && data.getData() != null) {
                  Logger.logErrorTrace(data.toString());
                  try {
                     JSONObject object = new JSONObject(data.getData().toString());
                     // Web print returns only a message; other requests must return a non-empty
                     // fileUrl, which is downloaded with this activity as listener.
                     if (webPrint == 1) {
                        AppUtils.showSnackbar(AddBillActivity.this, lnrMain, " " + object.optString("message"), "", 2, null, false);
                     } else if (object.has("fileUrl") && !StringUtils.isEmpty(object.optString("fileUrl"))) {
                        new FileDownloader(AddBillActivity.this, object.optString("fileUrl"), AddBillActivity.this, isEmail);
                     } else {
                        AppUtils.showSnackbar(AddBillActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               } else {
                  AppUtils.showSnackbar(AddBillActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
               }
            }
         }
      });
   }

   /**
    * Any focus change on a view using this listener counts as an unsaved change.
    */
   @Override
   public void onFocusChange(View v, boolean hasFocus) {
      hasUnsavedChanges = true;
   }

   @Override
   public void onValueChanged(String s) {
   }

   @Override
   public void onLoadingChanged(boolean isLoading) {
   }

   @Override
   public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position, int childPosition) {

   }

   /**
    * Removes one size entry from a design: entries without a bill transaction id go locally, saved
    * ones through deleteSizeItem.
    */
   @Override
   public void onPositionChanged(int position, int sizeModelPosition) {
      if (canEdit) {
         // Positions past the end of either list are ignored rather than thrown on.
         if (position >= designAdapter.getData().size()) {
            return;
         }
         ArrayList<SizeModel> sizeModelList = designAdapter.getData().get(position).getSizeModelData();
         if (sizeModelPosition >= sizeModelList.size()) {
            return;
         }
         if (StringUtils.isEmpty(sizeModelList.get(sizeModelPosition).getBillTranId())) {
            sizeModelList.remove(sizeModelPosition);
            updateDesignSizes(position, sizeModelList);
            designAdapter.notifyItemChanged(position);
         } else {
            deleteSizeItem(position, sizeModelPosition, sizeModelList);
         }
      } else {
         AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), getString(R.string.retry), 3, this, false);
      }
   }

   /**
    * Each true call stores a new dialog; a false call dismisses only the one last stored. Any
    * exception while showing or dismissing is caught and printed.
    */
   public void showProgress(boolean showFlag) {
      try {
         if (showFlag) {
            progressDialog = StringUtils.showProgressDialog(this, false);
         } else {
            StringUtils.dismissDialog(progressDialog);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Takes focus away from whichever view holds it before a row tap is handled; any exception is
    * ignored.
    */
   private void clearCurrentFocus() {
      try {
         View view = getCurrentFocus();
         if (view != null) {
            view.clearFocus();
         }
      } catch (Exception e) {
      }
   }
}
