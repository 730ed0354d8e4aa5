package com.fentador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.fentador.api.JobCardClient;
import com.fentador.api.request.AddOrganizationRequest;
import com.fentador.api.request.LoginRequest;
import com.fentador.api.request.VerifyOtpRequest;
import com.fentador.database.AppDatabase;
import com.fentador.database.DatabaseHelper;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonObject;

import butterknife.internal.DebouncingOnClickListener;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/** What the job tests share: the stand-in backend and the MQTT broker on this machine, and waiting for the app's calls. */
public final class AppRun {
    private static BackendServer server;
    private static MqttService mqtt;
    private static String broker;
    private static android.view.WindowManagerGlobal windows;
    private static java.util.concurrent.ExecutorService tasks;

    private AppRun() {
    }

    /** One server for the whole run: the app keeps its API client (and so the address) once made. */
    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            server = BackendServer.start();
        }
        // a system property outlives the sandbox: a test of another graphics mode (another sandbox, its own server) set it too
        System.setProperty("fentador.api.base_url", server.baseUrl());
        broker(); // the app's MQTT connections go to this machine, never to the host that the code names
        return server;
    }

    /**
     * One MQTT broker (moquette) for the whole run, on a free port of the loopback address, and the app pointed at it
     * through the url_mqtt setting, as TempActivity sets it: its address, for the other side's client.
     */
    public static synchronized String broker() throws IOException {
        if (broker == null) {
            Properties config = new Properties();
            config.setProperty("host", "127.0.0.1");
            try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
                config.setProperty("port", String.valueOf(free.getLocalPort()));
            }
            config.setProperty("allow_anonymous", "true");
            config.setProperty("persistence_enabled", "false");
            config.setProperty("telemetry_enabled", "false");
            new io.moquette.broker.Server().startServer(config);
            broker = "tcp://127.0.0.1:" + config.getProperty("port");
        }
        PrefsStore.setString("url_mqtt", broker);
        return broker;
    }

    /**
     * Runs the main looper until the condition holds (the app's calls answer on it), the clock running 20 ms a turn as a
     * device's runs while it waits (a step the app posts a little later comes): at most 1,500 turns (30 s on an idle
     * machine, longer on a loaded one, whose turns are slower).
     */
    public static void await(BooleanSupplier condition) {
        for (int turns = 0; !condition.getAsBoolean(); turns++) {
            if (turns == 1_500) { // what the app's background task was doing then (the list waits on it)
                StringBuilder busy = new StringBuilder("timed out");
                Thread.getAllStackTraces().forEach((thread, stack) -> {
                    if (thread.getName().equals("AsyncTask")) busy.append("; AsyncTask at ").append(java.util.Arrays.toString(stack));
                });
                throw new AssertionError(busy);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen of the app that the given one starts (intents for other apps passed over). */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /**
     * A user of a new organisation signed in on the server (as LoginActivity, VerifyOtpActivity and
     * AddOrganizationActivity do it), then the app started from the splash screen: its home screen.
     */
    public static DashBoardActivity home(String mobile) throws IOException {
        newProcess();
        freshDatabase(); // this device's database (the helper's instance, a static, would keep the test before's)
        BackendServer backend = server();
        JobCardClient api = JobCardApplication.getApiClient();
        api.login(AppUtils.getUdid(), new LoginRequest(mobile, "+91", 0)).execute();
        JsonObject user = api.verifyotp(AppUtils.getUdid(), new VerifyOtpRequest(mobile, "+91", backend.otpFor(mobile)))
                .execute().body().getAsJsonObject("data");
        String token = user.get("access_token").getAsString();
        api.addOrganization(AppUtils.getUdid(), token, new AddOrganizationRequest("Weaves " + mobile, "Owner", "+91",
                mobile, "Surat", "", "", "", "", "", "1234", "", "", "", "")).execute();
        PrefsStore.setBoolean("key_intro_done", true);
        PrefsStore.setBoolean("key_login", true);
        PrefsStore.setBoolean("key_whats_new_8_5", true);
        PrefsStore.setString("key_auth_token", token);
        PrefsStore.setString("key_mobile", mobile);
        // the host binds the MQTT service that the home screen's push channel asks for
        if (mqtt != null) { // the process before has ended: its MQTT connections too (reconnecting, they took this one's topic)
            mqtt.onDestroy();
        }
        mqtt = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqtt.onBind(new Intent()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = nextStarted(splash);
        return Robolectric.buildActivity(DashBoardActivity.class, home).setup().get();
    }

    /**
     * What a new start of the app has on a device, which Robolectric doesn't give a test by itself: the static tap
     * guards fresh (AppUtils.isDoubleClick, and ButterKnife's, which a test that ends right after a tap leaves shut, as
     * its reopening was queued on the looper that the sandbox clears), since the sandbox keeps statics from the test
     * before; no file-sharing roots, job queues, calls in flight or background tasks of the test before; and a clock that has run since the device booted, since
     * AppUtils' guard ignores a tap within a second of the last one it let through.
     */
    public static void newProcess() {
        endProcess(windows != android.view.WindowManagerGlobal.getInstance()); // a new test: the sandbox has new windows
        windows = android.view.WindowManagerGlobal.getInstance();
        try {
            Field lastClick = AppUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
            Field butterKnifeOpen = DebouncingOnClickListener.class.getDeclaredField("enabled");
            butterKnifeOpen.setAccessible(true);
            butterKnifeOpen.setBoolean(null, true);
            // no file-sharing roots kept from the test before (FileProvider keeps them in a static, and each test has
            // its own external storage folder: a file of this test's folder would be "not in a configured root")
            Field fileRoots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            fileRoots.setAccessible(true);
            ((java.util.Map<?, ?>) fileRoots.get(null)).clear();
            // no job queue of the test before: JobIntentService keeps each service's queue (and its JobScheduler) in a static
            Field workQueues = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            workQueues.setAccessible(true);
            ((java.util.Map<?, ?>) workQueues.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // no background task of the test before ahead of this one's: AsyncTask's serial executor is a static of the JVM
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(tasks = java.util.concurrent.Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "AsyncTask");
            thread.setDaemon(true);
            return thread;
        }));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /**
     * The end of the app's process: no call or background task of it answers in the next one. At a test's end
     * (TestedApplication.afterTest, a failed test's too) its screens close with it, so that nothing of them runs in the
     * next test's setup: their windows, which the sandbox keeps, drawn no more by what still answers them.
     */
    static void endProcess(boolean screensClose) {
        for (View screen : windows == null || !screensClose ? new ArrayList<View>() : windows.getWindowViews()) {
            try {
                if (screen.getParent() != null) { // those not closed yet; one a failed layout left in its traversal
                    Field inTraversal = screen.getParent().getClass().getDeclaredField("mIsInTraversal");
                    inTraversal.setAccessible(true); // would have its close queued, to run (and throw) in a test to come
                    inTraversal.setBoolean(screen.getParent(), false);
                    windows.removeView(screen, true);
                }
            } catch (IllegalStateException queuedFrame) { // the frame it had queued went with the looper the sandbox cleared
            } catch (ReflectiveOperationException e) { // (its barrier too, which it then fails to take back, its views
                throw new AssertionError(e); // detached all the same)
            }
        }
        com.fentador.api.ApiClient.cancelAll();
        if (tasks != null) tasks.shutdownNow();
    }

    /**
     * Waits, the clock running, until the app's calls have their answers and what those answers start has run: a test
     * that ends on a server record calls it, so that no answer of its own is handled in the next test's start.
     */
    public static void settle() {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return runningCalls().isEmpty();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static java.util.Map<?, ?> runningCalls() {
        try {
            Field calls = com.fentador.api.ApiClient.class.getDeclaredField("runningCalls");
            calls.setAccessible(true);
            return (java.util.Map<?, ?>) calls.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The pull that the splash screen queues (PullDataIntentService), run with the intent the app builds (Robolectric
     * runs no queued JobIntentService work), until it has written what it brought: its "com.fentador.SYNC_INTENT".
     */
    public static void pull() throws Exception {
        boolean[] done = {false};
        BroadcastReceiver end = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = true;
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(end, new IntentFilter("com.fentador.SYNC_INTENT"), Context.RECEIVER_NOT_EXPORTED);
        Intent pull = new Intent(Intent.ACTION_SYNC, null, app, PullDataIntentService.class);
        java.lang.reflect.Method handle = PullDataIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(PullDataIntentService.class, pull).create().get(), pull);
        await(() -> done[0]);
        app.unregisterReceiver(end);
    }

    /**
     * The master data download that the splash screen queues (MetaDataIntentService), run with the intent the app builds
     * (Robolectric runs no queued JobIntentService work).
     */
    public static void masterData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent metadata = new Intent(Intent.ACTION_SYNC, null, app, MetaDataIntentService.class).putExtra("extra_show", false);
        java.lang.reflect.Method handle = MetaDataIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(MetaDataIntentService.class, metadata).create().get(), metadata);
    }

    /** The activity that the home screen's menu entry starts. */
    public static Intent openFromMenu(DashBoardActivity home, int menuId) {
        home.onMenuItemSelected(menuId);
        return nextStarted(home);
    }

    /** The screen that the home screen's menu entry starts, of the class expected, started as the host starts it. */
    public static <T extends Activity> T open(DashBoardActivity home, int menuId, Class<T> screen) {
        return start(openFromMenu(home, menuId), screen);
    }

    /** The next screen that the given one starts, of the class expected, started as the host starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return start(nextStarted(from), screen);
    }

    /** The screen an intent names, of the class expected, started as the host starts it. */
    public static <T extends Activity> T start(Intent intent, Class<T> screen) {
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + ", started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** WhatsApp on the phone: its package, and its activity (com.whatsapp.<activity>) taking what the filter names. */
    public static void installWhatsApp(String activity, IntentFilter takes) {
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = "com.whatsapp";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ComponentName whatsapp = new ComponentName(app.packageName, "com.whatsapp." + activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, takes);
    }

    /** Waits until a view of the screen that is shown holds the text. */
    public static void assertShows(Activity screen, String text) {
        await(() -> shows(screen.getWindow().getDecorView(), text));
    }

    /** True when the view, or a view under it, is a shown TextView holding the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The rows of the screen's lists (of the page shown), once the list call has answered. */
    public static List<Object> rowsOf(Activity screen) {
        List<Object> rows = new ArrayList<>();
        await(() -> {
            rows.clear();
            collect(screen.getWindow().getDecorView(), rows);
            return !rows.isEmpty();
        });
        return rows;
    }


    /** A fresh local database, as a new process has (DatabaseHelper keeps its instance in a static that outlives a test). */
    public static void freshDatabase() {
        try {
            Field instance = DatabaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        JobCardApplication.database = new AppDatabase(RuntimeEnvironment.getApplication());
    }

    /** The rows of the lists under the view (of a pager, the page shown) as they stand. */
    public static void collect(View view, List<Object> rows) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            rows.addAll(((BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter()).getData());
        } else if (view instanceof ViewPager) { // the page shown, not the tabs beside it
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getLeft() == view.getScrollX()) {
                    collect(((ViewGroup) view).getChildAt(i), rows);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }
}
