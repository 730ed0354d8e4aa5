/*
 * Binds each AgentModel to a raw_customer row through BaseQuickAdapter. A row shows the contact
 * name, an optional organisation name, a coloured location or mobile line, and a photo loaded with
 * GlideHelper. convert picks one of three modes per row: multi-select when selectionEnabled is
 * set, a checkbox list when showMobile is set, and otherwise single selection driven by
 * selectedPosition. Only setSelectedPosition redraws the list, so callers of the other setters and
 * of clearSelection must notify the adapter themselves. Button taps are reported through the
 * adapter's child-click callbacks rather than handled here.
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
import com.fentador.logging.Logger;
import com.fentador.model.AgentModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.view.CircleImageView;

import java.util.List;

public class AgentAdapter extends BaseQuickAdapter<AgentModel, BaseViewHolder> {
    /**
     * Public mode flags read on every bind; in convert selectionEnabled takes precedence over
     * showMobile.
     */
    public boolean selectionEnabled = false, showMobile = false;
    /**
     * Adapter position highlighted in single-selection mode; -1 matches no row.
     */
    private int selectedPosition = -1;
    /**
     * Position whose checkmark plays the zoom-in on its next bind; convert puts it back to -1 once
     * that row binds, so the animation runs at most once.
     */
    private int pendingAnimPosition = -1;
    private boolean selectionActive = false;
    private Context context;
    private boolean showDetails;
    /**
     * Medium-weight span applied to value parts (city, mobile) so they stand apart from their
     * labels.
     */
    private TypefaceSpan typefaceSpan;
    /**
     * Flags keyed by layout position; clearSelection empties both.
     */
    private SparseBooleanArray checkedStates, selectedStates;
    /**
     * Controls the connection-visibility icon and is set through setConnectionVisible.
     */
    private boolean connectionVisible = false;

    public AgentAdapter(Context context, List<AgentModel> objects) {
        super(R.layout.raw_customer, objects);
        this.context = context;
        // The font is loaded once here so every bind reuses the same span instead of reading the
        // asset per row.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_medium));
        typefaceSpan = new CustomTypefaceSpan("", typeFace);
        checkedStates = new SparseBooleanArray();
        selectedStates = new SparseBooleanArray();
    }

    /**
     * Clears any Y-axis rotation left on a recycled view so the checkmark shows face-on; the guard
     * skips the setter when the rotation is already 0.
     */
    private void resetRotation(View view) {
        if (view.getRotationY() != 0) {
            view.setRotationY(0);
        }
    }

    private void clearPendingAnimation() {
        pendingAnimPosition = -1;
    }

    /**
     * Writes connectionVisible, not the showMobile field, and triggers no refresh.
     */
    public void setConnectionVisible(boolean showMobile) {
        this.connectionVisible = showMobile;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    /**
     * Unlike the other setters this redraws the whole list, so the old and the new highlighted
     * rows both rebind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Resets multi-select state without notifying the adapter, so rows keep their look until the
     * caller refreshes them. Models whose isCheck() is true still render as checked.
     */
    public void clearSelection() {

        pendingAnimPosition = (-1);
        selectionActive = false;
        checkedStates.clear();
        selectedStates.clear();
    }

    @Override
    protected void convert(BaseViewHolder view, AgentModel agent) {
        view.setText(R.id.txt_select_name, agent.getContactPerson());
        // The organisation name shows only when it is present and differs from the contact name
        // ignoring case, so 'abc' against 'ABC' hides it. The same result picks the layout anchor
        // at the end of convert.
        boolean showOrgName = !StringUtils.isEmpty(agent.getAgentName())
                && !agent.getAgentName().equalsIgnoreCase(agent.getContactPerson());
        // setGone shows the view when the flag is true and sets it GONE otherwise.
        view.setGone(2131299436, showOrgName);
        view.setText(2131299436, agent.getAgentName());
        // Builds 'label ' plus value: the location label in content colour, then the city (or '-'
        // when empty) in accent colour with the medium span. Checkbox mode later replaces this
        // text.
        view.setText(2131299572, TextUtils.concat(AppUtils.buildColoredSpan(context,
                context.getString(R.string.location) + " ", R.color.content_text_color, null),
                AppUtils.buildColoredSpan(context, StringUtils.isEmpty(agent.getCityName()) ? "-" : agent.getCityName(),
                        R.color.colorAccent, typefaceSpan)));
        CircleImageView circleImageView = (CircleImageView) view.getView(R.id.img_profile);
        AppCompatImageView imageView = (AppCompatImageView) view.getView(R.id.img_selection);
        // The checkbox view and the rel_img block exclude each other: showMobile shows the former
        // and hides the latter.
        view.setGone(2131297369, showMobile);
        view.setGone(R.id.rel_img, !showMobile);
        // Both ternary arms are cast to Object so an int drawable id and a String URL can share
        // one load call; an empty photo loads the blank-state drawable directly.
        GlideHelper.with(context)
                .load(StringUtils.isEmpty(agent.getPhoto()) ? (Object) R.drawable.ic_agents_blank_state : (Object) agent.getPhoto())
                .placeholder(R.drawable.ic_agents_blank_state)
                .error(R.drawable.ic_agents_blank_state).into(circleImageView);
        // In multi-select mode a row counts as checked if its position is flagged in checkedStates
        // or its model reports isCheck().
        if (selectionEnabled) {
            if (checkedStates.get(view.getLayoutPosition(), false) || agent.isCheck()) {
                Logger.logErrorTrace("agentModel.isCheck() = " + agent.isCheck());
                resetRotation(imageView);
                imageView.setVisibility(View.VISIBLE);
                view.setBackgroundColor(R.id.rl_root, ContextCompat.getColor(context, R.color.list_selected_color));
                // The zoom-in plays only for the pending row, and clearing the marker keeps later
                // rebinds of that row from replaying it.
                if (pendingAnimPosition == view.getLayoutPosition()) {
                    imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in_animation));
                    clearPendingAnimation();
                }
            } else {
                // Unchecked rows hide the checkmark, and if this row matches a pending or
                // selection marker the pending animation is dropped.
                imageView.setVisibility(View.GONE);
                if ((selectionActive && selectedStates.get(view.getLayoutPosition(), false)) || (selectedPosition == view.getLayoutPosition())
                        || (pendingAnimPosition == view.getLayoutPosition())) {
                    clearPendingAnimation();
                }
                // A white background resets any highlight a recycled view carried.
                view.setBackgroundColor(R.id.rl_root, ContextCompat.getColor(context, R.color.white));
            }
        } else if (showMobile) {
            // Checkbox mode overwrites the location line with the mobile label and number, or '-'
            // when the number is empty.
            view.setText(2131299572, TextUtils.concat(
                    AppUtils.buildColoredSpan(context, context.getString(R.string.mobile),
                            R.color.content_text_color, null),
                    AppUtils.buildColoredSpan(context, StringUtils.isEmpty(agent.getMobile()) ? "-" : agent.getMobile(),
                            R.color.colorAccent, typefaceSpan)));
            if (agent.isCheck()) {
                view.setImageResource(2131297369, R.drawable.ic_checkbox_active);
            } else {
                view.setImageResource(2131297369, R.drawable.ic_checkbox);
            }
        } else {
            // In single-selection mode only the row at selectedPosition gets the checkmark and
            // highlight; every other row is reset to white.
            if (selectedPosition == view.getLayoutPosition()) {
                view.setGone(R.id.img_selection, true);
                view.setBackgroundColor(R.id.rl_root, ContextCompat.getColor(context, R.color.list_selected_color));
            } else {
                view.setGone(R.id.img_selection, false);
                view.setBackgroundColor(R.id.rl_root, ContextCompat.getColor(context, R.color.white));
            }
            view.setGone(2131297362, !showDetails);
        }
        // The details button needs showDetails plus an organisation id that is non-null and not
        // '0'; a null id hides the button instead of throwing.
        view.setGone(R.id.btn_view_dtls, (showDetails && agent.getAgentOrgId() != null
                && !agent.getAgentOrgId().equalsIgnoreCase("0")));
        // Taps on these views go to the adapter's child-click listener, where the host tells them
        // apart by view id.
        view.addOnClickListener(R.id.btn_view_dtls);
        view.addOnClickListener(R.id.img_profile);
        view.addOnClickListener(2131297362);
        view.addOnClickListener(R.id.img_call_new);
        view.addOnClickListener(R.id.img_connection_visibility);
        // The connection icon shows only when enabled and the agent id is non-null and not '0'.
        // Its drawable is 'on' for getIsConnectionVisible() == 1 and 'off' for any other value.
        view.setGone(R.id.img_connection_visibility, (connectionVisible && agent.getAgentId() != null
                && !agent.getAgentId().equals("0")));
        ImageView button1 = (ImageView) view.getView(R.id.img_connection_visibility);
        button1.setImageDrawable(
                ContextCompat.getDrawable(context, agent.getIsConnectionVisible() == 1 ? R.drawable.ic_connection_visibility_on :
                        R.drawable.ic_connection_visibility_off));
        ImageView button = (ImageView) view.getView(2131297362);
        // The call button is hidden on every row.
        view.setGone(R.id.img_call_new, false);

        // SRC_ATOP applies the green tint only over the icon's drawn pixels.
        button.setColorFilter(ContextCompat.getColor(context, R.color.green),
                PorterDuff.Mode.SRC_ATOP);
        // Anchors that view below whichever block is visible: rel_img when no organisation name
        // shows, lnr_user_detail otherwise. Setting the params back requests a new layout for the
        // recycled row.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getView(2131297603).getLayoutParams();
        params.addRule(RelativeLayout.BELOW);
        if (!showOrgName) {
            params.addRule(RelativeLayout.BELOW, R.id.rel_img);
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.lnr_user_detail);
        }
        view.getView(2131297603).setLayoutParams(params);
    }
}
