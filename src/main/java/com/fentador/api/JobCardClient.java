/*
 * Declares the Retrofit service contract for the app's REST backend: each abstract method maps one
 * HTTP verb and relative path to a typed Java signature, and calling it only builds a Call that
 * the caller must execute or enqueue. Most methods send the device id in the udid header and the
 * session token in authorization, then pass filters as path segments, query values or a request
 * body. List endpoints page with pageno and datetime query values; a null Long query is dropped
 * from the URL, while int and boolean ones are always sent. Most responses come back as untyped
 * Gson JsonObject trees that callers read by field name.
 */
package com.fentador.api;

import com.google.gson.JsonObject;
import com.fentador.api.request.AddConfigurationRequest;
import com.fentador.api.request.AddCostingModuleRequest;
import com.fentador.api.request.AddKarigarBillingJobSlipRequest;
import com.fentador.api.request.AddKarigarBillingRequest;
import com.fentador.api.request.AddMultiplePackageRequest;
import com.fentador.api.request.AddOfficeRequest;
import com.fentador.api.request.AddOrderShareRequest;
import com.fentador.api.request.AddOrganizationRequest;
import com.fentador.api.request.AddOtherOrgRequest;
import com.fentador.api.request.AddPackageRequest;
import com.fentador.api.request.AddPaymentRequest;
import com.fentador.api.request.AddPurchaseReturnRequest;
import com.fentador.api.request.AddRecoverInwardOrderRequest;
import com.fentador.api.request.AddRecoverOrderRequest;
import com.fentador.api.request.AddRecoverOrderReturnRequest;
import com.fentador.api.request.AddRecoverPackingSlipRequest;
import com.fentador.api.request.AddRecoverPurchaseOrderRequest;
import com.fentador.api.request.AddRecoverPurchaseReturnOrderRequest;
import com.fentador.api.request.AddRemindRequest;
import com.fentador.api.request.AddSalesReturnRequest;
import com.fentador.api.request.AddStaffRequest;
import com.fentador.api.request.AddStockRequest;
import com.fentador.api.request.AddUpdateBillRequest;
import com.fentador.api.request.AddUpdateNotesRequest;
import com.fentador.api.request.AddUpdateUserRequest;
import com.fentador.api.request.BackUpRequest;
import com.fentador.api.request.ConnectionRequest;
import com.fentador.api.request.CreateDirectPackingSlipRequest;
import com.fentador.api.request.CreateJobSlipTransactionRequest;
import com.fentador.api.request.CreatePackingSlipRequest;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.api.request.CreateTransferRequest;
import com.fentador.api.request.DatSyncRequest;
import com.fentador.api.request.DeleteMaterialPurchasedRequest;
import com.fentador.api.request.DeleteMultiplePackingSlipRequest;
import com.fentador.api.request.DeleteOrderRequest;
import com.fentador.api.request.DeletePackingSlipRequest;
import com.fentador.api.request.DeletePurchaseInwardRequest;
import com.fentador.api.request.DeletePurchaseOrderRequest;
import com.fentador.api.request.DeleteRecipeKarigarJobRequest;
import com.fentador.api.request.DeleteRecipeMaterialRequest;
import com.fentador.api.request.DeleteRecipeOtherCostRequest;
import com.fentador.api.request.DeleteRecipePieceDetailRequest;
import com.fentador.api.request.DeleteStaffMemberRequest;
import com.fentador.api.request.DesignWisePendingOrderRequest;
import com.fentador.api.request.DesignWiseStockReportRequest;
import com.fentador.api.request.ExcelSettingRequest;
import com.fentador.api.request.GetDesignRecipeRequest;
import com.fentador.api.request.GetDesignWisePackagedStockRequest;
import com.fentador.api.request.GetDesignWisePackedStockRequest;
import com.fentador.api.request.GetDesignWiseSalesReturnStockRequest;
import com.fentador.api.request.GetItemOrderRequest;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.api.request.GetItemWiseStockRequest;
import com.fentador.api.request.GetOrderCountByStatusRequest;
import com.fentador.api.request.GetOrganizationOrderDesignDetailRequest;
import com.fentador.api.request.GetPurchaseCountRequest;
import com.fentador.api.request.GetPurchaseInwardRequest;
import com.fentador.api.request.GetPurchaseReturnListRequest;
import com.fentador.api.request.InactivateOfficeRequest;
import com.fentador.api.request.InsertInvoiceRequest;
import com.fentador.api.request.InsertUpdateDesignRecipeRequest;
import com.fentador.api.request.JobSlipRequestPrint;
import com.fentador.api.request.KarigarJobTypeReportRequest;
import com.fentador.api.request.LockStaffRequest;
import com.fentador.api.request.LoginRequest;
import com.fentador.api.request.LoginWithFacebookRequest;
import com.fentador.api.request.LoginWithTrueCallerRequest;
import com.fentador.api.request.ManualChallaNumberExistsRequest;
import com.fentador.api.request.NotificationReadRequest;
import com.fentador.api.request.OrderSettleRequest;
import com.fentador.api.request.OrgLockRequest;
import com.fentador.api.request.PrintDailyReportRequest;
import com.fentador.api.request.PrintDesignRecipeDetailRequest;
import com.fentador.api.request.PrintMaterialReportRequest;
import com.fentador.api.request.PrintMultiplePackingSlipExcelRequest;
import com.fentador.api.request.PrintMultiplePackingSlipRequest;
import com.fentador.api.request.PrintOrderRequest;
import com.fentador.api.request.PrintPackingSlipRequest;
import com.fentador.api.request.PrintPurchaseInwardRequest;
import com.fentador.api.request.PrintPurchaseOrderRequest;
import com.fentador.api.request.PurchaseOrderSettleRequest;
import com.fentador.api.request.RemindMeRequest;
import com.fentador.api.request.ReturnMaterialRequest;
import com.fentador.api.request.SaveDataConnectionRequest;
import com.fentador.api.request.SaveDataConnectionRequestDukan;
import com.fentador.api.request.SettleOrderItemWiseRequest;
import com.fentador.api.request.SettlePurchaseOrderItemWiseRequest;
import com.fentador.api.request.SmartPackingSlipRequest;
import com.fentador.api.request.UpdatePaymentStatus;
import com.fentador.api.request.UpdateToken;
import com.fentador.api.request.VerifyOtpRequest;
import com.fentador.api.request.VerifyPinRequest;
import com.fentador.api.request.delete.AddDeleteOrderReturnRequest;
import com.fentador.api.request.delete.AddDeletePurchaseReturnRequest;
import com.fentador.api.request.delete.DeleteOfficeRequest;
import com.fentador.model.DataRestrictionRequest;
import com.fentador.model.EditProfileRequest;
import com.fentador.model.InwardInvoiceRequest;
import com.fentador.model.NumberMasterRequest;
import com.fentador.model.OrganizationModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit.create generates the implementation at runtime, so the interface holds no state and
 * each method call yields a new Call that can run once; retrying needs clone(). Overloaded names
 * are allowed because Retrofit keys each parsed method by its full signature.
 */
public interface JobCardClient {

    /**
     * Sends only the udid header and no authorization value, so it can run before any session
     * token exists. LoginRequest is serialized as the JSON body and the raw JsonObject reply is
     * left to the caller to read.
     */
    @POST("user/signup")
    Call<JsonObject> login(@Header("udid") String udid, @Body LoginRequest params);

    /**
     * Same header and reply shape as login; only the path and the body type differ, so response
     * handling written for login can be shared if the server replies with matching fields.
     */
    @POST("user/signin-with-facebook")
    Call<JsonObject> loginWithFacebook(@Header("udid") String udid, @Body LoginWithFacebookRequest params);


    /**
     * Mirrors loginWithFacebook with its own request type; it also omits the authorization header,
     * like the other sign-in calls above it.
     */
    @POST("user/signin-with-truecaller")
    Call<JsonObject> loginWithTruecaller(@Header("udid") String udid, @Body LoginWithTrueCallerRequest params);

    /* verify otp */
    @POST("user/user-verifyotp")
    Call<JsonObject> verifyotp(@Header("udid") String udid, @Body VerifyOtpRequest params);


    /* verify pin */
    @POST("user/user-signin-by-pin")
    Call<JsonObject> verifypin(@Header("udid") String udid, @Body VerifyPinRequest params);


    /* reset pin */
    @POST("user/update-user-pin")
    Call<JsonObject> resetPin(@Header("udid") String udid, @Header("authorization") String authorization,
                                     @Body VerifyPinRequest params);

    /**
     * Needs both udid and authorization, unlike the sign-in calls above, so it can only succeed
     * once a session token is held; UpdateToken becomes the JSON body.
     */
    @POST("user/update-pushtoken")
    Call<JsonObject> updatePushtokenApi(@Header("udid") String udid, @Header("authorization") String authorization, @Body UpdateToken body);

    /**
     * Sends no headers at all, only lastDateTime; passing null drops the query entirely, so the
     * server gets the bare path, whereas a value such as 0 is sent as lastDateTime=0.
     */
    @GET("TableDetails/get-tableDetails")
    Call<JsonObject> getDataDefination(@Query("lastDateTime") Long lastDateTime);

    /* get profile */
    @GET("user/get-userInfo")
    Call<JsonObject> getUserProfile(@Header("udid") String udid,
                                       @Header("authorization") String authorization);

    /* data restriction */
    @POST("user/insert-update-data-restriction-module")
    Call<JsonObject> saveDataRestriction(@Header("udid") String udid,
                                                @Header("authorization") String authorization, @Body DataRestrictionRequest body);

    /* get user rights */
    @GET("user/get-user-rights")
    Call<JsonObject> getUserRights(@Header("udid") String udid,
                                       @Header("authorization") String authorization);

    @POST("user/signout")
    Call<JsonObject> signout(@Header("udid") String udid,
                                       @Header("authorization") String authorization);


    /* order create or update */
    @POST("order/insert-update-order")
    Call<JsonObject> addUpdateSalesOrder(@Header("udid") String udid, @Header("authorization") String authorization, @Body CreateSalesOrderRequest body);

    /* purchase inward */
    @POST("purchase/insert-update-purchase")
    Call<JsonObject> createPurchaseInward(@Header("udid") String udid,
                                               @Header("authorization") String authorization, @Body CreatePurchaseInwardRequest body);


    /* app version check */
    @GET("settings/check-app-version/{device_os}/{version}")
    Call<JsonObject> checkAppVesion(@Header("udid") String udid, @Header("authorization") String authorization,
                                       @Path("device_os") String deviceOs, @Path("version") String version);


    /* order settle */
    @POST("order/settle-order")
    Call<JsonObject> settleOrderApi(@Header("udid") String udid, @Header("authorization") String authorization, @Body OrderSettleRequest body);

    /* order settle item wise*/
    @POST("order/settle-order-item")
    Call<JsonObject> addSettleOrderItemWise(@Header("udid") String udid, @Header("authorization") String authorization, @Body SettleOrderItemWiseRequest body);

    /* delete settle order item*/
    @DELETE("order/delete-settle-order-item/{order_id}/{order_settle_detail_id}")
    Call<JsonObject> deleteSettleOrderItem(@Header("udid") String udid, @Header("authorization") String authorization,
                                              @Path("order_id") String order_id,
                                              @Path("order_settle_detail_id") String order_settle_detail_id);

    /* order delete */
    @POST("order/delete-order")
    Call<JsonObject> deleteOrder(@Header("udid") String udid, @Header("authorization") String authorization,
                                    @Body DeleteOrderRequest body);

    /* packing slip create */
    @POST("PackingSlip/insert-update-packingslip")
    Call<JsonObject> addUpdatePackingslip(@Header("udid") String udid, @Header("authorization") String authorization, @Body CreatePackingSlipRequest body);

    /* print order */
    @POST("order/print-order")
    Call<JsonObject> printOrderSlip(@Header("udid") String udid, @Header("authorization") String authorization, @Query("is_view_pending") int is_view_pending, @Body PrintOrderRequest body);


    /* print design QR code */
    @POST("design/print-qr")
    Call<JsonObject> printDesignQRCode(
            @Header("udid") String udid,
            @Header("authorization") String authorization,
            @Body JsonObject params
    );


    /* print multiple orders */
    @POST("order/multiple-print-order")
    Call<JsonObject> printMultipleOrderSlip(@Header("udid") String udid, @Header("authorization") String authorization, @Query("is_view_pending") int is_view_pending, @Body PrintOrderRequest body);


    /* print multiple packing slips*/
    @POST("packingslip/print-multiple-packingslip")
    Call<JsonObject> printMultiplePackingSlipDetail(@Header("udid") String udid, @Header("authorization") String authorization, @Body PrintMultiplePackingSlipRequest body);

    /* print single packing slip*/
    @POST("packingslip/print-packingslip")
    Call<JsonObject> printPackingslipDetail(@Header("udid") String udid, @Header("authorization") String authorization, @Body PrintPackingSlipRequest body);

    /* print purchase order*/
    @POST("purchase-order/print-purchase-order")
    Call<JsonObject> printPurchaseOrder(@Header("udid") String udid, @Header("authorization") String authorization, @Query("is_view_pending") int is_view_pending, @Body PrintPurchaseOrderRequest body);


    /* export purchase orders*/
    @POST("purchase-order/export-purchaseOrder")
    Call<JsonObject> printMultiplePurchaseOrderExcelDetail(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);
    /* print purchase inward*/
    @POST("purchase/print-purchase")
    Call<JsonObject> printPurchaseInward(@Header("udid") String udid, @Header("authorization") String authorization, @Body PrintPurchaseInwardRequest body);

    /* export purchase inwards*/
    @POST("purchase/export-purchase")
    Call<JsonObject> printMultipleInwardExcelDetail(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* export sales returns*/
    @POST("order-return/export-order-return")
    Call<JsonObject> printMultipleOrderReturnExcelDetail(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* export sales orders*/
    @POST("order/export-order")
    Call<JsonObject> printMultipleOrderExcelDetail(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* export packing slips*/
    @POST("packingSlip/export-packingslips")
    Call<JsonObject> printMultiplePackingSlipExcelDetail(@Header("udid") String udid, @Header("authorization") String authorization, @Body PrintMultiplePackingSlipExcelRequest body);

    /* print single JobSlip */
    @POST("jobslip/print-jobslip/{jobslip_master_id}")
    Call<JsonObject> printJobSlip(@Header("udid") String udid, @Header("authorization") String authorization, @Path("jobslip_master_id") String jobslip_master_id, @Query("for_direct_print") String forDirectPrint, @Body JsonObject body);

    /* print single sales Return */
    @POST("order-return/print-order-return/{order_return_id}")
    Call<JsonObject> printSalesReturn(@Header("udid") String udid, @Header("authorization") String authorization, @Path("order_return_id") String order_return_id, @Query("for_direct_print") String forDirectPrint, @Body JsonObject body);

    /* print multiple JobSlip */
    @POST("jobslip/multiple-print-jobslip")
    Call<JsonObject> printMultipleJobSlip(@Header("udid") String udid, @Header("authorization") String authorization, @Query("for_direct_print") String forDirectPrint, @Body JobSlipRequestPrint body);

    /* print received jobslip history */
    @POST("jobslip/print-jobslip-receive-history")
    Call<JsonObject> printReceivedJobSlip(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* print stock transfer */
    @POST("stock-transfer/print-stockTransfer")
    Call<JsonObject> printStockTransfer(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* material purchased status */
    @POST("purchase/jobslip-material-purchased-item-status-update")
    Call<JsonObject> purchaseStatusUpdate(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* approve reject order */
    @POST("order/approve-reject-placed-order")
    Call<JsonObject> approveOrderApi(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* insert update design */
    @POST("design/upsert-design")
    Call<JsonObject> insertUpdateDesign(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* insert update color */
    @POST("color/upsert-color")
    Call<JsonObject> insertUpdateColor(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* insert update category */
    @POST("design/upsert-category")
    Call<JsonObject> insertUpdateCategory(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* insert update size */
    @POST("size/upsert-size")
    Call<JsonObject> insertUpdateSize(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* insert update tag */
    @POST("tag/upsert-tag")
    Call<JsonObject> insertUpdateTag(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* insert update agent */
    @POST("agent/insert-update-agent")
    Call<JsonObject> insertUpdateAgent(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* insert update karigar */
    @POST("karigar/insert-update-karigar")
    Call<JsonObject> insertUpdateKarigar(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* insert update supplier */
    @POST("supplier/insert-update-supplier")
    Call<JsonObject> insertUpdateSupplier(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* insert update customer */
    @POST("customer/insert-update-customer")
    Call<JsonObject> insertUpdateCustomer(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* delete design category */
    @POST("design/delete-design-category")
    Call<JsonObject> deleteDesignCategory(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Posts a DeleteOfficeRequest, a type from the request.delete package, to the active-org path;
     * any field change in that class alters the JSON this call sends as well.
     */
    @POST("organization/active-org")
    Call<JsonObject> getActiveOrganization(@Header("udid") String udid, @Header("authorization") String authorization, @Body DeleteOfficeRequest body);

    /* delete supplier */
    @POST("supplier/delete-supplier")
    Call<JsonObject> deleteSupplier(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* delete customer */
    @POST("customer/delete-customer")
    Call<JsonObject> deleteCustomer(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* delete karigar */
    @POST("karigar/delete-karigar")
    Call<JsonObject> deleteKarigar(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* delete agent */
    @POST("agent/delete-agent")
    Call<JsonObject> deleteAgent(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* delete or retrieve design */
    @POST("design/delete-retrive-design")
    Call<JsonObject> deleteRetriveDesign(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* delete design tags */
    @POST("design/delete-design-tag")
    Call<JsonObject> deleteDesignTags(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* delete colors*/
    @POST("color/delete-colors")
    Call<JsonObject> deleteColorApi(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* delete tags*/
    @POST("tag/delete-tags")
    Call<JsonObject> deleteTagApi(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* delete sizes*/
    @POST("size/delete-sizes")
    Call<JsonObject> deleteSizeApi(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /* job slip costing module print */
    @POST("jobslip/get-jobslip-costing-module-print")
    Call<JsonObject> getJobSlipCostingModule(@Header("udid") String udid, @Header("authorization") String authorization, @Body AddCostingModuleRequest body);


    /* inward order filter */
    @POST("purchase/get-purchase")
    Call<JsonObject> getPurchaseInwardsList(@Header("udid") String udid,
                                               @Header("authorization") String authorization, @Body GetPurchaseInwardRequest body,
                                               @Query("material_id") String materialId,
                                               @Query("design_id") String designId,
                                               @Query("filter_type") int filter_type,
                                               @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                               @Query("supplier_org_id") String supplier_org_id,
                                               @Query("start_date") Long start_date,
                                               @Query("end_date") Long end_date,
                                               @Query("jobslip_material_id") String jobslip_material_id
    );

    /* deleted inward order filter */
    @GET("purchase/get-delete-purchase/{search_string}")
    Call<JsonObject> getDeletedPurchaseInwardsList(@Header("udid") String udid,
                                                      @Header("authorization") String authorization,
                                                      @Path("search_string") String search_string,
                                                      @Query("material_id") String materialId,
                                                      @Query("design_id") String designId,
                                                      @Query("filter_type") int filter_type,
                                                      @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                      @Query("supplier_org_id") String supplier_org_id,
                                                      @Query("start_date") Long start_date,
                                                      @Query("end_date") Long end_date,
                                                      @Query("jobslip_material_id") String jobslip_material_id);

    /**
     * Posts to purchase/active-purchase with an AddRecoverInwardOrderRequest body; the
     * getDeletedPurchaseInwardsList call above lists from the matching get-delete-purchase path.
     */
    @POST("purchase/active-purchase")
    Call<JsonObject> getDeletedInwardOrderRecover(@Header("udid") String udid,
                                                     @Header("authorization") String authorization, @Body AddRecoverInwardOrderRequest body);


    /* delete the inward order detail */
    @DELETE("purchase/delete-purchase-item/{purchase_master_id}/{item_type_id}/{item_type}")
    Call<JsonObject> deletePurchaseInwardDetail(@Header("udid") String udid,
                                                   @Header("authorization") String authorization, @Path("purchase_master_id") String purchase_master_id,
                                                   @Path("item_type_id") String item_type_id,
                                                   @Path("item_type") int item_type,
                                                   @Query("purchase_details_id") String purchase_details_id
    );


    /* delete inward order */
    @POST("purchase/delete-purchase")
    Call<JsonObject> deletePurchasedInward(@Header("udid") String udid,
                                              @Header("authorization") String authorization, @Body DeletePurchaseInwardRequest body);

    /* inward order details*/
    @GET("purchase/get-purchasedetails/{purchase_master_id}")
    Call<JsonObject> getPurchaseDetails(@Header("udid") String udid,
                                           @Header("authorization") String authorization,
                                           @Path("purchase_master_id") String purchase_master_id);

    /* delete the inward order image */
    @DELETE("purchase/delete-purchaseimage/{purchase_master_id}/{item_type_id}/{image_id}")
    Call<JsonObject> deletePurchasedInwardMaterailImage(@Header("udid") String udid,
                                                           @Header("authorization") String authorization,
                                                           @Path("purchase_master_id") String purchase_master_id,
                                                           @Path("item_type_id") String item_type_id,
                                                           @Path("image_id") int image_id);

    /* delete the inward challan image */
    @DELETE("purchase/delete-purchase-challan-image/{purchase_master_id}/{image_id}")
    Call<JsonObject> deletePurchasedInwardChallanImage(@Header("udid") String udid,
                                                          @Header("authorization") String authorization,
                                                          @Path("purchase_master_id") String purchase_master_id,
                                                          @Path("image_id") int image_id);


    /* verify inward challan */
    @POST("purchase/check-purchase-challan-no-exists")
    Call<JsonObject> checkChallanNumberExistsPurchase(@Header("udid") String udid, @Header("authorization") String authorization, @Body ManualChallaNumberExistsRequest body);

    /* save karigar bill */
    @POST("jobslip/save-jobslip-bill")
    Call<JsonObject> saveBillKarigarWise(@Header("udid") String udid,
                                            @Header("authorization") String authorization, @Body AddKarigarBillingRequest body);


    /**
     * Takes a free-form JsonObject, so the compiler checks nothing about its keys; the caller must
     * build exactly the fields the print-field-list endpoint reads.
     */
    @POST("other/get-print-field-list")
    Call<JsonObject> getJobCardPrintList(@Header("udid") String udid,
                                            @Header("authorization") String authorization, @Body JsonObject body);


    /* final inward order invoice */
    @POST("purchase/insert-update-purchase-invoice")
    Call<JsonObject> inwardInvoice(@Header("udid") String udid,
                                      @Header("authorization") String authorization, @Body InwardInvoiceRequest body);


    /* get order return filter */
    @GET("order-return/get-order-return/{search_string}")
    Call<JsonObject> getSalesReturnList(@Header("udid") String udid, @Header("authorization") String authorization, @Path("search_string") String search_string,
                                           @Query("item_type") int item_type, @Query("item_type_id") String item_type_id,
                                           @Query("customer_org_id") String custmer_org_id, @Query("filter_type") int filter_type, @Query("start_date") Long start_date,
                                           @Query("end_date") Long end_date, @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Query("role_id") int organization_id, @Query("organization_ids") String organization_ids);

    /* get order return detail */
    @GET("order-return/get-order-return-details/{order_return_id}")
    Call<JsonObject> getSalesReturnDetail(@Header("udid") String udid, @Header("authorization") String authorization, @Path("order_return_id") String order_return_id);

    /* delete order return detail */
    @DELETE("order-return/delete-order-return-details/{order_return_id}/{item_type}/{item_type_id}")
    Call<JsonObject> deleteSalesReturnDetail(@Header("udid") String udid,
                                                @Header("authorization") String authorization,
                                                @Path("order_return_id") String order_return_id,
                                                @Path("item_type") int item_type,
                                                @Path("item_type_id") String item_type_id,
                                                @Query("order_return_details_id") String order_return_details_id);

    /* create order return */
    @POST("order-return/insert-update-order-return")
    Call<JsonObject> addSalesReturn(@Header("udid") String udid, @Header("authorization") String authorization, @Body AddSalesReturnRequest body);


    /* delete the sales return order*/

    @POST("order-return/delete-order-return")
    Call<JsonObject> deleteSalesReturn(@Header("udid") String udid, @Header("authorization") String authorization, @Body AddDeleteOrderReturnRequest body);

    /* delete the sales return credit note image*/
    @DELETE("order-return/delete-credit-note-image/{order_return_id}/{image_id}")
    Call<JsonObject> deleteCreditNote(@Header("udid") String udid, @Header("authorization") String authorization,
                                         @Path("order_return_id") String order_return_id, @Path("image_id") int image_id);

    /* add note */
    @POST("note/insert-update-note")
    Call<JsonObject> addUpdateNotes(@Header("udid") String udid, @Header("authorization") String authorization, @Body AddUpdateNotesRequest body);

    /* upload doc* */
    @Multipart
    @POST("other/upload")
    Call<JsonObject> uploadNotesImages(
            @Header("udid") String udid,
            @Header("Authorization") String authKey,
            @Part("type") int type,
            @Part("typeID") String typeID,
            @Part MultipartBody.Part img,
            @Query("is_online") int is_online,
            @Query("transaction_master_id") String transaction_master_id,
            @Query("note_id") String note_id,
            @Query("connected_org_id") String connected_org_id
    );

    /* upload doc* */
    @Multipart
    @POST("other/upload")
    Call<JsonObject> uploadImages(
            @Header("udid") String udid,
            @Header("Authorization") String authKey,
            @Part("type") int type,
            @Part("typeID") String typeID,
            @Part MultipartBody.Part img,
            @Query("is_online") int is_online,
            @Query("purchase_master_id") String purchase_master_id
    );

    /* delete note */
    @DELETE("note/delete-note/{note_id}")
    Call<JsonObject> deleteItemWiseNote(@Header("udid") String udid, @Header("authorization") String authorization, @Path("note_id") String note_id);

    /* upload doc* */
    @Multipart
    @POST("other/upload")
    Call<JsonObject> uploadMediaImages(
            @Header("udid") String udid,
            @Header("Authorization") String authKey,
            @Part("type") int type,
            @Part("typeID") String typeID,
            @Part MultipartBody.Part img
    );

    /**
     * org_url becomes a percent-encoded path segment, so a value containing a slash stays inside
     * one segment; a null value makes Retrofit throw while building the request. The path text,
     * spelling included, is sent exactly as written.
     */
    @POST("store/get-deisgn-cart/{org_url}")
    Call<JsonObject> getDeisgnCartSaveConnectionDukan(@Header("udid") String udid,
                                                         @Header("authorization") String authorization,
                                                         @Path("org_url") String org_url,
                                                         @Body JsonObject params);

    /* connection sales returns */
    @POST("business-connection/get-connection-order-return")
    Call<JsonObject> getConnectionSaleReturn(@Header("udid") String udid, @Header("authorization") String authorization,
                                                @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                @Body JsonObject body);


    /* shared order history */
    @POST("business-connection/get-shared-order-history/{search_string}")
    Call<JsonObject> getSharedOrderHistoryList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                  @Path("search_string") String order_search_string, @Query("pageno") Long pageno, @Query("datetime") Long datetime,

                                                  @Body JsonObject body);

    /* get Active Shared Order List */
    @POST("business-connection/get-active-shared-order")
    Call<JsonObject> getActiveSharedOrderList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                 @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                 @Body JsonObject body);
    /* shared order link history */
    @GET("order/get-place-order-share/{order_share_master_id}")
    Call<JsonObject> getSharedHistory(@Header("udid") String udid, @Header("authorization") String authorization,
                                         @Path("order_share_master_id") String order_share_master_id,
                                         @Query("pageno") Long pageno, @Query("datetime") Long datetime);


    /* shared order history */
    @POST("business-connection/get-shared-order-history")
    Call<JsonObject> getSharedOrderHistoryDetails(@Header("udid") String udid, @Header("authorization") String authorization,
                                                     @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                     @Body JsonObject requestParams);

    /* shared order history */
    @POST("business-connection/get-shared-order-history")
    Call<JsonObject> getSharedOrderHistoryList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                  @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                  @Body JsonObject requestParams);
    /**
     * Sends ConnectionRequest to order/place-order-new with no store segment;
     * addUpdateConnectionSalesOrderDukan below targets the same route with an extra org_url
     * segment.
     */
    @POST("order/place-order-new")
    Call<JsonObject> addUpdateConnectionSalesOrder(@Header("udid") String udid, @Header("authorization") String authorization,
                                                      @Body ConnectionRequest body);

    /**
     * The blank lines between the annotation, signature and parameters have no effect; the request
     * becomes order/place-order-new/{org_url} with the same ConnectionRequest body as the method
     * above.
     */
    @POST("order/place-order-new/{org_url}")

    Call<JsonObject> addUpdateConnectionSalesOrderDukan(@Header("udid") String udid, @Header("authorization") String authorization,

                                                           @Path("org_url") String org_url,
                                                           @Body ConnectionRequest body);

    /**
     * Saves through business-connection with SaveDataConnectionRequest, while the store variant
     * below uses a different request class and an org_url path.
     */
    @POST("business-connection/set-order-share-save-design")
    Call<JsonObject> addSaveConnectionSalesOrder(@Header("udid") String udid, @Header("authorization") String authorization, @Body SaveDataConnectionRequest body);

    /**
     * Store counterpart of addSaveConnectionSalesOrder; org_url is inserted as an encoded path
     * segment and must not be null, and the body uses SaveDataConnectionRequestDukan.
     */
    @POST("store/set-deisgn-cart/{org_url}")
    Call<JsonObject> addSaveConnectionSalesOrderDukan(@Header("udid") String udid, @Header("authorization") String authorization, @Path("org_url") String org_url, @Body SaveDataConnectionRequestDukan body);

    /* connection filter */
    @POST("business-connection/get-connection")
    Call<JsonObject> getConnectionList(@Header("udid") String udid, @Header("authorization") String authorization,
                                          @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                          @Body JsonObject body);

    /**
     * Reads back from business-connection/get-order-share-save-design, the read side of the
     * set-order-share-save-design path used by addSaveConnectionSalesOrder; the body is a free
     * JsonObject.
     */
    @POST("business-connection/get-order-share-save-design")
    Call<JsonObject> getSaveConnectionSalesOrder(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Pages with pageno and datetime queries plus a JsonObject filter body;
     * getSalesOrderListWhiteLabelApp below builds an identical request to the same path.
     */
    @POST("business-connection/get-connection-order")
    Call<JsonObject> getConnectionSaleOrder(@Header("udid") String udid,
                                               @Header("authorization") String authorization,
                                               @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                               @Body JsonObject body);
    /**
     * item_type is a String here, while getStockData below takes an int for the same kind of
     * segment; Retrofit converts either with toString. The query key stock_orginization_id is
     * spelled as the server expects, and any null query value is dropped.
     */
    @GET("stock/get-itemwise-stock-details/{item_type}/{item_type_id}")
    Call<JsonObject> getItemWiseStockDetails(
            @Header("udid") String udid,
            @Header("authorization") String authorization,

            @Path("item_type") String item_type,
            @Path("item_type_id") String item_type_id,
            @Query("stock_orginization_id") String stock_orginization_id,
            @Query("color_id") String color_id,
            @Query("search_string") String search_string,
            @Query("pageno") Long pageno, @Query("datetime") Long datetime
    );

    /* update link status */
    @POST("order/place-order-change-status")
    Call<JsonObject> changeOrderLinkStatusApi(@Header("udid") String udid,
                                                 @Header("authorization") String authorization,
                                                 @Body JsonObject body);


    /**
     * Sends the caller-built JsonObject unchanged as the body, with both headers; no field names
     * are enforced on the Java side.
     */
    @POST("organization/update-organization-financial-year")
    Call<JsonObject> updateFinancialYear(
            @Header("udid") String udid,
            @Header("authorization") String authorization,
            @Body JsonObject params
    );


    /**
     * Uses the same order/resend-place-order-link endpoint as addShareHistory below; both take a
     * JsonObject body, so the two calls send identical requests for the same arguments.
     */
    @POST("order/resend-place-order-link")
    Call<JsonObject> shareOrderLinkApi(@Header("udid") String udid,
                                          @Header("authorization") String authorization,
                                          @Body JsonObject body);

    /**
     * search_string is a required path segment, while the int item_type is always sent, so 0 goes
     * out as item_type=0 rather than being left out. The parameter organization_id is sent under
     * the query key role_id.
     */
    @GET("bill/get-bills/{search_string}")
    Call<JsonObject> getBillListApi(@Header("udid") String udid,
                                       @Header("authorization") String authorization,
                                       @Path("search_string") String search_string,
                                       @Query("item_type") int item_type,
                                       @Query("item_type_id") String item_type_id,
                                       @Query("start_date") Long start_date,
                                       @Query("end_date") Long end_date,
                                       @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                       @Query("role_id") int organization_id
    );

    /**
     * Insert and update share this one endpoint; whichever fields AddUpdateBillRequest carries
     * decide the operation on the server.
     */
    @POST("bill/insert-update-bill")
    Call<JsonObject> addUpdateBillApi(@Header("udid") String udid,
                                         @Header("authorization") String authorization,
                                         @Body AddUpdateBillRequest body);

    /**
     * Although named for orders, it posts to a packingslip/ path with a GetItemOrderRequest body.
     */
    @POST("packingslip/get-item-wise-order-details")
    Call<JsonObject> getItemWiseOrder(@Header("udid") String udid,
                                         @Header("authorization") String authorization,
                                         @Body GetItemOrderRequest body);

    /**
     * Builds exactly the same request as getConnectionSaleOrder: same path, same paging queries
     * and a JsonObject body.
     */
    @POST("business-connection/get-connection-order")
    Call<JsonObject> getSalesOrderListWhiteLabelApp(@Header("udid") String udid, @Header("authorization") String authorization,
                                                       @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                       @Body JsonObject body);


    /**
     * Same path, queries and body shape as getConnectionSaleReturn above, so both send identical
     * requests.
     */
    @POST("business-connection/get-connection-order-return")
    Call<JsonObject> getSalesReturnOrderListWhiteLabelApp(@Header("udid") String udid, @Header("authorization") String authorization,
                                                             @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                             @Body JsonObject body);

    /**
     * Same endpoint as getConnectionDeliveryChallan just below; only the Java method name differs.
     */
    @POST("business-connection/get-connection-packingslips")
    Call<JsonObject> getPackingSlipsWhiteLabelApp(@Header("udid") String udid, @Header("authorization") String authorization,
                                                     @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                     @Body JsonObject body);

    /**
     * Duplicates getPackingSlipsWhiteLabelApp's request exactly, path and queries included.
     */
    @POST("business-connection/get-connection-packingslips")
    Call<JsonObject> getConnectionDeliveryChallan(@Header("udid") String udid, @Header("authorization") String authorization,
                                                     @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                     @Body JsonObject body);
    /**
     * Pages by pageno and datetime and sends the JsonObject filter as the body; null paging values
     * are dropped from the URL.
     */
    @POST("business-connection/get-order-share-details")
    Call<JsonObject> getConnectionOrderShareDetails(@Header("udid") String udid, @Header("authorization") String authorization,
                                                       @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                       @Body JsonObject body);

    /* get order detail */
    @GET("order/get-orderdetails/{order_id}")
    Call<JsonObject> getSalesOrderDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                            @Path("order_id") String order_id);

    /* order filter */
    @GET("order/get-order/{search_string}")
    Call<JsonObject> getSalesOrderList(@Header("udid") String udid, @Header("authorization") String authorization,
                                          @Path("search_string") String search_string, @Query("status") String status,
                                          @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                          @Query("orderBy") boolean orderBy,
                                          @Query("customer_org_id") String customer_org_id,
                                          @Query("jobslip_order_master_id") String jobslip_order_master_id,
                                          @Query("item_type_ids") String item_type_ids,
                                          @Query("filter_type") int filter_type,
                                          @Query("start_date") Long start_date,
                                          @Query("end_date") Long end_date, @Query("role_id") int organization_id,
                                          @Query("organization_ids") String organization_ids
    );


    /**
     * Reply content is decided server-side from the GetOrderCountByStatusRequest body; no paging
     * is involved.
     */
    @POST("order/get-order-count-by-status")
    Call<JsonObject> getTotalOrderCount(@Header("udid") String udid, @Header("authorization") String authorization, @Body GetOrderCountByStatusRequest body);


    /**
     * GET with only the two headers; no parameters select which plan is returned, so the session
     * decides it.
     */
    @GET("payment/get-plan-details")
    Call<JsonObject> getPaymentPlanDetail(@Header("udid") String udid, @Header("authorization") String authorization);

    /* delete order detail*/
    @DELETE("order/delete-order-item/{order_id}/{item_type_id}/{item_type}")
    Call<JsonObject> deleteOrderDetail(@Header("udid") String udid,
                                          @Header("authorization") String authorization, @Path("order_id") String order_id,
                                          @Path("item_type_id") String item_type_id,
                                          @Path("item_type") int item_type,
                                          @Query("order_details_id") String order_details_id
    );

    /**
     * The search text and paging, with no filter. Null pageno or datetime is omitted.
     */
    @GET("other/get-msq-history")
    Call<JsonObject> getMSQHistoryList(@Header("udid") String udid, @Header("authorization") String authorization,
                                          @Query("search_string") String search_string,
                                          @Query("pageno") Long pageno, @Query("datetime") Long datetime
    );

    /**
     * The body is declared before the queries, but Retrofit places each parameter by its
     * annotation, so declaration order has no effect on the request.
     */
    @POST("other/get-msq-daily-activity")
    Call<JsonObject> getDailyMSQHistoryList(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body,
                                               @Query("pageno") Long pageno, @Query("datetime") Long datetime

    );

    /* supplier wise purchase */
    @GET("report/get-supplierwise-purchase/{search_string}")
    Call<JsonObject> getSupplierWisePurchase(@Header("udid") String udid,
                                                @Header("authorization") String authorization,
                                                @Path("search_string") String search_string,
                                                @Query("pageno") Long pageno, @Query("datetime") Long datetime
    );

    /**
     * Only paging queries follow the headers; with pageno 2 and datetime null the URL ends in
     * ?pageno=2.
     */
    @GET("notification/get-notifications")
    Call<JsonObject> getNotificationsList(@Header("udid") String udid,
                                             @Header("authorization") String authorization,
                                             @Query("pageno") Long pageno, @Query("datetime") Long datetime
    );

    /* get customers by agent */
    @POST("agent/get-customers-byagent")
    Call<JsonObject> getCustomersListByAgent(@Header("udid") String udid,
                                                @Header("authorization") String authorization,
                                                @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                @Body JsonObject body);

    /**
     * GET with only headers; which agents are exported is decided by the session alone.
     */
    @GET("agent/export-agents")
    Call<JsonObject> generateAgentSheetApi(
            @Header("udid") String udid,
            @Header("authorization") String authorization

    );

    /**
     * Same shape as generateAgentSheetApi, pointed at the customer export path.
     */
    @GET("customer/export-customers")
    Call<JsonObject> generateCustomerSheetApi(
            @Header("udid") String udid,
            @Header("authorization") String authorization

    );

    /**
     * Sends a PrintMaterialReportRequest body to a report path; the reply is returned raw for the
     * caller to read.
     */
    @POST("report/get-orginizationwise-material-stock-quantity-report")
    Call<JsonObject> printMaterialReport(@Header("udid") String udid,
                                            @Header("authorization") String authorization, @Body PrintMaterialReportRequest body);

    /**
     * Both karigar_org_id and search_string are path segments and must be non-null; for example
     * karigar 7 and search "a b" give .../7/a%20b?pageno=1 when datetime is null.
     */
    @GET("dashboard/get-home-karigarwisestock-details/{karigar_org_id}/{search_string}")
    Call<JsonObject> getKarigarStockDetail(@Header("udid") String udid,
                                              @Header("authorization") String authorization,
                                              @Path("karigar_org_id") String karigar_org_id,
                                              @Path("search_string") String search_string,
                                              @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Same segments and paging as getKarigarStockDetail, for the material-stock variant of the
     * dashboard path.
     */
    @GET("dashboard/get-home-karigarwise-material-stock-details/{karigar_org_id}/{search_string}")
    Call<JsonObject> getKarigarStockMaterialDetail(@Header("udid") String udid,
                                                      @Header("authorization") String authorization,
                                                      @Path("karigar_org_id") String karigar_org_id,
                                                      @Path("search_string") String search_string,
                                                      @Query("pageno") Long pageno, @Query("datetime") Long datetime);


    /*dashboard details report*/
    @GET("dashboard/get-home-organisationWise-allModuleCount")
    Call<JsonObject> getTotalCount(@Header("udid") String udid,
                                      @Header("authorization") String authorization,
                                      @Query("role_id") int role_id);

    /**
     * role_id is an int and is always sent, so there is no way to leave it out of this request.
     */
    @GET("dashboard/get-home-jobsliporderdata")
    Call<JsonObject> getDashboardList(@Header("udid") String udid,
                                         @Header("authorization") String authorization,
                                         @Query("role_id") int role_id
    );

    /**
     * search_string sits in the path, so a null value fails when the request is built instead of
     * producing an empty segment.
     */
    @GET("dashboard/get-home-karigarwisestock/{search_string}")
    Call<JsonObject> getDashboardkarigarWiseStockList(@Header("udid") String udid,
                                                         @Header("authorization") String authorization,
                                                         @Path("search_string") String search_string,
                                                         @Query("pageno") Long pageno, @Query("datetime") Long datetime);


    /**
     * POST with neither body nor query; Retrofit sends an empty body and the server acts on the
     * session headers alone.
     */
    @POST("syncData/mqtt-publish")
    Call<JsonObject> sendBroadcast(@Header("udid") String udid,
                                      @Header("authorization") String authorization
    );

    /**
     * Body plus paging and two int queries; role_id is filled from the parameter named
     * organization_id, and filter_type 0 is still sent as filter_type=0.
     */
    @POST("report/get-organizationwise-order-design-details")
    Call<JsonObject> getOrderDesignReportList(@Header("udid") String udid,
                                                 @Header("authorization") String authorization,
                                                 @Body GetOrganizationOrderDesignDetailRequest body,
                                                 @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                 @Query("role_id") int organization_id,
                                                 @Query("filter_type") int filter_type

    );

    /**
     * Same parameters and body type as getOrderDesignReportList; only the path differs, and it
     * mixes underscores and hyphens exactly as the server route is written.
     */
    @POST("report/get-designwise_purchase-order-report")
    Call<JsonObject> getPurchaseOrderDesignReportList(@Header("udid") String udid,
                                                         @Header("authorization") String authorization,
                                                         @Body GetOrganizationOrderDesignDetailRequest body,
                                                         @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                         @Query("role_id") int organization_id,
                                                         @Query("filter_type") int filter_type

    );

    /**
     * Third call sharing GetOrganizationOrderDesignDetailRequest and the role_id and filter_type
     * queries; it targets the materialwise purchase-order report path.
     */
    @POST("report/get-materialwise_purchase-order-report")
    Call<JsonObject> getMaterialPurchaseOrderDesignReportList(@Header("udid") String udid,
                                                                 @Header("authorization") String authorization,
                                                                 @Body GetOrganizationOrderDesignDetailRequest body,
                                                                 @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                                 @Query("role_id") int organization_id,
                                                                 @Query("filter_type") int filter_type

    );

    /**
     * Takes a GetPurchaseCountRequest body, a different type from the GetOrderCountByStatusRequest
     * used by getTotalOrderCount.
     */
    @POST("report/get-purchase-order-count-by-status")
    Call<JsonObject> getTotalPurchaseOrderCount(@Header("udid") String udid,
                                                      @Header("authorization") String authorization, @Body GetPurchaseCountRequest body);

    /**
     * GET with headers only; the reply is left to the caller to interpret.
     */
    @GET("packingslip/get-packingslip-bale-number")
    Call<JsonObject> getPackingslipBaleNumber(@Header("udid") String udid,
                                                 @Header("authorization") String authorization);

    /**
     * Posts a GetItemStockRequest body with no paging, so the whole result comes back in one
     * reply.
     */
    @POST("stock/get-itemwise-total-stock")
    Call<JsonObject> getItemStock(@Header("udid") String udid,
                                     @Header("authorization") String authorization,
                                     @Body GetItemStockRequest body);

    /**
     * item_type is an int path segment here, turned into text, so item_type 2 and id "x" give
     * stock/get-stock-by-itemid/2/x.
     */
    @GET("stock/get-stock-by-itemid/{item_type}/{item_type_id}")
    Call<JsonObject> getStockData(@Header("udid") String udid,
                                     @Header("authorization") String authorization,
                                     @Path("item_type") int item_type,
                                     @Path("item_type_id") String item_type_id);

    /**
     * One endpoint handles both insert and update; the content of AddStockRequest decides which.
     */
    @POST("stock/insert-update-stock")
    Call<JsonObject> insertUpdateStockData(
            @Header("udid") String udid,
            @Header("authorization") String authorization,
            @Body AddStockRequest body);


    /**
     * One of the few PUT calls; UpdatePaymentStatus is the body and both headers are required.
     */
    @PUT("payment/update-payment-status")
    Call<JsonObject> updatePaymentStatus(@Header("udid") String udid,
                                            @Header("authorization") String authorization, @Body UpdatePaymentStatus body);

    /**
     * Same path as getDesignWisePendingOrderReport below, but this variant sends no role_id query.
     */
    @POST("report/designwise-customerwise-pending-order-report")
    Call<JsonObject> generatePendingOrderSheetApi(@Header("udid") String udid,
                                                     @Header("authorization") String authorization,
                                                     @Body JsonObject body);

    /**
     * Posts a JsonObject filter to the itemwise supplierwise pending purchase-order report path;
     * no paging queries are attached.
     */
    @POST("report/itemwise-supplierwise-pending-purchase-order-report")
    Call<JsonObject> generatePurchasePendingOrderSheetApi(@Header("udid") String udid,
                                                             @Header("authorization") String authorization,
                                                             @Body JsonObject body);

    /**
     * start_date, end_date and search_string all fill path segments, so none may be null; for
     * example 100, 200 and "ab" with order_by_asc true, pageno 1, datetime null and role 3 give
     * .../100/200/ab?order_by_asc=true&pageno=1&role_id=3.
     */
    @GET("report/get-daily-designwise-order-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyDesignWiseSalesReport(@Header("udid") String udid,
                                                      @Header("authorization") String authorization,
                                                      @Path("start_date") Long start_date,
                                                      @Path("end_date") Long end_date,
                                                      @Path("search_string") String search_string,
                                                      @Query("order_by_asc") boolean order_by_asc,
                                                      @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                      @Query("role_id") int organization_id
    );


    /**
     * The path parameters are declared in a different order from the template, but Retrofit binds
     * each {name} by its annotation, so design_id still lands third and the int gen_type last.
     */
    @GET("report/get-daily-designwise-orders/{start_date}/{end_date}/{design_id}/{gen_type}")
    Call<JsonObject> getDailyDesignWiseCreatedSalesReport(@Header("udid") String udid,
                                                             @Header("authorization") String authorization,
                                                             @Path("design_id") String design_id,
                                                             @Path("gen_type") int gen_type,
                                                             @Path("start_date") Long start_date,
                                                             @Path("end_date") Long end_date,
                                                             @Query("pageno") Long pageno, @Query("datetime") Long datetime
    );

    /**
     * Same parameter layout as getDailyDesignWiseSalesReport, aimed at the customerwise path;
     * getDailyCustomerWiseSalesReport further down sends the identical request.
     */
    @GET("report/get-daily-customerwise-order-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyCustomerWiseSalesOrderReport(@Header("udid") String udid,
                                                             @Header("authorization") String authorization,
                                                             @Path("start_date") Long start_date,
                                                             @Path("end_date") Long end_date,
                                                             @Path("search_string") String search_string,
                                                             @Query("order_by_asc") boolean order_by_asc,
                                                             @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                             @Query("role_id") int organization_id
    );

    /**
     * Same binding as getDailyDesignWiseCreatedSalesReport, name-matched path segments in any
     * order, but for the packingslips path.
     */
    @GET("report/get-daily-designwise-packingslips/{start_date}/{end_date}/{design_id}/{gen_type}")
    Call<JsonObject> getDailyDesignWiseRecievedSalesReport(@Header("udid") String udid,
                                                              @Header("authorization") String authorization,
                                                              @Path("design_id") String design_id,
                                                              @Path("gen_type") int gen_type,
                                                              @Path("start_date") Long start_date,
                                                              @Path("end_date") Long end_date,
                                                              @Query("pageno") Long pageno, @Query("datetime") Long datetime
    );

    /**
     * Path, parameters and query keys are identical to getDailyDesignWiseSalesReport, so the two
     * methods send the same request for the same arguments.
     */
    @GET("report/get-daily-designwise-order-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyDesignWiseSalesOrderReport(@Header("udid") String udid,
                                                           @Header("authorization") String authorization,
                                                           @Path("start_date") Long start_date,
                                                           @Path("end_date") Long end_date,
                                                           @Path("search_string") String search_string,
                                                           @Query("order_by_asc") boolean order_by_asc,
                                                           @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                           @Query("role_id") int organization_id
    );

    /**
     * The DesignWisePendingOrderRequest body is joined by boolean orderBy and the int filter_type
     * and role_id queries, which are always sent; status and the paging values are dropped when
     * null.
     */
    @POST("report/get-daily-designwise-order-detail-report")
    Call<JsonObject> designwiseOrderList(@Header("udid") String udid,
                                                           @Header("authorization") String authorization,
                                                           @Body DesignWisePendingOrderRequest body,
                                                           @Query("orderBy") boolean orderBy,
                                                           @Query("status") String status,
                                                           @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                           @Query("filter_type") int filter_type,
                                                           @Query("role_id") int organization_id
    );


    /**
     * POST with no body: an empty body is sent and the list depends only on the session headers.
     */
    @POST("organization/get-all-offices")
    Call<JsonObject> getAllOfficeList(@Header("udid") String udid,
                                         @Header("authorization") String authorization);

    /**
     * Headers-only GET for the supplier export path, shaped like the agent and customer exports.
     */
    @GET("supplier/export-suppliers")
    Call<JsonObject> generateSupplierSheetApi(
            @Header("udid") String udid,
            @Header("authorization") String authorization
    );

    /**
     * Same headers-only export shape, aimed at the karigar export path.
     */
    @GET("karigar/export-karigars")
    Call<JsonObject> generateKarigarSheetApi(
            @Header("udid") String udid,
            @Header("authorization") String authorization
    );


    /* get metadata */
    @GET("other/get-metadata")
    Call<JsonObject> metadata(@Header("udid") String udid,
                                 @Query("country_code") String country_code,
                                 @Query("lastDateTime") Long lastDateTime,
                                 @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                 @Query("pagesize") int pagesize);


    /**
     * Both date bounds are nullable Long queries; passing null for one simply drops it, leaving
     * the range open on that side as far as the URL shows.
     */
    @GET("report/get-business-activity")
    Call<JsonObject> getBusinessActivityReportList(@Header("udid") String udid,
                                                        @Header("authorization") String authorization,

                                                        @Query("start_date") Long start_date,
                                                        @Query("end_date") Long end_date
    );


    /*  purchase order api*/
    @POST("purchase-order/insert-update-purchase-order")
    Call<JsonObject> createPurchaseOrder(@Header("udid") String udid, @Header("authorization") String authorization, @Body CreatePurchaseOrderRequest body);


    /**
     * DatSyncRequest is the whole payload; unlike getUserSyncData below, this call carries no
     * paging queries.
     */
    @POST("syncData")
    Call<JsonObject> syncData(@Header("udid") String udid, @Header("authorization") String authorization, @Body DatSyncRequest body);


    /*  stock transfer api*/
    @POST("stock-transfer/stockTransfer-sender-insert-update")
    Call<JsonObject> stockTransferSenderInsertUpdate(@Header("udid") String udid, @Header("authorization") String authorization, @Body CreateTransferRequest body);

    /*  stock transfer api*/
    @POST("stock-transfer/stockTransfer-receiver-insert-update")
    Call<JsonObject> stockTransferReceiverInsertUpdate(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /*  stock transfer api*/
    @POST("stock-transfer/getAll-stockTransfer-send")
    Call<JsonObject> getStockTransferApi(@Header("udid") String udid, @Header("authorization") String authorization, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                            @Body JsonObject body);

    /*  stock transfer api*/
    @POST("report/get-designwise-stocktransfer-send-report")
    Call<JsonObject> getStockTransferApiReport(@Header("udid") String udid, @Header("authorization") String authorization, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                  @Body JsonObject body);

    /*  stock transfer api*/
    @POST("stock-transfer/getAll-stockTransfer-receive")
    Call<JsonObject> getStockReceivedApi(@Header("udid") String udid, @Header("authorization") String authorization, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                            @Body JsonObject body);

    /*  stock transfer api*/
    @POST("report/get-designwise-stocktransfer-receive-report")
    Call<JsonObject> getStockReceivedApiReport(@Header("udid") String udid, @Header("authorization") String authorization, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                  @Body JsonObject body);


    /* order stock value */
    @POST("stock/get-itemwise-share-details")
    Call<JsonObject> getOrderStock(@Header("udid") String udid,
                                      @Header("authorization") String authorization,
                                      @Body JsonObject body);


    /* print daily report */
    @POST("report/get-daily-report-print")
    Call<JsonObject> printDailyReport(@Header("udid") String udid,
                                         @Header("authorization") String authorization,
                                         @Body PrintDailyReportRequest body);


    /**
     * order_id is a path segment and must be non-null; no body or query is sent.
     */
    @GET("order/get-order-wise-pending-items-information/{order_id}")
    Call<JsonObject> getOrderPendingItems(@Header("udid") String udid,
                                             @Header("authorization") String authorization, @Path("order_id") String order_id);

    /**
     * Minimal GET keyed by order_id in the path; the reply is returned raw.
     */
    @GET("order/get-order-status/{order_id}")
    Call<JsonObject> getOrderStatus(@Header("udid") String udid, @Header("authorization") String authorization, @Path("order_id") String order_id);

    /**
     * Posts item-wise settlement data; deleteSettlePurchaseOrderItem below removes an entry using
     * the master and settle ids as path segments.
     */
    @POST("purchase-order/settle-purchase-order-item")
    Call<JsonObject> addPurchaseOrderSettleItemWise(@Header("udid") String udid, @Header("authorization") String authorization, @Body SettlePurchaseOrderItemWiseRequest body);

    /*  purchase order api*/
    @DELETE("purchase-order/delete-settle-purchase-order-item/{purchase_order_master_id}/{purchase_order_settle_id}")
    Call<JsonObject> deleteSettlePurchaseOrderItem(@Header("udid") String udid, @Header("authorization") String authorization, @Path("purchase_order_master_id") String purchase_order_master_id, @Path("purchase_order_settle_id") String purchase_order_settle_id);


    /*  purchase order api*/
    @POST("purchase-order/active-delete-purchase-order")
    Call<JsonObject> getDeletedPurchaseOrderRecover(@Header("udid") String udid, @Header("authorization") String authorization, @Body AddRecoverPurchaseOrderRequest body);


    /* purchase return order */
    @POST("purchase-return/Active-purchase-return")
    Call<JsonObject> getDeletedPurhcaseReturnOrderRecover(@Header("udid") String udid, @Header("authorization") String authorization, @Body AddRecoverPurchaseReturnOrderRequest body);

    /* packing slip recover */
    @POST("packingslip/active-packingslip")
    Call<JsonObject> getDeletedPackingSlipOrderRecover(@Header("udid") String udid, @Header("authorization") String authorization, @Body AddRecoverPackingSlipRequest body);

    /* sales return recover */
    @POST("order-return/active-order-return")
    Call<JsonObject> getDeletedSalesRetutnOrderRecover(@Header("udid") String udid, @Header("authorization") String authorization
            , @Body AddRecoverOrderReturnRequest body
    );

    /**
     * Posts an AddRecoverOrderRequest to order/active-delete-order, following the same active-*
     * path pattern as the other recover calls in this group.
     */
    @POST("order/active-delete-order")
    Call<JsonObject> getDeletedSalesOrderRecover(@Header("udid") String udid, @Header("authorization") String authorization, @Body AddRecoverOrderRequest body);

    /* stock transfer recover */
    @POST("stock-transfer/active-stockTransfer")
    Call<JsonObject> recoverStockTrasfer(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /*   payment api*/
    @POST("payment/add-payment")
    Call<JsonObject> getPaymentOrderId(@Header("udid") String udid, @Header("authorization") String authorization, @Body AddPaymentRequest body);


    /*   purchase order api*/
    @DELETE("purchase-order/delete-purchase-order-item/{purchase_order_id}/{item_type_id}/{item_type}")
    Call<JsonObject> deletePurchaseOrderDetail(@Header("udid") String udid,
                                                  @Header("authorization") String authorization, @Path("purchase_order_id") String purchase_order_id,
                                                  @Path("item_type_id") String item_type_id,
                                                  @Path("item_type") int item_type,
                                                  @Query("purchase_order_details_id") String purchase_order_details_id
    );


    /*   purchase return order api*/
    @GET("purchase-return/get-delete-purchase-return/{search_string}")
    Call<JsonObject> getDeletedGoodsReturnList(
            @Header("udid") String udid,
            @Header("authorization") String authorization,

            @Path("search_string") String search_string,
            @Query("supplier_org_id") String supplier_org_id,
            @Query("filter_type") int filter_type,
            @Query("item_type") int item_type, @Query("item_type_id") String item_type_id,
            @Query("start_date") Long start_date,
            @Query("end_date") Long end_date, @Query("pageno") Long pageno, @Query("datetime") Long datetime
    );


    /*   purchase order api*/
    @GET("purchase-order/get-Delete-purchase-order/{search_string}")
    Call<JsonObject> getDeletedPurchaseOrderList(
            @Header("udid") String udid,
            @Header("authorization") String authorization,

            @Path("search_string") String search_string,
            @Query("status") String status, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
            @Query("supplier_org_id") String supplier_org_id,

            @Query("filter_type") int filter_type,
            @Query("start_date") Long start_date,
            @Query("end_date") Long end_date);


    /*   packing slip api*/
    @GET("PackingSlip/get-delete-packingslips/{order_id}")
    Call<JsonObject> getDeletedPackingSlipsList(
            @Header("udid") String udid,
            @Header("authorization") String authorization,
            @Path("order_id") String order_id,
            @Query("pageno") Long pageno,
            @Query("datetime") Long datetime,
            @Query("customer_org_id") String customer_org_id,
            @Query("start_date") Long start_date,
            @Query("end_date") Long end_date,
            @Query("role_id") int organization_id
    );


    /*  sales return order api*/
    @GET("order-return/get-delete-order-return/{search_string}")
    Call<JsonObject> getDeletedSalesReturnList(
            @Header("udid") String udid,
            @Header("authorization") String authorization,

            @Path("search_string") String search_string,

            @Query("item_type") int item_type,
            @Query("item_type_id") String item_type_id,
            @Query("customer_org_id") String custmer_org_id,

            @Query("filter_type") int filter_type,
            @Query("start_date") Long start_date,
            @Query("end_date") Long end_date, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
            @Query("role_id") int organization_id
    );


    /*   sales order api*/
    @GET("order/get-delete-order/{search_string}")
    Call<JsonObject> getDeletedSalesOrderList(
            @Header("udid") String udid,
            @Header("authorization") String authorization,

            @Path("search_string") String search_string,
            @Query("status") String status, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
            @Query("orderBy") boolean orderBy,
            @Query("customer_org_id") String custmer_org_id,
            @Query("jobslip_order_master_id") String jobslip_order_master_id,

            @Query("filter_type") int filter_type,
            @Query("start_date") Long start_date,
            @Query("end_date") Long end_date, @Query("role_id") int organization_id);


    /*   purchase return order api*/
    @DELETE("purchase-return/delete-purchase-return-details/{purchase_return_id}/{item_type}/{item_type_id}")
    Call<JsonObject> deleteGoodsReturnDetail(@Header("udid") String udid,
                                                @Header("authorization") String authorization, @Path("purchase_return_id") String purchase_return_id,
                                                @Path("item_type") int item_type,
                                                @Path("item_type_id") String item_type_id,
                                                @Query("purchase_return_details_id") String purchase_return_details_id
    );

    /**
     * Posts an AddDeletePurchaseReturnRequest, a type from the request.delete package, while
     * per-item removal uses the DELETE route just above.
     */
    @POST("purchase-return/delete-purchase-return")
    Call<JsonObject> deleteGoodsReturn(@Header("udid") String udid,
                                          @Header("authorization") String authorization, @Body AddDeletePurchaseReturnRequest body
    );

    /*   purchase return order api*/
    @GET("purchase-return/get-purchase-return-details/{purchase_return_id}")
    Call<JsonObject> getGoodsReturnDetail(@Header("udid") String udid,
                                             @Header("authorization") String authorization,
                                             @Path("purchase_return_id") String purchase_return_id
    );

    /*   purchase return api*/
    @POST("purchase-return/insert-update-purchase-return")
    Call<JsonObject> createGoodsReturn(@Header("udid") String udid, @Header("authorization") String authorization, @Body AddPurchaseReturnRequest body
    );

    /*   purchase return order api*/
    @POST("purchase-return/get-purchase-return")
    Call<JsonObject> getGoodsReturnList(@Header("udid") String udid,
                                           @Header("authorization") String authorization, @Body GetPurchaseReturnListRequest body,
                                           @Query("supplier_org_id") String supplier_org_id,
                                           @Query("filter_type") int filter_type,
                                           @Query("item_type") int item_type, @Query("item_type_id") String item_type_id,
                                           @Query("start_date") Long start_date,
                                           @Query("end_date") Long end_date, @Query("pageno") Long pageno, @Query("datetime") Long datetime
    );

    /*   purchase return api*/
    @POST("purchase-return/print-purchase-return/{purchase_return_id}")
    Call<JsonObject> printGoodsReturn(@Header("udid") String udid, @Header("authorization") String authorization,
                                         @Path("purchase_return_id") String purchase_return_id, @Query("for_direct_print") String forDirectPrint, @Body JsonObject body
    );

    /*   Close current account*/
    @POST("organization/deactivate-user-account")
    Call<JsonObject> closeAccount(@Header("udid") String udid, @Header("authorization") String authorization);

    /**
     * The path has no module prefix and resolves straight onto the base URL. current_priority is a
     * nullable Long and drops out when null, whereas pagesize is an int and is always sent.
     */
    @GET("getPull")
    Call<JsonObject> getUserSyncData(@Header("udid") String udid, @Header("authorization") String authorization,
                                        @Query("lastDateTime") Long lastDateTime, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                        @Query("current_priority") Long current_priority, @Query("pagesize") int pagesize
    );


    /*   purchase order api*/
    @GET("purchase-order/get-purchase-order-details/{purchase_order_master_id}")
    Call<JsonObject> getPurchaseOrderDetail(@Header("udid") String udid,
                                               @Header("authorization") String authorization,
                                               @Path("purchase_order_master_id") String purchase_order_master_id
    );

    /*  purchase return image delete */
    @DELETE("purchase-return/delete-purchase-return-image/{purchase_return_id}/{item_type_id}/{image_id}")
    Call<JsonObject> deletePurchasedReturnMaterailImage(
            @Header("udid") String udid,
            @Header("authorization") String authorization,

            @Path("purchase_return_id") String purchase_return_id,
            @Path("item_type_id") String item_type_id,
            @Path("image_id") int image_id
    );

    /*  purchase order image delete */
    @DELETE("purchase-order/delete-purchase-order-image/{purchase_order_master_id}/{item_type_id}/{image_id}")
    Call<JsonObject> deletePurchasedOrderMaterailImage(
            @Header("udid") String udid,
            @Header("authorization") String authorization,

            @Path("purchase_order_master_id") String purchase_order_master_id,
            @Path("item_type_id") String item_type_id,
            @Path("image_id") int image_id
    );


    /**
     * Whole-order settle takes a PurchaseOrderSettleRequest body, while item-wise settling uses
     * addPurchaseOrderSettleItemWise above.
     */
    @POST("purchase-order/settle-purchase-order")
    Call<JsonObject> settlePurchaseOrderApi(@Header("udid") String udid, @Header("authorization") String authorization, @Body PurchaseOrderSettleRequest body);

    /**
     * Paging values go in the query and the filter in the JsonObject body named params.
     */
    @POST("stock-transfer/getAll-deleted-stockTransfer")
    Call<JsonObject> getDeletedStockTransferList(@Header("udid") String udid,
                                                   @Header("authorization") String authorization,
                                                   @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                   @Body JsonObject params);

    /**
     * Shares GetItemWiseStockRequest and the paging queries with getItemWiseColorWiseCurrentStock
     * below; only the path differs.
     */
    @POST("stock/get-colorwise-stock-details")
    Call<JsonObject> getColorWiseStockDetails(@Header("udid") String udid,
                                                 @Header("authorization") String authorization,
                                                 @Body GetItemWiseStockRequest options,
                                                 @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Same body type and paging as getColorWiseStockDetails, sent to the itemwise colorwise
     * current-stock path.
     */
    @POST("stock/get-itemwise-colorwise-current-stock")
    Call<JsonObject> getItemWiseColorWiseCurrentStock(@Header("udid") String udid,
                                                      @Header("authorization") String authorization,
                                                      @Body GetItemWiseStockRequest options,
                                                      @Query("pageno") Long pageno, @Query("datetime") Long datetime
    );


    /*  wallet coins filter api*/
    @POST("wallet/get-wallet-transaction-list")
    Call<JsonObject> getWalletHistoryListing(@Header("udid") String udid,
                                                @Header("authorization") String authorization,
                                                @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Body JsonObject requestParams);

    /*  wallet balance */
    @POST("wallet/wallet-current-balance")
    Call<JsonObject> getWalletBalance(@Header("udid") String udid,
                                         @Header("authorization") String authorization, @Body JsonObject requestParams);

    /*  white label user filter  */
    @POST("white-label/get-wl-user-list")
    Call<JsonObject> getWhiteLabelUserList(@Header("udid") String udid,
                                              @Header("authorization") String authorization,
                                              @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Body JsonObject requestParams);


    /*  white label user status  */
    @POST("white-label/update-wl-user-status")
    Call<JsonObject> setWhiteLabelUserListStatus(@Header("udid") String udid,
                                                    @Header("authorization") String authorization, @Body JsonObject requestParams);

    /*  referral list */
    @GET("referral/get-list")
    Call<JsonObject> getReferralListApi(@Header("udid") String udid,
                                           @Header("authorization") String authorization,
                                           @Query("pageno") Long pageno, @Query("datetime") Long datetime);


    /*  referral api*/
    @POST("referral/insert-referral-data")
    Call<JsonObject> insertReferralData(@Header("udid") String udid,
                                           @Header("authorization") String authorization, @Body JsonObject requestParams);


    /*  user gave review api*/
    @PATCH("user/user-gave-review")
    Call<JsonObject> getHasUserRatedApp(@Header("udid") String udid,
                                           @Header("authorization") String authorization);

    /*  call us api*/
    @POST("user/request-to-call-us")
    Call<JsonObject> getCallBack(@Header("udid") String udid,
                                    @Header("authorization") String authorization);


    /* design wise jobtype report */

    @GET("report/get-organizationwise-active-design-details/{search_string}")
    Call<JsonObject> designWiseJobTypeReportList(@Header("udid") String udid,
                                                    @Header("authorization") String authorization,
                                                    @Path("search_string") String search_string,
                                                    @Query("orderBy") int orderBy,
                                                    @Query("pageno") Long pageno,
                                                    @Query("datetime") Long datetime
    );


    /**
     * Body first, then the paging queries; parameter order does not change the request because
     * each value is placed by its annotation.
     */
    @POST("report/get-daily-karigar-design-wise-add-to-stock-jobslips-report")
    Call<JsonObject> getDailyJobslipStockAddedReport(
            @Header("udid") String udid,
            @Header("authorization") String authorization,
            @Body JsonObject body,
            @Query("pageno") Long pageno,
            @Query("datetime") Long datetime
    );


    /* karigar bill report */
    @GET("report/get-karigarwise-billing-report/{search_string}")
    Call<JsonObject> getKarigarWiseBillingReport(@Header("udid") String udid,
                                                    @Header("authorization") String authorization,
                                                    @Path("search_string") String search_string,
                                                    @Query("order_by") int order_by,
                                                    @Query("pageno") Long pageno,
                                                    @Query("datetime") Long datetime

    );


    /**
     * Like metadata, it carries udid but no authorization header; pagesize is an int and is always
     * sent, while null lastDateTime, pageno or datetime values are dropped.
     */
    @GET("other/get-country-master")
    Call<JsonObject> getCountryData(
            @Header("udid") String udid,
            @Query("lastDateTime") Long lastDateTime,
            @Query("pageno") Long pageno,
            @Query("datetime") Long datetime, @Query("pagesize") int pagesize);

    /* packing slip details */
    @GET("PackingSlip/get-packingslipsDetails/{packingslip_id}")
    Call<JsonObject> getPackingSlipDetail(@Header("udid") String udid,
                                             @Header("authorization") String authorization,
                                             @Path("packingslip_id") String packingslip_id);

    /* karigar bill report details */
    @GET("report/get-karigarwise-billing-details-report/{karigar_org_id}/{search_string}")
    Call<JsonObject> getKarigarWiseBillingJobSlipList(@Header("udid") String udid,
                                                               @Header("authorization") String authorization,

                                                               @Path("karigar_org_id") String karigar_org_id,
                                                               @Path("search_string") String search_string,
                                                               @Query("pageno") Long pageno,
                                                               @Query("datetime") Long datetime,
                                                               @Query("is_bill_paid") String is_bill_paid,
                                                               @Query("order_by") int order_by
    );


    /* job slip lot */
    @GET("jobslip/get-jobslip-lot/{jobslip_id}/{design_id}/{status}")
    Call<JsonObject> getJobSlipLot(@Header("udid") String udid,
                                                @Header("authorization") String authorization,

                                                @Path("jobslip_id") String jobslip_id,
                                                @Path("design_id") String design_id,
                                                @Path("status") int status
    );


    /**
     * Read side of the settings lock; setLockOrgApi below writes to the matching
     * auto-lock-unlock-app path.
     */
    @GET("settings/get-auto-lock-unlock-app")
    Call<JsonObject> getLockOrgApi(
            @Header("udid") String udid,
            @Header("authorization") String authorization
    );

    /**
     * Posts the JsonObject body as given; getLockOrgApi reads back from the related get- path.
     */
    @POST("settings/auto-lock-unlock-app")
    Call<JsonObject> setLockOrgApi(@Header("udid") String udid,
                                      @Header("authorization") String authorization,
                                      @Body JsonObject body
    );

    /**
     * The JsonObject body is sent as is; getNotificationSettingsList reads from the matching
     * get-user-Notification-setting path, with the same capitalization.
     */
    @POST("settings/update-user-Notification-setting")
    Call<JsonObject> updateNotificationSetting(@Header("udid") String udid,
                                                  @Header("authorization") String authorization,
                                                  @Body JsonObject body
    );

    /**
     * AddOfficeRequest serves both add and update on this single path.
     */
    @POST("organization/add-update-organizationwise-offices")
    Call<JsonObject> addOfficeApi(@Header("udid") String udid,
                                     @Header("authorization") String authorization,
                                     @Body AddOfficeRequest body
    );


    /**
     * AddOrganizationRequest is posted to organization/insert-organization-updateUser with both
     * headers.
     */
    @POST("organization/insert-organization-updateUser")
    Call<JsonObject> addOrganization(@Header("udid") String udid,
                                        @Header("authorization") String authorization,
                                        @Body AddOrganizationRequest body
    );

    /**
     * Headers-only GET; the path casing "Notification" must stay as written, because URL paths are
     * compared case-sensitively.
     */
    @GET("settings/get-user-Notification-setting")
    Call<JsonObject> getNotificationSettingsList(@Header("udid") String udid,
                                                    @Header("authorization") String authorization
    );

    /**
     * Posts an AddConfigurationRequest body; no query or path values are involved.
     */
    @POST("settings/update-organization-settings")
    Call<JsonObject> updateOrganizationSettings(@Header("udid") String udid,
                                                   @Header("authorization") String authorization,
                                                   @Body AddConfigurationRequest body
    );


    /* package details */
    @GET("packaging/get-package-details/{packaging_master_id}")
    Call<JsonObject> getPackagingDetails(@Header("udid") String udid,
                                          @Header("authorization") String authorization,
                                          @Path("packaging_master_id") String pack_id
    );

    /* package delete */
    @DELETE("packaging/delete-package/{packaging_master_id}")
    Call<JsonObject> deletePackage(@Header("udid") String udid,
                                             @Header("authorization") String authorization,
                                             @Path("packaging_master_id") String packaging_master_id
    );

    /* package detail delete */
    @DELETE("packaging/delete-package-detail/{packaging_master_id}/{packaging_detail_id}")
    Call<JsonObject> deletePackageSize(@Header("udid") String udid,
                                                 @Header("authorization") String authorization,
                                                 @Path("packaging_master_id") String packaging_master_id,
                                                 @Path("packaging_detail_id") String packaging_detail_id
    );


    /* tax settings */
    @POST("tax/get-tax-details")
    Call<JsonObject> getTaxSettingsList(@Header("udid") String udid,
                                           @Header("authorization") String authorization

    );

    /* tax settings */
    @POST("tax/insert-update-tax")
    Call<JsonObject> insertupdateTax(@Header("udid") String udid,
                                            @Header("authorization") String authorization,
                                            @Body JsonObject params

    );

    /* user profile */
    @POST("user/update-userInfo")
    Call<JsonObject> addUpdateUser(@Header("udid") String udid,
                                               @Header("authorization") String authorization,
                                               @Body AddUpdateUserRequest body

    );

    /* user profile */
    @POST("user/update-userInfo")
    Call<JsonObject> addUpdateUserNew(@Header("udid") String udid,
                                               @Header("authorization") String authorization,
                                               @Body JsonObject body

    );

    /**
     * Headers-only GET; updatePDFSettings further down writes to the matching update-pdf-setting
     * path.
     */
    @GET("settings/get-pdf-setting")
    Call<JsonObject> getPdfSettings(@Header("udid") String udid,
                                       @Header("authorization") String authorization
    );

    /*  save pdf settings */
    @POST("settings/update-pdf-setting")
    Call<JsonObject> updatePDFSettings(@Header("udid") String udid,
                                          @Header("authorization") String authorization,
                                          @Body JsonObject body
    );

    /*  excel settings */
    @GET("settings/get-excel-setting")
    Call<JsonObject> getExcelSettingsList(@Header("udid") String udid,
                                             @Header("authorization") String authorization
    );

    /* save excel settings */
    @POST("settings/update-excel-setting")
    Call<JsonObject> updateExcelSetting(@Header("udid") String udid,
                                              @Header("authorization") String authorization,

                                              @Body ExcelSettingRequest body
    );

    /* office list */
    @GET("organization/get-organizationwise-offices-list/{search_string}")
    Call<JsonObject> getOfficeList(
            @Header("udid") String udid,
            @Header("authorization") String authorization,
            @Path("search_string") String search_string,
            @Query("filter_type") int filter_type,
            @Query("pageno") Long pageno,
            @Query("datetime") Long datetime
    );


    /* office details */
    @GET("organization/get-organizationwise-offices-details/{organization_id}")
    Call<JsonObject> getOfficeDetails(
            @Header("udid") String udid,
            @Header("authorization") String authorization,
            @Path("organization_id") String office_id
    );

    /* activate or inactivate office */
    @POST("organization/active-inactive-organizationwise-offices")
    Call<JsonObject> inacativateOffice(
            @Header("udid") String udid,
            @Header("authorization") String authorization,
            @Body InactivateOfficeRequest body
    );

    /**
     * cityId is an int path segment, so it can never be null; for example 12 gives
     * organization/get-organizationsbycityid/12 plus any non-null paging values.
     */
    @GET("organization/get-organizationsbycityid/{cityId}")
    Call<JsonObject> getOrganizationByCityId(
            @Header("udid") String udid,
            @Header("authorization") String authorization,
            @Path("cityId") int city_id,
            @Query("pageno") Long pageno,
            @Query("datetime") Long datetime
    );

    /*   design recipe*/
    @POST("design-recipe/get-designRecipe")
    Call<JsonObject> getDesignRecipe(
            @Header("udid") String udid,
            @Header("authorization") String authorization,
            @Body GetDesignRecipeRequest requestParams
    );

    /*   design jobtype  api*/
    @GET("report/get-designwise-jobtypewise-report-details/{design_id}/{design_type}")
    Call<JsonObject> getDesingWiseJobtypeDetail(@Header("udid") String udid,
                                                           @Header("authorization") String authorization,
                                                           @Path("design_id") String design_id,
                                                           @Path("design_type") String jobname,
                                                           @Query("start_date") Long start_date,
                                                           @Query("end_date") Long end_date,
                                                           @Query("job_id") String job_id,

                                                           @Query("pageno") Long pageno,
                                                           @Query("datetime") Long datetime

    );

    /* uploads a database backup to the given upload url */
    @PUT
    Call<ResponseBody> uploadDbBackUpUrl(@Header("content-type") String contentType, @Url String url, @Header("content-length") Long length, @Body RequestBody body);

    /**
     * Same endpoint and body type as shareOrderLinkApi, so the two methods produce the same
     * request.
     */
    @POST("order/resend-place-order-link")
    Call<JsonObject> addShareHistory(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * The JsonObject body is sent unchanged; deleteDesignInStoreCategory removes through the
     * matching store path.
     */
    @POST("store/save-design-in-category")
    Call<JsonObject> addUpdateDesginForStoreCategory(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Insert and update share this path; deleteDesignation removes by id in the path instead.
     */
    @POST("other/insert-update-designation")
    Call<JsonObject> addUpdateDesignation(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Same path as addUpdatePackingslip but with a CreateDirectPackingSlipRequest body, so the
     * serialized fields differ while the route is shared.
     */
    @POST("PackingSlip/insert-update-packingslip")
    Call<JsonObject> addUpdateDirectPackingslip(@Header("udid") String udid, @Header("authorization") String authorization,
                                                   @Body CreateDirectPackingSlipRequest body);

    /**
     * Posts a CreateJobSlipTransactionRequest to the jobslip transaction upsert path.
     */
    @POST("jobslip/insert-update-jobslip-transaction")
    Call<JsonObject> addUpdateJobSlipTransaction(@Header("udid") String udid, @Header("authorization") String authorization,
                                                    @Body CreateJobSlipTransactionRequest body);

    /**
     * The multiple-package variant of addUpdatePackagingDetails, with its own
     * AddMultiplePackageRequest body.
     */
    @POST("packaging/insert-update-multiple-package")
    Call<JsonObject> addUpdateMultiplePackagingDetails(@Header("udid") String udid, @Header("authorization") String authorization,
                                                          @Body AddMultiplePackageRequest body);

    /**
     * Shares its path with addUpdateOrganizationNew, which sends an EditProfileRequest instead of
     * AddOtherOrgRequest.
     */
    @POST("other-organization/insert-update-other-organization")
    Call<JsonObject> addUpdateOrganization(@Header("udid") String udid, @Header("authorization") String authorization,
                                              @Body AddOtherOrgRequest body);

    /**
     * Same route as addUpdateOrganization; only the body class, and so the JSON field set,
     * differs.
     */
    @POST("other-organization/insert-update-other-organization")
    Call<JsonObject> addUpdateOrganizationNew(@Header("udid") String udid, @Header("authorization") String authorization,
                                                 @Body EditProfileRequest body);

    /**
     * Single-package upsert, paired with the multiple-package call above.
     */
    @POST("packaging/insert-update-package")
    Call<JsonObject> addUpdatePackagingDetails(@Header("udid") String udid, @Header("authorization") String authorization,
                                                  @Body AddPackageRequest body);

    /**
     * Posts an AddStaffRequest to staff/save-staff-details; deleteStaffMember and lockStaffMember
     * use other staff/ paths.
     */
    @POST("staff/save-staff-details")
    Call<JsonObject> addUpdateStaff(@Header("udid") String udid, @Header("authorization") String authorization, @Body AddStaffRequest body);

    /**
     * Store category upsert with a free JsonObject body.
     */
    @POST("store/save-category")
    Call<JsonObject> addUpdateStoreCategory(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Upsert for tax-invoice notes; deleteInvoicePaymentNote removes them by id and
     * created_date_time path segments.
     */
    @POST("taxinvoice/save-invoice-trans-note")
    Call<JsonObject> addUpdateTaxinvoiceNotes(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Posts a SmartPackingSlipRequest to smartdc/requestForDc; getSmartDC and getSmartDcStatus
     * read under the same smartdc/ prefix.
     */
    @POST("smartdc/requestForDc")
    Call<JsonObject> applySmartDeliveryChallanFilter(@Header("udid") String udid, @Header("authorization") String authorization,
                                                        @Body SmartPackingSlipRequest body);

    /**
     * Posts a JsonObject to agent/update-agent-mobileno; nothing in the signature checks its
     * fields.
     */
    @POST("agent/update-agent-mobileno")
    Call<JsonObject> checkAgentUpdate(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Takes the same ManualChallaNumberExistsRequest as checkChallanNumberExistsPurchase, but
     * targets the packingSlip route.
     */
    @POST("packingSlip/check-challan-no-exists")
    Call<JsonObject> checkChallanNumberExistsPackingSlip(@Header("udid") String udid, @Header("authorization") String authorization,
                                                            @Body ManualChallaNumberExistsRequest body);

    /**
     * Customer counterpart of checkAgentUpdate, posting a JsonObject to
     * customer/update-customer-mobileno.
     */
    @POST("customer/update-customer-mobileno")
    Call<JsonObject> checkCustomerUpdate(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * AddOrderShareRequest is the body; the reply JsonObject is returned raw.
     */
    @POST("order/create-order-share-url")
    Call<JsonObject> createOrderShareUrlApi(@Header("udid") String udid, @Header("authorization") String authorization,
                                               @Body AddOrderShareRequest body);

    /**
     * DELETE with the id as a path segment and no body; a null bill_id fails when the request is
     * built.
     */
    @DELETE("bill/delete-bill/{bill_id}")
    Call<JsonObject> deleteBill(@Header("udid") String udid, @Header("authorization") String authorization, @Path("bill_id") String bill_id);

    /**
     * Two required path ids plus an optional bill_detail_id query, which is left out of the URL
     * when null.
     */
    @DELETE("bill/delete-bill-items/{bill_id}/{bill_trans_id}")
    Call<JsonObject> deleteBillDetail(@Header("udid") String udid, @Header("authorization") String authorization, @Path("bill_id") String bill_id,
                                         @Path("bill_trans_id") String bill_trans_id, @Query("bill_detail_id") String bill_detail_id);

    /**
     * Both ids are String path segments and are percent-encoded into the URL.
     */
    @DELETE("design/delete-designimage/{design_id}/{design_image_id}")
    Call<JsonObject> deleteDesignImage(@Header("udid") String udid, @Header("authorization") String authorization,
                                          @Path("design_id") String design_id, @Path("design_image_id") String design_image_id);

    /**
     * Posts a JsonObject to store/delete-design-in-category, the removal side of
     * addUpdateDesginForStoreCategory.
     */
    @POST("store/delete-design-in-category")
    Call<JsonObject> deleteDesignInStoreCategory(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Reuses the GetDesignRecipeRequest type from getDesignRecipe as its body, so one object shape
     * selects a recipe for both reading and deleting.
     */
    @POST("design-recipe/delete-designRecipe")
    Call<JsonObject> deleteDesignRecipe(@Header("udid") String udid, @Header("authorization") String authorization,
                                           @Body GetDesignRecipeRequest body);

    /**
     * Removes by designation_id in the path; addUpdateDesignation creates and edits.
     */
    @DELETE("other/delete-designation/{designation_id}")
    Call<JsonObject> deleteDesignation(@Header("udid") String udid, @Header("authorization") String authorization,
                                          @Path("designation_id") String designation_id);

    /**
     * created_date_time is a String path segment alongside the note id, so both must be non-null
     * and are URL-encoded.
     */
    @DELETE("taxinvoice/delete-invoice-trans-notes/{taxinvoice_note_id}/{created_date_time}")
    Call<JsonObject> deleteInvoicePaymentNote(@Header("udid") String udid, @Header("authorization") String authorization,
                                                 @Path("taxinvoice_note_id") String taxinvoice_note_id, @Path("created_date_time") String created_date_time);

    /**
     * Removal is driven by the JsonObject body rather than by path ids.
     */
    @POST("taxinvoice/delete-invoice-transactions")
    Call<JsonObject> deleteInvoiceTransaction(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Posts a DeleteMaterialPurchasedRequest to purchase/delete-purchase-detail with both headers.
     */
    @POST("purchase/delete-purchase-detail")
    Call<JsonObject> deleteMaterialPurchased(@Header("udid") String udid, @Header("authorization") String authorization,
                                                @Body DeleteMaterialPurchasedRequest body);

    /**
     * Same packingslip/delete-packingslip path as deletePackingSlip, but with a
     * DeleteMultiplePackingSlipRequest body.
     */
    @POST("packingslip/delete-packingslip")
    Call<JsonObject> deleteMultiplePackingSlip(@Header("udid") String udid, @Header("authorization") String authorization,
                                                  @Body DeleteMultiplePackingSlipRequest body);

    /**
     * notification_id is an int path segment, unlike the String ids used by most other deletes.
     */
    @DELETE("notification/delete-notification/{notification_id}")
    Call<JsonObject> deleteNotification(@Header("udid") String udid, @Header("authorization") String authorization,
                                           @Path("notification_id") int notification_id);

    /**
     * DELETE with only headers; no id is sent, so the scope is set by the session.
     */
    @DELETE("notification/clear-all-notification")
    Call<JsonObject> deleteNotificationsList(@Header("udid") String udid, @Header("authorization") String authorization);

    /**
     * Sends an OrganizationModel, a model class rather than a request class, as the JSON body.
     */
    @POST("other-organization/delete-other-organization")
    Call<JsonObject> deleteOrganization(@Header("udid") String udid, @Header("authorization") String authorization,
                                           @Body OrganizationModel body);

    /**
     * Posts a JsonObject body to packaging/delete-package-item; deletePackage and
     * deletePackageSize use DELETE with path ids.
     */
    @POST("packaging/delete-package-item")
    Call<JsonObject> deletePackageItem(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Same path template as deletePackingSlipItemDetail, but sends no packingSlipDetail_id query.
     */
    @DELETE("packingslip/delete-packingslip-item/{packingslip_id}/{item_type_id}/{item_type}")
    Call<JsonObject> deletePackingDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                            @Path("packingslip_id") String packingslip_id, @Path("item_type_id") String item_type_id,
                                            @Path("item_type") int item_type);

    /**
     * Shares its path with deleteMultiplePackingSlip; the DeletePackingSlipRequest body is what
     * differs.
     */
    @POST("packingslip/delete-packingslip")
    Call<JsonObject> deletePackingSlip(@Header("udid") String udid, @Header("authorization") String authorization,
                                          @Body DeletePackingSlipRequest body);

    /**
     * Adds the optional packingSlipDetail_id query to deletePackingDetail's route; a null value
     * drops it and makes the two requests identical.
     */
    @DELETE("packingslip/delete-packingslip-item/{packingslip_id}/{item_type_id}/{item_type}")
    Call<JsonObject> deletePackingSlipItemDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                                    @Path("packingslip_id") String packingslip_id, @Path("item_type_id") String item_type_id,
                                                    @Path("item_type") int item_type,
                                                    @Query("packingSlipDetail_id") String packingSlipDetail_id);

    /**
     * Posts a DeletePurchaseOrderRequest to purchase-order/delete-purchase-order; recovery goes
     * through getDeletedPurchaseOrderRecover.
     */
    @POST("purchase-order/delete-purchase-order")
    Call<JsonObject> deletePurchasedOrder(@Header("udid") String udid, @Header("authorization") String authorization,
                                             @Body DeletePurchaseOrderRequest body);

    /**
     * First of four design-recipe part deletes, each with its own request class and path suffix.
     */
    @POST("design-recipe/delete-designRecipe-jobtype")
    Call<JsonObject> deleteRecipeKarigarJob(@Header("udid") String udid, @Header("authorization") String authorization,
                                               @Body DeleteRecipeKarigarJobRequest body);

    /**
     * The path spells "meterial" and is sent exactly as written, so the route must match that text
     * on the server.
     */
    @POST("design-recipe/delete-designRecipe-meterial")
    Call<JsonObject> deleteRecipeMaterial(@Header("udid") String udid, @Header("authorization") String authorization,
                                             @Body DeleteRecipeMaterialRequest body);

    /**
     * Posts a DeleteRecipeOtherCostRequest to the other-info delete path.
     */
    @POST("design-recipe/delete-designRecipe-other-info")
    Call<JsonObject> deleteRecipeOtherCost(@Header("udid") String udid, @Header("authorization") String authorization,
                                              @Body DeleteRecipeOtherCostRequest body);

    /**
     * Posts a DeleteRecipePieceDetailRequest to the piece delete path.
     */
    @POST("design-recipe/delete-designRecipe-piece")
    Call<JsonObject> deleteRecipePieceDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                                @Body DeleteRecipePieceDetailRequest body);

    /**
     * user_remind_id is an int path segment; insertUpdateRemindMe creates and edits these entries.
     */
    @DELETE("remind/delete-user-remind/{user_remind_id}")
    Call<JsonObject> deleteRemindMe(@Header("udid") String udid, @Header("authorization") String authorization,
                                       @Path("user_remind_id") int user_remind_id);

    /**
     * Posts a JsonObject to stock-transfer/delete-stockTransfer; deleteSenderStockTransferDetail
     * below uses the details path with the same body shape.
     */
    @POST("stock-transfer/delete-stockTransfer")
    Call<JsonObject> deleteSenderStockTransfer(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Detail-level counterpart of deleteSenderStockTransfer, also driven by a JsonObject body.
     */
    @POST("stock-transfer/delete-stockTransfer-details")
    Call<JsonObject> deleteSenderStockTransferDetail(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Posts a DeleteStaffMemberRequest to staff/delete-staff.
     */
    @POST("staff/delete-staff")
    Call<JsonObject> deleteStaffMember(@Header("udid") String udid, @Header("authorization") String authorization,
                                          @Body DeleteStaffMemberRequest body);

    /**
     * DELETE keyed only by stock_id in the path, with no body.
     */
    @DELETE("stock/delete-stock/{stock_id}")
    Call<JsonObject> deleteStock(@Header("udid") String udid, @Header("authorization") String authorization, @Path("stock_id") String stock_id);

    /**
     * Removal side of addUpdateStoreCategory, again with a free JsonObject body.
     */
    @POST("store/delete-category")
    Call<JsonObject> deleteStoreCategory(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * tax_id is an int path segment; insertupdateTax handles creation and edits.
     */
    @DELETE("tax/delete-tax-details/{tax_id}")
    Call<JsonObject> deleteTaxDetails(@Header("udid") String udid, @Header("authorization") String authorization, @Path("tax_id") int tax_id);

    /**
     * Posts a JsonObject to the designwise stock report excel path; no paging queries.
     */
    @POST("report/get-designwise-stock-report-excel")
    Call<JsonObject> generateStockSheetApi(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Two path segments, org_url and category_id, both String and required; paging queries come
     * before the body in the declaration, which does not affect the request.
     */
    @POST("store/web-get-all-category/{org_url}/{category_id}")
    Call<JsonObject> getAllCategoryListForStore(@Header("udid") String udid, @Header("authorization") String authorization,
                                                   @Path("org_url") String org_url, @Path("category_id") String category_id, @Query("pageno") Long pageno,
                                                   @Query("datetime") Long datetime, @Body JsonObject body);

    /**
     * org_url goes in the path, the JsonObject in the body, and paging in the query, in that
     * declaration order.
     */
    @POST("store/web-get-all-designs/{org_url}")
    Call<JsonObject> getAllProductListForStore(@Header("udid") String udid, @Header("authorization") String authorization,
                                                  @Path("org_url") String org_url, @Body JsonObject body, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * GET by bill_id path segment; deleteBill targets the same id through bill/delete-bill.
     */
    @GET("bill/get-bill-details/{bill_id}")
    Call<JsonObject> getBillDetailsApi(@Header("udid") String udid, @Header("authorization") String authorization, @Path("bill_id") String bill_id);

    /**
     * Posts an AddKarigarBillingJobSlipRequest; saveBillKarigarWise posts an
     * AddKarigarBillingRequest to jobslip/save-jobslip-bill.
     */
    @POST("report/get-karigarwise-jobslips-for-generate-bill")
    Call<JsonObject> getBillKarigarWiseJobSlip(@Header("udid") String udid, @Header("authorization") String authorization,
                                                  @Body AddKarigarBillingJobSlipRequest body);

    /**
     * Headers-only GET for the insights list.
     */
    @GET("insights/get-insights")
    Call<JsonObject> getBillingInsightList(@Header("udid") String udid, @Header("authorization") String authorization);

    /**
     * Insight data query: paging values in the URL and the JsonObject filter in the body.
     */
    @POST("insights/get-insights-data")
    Call<JsonObject> getBillingInsightTrendingList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                      @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Body JsonObject body);

    /**
     * search_string is a required path segment; the date bounds and paging are optional queries
     * dropped when null.
     */
    @GET("report/get-business-activity-designwise/{search_string}")
    Call<JsonObject> getBusinessActivtiyDesigwiseDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                                           @Path("search_string") String search_string, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                           @Query("start_date") Long start_date, @Query("end_date") Long end_date);

    /**
     * Posts a JsonObject to the insights graphs path; no paging.
     */
    @POST("insights/get-insights-graphs")
    Call<JsonObject> getBusinessInsightGraphAPI(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * role_id is an int query and is always sent along with any non-null paging values.
     */
    @GET("report/get-customerwise-delivery-report/{search_string}")
    Call<JsonObject> getCustomerDeliveryReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                  @Path("search_string") String search_string, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                  @Query("role_id") int role_id);

    /**
     * design_id is an int path segment here, while most other design ids in this interface are
     * Strings; search_string follows it in the path.
     */
    @GET("report/get-customerwise-order-by-designid/{design_id}/{search_string}")
    Call<JsonObject> getCustomerOrderReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                               @Path("design_id") int design_id, @Path("search_string") String search_string, @Query("start_date") Long start_date,
                                               @Query("end_date") Long end_date, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * status and organization_ids are String queries, dropped when null; role_id is an int and is
     * always present.
     */
    @GET("report/get-customerwise-order-report/{search_string}")
    Call<JsonObject> getCustomerwiseOrderReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                   @Path("search_string") String search_string, @Query("status") String status, @Query("organization_ids") String organization_ids,
                                                   @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Query("role_id") int role_id);

    /**
     * The query key here is organization_id and takes a String, unlike the int role_id used by the
     * sibling report calls.
     */
    @GET("report/get-customerwise-order-details-report/{customer_org_id}/{search_string}")
    Call<JsonObject> getCustomerwiseOrderReportDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                                         @Path("customer_org_id") String customer_org_id, @Path("search_string") String search_string, @Query("status") String status,
                                                         @Query("organization_id") String organization_id, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Posts a JsonObject to taxinvoice/generate-invoice, so the reply comes from that invoice path
     * despite the method name.
     */
    @POST("taxinvoice/generate-invoice")
    Call<JsonObject> getDCItemDetails(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Two Long date segments and a search segment, none of which may be null; only pageno and
     * datetime are optional queries.
     */
    @GET("report/get-daily-billing-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyBillReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                           @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                           @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Standard daily-report layout: three required path segments, then order_by_asc, paging and
     * role_id, where the boolean and the int are always sent.
     */
    @GET("report/get-daily-customerwise-delivered-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyCustomerWiseDeliveredReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                            @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                            @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                            @Query("role_id") int role_id);

    /**
     * Builds exactly the same request as getDailyCustomerWiseSalesOrderReport, with the same path,
     * queries and types.
     */
    @GET("report/get-daily-customerwise-order-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyCustomerWiseSalesReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                        @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                        @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                        @Query("role_id") int role_id);

    /**
     * Same layout as the other customerwise daily reports, aimed at the return-report path.
     */
    @GET("report/get-daily-customerwise-return-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyCustomerWiseSalesReturnReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                              @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                              @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                              @Query("role_id") int role_id);

    /**
     * Path values bind by name, so design_id ends up last in the URL despite being declared first;
     * karigar_org_id is an optional query.
     */
    @GET("report/get-daily-designwise-create-jobslips/{start_date}/{end_date}/{design_id}")
    Call<JsonObject> getDailyDesignWiseCreatedJobslipReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                               @Path("design_id") String design_id, @Path("start_date") Long start_date, @Path("end_date") Long end_date,
                                                               @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Query("karigar_org_id") String karigar_org_id);

    /**
     * Same layout as getDailyCustomerWiseDeliveredReport, aimed at the designwise delivered path.
     */
    @GET("report/get-daily-designwise-delivered-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyDesignWiseDeliveredReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                          @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                          @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                          @Query("role_id") int role_id);

    /**
     * Like the other daily reports but with no role_id query; order_by_asc is still always sent.
     */
    @GET("report/get-daily-designwise-jobslips-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyDesignWiseJobslipReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                        @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                        @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Same shape as getDailyDesignWiseJobslipReport, aimed at the packaged report path.
     */
    @GET("report/get-daily-designwise-packaged-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyDesignWisePackageReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                        @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                        @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Despite the design-wise name, it requests the materialwise purchase report path.
     */
    @GET("report/get-daily-materialwise-purchase-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyDesignWisePurchaseReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                         @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                         @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Mirrors getDailyDesignWiseCreatedJobslipReport, including name-bound path order and the
     * optional karigar_org_id query, for the receive path.
     */
    @GET("report/get-daily-designwise-recieve-jobslips/{start_date}/{end_date}/{design_id}")
    Call<JsonObject> getDailyDesignWiseRecievedJobslipReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                @Path("design_id") String design_id, @Path("start_date") Long start_date, @Path("end_date") Long end_date,
                                                                @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Query("karigar_org_id") String karigar_org_id);

    /**
     * Includes role_id, like the customerwise return report; order_by_asc and role_id are always
     * sent.
     */
    @GET("report/get-daily-designwise-return-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyDesignWiseSalesReturnReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                            @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                            @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                            @Query("role_id") int role_id);

    /**
     * No order_by_asc or role_id, so only the three path segments and optional paging make up the
     * request.
     */
    @GET("report/get-daily-karigarwise-jobslips-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyKarigarWiseJobslipReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                         @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                         @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Overload taking an int item_type and item_type_id as path segments; the other overload below
     * takes a search string and sort flag, and Java picks between them by argument types.
     */
    @GET("report/get-daily-materialwise-purchase-inwards/{start_date}/{end_date}/{item_type}/{item_type_id}")
    Call<JsonObject> getDailyMaterialWisePurchaseInwardReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                 @Path("item_type") int item_type, @Path("item_type_id") String item_type_id, @Path("start_date") Long start_date,
                                                                 @Path("end_date") Long end_date, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Search-string overload of getDailyMaterialWisePurchaseInwardReport, using the "-report" path
     * variant.
     */
    @GET("report/get-daily-materialwise-purchase-inwards-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyMaterialWisePurchaseInwardReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                 @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                                 @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Item-keyed form: an int item_type and a String item_type_id fill the last two path segments,
     * name-bound after the dates.
     */
    @GET("report/get-daily-materialwise-purchase-orders/{start_date}/{end_date}/{item_type}/{item_type_id}")
    Call<JsonObject> getDailyMaterialWisePurchaseOrderReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                @Path("item_type") int item_type, @Path("item_type_id") String item_type_id, @Path("start_date") Long start_date,
                                                                @Path("end_date") Long end_date, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Item-keyed overload; getDailyMaterialWisePurchaseReturnReport with a search string below
     * uses the "-returns-report" path.
     */
    @GET("report/get-daily-materialwise-purchase-return/{start_date}/{end_date}/{item_type}/{item_type_id}")
    Call<JsonObject> getDailyMaterialWisePurchaseReturnReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                 @Path("item_type") int item_type, @Path("item_type_id") String item_type_id, @Path("start_date") Long start_date,
                                                                 @Path("end_date") Long end_date, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Search-string overload; Java chooses it over the item-keyed one when called with a String
     * third argument and a boolean.
     */
    @GET("report/get-daily-materialwise-purchase-returns-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyMaterialWisePurchaseReturnReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                 @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                                 @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Search-string counterpart of getDailyMaterialWisePurchaseOrderReport, under a different
     * method name.
     */
    @GET("report/get-daily-materialwise-purchase-orders-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailyMaterialwiseWisePurchaseOrderReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                    @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                                    @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Standard search-based daily layout aimed at the supplierwise purchase-inwards report path.
     */
    @GET("report/get-daily-supplierwise-purchase-inwards-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailySupplierWisePurchaseInwardReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                 @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                                 @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Same layout, aimed at the supplierwise purchase-orders report path.
     */
    @GET("report/get-daily-supplierwise-purchase-orders-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailySupplierWisePurchaseOrderReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                                @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Same layout, aimed at the supplierwise purchase report path.
     */
    @GET("report/get-daily-supplierwise-purchase-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailySupplierWisePurchaseReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                           @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                           @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Same layout, aimed at the supplierwise purchase-returns report path.
     */
    @GET("report/get-daily-supplierwise-purchase-returns-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> getDailySupplierWisePurchaseReturnReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                 @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                                 @Query("order_by_asc") boolean order_by_asc, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Headers-only GET to dashboard/get-profile-master-details.
     */
    @GET("dashboard/get-profile-master-details")
    Call<JsonObject> getDashboardAnsima(@Header("udid") String udid, @Header("authorization") String authorization);

    /**
     * The leading slash makes Retrofit resolve this against the host root, discarding any path in
     * the base URL; the Call<String> reply needs a converter registered that can produce a String.
     * No headers are sent.
     */
    @POST("/test-stage/")
    Call<String> getDbBackUpUrl(@Body BackUpRequest body);

    /**
     * The JsonObject body comes first and the paging queries after it; order does not matter to
     * Retrofit.
     */
    @POST("store/get-category-designs")
    Call<JsonObject> getDesginForStoreCategory(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body,
                                                  @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * category_id is an int path segment, so it can never be null or omitted.
     */
    @GET("store/get-category-designids/{category_id}")
    Call<JsonObject> getDesginIDsForStoreProduct(@Header("udid") String udid, @Header("authorization") String authorization,
                                                    @Path("category_id") int category_id);

    /**
     * Paging values in the query and the filter in the body, like the other stock-transfer list
     * calls.
     */
    @POST("stock-transfer/getAll-stockTransfer-designToDesign")
    Call<JsonObject> getDesignToDesignTransferList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                      @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Body JsonObject body);

    /**
     * Report path counterpart of getDesignToDesignTransferList with the same parameters.
     */
    @POST("report/get-designwise-stocktransfer-designTodesign-report")
    Call<JsonObject> getDesignToDesignTransferListReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                            @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Body JsonObject body);

    /**
     * Takes GetDesignWisePackedStockRequest, the same body type as getDesignWisePackedStockList
     * and getDesignWiseReadyPackedStockList.
     */
    @POST("report/get-designwise-generate-stock")
    Call<JsonObject> getDesignWiseGeneratedStockList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                        @Body GetDesignWisePackedStockRequest body, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * design_id is a required String path segment; paging values are optional.
     */
    @GET("report/get-designwise-jobtypewise-count/{design_id}")
    Call<JsonObject> getDesignWiseJobtypeWisePieceList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                          @Path("design_id") String design_id, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Uses its own GetDesignWisePackagedStockRequest body, separate from the packed-stock request
     * class.
     */
    @POST("report/get-designwise-packaged-stock")
    Call<JsonObject> getDesignWisePackagedStockList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                       @Body GetDesignWisePackagedStockRequest body, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Adds the int role_id query, always sent, to the packed-stock request that
     * getDesignWiseGeneratedStockList also uses.
     */
    @POST("report/get-designwise-packed-stock")
    Call<JsonObject> getDesignWisePackedStockList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                     @Body GetDesignWisePackedStockRequest body, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                     @Query("role_id") int role_id);

    /**
     * Same path as generatePendingOrderSheetApi, with an extra int role_id query that is always
     * sent.
     */
    @POST("report/designwise-customerwise-pending-order-report")
    Call<JsonObject> getDesignWisePendingOrderReport(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body,
                                                        @Query("role_id") int role_id);

    /**
     * Same body type and paging as getDesignWiseGeneratedStockList, aimed at the ready-to-packed
     * path.
     */
    @POST("report/get-designwise-ready-to-packed-stock")
    Call<JsonObject> getDesignWiseReadyPackedStockList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                          @Body GetDesignWisePackedStockRequest body, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Uses GetDesignWiseSalesReturnStockRequest and always sends role_id.
     */
    @POST("report/get-designwise-order-return-stock")
    Call<JsonObject> getDesignWiseSalesReturntockList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                         @Body GetDesignWiseSalesReturnStockRequest body, @Query("pageno") Long pageno, @Query("datetime") Long datetime,
                                                         @Query("role_id") int role_id);

    /**
     * design_id is an int path segment; status is optional and dropped from the URL when null.
     */
    @GET("report/get-designwise-jobcards-report-details/{design_id}")
    Call<JsonObject> getDesignWiseStockDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                                 @Path("design_id") int design_id, @Query("status") String status, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Only paging queries are sent, so a null pageno and datetime give the bare path.
     */
    @GET("report/get-designwise-jobcards-report")
    Call<JsonObject> getDesignWiseStockList(@Header("udid") String udid, @Header("authorization") String authorization,
                                               @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Shares DesignWiseStockReportRequest with getHeadOfficeStockReportList,
     * getOrgWiseOverallStock and getOrganizationWiseDesignAmount.
     */
    @POST("report/get-designwise-stock-report")
    Call<JsonObject> getDesignWiseStockReportList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                     @Body DesignWiseStockReportRequest body, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Paging-only GET to report/get-current-in-production-designs.
     */
    @GET("report/get-current-in-production-designs")
    Call<JsonObject> getDesignwiseProductionReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                      @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * design_id is a required path segment; paging values are optional queries.
     */
    @GET("report/get-designidwise-sizewise-pending-order-quantity/{design_id}")
    Call<JsonObject> getDesingWiseSizeWiseOrderDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                                         @Path("design_id") String design_id, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Same body type and paging as getDesignWiseStockReportList, for the parentorg report path.
     */
    @POST("report/get-designwise-parentorg-stock-report")
    Call<JsonObject> getHeadOfficeStockReportList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                     @Body DesignWiseStockReportRequest body, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * First of three taxinvoice reads that each take a JsonObject body rather than path ids.
     */
    @POST("taxinvoice/get-invoice-details")
    Call<JsonObject> getInvoiceDetails(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Posts a JsonObject to taxinvoice/get-invoice-transactions; insertUpdateInvoiceTransaction
     * and deleteInvoiceTransaction write to the same taxinvoice/ group.
     */
    @POST("taxinvoice/get-invoice-transactions")
    Call<JsonObject> getInvoicePaymentTransaction(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Reads the notes that addUpdateTaxinvoiceNotes saves, selected by the JsonObject body.
     */
    @POST("taxinvoice/get-invoice-trans-notes")
    Call<JsonObject> getInvoicePaymentotes(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Three path segments; transaction_type is an int, so for example "m1", "t1" and 2 give
     * note/get-note/m1/t1/2.
     */
    @GET("note/get-note/{transaction_master_id}/{transaction_type_id}/{transaction_type}")
    Call<JsonObject> getItemWiseNotes(@Header("udid") String udid, @Header("authorization") String authorization,
                                         @Path("transaction_master_id") String transaction_master_id, @Path("transaction_type_id") String transaction_type_id,
                                         @Path("transaction_type") int transaction_type, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Body first, then paging; posts to design-recipe/get-designRecipe-jobrate.
     */
    @POST("design-recipe/get-designRecipe-jobrate")
    Call<JsonObject> getJobrateList(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body,
                                       @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * filter_type is an int query and is always sent; search_string must be non-null as a path
     * segment.
     */
    @GET("jobslip/get-materialwise-stock/{search_string}")
    Call<JsonObject> getJobslipMaterialStockList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                    @Path("search_string") String search_string, @Query("filter_type") int filter_type, @Query("pageno") Long pageno,
                                                    @Query("datetime") Long datetime);

    /**
     * Three required path segments followed by optional paging and status queries.
     */
    @GET("dashboard/get-home-karigardesignwisejobslip/{karigar_org_id}/{design_id}/{search_string}")
    Call<JsonObject> getKarigarWiseJobSlip(@Header("udid") String udid, @Header("authorization") String authorization,
                                              @Path("karigar_org_id") String karigar_org_id, @Path("design_id") String design_id, @Path("search_string") String search_string,
                                              @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Query("status") String status);

    /**
     * Same structure as getKarigarWiseJobSlip, keyed by material_id instead of design_id.
     */
    @GET("dashboard/get-home-karigarmaterialwisejobslip/{karigar_org_id}/{material_id}/{search_string}")
    Call<JsonObject> getKarigarWiseMaterialJobSlip(@Header("udid") String udid, @Header("authorization") String authorization,
                                                      @Path("karigar_org_id") String karigar_org_id, @Path("material_id") String material_id, @Path("search_string") String search_string,
                                                      @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Query("status") String status);

    /**
     * Headers-only GET to the overall karigarwise material stock path.
     */
    @GET("dashboard/get-home-karigarwise-material-over-all-stock")
    Call<JsonObject> getKarigarWiseOverallStock(@Header("udid") String udid, @Header("authorization") String authorization);

    /**
     * search_string in the path and optional paging; no status or sort parameters.
     */
    @GET("report/get-karigarwise-jobslip-report/{search_string}")
    Call<JsonObject> getKarigarWisePendingJobslipReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                           @Path("search_string") String search_string, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * order_by is an int and is always sent; status and paging drop out when null.
     */
    @GET("report/get-karigarwise-jobslip-detail-report/{karigar_org_id}/{search_string}")
    Call<JsonObject> getKarigarWisePendingJobslipReportDetails(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                  @Path("karigar_org_id") String karigar_org_id, @Path("search_string") String search_string, @Query("order_by") int order_by,
                                                                  @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Query("status") String status);

    /**
     * material_id is a required path segment and the paging values are optional.
     */
    @GET("report/get-material-generate-from-jobslip-report/{material_id}")
    Call<JsonObject> getMaterialGeneratedJobslipReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                          @Path("material_id") String material_id, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * fromReport is a String query, so a null value removes it from the URL entirely.
     */
    @GET("material/get-material")
    Call<JsonObject> getMaterialList(@Header("udid") String udid, @Header("authorization") String authorization,
                                        @Query("fromReport") String fromReport, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Same parameter shape as getJobslipMaterialStockList, aimed at the report path.
     */
    @GET("report/get-material-stock/{search_string}")
    Call<JsonObject> getMaterialStockList(@Header("udid") String udid, @Header("authorization") String authorization,
                                             @Path("search_string") String search_string, @Query("filter_type") int filter_type, @Query("pageno") Long pageno,
                                             @Query("datetime") Long datetime);

    /**
     * An int item_type and a String id fill the path; paging is optional.
     */
    @GET("report/get-materialwise-billed-stock-report/{item_type}/{item_type_id}")
    Call<JsonObject> getMaterialWiseBillReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                  @Path("item_type") int item_type, @Path("item_type_id") String item_type_id, @Query("pageno") Long pageno,
                                                  @Query("datetime") Long datetime);

    /**
     * Body plus optional paging, posted to report/get-materialwise-packingslip-stock.
     */
    @POST("report/get-materialwise-packingslip-stock")
    Call<JsonObject> getMaterialWiseDeliveredStockReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                            @Body JsonObject body, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * material_id in the path, optional paging; posts nothing in the body.
     */
    @GET("report/get-materialwise-purchased-return-stock-report/{material_id}")
    Call<JsonObject> getMaterialWiseReturnReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                    @Path("material_id") String material_id, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Same shape as getMaterialWiseReturnReport, aimed at the purchased-stock path.
     */
    @GET("report/get-materialwise-purchased-stock-report/{material_id}")
    Call<JsonObject> getMaterialwisePurchasedStockReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                            @Path("material_id") String material_id, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * No paging at all, so the full report for one material comes in a single reply.
     */
    @GET("report/get-materialwise-stock-quantity-report/{material_id}")
    Call<JsonObject> getMaterialwiseStockReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                   @Path("material_id") String material_id);

    /**
     * material_id in the path and optional paging, aimed at the used-stock path.
     */
    @GET("report/get-materialwise-used-stock-report/{material_id}")
    Call<JsonObject> getMaterialwiseUsedStockReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                       @Path("material_id") String material_id, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Multiple-package read that pairs with addUpdateMultiplePackagingDetails, selected by
     * packaging_master_id.
     */
    @GET("packaging/get-multiple-package-details/{packaging_master_id}")
    Call<JsonObject> getMultiplePackagingDetails(@Header("udid") String udid, @Header("authorization") String authorization,
                                                    @Path("packaging_master_id") String packaging_master_id);

    /**
     * Headers-only GET to notification/get-notifications-count.
     */
    @GET("notification/get-notifications-count")
    Call<JsonObject> getNotificationsCount(@Header("udid") String udid, @Header("authorization") String authorization);

    /**
     * Headers-only read; updateMasterPrefix and updateNumberPrefix write under the same
     * organization/ group.
     */
    @GET("organization/get-number-master")
    Call<JsonObject> getNumberPrefixMaster(@Header("udid") String udid, @Header("authorization") String authorization);

    /**
     * Uses DesignWiseStockReportRequest with no paging, posting to
     * report/organisationwise-over-all-stock.
     */
    @POST("report/organisationwise-over-all-stock")
    Call<JsonObject> getOrgWiseOverallStock(@Header("udid") String udid, @Header("authorization") String authorization,
                                               @Body DesignWiseStockReportRequest body);

    /**
     * Headers-only GET to other-organization/get-other-organization.
     */
    @GET("other-organization/get-other-organization")
    Call<JsonObject> getOrganization(@Header("udid") String udid, @Header("authorization") String authorization);

    /**
     * Same body type as the other organization stock calls, aimed at the design-amount path.
     */
    @POST("report/get-organizationwise-design-amount")
    Call<JsonObject> getOrganizationWiseDesignAmount(@Header("udid") String udid, @Header("authorization") String authorization,
                                                        @Body DesignWiseStockReportRequest body);

    /**
     * order_by is an int and is always sent; design_id, the dates and the paging values are
     * optional and dropped when null.
     */
    @GET("packaging/get-package/{search_string}")
    Call<JsonObject> getPackagingList(@Header("udid") String udid, @Header("authorization") String authorization,
                                         @Path("search_string") String search_string, @Query("design_id") String design_id, @Query("order_by") int order_by,
                                         @Query("start_date") Long start_date, @Query("end_date") Long end_date, @Query("pageno") Long pageno,
                                         @Query("datetime") Long datetime);

    /**
     * packingslip_id is a required path segment, with no query or body.
     */
    @GET("packingslip/get-packingslip-order-item-details/{packingslip_id}")
    Call<JsonObject> getPackingSlipOrderDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                                  @Path("packingslip_id") String packingslip_id);

    /**
     * Two required path segments and many optional String and Long queries; role_id and
     * filter_type are ints and are always sent.
     */
    @GET("PackingSlip/get-packingslips/{order_id}/{search_string}")
    Call<JsonObject> getPackingSlipsList(@Header("udid") String udid, @Header("authorization") String authorization,
                                            @Path("order_id") String order_id, @Path("search_string") String search_string, @Query("pageno") Long pageno,
                                            @Query("datetime") Long datetime, @Query("customer_org_id") String customer_org_id, @Query("start_date") Long start_date,
                                            @Query("end_date") Long end_date, @Query("role_id") int role_id, @Query("organization_ids") String organization_ids,
                                            @Query("filter_type") int filter_type, @Query("is_tax_invoice_created") String is_tax_invoice_created,
                                            @Query("packingslip_ids") String packingslip_ids);

    /**
     * org_url and design_id both go in the path, with a JsonObject body.
     */
    @POST("store/web-get-product-info/{org_url}/{design_id}")
    Call<JsonObject> getProductInfoForStore(@Header("udid") String udid, @Header("authorization") String authorization,
                                               @Path("org_url") String org_url, @Path("design_id") String design_id, @Body JsonObject body);

    /**
     * status, supplier_org_id and the dates drop out when null; filter_type is an int and is
     * always sent.
     */
    @GET("purchase-order/get-purchase-order/{search_string}")
    Call<JsonObject> getPurchaseOrderList(@Header("udid") String udid, @Header("authorization") String authorization,
                                             @Path("search_string") String search_string, @Query("status") String status, @Query("pageno") Long pageno,
                                             @Query("datetime") Long datetime, @Query("supplier_org_id") String supplier_org_id, @Query("filter_type") int filter_type,
                                             @Query("start_date") Long start_date, @Query("end_date") Long end_date);

    /**
     * Paging values in the URL and the filter in the JsonObject body.
     */
    @POST("report/get-itemwise_purchase-order-list")
    Call<JsonObject> getPurchaseOrderListItemWise(@Header("udid") String udid, @Header("authorization") String authorization,
                                                     @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Body JsonObject body);

    /**
     * purchase_order_id is a required path segment.
     */
    @GET("purchase-order/get-purchase-order-wise-pending-items-information/{purchase_order_id}")
    Call<JsonObject> getPurchaseOrderPendingItems(@Header("udid") String udid, @Header("authorization") String authorization,
                                                     @Path("purchase_order_id") String purchase_order_id);

    /**
     * Headers-only GET to smartdc/regenerateSmartDc.
     */
    @GET("smartdc/regenerateSmartDc")
    Call<JsonObject> getRegenerateSmartDc(@Header("udid") String udid, @Header("authorization") String authorization);

    /**
     * invoice_status and filter_type are ints and are always sent; every String and Long query is
     * omitted when null.
     */
    @GET("taxinvoice/get-invoices/{search_string}")
    Call<JsonObject> getSalesInvoiceList(@Header("udid") String udid, @Header("authorization") String authorization,
                                            @Path("search_string") String search_string, @Query("filter_type") int filter_type, @Query("invoice_status") int invoice_status,
                                            @Query("customer_org_id") String customer_org_id, @Query("agent_org_id") String agent_org_id, @Query("ewaybill_status") String ewaybill_status,
                                            @Query("state_id") String state_id, @Query("organization_ids") String organization_ids, @Query("pageno") Long pageno,
                                            @Query("datetime") Long datetime);

    /**
     * Posts a JsonObject to insights/get-creator-insights.
     */
    @POST("insights/get-creator-insights")
    Call<JsonObject> getSalesmanDetailApi(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Only pageno is sent, with no datetime query, unlike most paged calls here.
     */
    @GET("smartdc/getSmartDc")
    Call<JsonObject> getSmartDC(@Header("udid") String udid, @Header("authorization") String authorization, @Query("pageno") Long pageno);

    /**
     * Headers-only GET to smartdc/getSmartDcStatus.
     */
    @GET("smartdc/getSmartDcStatus")
    Call<JsonObject> getSmartDcStatus(@Header("udid") String udid, @Header("authorization") String authorization);

    /**
     * Transfer details are selected by the JsonObject body, not by a path id.
     */
    @POST("stock-transfer/get-stockTransfer")
    Call<JsonObject> getStockSenderTransferDetails(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Body first, then paging; reads from store/get-categories.
     */
    @POST("store/get-categories")
    Call<JsonObject> getStoreCategory(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body,
                                         @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Same path as getAllCategoryListForStore, but category_id is an Integer here; a null Integer
     * fails when the request is built.
     */
    @POST("store/web-get-all-category/{org_url}/{category_id}")
    Call<JsonObject> getSubCategory(@Header("udid") String udid, @Header("authorization") String authorization, @Path("org_url") String org_url,
                                       @Path("category_id") Integer category_id, @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Body JsonObject body);

    /**
     * Posts a JsonObject to insights/get-supplier-insights.
     */
    @POST("insights/get-supplier-insights")
    Call<JsonObject> getSupplierOverallChartApi(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * search_string in the path and optional paging.
     */
    @GET("report/get-supplierwise-purchase-inward-report/{search_string}")
    Call<JsonObject> getSupplierWiseInwardOrderList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                       @Path("search_string") String search_string, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * supplier_org_id and search_string are required path segments; status is optional.
     */
    @GET("report/get-supplierwise-order-details-report/{supplier_org_id}/{search_string}")
    Call<JsonObject> getSupplierWiseOrderDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                                   @Path("supplier_org_id") String supplier_org_id, @Path("search_string") String search_string, @Query("status") String status,
                                                   @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * organization_ids and status are optional String queries.
     */
    @GET("report/get-supplierwise-purchase-order-report/{search_string}")
    Call<JsonObject> getSupplierWiseOrderList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                 @Path("search_string") String search_string, @Query("status") String status, @Query("pageno") Long pageno,
                                                 @Query("datetime") Long datetime, @Query("organization_ids") String organization_ids);

    /**
     * Same shape as getSupplierWiseOrderDetail, aimed at the purchase-details path.
     */
    @GET("report/get-supplierwise-purchase-details/{supplier_org_id}/{search_string}")
    Call<JsonObject> getSupplierWisePurchaseDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                                      @Path("supplier_org_id") String supplier_org_id, @Path("search_string") String search_string, @Query("status") String status,
                                                      @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * supplier_org_id is the only path segment, followed by optional paging.
     */
    @GET("report/get-supplierwise-purchase-return-details/{supplier_org_id}")
    Call<JsonObject> getSupplierWisePurchaseReturnDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                                            @Path("supplier_org_id") String supplier_org_id, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * org_url in the path with a JsonObject body.
     */
    @POST("store/web-get-category-and-some-designs/{org_url}")
    Call<JsonObject> getTopCategoryDesignsCategoryListForStoreBottom(@Header("udid") String udid,
                                                                        @Header("authorization") String authorization, @Path("org_url") String org_url, @Body JsonObject body);

    /**
     * Same shape as the bottom-list call, aimed at the top-category path.
     */
    @POST("store/web-get-top-category-designs/{org_url}")
    Call<JsonObject> getTopCategoryDesignsCategoryListForStoreTop(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                     @Path("org_url") String org_url, @Body JsonObject body);

    /**
     * org_url in the path with a JsonObject body, on the store/get-cart-total route.
     */
    @POST("store/get-cart-total/{org_url}")
    Call<JsonObject> getTotalSavedINCartAPI(@Header("udid") String udid, @Header("authorization") String authorization,
                                               @Path("org_url") String org_url, @Body JsonObject body);

    /**
     * Paging in the URL and the filter in the body, posted to the design-wise supplier insights
     * path.
     */
    @POST("insights/get-supplier-insights-design-wise")
    Call<JsonObject> getTrendingSupplierDesignWiseListApi(@Header("udid") String udid, @Header("authorization") String authorization,
                                                             @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Body JsonObject body);

    /**
     * Paging-only GET to remind/get-user-remind.
     */
    @GET("remind/get-user-remind")
    Call<JsonObject> getUserRemindList(@Header("udid") String udid, @Header("authorization") String authorization, @Query("pageno") Long pageno,
                                          @Query("datetime") Long datetime);

    /**
     * Paging in the URL with a JsonObject filter body.
     */
    @POST("white-label/get-wl-users-added-byorganization")
    Call<JsonObject> getWhiteLabelUserAddedByOrganizationList(@Header("udid") String udid, @Header("authorization") String authorization,
                                                                 @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Body JsonObject body);

    /**
     * Posts an InsertInvoiceRequest to taxinvoice/insert-update-invoice.
     */
    @POST("taxinvoice/insert-update-invoice")
    Call<JsonObject> insertInvoiceDetails(@Header("udid") String udid, @Header("authorization") String authorization,
                                             @Body InsertInvoiceRequest body);

    /**
     * Recipe upsert; the delete-designRecipe-* calls remove individual parts of a recipe.
     */
    @POST("design-recipe/insert-update-designRecipe")
    Call<JsonObject> insertUpdateDesignRecipe(@Header("udid") String udid, @Header("authorization") String authorization,
                                                 @Body InsertUpdateDesignRecipeRequest body);

    /**
     * Posts a JsonObject to taxinvoice/insert-update-invoice-transactions;
     * deleteInvoiceTransaction removes through the delete path.
     */
    @POST("taxinvoice/insert-update-invoice-transactions")
    Call<JsonObject> insertUpdateInvoiceTransaction(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Posts an AddRemindRequest to remind/insert-update-user-remind; deleteRemindMe removes by int
     * id.
     */
    @POST("remind/insert-update-user-remind")
    Call<JsonObject> insertUpdateRemindMe(@Header("udid") String udid, @Header("authorization") String authorization,
                                             @Body AddRemindRequest body);

    /**
     * Posts an OrgLockRequest to settings/lock-app, which is separate from the
     * auto-lock-unlock-app pair above.
     */
    @POST("settings/lock-app")
    Call<JsonObject> lockOrgApi(@Header("udid") String udid, @Header("authorization") String authorization, @Body OrgLockRequest body);

    /**
     * Posts a LockStaffRequest to staff/lock-away-staff.
     */
    @POST("staff/lock-away-staff")
    Call<JsonObject> lockStaffMember(@Header("udid") String udid, @Header("authorization") String authorization, @Body LockStaffRequest body);

    /**
     * Posts a ReturnMaterialRequest to the jobslip material-return upsert path.
     */
    @POST("jobslip/insert-update-jobslip-material-return")
    Call<JsonObject> materialReturnApi(@Header("udid") String udid, @Header("authorization") String authorization,
                                          @Body ReturnMaterialRequest body);

    /**
     * Posts a JsonObject to packingSlip/send-packingslip-sms.
     */
    @POST("packingSlip/send-packingslip-sms")
    Call<JsonObject> packingslipSmS(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * bill_id in the path, an optional for_direct_print query and a JsonObject body.
     */
    @POST("bill/print-bill/{bill_id}")
    Call<JsonObject> printBill(@Header("udid") String udid, @Header("authorization") String authorization, @Path("bill_id") String bill_id,
                                  @Query("for_direct_print") String forDirectPrint, @Body JsonObject body);

    /**
     * Posts a PrintDesignRecipeDetailRequest to design-recipe/print-designRecipe.
     */
    @POST("design-recipe/print-designRecipe")
    Call<JsonObject> printDesignRecipe(@Header("udid") String udid, @Header("authorization") String authorization,
                                          @Body PrintDesignRecipeDetailRequest body);

    /**
     * design_id is an int path segment; status and for_direct_print are optional queries.
     */
    @POST("jobslip/print-designwisejobslip/{design_id}")
    Call<JsonObject> printDesingWiseJobcard(@Header("udid") String udid, @Header("authorization") String authorization,
                                               @Path("design_id") int design_id, @Query("status") String status, @Query("for_direct_print") String forDirectPrint, @Body JsonObject body);

    /**
     * Posts a JsonObject to the material stock excel report path.
     */
    @POST("report/get-material-stock-excel-report")
    Call<JsonObject> printExcelMaterialReport(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Invoice print driven entirely by the JsonObject body.
     */
    @POST("taxinvoice/print-invoice")
    Call<JsonObject> printInvoice(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Payment-print counterpart of printInvoice, with the same body shape.
     */
    @POST("taxinvoice/print-invoice-payment")
    Call<JsonObject> printInvoicePayment(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Posts a KarigarJobTypeReportRequest to report/karigarwise-jobcard-report.
     */
    @POST("report/karigarwise-jobcard-report")
    Call<JsonObject> printKarigarJobTypeReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                  @Body KarigarJobTypeReportRequest body);

    /**
     * Posts a JsonObject to purchase-return/export-purchase-return, the purchase-return entry
     * among the export calls.
     */
    @POST("purchase-return/export-purchase-return")
    Call<JsonObject> printMultiplePurchaseReturnExcelDetail(@Header("udid") String udid, @Header("authorization") String authorization,
                                                               @Body JsonObject body);

    /**
     * Posts a RemindMeRequest to other/set-remind.
     */
    @POST("other/set-remind")
    Call<JsonObject> remindMe(@Header("udid") String udid, @Header("authorization") String authorization, @Body RemindMeRequest body);

    /**
     * Sends neither udid nor authorization; the JsonObject body is the whole request.
     */
    @POST("rest/server/")
    Call<JsonObject> request(@Body JsonObject body);

    /**
     * The same parameters as the daily customerwise reports, but order_by_asc is declared last; it
     * is still sent as a query, since placement follows annotations.
     */
    @GET("report/search-customerwise-order-report/{start_date}/{end_date}/{search_string}")
    Call<JsonObject> searchDailyCustomerWiseSalesReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                           @Path("start_date") Long start_date, @Path("end_date") Long end_date, @Path("search_string") String search_string,
                                                           @Query("pageno") Long pageno, @Query("datetime") Long datetime, @Query("order_by_asc") boolean order_by_asc);

    /**
     * search_string in the path and optional paging.
     */
    @GET("report/search-designwise-jobcards-report/{search_string}")
    Call<JsonObject> searchDesignWiseJobcardListReport(@Header("udid") String udid, @Header("authorization") String authorization,
                                                          @Path("search_string") String search_string, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * Paths under "PackingSlip" keep that casing exactly as written.
     */
    @GET("PackingSlip/search-packingslips/{search_string}")
    Call<JsonObject> searchPackingSlip(@Header("udid") String udid, @Header("authorization") String authorization,
                                          @Path("search_string") String search_string, @Query("pageno") Long pageno, @Query("datetime") Long datetime);

    /**
     * in_share is an int and is always sent, so 0 goes out as in_share=0.
     */
    @POST("report/get-designwise-stock-share")
    Call<JsonObject> shareDesignWiseStock(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body,
                                             @Query("in_share") int in_share);

    /**
     * Posts a JsonObject to taxinvoice/update-invoice-status.
     */
    @POST("taxinvoice/update-invoice-status")
    Call<JsonObject> updateInvoiceStatus(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Posts a NotificationReadRequest to notification/mark-read.
     */
    @POST("notification/mark-read")
    Call<JsonObject> updateMarkAsRead(@Header("udid") String udid, @Header("authorization") String authorization,
                                         @Body NotificationReadRequest body);

    /**
     * Shares NumberMasterRequest with updateNumberPrefix; the two differ only in path.
     */
    @POST("organization/insert-update-number-master")
    Call<JsonObject> updateMasterPrefix(@Header("udid") String udid, @Header("authorization") String authorization,
                                           @Body NumberMasterRequest body);

    /**
     * Same body type as updateMasterPrefix, sent to organization/update-number-master.
     */
    @POST("organization/update-number-master")
    Call<JsonObject> updateNumberPrefix(@Header("udid") String udid, @Header("authorization") String authorization,
                                           @Body NumberMasterRequest body);

    /**
     * Posts a JsonObject to store/save-store-link.
     */
    @POST("store/save-store-link")
    Call<JsonObject> updateStoreLink(@Header("udid") String udid, @Header("authorization") String authorization, @Body JsonObject body);

    /**
     * Multipart upload: the type and typeID parts go through the registered converter, the file
     * part carries its own name because the annotation has none, and is_online is appended to the
     * URL as a query. The header is spelled "Authorization", which matches the other calls'
     * "authorization" because HTTP header names are case-insensitive.
     */
    @Multipart
    @POST("other/upload")
    Call<JsonObject> uploadOrganizationImages(
            @Header("udid") String udid,
            @Header("Authorization") String authKey,
            @Query("is_online") int is_online,
            @Part("type") int type,
            @Part("typeID") String typeID,
            @Part MultipartBody.Part img
    );
}
