/*
 * Connects the intro activity to its layout: the pager, page indicator and bottom bar become
 * fields, and the start, skip, next and language views get debouncing click listeners that call
 * the activity's handlers. The constructor must finish before the activity's initViews uses these
 * fields, and unbind clears them once; a second unbind throws.
 */
package com.fentador;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.fentador.view.CircleIndicator;

public class IntroActivity_ViewBinding implements Unbinder {
    private IntroActivity target;

    public IntroActivity_ViewBinding(final IntroActivity introActivity, View view) {
        this.target = introActivity;
        // Each required lookup throws IllegalStateException if its id is missing or has the wrong
        // type, so any field after a failing lookup stays unset.
        introActivity.viewPager = Utils.findRequiredViewAsType(view, 2131299993, "field 'viewPager'", ViewPager.class);
        View startedView = Utils.findRequiredView(view, R.id.btnGetStarted, "field 'btnStarted' and method 'OnGetStartedClick'");
        introActivity.btnStarted = Utils.castView(startedView, R.id.btnGetStarted, "field 'btnStarted'", Button.class);
        startedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                introActivity.OnGetStartedClick(v);
            }
        });
        View skipView = Utils.findRequiredView(view, R.id.btnSkip, "field 'btnSkip' and method 'OnSkipClick'");
        introActivity.btnSkip = Utils.castView(skipView, R.id.btnSkip, "field 'btnSkip'", TextView.class);
        skipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                introActivity.OnSkipClick(v);
            }
        });
        View nextView = Utils.findRequiredView(view, R.id.btnNext, "field 'btnNext' and method 'OnNextClick'");
        introActivity.btnNext = Utils.castView(nextView, R.id.btnNext, "field 'btnNext'", TextView.class);
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                introActivity.OnNextClick(v);
            }
        });
        introActivity.circleIndicator = Utils.findRequiredViewAsType(view, 2131297618, "field 'circleIndicator'", CircleIndicator.class);
        introActivity.layBottom = Utils.findRequiredViewAsType(view, R.id.layBottom, "field 'layBottom'", LinearLayout.class);
        introActivity.relMain = Utils.findRequiredViewAsType(view, R.id.main_rel, "field 'relMain'", RelativeLayout.class);
        // The language label is both a field, whose text initViews sets, and a click target;
        // showLanguageSelection takes no argument, so the clicked view is dropped.
        View langView = Utils.findRequiredView(view, R.id.txt_change_lang, "field 'txtLang' and method 'showLanguageSelection'");
        introActivity.txtLang = Utils.castView(langView, R.id.txt_change_lang, "field 'txtLang'", TextView.class);
        langView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                introActivity.showLanguageSelection();
            }
        });
    }

    /**
     * Copies target to a local, nulls the holder, then clears the fields; listeners stay on the
     * views.
     */
    @Override
    public void unbind() {
        IntroActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.viewPager = null;
        target.btnStarted = null;
        target.btnSkip = null;
        target.btnNext = null;
        target.circleIndicator = null;
        target.layBottom = null;
        target.relMain = null;
        target.txtLang = null;
    }
}
