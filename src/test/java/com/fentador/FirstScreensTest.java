/*
 * Two tests start the splash screen after AppRun.newProcess and follow which screen it opens next.
 * A first start shows the intro, and skipping it leads to sign-in. A signed-in start with the
 * "key_whats_new_8_5" flag cleared shows what's new once, then goes home.
 */
package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fentador.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens a start shows before the work: the intro tour on a first start, what's new once after an update. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreensTest {

    @Test
    public void introSkippedOnTheFirstStartLeadsToSignIn() throws Exception {
        AppRun.newProcess();
        AppRun.server();
        // setup() runs the splash through create, start and resume, so it picks and starts its
        // next screen without further help.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        IntroActivity intro = AppRun.next(splash, IntroActivity.class);
        intro.findViewById(R.id.btnSkip).performClick();
        AppRun.next(intro, LoginActivity.class);
        assertTrue(PrefsStore.getBoolean("key_intro_done"));
    }

    @Test
    public void whatsNewIsShownOnceThenTheHomeScreen() throws Exception {
        AppRun.home("9100000013");
        // Clearing this flag after signing in is what makes the next splash route through the
        // what's-new screen rather than home.
        PrefsStore.setBoolean("key_whats_new_8_5", false); // an update that brings news
        AppRun.newProcess();
        WhatsNewActivity news = AppRun.next(Robolectric.buildActivity(SplashActivity.class).setup().get(),
                WhatsNewActivity.class);
        news.findViewById(R.id.btn_whats_new).performClick();
        assertEquals(DashBoardActivity.class.getName(), AppRun.nextStarted(news).getComponent().getClassName());

        // A second start with no flag change reaching home proves the what's-new button recorded
        // that the news was seen.
        AppRun.newProcess(); // the next start goes straight home
        Intent next = AppRun.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
    }
}
