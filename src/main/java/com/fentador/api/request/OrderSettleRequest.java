package com.fentador.api.request;

/**
 * Body of JobCardClient.OrderSettleRequest; no caller fills it yet.
 */
public class OrderSettleRequest {
}
