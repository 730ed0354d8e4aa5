package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;

import com.fentador.services.ImageUploadIntentService;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

/** Log out from the side menu: local data pushed, the session ended on the server, the sign-in screen shown. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutPushesDataThenEndsTheSession() throws Exception {
        DashBoardActivity home = AppRun.home("9100000003");
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        home.onMenuItemSelected(R.id.menu_logout);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the push of local data the confirmation queues (SyncDataIntentService.startSync), then the media upload
        // it queues in turn, run with the intents the app builds (Robolectric runs no queued JobIntentService work)
        run(SyncDataIntentService.class, new Intent("android.intent.action.SYNC", null, home, SyncDataIntentService.class)
                .putExtra("extra_logout", true));
        AppRun.await(() -> PrefsStore.getBoolean("key_sync_done"));
        run(ImageUploadIntentService.class, new Intent("android.intent.action.SYNC", null, home, ImageUploadIntentService.class)
                .putExtra("SYNC", false).putExtra("extra_logout", true));

        Intent next = AppRun.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrefsStore.getBoolean("key_login"));
        // the server has ended the session: the old token is refused
        assertEquals(401, JobCardApplication.getApiClient().getUserRights(AppUtils.getUdid(), token).execute().code());
    }

    private static <S extends android.app.Service> void run(Class<S> service, Intent intent) throws Exception {
        Method handle = service.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(service, intent).create().get(), intent);
    }
}
