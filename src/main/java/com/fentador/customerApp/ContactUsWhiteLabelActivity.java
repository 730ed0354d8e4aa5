/*
 * Contact-us screen offering up to three phone numbers, each with a call and a WhatsApp action,
 * plus Facebook, Instagram and website links. setupViews, run from onCreate, sets visibility from
 * string resources and app mode and sends each tap, by view id, to handleViewClick or
 * handleWhatsappClick. When AppUtils.callNumberWithCode returns false, a permission dialog is
 * shown whose selection callback, onItemSelected, requests CALL_PHONE. onRequestPermissionsResult
 * then uses pendingViewId, recorded by handleViewClick, to dial the number that was tapped. All
 * view access goes through the same lazily built lookup cache.
 */
package com.fentador.customerApp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

public final class ContactUsWhiteLabelActivity extends BaseToolbarActivity implements OnSelectionListener {

    private HashMap<Integer, View> viewCache;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * this screen's call request.
     */
    private final int callPermissionRequestCode = 33;

    /**
     * Holds -1 until the first tap, then the id of the last view handled by handleViewClick,
     * including the social icons.
     */
    private int pendingViewId = -1;

    /**
     * True when at least one activity can take the intent under MATCH_DEFAULT_ONLY; openInstagram
     * uses this to choose between the app and the web profile.
     */
    private boolean canResolveIntent(final Intent intent) {
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    private void setupViews()
    {
        if(AppUtils.isOfflineMode())
        {
            findCachedViewById(R.id.imv_logo_second).setVisibility(View.VISIBLE);
        }
        // Each social icon is hidden when its URL resource is empty, so a hidden icon cannot pass
        // an empty URL to its click handler.
        findCachedViewById(R.id.imv_fb).setVisibility(StringUtils.isEmpty(getString(R.string.fb_url)) ? View.GONE : View.VISIBLE);
        findCachedViewById(R.id.imv_insta).setVisibility(StringUtils.isEmpty(getString(R.string.insta_url)) ? View.GONE : View.VISIBLE);
        findCachedViewById(R.id.imv_www).setVisibility(StringUtils.isEmpty(getString(R.string.browser_url)) ? View.GONE : View.VISIBLE);
        // Guest mode swaps in three category images and shows the third number row and its text,
        // hiding the first text; otherwise only the first text is shown and the third row keeps
        // its layout visibility.
        if (AppUtils.isGuestMode()) {
            findCachedViewById(R.id.imv_first).setBackgroundResource(R.drawable.ic_shirting);
            findCachedViewById(R.id.imv_second).setBackgroundResource(R.drawable.ic_suiting);
            findCachedViewById(R.id.imv_third).setBackgroundResource(R.drawable.ic_dress_material);
            findCachedViewById(R.id.lnr_third_number).setVisibility(View.VISIBLE);
            findCachedViewById(R.id.txt_first).setVisibility(View.GONE);
            findCachedViewById(R.id.txt_third).setVisibility(View.VISIBLE);
        }else {
            findCachedViewById(R.id.txt_first).setVisibility(View.VISIBLE);

        }
        findCachedViewById(R.id.lnr_call_now_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id read back here is R.id.lnr_call_now_first, which selects the matching
                // case in handleViewClick; each listener below follows the same pattern.
                handleViewClick(findCachedViewById(R.id.lnr_call_now_first).getId());
            }
        });
        findCachedViewById(R.id.lnr_whatsapp_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleWhatsappClick(findCachedViewById(R.id.lnr_whatsapp_first).getId());
            }
        });
        findCachedViewById(R.id.lnr_call_now_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewClick(findCachedViewById(R.id.lnr_call_now_second).getId());
            }
        });
        findCachedViewById(R.id.lnr_whatsapp_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleWhatsappClick(findCachedViewById(R.id.lnr_whatsapp_second).getId());
            }
        });
        findCachedViewById(R.id.lnr_call_now_third).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewClick(findCachedViewById(R.id.lnr_call_now_third).getId());
            }
        });
        findCachedViewById(R.id.lnr_whatsapp_third).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleWhatsappClick(findCachedViewById(R.id.lnr_whatsapp_third).getId());
            }
        });
        // The social row is always shown; which of its icons are visible was decided above.
        findCachedViewById(R.id.lnr_social).setVisibility(View.VISIBLE);
        findCachedViewById(R.id.imv_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewClick(findCachedViewById(R.id.imv_fb).getId());
            }
        });
        findCachedViewById(R.id.imv_insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewClick(findCachedViewById(R.id.imv_insta).getId());
            }
        });
        findCachedViewById(R.id.imv_www).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewClick(findCachedViewById(R.id.imv_www).getId());
            }
        });

    }


    private void openUrl(final String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (final Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private void openInstagram(String username) {
        final Uri uri = Uri.parse("http://instagram.com/_u/" + username);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.instagram.android");
        if (canResolveIntent(intent)) {
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + username)));
        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * The answer arrives in onRequestPermissionsResult with callPermissionRequestCode.
     */
    public void requestCallPermission(){
        requestPermissions(new String[] {Manifest.permission.CALL_PHONE},
                callPermissionRequestCode);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after the layout is set; setupViews runs before the toolbar is
        // bound.
        setContentView(R.layout.contact_us_ansima_activity);
        setupViews();
        bindViews();
        setTitleText(getString(R.string.menu_contact_us));
        hideRightMenu();
        setBackArrowIcon();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions_list, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions_list,
                grantResults);

        // Other request codes are left to the superclass.
        if (requestCode == callPermissionRequestCode) {
            // Exactly one granted result is required; a denial or an empty result array, as on a
            // cancelled request, leads to the snackbar branch.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Because getId returns the layout id, this compares the stored id with
                // R.id.lnr_call_now_second; any other pending id, including -1 or a social icon's
                // id, dials the first number.
                if(pendingViewId == findCachedViewById(R.id.lnr_call_now_second).getId()) {
                    AppUtils.callNumberWithCode(this, getString(R.string.mobile_no_two_isd));
                } else if(pendingViewId == findCachedViewById(R.id.lnr_call_now_third).getId()){
                    AppUtils.callNumberWithCode(this, getString(R.string.mobile_no_three_isd));
                }else {
                    AppUtils.callNumberWithCode(this, getString(R.string.mobile_no_isd));
                }
            } else {
                // The rel_main view is cast to RelativeLayout, so it must be one in the layout for
                // this line to work.
                AppUtils.showSnackbar(ContactUsWhiteLabelActivity.this, (RelativeLayout) findCachedViewById(R.id.rel_main), getString(R.string.call_permission), "", 1, null, false);
            }
        }
    }

    public void handleViewClick(final int viewId) {
        // Recorded before the switch, so every tap is remembered, even ones that dial immediately
        // or open links.
        pendingViewId = viewId;
        switch (viewId) {
            case R.id.lnr_call_now_first:
                // A false return triggers the dialog; this activity is passed as its listener so
                // that a selection reaches onItemSelected.
                if(!AppUtils.callNumberWithCode(this,getString(R.string.mobile_no_isd)))
                {
                    AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
                }
                break;

            case R.id.lnr_call_now_second:
                if(!AppUtils.callNumberWithCode(this,getString(R.string.mobile_no_two_isd)))
                {
                    AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
                }
                break;

            case R.id.lnr_call_now_third:
                if(!AppUtils.callNumberWithCode(this,getString(R.string.mobile_no_three_isd)))
                {
                    AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
                }
                break;

            case R.id.imv_fb:
                openUrl(getString(R.string.fb_url));
                break;

            case R.id.imv_insta:
                // The Instagram string is treated as a username, while the other two links are
                // opened as full URLs.
                openInstagram(getString(R.string.insta_url));
                break;

            case R.id.imv_www:
                openBrowser(getString(R.string.browser_url));
                break;



            default:
                break;
        }
    }

    /**
     * Needs no permission and does not touch pendingViewId; with WhatsApp or WhatsApp Business
     * installed it opens a chat with the row's number and an empty message, otherwise it falls
     * back to AppUtils.shareEmailOrText with empty content.
     */
    public void handleWhatsappClick(final int viewId) {
        switch (viewId) {
            case R.id.lnr_whatsapp_first:
                if (AppUtils.isWhatsAppOrBusinessInstalled(this)) {
                    AppUtils.sendWhatsAppMessage(this, getString(R.string.mobile_no_isd), "", false);
                } else {
                    AppUtils.shareEmailOrText(this, "", false);
                }
                break;

            case R.id.lnr_whatsapp_second:
                if (AppUtils.isWhatsAppOrBusinessInstalled(this)) {
                    AppUtils.sendWhatsAppMessage(this, getString(R.string.mobile_no_two_isd), "", false);
                } else {
                    AppUtils.shareEmailOrText(this, "", false);
                }
                break;

            case R.id.lnr_whatsapp_third:
                if (AppUtils.isWhatsAppOrBusinessInstalled(this)) {
                    AppUtils.sendWhatsAppMessage(this, getString(R.string.mobile_no_three_isd), "", false);
                } else {
                    AppUtils.shareEmailOrText(this, "", false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The index is ignored, so any selection in the permission dialog requests the call
     * permission.
     */
    @Override
    public void onItemSelected(int index) {
        requestCallPermission();
    }

    /**
     * Unlike openInstagram, nothing checks beforehand whether an activity can handle the URL.
     */
    private void openBrowser(final String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Same memoized lookup as in AboutUsActivity: a null result is cached and looked up again on
     * the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
