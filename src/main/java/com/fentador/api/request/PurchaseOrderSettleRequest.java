package com.fentador.api.request;

/**
 * Body of JobCardClient.PurchaseOrderSettleRequest; no caller fills it yet.
 */
public class PurchaseOrderSettleRequest {
}
