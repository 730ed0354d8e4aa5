/*
 * Holds one invoice line item as parsed from JSON: design and material identifiers, item type and
 * set value, quantity, discount, tax percentages and amounts for SGST, CGST and IGST, per-tax
 * breakup lists and colour rows. Gson matches the snake-case keys through the field annotations,
 * so renaming a property does not change the wire format.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so keys
 * missing from the JSON keep these defaults while explicit nulls still arrive as null; Java
 * serialization also needs the breakup and colour element types to be Serializable.
 */
data class InvoiceItemModel(
    @field:SerializedName("design_id") val designId:String?="",
    @field:SerializedName("design_number")val designNumber:String?="",
    @field:SerializedName("item_type")val itemType:Int?=0,
    @field:SerializedName("set_value")val setValue:Int?=0,
    @field:SerializedName("design_HSNcode")val designHSNcode:String?="",
    @field:SerializedName("image_name")val imageName:String?="",
    @field:SerializedName("material_id")val materialId:String?="",
    @field:SerializedName("material_name")val materialName:String?="",
    @field:SerializedName("material_HSNcode")val materialHSNcode:String?="",
    @field:SerializedName("discount") val discount:Double?=0.0,
    @field:SerializedName("quantity")val totalQuantity:Double?=0.0,
    @field:SerializedName("taxable_amount")val taxableAmount:Double?=0.0,
    @field:SerializedName("discount_percentage")val discountPercentage:Double?=0.0,
    @field:SerializedName("discount_amount")val discountAmount:Double?=0.0,
    @field:SerializedName("SGST_percent")val SGSTPercent:Double?=0.0,
    @field:SerializedName("CGST_percent")val CGSTPercent:Double?=0.0,
    @field:SerializedName("IGST_percent")val IGSTPercent:Double?=0.0,
    @field:SerializedName("sgst_amt")val SGSTAmt:Double?=0.0,
    @field:SerializedName("cgst_amt")val CGSTAmt:Double?=0.0,
    @field:SerializedName("igst_amt") val IGSTAmt:Double?=0.0,
    @field:SerializedName("net_amt")val totalNetAmount:Double?=0.0,
    @field:SerializedName("IGST_breakup")val IGSTBreakup:ArrayList<IGSTTaxBreakupModel>?=arrayListOf(),
    @field:SerializedName("SGST_breakup")val SGSTBreakup:ArrayList<IGSTTaxBreakupModel>?=arrayListOf(),
    @field:SerializedName("CGST_breakup")val CGSTBreakup:ArrayList<IGSTTaxBreakupModel>?=arrayListOf(),
    @field:SerializedName("color_data")var colorList:ArrayList<InvoiceItemColorModel>?=arrayListOf()
):Serializable
