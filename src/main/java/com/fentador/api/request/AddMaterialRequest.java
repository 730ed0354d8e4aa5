/*
 * Holds a material's int id, plus its name, unit, current stock and HSN code as Strings, all set
 * by the constructor.
 */
package com.fentador.api.request;

public class AddMaterialRequest {

    private int materialId;
    private String materialName;
    private String unit;
    /**
     * currentStock is text, so no numeric range is enforced here.
     */
    private String currentStock;
    private String hsn_code;

    public AddMaterialRequest(int materialId, String materialName, String unit, String currentStock,String hsn_code) {
        this.materialId = materialId;
        this.materialName = materialName;
        this.unit = unit;
        this.currentStock = currentStock;
        this.hsn_code = hsn_code;
    }
}
