/*
 * Keeps process-wide shared objects in static fields: the application instance, an AppDatabase and
 * a JobCardClient built on first use. The framework-created instance records itself in the
 * constructor and again in onCreate, which also builds a new AppDatabase from the application
 * context. When no instance has been set yet, getContext and getInstance construct a plain
 * JobCardApplication by hand.
 */
package com.fentador;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.facebook.appevents.AppEventsLogger;
import com.fentador.api.ApiClient;
import com.fentador.api.ApiClientConfig;
import com.fentador.api.JobCardClient;
import com.fentador.database.AppDatabase;

public class JobCardApplication extends MultiDexApplication {

    static JobCardApplication instance;
    public static AppDatabase database;
    private static JobCardClient jobCardClient;

    public JobCardApplication() {
        instance = this;
    }

    public static AppDatabase getDatabase(Context ctx) {
        // The ctx argument is used only when no database exists yet; once onCreate has run, the
        // database it built is returned instead.
        instance = JobCardApplication.getInstance();
        if (database == null) {
            database = new AppDatabase(ctx);
        }
        return database;
    }

    public static Context getContext() {
        if (instance == null)
            instance = new JobCardApplication();
        return instance;
    }

    public static JobCardApplication getInstance() {
        if (instance == null)
            instance = new JobCardApplication();
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppEventsLogger.activateApp(this);
        JobCardApplication.instance = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Replaces any database that getDatabase created before onCreate ran.
        database = new AppDatabase(getApplicationContext());

    }

    /**
     * Created on the first call with a default ApiClientConfig; later calls return the same
     * client.
     */
    public static JobCardClient getApiClient() {
        if (jobCardClient == null)
            jobCardClient = ApiClient.createService(JobCardClient.class, new ApiClientConfig());
        return jobCardClient;
    }

    /** Another name some callers use for {@link #getApiClient()}. */
    public static JobCardClient getApiService() {
        return getApiClient();
    }
}
