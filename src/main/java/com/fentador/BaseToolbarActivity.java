/*
 * Base activity that gives screens a shared toolbar, a search row and an error panel, plus helpers
 * for permissions, contact picking, photo capture and analytics. A subclass first sets its layout
 * and then calls bindViews, bindSearchViews or bindErrorViews; these look up the widgets by id and
 * register this activity as their click listener. onClick routes each tap by view id to a hook
 * method, most of them empty here, which subclasses override. Many later public methods are
 * alternative names that forward to earlier ones, and the back arrow runs a chain of hooks ending
 * in onCloseClick. Widget fields stay null until their bind method has run.
 */
package com.fentador;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.ImagePicker;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.io.File;

public abstract class BaseToolbarActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    public Toolbar toolbar;
    public AppCompatImageView imgLeftMenu;
    public AppCompatImageView imgRightMenu;
    public AppCompatImageView imgDelete;
    public AppCompatImageView imgShare;
    public TextView infoText, helpText;
    public com.digi.TextView titleText;
    RelativeLayout rightMenuLayout;
    public com.digi.TextView rightMenuText;
    RelativeLayout dateViewLayout;
    public com.digi.TextView dateText;
    AppCompatImageView imgPrevious, imgNext;
    public AppCompatImageView imgInfoRightMenu;
    public com.digi.TextView notifCountText;
    AppCompatImageView extraImage;

    /* Error layout widgets */
    public LinearLayout errorLayout;
    public com.digi.TextView errorTitleText, errorMessageText;
    public Button retryButton;
    public ImageView errorImage;

    /**
     * Becomes true the first time updateSearchClearState runs and is never reset in this class;
     * until then, the clear button's case in onClick empties the field but leaves the speech and
     * clear icons as they are.
     */
    private boolean searchActive;

    /* Search layout widgets */
    public EditText searchEdit;
    public ImageView clearSearchImage, speechSearchImage;

    /* Details of the picked contact */
    public String contactPhone = "", contactName = "";

    public RelativeLayout searchLayout, toolLayout;
    AppCompatImageView closeSearchImage;

    public ImagePicker imagePicker;
    public ImageCropper imageCropper;

    static {
        // Runs once when the class loads, before any subclass inflates its layout, so AppCompat
        // can load vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /* Binds all common views of toolbar */
    public void bindViews() {
        // Must run after setContentView with a layout holding every id below: findViewById returns
        // null for a missing view, and the setOnClickListener calls that follow would then throw
        // NullPointerException.
        toolbar = findViewById(R.id.toolbar);
        rightMenuLayout = findViewById(R.id.rel_right_menu);
        imgLeftMenu = findViewById(R.id.img_left_menu);
        imgRightMenu = findViewById(R.id.img_right_menu);
        imgShare = findViewById(R.id.img_share);
        titleText = findViewById(R.id.txt_title);
        notifCountText = findViewById(R.id.txt_notif_count);

        // A TextView scrolls a marquee only while it is selected, so this lets a long title scroll
        // when the layout sets marquee ellipsizing.
        titleText.setSelected(true);

        rightMenuText = findViewById(R.id.txt_right_menu);
        imgDelete = findViewById(R.id.img_delete);

        imgLeftMenu.setOnClickListener(this);
        imgRightMenu.setOnClickListener(this);
        rightMenuText.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgDelete.setOnClickListener(this);

        dateViewLayout = findViewById(R.id.rel_date_view);
        imgPrevious = findViewById(R.id.img_previous);
        imgNext = findViewById(R.id.img_next);
        dateText = findViewById(R.id.txt_date);

        imgInfoRightMenu = findViewById(R.id.img_info_right_menu);
        infoText = findViewById(R.id.txtViewInfo);
        helpText = findViewById(R.id.txtHelp);
        extraImage = findViewById(R.id.img_extra);

        imgPrevious.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        dateText.setOnClickListener(this);
        imgInfoRightMenu.setOnClickListener(this);
        infoText.setOnClickListener(this);
        helpText.setOnClickListener(this);

        // SRC_ATOP paints white over the drawable's opaque pixels only, so the arrows show white
        // whatever colour their drawables use.
        imgPrevious.setColorFilter(
                Color.WHITE,
                android.graphics.PorterDuff.Mode.SRC_ATOP);
        imgNext.setColorFilter(
                Color.WHITE,
                android.graphics.PorterDuff.Mode.SRC_ATOP);

        // Registers the bound toolbar as the action bar, so the toolbar lookup at the top must
        // have found a view.
        setSupportActionBar(toolbar);
    }

    /**
     * Before Android 6.0, storage permission is granted at install, so the method returns true at
     * once. From 6.0 it returns true if the permission is already held. Otherwise it starts the
     * system request with code 25 and returns false. The answer arrives later through
     * onRequestPermissionsResult, so the caller has to retry then.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        25);
            }
        } else {
            return true;
        }

        return false;
    }

    public void startContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // The chosen row comes back through onActivityResult with request code 85, and a subclass
        // hands that Intent to handleContactResult.
        startActivityForResult(intent, 85);
    }

    public void requestCameraPermission() {
        // The Activity's own requestPermissions needs Android 6.0 or later; the answer arrives in
        // onRequestPermissionsResult with code 23.
        requestPermissions(new String[]{Manifest.permission.CAMERA},
                23);
    }

    /**
     * Reads the number and display name from the first row of the picked contact URI into
     * contactPhone and contactName. Any exception on the way, such as a null Intent, a null or
     * empty cursor or a missing column, is printed and swallowed. The finally block still closes
     * the cursor.
     */
    public void handleContactResult(Intent data) {
        Cursor cursor = null;
        try {
            // Get the URI and query the content provider for the picked contact
            Uri contactUri = data.getData();
            cursor = getContentResolver().query(contactUri, null, null, null, null);

            // Read the phone number and display name from the first row
            cursor.moveToFirst();

            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

            String number = cursor.getString(numberIndex);
            String name = cursor.getString(nameIndex);

            contactPhone = number;
            contactName = name;

            // Removes every run of non-digit characters, so "+1 (555) 012-3456" becomes
            // "15550123456".
            contactPhone = contactPhone.replaceAll("[^\\p{Digit}]+", "");

            // Keep only the last 10 digits of the number
            if (contactPhone.trim().length() >= 10) {
                contactPhone = contactPhone.substring(contactPhone.length() - 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Spaces in the event name become underscores and the result is lowercased, so "Add Item" is
     * logged as "add_item", with itemName under the "action_name" parameter.
     */
    public void logAnalyticsEvent(String event, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("action_name", itemName);
        String keyEventName = event.replace(" ", "_");
        FirebaseAnalytics.getInstance(this).logEvent(keyEventName.toLowerCase(), bundle);
    }

    /**
     * Builds the same event as logAnalyticsEvent: parentName gives the event name and eventName
     * goes under "action_name".
     */
    public void logAnalyticsAction(String parentName, String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("action_name", eventName);
        String keyEventName = parentName.replace(" ", "_");
        FirebaseAnalytics.getInstance(this).logEvent(keyEventName.toLowerCase(), bundle);
    }

    public void setTitleText(String titleStr) {
        titleText.setText(titleStr);
    }

    public void setBackIcon(int resId) {
        imgLeftMenu.setImageResource(resId);
    }

    public void setRightMenuIcon(int resId) {
        imgRightMenu.setImageResource(resId);
    }

    public void setShareIcon(int resId) {
        imgShare.setImageResource(resId);
    }

    public void setDeleteIcon(int resId) {
        imgDelete.setImageResource(resId);
    }

    public void setInfoIcon(int resId) {
        imgInfoRightMenu.setImageResource(resId);
    }

    public void setShareVisible(boolean isVisible) {
        imgShare.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setDeleteVisible(boolean isVisible) {
        imgDelete.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * In any of the four AppUtils modes the extra image replaces the title; otherwise the title
     * shows and the image is hidden.
     */
    public void updateBackButton() {
        if (AppUtils.isTrialMode() || AppUtils.isGuestMode()
                || AppUtils.isDemoMode() || AppUtils.isSandboxMode()) {
            extraImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else {
            extraImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    public void bindErrorViews() {
        // Needs lin_error_layout in the current layout; its children are then looked up inside it
        // only.
        errorLayout = findViewById(R.id.lin_error_layout);
        errorTitleText = errorLayout.findViewById(R.id.txt_error_title);
        errorMessageText = errorLayout.findViewById(R.id.txt_error_message);
        retryButton = errorLayout.findViewById(R.id.btn_retry);
        errorImage = errorLayout.findViewById(R.id.img_error);

        // A click listener makes the panel clickable, so taps on it stop there; onClick has no
        // case for its id, so nothing more runs. retryButton gets no listener here.
        errorLayout.setOnClickListener(this);
    }

    public void setInfoVisible(boolean isVisible) {
        imgInfoRightMenu.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setHelpVisible(boolean isVisible) {
        helpText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void showRightMenu() {
        imgRightMenu.setVisibility(View.VISIBLE);
        rightMenuLayout.setVisibility(View.VISIBLE);
    }

    public void setRightMenuVisible(boolean visible) {
        imgRightMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        rightMenuLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * collapseRightMenu and hideRightMenu do the same thing, and setRightMenuVisible(false)
     * matches both.
     */
    public void collapseRightMenu() {
        imgRightMenu.setVisibility(View.GONE);
        rightMenuLayout.setVisibility(View.GONE);
    }

    public void hideRightMenu() {
        imgRightMenu.setVisibility(View.GONE);
        rightMenuLayout.setVisibility(View.GONE);
    }

    public void showDateView() {
        dateViewLayout.setVisibility(View.VISIBLE);
    }

    public void setDateText(String dateStr) {
        dateText.setText(dateStr);
    }

    public void setBackArrowIcon() {
        imgLeftMenu.setImageResource(R.drawable.ic_arrow_back_black_24dp);
    }

    public void setRightMenuText(String str) {
        rightMenuText.setText(str);
    }

    public void setRightMenuTextVisible(boolean visible) {
        rightMenuText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateInfoText(boolean isVisible, boolean isPrivate) {
        // When isVisible is false only the visibility changes; the text and eye icon from the last
        // visible call stay in place.
        if (isVisible) {
            if (isPrivate) {
                infoText.setText(getString(R.string.private_title));
                infoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_eye_disabled, 0, 0, 0);
            } else {
                infoText.setText(getString(R.string.public_title));
                infoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_eye_enabled, 0, 0, 0);
            }

            // setCompoundDrawablePadding takes pixels, so this gap does not scale with screen
            // density.
            infoText.setCompoundDrawablePadding(8);
        }

        infoText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the delete icon in the toolbar is clicked
     */
    public void onDeleteClick() {

    }

    /**
     * Empty hooks from here down to onRightMenuClick(View); onClick calls each one for its view,
     * and a screen overrides the ones its toolbar shows.
     */
    public void onShareClick() {

    }

    public void onViewInfoClick() {

    }

    public void onDateClick() {

    }

    public void onPreviousClick() {

    }

    public void onNextClick() {

    }

    public void onInfoClick() {

    }

    public void onHelpClick() {

    }

    public void onRightMenuTextClick() {

    }

    public void onRightMenuClick(View view) {

    }

    public void onLeftMenuClick() {
        // The left icon is the back arrow on most screens: hand the click to the back hooks below.
        onBackClick();
    }

    /* Binds all search views */
    public void bindSearchViews() {
        searchLayout = findViewById(R.id.rel_search);
        toolLayout = findViewById(R.id.rel_tool);
        searchEdit = findViewById(R.id.search);
        clearSearchImage = findViewById(R.id.img_clear_search);
        speechSearchImage = findViewById(R.id.img_search_by_speech);
        closeSearchImage = findViewById(R.id.img_close_search);

        clearSearchImage.setOnClickListener(this);
        speechSearchImage.setOnClickListener(this);
        closeSearchImage.setOnClickListener(this);

        // Only afterTextChanged is used. It fires on every edit, including the setText("") calls
        // made when search is cleared or closed, so onSearchTextChanged then receives an empty
        // string.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged(s.toString());
            }
        });
    }

    /**
     * Hook for subclasses; the watcher ignores the returned value, so only an override's side
     * effects matter.
     */
    public String onSearchTextChanged(String searchText) {
        return searchText;
    }

    /**
     * Unlike showErrorState, this also makes the error panel visible; bindErrorViews must have run
     * first.
     */
    public void showNoConnectivity() {
        retryButton.setText(getString(R.string.try_again));
        errorTitleText.setText(getString(R.string.no_connectivity));
        errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the texts and the title's top icon. It neither shows the panel nor changes
     * errorImage, so the caller has to show errorLayout itself.
     */
    public void showErrorState(String title, String message, int drawableInt, String buttonText) {
        errorTitleText.setText(title);
        errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, drawableInt, 0, 0);
        errorMessageText.setText(message);
        retryButton.setText(buttonText);
    }

    public void onSpeechSearchClick() {

    }

    public void onSearchClosed() {

    }

    /**
     * An empty text shows the speech icon and hides the clear icon; any other text does the
     * reverse.
     */
    public void updateSearchClearState(String text) {
        searchActive = true;
        speechSearchImage.setVisibility(StringUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        clearSearchImage.setVisibility(!StringUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the stored count of unread notifications
     */
    public void updateNotifCount() {
        // A count of 0 or less hides the badge. Counts from 1 to 99 show as digits, so 7 shows
        // "7", while 100 or more show "*".
        int count = PrefsStore.getIntOrZero("key_notif_count");
        notifCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        String txtCount = count > 99 ? "*" : String.valueOf(count);
        notifCountText.setText(txtCount);
    }

    /**
     * Without camera permission it only asks, with code 23, and returns. The picker opens only
     * when permission is already held, and then only if initPicker has created it.
     */
    public void startCameraCapture() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        } else {
            openImagePicker();
        }
    }

    public void pickContactWithPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Asks with code 86 and does not start the picker, so a subclass must start it once
            // the answer arrives.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 86);
        } else {
            startContactPicker();
        }
    }

    public void openImagePicker() {
        // Does nothing until initPicker has run.
        if (imagePicker == null) {
            return;
        }

        imagePicker.setSize(1000, 1000);
        imagePicker.start(BaseToolbarActivity.this);
    }

    /**
     * Creates the picker and the cropper. The capture callback reads imageCropper only when a
     * capture finishes, and by then the last statement here has assigned it. Call this before
     * openImagePicker or startCameraCapture.
     */
    public void initPicker(final View anchorView) {
        imagePicker = new ImagePicker(this);
        imagePicker.setCallback(new ImagePicker.CameraCaptureCallback() {
            @Override
            public void onImageCaptured(String path) {
                // A null or empty path is treated like a failed capture and shows the same
                // snackbar.
                if (!TextUtils.isEmpty(path)) {
                    File mediaFile = new File(path);
                    // Asks the cropper for a square 900 by 900 output with the 1:1 ratio locked,
                    // then hands it the captured file.
                    imageCropper.setOutputSize(900, 900);
                    imageCropper.setAspectRatio(1, 1);
                    imageCropper.setFixAspectRatio(true);
                    imageCropper.setSourceFile(mediaFile);
                } else {
                    AppUtils.showSnackbar(BaseToolbarActivity.this, anchorView,
                            getString(R.string.error_image_file), "", 1,
                            null, false);
                }
            }

            @Override
            public void onCaptureFailed() {
                AppUtils.showSnackbar(BaseToolbarActivity.this, anchorView,
                        getString(R.string.error_image_file), "", 1,
                        null, false);
            }
        });

        imageCropper = new ImageCropper(this);
    }

    @Override
    public void onClick(View v) {
        // Each case forwards to a hook except the two search cases, which act here; ids with no
        // case, such as the error panel's, do nothing.
        switch (v.getId()) {
            case R.id.img_left_menu:
                onLeftMenuClick();
                break;
            case R.id.img_right_menu:
                onRightMenuClick(v);
                break;
            case R.id.img_share:
                onShareClick();
                break;
            case R.id.img_delete:
                onDeleteClick();
                break;
            case R.id.img_previous:
                onPreviousClick();
                break;
            case R.id.img_next:
                onNextClick();
                break;
            case R.id.txt_right_menu:
                onRightMenuTextClick();
                break;
            case R.id.txt_date:
                onDateClick();
                break;
            case R.id.txtViewInfo:
                onViewInfoClick();
                break;
            case R.id.img_info_right_menu:
                onInfoClick();
                break;
            case R.id.txtHelp:
                onHelpClick();
                break;
            case R.id.img_clear_search:
                // Clearing only non-empty text avoids an extra onSearchTextChanged call with an
                // empty string when the field is already empty.
                if (!StringUtils.isEmpty(searchEdit.getText().toString())) {
                    searchEdit.setText("");
                }

                if (searchActive) {
                    speechSearchImage.setVisibility(View.VISIBLE);
                    clearSearchImage.setVisibility(View.GONE);
                }
                break;
            case R.id.img_search_by_speech:
                onSpeechSearchClick();
                break;
            case R.id.img_close_search:
                // Clearing the text first makes onSearchTextChanged run with an empty string
                // before onSearchClosed. The tool row is then animated back to the action bar
                // height, the reverse of showSearchBar, which animates it to 0.
                searchEdit.setText("");
                StringUtils.hideKeyboard(BaseToolbarActivity.this);
                AppUtils.animateHeight(toolLayout, 400, AppUtils.getActionBarHeight(this), null);
                searchLayout.setVisibility(View.GONE);
                onSearchClosed();
                break;
        }
    }

    /**
     * Logs and returns true, which consumes every touch on a view this is attached to, so that
     * view gets no click; no view in this class is registered with it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.logError("onTouch", " = " + "");
        return true;
    }

    /**
     * With an empty screenName the message is the current toolbar title; otherwise screenName is
     * formatted into the leave_from_screen string. Yes dismisses the dialog, sets RESULT_OK when
     * finishWithResult is true, and finishes the activity; No only dismisses. Any exception while
     * building the dialog is swallowed, and no dialog appears.
     */
    public void confirmLeave(final boolean finishWithResult,
                             String screenName) {
        try {
            String text = "";

            if (StringUtils.isEmpty(screenName)) {
                text = titleText.getText().toString();
            } else {
                text = String.format(getResources().getString(R.string.leave_from_screen), screenName);
            }

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE: {
                            dialog.dismiss();
                            if (finishWithResult) {
                                setResult(RESULT_OK);
                            }
                            finish();
                            break;
                        }
                        case DialogInterface.BUTTON_NEGATIVE: {
                            dialog.dismiss();
                            break;
                        }
                    }
                }
            };
            AppUtils.showAlertDialogWithCancel(BaseToolbarActivity.this, "", text,
                    getString(R.string.yes), getString(R.string.no), listener, true, true, null);
        } catch (Exception ex) {

        }
    }


    /** Other names screens use for the toolbar set-up: bindViews, setTitleText and setBackArrowIcon. */
    public void initToolbar() {
        bindViews();
    }

    public void setToolbarTitle(String title) {
        setTitleText(title);
    }

    public void showBackButton() {
        setBackArrowIcon();
    }

    /**
     * The back arrow (left icon) hooks, under the names screens override: onLeftMenuClick hands the
     * click to onBackClick, which hands it to onBackArrowClick, then onToolbarBackPressed (empty).
     */
    public void onBackClick() {
        onBackArrowClick();
    }

    public void onBackArrowClick() {
        onToolbarBackPressed();
    }

    public void onToolbarBackPressed() {
        onCloseClick();
    }

    /** The last back-arrow hook: screens that close on the arrow (after asking) override it. Empty here. */
    public void onCloseClick() {
    }

    /** Opens (true, as showSearchBar()) or closes (false, as the row's close button) the search row. */
    public void showSearchBar(boolean show) {
        if (show) {
            showSearchBar();
        } else {
            cancelSearch();
        }
    }

    /** The right menu icon, for screens that need no view. */
    public void onRightMenuClick() {
    }

    /**
     * Called each time the screen comes back to the front (onRestart): a screen that keeps a
     * blocking progress dialog overrides it to show that dialog again while its work still runs.
     * Empty here.
     */
    public void restoreProgress() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restoreProgress();
    }

    public void onSearchClick() {
    }

    public void onSearchOpened() {
    }

    /**
     * Voice search goes to the same hook as the speech icon.
     */
    public void onVoiceSearchClick() {
        onSpeechSearchClick();
    }

    public void onExcelClick() {
    }

    public void onActionMenuClick() {
    }

    public void onContactMenuClick() {
    }

    public void onFilterMenuClick() {
    }

    public void onStoreMenuClick() {
    }

    /** Clears and hides the search row, as its close button does. */
    public void cancelSearch() {
        // Each view is null-checked, so this works before bindSearchViews; the close button's case
        // in onClick assumes the views are bound.
        if (searchEdit != null) {
            searchEdit.setText("");
        }
        StringUtils.hideKeyboard(this);
        if (searchLayout != null) {
            if (toolLayout != null) {
                AppUtils.animateHeight(toolLayout, 400, AppUtils.getActionBarHeight(this), null);
            }
            searchLayout.setVisibility(View.GONE);
        }
        onSearchClosed();
    }

    /** Hands the search row's current text to onSearchTextChanged again. */
    public void setSearchQuery() {
        if (searchEdit != null && searchEdit.getText() != null) {
            onSearchTextChanged(searchEdit.getText().toString());
        }
    }

    /** Shows the stored count on the toolbar's badge again. */
    public void refreshCartCount() {
        // Skips the update until bindViews has found the badge, since updateNotifCount uses it
        // without a check.
        if (notifCountText != null) {
            updateNotifCount();
        }
    }

    /**
     * Opens the search row: it shows, the toolbar row folds away and the field gets the keyboard. The
     * row's close button does the reverse (see onClick). Needs bindSearchViews first.
     */
    public void showSearchBar() {
        if (searchLayout == null) {
            return;
        }
        searchLayout.setVisibility(View.VISIBLE);
        if (toolLayout != null) {
            // A height of 0 folds the tool row away while the search row is shown.
            AppUtils.animateHeight(toolLayout, 400, 0, null);
        }
        if (searchEdit != null) {
            searchEdit.requestFocus();
            AppUtils.showKeyboard(searchEdit, this);
        }
        onSearchOpened();
    }

    /** Shows or hides the right (search) icon. */
    public void setSearchVisible(boolean visible) {
        setRightMenuVisible(visible);
    }

    /* The names the masters screens use for the members above (CustomerListActivity(Old), StaffListActivity,
       AgentListActivity, AddAgentActivity, AddOrganizationActivity); added by masters. */

    public void setupBackButton() {
        setBackArrowIcon();
    }

    public void hideInfoIcon() {
        setInfoVisible(false);
    }

    public void hideRightMenuIcon() {
        hideRightMenu();
    }

    /**
     * Unlike showRightMenu(), which only shows, this overload can also hide the icon and its
     * container.
     */
    public void showRightMenu(boolean visible) {
        setRightMenuVisible(visible);
    }

    /** The list screens' search icon is the info slot (img_info_right_menu): its touch reaches onInfoClick. */
    public void setSearchIcon(int resId) {
        setInfoIcon(resId);
    }

    public void showSearchIcon(boolean visible) {
        setInfoVisible(visible);
    }

    public void showDeleteIcon(boolean visible) {
        setDeleteVisible(visible);
    }

    public void showShareView() {
        setShareVisible(true);
    }

    public void updateSearchText(String text) {
        updateSearchClearState(text);
    }

    /** The empty or error state (title, message, picture, button text). */
    public void setEmptyState(String title, String message, int drawableInt, String buttonText) {
        showErrorState(title, message, drawableInt, buttonText);
    }

    /**
     * Same as setEmptyState; neither one makes the error panel visible.
     */
    public void showSelection(String title, String message, int drawableInt, String buttonText) {
        showErrorState(title, message, drawableInt, buttonText);
    }

    public void showNoInternetMessage() {
        showNoConnectivity();
    }

    /** Storage access for an export: true when granted, else it is asked for (see checkStoragePermission). */
    public boolean isExportAllowed() {
        return checkStoragePermission();
    }

    /** Storage access as well: AgentListActivity's export runs behind this name (see checkStoragePermission). */
    public boolean isSandboxMode() {
        // Does not consult AppUtils.isSandboxMode, which updateBackButton uses; it only checks for
        // storage access or asks for it.
        return checkStoragePermission();
    }

    public void showDiscardChangesDialog(boolean finishWithResult, String screenName) {
        confirmLeave(finishWithResult, screenName);
    }
}
