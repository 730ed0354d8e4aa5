/*
 * Shows share settings for a design-wise stock report that arrives as one string, and returns that
 * string to a listener. Factory stores the string and an isDesignDetail flag in the fragment
 * arguments, and onCreateView copies the string into designInfo. onViewCreated styles the window,
 * then runs initViews, which restores six switches from PrefsStore, before setToggleListeners
 * attaches listeners that write each switch's key on change. Done saves the remember flag, passes
 * designInfo to the OnShareListener and dismisses; widget lookups use findCachedView's per-id
 * cache, which is cleared in onDestroy.
 */
package com.fentador.report.designwisestockreport;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.digi.Button;
import com.fentador.R;
import com.fentador.utils.PrefsStore;

import java.util.HashMap;
import java.util.Objects;

public final class DesignWiseStockShareDialog extends DialogFragment {
   public static final DesignWiseStockShareDialog.Factory factory = new DesignWiseStockShareDialog.Factory();
   /**
    * Argument keys shared by Factory.newInstance and onCreateView; this key holds the report
    * string, not a list.
    */
   private static final String argListKey;
   private static final String argIsDesignDetailKey;
   private DesignWiseStockShareDialog.OnShareListener listener;
   /**
    * Empty until onCreateView replaces it with the required argument string, so it is non-null
    * from then on.
    */
   private String designInfo = "";
   private HashMap viewCache;

   static {
      argListKey = "arg_list";
      argIsDesignDetailKey = "arg_is_design_detail";
   }

   public static final String getArgIsDesignDetailKey() {
      return argIsDesignDetailKey;
   }

   public static final String getArgListKey() {
      return argListKey;
   }

   /**
    * Listeners are attached only after this runs, so the setChecked calls below do not write
    * prefs; each switch is checked only when its pref is true.
    */
   private final void initViews() {
      TextView title = (com.digi.TextView)this.findCachedView(R.id.title);
      title.setText(this.getString(R.string.share_setting));
      ((Button)this.findCachedView(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            DesignWiseStockShareDialog.this.dismiss();
         }
      });
      if(PrefsStore.getBoolean2("key_stock_design_remember", false)) {
         CheckBox rememberMe = (com.digi.CheckBox)this.findCachedView(R.id.btnRememberMe);
         rememberMe.setChecked(true);
         if(PrefsStore.getBoolean2("key_images", false)) {
            SwitchCompat includePic = (SwitchCompat)this.findCachedView(R.id.switchButtonIncludePic);
            includePic.setChecked(true);
         }

         if(PrefsStore.getBoolean2("key_stock_price", false)) {
            SwitchCompat includePrice = (SwitchCompat)this.findCachedView(R.id.switchButtonIncludePrice);
            includePrice.setChecked(true);
         }

         if(PrefsStore.getBoolean2("key_stock_tags", false)) {
            SwitchCompat includeTags = (SwitchCompat)this.findCachedView(R.id.switchButtonTags);
            includeTags.setChecked(true);
         }

         if(PrefsStore.getBoolean2("key_stock_notes", false)) {
            SwitchCompat includeNotes = (SwitchCompat)this.findCachedView(R.id.switchButtonNotes);
            includeNotes.setChecked(true);
         }

         if(PrefsStore.getBoolean2("key_pending_qty", false)) {
            SwitchCompat pendingQty = (SwitchCompat)this.findCachedView(R.id.switchPendingOrderQty);
            pendingQty.setChecked(true);
         }

         if(PrefsStore.getBoolean2("key_in_production_qty", false)) {
            SwitchCompat productionQty = (SwitchCompat)this.findCachedView(R.id.switchProductionQty);
            productionQty.setChecked(true);
         }
      } else {
         // Without remember, no switch is changed, and only the price pref is written here
         // directly, since no listener is attached yet.
         PrefsStore.setBoolean("key_stock_price", true);
      }

      ((Button)this.findCachedView(R.id.btn_done)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The remember flag is stored before the listener is required, so it persists even
            // when requireNonNull throws for a missing listener.
            CheckBox rememberMe = (com.digi.CheckBox)DesignWiseStockShareDialog.this.findCachedView(R.id.btnRememberMe);
            PrefsStore.setBoolean("key_stock_design_remember", rememberMe.isChecked());
            OnShareListener shareListener = DesignWiseStockShareDialog.getListener(DesignWiseStockShareDialog.this);
            Objects.requireNonNull(shareListener);
            shareListener.onShare(DesignWiseStockShareDialog.this.getDesignInfo());
            DesignWiseStockShareDialog.this.dismiss();
         }
      });
   }

   public static final DesignWiseStockShareDialog.OnShareListener getListener(DesignWiseStockShareDialog dialog) {
      return dialog.listener;
   }

   /**
    * Each listener writes the same key that initViews reads for that switch, so with remember on
    * the next open shows the last toggled states.
    */
   private final void setToggleListeners() {
      ((SwitchCompat)this.findCachedView(R.id.switchButtonIncludePic)).setOnCheckedChangeListener(IncludePicListener.INSTANCE);
      ((SwitchCompat)this.findCachedView(R.id.switchButtonIncludePrice)).setOnCheckedChangeListener(IncludePriceListener.INSTANCE);
      ((SwitchCompat)this.findCachedView(R.id.switchButtonTags)).setOnCheckedChangeListener(IncludeTagsListener.INSTANCE);
      ((SwitchCompat)this.findCachedView(R.id.switchButtonNotes)).setOnCheckedChangeListener(IncludeNotesListener.INSTANCE);
      ((SwitchCompat)this.findCachedView(R.id.switchPendingOrderQty)).setOnCheckedChangeListener(PendingQtyListener.INSTANCE);
      ((SwitchCompat)this.findCachedView(R.id.switchProductionQty)).setOnCheckedChangeListener(ProductionQtyListener.INSTANCE);
   }

   public final String getDesignInfo() {
      return this.designInfo;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.dialog_share_design_wise_stock, container, false);
      Bundle arguments = this.getArguments();
      Objects.requireNonNull(arguments);
      arguments.getBoolean(argIsDesignDetailKey, false);
      arguments = this.getArguments();
      Objects.requireNonNull(arguments);
      String info = arguments.getString(argListKey);
      Objects.requireNonNull(info);
      this.designInfo = info;
      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      try {
         Dialog dialog = this.getDialog();
         Objects.requireNonNull(dialog);
         Window window = dialog.getWindow();
         Objects.requireNonNull(window);
         window.setBackgroundDrawable(new ColorDrawable(0));
      } catch (NullPointerException e) {
         // no dialog window to make transparent
      }

      // A null dialog here is not caught, unlike in the block above.
      Dialog dialog = this.getDialog();
      Objects.requireNonNull(dialog);
      dialog.requestWindowFeature(1);
      this.setStyle(2, android.R.style.Theme);
      this.initViews();
      this.setToggleListeners();
   }

   /**
    * Kept only in this field, not in the arguments, and Done requires it to be set.
    */
   public final void setListener(DesignWiseStockShareDialog.OnShareListener listener) {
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
      // Only a cache miss reaches getView(). A null from findViewById is stored but still counts as a
      // miss next time.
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
      // Drops every cached view so later lookups go back to getView().
      this.clearViewCache();
   }

   /**
    * Receives designInfo once per Done tap, before dismissal.
    */
   public interface OnShareListener {
      void onShare(String designInfo);
   }

   public static final class Factory {
      private Factory() {
      }

      /**
       * Both values go into the Bundle, and onCreateView reads the string under argListKey and
       * requires it to be non-null.
       */
      public final DesignWiseStockShareDialog newInstance(String designInfo, boolean isDesignDetail) {
         DesignWiseStockShareDialog dialog = new DesignWiseStockShareDialog();
         Bundle arguments = new Bundle();
         arguments.putString(DesignWiseStockShareDialog.getArgListKey(), designInfo);
         arguments.putBoolean(DesignWiseStockShareDialog.getArgIsDesignDetailKey(), isDesignDetail);
         dialog.setArguments(arguments);
         return dialog;
      }
   }
}
