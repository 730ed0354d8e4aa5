/*
 * Holds one jobslip material line as a mutable bean and converts it to and from database rows.
 * setData fills the jobslip-material fields and BaseModel's audit fields from a cursor row joined
 * to the material master. getContentValue turns the same fields back into a
 * JobslipMaterialInfoTable row, keyed by either materialTransId or childMaterialTransId.
 * buildReceiveValues builds a JobSlipReceiveReturnMaterialTransactionTable row from this model's
 * own values, or from a ColorsMaster entry when one is given, and in both cases links it to
 * materialTransId. The no-argument constructor goes through a default-mask constructor, so each
 * field starts empty, null, zero, false or -1.
 */
package com.fentador.jobslip;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentador.database.BaseTable;
import com.fentador.database.JobSlipReceiveReturnDesignTransactionTable;
import com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable;
import com.fentador.database.JobslipMaterialInfoTable;
import com.fentador.database.MaterialMasterTable;
import com.fentador.model.BaseModel;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.PurchaseModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

/**
 * Equality, hashing and toString use only the fields declared in this class and never call
 * BaseModel, so two models that differ only in audit fields such as recordStatus or the timestamps
 * are equal.
 */
public final class MaterialInfoModel extends BaseModel {
    /**
     * Read from and written to JobslipMaterialInfoTable.jobSlipMasterKey; setData throws if that
     * column holds null in the row.
     */
    @NotNull
    private String jobslipId;
    /**
     * Written to the jobslip-material row, and to the receive/return row only when
     * buildReceiveValues gets no color; a ColorsMaster supplies its own material id otherwise.
     */
    @NotNull
    private String materialId;
    /**
     * Not written by getContentValue; setData fills it from MaterialMasterTable.materialName and
     * leaves it unchanged when that column is null.
     */
    @NotNull
    private String materialName;
    /**
     * Written as the receive/return quantity only in the no-color branch of buildReceiveValues.
     */
    private double quantity;
    /**
     * Has no accessor: it is set only by the constructor and read only by buildReceiveValues, as
     * avgQuantity in the no-color branch.
     */
    private double average;
    /**
     * Primary key used by getContentValue(true) in place of materialTransId; the no-argument
     * constructor leaves it null.
     */
    @Nullable
    private String childMaterialTransId;
    /**
     * Key of the jobslip-material row, also reached through getColorTransId/setColorTransId, and
     * the jobslipMatInfoKey of every row buildReceiveValues builds, so changing it through either
     * setter moves both.
     */
    @Nullable
    private String materialTransId;
    /**
     * None of the database mapping methods read or write this value; it only travels with the
     * model and takes part in equals, hashCode and toString.
     */
    private double total;
    /**
     * Unit key for the no-color receive/return row; getContentValue does not write it.
     */
    @NotNull
    private String unitId;
    @NotNull
    private String unitName;
    /**
     * Declared nullable, but the no-argument constructor sets it to an empty string; written to
     * the taka column in the no-color branch of buildReceiveValues.
     */
    @Nullable
    private String taka;
    @Nullable
    private String takaData;
    /**
     * Kept by reference: the constructor and the setter store the caller's list and the getter
     * returns that same instance, so edits made by any holder show here and change equals and
     * hashCode.
     */
    @NotNull
    private ArrayList<PurchaseModel> purchaseMapping;
    /**
     * Shared by reference in the same way as purchaseMapping; the no-argument constructor gives
     * each model its own new empty list.
     */
    @NotNull
    private ArrayList<ColorExpandableItem> colorList;
    /**
     * Has a getter but no setter; after construction it changes only when a caller mutates the
     * list the getter returns.
     */
    @NotNull
    private ArrayList<ColorExpandableItem> remainingColorList;
    @Nullable
    private String colorUnit;
    /**
     * Kept as text, not a number; the no-argument constructor sets it to an empty string.
     */
    @NotNull
    private String colorTotal;
    @NotNull
    private String purchaseIds;
    @NotNull
    private String purchaseNumbers;
    /**
     * Has no accessor; it is set only by the constructor and only takes part in equals, hashCode
     * and toString.
     */
    private boolean isUsed;
    /**
     * Primary key of the receive/return row built when no color is passed; the no-argument
     * constructor sets it to an empty string, not null.
     */
    @Nullable
    private String jobslipMaterialReceiveReturnTransId;
    /**
     * Kept as text and written unchanged to the pcs column in the no-color branch; it has no
     * accessor, so only the constructor sets it.
     */
    @NotNull
    private String quantityInPcs;
    /**
     * Boxed so it can be null: the no-argument constructor sets 0.0, while the main constructor
     * and setLongation accept null, which the no-color branch then puts as a null value.
     */
    @Nullable
    private Double longation;
    /**
     * Receive/return header key for the no-color row; with a color, buildReceiveValues takes the
     * color's getJobslipReceiveReturnId instead.
     */
    @NotNull
    private String jobSlipReceiveReturnID;
    /**
     * Unlike colorId, which defaults to an empty string, this defaults to null through the
     * no-argument constructor.
     */
    @Nullable
    private String jobSlipMatColorID;
    @Nullable
    private String colorId;
    /**
     * Has a getter but no setter, so only the constructor sets it; the no-argument constructor
     * gives an empty string.
     */
    @Nullable
    private String breakQuantity;
    private double receivedQuantity;
    /**
     * This and the used, settle and return quantities below have no accessors; only the
     * constructor sets them, and they take part in equals, hashCode and toString.
     */
    private double totalQuantity;
    private double remainingMaterialQuantity;
    private double unusedMaterialQuantity;
    private int noteCount;
    private double usedMaterialQuantity;
    private double settleMaterialQuantity;
    private double returnMaterialQuantity;
    /**
     * Defaults to -1 through the no-argument constructor; buildReceiveValues writes its own
     * transactionType argument and does not read this field.
     */
    private int transactionType;
    /**
     * Int flag written to the isAddInStock column in the no-color branch; with a color the value
     * comes from getIsAddStock.
     */
    private int addInStock;
    private boolean isTakaAvailable;

    @NotNull
    public final String getJobslipId() {
        return this.jobslipId;
    }

    public final void setJobslipId(@NotNull String jobslipId) {
        // checkNotNullParameter throws on null, so this field can never be set to null through the
        // setter.
        Intrinsics.checkNotNullParameter(jobslipId, "<set-?>");
        this.jobslipId = jobslipId;
    }

    @NotNull
    public final String getMaterialId() {
        return this.materialId;
    }

    public final void setMaterialId(@NotNull String materialId) {
        Intrinsics.checkNotNullParameter(materialId, "<set-?>");
        this.materialId = materialId;
    }

    @NotNull
    public final String getMaterialName() {
        return this.materialName;
    }

    public final void setMaterialName(@NotNull String materialName) {
        Intrinsics.checkNotNullParameter(materialName, "<set-?>");
        this.materialName = materialName;
    }

    public final double getQuantity() {
        return this.quantity;
    }

    /**
     * Only the no-color branch of buildReceiveValues reads this value; it does not affect
     * getContentValue.
     */
    public final void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    @Nullable
    public final String getChildMaterialTransId() {
        return this.childMaterialTransId;
    }

    public final void setChildMaterialTransId(@Nullable String childMaterialTransId) {
        // No null check: null is stored as given, and getContentValue(true) then writes a null
        // primary key.
        this.childMaterialTransId = childMaterialTransId;
    }

    @Nullable
    public final String getMaterialTransId() {
        return this.materialTransId;
    }

    /**
     * Same field as setColorTransId writes; a new value changes the key getContentValue(false)
     * writes and the link in later receive/return rows.
     */
    public final void setMaterialTransId(@Nullable String materialTransId) {
        this.materialTransId = materialTransId;
    }

    @NotNull
    public final String getUnitId() {
        return this.unitId;
    }

    public final void setUnitId(@NotNull String unitId) {
        Intrinsics.checkNotNullParameter(unitId, "<set-?>");
        this.unitId = unitId;
    }

    @NotNull
    public final String getUnitName() {
        return this.unitName;
    }

    public final void setUnitName(@NotNull String unitName) {
        Intrinsics.checkNotNullParameter(unitName, "<set-?>");
        this.unitName = unitName;
    }

    @Nullable
    public final String getTaka() {
        return this.taka;
    }

    public final void setTaka(@Nullable String taka) {
        this.taka = taka;
    }

    @Nullable
    public final String getTakaData() {
        return this.takaData;
    }

    public final void setTakaData(@Nullable String takaData) {
        this.takaData = takaData;
    }

    public final double getTotal() {
        return this.total;
    }

    public final void setTotal(double total) {
        this.total = total;
    }

    /**
     * Returns the live list, not a copy; adding to it changes this model and its hash.
     */
    @NotNull
    public final ArrayList<PurchaseModel> getPurchaseMapping() {
        return this.purchaseMapping;
    }

    /**
     * Stores the given list itself, so later edits by the caller show up in this model.
     */
    public final void setPurchaseMapping(@NotNull ArrayList<PurchaseModel> purchaseMapping) {
        Intrinsics.checkNotNullParameter(purchaseMapping, "<set-?>");
        this.purchaseMapping = purchaseMapping;
    }

    @NotNull
    public final ArrayList<ColorExpandableItem> getColorList() {
        return this.colorList;
    }

    public final void setColorList(@NotNull ArrayList<ColorExpandableItem> colorList) {
        Intrinsics.checkNotNullParameter(colorList, "<set-?>");
        this.colorList = colorList;
    }

    /**
     * Returns the live list; this is the only way to change its contents after construction.
     */
    @NotNull
    public final ArrayList<ColorExpandableItem> getRemainingColorList() {
        return this.remainingColorList;
    }

    @Nullable
    public final String getColorUnit() {
        return this.colorUnit;
    }

    public final void setColorUnit(@Nullable String colorUnit) {
        this.colorUnit = colorUnit;
    }

    @NotNull
    public final String getColorTotal() {
        return this.colorTotal;
    }

    public final void setColorTotal(@NotNull String colorTotal) {
        // The null check means the no-argument default of an empty string can be replaced but
        // never cleared to null.
        Intrinsics.checkNotNullParameter(colorTotal, "<set-?>");
        this.colorTotal = colorTotal;
    }

    @NotNull
    public final String getPurchaseIds() {
        return this.purchaseIds;
    }

    public final void setPurchaseIds(@NotNull String purchaseIds) {
        Intrinsics.checkNotNullParameter(purchaseIds, "<set-?>");
        this.purchaseIds = purchaseIds;
    }

    @NotNull
    public final String getPurchaseNumbers() {
        return this.purchaseNumbers;
    }

    public final void setPurchaseNumbers(@NotNull String purchaseNumbers) {
        Intrinsics.checkNotNullParameter(purchaseNumbers, "<set-?>");
        this.purchaseNumbers = purchaseNumbers;
    }

    @Nullable
    public final String getJobslipMaterialReceiveReturnTransId() {
        return this.jobslipMaterialReceiveReturnTransId;
    }

    /**
     * No null check; a null key is put as a null primary key value in the no-color receive/return
     * row.
     */
    public final void setJobslipMaterialReceiveReturnTransId(@Nullable String jobslipMaterialReceiveReturnTransId) {
        this.jobslipMaterialReceiveReturnTransId = jobslipMaterialReceiveReturnTransId;
    }

    /**
     * May return null when the main constructor or setLongation stored null.
     */
    @Nullable
    public final Double getLongation() {
        return longation;
    }

    @NotNull
    public final String getJobSlipReceiveReturnID() {
        return jobSlipReceiveReturnID;
    }

    @Nullable
    public final String getJobSlipMatColorID() {
        return jobSlipMatColorID;
    }

    @Nullable
    public final String getColorId() {
        return colorId;
    }

    public final int getTransactionType() {
        return transactionType;
    }

    /**
     * Accepts null; the value reaches the database only in the no-color branch of
     * buildReceiveValues.
     */
    public final void setLongation(@Nullable Double longation) {
        this.longation = longation;
    }

    /**
     * Throws on null, like the other non-null setters; the no-argument constructor starts this
     * field at an empty string.
     */
    public final void setJobSlipReceiveReturnID(@NotNull String jobSlipReceiveReturnID) {
        Intrinsics.checkNotNullParameter(jobSlipReceiveReturnID, "<set-?>");
        this.jobSlipReceiveReturnID = jobSlipReceiveReturnID;
    }

    /**
     * Nullable and unchecked; null is written as is to jobSlipMatColorKey in the no-color row.
     */
    public final void setJobSlipMatColorID(@Nullable String jobSlipMatColorID) {
        this.jobSlipMatColorID = jobSlipMatColorID;
    }

    /**
     * Nullable and unchecked; null is written as is to the colorKey column in the no-color row.
     */
    public final void setColorId(@Nullable String colorId) {
        this.colorId = colorId;
    }

    @Nullable
    public final String getBreakQuantity() {
        return this.breakQuantity;
    }

    public final int getNoteCount() {
        return this.noteCount ;
    }

    public final void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public final double getReceivedQuantity() {
        return this.receivedQuantity;
    }

    public final void setReceivedQuantity(double receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    /**
     * Updates the field only; rows built by buildReceiveValues take their type from its argument,
     * not from here.
     */
    public final void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public final int getAddInStock() {
        return this.addInStock;
    }

    public final double getRemainingMaterialQuantity() {
        return this.remainingMaterialQuantity;
    }

    public final double getUnusedMaterialQuantity() {
        return this.unusedMaterialQuantity;
    }

    public final void setUnusedMaterialQuantity(double unusedMaterialQuantity) {
        this.unusedMaterialQuantity = unusedMaterialQuantity;
    }

    public final void setRemainingMaterialQuantity(double remainingMaterialQuantity) {
        this.remainingMaterialQuantity = remainingMaterialQuantity;
    }

    /**
     * Passed as is to isAddInStock in the no-color branch; no range is checked here.
     */
    public final void setAddInStock(int addInStock) {
        this.addInStock = addInStock;
    }

    public final boolean isTakaAvailable() {
        return this.isTakaAvailable;
    }

    public final void setTakaAvailable(boolean isTakaAvailable) {
        this.isTakaAvailable = isTakaAvailable;
    }

    /**
     * Fills the persisted fields from the cursor's current row. The cursor must carry the listed
     * JobslipMaterialInfoTable and BaseTable columns. It must also carry
     * MaterialMasterTable.materialName, so it normally comes from a query joined to the material
     * master. Fields not read here keep their existing values.
     */
    public final void setData(@NotNull Cursor cursor) {
        // Throws before reading any column if the cursor is null.
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        // Not checked: a null key column leaves materialTransId null, and getContentValue(false)
        // then writes a null key.
        this.materialTransId = cursor.getString(cursor.getColumnIndex(JobslipMaterialInfoTable.primaryKey));
        String jobslipId = cursor.getString(cursor.getColumnIndex(JobslipMaterialInfoTable.jobSlipMasterKey));
        // Throws when the foreign key column holds null; materialTransId has already been
        // overwritten by then, so a failed call leaves the model partly updated.
        Intrinsics.checkNotNullExpressionValue(jobslipId, "cursor.getString(cursor.\u2026Info.FK_JOBSLIPMASTERID))");
        this.jobslipId = jobslipId;
        String materialId = cursor.getString(cursor.getColumnIndex(JobslipMaterialInfoTable.materialKey));
        Intrinsics.checkNotNullExpressionValue(materialId, "cursor.getString(cursor.\u2026erialInfo.FK_MATERIALID))");
        this.materialId = materialId;
        // The audit columns go to BaseModel setters, and they are the same columns getContentValue
        // writes back.
        this.setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        this.setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        this.setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        this.setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        this.setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        this.setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        this.setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
        // A null name leaves the previous materialName in place (an empty string on a model built
        // by the no-argument constructor), so the non-null field is never set to null.
        if (cursor.getString(cursor.getColumnIndex(MaterialMasterTable.materialName)) != null) {
            String materialName = cursor.getString(cursor.getColumnIndex(MaterialMasterTable.materialName));
            Intrinsics.checkNotNullExpressionValue(materialName, "cursor.getString(cursor.\u2026.Material.MATERIAL_NAME))");
            this.materialName = materialName;
        }

        // Read even when the material name was null; getContentValue writes this value back under
        // the same financialYear column.
        this.setFyYear(cursor.getString(cursor.getColumnIndex(BaseTable.financialYear)));
    }

    /**
     * Builds a new JobslipMaterialInfoTable row from the key, the two foreign keys and BaseModel's
     * audit and financial-year fields; materialName, quantities and units are not included.
     * isChildId chooses the primary key: true takes childMaterialTransId, false takes
     * materialTransId.
     */
    @NotNull
    public final ContentValues getContentValue(boolean isChildId) {
        ContentValues values = new ContentValues();
        // Example: with materialTransId "M1" and childMaterialTransId "C1", getContentValue(true)
        // keys the row "C1" and false keys it "M1"; every other column is the same in both rows.
        if (isChildId) {
            values.put(JobslipMaterialInfoTable.primaryKey, this.childMaterialTransId);
        } else {
            values.put(JobslipMaterialInfoTable.primaryKey, this.materialTransId);
        }

        values.put(JobslipMaterialInfoTable.jobSlipMasterKey, this.jobslipId);
        values.put(JobslipMaterialInfoTable.materialKey, this.materialId);
        values.put(BaseTable.createdDateTime, this.getCreatedDateTime());
        values.put(BaseTable.modifiedDateTime, this.getModifiedDateTime());
        values.put(BaseTable.modifiedBy, this.getModifiedBy());
        values.put(BaseTable.createdBy, this.getCreatedBy());
        values.put(BaseTable.recordStatus, this.getRecordStatus());
        values.put(BaseTable.referenceId, this.getReferenceId());
        values.put(BaseTable.isLocal, this.getIsLocal());
        values.put(BaseTable.financialYear, this.getFyYear());
        return values;
    }

    /**
     * Builds one new receive/return material row. With color null every value comes from this
     * model; with a color, every value except jobslipMatInfoKey comes from the ColorsMaster, its
     * audit fields included, so one call per color gives each color its own row linked to the same
     * material line. The transactionType argument is written in both branches.
     */
    @NotNull
    public final ContentValues buildReceiveValues(@Nullable ColorsMaster color, int transactionType) {
        ContentValues values = new ContentValues();
        if (color == null) {
            // No-color branch: the row uses this model's receive/return key, header key and
            // quantities.
            values.put(JobSlipReceiveReturnMaterialTransactionTable.primaryKey, this.jobslipMaterialReceiveReturnTransId);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.receiveReturnKey, this.jobSlipReceiveReturnID);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.jobslipMatInfoKey, this.materialTransId);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.jobSlipMatColorKey, this.jobSlipMatColorID);
            // average and quantityInPcs have no setters, so these columns hold the values given to
            // the constructor.
            values.put(JobSlipReceiveReturnMaterialTransactionTable.avgQuantity, this.average);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.pcs, this.quantityInPcs);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.quantity, this.quantity);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.longation, this.longation);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.unitKey, this.unitId);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.transactionType, transactionType);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.materialKey, this.materialId);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.colorKey, this.colorId);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.taka, this.taka);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.isAddInStock, this.addInStock);

            // Audit values come from BaseModel; unlike getContentValue, this row carries no
            // financialYear column.
            values.put(BaseTable.recordStatus, this.getRecordStatus());
            values.put(BaseTable.modifiedDateTime, this.getModifiedDateTime());
            values.put(BaseTable.createdDateTime, this.getCreatedDateTime());
            values.put(BaseTable.createdBy, this.getCreatedBy());
            values.put(BaseTable.modifiedBy, this.getModifiedBy());
            values.put(BaseTable.referenceId, this.getReferenceId());
            values.put(BaseTable.isLocal, this.getIsLocal());
            // Must stay after the longation put above: ContentValues keeps only the last value put
            // under a key, so if both table constants name the same column, 0.0 is what this row
            // holds.
            values.put(JobSlipReceiveReturnDesignTransactionTable.longation, 0.0);
        } else {
            // Color branch: keys, quantities, unit, material, color, taka and stock flag all come
            // from the ColorsMaster entry.
            values.put(JobSlipReceiveReturnMaterialTransactionTable.primaryKey, color.getJobslipReceiveMaterialTransId());
            values.put(JobSlipReceiveReturnMaterialTransactionTable.receiveReturnKey, color.getJobslipReceiveReturnId());
            // The one value taken from this model in both branches: the link to this material
            // line.
            values.put(JobSlipReceiveReturnMaterialTransactionTable.jobslipMatInfoKey, this.materialTransId);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.jobSlipMatColorKey, color.getJobslipMatColorID());
            values.put(JobSlipReceiveReturnMaterialTransactionTable.avgQuantity, color.getAverage());
            values.put(JobSlipReceiveReturnMaterialTransactionTable.pcs, color.getPcs());
            values.put(JobSlipReceiveReturnMaterialTransactionTable.quantity, color.getQuantity());
            values.put(JobSlipReceiveReturnMaterialTransactionTable.longation, color.getLongation());
            values.put(JobSlipReceiveReturnMaterialTransactionTable.unitKey, color.getUnitId());
            values.put(JobSlipReceiveReturnMaterialTransactionTable.transactionType, transactionType);
            values.put(JobSlipReceiveReturnMaterialTransactionTable.materialKey, color.getMaterialId());
            values.put(JobSlipReceiveReturnMaterialTransactionTable.colorKey, color.getColorId());
            values.put(JobSlipReceiveReturnMaterialTransactionTable.taka, color.getTaka());
            values.put(JobSlipReceiveReturnMaterialTransactionTable.isAddInStock, color.getIsAddStock());

            // Audit fields also come from the color, so the row carries the color's own status and
            // timestamps, not this model's.
            values.put(BaseTable.recordStatus, color.getRecordStatus());
            values.put(BaseTable.modifiedDateTime, color.getModifiedDateTime());
            values.put(BaseTable.createdDateTime, color.getCreatedDateTime());
            values.put(BaseTable.createdBy, color.getCreatedBy());
            values.put(BaseTable.modifiedBy, color.getModifiedBy());
            values.put(BaseTable.referenceId, color.getReferenceId());
            values.put(BaseTable.isLocal, color.getIsLocal());
            // Same ordering rule as the no-color branch: this put comes last so it decides the
            // value if the keys coincide.
            values.put(JobSlipReceiveReturnDesignTransactionTable.longation, 0.0);
        }

        return values;
    }

    public MaterialInfoModel(@NotNull String jobslipId, @NotNull String materialId, @NotNull String materialName,
                             double quantity, double average, @Nullable String childMaterialTransId,
                             @Nullable String materialTransId, double total, @NotNull String unitId, @NotNull String unitName,
                             @Nullable String taka, @Nullable String takaData,
                             @NotNull ArrayList<PurchaseModel> purchaseMapping,
                             @NotNull ArrayList<ColorExpandableItem> colorList,
                             @NotNull ArrayList<ColorExpandableItem> remainingColorList,
                             @Nullable String colorUnit, @NotNull String colorTotal,
                             @NotNull String purchaseIds, @NotNull String purchaseNumbers,
                             boolean isUsed, @Nullable String jobslipMaterialReceiveReturnTransId,
                             @NotNull String quantityInPcs, @Nullable Double longation, @NotNull String jobSlipReceiveReturnID,
                             @Nullable String jobSlipMatColorID, @Nullable String colorId, @Nullable String breakQuantity,
                             double receivedQuantity, double totalQuantity, double remainingMaterialQuantity, double unusedMaterialQuantity
            , int noteCount, double usedMaterialQuantity, double settleMaterialQuantity, double returnMaterialQuantity, int transactionType, int addInStock, boolean isTakaAvailable) {
        super();
        // A null in any checked parameter throws here, so no object is ever built with a null in a
        // non-null field.
        Intrinsics.checkNotNullParameter(jobslipId, "jobslipId");
        Intrinsics.checkNotNullParameter(materialId, "materialId");
        Intrinsics.checkNotNullParameter(materialName, "materialName");
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        Intrinsics.checkNotNullParameter(unitName, "unitName");
        Intrinsics.checkNotNullParameter(purchaseMapping, "purchaseMapping");
        Intrinsics.checkNotNullParameter(colorList, "colorList");
        Intrinsics.checkNotNullParameter(remainingColorList, "remainingColorList");
        Intrinsics.checkNotNullParameter(colorTotal, "colorTotal");
        Intrinsics.checkNotNullParameter(purchaseIds, "purchaseIds");
        Intrinsics.checkNotNullParameter(purchaseNumbers, "purchaseNumbers");
        Intrinsics.checkNotNullParameter(quantityInPcs, "quantityInPcs");
        Intrinsics.checkNotNullParameter(jobSlipReceiveReturnID, "jobSlipReceiveReturnID");
        this.jobslipId = jobslipId;
        this.materialId = materialId;
        this.materialName = materialName;
        this.quantity = quantity;
        this.average = average;
        this.childMaterialTransId = childMaterialTransId;
        this.materialTransId = materialTransId;
        this.total = total;
        this.unitId = unitId;
        this.unitName = unitName;
        this.taka = taka;
        this.takaData = takaData;
        this.purchaseMapping = purchaseMapping;
        this.colorList = colorList;
        this.remainingColorList = remainingColorList;
        this.colorUnit = colorUnit;
        this.colorTotal = colorTotal;
        this.purchaseIds = purchaseIds;
        this.purchaseNumbers = purchaseNumbers;
        this.isUsed = isUsed;
        this.jobslipMaterialReceiveReturnTransId = jobslipMaterialReceiveReturnTransId;
        this.quantityInPcs = quantityInPcs;
        this.longation = longation;
        this.jobSlipReceiveReturnID = jobSlipReceiveReturnID;
        this.jobSlipMatColorID = jobSlipMatColorID;
        this.colorId = colorId;
        this.breakQuantity = breakQuantity;
        this.receivedQuantity = receivedQuantity;
        this.totalQuantity = totalQuantity;
        this.remainingMaterialQuantity = remainingMaterialQuantity;
        this.unusedMaterialQuantity = unusedMaterialQuantity;
        this.noteCount = noteCount;
        this.usedMaterialQuantity = usedMaterialQuantity;
        this.settleMaterialQuantity = settleMaterialQuantity;
        this.returnMaterialQuantity = returnMaterialQuantity;
        this.transactionType = transactionType;
        this.addInStock = addInStock;
        this.isTakaAvailable = isTakaAvailable;
    }

    /**
     * Passes defaultsMask -1 (all 32 bits set) and defaultsMask2 63 (binary 111111, the low six
     * bits), so all 38 placeholder arguments are replaced: ids and texts become empty strings
     * except childMaterialTransId, materialTransId and jobSlipMatColorID, which stay null; lists
     * become new empty ArrayLists; longation is 0.0; transactionType is -1; the rest are 0 or
     * false.
     */
    public MaterialInfoModel() {
        this(null, null, null, 0.0D, 0.0D, null, null, 0.0D, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null, 0.0D, 0.0D, 0.0D, 0.0D, 0, 0.0D, 0.0D, 0.0D, 0, 0, false, -1, 63, null);
    }

    /**
     * Same reference gives true at once; otherwise other must be a MaterialInfoModel whose every
     * field matches. Doubles use Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
     * matching the bit-based double hashing in hashCode; strings and lists compare through
     * Intrinsics.areEqual, where null equals null, and lists match element by element in order.
     */
    @Override
    public final boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof MaterialInfoModel) {
                MaterialInfoModel model = (MaterialInfoModel)other;
                // Short-circuits at the first field that differs; the fields are checked in
                // declaration order.
                if (!Intrinsics.areEqual(this.jobslipId, model.jobslipId) || !Intrinsics.areEqual(this.materialId, model.materialId) || !Intrinsics.areEqual(this.materialName, model.materialName) || Double.compare(this.quantity, model.quantity) != 0 || Double.compare(this.average, model.average) != 0 || !Intrinsics.areEqual(this.childMaterialTransId, model.childMaterialTransId) || !Intrinsics.areEqual(this.materialTransId, model.materialTransId) || Double.compare(this.total, model.total) != 0 || !Intrinsics.areEqual(this.unitId, model.unitId) || !Intrinsics.areEqual(this.unitName, model.unitName) || !Intrinsics.areEqual(this.taka, model.taka) || !Intrinsics.areEqual(this.takaData, model.takaData) || !Intrinsics.areEqual(this.purchaseMapping, model.purchaseMapping) || !Intrinsics.areEqual(this.colorList, model.colorList) || !Intrinsics.areEqual(this.remainingColorList, model.remainingColorList) || !Intrinsics.areEqual(this.colorUnit, model.colorUnit) || !Intrinsics.areEqual(this.colorTotal, model.colorTotal) || !Intrinsics.areEqual(this.purchaseIds, model.purchaseIds) || !Intrinsics.areEqual(this.purchaseNumbers, model.purchaseNumbers) || this.isUsed != model.isUsed || !Intrinsics.areEqual(this.jobslipMaterialReceiveReturnTransId, model.jobslipMaterialReceiveReturnTransId) || !Intrinsics.areEqual(this.quantityInPcs, model.quantityInPcs) || !Intrinsics.areEqual(this.longation, model.longation) || !Intrinsics.areEqual(this.jobSlipReceiveReturnID, model.jobSlipReceiveReturnID) || !Intrinsics.areEqual(this.jobSlipMatColorID, model.jobSlipMatColorID) || !Intrinsics.areEqual(this.colorId, model.colorId) || !Intrinsics.areEqual(this.breakQuantity, model.breakQuantity) || Double.compare(this.receivedQuantity, model.receivedQuantity) != 0 || Double.compare(this.totalQuantity, model.totalQuantity) != 0 || Double.compare(this.remainingMaterialQuantity, model.remainingMaterialQuantity) != 0 || Double.compare(this.unusedMaterialQuantity, model.unusedMaterialQuantity) != 0 || this.noteCount != model.noteCount || Double.compare(this.usedMaterialQuantity, model.usedMaterialQuantity) != 0 || Double.compare(this.settleMaterialQuantity, model.settleMaterialQuantity) != 0 || Double.compare(this.returnMaterialQuantity, model.returnMaterialQuantity) != 0 || this.transactionType != model.transactionType || this.addInStock != model.addInStock || this.isTakaAvailable != model.isTakaAvailable) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Folds the fields equals compares, in the same order, as result = (result + h) * 31, using 0
     * for null, 1 or 0 for booleans and the value itself for ints. Every field is mutable, so
     * changing one after the model goes into a HashSet or becomes a HashMap key changes its hash
     * and the lookup no longer finds it.
     */
    @Override
    public final int hashCode() {
        String text = this.jobslipId;
        int result = (text != null ? text.hashCode() : 0) * 31;
        text = this.materialId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.materialName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        // A double contributes the low 32 bits of its bit pattern XOR the high 32 bits (>>> binds
        // tighter than ^). Example: 1.0 has bits 0x3FF0000000000000, which folds to 0x3FF00000, or
        // 1072693248.
        long bits = Double.doubleToLongBits(this.quantity);
        result = (result + (int)(bits ^ bits >>> 32)) * 31;
        bits = Double.doubleToLongBits(this.average);
        result = (result + (int)(bits ^ bits >>> 32)) * 31;
        text = this.childMaterialTransId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.materialTransId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        bits = Double.doubleToLongBits(this.total);
        result = (result + (int)(bits ^ bits >>> 32)) * 31;
        text = this.unitId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.unitName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.taka;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.takaData;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        // ArrayList.hashCode walks every element, so the cost grows with the list lengths, and
        // changing any element changes the result.
        ArrayList<?> list = this.purchaseMapping;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.colorList;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.remainingColorList;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        text = this.colorUnit;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.colorTotal;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.purchaseIds;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.purchaseNumbers;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        result = (result + (this.isUsed ? 1 : 0)) * 31;
        text = this.jobslipMaterialReceiveReturnTransId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.quantityInPcs;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        // Boxed Double: null adds 0; otherwise Double.hashCode applies the same bit fold as the
        // primitive doubles.
        Double longationValue = this.longation;
        result = (result + (longationValue != null ? longationValue.hashCode() : 0)) * 31;
        text = this.jobSlipReceiveReturnID;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.jobSlipMatColorID;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.colorId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.breakQuantity;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        bits = Double.doubleToLongBits(this.receivedQuantity);
        result = (result + (int)(bits ^ bits >>> 32)) * 31;
        bits = Double.doubleToLongBits(this.totalQuantity);
        result = (result + (int)(bits ^ bits >>> 32)) * 31;
        bits = Double.doubleToLongBits(this.remainingMaterialQuantity);
        result = (result + (int)(bits ^ bits >>> 32)) * 31;
        bits = Double.doubleToLongBits(this.unusedMaterialQuantity);
        result = (result + (int)(bits ^ bits >>> 32)) * 31;
        result = (result + this.noteCount) * 31;
        bits = Double.doubleToLongBits(this.usedMaterialQuantity);
        result = (result + (int)(bits ^ bits >>> 32)) * 31;
        bits = Double.doubleToLongBits(this.settleMaterialQuantity);
        result = (result + (int)(bits ^ bits >>> 32)) * 31;
        bits = Double.doubleToLongBits(this.returnMaterialQuantity);
        result = (result + (int)(bits ^ bits >>> 32)) * 31;
        result = (result + this.transactionType) * 31;
        result = (result + this.addInStock) * 31;

        // The last field is added without the trailing * 31.
        return result + (this.isTakaAvailable ? 1 : 0);
    }

    /**
     * Prints each field declared here, lists through their elements' toString, and none of
     * BaseModel's fields.
     */
    @Override
    @NotNull
    public String toString() {
        return "MaterialInfoModel(jobslipId=" + this.jobslipId + ", materialId=" + this.materialId + ", materialName=" + this.materialName + ", quantity=" + this.quantity + ", average=" + this.average + ", childMaterialTransId=" + this.childMaterialTransId + ", materialTransId=" + this.materialTransId + ", total=" + this.total + ", unitId=" + this.unitId + ", unitName=" + this.unitName + ", taka=" + this.taka + ", takaData=" + this.takaData + ", purchaseMapping=" + this.purchaseMapping + ", colorList=" + this.colorList + ", remainingColorList=" + this.remainingColorList + ", colorUnit=" + this.colorUnit + ", colorTotal=" + this.colorTotal + ", purchaseIds=" + this.purchaseIds + ", purchaseNumbers=" + this.purchaseNumbers + ", isUsed=" + this.isUsed + ", jobslipMaterialReceiveReturnTransId=" + this.jobslipMaterialReceiveReturnTransId + ", quantityInPcs=" + this.quantityInPcs + ", longation=" + this.longation + ", jobSlipReceiveReturnID=" + this.jobSlipReceiveReturnID + ", jobSlipMatColorID=" + this.jobSlipMatColorID + ", colorId=" + this.colorId + ", breakQuantity=" + this.breakQuantity + ", receivedQuantity=" + this.receivedQuantity + ", totalQuantity=" + this.totalQuantity + ", remainingMaterialQuantity=" + this.remainingMaterialQuantity + ", unusedMaterialQuantity=" + this.unusedMaterialQuantity + ", noteCount=" + this.noteCount + ", usedMaterialQuantity=" + this.usedMaterialQuantity + ", settleMaterialQuantity=" + this.settleMaterialQuantity + ", returnMaterialQuantity=" + this.returnMaterialQuantity + ", transactionType=" + this.transactionType + ", addInStock=" + this.addInStock + ", isTakaAvailable=" + this.isTakaAvailable + ")";
    }

    // Replaces every argument whose bit is set in defaultsMask / defaultsMask2 with its default value.
    public MaterialInfoModel(String jobslipId, String materialId, String materialName, double quantity, double average, String childMaterialTransId, String materialTransId, double total, String unitId, String unitName, String taka, String takaData, ArrayList purchaseMapping, ArrayList colorList, ArrayList remainingColorList, String colorUnit, String colorTotal, String purchaseIds, String purchaseNumbers, boolean isUsed, String jobslipMaterialReceiveReturnTransId, String quantityInPcs, Double longation, String jobSlipReceiveReturnID, String jobSlipMatColorID, String colorId, String breakQuantity, double receivedQuantity, double totalQuantity, double remainingMaterialQuantity, double unusedMaterialQuantity, int noteCount, double usedMaterialQuantity, double settleMaterialQuantity, double returnMaterialQuantity, int transactionType, int addInStock, boolean isTakaAvailable, int defaultsMask, int defaultsMask2, DefaultConstructorMarker marker) {
        // Bit n of defaultsMask (value 1 << n) controls the parameter at index n counted from
        // zero, so bits 0 to 31 cover jobslipId through noteCount, with Integer.MIN_VALUE as bit
        // 31; bits 0 to 5 of defaultsMask2 cover usedMaterialQuantity through isTakaAvailable.
        // Example: defaultsMask 2 with defaultsMask2 0 replaces only materialId, with an empty
        // string. The marker is never read; it only keeps this signature distinct. Each default
        // list is a new ArrayList per call, so models built this way never share a list.
        this((defaultsMask & 1) != 0 ? "" : jobslipId,
                (defaultsMask & 2) != 0 ? "" : materialId,
                (defaultsMask & 4) != 0 ? "" : materialName,
                (defaultsMask & 8) != 0 ? 0.0D : quantity,
                (defaultsMask & 16) != 0 ? 0.0D : average,
                (defaultsMask & 32) != 0 ? null : childMaterialTransId,
                (defaultsMask & 64) != 0 ? null : materialTransId,
                (defaultsMask & 128) != 0 ? 0.0D : total,
                (defaultsMask & 256) != 0 ? "" : unitId,
                (defaultsMask & 512) != 0 ? "" : unitName,
                (defaultsMask & 1024) != 0 ? "" : taka,
                (defaultsMask & 2048) != 0 ? "" : takaData,
                (defaultsMask & 4096) != 0 ? new ArrayList() : purchaseMapping,
                (defaultsMask & 8192) != 0 ? new ArrayList() : colorList,
                (defaultsMask & 16384) != 0 ? new ArrayList() : remainingColorList,
                (defaultsMask & 32768) != 0 ? "" : colorUnit,
                (defaultsMask & 65536) != 0 ? "" : colorTotal,
                (defaultsMask & 131072) != 0 ? "" : purchaseIds,
                (defaultsMask & 262144) != 0 ? "" : purchaseNumbers,
                (defaultsMask & 524288) != 0 ? false : isUsed,
                (defaultsMask & 1048576) != 0 ? "" : jobslipMaterialReceiveReturnTransId,
                (defaultsMask & 2097152) != 0 ? "" : quantityInPcs,
                (defaultsMask & 4194304) != 0 ? Double.valueOf(0.0D) : longation,
                (defaultsMask & 8388608) != 0 ? "" : jobSlipReceiveReturnID,
                (defaultsMask & 16777216) != 0 ? null : jobSlipMatColorID,
                (defaultsMask & 33554432) != 0 ? "" : colorId,
                (defaultsMask & 67108864) != 0 ? "" : breakQuantity,
                (defaultsMask & 134217728) != 0 ? 0.0D : receivedQuantity,
                (defaultsMask & 268435456) != 0 ? 0.0D : totalQuantity,
                (defaultsMask & 536870912) != 0 ? 0.0D : remainingMaterialQuantity,
                (defaultsMask & 1073741824) != 0 ? 0.0D : unusedMaterialQuantity,
                (defaultsMask & Integer.MIN_VALUE) != 0 ? 0 : noteCount,
                (defaultsMask2 & 1) != 0 ? 0.0D : usedMaterialQuantity,
                (defaultsMask2 & 2) != 0 ? 0.0D : settleMaterialQuantity,
                (defaultsMask2 & 4) != 0 ? 0.0D : returnMaterialQuantity,
                (defaultsMask2 & 8) != 0 ? -1 : transactionType,
                (defaultsMask2 & 16) != 0 ? 0 : addInStock,
                (defaultsMask2 & 32) != 0 ? false : isTakaAvailable);
    }

    /**
     * The key of the material line being written (a received or transferred line's new row takes
     * it as its primary key): the same value as materialTransId.
     */
    @Nullable
    public final String getColorTransId() {
        return getMaterialTransId();
    }

    public final void setColorTransId(@Nullable String colorTransId) {
        // Writes materialTransId, so it changes the key getContentValue(false) writes and the
        // jobslipMatInfoKey of rows that buildReceiveValues builds afterwards.
        setMaterialTransId(colorTransId);
    }
}
