/*
 * Renders a selectable customer list and tracks which rows are selected. Each row shows a name, a
 * contact or mobile line, a city, a pending order count, a photo and action icons. Callers change
 * the selection through toggleSelection for multi-select, selectOnly for single-select, or
 * clearSelection. These methods update two sparse arrays keyed by layout position and a
 * last-clicked marker. convert reads that state, each item's own check flag and the public mode
 * flags to choose the row's colour, selection icon and animation. Changing a public flag takes
 * effect only when rows are next rebound.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.CustomerModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.view.CircleImageView;

import java.util.List;

public class CustomerSelectionAdapter extends BaseQuickAdapter<CustomerModel, BaseViewHolder> {
    public boolean selectAll;
    private Context context;
    /**
     * Holds the row chosen by selectOnly or setSelectedPosition, with -1 meaning none. convert
     * compares it against layout positions, and selectOnly uses it to skip a repeated selection of
     * the same row.
     */
    private int selectedPosition = -1;
    /**
     * Holds the row whose selection icon should play the zoom animation on its next bind, with -1
     * meaning none is pending. convert resets it once that row is drawn.
     */
    private int lastClickedPosition = -1;
    private boolean keepSelection = false;
    private boolean showViewButton,showCheckState=false,useMobile;

    private TypefaceSpan accentSpan;

    /**
     * Both arrays are keyed by layout position and are always written together. checkedStates
     * drives the highlight in convert, while selectedStates is read only when keepSelection is
     * set.
     */
    private SparseBooleanArray checkedStates;
    private SparseBooleanArray selectedStates;

    public boolean showConnectionIcon=false;
    public boolean mobileMode=false;
    public boolean hideViewButton = false;
    public CustomerSelectionAdapter(Context context, List<CustomerModel> customers) {
        super(R.layout.raw_customer, customers);
        this.context = context;

        // The medium font is loaded from assets once, and a single span is reused for every
        // accented value in convert.
        Typeface accentTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));
        accentSpan = new CustomTypefaceSpan("", accentTypeface);

        checkedStates = new SparseBooleanArray();
        selectedStates = new SparseBooleanArray();

    }

    /**
     * Undoes any flip about the vertical axis, so a recycled selection icon is not shown mirrored.
     */
    private void resetRotation(View view) {
        if (view.getRotationY() != 0) {
            view.setRotationY(0);
        }
    }

    private void clearLastClicked() {
        lastClickedPosition = -1;
    }
    public void setCheckVisible(boolean checkState){
        showCheckState=checkState;
    }

    public void setUseMobile(boolean useMobile) {
        this.useMobile = useMobile;
    }

    public void setShowViewButton(boolean b) {
        this.showViewButton = b;
    }

    /**
     * Records the index and redraws every row but leaves checkedStates untouched. The highlight
     * therefore still comes from that array or from item.isCheck.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * A checked row is removed from both arrays, an unchecked row is added, and only that row is
     * rebound. Example: toggling row 3 twice leaves both arrays empty. The first call animates row
     * 3, and the second clears the marker in convert's else branch.
     */
    public void toggleSelection(int position) {
        lastClickedPosition = position;
        if (checkedStates.get(position, false)) {
            checkedStates.delete(position);
            selectedStates.delete(position);
        } else {
            checkedStates.put(position, true);
            selectedStates.put(position, true);
        }
        notifyItemChanged(position);
    }

    /**
     * Unchecks every other row and rebinds the whole list, so the previously highlighted row turns
     * white. Calling it again with the current selectedPosition returns early and redraws nothing.
     */
    public void selectOnly(int position) {
        if (position == selectedPosition) return;

        selectedPosition = position;
        lastClickedPosition = position;
        checkedStates.clear();
        selectedStates.clear();
        checkedStates.put(position, true);
        selectedStates.put(position, true);
        notifyDataSetChanged();
    }

    /**
     * selectedPosition is reset too, so a later selectOnly with the same position checks that
     * row again.
     */
    public void clearSelection() {
        selectedPosition = -1;
        lastClickedPosition = -1;
        keepSelection = false;
        // No notify is sent here, so the caller must refresh the list before rows lose their
        // highlight.
        checkedStates.clear();
        selectedStates.clear();
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerModel item) {

        helper.setText(R.id.txt_customer_name, item.getCustomerName());

        // setGone shows a view when its flag is true, so the contact line appears only when the
        // field chosen by useMobile is non-empty. For example, useMobile with a blank mobile
        // number hides it.
        helper.setGone(R.id.txt_contact_person,
                useMobile ? !StringUtils.isEmpty(item.getMobile()) : !StringUtils.isEmpty(item.getContactPerson()));

        helper.setText(R.id.txt_contact_person,
                useMobile ? item.getMobile() : item.getContactPerson());

        final CharSequence cityText = TextUtils.concat(AppUtils.getStyledText(context, context.getResources().getString(R.string.location) + " ",
                R.color.content_text_color, null),
                AppUtils.getStyledText(context,StringUtils.isEmpty(item.getCityName()) ?
                "-" : item.getCityName(), R.color.colorAccent, accentSpan));

        helper.setText(R.id.txt_location, TextUtils.concat(cityText));

        helper.setGone(R.id.txt_pending_count, useMobile);

        // Shows '-' when the count is empty or parses to zero or less. For example, "0" gives '-'
        // and "4" gives "4".
        final CharSequence pendingText = TextUtils.concat(AppUtils.getStyledText(context,
                context.getResources().getString(R.string.pending_order) + " ",
                R.color.content_text_color, null),
                AppUtils.getStyledText(context,
                StringUtils.isEmpty(item.getPendingOrder()) || Integer.parseInt(item.getPendingOrder()) <= 0 ?
                        "-" : item.getPendingOrder(), R.color.colorAccent, accentSpan));

        helper.setText(R.id.txt_pending_count, TextUtils.concat(pendingText));

        // mobileMode shows the checkbox button and hides the photo block; otherwise the reverse
        // applies.
        helper.setGone(R.id.btn_view_det, mobileMode);
        helper.setGone(R.id.rel_img, !mobileMode);

        CircleImageView imgCustomer = helper.getView(R.id.img_customer);
        AppCompatImageView imageSelector = helper.getView(R.id.img_selection);

        GlideHelper.with(context)
                .load(StringUtils.isEmpty(item.getPhoto()) ?
                        R.drawable.ic_blank_state_customers : item.getPhoto())
                .placeholder(R.drawable.ic_blank_state_customers)
                .error(R.drawable.ic_blank_state_customers)
                .into(imgCustomer);

        // A row counts as selected if its position is in checkedStates or the item itself is
        // flagged.
        boolean isSelected = checkedStates.get(helper.getLayoutPosition(), false) || item.isCheck();
        if (mobileMode){
            // in mobile mode the location line shows the mobile number and the checkbox reflects the item
            CharSequence mobileString;
            mobileString = TextUtils.concat(AppUtils.getStyledText(context,
                    context.getString(R.string.mobile),
                    R.color.content_text_color, null),
                    AppUtils.getStyledText(context,
                    StringUtils.isEmpty(item.getMobile()) ? "-" : item.getMobile(),
                    R.color.colorAccent, accentSpan));
            helper.setText(R.id.txt_location, TextUtils.concat(mobileString));

            if (item.isCheck())
                helper.setImageResource(R.id.btn_view_det, R.drawable.ic_checkbox_active);
            else
                helper.setImageResource(R.id.btn_view_det, R.drawable.ic_checkbox);
        } else if (!mobileMode && isSelected){
            resetRotation(imageSelector);
            imageSelector.setVisibility(View.VISIBLE);
            helper.setBackgroundColor(R.id.ll_customer_item, ContextCompat.getColor(context, R.color.list_selected_color));
            // animate only the row that was just tapped
            if (lastClickedPosition == helper.getLayoutPosition()) {
                imageSelector.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in_animation));
                // Clearing the marker after starting the animation stops it replaying when this
                // row is rebound later.
                clearLastClicked();
            }
        } else {
            imageSelector.setVisibility(View.GONE);
            // Any of these matches clears the pending animation marker. A row just toggled off by
            // toggleSelection reaches this point with lastClickedPosition equal to its own
            // position.
            if ((keepSelection && selectedStates.get(helper.getLayoutPosition(), false) ||
                    selectedPosition == helper.getLayoutPosition()) || lastClickedPosition == helper.getLayoutPosition())
                clearLastClicked();
            helper.setBackgroundColor(R.id.ll_customer_item, ContextCompat.getColor(context, R.color.white));
        }

        // hideViewButton takes precedence over showViewButton and removes the details button from
        // the layout.
        if(hideViewButton){
            helper.setGone(R.id.btn_view_dtls, false);
        } else {
            helper.setGone(R.id.btn_view_dtls,showViewButton);
        }
        // Registering these child ids routes their taps to the base adapter's item-child click
        // listener.
        helper.addOnClickListener(R.id.btn_view_dtls);
        helper.addOnClickListener(R.id.img_customer);
        helper.addOnClickListener(R.id.img_call);
        helper.addOnClickListener(R.id.img_call_new);
        helper.addOnClickListener(R.id.img_connection_visibility);

        ImageView imgMobile=helper.getView(R.id.img_call);
        ImageView imgConnection=helper.getView(R.id.img_connection_visibility);

        helper.setGone(R.id.img_call_new,showConnectionIcon);
        // The visibility toggle also needs the customerConnectionVisibility view permission.
        helper.setGone(R.id.img_connection_visibility,showConnectionIcon && AppUtils.hasPermission("customerConnectionVisibility","can_view"));

        if (item.getIsConnectionVisible()==1){
            imgConnection.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_connection_visibility_on));
        } else {
            imgConnection.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_connection_visibility_off));
        }

        imgMobile.setColorFilter(ContextCompat.getColor(context,R.color.green), PorterDuff.Mode.SRC_ATOP);
        // This runs after the selection branches and overrides their indicator and background
        // using item.isCheck alone, ignoring checkedStates.
        if (showCheckState){
            if (item.isCheck()) {
                imageSelector.setVisibility(View.VISIBLE);
                helper.setBackgroundColor(R.id.ll_customer_item, ContextCompat.getColor(context, R.color.list_selected_color));
            } else {
                imageSelector.setVisibility(View.GONE);
                helper.setBackgroundColor(R.id.ll_customer_item, ContextCompat.getColor(context, R.color.white));
            }
        }

        // place the data block below the image when no contact line is shown
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helper.getView(R.id.lnr_data)
                .getLayoutParams();
        params.addRule(RelativeLayout.BELOW);

        // The anchor is set on every bind because the layout params belong to the recycled view
        // and would otherwise keep the previous item's rule.
        if (StringUtils.isEmpty(item.getContactPerson()) && !useMobile)
            params.addRule(RelativeLayout.BELOW, R.id.rel_img);
        else
            params.addRule(RelativeLayout.BELOW, R.id.lnr_user_detail);

        helper.getView(R.id.lnr_data).setLayoutParams(params);
    }
}
