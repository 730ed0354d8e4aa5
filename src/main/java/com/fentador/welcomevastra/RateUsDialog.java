/*
 * Shows the rate-us dialog. When the user taps rate, it asks the backend through ApiClient and
 * then opens the app's store listing. The fragment lifecycle drives it: onCreate sets the dialog
 * style, onCreateView inflates the layout, and onViewCreated styles the window and wires both
 * buttons through setupButtons. Views are fetched through findCachedView, whose id-to-view map
 * lasts as long as the view hierarchy and is emptied in onDestroyView. Instances are built through
 * FACTORY.create().
 */
package com.fentador.welcomevastra;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.digi.NetworkUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.JsonObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

import retrofit2.Call;

public final class RateUsDialog extends DialogFragment {

    /**
     * This is a single shared factory; AppRater builds the dialog through it instead of calling
     * the constructor.
     */
    @NotNull
    public static final Factory FACTORY = new Factory(null);
    /**
     * Maps view ids to views found under the current root view. It stays null until the first
     * lookup.
     */
    private HashMap viewCache;

    /**
     * Both buttons come from findCachedView, which returns null when there is no root view, so
     * this must run after the view exists. A detached fragment returns early.
     */
    public final void setupButtons() {
        if (getActivity() == null) {
            return;
        }

        final Button btnRateUs = (com.digi.Button) this.findCachedView(R.id.btn_rate);
        Intrinsics.checkNotNull(btnRateUs);
        btnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Every click goes through submitRating, whether or not the rated flag is set.
                Dialog dialog = RateUsDialog.this.getDialog();
                Intrinsics.checkNotNull(dialog);
                Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog!!");
                RateUsDialog.this.submitRating(dialog);
            }
        });

        final TextView btnRemindMeLater = (com.digi.TextView) this.findCachedView(R.id.btn_remind_me_later);
        Intrinsics.checkNotNull(btnRemindMeLater);
        btnRemindMeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Remind-me-later only closes the dialog and stores nothing, so AppRater's
                // interval alone decides when the prompt appears again.
                Dialog dialog = RateUsDialog.this.getDialog();
                Intrinsics.checkNotNull(dialog);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the framework creates the dialog, so it applies to
        // that dialog.
        this.setStyle(2, android.R.style.Theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.rate_us_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // If getDialog() or its window is null, the caught NullPointerException skips only the
        // background change, and view setup continues below.
        try {
            Dialog dialog = this.getDialog();
            Intrinsics.checkNotNull(dialog);
            Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog!!");
            Window window = dialog.getWindow();
            Intrinsics.checkNotNull(window);
            window.setBackgroundDrawable(new ColorDrawable(0));
        } catch (NullPointerException e) {
        }

        Dialog dialog = this.getDialog();
        Intrinsics.checkNotNull(dialog);
        dialog.requestWindowFeature(1);
        this.setupButtons();
    }

    /**
     * The dialog stays open on the early exits: no activity, or no network, where a snackbar on
     * card_main explains. Otherwise the request runs asynchronously, and the dialog stays visible
     * until the callback dismisses it.
     */
    private final void submitRating(@NotNull final Dialog dialog) {
        if (getActivity() == null) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            AppUtils.showSnackbar(this.getActivity(), (CardView) this.findCachedView(R.id.card_main),
                    this.getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        // Queries the backend with the device id and the stored auth token. The result is handled
        // only in the callback below.
        Call<JsonObject> getCallBack = JobCardApplication.getApiClient().getHasUserRatedApp(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"));
        Logger.logError("response", " = response");
        ApiClient.enqueue("getCallBack", getCallBack, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                // The fragment may have been detached while the request was running. In that case
                // nothing is shown and the dialog is not dismissed here.
                if (getActivity() == null) {
                    return;
                }
                // A server error is shown as a snackbar and returns before dismiss, so the user
                // can retry from the same dialog.
                if (errorResponse != null) {
                    AppUtils.showSnackbar(getActivity(), (CardView) findCachedView(R.id.card_main), errorResponse.getMessage(), "", 1, null, false);
                    return;
                }
                // The response body is not read. Any non-null response sends the user to the store
                // and marks the app as rated.
                if (response != null) {
                    Logger.logError("response", " = " + response);

                    try {
                        // keeps the JSONException handler valid for the compiler
                        if (false) {
                            throw (JSONException) null;
                        }
                        Activity activity = getActivity();
                        Intrinsics.checkNotNull(activity);
                        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                        // The market: URI targets an installed store app by this app's package
                        // name.
                        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                        Intent myAppLinkToMarket = new Intent("android.intent.action.VIEW", uri);
                        myAppLinkToMarket.addFlags(0x48080000);

                        try {
                            Activity marketActivity = getActivity();
                            Intrinsics.checkNotNull(marketActivity);
                            marketActivity.startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            Activity browserActivity = getActivity();
                            Intrinsics.checkNotNull(browserActivity);
                            Activity packageActivity = getActivity();
                            Intrinsics.checkNotNull(packageActivity);
                            Intrinsics.checkExpressionValueIsNotNull(packageActivity, "activity!!");
                            Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageActivity.getPackageName());
                            browserActivity.startActivity(new Intent("android.intent.action.VIEW", webUri));
                        }

                        // This flag is set after either launch path. It records that the store was
                        // opened, not that a rating was left.
                        PrefsStore.setBoolean("key_have_already_rated_app", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null response with no error shows a generic message and then reaches
                    // dismiss, unlike the error case above.
                    AppUtils.showSnackbar(getActivity(), (CardView) findCachedView(R.id.card_main), getString(R.string.something_went_wrong), "", 1, null, false);
                }

                dialog.dismiss();
            }
        });
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns the cached view for id, or else looks it up under getView() and caches it. It
     * returns null before onCreateView or after the view is destroyed. A null lookup result is
     * stored too, but it is treated as a miss and looked up again next time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops references to the destroyed view hierarchy, so a recreated view
        // gets fresh lookups.
        this.clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        @NotNull
        public final RateUsDialog create() {
            // The arguments are an empty Bundle, so the dialog takes no input state.
            RateUsDialog rateUsDialog = new RateUsDialog();
            Bundle bundle = new Bundle();
            rateUsDialog.setArguments(bundle);
            return rateUsDialog;
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

}
