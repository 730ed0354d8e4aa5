package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.setting.SettingsListActivity;
import com.fentador.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Settings' language choice: Hindi chosen and saved, the next start shows the home screen in Hindi. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void hindiChosenInSettingsShowsOnNextStart() throws Exception {
        DashBoardActivity home = AppRun.home("9100000001");
        assertFalse(AppRun.shows(home.getWindow().getDecorView(), "डैशबोर्ड"));
        // Settings is behind the expiry check (the stand-in answers every user expired): the menu shows the expiry
        // dialog, and the test goes on from the screen it opens, with the extras the menu builds
        home.onMenuItemSelected(R.id.menu_settings);
        assertTrue(PrefsStore.getBoolean("key_expired_user_login"));
        SettingsListActivity settings = AppRun.start(new Intent(home, SettingsListActivity.class)
                .putExtra("extra_is_material_report", true), SettingsListActivity.class);
        View screen = settings.getWindow().getDecorView();
        RecyclerView list = settings.findViewById(R.id.rv_settings);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the language entry is the last
        AppRun.await(() -> find(screen, settings.getString(R.string.select_language_text)) != null);
        tap(screen, find(screen, settings.getString(R.string.select_language_text)));
        LanguageSelection language = AppRun.next(settings, LanguageSelection.class);

        language.findViewById(R.id.radbtnHindi).performClick();
        language.findViewById(R.id.btn_save_language).performClick();
        assertEquals("hi", PrefsStore.getString("key_lang"));

        // the next start: the splash screen applies the saved language, the home screen shows it
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DashBoardActivity again = AppRun.next(splash, DashBoardActivity.class);
        AppRun.assertShows(again, "डैशबोर्ड"); // the home tab
        openSideMenu(again);
        AppRun.assertShows(again, "डिज़ाइन कैटलॉग"); // its first entry
    }

    /** A finger put down and lifted on the view (window coordinates, as the screen reports them). */
    private static void tap(View screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The toolbar's menu button: the side menu slides in (the screen's frames drawn as the clock moves on). */
    private static void openSideMenu(DashBoardActivity home) {
        home.findViewById(R.id.img_left_menu).performClick();
        DrawerLayout drawer = home.findViewById(R.id.mDrawerLayout);
        View screen = home.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !(drawer.isDrawerOpen(GravityCompat.START) && home.findViewById(R.id.nav_view).isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(frame);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
