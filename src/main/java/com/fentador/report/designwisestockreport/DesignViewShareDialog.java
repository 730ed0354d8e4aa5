/*
 * Shows share settings for a list of design stock records and returns that list to a listener.
 * Factory puts the list in the fragment arguments, and onCreateView copies it into designList.
 * onViewCreated styles the window, then runs initViews (title, buttons, size row, view-type
 * spinner, restored switch states) before setToggleListeners. The switches and the spinner write
 * their state to PrefsStore keys that initViews reads back on the next open. Done saves the
 * remember flag, passes designList to the OnShareListener and dismisses, and all widget lookups go
 * through findCachedView's per-id cache, which is emptied in onDestroy.
 */
package com.fentador.report.designwisestockreport;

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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.digi.Button;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.database.AppDatabase;
import com.fentador.model.DesignStockModel;
import com.fentador.utils.PrefsStore;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class DesignViewShareDialog extends DialogFragment {
   /**
    * Shared factory whose newInstance stores the list under argListKey, the key that onCreateView
    * reads back.
    */
   public static final DesignViewShareDialog.Factory factory = new DesignViewShareDialog.Factory();
   private static final String argListKey;
   /**
    * Read once when the class is initialised, so a later change to the database setting does not
    * reach this field for the life of the loaded class.
    */
   private static final boolean sizeEnabled;
   /**
    * Replaced in onCreateView by the list from the arguments; it is null there if the key is
    * missing, and Done then fails at requireNonNull.
    */
   private ArrayList<DesignStockModel> designList = new ArrayList<>();
   private DesignViewShareDialog.OnShareListener listener;
   /**
    * Spinner entries; setupViewSpinner appends the designPdfViewType array here, and the adapter
    * is built over this same list.
    */
   private ArrayList<String> viewTypes = new ArrayList<>();
   /**
    * Raw map from an Integer view id to a View, which may be null; it is created on the first
    * findCachedView call and emptied in onDestroy.
    */
   private HashMap viewCache;

   static {
      argListKey = "arg_list";
      // JobCardApplication.database must be set before this class is first used; if it is null,
      // the isSizeEnabled call throws and class initialisation fails.
      AppDatabase database = JobCardApplication.database;
      sizeEnabled = database.isSizeEnabled();
   }

   public static final String getArgListKey() {
      return argListKey;
   }

   /**
    * Toggle listeners are attached only after this method runs, so the setChecked calls here never
    * write prefs; with remember on, a switch whose pref is false keeps its layout state.
    */
   private final void initViews() {
      TextView title = (com.digi.TextView)this.findCachedView(R.id.title);
      title.setText(this.getString(R.string.share_setting));
      ((Button)this.findCachedView(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            DesignViewShareDialog.this.dismiss();
         }
      });
      RelativeLayout includeSizeRow = (RelativeLayout)this.findCachedView(R.id.relIncludeSize);
      int visibility;
      // 0 is View.VISIBLE and 8 is View.GONE, so without size support the row is taken out of the
      // layout, not just hidden.
      if(sizeEnabled) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      includeSizeRow.setVisibility(visibility);
      this.setupViewSpinner();
      if(PrefsStore.getBoolean2("key_share_design_stock_report_remember", false)) {
         CheckBox rememberMe = (com.digi.CheckBox)this.findCachedView(R.id.btnRememberMe);
         rememberMe.setChecked(true);
         if(PrefsStore.getBoolean2("key_share_design_stock_report_name", false)) {
            SwitchCompat includeName = (SwitchCompat)this.findCachedView(R.id.switchButtonIncludeDesignName);
            includeName.setChecked(true);
         }

         if(PrefsStore.getBoolean2("key_share_design_stock_report_rate", false)) {
            SwitchCompat includePrice = (SwitchCompat)this.findCachedView(R.id.switchButtonIncludePrice);
            includePrice.setChecked(true);
         }

         if(PrefsStore.getBoolean2("key_share_design_stock_report_tags", false)) {
            SwitchCompat includeTags = (SwitchCompat)this.findCachedView(R.id.switchButtonTags);
            includeTags.setChecked(true);
         }

         if(PrefsStore.getBoolean2("key_share_design_stock_report_size", false)) {
            SwitchCompat includeSize = (SwitchCompat)this.findCachedView(R.id.switchButtonSize);
            includeSize.setChecked(true);
         }

         if(PrefsStore.getBoolean2("key_share_design_stock_report_notes", false)) {
            SwitchCompat includeNotes = (SwitchCompat)this.findCachedView(R.id.switchButtonNotes);
            includeNotes.setChecked(true);
         }
      } else {
         // Without remember, name and price default to on. Their prefs and the view position (0)
         // are written here because no toggle listener is attached yet to do it, while tags, size
         // and notes are left as the layout has them.
         SwitchCompat includeName = (SwitchCompat)this.findCachedView(R.id.switchButtonIncludeDesignName);
         Objects.requireNonNull(includeName);
         includeName.setChecked(true);
         SwitchCompat includePrice = (SwitchCompat)this.findCachedView(R.id.switchButtonIncludePrice);
         Objects.requireNonNull(includePrice);
         includePrice.setChecked(true);
         PrefsStore.setBoolean("key_share_design_stock_report_name", true);
         PrefsStore.setBoolean("key_share_design_stock_report_rate", true);
         PrefsStore.setInt("key_share_design_stock_report_view_pos", 0);
      }

      ((Button)this.findCachedView(R.id.btn_done)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The remember flag is saved before the listener call, so it persists even if
            // requireNonNull throws because setListener was never called.
            CheckBox rememberMe = (com.digi.CheckBox)DesignViewShareDialog.this.findCachedView(R.id.btnRememberMe);
            PrefsStore.setBoolean("key_share_design_stock_report_remember", rememberMe.isChecked());
            OnShareListener shareListener = DesignViewShareDialog.getListener(DesignViewShareDialog.this);
            Objects.requireNonNull(shareListener);
            ArrayList<DesignStockModel> list = DesignViewShareDialog.this.getDesignList();
            Objects.requireNonNull(list);
            shareListener.onShare(list);
            DesignViewShareDialog.this.dismiss();
         }
      });
   }

   public static final DesignViewShareDialog.OnShareListener getListener(DesignViewShareDialog dialog) {
      return dialog.listener;
   }

   /**
    * Each switch gets a stateless singleton listener that writes its own pref key, the same key
    * initViews reads, so the stored value follows every later toggle.
    */
   private final void setToggleListeners() {
      ((SwitchCompat)this.findCachedView(R.id.switchButtonIncludeDesignName)).setOnCheckedChangeListener(IncludeNameListener.INSTANCE);
      ((SwitchCompat)this.findCachedView(R.id.switchButtonIncludePrice)).setOnCheckedChangeListener(IncludeRateListener.INSTANCE);
      ((SwitchCompat)this.findCachedView(R.id.switchButtonTags)).setOnCheckedChangeListener(IncludeReportTagsListener.INSTANCE);
      ((SwitchCompat)this.findCachedView(R.id.switchButtonSize)).setOnCheckedChangeListener(IncludeSizeListener.INSTANCE);
      ((SwitchCompat)this.findCachedView(R.id.switchButtonNotes)).setOnCheckedChangeListener(IncludeReportNotesListener.INSTANCE);
   }

   private final void setupViewSpinner() {
      // one-element holder so the selection listener can update the position
      final int[] viewPosition = new int[1];
      // Starts from the last stored position, or 0 if none was saved.
      viewPosition[0] = PrefsStore.getInt2("key_share_design_stock_report_view_pos", 0);
      ArrayList<String> types = this.viewTypes;
      Objects.requireNonNull(types);
      String[] typeNames = this.getResources().getStringArray(R.array.designPdfViewType);
      CollectionsKt.addAll(types, typeNames);
      FragmentActivity activity = this.getActivity();
      Objects.requireNonNull(activity);
      ArrayList<String> adapterTypes = this.viewTypes;
      Objects.requireNonNull(adapterTypes);
      ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, adapterTypes);
      adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
      AppCompatSpinner spinner = (AppCompatSpinner)this.findCachedView(R.id.spinnerDesignView);
      spinner.setAdapter(adapter);
      ((AppCompatSpinner)this.findCachedView(R.id.spinnerDesignView)).setSelection(viewPosition[0]);
      Spinner designViewSpinner = (AppCompatSpinner)this.findCachedView(R.id.spinnerDesignView);
      designViewSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Each selection is stored, so the spinner reopens on it; choosing the third entry
            // stores 2 and takes the branch below.
            viewPosition[0] = position;
            PrefsStore.setInt("key_share_design_stock_report_view_pos", viewPosition[0]);
            SwitchCompat toggle;
            // tags and notes are not offered for view type 2
            if(position == 2) {
               toggle = (SwitchCompat)DesignViewShareDialog.this.findCachedView(R.id.switchButtonTags);
               toggle.setClickable(false);
               toggle = (SwitchCompat)DesignViewShareDialog.this.findCachedView(R.id.switchButtonNotes);
               toggle.setClickable(false);
               toggle = (SwitchCompat)DesignViewShareDialog.this.findCachedView(R.id.switchButtonTags);
               toggle.setAlpha(0.5F);
               toggle = (SwitchCompat)DesignViewShareDialog.this.findCachedView(R.id.switchButtonNotes);
               toggle.setAlpha(0.5F);
            } else {
               toggle = (SwitchCompat)DesignViewShareDialog.this.findCachedView(R.id.switchButtonTags);
               toggle.setClickable(true);
               toggle = (SwitchCompat)DesignViewShareDialog.this.findCachedView(R.id.switchButtonNotes);
               toggle.setClickable(true);
               toggle = (SwitchCompat)DesignViewShareDialog.this.findCachedView(R.id.switchButtonTags);
               toggle.setAlpha(1.0F);
               toggle = (SwitchCompat)DesignViewShareDialog.this.findCachedView(R.id.switchButtonNotes);
               toggle.setAlpha(1.0F);
            }

         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {
         }
      });
   }

   /**
    * Returns the field itself, so the listener receives the same list object that came from the
    * arguments.
    */
   public final ArrayList<DesignStockModel> getDesignList() {
      return this.designList;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.dialog_share_design_dialog, container, false);
      Bundle arguments = this.getArguments();
      Objects.requireNonNull(arguments);
      this.designList = (ArrayList<DesignStockModel>)arguments.getSerializable(argListKey);
      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // A ColorDrawable of 0 is fully transparent, which lets the layout draw its own background;
      // a missing dialog or window only skips this step.
      try {
         Dialog dialog = this.getDialog();
         Objects.requireNonNull(dialog);
         Window window = dialog.getWindow();
         Objects.requireNonNull(window);
         window.setBackgroundDrawable(new ColorDrawable(0));
      } catch (NullPointerException e) {
         // no dialog window to make transparent
      }

      // Unlike in the block above, a null dialog here is not caught and throws.
      Dialog dialog = this.getDialog();
      Objects.requireNonNull(dialog);
      // 1 is Window.FEATURE_NO_TITLE.
      dialog.requestWindowFeature(1);
      // 2 is DialogFragment.STYLE_NO_FRAME, paired with the platform Theme.
      this.setStyle(2, android.R.style.Theme);
      this.initViews();
      this.setToggleListeners();
   }

   /**
    * The listener is kept only in this field, not in the arguments, and Done requires it to be
    * set.
    */
   public final void setListener(DesignViewShareDialog.OnShareListener listener) {
      this.listener = listener;
   }

   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   // Looks up a view of this dialog by id and caches it
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      View result = view;
      // Only a miss reaches getView(). A null from findViewById is stored yet still counts as a miss
      // next time.
      if(view == null) {
         view = this.getView();
         // Nothing is cached while getView() returns null, so a later call tries again.
         if(view == null) {
            result = null;
         } else {
            result = view.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), result);
         }
      }

      return result;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Empties the cache so later lookups query getView() afresh.
      this.clearViewCache();
   }

   /**
    * Called once per Done tap, just before dismissal, with designList.
    */
   public interface OnShareListener {
      void onShare(ArrayList<DesignStockModel> designList);
   }

   public static final class Factory {
      private Factory() {
      }

      /**
       * The list goes into the Bundle as a Serializable, so its elements must be serializable for
       * the arguments to be saved with the fragment state.
       */
      public final DesignViewShareDialog newInstance(ArrayList<DesignStockModel> designList) {
         DesignViewShareDialog dialog = new DesignViewShareDialog();
         Bundle arguments = new Bundle();
         arguments.putSerializable(DesignViewShareDialog.getArgListKey(), designList);
         dialog.setArguments(arguments);
         return dialog;
      }
   }
}
