/*
 * Connects the contact layout to ContactUsActivity: it assigns rel_main and routes each of the six
 * call and message views to its handler. One local View variable is reused for each lookup. Each
 * listener is a ButterKnife DebouncingOnClickListener, which ignores a further click that arrives
 * before its posted re-enable runs, so a quick double tap does not start two actions.
 */
package com.fentador;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContactUsActivity_ViewBinding implements Unbinder {
    private ContactUsActivity target;

    public ContactUsActivity_ViewBinding(final ContactUsActivity contactUsActivity, View view) {
        this.target = contactUsActivity;
        // rel_main is the only field bound here; it anchors the snackbar shown when call
        // permission is denied.
        contactUsActivity.rel_main = Utils.findRequiredViewAsType(view, R.id.rel_main, "field 'rel_main'", RelativeLayout.class);
        // findRequiredView throws if any of these ids is missing from the layout, naming the
        // handler method in its message.
        View target = Utils.findRequiredView(view, R.id.img_call_one, "method 'onCallUsClick'");
        target.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                contactUsActivity.onCallUsClick(view);
            }
        });
        target = Utils.findRequiredView(view, R.id.img_mesg_one, "method 'onMessageClick'");
        target.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                contactUsActivity.onMessageClick(view);
            }
        });
        target = Utils.findRequiredView(view, R.id.img_call_two, "method 'onCallUsTwoClick'");
        target.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                contactUsActivity.onCallUsTwoClick(view);
            }
        });
        target = Utils.findRequiredView(view, R.id.img_mesg_two, "method 'onMessageTwoClick'");
        target.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                contactUsActivity.onMessageTwoClick(view);
            }
        });
        target = Utils.findRequiredView(view, R.id.img_call_three, "method 'onCallUsThreeClick'");
        target.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                contactUsActivity.onCallUsThreeClick(view);
            }
        });
        target = Utils.findRequiredView(view, R.id.img_mesg_three, "method 'onMessageThreeClick'");
        target.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                contactUsActivity.onMessageThreeClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        ContactUsActivity target = this.target;
        // A second unbind throws; otherwise only rel_main is cleared, while the click listeners
        // stay attached to their views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rel_main = null;
    }
}
