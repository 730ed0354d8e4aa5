package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.fentador.packingslip.MqttNotificationActivity;
import com.fentador.utils.PrefsStore;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

/**
 * Live updates: the home screen's MQTT client on the organisation's topic. There is no broker here: the MQTT service
 * the home screen is bound to is handed each message as its broker connection hands it one (its connection's
 * messageArrived), and passes it on to the app as on a device. A sync message pulls, a smart DC message for this
 * user opens its notice, any other message pushes the local data.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdatesTest {

    @Test
    public void messagesPullPushOrOpenTheSmartDcNotice() throws Exception {
        DashBoardActivity home = AppRun.home("9305500002");
        MqttCallback connection = brokerConnection(home);
        String organization = PrefsStore.getStringOrEmpty("organization_Id");
        JobScheduler jobs = (JobScheduler) home.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        jobs.cancelAll(); // what the start queued has run
        connection.messageArrived(organization, new MqttMessage("{\"method\":\"1\"}".getBytes()));
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return queued(jobs, PullDataIntentService.class);
        });
        assertTrue(!queued(jobs, SyncDataIntentService.class));

        jobs.cancelAll();
        connection.messageArrived(organization, new MqttMessage("{\"method\":\"2\"}".getBytes()));
        AppRun.await(() -> queued(jobs, SyncDataIntentService.class));

        connection.messageArrived(organization, new MqttMessage(("{\"method\":\"3\",\"smart_dc_user_id\":\""
                + PrefsStore.getStringOrEmpty("key_user_id") + "\"}").getBytes()));
        Intent[] notice = new Intent[1];
        AppRun.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (notice[0] = shadowOf(home).getNextStartedActivity()) != null;
        });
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

    /** The broker connection the MQTT service keeps for the home screen's client (made when the client connects). */
    private static MqttCallback brokerConnection(DashBoardActivity home) throws Exception {
        IBinder[] bound = new IBinder[1];
        home.getApplicationContext().bindService(new Intent(home, MqttService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        AppRun.await(() -> bound[0] != null);
        Method getService = bound[0].getClass().getMethod("getService");
        getService.setAccessible(true);
        MqttService service = (MqttService) getService.invoke(bound[0]);
        Field connections = MqttService.class.getDeclaredField("connections");
        connections.setAccessible(true);
        Map<?, ?> clients = (Map<?, ?>) connections.get(service);
        AppRun.await(() -> clients.size() == 1);
        return (MqttCallback) clients.values().iterator().next();
    }
}
