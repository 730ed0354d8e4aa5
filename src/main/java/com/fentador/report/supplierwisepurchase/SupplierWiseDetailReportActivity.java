/*
 * Shows one supplier's purchase report. onCreate binds the layout's views, then setupViews reads
 * the supplier from the launching intent, builds an inward tab and a return tab over a view pager,
 * and fills in the name, phone, city and photo. The call icon tries to dial the supplier's mobile.
 * When that attempt returns false, the number is kept in pendingCallNumber and a permission dialog
 * is shown with this activity as its listener, and onRequestPermissionsResult dials the kept
 * number once CALL_PHONE is granted.
 */
package com.fentador.report.supplierwisepurchase;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.GlideHelper;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.model.SupplierModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.view.CircleImageView;

public class SupplierWiseDetailReportActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener, OnSelectionListener {

    ViewPager mViewPager;
    TabLayout tabLayout;
    TextView txtName;
    TextView txtContact;
    TextView txtLocation;
    TextView txtOrder;
    CircleImageView imgUser;
    ImageView imgCall;
    RelativeLayout relMain;

    private SupplierModel supplier;

    private void setupViews() {
        // The launching intent must carry a SupplierModel under the key extra_data, because the
        // title and every detail below are read from it.
        supplier = (SupplierModel) getIntent().getSerializableExtra("extra_data");
        setTitleText(supplier.getSupplierName());

        TabLayout.Tab inwardTab = tabLayout.newTab();
        inwardTab.setText(getString(R.string.purchase_inward));
        tabLayout.addTab(inwardTab);
        TabLayout.Tab returnTab = tabLayout.newTab();
        returnTab.setText(getString(R.string.purchase_return));
        tabLayout.addTab(returnTab);

        // The tab count is read after both tabs were added, so the adapter is given 2.
        SupplierPurchasePagerAdapter adapter = new SupplierPurchasePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        imgCall.setVisibility(View.VISIBLE);

        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either one.
        mViewPager.setOffscreenPageLimit(2);

        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(mViewPager);


        bindSupplierDetails();
    }

    private void bindSupplierDetails() {
        Typeface mCustomTypeFace = Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_medium));
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", mCustomTypeFace);

        txtName.setText(supplier.getSupplierName());
        txtContact.setText(supplier.getMobile());
        // Joins two spans into one line: the location label in the content text color with no
        // typeface, then the city in the accent color and medium font. A supplier with no city
        // shows the label followed by a dash.
        txtLocation.setText(TextUtils.concat(
                AppUtils.buildColoredSpan((Context) this, getResources().getString(R.string.location), R.color.content_text_color, (TypefaceSpan) null),
                AppUtils.buildColoredSpan(this, StringUtils.isEmpty(supplier.getCityName()) ? "-" : supplier.getCityName(), R.color.colorAccent, customTypefaceSpan)
        ));

        // With no photo URL the blank-state drawable is loaded directly. The same drawable is also
        // the placeholder while loading and the fallback when the load fails.
        GlideHelper.with(this).load(StringUtils.isEmpty(supplier.getPhoto()) ? R.drawable.ic_blank_state_customers : supplier.getPhoto()).
                placeholder(R.drawable.ic_blank_state_customers).error(R.drawable.ic_blank_state_customers).into(imgUser);

    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tabLayout) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabLayout) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tabLayout) {

    }

    @Override
    public void onItemSelected(int position) {
        // onCallClick hands this activity to the permission dialog as its listener. Any selection
        // reported here, whatever the position, leads to the system permission request.
        requestCallPermission();
    }

    /**
     * Stays empty until a dial attempt in onCallClick fails, so a permission grant with no such
     * attempt dials nothing.
     */
    private String pendingCallNumber = "";

    public void requestCallPermission() {
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        // 33 is the request code for the call permission
        requestPermissions(permissions, 33);
    }

    public void onCallClick(View view) {
        if (supplier == null) return;

        // Without the permission, keep the number and ask for the permission first
        if (!AppUtils.callNumberWithCode(this, supplier.getMobile())) {
            pendingCallNumber = supplier.getMobile();
            AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_report_detail_activity);

        // Fills the view fields and wires the call icon to onCallClick. It must run before
        // setupViews, which uses those fields.
        ButterKnife.bind(this);

        bindViews();
        setBackArrowIcon();
        hideRightMenu();
        bindErrorViews();
        setupViews();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 33:
                // Counts as granted only when exactly one result came back and it is granted. An
                // empty result, as when the request is interrupted, falls to the denial branch.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!StringUtils.isEmpty(pendingCallNumber)) {
                        AppUtils.callNumberWithCode(this, pendingCallNumber);
                    }
                } else {
                    // On denial, a snackbar anchored on relMain explains the call permission, and
                    // pendingCallNumber keeps its value.
                    AppUtils.showSnackbar(this, relMain, getString(R.string.call_permission), "", 1, null, false);
                }
                break;
        }
    }

}
