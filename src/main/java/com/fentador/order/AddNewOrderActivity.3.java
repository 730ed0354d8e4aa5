package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.api.response.BaseResponse;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.StringCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.packingslip.CreatePackingSlipActivity;
import com.fentador.utils.AppUtils;
import com.fentador.view.StickyNestedScrollView;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;

public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener,
        View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2,
        OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    AppCompatSpinner sp_org;
    Button btnSave;
    Button btnAddMaterial;
    Button btnAddDesign;
    Button btnPacking;
    RecyclerView rvDesign;
    ArrayList<ImageModel> imageList;
    FloatingActionButton btnAddMaterialFloating;
    RelativeLayout relTotalItem;
    TextView btnPendingInfo;
    TextView btnSettle;
    TextView txtTotalDesign;
    EditText edtDate;
    EditText edtExpectedDate;
    EditText edtCustomerName;
    EditText edtAgentName;
    EditText edtLrNo;
    EditText edtComment;
    EditText edtManualOrderNo;
    EditText edtDiscount;
    LinearLayout cardDesign;
    RelativeLayout lnrMain;
    RelativeLayout lnrManualOrderNo;
    LinearLayout lnrBtm;
    TextInputLayout inputDate;
    TextInputLayout inputCustomerName;
    TextInputLayout inputOrderNo;
    TextInputLayout inputExpectedDate;
    AutoCompleteTextView atcTransportName;
    TextView btnEditPacking;
    TextView btnPrintPackingSlip;
    StickyNestedScrollView scrollView;
    TextView txt_print;
    /**
     * This is the cursor into imageList for the sequential upload.
     */
    int imageIndex = 0;
    private boolean hasSizes;
    private boolean isOrderLoaded;
    private double discount = 0;
    private int itemCount = 0;
    private String customerId = "";
    private String orderNumber = "";
    private String categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private List<OrderDesignModel> designList2 = new ArrayList<>();
    private i_2 colorAdapter;
    private i_2 designAdapter2;
    private OrderDesignAdapter designAdapter;
    private boolean isSaving;
    private boolean isBalePending;
    private boolean isCopyOrder = false;
    private boolean isCompleted = false;
    /**
     * A value of -1 means no design is selected. openColorList indexes with it directly and needs
     * a valid position.
     */
    private int selectedDesignPosition = -1;
    private String editTitle = "";
    private String customerId2 = "";
    private String savedOrderId = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean isDeleteAllowed = true;
    private BaseResponse baseResponse;
    private boolean isColorChanged = false;
    /**
     * A value of 1 marks designList as newer than the adapter's copy. loadDesignList resets it to
     * 0.
     */
    private int designChanged = 0;
    private Dialog dialog;

    private void resetDesignAdapter() {
        if (designAdapter != null) {
            designAdapter.v();
            designAdapter.c(false);
        }
    }

    // Uploads the pending local images one by one, then opens the packing slip screen.
    private void uploadNextImage2() {

        // The null or exhausted list both fall through to the finish branch. Only names containing
        // "http" are skipped and advanced here. Each such skip recurses once, so a long run of
        // them deepens the stack.
        if (imageList != null && imageIndex <= imageList.size() - 1) {
            if (!imageList.get(imageIndex).getImageName().contains("http")) {
                // A gen type of 10 sends 23 and any other value sends 24. The index is not
                // advanced on this path.
                uploadNoteImage(imageList.get(imageIndex).getImageName(), imageList.get(imageIndex).getTransactionTypeId(), imageList.get(imageIndex).getGenType() == 10 ? 23 : 24,
                        imageList.get(imageIndex).getNoteId());
            } else {
                imageIndex++;
                uploadNextImage2();
            }
        } else {
            showProgress(false);
            handleTransportName();
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            // The packing slip screen opens 300 ms after the snackbar is shown, and its result
            // returns under request code 23.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(this, CreatePackingSlipActivity.class);
                intent.putExtra("extra_id", savedOrderId);
                intent.putExtra("extra_list_data", true);
                intent.putExtra("extra_is_checked", true);
                startActivityForResult(intent, 23);
            }, 300L);
        }
    }

    private void clearInputErrors() {
        inputCustomerName.setError(null);
        inputCustomerName.setErrorEnabled(false);
        inputDate.setError(null);
        inputDate.setErrorEnabled(false);
        inputOrderNo.setError(null);
        inputOrderNo.setErrorEnabled(false);
        inputExpectedDate.setError(null);
        inputExpectedDate.setErrorEnabled(false);
    }

    private void disableEditing() {
        invalidateOptionsMenu();

        edtAgentName.setEnabled(false);
        edtCustomerName.setEnabled(false);
        edtDate.setEnabled(false);
        edtExpectedDate.setEnabled(false);
        edtLrNo.setEnabled(false);
        edtComment.setEnabled(false);
        atcTransportName.setEnabled(false);
        edtDiscount.setEnabled(false);
        lnrManualOrderNo.setVisibility(View.GONE);
        txt_print.setVisibility(View.GONE);
        sp_org.setVisibility(View.GONE);
        btnSettle.setVisibility(View.GONE);

    }

    private void showCustomerNameError() {
        // Focusability is switched off on the other fields first, so that requestFocus lands on
        // the customer name. It is then restored once the error is set and the view has scrolled
        // up.
        edtManualOrderNo.setFocusable(false);
        atcTransportName.setFocusable(false);
        edtComment.setFocusable(false);
        lnrMain.requestLayout();
        edtCustomerName.requestFocus();
        edtCustomerName.setFocusableInTouchMode(false);
        inputCustomerName.setErrorEnabled(true);
        inputCustomerName.setError(getString(R.string.error_customer_name));
        scrollView.c(View.FOCUS_UP);
        edtManualOrderNo.setFocusable(true);
        atcTransportName.setFocusable(true);
        edtComment.setFocusable(true);
        edtManualOrderNo.setFocusableInTouchMode(true);
        atcTransportName.setFocusableInTouchMode(true);
        edtComment.setFocusableInTouchMode(true);

    }

    private void applyViewModeLayout() {
        // Both flags hide the action buttons, but only a color change also locks the input fields
        // through disableEditing.
        if (isCompleted || isColorChanged) {

            btnPendingInfo.setVisibility(View.GONE);
            btnSettle.setVisibility(View.GONE);
            btnEditPacking.setVisibility(View.GONE);
            btnPrintPackingSlip.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            btnPacking.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnAddDesign.setVisibility(View.GONE);
            btnAddMaterial.setVisibility(View.GONE);
            btnAddMaterialFloating.setVisibility(View.GONE);
            relTotalItem.setVisibility(View.VISIBLE);
            if (isColorChanged) {
                disableEditing();
            }
        }
    }

    private void configureUpdateMode() {
        btnSave.setText(getString(R.string.update));
        // Actions are hidden only when no bale is pending and the user lacks the sales order edit
        // right.
        if (!isBalePending && !AppUtils.hasUserRight("salesorder", "can_edit")) {
            if (btnSave.getText().equals(getString(R.string.update))) {
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                // Within this branch the edit right is already absent, so the bottom bar depends
                // only on the packing slip add right.
                if (!AppUtils.hasUserRight("packingslip", "can_add") && !AppUtils.hasUserRight("salesorder", "can_edit")) {
                    lnrBtm.setVisibility(View.GONE);
                }
            }
        }
        showEditOption(!isCopyOrder);
        showDeleteOption(!isCopyOrder);
        // A copied order or a color change hides packing. The right check below can hide it even
        // when this line shows it.
        btnPacking.setVisibility((isCopyOrder || isColorChanged) ? View.GONE : View.VISIBLE);
        // A copy is presented as a new sales order, not under the edit title.
        setToolbarTitle(isCopyOrder ? getString(R.string.add_sales_order) : editTitle);
        setupToolbar();
        invalidateOptionsMenu();
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);

        }
    }

    private void showLoginDialog() {
        // Positive closes this screen as well as the dialog. Negative only dismisses the dialog.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.login), getString(R.string.login_msg), getString(R.string.ok), "",
                dialogClickListener, false, true);
    }

    private void handleTransportName() {
        AppUtils.syncIfNeeded(atcTransportName.getText().toString(), this);
    }

    private void updateTotalDesignCount() {
        // An empty list hides the count but leaves relTotalItem as it was. Images are uploaded in
        // either case.
        if (designList.size() > 0) {
            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designList.size());
            relTotalItem.setVisibility(View.VISIBLE);
        } else if (designList.size() == 0) {
            txtTotalDesign.setVisibility(View.GONE);
        }
        uploadImages();
    }

    private void loadDesignList() {
        // When flagged and non-empty, the local list is pushed into the adapter and the flag is
        // cleared. Otherwise designList is replaced by the adapter's list.
        if (designChanged == 1 && designList.size() > 0) {
            designChanged = 0;
            designAdapter.a(designList);
        } else {
            designList = designAdapter.f();
        }
        // The list and its card are both hidden when there are no designs.
        rvDesign.setVisibility(designList.size() == 0 ? View.GONE : View.VISIBLE);
        cardDesign.setVisibility(designList.size() == 0 ? View.GONE : View.VISIBLE);

        updateTotalDesignCount();
    }

    private void openColorList() {
        // Nothing opens when handleExpiredUser returns true.
        if (!AppUtils.handleExpiredUser(this)) {
            Intent mIntent = new Intent(this, SelectColorActivity.class);
            mIntent.putExtra("extra_data", prepareColorItems(designAdapter.f().get(selectedDesignPosition).getColorList()));
            mIntent.putExtra("extra_material", true);
            mIntent.putExtra("extra_order", true);
            mIntent.putExtra("extra_design_id", designAdapter.f().get(selectedDesignPosition).getDesignId());
            mIntent.putExtra("extra_show", hasSizes);
            mIntent.putExtra("extra_selection", hasSizes);
            // A price is sent only for designs without sizes and with a positive price; otherwise
            // 0.0 is sent. For example, 150.0 is sent as is, while 0 or a sized design gives 0.0.
            mIntent.putExtra("extra_design_price",
                    !hasSizes && designAdapter.f().get(selectedDesignPosition).getItemPrice() > 0.0
                            ? designAdapter.f().get(selectedDesignPosition).getItemPrice() : 0.0);
            // The chosen colors come back under request code 41.
            startActivityForResult(mIntent, 41);
        }
    }

}
