/*
 * Lists staff members with name, designation, circular photo and lock icon, and highlights the row
 * at selectedPosition. When lock icons are shown, binding the first row may start a one-time
 * tap-target hint on its lock icon. Finishing or cancelling the hint stores false under
 * "key_team_member_clicked", which stops the check in convert from firing again, and asks the host
 * screen to refresh. The hint casts the context to Activity, so the adapter needs an Activity
 * context whenever showLock is true.
 */
package com.fentador.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.fentador.DashBoardActivity;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.masters.StaffListActivity;
import com.fentador.model.StaffModel;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;

import java.util.List;

public class StaffAdapter extends BaseQuickAdapter<StaffModel, BaseViewHolder> {

    private Context context;
    private int selectedPosition = -1;
    private boolean showLock = false;

    public StaffAdapter(Context context, List<StaffModel> contactList) {
        super(R.layout.raw_karigar, contactList);
        this.context = context;
    }

    private void showTapTarget(View view) {
        // On the dashboard the hint runs only when manualOrderNo is 4; any other host skips this
        // check.
        if ((context instanceof DashBoardActivity && ((DashBoardActivity) context).manualOrderNo != 4)) return;
        TapTargetSequence tapTargetSequence = new TapTargetSequence(((Activity) context));
        // Builds a sequence with a single target on the given view, using the team member hint
        // title and message strings.
        tapTargetSequence.targets(buildTapTarget(view, this.context.getString(R.string.team_member_hint_title),
                this.context.getString(R.string.team_member_hint_mesg)).id(4));

        tapTargetSequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
                dismissHint();
                PrefsStore.setBoolean("key_team_member_clicked", false);
            }

            @Override
            public void onSequenceStep(TapTarget target, boolean userInitiated) {
                Log.d("TapTargetView", "Clicked on " + target.id());
            }

            @Override
            public void onSequenceCanceled(TapTarget target) {
                dismissHint();
                PrefsStore.setBoolean("key_team_member_clicked", false);
            }
        });
        tapTargetSequence.start();

    }

    /**
     * White outer circle at 0.90 alpha with a shadow, white inner circle, and font dimens for the
     * title and description; id 4 matches the id set on the sequence target.
     */
    private TapTarget buildTapTarget(View view, String title, String description) {
        TapTarget tapTarget = TapTarget.forView(view, title, description);
        tapTarget.transparentTarget(false);
        tapTarget.drawShadow(true);
        tapTarget.outerCircleAlpha(0.90f);
        tapTarget.descriptionTextDimen(R.dimen.font_18_sp);
        tapTarget.outerCircleColor(R.color.white);
        tapTarget.targetCircleColor(android.R.color.white);
        tapTarget.titleTextDimen(R.dimen.font_24_sp);
        tapTarget.id(4);
        return tapTarget;
    }


    /**
     * Refreshes the dashboard's team fragment or the staff list screen, whichever created the
     * adapter; any other context gets no refresh.
     */
    private void dismissHint() {
        if (context instanceof DashBoardActivity) {
            ((DashBoardActivity) context).refreshTeamFragment();
        } else if (context instanceof StaffListActivity) {
            ((StaffListActivity) context).refreshStaffList();
        }
    }

    /**
     * Read in convert, so it affects rows bound after it is set.
     */
    public void setShowLock(boolean showLock) {
        this.showLock = showLock;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, StaffModel staffModel) {
        helper.setText(R.id.txt_name, staffModel.getStaffName());
        helper.setText(R.id.txt_job_name, staffModel.getDesignation());
        // The view with id 2131297362 is always hidden in this list.
        helper.setGone(2131297362, false);

        helper.setGone(R.id.imv_lock, showLock);
        helper.addOnClickListener(R.id.imv_lock);
        helper.addOnClickListener(R.id.imv_direction);

        // A locked value of 1 picks ic_lock_24dp_selector; any other value picks the gray
        // closed-lock selector.
        helper.setImageResource(R.id.imv_lock, staffModel.getStaffLocked() == 1 ? R.drawable.ic_lock_24dp_selector : R.drawable.ic_lock_close_gray_24dp_selector);

        CircleImageView circleImageView = (CircleImageView) helper.getView(R.id.imv_direction);
        GlideHelper.with(context)
                .load(StringUtils.isEmpty(staffModel.getProfilePhoto()) ? R.drawable.ic_blank_state_staff_members : staffModel.getProfilePhoto())
                .placeholder(R.drawable.ic_blank_state_staff_members)
                .error(R.drawable.ic_blank_state_staff_members)
                .into(circleImageView);

        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
            helper.setBackgroundColor(R.id.lnr_karigar, ContextCompat.getColor(context, R.color.list_selected_color));
        } else {
            helper.setGone(R.id.img_selection, false);
            helper.setBackgroundColor(R.id.lnr_karigar, ContextCompat.getColor(context, R.color.white));
        }
        // Show the lock hint once, on the first row, while the lock icons are visible
        if (PrefsStore.getBoolean("key_team_member_clicked", true) && showLock && helper.getAdapterPosition() == 0)
            circleImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTapTarget((View) helper.getView(R.id.imv_lock));
                }
            }, 300);
    }
}
