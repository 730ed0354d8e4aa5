/*
 * Shows groups of sizes, one row per group SizeModel, and binds each group's nested size list into
 * its own RecyclerView with a new SizeAdapter on every bind. The row name is chosen from the size
 * or colour name using displayType and the key_is_color preference. Child clicks in the nested
 * list are routed: delete and name clicks go to the OnValueChangeListener with parent, group and
 * child positions, and a store-quantity click opens AddTakaDialogFragment. The dialog click
 * records groupPosition and childPosition, and onSave reads them back, so a save writes to the
 * child last opened from a store-quantity click and then rebinds that group row.
 */
package com.fentador.size;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.OnValueChangeListener;
import com.fentador.R;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter2;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SizeGroupAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder>
        implements AddTakaDialogFragment.TakaSaveListener {

    private List<SizeModel> sizes;
    private final OnValueChangeListener listener;
    private OrderDesignAdapter2.QuantityListener callback;
    private AppCompatActivity activity;
    private Context context;
    private boolean editableQuantity;
    public boolean showTotal;
    /**
     * groupPosition starts as the constructor value and is overwritten with the clicked group's
     * layout position; later binds pass that updated value to each new nested SizeAdapter.
     */
    private int groupPosition = -1, parentPosition = -1, childPosition = -1;
    private AddTakaDialogFragment takaDialog;
    private boolean lockFocus = false;
    private boolean hideDetails = false;
    private boolean copyEnabled = false;

    /**
     * Binding checks the values 2, 3 and 4 when choosing between size name and colour name.
     */
    private int displayType = 0;

    public void setHideDetails(boolean hideDetails) {
        this.hideDetails = hideDetails;
    }

    public void setCopyEnabled(boolean copyEnabled) {
        this.copyEnabled = copyEnabled;
    }

    public void setLockFocus(boolean lockFocus) {
        this.lockFocus = lockFocus;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public SizeGroupAdapter(Context context, List<SizeModel> sizeList, int parentPosition
            , int groupPosition, boolean editableQuantity, boolean showTotal
            , OnValueChangeListener listener, OrderDesignAdapter2.QuantityListener callback) {
        super(R.layout.raw_dc_size_header, sizeList);
        this.context = context;
        // The context must be an instance of AppCompatActivity, or this cast throws ClassCastException.
        this.activity = (AppCompatActivity) context;
        this.groupPosition = groupPosition;
        this.sizes = sizeList;
        this.parentPosition = parentPosition;
        this.editableQuantity = editableQuantity;
        this.showTotal = showTotal;
        this.listener = listener;
        this.callback = callback;
        new CustomTypefaceSpan("",
                Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
        new CustomTypefaceSpan("",
                Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SizeModel item) {
        helper.addOnClickListener(R.id.img_delete);
        // The group delete icon shows only for editable quantities when neither hideDetails nor
        // copyEnabled is set.
        helper.setVisible(R.id.img_delete, editableQuantity && !hideDetails && !copyEnabled);

        // With key_is_color on and displayType not 3, the colour name is used; otherwise
        // displayType 2 or 4 uses the colour name and every other value uses the size name, for
        // example key on with type 3 giving the size name.
        if ((!PrefsStore.getBoolean2("key_is_color", false)) || (displayType == 3)) {
            if (displayType != 4 && displayType != 2) {
                helper.setText(R.id.txt_name, StringUtils.isEmpty(item.getSizeName()) ? context.getString(R.string.default_design) : item.getSizeName());
            } else {
                helper.setText(R.id.txt_name, StringUtils.isEmpty(item.getColorName()) ? context.getString(R.string.no_color) : item.getColorName());
            }
        } else {
            helper.setText(R.id.txt_name, StringUtils.isEmpty(item.getColorName()) ? context.getString(R.string.no_color) : item.getColorName());
        }
        RecyclerView rvOrder = helper.getView(R.id.rv_orders);
        rvOrder.setVisibility(View.VISIBLE);
        // A new layout manager and adapter are built on each bind; a null size list gives an empty
        // nested list instead of passing null.
        rvOrder.setLayoutManager(new LinearLayoutManager(context));
        SizeAdapter adapter;
        if (item.getSizeList() != null) {
            adapter = new SizeAdapter(
                    context, item.getSizeList(), groupPosition, editableQuantity, showTotal,
                    false, callback);
        } else {
            adapter = new SizeAdapter(
                    context, new ArrayList<SizeModel>(), groupPosition, editableQuantity, showTotal,
                    false, callback);
        }
        // Forwards lockFocus, displayType, hideDetails and copyEnabled to SizeAdapter setters
        // whose names differ from these fields.
        adapter.setShowSettle(lockFocus);
        adapter.setPackingStatus(displayType);
        adapter.setReadOnly(hideDetails);
        adapter.setTaxInvoiceCreated(copyEnabled);
        rvOrder.setAdapter(adapter);
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (clickedAdapter, view, position) -> {
            FragmentManager fm = null;
            switch (view.getId()) {
                case R.id.img_delete:
                    // The label is "order number - size name", with the default design string when
                    // the size name is empty.
                    listener.onPairValueChanged(parentPosition, helper.getLayoutPosition(), position
                            , context.getString(R.string.design)
                            , item.getSizeList().get(position).getOrderNumber() + " - " + (StringUtils.isEmpty(item.getSizeList().get(position).getSizeName()) ? context.getString(R.string.default_design) : item.getSizeList().get(position).getSizeName()));
                    break;
                case R.id.tv_store_qty:
                    if (context != null) {
                        fm = activity.getSupportFragmentManager();
                    }

                    // These two assignments are what onSave later uses to find the child being
                    // edited.
                    groupPosition = helper.getLayoutPosition();
                    StringUtils.hideKeyboard((Activity) Objects.requireNonNull(context));

                    SizeModel model = item.getSizeList().get(position);
                    childPosition = position;
                    androidx.fragment.app.FragmentTransaction ft = null;
                    Fragment prevtaka = null;
                    // Any fragment already tagged "dialog" is removed in the same transaction,
                    // which goes on the back stack before show() commits it.
                    if (fm != null) {
                        ft = activity.getSupportFragmentManager().beginTransaction();
                        prevtaka = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                    }
                    // Create and show the dialog
                    if (prevtaka != null) {
                        ft.remove(prevtaka);
                    }
                    if (ft != null) {
                        ft.addToBackStack((String) null);
                    }
                    takaDialog = AddTakaDialogFragment.newInstance(model.getTaka(), model.getUnitName());
                    takaDialog.setSaveListener(this);
                    takaDialog.show(ft, "dialog");
                    break;
                case R.id.txt_name:
                    listener.onTextValueChanged(parentPosition, helper.getLayoutPosition(), position
                            , context.getString(R.string.design));
                    break;
            }
        });


        helper.addOnClickListener(R.id.img_copy_size);
        AppCompatImageView imgCopy = helper.getView(R.id.img_copy_size);
        // The copy icon appears only on the first group, when there is more than one group or the
        // first group has sizes; every other row makes it invisible.
        if ((helper.getLayoutPosition() == 0 && sizes.size() > 1))
            helper.setGone(R.id.img_copy_size, true);
        else if (helper.getLayoutPosition() == 0 && sizes.get(helper.getLayoutPosition()).getSizeList() != null
                && sizes.get(helper.getLayoutPosition()).getSizeList().size() > 0) {
            helper.setGone(R.id.img_copy_size, true);
        } else
            helper.setVisible(R.id.img_copy_size, false);

        int color = ContextCompat.getColor(context, R.color.label_text_color);
        imgCopy.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onSave(String taka, double packedQty) {
        if (!StringUtils.isEmpty(taka)) {
            final SizeModel model = new SizeModel();
            model.setTaka(taka);
            model.setTakaData(AppUtils.formatMeterList(taka, getData().get(groupPosition).getSizeList().get(childPosition).getUnitName()));
            model.setPackedQuantity(packedQty);
            getData().get(groupPosition).getSizeList().get(childPosition).setTakaData(model.getTakaData());
            getData().get(groupPosition).getSizeList().get(childPosition).setBreakQuantity(taka);
            getData().get(groupPosition).getSizeList().get(childPosition).setTaka(model.getTaka());
            getData().get(groupPosition).getSizeList().get(childPosition).setPackedQuantity(packedQty);
            notifyItemChanged(groupPosition);

        }
    }
}
