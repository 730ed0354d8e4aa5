/*
 * Runs the intro carousel shown before login. onCreate binds the views, reads the launch flag and
 * any saved page, then initViews fills the pager and chooses between the bottom bar and the start
 * button. A page listener keeps currentPage in step with the pager, and onSaveInstanceState stores
 * it so a recreate after a language toggle or rotation keeps the same button state. Get started
 * and Skip both save the intro-done preference and, when the launch flag allows, open login or
 * home.
 */
package com.fentador;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.Button;
import com.fentador.adapter.IntroPagerAdapter;
import com.fentador.logging.Logger;
import com.fentador.utils.PrefsStore;
import com.fentador.utils.AppUtils;
import com.fentador.view.CircleIndicator;

public class IntroActivity extends AppCompatActivity {
    Button btnStarted;

    RelativeLayout relMain;

    TextView btnSkip, btnNext, txtLang;

    LinearLayout layBottom;

    CircleIndicator circleIndicator;

    ViewPager viewPager;

    private IntroPagerAdapter pagerAdapter;

    /**
     * Read from the boolean extra "tag", defaulting to true, so a launch without that extra goes
     * on to the next screen.
     */
    private boolean openNextOnFinish;
    /**
     * Updated on every scroll, saved under "index" and read back in onCreate before initViews,
     * which uses it to pick the initial button state.
     */
    int currentPage = 0;

    /**
     * Only "hi" switches to "en"; any other stored value, including "gu" or the empty default,
     * switches to "hi". recreate then rebuilds the activity in the new language.
     */
    private void toggleLanguage() {
        String language = PrefsStore.getString2("key_lang", "");
        if (language.equalsIgnoreCase("hi")) {
            language = "en";
        } else {
            language = "hi";
        }
        PrefsStore.setString("key_lang", language);
        AppUtils.setAppLanguage(getBaseContext(), language);
        recreate();
    }

    private void initViews() {
        AppUtils.logEventWithParam((Context) this, "visit_intro", "intro", "intro_screen");
        String language = PrefsStore.getString2("key_lang", "");
        // INVISIBLE keeps the label's space in the layout while hiding it in debug builds.
        boolean isDebug = AppUtils.isDebugBuild();
        if (isDebug) {
            txtLang.setVisibility(View.INVISIBLE);
        }
        // The label names the language a tap would lead to: stored "hi" shows the English label,
        // "gu" the Gujarati one, and anything else the Hindi one.
        if (language.equalsIgnoreCase("hi")) {
            txtLang.setText(getString(R.string.english));
        } else if (language.equalsIgnoreCase("gu")) {
            txtLang.setText(getString(R.string.gujrati));
        } else {
            txtLang.setText(getString(R.string.hindi));
        }
        if (PrefsStore.getIntOrZero("is_verified") == -1) {
            this.btnStarted.setText(getString(R.string.Done));
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.pagerAdapter = new IntroPagerAdapter(this, displayMetrics.heightPixels, isDebug);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.circleIndicator.setViewPager(this.viewPager);
        this.viewPager.setClipToPadding(false);
        // With a restored currentPage of 4, or 1 in a debug build, the start button shows
        // immediately; any other page, such as 2, shows the bottom bar.
        if (isDebug && this.currentPage == 1) {
            this.layBottom.setVisibility(View.GONE);
            this.btnStarted.setVisibility(View.VISIBLE);
        } else if (this.currentPage == 4) {
            this.layBottom.setVisibility(View.GONE);
            this.btnStarted.setVisibility(View.VISIBLE);
        } else {
            this.layBottom.setVisibility(View.VISIBLE);
            this.btnStarted.setVisibility(View.GONE);
        }
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The start button replaces the bottom bar only on the last page
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The old currentPage is logged before it is overwritten. position is the leftmost
                // visible page, so with a count of 5, position 4 shows the start button, and
                // dragging back makes position 3 and restores the bar.
                Logger.logErrorTrace("index-->>" + currentPage);
                currentPage = position;
                if (pagerAdapter.getCount() - 1 == position) {
                    IntroActivity.this.layBottom.setVisibility(View.GONE);
                    IntroActivity.this.btnStarted.setVisibility(View.VISIBLE);
                    IntroActivity.this.btnStarted.animate().alpha(1.0f);
                    return;
                }
                // 0 is View.VISIBLE, so the fade-out only runs when the start button was showing.
                if (btnStarted.getVisibility() == 0) {
                    btnStarted.animate().alpha(0.0f);
                }
                layBottom.setVisibility(View.VISIBLE);
                btnStarted.setVisibility(View.GONE);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * When is_verified is -1 no screen is started and the activity just finishes; otherwise the
     * saved login flag chooses between the home class and LoginActivity.
     */
    private void openNextScreen() {
        if (PrefsStore.getIntOrZero("is_verified") != -1) {
            if (PrefsStore.getBoolean2("key_login", false)) {
                Intent intent = new Intent(this, AppUtils.getHomeActivityClass());
                // setFlags replaces the whole flag set, so the intent starts with the second value
                // only.
                intent.setFlags(67108864);
                intent.setFlags(268468224);
                intent.putExtra("extra_is_from_dashboard", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(67108864);
                intent.setFlags(268468224);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * The intro-done flag is saved before any navigation, so it is kept even when openNextOnFinish
     * is false and the activity simply closes.
     */
    public void OnGetStartedClick(View view) {
        PrefsStore.setBoolean("key_intro_done", true);
        if (openNextOnFinish) {
            openNextScreen();
        }
        finish();
    }

    public void OnNextClick(View view) {
        this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
    }

    public void OnSkipClick(View view) {
        PrefsStore.setBoolean("key_intro_done", true);
        if (openNextOnFinish) {
            openNextScreen();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_intro_screen);
        ButterKnife.bind(this);
        this.openNextOnFinish = getIntent().getBooleanExtra("tag", true);
        if (bundle != null) {
            this.currentPage = bundle.getInt("index");
        }
        initViews();
        // The data pull starts only for a logged-in user with is_verified 1 and an application id
        // equal to com.fentador, ignoring case.
        if (PrefsStore.getBoolean2("key_login", false) && PrefsStore.getIntOrZero("is_verified") == 1 && "com.fentador".equalsIgnoreCase(getPackageName())) {
            AppUtils.startPullData(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Stores the page last reported by the scroll listener so onCreate can restore it.
        bundle.putInt("index", this.currentPage);
        super.onSaveInstanceState(bundle);
    }

    public void showLanguageSelection() {
        toggleLanguage();
    }
}
