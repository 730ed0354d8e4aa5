package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push about a job slip: shown as a notification whose tap opens the home screen and the job slip on it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void jobSlipPushTapOpensTheJobSlip() throws Exception {
        AppRun.home("9100000004");
        Bundle message = new Bundle();
        message.putString("from", "fcm");
        message.putString("type", "1");
        message.putString("id", "5");
        message.putString("title", "Job slip received");
        message.putString("body", "Karigar Ramesh returned job slip 5");
        // the host hands the push to the app's messaging service
        Robolectric.setupService(FentadorFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Job slip received", shadowOf(shown.get(0)).getContentTitle().toString());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // what the home screen started before
        shown.get(0).contentIntent.send(); // the user taps it: the job slip, on top of the home screen
        Intent target = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the last started
        assertEquals(JobslipDetailsActivity.class.getName(), target.getComponent().getClassName());
        Intent below = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), below.getComponent().getClassName());
        assertEquals("5", target.getStringExtra("extra_master_id"));
    }

    /** A plain push after a lock push (drawn in the lock layout) on the same service: it shows its own title and text. */
    @Test
    public void plainPushAfterALockPushShowsItsOwnText() throws Exception {
        AppRun.home("9100000020");
        FentadorFirebaseMessagingService service = Robolectric.setupService(FentadorFirebaseMessagingService.class);
        Bundle lock = new Bundle();
        lock.putString("type", "13");
        lock.putString("body", "The app locks at 21:00");
        service.onMessageReceived(new RemoteMessage(lock));
        Bundle plain = new Bundle();
        plain.putString("type", "1");
        plain.putString("id", "6");
        plain.putString("title", "Job slip received");
        plain.putString("body", "Karigar Suresh returned job slip 6");
        service.onMessageReceived(new RemoteMessage(plain));

        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        assertTrue(shown.stream().anyMatch(n -> "Job slip received".equals(String.valueOf(shadowOf(n).getContentTitle()))
                && "Karigar Suresh returned job slip 6".equals(String.valueOf(shadowOf(n).getContentText()))));
    }
}
