/*
 * Shows a swipeable pager of ImageModel entries passed in the intent, with delete and share
 * actions whose behaviour depends on boolean flags read from intent extras. readIntentExtras loads
 * all state, builds the pager and sets which buttons are visible. Each delete path removes an
 * entry from imageList, rebuilds the adapter through setupViewPager, and leaves the screen once
 * the list is empty. onBackPressed returns the updated list to the caller only when dataChanged
 * was set. Sharing goes either through ShareDesignDialog or straight to DesignShareManager, and
 * this activity receives the results through its listener methods.
 */
package com.fentador.designCatalog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.DesignImagesTable;
import com.fentador.database.ImagesTable;
import com.fentador.logging.Logger;
import com.fentador.model.DesignModel;
import com.fentador.model.ImageModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleIndicator;
import com.fentador.view.ViewPagerFixed;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageSliderActivity extends AppCompatActivity implements
        ViewPager.OnPageChangeListener,
        ImagePickListener,
        ShareDesignDialog.ResultListener {

    /**
     * Request code sent along with the WRITE_EXTERNAL_STORAGE permission request.
     */
    private static final int PERMISSION_ALL = 25;

    ViewPagerFixed mViewPager;
    /**
     * These flags come from intent extras. They pick which delete API, which confirmation message
     * and which share path apply. dataChanged records that the list was modified and must be sent
     * back as the result.
     */
    private boolean showJobNo, isImageShare, isEdit, isPurchaseInward, isReceive, isSalesReturn, isOrder,
            isPurchaseOrder,
            isJobSlip,
            dataChanged, isChecked;

    CircleIndicator circleIndicator;
    TextView imageNameTitle;

    private ArrayList<ImageModel> imageList;

    private ImageSliderAdapter sliderAdapter;

    /**
     * masterId and initialIndex are echoed back in the result. currentIndex follows the page last
     * reported by onPageScrolled. viewMode is passed to ImageSliderAdapter.
     */
    private int masterId, initialIndex, viewMode, currentIndex;

    private String parentId;

    private Dialog progressDialog;

    AppCompatImageView btnDelete;
    AppCompatImageView btnShare;

    RelativeLayout relMain;

    /**
     * designInfoList supplies design ids and image URLs for sharing several designs. designModel
     * is the single design loaded from designId, and shareDesigns overwrites it in multiple mode.
     */
    private ArrayList<OrderDesignModel> designInfoList = new ArrayList<>();
    private DesignModel designModel;
    private String designId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_slider_activity);
        ButterKnife.bind(this);

        // The value is handed to ImageSliderAdapter as its third argument.
        viewMode = AppUtils.getActionBarHeight(this);
        readIntentExtras();
    }

    /**
     * Deletes the design image on the page currently showing from the server. On success it
     * deletes the matching DesignImagesTable row, removes the entry, rebuilds the pager and closes
     * the screen if nothing is left. The current item is read again inside the callback, so the
     * entry affected is the page showing when the response arrives.
     */
    private void deleteImageFromServer() {
        showProgress(true);
        ApiClient.enqueue("delete_image", JobCardApplication.getApiClient()
                .deleteDesignImage(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"),
                        imageList.get(mViewPager.getCurrentItem()).getDesignId(),
                        imageList.get(mViewPager.getCurrentItem()).getDesignImageId()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                showProgress(false);
                if (errorResponse != null)
                    AppUtils.showSnackbar(ImageSliderActivity.this, relMain, errorResponse.getMessage(), "", 1, null, false);
                else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        // The data is parsed only to confirm it is a JSON object. A JSONException
                        // skips the local row delete and the list removal.
                        JSONObject o = new JSONObject(baseResponse.getData().toString());
                        JobCardApplication.database.deleteRows(DesignImagesTable.tableName, DesignImagesTable.primaryKey,
                                imageList.get(mViewPager.getCurrentItem()).getDesignImageId(), "");

                        imageList.remove(mViewPager.getCurrentItem());
                        setupViewPager();
                        // confirmDeleteImage has already set dataChanged, so leaving here returns
                        // the emptied list to the caller.
                        if (imageList.size() == 0) {
                            imageList = new ArrayList<>();
                            onBackPressed();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showSnackbar(ImageSliderActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);


                }
            }
        });
    }

    /**
     * Every flag and list is read before setupViewPager and before the button visibility rules
     * that depend on them.
     */
    private void readIntentExtras() {
        initialIndex = getIntent().getIntExtra("extra_index", 0);
        // The title view is shown only when an extra_name extra is present. Its text is filled in
        // later by setImageName as pages scroll.
        if (getIntent().getStringExtra("extra_name") != null)
            imageNameTitle.setVisibility(View.VISIBLE);
        masterId = getIntent().getIntExtra("extra_master_id", 0);
        currentIndex = initialIndex;
        imageList = getIntent().getSerializableExtra("extra_data") != null ? (ArrayList<ImageModel>) getIntent().getSerializableExtra("extra_data")
                : new ArrayList<>();
        designInfoList = getIntent().getSerializableExtra("extra_design_info_id") != null ? (ArrayList<OrderDesignModel>) getIntent().getSerializableExtra("extra_design_info_id")
                : new ArrayList<>();
        showJobNo = getIntent().getBooleanExtra("extra_job_no", false);
        isImageShare = getIntent().getBooleanExtra("extra_is_image_share", false);
        isEdit = getIntent().getBooleanExtra("extra_edit", false);
        isJobSlip = getIntent().getBooleanExtra("extra_is_job_slip", false);

        if (getIntent().getStringExtra("extra_design_id") != null) {
            designId = getIntent().getStringExtra("extra_design_id");
            designModel = JobCardApplication.database.getDesign(designId);
        }


        // Passing extra_show as false sets FLAG_SECURE, which blocks screenshots of this window.
        boolean enableScreenShots = getIntent().getBooleanExtra("extra_show", true);
        if (!enableScreenShots)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        isOrder = getIntent().getBooleanExtra("extra_order", false);

        isPurchaseInward = getIntent().getBooleanExtra("extra_is_purchase_inward", false);
        isChecked = getIntent().getBooleanExtra("extra_is_checked", false);
        isReceive = getIntent().getBooleanExtra("extra_is_receive", false);
        isSalesReturn = getIntent().getBooleanExtra("extra_is_sales_return", false);
        isPurchaseOrder = getIntent().getBooleanExtra("extra_is_purchase_order", false);
        boolean isDc = getIntent().getBooleanExtra("extra_is_from_dc", false);

        parentId = getIntent().getStringExtra("extra_id");

        setupViewPager();
        // Keeps three pages on each side of the current one loaded.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(initialIndex);
        // Scales each page to |(|position| - 1)| / 2 + 0.5. For example, the centred page
        // (position 0) gets 1.0, a page halfway off (position 0.5) gets 0.75, and an adjacent page
        // (position ±1) gets 0.5.
        mViewPager.setPageTransformer(false, (view, position) -> {
            float scale = Math.abs(Math.abs(position) - 1.0f) / 2.0f + 0.5f;
            view.setScaleX(scale);
            view.setScaleY(scale);
        });
        mViewPager.addOnPageChangeListener(this);


        // The delete button is hidden in job-number mode and in edit mode.
        if (showJobNo || isEdit)
            btnDelete.setVisibility(View.GONE);
        else
            btnDelete.setVisibility(View.VISIBLE);

        // The share button appears only when the user has the "can_view" right on "designSharing"
        // and the screen was opened for a job slip or for image sharing.
        if (AppUtils.hasUserRight("designSharing", "can_view") && (isJobSlip || isImageShare)) {
            btnShare.setVisibility(View.VISIBLE);
        } else
            btnShare.setVisibility(View.GONE);

    }

    /**
     * Builds a new adapter on every call so the pager reflects the list after removals. A null
     * list becomes empty. The indicator is shown only for more than one image and never in order
     * mode.
     */
    private void setupViewPager() {
        if (imageList == null)
            imageList = new ArrayList<>();
        sliderAdapter = new ImageSliderAdapter(this, imageList, viewMode);
        mViewPager.setAdapter(sliderAdapter);
        circleIndicator.setViewPager(mViewPager);
        if (imageList.size() > 1 && !isOrder)
            circleIndicator.setVisibility(View.VISIBLE);
        else
            circleIndicator.setVisibility(View.GONE);
    }

    /**
     * Stops without doing anything if permission has to be requested. Otherwise it passes the
     * whole list to DesignShareManager, with the first image's design name as the title.
     */
    private void shareViaWhatsapp() {
        if (hasStoragePermission()) {

            if (AppUtils.isWhatsAppOrBusinessInstalled(this))
                new DesignShareManager(this, imageList.get(0).getDesignName(), 0, imageList, this);
            else
                AppUtils.showSnackbar(this, relMain, getString(R.string.whatsapp_error), "", 1, null, false);

        }
    }

    private void showProgress(boolean isShow) {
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

    /**
     * For remote images (a name containing "http") it checks the network and calls one of five
     * delete APIs. On success it removes the current page's entry, rebuilds the pager and sets
     * dataChanged. The else branch removes only the list entry at position and does not rebuild
     * the pager.
     */
    private void deleteMaterialImage(int position) {

        if (imageList == null || imageList.get(position).getImageName().contains("http")) {


            if (!StringUtils.isNetworkAvailable(this))
                AppUtils.showSnackbar(ImageSliderActivity.this, relMain, getString(R.string.error_internet), "", 1, null, false);

            else {

                showProgress(true);


                // The flags are tested in this order: isReceive, isSalesReturn, isChecked,
                // isPurchaseOrder, and finally the purchase-inward API. The first true flag wins,
                // so if isReceive and isChecked are both set, the purchase-return API is called.
                ApiClient.enqueue("deleteMaterialPhotoApit", isReceive ? JobCardApplication.getApiClient()
                        .deletePurchasedReturnMaterailImage(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"),
                                imageList != null ? imageList.get(position).getPurchaseReturnId() : "0",
                                imageList != null ? imageList.get(position).getItemTypeId() : "0",
                                imageList != null ? imageList.get(position).getImageId() : 0) : isSalesReturn ?
                        JobCardApplication.getApiClient()
                                .deleteCreditNote(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"),
                                        parentId,
                                        imageList != null ? imageList.get(position).getImageId() : 0)
                        : isChecked ?
                        JobCardApplication.getApiClient()
                                .deletePurchasedInwardChallanImage(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"),
                                        parentId,
                                        imageList != null ? imageList.get(position).getImageId() : 0)
                        : isPurchaseOrder ? JobCardApplication.getApiClient()
                        .deletePurchasedOrderMaterailImage(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"),
                                imageList != null ? imageList.get(position).getPurchaseOrderMasterId() : "0",
                                imageList != null ? imageList.get(position).getItemTypeId() : "0",
                                imageList != null ? imageList.get(position).getImageId() : 0) : JobCardApplication.getApiClient()
                        .deletePurchasedInwardMaterailImage(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"),
                                imageList != null ? imageList.get(position).getPurchaseMasterId() : "0",
                                imageList != null ? imageList.get(position).getItemTypeId() : "0",
                                imageList != null ? imageList.get(position).getImageId() : 0), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        showProgress(false);
                        if (errorResponse != null)
                            AppUtils.showSnackbar(ImageSliderActivity.this, relMain, errorResponse.getMessage(), "", 1, null, false);
                        else if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logErrorTrace(baseResponse.toString());
                            try {
                                JSONObject o = new JSONObject(baseResponse.getData().toString());


                                imageList.remove(mViewPager.getCurrentItem());
                                setupViewPager();

                                // Marks the change so that onBackPressed returns the shortened
                                // list.
                                dataChanged = true;
                                if (imageList.size() == 0) {
                                    imageList = new ArrayList<>();
                                    onBackPressed();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            AppUtils.showSnackbar(ImageSliderActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);


                        }
                    }
                });
            }
        } else {
            imageList.remove(position);
        }

    }

    /**
     * Option 2 (multiple) with design info present shows progress and shares every design in
     * designInfoList, and shareDesigns later dismisses that progress. Nulling progressDialog first
     * means the new dialog replaces the stored reference. Every other case shares only the single
     * designModel.
     */
    private void shareSelected(int option) {

        if (option == 2) {
            if (!designInfoList.isEmpty()) {
                progressDialog = null;
                showProgress(true);
                shareDesigns(imageList, true);
            } else
                shareDesigns(imageList, false);
        } else {
            shareDesigns(imageList, false);
        }
    }

    /**
     * On API 23 and above it requests the permission and returns false, so callers just stop. The
     * user has to tap the action again after granting.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted
                return true;
            } else {
                // Permission not being granted request it.
                ActivityCompat.requestPermissions(ImageSliderActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_ALL);
                return false;
            }
        } else //permission is automatically granted on sdk<23 upon installation
            return true;
    }

    /**
     * Deletes design images. Remote entries go through deleteImageFromServer. For local entries it
     * deletes the file, deletes the ImagesTable record keyed by the design image id together with
     * its local flag, removes the entry and rebuilds the pager.
     */
    public void confirmDeleteImage() {
        DialogInterface.OnClickListener deleteDCListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    // Guards against indexing into an empty list.
                    if (imageList.size() == 0) {
                        return;
                    }
                    // This is set before the branch, so a server delete that later fails still
                    // makes onBackPressed return a result.
                    dataChanged = true;

                    if (imageList.get(mViewPager.getCurrentItem()).getImageName().contains("http")) {

                        deleteImageFromServer();

                    } else {
                        File file = new File(imageList.get(mViewPager.getCurrentItem()).getImageName());
                        if (file.exists()) {
                            file.delete();
                        }
                        JobCardApplication.database.deleteRecord(ImagesTable.tableName, ImagesTable.primaryKeyColumn,
                                imageList.get(mViewPager.getCurrentItem()).getDesignImageId(),
                                imageList.get(mViewPager.getCurrentItem()).getIsLocal());
                        imageList.remove(mViewPager.getCurrentItem());
                        setupViewPager();
                        if (imageList.size() == 0) {
                            imageList = new ArrayList<>();
                            onBackPressed();
                        }
                    }

                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_photo), getString(R.string.yes), getString(R.string.no), deleteDCListener, true, true);
    }

    /**
     * Updates the title from the first visible page index on every scroll callback. The bounds
     * check matters because the list can shrink after a delete.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        currentIndex = i;
        if (currentIndex < imageList.size())
            setImageName(imageList.get(currentIndex).getDesignName());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    /**
     * Only type 0 triggers sharing. The URIs are shared under the first image's design name, and
     * any exception is printed and ignored.
     */
    @Override
    public void onImagesSelected(String s, ArrayList<Uri> arrayList, int type) {
        try {
            Logger.logErrorTrace("ONSUCCESS Type::" + type);
            if (type == 0)
                AppUtils.shareImagesOrPdf(this, arrayList, imageList.get(0).getDesignName(), false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        AppUtils.showSnackbar(this, relMain, getString(R.string.download_error), "", 1, null, false);
    }

    public void setImageName(String title) {
        imageNameTitle.setText(title);
    }

    /**
     * Handles deletion of material, credit-note and challan photos. The dialog message depends on
     * the flags. If none of the five flags is set, no dialog appears, but onDeleteClick calls this
     * only when one of them is set.
     */
    public void confirmDeleteAt(final int imagePosition) {
        DialogInterface.OnClickListener deleteDCListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dataChanged = true;

                    dialog.dismiss();

                    if (imageList == null || mViewPager == null)
                        return;

                    // The "http" test looks at the page currently showing, while
                    // deleteMaterialImage receives imagePosition, which onDeleteClick supplies
                    // from currentIndex.
                    if (imageList.get(mViewPager.getCurrentItem()).getImageName().contains("http")) {

                        deleteMaterialImage(imagePosition);

                    } else {
                        File file = new File(imageList.get(mViewPager.getCurrentItem()).getImageName());

                        if (file.exists()) {
                            file.delete();
                        }
                        imageList.remove(mViewPager.getCurrentItem());
                        setupViewPager();
                        if (imageList.size() == 0) {
                            imageList = new ArrayList<>();
                            onBackPressed();
                        }
                    }

                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        if (isPurchaseInward || isReceive || isPurchaseOrder)

            AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_material_pic_type),
                    getString(R.string.yes), getString(R.string.no), deleteDCListener, true, true);

        else if (isSalesReturn)
            AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_credit_note_photo),
                    getString(R.string.yes), getString(R.string.no), deleteDCListener, true, true);

        else if (isChecked)
            AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_purchase_challan_photo),
                    getString(R.string.yes), getString(R.string.no), deleteDCListener, true, true);

    }

    /**
     * A result is set only after a change. Otherwise the caller gets the default result with no
     * data. The list is sent even when it is empty.
     */
    @Override
    public void onBackPressed() {
        if (dataChanged) {
            Intent iref = new Intent();
            iref.putExtra("extra_list", imageList);
            iref.putExtra("extra_index", initialIndex);
            iref.putExtra("extra_master_id", masterId);
            setResult(Activity.RESULT_OK, iref);
        }
        super.onBackPressed();
    }

    public void onCancelClick(View view) {
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * handleExpiredUser returning true blocks deletion. The material-type flags route to
     * confirmDeleteAt, and all other cases go to confirmDeleteImage.
     */
    public void onDeleteClick(View view) {

        if (!AppUtils.handleExpiredUser(this)) {
            if (isPurchaseInward || isReceive || isSalesReturn || isChecked || isPurchaseOrder)
                confirmDeleteAt(currentIndex);
            else
                confirmDeleteImage();
        }
    }

    /**
     * Share paths in order of priority: image share with both lists non-empty opens the share
     * menu; job slip shares the single design; otherwise, unless showJobNo is set, a non-empty
     * list goes to the WhatsApp path.
     */
    public void onShareClick(View view) {
        if (!AppUtils.handleExpiredUser(this)) {
            if (isImageShare && !AppUtils.isCollectionEmpty(imageList) && !AppUtils.isCollectionEmpty(designInfoList)) {
                if (hasStoragePermission()) {
                    showShareMenu(view);
                }
            } else if (isJobSlip) {

                if (hasStoragePermission())
                    shareDesigns(imageList, false);

            } else if (!showJobNo) {
                if (imageList != null && imageList.size() > 0) {
                    shareViaWhatsapp();
                }
            }
        }
    }

    /**
     * Displays the PopupMenu's menu through a MenuPopupHelper anchored to the view. Clicks are
     * still delivered to the PopupMenu listener, which dismisses the helper's popup and picks
     * option 1 (single) or option 2 (multiple).
     */
    private void showShareMenu(View view) {
        final PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_dc_image_share, popupMenu.getMenu());
        final MenuPopupHelper mMenuPopup = new MenuPopupHelper(this, (MenuBuilder) popupMenu.getMenu(), view);
        mMenuPopup.setForceShowIcon(false);
        mMenuPopup.setGravity(8388613);
        mMenuPopup.show();
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {

                case R.id.menu_share_single:
                    mMenuPopup.dismiss();
                    shareSelected(1);
                    break;

                case R.id.menu_share_multiple:
                    mMenuPopup.dismiss();
                    shareSelected(2);
                    break;
            }
            return true;
        });
    }


    /**
     * Used for job slip and image share.
     */
    private void shareDesigns(ArrayList<ImageModel> images, boolean isMultiple) {
        // An empty list dismisses any progress dialog and shows a snackbar instead of opening the
        // dialog.
        if (images != null && images.size() == 0) {
            showProgress(false);
            AppUtils.showSnackbar(this, relMain, getString(R.string.no_design_image), "", 3, null, false);
            return;
        }
        if (AppUtils.isWhatsAppOrBusinessInstalled(this)) {
            ArrayList<DesignModel> designModels = new ArrayList<>();
            // For each designInfoList entry with a non-empty image URL, loads the design from the
            // database, overwrites its image URL and adds it. Entries with no matching database
            // row are skipped. The designModel field ends up holding the last design loaded.
            if (isMultiple) {
                for (int i = 0; i < designInfoList.size(); i++) {
                    if (!StringUtils.isEmpty(designInfoList.get(i).getImgUrl())) {
                        designModel = JobCardApplication.database.getDesign(designInfoList.get(i).getDesignId());
                        if (designModel != null) {
                            designModel.setImgUrl(designInfoList.get(i).getImgUrl());
                            designModels.add(designModel);
                        }
                    }
                }
            } else if (designModel != null)
                designModels.add(designModel);

            showProgress(false);

            // Removes any existing fragment tagged "dialog" so only one share dialog is showing.
            // The back-stack entry lets the back button close it.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack((String) null);
            ShareDesignDialog newFragment = ShareDesignDialog.Factory.create(designModels, true);
            newFragment.setListener(this);
            // In multiple mode the dialog is told to use only each design's first image.
            newFragment.setUseFirstImageOnly(isMultiple);
            newFragment.show(getSupportFragmentManager(), "dialog");
        } else {
            showProgress(false);
            AppUtils.showSnackbar(this, relMain, getString(R.string.whatsapp_error), "", 1, null, false);
        }

    }

    /**
     * An empty selection shows an error snackbar. Otherwise the selected images go to
     * DesignShareManager with an empty title.
     */
    @Override
    public void onItemsSelected(ArrayList<ImageModel> selectedImages) {
        if (selectedImages.size() == 0) {
            AppUtils.showSnackbar(ImageSliderActivity.this, relMain, getString(R.string.selected_design_image_list_error), "", 1, null, false);
        } else
            new DesignShareManager(this, "", 0, selectedImages, this);
    }

}
