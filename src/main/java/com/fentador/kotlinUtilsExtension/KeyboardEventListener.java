/*
 * Reports soft-keyboard open and close changes of an activity to a callback. The constructor sends
 * the current state once and then watches global layout passes on the activity's content view.
 * After that, the callback fires only when ViewExtensionsKt.isKeyboardOpen changes value. The
 * class also observes the activity lifecycle and removes its layout listener at ON_PAUSE.
 */
package com.fentador.kotlinUtilsExtension;

import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class KeyboardEventListener implements LifecycleObserver {
    private final AppCompatActivity activity;
    private final Function1<Boolean, Unit> callback;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private final void unregisterListener() {
        ViewExtensionsKt.getRootView(this.activity).getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
    }

    private final void registerListener() {
        ViewExtensionsKt.getRootView(this.activity).getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    public KeyboardEventListener(AppCompatActivity activity, Function1<? super Boolean, Unit> callback) {
        this.activity = activity;
        this.callback = (Function1<Boolean, Unit>) callback;
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Holds the last reported state and is seeded at construction, so the first layout
            // pass after the initial callback does not report the same state again.
            private boolean keyboardOpen = ViewExtensionsKt.isKeyboardOpen(KeyboardEventListener.this.activity);

            @Override
            public void onGlobalLayout() {
                boolean isOpen = ViewExtensionsKt.isKeyboardOpen(KeyboardEventListener.this.activity);
                // For example, when the keyboard appears, the stored value is false and isOpen is
                // true, so the callback gets true and true is stored; later passes with the
                // keyboard still up make no call.
                if (isOpen != this.keyboardOpen) {
                    KeyboardEventListener.this.notifyCallback(isOpen);
                    this.keyboardOpen = isOpen;
                }
            }
        };
        notifyCallback(ViewExtensionsKt.isKeyboardOpen(this.activity));
        this.activity.getLifecycle().addObserver(this);
        registerListener();
    }

    private final void notifyCallback(boolean z) {
        if (z) {
            this.callback.invoke(true);
        } else if (!z) {
            this.callback.invoke(false);
        }
    }

    /**
     * After a pause the listener stays removed, because this class has no resume handler, so this
     * instance reports no further changes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onLifecyclePause() {
        unregisterListener();
    }
}
