package com.digi;

import android.content.Context;

/** Another name some callers use for {@link StringUtils}: each member hands over to the one there. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        return StringUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return StringUtils.isNetworkAvailable(context);
    }
}
