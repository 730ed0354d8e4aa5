package com.fentador.api.request;

/**
 * Body of printing the material report: the materials and which movements to include ("1" or "0").
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class PrintMaterialReportRequest {

    private String materialIds;
    private String karigarReturn;
    private String salesReturn;
    private String purchaseReturn;
    private String packedMaterial;
    private int type;

    public PrintMaterialReportRequest(String materialIds, String karigarReturn, String salesReturn, String purchaseReturn, String packedMaterial, int type) {
        this.materialIds = materialIds;
        this.karigarReturn = karigarReturn;
        this.salesReturn = salesReturn;
        this.purchaseReturn = purchaseReturn;
        this.packedMaterial = packedMaterial;
        this.type = type;
    }
}
