package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fentador.packingslip.MqttNotificationActivity;
import com.fentador.utils.PrefsStore;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Live updates: the home screen's MQTT client on the organisation's topic, on the broker of this machine, where the
 * server's side publishes. A sync message pulls, a smart DC message for this user opens its notice, any other message
 * pushes the local data.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdatesTest {

    @Test
    public void messagesPullPushOrOpenTheSmartDcNotice() throws Exception {
        MqttClient server = new MqttClient(AppRun.broker(), "server-9305500002", new MemoryPersistence());
        DashBoardActivity home = AppRun.home("9305500002");
        String organization = PrefsStore.getStringOrEmpty("organization_Id");
        JobScheduler jobs = (JobScheduler) home.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        server.connect();

        AppRun.settle(); // the start's calls answered: one of them (the financial years) queues a pull too
        jobs.cancelAll(); // what the start queued has run
        // retained: the home screen gets it once it has subscribed
        server.publish(organization, "{\"method\":\"1\"}".getBytes(), 1, true);
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return queued(jobs, PullDataIntentService.class);
        });
        assertTrue(!queued(jobs, SyncDataIntentService.class));

        jobs.cancelAll();
        server.publish(organization, "{\"method\":\"2\"}".getBytes(), 1, true); // retained too: a client that (re)subscribes gets it
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return queued(jobs, SyncDataIntentService.class);
        });

        server.publish(organization, ("{\"method\":\"3\",\"smart_dc_user_id\":\""
                + PrefsStore.getStringOrEmpty("key_user_id") + "\"}").getBytes(), 1, true);
        Intent[] notice = new Intent[1];
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (notice[0] = shadowOf(home).getNextStartedActivity()) != null;
        });
        server.disconnect();
        assertEquals(MqttNotificationActivity.class.getName(), notice[0].getComponent().getClassName());
        MqttNotificationActivity shown = AppRun.start(notice[0], MqttNotificationActivity.class);
        AppRun.assertShows(shown, shown.getString(R.string.smart_dc_generated_passed));
    }

    private static boolean queued(JobScheduler jobs, Class<?> service) {
        for (JobInfo job : jobs.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(service.getName())) return true;
        }
        return false;
    }
}
