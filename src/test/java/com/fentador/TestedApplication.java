package com.fentador;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/** The app as the tests run it (robolectric.properties): at each test's end its process ends (AppRun.endProcess). */
public class TestedApplication extends JobCardApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppRun.endProcess(true);
    }
}
