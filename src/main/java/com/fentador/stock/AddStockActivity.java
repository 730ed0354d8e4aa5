/*
 * Enters the opening stock of a new design, or edits the stock of an existing one, and saves both
 * the design record and its stock rows to the server. initViews reads intent extras and
 * preferences to choose the mode: new entry or edit, sizes enabled, color-wise. In edit mode
 * loadStockData fills selectedSizes, colorItems and pieceList from the server. Color, size, piece
 * and image screens return through onActivityResult and update those shared lists. A new design is
 * saved by prepareDesignData, then submitDesign, then submitStock; an existing design runs
 * submitStock first and, on success, prepareDesignData.
 */
package com.fentador.stock;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemActionListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.VideoActivity;
import com.fentador.adapter.ImagePagerAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddStockRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.DesignCategoryMappingTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.ImagesTable;
import com.fentador.database.TagMappingTable;
import com.fentador.database.TagMasterTable;
import com.fentador.designCatalog.AddHsnCodeDialog;
import com.fentador.designCatalog.DesignShareManager;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.FileCopyUtils;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.ImagePicker;
import com.fentador.logging.Logger;
import com.fentador.logging.UriPathResolver;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.model.DesignModel;
import com.fentador.model.ImageModel;
import com.fentador.model.PieceMaster;
import com.fentador.model.SizeModel;
import com.fentador.model.TagModel;
import com.fentador.model.UnitsMaster;
import com.fentador.setting.ConfigurationActivity;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleIndicator;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.TagsEditText;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for the image picker dialog, the unit dropdown (through
 * onScrollStateChanged), snackbar retry (onRefresh), share callbacks, color and size row actions
 * and the HSN dialog. Most of its work happens in those callbacks rather than in onCreate.
 */
public class AddStockActivity extends BaseToolbarActivity implements ImagePickerDialogFragment.Listener , OnScrollStateListener , View.OnFocusChangeListener , OnRefreshListener, OnSelectionListener, ImagePickListener, OnItemActionListener, AddHsnCodeDialog.TaxSavedListener {
    Button btnSave, btnAddPiece, btnShowStock;
    EditText edtDesignName, edtQty, edtRate, edtSalesPrice, edtSource, edtDesignPrice, edtDescription, edtHsnCode, edtGst;
    EditText edtMinimumStock, edtSet, edtDesignNo;
    ViewPager mViewPager;
    View vwCurrentStatus;
    TextView btnAddSize, btnSettings, txtCurrentStock;
    TextView itemHeader, currentStockHeader;
    RecyclerView rvSize, rvColorList, rvCurrentStatus, rvPieces;
    LinearLayout lnrAddnlDtls, lnrCurrentStock, lnrSize, lnrQty, lnrMinimumStock, lnrPiece, lnrPieceMain, lnrDesignDtls, lnrSave;
    LinearLayout LnrSet;
    AppCompatImageView imgQrcode, imgCamera, imgCircle;
    ImageView imgDefault;
    EnhancedSwitch switchPiece, switchSet;
    CardView lnrQrCode, cardNote, cardPiece, cardSetWise, cardMinimumStock, cardSource, cardSize;
    android.widget.TextView txtInfo, txtPiece, txtTotalStock, txtTotalStockColor, colorStockHeader, btnUpload, btnAddColor;
    TextInputLayout tilDesignName, tilSalesPrice, tilDesignPrice, tilSource, tilDesignNo;
    TextInputLayout inputQty, input_set;
    RelativeLayout relMinimumStockSettings, lnrMain;
    NestedScrollView scrollView;
    TagsEditText mTagsEditText;
    CircleIndicator circleIndicator;
    /**
     * Both flags come from the "designset" permission. The set-wise card is shown only with view
     * rights, and the set value is checked and written only when the user has both view and edit
     * rights.
     */
    boolean canViewSetWise, canEditSetWise;
    /**
     * Holds the last total computed by updateColorTotal or updateSizeTotal. reloadDesignStock
     * reseeds lists from the local design only while this is zero and the current-stock panel is
     * hidden.
     */
    double totalStock = 0;
    /**
     * Path returned by createQrCodeImage, or empty when no image was made. submitDesign stores a
     * local image row for it only when it is non-empty.
     */
    String qrCodePath = "";
    /**
     * Rebuilt from scratch on each prepareDesignData run and sent under "categories" by
     * buildDesignJson. It must be filled before submitDesign builds the request.
     */
    JsonArray categoriesArray = new JsonArray();
    private ArrayList<ImageModel> imageModels = new ArrayList<>();
    private ImagePagerAdapter imagePagerAdapter;
    private android.widget.TextView noteTitle, noteCount;
    /**
     * Stock id of the size-less, color-less default row read in loadStockData. When it is set,
     * submitStock updates that row instead of creating a new one.
     */
    private String defaultStockId = "";
    /**
     * Design name as loaded in edit mode. If the typed name differs from it, the QR image is
     * regenerated on save.
     */
    private String originalDesignName = "";
    private StockSizeAdapter sizeAdapter;
    private ColorStockAdapter colorAdapter;
    private ArrayList<ColorExpandableItem> colorItems = new ArrayList<>();
    /**
     * True when the screen was opened with extra_is_stock to create a new design. False means an
     * existing DesignModel arrives in extra_data and is edited.
     */
    private boolean isStockEntry;
    private PopupWindow dropdownPopup;
    private boolean isColorWise;
    private ArrayList<SizeModel> selectedSizes;
    /**
     * Written as the design's isSize value: 1 when a sizes JSON array with entries was built, 0
     * when only design-level categories were sent.
     */
    private int sizeFlag = 0;
    /**
     * Color row whose sizes are being edited in SelectSizeActivity. The result for request 38 is
     * applied to this row through applySizeSelection.
     */
    private int selectedColorPosition = -1;
    private int selectedPieceIndex = -1;
    /**
     * Set by openSizeEditor. A value other than -1 sends the request-38 result to the piece at
     * selectedPieceIndex. It is reset to -1 after every request-38 result, so later size picks go
     * to colors or plain sizes.
     */
    private int pieceSizeIndex = -1;
    /**
     * Read once from the local database. It switches the whole screen between size-based lists and
     * the single quantity/rate fields.
     */
    private boolean usesSizes;
    private ArrayList<SizeModel> currentStockList = new ArrayList<>();
    /**
     * Keeps the last size array built by prepareDesignData. It is not cleared between calls, so
     * setSizeData can send an array built on an earlier save.
     */
    private JsonArray sizeArray;
    /**
     * Created empty at the start of each submitStock call. addColorStockEntries and
     * addSizeStockEntries append to it, so they must only run after that reset.
     */
    private JsonArray stockJsonArray;
    private PieceQuantityAdapter pieceAdapter;
    private PieceSizeAdapter pieceMasterAdapter;
    private ArrayList<PieceMaster> pieceList = new ArrayList<>();
    private ArrayList<TagModel> tagList = new ArrayList<>();
    private DesignModel designModel;
    /**
     * Becomes true as soon as loadStockData gets a successful response. prepareDesignData then
     * merges with stored sizes and colors, and saveStockAfterDesign skips the second stock submit.
     */
    private boolean isEditMode;
    /**
     * Empty for a new design until the server returns pk_designID in submitDesign. Once set, a
     * save click goes straight to submitStock.
     */
    private String designId = "";
    private boolean isCheckedExtra;
    private int shareMode = 0;
    private Dialog progressDialog;
    private ImageCropper imageCropper2;
    private ArrayList<DesignCategoryMappingModel> categoryMappings = new ArrayList<>();
    private ArrayList<DesignCategoryMappingModel> categoryCopy = new ArrayList<>();
    /**
     * Any focus change, picked image or import sets this. onBackPressed then asks for confirmation
     * instead of closing.
     */
    private boolean hasChanges;
    private boolean imagesChanged;
    private int imageSize;
    private File imageFile;
    /**
     * HSN/tax dropdown entries. The last entry is always a placeholder with unit id 0 and an empty
     * name that opens the add-HSN dialog. onTaxSaved removes it and appends it again to keep it
     * last.
     */
    private ArrayList<UnitsMaster> unitList = new ArrayList<>();

    /**
     * constructor
     */
    public AddStockActivity() {
    }

    /**
     * get view and set static values
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind and bindViews so the view fields
        // resolve. initViews must run before setupImagePicker, because it creates imageCropper2,
        // which setupImagePicker attaches the crop callback to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_design_stock);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.add_new_design));
        bindErrorViews();
        setBackArrowIcon();
        hideRightMenu();
        initViews();
        setupRecyclerViews();
        setupImagePicker();
    }

    /**
     * initialize views
     */
    private void initViews() {
        // Both extras default to false, so a plain launch without extras is treated as editing,
        // and initViews then reads a DesignModel from extra_data.
        isStockEntry = getIntent().getBooleanExtra("extra_is_stock", false);
        isColorWise = PrefsStore.getBoolean("key_is_color", false);
        canViewSetWise = AppUtils.hasPermission("designset", "can_view");
        canEditSetWise = AppUtils.hasPermission("designset", "can_edit");
        imageCropper2 = new ImageCropper(this);
        Logger.logErrorTrace("haveRightsView "+canViewSetWise);
        cardSetWise.setVisibility(canViewSetWise ? View.VISIBLE : View.GONE);
        cardMinimumStock.setVisibility(View.VISIBLE);
        isCheckedExtra = getIntent().getBooleanExtra("extra_is_checked", false);
        // With sizes disabled, stock is typed directly into the quantity and rate fields.
        // QuantityWatcher mirrors those values into the first color row when color-wise mode is
        // on.
        usesSizes = JobCardApplication.database.isSizeEnabled();
        if (!usesSizes) {
            lnrQty.setVisibility(View.VISIBLE);
            btnAddSize.setVisibility(View.GONE);
            edtQty.addTextChangedListener(new QuantityWatcher(edtQty));
            edtRate.addTextChangedListener(new QuantityWatcher(edtRate));
        } else {
            lnrQty.setVisibility(View.GONE);
            btnAddSize.setVisibility(View.VISIBLE);
        }

        // Repeats the key_is_color lookup already stored in isColorWise, so the add-color button
        // appears only in color-wise mode.
        btnAddColor.setVisibility(PrefsStore.getBoolean("key_is_color", false) ? View.VISIBLE : View.GONE);
        // The column headers live inside the included current-stock view, so they are looked up
        // from vwCurrentStatus rather than the activity root.
        itemHeader = vwCurrentStatus.findViewById(R.id.txt_item);
        itemHeader.setText(getString(R.string.item_header));
        currentStockHeader = vwCurrentStatus.findViewById(R.id.txt_current);
        currentStockHeader.setText(getString(R.string.current_stock_header));

        // The note card is an included layout. Its title, done icon and count badge are found
        // inside cardNote, and the badge is later updated by request 26346 and
        // populateDesignFields.
        noteTitle = cardNote.findViewById(R.id.txt_title);
        noteTitle.setText(getString(R.string.jobslip_note_title));
        AppCompatImageView imgNote = cardNote.findViewById(R.id.img_done);
        noteCount = cardNote.findViewById(R.id.txt_count_total);
        edtQty.requestFocus();
        selectedSizes = new ArrayList<>();
        colorItems = new ArrayList<>();
        // Both lists start empty here. Attaching adapters now means later reloads only need to
        // change the data and call refreshSizes or refreshColorList.
        refreshSizes();
        refreshColorList();
        setupSetWiseSwitch();
        if (!usesSizes) {
            // Design-level category mappings are used when no sizes exist. designId is still empty
            // at this point because populateDesignFields runs afterwards. categoryCopy is assigned
            // the same list object, not a copy.
            categoryMappings = JobCardApplication.database.getDesignCategoryMappings(
                    designId, "", false, "");
            categoryCopy = categoryMappings;
        }

        // Edit mode: the design from extra_data sets the title, fills the fields and starts the
        // server load. The design-details and additional-details blocks are hidden, so only stock
        // is edited.
        if (!isStockEntry) {
            designModel = (DesignModel) getIntent().getSerializableExtra("extra_data");
            setTitleText(designModel.getDesignNumber());
            originalDesignName = designModel.getDesignName();
            setDeleteVisible(true);
            populateDesignFields();
            loadStockData();
            lnrDesignDtls.setVisibility(View.GONE);
            lnrAddnlDtls.setVisibility(View.GONE);

        } else {
            // In new-entry mode the design detail sections appear only when the caller passed
            // extra_is_checked.
            if (isCheckedExtra) {
                lnrDesignDtls.setVisibility(View.VISIBLE);
                lnrAddnlDtls.setVisibility(View.VISIBLE);
            }
        }
        setupTags();
        if (usesSizes) {
            // The size button of a piece row calls openSizeEditor with the row position as both
            // piece index and piece-size index. That makes the request-38 result update that
            // piece's size list.
            rvPieces.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                }

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemChildClick(adapter, view, position);
                    if (view.getId() == R.id.btn_add_size_piece) {
                        openSizeEditor(position, position, "");
                    }
                }
            });
        }

        // Pieces are loaded once here. The add-piece button shows only when no pieces are defined,
        // so the user is sent to create some first.
        pieceList = JobCardApplication.database.getPieces("");
        btnAddPiece.setVisibility(pieceList.size() > 0 ? View.GONE : View.VISIBLE);
        // The is_piece_stock preference controls whether piece stock can be entered. When it is
        // off, the switch is forced unchecked, hidden, and a shortcut to the settings screen is
        // shown instead.
        if (PrefsStore.getInt("is_piece_stock", 0) == 1) {
            switchPiece.setVisibility(View.VISIBLE);
            txtInfo.setVisibility(View.VISIBLE);
            btnShowStock.setVisibility(View.GONE);
        } else {
            switchPiece.setChecked(false);
            switchPiece.setVisibility(View.INVISIBLE);
            txtInfo.setVisibility(View.GONE);
            btnShowStock.setVisibility(View.VISIBLE);
        }
        // setCheckedProgrammatically and updateSwitchState keep the custom switch's look in step.
        // Turning it on expands the piece area and builds the piece adapter through refreshPieces.
        switchPiece.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            switchPiece.setCheckedProgrammatically(isChecked);
            AppUtils.updateSwitchState(switchPiece, isChecked);
            if (isChecked) {
                AppUtils.expand(lnrPieceMain , null);
                refreshPieces();
            } else {
                AppUtils.collapse(lnrPieceMain , null);
            }
        });

        if (isStockEntry) {
            imgCamera.setVisibility(View.VISIBLE);
            imgCircle.setVisibility(View.VISIBLE);
            tilDesignName.setVisibility(View.VISIBLE);
            edtDesignName.requestFocus();
        }
        // The save bar is hidden when the button reads "save" and the user lacks can_add, or reads
        // "update" and lacks can_edit. populateDesignFields, run earlier in this method, switches
        // the label to "update" in edit mode.
        if ((!AppUtils.hasPermission("openingstock", "can_add")
                && btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.save))) ||
                !AppUtils.hasPermission("openingstock", "can_edit")
                        && btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
            lnrSave.setVisibility(View.GONE);
        }

        mTagsEditText.setCloseDrawableRight(R.drawable.ic_close_black_24dp);
        mTagsEditText.setTagsWithSpacesEnabled(true);
        mTagsEditText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        mTagsEditText.setTagsTextColor(R.color.colorAccent);
        mTagsEditText.setTagsTextSize(R.dimen.font_16_sp);
        // Opens configuration with request 39. On return, onActivityResult re-reads is_piece_stock
        // and redoes the switch visibility.
        btnShowStock.setOnClickListener(v -> {
            Intent intent = new Intent(this, ConfigurationActivity.class);
            intent.putExtra("extra_is_stock", true);
            startActivityForResult(intent, 39);
        });
        checkStoragePermission();
        // A lone "." typed in the sales price becomes "0." and the cursor moves to the end. For
        // example, typing "." leaves "0." with the cursor after the dot. The same rule is repeated
        // for GST, HSN and minimum stock below.
        edtSalesPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Objects.requireNonNull(edtSalesPrice.getText()).toString().trim().equalsIgnoreCase(".")) {
                    edtSalesPrice.setText("0.");
                    edtSalesPrice.setSelection(edtSalesPrice.getText().toString().trim().length());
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
                if (Objects.requireNonNull(edtGst.getText()).toString().trim().equalsIgnoreCase(".")) {
                    edtGst.setText("0.");
                    edtGst.setSelection(edtGst.getText().toString().trim().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A placeholder unit with id 0 and an empty name is appended after the stored units.
        // onScrollStateChanged treats picking it as a request to add a new HSN code.
        unitList = JobCardApplication.database.getUnits("");
        UnitsMaster unitsMaster = new UnitsMaster();
        unitsMaster.setUnitId(0);
        unitsMaster.setUnitName("");
        unitList.add(unitsMaster);

        // The HSN and GST fields both open the same unit dropdown. Both use edtHsnCode's width so
        // the popup lines up with the HSN field, and it sits 20 px above the tapped view's bottom.
        edtHsnCode.setOnClickListener(view -> {
            dropdownPopup= AppUtils.showUnitPopup(this,unitList,this);
            dropdownPopup.setWidth(edtHsnCode.getWidth());
            dropdownPopup.showAsDropDown(view, 0, -20);
        });
        edtGst.setOnClickListener(view -> {
            dropdownPopup= AppUtils.showUnitPopup(this,unitList,this);
            dropdownPopup.setWidth(edtHsnCode.getWidth());
            dropdownPopup.showAsDropDown(view, 0, -20);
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

        // Without designcatalog view rights the source card is removed. With view rights but
        // missing add or edit rights, source and design price are shown but made non-editable.
        if (!AppUtils.hasPermission("designcatalog", "can_view")) {
            cardSource.setVisibility(View.GONE);
        } else if (!AppUtils.hasPermission("designcatalog", "can_add") || !AppUtils.hasPermission("designcatalog", "can_edit")){
            edtSource.setFocusable(false);
            edtSource.setCursorVisible(false);
            edtDesignPrice.setFocusable(false);
            edtDesignPrice.setCursorVisible(false);
        }
        lnrMinimumStock.setVisibility(PrefsStore.getInt("key_is_minimum_stock", 0) == 1 ? View.VISIBLE : View.GONE);
        lnrMinimumStock.setVisibility(PrefsStore.getInt("key_is_minimum_stock", 0) == 1 ? View.VISIBLE : View.GONE);
        // When the minimum-stock feature is off, a settings link appears instead of the input.
        // btnSettings opens configuration with request 40 so both views are re-evaluated on
        // return.
        relMinimumStockSettings.setVisibility(PrefsStore.getInt("key_is_minimum_stock", 0) == 0 ? View.VISIBLE : View.GONE);
        btnSettings.setOnClickListener(v -> {
            Intent intent = new Intent(this, ConfigurationActivity.class);
            intent.putExtra("extra_is_stock", true);
            startActivityForResult(intent, 40);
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
    }

    /**
     * setup image picker
     */
    private void setupImagePicker() {
        // After a successful crop the image is compressed and appended with a 1-based index equal
        // to the new list size; with 2 images, the new one gets index 3. The pager then jumps to
        // it. Either error result shows the same input-file message.
        imageCropper2.setCropCallback((cropResult, file, fileToUpload, resultUri) -> {
            if (cropResult == ImageCropper.CropResult.success) {
                if (resultUri != null && !StringUtils.isEmpty(resultUri.toString())) {
                    File compressedFile = AppUtils.compressImage(this, 4, resultUri.getPath());
                    if (compressedFile != null) {
                        hasChanges = true;
                        String path = compressedFile.getAbsolutePath();
                        ImageModel imageModel = new ImageModel();
                        imageModel.setImageName(path);
                        imageModel.setDesignName(designModel != null ? designModel.getDesignNumber() : "");
                        imageModel.setIndex(imageModels.size() + 1);
                        imageModels.add(imageModel);
                        refreshImagePager();
                        if (imageModels.size() > 0) {
                            mViewPager.setCurrentItem(imageModels.size() - 1);
                        }
                    }
                }
            } else if (cropResult == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            } else if (cropResult == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            }
        });
    }

    /**
     * setup recycler views
     */
    private void setupRecyclerViews() {
        // Nested scrolling is turned off on every list so they scroll with the surrounding
        // NestedScrollView instead of inside it.
        rvSize.setNestedScrollingEnabled(false);
        rvSize.setLayoutManager(new LinearLayoutManager(this));
        rvColorList.setNestedScrollingEnabled(false);
        rvColorList.setLayoutManager(new LinearLayoutManager(this));
        rvPieces.setNestedScrollingEnabled(false);
        rvPieces.setLayoutManager(new LinearLayoutManager(this));
        rvCurrentStatus.setNestedScrollingEnabled(false);
        rvCurrentStatus.setLayoutManager(new LinearLayoutManager(this));
        // imageSize is read here, after initViews. A pager built earlier by populateDesignFields
        // was created before this value was set.
        imageSize = AppUtils.getImageSize(this);
        imagePicker = new ImagePicker(this);
        // A captured photo is sent to the cropper as a 900×900 square with scaling enabled. An
        // empty path, or a capture failure, shows the image-file error snackbar.
        imagePicker.setCallback(new ImagePicker.CameraCaptureCallback() {
            @Override
            public void onImageCaptured(String path) {
                if (!TextUtils.isEmpty(path)) {
                    imageFile = new File(path);
                    imageCropper2.setOutputSize(900, 900);
                    imageCropper2.setAspectRatio(1, 1);
                    imageCropper2.setScaleEnabled(true);
                    imageCropper2.startCrop(imageFile);
                } else {
                    AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.error_image_file), "", 1, null, false);
                }
            }

            @Override
            public void onCaptureFailed() {
                AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.error_image_file), "", 1, null, false);
            }
        });
    }

    /**
     * Setup Tags Tab configuration
     */
    private void setupTags() {
        // Only non-empty tag names, trimmed, go into the suggestion adapter. Suggestions start
        // after 2 typed characters.
        tagList = JobCardApplication.database.getTags("");
        ArrayList<String> itemList = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            if (!StringUtils.isEmpty(tagList.get(i).getTagName()))
                itemList.add(tagList.get(i).getTagName().trim());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_list_custom, itemList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        mTagsEditText.setAdapter(adapter);
        mTagsEditText.setSelection(0);
        mTagsEditText.setThreshold(2);
        mTagsEditText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected position is looked up in tagList, the unfiltered list, and that
                // tag's trimmed name is set on the field.
                if (tagList != null && tagList.size() > 0 && !StringUtils.isEmpty(tagList.get(i).getTagName())) {
                    mTagsEditText.setTags(tagList.get(i).getTagName().trim());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Delete Design from user end
     */
    @Override
    public void onDeleteClick() {
        // The base toolbar handles its own part of the delete click first. Deletion itself always
        // goes through a confirmation dialog.
        super.onDeleteClick();
        confirmDeleteDesign();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        // The share menu opens only when checkStoragePermission returns true.
        if (checkStoragePermission()) {
            showShareMenu(imgShare);
        }
    }

    /**
     * Reload Design Stock data
     */
    public void reloadDesignStock() {
        Logger.logErrorTrace("mTotalStock = " + totalStock);
        // Runs only when the server gave no current stock and no entered total, so values already
        // loaded are not overwritten. It then seeds the lists from the locally saved design.
        if (lnrCurrentStock.getVisibility() == View.GONE && totalStock == 0) {
            DesignModel savedDesign = JobCardApplication.database.getDesign(designId);
            if (savedDesign != null) {
                if (usesSizes) {
                    if (isColorWise) {
                        selectedSizes = new ArrayList<>();
                        colorItems = new ArrayList<>();

                        // Each saved color gets its own fresh copy of the design's sizes from
                        // buildColorSizes, with quantities left at their defaults. A color with no
                        // sizes is kept as it is.
                        if (!savedDesign.getColorDataList().isEmpty()) {
                            for (int i = 0; i < savedDesign.getColorDataList().size(); i++) {
                                ArrayList<SizeModel> sizes = buildColorSizes(savedDesign.getColorDataList().get(i).getColor().getColorId(),
                                        savedDesign.getColorDataList().get(i).getColor().getColorName(), savedDesign.getSizeDataList());
                                if (sizes != null && !sizes.isEmpty()) {
                                    savedDesign.getColorDataList().get(i).getColor().setSizeList(sizes);
                                    colorItems.add(savedDesign.getColorDataList().get(i));
                                } else
                                    colorItems.add(savedDesign.getColorDataList().get(i));
                            }

                        }else {
                            // With no saved colors, the design's sizes are turned into color items
                            // by sizesToColorItems.
                            ArrayList<SizeModel> sizeList = savedDesign.getSizeDataList().isEmpty() ? new ArrayList<>() : savedDesign.getSizeDataList();
                            colorItems = (JobSlipPreviewKt.sizesToColorItems(sizeList));
                        }

                        refreshColorList();
                    } else {
                        selectedSizes = new ArrayList<>();
                        // In the plain size list, price, quantity and rate of every stored size
                        // are zeroed, so only the size names carry over into the new stock entry.
                        for (int i = 0; i < savedDesign.getSizeDataList().size(); i++) {
                            savedDesign.getSizeDataList().get(i).setPrice(0.0);
                            savedDesign.getSizeDataList().get(i).setQuantity(0.0);
                            savedDesign.getSizeDataList().get(i).setSizeRate(0.0);
                        }

                        selectedSizes.addAll(savedDesign.getSizeDataList().isEmpty() ? new ArrayList<>() : savedDesign.getSizeDataList());
                        refreshSizes();
                    }
                } else {
                    if (isColorWise) {
                        colorItems = new ArrayList<>();
                        // Without sizes, saved colors are copied only when the design has color
                        // data and a non-empty color list.
                        if (savedDesign.getColorData() != null&&!savedDesign.getColorDataList().isEmpty()) {
                            colorItems.addAll(savedDesign.getColorDataList());
                            refreshColorList();
                        }
                    }
                }
            }
            if (colorAdapter != null) {
                colorAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @return true if read storage permission (Android 6) is already granted or it is Android OS below 6
     */
    public boolean checkReadStoragePermission() {
        // Runtime permission exists only from API 23. A denied read permission is requested with
        // code 29, and onRequestPermissionsResult calls onGalleryClick again when it is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 29);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * show login required alert to user
     */
    public void showLoginRequired() {
        // The positive button closes both the alert and the activity. The negative button only
        // closes the alert.
        final DialogInterface.OnClickListener listener = (dialog, which) -> {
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
        AppUtils.showAlertDialog(this, getString(R.string.login), getString(R.string.fentador_app_login_alert), getString(R.string.ok), "", listener, true, true);
    }

    /**
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled child screen leaves every list
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 231 is the gallery chooser from onGalleryClick. A multi-select arrives
                // as clip data, a single pick as getData.
                case 231:
                    if (null != data && null != data.getClipData()) {
                        int count = data.getClipData().getItemCount();
                        if (imageModels == null)
                            imageModels = new ArrayList<>();
                        // More than 30 images in total, counting those already added, rejects the
                        // whole selection with a snackbar.
                        if ((imageModels.size() + count) > 30) {
                            AppUtils.showSnackbar(this, lnrMain, getString(R.string.image_limit), "", 3, null, false);
                            return;
                        }
                        ArrayList<String> selectedPaths = new ArrayList<>();
                        String path = "";

                        for (int i = 0; i < count; i++) {
                            if (imageModels != null && imageModels.size() == 10) {
                                return;
                            }

                            Uri imageUri = data.getClipData().getItemAt(i).getUri();
                            if (null != imageUri) {
                                String imagePath="";
                                // URIs containing that marker go through
                                // AppUtils.getWhatsAppFilePath, and all others through
                                // UriPathResolver. Only non-empty paths that FileUtils accepts as
                                // images are kept.
                                if (imageUri.toString().contains("whatsapp")) {
                                    imagePath = AppUtils.getWhatsAppFilePath(this, imageUri);
                                } else {
                                    imagePath = UriPathResolver.getPath(this, imageUri);
                                }
                                if (!StringUtils.isEmpty(imagePath) && FileUtils.isImageFile(imagePath)) {
                                    selectedPaths.add(imagePath);
                                    hasChanges = true;
                                    path = imagePath;
                                }
                            }
                        }
                        try {
                            // A single valid image is copied to a temporary .jpg and sent to the
                            // 900×900 square cropper, so the crop does not write over the picked
                            // file. Two or more images skip cropping and go to ImageImportTask.
                            if (selectedPaths.size() == 1 ) {
                                if (imageCropper2 == null)
                                    imageCropper2 = new ImageCropper(this);
                                imageCropper2.setOutputSize(900, 900);
                                imageCropper2.setAspectRatio(1, 1);
                                imageCropper2.setScaleEnabled(true);

                                File galleryFile = FileCopyUtils.createTempFile(this, ".jpg");
                                File imageFile = new File(path);
                                FileCopyUtils.copyFile(imageFile, galleryFile);
                                imageCropper2.startCrop(galleryFile);
                            } else if (selectedPaths.size() > 0) {
                                ImageImportTask task = new ImageImportTask();
                                task.execute(selectedPaths);
                            }
                        } catch (Exception e) {
                        }
                    } else if (null != data && null != data.getData()) {
                        // A single selected URI is turned into a file path with the same resolver
                        // choice as for clip data. A null or empty path ends the handling
                        // silently.
                        Uri imageUri = data.getData();
                        if (imageUri == null) {
                            return;
                        }
                        String path = "";
                        if (imageUri.toString().contains("whatsapp")) {
                            path = AppUtils.getWhatsAppFilePath(this, imageUri);
                        } else {
                            path = UriPathResolver.getPath(this, imageUri);
                        }
                        if (path == null || StringUtils.isEmpty(path)) {
                            return;
                        }
                        if (FileUtils.isImageFile(path) || path.startsWith("")) {
                            if (path.startsWith("")) {
                                path = path.substring(2);
                                ArrayList<String> selectedPaths = new ArrayList<>();
                                selectedPaths.add(path);

                                if (selectedPaths.size() > 0) {
                                    ImageImportTask task = new ImageImportTask();
                                    task.execute(selectedPaths);
                                }
                            } else {
                                if (imageCropper2 == null)
                                    imageCropper2 = new ImageCropper(this);
                                imageCropper2.setOutputSize(900, 900);
                                imageCropper2.setAspectRatio(1, 1);
                                imageCropper2.setScaleEnabled(true);
                                File galleryFile = FileCopyUtils.createTempFile(this, ".jpg");
                                File imageFile = new File(path);
                                FileCopyUtils.copyFile(imageFile, galleryFile);
                                imageCropper2.startCrop(galleryFile);
                            }
                        } else {
                            return;
                        }
                    }
                    break;
                // The notes screen returns the note count. The badge shows it and is hidden at
                // zero.
                case 26346:
                    if (data != null) {
                        int count = data.getIntExtra("extra_count", 0);
                        noteCount.setText(String.valueOf(count));
                        noteCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }

                    break;
                // Re-applies the piece-stock visibility after returning from configuration, as in
                // initViews. Turning the feature off also unchecks the piece switch.
                case 39:
                    if (PrefsStore.getInt("is_piece_stock", 0) == 1) {
                        switchPiece.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.VISIBLE);
                        btnShowStock.setVisibility(View.GONE);
                    } else {
                        switchPiece.setChecked(false);
                        switchPiece.setVisibility(View.INVISIBLE);
                        btnShowStock.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    }
                    break;
                case 40:
                    lnrMinimumStock.setVisibility(PrefsStore.getInt("key_is_minimum_stock", 0) == 1 ? View.VISIBLE : View.GONE);
                    relMinimumStockSettings.setVisibility(PrefsStore.getInt("key_is_minimum_stock", 0) == 0 ? View.VISIBLE : View.GONE);
                    break;
                // The image list returned by the image screen replaces the current one, and both
                // change flags are set so leaving asks for confirmation.
                case 35:
                    if (data != null && data.getSerializableExtra("extra_list") != null) {
                        imageModels = (ArrayList<ImageModel>) data.getSerializableExtra("extra_list");
                        hasChanges = true;
                        imagesChanged = true;
                        refreshImagePager();
                    }
                    break;
                case 33:
                    refreshPieces();
                    break;
                // Request 41 returns the selected colors. When sizes are in use and a plain size
                // list exists, those sizes are first turned into color items and the plain list is
                // emptied, then the returned colors are applied.
                case 41:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        ArrayList<ColorExpandableItem> models = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        if (usesSizes) {
                                if (selectedSizes != null && selectedSizes.size() > 0) {
                                    ArrayList<SizeModel> list1 = new ArrayList<>(selectedSizes);
                                    if (!selectedSizes.isEmpty())
                                        selectedSizes = new ArrayList<>();

                                    ArrayList<ColorExpandableItem> colorList = JobSlipPreviewKt.createColorItems(list1, true);
                                    colorItems.addAll(colorList);
                                    updateColorTotal(colorItems);
                                }
                        }
                        if (models.size() > 0) {
                            applySelectedColors(models);
                        }
                    }
                    break;
                case 38:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        // The size picker result goes to one of three places: a piece, when
                        // pieceSizeIndex is set; the selected color, in color-wise mode; or the
                        // plain size list otherwise. In the plain list a positive price is copied
                        // into rate.
                        ArrayList<SizeModel> models = (ArrayList<SizeModel>) data.getSerializableExtra("extra_data");
                        if (pieceSizeIndex != -1) {
                            if (pieceMasterAdapter != null && pieceMasterAdapter.getData().size() > 0) {
                                pieceMasterAdapter.getData().get(selectedPieceIndex).setSizeList(models);
                                pieceMasterAdapter.notifyItemChanged(selectedPieceIndex);
                            }
                        } else if (isColorWise && colorAdapter != null) {
                            applySizeSelection(selectedColorPosition, models);
                        } else {

                            for (int i = 0; i < models.size(); i++) {
                                if (models.get(i).getPrice() > 0)
                                    models.get(i).setRate(models.get(i).getPrice());
                            }
                            selectedSizes = models;
                            refreshSizes();
                        }
                    }
                    pieceSizeIndex = -1;
                    break;
                default:
                    // Any other request code belongs to the image picker or the cropper, so each
                    // gets the result to match against its own codes.
                    if (imagePicker != null) {
                        imagePicker.onActivityResult(requestCode, resultCode, data);
                    }
                    if (imageCropper2 != null) {
                        imageCropper2.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    /**
     * @param view view clicked
     */
    public void onAddPieceInfoClick(View view) {
        // Focus is cleared first so a field still being typed in loses focus before the piece
        // selection screen (type 10) opens for request 33.
        clearFocusSafely();
        Intent intent = new Intent(this, SelectionActivity.class);
        intent.putExtra("extra_type", 10);
        intent.putExtra("extra_title", getString(R.string.piece_detail));
        startActivityForResult(intent, 33);
    }

    /**
     * @param view view clicked
     */
    public void onAddSizeInfoClick(View view) {
        // Passing -1 for both indices marks a plain size edit. The result for request 38 then
        // replaces selectedSizes.
        openSizeEditor(-1, -1, "");
    }

    /**
     * Handle back button click
     */
    @Override
    public void onBackPressed() {
        // A save button labelled "edit" means nothing can be changed, so back closes at once.
        // Otherwise unsaved changes lead to confirmLeave, which is told whether images changed.
        if (!btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            if (hasChanges) {
                confirmLeave(imagesChanged, getString(R.string.new_design));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Click listener for camera
     */
    @Override
    public void onCameraClick() {
        // From API 23 the camera path goes through startCameraCapture; older versions go straight
        // to openImagePicker.
        if (Build.VERSION.SDK_INT >= 23) {
            startCameraCapture();
        } else {
            openImagePicker();
        }
    }

    /**
     * Destroy all active requests for addDesign when closing activity
     */
    @Override
    protected void onDestroy() {
        // Calls queued under the "addDesign" tag are cancelled before the activity is torn down.
        ApiClient.cancel("addDesign");
        super.onDestroy();
    }

    /**
     * @param view     view changed
     * @param hasFocus true if view has focus, false otherwise
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Any focus change counts as an edit. Leaving the quantity input also clears its error.
        hasChanges = true;
        switch (view.getId()) {
            case R.id.input_qty:
                if (!hasFocus) {
                    inputQty.setError(null);
                    inputQty.setErrorEnabled(false);
                }
                break;
        }
    }

    /**
     * Click listener for gallery
     */
    @Override
    public void onGalleryClick() {
        if (checkReadStoragePermission()) {
            Intent intent;
            // Opens a chooser for any image type. Multi-select is requested only from API 18,
            // where EXTRA_ALLOW_MULTIPLE exists; the result comes back as request 231.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            if (Build.VERSION.SDK_INT >= 18) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 231);
        }
    }

    /**
     * Open the image picker when images can still be added
     */
    public void onImageClick() {
        // Images can be added only while creating a design, and at most 30. At exactly 30 the
        // limit snackbar is shown instead of the picker.
        if (!isStockEntry) {
            return;
        }
        StringUtils.hideKeyboard(this);
        if (imageModels != null && imageModels.size() == 30) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.image_limit), "", 3, null, false);
            return;
        }
        showImagePickerDialog();
    }

    /**
     * @param view view
     */
    public void onNoteClick(View view) {
        // Notes need a design id, so a new design model gets a generated id and creator fields
        // here. An existing server design (isLocal 0) gets reference id 1, as prepareDesignData
        // also does.
        if (designModel == null) {
            designModel = new DesignModel();
            designModel.setDesignId(AppUtils.generateId(this));
            designModel.setCreatedDateTime(AppUtils.getCurrentDateTime());
            designModel.setCreatedBy(AppUtils.getUserId());
            designModel.setReferenceId(0);
            designModel.setRecordStatus(1);
            designModel.setOrganizationId(AppUtils.getOrganizationId());
        } else if (designModel.getIsLocal() == 0) {
            designModel.setReferenceId(1);
        }
        AppUtils.openNotes(this, designModel.getDesignId(), designModel.getDesignId(), 12);
    }

    /**
     * handle permission request results
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 23 opens the image picker, 25 redraws the image pager, and 29 reopens the gallery.
        // Each expects exactly one granted result; otherwise a permission snackbar is shown. Other
        // codes go to imagePicker.
        if (requestCode == 23) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.camera_permission), "", 1, null, false);
            }
        } else if (requestCode == 25) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (imageModels != null) {
                    refreshImagePager();
                }
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.storage_permission), "", 1, null, false);
            }
        } else if (requestCode == 29) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onGalleryClick();
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.read_storage_permission), "", 1, null, false);
            }
        } else if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The picker and cropper restore their pending capture or crop state. Both are created
        // during onCreate, which runs before this callback.
        imagePicker.onRestoreInstanceState(savedInstanceState);
        imageCropper2.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * @param view view clicked
     */
    public void onRetryClick(View view) {
        // Retry from the error state just repeats the stock load, which again checks the network
        // first.
        loadStockData();
    }

    /**
     * @param view view clicked
     */
    public void onSaveDesignClick(View view) {
        StringUtils.hideKeyboard(this);
        lnrMain.requestFocus();
        focusMain();
        // An existing design, or one already created in this session, has an id, so only stock is
        // sent. A new design is checked and created first.
        if (!isStockEntry || !StringUtils.isEmpty(designId)) {
            submitStock();
            return;
        }
        StringUtils.hideKeyboard(this);
        // Checks run 100 ms later on the scroll view's handler: a name is required, then the
        // network, then the set value when the set switch is on and allowed. For example, a set
        // value "0.5" is rejected and an empty one asks for a value.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                lnrMain.requestFocus();
                focusMain();
                if (StringUtils.isEmpty(Objects.requireNonNull(edtDesignName.getText()).toString())) {
                    tilDesignName.setErrorEnabled(true);
                    tilDesignName.setError(getString(R.string.error_design_name));
                    edtDesignName.requestFocus();
                } else if (!StringUtils.isNetworkAvailable(AddStockActivity.this)) {
                    AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.error_internet), getString(R.string.retry), 1, AddStockActivity.this, false);
                } else {
                    if (canEditSetWise && canViewSetWise && switchSet.isChecked() &&
                            !StringUtils.isEmpty(Objects.requireNonNull(edtSet.getText()).toString().trim())
                            && Double.parseDouble(edtSet.getText().toString()) < 1) {
                        input_set.setErrorEnabled(true);
                        input_set.setError("Please enter value greater than 1");
                        input_set.requestFocus();
                    } else if (canEditSetWise && canViewSetWise && switchSet.isChecked() &&
                            StringUtils.isEmpty(Objects.requireNonNull(edtSet.getText()).toString().trim())) {
                        input_set.setErrorEnabled(true);
                        input_set.setError("Please enter size wise value");
                        input_set.requestFocus();
                    } else {
                        // The analytics label depends on the button text: "update" logs an update,
                        // anything else logs a creation.
                        logAnalyticsEvent("Design_Catalog", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update))
                                ? "Update Design Catalog" : "Create New");
                        prepareDesignData();
                    }
                }
            }
        }, 100);
    }

    /**
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The picker and cropper save their in-progress state so a capture or crop started before
        // recreation can finish.
        if (imagePicker != null) {
            imagePicker.onSaveInstanceState(savedInstanceState);
        }
        if (imageCropper2 != null) {
            imageCropper2.onSaveInstanceState(savedInstanceState);
        }
    }

    /**
     * Click listener for color list
     */
    public void openColorList() {
        clearFocusSafely();
        Intent intent = new Intent(this, SelectColorActivity.class);
        // toSelectableColors recomputes each color's quantity from its sizes before handing over.
        // The order and stock flags are on only when a design id exists.
        intent.putExtra("extra_data", toSelectableColors(colorItems));
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_order", !StringUtils.isEmpty(designId));
        intent.putExtra("extra_is_stock", !StringUtils.isEmpty(designId));
        intent.putExtra("extra_design_id", designId);
        intent.putExtra("extra_show", usesSizes);
        intent.putExtra("extra_selection", usesSizes);
        startActivityForResult(intent, 41);
    }

    /**
     * With sizes, each color's unit name is cleared and its quantity becomes the sum of its sizes;
     * sizes of 2 and 3 give 5. The items are changed in place. Without sizes, an empty or null
     * list becomes default items built from the quantity and rate fields.
     */
    private ArrayList<ColorExpandableItem> toSelectableColors(ArrayList<ColorExpandableItem> source) {
        ArrayList<ColorExpandableItem> models = new ArrayList<>();
        if (usesSizes) {
            for (int i = 0; i < source.size(); i++) {
                source.get(i).getColor().setUnitName("");
                double quantity = 0;
                for (SizeModel sizeModel : source.get(i).getColor().getSizeList()) {
                    quantity = quantity + sizeModel.getQuantity();
                }
                source.get(i).getColor().setColorQuantity(quantity);
                source.get(i).getColor().setQuantity(quantity);
                models.add(source.get(i));
            }
            source = models;
        } else if (source == null || source.size() <= 0) {
            source = JobSlipPreviewKt.createDefaultColorItems(getQuantityValue(), getRateValue());
        }
        return source;
    }

    /**
     * Apply the colors returned from the color selection screen
     *
     * @param quantity selected colors
     */
    private void applySelectedColors(ArrayList<ColorExpandableItem> quantity) {
        // The returned list is copied first so the loops below work on a separate list from the
        // one the color screen sent back.
        ArrayList<ColorExpandableItem> routeTempList = new ArrayList<>(quantity);
        if (colorItems != null && colorItems.size() > 0) {
            colorItems = new ArrayList<>();
        }
        if (usesSizes && colorItems != null && colorItems.size() > 0) {
            for (int i = 0; i < routeTempList.size(); i++) {
                boolean isFound = false;
                for (int j = 0; j < colorItems.size(); j++) {
                    if (colorItems.get(j).getColor().getColorId().equalsIgnoreCase(colorItems.get(i).getColor().getColorId())) {
                        isFound = true;
                        routeTempList.get(i).getColor().setSizeList(new ArrayList<>(colorItems.get(j).getColor().getSizeList()));
                        break;
                    }
                }
                if (!isFound) {
                    if (routeTempList.get(i).getColor().getSizeList().size() > 0) {
                        routeTempList.get(i).setType(ColorWiseOrderAdapter.TYPE_WITH_SIZES);
                    } else {
                        routeTempList.get(i).setType(ColorWiseOrderAdapter.TYPE_DEFAULT_SIZE);
                    }
                }
            }
            colorItems = routeTempList;
            refreshColorList();
            colorAdapter.notifyDataSetChanged();
            return;
        }

        // A returned color with id "701" fills the quantity and rate fields with its quantity and
        // price. Only the first such color is used.
        for (int i = 0; i < routeTempList.size(); i++) {
            if (routeTempList.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                edtQty.setText(AppUtils.formatNumber(routeTempList.get(i).getColor().getColorQuantity()));
                edtRate.setText(AppUtils.formatNumber(routeTempList.get(i).getColor().getPrice()));
                break;
            }
        }

        // The returned colors replace the current list. refreshColorList builds a new adapter and
        // recomputes the total.
        colorItems = routeTempList;
        refreshColorList();
        colorAdapter.notifyDataSetChanged();
    }

    /**
     * clear focus from editText
     */
    private void clearFocusSafely() {
        // The focused view, if any, loses focus before another screen opens. Any exception is
        // logged and ignored.
        try {
            View focused = getCurrentFocus();
            if (focused != null) {
                focused.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open image picker from gallery or camera
     */
    private void showImagePickerDialog() {
        ImagePickerDialogFragment fragment = ImagePickerDialogFragment.newInstance(false);
        fragment.setListener(this);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    /**
     * show share menu pop-up
     *
     * @param view view
     */
    private void showShareMenu(View view) {
        // Sharing needs at least one image. A null image list is not caught here and reaches the
        // menu.
        if (imageModels != null && imageModels.size() == 0) {
            AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.no_design_image), "", 3, null, false);
            return;
        }

        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_share_by, popup.getMenu());
        // Every choice builds a DesignShareManager with this activity as its listener. The int
        // argument (0, 1 or 2) matches the types handled in onImagesSelected. All choices read the
        // design number, so designModel must be set.
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_image:
                    shareMode = 2;
                    new DesignShareManager(AddStockActivity.this, designModel.getDesignNumber(),
                            0, imageModels, AddStockActivity.this);

                    break;
                case R.id.menu_pdf:
                    /* Send pdf using whatsapp */
                    if (!AppUtils.isWhatsAppInstalled(AddStockActivity.this)) {
                        AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.whatsapp_error), "", 1, null, false);
                    } else {
                        new DesignShareManager(AddStockActivity.this, designModel.getDesignNumber(),
                                1, imageModels, AddStockActivity.this);

                    }
                    break;
                case R.id.menu_gallery:
                    /* Download image */
                    new DesignShareManager(AddStockActivity.this, designModel.getDesignNumber(),
                            2, imageModels, AddStockActivity.this);

                    break;
                case R.id.menu_share_qr:
                    // QR sharing reuses image mode 0 and turns on the QR flag on the manager after
                    // building it.
                    shareMode = 3;
                    DesignShareManager designShareManager2 = new DesignShareManager(AddStockActivity.this, designModel.getDesignNumber(),
                            0, imageModels, AddStockActivity.this);
                    designShareManager2.setQrEnabled(shareMode == 3);
                    break;
                case R.id.menu_video:
                    // The video screen gets the image list and a list of design ids, holding this
                    // design's id only when one exists.
                    if (imageModels.size() == 0) {
                        AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.selected_design_image_list_error), "", 1, null, false);
                    } else {
                        Intent intent = new Intent(AddStockActivity.this, VideoActivity.class);
                        intent.putExtra("extra_list_data", imageModels);
                        ArrayList<String> designIds = new ArrayList<>();
                        if (designModel != null && !StringUtils.isEmpty(designModel.getDesignId())) {
                            designIds.add(designModel.getDesignId());
                        }
                        intent.putExtra("extra_data", designIds);
                        startActivity(intent);
                    }

                    break;
            }
            return true;
        });
        // MenuPopupHelper is used instead of popup.show() so the menu opens at the end edge
        // without icons.
        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), view);
        menuPopupHelper.setForceShowIcon(false);
        menuPopupHelper.setGravity(Gravity.END);
        menuPopupHelper.show();
    }

    /**
     * Open size selection for the color at the given position
     *
     * @param position color position
     */
    public void openColorSizeEditor(int position) {
        clearFocusSafely();
        // The position is stored so the request-38 result knows which color to update. The current
        // sizes of that color go along as extra_data.
        selectedColorPosition = position;
        Intent intent = new Intent(this, SelectSizeActivity.class);
        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_is_from_design", false);
        intent.putExtra("extra_is_order", !StringUtils.isEmpty(designId));
        intent.putExtra("extra_design_id", designId);
        intent.putExtra("extra_is_stock", true);
        intent.putExtra("extra_job_rate", true);
        intent.putExtra("extra_data", getColorSizeList(position));
        startActivityForResult(intent, 38);
    }

    /**
     * Copy picked images in background and add them to the image list
     */
    class ImageImportTask extends AsyncTask<ArrayList<String>, Bitmap, String> {
        @SafeVarargs
        @Override
        protected final String doInBackground(ArrayList<String>... params) {
            // Runs off the main thread. Each valid path is compressed and appended with
            // consecutive 1-based indices continuing from the list size; with 3 images, new ones
            // get 4, 5 and so on. Files that fail to compress are skipped without taking an index.
            String path = "";
            int index = imageModels.size() + 1;
            for (int i = 0; i < params[0].size(); i++) {
                path = params[0].get(i);
                if (!StringUtils.isEmpty(path) && FileUtils.isImageFile(path)) {
                    File imageFile = AppUtils.compressImage(AddStockActivity.this, 4, path);
                    if (imageFile != null) {
                        hasChanges = true;
                        path = imageFile.getAbsolutePath();
                        ImageModel imageModel = new ImageModel();
                        imageModel.setImageName(path);
                        imageModel.setDesignName(designModel != null ? designModel.getDesignNumber() : "");
                        imageModel.setIndex(index);
                        imageModels.add(imageModel);
                        index = index + 1;
                    }
                }
            }
            return "";
        }

        /**
         * Show progress dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        /**
         * Refresh images after import
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The activity may have been destroyed while importing. Touching its views would then
            // fail, so the refresh is skipped.
            if (isDestroyed()) {
                return;
            }
            // A user who is not logged in gets the login alert; otherwise the pager is rebuilt
            // with the imported images.
            confirmLoginOrRefresh();
            showProgress(false);
        }

    }

    /**
     * sync Image method for local api
     *
     * @param isAdd
     */
    private void syncImages(boolean isAdd) {
        if (imageModels == null) {
            return;
        }
        // Only real paths, not the "default" marker, are stored. A row is inserted for a file name
        // only when isImageExists finds none for that index and image id, so saving twice does not
        // duplicate images. The design id must already be set.
        for (int i = 0; i < imageModels.size(); i++) {
            String imagePath = imageModels.get(i).getImageName();
            if (!StringUtils.isEmpty(imagePath) && !imagePath.equalsIgnoreCase("default")) {
                String fileName = new File(imagePath).getName();
                if (!JobCardApplication.database.isImageExists(fileName, ImagesTable.imageNameColumn,
                        imageModels.get(i).getIndex(), imageModels.get(i).getDesignImageId())) {
                    JobCardApplication.database.insertImage(fileName,
                            4, designModel.getDesignId(),
                            1, true, imageModels.get(i).getIndex());
                }
            }
        }
        // Image sync starts even when no new rows were inserted in the loop.
        AppUtils.startImageSync(this);
    }

    /**
     * Builds the size, color and category JSON for the design, fills designModel from the form,
     * and ends by calling submitDesign. It assumes selectedSizes, colorItems and categoryMappings
     * already hold the screen's current state.
     */
    private void prepareDesignData() {
        Integer intValue = 1;
        showProgress(true);
        categoriesArray = new JsonArray();
        // In edit mode the sizes stored for the design are the base. Each selected size not
        // already there (matched by size id) is appended, so sizes only shown in stock rows are
        // still sent.
        if (isEditMode) {
            JsonArray bodyMeasurement = new JsonArray();
            ArrayList<SizeModel> tempSizes = JobCardApplication.database.getDesignSizes(designModel.getDesignId());

            if (usesSizes && !AppUtils.isNullOrEmpty(selectedSizes)) {
                for (int p = 0; p < selectedSizes.size(); p++) {
                    SizeModel size = selectedSizes.get(p);
                    size.setSizeWizeCategoryList(JobCardApplication.database.getDesignCategoryMappings(designId, size.getSizeId(), usesSizes, ""));

                    boolean isFound = false;
                    for (int p1 = 0; p1 < tempSizes.size(); p1++) {
                        if (Objects.equals(size.getSizeId(), tempSizes.get(p1).getSizeId())) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        tempSizes.add(size);
                    }
                }
            }

            // Each size becomes a size_id/size_name/size_rate object; size_id is omitted when
            // empty. Its size-wise category mappings are read again from the database and added
            // with recordStatus 1.
            if (usesSizes && !AppUtils.isNullOrEmpty(tempSizes)) {
                for (int j = 0; j < tempSizes.size(); j++) {
                    SizeModel sizeModel = tempSizes.get(j);
                    sizeModel.setSizeWizeCategoryList(JobCardApplication.database.getDesignCategoryMappings(designId, sizeModel.getSizeId(), usesSizes, ""));
                    JsonObject sizeObj = new JsonObject();
                    if (!StringUtils.isEmpty(sizeModel.getSizeId())) {
                        sizeObj.addProperty("size_id", sizeModel.getSizeId());
                    }
                    sizeObj.addProperty("size_name", sizeModel.getSizeName());
                    sizeObj.addProperty("size_rate", sizeModel.getSizeRate());
                    bodyMeasurement.add(sizeObj);

                    for (int sizeWise = 0; sizeWise < sizeModel.getSizeWizeCategoryList().size(); sizeWise++) {
                        DesignCategoryMappingModel categoryMapping = sizeModel.getSizeWizeCategoryList().get(sizeWise);
                        JsonObject categoryObj = new JsonObject();
                        categoryObj.addProperty("fk_sizeMasterID", sizeModel.getSizeId());
                        categoryObj.addProperty("fk_categoryMasterID",
                                categoryMapping.getCategoryMasterID());
                        categoryObj.addProperty("price",
                                categoryMapping.getPrice());
                        categoryObj.addProperty("recordStatus", intValue);
                        categoriesArray.add(categoryObj);
                    }
                }
                if (bodyMeasurement.size() > 0) {
                    sizeFlag = 1;
                    sizeArray = bodyMeasurement;
                } else {
                    sizeFlag = 0;
                    for (int i = 0; i < categoryMappings.size(); i++) {
                        DesignCategoryMappingModel categoryMapping = categoryMappings.get(i);
                        JsonObject categoryObj = new JsonObject();
                        categoryObj.addProperty("fk_sizeMasterID", "");
                        categoryObj.addProperty("fk_categoryMasterID",
                                categoryMapping.getCategoryMasterID());
                        categoryObj.addProperty("price",
                                categoryMapping.getPrice());
                        categoryObj.addProperty("recordStatus",
                                categoryMapping.getRecordStatus());
                        categoriesArray.add(categoryObj);
                    }
                }
            }
        } else {
            // A new design uses the selected sizes directly, with the mappings already on each
            // size. It falls back to design-level mappings when there are no sizes.
            if (usesSizes && selectedSizes != null && selectedSizes.size() > 0) {
                sizeArray = new JsonArray();
                sizeFlag = 1;
                for (int i = 0; i < selectedSizes.size(); i++) {
                    JsonObject sizeObj = new JsonObject();
                    SizeModel sizeModel = selectedSizes.get(i);
                    if (!StringUtils.isEmpty(sizeModel.getSizeId())) {
                        sizeObj.addProperty("size_id", sizeModel.getSizeId());
                    }
                    sizeObj.addProperty("size_name", sizeModel.getSizeName());
                    sizeObj.addProperty("size_rate", sizeModel.getSizeRate());
                    sizeArray.add(sizeObj);
                    for (int sizeWise = 0; sizeWise < sizeModel.getSizeWizeCategoryList().size(); sizeWise++) {
                        DesignCategoryMappingModel categoryMapping = sizeModel.getSizeWizeCategoryList().get(sizeWise);
                        JsonObject categoryObj = new JsonObject();
                        categoryObj.addProperty("fk_sizeMasterID", sizeModel.getSizeId());
                        categoryObj.addProperty("fk_categoryMasterID",
                                categoryMapping.getCategoryMasterID());
                        categoryObj.addProperty("price",
                                categoryMapping.getPrice());
                        categoryObj.addProperty("recordStatus", intValue);
                        categoriesArray.add(categoryObj);
                    }
                }
            } else {
                sizeFlag = 0;
                for (int i = 0; i < categoryMappings.size(); i++) {
                    DesignCategoryMappingModel categoryMapping = categoryMappings.get(i);
                    JsonObject categoryObj = new JsonObject();
                    categoryObj.addProperty("fk_sizeMasterID", "");
                    categoryObj.addProperty("fk_categoryMasterID",
                            categoryMapping.getCategoryMasterID());
                    categoryObj.addProperty("price",
                            categoryMapping.getPrice());
                    categoryObj.addProperty("recordStatus",
                            categoryMapping.getRecordStatus());
                    categoriesArray.add(categoryObj);
                }
            }

        }
        String tags = mTagsEditText.getStringTags();
        // A design not yet on the server starts with an empty id so the server assigns one.
        // Existing server designs get reference id 1.
        if (designModel == null) {
            designModel = new DesignModel();
            designModel.setDesignId("");
            designModel.setCreatedDateTime(AppUtils.getCurrentDateTime());
            designModel.setCreatedBy(AppUtils.getUserId());
            designModel.setReferenceId(0);
            designModel.setRecordStatus(1);
            designModel.setOrganizationId(AppUtils.getOrganizationId());
        } else if (designModel.getIsLocal() == 0) {
            designModel.setReferenceId(1);
        }
        designModel.setParentOrganzationId(AppUtils.getParentOrganizationId());
        designModel.setDesignTag(tags);
        designModel.setDesignName(Objects.requireNonNull(edtDesignName.getText()).toString());
        // The number is the stored prefix, a dash and the typed name; prefix "D" with name "Rose"
        // gives "D-Rose". Without a number master, the number is "DES".
        designModel.setDesignNumber(JobCardApplication.database.getNumberMaster() == null ? "DES" :
                JobCardApplication.database.getNumberMaster().getDesignPrefix() + "-"
                        + edtDesignName.getText().toString());

        // In edit mode each current color replaces the stored color with the same id, and new
        // colors are appended, so stored colors the user did not touch are still sent.
        if (colorItems != null && colorItems.size() > 0) {
            JsonArray colorDetails = new JsonArray();
            JsonArray sizeColorDetails = new JsonArray();
            ArrayList<SizeModel> tempSizes = new ArrayList<>();

            ArrayList<ColorsMaster> colorDataList = new ArrayList<>();
            if (isEditMode) {
                tempSizes = JobCardApplication.database.getDesignSizes(designModel.getDesignId());
                colorDataList = JobCardApplication.database.getDesignColors(designModel.getDesignId());
            }

            for (int i1 = 0; i1 < colorItems.size(); i1++) {
                if (colorItems.get(i1) != null && colorItems.get(i1) instanceof ColorExpandableItem) {
                    ColorsMaster colorMaster = colorItems.get(i1).getColor();
                    boolean isFound = false;
                    for (int i2 = 0; i2 < colorDataList.size(); i2++) {
                        if (Objects.equals(colorMaster.getColorId(), colorDataList.get(i2).getColorId())) {
                            colorDataList.set(i2, colorMaster);
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        colorDataList.add(colorMaster);
                    }
                }
            }

            // Sizes found under any color are added to the size list, matched by id. Color "701"
            // is never written into colorDetails, though its sizes still count.
            for (int c = 0; c < colorDataList.size(); c++) {
                if (colorDataList.get(c) != null) {
                    ColorsMaster colorMaster = colorDataList.get(c);
                    if (usesSizes && !AppUtils.isNullOrEmpty(colorMaster.getSizeList())) {
                        for (int p = 0; p < colorMaster.getSizeList().size(); p++) {
                            SizeModel size = colorMaster.getSizeList().get(p);
                            boolean isSizeFound = false;
                            for (int p1 = 0; p1 < tempSizes.size(); p1++) {
                                if (Objects.equals(size.getSizeId(), tempSizes.get(p1).getSizeId())) {
                                    isSizeFound = true;
                                    break;
                                }
                            }
                            if (!isSizeFound) {
                                tempSizes.add(size);
                            }
                        }
                    }
                    if (!colorMaster.getColorId().equals("701")) {
                        JsonObject colorObj = new JsonObject();
                        colorObj.addProperty("color_id", colorMaster.getColorId());
                        colorObj.addProperty("color_name", colorMaster.getColorName());
                        colorDetails.add(colorObj);
                    }
                }
            }
            designModel.setColorData(colorDetails.toString());

            // Sizes with id "0" are left out. The rest rebuild sizeArray and add their categories.
            // With no remaining sizes, design-level mappings are appended instead.
            if (usesSizes && !AppUtils.isNullOrEmpty(tempSizes)) {
                for (int p1 = 0; p1 < tempSizes.size(); p1++) {
                    if (!tempSizes.get(p1).getSizeId().equals("0")) {
                        SizeModel sizeModel = tempSizes.get(p1);
                        JsonObject sizeObj = new JsonObject();
                        if (!StringUtils.isEmpty(sizeModel.getSizeId())) {
                            sizeObj.addProperty("size_id", sizeModel.getSizeId());
                        }
                        sizeObj.addProperty("size_name", sizeModel.getSizeName());
                        sizeObj.addProperty("size_rate", sizeModel.getSizeRate());
                        sizeColorDetails.add(sizeObj);

                        for (int k = 0; k < sizeModel.getSizeWizeCategoryList().size(); k++) {
                            DesignCategoryMappingModel categoryMapping = sizeModel.getSizeWizeCategoryList().get(k);
                            JsonObject categoryObj = new JsonObject();
                            categoryObj.addProperty("fk_sizeMasterID",
                                    sizeModel.getSizeId());
                            categoryObj.addProperty("fk_categoryMasterID",
                                    categoryMapping.getCategoryMasterID());
                            categoryObj.addProperty("price",
                                    categoryMapping.getPrice());
                            categoryObj.addProperty("recordStatus", intValue);
                            categoriesArray.add(categoryObj);
                        }
                    }
                }

                if (sizeColorDetails.size() > 0) {
                    sizeFlag = 1;
                    if (sizeArray != null)
                        Logger.logErrorTrace("sizeArray = " + sizeArray.toString());
                    Logger.logErrorTrace("sizeColorArray = " + sizeColorDetails.toString());
                    sizeArray = sizeColorDetails;
                } else {
                    sizeFlag = 0;
                    for (int i = 0; i < categoryMappings.size(); i++) {
                        DesignCategoryMappingModel categoryMapping = categoryMappings.get(i);
                        JsonObject categoryObj = new JsonObject();
                        categoryObj.addProperty("fk_sizeMasterID", "");
                        categoryObj.addProperty("fk_categoryMasterID",
                                categoryMapping.getCategoryMasterID());
                        categoryObj.addProperty("price",
                                categoryMapping.getPrice());
                        categoryObj.addProperty("recordStatus",
                                categoryMapping.getRecordStatus());
                        categoriesArray.add(categoryObj);
                    }
                }
            }
        } else {
            // No color rows means an empty color string, so the server gets no color details.
            designModel.setColorData("");
        }

        // Tax, price, source, description, minimum stock and set value are taken from the form
        // only for a new design. Edits on this screen do not change them.
        if (!isEditMode) {
            designModel.setHsnCode(Objects.requireNonNull(edtHsnCode.getText()).toString());
            double dGST = 0.0;
            if (!StringUtils.isEmpty(Objects.requireNonNull(edtGst.getText()).toString())) {
                // The GST percent is split evenly into SGST and CGST; 12 gives 6 and 6.
                dGST = (double) (Double.parseDouble(edtGst.getText().toString()) / 2.0);
            }
            designModel.setSgst(dGST);
            designModel.setCgst(dGST);
            designModel.setDesignTag(tags);
            if (canEditSetWise) {
                designModel.setSetWiseValue(getSetWiseValue());
            }
            designModel.setSalePrice(Objects.requireNonNull(edtSalesPrice.getText()).toString());
            // An empty price or a lone "." is stored as 0.0; anything else is parsed as a double.
            if (StringUtils.isEmpty(Objects.requireNonNull(edtDesignPrice.getText()).toString())) {
                designModel.setOriginalPrice(0.0);
            } else if (!StringUtils.isEmpty(edtDesignPrice.getText().toString()) && edtDesignPrice.getText().toString().trim().equalsIgnoreCase(".")) {
                designModel.setOriginalPrice(0.0);
            } else {
                designModel.setOriginalPrice(Double.parseDouble(edtDesignPrice.getText().toString()));
            }
            if (!StringUtils.isEmpty(edtMinimumStock.getText().toString())) {
                designModel.setMinimumStockQuantity(Double.parseDouble(Objects.requireNonNull(edtMinimumStock.getText()).toString()));
            } else {
                designModel.setMinimumStockQuantity(0);
            }
            designModel.setOriginalSoruce(Objects.requireNonNull(edtSource.getText()).toString());
            designModel.setDescription(Objects.requireNonNull(edtDescription.getText()).toString());
         }

        // A QR image is made when the design has none, or when the name changed from the loaded
        // one, which changes the printed number.
        if (StringUtils.isEmpty(designModel.getQrCodeImgPath()) || (!StringUtils.isEmpty(originalDesignName) &&
                !originalDesignName.equalsIgnoreCase(edtDesignName.getText().toString().trim()))) {
            if (checkStoragePermission()) {
                qrCodePath = createQrCodeImage(designModel.getDesignNumber());
            }
        }

        // sizeFlag and sizeArray hold whatever the size and color steps above last set. A null
        // array becomes an empty string.
        designModel.setIsSize(sizeFlag);
        if (sizeArray != null) {
            designModel.setSizeData(this.sizeArray.toString());
        } else {
            designModel.setSizeData("");
        }
        designModel.setIsLocal(0);
        designModel.setModifiedDateTime(AppUtils.getCurrentDateTime());
        designModel.setModifiedBy(AppUtils.getUserId());
        submitDesign(designModel);
    }


    /**
     * Appends stock rows for colors to stockJsonArray, so it must run after submitStock has reset
     * that array. With sizes, each color's sizes are tagged with its id (or "701" when empty) and
     * added through addSizeStockEntries with type 0.
     */
    public void addColorStockEntries(ArrayList<ColorExpandableItem> list) {
        if (list != null) {
            if (usesSizes) {
                for (int j = 0; j < list.size(); j++) {
                    ArrayList<SizeModel> sizeList = list.get(j).getColor().getSizeList();
                    if (sizeList != null && !sizeList.isEmpty()) {
                        sizeList = withColorId(sizeList, list.get(j).getColor().getColorId());
                        addSizeStockEntries(0, sizeList);
                    }
                }
            } else {
                for (int j = 0; j < list.size(); j++) {

                    // Without sizes there is one row per color. Stock id "0" marks a new row, and
                    // quantity and rate below zero become 0.0. The amount is quantity times price
                    // when quantity is positive; 5 at 20 gives 100.
                    ColorExpandableItem item = list.get(j);
                    JsonObject colorObj = new JsonObject();
                    colorObj.addProperty("stock_id", StringUtils.isEmpty(item.getColor().getStockId()) ?
                            "0" : item.getColor().getStockId());
                    colorObj.addProperty("dress_type_id", 0);
                    colorObj.addProperty("color_id", item.getColor().getColorId());
                    colorObj.addProperty("quantity",
                            item.getColor().getColorQuantity() > 0 ? item.getColor().getColorQuantity() : 0.0);
                    colorObj.addProperty("rate", item.getColor().getPrice() > 0 ? item.getColor().getPrice() : 0.0);
                    if (item.getColor().getColorQuantity() > 0) {
                        colorObj.addProperty("amount",
                                item.getColor().getColorQuantity() * item.getColor().getPrice());
                    } else {
                        colorObj.addProperty("amount", 0);
                    }
                    colorObj.addProperty("size_id", 0);
                    stockJsonArray.add(colorObj);

                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Snackbar retry repeats the full save click, with its validation and network checks.
        onSaveDesignClick(null);
    }

    /**
     * Show current stock list
     *
     * @param stockList stockList
     */
    private void showCurrentStock(ArrayList<SizeModel> stockList) {
        // Any rows get a fresh read-only SizeStockAdapter and make the panel visible. An empty
        // list hides the panel, and null leaves it as it was.
        if (stockList != null && stockList.size() > 0) {

            lnrCurrentStock.setVisibility(View.VISIBLE);
            SizeStockAdapter adapter = new SizeStockAdapter(AddStockActivity.this, stockList, false);
            rvCurrentStatus.setAdapter(adapter);
        }

        if (stockList != null) {
            if (stockList.size() > 0) {
                lnrCurrentStock.setVisibility(View.VISIBLE);
            } else {
                lnrCurrentStock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * show Image Picker dialog to select image from gallery or camera
     *
     * @param position position clicked
     */
    @Override
    public void onItemSelected(int position) {
        ImagePickerDialogFragment fragment = ImagePickerDialogFragment.newInstance(false);
        fragment.setListener(this);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    @Override
    public void onDeleteSizeClick(int position, int subPosition) {
        // Both indices are range-checked before asking. Deleting is then handled by
        // confirmDeleteItem as a color-size delete (type 4).
        if (colorItems != null && position < colorItems.size()) {
            if (colorItems.get(position).getColor().getSizeList() != null && subPosition < colorItems.get(position).getColor().getSizeList().size()) {
                confirmDeleteItem(position, subPosition, colorItems.get(position).getColor().getSizeList().get(subPosition).getSizeName(), getString(R.string.delete_size), 4);
            }
        }
    }

    @Override
    public void onRemovePictureClick() {

    }

    /**
     * Share, send or open the prepared design images
     *
     * @param fileName  file path
     * @param imageList image uris
     * @param type      share type
     */
    @Override
    public void onImagesSelected(String fileName, ArrayList<Uri> imageList, int type) {
        try {
            // Type 0 shares the images with the design number and sales price as text. Type 1
            // shares them with a file URI. Any other type reports a gallery save and opens a
            // chooser on the file.
            if (type == 0) {
                AppUtils.shareImages(AddStockActivity.this, imageList, designModel.getDesignNumber() + "\n"
                        + "Sales Price: " + designModel.getSalePrice(), false, null);
            } else if (type == 1) {
                File file = new File(fileName);
                Uri uri;
                // From API 24 a content URI from the app's ".provider" FileProvider is needed to
                // hand a file to another app; older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(
                            this, getApplicationContext()
                                    .getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }

                AppUtils.shareImages(AddStockActivity.this, imageList, "", true, uri);

            } else {
                AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.save_to_gallery_successfully), "", 2, null, false);

                //Open File Manager
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                Uri uri = Uri.parse(fileName);
                intent.setDataAndType(uri, "*/*");
                startActivity(Intent.createChooser(intent, "Open folder"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show download error msg
     */
    @Override
    public void onCancel() {
        AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    @Override
    public void onTaxSaved(String clothDescription, double taxPercent) {
        // The new HSN entry (unit id 11) is placed just before the id-0 placeholder, which is
        // removed and appended again. The tax percent is kept as the entry's org id text so
        // picking it later fills GST.
        edtHsnCode.setText(clothDescription);
        unitList.remove(unitList.size() - 1);
        UnitsMaster savedUnit = new UnitsMaster();
        savedUnit.setUnitId(11);
        savedUnit.setOrgId("" + taxPercent);
        savedUnit.setUnitName(clothDescription);
        unitList.add(savedUnit);
        UnitsMaster addUnit = new UnitsMaster();
        addUnit.setUnitId(0);
        addUnit.setUnitName("");
        unitList.add(addUnit);
        // A zero percent leaves GST empty; otherwise it is shown through AppUtils.formatNumber.
        edtGst.setText(taxPercent > 0 ? AppUtils.formatNumber(taxPercent) : "");
    }

    /**
     * Handle a unit picked from the HSN dropdown; the last entry opens the add dialog
     *
     * @param position selected position
     */
    @Override
    public void onScrollStateChanged(int position) {
        // This scroll callback serves as the dropdown's selection handler. The id-0 placeholder
        // opens the add-HSN dialog; any other entry fills HSN with its name and GST with its
        // stored percent.
        if (unitList.get(position).getUnitId() == 0) {
            dismissDropdown();
            AddHsnCodeDialog dialog = AddHsnCodeDialog.Companion.newInstance(designId);
            dialog.setTaxSavedListener(this);
            dialog.show(getSupportFragmentManager(), "dialog");
        } else if (position < unitList.size()) {
            edtHsnCode.setText(unitList.get(position).getUnitName());
            edtGst.setText(unitList.get(position).getOrgId());
            dismissDropdown();
        }
    }

    private void loadStockData() {
        // Without network the no-connectivity state is shown and no request is made. Otherwise
        // stock type 1 for the current designId is requested under the "addUpdateAgent" tag.
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }
        showProgress(true);
        ApiClient.enqueue("addUpdateAgent",
                JobCardApplication.getApiClient().getStockData(AppUtils.getClientInfo(), PrefsStore.getString("key_auth_token"), 1, designId),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, final BaseResponse success) {
                        if (error != null) {
                            showProgress(false);
                            showErrorState(error.getMessage(), "", R.drawable.ic_stock_blank_state,
                                    getString(R.string.try_again));
                        } else if (success != null && success.getData() != null) {
                            Logger.logErrorTrace(success.toString());
                            errorLayout.setVisibility(View.GONE);
                            try {
                                // Any successful response puts the screen into edit mode before
                                // parsing, so the save flow sends stock first.
                                isEditMode = true;
                                JSONObject jsonData = new JSONObject(success.getData().toString());
                                JSONArray sizeList = jsonData.optJSONArray("stock_data");
                                JSONArray currentList = jsonData.optJSONArray("current_stock");
                                if (sizeList != null) {
                                    ArrayList<SizeModel> oldSizes = new ArrayList<>();
                                    for (int i = 0; i < sizeList.length(); i++) {
                                        // Each stock row's rate is copied to sizeRate, which is
                                        // what save sends back. Its size-wise categories come from
                                        // the local database, and it is marked type 2.
                                        SizeModel createStockModel = new Gson().fromJson(sizeList.getJSONObject(i).toString(), SizeModel.class);
                                        createStockModel.setSizeRate(createStockModel.getRate());
                                        createStockModel.setSizeWizeCategoryList(JobCardApplication.database.getDesignCategoryMappings(designId, createStockModel.getSizeId(), usesSizes, ""));
                                        createStockModel.setType(2);
                                        // With sizes, an empty or "0" size id becomes the
                                        // default-design size. Rows without a dress type (empty or
                                        // "0") are plain sizes; rows with one belong to pieces.
                                        if (usesSizes) {
                                            if (StringUtils.isEmpty(createStockModel.getSizeId()) || createStockModel.getSizeId().equalsIgnoreCase("0")) {
                                                createStockModel.setSizeId("0");
                                                createStockModel.setSizeName(getString(R.string.default_design));
                                            }
                                            if (StringUtils.isEmpty(createStockModel.getDressTypeIds()) ||
                                                    createStockModel.getDressTypeIds().equalsIgnoreCase("0")) {
                                                selectedSizes.add(createStockModel);
                                            } else if (!StringUtils.isEmpty(createStockModel.getDressTypeIds()) && !createStockModel.getDressTypeIds().equalsIgnoreCase("0")) {
                                                oldSizes.add(createStockModel);
                                            }
                                        } else if (StringUtils.isEmpty(createStockModel.getSizeId()) || createStockModel.getSizeId().equalsIgnoreCase("0")) {
                                            createStockModel.setSizeName(getString(R.string.default_design));
                                            if (StringUtils.isEmpty(createStockModel.getDressTypeIds()) ||
                                                    createStockModel.getDressTypeIds().equalsIgnoreCase("0")) {
                                                if (isColorWise) {
                                                    addColorItemFromSize(createStockModel);
                                                } else {
                                                    edtQty.setText(AppUtils.formatNumber(createStockModel.getQuantity()));
                                                    edtRate.setText(AppUtils.formatNumber(createStockModel.getRate()));

                                                    txtCurrentStock.setText(getString(R.string.item_current_stock) + " " + AppUtils.formatNumber(createStockModel.getCurrentStockQuantity()));
                                                    defaultStockId = createStockModel.getStockId();
                                                }
                                            } else if (!createStockModel.getDressTypeIds().equalsIgnoreCase("0")) {
                                                oldSizes.add(createStockModel);
                                            }
                                        }
                                    }
                                    if (usesSizes) {
                                        // In color-wise mode the plain sizes are regrouped into
                                        // color items and selectedSizes is emptied, so the same
                                        // rows are not sent twice.
                                        if (isColorWise && selectedSizes != null) {
                                            ArrayList<SizeModel> list = new ArrayList<>(selectedSizes);
                                            selectedSizes = new ArrayList<>();

                                            colorItems = JobSlipPreviewKt.groupSizesByColor(list, false);
                                        } else {
                                            refreshSizes();
                                        }

                                        // Piece rows fill the piece size lists when sizes are on,
                                        // or piece quantities through applyPieceDefaults when they
                                        // are off.
                                        applyPieceSizes(oldSizes);
                                    } else {
                                        applyPieceDefaults(oldSizes);
                                    }

                                }
                                // current_stock rows are added to currentStockList without
                                // clearing it first. A second load appends to the rows already
                                // there.
                                if (currentList != null) {
                                    for (int i = 0; i < currentList.length(); i++) {
                                        SizeModel currentEditStockModel = new Gson().fromJson(currentList.getJSONObject(i).toString(), SizeModel.class);
                                        currentStockList.add(currentEditStockModel);
                                    }
                                    if (currentStockList != null && currentStockList.size() > 0) {
                                        Logger.logErrorTrace("currentStockList =" + currentStockList.size());
                                        showCurrentStock(currentStockList);

                                    }
                                }

                                if (isColorWise) {
                                    if (colorItems != null && colorItems.size() > 0) {
                                        refreshColorList();
                                        colorAdapter.notifyDataSetChanged();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even after a JSON error, so an empty stock load can still fall
                            // back to the locally saved design.
                            reloadDesignStock();
                            showProgress(false);
                        } else {
                            showProgress(false);
                            showErrorState(
                                    getString(R.string.something_went_wrong), "", R.drawable.ic_stock_blank_state,
                                    getString(R.string.try_again)
                            );
                        }
                    }
                });
    }

    /**
     * Fields are copied only when sizes are off, which is the only case that calls this. With
     * sizes on, an empty color would be added.
     */
    private void addColorItemFromSize(SizeModel sizeModel) {
        ColorsMaster color = new ColorsMaster();
        if (!usesSizes) {
            color.setStockId(sizeModel.getStockId());
            color.setPrice(sizeModel.getRate());
            color.setQuantity(sizeModel.getQuantity());
            color.setColorQuantity(sizeModel.getQuantity());
            color.setCurrentStockQuantity(sizeModel.getCurrentStockQuantity());
            color.setColorName(sizeModel.getColorName());
            color.setColorId(sizeModel.getColorId());
            color.setUnitName("");
            color.setParent(true);
        }
        ColorExpandableItem item = new ColorExpandableItem(color);
        colorItems.add(item);
    }

    /**
     * The list is new but its SizeModel objects are the originals, so the color id is set on the
     * color's own sizes too. An empty color id becomes "701".
     */
    private ArrayList<SizeModel> withColorId(ArrayList<SizeModel> sizeModelArrayList, String colorId) {
        ArrayList<SizeModel> list = new ArrayList<>(sizeModelArrayList);
        for (int j = 0; j < list.size(); j++) {
            list.get(j).setColorId(StringUtils.isEmpty(colorId) ? "701" : colorId);
        }
        return list;
    }

    /**
     * In color-wise mode without sizes, the quantity and rate fields drive the first color row. A
     * positive value on an empty list first creates the default items; zero or negative values
     * change nothing.
     */
    private void updateColorQuantityPrice(boolean isQuantityChanged, double quantity, boolean isPriceChanged, double price) {
        if (isQuantityChanged && quantity > 0 && colorItems != null&& colorItems.isEmpty()) {
            colorItems.addAll(JobSlipPreviewKt.createColorItems(new ArrayList<SizeModel>(), false));
            colorItems.get(0).getColor().setColorQuantity(quantity);
            colorItems.get(0).getColor().setQuantity(quantity);
        } else if (isQuantityChanged && quantity > 0 && colorItems != null && !colorItems.isEmpty()) {
            colorItems.get(0).getColor().setColorQuantity(quantity);
        }

        if (isPriceChanged && price > 0 && colorItems != null&& colorItems.isEmpty()) {
            colorItems.addAll(JobSlipPreviewKt.createColorItems(new ArrayList<SizeModel>(), false));
            colorItems.get(0).getColor().setPrice(price);
        } else if (isPriceChanged && price > 0 && colorItems != null && !colorItems.isEmpty()) {
            colorItems.get(0).getColor().setPrice(price);
        }
    }

    /**
     * Ask to copy the first size quantity of a color to all its sizes
     *
     * @param position color position
     */
    public void onCopyColorClick(int position) {
        // Copying is offered only when the color has sizes and its first size has a positive
        // quantity.
        if (position < colorAdapter.getData().size() &&
                !colorAdapter.getData().get(position).getColor().getSizeList().isEmpty() &&
                colorAdapter.getData().get(position).getColor().getSizeList().get(0).getQuantity() > 0) {
            confirmCopyColorSizes(position);
        }
    }

    private void confirmCopyColorSizes(int position) {
        StringUtils.hideKeyboard(this);
        final DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    ArrayList<SizeModel> list = colorAdapter.getData().get(position).getColor().getSizeList();
                    Logger.logErrorTrace(" >>> " + list.size());
                    // The first size's quantity is written to every size; 4, 0, 2 becomes 4, 4, 4.
                    // The copied list holds the same objects, so the adapter's items change as
                    // well.
                    ArrayList<SizeModel> temp = new ArrayList<>(list);
                    if (temp.size() > 0) {
                        double quantity = temp.get(0).getQuantity();
                        for (int j = 0; j < temp.size(); j++) {
                            temp.get(j).setQuantity(quantity);
                        }
                        colorAdapter.getData().get(position).getColor().setSizeList(temp);
                    }
                    colorAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_single_card), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    private void setupSetWiseSwitch() {
        // The set value row is shown only while the switch is on. getSetWiseValue falls back to 1
        // when it is off.
        switchSet.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchSet.setCheckedProgrammatically(isChecked);
            LnrSet.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            AppUtils.updateSwitchState(switchSet, isChecked);
        });
    }

    /**
     * Copies category id, name, discount type, MRP flag and discount into new objects, but not
     * price. The copy replaces categoryCopy and is also returned.
     */
    private ArrayList<DesignCategoryMappingModel> copyCategoryMappings(ArrayList<DesignCategoryMappingModel> source) {
        categoryCopy = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            DesignCategoryMappingModel temp = new DesignCategoryMappingModel();
            temp.setCategoryMasterID(source.get(i).getCategoryMasterID());
            temp.setCategoryName(source.get(i).getCategoryName());
            temp.setDiscountType(source.get(i).getDiscountType());
            temp.setAddedIntoMRP(source.get(i).isAddedIntoMRP());
            temp.setDiscount(source.get(i).getDiscount());
            categoryCopy.add(temp);
        }
        return categoryCopy;
    }

    /**
     * @param currentStockList currentStockList
     */
    private void applyPieceSizes(ArrayList<SizeModel> currentStockList) {
        // mapSizesToPieces distributes the stock rows to the pieces. The piece switch is turned on
        // and the area expanded only when there is at least one row.
        JobSlipPreviewKt.mapSizesToPieces(currentStockList, pieceList);
        boolean isChecked = currentStockList.size() > 0;
        switchPiece.setCheckedProgrammatically(isChecked);
        AppUtils.updateSwitchState(switchPiece, isChecked);
        if (isChecked) {
            AppUtils.expand(lnrPieceMain , null);
            refreshPieces();
        }
    }

    /**
     * Makes new SizeModels carrying id, name, rate, color id/name and the size's category
     * mappings, so quantities start at their defaults. categoryCopy ends up matching the last
     * size's mappings.
     */
    private ArrayList<SizeModel> buildColorSizes(String colorId, String colorName, ArrayList<SizeModel> sizes) {
        ArrayList<SizeModel> colorSizes = new ArrayList<>();
        for (int i = 0; i < sizes.size(); i++) {
            SizeModel sizeModel = new SizeModel();
            sizeModel.setSizeId(sizes.get(i).getSizeId());
            sizeModel.setSizeName(sizes.get(i).getSizeName());
            sizeModel.setSizeRate(sizes.get(i).getSizeRate());
            sizeModel.setColorId(colorId);
            sizeModel.setSizeWizeCategoryList(JobCardApplication.database.getDesignCategoryMappings(designId, sizeModel.getSizeId(), usesSizes, ""));
            sizeModel.setColorName(colorName);
            colorSizes.add(sizeModel);
            copyCategoryMappings(sizeModel.getSizeWizeCategoryList());
        }
        return colorSizes;
    }

    /**
     * A new adapter is built on every call, so callers may replace colorItems first. When colors
     * exist, the plain quantity input (no sizes) or the add-size button (with sizes) is hidden.
     */
    private void refreshColorList() {
        colorAdapter = new ColorStockAdapter(this, colorItems, usesSizes);
        colorAdapter.setDeleteListener(this);
        rvColorList.setAdapter(colorAdapter);
        colorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_add_size_color:
                        openColorSizeEditor(position);
                        break;
                    case R.id.img_copy_color:
                        onCopyColorClick(position);
                        break;
                    case R.id.btn_delete:
                        confirmDeleteItem(position, -1, colorItems.get(position).getColor().getColorName(), getString(R.string.delete_color), 4);
                        break;
                    default:
                        break;
                }
            }
        });
        if (colorItems != null) {
            rvColorList.setVisibility(colorItems.size() > 0 ? View.VISIBLE : View.GONE);
            if (!usesSizes)
                lnrQty.setVisibility(colorItems.size() > 0 ? View.GONE : View.VISIBLE);
            else
                btnAddSize.setVisibility(colorItems.size() > 0 ? View.GONE : View.VISIBLE);

            colorStockHeader.setVisibility(colorItems.size() > 0 ? View.VISIBLE : View.GONE);
        }
        updateColorTotal(colorItems);
    }

    /**
     * A positionSize of -1 means the whole row. Rows with no stock id were never saved and are
     * removed locally; saved rows are deleted on the server by deleteStockEntry first. Type 4 is a
     * color row; otherwise pieces or plain sizes.
     */
    public void confirmDeleteItem(int position, int positionSize, String name, String header, int type) {
        final DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (positionSize != -1) {
                        if (isColorWise && type == 4) {
                            if (StringUtils.isEmpty(colorItems.get(position).getColor().getSizeList().get(positionSize).getStockId())) {
                                if (colorItems.get(position).getColor().getSizeList().size() > 0) {
                                    colorItems.get(position).getColor().getSizeList().remove(positionSize);
                                }
                                // A color left with no sizes is removed too, so no empty color
                                // rows stay in the list.
                                if (colorItems.get(position).getColor().getSizeList().isEmpty()) {
                                    colorItems.remove(position);
                                }
                                refreshColorList();
                                colorAdapter.notifyDataSetChanged();
                            } else {
                                deleteStockEntry(position, positionSize, colorItems.get(position).getColor().getSizeList().get(positionSize).getStockId(), type);
                            }
                        } else {
                            // Outside color-wise mode a size sub-row belongs to a piece in
                            // pieceMasterAdapter.
                            if (StringUtils.isEmpty(pieceMasterAdapter.getData().get(position).getSizeList().get(positionSize).getStockId())) {
                                if (pieceMasterAdapter.getData().get(position).getSizeList().size() > 0)
                                    pieceMasterAdapter.getData().get(position).getSizeList().remove(positionSize);
                                pieceMasterAdapter.notifyItemChanged(position);
                            } else {
                                deleteStockEntry(position, positionSize, pieceMasterAdapter.getData().get(position).getSizeList().get(positionSize).getStockId(), type);
                            }
                        }
                    } else {
                        if (isColorWise && type == 4) {
                            if (StringUtils.isEmpty(colorItems.get(position).getColor().getStockId())) {
                                if (colorItems.size() > 0) {
                                    colorItems.remove(position);
                                }
                                if (colorItems.isEmpty())
                                    colorItems = new ArrayList<>();
                                refreshColorList();
                                updateColorTotal(colorItems);
                                colorAdapter.notifyDataSetChanged();
                            } else {
                                deleteStockEntry(position, -1, colorItems.get(position).getColor().getStockId(), type);
                            }
                        } else {
                            // After removing a plain size, selectedSizes is re-pointed to the
                            // adapter's list so later saves match the screen. The size card hides
                            // when the list is empty.
                            if (StringUtils.isEmpty(selectedSizes.get(position).getStockId())) {
                                if (sizeAdapter.getData().size() > 0)
                                    sizeAdapter.getData().remove(position);
                                sizeAdapter.notifyDataSetChanged();
                                selectedSizes = (ArrayList<SizeModel>) sizeAdapter.getData();
                                lnrSize.setVisibility(selectedSizes.size() > 0 ? View.VISIBLE : View.GONE);
                                cardSize.setVisibility(selectedSizes.size() > 0 ? View.VISIBLE : View.GONE);
                                updateSizeTotal(selectedSizes);
                            } else {
                                deleteStockEntry(position, -1, selectedSizes.get(position).getStockId(), type);
                            }
                        }
                    }
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, name, header, getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    private void deleteStockEntry(int position, int positionSize, String id, int type) {
        // Without network, nothing is removed. After the server confirms, the same position is
        // removed locally, mirroring the unsaved branches in confirmDeleteItem.
        if (!StringUtils.isNetworkAvailable(AddStockActivity.this)) {
            showProgress(false);
            AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            showProgress(true);
            ApiClient.enqueue("delete_stock",
                    JobCardApplication.getApiClient().deleteStock(AppUtils.getClientInfo(), PrefsStore.getString("key_auth_token"), id),
                    new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse error, final BaseResponse success) {
                            if (error != null) {
                                showProgress(false);
                                AppUtils.showSnackbar(AddStockActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                                return;
                            } else if (success != null && success.getData() != null) {
                                Logger.logErrorTrace(success.toString());
                                try {
                                    showProgress(false);
                                    // The parse only checks that the data is a JSON object. A
                                    // failure skips the local removal and the success snackbar.
                                    new JSONObject(success.getData().toString());
                                    if (positionSize != -1) {
                                        if (isColorWise && type == 4) {

                                            if (colorItems.get(position).getColor().getSizeList().size() > 0) {
                                                colorItems.get(position).getColor().getSizeList().remove(positionSize);
                                            }
                                            if (colorItems.get(position).getColor().getSizeList().isEmpty()) {
                                                colorItems.remove(position);
                                            }
                                            refreshColorList();
                                            colorAdapter.notifyDataSetChanged();
                                        } else {
                                            if (pieceMasterAdapter.getData().get(position).getSizeList().size() > 0) {
                                                pieceMasterAdapter.getData().get(position).getSizeList().remove(positionSize);
                                            }
                                            pieceMasterAdapter.notifyItemChanged(position);

                                        }
                                    } else {
                                        if (!usesSizes && isColorWise && type == 4) {
                                            if (colorItems.size() > 0) {
                                                colorItems.remove(position);
                                            }
                                            if (colorItems.isEmpty())
                                                colorItems = new ArrayList<>();
                                            refreshColorList();
                                            sizeAdapter.notifyDataSetChanged();
                                        } else {
                                            if (sizeAdapter.getData().size() > 0) {
                                                sizeAdapter.getData().remove(position);
                                            }
                                            sizeAdapter.notifyDataSetChanged();
                                            selectedSizes = (ArrayList<SizeModel>) sizeAdapter.getData();
                                            lnrSize.setVisibility(selectedSizes.size() > 0 ? View.VISIBLE : View.GONE);
                                            cardSize.setVisibility(selectedSizes.size() > 0 ? View.VISIBLE : View.GONE);
                                            updateSizeTotal(selectedSizes);

                                        }
                                    }
                                    AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.success_delete), "", 2, null, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                            showProgress(false);
                        }
                    });
        }
    }

    /**
     * Build the design request body
     *
     * @param designMaster design to send
     * @return request json
     */
    private JsonObject buildDesignJson(DesignModel designMaster) {
        JsonObject jsonDesignObj = new JsonObject();
        jsonDesignObj.addProperty("pk_designID", designMaster.getDesignId());
        jsonDesignObj.addProperty("designName", designMaster.getDesignName());

        jsonDesignObj.addProperty("originalPrice", designMaster.getOriginalPrice());
        jsonDesignObj.addProperty("originalSource", designMaster.getOriginalSoruce());

        //Sale price not null condition
        jsonDesignObj.addProperty("salePrice", !StringUtils.isEmpty(designMaster.getSalePrice()) ?
                Double.parseDouble(designMaster.getSalePrice()) : 0.0);
        jsonDesignObj.addProperty("packingCost", !StringUtils.isEmpty(designMaster.getPackingCost()) ?
                Double.parseDouble(designMaster.getPackingCost()) : 0.0);

        jsonDesignObj.addProperty("description", designMaster.getDescription());
        jsonDesignObj.addProperty("isSize", designMaster.getIsSize());

        jsonDesignObj.addProperty("sizeDetails", designMaster.getSizeData());
        jsonDesignObj.addProperty("colorDetails", designMaster.getColorData());

        jsonDesignObj.addProperty("HSNcode", designMaster.getHsnCode());
        jsonDesignObj.addProperty("", designMaster.getCgst());
        jsonDesignObj.addProperty("", designMaster.getSgst());
        // Tax is always sent as inclusive, the record as active, and discount and discount type as
        // 0.
        jsonDesignObj.addProperty("isInclusive", 1);
        jsonDesignObj.addProperty("designTags", designMaster.getDesignTag());
        jsonDesignObj.addProperty("setValue", designMaster.getSetWiseValue());
        jsonDesignObj.addProperty("setHistoryDetails", designMaster.getHistoryDetails());

        jsonDesignObj.addProperty("recordStatus", 1);
        jsonDesignObj.addProperty("minimumStockQty", designMaster.getMinimumStockQuantity());

        jsonDesignObj.addProperty("designDiscount", 0);
        jsonDesignObj.addProperty("storeJSON", designMaster.getStoreJSON());
        jsonDesignObj.addProperty("discountType", 0);
        // categoriesArray must already be built by prepareDesignData; it is sent as a JSON array,
        // not a string.
        jsonDesignObj.add("categories", categoriesArray);
        Logger.logErrorTrace("designModel jsonObject = " + jsonDesignObj);
        return jsonDesignObj;
    }

    /**
     * Save design details on the server
     *
     * @param designMaster
     */
    private void submitDesign(final DesignModel designMaster) {
        // Without network the progress dialog opened by prepareDesignData is closed and an error
        // shown.
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            ApiClient.enqueue("insert_update_design",
                    JobCardApplication.getApiClient().insertUpdateDesign(AppUtils.getClientInfo(), PrefsStore.getString("key_auth_token"), buildDesignJson(designMaster)),
                    new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse error, final BaseResponse success) {
                            if (error != null) {
                                showProgress(false);
                                AppUtils.showSnackbar(AddStockActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                            } else if (success != null && success.getData() != null) {
                                Logger.logErrorTrace(success.toString());
                                try {
                                    JSONObject jsonObject = new JSONObject(success.getData().toString());
                                    // The server returns the saved design row. Its pk_designID
                                    // becomes the design id used by stock, images and QR, and the
                                    // row is written to the local design table.
                                    if (jsonObject.optJSONArray("tbl_DesignMaster") != null &&
                                            Objects.requireNonNull(jsonObject.optJSONArray("tbl_DesignMaster")).length() > 0) {
                                        designMaster.setDesignId(Objects.requireNonNull(jsonObject.optJSONArray("tbl_DesignMaster"))
                                                .optJSONObject(0).optString("pk_designID"));
                                        designId = designMaster.getDesignId();
                                        JobSlipPreviewKt.saveTableData(DesignMasterTable.tableName,
                                                Objects.requireNonNull(jsonObject.optJSONArray("tbl_DesignMaster")));
                                    }
                                    // Tag master and tag mapping rows from the response are saved
                                    // locally only when present and non-empty.
                                    if (jsonObject.optJSONArray("tbl_TagMaster") != null &&
                                            Objects.requireNonNull(jsonObject.optJSONArray("tbl_TagMaster")).length() > 0)
                                        JobSlipPreviewKt.saveTableData(TagMasterTable.tableName,
                                                Objects.requireNonNull(jsonObject.optJSONArray("tbl_TagMaster")));
                                    if (jsonObject.optJSONArray("tbl_TagMapping") != null &&
                                            Objects.requireNonNull(jsonObject.optJSONArray("tbl_TagMapping")).length() > 0)
                                        JobSlipPreviewKt.saveTableData(TagMappingTable.tableName,
                                                Objects.requireNonNull(jsonObject.optJSONArray("tbl_TagMapping")));

                                    // The QR check from prepareDesignData is repeated now that the
                                    // design has its server id, which createQrCodeImage encodes.
                                    if (StringUtils.isEmpty(designMaster.getQrCodeImgPath()) || (!StringUtils.isEmpty(originalDesignName) &&
                                            !originalDesignName.equalsIgnoreCase(edtDesignName.getText().toString().trim()))) {
                                        if (checkStoragePermission()) {
                                            qrCodePath = createQrCodeImage(designMaster.getDesignNumber());
                                        }
                                    }
                                    // The QR file is stored as an image of type 41 with index 1
                                    // for this design.
                                    if (!StringUtils.isEmpty(qrCodePath)) {
                                        JobCardApplication.database.insertImage(qrCodePath,
                                                41, designMaster.getDesignId(),
                                                1, true, 1);
                                    }
                                    if (imageModels != null && imageModels.size() > 0) {
                                        syncImages(false);
                                    }

                                    showProgress(false);
                                    // Stock rows are sent after the design exists, because
                                    // submitStock uses designId.
                                    saveStockAfterDesign(designMaster);
                                } catch (Exception e) {
                                    showProgress(false);
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * @param designModel designModel
     */
    private void saveStockAfterDesign(DesignModel designModel) {
        // In edit mode stock was already sent before the design, so only new designs submit stock
        // here.
        if (!isEditMode) {
            submitStock();
        }
    }

    private void applySizeSelection(int index, ArrayList<SizeModel> sizes) {
        if (sizes != null && sizes.size() > 0) {
            ArrayList<SizeModel> sizes1 = new ArrayList<>();
            for (int i = 0; i < sizes.size(); i++) {
                Logger.logErrorTrace("" + sizes.get(i).getQuantity());
                Logger.logErrorTrace("" + sizes.get(i).getPrice());
                if (sizes.get(i).getQuantity() > 0) {
                    sizes.get(i).getQuantity();
                }
                // A positive price becomes the rate, and every size is marked type 2.
                if (sizes.get(i).getPrice() > 0) {
                    sizes.get(i).setRate(sizes.get(i).getPrice());
                }
                sizes.get(i).setType(2);
                if (sizes.get(i).getType() == 2) {
                    sizes1.add(sizes.get(i));
                }
            }

            if (sizes1.isEmpty()) {
                sizes1.addAll(sizes);
            }
            // An index of -1 or past the end replaces colorItems with items built from these
            // sizes. Otherwise only the selected color changes.
            if (index == -1 || index >= colorAdapter.getData().size()) {
                colorItems = JobSlipPreviewKt.createColorItems(sizes1, true);
                refreshColorList();
            } else {
                Logger.logErrorTrace("COLORID" + colorAdapter.getData().get(index).getColor().getColorId());
                ArrayList<SizeModel> models = new ArrayList<>(sizes1);
                // One size with an empty or "0" id is shown as the default-size layout; anything
                // else uses the with-sizes layout. The color total is recomputed from the new
                // list.
                if (models.size() == 1 && (StringUtils.isEmpty(models.get(0).getSizeId()) ||
                        models.get(0).getSizeId().equalsIgnoreCase("0"))) {
                    colorAdapter.getData().get(index).setType(ColorWiseOrderAdapter.TYPE_DEFAULT_SIZE);
                } else {
                    colorAdapter.getData().get(index).setType(ColorWiseOrderAdapter.TYPE_WITH_SIZES);
                }

                colorAdapter.getData().get(index).getColor().setSizeList(models);

                colorAdapter.getData().get(index).getColor().setColorTotal(
                        JobSlipPreviewKt.getSizeTotal(colorAdapter.getData().get(index).getColor().getSizeList()));
            }
            updateColorTotal(colorItems);
            colorAdapter.notifyItemChanged(index);
        }
    }

    /**
     * A piece size edit (position > -1) sends that piece's current sizes, read from
     * pieceMasterAdapter, which must exist. Otherwise selectedSizes is sent. The piece id extra is
     * added only when given.
     */
    public void openSizeEditor(int pieceIndex, int position, String pieceId) {
        clearFocusSafely();
        selectedPieceIndex = pieceIndex;
        pieceSizeIndex = position;
        Intent intent = new Intent(this, SelectSizeActivity.class);
        if (!StringUtils.isEmpty(pieceId))
            intent.putExtra("extra_id", pieceId);
        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_is_from_design", false);
        intent.putExtra("extra_is_stock", true);
        intent.putExtra("extra_job_rate", true);
        if (position > -1) {
            intent.putExtra("extra_data", pieceMasterAdapter.getData().get(pieceIndex).getSizeList());
        } else {
            intent.putExtra("extra_data", selectedSizes);
        }
        startActivityForResult(intent, 38);
    }

    /**
     * One stock row per size, with stockTypeId as dress_type_id. Amount is rate times quantity as
     * a BigDecimal; 150 × 3 gives 450.0. stockJsonArray must already exist.
     */
    public void addSizeStockEntries(int stockTypeId, ArrayList<SizeModel> sizes) {
        if (sizes != null) {
            for (int j = 0; j < sizes.size(); j++) {
                JsonObject sizeObj = new JsonObject();
                sizeObj.addProperty("stock_id", sizes.get(j).getStockId());
                sizeObj.addProperty("dress_type_id", stockTypeId);
                sizeObj.addProperty("quantity", sizes.get(j).getQuantity());
                sizeObj.addProperty("rate", sizes.get(j).getSizeRate());

                sizeObj.addProperty("amount",
                        BigDecimal.valueOf(sizes.get(j).getSizeRate() * sizes.get(j).getQuantity()));

                sizeObj.addProperty("size_id", sizes.get(j).getSizeId());
                sizeObj.addProperty("color_id", sizes.get(j).getColorId());
                stockJsonArray.add(sizeObj);
            }
        }
    }

    /**
     * A new adapter is built each time, and the offscreen limit equals the image count so every
     * page stays loaded. Dots appear only with two or more images.
     */
    private void refreshImagePager() {
        imagePagerAdapter = new ImagePagerAdapter(AddStockActivity.this, imageModels, imageSize);
        mViewPager.setAdapter(imagePagerAdapter);
        imagePagerAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(imageModels.size());
        circleIndicator.setViewPager(mViewPager);
        circleIndicator.setVisibility(imageModels.size() > 1 ? View.VISIBLE : View.GONE);

        // With images, the placeholder, camera and circle are hidden, and upload shows only in
        // new-entry mode. Without images only the placeholder shows.
        if (imageModels.size() > 0) {
            imgDefault.setVisibility(View.GONE);
            btnUpload.setVisibility(isStockEntry ? View.VISIBLE : View.GONE);
            imgCircle.setVisibility(View.GONE);
            imgCamera.setVisibility(View.GONE);
        } else {
            imgDefault.setVisibility(View.VISIBLE);
            btnUpload.setVisibility(View.GONE);
            imgCircle.setVisibility(View.GONE);
            imgCamera.setVisibility(View.GONE);
        }
    }

    /**
     * Ask before deleting the design
     */
    private void confirmDeleteDesign() {
        final DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    deleteDesign();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_design), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Delete the design on the server and remove its local records
     */
    private void deleteDesign() {
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            showProgress(true);
            // Deletion sends the design id with recordStatus 0.
            JsonObject jsonDesignObj = new JsonObject();
            jsonDesignObj.addProperty("design_ids", designModel.getDesignId());
            jsonDesignObj.addProperty("recordStatus", 0);
            ApiClient.enqueue("delete_design",
                    JobCardApplication.getApiClient().deleteRetriveDesign(AppUtils.getClientInfo(), PrefsStore.getString("key_auth_token"), jsonDesignObj),
                    new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse error, final BaseResponse success) {
                            showProgress(false);
                            if (error != null) {
                                showProgress(false);
                                AppUtils.showSnackbar(AddStockActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                            } else if (success != null && success.getData() != null) {
                                Logger.logErrorTrace(success.toString());
                                try {
                                    // After the server succeeds, the local design row is removed
                                    // and its images, tag mappings and category mappings are set
                                    // to status 0. The caller gets RESULT_OK with extra_show.
                                    JobCardApplication.database.deleteRecord(DesignMasterTable.tableName,
                                            DesignMasterTable.primaryKey, designModel.getDesignId(),
                                            designModel.getIsLocal());
                                    JobCardApplication.database.updateRecordStatus(ImagesTable.tableName, ImagesTable.typeIdColumn, designModel.getDesignId(), designModel.getIsLocal(), 0);
                                    JobCardApplication.database.updateRecordStatus(TagMappingTable.tableName, TagMappingTable.itemTypeId, designModel.getDesignId(), designModel.getIsLocal(), 0);
                                    JobCardApplication.database.updateRecordStatus(DesignCategoryMappingTable.tableName, DesignCategoryMappingTable.itemTypeId, designModel.getDesignId(), designModel.getIsLocal(), 0);
                                    AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.success_delete), "", 2, null, false);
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
    }

    /**
     * @return entered quantity
     */
    private double getQuantityValue() {
        // An empty field gives 0. Any other text is parsed with Double.valueOf, which throws for
        // non-numeric input.
        double quantity = 0;
        if (edtQty.getText() != null) {
            edtQty.getText().toString().trim().equalsIgnoreCase(".");
            if (!edtQty.getText().toString().trim().isEmpty()) {
                quantity = Double.valueOf(edtQty.getText().toString().trim());
            }
        }
        return quantity;
    }

    /**
     * dismiss popup window
     */
    private void dismissDropdown() {
        if (dropdownPopup != null) {
            dropdownPopup.dismiss();
        }
    }

    /**
     * Same rule as getQuantityValue, applied to the rate field.
     */
    private double getRateValue() {
        double price = 0;
        if (edtRate.getText() != null) {
            edtRate.getText().toString().trim().equalsIgnoreCase(".");
            if (!edtRate.getText().toString().trim().isEmpty()) {
                price = Double.valueOf(edtRate.getText().toString().trim());
            }
        }
        return price;
    }

    private void confirmLoginOrRefresh() {
        // Until logged in, imported images are not shown and the login alert appears instead. The
        // pager refreshes only when checkStoragePermission returns true.
        if (!PrefsStore.getBoolean("key_login", false)) {
            showLoginRequired();
        } else {
            if (!checkStoragePermission()) {
                return;
            }
            refreshImagePager();
        }
    }


    /**
     * @return set value, at least 1
     */
    private double getSetWiseValue() {
        // Returns 1 when the switch is off, the field is empty, or the value is below 1; "0.5"
        // gives 1, "3" gives 3.
        if (switchSet.isChecked()) {
            if (StringUtils.isEmpty(Objects.requireNonNull(edtSet.getText()).toString())) {
                return 1;
            } else if (!StringUtils.isEmpty(Objects.requireNonNull(edtSet.getText()).toString())
                    && Double.parseDouble(edtSet.getText().toString()) < 1) {
                return 1;
            } else {
                return Double.parseDouble(Objects.requireNonNull(edtSet.getText()).toString());
            }
        } else
            return 1;
    }


    /**
     * One watcher per field, bound to quantity or rate. It also applies the "." to "0." rule.
     */
    private class QuantityWatcher implements TextWatcher {
        private EditText editText;

        public QuantityWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // Outside color-wise mode only the dot rule applies. Otherwise the field's value is
            // passed through AppUtils.formatNumber and parsed back before going to the first color
            // row.
            if (!isColorWise) return;
            if (editText.getId() == R.id.edt_qty) {
                double quantity = !StringUtils.isEmpty(editText.getText().toString()) && editText.getText().toString().trim().length() > 0 ?

                        Double.parseDouble(AppUtils.formatNumber
                                (Double.parseDouble(editText.getText().toString().trim()))) : 0;
                updateColorQuantityPrice(true, quantity, false, 0);
            }
            if (editText.getId() == R.id.edt_rate) {
                double price = !StringUtils.isEmpty(editText.getText().toString()) && editText.getText().toString().trim().length() > 0 ?

                        Double.parseDouble(AppUtils.formatNumber
                                (Double.parseDouble(editText.getText().toString().trim()))) : 0;
                updateColorQuantityPrice(false, 0, true, price);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * refresh size list and update total
     */
    private void refreshSizes() {

        // Rebuilt on each call from selectedSizes, which must not be null. The size card and list
        // hide when the list is empty. Delete clicks use type 3.
        sizeAdapter = new StockSizeAdapter(AddStockActivity.this, selectedSizes);
        rvSize.setAdapter(sizeAdapter);
        lnrSize.setVisibility(selectedSizes.size() > 0 ? View.VISIBLE : View.GONE);
        cardSize.setVisibility(selectedSizes.size() > 0 ? View.VISIBLE : View.GONE);
        rvSize.setVisibility(selectedSizes.size() > 0 ? View.VISIBLE : View.GONE);
        sizeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_delete:
                        confirmDeleteItem(position, -1, selectedSizes.get(position).getSizeName(), getString(R.string.delete_size), 3);
                        break;
                    default:
                        break;
                }
            }
        });
        updateSizeTotal(selectedSizes);
    }

    /**
     * @param colorTotal colorTotal
     */
    private void updateColorTotal(ArrayList<ColorExpandableItem> colorTotal) {
        // With sizes each color adds its getSizeTotal; without sizes getColorTotal covers all
        // colors. totalStock is always overwritten, even with 0, and the label shows only above 0.
        double total = 0;
        if (colorTotal != null && colorTotal.size() > 0) {
            if (usesSizes) {
                for (int k = 0; k < colorTotal.size(); k++) {
                    if (colorTotal.get(k).getColor().getSizeList() != null && colorTotal.get(k).getColor().getSizeList().size() > 0) {
                        double temp = JobSlipPreviewKt.getSizeTotal(colorTotal.get(k).getColor().getSizeList());
                        total = total + temp;
                    }
                }
            } else {
                total = JobSlipPreviewKt.getColorTotal(colorTotal);

            }
        }
        totalStock = total;
        txtTotalStockColor.setVisibility(totalStock > 0 ? View.VISIBLE : View.GONE);
        txtTotalStockColor.setText(getString(R.string.total_stock) + " " + AppUtils.formatNumber(total));
    }

    /**
     * @param sizeList sizeList
     */
    private void updateSizeTotal(ArrayList<SizeModel> sizeList) {
        // Sums size quantities; 2 and 3.5 give 5.5. The raw double is shown, so 5 appears as
        // "5.0". An empty or null list leaves totalStock and the label as they were.
        if (sizeList != null && sizeList.size() > 0) {
            double total = 0;
            for (int k = 0; k < sizeList.size(); k++) {
                total = total + (sizeList.get(k).getQuantity());
            }
            txtTotalStock.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
            txtTotalStock.setText(getString(R.string.total_stock) + " " + total);

            totalStock = total;
        }
    }

    /**
     * add data in json object
     */
    private void submitStock() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        // Each save starts from an empty array. The helper methods below append to it.
        stockJsonArray = new JsonArray();
        // With sizes, stock rows come from colors or plain sizes. Every piece size is then added
        // with the piece id as dress type and color "701".
        if (usesSizes) {
            if (isColorWise) {
                addColorStockEntries(colorItems);
            } else {
                addSizeStockEntries(0, selectedSizes);
            }

            if (pieceMasterAdapter != null) {
                for (int j = 0; j < pieceMasterAdapter.getData().size(); j++) {
                    for (int k = 0; k < pieceMasterAdapter.getData().get(j).getSizeList().size(); k++) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("stock_id", pieceMasterAdapter.getData().get(j).getSizeList().get(k).getStockId());
                        jsonObject.addProperty("dress_type_id", pieceMasterAdapter.getData().get(j).getPieceId());
                        jsonObject.addProperty("quantity", pieceMasterAdapter.getData().get(j).getSizeList().get(k).getQuantity());
                        jsonObject.addProperty("rate", pieceMasterAdapter.getData().get(j).getSizeList().get(k).getSizeRate());
                        jsonObject.addProperty("amount",
                                BigDecimal.valueOf(pieceMasterAdapter.getData().get(j).getSizeList().get(k).getSizeRate() *
                                        pieceMasterAdapter.getData().get(j).getSizeList().get(k).getQuantity()));
                        jsonObject.addProperty("size_id", pieceMasterAdapter.getData().get(j).getSizeList().get(k).getSizeId());
                        jsonObject.addProperty("color_id", "701");
                        stockJsonArray.add(jsonObject);
                    }
                }
            }
        } else {
            if (isColorWise) {
                addColorStockEntries(colorItems);
            } else {
                // Empty rate or quantity fields are set to "0" first so the parsing below cannot
                // fail on empty text.
                if (StringUtils.isEmpty(Objects.requireNonNull(edtRate.getText()).toString())) {
                    edtRate.setText("0");
                }
                if (StringUtils.isEmpty(Objects.requireNonNull(edtQty.getText()).toString())) {
                    edtQty.setText("0");
                }

                // An existing default row is always resent so it can be updated, even to 0. A new
                // default row is created only when quantity is above 0.
                if (!StringUtils.isEmpty(defaultStockId)) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("stock_id", defaultStockId);
                    jsonObject.addProperty("dress_type_id", 0);
                    jsonObject.addProperty("color_id", "701");
                    jsonObject.addProperty("quantity", StringUtils.isEmpty(edtQty.getText().toString()) ? "0" : edtQty.getText().toString());
                    jsonObject.addProperty("rate", edtRate.getText().toString());
                    if (!StringUtils.isEmpty(edtQty.getText().toString()))
                        jsonObject.addProperty("amount",
                                BigDecimal.valueOf(Double.parseDouble(edtQty.getText().toString()) * Double.parseDouble(edtRate.getText().toString())));
                    else jsonObject.addProperty("amount", 0);

                    jsonObject.addProperty("size_id", 0);
                    stockJsonArray.add(jsonObject);
                } else if (!StringUtils.isEmpty(edtQty.getText().toString()) && Double.parseDouble(edtQty.getText().toString()) > 0) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("stock_id", 0);
                    jsonObject.addProperty("dress_type_id", 0);
                    jsonObject.addProperty("color_id", "701");
                    jsonObject.addProperty("quantity", StringUtils.isEmpty(edtQty.getText().toString()) ? "0" : edtQty.getText().toString());
                    jsonObject.addProperty("rate", edtRate.getText().toString());
                    if (!StringUtils.isEmpty(edtQty.getText().toString()))
                        jsonObject.addProperty("amount",
                                BigDecimal.valueOf(Double.parseDouble(edtQty.getText().toString()) * Double.parseDouble(edtRate.getText().toString())));
                    else jsonObject.addProperty("amount", 0);
                    jsonObject.addProperty("size_id", 0);
                    stockJsonArray.add(jsonObject);
                }
            }

            // Pieces with a real stock id are always sent, even at 0. New pieces are sent only
            // with a positive quantity, so empty pieces never create rows.
            if (pieceList != null) {
                for (int i = 0; i < pieceList.size(); i++) {
                    JsonObject jsonObject = new JsonObject();
                    if (!StringUtils.isEmpty(pieceList.get(i).getStockId()) && !pieceList.get(i).getStockId()
                            .equalsIgnoreCase("0")) {
                        jsonObject.addProperty("stock_id", pieceList.get(i).getStockId());
                        jsonObject.addProperty("dress_type_id", pieceList.get(i).getPieceId());
                        jsonObject.addProperty("quantity", pieceList.get(i).getQuantity() > 0 ? pieceList.get(i).getQuantity() : 0.0);
                        jsonObject.addProperty("rate", pieceList.get(i).getRate());
                        jsonObject.addProperty("amount",
                                BigDecimal.valueOf(pieceList.get(i).getRate() * pieceList.get(i).getQuantity()));
                        jsonObject.addProperty("size_id", 0);
                        stockJsonArray.add(jsonObject);
                    } else {
                        if (pieceList.get(i).getQuantity() > 0) {
                            jsonObject.addProperty("stock_id", 0);
                            jsonObject.addProperty("dress_type_id", pieceList.get(i).getPieceId());
                            jsonObject.addProperty("quantity", pieceList.get(i).getQuantity() > 0 ? pieceList.get(i).getQuantity() : 0.0);
                            jsonObject.addProperty("rate", pieceList.get(i).getRate());
                            jsonObject.addProperty("amount",
                                    BigDecimal.valueOf(pieceList.get(i).getRate() * pieceList.get(i).getQuantity()));
                            jsonObject.addProperty("size_id", 0);
                            stockJsonArray.add(jsonObject);
                        }
                    }
                }
            }
        }
        // The request is made only when at least one row was built. An empty array closes a new
        // entry, or shows an error when editing.
        if (stockJsonArray != null && (stockJsonArray == null || stockJsonArray.size() != 0)) {
            showProgress(true);
            Logger.logErrorTrace("stockJsonArray -- " + stockJsonArray.toString());
            ApiClient.enqueue("insertUpdateStockData",
                    JobCardApplication.getApiClient().insertUpdateStockData(AppUtils.getClientInfo(),
                            PrefsStore.getString("key_auth_token"), new AddStockRequest(null,
                                    String.valueOf(designId), stockJsonArray)),
                    new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse error, final BaseResponse success) {
                            showProgress(false);
                            if (error != null) {
                                AppUtils.showSnackbar(AddStockActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                            } else if (success != null && success.getData() != null) {
                                Logger.logErrorTrace(success.toString());
                                try {
                                    // In edit mode a successful stock save then resends the design
                                    // with prepareDesignData. The result message shows and the
                                    // screen closes with RESULT_OK after 300 ms.
                                    if (isEditMode) {
                                        prepareDesignData();
                                    }
                                    JSONObject jsonObject = new JSONObject(success.getData().toString());
                                    AppUtils.showSnackbar(AddStockActivity.this, lnrMain, jsonObject.getString("message"), "", 2, null, false);
                                    new Handler().postDelayed(() -> {
                                        setResult(RESULT_OK);
                                        finish();
                                    }, 300);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showProgress(false);
                                AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        }
                    });
        } else {
            if (isStockEntry) {
                setResult(RESULT_OK);
                finish();
            } else {
                AppUtils.showSnackbar(AddStockActivity.this, lnrMain, getString(R.string.add_stock_error), "", 1, null, false);
            }
        }
    }

    /**
     * @param pieceList pieceList
     */
    private void applyPieceDefaults(ArrayList<SizeModel> pieceList) {
        // Applied only once, before the piece adapter exists. Each row's stock id, quantity,
        // current stock and rate go onto the piece whose id matches its dress type id.
        if (pieceAdapter == null && pieceList.size() > 0) {
            switchPiece.setCheckedProgrammatically(true);
            AppUtils.updateSwitchState(switchPiece, true);
            AppUtils.expand(lnrPieceMain , null);
            for (int i = 0; i < pieceList.size(); i++) {
                for (int j = 0; j < this.pieceList.size(); j++) {
                    if (this.pieceList.get(j).getPieceId().equalsIgnoreCase(pieceList.get(i).getDressTypeIds())) {
                        this.pieceList.get(j).setStockId(pieceList.get(i).getStockId());
                        this.pieceList.get(j).setQuantity(pieceList.get(i).getQuantity());
                        this.pieceList.get(j).setCurrentStockQuantity(pieceList.get(i).getCurrentStockQuantity());
                        this.pieceList.get(j).setRate(pieceList.get(i).getRate());
                    }
                }
            }

            pieceAdapter = new PieceQuantityAdapter(this, this.pieceList);
            rvPieces.setAdapter(pieceAdapter);
        }
    }

    /**
     * Refresh the piece list adapters
     */
    private void refreshPieces() {
        // The adapter is created on first use with the current pieces. Later calls reload pieces
        // from the database; the sized adapter receives them only when the quantity adapter exists
        // and has no pieces.
        if (usesSizes) {
            if (pieceMasterAdapter == null) {
                pieceMasterAdapter = new PieceSizeAdapter(this, pieceList, true);

                rvPieces.setAdapter(pieceMasterAdapter);
            } else {
                pieceList = JobCardApplication.database.getPieces("");
                if (pieceAdapter != null && pieceAdapter.getPieces().size() <= 0) {
                    pieceMasterAdapter.setNewData(pieceList);
                }
            }
        } else {
            if (pieceAdapter == null) {
                pieceAdapter = new PieceQuantityAdapter(this, pieceList);

                rvPieces.setAdapter(pieceAdapter);
            } else {
                pieceList = JobCardApplication.database.getPieces("");
                pieceAdapter.notifyDataSetChanged();
            }
        }
        btnAddPiece.setVisibility(pieceList.size() > 0 ? View.GONE : View.VISIBLE);
        // After 400 ms the page scrolls to the bottom so the expanded piece area is in view, and
        // focus moves back to the main layout.
        scrollView.postDelayed(() -> {
            scrollView.fullScroll(View.FOCUS_DOWN);
            lnrMain.requestFocus();
        }, 400);
    }


    /**
     * @param position position
     * @return size List
     */
    private ArrayList<SizeModel> getColorSizeList(int position) {
        // Returns the color's own size list, not a copy, or a new empty list when the position is
        // out of range or the list is null.
        ArrayList<SizeModel> percentageList = new ArrayList<>();
        if (position < colorAdapter.getData().size() &&
                colorAdapter.getData().get(position).getColor().getSizeList() != null) {
            percentageList = colorAdapter.getData().get(position).getColor().getSizeList();
        }
        return percentageList;
    }

    private void populateDesignFields() {
        noteTitle.setText(getString(R.string.view_add_notes_title));
        noteCount.setText(String.format("", designModel.getTotalNoteCount()));
        noteCount.setVisibility(designModel.getTotalNoteCount() > 0 ? View.VISIBLE : View.GONE);
        btnSave.setText(getString(R.string.update));
        // designId is set here, so saves from this screen go straight to submitStock. Tags come
        // from the local database rather than the model.
        designId = designModel.getDesignId();
        mTagsEditText.setTags(JobCardApplication.database.getDesignTags(designModel.getDesignId()));
        edtDesignName.setText(designModel.getDesignName());
        edtMinimumStock.setText(AppUtils.formatNumber(designModel.getMinimumStockQuantity()));
        imageModels = designModel.getImage();
        refreshImagePager();
        // The set switch and its row are on only when the set value is above 1, since 1 is the
        // default when the switch is off.
        switchSet.setCheckedProgrammatically(designModel.getSetWiseValue() > 1);
        LnrSet.setVisibility(designModel.getSetWiseValue() > 1 ? View.VISIBLE : View.GONE);
        AppUtils.updateSwitchState(switchSet, designModel.getSetWiseValue() > 1);
        edtSet.setText(AppUtils.formatNumber(designModel.getSetWiseValue()));

        lnrMain.requestFocus();
    }

    /**
     * Each show opens a new dialog and stores it; dismiss closes the one stored last. Errors are
     * logged and ignored.
     */
    public void showProgress(boolean isShow) {
        try {
            if (isShow) {
                progressDialog = StringUtils.showProgressDialog(AddStockActivity.this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String createQrCodeImage(String number) {
        String result;
        try {
            // The QR code encodes the design id, not the number passed in, into a 175×175 bitmap.
            // The number is drawn as text below it.
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(designModel.getDesignId(), BarcodeFormat.QR_CODE, 175, 175);
            Bitmap bitmapCopy =
                    bitmap.copy
                            (Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(10);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            bitmap.getWidth();
            bitmap.getHeight();

            // split the design number into lines of 28 characters
            StringBuffer stringBuilder = new StringBuffer();
            // The number is split into 28-character chunks, each ending with " \n"; 40 characters
            // give lines of 28 and 12.
            for (int i = 0; i < number.trim().length(); i += 28) {
                stringBuilder.append(number.substring(i, Math.min(i + 28, number.length()))
                        + " \n");
            }
            Logger.logErrorTrace("Buffer" + stringBuilder.toString());
            Rect rect = new Rect();
            paint.getTextBounds(stringBuilder.toString(), 0, number.length(), rect);
            int bottom = (int) (canvas.getHeight() - rect.height() - StringUtils.dpToPx(this, 0));
            int len = 0;
            for (String str : stringBuilder.toString().split("\n")) {
                len++;
            }
            // One line is drawn at the canvas height minus the text height. With more lines,
            // drawing starts at the bitmap height minus the text height times min(lines, 2) plus
            // 5, and steps down one font line per row. Only the first two lines are drawn.
            if (len == 1) {
                canvas.drawText(stringBuilder.toString(), 5, bottom, paint);
            } else {
                String[] lines = stringBuilder.toString().split("\n");
                bottom = bitmapCopy.getHeight() - rect.height() * (len > 2 ? 2 : len) + 5;
                for (int j = 0; j < lines.length; j++) {
                    if (j < 2) {
                        float lineBottom = bottom;
                        canvas.drawText(lines[j], 5, lineBottom, paint);
                        bottom = (int) (lineBottom + (paint.descent() - paint.ascent()));
                    }
                }
            }
            // The bitmap is saved through AppUtils.saveBitmap and its path returned. Any exception
            // gives an empty string, so no QR image row is stored.
            result = AppUtils.saveBitmap(AddStockActivity.this, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    private void focusMain() {
        lnrMain.requestFocus();
    }
}
