/*
 * Shows the settings menu as a list and opens the matching screen when an entry is tapped.
 * buildSettingsItems creates the entries, each with a fixed id, and setupList binds them to the
 * RecyclerView and maps a tapped entry's id, not its row, to one of the open methods. Most entries
 * start a screen with startActivity. The prefix master and language entries use
 * startActivityForResult, and onActivityResult turns their results into either the settingsChanged
 * flag or an immediate finish. onBackPressed reports that flag to whoever started this screen.
 */
package com.fentador.setting;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.LanguageSelection;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.adapter.SettingAdapter;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.model.SettingModel;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class SettingsListActivity extends BaseToolbarActivity {

    RelativeLayout lnrMain;
    RecyclerView mRecyclerView;

    /**
     * Set when the prefix master screen returns RESULT_OK. onBackPressed then returns RESULT_OK
     * with extra_show true instead of leaving the result unset.
     */
    private boolean settingsChanged = false;

    /**
     * The toolbar's left menu takes the same exit path as the back key, so the settingsChanged
     * result is reported either way.
     */
    @Override public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * Builds the menu in display order. Ids do not follow row order (13 and 14 come after 5, and
     * 12 is last), and the click handler switches on these ids, so each id must stay paired with
     * its screen when rows are reordered or added.
     */
    private List<SettingModel> buildSettingsItems() {
        List<SettingModel> list = new ArrayList<>();
        list.add(new SettingModel(0, getString(R.string.materials), R.drawable.ic_materials));
        list.add(new SettingModel(1, getString(R.string.colors), R.drawable.ic_colors));
        list.add(new SettingModel(2, getString(R.string.dress_detail), R.drawable.ic_dress));
        list.add(new SettingModel(3, getString(R.string.job_type_list), R.drawable.ic_jobtype));
        list.add(new SettingModel(4, getString(R.string.size_type_list), R.drawable.ic_size));
        list.add(new SettingModel(5, getString(R.string.piece_type_list), R.drawable.ic_piece));
        list.add(new SettingModel(13, getString(R.string.tag_list), R.drawable.ic_tag));
        list.add(new SettingModel(14, getString(R.string.designations), R.drawable.ic_designation_icon));
        // Configuration and lock settings are shown only for role ids 5 and 4
        if (PrefsStore.getIntOrZero("key_role_id") == 5 || PrefsStore.getIntOrZero("key_role_id") == 4) {
            // Adding these two rows shifts every later row down by two. For example, prefix master
            // sits at row 10 for role 4 or 5 and at row 8 otherwise, which is why clicks are
            // resolved by id rather than position.
            list.add(new SettingModel(6, getString(R.string.configuration), R.drawable.ic_configuration));
            list.add(new SettingModel(7, getString(R.string.lock_data_upto), R.drawable.ic_calender_lock));
        }
        list.add(new SettingModel(8, getString(R.string.prefix_master), R.drawable.ic_prefix));
        list.add(new SettingModel(9,getString(R.string.customer_category),R.drawable.ic_customer_category_type));
        list.add(new SettingModel(10, getString(R.string.pdf_setting), R.drawable.ic_pdf));
        list.add(new SettingModel(11, getString(R.string.excel_setting), R.drawable.ic_excel_print));
        list.add(new SettingModel(15,getString(R.string.notification_settings),R.drawable.ic_notification));
        list.add(new SettingModel(16,getString(R.string.tax_settings),R.drawable.ic_tax_settings));
        list.add(new SettingModel(12, getString(R.string.select_language_text), R.drawable.ic_language));


        return list;
    }

    /**
     * Opens the shared SelectionActivity with extra_type 2 and the job type title.
     * extra_is_settings true is passed the same way by the other selection entries here.
     */
    private void onJobTypeClick() {
        Intent intent = new Intent(SettingsListActivity.this, SelectionActivity.class);
        intent.putExtra("extra_type", 2);
        intent.putExtra("extra_title", getString(R.string.job_type));
        intent.putExtra("extra_is_settings", true);
        startActivity(intent);
    }

    private void setupList() {
        // Stores whether more than one set exists: a count of 2 stores true and a count of 1
        // stores false. setupList is called from onCreate on the UI thread, so runOnUiThread runs
        // this at once.
        runOnUiThread(() -> PrefsStore.setBoolean("key_set_wise", JobCardApplication.database.getSetCount() > 1));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The same list goes to the adapter and is read by the click handler, so a clicked
        // position always refers to the row the adapter shows there.
        List<SettingModel> items = buildSettingsItems();
        SettingAdapter settingAdapter = new SettingAdapter(this, items);
        mRecyclerView.setAdapter(settingAdapter);

        // Clicks arrive through an item touch listener on the RecyclerView, and the row's model
        // supplies the id to act on. An id with no matching case does nothing.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (items.get(position).getId()) {
                    case 0:
                        SettingsListActivity.this.openMaterialSelection();
                        break;
                    case 1:
                        SettingsListActivity.this.openColorSelection();
                        break;
                    case 2:
                        SettingsListActivity.this.openDressDetailSelection();
                        break;
                    case 3:
                        onJobTypeClick();
                        break;

                    case 4:
                        SettingsListActivity.this.openSizeSelection();
                        break;

                    case 5:
                        SettingsListActivity.this.openPieceTypeSelection();
                        break;

                    case 6:
                        SettingsListActivity.this.openConfiguration();
                        break;

                    case 7:
                        SettingsListActivity.this.openLockRestriction();
                        break;
                    case 8:
                        openPrefixMaster();
                        break;
                    case 9:
                        openCustomerCategory();
                        break;
                    case 10:
                        openPdfSettings();
                        break;
                    case 11:
                        openExcelSettings();
                        break;

                    // The language screen is started with request code 26. onActivityResult closes
                    // this screen when that screen returns RESULT_OK.
                    case 12:
                        logAnalyticsAction("Menu","Language change");
                        Intent intent=new Intent(SettingsListActivity.this,LanguageSelection.class);
                        intent.putExtra("extra_is_from_dashboard",true);
                        startActivityForResult(intent,26);
                        break;

                    case 13:
                        openTagList();
                        break;

                    case 14:
                        onDesignationClick();
                        break;

                    case 15:
                        openNotificationSettings();
                        break;

                    case 16:
                        openTaxSettings();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Customer categories reuse SelectionActivity with extra_type 11 and the same title as the
     * menu row.
     */
    private void openCustomerCategory() {
        Intent intent = new Intent(SettingsListActivity.this, SelectionActivity.class);
        intent.putExtra("extra_type", 11);
        intent.putExtra("extra_title", getString(R.string.customer_category));
        intent.putExtra("extra_is_settings", true);
        startActivity(intent);
    }

    /**
     * Starts the Excel settings screen with no extras and without waiting for a result.
     */
    private void openExcelSettings() {
        Intent intent = new Intent(SettingsListActivity.this, ExcelSettingActivity.class);
        startActivity(intent);

    }

    /**
     * Reachable only through row id 7, which buildSettingsItems adds just for role ids 4 and 5.
     * The method itself makes no role check.
     */
    private void openLockRestriction() {
        Intent intent = new Intent(SettingsListActivity.this, LockRestrictionActivity.class);
        startActivity(intent);
    }

    private void openNotificationSettings(){
        Intent intent=new Intent(SettingsListActivity.this,NotificationSettingActivity.class);
        startActivity(intent);
    }

    private void openPdfSettings() {
        Intent intent = new Intent(SettingsListActivity.this, PdfSettingActivity.class);
        startActivity(intent);

    }

    /**
     * Piece types use extra_type 10 with the piece_detail title, which differs from the
     * piece_type_list label shown on the menu row.
     */
    private void openPieceTypeSelection() {
        Intent intent = new Intent(SettingsListActivity.this, SelectionActivity.class);
        intent.putExtra("extra_type", 10);
        intent.putExtra("extra_title", getString(R.string.piece_detail));
        intent.putExtra("extra_is_settings", true);
        startActivity(intent);
    }

    /**
     * Sizes open their own screen with extra_type 9 and, unlike the SelectionActivity entries,
     * pass no title extra.
     */
    private void openSizeSelection() {
        Intent intent = new Intent(SettingsListActivity.this, SelectSizeActivity.class);
        intent.putExtra("extra_type", 9);
        intent.putExtra("extra_is_settings", true);
        startActivity(intent);
    }


    /**
     * Tags reuse SelectionActivity with extra_type 12 and the tag list title.
     */
    private void openTagList() {
        Intent intent = new Intent(SettingsListActivity.this, SelectionActivity.class);
        intent.putExtra("extra_type", 12);
        intent.putExtra("extra_title", getString(R.string.tag_list));
        intent.putExtra("extra_is_settings", true);
        startActivity(intent);
    }

    private void openTaxSettings(){
        Intent intent=new Intent(SettingsListActivity.this,TaxSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Colors open their own selection screen and pass only extra_is_settings.
     */
    public void openColorSelection() {
        Intent intent = new Intent(SettingsListActivity.this, SelectColorActivity.class);
        intent.putExtra("extra_is_settings", true);
        startActivity(intent);
    }

    /**
     * Reachable only through row id 6, added for role ids 4 and 5. No role check happens here.
     */
    public void openConfiguration() {
        Intent intent = new Intent(SettingsListActivity.this, ConfigurationActivity.class);
        startActivity(intent);
    }

    /**
     * Dress details reuse SelectionActivity with extra_type 8.
     */
    public void openDressDetailSelection() {
        Intent intent = new Intent(SettingsListActivity.this, SelectionActivity.class);
        intent.putExtra("extra_type", 8);
        intent.putExtra("extra_title", getString(R.string.dress_detail));

        intent.putExtra("extra_is_settings", true);
        startActivity(intent);
    }

    public void openMaterialSelection() {
        Intent intent = new Intent(SettingsListActivity.this, SelectMaterialActivity.class);
        intent.putExtra("extra_is_settings", true);
        startActivity(intent);
    }

    /**
     * Request code 27 is matched in onActivityResult to mark settings as changed.
     */
    public void openPrefixMaster() {
        Intent intent = new Intent(SettingsListActivity.this, PrefixMasterActivity.class);
        startActivityForResult(intent, 27);
    }

    /**
     * Only RESULT_OK results act. Code 27 sets settingsChanged and keeps this screen open. Code 26
     * passes RESULT_OK straight to this screen's caller and closes it without the extra_show
     * extra. Other codes and cancelled results are ignored.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 27:
                    settingsChanged = true;
                    break;

                case 26:
                    setResult(RESULT_OK);
                    finish();
                    break;

            }

        }
    }

    /**
     * Sets RESULT_OK with extra_show true only when settingsChanged is set. Otherwise no result is
     * set here, so the caller receives RESULT_CANCELED.
     */
    @Override public void onBackPressed() {
        if (settingsChanged) {
            Intent intent = new Intent();
            intent.putExtra("extra_show", true);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The layout must be set before views are bound, and setupList runs last because it uses
     * mRecyclerView.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.settings));
        hideRightMenu();
        setBackArrowIcon();
        setupList();
    }

    /**
     * Reached through row id 14. Opens the designation list with extra_is_settings.
     */
    public void onDesignationClick() {
        Intent intent = new Intent(SettingsListActivity.this, DesignationListActivity.class);
        intent.putExtra("extra_is_settings", true);
        startActivity(intent);
    }
}
