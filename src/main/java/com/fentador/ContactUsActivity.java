/*
 * Contact screen with three phone numbers, each with a call action and a message action. A call
 * first tries AppUtils.callPhone. When that returns false, it shows a permission dialog whose
 * selection requests CALL_PHONE, and a grant dials the number kept in pendingCallNumber. A message
 * action uses AppUtils.shareViaWhatsApp when AppUtils.isWhatsAppOrBusinessInstalled is true, else
 * shareEmailOrText. Back navigation returns RESULT_OK.
 */
package com.fentador;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fentador.utils.AppUtils;

public class ContactUsActivity extends BaseToolbarActivity implements OnSelectionListener {


    RelativeLayout rel_main;

    /**
     * Number chosen by the last call click, kept so the permission result can dial it; it is held
     * only in memory.
     */
    private String pendingCallNumber;

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }

    @Override
    public void onItemSelected(int i) {
        requestCallPermission();
    }


    public void requestCallPermission() {
        // Request code 33 must match the case in onRequestPermissionsResult, or the result is
        // ignored.
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
    }


    @Override
    public void onBackPressed() {
        // Set before super so the result is in place when the activity finishes; the toolbar back
        // arrow also comes through here.
        setResult(RESULT_OK);
        super.onBackPressed();
    }


    public void onCallUsClick(View view) {
        // Stored before the call attempt so that, if permission is still needed, the later grant
        // dials this same number.
        pendingCallNumber = getString(R.string.mobile_no_isd);
        if (!AppUtils.callPhone(ContactUsActivity.this, pendingCallNumber))
            AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
    }

    public void onCallUsThreeClick(View view) {
        pendingCallNumber = getString(R.string.mobile_no_three_isd);
        if (!AppUtils.callPhone(ContactUsActivity.this, pendingCallNumber))
            AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
    }

    public void onCallUsTwoClick(View view) {
        pendingCallNumber = getString(R.string.mobile_no_two_isd);
        if (!AppUtils.callPhone(ContactUsActivity.this, pendingCallNumber))
            AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact__us_);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.Contact_Us));
        hideRightMenu();
        setBackArrowIcon();
    }


    public void onMessageClick(View view) {

        if (AppUtils.isWhatsAppOrBusinessInstalled(this))
            AppUtils.shareViaWhatsApp(ContactUsActivity.this, getString(R.string.mobile_no_isd), "", false);
        else
            AppUtils.shareEmailOrText(ContactUsActivity.this, "", false);
    }


    public void onMessageTwoClick(View view) {

        if (AppUtils.isWhatsAppOrBusinessInstalled(this))
            AppUtils.shareViaWhatsApp(ContactUsActivity.this, getString(R.string.mobile_no_two_isd), "", false);
        else
            AppUtils.shareEmailOrText(ContactUsActivity.this, "", false);
    }


    public void onMessageThreeClick(View view) {

        if (AppUtils.isWhatsAppOrBusinessInstalled(this))
            AppUtils.shareViaWhatsApp(ContactUsActivity.this, getString(R.string.mobile_no_three_isd), "", false);
        else
            AppUtils.shareEmailOrText(ContactUsActivity.this, "", false);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 33:
                // Only a single granted result counts; a denied or cancelled request (an empty
                // array) shows the snackbar on rel_main instead. With no remembered number it
                // falls back to mobile_no_two_isd.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    AppUtils.callPhone(ContactUsActivity.this, pendingCallNumber != null ? pendingCallNumber : getString(R.string.mobile_no_two_isd));
                else
                    AppUtils.showSnackbar(this, rel_main, getString(R.string.call_permission), "", 1, null, false);
        }
    }
}
