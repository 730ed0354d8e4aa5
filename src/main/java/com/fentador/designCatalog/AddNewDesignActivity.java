package com.fentador.designCatalog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.GlideHelper;
import com.fentador.JobCardApplication;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.VideoActivity;
import com.fentador.adapter.DesignCategoryAdapter;
import com.fentador.adapter.ImagePagerAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.DesignCategoryMappingTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.ImagesTable;
import com.fentador.database.TagMappingTable;
import com.fentador.database.TagMasterTable;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.importsharedimages.ImportImagesActivity;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.FileHelper;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.ImagePicker;
import com.fentador.logging.Logger;
import com.fentador.logging.UriPathResolver;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.model.DesignModel;
import com.fentador.model.ImageModel;
import com.fentador.model.SizeModel;
import com.fentador.model.TagModel;
import com.fentador.model.UnitsMaster;
import com.fentador.report.designwisestockreport.DesignWiseStockDetailActivity;
import com.fentador.setting.ConfigurationActivity;
import com.fentador.setting.TaxSettingsActivity;
import com.fentador.size.SelectSizeActivity;
import com.fentador.size.SizeListAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.utils.DatabaseSchema;
import com.fentador.view.CircleIndicator;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.TagsEditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class AddNewDesignActivity extends BaseToolbarActivity implements ImagePickerDialogFragment.Listener, ValidationCallback, View.OnFocusChangeListener, OnRefreshListener, OnSelectionListener, ImagePickListener, ShareDesignDialog.ResultListener, OnScrollStateListener, AddHsnCodeDialog.TaxSavedListener {

    /**
     * Images the user ticked while importing. collectCheckedImages rebuilds this list after a
     * save, and finishWithResult returns it as "extra_list_data" together with RESULT_OK.
     */
    ArrayList<ImageModel> selectedImages = new ArrayList<>();
    private ImageCropper imageCropHelper;
    /**
     * The last photo file captured by the camera callback, kept so the cropper can be started on
     * it.
     */
    private File imageFile;
    /**
     * Images shown in the pager, in display order. Paths that append an image set its index to the
     * current size plus one, while results 35 and 4562 replace the whole list. Several entry paths
     * cap the list at 30 images.
     */
    private ArrayList<ImageModel> imageList = new ArrayList<>();
    /**
     * Chosen share flavour: 2 for plain image sharing and 3 for QR sharing. Value 3 makes the
     * share dialog show design details and all images, and makes onItemsSelected enable the QR in
     * DesignShareManager.
     */
    private int shareMode = 0;
    private boolean isImportingDesign;
    private DesignModel designModel;
    /**
     * Id of the design being edited. It stays empty for a new design until saveDesignToServer
     * copies the id returned by the server into it.
     */
    private String designId = "";
    /**
     * Design name as it was when the design was loaded. Comparing it with the current name decides
     * whether the old QR image is deleted and a new QR is generated on save.
     */
    private String originalDesignName = "";
    private DesignCategoryAdapter categoryAdapter;
    /**
     * Category rows sent to the server. buildAndSaveDesign rebuilds it on every save and
     * buildDesignParams reads it, so buildDesignParams must run after it has been rebuilt.
     */
    private JsonArray categoryJsonArray = new JsonArray();
    private SizeListAdapter sizeAdapter;
    private ArrayList<TagModel> tagModels = new ArrayList<>();
    private ArrayList<ColorExpandableItem> colorDataList;
    private ColorExpandableAdapter colorAdapter;
    /**
     * Taken from the "extra_edit" intent flag. When true, finishWithResult reports RESULT_OK even
     * if nothing changed.
     */
    private boolean isEditMode;
    private Dialog progressDialog;
    /**
     * Set by onQRDownloadClick before regenerating a missing QR file, so regenerateQrCode then
     * copies the new file to the gallery. saveQrToGalleryFile resets it.
     */
    private boolean saveQrToGallery = false;
    /**
     * Extra images passed in "extra_list_data" with a stored design id. populateDesignFields
     * appends them after the design's own images.
     */
    private ArrayList<ImageModel> passedImages = new ArrayList<>();
    /**
     * Category price mappings used when the size module is off. Each entry carries a discount
     * type, a discount value, an added-into-MRP flag and a price.
     */
    private ArrayList<DesignCategoryMappingModel> categoryList = new ArrayList<>();
    /**
     * Template of category mappings copied into any size that has no category list yet.
     * copyCategoryList rebuilds it, and it is cleared when the last size is removed.
     */
    private ArrayList<DesignCategoryMappingModel> sizeCategoryList = new ArrayList<>();
    private boolean isSizeModuleEnabled;
    /**
     * Set by the recipe card before saving. onDesignSaved reads it and opens the recipe detail
     * screen instead of finishing; validation failures reset it.
     */
    boolean sendRecipeAfterSave = false;
    /**
     * Set by onNoteClick when a note is requested for an unsaved design. onDesignSaved then opens
     * the notes screen for the newly saved id.
     */
    boolean shareAfterSave = false;
    boolean haveViewRights;
    boolean haveEditRights;
    private boolean haveShareRights = true;
    private String qrFileName;
    private String qrImagePath = "";
    /**
     * Choices for the HSN/GST popup. Each entry holds an HSN code in its unit name and a GST rate
     * in its org id. The last entry is always a blank sentinel with unit id 0, which
     * readIntentAndSetup, result 45 and onTaxSaved each append, and which onScrollStateChanged
     * treats as "add a new code".
     */
    private ArrayList<UnitsMaster> unitList = new ArrayList<>();
    @BindView(R.id.btn_upload)
    TextView btnUpload;
    @BindView(R.id.img_qrcode)
    AppCompatImageView imgQrcode;
    @BindView(R.id.btn_settings)
    com.digi.TextView btnSettings;
    @BindView(R.id.input_set)
    TextInputLayout input_set;
    @BindView(R.id.lnr_set)
    LinearLayout LnrSet;
    @BindView(R.id.card_source)
    CardView cardSource;
    @BindView(R.id.btn_add_size)
    TextView btnAddSize;
    @BindView(R.id.lnr_main)
    LinearLayout lnrMain;
    @BindView(R.id.lnr_qr_code)
    CardView lnrQrCode;
    @BindView(R.id.edt_design_name)
    EditText edtDesignName;
    @BindView(R.id.edt_design_no)
    EditText edtDesignNo;
    @BindView(R.id.edt_set)
    EditText edtSet;
    @BindView(R.id.edt_design_price)
    EditText edtDesignPrice;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.edt_source)
    EditText edtSource;
    @BindView(R.id.edt_sales_price)
    EditText edtSalesPrice;
    @BindView(R.id.edt_description)
    EditText edtDescription;
    @BindView(R.id.card_category)
    CardView cardCategory;
    @BindView(R.id.switch_set)
    EnhancedSwitch switchSet;
    @BindView(R.id.switch_out_of_stock)
    EnhancedSwitch switchOutOfStock;
    @BindView(R.id.txt_set_value)
    TextView txtHistorySetValue;
    @BindView(R.id.lnr_add_category)
    LinearLayout lnrAddCategory;
    @BindView(R.id.lnr_add_size_category)
    LinearLayout lnrAddSizeCategory;
    @BindView(R.id.lnr_size_category)
    LinearLayout lnrSizeCategory;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_stock_statistics)
    Button btnStock;
    @BindView(R.id.img_camera)
    AppCompatImageView imgCamera;
    @BindView(R.id.rv_category)
    RecyclerView rvCategory;
    @BindView(R.id.rv_size)
    RecyclerView rvSize;
    @BindView(R.id.lnr_color)
    LinearLayout lnrColor;
    @BindView(R.id.card_size)
    CardView cardSize;
    @BindView(R.id.rv_color)
    RecyclerView rvColor;
    @BindView(R.id.card_set_wise)
    CardView cardSetWise;
    @BindView(R.id.btn_add_color)
    TextView btnAddColor;
    @BindView(R.id.lnr_size)
    LinearLayout lnrSize;
    @BindView(R.id.mTagsEditText)
    TagsEditText mTagsEditText;
    @BindView(R.id.img_circle)
    AppCompatImageView imgCircle;
    @BindView(R.id.indicator)
    CircleIndicator circleIndicator;
    @BindView(R.id.img_sequence)
    AppCompatImageView imgSequence;
    @BindView(R.id.lnr_category)
    LinearLayout lnrCategory;
    @BindView(R.id.card_note)
    CardView cardNote;
    @BindView(R.id.card_additional_detail)
    CardView cardAdditionalDetails;
    @BindView(R.id.lnr_additional_details)
    LinearLayout lnrAdditionalDetails;
    @BindView(R.id.txt_creatd_by)
    com.digi.TextView txtCreatedBy;
    @BindView(R.id.txt_modified_by)
    com.digi.TextView txtModifiyBy;
    @BindView(R.id.tilHsnCode)
    TextInputLayout tilHsnCode;
    @BindView(R.id.tilSalesPrice)
    TextInputLayout tilSalesPrice;
    @BindView(R.id.edtGST)
    EditText edtGst;
    @BindView(R.id.lnrSave)
    LinearLayout lnrSave;
    @BindView(R.id.edtHSNCOde)
    EditText edtHsnCode;
    @BindView(R.id.imgTax)
    AppCompatImageView imgTax;
    @BindView(R.id.tilGST)
    TextInputLayout tilGst;
    @BindView(R.id.tilDesignPrice)
    TextInputLayout tilDesignPrice;
    @BindView(R.id.tilDesignNo)
    TextInputLayout tilDesignNo;
    @BindView(R.id.lnr_create)
    LinearLayout lnrCreate;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.tilDesignName)
    TextInputLayout tilDesignName;
    @BindView(R.id.card_design_receipe)
    CardView cardDesignReceipe;

    @BindView(R.id.lnrMinimumStock)
    LinearLayout lnrMinimumStock;
    @BindView(R.id.tilSource)
    TextInputLayout tilSource;

    @BindView(R.id.relMinimumStockSetting)
    RelativeLayout relMinimumStockSettings;

    @BindView(R.id.tilMinimumStock)
    EditText edtMinimumStock;

    @BindView(R.id.card_minimum_stock)
    CardView cardMinimumStock;
    private ArrayList<SizeModel> sizeList;
    private boolean dataChanged;
    /**
     * Size rows for the server. It is created only when sizeList is non-empty; while it is still
     * null, buildAndSaveDesign stores an empty size string.
     */
    private JsonArray sizeJsonArray;
    private TextView noteTitleText;
    private AppCompatImageView additionalDetailArrow;
    private TextView additionalDetailTitle;
    private TextView noteCountText;
    private PopupWindow popupWindow;
    /**
     * Set when the image list is replaced wholesale by result 35 or 4562, and passed to
     * confirmLeave on back press.
     */
    private boolean imagesReplaced;
    /**
     * Logo size setting from AppUtils.getLogoSize, passed to every ImagePagerAdapter this screen
     * builds.
     */
    private int imageSizeType;

    /**
     * Builds a new category adapter over categoryList and fills in prices for mappings that have
     * no stored mapping id yet. Discount type 2 adds or subtracts the discount as a plain amount,
     * and any other type applies it as a percentage of the sale price; the result is rounded to a
     * whole number. Examples with a sale price of 500: type 2 with discount 50 gives 550 when
     * added into MRP and 450 otherwise; a percentage type with discount 10 gives 500 + 50 = 550 or
     * 500 − 50 = 450.
     */
    private void setupCategoryList() {

        if (categoryList == null) return;

        categoryAdapter = new DesignCategoryAdapter(this, categoryList);
        double salesPrice = 0.0;
        // An empty field leaves the base price at 0, which skips the recalculation entirely. The
        // sales-price watcher rewrites a lone "." to "0.", so the parse sees a number.
        if (!StringUtils.isEmpty(Objects.requireNonNull(edtSalesPrice.getText()).toString().trim())) {
            salesPrice = Double.parseDouble(edtSalesPrice.getText().toString().trim());
        }

        for (int i = 0; i < categoryList.size(); i++) {
            // Only mappings without a mapping id get a computed price, and only when the sale
            // price is positive. Mappings already stored keep the price they were loaded with.
            if (StringUtils.isEmpty(categoryList.get(i).getDesignCategoryMapId()) && salesPrice > 0.0) {
                if (categoryList.get(i).getDiscountType() == 2) {
                    if (categoryList.get(i).isAddedIntoMRP() == 1) {
                        categoryList.get(i).setPrice((double) Math.round((salesPrice + categoryList.get(i).getDiscount())));
                    } else {
                        categoryList.get(i).setPrice((double) Math.round((salesPrice - categoryList.get(i).getDiscount())));
                    }
                } else {
                    if (categoryList.get(i).isAddedIntoMRP() == 1) {
                        long price = Math.round((salesPrice + salesPrice / 100 * (categoryList.get(i).getDiscount())));
                        categoryList.get(i).setPrice((double) price);
                    } else {
                        long price = Math.round((salesPrice - salesPrice / 100 * (categoryList.get(i).getDiscount())));
                        categoryList.get(i).setPrice((double) price);
                    }
                }
            } else {
                categoryList.get(i).setPrice(categoryList.get(i).getPrice());
            }
        }

        rvCategory.setAdapter(categoryAdapter);

        // The card, the list and its container are hidden together when no category is mapped, and
        // shown together otherwise.
        cardCategory.setVisibility(categoryList.size() > 0 ? View.VISIBLE : View.GONE);
        rvCategory.setVisibility(categoryList.size() > 0 ? View.VISIBLE : View.GONE);
        lnrCategory.setVisibility(categoryList.size() > 0 ? View.VISIBLE : View.GONE);
        // Removing a category hides the keyboard and moves focus to the root layout before asking
        // for confirmation. confirmRemoveCategory does the actual removal.
        categoryAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (baseQuickAdapter, view, i) -> {
            switch (view.getId()) {
                case R.id.btn_delete:
                    StringUtils.hideKeyboard(AddNewDesignActivity.this);
                    lnrMain.requestFocus();
                    confirmRemoveCategory(i, categoryList.get(i).getCategoryName(), getString(R.string.delete_category_type));
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Builds a fresh adapter over sizeList on each call and shows the size sections only when at
     * least one size exists. The add-size-category link is tied to that same condition.
     */
    private void setupSizeList() {

        if (sizeList == null) return;

        sizeAdapter = new SizeListAdapter(this, sizeList);
        rvSize.setAdapter(sizeAdapter);
        cardSize.setVisibility(sizeList.size() > 0 ? View.VISIBLE : View.GONE);
        rvSize.setVisibility(sizeList.size() > 0 ? View.VISIBLE : View.GONE);
        lnrSize.setVisibility(sizeList.size() > 0 ? View.VISIBLE : View.GONE);
        lnrAddSizeCategory.setVisibility(sizeList.size() > 0 ? View.VISIBLE : View.GONE);

        sizeAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (baseQuickAdapter, view, i) -> {
            // A tap can arrive with a position past the end of the list after a removal, so such
            // taps are ignored before the list is indexed.
            if (i >= sizeList.size()) {
                return;
            }
            if (AppUtils.isActionBlocked(AddNewDesignActivity.this)) {
                return;
            }
            switch (view.getId()) {
                case R.id.btn_delete:
                    confirmRemoveSize(i, sizeList.get(i).getSizeName(), getString(R.string.delete_size));
                    break;
                case R.id.img_copy:
                    // The copy icon offers to spread this row's rate to every size;
                    // confirmCopySizePrice applies it after confirmation.
                    confirmCopySizePrice(sizeList.get(i).getSizeRate());
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Creates the color adapter and its delete handler the first time. Later calls only swap in
     * the current colorDataList, so the handler is attached just once.
     */
    private void setupColorList() {

        if (colorAdapter == null) {
            colorAdapter = new ColorExpandableAdapter(colorDataList);
            rvColor.setAdapter(colorAdapter);
            colorAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (baseQuickAdapter, view, i) -> {
                switch (view.getId()) {
                    case R.id.btn_delete_red:
                        colorAdapter.remove(i);
                        // Keeps colorDataList pointing at the adapter's data after a removal, so
                        // buildAndSaveDesign serialises the list without the deleted color.
                        colorDataList = (ArrayList<ColorExpandableItem>) colorAdapter.getData();
                        Logger.logErrorTrace(" >> " + colorDataList.size());
                        lnrColor.setVisibility(colorAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                        btnAddColor.setVisibility(colorAdapter.getData().size() <= 0 || PrefsStore.getBoolean("key_is_color", false) ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        break;
                }
            });
        } else {
            colorAdapter.setNewData(colorDataList);
        }
        lnrColor.setVisibility(colorAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
        // This expression reduces to "color preference on and no colors selected". The add-color
        // button therefore shows only for an empty list when the color preference is enabled.
        btnAddColor.setVisibility((colorAdapter.getData().size() != 0 || PrefsStore.getBoolean("key_is_color", false)) && colorAdapter.getData().size() <= 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the loaded designModel into every field; designModel must be non-null. It also loads
     * the category or size mappings for designId from the local database, fills the colors, tags
     * and QR image, and shows the stock button. readIntentAndSetup calls it only after sizeList
     * and passedImages are ready.
     */
    private void populateDesignFields() {
        designId = designModel.getDesignId();
        edtDesignName.setText(designModel.getDesignName());
        edtDesignNo.setText(designModel.getDesignNumber());
        noteTitleText.setText(getString(R.string.view_add_notes_title));
        noteCountText.setText(String.format("", designModel.getTotalNoteCount()));
        noteCountText.setVisibility(designModel.getTotalNoteCount() > 0 ? View.VISIBLE : View.GONE);
        edtDesignPrice.setText(String.format("", designModel.getOriginalPrice()));
        edtSalesPrice.setText(String.format("", designModel.getSalePrice()));
        edtDescription.setText(designModel.getDescription());
        edtHsnCode.setText(designModel.getHsnCode());
        // The set-wise switch starts on only when the stored set value is greater than 1, and the
        // set input row follows the same rule.
        switchSet.setCheckedProgrammatically(designModel.getSetWiseValue() > 1);
        boolean canRestrictByStock = false;
        Logger.logErrorTrace("designModel.getStoreJSON() = " + designModel.getStoreJSON());
        // canRestrictByStock is read from the stored JSON text and counts as true only when the
        // value is 1. Missing JSON, a missing key or malformed JSON all leave it false.
        if (!StringUtils.isEmpty(designModel.getStoreJSON())) {
            try {
                JSONObject jsonObject = new JSONObject(designModel.getStoreJSON());
                if (jsonObject.has("canRestrictByStock")) {
                    canRestrictByStock = jsonObject.optInt("canRestrictByStock") == 1;
                }
            } catch (Exception e) {
                canRestrictByStock = false;
            }
        }
        Logger.logErrorTrace("designModel.getStoreJSON() = " + canRestrictByStock);
        switchOutOfStock.setCheckedProgrammatically(canRestrictByStock);
        LnrSet.setVisibility(designModel.getSetWiseValue() > 1 ? View.VISIBLE : View.GONE);
        AppUtils.applySwitchState(switchSet, designModel.getSetWiseValue() > 1);
        AppUtils.applySwitchState(switchOutOfStock, canRestrictByStock);
        edtSet.setText(AppUtils.formatDecimal(designModel.getSetWiseValue()));
        edtMinimumStock.setText(designModel.getMinimumStockQuantity() > 0 ? AppUtils.formatDecimal(designModel.getMinimumStockQuantity()) : "");
        txtHistorySetValue.setVisibility(!StringUtils.isEmpty(designModel.getHistoryDetails()) ? View.VISIBLE : View.GONE);
        lnrCreate.setVisibility(View.VISIBLE);
        String createdBy = JobCardApplication.database.getUserName(designModel.getCreatedBy());
        String modifiedBy = JobCardApplication.database.getUserName(designModel.getModifiedBy());
        txtCreatedBy.setText(getString(R.string.created_by) + "\n" + (StringUtils.isEmpty(createdBy) ? "-" : createdBy));
        txtModifiyBy.setText(getString(R.string.modified_by) + "\n" + (StringUtils.isEmpty(modifiedBy) ? "-" : modifiedBy));

        showHistoryDetails();

        // The form shows one combined GST figure, which is twice the stored SGST; for example,
        // SGST 9 is shown as 18. buildAndSaveDesign splits it back into equal SGST and CGST
        // halves.
        double gst = 0;
        if (designModel.getSgst() > 0) {
            gst = designModel.getSgst() * 2;
        }

        // A sale price that is ".", empty or not above zero leaves the field blank. Any other
        // value is shown reformatted by AppUtils.formatDecimal.
        if (!designModel.getSalePrice().equalsIgnoreCase(".") && !StringUtils.isEmpty(designModel.getSalePrice())  && Double.parseDouble(designModel.getSalePrice()) > 0) {
            edtSalesPrice.setText(AppUtils.formatDecimal(Double.parseDouble(designModel.getSalePrice())));
        } else {
            edtSalesPrice.setText("");
        }
        edtGst.setText(gst > 0 ? AppUtils.formatDecimal(gst) : "");
        edtSource.setText(designModel.getOriginalSoruce());
        imageList = designModel.getImage();

        // Images passed with the intent are appended after the design's own images before the
        // pager is built.
        if (passedImages.size() > 0) {
            imageList.addAll(passedImages);
        }
        setupImagePager();
        // With the size module on, mappings are loaded per size through loadSizes. Otherwise the
        // design-level mappings are loaded, and sizeCategoryList is set to that same list object
        // before the category list is built.
        if (isSizeModuleEnabled) {
            loadSizes(designModel.getSizeDataList());
        } else {
            categoryList = JobCardApplication.database.getDesignCategoryMappings(designId, "", false, "");
            sizeCategoryList = categoryList;
            setupCategoryList();
        }
        colorDataList = designModel.getColorDataList();
        setupColorList();
        // The comma-separated tag text is read from the database and stored on the model before
        // updateDesignTags runs for the same design id.
        String designTag = JobCardApplication.database.getDesignTags(designModel.getDesignId());
        designModel.setDesignTag(designTag);
        JobCardApplication.database.updateDesignTags(designModel.getDesignId());
        if (!StringUtils.isEmpty(designTag)) {
            // Each tag is trimmed, and doubled single quotes are turned back into one, so "it''s"
            // is shown as "it's". The chip view then receives the whole array at once.
            List<String> list = new ArrayList<String>(Arrays.asList(designTag.split(",")));
            String[] tags = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                String tag = list.get(i).trim();
                if (!StringUtils.isEmpty(tag)) {
                    tag = tag.replace("''", "'");
                }
                tags[i] = tag;
            }
            mTagsEditText.setTags(tags);
        }

        mTagsEditText.setOnChipRemoveListener((position, tag) -> {

            if (AppUtils.isActionBlocked(AddNewDesignActivity.this)) {
                return;
            }
        });

        // The QR card is shown only when a QR image path is stored; Glide loads it center-cropped.
        if (!StringUtils.isEmpty(designModel.getQrCodeImgPath())) {
            lnrQrCode.setVisibility(View.VISIBLE);
            imgQrcode.setVisibility(View.VISIBLE);
            GlideHelper.with(this).load(designModel.getQrCodeImgPath()).centerCrop().into(imgQrcode);
        }

        // Tapping the QR opens the image slider with a one-item list holding just the QR path. The
        // handler does nothing while designModel is null or has no QR path.
        imgQrcode.setOnClickListener(view -> {
            if (designModel == null) return;
            if (!StringUtils.isEmpty(designModel.getQrCodeImgPath())) {
                ArrayList<ImageModel> imageList = new ArrayList<>();
                ImageModel imageModel = new ImageModel();
                imageModel.setImageName(designModel.getQrCodeImgPath());
                imageList.add(imageModel);
                Intent intent = new Intent(AddNewDesignActivity.this, ImageSliderActivity.class);
                intent.putExtra("extra_data", imageList);
                intent.putExtra("extra_job_no", true);
                startActivity(intent);
            }
        });
        btnStock.setVisibility(View.VISIBLE);
        lnrMain.requestFocus();
    }

    /**
     * Rebuilds selectedImages from the images whose check flag is set. It clears each flag in
     * place and stamps each image with the model's design name, or with the name field's text when
     * the model has no name.
     */
    private void collectCheckedImages() {
        selectedImages = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).getCheck()) {
                ImageModel imageModel = imageList.get(i);
                imageModel.setCheck(false);
                imageModel.setDesignName(designModel != null && !StringUtils.isEmpty(designModel.getDesignName()) ? designModel.getDesignName() : String.valueOf(edtDesignName.getText()));
                selectedImages.add(imageModel);
            }
        }
    }

    /**
     * Rebuilds the pager only when actions are allowed, the user is logged in and storage
     * permission is held. In any other case the images stay in imageList but the pager is left as
     * it was. Without a login, the login dialog is shown, and its OK button finishes the activity.
     */
    private void refreshImagesIfAllowed() {
        if (AppUtils.isActionBlocked(this)) return;
        if (!PrefsStore.getBoolean("key_login", false)) {
            showLoginRequired();
        } else {
            if (!checkStoragePermission()) return;
            setupImagePager();
        }
    }

    /**
     * Shows the last comma-separated entry of the set history. For "2,3,4", lastIndexOf(',') is 3,
     * substring gives ",4", and dropping the first character leaves "4"; a history with no comma
     * is shown whole.
     */
    private void showHistoryDetails() {

        if (!StringUtils.isEmpty(designModel.getHistoryDetails())) {
            int i = designModel.getHistoryDetails().lastIndexOf(',');
            if (i == -1) {
                txtHistorySetValue.setText(String.format(getString(R.string.history_value), designModel.getHistoryDetails()));
            } else {
                String tempQuotes = designModel.getHistoryDetails().substring(i);
                if (!StringUtils.isEmpty(tempQuotes)) {
                    txtHistorySetValue.setText(String.format(getString(R.string.history_value), tempQuotes.substring(1)));
                }
            }
        }
    }

    /**
     * Rebuilds the image pager from imageList on each call. The adapter gets edit mode when the
     * user lacks either the delete right or the edit right. The offscreen limit equals the image
     * count, so every page stays created.
     */
    private void setupImagePager() {

        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageList, imageSizeType);
        adapter.setEditMode(!AppUtils.hasRight("designcatalog", "can_delete") || !AppUtils.hasRight("designcatalog", "can_edit"));
        mViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(imageList.size());
        circleIndicator.setViewPager(mViewPager);
        // The page indicator and reorder button are shown only for two or more images. With no
        // images, the upload button hides and the camera placeholder shows.
        if (imageList.size() > 1) {
            circleIndicator.setVisibility(View.VISIBLE);
            imgSequence.setVisibility(View.VISIBLE);
        } else {
            circleIndicator.setVisibility(View.GONE);
            imgSequence.setVisibility(View.GONE);
        }

        if (imageList.size() > 0) {
            btnUpload.setVisibility(View.VISIBLE);
            imgCircle.setVisibility(View.GONE);
            imgCamera.setVisibility(View.GONE);
        } else {
            btnUpload.setVisibility(View.GONE);
            imgCircle.setVisibility(View.VISIBLE);
            imgCamera.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The set-wise switch listener hides the keyboard, shows or hides the set input row, and
     * restyles the switch through AppUtils.applySwitchState.
     */
    private void setupSetSwitch() {
        switchSet.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(AddNewDesignActivity.this);
            switchSet.setCheckedProgrammatically(isChecked);
            LnrSet.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            AppUtils.applySwitchState(switchSet, isChecked);
        });
    }

    /**
     * Loads every tag name from the database into the autocomplete, skipping empty names.
     * Suggestions appear after two typed characters.
     */
    private void setupTagSuggestions() {
        tagModels = JobCardApplication.database.getTags("");
        ArrayList<String> tagNames = new ArrayList<>();
        for (int i = 0; i < tagModels.size(); i++) {
            if (!StringUtils.isEmpty(tagModels.get(i).getTagName())) {
                tagNames.add(tagModels.get(i).getTagName().trim());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_list_custom, tagNames);
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        mTagsEditText.setAdapter(adapter);
        mTagsEditText.setSelection(0);
        mTagsEditText.setThreshold(2);
        mTagsEditText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position is used as an index into tagModels, and that tag's trimmed
                // name is added as a chip.
                if (tagModels != null && tagModels.size() > 0) {
                    if (!StringUtils.isEmpty(tagModels.get(position).getTagName())) {
                        mTagsEditText.setTags(tagModels.get(position).getTagName().trim());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Asks for confirmation and, on Yes, calls deleteDesign for the current model; No only closes
     * the dialog.
     */
    private void confirmDeleteDesign() {

        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    deleteDesign(designModel);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        };

        AppUtils.showAlertDialog(AddNewDesignActivity.this, AddNewDesignActivity.this.getString(R.string.delete),
                AddNewDesignActivity.this.getString(R.string.delete_design),
                AddNewDesignActivity.this.getString(R.string.yes),
                AddNewDesignActivity.this.getString(R.string.no), onClickListener, true, true);
    }

    /**
     * Wraps the current design in a one-item list and shows ShareDesignDialog under the tag
     * "dialog". Any earlier fragment with that tag is removed in the same transaction first. The
     * dialog is not shown when the activity is finishing.
     */
    private void openShareDialog() {
        ArrayList<DesignModel> list = new ArrayList<>();
        list.add(designModel);
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Fragment prevDialog = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prevDialog != null) {
            fragmentTransaction.remove(prevDialog);
        }
        fragmentTransaction.addToBackStack((String) null);
        ShareDesignDialog designDialog = ShareDesignDialog.Factory.create(list, true);
        designDialog.setListener(this);
        designDialog.setDesignDetail(shareMode == 3);
        designDialog.setShowAllImages(shareMode == 3);
        if (!isFinishing()) {
            designDialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Copies the form into designModel and builds categoryJsonArray, then hands off to
     * saveDesignToServer. It is the only place those two are rebuilt before a save. The progress
     * dialog opened here is closed by saveDesignToServer or its callback. sizeList must already be
     * non-null, and readIntentAndSetup guarantees that.
     */
    private void buildAndSaveDesign() {
        showProgress(true);
        categoryJsonArray = new JsonArray();
        int isSize = 0;
        // With sizes, each size becomes a size row and each of its category mappings becomes a
        // category row keyed by the size id with recordStatus 1. Without sizes, categoryList is
        // sent with an empty size id and each mapping's own record status.
        if (sizeList.size() > 0) {
            sizeJsonArray = new JsonArray();
            isSize = 1;
            for (int i = 0; i < sizeList.size(); i++) {
                JsonObject sizeObject = new JsonObject();
                SizeModel size = sizeList.get(i);
                if (!StringUtils.isEmpty(size.getSizeId())) {
                    sizeObject.addProperty("size_id", size.getSizeId());
                }
                sizeObject.addProperty("size_name", size.getSizeName());
                sizeObject.addProperty("size_rate", size.getSizeRate());
                sizeJsonArray.add(sizeObject);
                for (int j = 0; j < size.getSizeWizeCategoryList().size(); j++) {
                    DesignCategoryMappingModel mapping = size.getSizeWizeCategoryList().get(j);
                    JsonObject categoryObject = new JsonObject();
                    categoryObject.addProperty("fk_sizeMasterID", size.getSizeId());
                    categoryObject.addProperty("fk_categoryMasterID", mapping.getCategoryMasterID());
                    categoryObject.addProperty("price", mapping.getPrice());
                    categoryObject.addProperty("recordStatus", 1);
                    categoryJsonArray.add(categoryObject);
                }
            }
        } else {
            for (int i = 0; i < categoryList.size(); i++) {
                DesignCategoryMappingModel mapping = categoryList.get(i);
                JsonObject categoryObject = new JsonObject();
                categoryObject.addProperty("fk_sizeMasterID", "");
                categoryObject.addProperty("fk_categoryMasterID", mapping.getCategoryMasterID());
                categoryObject.addProperty("price", mapping.getPrice());
                categoryObject.addProperty("recordStatus", mapping.getRecordStatus());
                categoryJsonArray.add(categoryObject);
            }
        }
        String tags = mTagsEditText.getStringTags();
        // A new design gets a fresh model here. The server assigns its id, which
        // saveDesignToServer copies back.
        if (designModel == null) {
            designModel = new DesignModel();
        }
        // Set-wise history and value are written only for users with set edit rights; other users'
        // saves leave the stored values as they were.
        if (haveEditRights) {
            designModel.setHistortoryDetails(getHistoryText());
        }

        designModel.setParentOrganzationId(AppUtils.getParentOrganizationId());
        designModel.setHsnCode(Objects.requireNonNull(edtHsnCode.getText()).toString());
        // The single GST field is split into equal SGST and CGST halves; for example, 18 becomes 9
        // and 9.
        double gstvalue = 0.0;
        if (!StringUtils.isEmpty(Objects.requireNonNull(edtGst.getText()).toString())) {
            gstvalue = Double.parseDouble(edtGst.getText().toString()) / 2;
        }
        designModel.setSgst(gstvalue);
        designModel.setCgst(gstvalue);
        designModel.setDesignTag(tags);

        if (!StringUtils.isEmpty(edtMinimumStock.getText().toString())) {
            designModel.setMinimumStockQuantity(Double.parseDouble(Objects.requireNonNull(edtMinimumStock.getText()).toString()));
        } else {
            designModel.setMinimumStockQuantity(0.0);
        }

        if (haveEditRights) {
            designModel.setSetWiseValue(getSetValue());
        }
        designModel.setDesignName(Objects.requireNonNull(edtDesignName.getText()).toString().trim());
        // The design number is the configured design prefix, or "DES" when no number master
        // exists, joined to the trimmed name with a hyphen; a name "Rose" with no number master
        // gives "DES-Rose".
        designModel.setDesignNumber((JobCardApplication.database.getNumberMaster() == null ?
                "DES" : JobCardApplication.database.getNumberMaster().getDesignPrefix()) + "-" + edtDesignName.getText().toString().trim());
        designModel.setSalePrice(Objects.requireNonNull(edtSalesPrice.getText()).toString());
        // Colors are sent as a JSON array of id/name pairs. An empty or null list clears the
        // stored color data.
        if (colorDataList != null && colorDataList.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < colorDataList.size(); i++) {
                JsonObject objectJSON;
                if (colorDataList.get(i) instanceof ColorExpandableItem) {
                    ColorExpandableItem item = (ColorExpandableItem) colorDataList.get(i);
                    objectJSON = new JsonObject();
                    objectJSON.addProperty("color_id", item.getColor().getColorId());
                    objectJSON.addProperty("color_name", item.getColor().getColorName());
                    jsonArray.add(objectJSON);
                }
            }
            designModel.setColorData(jsonArray.toString());
        } else {
            designModel.setColorData("");
        }
        // When the name changed and a QR image exists, the old QR's image row is deleted by file
        // name. The file itself is deleted only if that removed at least one row.
        if (!StringUtils.isEmpty(originalDesignName) && !originalDesignName.equalsIgnoreCase(edtDesignName.getText().toString().trim())
                && !StringUtils.isEmpty(designModel.getQrCodeImgPath())) {

            String olfFileName = new File(designModel.getQrCodeImgPath()).getName();
            String whereClause = ImagesTable.imageNameColumn + "=='" + olfFileName + "'";

            long id = JobCardApplication.database.deleteRows(ImagesTable.tableName, whereClause, designModel.getQrRefId(), 0);

            if (id > 0)
                FileUtils.deleteFile(new File(designModel.getQrCodeImgPath()));
        }

        // An empty field or a lone "." is saved as an original price of 0; anything else must
        // parse as a number.
        if (StringUtils.isEmpty(Objects.requireNonNull(edtDesignPrice.getText()).toString())) {
            designModel.setOriginalPrice(0.0);
        } else if (!StringUtils.isEmpty(edtDesignPrice.getText().toString()) && edtDesignPrice.getText().toString().trim().equalsIgnoreCase(".")) {
            designModel.setOriginalPrice(0.0);
        } else {
            designModel.setOriginalPrice(Double.parseDouble(edtDesignPrice.getText().toString()));
        }
        designModel.setOriginalSoruce(Objects.requireNonNull(edtSource.getText()).toString());
        designModel.setDescription(Objects.requireNonNull(edtDescription.getText()).toString());
        designModel.setIsSize(isSize);
        designModel.setSizeData(sizeJsonArray != null ? sizeJsonArray.toString() : "");
        JsonObject jsonObject = new JsonObject();
        // The stock-restriction switch is stored as JSON with canRestrictByStock set to 1 or 0,
        // the same key populateDesignFields reads back.
        jsonObject.addProperty("canRestrictByStock", switchOutOfStock.isChecked() ? 1 : 0);
        Logger.logErrorTrace("jsonObject = " + jsonObject.toString());
        designModel.setStoreJSON(jsonObject.toString());
        designModel.setIsLocal(0);
        designModel.setDesignTag(tags);
        designModel.setModifiedDateTime(AppUtils.getCurrentDateTime());
        designModel.setModifiedBy(AppUtils.getUserId());
        // The first image in pager order becomes the design's main image URL.
        if (imageList != null && imageList.size() > 0) {
            designModel.setImgUrl(imageList.get(0).getImageName());
        }
        saveDesignToServer(designModel);
    }

    private void showImagePickerDialog() {
        ImagePickerDialogFragment fragment = ImagePickerDialogFragment.newInstance(false);
        fragment.setListener(this);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    private void dismissPopup() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Encodes the design id, not the label text, into a 140×140 QR bitmap and writes the label
     * over its bottom edge. It saves the result through AppUtils.saveBitmap and returns the saved
     * file name. Any exception, such as a null designModel, is caught, and the method then returns
     * an empty string, which callers treat as "no QR produced".
     */
    private String generateQrBitmap(String designNo) {
        String filename = "";

        try {
            com.journeyapps.barcodescanner.BarcodeEncoder barcodeEncoder = new com.journeyapps.barcodescanner.BarcodeEncoder();
            Bitmap bitmapp = barcodeEncoder.encodeBitmap(designModel.getDesignId(), com.google.zxing.BarcodeFormat.QR_CODE, 140, 140);
            Bitmap bitmap2 = bitmapp.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmapp);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(10);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setTypeface(Typeface.MONOSPACE);
            canvas.drawBitmap(bitmapp, 0, 0, paint);
            StringBuilder sb = new StringBuilder();

            // Break the label into lines of at most 28 characters
            for (int j = 0; j < designNo.trim().length(); j += 28) {
                // Each chunk is followed by " \n", so a 40-character label gives two chunks of 28
                // and 12 characters.
                sb.append(designNo.substring(j, Math.min(j + 28, designNo.length())) + " \n");
            }

            Rect bounds = new Rect();
            // The bounds are measured over the first designNo.length() characters of the chunked
            // text. Only the height is used below, to place the text baseline.
            paint.getTextBounds(sb.toString(), 0, designNo.length(), bounds);
            int y = (int) (canvas.getHeight() - bounds.height() - StringUtils.dpToPx(this, 0));


            int count = 0;

            for (String line : sb.toString().split("\n")) {
                count++;
            }

            // A single-line label is drawn once, 5 px from the left at baseline y.
            if (count == 1) {
                canvas.drawText(sb.toString(), 5, y, paint);
            } else {

                String[] lines = sb.toString().split("\n");
                // For two or more lines, drawing starts one measured text height per line (at most
                // two) above the bottom, plus 5 px. Each following line moves down by the font's
                // ascent-to-descent height.
                int h = (int) (bitmap2.getHeight() - bounds.height() * (count > 2 ? 2 : count)) + 5;

                // Only the first two lines are drawn
                for (int i = 0; i < lines.length; i++) {

                    if (i < 2) {
                        String line = lines[i];
                        canvas.drawText(line, 5, h, paint);
                        h = (int) (h + (paint.descent() - paint.ascent()));
                    } else {
                        break;
                    }
                }
            }
            filename = AppUtils.saveBitmap(this, bitmapp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Closes the dialog only when it exists and is still showing, so calling it repeatedly is
     * harmless.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns true before Android M or when read-storage permission is granted. In any other case
     * it issues a permission request under code 29 and returns false, and
     * onRequestPermissionsResult retries onGalleryClick when code 29 is granted.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{}, 29);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Opens size selection with the current sizeList and designId. The result comes back as
     * request 38, where it replaces sizeList.
     */
    private void openSizeSelection(String id) {
        StringUtils.hideKeyboard(AddNewDesignActivity.this);
        lnrMain.requestFocus();
        if (AppUtils.isActionBlocked(this)) return;
        Intent intent = new Intent(this, SelectSizeActivity.class);
        if (!StringUtils.isEmpty(id)) {
            intent.putExtra("extra_id", id);
        }
        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_is_from_design", true);
        intent.putExtra("extra_job_rate", true);
        intent.putExtra("extra_data", sizeList);
        intent.putExtra("extra_design_id", designId);
        intent.putExtra("extra_selection", true);
        startActivityForResult(intent, 38);
    }

    /**
     * Copies the QR image into a fixed folder at the external storage root, creating the folder if
     * needed. The file is named after the design number when both the name field and the number
     * are set, and after the current time otherwise. An existing file of that name is not
     * overwritten, and the success snackbar is shown in every case.
     */
    private void saveQrToGalleryFile() {

        saveQrToGallery = false;
        File direct = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Fentador");

        if (!direct.exists()) {
            direct.mkdir();
        }
        File file;
        if (!StringUtils.isEmpty(edtDesignName.getText().toString().trim()) && !StringUtils.isEmpty(designModel.getDesignNumber())) {
            file = new File(direct, "/" + designModel.getDesignNumber() + ".jpg");
        } else {
            file = new File(direct, "/" + System.currentTimeMillis() + ".jpg");
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
                AppUtils.copyFile(new File(designModel.getQrCodeImgPath()), file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.save_to_gallery_successfully) + " FentadorFolder.", "", 2, null, false);
    }

    /**
     * Returns the stored history unchanged unless the set switch is on and the set field has text.
     * In that case the previous set value may be appended through appendSetHistory.
     */
    private String getHistoryText() {
        if (switchSet.isChecked()) {
            if (StringUtils.isEmpty(Objects.requireNonNull(edtSet.getText()).toString())) {
                return designModel.getHistoryDetails();
            } else {
                return appendSetHistory(designModel.getHistoryDetails(), designModel.getSetWiseValue());
            }
        } else {
            return designModel.getHistoryDetails();
        }
    }

    /**
     * Returns 1 when the switch is off, the field is empty, or the value is below 1; otherwise it
     * returns the parsed value. For example, "0.5" gives 1 and "3" gives 3.
     */
    private double getSetValue() {
        if (switchSet.isChecked()) {
            if (StringUtils.isEmpty(Objects.requireNonNull(edtSet.getText()).toString())) {
                return 1;
            } else if (!StringUtils.isEmpty(Objects.requireNonNull(edtSet.getText()).toString()) && Double.parseDouble(edtSet.getText().toString()) < 1.0) {
                return 1;
            } else {
                return Double.parseDouble(Objects.requireNonNull(edtSet.getText()).toString());
            }
        }
        return 1;
    }

    /**
     * Reads rights and preferences, binds the helper views, wires the field listeners, and loads
     * the starting data from the intent. onCreate runs it after ButterKnife binding and before
     * setupRecyclerViews and setupImageCropper. It creates imageCropHelper, which
     * setupImageCropper later configures, so it must run first.
     */
    private void readIntentAndSetup() {
        isImportingDesign = getIntent().getBooleanExtra("extra_import_design", false);
        isSizeModuleEnabled = JobCardApplication.database.isSizeEnabled();
        haveViewRights = AppUtils.hasRight("designset", "can_view");
        haveEditRights = AppUtils.hasRight("designset", "can_edit");
        haveShareRights = AppUtils.hasRight("designSharing", "can_view");
        Logger.logErrorTrace("haveRightsView " + haveViewRights);
        Logger.logErrorTrace("haveShareDesign " + haveShareRights);
        // The set-wise card is shown only with set view rights; saving checks edit and view rights
        // before validating it.
        cardSetWise.setVisibility(haveViewRights ? View.VISIBLE : View.GONE);

        // With the size module on, categories are priced per size, so the design-level
        // add-category link is hidden and add-size is shown; with it off, the reverse.
        if (!isSizeModuleEnabled) {
            lnrAddCategory.setVisibility(View.VISIBLE);
            btnAddSize.setVisibility(View.GONE);
        } else {
            lnrAddCategory.setVisibility(View.GONE);
            btnAddSize.setVisibility(View.VISIBLE);
        }

        Logger.logErrorTrace("KEY_IS_COLOR_WISE_FENTADOR = " + PrefsStore.getBoolean("key_is_color", false));
        btnAddColor.setVisibility(PrefsStore.getBoolean("key_is_color", false) ? View.VISIBLE : View.GONE);

        imageCropHelper = new ImageCropper(this);
        noteTitleText = cardNote.findViewById(R.id.txt_title);
        noteTitleText.setText(getString(R.string.jobslip_note_title));
        AppCompatImageView doneImage = cardNote.findViewById(R.id.img_done);
        noteCountText = cardNote.findViewById(R.id.txt_count_total);
        additionalDetailArrow = cardAdditionalDetails.findViewById(R.id.img_top);
        additionalDetailTitle = cardAdditionalDetails.findViewById(R.id.txt_title);
        additionalDetailTitle.setText(getString(R.string.additional_detail));
        // Tapping the additional-details card toggles that section and rotates the arrow. After
        // expanding, the scroll waits 200 ms, then brings the card's top into view.
        cardAdditionalDetails.setOnClickListener(v -> {
            if (lnrAdditionalDetails.getVisibility() == View.VISIBLE) {
                com.fentador.kotlinUtilsExtension.ViewExtensionsKt.collapse(lnrAdditionalDetails);
                additionalDetailArrow.setRotation(0f);
            } else {
                additionalDetailArrow.setRotation(90f);
                com.fentador.kotlinUtilsExtension.ViewExtensionsKt.expand(lnrAdditionalDetails);
                scrollView.postDelayed(() -> {
                    scrollView.smoothScrollTo(0, cardAdditionalDetails.getTop());
                }, 200);
            }
        });

        // Appends the blank sentinel with unit id 0 as the last choice; onScrollStateChanged opens
        // the add-HSN dialog when it is picked.
        unitList = JobCardApplication.database.getUnits("");
        UnitsMaster unitsMaster = new UnitsMaster();
        unitsMaster.setUnitId(0);
        unitsMaster.setUnitName("");
        unitList.add(unitsMaster);

        // The HSN and GST fields both open the same unit popup with this activity as listener. The
        // chosen index comes back through onScrollStateChanged.
        edtHsnCode.setOnClickListener(v -> {
            popupWindow = AppUtils.showUnitPopup(AddNewDesignActivity.this, unitList, AddNewDesignActivity.this);
            popupWindow.setWidth(edtHsnCode.getWidth());
            popupWindow.showAsDropDown(v, 0, -20);
        });

        edtGst.setOnClickListener(v -> {
            popupWindow = AppUtils.showUnitPopup(AddNewDesignActivity.this, unitList, AddNewDesignActivity.this);
            popupWindow.setWidth(v.getWidth());
            popupWindow.showAsDropDown(v, 0, -20);
        });

        imgTax.setOnClickListener(view -> {
            // The tax settings screen returns as request 45, which reloads unitList.
            startActivityForResult(new Intent(this, TaxSettingsActivity.class), 45);
        });

        edtDesignName.requestFocus();

        // sizeList must exist before populateDesignFields, because loadSizes appends to it and
        // buildAndSaveDesign reads its size.
        sizeList = new ArrayList<>();

        // At most one intent source is used, checked in this order: a stored design id, a
        // serialized model, a preset title, then imported images. The first two switch the save
        // button to update mode and show share and delete; with no source the form starts blank.
        if (getIntent().getStringExtra("extra_design_id") != null) {
            btnSave.setText(getString(R.string.update_design));
            designId = getIntent().getStringExtra("extra_design_id");
            designModel = JobCardApplication.database.getDesign(designId);
            if (designModel != null) {
                originalDesignName = designModel.getDesignName();
                setTitleText(designModel.getDesignNumber());
                setShareVisible(haveShareRights);
                setDeleteVisible(true);
                // Passed images are read before populateDesignFields, which appends them to the
                // design's own images.
                if (getIntent().getSerializableExtra("extra_list_data") != null) {
                    passedImages = (ArrayList<ImageModel>) getIntent().getSerializableExtra("extra_list_data");
                }
                populateDesignFields();
            }
        } else if (getIntent().getSerializableExtra("extra_data") != null) {
            designModel = (DesignModel) getIntent().getSerializableExtra("extra_data");
            if (designModel != null) {
                originalDesignName = designModel.getDesignName();
                btnSave.setText(getString(R.string.update_design));
                setTitleText(designModel.getDesignNumber());
                setShareVisible(haveShareRights);
                setDeleteVisible(true);
                populateDesignFields();
            }
        } else if (getIntent().getStringExtra("extra_title") != null) {
            edtDesignName.setText(getIntent().getStringExtra("extra_title"));
            edtDesignName.setSelection(edtDesignName.getText().toString().trim().length());
        } else if (isImportingDesign && getIntent().getSerializableExtra("extra_list_data") != null) {
            imageList = (ArrayList<ImageModel>) getIntent().getSerializableExtra("extra_list_data");
            if (imageList != null && imageList.size() > 0) {
                setupImagePager();
            }
        }

        setupTagSuggestions();
        setupSetSwitch();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        switchOutOfStock.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            StringUtils.hideKeyboard(AddNewDesignActivity.this);
            switchOutOfStock.setCheckedProgrammatically(isChecked);
            AppUtils.applySwitchState(switchOutOfStock, isChecked);
        });
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/") || type.startsWith("*/*")) {
                handleSingleImageShare(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/") || type.startsWith("*/*")) {
                handleMultipleImageShare(intent); // Handle multiple images being sent
            }
        }

        // Focus changes on these fields mark the form as changed through onFocusChange, even
        // without an edit.
        edtDesignName.setOnFocusChangeListener(this);
        edtDesignNo.setOnFocusChangeListener(this);
        edtDesignPrice.setOnFocusChangeListener(this);
        edtSalesPrice.setOnFocusChangeListener(this);
        edtDescription.setOnFocusChangeListener(this);
        edtSource.setOnFocusChangeListener(this);
        mTagsEditText.setOnFocusChangeListener(this);


        mTagsEditText.setChipsEnabled(true);
        mTagsEditText.setTagsWithSpacesEnabled(true);

        mTagsEditText.setCloseDrawableRight(R.drawable.ic_close_black_16dp);
        mTagsEditText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorAccent_opacity_87));
        mTagsEditText.setTagsTextColor(R.color.colorAccent_opacity_87);
        mTagsEditText.setTagsTextSize(R.dimen.font_16_sp);
        // The IME Done action on the sales price field starts the same save path as the save
        // button.
        edtSalesPrice.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                onSaveDesignClick(null);
            }
            return false;
        });

        edtDesignName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The name error is shown while the trimmed name is empty and cleared as soon as
                // it has a character.
                if (StringUtils.isEmpty(Objects.requireNonNull(edtDesignName.getText()).toString().trim())) {
                    tilDesignName.setError(getString(R.string.error_minimum_one_character));
                } else if (Objects.requireNonNull(edtDesignName.getText()).toString().trim().length() < 1) {
                    tilDesignName.setError(getString(R.string.error_minimum_one_character));
                } else {
                    tilDesignName.setError(null);
                    tilDesignName.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtSalesPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A lone "." is rewritten to "0." with the cursor at the end, so later parsing
                // sees a number. The rewrite fires this watcher again, but "0." no longer matches,
                // so it does not loop.
                if (Objects.requireNonNull(edtSalesPrice.getText()).toString().trim().equalsIgnoreCase(".")) {
                    edtSalesPrice.setText("0.");
                    edtSalesPrice.setSelection(edtSalesPrice.getText().toString().trim().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every finished sales price edit reprices all mapped categories through
                // updateCategoryPrices.
                if (!categoryList.isEmpty()) {
                    updateCategoryPrices(categoryList);
                }
            }
        });

        edtMinimumStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Objects.requireNonNull(edtMinimumStock.getText()).toString().trim().equalsIgnoreCase(".")) {
                    edtMinimumStock.setText("0.");
                    edtMinimumStock.setSelection(edtMinimumStock.getText().toString().trim().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edtGst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (edtGst.getText().toString().trim().equalsIgnoreCase(".")) {
                    edtGst.setText("0.");
                    edtGst.setSelection(edtGst.getText().toString().trim().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtHsnCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Objects.requireNonNull(edtHsnCode.getText()).toString().trim().equalsIgnoreCase(".")) {
                    edtHsnCode.setText("0.");
                    edtHsnCode.setSelection(edtHsnCode.getText().toString().trim().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The save button is hidden when the user lacks add rights while the button reads as the
        // add label, or lacks edit rights while it reads as the update label. The button's current
        // text is what decides whether this is a create or an update.
        if (!AppUtils.hasRight("designcatalog", "can_add") && btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.save_design_add))
                || (!AppUtils.hasRight("designcatalog", "can_edit") && btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update_design)))) {
            btnSave.setVisibility(View.GONE);
        }
        if (!AppUtils.hasRight("designcatalog", "can_delete")) {
            setDeleteVisible(false);
        }

        // The sales price row is hidden unless the user has both view and add rights on sale
        // price. It is made read-only unless they also have both edit and delete rights.
        if (!AppUtils.hasRight("designsalePrice", "can_view")
                || !AppUtils.hasRight("designsalePrice", "can_add")) {
            tilSalesPrice.setVisibility(View.GONE);
        }

        if (!AppUtils.hasRight("designsalePrice", "can_edit")
                || !AppUtils.hasRight("designsalePrice", "can_delete")) {
            edtSalesPrice.setFocusable(false);
            edtSalesPrice.setCursorVisible(false);
        }

        // Without view rights on sample source the whole source card is hidden. With view but no
        // edit rights, the source and original price fields are made read-only.
        if (!AppUtils.hasRight("designsamplesource", "can_view")) {
            cardSource.setVisibility(View.GONE);
        } else if (!AppUtils.hasRight("designsamplesource", "can_edit")) {
            edtSource.setFocusable(false);
            edtSource.setCursorVisible(false);
            edtDesignPrice.setFocusable(false);
            edtDesignPrice.setCursorVisible(false);
        }
        checkStoragePermission();

        // Preference value 1 shows the minimum-stock input and 0 shows a link to the settings
        // instead. Result 39 re-applies this after the settings screen closes.
        lnrMinimumStock.setVisibility(PrefsStore.getInt("key_is_minimum_stock", 0) == 1 ? View.VISIBLE : View.GONE);
        relMinimumStockSettings.setVisibility(PrefsStore.getInt("key_is_minimum_stock", 0) == 0 ? View.VISIBLE : View.GONE);

        btnSettings.setOnClickListener(view -> {
            Intent configIntent = new Intent(this, ConfigurationActivity.class);
            configIntent.putExtra("extra_is_stock", true);
            startActivityForResult(configIntent, 39);
        });

        com.digi.TextView txtTitle = cardDesignReceipe.findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.add_new_design_recipe));

        cardDesignReceipe.setVisibility(View.VISIBLE);
        // The recipe card saves first and sets sendRecipeAfterSave, so onDesignSaved opens the
        // recipe screen with the saved design's id.
        cardDesignReceipe.setOnClickListener(view -> {
            sendRecipeAfterSave = true;
            onSaveDesignClick(null);
        });
    }

    /**
     * Clears every field error except the tax and set errors, then moves focus to the root layout.
     */
    private void clearFieldErrors() {
        tilDesignName.setError(null);
        tilDesignName.setErrorEnabled(false);
        tilDesignNo.setError(null);
        tilDesignNo.setErrorEnabled(false);
        tilDesignPrice.setError(null);
        tilDesignPrice.setErrorEnabled(false);
        tilSource.setError(null);
        tilSource.setErrorEnabled(false);
        tilSalesPrice.setError(null);
        tilSalesPrice.setErrorEnabled(false);
        lnrMain.requestFocus();
    }

    /**
     * When a crop succeeds, the cropped file is copied into the app's media folder and appended to
     * imageList with index size+1. The pager is then rebuilt and moved to the new last page. An
     * illegal input file and an illegal output file both show the same input-file error.
     */
    private void setupImageCropper() {
        imageCropHelper.setOnCropListener((result, source, imageFile1, croppedImageUri) -> {
            if (result == ImageCropper.CropResult.success) {
                if (croppedImageUri != null && !StringUtils.isEmpty(croppedImageUri.toString())) {
                    File file = AppUtils.copyToAppFolder(this, 4, croppedImageUri.getPath());
                    if (file != null) {
                        dataChanged = true;
                        String imagePath = file.getAbsolutePath();
                        ImageModel model = new ImageModel();
                        model.setImageName(imagePath);
                        model.setDesignName(designModel != null ? designModel.getDesignNumber() : "");
                        model.setIndex(imageList.size() + 1);
                        imageList.add(model);
                        setupImagePager();
                        if (imageList.size() > 0) {
                            mViewPager.setCurrentItem(imageList.size() - 1);
                        }
                    }
                }
            } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            }
        });
    }

    /**
     * Sets the layout managers and turns off nested scrolling for the size, color and category
     * lists inside the scroll view. It also reads the logo size and creates the camera picker,
     * whose captures go to the cropper as a square image of up to 900×900.
     */
    private void setupRecyclerViews() {
        isEditMode = getIntent().getBooleanExtra("extra_edit", false);

        rvSize.setNestedScrollingEnabled(false);
        rvSize.setLayoutManager(new LinearLayoutManager(this));

        rvColor.setNestedScrollingEnabled(false);
        rvColor.setLayoutManager(new LinearLayoutManager(this));

        rvCategory.setNestedScrollingEnabled(false);
        rvCategory.setLayoutManager(new LinearLayoutManager(this));

        imageSizeType = AppUtils.getLogoSize(this);
        imagePicker = new ImagePicker(this);
        imagePicker.setCallback(new ImagePicker.CameraCaptureCallback() {
            @Override
            public void onImageCaptured(String filePath) {
                if (!TextUtils.isEmpty(filePath)) {
                    imageFile = new File(filePath);
                    imageCropHelper.setOutputSize(900, 900);
                    imageCropHelper.setAspectRatio(1, 1);
                    imageCropHelper.setCropEnabled(true);
                    imageCropHelper.startCrop(imageFile);
                } else {
                    AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.error_image_file), "", 1, null, false);
                }
            }

            @Override
            public void onCaptureFailed() {
                AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.error_image_file), "", 1, null, false);
            }
        });
    }

    /**
     * Generates a new QR bitmap and, if one was produced, deletes the old QR's image row by file
     * name. Only when a row was deleted is the new image row inserted and the old file removed. It
     * then points the model at the new file, relabels the save button, reloads the preview, and
     * copies to the gallery when saveQrToGallery is set. designModel must be non-null with a
     * non-null QR path.
     */
    private void regenerateQrCode() {
        qrFileName = generateQrBitmap(JobCardApplication.database.getNumberMaster() == null ?
                "DES" : JobCardApplication.database.getNumberMaster().getDesignPrefix() + "-" + edtDesignName.getText().toString().trim());
        String olfFileName = new File(designModel.getQrCodeImgPath()).getName();
        // Delete the Old file
        if (!StringUtils.isEmpty(qrFileName)) {

            String whereClause = ImagesTable.imageNameColumn + "=='" + olfFileName + "'";

            long id = JobCardApplication.database.deleteRows(ImagesTable.tableName, whereClause, designModel.getQrRefId(), 0);

            if (id > 0) {
                JobCardApplication.database.insertImage(qrFileName, 41, designModel.getDesignId(), 1, true, 1);
                FileUtils.deleteFile(new File(designModel.getQrCodeImgPath()));
            }

            designModel.setQrCodeImgPath(AppUtils.getMediaDirectory(this, 4) + "/" + qrFileName);
            btnSave.setText(getString(R.string.update_design_qr_code));

            GlideHelper.with(this).load(designModel.getQrCodeImgPath()).centerCrop().into(imgQrcode);
            if (saveQrToGallery)
                saveQrToGalleryFile();
        }
    }

    @Override
    public void onDeleteClick() {
        super.onDeleteClick();
        if (AppUtils.isActionBlocked(this)) return;
        confirmDeleteDesign();
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * Sharing needs the storage permission before the share menu opens under the toolbar's share
     * icon.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        if (AppUtils.isActionBlocked(this)) return;
        if (checkStoragePermission())
            showShareMenu(imgShare);
    }

    /**
     * Shows a login alert whose OK button closes this screen.
     */
    public void showLoginRequired() {

        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.login),
                getString(R.string.fentador_app_login_alert),
                getString(R.string.ok), "", onClickListener, true, true);
    }

    /**
     * Handles only RESULT_OK results. Each known request code updates its own piece of state, and
     * unknown codes are passed to the camera picker and then to the cropper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Request 35 and request 4562, the reorder screen, both replace imageList and
                // count as a wholesale image replacement.
                case 35:
                    if (data != null && data.getSerializableExtra("extra_list") != null) {
                        imageList = (ArrayList<ImageModel>) data.getSerializableExtra("extra_list");
                        dataChanged = true;
                        imagesReplaced = true;
                        setupImagePager();
                    }
                    break;
                case 4562:
                    if (data != null && data.getSerializableExtra("extra_list_data") != null) {
                        imageList = (ArrayList<ImageModel>) data.getSerializableExtra("extra_list_data");
                        dataChanged = true;
                        imagesReplaced = true;
                        setupImagePager();
                    }
                    break;
                // New sizes replace sizeList. Any size with an empty category list receives the
                // sizeCategoryList template, and every such size shares that same list object.
                case 38:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        dataChanged = true;
                        sizeList = (ArrayList<SizeModel>) data.getSerializableExtra("extra_data");
                        if (sizeCategoryList != null && !sizeCategoryList.isEmpty()) {
                            for (int i = 0; i < sizeList.size(); i++) {
                                if (sizeList.get(i).getSizeWizeCategoryList().isEmpty()) {
                                    sizeList.get(i).setSizeWizeCategoryList(sizeCategoryList);
                                }
                            }
                        }
                        setupSizeList();
                    }
                    break;
                // The selected colors replace colorDataList and the color section is refreshed.
                case 26:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        colorDataList = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        setupColorList();
                    }
                    break;
                // The selected categories replace categoryList; setupCategoryList then rebuilds
                // the adapter and prices the entries that have no mapping id.
                case 24:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        dataChanged = true;
                        categoryList = (ArrayList<DesignCategoryMappingModel>) data.getSerializableExtra("extra_data");

                        if (categoryAdapter != null) {
                            if (categoryAdapter.getData().size() > 0) {
                                ArrayList<DesignCategoryMappingModel> list2 = (ArrayList<DesignCategoryMappingModel>) categoryAdapter.getData();
                                mergeCategoryLists(categoryList, list2);
                            }
                        }
                        setupCategoryList();
                    }
                    break;
                // The chosen categories first rebuild the sizeCategoryList template. Then each
                // size gets a new list in the chosen order: an existing mapping for the same
                // category id is reused, and a copy of the chosen mapping, stamped with that size
                // and design, is made otherwise. A size with no mappings gets copies of all chosen
                // categories.
                case 25:

                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        dataChanged = true;
                        ArrayList<DesignCategoryMappingModel> list = (ArrayList<DesignCategoryMappingModel>) data.getSerializableExtra("extra_data");
                        copyCategoryList(list);

                        if (sizeAdapter != null) {
                            for (int i = 0; i < sizeList.size(); i++) {
                                ArrayList<DesignCategoryMappingModel> arrayList = new ArrayList<>();
                                if (sizeList.get(i).getSizeWizeCategoryList() == null || sizeList.get(i).getSizeWizeCategoryList().size() == 0) {
                                    for (int j = 0; j < list.size(); j++) {
                                        arrayList.add(copyMappingForSize(list.get(j), sizeList.get(i).getSizeMasterId(), designId));
                                    }
                                } else {
                                    boolean isDone = false;
                                    for (int j = 0; j < list.size(); j++) {
                                        isDone = false;
                                        for (int k = j; k < sizeList.get(i).getSizeWizeCategoryList().size(); k++) {
                                            if (Objects.requireNonNull(sizeList.get(i).getSizeWizeCategoryList().get(k).getCategoryMasterID()).equalsIgnoreCase(Objects.requireNonNull(list.get(j).getCategoryMasterID()))) {
                                                arrayList.add(sizeList.get(i).getSizeWizeCategoryList().get(k));
                                                isDone = true;
                                                break;
                                            }
                                        }

                                        if (!isDone) {
                                            arrayList.add(copyMappingForSize(list.get(j), sizeList.get(i).getSizeMasterId(), designId));
                                        }
                                    }
                                }
                                mergeCategoryLists(arrayList, sizeList.get(i).getSizeWizeCategoryList());
                                sizeList.get(i).setSizeWizeCategoryList(arrayList);
                            }
                            sizeAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                case 39:
                    lnrMinimumStock.setVisibility(PrefsStore.getInt("key_is_minimum_stock", 0) == 1 ? View.VISIBLE : View.GONE);
                    relMinimumStockSettings.setVisibility(PrefsStore.getInt("key_is_minimum_stock", 0) == 0 ? View.VISIBLE : View.GONE);
                    break;

                // The notes screen reports its note count, which updates the badge and hides it at
                // zero.
                case 26346:
                    if (data != null) {
                        int count = data.getIntExtra("extra_count", 0);
                        noteCountText.setText(String.valueOf(count));
                        noteCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }
                    break;
                // Reloads the units after tax settings change and re-appends the blank sentinel as
                // the last entry.
                case 45:
                    unitList = new ArrayList<>();
                    unitList = JobCardApplication.database.getUnits("");
                    UnitsMaster unitsMaster = new UnitsMaster();
                    unitsMaster.setUnitId(0);
                    unitsMaster.setUnitName("");
                    unitList.add(unitsMaster);
                    break;
                // Gallery picks with several items arrive in clip data. A pick that would push
                // imageList past 30 is rejected as a whole; for example, 25 existing plus 6 picked
                // is 31, so nothing is added.
                case 231:
                    if (data != null && data.getClipData() != null) {
                        String filePath = "";
                        int count = data.getClipData().getItemCount();
                        if (imageList == null) {
                            imageList = new ArrayList<>();
                        }
                        if ((imageList.size() + count) > 30) {
                            AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.image_limit), "", 3, null, false);
                            return;
                        }
                        ArrayList<String> filePaths = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            if (imageList != null && imageList.size() == 30) {
                                return;
                            }

                            Uri imgPath = data.getClipData().getItemAt(i).getUri();
                            if (imgPath != null) {
                                String path;
                                // URIs whose text contains this marker are resolved with a
                                // dedicated helper, and all others with UriPathResolver. Only
                                // non-empty paths that FileUtils recognises as images are kept.
                                if (imgPath.toString().contains("whatsapp")) {
                                    path = AppUtils.getWhatsAppFilePath(this, imgPath);
                                } else {
                                    path = UriPathResolver.getPath(this, imgPath);
                                }
                                if (!StringUtils.isEmpty(path) && FileUtils.isImageFile(path)) {
                                    filePaths.add(path);
                                    dataChanged = true;
                                    filePath = path;
                                }
                            }
                        }

                        try {
                            // A single valid image is copied to a temporary file and cropped, so
                            // the cropper works on a copy. Several images are copied in the
                            // background by ImportImagesTask. Exceptions in this step are
                            // swallowed.
                            if (filePaths.size() == 1) {
                                if (imageCropHelper == null) {
                                    imageCropHelper = new ImageCropper(this);
                                }
                                imageCropHelper.setOutputSize(900, 900);
                                imageCropHelper.setAspectRatio(1, 1);
                                imageCropHelper.setCropEnabled(true);
                                File imageFile = FileHelper.createTempFile(this, ".jpg");
                                FileHelper.copyFile(new File(filePath), imageFile);
                                imageCropHelper.startCrop(imageFile);
                            } else if (filePaths.size() > 0) {
                                new ImportImagesTask().execute(filePaths);
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (data != null && data.getData() != null) {
                        Uri imgUri = data.getData();

                        if (imgUri == null) return;
                        String filepath = "";
                        if (imgUri.toString().contains("whatsapp")) {
                            filepath = AppUtils.getWhatsAppFilePath(this, imgUri);
                        } else {
                            filepath = UriPathResolver.getPath(this, imgUri);
                        }

                        if (filepath == null || StringUtils.isEmpty(filepath))
                            return;
                        if (!FileUtils.isImageFile(filepath) && !filepath.startsWith("")) {
                            return;
                        }
                        if (filepath.startsWith("")) {
                            String imagePath = filepath.substring(2);
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(imagePath);
                            if (paths.size() > 0) {
                                new ImportImagesTask().execute(paths);
                            }
                        } else {
                            if (imageCropHelper == null) {
                                imageCropHelper = new ImageCropper(this);
                            }
                            imageCropHelper.setOutputSize(900, 900);
                            imageCropHelper.setAspectRatio(1, 1);
                            imageCropHelper.setCropEnabled(true);
                            File imageFile = FileHelper.createTempFile(this, ".jpg");
                            FileHelper.copyFile(new File(filepath), imageFile);
                            imageCropHelper.startCrop(imageFile);
                        }
                    }
                    break;
                default:
                    if (imagePicker != null) {
                        imagePicker.onActivityResult(requestCode, resultCode, data);
                    }
                    if (imageCropHelper != null) {
                        imageCropHelper.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    /**
     * Opens category selection (type 11) with the current categoryList preselected; the result
     * returns as request 24.
     */
    @OnClick(R.id.lnr_add_category)
    public void onAddCategoryClick(View view) {
        StringUtils.hideKeyboard(AddNewDesignActivity.this);
        lnrMain.requestFocus();
        if (AppUtils.isActionBlocked(this)) return;
        Intent intent = new Intent(this, SelectionActivity.class);
        intent.putExtra("extra_type", 11);
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_is_stock", true);
        intent.putExtra("extra_title", getString(R.string.customer_category));
        if (categoryList != null && !categoryList.isEmpty())
            intent.putExtra("extra_list_data", categoryList);
        startActivityForResult(intent, 24);
    }

    /**
     * Opens color selection with the current colors; the result returns as request 26.
     */
    @OnClick(R.id.btn_add_color)
    public void onAddColorClick(View view) {
        if (AppUtils.isActionBlocked(this)) return;
        Intent intent = new Intent(this, SelectColorActivity.class);
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_data", colorDataList);
        startActivityForResult(intent, 26);
    }

    @OnClick(R.id.btn_add_recipe)
    public void onAddRecipeClick(View view) {
        if (AppUtils.isActionBlocked(this)) return;
        startActivity(new Intent(this, AddDesignRecipeActivity.class));
    }

    /**
     * Opens the same category selection for the per-size template, preselecting sizeCategoryList;
     * the result returns as request 25.
     */
    @OnClick(R.id.lnr_add_size_category)
    public void onAddSizeCategoryClick(View view) {

        StringUtils.hideKeyboard(AddNewDesignActivity.this);
        if (AppUtils.isActionBlocked(this)) return;
        lnrMain.requestFocus();
        Intent intent = new Intent(this, SelectionActivity.class);
        intent.putExtra("extra_type", 11);
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_is_stock", true);
        intent.putExtra("extra_title", getString(R.string.customer_category));
        if (sizeCategoryList != null && !sizeCategoryList.isEmpty())
            intent.putExtra("extra_list_data", sizeCategoryList);
        startActivityForResult(intent, 25);
    }

    @OnClick(R.id.btn_add_size)
    public void onAddSizeInfoClick(View v) {
        openSizeSelection("");
    }

    /**
     * When the save button reads "edit" the screen closes at once. Otherwise unsaved changes, as
     * tracked by dataChanged, trigger a leave confirmation and a clean form closes directly.
     */
    @Override
    public void onBackPressed() {
        if (!btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            if (dataChanged) {
                confirmLeave(imagesReplaced, getString(R.string.add_new_design));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCameraClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            startCameraCapture();
        else
            openImagePicker();
    }

    /**
     * The order matters: views are bound before readIntentAndSetup touches them, and the cropper
     * created there is configured by setupImageCropper last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_design);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.add_new_design));
        setBackArrowIcon();
        hideRightMenu();
        readIntentAndSetup();
        setupRecyclerViews();
        setupImageCropper();
    }

    /**
     * Cancels any pending request under the "addDesign" tag and closes the progress dialog before
     * the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        ApiClient.cancel("addDesign");

        try {
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Marks the form as changed on any focus change, even when only focus moved. It clears the
     * errors of the other fields, and clears the field's own error when it loses focus.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        dataChanged = true;
        switch (view.getId()) {
            case R.id.edt_design_name:
                tilDesignNo.setError(null);
                tilDesignNo.setErrorEnabled(false);
                tilDesignPrice.setError(null);
                tilDesignPrice.setErrorEnabled(false);
                tilSource.setError(null);
                tilSource.setErrorEnabled(false);
                tilSalesPrice.setError(null);
                tilSalesPrice.setErrorEnabled(false);
                if (!b) {
                    tilDesignName.setError(null);
                    tilDesignName.setErrorEnabled(false);
                }
                break;
            case R.id.edt_design_no:
                tilDesignName.setError(null);
                tilDesignName.setErrorEnabled(false);
                tilDesignPrice.setError(null);
                tilDesignPrice.setErrorEnabled(false);
                tilSource.setError(null);
                tilSource.setErrorEnabled(false);
                tilSalesPrice.setError(null);
                tilSalesPrice.setErrorEnabled(false);
                if (!b) {
                    tilDesignNo.setError(null);
                    tilDesignNo.setErrorEnabled(false);
                }
                break;
            case R.id.edt_design_price:
                tilDesignName.setError(null);
                tilDesignName.setErrorEnabled(false);
                tilDesignNo.setError(null);
                tilDesignNo.setErrorEnabled(false);
                tilSource.setError(null);
                tilSource.setErrorEnabled(false);
                tilSalesPrice.setError(null);
                tilSalesPrice.setErrorEnabled(false);
                if (!b) {
                    tilDesignPrice.setError(null);
                    tilDesignPrice.setErrorEnabled(false);
                }
                break;
            case R.id.edt_source:
                tilDesignName.setError(null);
                tilDesignName.setErrorEnabled(false);
                tilDesignNo.setError(null);
                tilDesignNo.setErrorEnabled(false);
                tilDesignPrice.setError(null);
                tilDesignPrice.setErrorEnabled(false);

                if (!b) {
                    tilSource.setError(null);
                    tilSource.setErrorEnabled(false);
                }
                break;
            case R.id.edt_sales_price:
                tilDesignName.setError(null);
                tilDesignName.setErrorEnabled(false);
                tilDesignNo.setError(null);
                tilDesignNo.setErrorEnabled(false);
                tilDesignPrice.setError(null);
                tilDesignPrice.setErrorEnabled(false);
                tilSource.setError(null);
                tilSource.setErrorEnabled(false);

                if (!b) {
                    tilSalesPrice.setError(null);
                    tilSalesPrice.setErrorEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests multiple image selection through a chooser, once storage permission is held; the
     * result returns as request 231.
     */
    @Override
    public void onGalleryClick() {
        if (hasStoragePermission()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 231);
        }
    }

    @OnClick({R.id.card_image, R.id.img_camera})
    public void onImageClick() {

        if (AppUtils.isActionBlocked(this)) return;
        try {
            StringUtils.hideKeyboard(AddNewDesignActivity.this);
            // The image picker is not opened when imageList already holds more than 30 images.
            if (imageList != null && imageList.size() > 30) {
                AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.image_limit), "", 3, null, false);
                return;
            }
            showImagePickerDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.minimum_stock_info)
    public void onMinimumStockInfoClick() {

        showInfoDialog(getString(R.string.minimum_stock_quantity), getString(R.string.minimum_stock_quantity_msg));
    }

    @OnClick(R.id.card_note)
    public void onNoteClick(View view) {
        // A note needs a saved design id. Without one, the design is saved first with
        // shareAfterSave set, and onDesignSaved then opens the notes screen.
        if (designModel == null || StringUtils.isEmpty(designModel.getDesignId())) {
            shareAfterSave = true;
            buildAndSaveDesign();
            return;
        }
        AppUtils.openNotes(this, designModel.getDesignId(), designModel.getDesignId(), 12);
    }

    /**
     * Copies the QR to the gallery and requires designModel to be set. A missing QR file is
     * regenerated first with saveQrToGallery set, so regenerateQrCode does the copy.
     */
    @OnClick(R.id.img_download)
    public void onQRDownloadClick() {
        StringUtils.hideKeyboard(AddNewDesignActivity.this);
        if (AppUtils.isActionBlocked(this)) return;
        if (StringUtils.isEmpty(edtDesignName.getText().toString().trim())) {
            AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.error_design_name), "", 1, null, false);
            return;
        }

        File file = new File(designModel.getQrCodeImgPath());
        Logger.logErrorTrace("exists = " + file.exists());

        if (!file.exists()) {
            saveQrToGallery = true;
            regenerateQrCode();
        } else {
            saveQrToGalleryFile();
        }
    }

    @OnClick(R.id.img_regenrate_qr)
    public void onRegenerateQRClick() {
        if (AppUtils.isActionBlocked(this)) return;
        try {
            DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // With an empty name the handler returns before dismissing, so the
                        // confirmation dialog stays open behind the error snackbar.
                        if (StringUtils.isEmpty(edtDesignName.getText().toString().trim())) {
                            AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.error_design_name), "", 1, null, false);
                            return;
                        }
                        saveQrToGallery = false;
                        regenerateQrCode();
                        dialog.dismiss();
                        AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.qr_success), "", 2, null, false);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            };

            AppUtils.showAlertDialog(AddNewDesignActivity.this, getString(R.string.ren_qr), getString(R.string.regenerate_qr_title),
                    getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 23 opens the image picker when granted, code 25 rebuilds the pager, and code 29 retries
     * the gallery. Any other code is passed to the camera picker. A refusal shows a permission
     * snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 23) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.camera_permission), "", 1, null, false);
            }
        } else if (requestCode == 25) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (imageList != null) {
                    setupImagePager();
                }
            } else {
                AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.storage_permission), "", 1, null, false);
            }
        } else if (requestCode == 29) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onGalleryClick();
            } else {
                AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.read_storage_permission), "", 1, null, false);
            }
        } else {
            if (imagePicker != null) {
                imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Restores the camera picker's and the cropper's pending state after the activity is
     * recreated; it relies on both having been created in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePicker.restoreState(savedInstanceState);
        imageCropHelper.restoreState(savedInstanceState);
    }

    /**
     * Logs a first-save event when there are no designs yet and the first-share flag is unset.
     * Validation runs after a 100 ms delay, once the keyboard is hidden.
     */
    @OnClick(R.id.btn_save)
    public void onSaveDesignClick(View v) {
        if (JobCardApplication.database.getDesignCount() == 0 && !PrefsStore.getBoolean("key_design_first_share", false)) {
            AppUtils.logEvent(this, "first_save_design", "Add Design", "save_design");
        }
        StringUtils.hideKeyboard(AddNewDesignActivity.this);
        if (AppUtils.isActionBlocked(this)) return;
        scrollView.postDelayed(() -> {
            lnrMain.requestFocus();
            clearFieldErrors();
            // A new design is blocked when the subscription type equals the default-limit value
            // and the local design count has reached the allowed limit.
            if (designModel == null && PrefsStore.getIntOrZero("key_subscription_type") == DatabaseSchema.DefaultValues.defaultLimit &&
                    JobCardApplication.database.getDesignCount() >= PrefsStore.getIntOrZero("key_design_add_limit")) {
                AppUtils.showPopupSubscriptionEnd(AddNewDesignActivity.this, "");
                sendRecipeAfterSave = false;
                return;
            } else if (StringUtils.isEmpty(Objects.requireNonNull(edtDesignName.getText()).toString().trim())) {
                tilDesignName.setErrorEnabled(true);
                tilDesignName.setError(getString(R.string.error_design_name));
                edtDesignName.requestFocus();
                sendRecipeAfterSave = false;
                return;
            } else if (Objects.requireNonNull(edtGst.getText()).toString().trim().equalsIgnoreCase(".")) {
                if (lnrAdditionalDetails.getVisibility() != View.VISIBLE) {
                    cardAdditionalDetails.performClick();
                }
                edtGst.setText("0.");
                edtGst.setSelection(edtGst.getText().toString().trim().length());
                return;
            } else {
                // HSN code and GST must be filled together. With either one missing, the
                // additional-details section is expanded and the empty one gets an error; for
                // example, HSN "5208" with an empty GST fails on GST.
                if (StringUtils.isEmpty(Objects.requireNonNull(edtHsnCode.getText()).toString().trim()) && !StringUtils.isEmpty(Objects.requireNonNull(edtGst.getText()).toString().trim())) {
                    if (lnrAdditionalDetails.getVisibility() != View.VISIBLE) {
                        cardAdditionalDetails.performClick();
                    }
                    tilHsnCode.setErrorEnabled(true);
                    tilHsnCode.setError(getString(R.string.error_hsn_code));
                    sendRecipeAfterSave = false;
                    return;
                } else if (!StringUtils.isEmpty(edtHsnCode.getText().toString().trim()) && StringUtils.isEmpty(Objects.requireNonNull(edtGst.getText()).toString().trim())) {
                    if (lnrAdditionalDetails.getVisibility() != View.VISIBLE) {
                        cardAdditionalDetails.performClick();
                    }
                    tilGst.setErrorEnabled(true);
                    tilGst.setError(getString(R.string.error_gst));
                    sendRecipeAfterSave = false;
                    return;
                } else if (haveEditRights && haveViewRights && switchSet.isChecked() && !StringUtils.isEmpty(Objects.requireNonNull(edtSet.getText()).toString().trim()) && Double.parseDouble(edtSet.getText().toString()) < 1.0) {
                    if (lnrAdditionalDetails.getVisibility() != View.VISIBLE) {
                        cardAdditionalDetails.performClick();
                    }
                    input_set.setErrorEnabled(true);
                    input_set.setError("Please enter value greater than 1");
                    input_set.requestFocus();
                    sendRecipeAfterSave = false;
                    return;
                } else if (haveEditRights && haveViewRights && switchSet.isChecked() && StringUtils.isEmpty(Objects.requireNonNull(edtSet.getText()).toString().trim())) {
                    if (lnrAdditionalDetails.getVisibility() != View.VISIBLE) {
                        cardAdditionalDetails.performClick();
                    }
                    input_set.setErrorEnabled(true);
                    input_set.setError("Please enter size wise value");
                    input_set.requestFocus();
                    sendRecipeAfterSave = false;
                    return;
                }
            }
            // The event label reads "Update Design Catalog" only when the button text equals the
            // update string.
            logAnalyticsEvent("Design_Catalog", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Design Catalog" : "Create New");
            AppUtils.logEvent(this, "save_design", "Design catalog", "design_created");
            buildAndSaveDesign();
        }, 100);
    }

    /**
     * Saves the camera picker's and the cropper's state so a capture or crop in progress survives
     * recreation; exceptions are caught.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            if (imagePicker != null) {
                imagePicker.saveState(outState);
            }
            if (imageCropHelper != null) {
                imageCropHelper.saveState(outState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the reorder screen with the current images; the reordered list returns as request
     * 4562.
     */
    @OnClick(R.id.img_sequence)
    public void onSequenceImageClick(View view) {
        StringUtils.hideKeyboard(AddNewDesignActivity.this);
        if (AppUtils.isActionBlocked(this)) return;
        Intent intent = new Intent(this, ImportImagesActivity.class);
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_list_data", imageList);
        startActivityForResult(intent, 4562);
    }

    @OnClick(R.id.set_info)
    public void onSetInfoClick() {
        if (AppUtils.isActionBlocked(this)) return;
        showInfoDialog(getString(R.string.design_setwise), getString(R.string.design_set_wise_info_msg));
    }

    /**
     * Opens stock details for the loaded design and requires designModel to be set;
     * populateDesignFields makes the button visible.
     */
    @OnClick(R.id.btn_stock_statistics)
    public void openStockDetail() {
        Intent intent = new Intent(this, DesignWiseStockDetailActivity.class);
        intent.putExtra("extra_id", designModel.getDesignId());
        intent.putExtra("extra_title", designModel.getDesignName());
        intent.putExtra("extra_show", true);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        onSaveDesignClick(null);
    }

    /**
     * Attaches each size's category mappings from the database and appends each size to sizeList.
     * copyCategoryList rebuilds the template from each size in turn, so afterwards
     * sizeCategoryList reflects the last size. A null list leaves everything unchanged.
     */
    private void loadSizes(ArrayList<SizeModel> list) {

        if (list == null) return;

        for (int i = 0; i < list.size(); i++) {
            SizeModel size = list.get(i);
            size.setSizeId(size.getSizeId());
            size.setSizeName(size.getSizeName());
            size.setSizeRate(size.getSizeRate());
            size.setSizeWizeCategoryList(JobCardApplication.database.getDesignCategoryMappings(designId, size.getSizeId(), isSizeModuleEnabled, ""));
            sizeList.add(size);
            copyCategoryList(size.getSizeWizeCategoryList());
        }
        setupSizeList();
    }

    /**
     * For each real image, skipping empty names and "default", it first tries to update the index
     * of an existing row by file name. It inserts a new image row for the design when the update
     * returns false, then starts the background image sync.
     */
    private void uploadDesignImages(boolean isDeleted) {

        Logger.logErrorTrace("deisgnId Images = " + designModel.getDesignId());

        if (imageList == null) return;
        for (int i = 0; i < imageList.size(); i++) {
            String image = imageList.get(i).getImageName();
            if (StringUtils.isEmpty(image) || image.equalsIgnoreCase("default")) continue;
            String name = new File(image).getName();

            if (!JobCardApplication.database.updateImageIndex(name, ImagesTable.primaryKeyColumn, imageList.get(i).getIndex(), imageList.get(i).getDesignImageId())) {
                JobCardApplication.database.insertImage(name, 4, designModel.getDesignId(), 1, true, imageList.get(i).getIndex());
            }
        }
        AppUtils.startImageSync(this);
    }

    /**
     * Opens a non-cancelable progress dialog or closes the current one; dialog failures are
     * caught.
     */
    public void showProgress(boolean isShow) {
        try {
            if (isShow) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    public void onRemovePictureClick() {

    }

    /**
     * After a 300 ms delay it finishes and returns the design id and the model. RESULT_OK is set
     * when imported images were selected, the form changed, or the screen was opened in edit mode;
     * otherwise no result is set.
     */
    private void finishWithResult(boolean isReplaced) {

        new Handler().postDelayed(() -> {
            Intent intent = new Intent();
            intent.putExtra("extra_design_id", designId);
            if (designModel != null)
                intent.putExtra("extra_data", designModel);
            if (selectedImages != null && selectedImages.size() > 0) {
                intent.putExtra("extra_list_data", selectedImages);
                setResult(Activity.RESULT_OK, intent);
            }
            if (dataChanged || isEditMode) {
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }, 300);
    }

    /**
     * Reprices every mapping in the given list, stored ones included, using the same rules as
     * setupCategoryList. For a fixed discount added into MRP with a zero price, the price becomes
     * 0. With 1000 and a 5% reduction it gives 950. Nothing happens while the adapter is missing
     * or empty.
     */
    private void updateCategoryPrices(ArrayList<DesignCategoryMappingModel> list) {

        double selePrice = 0;
        if (categoryAdapter == null) return;
        if (categoryAdapter.getData().isEmpty()) return;

        if (!StringUtils.isEmpty(Objects.requireNonNull(edtSalesPrice.getText()).toString().trim())) {
            selePrice = Double.valueOf(edtSalesPrice.getText().toString().trim());
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDiscountType() == 2) {
                if (list.get(i).isAddedIntoMRP() == 1) {
                    if (selePrice > 0) {
                        list.get(i).setPrice((double) (Math.round(selePrice + list.get(i).getDiscount())));
                    } else {
                        list.get(i).setPrice(selePrice);
                    }
                } else {
                    list.get(i).setPrice((double) (Math.round(selePrice - list.get(i).getDiscount())));
                }
            } else {
                if (list.get(i).isAddedIntoMRP() == 1) {
                    long price = Math.round((selePrice + selePrice / 100 * (list.get(i).getDiscount())));
                    list.get(i).setPrice((double) price);
                } else {
                    long price = Math.round((selePrice - selePrice / 100 * (list.get(i).getDiscount())));
                    list.get(i).setPrice((double) price);
                }
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the image from EXTRA_STREAM, resolves its path, copies it into the app folder, and
     * appends it to imageList. Non-image or unresolved paths are ignored, and any exception,
     * including a null URI, is caught.
     */
    void handleSingleImageShare(Intent intent) {

        try {
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            String filepath = "";
            if (imageUri.toString().contains("whatsapp")) {
                filepath = AppUtils.getWhatsAppFilePath(this, imageUri);
            } else {
                filepath = UriPathResolver.getPath(this, imageUri);
            }
            if (StringUtils.isEmpty(filepath) || !FileUtils.isImageFile(filepath)) {
                return;
            }
            File file = AppUtils.copyToAppFolder(this, 4, filepath);
            if (file != null) {
                dataChanged = true;
                String imagePath = file.getAbsolutePath();
                ImageModel model = new ImageModel();
                model.setImageName(imagePath);
                model.setDesignName(designModel != null ? designModel.getDesignNumber() : "");
                model.setIndex(imageList.size() + 1);
                imageList.add(model);
                refreshImagesIfAllowed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each shared image into the app folder and appends it with consecutive indexes that
     * continue from the current count. More than 30 shared images shows the limit snackbar, but
     * the loop still runs; at most the first ten URIs are examined.
     */
    void handleMultipleImageShare(Intent data) {

        ArrayList<Uri> imageUris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            if (imageUris.size() > 30) {
                AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.image_limit), "", 3, null, false);
            }
            int imageIndex = imageList.size() + 1;
            for (int i = 0; i < imageUris.size(); i++) {

                if (i == 10) {
                    return;
                }

                String filepath = "";
                if (imageUris.get(i).toString().contains("whatsapp")) {
                    filepath = AppUtils.getWhatsAppFilePath(this, imageUris.get(i));
                } else {
                    filepath = UriPathResolver.getPath(this, imageUris.get(i));
                }
                if (StringUtils.isEmpty(filepath) || !FileUtils.isImageFile(filepath)) {
                    continue;
                }
                File file = AppUtils.copyToAppFolder(this, 4, filepath);
                if (file != null) {
                    dataChanged = true;
                    String imageFile = file.getAbsolutePath();
                    ImageModel model = new ImageModel();
                    model.setImageName(imageFile);
                    model.setDesignName(designModel != null ? designModel.getDesignNumber() : "");
                    model.setIndex(imageIndex);
                    imageList.add(model);
                    imageIndex += 1;
                }
            }
            refreshImagesIfAllowed();
        }
    }

    @Override
    public void onItemSelected(int i) {
        showImagePickerDialog();
    }

    /**
     * Receives the index chosen in the unit popup. The sentinel with unit id 0 opens
     * AddHsnCodeDialog for this design. Any other entry fills the HSN field from its unit name and
     * the GST field from its org id.
     */
    @Override
    public void onScrollStateChanged(int i) {
        if (unitList.get(i).getUnitId() == 0) {
            dismissPopup();
            AddHsnCodeDialog dialog = AddHsnCodeDialog.Companion.newInstance(designId);
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), "dialog");
            return;
        }
        if (i < unitList.size()) {
            edtHsnCode.setText(unitList.get(i).getUnitName());
            edtGst.setText(unitList.get(i).getOrgId());
            dismissPopup();
        }
    }

    /**
     * Shows the share menu; an empty image list shows a snackbar instead. Image and QR sharing go
     * through openShareDialog with modes 2 and 3. PDF sharing, as mode 1, needs the app that
     * AppUtils checks for. Video and gallery export receive the full imageList.
     */
    private void showShareMenu(View view) {
        if (imageList != null && imageList.size() == 0) {
            AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.no_design_image), "", 3, null, false);
            return;
        }
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_share_by, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_image:
                    shareMode = 2;
                    openShareDialog();
                    break;
                case R.id.menu_pdf:
                    if (AppUtils.isWhatsAppInstalled(this)) {
                        new DesignShareManager(AddNewDesignActivity.this, designModel.getDesignNumber(), 1, imageList, this, designModel.getDesignId());
                    } else {
                        AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.whatsapp_error), "", 1, null, false);
                    }
                    break;
                case R.id.menu_share_qr:
                    shareMode = 3;
                    openShareDialog();
                    break;

                case R.id.menu_video:
                    Intent intent = new Intent(AddNewDesignActivity.this, VideoActivity.class);
                    intent.putExtra("extra_list_data", imageList);
                    ArrayList<String> designIds = new ArrayList<>();
                    if (designModel != null && !StringUtils.isEmpty(designModel.getDesignId())) {
                        designIds.add(designModel.getDesignId());
                    }
                    intent.putExtra("extra_data", designIds);
                    startActivity(intent);
                    break;
                case R.id.menu_gallery:

                    new DesignShareManager(AddNewDesignActivity.this, designModel.getDesignNumber(), 2, imageList, this);
                    break;
                default:
                    break;
            }
            return true;
        });

        MenuPopupHelper menuHelper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), view);
        menuHelper.setForceShowIcon(false);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    /**
     * Rebuilds sizeCategoryList as fresh copies of the given mappings, copying only category id,
     * name, discount type, added-into-MRP flag and discount. Price and mapping id are not copied.
     * It returns the new template list.
     */
    private ArrayList<DesignCategoryMappingModel> copyCategoryList(ArrayList<DesignCategoryMappingModel> categoryList) {
        sizeCategoryList = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            DesignCategoryMappingModel mapping = new DesignCategoryMappingModel();
            mapping.setCategoryMasterID(categoryList.get(i).getCategoryMasterID());
            mapping.setCategoryName(categoryList.get(i).getCategoryName());
            mapping.setDiscountType(categoryList.get(i).getDiscountType());
            mapping.setAddedIntoMRP(categoryList.get(i).isAddedIntoMRP());
            mapping.setDiscount(categoryList.get(i).getDiscount());
            sizeCategoryList.add(mapping);
        }
        return sizeCategoryList;
    }

    /**
     * Maps the model to the server's design fields. Sale price and packing cost are parsed as
     * numbers and default to 0 when empty. The inclusive flag and record status are fixed at 1,
     * and both discount fields at 0. categoryJsonArray must already be rebuilt by
     * buildAndSaveDesign.
     */
    private JsonObject buildDesignParams(DesignModel model) {
        JsonObject designmaster = new JsonObject();
        designmaster.addProperty("pk_designID", model.getDesignId());
        designmaster.addProperty("designName", model.getDesignName());
        designmaster.addProperty("originalPrice", model.getOriginalPrice());
        designmaster.addProperty("originalSource", model.getOriginalSoruce());
        designmaster.addProperty("salePrice", !StringUtils.isEmpty(model.getSalePrice()) ? Double.parseDouble(model.getSalePrice()) : 0.0);
        designmaster.addProperty("packingCost", !StringUtils.isEmpty(model.getPackingCost()) ? Double.parseDouble(model.getPackingCost()) : 0.0);
        designmaster.addProperty("description", model.getDescription());
        designmaster.addProperty("isSize", model.getIsSize());
        designmaster.addProperty("sizeDetails", model.getSizeData());
        designmaster.addProperty("colorDetails", model.getColorData());
        designmaster.addProperty("HSNcode", model.getHsnCode());
        designmaster.addProperty("", model.getCgst());
        designmaster.addProperty("", model.getSgst());
        designmaster.addProperty("isInclusive", 1);
        designmaster.addProperty("designTags", model.getDesignTag());
        designmaster.addProperty("setValue", model.getSetWiseValue());
        designmaster.addProperty("setHistoryDetails", StringUtils.isEmpty(model.getHistoryDetails()) ? "" : model.getHistoryDetails());
        designmaster.addProperty("recordStatus", Integer.valueOf(1));
        designmaster.addProperty("minimumStockQty", model.getMinimumStockQuantity());
        designmaster.addProperty("designDiscount", Integer.valueOf(0));
        designmaster.addProperty("storeJSON", model.getStoreJSON());
        designmaster.addProperty("discountType", Integer.valueOf(0));
        designmaster.add("categories", categoryJsonArray);
        Logger.logErrorTrace("designModel jsonObject = " + designmaster);
        return designmaster;
    }

    @Override
    public void showError(TextInputLayout layout, String message) {
        layout.setError(message);
    }

    @Override
    public void clearError(TextInputLayout layout) {
        layout.setErrorEnabled(false);
    }


    /**
     * On confirmation, removes the category from the adapter, points categoryList at the adapter's
     * data, and rebuilds the size template from the remaining categories.
     */
    public void confirmRemoveCategory(int position, String name, String message) {
        if (AppUtils.isActionBlocked(this)) return;
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    categoryAdapter.remove(position);
                    categoryList = (ArrayList<DesignCategoryMappingModel>) categoryAdapter.getData();
                    Logger.logErrorTrace("pos = " + position + " categoryList = " + categoryList.size());
                    lnrCategory.setVisibility(categoryList.size() > 0 ? View.VISIBLE : View.GONE);
                    copyCategoryList(categoryList);
                    dialog.dismiss();
                }
                break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        };

        AppUtils.showAlertDialog(AddNewDesignActivity.this, name, message,
                getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    /**
     * Ignores a stale position. A confirmed removal happens only when the size's category list is
     * non-null, and removing the last size also clears the category template.
     */
    public void confirmRemoveSize(int pos, String name, String message) {

        if (sizeAdapter == null || pos >= sizeAdapter.getData().size()) {
            return;
        }
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (sizeAdapter.getData().get(pos).getSizeWizeCategoryList() != null) {
                        dataChanged = true;
                        sizeAdapter.remove(pos);
                        sizeList = (ArrayList<SizeModel>) sizeAdapter.getData();
                        if (sizeList.size() == 0) {
                            sizeCategoryList = new ArrayList<>();
                        }
                        lnrAddSizeCategory.setVisibility(sizeList.size() > 0 ? View.VISIBLE : View.GONE);
                        lnrSize.setVisibility(sizeList.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        };

        AppUtils.showAlertDialog(AddNewDesignActivity.this, name, message,
                getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    /**
     * On confirmation, sets every size's rate to the given price, for example the tapped row's
     * 250, and refreshes the list.
     */
    public void confirmCopySizePrice(double price) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    for (int i = 0; i < sizeAdapter.getData().size(); i++) {
                        sizeAdapter.getData().get(i).setSizeRate(price);
                    }
                    sizeAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        };

        AppUtils.showAlertDialog(AddNewDesignActivity.this, getString(R.string.copy_price),
                getString(R.string.copy_size_price_alert_mesg),
                getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    private void showInfoDialog(String title, String message) {
        if (AppUtils.isActionBlocked(this)) return;
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        };

        AppUtils.showAlertDialog(AddNewDesignActivity.this, title, message, getString(R.string.ok), "", onClickListener, true, true);
    }

    /**
     * Needs a network connection. On a successful server response it deletes the local design row,
     * stopping with an error when no row was removed. It then deletes the design's image,
     * tag-mapping and category-mapping rows and finishes with RESULT_OK.
     */
    private void deleteDesign(DesignModel designModel) {

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("design_ids", designModel.getDesignId());
        jsonParam.addProperty("recordStatus", 0);
        ApiClient.enqueue("delete_design", JobCardApplication.getApiClient().deleteRetriveDesign(AppUtils.getApiHeader(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonParam), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgress(false);
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    try {
                        long id = JobCardApplication.database.deleteRecord(DesignMasterTable.tableName, DesignMasterTable.primaryKey, designModel.getDesignId(), designModel.getIsLocal());
                        if (id <= 0) {
                            AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.error), "", 1, null, false);
                            return;
                        }
                        JobCardApplication.database.deleteRecord(ImagesTable.tableName, ImagesTable.typeIdColumn, designModel.getDesignId(), 0);

                        JobCardApplication.database.deleteRecord(TagMappingTable.tableName, TagMappingTable.itemTypeId, designModel.getDesignId(), 0);

                        JobCardApplication.database.deleteRecord(DesignCategoryMappingTable.tableName, DesignCategoryMappingTable.itemTypeId, designModel.getDesignId(), 0);

                        AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.success_delete), "", 2, null, false);
                        Intent intent = new Intent();
                        intent.putExtra("extra_show", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts the design and, on success, writes each non-empty returned table into its local table.
     * The first design-master row supplies the new id, which becomes designId. A missing network
     * closes the progress dialog and stops; a server error or a parsing failure also closes it.
     */
    private void saveDesignToServer(DesignModel model) {

        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false);
            AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        ApiClient.enqueue("insert_update_design", JobCardApplication.getApiClient().insertUpdateDesign(AppUtils.getApiHeader(), PrefsStore.getStringOrEmpty("key_auth_token"),
                buildDesignParams(model)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());

                        if (jsonObject.optJSONArray("tbl_DesignMaster") != null && Objects.requireNonNull(jsonObject.optJSONArray("tbl_DesignMaster")).length() > 0) {
                            model.setDesignId(Objects.requireNonNull(jsonObject.optJSONArray("tbl_DesignMaster")).optJSONObject(0).optString("pk_designID"));
                            designId = model.getDesignId();
                            JobSlipPreviewKt.saveJsonArrayToTable(DesignMasterTable.tableName, jsonObject.optJSONArray("tbl_DesignMaster"));
                        }
                        if (jsonObject.optJSONArray("tbl_DesignCategoryMapping") != null && Objects.requireNonNull(jsonObject.optJSONArray("tbl_DesignCategoryMapping")).length() > 0) {
                            JobSlipPreviewKt.saveJsonArrayToTable(DesignCategoryMappingTable.tableName, jsonObject.optJSONArray("tbl_DesignCategoryMapping"));
                        }
                        if (jsonObject.optJSONArray("tbl_TagMaster") != null && Objects.requireNonNull(jsonObject.optJSONArray("tbl_TagMaster")).length() > 0) {
                            JobSlipPreviewKt.saveJsonArrayToTable(TagMasterTable.tableName, jsonObject.optJSONArray("tbl_TagMaster"));
                        }
                        if (jsonObject.optJSONArray("tbl_TagMapping") != null && Objects.requireNonNull(jsonObject.optJSONArray("tbl_TagMapping")).length() > 0) {
                            JobSlipPreviewKt.saveJsonArrayToTable(TagMappingTable.tableName, jsonObject.optJSONArray("tbl_TagMapping"));
                        }

                        // A QR is generated when none exists yet or the name changed, and only
                        // with storage permission. Its image row is then inserted with the saved
                        // id.
                        if (StringUtils.isEmpty(model.getQrCodeImgPath())
                                || (!StringUtils.isEmpty(originalDesignName) && !originalDesignName.equalsIgnoreCase(edtDesignName.getText().toString().trim()))) {
                            if (checkStoragePermission()) {
                                qrImagePath = generateQrBitmap(model.getDesignNumber());
                            }
                        }
                        if (!StringUtils.isEmpty(qrImagePath))
                            JobCardApplication.database.insertImage(qrImagePath, 41, model.getDesignId(), 1, true, 1);

                        if (imageList != null && imageList.size() > 0) {
                            uploadDesignImages(false);
                        }
                        // When importing, the ticked images are collected after upload so
                        // finishWithResult can return them.
                        if (isImportingDesign) {
                            if (imageList != null && imageList.size() > 0) {
                                collectCheckedImages();
                            }
                        }
                        showProgress(false);
                        onDesignSaved(model);
                    } catch (Exception e) {
                        showProgress(false);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Decides what follows a successful save, with the recipe screen taking priority over notes
     * and notes over finishing. Both flags are cleared in every branch so the next save starts
     * clean.
     */
    private void onDesignSaved(DesignModel model) {

        if (sendRecipeAfterSave) {
            sendRecipeAfterSave = false;
            shareAfterSave = false;
            Intent intent = new Intent(this, DesignRecipeDetailActivity.class);
            intent.putExtra("extra_design_id", model.getDesignId());
            intent.putExtra("extra_design", model.getDesignNumber());
            startActivityForResult(intent, 26);
        } else if (shareAfterSave) {
            shareAfterSave = false;
            sendRecipeAfterSave = false;
            AppUtils.openNotes(this, model.getDesignId(), model.getDesignId(), 12);
        } else {
            sendRecipeAfterSave = false;
            shareAfterSave = false;
            AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            finishWithResult(imagesReplaced);
        }
    }

    /**
     * Adds the previously stored set value to the history when it differs from the set field and
     * is not 1. For example, with empty history, stored 3 and field "5" the result is "3"; with
     * history "2" it becomes "2,3". The set field must hold a number.
     */
    private String appendSetHistory(String history, double setValue) {
        if (setValue != Double.parseDouble(Objects.requireNonNull(edtSet.getText()).toString()) && setValue != 1.0) {
            if (StringUtils.isEmpty(history)) {
                history = AppUtils.formatDecimal(setValue);
            } else {
                int lastIndex = history.lastIndexOf(",");
                if (lastIndex == -1) {
                    history = history + "," + AppUtils.formatDecimal(setValue);
                } else {
                    if (history.substring(lastIndex).equalsIgnoreCase(String.valueOf(setValue))) {
                        return history;
                    }
                    history = history + "," + AppUtils.formatDecimal(setValue);
                }
            }
            Logger.logErrorTrace("tempHistory --  " + history);
        }
        return history;
    }

    /**
     * Collects into a local list the master entries whose category id appears nowhere in list.
     * Master entries must have non-null category ids, or requireNonNull throws.
     */
    private void mergeCategoryLists(ArrayList<DesignCategoryMappingModel> list, ArrayList<DesignCategoryMappingModel> masterList) {

        ArrayList<DesignCategoryMappingModel> list1 = new ArrayList<DesignCategoryMappingModel>();
        for (int i = 0; i < masterList.size(); i++) {

            boolean found = false;
            for (int j = 0; j < list.size(); j++) {
                if (Objects.requireNonNull(masterList.get(i).getCategoryMasterID()).equalsIgnoreCase(list.get(j).getCategoryMasterID())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                list1.add(masterList.get(i));
            }
        }

        for (int i = 0; i < list1.size(); i++) {
            StringUtils.isEmpty(list1.get(i).getDesignCategoryMapId());
        }
    }

    /**
     * Makes a fresh mapping for one size. It copies the category, discount and price fields, and
     * stamps the size master id, the design id as item type id, and item type "1".
     */
    private DesignCategoryMappingModel copyMappingForSize(DesignCategoryMappingModel mapping, String sizeMasterId, String itemTypeId) {

        DesignCategoryMappingModel model = new DesignCategoryMappingModel();
        model.setSizeMasterID(sizeMasterId);
        model.setItemTypeId(itemTypeId);
        model.setCategoryMasterID(mapping.getCategoryMasterID());
        model.setCategoryName(mapping.getCategoryName());
        model.setDiscountType(mapping.getDiscountType());
        model.setAddedIntoMRP(mapping.isAddedIntoMRP());
        model.setItemType("1");
        model.setDiscount(mapping.getDiscount());
        model.setPrice(mapping.getPrice());
        return model;
    }

    /**
     * Shares the images picked in the share dialog; an empty pick shows an error instead. The QR
     * is enabled in DesignShareManager only for share mode 3.
     */
    @Override
    public void onItemsSelected(ArrayList<ImageModel> images) {
        if (images.size() == 0) {
            AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.selected_design_image_list_error), "", 1, null, false);
        } else {
            DesignShareManager designShareManager = new DesignShareManager(AddNewDesignActivity.this, designModel.getDesignNumber(), 0, images, this);
            designShareManager.setQrEnabled(shareMode == 3);
        }
    }

    /**
     * The imageSizeType parameter hides the field of the same name here. Value 0 shares images, 1
     * wraps the file path given in mode as a content URI, and any other value treats mode as a
     * folder URI. Exceptions are caught.
     */
    @Override
    public void onImagesSelected(String mode, ArrayList<Uri> allImages, int imageSizeType) {

        try {

            if (imageSizeType == 0) {
                // Images
                AppUtils.shareImages(this, allImages, PrefsStore.getBoolean("key_design_title", false) ? designModel.getDesignNumber() : "", false, null);
            } else if (imageSizeType == 1) {
                // PDF
                File file = new File(mode);
                Uri pdfPath = null;
                // From Android N onward the PDF is exposed through the app's FileProvider
                // authority; older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pdfPath = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    pdfPath = Uri.fromFile(file);
                }
                AppUtils.shareImages(this, allImages, designModel.getDesignNumber(), true, pdfPath);

            } else {
                // Download
                AppUtils.showSnackbar(AddNewDesignActivity.this, lnrMain, getString(R.string.save_to_gallery_successfully), "", 2, null, false);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                Uri uri = Uri.parse(mode);
                intent.setDataAndType(uri, "*/*");
                startActivity(Intent.createChooser(intent, "Open folder"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the HSN and GST fields from the newly saved tax. It removes the trailing sentinel,
     * appends the new code, then re-appends the sentinel, so the sentinel stays last in unitList.
     */
    @Override
    public void onTaxSaved(String name, double gstRate) {
        edtHsnCode.setText(name);
        unitList.remove(unitList.size() - 1);
        UnitsMaster master = new UnitsMaster();
        master.setUnitId(11);
        master.setOrgId("" + gstRate);
        master.setUnitName(name);
        unitList.add(master);
        UnitsMaster unitsMaster = new UnitsMaster();
        unitsMaster.setUnitId(0);
        unitsMaster.setUnitName("");
        unitList.add(unitsMaster);

        edtGst.setText(gstRate > 0 ? AppUtils.formatDecimal(gstRate) : "");
    }

    /**
     * Copies picked images into the app folder on a background thread and appends them to
     * imageList with consecutive indexes after the current count. The pager is rebuilt only in
     * onPostExecute on the main thread, after which the progress dialog closes.
     */
    class ImportImagesTask extends AsyncTask<ArrayList<String>, Bitmap, String> {
        @Override
        @SafeVarargs
        protected final String doInBackground(ArrayList<String>... params) {
            String imagePath = "";
            File file = null;
            ArrayList<String> paths = params[0];
            int imageIndex = (imageList.size() + 1);
            for (int i = 0; i < params[0].size(); i++) {
                imagePath = paths.get(i);
                if (StringUtils.isEmpty(imagePath) || !FileUtils.isImageFile(imagePath))
                    continue;
                file = AppUtils.copyToAppFolder(AddNewDesignActivity.this, 4, imagePath);
                if (file != null) {
                    dataChanged = true;
                    String imageFile = file.getAbsolutePath();
                    ImageModel model = new ImageModel();
                    model.setImageName(imageFile);
                    model.setDesignName(designModel != null ? designModel.getDesignNumber() : "");
                    model.setIndex(imageIndex);
                    imageList.add(model);
                    imageIndex += 1;
                }
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            refreshImagesIfAllowed();
            showProgress(false);
        }
    }
}
