package com.fentador;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

public class ContactUsActivity_ViewBinding implements Unbinder {
    /**
     * The activity parameter is final so the anonymous listeners can capture it.
     */
    public ContactUsActivity_ViewBinding(final ContactUsActivity contactUsActivity, View view) {
        // rel_main is bound here because the snackbar on a denied call permission is anchored to
        // it.
        contactUsActivity.rel_main = c_2.b(view, R.id.rel_main, "field 'rel_main'", RelativeLayout.class);
        // One target variable is reused for all six icons. Each call and message pair maps to the
        // handlers for numbers one, two and three.
        View target = c_2.a(view, R.id.img_call_one, "method 'onCallUsClick'");
        target.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                contactUsActivity.onCallUsClick(view);
            }
        });
        target = c_2.a(view, R.id.img_mesg_one, "method 'onMessageClick'");
        target.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                contactUsActivity.onMessageClick(view);
            }
        });
        target = c_2.a(view, R.id.img_call_two, "method 'onCallUsTwoClick'");
        target.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                contactUsActivity.onCallUsTwoClick(view);
            }
        });
        target = c_2.a(view, R.id.img_mesg_two, "method 'onMessageTwoClick'");
        target.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                contactUsActivity.onMessageTwoClick(view);
            }
        });
        target = c_2.a(view, R.id.img_call_three, "method 'onCallUsThreeClick'");
        target.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                contactUsActivity.onCallUsThreeClick(view);
            }
        });
        target = c_2.a(view, R.id.img_mesg_three, "method 'onMessageThreeClick'");
        target.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                contactUsActivity.onMessageThreeClick(view);
            }
        });
    }
}
