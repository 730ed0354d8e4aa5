/*
 * Static helpers that call Glide.with for a context, activity or fragment and cast the returned
 * manager to GlideRequestManager. Each cast throws ClassCastException unless Glide is set up to
 * create that manager class.
 */
package com.fentador;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entry points that return the app's request manager.
 */
public final class GlideHelper {
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context) ;
    }

    public static GlideRequestManager with(Activity activity) {
        return (GlideRequestManager) Glide.with(activity) ;
    }

    public static GlideRequestManager with(Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment) ;
    }
}
