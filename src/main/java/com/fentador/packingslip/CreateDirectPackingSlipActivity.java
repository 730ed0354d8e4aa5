package com.fentador.packingslip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.CheckBox;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.invoice.CreateInvoiceActivity;
import com.fentador.masters.AgentListActivity;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.CustomerModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.view.CircleImageView;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;

/**
 * The packing slip (delivery challan) made directly, without an order: the same screen as
 * CreatePackingSlipActivity (customer, designs, materials, bale, LR and invoice details, save and
 * print), with its own layout that adds the agent, the LR photo, the manual slip number, the
 * convert-to-invoice and WhatsApp actions and the training video. Started with "extra_id" (a push:
 * "extra_master_id") to open a saved slip, without it to create one: for the customer handed in
 * "extra_customer_data" or picked here, or (with "key_smart_dc") from the smart DC suggestion handed
 * in "extra_data" as its JSON. A new slip goes through the order screen's own start from an order:
 * an order without a number ("0", or a suggestion's orders) holding the customer and the lines.
 */
public class CreateDirectPackingSlipActivity extends CreatePackingSlipActivity {

    /** Request code of the agent picker. */
    private static final int REQUEST_AGENT = 43;
    /** Request code of the invoice made from this slip. */
    private static final int REQUEST_INVOICE = 44;

    /** Fields of the direct layout that the order packing slip screen does not have. */
    EditText edtCustomerName;
    AppCompatImageView imgLrPhoto;
    CircleImageView imgRemoveLrPhoto;
    TextInputLayout inputCustomerName;
    TextInputLayout inputAgentName;
    TextInputLayout inputComment;
    TextInputLayout inputManualPackingNumber;
    EditText edtManualPackingslipNo;
    Button btnAddMaterial;
    FloatingActionButton btnAddMaterialFloating;
    Button btnConvertToInvoice;
    TextView btnInputTypeInvoice;
    TextView btnInputTypeLr;
    LinearLayout linerLrNo;
    LinearLayout lnrBtm;
    LinearLayout lnrOrderNumber;
    LinearLayout lnrPlayTrainingVideo;
    RelativeLayout relAddBale;
    RelativeLayout rel_detail;
    RelativeLayout rel_detail_invoice;
    TextView tvWatchNow;
    TextView txtBtnWhatsapp;
    TextView txtLrPhoto;
    TextView txtOr;
    TextView txtTotalOrderPrice;
    TextView txt_invoiceno;
    TextView txt_lrno;
    EditText edtDate;
    TextInputLayout inputDate;
    RelativeLayout relTotalItem;
    RelativeLayout rel_prgs;
    TextView txtTotalOrderPcs;
    StickyNestedScrollView scrollView;
    AutoCompleteTextView atcTransportName;

    /** Agent chosen with the picker; "0" while none is. */
    private String agentId = "0";
    /** Local path of the LR photo picked for this slip; "" while none is. */
    private String lrPhotoPath = "";
    /** Request code of the customer picker (the order screen's customer result). */
    private static final int REQUEST_CUSTOMER = 12;
    /** The order a new slip starts from (handed to the order screen as its "extra_data"); null for a saved slip. */
    private OrderModel newSlipOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (StringUtils.isEmpty(intent.getStringExtra("extra_id")) && !StringUtils.isEmpty(intent.getStringExtra("extra_master_id"))) {
            intent.putExtra("extra_id", intent.getStringExtra("extra_master_id"));
        }
        if (StringUtils.isEmpty(intent.getStringExtra("extra_id"))) {
            newSlipOrder = intent.getBooleanExtra("key_smart_dc", false)
                    ? suggestedOrder(intent.getStringExtra("extra_data"))
                    : customerOrder((CustomerModel) intent.getSerializableExtra("extra_customer_data"));
            intent.putExtra("extra_data", newSlipOrder);
        }
        super.onCreate(savedInstanceState);
    }

    /** A new slip's order: no order ("0"), the customer given (if any), no lines yet. */
    private static OrderModel customerOrder(CustomerModel customer) {
        OrderModel order = new OrderModel();
        order.setOrderId("0");
        order.setDesign(new java.util.ArrayList<>());
        order.setMaterialList(new java.util.ArrayList<>());
        if (customer != null) {
            order.setCustomerOrgId(customer.getCustomerOrgId());
            order.setCustomerName(customer.getCustomerName());
            order.setAgentId(customer.getAgentId());
            order.setAgentName(customer.getAgentName());
            order.setCategoryId(customer.getCategoryId());
            order.setTransportName(customer.getTransportName());
        }
        return order;
    }

    /**
     * The smart DC suggestion ({"data": {customer, design: [{size_data: [...]}], material}}, as
     * SmartPackingSlipActivity builds it) as a new slip's order. In a size row "ordered_quantity" is
     * the quantity ordered, "packaged_quantity" what is packed already and "packed_quantity" the
     * quantity suggested to pack now: this slip's quantity.
     */
    private static OrderModel suggestedOrder(String suggestion) {
        OrderModel order = customerOrder(null);
        try {
            org.json.JSONObject data = new org.json.JSONObject(suggestion).getJSONObject("data");
            OrderModel suggested = new Gson().fromJson(data.toString(), OrderModel.class);
            order.setCustomerOrgId(suggested.getCustomerOrgId());
            order.setCustomerName(suggested.getCustomerName());
            if (suggested.getDesign() != null) order.setDesign(suggested.getDesign());
            if (suggested.getMaterialList() != null) order.setMaterialList(suggested.getMaterialList());
            for (int i = 0; i < order.getDesign().size(); i++) {
                OrderDesignModel design = order.getDesign().get(i);
                design.setDesignName(data.getJSONArray("design").getJSONObject(i).optString("design_name"));
                double ordered = 0, packed = 0, toPack = 0;
                if (design.getSizeModelData() == null) design.setSizeModelData(new java.util.ArrayList<>());
                for (SizeModel size : design.getSizeModelData()) {
                    size.setQuantity(size.getOrderedQuantity());
                    size.setReturnQuantity(size.getPackedQuantity());
                    size.setPackedQuantity(size.getPackagedQuantity());
                    ordered += size.getQuantity();
                    packed += size.getPackedQuantity();
                    toPack += size.getReturnQuantity();
                    design.setPrice(size.getPrice());
                }
                design.setQuantity(ordered);
                design.setPackedQuantity(packed);
                design.setReturnQuantity(toPack);
            }
            // The slip is made against the orders of the suggestion's size rows ("order_id"), so it settles them
            java.util.LinkedHashSet<String> orders = new java.util.LinkedHashSet<>();
            for (OrderDesignModel design : order.getDesign()) {
                for (SizeModel size : design.getSizeModelData()) {
                    if (!StringUtils.isEmpty(size.getOrderId())) orders.add(size.getOrderId());
                }
            }
            if (!orders.isEmpty()) order.setOrderId(String.join(",", orders));
        } catch (org.json.JSONException | RuntimeException e) {
            com.fentador.logging.Logger.logErrorTrace("smart dc " + e);
        }
        return order;
    }

    /**
     * The direct slip's request (CreateDirectPackingSlipRequest: the order screen's slip, plus the id of the smart DC
     * suggestion it is made from, handed in "extra_mango_id").
     */
    @Override
    retrofit2.Call<com.google.gson.JsonObject> saveCall(com.fentador.api.request.CreatePackingSlipRequest request) {
        com.google.gson.JsonObject body = new Gson().toJsonTree(request).getAsJsonObject();
        body.addProperty("mongo_id", getIntent().getStringExtra("extra_mango_id"));
        return com.fentador.JobCardApplication.getApiClient().addUpdateDirectPackingslip(AppUtils.getUdid(),
                com.fentador.utils.PrefsStore.getStringOrEmpty("key_auth_token"),
                new Gson().fromJson(body, com.fentador.api.request.CreateDirectPackingSlipRequest.class));
    }

    /** An opened slip's own lines are the lines it is filled from, each packing (returnQuantity, as the save sends it) its saved quantity. */
    @Override
    OrderModel slipOrder(PackingSlipModel slip) {
        for (OrderDesignModel design : slip.getDesign()) {
            design.setReturnQuantity(design.getQuantity());
            for (SizeModel size : design.getSizeModelData()) size.setReturnQuantity(size.getQuantity());
        }
        OrderModel order = new OrderModel();
        order.setOrderId(slip.getOrderId());
        order.setCustomerOrgId(slip.getCustomerOrgId());
        order.setCustomerName(slip.getCustomerName());
        order.setAgentId(slip.getAgentOrgId());
        order.setDesign(slip.getDesign());
        order.setMaterialList(slip.getMaterialList());
        return order;
    }

    /** The customer picker; its choice comes back as the order screen's customer result. */
    @Override
    public void onCustomerClick() {
        Intent intent = new Intent(this, CustomerListActivity.class);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, REQUEST_CUSTOMER);
    }

    /**
     * Hands the activity to the one-shot layout listener of the design list
     * (DirectPackingSlipLayoutListener), which hides the progress once the list is laid out.
     */
    static class DirectPackingSlipActivityHolder {
        final CreateDirectPackingSlipActivity activity;

        DirectPackingSlipActivityHolder(CreateDirectPackingSlipActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The order screen's onCreate sets its own layout; this screen swaps in the direct layout and
     * binds the order screen's views in it before its own binding runs.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID == R.layout.activity_creat_packingslip) {
            super.setContentView(R.layout.activity_create_direct_packingslip);
            new CreatePackingSlipActivity_ViewBinding(this, getWindow().getDecorView());
            initPicker(findViewById(R.id.lnr_main));
            return;
        }
        super.setContentView(layoutResID);
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitleText(getString(R.string.create_delivery));
        if (rvDesign != null) {
            rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(
                    new DirectPackingSlipLayoutListener(new DirectPackingSlipActivityHolder(this)));
        }
        if (lnrPlayTrainingVideo != null) lnrPlayTrainingVideo.setVisibility(View.GONE);
        if (btnConvertToInvoice != null) {
            btnConvertToInvoice.setVisibility(StringUtils.isEmpty(getIntent().getStringExtra("extra_id")) ? View.GONE : View.VISIBLE);
        }
    }

    public void onAddItemClick() {
        onAddItemClick(btnAddMaterial);
    }

    public void onSaveClick() {
        addSaveClick(btnSave);
    }

    public void onAgentClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        Intent intent = new Intent(this, AgentListActivity.class);
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_id", agentId);
        startActivityForResult(intent, REQUEST_AGENT);
    }

    /** Shows the invoice fields in the LR/invoice card (the LR fields are shown by onChangeLrInputClick). */
    public void onChangeInvoiceInputClick() {
        if (linerLrNo != null) linerLrNo.setVisibility(View.GONE);
        if (rel_detail_invoice != null) rel_detail_invoice.setVisibility(View.VISIBLE);
        onInvoiceClick(btnInputTypeInvoice);
    }

    public void onImageClick() {
        if (StringUtils.isEmpty(lrPhotoPath)) {
            openImagePicker();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(android.net.Uri.fromFile(new java.io.File(lrPhotoPath)), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ignored) {
                openImagePicker();
            }
        }
    }

    public void onDeleteImageClick() {
        lrPhotoPath = "";
        if (imgLrPhoto != null) imgLrPhoto.setImageResource(R.drawable.material_place_holder);
        if (imgRemoveLrPhoto != null) imgRemoveLrPhoto.setVisibility(View.GONE);
    }

    /** Shares the slip's number and customer on WhatsApp. */
    public void onBtnWhatsAppClick() {
        String number = edtPackingNo != null && edtPackingNo.getText() != null ? edtPackingNo.getText().toString() : "";
        String customer = edtCustomerName != null && edtCustomerName.getText() != null ? edtCustomerName.getText().toString() : "";
        AppUtils.shareViaWhatsApp(this, "", getString(R.string.create_delivery) + " " + number + " " + customer, false);
    }

    public void onWatchTraingVideoClick(View view) {
        if (lnrPlayTrainingVideo != null) lnrPlayTrainingVideo.setVisibility(View.GONE);
    }

    /** Opens the invoice screen for this saved slip. */
    public void convertToInvoice() {
        String id = getIntent().getStringExtra("extra_id");
        if (StringUtils.isEmpty(id)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_select_dc), "", 1, null, false);
            return;
        }
        Intent intent = new Intent(this, CreateInvoiceActivity.class);
        intent.putExtra("extra_is_ids", id);
        intent.putExtra("extra_is_from_dc", true);
        startActivityForResult(intent, REQUEST_INVOICE);
    }

    /** A size row's delete in a design's colour list (ColorPackingSlipAdapter). */
    public void onDeleteSize(int designPosition, int colorPosition, int sizeIndex, int type) {
        onItemRangeUpdated(designPosition, colorPosition, sizeIndex);
    }

    /** A material row's delete in a design's colour list, in fabric mode (ColorPackingSlipAdapter). */
    public void onDeleteMaterial(int colorPosition, int designPosition, int sizeIndex, String title, String orderNumber) {
        onItemRangeUpdated(designPosition, colorPosition, sizeIndex);
    }

    /** A tap on a size of a design's colour list: the size's quantity is edited in the design card. */
    public void onSizeSelected(int designPosition, int colorPosition, int sizeIndex, String title) {
        if (rvDesign != null && designPosition >= 0) rvDesign.smoothScrollToPosition(designPosition);
    }

    /** Copies the first colour's values across a material card (RawMaterialPackingSlipAdapter). */
    public void onCopyColorClick(int position, int colorPosition) {
        confirmCopySize(position, colorPosition);
    }

    /** Copies the first entry's values across a design card (DesignOrderAdapter). */
    public void showCopyDesignDialog(int position, int colorPosition) {
        confirmCopySize(position, colorPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_AGENT) {
            if (resultCode == RESULT_OK && data != null) {
                String id = data.getStringExtra("extra_id");
                agentId = StringUtils.isEmpty(id) ? "0" : id;
                String name = data.getStringExtra("extra_name");
                if (edtAgentName != null) edtAgentName.setText(name == null ? "" : name);
                if (newSlipOrder != null) newSlipOrder.setAgentId(agentId);
            }
            return;
        }
        if (requestCode == REQUEST_INVOICE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A new slip sends its order's customer and agent (buildRequest)
        if (requestCode == REQUEST_CUSTOMER && resultCode == RESULT_OK && data != null && newSlipOrder != null) {
            newSlipOrder.setCustomerOrgId(data.getStringExtra("extra_id"));
            newSlipOrder.setCustomerName(data.getStringExtra("extra_title"));
            if (!StringUtils.isEmpty(data.getStringExtra("extra_agent_id"))) {
                agentId = data.getStringExtra("extra_agent_id");
                newSlipOrder.setAgentId(agentId);
                if (edtAgentName != null) edtAgentName.setText(data.getStringExtra("extra_agent_name"));
            }
        }
    }
}
