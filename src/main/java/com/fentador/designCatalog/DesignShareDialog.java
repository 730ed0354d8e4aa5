/*
 * Shows a frameless dialog where the user picks which design details to share and a catalog view
 * type, then hands the design list to a ShareListener. Factory.newInstance puts the list into the
 * arguments and onCreateView reads it back. onViewCreated removes the window background and title,
 * then runs setupViews and setupSwitchListeners in that order. The choices are stored in
 * PrefsStore under key_share_design_catelogue_* keys: setupViews either writes defaults or
 * restores the saved switches, depending on the remember flag, and each switch listener writes its
 * key on every toggle. Done saves the remember checkbox, calls submit with the designs and
 * dismisses the dialog.
 */
package com.fentador.designCatalog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.digi.Button;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.database.AppDatabase;
import com.fentador.model.DesignModel;
import com.fentador.utils.PrefsStore;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is used to show a dialog for setting up share design catalog settings.
 * Such as whether to include design name, price, sizes, tags and notes of the designs.
 */
public final class DesignShareDialog extends DialogFragment {

    /**
     * Views found by id are kept here until onDestroyView clears them.
     */
    private HashMap _$_findViewCache;

    /**
     * Shared Factory instance; its newInstance is the path in this code that fills the arguments
     * bundle that onCreateView requires.
     */
    public static final Factory FACTORY = new Factory();

    /**
     * newInstance writes the design list under this key, and onCreateView(LayoutInflater, ...) reads it back.
     */
    private static final String ARG_LIST = "arg_list";

    /**
     * Read once, in the static block below, when the class is first initialised; later changes to
     * the database's size setting do not reach dialogs created afterwards in the same process.
     */
    private static final boolean sizeEnabled;

    /**
     * Replaced in onCreateView with the list stored in the arguments; that same reference is what
     * getDesigns returns and what Done passes to submit.
     */
    private ArrayList<DesignModel> designs = new ArrayList<>();

    /**
     * Filled from the designPdfViewType string array by setupViewTypeSpinner and backs the
     * spinner's adapter, so a spinner position indexes into it: position 2 is the third entry.
     */
    private ArrayList<String> viewTypes = new ArrayList<>();

    /**
     * Set through setListener; Done fails its null check if this is still null.
     */
    private ShareListener listener;

    /**
     * Used by Factory.newInstance, so the writer and onCreateView read the list under the same
     * key.
     */
    public static final String getArgListKey() {
        return ARG_LIST;
    }

    /**
     * Wires the title, Cancel, Done, the size row and the spinner, then puts the switches into
     * their starting state. It runs before setupSwitchListeners, so the setChecked calls here do
     * not pass through the Include*Listener writers; the first-time branch writes its default
     * preferences directly instead.
     */
    private final void setupViews() {

        TextView title = (com.digi.TextView) _$_findCachedViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(title, "title");
        title.setText(getString(R.string.share_setting));

        Button mCancelBtn = (Button) _$_findCachedViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                DesignShareDialog.this.dismiss();
            }
        });

        RelativeLayout relIncludeSize = (RelativeLayout) _$_findCachedViewById(R.id.relIncludeSize);
        Intrinsics.checkNotNullExpressionValue(relIncludeSize, "relIncludeSize");
        // 0 and 8 are View.VISIBLE and View.GONE, so the include-size row is shown only when the
        // size feature was enabled at class load.
        relIncludeSize.setVisibility(sizeEnabled ? 0 : 8);


        //Design View
        setupViewTypeSpinner();


        // The remember flag defaults to false, so a first run or a run after unticking Remember Me
        // takes this branch and resets the stored choices: name and price on, size, tags and notes
        // off, and view type 0. Otherwise the checkbox is ticked and each switch whose key reads
        // true is checked.
        if (!PrefsStore.getBoolean2("key_share_design_catelogue_rememberū", false)) {
            SwitchCompat switchButtonIncludeDesignName = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonIncludeDesignName);
            Intrinsics.checkNotNull(switchButtonIncludeDesignName);
            switchButtonIncludeDesignName.setChecked(true);

            SwitchCompat switchButtonIncludePrice = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonIncludePrice);
            Intrinsics.checkNotNull(switchButtonIncludePrice);
            switchButtonIncludePrice.setChecked(true);

            PrefsStore.setBoolean("key_share_design_catelogue_name", true);
            PrefsStore.setBoolean("key_share_design_catelogue_rate", true);
            PrefsStore.setBoolean("key_share_design_catelogue_size", false);
            PrefsStore.setBoolean("key_share_design_catelogue_tags", false);
            PrefsStore.setBoolean("key_share_design_catelogue_notes", false);
            // setupViewTypeSpinner has already selected the stored position, so the next line
            // moves the spinner back to the first entry to match the default just written.
            PrefsStore.setInt("key_share_design_catelogue_view_pos", 0);
            ((AppCompatSpinner) _$_findCachedViewById(R.id.spinnerDesignView)).setSelection(0);

        } else {
            // In this branch switches are only ever turned on; a switch whose key is false keeps
            // whatever checked state the layout gives it.
            CheckBox btnRememberMe = (com.digi.CheckBox) _$_findCachedViewById(R.id.btnRememberMe);
            Intrinsics.checkNotNullExpressionValue(btnRememberMe, "btnRememberMe");
            btnRememberMe.setChecked(true);

            if (PrefsStore.getBoolean2("key_share_design_catelogue_name", false)) {
                SwitchCompat swithButtonIncludeDesignName = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonIncludeDesignName);
                Intrinsics.checkNotNullExpressionValue(swithButtonIncludeDesignName, "switchButtonIncludeDesignName");
                swithButtonIncludeDesignName.setChecked(true);
            }

            if (PrefsStore.getBoolean2("key_share_design_catelogue_rate", false)) {
                SwitchCompat switchButtonIncludePrice = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonIncludePrice);
                Intrinsics.checkNotNullExpressionValue(switchButtonIncludePrice, "switchButtonIncludePrice");
                switchButtonIncludePrice.setChecked(true);
            }

            if (PrefsStore.getBoolean2("key_share_design_catelogue_size", false)) {
                SwitchCompat switchButtonSize = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonSize);
                Intrinsics.checkNotNullExpressionValue(switchButtonSize, "switchButtonSize");
                switchButtonSize.setChecked(true);
            }

            if (PrefsStore.getBoolean2("key_share_design_catelogue_tags", false)) {
                SwitchCompat switchButtonTags = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonTags);
                Intrinsics.checkNotNullExpressionValue(switchButtonTags, "switchButtonTags");
                switchButtonTags.setChecked(true);
            }

            if (PrefsStore.getBoolean2("key_share_design_catelogue_notes", false)) {
                SwitchCompat switchButtonNotes = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonNotes);
                Intrinsics.checkNotNullExpressionValue(switchButtonNotes, "switchButtonNotes");
                switchButtonNotes.setChecked(true);
            }

        }

        // Done is the only place that saves the remember flag and calls the listener; Cancel only
        // dismisses.
        Button mSubmitBtn = (Button) _$_findCachedViewById(R.id.btn_done);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CheckBox btnRememberMe2 = (com.digi.CheckBox) DesignShareDialog.this._$_findCachedViewById(R.id.btnRememberMe);
                Intrinsics.checkNotNullExpressionValue(btnRememberMe2, "btnRememberMe");
                // Written on Done only, so Cancel leaves the previous remember value in place,
                // while the switch keys and the view position were already saved as they changed.
                PrefsStore.setBoolean("key_share_design_catelogue_rememberū", btnRememberMe2.isChecked());

                DesignShareDialog.ShareListener it2 = DesignShareDialog.this.listener;
                // setListener must have been called before Done is pressed; otherwise this check
                // throws, and submit and dismiss are not reached.
                Intrinsics.checkNotNull(it2);
                ArrayList<DesignModel> designs2 = DesignShareDialog.this.getDesigns();
                Intrinsics.checkNotNull(designs2);
                // The list handed over is the one read from the arguments; this dialog does not
                // filter or modify it, and the receiver reads the chosen options from PrefsStore.
                it2.submit(designs2);
                DesignShareDialog.this.dismiss();
            }
        });
    }

    /**
     * Attaches one shared stateless listener to each switch. Each listener writes its own
     * key_share_design_catelogue_* preference on every check change, so the stored choices follow
     * the switches even if the dialog is later cancelled.
     */
    private final void setupSwitchListeners() {

        SwitchCompat switchButtonIncludeDesignName = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonIncludeDesignName);
        switchButtonIncludeDesignName.setOnCheckedChangeListener(IncludeNameListener.INSTANCE);

        SwitchCompat switchButtonIncludePrice = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonIncludePrice);
        switchButtonIncludePrice.setOnCheckedChangeListener(IncludeRateListener.INSTANCE);

        SwitchCompat switchButtonSize = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonSize);
        switchButtonSize.setOnCheckedChangeListener(IncludeSizeListener.INSTANCE);

        SwitchCompat switchButtonTags = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonTags);
        switchButtonTags.setOnCheckedChangeListener(IncludeTagsListener.INSTANCE);

        SwitchCompat switchButtonNotes = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonNotes);
        switchButtonNotes.setOnCheckedChangeListener(IncludeNotesListener.INSTANCE);
    }

    /**
     * Fills viewTypes, builds an ArrayAdapter over it, selects the stored view position, and only
     * then attaches the selection listener. That listener saves each selected position and greys
     * out the tags and notes switches for position 2.
     */
    private final void setupViewTypeSpinner() {

        // IntRef lets the anonymous listener below assign the position, which a captured local int
        // could not.
        final Ref.IntRef viewPos = new Ref.IntRef();

        // Defaults to 0, the first view type, when nothing has been stored.
        viewPos.element = PrefsStore.getInt2("key_share_design_catelogue_view_pos", 0);

        ArrayList<String> arrayList = this.viewTypes;
        Intrinsics.checkNotNull(arrayList);
        String[] stringArray = getResources().getStringArray(R.array.designPdfViewType);
        Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray\u2026.array.designPdfViewType)");
        CollectionsKt.addAll(arrayList, stringArray);

        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        ArrayList<String> arrayList2 = this.viewTypes;
        Intrinsics.checkNotNull(arrayList2);
        // simple_spinner_item draws the closed spinner, and the custom layout set on the next line
        // draws the drop-down rows.
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, arrayList2);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);

        AppCompatSpinner spinnerDesignView = (AppCompatSpinner) _$_findCachedViewById(R.id.spinnerDesignView);
        Intrinsics.checkNotNullExpressionValue(spinnerDesignView, "spinnerDesignView");
        spinnerDesignView.setAdapter(arrayAdapter);
        ((AppCompatSpinner) _$_findCachedViewById(R.id.spinnerDesignView)).setSelection(viewPos.element);
        AppCompatSpinner spinnerDesignView2 = (AppCompatSpinner) _$_findCachedViewById(R.id.spinnerDesignView);

        Intrinsics.checkNotNullExpressionValue(spinnerDesignView2, "spinnerDesignView");

        spinnerDesignView2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Intrinsics.checkNotNullParameter(adapterView, "adapterView");

                viewPos.element = position;
                // Saved on every selection, so the chosen view type persists even if the dialog is
                // cancelled.
                PrefsStore.setInt("key_share_design_catelogue_view_pos", viewPos.element);
                // tags and notes can't be chosen for the third view type
                if (position == 2) {

                    SwitchCompat switchButtonTags = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonTags);
                    Intrinsics.checkNotNullExpressionValue(switchButtonTags, "switchButtonTags");
                    // Only clickability and alpha change: the switches keep their checked state
                    // and their stored keys, so a tags or notes choice made under another view
                    // type stays saved.
                    switchButtonTags.setClickable(false);
                    SwitchCompat switchButtonNotes = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonNotes);
                    Intrinsics.checkNotNullExpressionValue(switchButtonNotes, "switchButtonNotes");
                    switchButtonNotes.setClickable(false);
                    SwitchCompat switchButtonTags2 = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonTags);
                    Intrinsics.checkNotNullExpressionValue(switchButtonTags2, "switchButtonTags");
                    switchButtonTags2.setAlpha(0.5f);
                    SwitchCompat switchButtonNotes2 = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonNotes);
                    Intrinsics.checkNotNullExpressionValue(switchButtonNotes2, "switchButtonNotes");
                    switchButtonNotes2.setAlpha(0.5f);
                } else {
                    // Any position other than 2 makes the tags and notes switches clickable and
                    // fully opaque again.
                    SwitchCompat switchButtonTags3 = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonTags);
                    Intrinsics.checkNotNullExpressionValue(switchButtonTags3, "switchButtonTags");
                    switchButtonTags3.setClickable(true);
                    SwitchCompat switchButtonNotes3 = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonNotes);
                    Intrinsics.checkNotNullExpressionValue(switchButtonNotes3, "switchButtonNotes");
                    switchButtonNotes3.setClickable(true);
                    SwitchCompat switchButtonTags4 = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonTags);
                    Intrinsics.checkNotNullExpressionValue(switchButtonTags4, "switchButtonTags");
                    switchButtonTags4.setAlpha(1.0f);
                    SwitchCompat switchButtonNotes4 = (SwitchCompat) _$_findCachedViewById(R.id.switchButtonNotes);
                    Intrinsics.checkNotNullExpressionValue(switchButtonNotes4, "switchButtonNotes");
                    switchButtonNotes4.setAlpha(1.0f);
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                Intrinsics.checkNotNullParameter(adapterView, "adapterView");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2 is DialogFragment.STYLE_NO_FRAME, combined here with the platform Theme.
        setStyle(2, android.R.style.Theme);
    }

    /**
     * Reads the designs here, so the arguments must already be set when the view is created; a
     * fragment built without Factory.newInstance fails the null check on the bundle.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.dialog_share_design_dialog, container, false);

        Bundle arg = getArguments();
        Intrinsics.checkNotNull(arg);
        this.designs = (ArrayList) arg.getSerializable(ARG_LIST);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // A ColorDrawable of color 0 is fully transparent. If the dialog or its window is missing,
        // the NullPointerException thrown by checkNotNull is caught, and only this background step
        // is skipped.
        try {
            Dialog dialog = getDialog();
            Intrinsics.checkNotNull(dialog);
            Intrinsics.checkNotNullExpressionValue(dialog, "dialog!!");
            Window window = dialog.getWindow();
            Intrinsics.checkNotNull(window);
            window.setBackgroundDrawable(new ColorDrawable(0));

        } catch (NullPointerException e) {

        }
        Dialog dialog2 = getDialog();
        Intrinsics.checkNotNull(dialog2);
        // 1 is Window.FEATURE_NO_TITLE.
        dialog2.requestWindowFeature(1);
        setupViews();
        setupSwitchListeners();
    }

    /**
     * Call this before the user can press Done. The listener lives only in this field, so a
     * fragment the system recreates has none until it is set again.
     */
    public final void setListener(ShareListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * Empties the map but keeps it, so the next lookup refills it from the current view.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view if there is one. Otherwise it looks the id up under getView(). A null
     * result is cached, and the next call looks it up again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        // Before onCreateView returns, or after onDestroyView, getView() is null; null is returned
        // and nothing is cached.
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * Clearing after super.onDestroyView drops the references into the destroyed view tree, so a
     * newly created view is never served stale entries.
     */
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    static {

        // Runs once, when the class is first initialised; JobCardApplication.database must already
        // be set by then, or the null check throws during class initialisation.
        AppDatabase appDatabase = JobCardApplication.database;
        Intrinsics.checkNotNullExpressionValue(appDatabase, "JobCardApplication.database");
        sizeEnabled = appDatabase.isSizeEnabled();
    }

    /**
     * Returns the field itself: the initial empty list before onCreateView, and the argument list
     * after it.
     */
    public final ArrayList<DesignModel> getDesigns() {
        return this.designs;
    }

    public final static class Factory {

        private Factory() { }

        /**
         * Stores the list as a Serializable under ARG_LIST, where onCreateView finds it; keeping
         * it in the arguments lets it survive fragment recreation only if DesignModel is
         * serialisable too.
         */
        public final DesignShareDialog newInstance(ArrayList<DesignModel> designList) {
            Intrinsics.checkNotNullParameter(designList, "designList");
            DesignShareDialog fragment = new DesignShareDialog();
            Bundle args = new Bundle();
            args.putSerializable(DesignShareDialog.getArgListKey(), designList);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Receives the design list when Done is pressed, after the remember flag is saved and before
     * the dialog dismisses.
     */
    public interface ShareListener {
        void submit(ArrayList<DesignModel> list);
    }
}
