/*
 * Holds one supplier's quantities for one material and optional colour, as Gson fills them from
 * the JSON keys named by each @SerializedName. Getters cover only the names and quantities; the
 * ids are read only inside equals, hashCode and toString. equals and hashCode both use all eight
 * fields, so equal instances always hash alike in hash-based collections, and Serializable lets
 * the object pass through Java serialization.
 */
package com.fentador.report.supplierwisepurchase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Model class for Supplier Material
 */
public final class SupplierMaterial implements Serializable {

    /**
     * Gson maps JSON keys only through these annotation strings, so renaming a Java field does not
     * affect parsing, but editing an annotation string does.
     */
    @SerializedName("supplier_org_id")
    private String supplierOrgId;
    @SerializedName("material_id")
    private String materialId;
    @SerializedName("material_name")
    private String materialName;
    /**
     * Quantities are primitives, so a missing key or a JSON null leaves them at 0.0 instead of
     * null.
     */
    @SerializedName("total_used_quantity")
    private double totalUsedQuantity;
    @SerializedName("total_purchase_return_quantity")
    private double totalPurchaseReturnQuantity;
    @SerializedName("total_purchased_quantity")
    private double totalPurchasedQuantity;
    @SerializedName("color_id")
    private String colorId;
    @SerializedName("color_name")
    private String colorName;

    public final String getColorName() {
        return colorName;
    }

    public final String getMaterialName() {
        return materialName;
    }

    public final double getTotalPurchasedQuantity() {
        return totalPurchasedQuantity;
    }

    public final double getTotalPurchaseReturnQuantity() {
        return totalPurchaseReturnQuantity;
    }

    public final double getTotalUsedQuantity() {
        return totalUsedQuantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SupplierMaterial)) {
            return false;
        }
        SupplierMaterial other = (SupplierMaterial) o;
        // Doubles are compared with Double.compare rather than ==, so NaN equals NaN and 0.0
        // differs from -0.0, matching the doubleToLongBits values that hashCode uses.
        return Objects.equals(supplierOrgId, other.supplierOrgId)
            && Objects.equals(materialId, other.materialId)
            && Objects.equals(materialName, other.materialName)
            && Double.compare(totalUsedQuantity, other.totalUsedQuantity) == 0
            && Double.compare(totalPurchaseReturnQuantity, other.totalPurchaseReturnQuantity) == 0
            && Double.compare(totalPurchasedQuantity, other.totalPurchasedQuantity) == 0
            && Objects.equals(colorId, other.colorId)
            && Objects.equals(colorName, other.colorName);
    }

    @Override
    public int hashCode() {
        // A null string contributes 0, and each further field is folded in with the multiplier 31;
        // for example, two fields hashing to 1 and 2 give 31*1+2 = 33.
        int result = supplierOrgId != null ? supplierOrgId.hashCode() : 0;
        result = 31 * result + (materialId != null ? materialId.hashCode() : 0);
        result = 31 * result + (materialName != null ? materialName.hashCode() : 0);
        // Each double becomes its 64-bit pattern, and the high 32 bits are XORed into the low 32
        // before the cast, so both halves affect the int, the same mix Double.hashCode uses.
        long usedBits = Double.doubleToLongBits(totalUsedQuantity);
        result = 31 * result + (int) (usedBits ^ (usedBits >>> 32));
        long returnBits = Double.doubleToLongBits(totalPurchaseReturnQuantity);
        result = 31 * result + (int) (returnBits ^ (returnBits >>> 32));
        long purchasedBits = Double.doubleToLongBits(totalPurchasedQuantity);
        result = 31 * result + (int) (purchasedBits ^ (purchasedBits >>> 32));
        result = 31 * result + (colorId != null ? colorId.hashCode() : 0);
        result = 31 * result + (colorName != null ? colorName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Builds a one-line debug form listing every field with its value, with absent strings
        // printed as null.
        return "SuppilerMaterial(supplierId=" + supplierOrgId + ", materialId=" + materialId + ", materialName="
            + materialName + ", usedQuantity=" + totalUsedQuantity + ", returnQuantity=" + totalPurchaseReturnQuantity
            + ", purchasedQuantity=" + totalPurchasedQuantity + ", colorId=" + colorId + ", colorName=" + colorName
            + ")";
    }
}
