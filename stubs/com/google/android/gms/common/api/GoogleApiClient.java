// Stand-in for Google Play services (not on Maven Central): the phone-number hint picker.
// The picker is an intent no app answers on this device, so the user types the number.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A client for the APIs it was built with; holds the context the APIs' intents are made in. */
public class GoogleApiClient {

    private final Context context;
    private final List<Api<?>> apis;

    GoogleApiClient(Context context, List<Api<?>> apis) {
        this.context = context;
        this.apis = apis;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasApi(Api<?> api) {
        return apis.contains(api);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis);
        }
    }
}
