/*
 * Lets the user pick device contacts from a searchable, fast-scrolling list and saves each chosen
 * contact as a row in one of five tables, picked by the picker type. The serialized Builder from
 * the intent supplies the theme and scrollbar styling, and the "extra_type" int supplies
 * pickerType. Contacts stream in through Rx on the io scheduler and are handled on the main
 * thread. The shared `contacts` list backs contactAdapter, and `selectedContacts` backs the
 * horizontal selected strip; toggleSelection and the strip's click handler keep the two in step.
 * On Done, importSelectedContacts writes the rows, starts a sync and finishes with RESULT_OK.
 */
package com.fentador.contactpicker;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.contactpicker.Views.FastScrollRecyclerView;
import com.fentador.contactpicker.contact.Contact;
import com.fentador.contactpicker.contact.ContactLoader;
import com.fentador.database.AgentOrganizationTable;
import com.fentador.database.BaseTable;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.KarigarOrganizationTable;
import com.fentador.database.StaffMasterTable;
import com.fentador.database.SupplierOrganizationTable;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.jobslip.JobTypeAdapter;
import com.fentador.model.JobMaster;
import com.fentador.utils.AppUtils;
import com.fentador.view.GravitySnapHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiContactPickerActivity extends AppCompatActivity implements
    MaterialSearchView.OnQueryTextListener, AddCommonDialogFragment.OnCommonDialogListener {

    FastScrollRecyclerView recyclerView;
    Toolbar toolbar;
    MaterialSearchView searchView;
    ProgressBar progressBar;
    AppCompatImageView imgAddJobType;
    RecyclerView rvJobType;
    RecyclerView rvSelectedContact;
    LinearLayout lnrJobType;
    TextView tvSelectBtn;
    Button tvDone;
    LinearLayout lnrMain;
    RelativeLayout controlPanel;
    TextView txtError;

    private List<Contact> contacts = new ArrayList<>();
    private List<Contact> selectedContacts = new ArrayList<>();
    private ContactAdapter contactAdapter;
    private SelectedContactAdapter selectedAdapter;
    private JobTypeAdapter jobTypeAdapter;
    private ContactPicker.Builder builder;
    private Dialog progressDialog;
    private Disposable contactsDisposable;
    private int pickerType;
    private ArrayList<JobMaster> jobTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        builder = (ContactPicker.Builder) intent.getSerializableExtra("builder");
        // setTheme has to run before setContentView, so that the inflated views resolve the chosen
        // style's attributes.
        setTheme(builder.themeRes);
        setContentView(R.layout.activity_multi_contact_picker);
        // Fills the view fields; applyBuilder and every later step dereference them, so binding
        // must come first.
        ButterKnife.bind(this);
        // Besides styling, this reads pickerType and creates selectedAdapter (and jobTypeAdapter
        // for type 1), which the adapter listener below needs as soon as a contact is tapped.
        applyBuilder(builder);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passes the same `contacts` list that loadContacts appends to, so a notifyDataSetChanged
        // after each arrival shows the new row.
        contactAdapter = new ContactAdapter(this, contacts
            , new ContactAdapter.ContactAdapterListener() {
            @Override
            public void onContactSelected(Contact selectedContact, int selectedCount) {
                // The count comes from the adapter, while toggleSelection mirrors the single
                // tapped contact into the selected strip.
                updateDoneButton(selectedCount);
                toggleSelection(selectedContact);
            }

            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                updateEmptyState();
            }
        });
        loadContacts();
        contactAdapter.setErrorView(txtError);
        recyclerView.setAdapter(contactAdapter);
    }

    /**
     * Runs synchronously on the main thread between the progress dialog's show and its dismiss in
     * finishWithResult. Each selected contact becomes one row with shared audit columns plus the
     * name and first phone number columns of the table that pickerType picks. For example,
     * pickerType 3 with two selected contacts inserts two customer rows, each with its own
     * buildTimestampKey value.
     */
    private void importSelectedContacts() {
        showProgress(true);
        // The same value 1 goes into both recordStatus and isLocal.
        final int status = 1;
        // The SelectedContact snapshot supplies the name and phone list used below; get(0) on that
        // list expects every selected contact to have at least one number.
        ArrayList<SelectedContact> persons = ContactPicker.toSelectedContacts(contactAdapter.getSelectedContacts());
        for (int i = 0; i < persons.size(); i++) {
            // A fresh ContentValues for each person keeps one contact's columns from carrying over
            // into the next row.
            ContentValues contentValues = new ContentValues();
            contentValues.put(BaseTable.fkOrganizationId, AppUtils.getOrganizationId());
            contentValues.put(BaseTable.recordStatus, status);
            contentValues.put(BaseTable.modifiedDateTime, AppUtils.getCurrentIsoTime());
            contentValues.put(BaseTable.modifiedBy, AppUtils.getUserId());
            contentValues.put(BaseTable.isLocal, status);
            contentValues.put(BaseTable.createdDateTime, AppUtils.getCurrentIsoTime());
            contentValues.put(BaseTable.createdBy, AppUtils.getUserId());
            contentValues.put(BaseTable.referenceId, 0);
            switch (pickerType) {
                case 1:
                    //Karigar organization
                    contentValues
                        .put(KarigarOrganizationTable.karigarOrgPrimaryKey,
                            AppUtils.buildTimestampKey(this));
                    contentValues
                        .put(KarigarOrganizationTable.karigarName, persons.get(i).getName());
                    contentValues
                        .put(KarigarOrganizationTable.mobile,
                            persons.get(i).getPhoneNumbers().get(0));
                    // Only type 1 reaches this case, and only type 1 creates jobTypeAdapter in
                    // applyBuilder; addDoneClick blocks the import while the visible job-type row
                    // still has id "0" selected.
                    contentValues
                        .put(KarigarOrganizationTable.jobKey, jobTypeAdapter.getSelectedJobId());

                    JobCardApplication.database
                        .insertOrUpdate(KarigarOrganizationTable.tableName,
                            KarigarOrganizationTable.mobile,
                            KarigarOrganizationTable.karigarOrgPrimaryKey, contentValues, false,
                            true);
                    break;

                case 2:
                    //Supplier organization
                    contentValues
                        .put(SupplierOrganizationTable.primaryKey, AppUtils.buildTimestampKey(this));
                    contentValues
                        .put(SupplierOrganizationTable.supplierName, persons.get(i).getName());
                    contentValues
                        .put(SupplierOrganizationTable.mobile, persons.get(i).getPhoneNumbers().get(0));
                    JobCardApplication.database
                        .insertOrUpdate(SupplierOrganizationTable.tableName,
                            SupplierOrganizationTable.mobile,
                            SupplierOrganizationTable.primaryKey, contentValues, false, true);
                    break;

                case 3:
                    //Customer organization
                    contentValues
                        .put(CustomerOrganizationTable.primaryKey, AppUtils.buildTimestampKey(this));
                    contentValues
                        .put(CustomerOrganizationTable.customerName, persons.get(i).getName());
                    contentValues
                        .put(CustomerOrganizationTable.mobile, persons.get(i).getPhoneNumbers().get(0));
                    JobCardApplication.database.insertOrUpdate(CustomerOrganizationTable.tableName,
                        CustomerOrganizationTable.mobile, CustomerOrganizationTable.primaryKey,
                        contentValues, false, true);
                    break;

                case 4:
                    //Agent organization
                    contentValues
                        .put(AgentOrganizationTable.primaryKey, AppUtils.buildTimestampKey(this));
                    contentValues
                        .put(AgentOrganizationTable.agentName, persons.get(i).getName());
                    // The contact's name fills both the agent name and the contact person columns.
                    contentValues
                        .put(AgentOrganizationTable.contactPerson, persons.get(i).getName());
                    contentValues
                        .put(AgentOrganizationTable.mobile, persons.get(i).getPhoneNumbers().get(0));
                    JobCardApplication.database.insertOrUpdate(AgentOrganizationTable.tableName,
                        AgentOrganizationTable.mobile, AgentOrganizationTable.primaryKey,
                        contentValues, false, true);
                    break;

                case 5:
                    //Staff member
                    contentValues
                        .put(StaffMasterTable.primaryKey, AppUtils.buildTimestampKey(this));
                    contentValues
                        .put(StaffMasterTable.staffName, persons.get(i).getName());
                    contentValues
                        .put(StaffMasterTable.mobile, persons.get(i).getPhoneNumbers().get(0));
                    JobCardApplication.database
                        .insertOrUpdate(StaffMasterTable.tableName, StaffMasterTable.mobile,
                            StaffMasterTable.primaryKey, contentValues, false, true);
                    break;
                // For pickerType 0 (the default when "extra_type" is absent) or any other value,
                // nothing is written, but the event is still logged, a sync is still started and
                // the result is still RESULT_OK.
                default:
                    break;
            }
        }

        AppUtils.logShareEvent(this, "Select_Contact", "Import from contact");

        // The sync starts only after every row is inserted, so it sees the whole batch.
        AppUtils.startSyncData(MultiContactPickerActivity.this);
        finishWithResult();
    }

    /**
     * Closes the dialog opened at the start of importSelectedContacts before reporting success to
     * the caller.
     */
    private void finishWithResult() {
        showProgress(false);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Supplies the Done button prefix. For example, pickerType 2 with three contacts selected
     * shows the add_supplier string followed by "(3)"; an unknown type gives "", so the button
     * shows just "(3)".
     */
    private String getJobTypeLabel() {
        switch (pickerType) {
            case 1:
                return getString(R.string.add_karigar);

            case 2:
                return getString(R.string.add_supplier);

            case 3:
                return getString(R.string.add_customer);

            case 4:
                return getString(R.string.add_agent);

            case 5:
                return getString(R.string.add_staff_member);

            default:
                return "";
        }
    }

    /**
     * Shows the progress bar in place of the list until the stream completes or fails. Contacts
     * with a null display name are dropped before they reach onNext, which the sort comparator
     * needs, since it calls compareToIgnoreCase on both names.
     */
    private void loadContacts() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        ContactLoader.load(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter((Predicate<Contact>) contact -> contact.getDisplayName() != null)
            .subscribe(new Observer<Contact>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so that onDestroy can cancel a load still in progress.
                    contactsDisposable = d;
                }

                @Override
                public void onNext(Contact contact) {
                    contacts.add(contact);
                    // The whole list is re-sorted and fully redrawn after every single contact, so
                    // the list stays alphabetical, ignoring case, while it fills.
                    Collections.sort(contacts,
                        (o1, o2) -> o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName()));
                    if (contactAdapter != null) {
                        contactAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // An error ends loading the same way completion does, so the empty-state check
                    // reflects whatever contacts arrived before the failure.
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                    updateEmptyState();
                }

                @Override
                public void onComplete() {
                    progressBar.setVisibility(View.GONE);
                    updateEmptyState();
                }
            });
    }

    /**
     * Called only for pickerType 1. Builds the horizontal job-type chooser that supplies jobKey
     * for imported karigar rows.
     */
    private void setupJobTypeList() {
        lnrJobType.setVisibility(View.VISIBLE);
        rvJobType.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // SnapHelper.attachToRecyclerView throws if the RecyclerView already has an
        // OnFlingListener, so it is cleared first.
        rvJobType.setOnFlingListener(null);
        GravitySnapHelper snapHelper = new GravitySnapHelper(
            Gravity.START, false);
        snapHelper.attachToRecyclerView(rvJobType);
        jobTypes = new ArrayList<>();
        jobTypes = JobCardApplication.getInstance().database.getJobTypes("");
        jobTypeAdapter = new JobTypeAdapter(this, jobTypes);
        rvJobType.setAdapter(jobTypeAdapter);
        // Without the view right, the list is hidden; without the add right, the add button is
        // hidden.
        if (!AppUtils.hasUserRight("jobtype", "can_view")) {
            rvJobType.setVisibility(View.GONE);
        }
        if (!AppUtils.hasUserRight("jobtype", "can_add")) {
            imgAddJobType.setVisibility(View.GONE);
        }
        rvJobType.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view,
                int position) {
                // Redrawing every item lets the old selection lose its highlight and the new one
                // gain it.
                jobTypeAdapter.setSelectedPosition(position);
                jobTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the error text instead of the list while the adapter has no items.
     */
    private void updateEmptyState() {
        // The fast-scroll bubble, track and scrolling are turned off with the list so they don't
        // appear over the error text. The non-empty branch turns the track back on whatever
        // builder.trackVisible said.
        if (contactAdapter != null && contactAdapter.getItemCount() == 0) {
            txtError.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            recyclerView.setBubbleVisible(false);
            recyclerView.setTrackVisible(false);
            recyclerView.setFastScrollEnabled(false);
        } else {
            txtError.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setBubbleVisible(true);
            recyclerView.setTrackVisible(true);
            recyclerView.setFastScrollEnabled(true);
        }
    }

    /**
     * Builds the horizontal strip of chosen contacts. Tapping a chip deselects that contact in the
     * main list, matched by contact id, and then removes the chip.
     */
    private void setupSelectedList() {
        rvSelectedContact
            .setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvSelectedContact.setOnFlingListener(null);
        GravitySnapHelper snapHelper = new GravitySnapHelper(
            Gravity.START, false);
        snapHelper.attachToRecyclerView(rvSelectedContact);
        selectedAdapter = new SelectedContactAdapter(this, selectedContacts);
        rvSelectedContact.setAdapter(selectedAdapter);
        rvSelectedContact.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view,
                int position) {
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).getContactId() == selectedContacts.get(position).getContactId()) {
                        contacts.get(i).setSelected(false);
                        contactAdapter.notifyItemChanged(i);
                        // The count is re-read from the adapter after deselecting, so the Done
                        // label drops by one, for example from "(3)" to "(2)".
                        updateDoneButton(contactAdapter.getSelectedCount());
                        break;
                    }
                }

                // Removal has to come after the lookup above, which reads
                // selectedContacts.get(position).
                selectedContacts.remove(position);
                selectedAdapter.notifyItemRemoved(position);
            }
        });
    }

    /**
     * With zero selected, the control panel is hidden and disabled and the button shows the
     * disabled text; with any selection, it shows the type label plus the count.
     */
    private void updateDoneButton(int selectedCount) {
        controlPanel.setEnabled(selectedCount > 0);
        tvDone.setEnabled(selectedCount > 0);
        controlPanel.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
        if (selectedCount > 0) {
            tvDone.setText(getJobTypeLabel() + "(" + selectedCount + ")");
        } else {
            tvDone.setText(getString(R.string.tv_select_btn_text_disabled));
        }
    }

    /**
     * Both tvSelect and tvDone are bound to this handler. A job type is required only while the
     * job-type row is visible, and "0" is treated as "none chosen".
     */
    public void addDoneClick(View view) {
        if (lnrJobType.getVisibility() == View.VISIBLE) {
            if (jobTypeAdapter.getSelectedJobId().equalsIgnoreCase("0")) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_job_type), "",
                    1, null, false);
            } else {
                importSelectedContacts();
            }
        } else {
            importSelectedContacts();
        }
    }

    /**
     * Opens the shared add dialog with this activity as its listener, so a saved job type comes
     * back through onSaved.
     */
    public void onAddJobTypeClick() {
        StringUtils.hideKeyboard(this);
        AppUtils.showAddCommonDialog(this,
            2,
            "",
            "",
            "", 0.0, "", "",
                1, this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search and only leaves the screen when no search is showing.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the contact stream stops onNext and onComplete from touching views after the
        // activity is gone.
        if (contactsDisposable != null) {
            contactsDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mcp_menu_main, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.mcp_action_search);
        // A null menuIconColor leaves the icon with the theme's own tint.
        tintMenuIcon(searchMenuItem, builder.menuIconColor);
        searchView.setMenuItem(searchMenuItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.mcp_action_refresh:
                // Clearing and redrawing before reloading rebuilds the sorted list from scratch
                // instead of adding duplicates to it.
                contacts.clear();
                contactAdapter.notifyDataSetChanged();
                loadContacts();
                break;
            case android.R.id.home:
                // Leaving through the toolbar's up arrow reports RESULT_CANCELED, so the caller
                // can tell it apart from a finished import.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the contact's selection state as already updated by the adapter. A deselected contact
     * is removed from the strip by id; a newly selected one is appended at the end, and the strip
     * scrolls to it.
     */
    private void toggleSelection(Contact contact) {
        if (!contact.isSelected()) {
            for (int i = 0; i < selectedContacts.size(); i++)
                if (selectedContacts.get(i).getContactId() == contact.getContactId()) {
                    selectedContacts.remove(i);
                    selectedAdapter.notifyItemRemoved(i);
                    break;
                }
        } else {
            selectedContacts.add(contact);
            selectedAdapter.notifyItemRangeInserted(selectedContacts.size() - 1, 1);
            rvSelectedContact.scrollToPosition(selectedContacts.size() - 1);
        }
    }

    /**
     * Errors while showing or dismissing the dialog are printed and otherwise ignored, so the
     * import carries on.
     */
    private void showProgress(boolean enableProgress) {
        try {
            if (enableProgress) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads pickerType and wires up search, the job-type row and the selected strip along with the
     * Builder styling.
     */
    private void applyBuilder(ContactPicker.Builder builder) {
        setSupportActionBar(toolbar);
        pickerType = getIntent().getIntExtra("extra_type", 0);
        searchView.setOnQueryTextListener(this);
        // A zero color means "not set" and leaves the view's own default, so each color is applied
        // only when nonzero.
        if (builder.bubbleColor != 0) {
            recyclerView.setBubbleColor(builder.bubbleColor);
        }

        if (builder.handleColor != 0) {
            recyclerView.setHandleColor(builder.handleColor);
        }

        if (builder.bubbleTextColor != 0) {
            recyclerView.setBubbleTextColor(builder.bubbleTextColor);
        }

        if (builder.trackColor != 0) {
            recyclerView.setTrackColor(builder.trackColor);
        }
        recyclerView.setHideScrollbar(builder.hideScrollbar);
        recyclerView.setTrackVisible(builder.trackVisible);
        // The job-type row exists only for type 1, which is also the only type whose import reads
        // jobTypeAdapter.
        if (pickerType == 1) {
            setupJobTypeList();
        }
        setupSelectedList();
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // While contacts are still loading, the job-type row is left as it is.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                lnrJobType.setVisibility(View.GONE);
            }

            @Override
            public void onSearchViewClosed() {
                // On close, the row is restored only for type 1, and the empty state is recomputed
                // for the unfiltered list.
                if (pickerType == 1) {
                    lnrJobType.setVisibility(View.VISIBLE);
                }
                updateEmptyState();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (contactAdapter != null) {
            contactAdapter.filter(query);
            updateEmptyState();
        }
        // Returning false leaves the search view's own handling of the query in place; the list is
        // filtered on every keystroke as well as on submit.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (contactAdapter != null) {
            contactAdapter.filter(newText);
            updateEmptyState();
        }
        return false;
    }

    @Override
    public void onSaved(String commonType, String commonId, Object commonModel) {
        // The new job type is added to the same list that was handed to jobTypeAdapter, so
        // notifyDataSetChanged shows it.
        if (jobTypes == null) {
            jobTypes = new ArrayList<>();
        }
        jobTypes.add((JobMaster) commonModel);
        jobTypeAdapter.notifyDataSetChanged();
    }

    private void tintMenuIcon(MenuItem item, Integer color) {
        if (color == null) {
            return;
        }
        Drawable drawable = item.getIcon();
        if (drawable == null) {
            return;
        }
        // Wrapping and then mutating tints only this item's drawable instead of the shared
        // drawable state other users of the same icon resource hold.
        drawable =
            DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable.mutate(), color);
        item.setIcon(drawable);
    }
}
