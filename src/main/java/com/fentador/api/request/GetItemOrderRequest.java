package com.fentador.api.request;

/**
 * Body of JobCardClient.GetItemOrderRequest; no caller fills it yet.
 */
public class GetItemOrderRequest {
}
