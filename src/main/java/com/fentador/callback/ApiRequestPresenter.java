/*
 * Routes a set of backend requests through one presenter so a screen deals with a single
 * ApiCallbacks listener. Each public method checks connectivity first and, when offline, calls
 * onNoInternet and builds no request. Otherwise it builds a Retrofit Call from
 * JobCardApplication.getApiClient() with AppUtils.getUdid() and the token stored under
 * key_auth_token, then hands it to ApiClient.enqueue. Every callback takes one of three branches:
 * an ErrorResponse goes to onError, a response with non-null data goes to onSuccess, and anything
 * else produces the something_went_wrong message. The caller's actionCode comes back with errors
 * and successes, and in several methods it also chooses the endpoint.
 */
package com.fentador.callback;

import android.content.Context;

import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddKarigarBillingJobSlipRequest;
import com.fentador.api.request.AddKarigarBillingRequest;
import com.fentador.api.request.CreateTransferRequest;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.api.request.GetOrderCountByStatusRequest;
import com.fentador.api.request.GetPurchaseCountRequest;
import com.fentador.api.request.JobSlipRequestPrint;
import com.fentador.api.request.PrintOrderRequest;
import com.fentador.api.request.SmartPackingSlipRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.DataRestrictionRequest;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

/**
 * Keeps no per-request state in fields. Each method captures its own actionCode and flags in an
 * anonymous ApiCallback, so a response is reported with the code of the call that started it.
 */
public final class ApiRequestPresenter {
    /**
     * Used for the connectivity check and to resolve the fallback error string inside callbacks.
     * In this class only the constructor assigns it.
     */
    private Context context;
    /**
     * Receives every outcome: loading toggles, no-internet, errors, successes and the fallback
     * message.
     */
    private ApiCallbacks listener;


    /**
     * Both arguments go through Kotlin's Intrinsics.checkNotNullParameter, so a null listener or
     * context throws here rather than later inside a network callback.
     */
    public ApiRequestPresenter(@NotNull ApiCallbacks apiResponseListener, @NotNull Context context) {
        Intrinsics.checkNotNullParameter(apiResponseListener, "apiResponseListener");
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        listener = apiResponseListener;

    }
    /**
     * Sends the caller's jsonObject to the business insight graph endpoint. actionCode may be null
     * and is passed unchanged to onError or onSuccess.
     */
    public final void loadBusinessInsight(@NotNull JsonObject jsonObject, @Nullable final Integer actionCode) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        // The offline check runs before any Call is created, so when there is no connection the
        // listener gets only onNoInternet and no request is made.
        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }

        // The token is read from preferences on every call, so a token changed in preferences is
        // used by the next request without rebuilding the presenter.
        ApiClient.enqueue("billing-insight", JobCardApplication.getApiClient().getBusinessInsightGraphAPI(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                // Loading is cleared before branching, so the indicator is removed on the error,
                // success and fallback paths alike.
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    // Logs the whole response through its string form before delivering it.
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }



    /**
     * Submits a smart packing slip request to applySmartDeliveryChallanFilter. The request may be
     * null and is handed to the API client as given. The indicator is shown before the call and
     * cleared in the callback.
     */
    public final void applySmartPackingSlip(@Nullable SmartPackingSlipRequest request, final int actionCode) {

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        listener.showLoading(true);
        ApiClient.enqueue("apply-SmartDelivery-Challan", JobCardApplication.getApiClient().applySmartDeliveryChallanFilter(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), request), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Fetches the smart DC status, sending only the device id and token. Neither this method nor
     * its callback calls showLoading.
     */
    public final void getSmartDcStatus2(int actionCode) {
        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }

        ApiClient.enqueue("getSmartDcStatus-SmartDelivery-Challan", JobCardApplication.getApiClient().getSmartDcStatus(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Deletes a stock transfer or one of its details, choosing the endpoint from actionCode. Code
     * 18 calls deleteSenderStockTransfer, and codes 19 and 20 both call
     * deleteSenderStockTransferDetail, each with jsonObject unchanged.
     */
    public final void deleteStockTransfer(@NotNull JsonObject jsonObject, @Nullable final Integer actionCode) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        // Stays null for a null actionCode or any code other than 18, 19 or 20, and is passed to
        // ApiClient.enqueue in that state.
        Call apiCall = null;

        // The null test must come first because actionCode is a boxed Integer. Comparing a null
        // value with 18 would unbox it and throw NullPointerException. For example, a value of 19
        // fails this test and takes the detail branch.
        if (actionCode != null && actionCode == 18) {
            apiCall = JobCardApplication.getApiClient().deleteSenderStockTransfer(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject);
        } else if ((actionCode != null && actionCode == 19) || (actionCode != null && actionCode == 20)) {
            apiCall = JobCardApplication.getApiClient().deleteSenderStockTransferDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject);
        }
        ApiClient.enqueue("getItemStock", apiCall, new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Requests a regenerated smart DC. Only code 29 turns the indicator on and builds the call,
     * while the callback clears the indicator whatever the code.
     */
    public final void regenerateSmartDc(int actionCode) {
        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        Call apiCall2 = null;
        if (actionCode == 29) {
            listener.showLoading(true);
            apiCall2 = JobCardApplication.getApiClient().getRegenerateSmartDc(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"));
        }
        ApiClient.enqueue("getRegenerateSmartDcStatus-SmartDelivery-Challan", apiCall2, new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Loads the total order count for orgIds, wrapped in GetOrderCountByStatusRequest. The
     * indicator is shown before the endpoint is chosen, and only actionCode 3 selects
     * getTotalOrderCount.
     */
    public final void loadOrderCount(final int actionCode,

                                     @NotNull String orgIds) {
        Intrinsics.checkNotNullParameter(orgIds, "orgIds");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        listener.showLoading(true);
        Call apiCall = null;

        if (actionCode == 3) {
            apiCall = JobCardApplication.getApiClient().getTotalOrderCount(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new GetOrderCountByStatusRequest(orgIds));
        }

        ApiClient.enqueue("order-count", apiCall, new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Loads the purchase order count. orgIds and isPal are both packed into
     * GetPurchaseCountRequest, and no code selects the endpoint, so actionCode only travels back
     * to the listener.
     */
    public final void loadPurchaseOrderCount(final int actionCode,
                                             @NotNull String orgIds, int isPal) {
        Intrinsics.checkNotNullParameter(orgIds, "orgIds");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        listener.showLoading(true);

        ApiClient.enqueue("purchase-order-count", JobCardApplication.getApiClient().getTotalPurchaseOrderCount(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new GetPurchaseCountRequest(orgIds, isPal)), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Prints several selected orders in one request. Code 5 prints job slips and code 4 prints
     * order slips. The two checks are separate ifs, but the codes differ, so at most one of them
     * sets apiCall.
     */
    public final void printMultipleOrderSlip2(boolean isCost, @NotNull String selectedOrderIds, final int jobSlipType, final int actionCode) {
        Intrinsics.checkNotNullParameter(selectedOrderIds, "selectedOrderIds");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        listener.showLoading(true);
        Call apiCall = null;

        if (actionCode == 5) {
            // isCost maps onto the flag string inversely: true sends "0" and false sends "1". The
            // order slip branch below uses the same mapping.
            apiCall = JobCardApplication.getApiClient().printMultipleJobSlip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), isCost ? "0" : "1", new JobSlipRequestPrint(selectedOrderIds, jobSlipType, 0));
        }
        if (actionCode == 4) {
            // The order slip path passes 0 to printMultipleOrderSlip and fixes the second and
            // third PrintOrderRequest arguments at 0 and 1, with an empty JsonObject last. Only
            // the ids, jobSlipType and the cost flag come from the caller.
            apiCall = JobCardApplication.getApiClient().printMultipleOrderSlip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), 0, new PrintOrderRequest(selectedOrderIds, 0, 1, jobSlipType, isCost ? "0" : "1", new JsonObject()));
        }
        ApiClient.enqueue("print-multiple-order", apiCall, new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Saves data restriction modules from the given JSON array. An empty array is not rejected
     * here.
     */
    public final void saveDataRestriction2(@NotNull JsonArray data_restriction_module, final int actionCode) {
        Intrinsics.checkNotNullParameter(data_restriction_module, "data_restriction_module");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        // The array is wrapped before the loader is shown, so a failure in building the request
        // leaves the indicator untouched.
        DataRestrictionRequest request = new DataRestrictionRequest(data_restriction_module);
        listener.showLoading(true);

        ApiClient.enqueue("print-multiple-order", JobCardApplication.getApiClient().saveDataRestriction(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), request), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Fetches the Karigar-wise billing job slip through getBillKarigarWiseJobSlip with the
     * caller's request. Success is logged under its own tag instead of response.
     */
    public final void printKarigarBillingJobSlip(@NotNull AddKarigarBillingJobSlipRequest request, final int actionCode) {
        Intrinsics.checkNotNullParameter(request, "request");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        listener.showLoading(true);

        ApiClient.enqueue("print-multiple-order", JobCardApplication.getApiClient().getBillKarigarWiseJobSlip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), request), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("getJobslipKarigarWiseBilling = ", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Saves Karigar-wise billing through saveBillKarigarWise, passing the request object as given.
     */
    public final void saveKarigarBilling(@NotNull AddKarigarBillingRequest request, final int actionCode) {
        Intrinsics.checkNotNullParameter(request, "request");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        listener.showLoading(true);
        ApiClient.enqueue("print-multiple-order", JobCardApplication.getApiClient().saveBillKarigarWise(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), request), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.showLoading(false);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Loads the billing insight list and attaches the caller's refresh flag to the result.
     */
    public final void loadBillingInsightList(@Nullable Long startDate, @Nullable Long endDate, @Nullable final Boolean refresh, @Nullable final Integer actionCode) {


        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        listener.showLoading(true);
        ApiClient.enqueue("billing-insight", JobCardApplication.getApiClient().getBillingInsightList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    // The refresh flag, which may be null, is copied onto the response before
                    // onSuccess so the listener receives it together with the data. The error and
                    // fallback paths do not set it.
                    response.setRefresh(refresh);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Loads the trending billing insight list. startDate and endDate go to the API client as
     * separate arguments beside jsonObject, and either may be null.
     */
    public final void loadBillingInsightTrendingList(@Nullable Long startDate,
                                                     @Nullable Long endDate,
                                                     @Nullable final Boolean refresh,
                                                     @NotNull JsonObject jsonObject,
                                                     @Nullable final Integer actionCode) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        ApiClient.enqueue("billing-insight", JobCardApplication.getApiClient().getBillingInsightTrendingList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), startDate, endDate, jsonObject), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    response.setRefresh(refresh);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Loads the design-wise trending supplier list with the same date arguments, filter object and
     * refresh handling as loadBillingInsightTrendingList.
     */
    public final void loadTrendingSupplierDesignWiseList(@Nullable String supplierId,
                                                         @Nullable Long startDate,
                                                         @Nullable Long endDate,
                                                         @Nullable final Boolean refresh,
                                                         @NotNull JsonObject jsonObject,
                                                         @Nullable final Integer actionCode) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }

        ApiClient.enqueue("billing-insight", JobCardApplication.getApiClient().getTrendingSupplierDesignWiseListApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), startDate, endDate, jsonObject), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    response.setRefresh(refresh);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }


    /**
     * Loads item stock for the given request. Like getSmartDcStatus2, its callback does not touch
     * the loading indicator.
     */
    public final void loadItemStock(@NotNull final GetItemStockRequest getItemOrderRequest, @Nullable final Integer actionCode) {
        Intrinsics.checkNotNullParameter(getItemOrderRequest, "getItemOrderRequest");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient().getItemStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), getItemOrderRequest), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Creates or updates a transfer on the sender side through stockTransferSenderInsertUpdate,
     * passing the request object unchanged.
     */
    public final void saveStockTransfer(@NotNull CreateTransferRequest createTransferRequest, @Nullable final Integer actionCode) {
        Intrinsics.checkNotNullParameter(createTransferRequest, "createTransferRequest");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient().stockTransferSenderInsertUpdate(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), createTransferRequest), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Lists stock transfers of several kinds with one shared filter object. actionCode selects the
     * kind, and for most kinds isReport selects the report variant of the endpoint.
     */
    public final void loadStockTransferList(@NotNull String searchString,
                                            @Nullable Long startDate, @Nullable Long endDate,
                                            @Nullable final Boolean refresh,
                                            boolean isReport, @NotNull String designId,
                                            @NotNull String organizationsIDs,
                                            @Nullable final Integer actionCode) {
        Intrinsics.checkNotNullParameter(searchString, "searchString");
        Intrinsics.checkNotNullParameter(designId, "designId");
        Intrinsics.checkNotNullParameter(organizationsIDs, "organizationsIDs");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        // The filter object is rebuilt on every call, so the sort type and role are read from
        // preferences at request time rather than kept in the presenter.
        JsonObject params = new JsonObject();
        params.addProperty("search_string", searchString);
        // getInt2 is given 1 as its second argument for the sort type, while the role id is read
        // with getIntOrZero.
        params.addProperty("filter_type", Integer.valueOf(PrefsStore.getInt2("key_sort_transfer_stock", 1)));
        params.addProperty("role_id", Integer.valueOf(PrefsStore.getIntOrZero("key_role_id")));

        // Only report requests carry design_id and organization_ids. A non-report request holds
        // just search_string, filter_type and role_id.
        if (isReport) {
            params.addProperty("design_id", designId);
            params.addProperty("organization_ids", organizationsIDs);
        }

        // Codes 21, 16, 24 and 26 each pick an endpoint, and any other or null code leaves apiCall
        // null. For example, actionCode 16 with isReport true calls getStockTransferApiReport, and
        // with isReport false it calls getStockTransferApi.
        Call apiCall = null;
        if (actionCode != null && actionCode == 21) {
            apiCall = isReport ? JobCardApplication.getApiClient().getStockReceivedApiReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), startDate, endDate, params) : JobCardApplication.getApiClient().getStockReceivedApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), startDate, endDate, params);
        } else if (actionCode != null && actionCode == 16) {
            apiCall = isReport ? JobCardApplication.getApiClient().getStockTransferApiReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), startDate, endDate, params) : JobCardApplication.getApiClient().getStockTransferApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), startDate, endDate, params);
        } else if (actionCode != null && actionCode == 24) {
            // Code 24 has no report variant: it calls getDeletedStockTransferList whether or not
            // isReport is set. A report request still carries design_id and organization_ids in
            // params.
            apiCall = JobCardApplication.getApiClient().getDeletedStockTransferList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), startDate, endDate, params);
        } else if (actionCode != null && actionCode == 26) {
            apiCall = isReport ? JobCardApplication.getApiClient().getDesignToDesignTransferListReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), startDate, endDate, params) : JobCardApplication.getApiClient().getDesignToDesignTransferList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), startDate, endDate, params);
        }
        ApiClient.enqueue("getListStock", apiCall, new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                listener.showLoading(false);
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    response.setRefresh(refresh);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }


    /**
     * Runs one of several stock-transfer and related actions chosen by actionCode, sending
     * jsonObject to every endpoint that takes one.
     */
    public final void executeStockTransferAction(@NotNull JsonObject jsonObject, @Nullable final Integer actionCode) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        if (!StringUtils.isNetworkConnected(context)) {
            listener.onNoInternet();
            return;
        }
        // Some actions run without showing the loading indicator
        final BooleanRef showLoader = new BooleanRef();
        // A BooleanRef is a mutable holder, so the flag can change after declaration while the
        // callback keeps the same reference. It starts true, and only codes 17 and 27 clear it. It
        // must be settled before the showLoading check below, because the callback reads the same
        // value.
        showLoader.element = true;
        Call apiCall = null;
        // Code 23 inserts or updates on the receiver side, 22 prints, 25 recovers a transfer, 13
        // loads the supplier overall chart and 28 loads the salesman detail, all with jsonObject.
        if (actionCode != null && actionCode == 23) {
            apiCall = JobCardApplication.getApiClient().stockTransferReceiverInsertUpdate(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject);
        } else if (actionCode != null && actionCode == 22) {
            apiCall = JobCardApplication.getApiClient().printStockTransfer(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject);
        } else if (actionCode != null && actionCode == 25) {
            apiCall = JobCardApplication.getApiClient().recoverStockTrasfer(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject);
        } else if (actionCode != null && actionCode == 17) {
            // Code 17 loads sender transfer details without the indicator.
            showLoader.element = false;
            apiCall = JobCardApplication.getApiClient().getStockSenderTransferDetails(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject);
        } else if (actionCode != null && actionCode == 13) {
            apiCall = JobCardApplication.getApiClient().getSupplierOverallChartApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject);
        } else if (actionCode != null && actionCode == 27) {
            // Code 27 loads the office list without sending jsonObject, so its contents do not
            // matter for this code. Like 17, it runs without the indicator.
            showLoader.element = false;
            apiCall = JobCardApplication.getApiClient().getAllOfficeList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"));
        } else if (actionCode != null && actionCode == 28) {
            apiCall = JobCardApplication.getApiClient().getSalesmanDetailApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject);
        }
        // For example, actionCode 23 leaves showLoader true, so the indicator is shown here and
        // hidden in the callback. actionCode 17 sets it false, so neither showLoading call
        // happens.
        if (showLoader.element) {
            listener.showLoading(true);
        }
        ApiClient.enqueue("getItemStock", apiCall, new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                // Reading the same holder pairs the hide with the show, so the indicator is
                // cleared only when this method turned it on.
                if (showLoader.element) {
                    listener.showLoading(false);
                }
                if (error != null) {
                    listener.onError(error, actionCode);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    listener.onSuccess(response, actionCode);
                } else {
                    listener.showMessage(context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

}
