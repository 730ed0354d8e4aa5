package com.fentador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's Run command (not one of the tests: `mvn test` leaves it out): the host's part of a start on a fresh
 * install. The stand-in backend on this machine (AppRun.server sets fentador.api.base_url to it), SplashActivity
 * launched, and each screen the app starts followed until one starts nothing more: it waits for the user. Prints
 * that screen and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** How long a screen may take to start the next one before it counts as waiting for the user. */
    private static final long QUIET_MS = 5_000;

    @Test
    public void run() throws Exception {
        AppRun.server();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (Intent next; (next = nextOf(screen)) != null; ) {
            System.out.println("started: " + next.getComponent().getClassName());
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
        }
        System.out.println("waiting for the user: " + screen.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    /** The next screen of this app that the given one starts, or null when it starts none for QUIET_MS. */
    private static Intent nextOf(Activity screen) throws InterruptedException {
        long end = System.currentTimeMillis() + QUIET_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(screen.getPackageName())) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
