/*
 * Holds one design's data in twenty-three final fields set once by the constructor: identity and
 * name, pricing, size and color details, tax code and rates, tags, set value and history, status,
 * minimum stock, discount, store JSON text and a JsonArray of categories. The numeric types are
 * mixed: originalPrice, CGST, SGST, setValue and minimumStockQty are boxed Double, isSize and
 * recordStatus are boxed Integer, while salePrice, packingCost and designDiscount are Strings.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public final class AddDesignRequest {

    private final String pk_designID;

    private final String designName;

    /**
     * The Double and Integer fields are boxed, so each can hold null, and the constructor passes
     * them through unchecked.
     */
    private final Double originalPrice;

    private final String originalSource;

    private final String salePrice;

    private final String packingCost;

    private final String description;

    private final Integer isSize;

    private final String sizeDetails;

    private final String colorDetails;

    private final String HSNcode;

    private final Double CGST;

    private final Double SGST;

    private final String isInclusive;

    private final String designTags;

    private final Double setValue;

    private final String setHistoryDetails;

    private final Integer recordStatus;

    private final Double minimumStockQty;

    private final String designDiscount;

    private final String storeJSON;

    private final String discountType;

    private final JsonArray categories;

    /**
     * hSNcode, cGST and sGST go into HSNcode, CGST and SGST, names that differ only in the case of
     * the first letter. No argument is checked for null, categories included.
     */
    public AddDesignRequest(String pk_designID, String designName, Double originalPrice, String originalSource, String salePrice, String packingCost, String description, Integer isSize, String sizeDetails, String colorDetails, String hSNcode, Double cGST, Double sGST, 
                            String isInclusive, String designTags, Double setValue, String setHistoryDetails, Integer recordStatus,
                            Double minimumStockQty, String designDiscount, String storeJSON, String discountType,
                            JsonArray categories) {
        this.pk_designID = pk_designID;
        this.designName = designName;
        this.originalPrice = originalPrice;
        this.originalSource = originalSource;
        this.salePrice = salePrice;
        this.packingCost = packingCost;
        this.description = description;
        this.isSize = isSize;
        this.sizeDetails = sizeDetails;
        this.colorDetails = colorDetails;
        this.HSNcode = hSNcode;
        this.CGST = cGST;
        this.SGST = sGST;
        this.isInclusive = isInclusive;
        this.designTags = designTags;
        this.setValue = setValue;
        this.setHistoryDetails = setHistoryDetails;
        this.recordStatus = recordStatus;
        this.minimumStockQty = minimumStockQty;
        this.designDiscount = designDiscount;
        this.storeJSON = storeJSON;
        this.discountType = discountType;
        this.categories = categories;
    }

}
