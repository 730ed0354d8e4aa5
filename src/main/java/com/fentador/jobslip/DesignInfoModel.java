/*
 * Holds one design entry of a job slip: its ids, names, size and colour lists, piece and dispatch
 * lists, and its receive, dispatch and stock quantities. It also converts that entry to and from
 * SQLite rows. setData fills the design fields from a cursor row that has been joined with the
 * design, piece and unit tables, and getContentValue writes the same fields back to the job slip
 * design table. buildSizeValues, buildColorValues and buildPieceValues turn one size, colour or
 * piece item into a row for the receive/return transaction table or the ready-to-dispatch table,
 * adding this design's pieceId, designInfoId and ready flags. Audit columns come from the
 * BaseModel getters and setters, and equals, hashCode and toString cover every field declared
 * here.
 */
package com.fentador.jobslip;

import android.content.ContentValues;
import android.database.Cursor;

import com.digi.StringUtils;
import com.fentador.model.BaseModel;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.PieceMaster;
import com.fentador.model.SizeModel;
import com.fentador.database.BaseTable;
import com.fentador.database.JobslipDesignInfoTable;
import com.fentador.database.JobSlipReadyToDispatchDetailsTable;
import com.fentador.database.JobSlipReceiveReturnDesignTransactionTable;
import com.fentador.database.PieceTable;
import com.fentador.database.UnitMasterTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * A mutable value holder. Fourteen fields are checked as non-null by the main constructor and by
 * their setters (jobslipId, imageName, pieceName, the six lists, both receive ids, colorIds,
 * unitName and oldJobRates); all other reference fields may hold null.
 */
public final class DesignInfoModel extends BaseModel {
    /**
     * Primary key of an existing design row. getContentValue writes it when isNewDesignInfo is
     * false, and every transaction row built here links back to the design through it.
     */
    private String designInfoId;
   /**
    * Must not be null; setData rejects a cursor row whose job slip column is null rather than
    * storing null here.
    */
   private String jobslipId;
   /**
    * Used as the primary key instead of designInfoId when getContentValue is called with
    * isNewDesignInfo set to true.
    */
   private String childDesignInfoId;
    private String designId;
    private String designName;
    private String imageName;
    private String pieceId;
   private String pieceName;
   /**
    * The size list and the lists after it are stored as passed, not copied, so changes the caller
    * makes to a list show up in this model, in equals and in hashCode.
    */
   private ArrayList<SizeModel> ratioList;
    private ArrayList<SizeModel> sizeWiseList;
    private ArrayList<MaterialExpandableItem> materialList;
    private ArrayList<ColorExpandableItem> colorList;
    private ArrayList<PieceMaster> pieceList;
    /**
     * Holds further DesignInfoModel objects, so equals, hashCode and toString recurse into every
     * nested model in this list.
     */
    private ArrayList<DesignInfoModel> dispatchList;
   /**
    * Written by updateTotalQuantity through setTotalColor.
    */
   private double totalColor;
   private double totalMaterial;
    /**
     * Persisted to the job rate column by getContentValue and reloaded by setData.
     */
    private double jobRate;
   private String jobUnitName;
   /**
    * Written to the jobRatePerUnit column and read back from it, so that column holds this unit id
    * and not a rate.
    */
   private int jobUnitId;
   /**
    * The null-colour branch of buildColorValues writes this one value to both the pcs and quantity
    * columns.
    */
   private double quantity;
   private double pcs;
    /**
     * The build methods take their transaction type as a parameter, so setting this field does not
     * change the rows they produce.
     */
    private int transactionType;
    /**
     * Primary key of the transaction row that buildColorValues writes when it is given no colour.
     */
    private String jobslipReceiveDescTransId;
    private String jobslipReceiveReturnId;
   private double totalQuantity;
   private double receivedQuantity;
    /**
     * Integer flags. The null-colour row takes both of them from here, and a size row takes only
     * readyForDispatch from here.
     */
    private int readyForPackage;
    private int readyForDispatch;
   private String colorIds;
   /**
    * Colour link written only by the null-colour branch of buildColorValues.
    */
   private String jobslipDesColorID;
   private double dispatchQuantity;
    private String dressTypeId;
    private double currentStockQuantity;
   private double finishedStockQuantity;
   private int noteCount;
    /**
     * Every row built in this class writes 0.0 to the longation column, whatever this field holds.
     */
    private double longation;
   private String unitName;
   private String oldJobRates;
    private double previousJobRate;
    private double totalStockQuantity;
   private double totalColorValue;
    private double overallSettleQuantity;
   private double overallReturnQuantity;
   /**
    * Persisted to the size-ratio column of the design table by getContentValue and read back by
    * setData, as an opaque string.
    */
   private String sizeratioData;
    private String noColorJobSlipDesColorID;
   private String designRecipeJobMappingId;
   /**
    * Boxed so that it can be null. In equals, two nulls match.
    */
   private Double fetchedJobRate;
   private String colorUnitName;
   /**
    * Boxed and nullable. hashCode adds this value's hash last, without a further multiply by 31.
    */
   private Integer colorUnitId;

    /**
     * Full constructor. Parameters checked below throw through the Kotlin Intrinsics check if
     * null, before any field is set. The others are stored unchecked.
     */
    public DesignInfoModel(String designInfoId, String jobslipId, String childDesignInfoId, String designId, String designName, String imageName,  String pieceId, String pieceName, ArrayList<SizeModel> ratioList, ArrayList<SizeModel> sizeWiseList, ArrayList<MaterialExpandableItem> materialList, ArrayList<ColorExpandableItem> colorList, ArrayList<PieceMaster> pieceList, ArrayList<DesignInfoModel> dispatchList, double totalColor, double totalMaterial, double jobRate, String jobUnitName, int jobUnitId, double quantity, double pcs, int transactionType, String jobslipReceiveDescTransId, String jobslipReceiveReturnId, double totalQuantity, double receivedQuantity, int readyForPackage, int readyForDispatch, String colorIds, String jobslipDesColorID, double dispatchQuantity, String dressTypeId, double currentStockQuantity, double finishedStockQuantity, int noteCount, double longation, String unitName, String oldJobRates, double previousJobRate, double totalStockQuantity, double totalColorValue, double overallSettleQuantity, double overallReturnQuantity, String sizeratioData, String noColorJobSlipDesColorID, String designRecipeJobMappingId, Double fetchedJobRate, String colorUnitName, Integer colorUnitId) {
       // The checks run in parameter order, so the first null among them is the one reported.
       Intrinsics.checkNotNullParameter(jobslipId, "jobslipId");
       Intrinsics.checkNotNullParameter(imageName, "imageName");
       Intrinsics.checkNotNullParameter(pieceName, "pieceName");
       Intrinsics.checkNotNullParameter(ratioList, "ratioList");
       Intrinsics.checkNotNullParameter(sizeWiseList, "sizeWiseList");
       Intrinsics.checkNotNullParameter(materialList, "materialList");
       Intrinsics.checkNotNullParameter(colorList, "colorList");
       Intrinsics.checkNotNullParameter(pieceList, "pieceList");
       Intrinsics.checkNotNullParameter(dispatchList, "dispatchList");
       Intrinsics.checkNotNullParameter(jobslipReceiveDescTransId, "jobslipReceiveDescTransId");
       Intrinsics.checkNotNullParameter(jobslipReceiveReturnId, "jobslipReceiveReturnId");
       Intrinsics.checkNotNullParameter(colorIds, "colorIds");
       Intrinsics.checkNotNullParameter(unitName, "unitName");
       Intrinsics.checkNotNullParameter(oldJobRates, "oldJobRates");
        // Assigns every argument as given. The lists are kept by reference, so a caller that still
        // holds a list shares it with this model.
        this.designInfoId = designInfoId;
        this.jobslipId = jobslipId;
        this.childDesignInfoId = childDesignInfoId;
        this.designId = designId;
        this.designName = designName;
        this.imageName = imageName;
        this.pieceId = pieceId;
        this.pieceName = pieceName;
        this.ratioList = ratioList;
        this.sizeWiseList = sizeWiseList;
        this.materialList = materialList;
        this.colorList = colorList;
        this.pieceList = pieceList;
        this.dispatchList = dispatchList;
        this.totalColor = totalColor;
        this.totalMaterial = totalMaterial;
        this.jobRate = jobRate;
        this.jobUnitName = jobUnitName;
        this.jobUnitId = jobUnitId;
        this.quantity = quantity;
        this.pcs = pcs;
        this.transactionType = transactionType;
        this.jobslipReceiveDescTransId = jobslipReceiveDescTransId;
        this.jobslipReceiveReturnId = jobslipReceiveReturnId;
        this.totalQuantity = totalQuantity;
        this.receivedQuantity = receivedQuantity;
        this.readyForPackage = readyForPackage;
        this.readyForDispatch = readyForDispatch;
        this.colorIds = colorIds;
        this.jobslipDesColorID = jobslipDesColorID;
        this.dispatchQuantity = dispatchQuantity;
        this.dressTypeId = dressTypeId;
        this.currentStockQuantity = currentStockQuantity;
        this.finishedStockQuantity = finishedStockQuantity;
        this.noteCount = noteCount;
        this.longation = longation;
        this.unitName = unitName;
        this.oldJobRates = oldJobRates;
        this.previousJobRate = previousJobRate;
        this.totalStockQuantity = totalStockQuantity;
        this.totalColorValue = totalColorValue;
        this.overallSettleQuantity = overallSettleQuantity;
        this.overallReturnQuantity = overallReturnQuantity;
        this.sizeratioData = sizeratioData;
        this.noColorJobSlipDesColorID = noColorJobSlipDesColorID;
        this.designRecipeJobMappingId = designRecipeJobMappingId;
        this.fetchedJobRate = fetchedJobRate;
        this.colorUnitName = colorUnitName;
        this.colorUnitId = colorUnitId;
    }

    // Each set bit in mask/mask2 replaces the matching argument with its default value.
    public DesignInfoModel(String designInfoId, String jobslipId, String childDesignInfoId, String designId, String designName, String imageName, String pieceId, String pieceName, ArrayList<SizeModel> ratioList, ArrayList<SizeModel> sizeWiseList, ArrayList<MaterialExpandableItem> materialList, ArrayList<ColorExpandableItem> colorList, ArrayList<PieceMaster> pieceList, ArrayList<DesignInfoModel> dispatchList, double totalColor, double totalMaterial, double jobRate, String jobUnitName, int jobUnitId, double quantity, double pcs, int transactionType, String jobslipReceiveDescTransId, String jobslipReceiveReturnId, double totalQuantity, double receivedQuantity, int readyForPackage, int readyForDispatch, String colorIds, String jobslipDesColorID, double dispatchQuantity, String dressTypeId, double currentStockQuantity, double finishedStockQuantity, int noteCount, double longation, String unitName, String oldJobRates, double previousJobRate, double totalStockQuantity, double totalColorValue, double overallSettleQuantity, double overallReturnQuantity, String sizeratioData, String noColorJobSlipDesColorID, String designRecipeJobMappingId, Double fetchedJobRate, String colorUnitName, Integer colorUnitId, int mask, int mask2, DefaultConstructorMarker marker) {
        // mask bits run in argument order: 0x1 is designInfoId, through to 0x80000000, which is
        // dressTypeId. mask2 covers the last 17 arguments, from currentStockQuantity (0x1) to
        // colorUnitId (0x10000). A flagged String becomes "", a flagged list becomes a new empty
        // ArrayList for this call, and a flagged number becomes 0, boxed for fetchedJobRate and
        // colorUnitId. Because every default is non-null, a flagged null argument passes the
        // non-null checks of the main constructor; for example, mask 0x2 with a null jobslipId
        // yields "".
        this((mask & 1) != 0 ? "" : designInfoId, (mask & 2) != 0 ? "" : jobslipId, (mask & 4) != 0 ? "" : childDesignInfoId, (mask & 8) != 0 ? "" : designId,
                (mask & 0x10) != 0 ? "" : designName, (mask & 0x20) != 0 ? "" : imageName, (mask & 0x40) != 0 ? "" : pieceId,
                (mask & 0x80) != 0 ? "" : pieceName, (mask & 0x100) != 0 ? new ArrayList<>() : ratioList,
                (mask & 0x200) != 0 ? new ArrayList<>() : sizeWiseList, (mask & 0x400) != 0 ? new ArrayList<>() : materialList,
                (mask & 0x800) != 0 ? new ArrayList<>() : colorList, (mask & 0x1000) != 0 ? new ArrayList<>() : pieceList,
                (mask & 0x2000) != 0 ? new ArrayList<>() : dispatchList, (mask & 0x4000) != 0 ? 0.0 : totalColor,
                (0x8000 & mask) != 0 ? 0.0 : totalMaterial, (0x10000 & mask) != 0 ? 0.0 : jobRate, (0x20000 & mask) != 0 ? "" : jobUnitName,
                (mask & 0x40000) != 0 ? 0 : jobUnitId, (mask & 0x80000) != 0 ? 0.0 : quantity, (mask & 0x100000) != 0 ? 0.0 : pcs,
                (mask & 0x200000) != 0 ? 0 : transactionType, (mask & 0x400000) != 0 ? "" : jobslipReceiveDescTransId, (mask & 0x800000) != 0 ? "" : jobslipReceiveReturnId,
                (mask & 0x1000000) != 0 ? 0.0 : totalQuantity, (mask & 0x2000000) != 0 ? 0.0 : receivedQuantity, (mask & 0x4000000) != 0 ? 0 : readyForPackage,
                (mask & 0x8000000) != 0 ? 0 : readyForDispatch, (mask & 0x10000000) != 0 ? "" : colorIds, (mask & 0x20000000) != 0 ? "" : jobslipDesColorID,
                (mask & 0x40000000) != 0 ? 0.0 : dispatchQuantity, (mask & 0x80000000) != 0 ? "" : dressTypeId, (mask2 & 1) != 0 ? 0.0 : currentStockQuantity,
                (mask2 & 2) != 0 ? 0.0 : finishedStockQuantity, (mask2 & 4) != 0 ? 0 : noteCount, (mask2 & 8) != 0 ? 0.0 : longation,
                (mask2 & 0x10) != 0 ? "" : unitName, (mask2 & 0x20) != 0 ? "" : oldJobRates, (mask2 & 0x40) != 0 ? 0.0 : previousJobRate,
                (mask2 & 0x80) != 0 ? 0.0 : totalStockQuantity, (mask2 & 0x100) != 0 ? 0.0 : totalColorValue, (mask2 & 0x200) != 0 ? 0.0 : overallSettleQuantity,
                (mask2 & 0x400) != 0 ? 0.0 : overallReturnQuantity, (mask2 & 0x800) != 0 ? "" : sizeratioData, (mask2 & 0x1000) != 0 ? "" : noColorJobSlipDesColorID,
                (mask2 & 0x2000) != 0 ? "" : designRecipeJobMappingId, (mask2 & 0x4000) != 0 ? Double.valueOf(0.0) : fetchedJobRate,
                (mask2 & 0x8000) != 0 ? "" : colorUnitName, (mask2 & 0x10000) != 0 ? Integer.valueOf(0) : colorUnitId);
    }

    /**
     * No-argument constructor built on the mask constructor, so that no field starts as null.
     */
    public DesignInfoModel() {
        // mask -1 has all 32 bits set, so every one of the first 32 arguments takes its default.
        // 131071 equals 0x1FFFF, which sets bits 0 through 16 and covers all 17 arguments in
        // mask2. The nulls passed here are therefore never stored: strings become "", lists become
        // fresh empty lists, and numbers become 0.
        this((String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (ArrayList)null, (ArrayList)null, (ArrayList)null, (ArrayList)null, (ArrayList)null, (ArrayList)null, 0.0D, 0.0D, 0.0D, (String)null, 0, 0.0D, 0.0D, 0, (String)null, (String)null, 0.0D, 0.0D, 0, 0, (String)null, (String)null, 0.0D, (String)null, 0.0D, 0.0D, 0, 0.0D, (String)null, (String)null, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, (String)null, (String)null, (String)null, (Double)null, (String)null, (Integer)null, -1, 131071, (DefaultConstructorMarker)null);
    }

    public final String getDesignInfoId() {
        return designInfoId;
    }

    public final void setDesignInfoId(String designInfoId) {
        this.designInfoId = designInfoId;
    }

    public final String getJobslipId() {
        return jobslipId;
    }

    public final void setJobslipId(String jobslipId) {
        // Throws on null, which keeps the non-null rule of the constructor for this field.
        Intrinsics.checkNotNullParameter(jobslipId, "<set-?>");
        this.jobslipId = jobslipId;
    }

    public final String getDesignId() {
        return designId;
    }

    public final void setDesignId(String designId) {
        this.designId = designId;
    }

    public final String getDesignName() {
        return designName;
    }

    public final void setDesignName(String designName) {
        this.designName = designName;
    }

    public final String getImageName() {
        return imageName;
    }

    public final void setImageName(String imageName) {
        // Rejects null, as the constructor does.
        Intrinsics.checkNotNullParameter(imageName, "<set-?>");
        this.imageName = imageName;
    }

    public final String getPieceId() {
        return pieceId;
    }

    public final void setPieceId(String pieceId) {
        this.pieceId = pieceId;
    }

    public final String getPieceName() {
        return pieceName;
    }

    public final void setPieceName(String pieceName) {
        // Rejects null; setData stores "" instead when the piece name column is null, so that path
        // keeps this rule.
        Intrinsics.checkNotNullParameter(pieceName, "<set-?>");
        this.pieceName = pieceName;
    }

    public final ArrayList<SizeModel> getRatioList() {
        return ratioList;
    }

    public final void setRatioList(ArrayList<SizeModel> ratioList) {
        // Rejects null. An empty list is accepted and is the default.
        Intrinsics.checkNotNullParameter(ratioList, "<set-?>");
        this.ratioList = ratioList;
    }

    public final ArrayList<SizeModel> getSizeWiseList() {
        return sizeWiseList;
    }

    public final void setSizeWiseList(ArrayList<SizeModel> sizeWiseList) {
        // Rejects null. The list is stored by reference, not copied.
        Intrinsics.checkNotNullParameter(sizeWiseList, "<set-?>");
        this.sizeWiseList = sizeWiseList;
    }

    public final ArrayList<MaterialExpandableItem> getMaterialList() {
        return materialList;
    }

    public final void setMaterialList(ArrayList<MaterialExpandableItem> materialList) {
        // Rejects null; pass an empty list to clear the materials.
        Intrinsics.checkNotNullParameter(materialList, "<set-?>");
        this.materialList = materialList;
    }

    public final ArrayList<ColorExpandableItem> getColorList() {
        return colorList;
    }

    public final void setColorList(ArrayList<ColorExpandableItem> colorList) {
        // Rejects null; pass an empty list to clear the colours.
        Intrinsics.checkNotNullParameter(colorList, "<set-?>");
        this.colorList = colorList;
    }

    public final ArrayList<PieceMaster> getPieceList() {
        return pieceList;
    }

    public final void setPieceList(ArrayList<PieceMaster> pieceList) {
        // Rejects null; pass an empty list to clear the pieces.
        Intrinsics.checkNotNullParameter(pieceList, "<set-?>");
        this.pieceList = pieceList;
    }

    public final double getJobRate() {
        return jobRate;
    }

    public final void setJobRate(double jobRate) {
        this.jobRate = jobRate;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * Changes only the stored field; the build methods use the transaction type passed to them
     * instead.
     */
    public final void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public final double getTotalMaterial() {
        return totalMaterial;
    }

    public final void setTotalMaterial(double totalMaterial) {
        this.totalMaterial = totalMaterial;
    }

    public final String getJobslipReceiveDescTransId() {
        return jobslipReceiveDescTransId;
    }

    public final void setJobslipReceiveDescTransId(String jobslipReceiveDescTransId) {
        // Rejects null. This id becomes the primary key of the null-colour transaction row.
        Intrinsics.checkNotNullParameter(jobslipReceiveDescTransId, "<set-?>");
        this.jobslipReceiveDescTransId = jobslipReceiveDescTransId;
    }

    public final void setJobslipReceiveReturnId(String jobslipReceiveReturnId) {
        // Rejects null. This id fills the receive/return link of the null-colour transaction row.
        Intrinsics.checkNotNullParameter(jobslipReceiveReturnId, "<set-?>");
        this.jobslipReceiveReturnId = jobslipReceiveReturnId;
    }

    public final double getTotalQuantity() {
        return totalQuantity;
    }

    public final void setTotalQuantity(double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public final double getReceivedQuantity() {
        return receivedQuantity;
    }

    public final void setReceivedQuantity(double receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public final double getDispatchQuantity() {
        return dispatchQuantity;
    }

    public final void setDispatchQuantity(double dispatchQuantity) {
        this.dispatchQuantity = dispatchQuantity;
    }

    public final double getCurrentStockQuantity() {
        return currentStockQuantity;
    }

    public final void setCurrentStockQuantity(double currentStockQuantity) {
        this.currentStockQuantity = currentStockQuantity;
    }

    public final int getNoteCount() {
        return noteCount;
    }

    public final void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public final String getUnitName() {
        return unitName;
    }

    public final void setUnitName(String unitName) {
        Intrinsics.checkNotNullParameter(unitName, "<set-?>");
        // Rejects null, as the constructor does.
        this.unitName = unitName;
    }

    /**
     * Read only by the null-colour branch of buildColorValues; size and colour rows take this link
     * from the item instead.
     */
    public final void setJobslipDesColorID(String jobslipDesColorID) {
        this.jobslipDesColorID = jobslipDesColorID;
    }

    public final String getChildDesignInfoId() {
        return childDesignInfoId;
    }

    public final void setChildDesignInfoId(String childDesignInfoId) {
        this.childDesignInfoId = childDesignInfoId;
    }

    public final double getTotalColor() {
        return totalColor;
    }

    public final void setTotalColor(double totalColor) {
        this.totalColor = totalColor;
    }

    public final String getJobUnitName() {
        return jobUnitName;
    }

    public final void setJobUnitName(String jobUnitName) {
        this.jobUnitName = jobUnitName;
    }

    public final int getJobUnitId() {
        return jobUnitId;
    }

    public final void setJobUnitId(int jobUnitId) {
        this.jobUnitId = jobUnitId;
    }

    public final int getReadyForPackage() {
        return readyForPackage;
    }

    public final void setReadyForPackage(int readyForPackage) {
        this.readyForPackage = readyForPackage;
    }

    public final int getReadyForDispatch() {
        return readyForDispatch;
    }

    public final void setReadyForDispatch(int readyForDispatch) {
        this.readyForDispatch = readyForDispatch;
    }

    public final ArrayList<DesignInfoModel> getDispatchList() {
        return dispatchList;
    }

    public final void setDispatchList(ArrayList<DesignInfoModel> dispatchList) {
        // Rejects null. The list holds nested models that equals and hashCode walk through.
        Intrinsics.checkNotNullParameter(dispatchList, "<set-?>");
        this.dispatchList = dispatchList;
    }

    public final double getTotalStockQuantity() {
        return totalStockQuantity;
    }

    public final void setTotalStockQuantity(double totalStockQuantity) {
        this.totalStockQuantity = totalStockQuantity;
    }

    public final double getFinishedStockQuantity() {
        return finishedStockQuantity;
    }

    public final void setFinishedStockQuantity(double finishedStockQuantity) {
        this.finishedStockQuantity = finishedStockQuantity;
    }

    public final String getColorIds() {
        return colorIds;
    }

    public final void setColorIds(String colorIds) {
        // Rejects null. The string is kept as given and is not split or checked here.
        Intrinsics.checkNotNullParameter(colorIds, "<set-?>");
        this.colorIds = colorIds;
    }

    public final String getDressTypeId() {
        return dressTypeId;
    }

    public final void setDressTypeId(String dressTypeId) {
        this.dressTypeId = dressTypeId;
    }

    public final String getNoColorJobSlipDesColorID() {
        return noColorJobSlipDesColorID;
    }

    public final void setNoColorJobSlipDesColorID(String noColorJobSlipDesColorID) {
        this.noColorJobSlipDesColorID = noColorJobSlipDesColorID;
    }

    public final Integer getColorUnitId() {
        return colorUnitId;
    }

    public final void setColorUnitId(Integer colorUnitId) {
        this.colorUnitId = colorUnitId;
    }

    public final String getColorUnitName() {
        return colorUnitName;
    }

    public final void setColorUnitName(String colorUnitName) {
        this.colorUnitName = colorUnitName;
    }

    public final String getDesignRecipeJobMappingId() {
        return designRecipeJobMappingId;
    }

    public final void setDesignRecipeJobMappingId(String designRecipeJobMappingId) {
        this.designRecipeJobMappingId = designRecipeJobMappingId;
    }

    public final String getOldJobRates() {
        return oldJobRates;
    }

    public final void setOldJobRates(String oldJobRates) {
        // Rejects null, as the constructor does.
        Intrinsics.checkNotNullParameter(oldJobRates, "<set-?>");
        this.oldJobRates = oldJobRates;
    }

    public final double getPreviousJobRate() {
        return previousJobRate;
    }

    public final void setPreviousJobRate(double previousJobRate) {
        this.previousJobRate = previousJobRate;
    }

    public final String getSizeratioData() {
        return sizeratioData;
    }

    public final void setSizeratioData(String sizeratioData) {
        this.sizeratioData = sizeratioData;
    }

    public final double getTotalColorValue() {
        return totalColorValue;
    }

    public final void setTotalColorValue(double totalColorValue) {
        this.totalColorValue = totalColorValue;
    }

    public final double getOverallSettleQuantity() {
        return overallSettleQuantity;
    }

    public final void setOverallSettleQuantity(double overallSettleQuantity) {
        this.overallSettleQuantity = overallSettleQuantity;
    }

    public final double getOverallReturnQuantity() {
        return overallReturnQuantity;
    }

    public final void setOverallReturnQuantity(double overallReturnQuantity) {
        this.overallReturnQuantity = overallReturnQuantity;
    }

    public final Double getFetchedJobRate() {
        return fetchedJobRate;
    }

    public final void setFetchedJobRate(Double fetchedJobRate) {
        this.fetchedJobRate = fetchedJobRate;
    }

    @Override
   public boolean equals(Object obj) {
        // Reference identity short-circuits to true before any field is compared.
        if (this != obj) {
            if (obj instanceof DesignInfoModel) {
                DesignInfoModel other = (DesignInfoModel) obj;
                // Strings, lists and boxed values match through Intrinsics.areEqual, where two
                // nulls count as equal. Lists are compared element by element. Doubles use
                // Double.compare, so NaN matches NaN while 0.0 and -0.0 differ. This agrees with
                // the doubleToLongBits hashing in hashCode.
                if (Intrinsics.areEqual(designInfoId, other.designInfoId) && Intrinsics.areEqual(jobslipId, other.jobslipId) && Intrinsics.areEqual(childDesignInfoId, other.childDesignInfoId) && Intrinsics.areEqual(designId, other.designId) && Intrinsics.areEqual(designName, other.designName) && Intrinsics.areEqual(imageName, other.imageName) && Intrinsics.areEqual(pieceId, other.pieceId) && Intrinsics.areEqual(pieceName, other.pieceName) && Intrinsics.areEqual(ratioList, other.ratioList) && Intrinsics.areEqual(sizeWiseList, other.sizeWiseList) && Intrinsics.areEqual(materialList, other.materialList) && Intrinsics.areEqual(colorList, other.colorList) && Intrinsics.areEqual(pieceList, other.pieceList) && Intrinsics.areEqual(dispatchList, other.dispatchList) && Double.compare(totalColor, other.totalColor) == 0 && Double.compare(totalMaterial, other.totalMaterial) == 0 && Double.compare(jobRate, other.jobRate) == 0 && Intrinsics.areEqual(jobUnitName, other.jobUnitName) && jobUnitId == other.jobUnitId && Double.compare(quantity, other.quantity) == 0 && Double.compare(pcs, other.pcs) == 0 && transactionType == other.transactionType && Intrinsics.areEqual(jobslipReceiveDescTransId, other.jobslipReceiveDescTransId) && Intrinsics.areEqual(jobslipReceiveReturnId, other.jobslipReceiveReturnId) && Double.compare(totalQuantity, other.totalQuantity) == 0 && Double.compare(receivedQuantity, other.receivedQuantity) == 0 && readyForPackage == other.readyForPackage && readyForDispatch == other.readyForDispatch && Intrinsics.areEqual(colorIds, other.colorIds) && Intrinsics.areEqual(jobslipDesColorID, other.jobslipDesColorID) && Double.compare(dispatchQuantity, other.dispatchQuantity) == 0 && Intrinsics.areEqual(dressTypeId, other.dressTypeId) && Double.compare(currentStockQuantity, other.currentStockQuantity) == 0 && Double.compare(finishedStockQuantity, other.finishedStockQuantity) == 0 && noteCount == other.noteCount && Double.compare(longation, other.longation) == 0 && Intrinsics.areEqual(unitName, other.unitName) && Intrinsics.areEqual(oldJobRates, other.oldJobRates) && Double.compare(previousJobRate, other.previousJobRate) == 0 && Double.compare(totalStockQuantity, other.totalStockQuantity) == 0 && Double.compare(totalColorValue, other.totalColorValue) == 0 && Double.compare(overallSettleQuantity, other.overallSettleQuantity) == 0 && Double.compare(overallReturnQuantity, other.overallReturnQuantity) == 0 && Intrinsics.areEqual(sizeratioData, other.sizeratioData) && Intrinsics.areEqual(noColorJobSlipDesColorID, other.noColorJobSlipDesColorID) && Intrinsics.areEqual(designRecipeJobMappingId, other.designRecipeJobMappingId) && Intrinsics.areEqual((Object) fetchedJobRate, (Object) other.fetchedJobRate) && Intrinsics.areEqual(colorUnitName, other.colorUnitName) && Intrinsics.areEqual(colorUnitId, other.colorUnitId)) {
                    return true;
                }
            }

            // Reached for null, for a different type, or for any field that differs.
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String firstText = designInfoId;
        // Holds 0 unless colorUnitId is non-null; it is added at the very end.
        int emptyHash = 0;
        // A null reference field adds 0 before the multiply by 31.
        int result = (firstText != null ? firstText.hashCode() : 0) * 31;
        String text = jobslipId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = childDesignInfoId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = designId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = designName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = imageName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = pieceId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = pieceName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        ArrayList sizes = ratioList;
        result = (result + (sizes != null ? sizes.hashCode() : 0)) * 31;
        sizes = sizeWiseList;
        result = (result + (sizes != null ? sizes.hashCode() : 0)) * 31;
        ArrayList list = materialList;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = colorList;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = pieceList;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = dispatchList;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        // Hashes a double as its bits XOR their upper 32 bits, the same as Double.hashCode. For
        // example, 1.0 has bits 0x3FF0000000000000, and the low int of that XOR is 0x3FF00000,
        // which is 1072693248.
        result = (result + (int)(Double.doubleToLongBits(totalColor) ^ Double.doubleToLongBits(totalColor) >>> 32)) * 31;
        result = (result + (int)(Double.doubleToLongBits(totalMaterial) ^ Double.doubleToLongBits(totalMaterial) >>> 32)) * 31;
        result = (result + (int)(Double.doubleToLongBits(jobRate) ^ Double.doubleToLongBits(jobRate) >>> 32)) * 31;
        text = jobUnitName;
        // Packs four fields into one expression: jobUnitName, then jobUnitId, quantity and pcs,
        // each after a multiply by 31. No trailing multiply follows, which is why the next line
        // multiplies first.
        result = (((result + (text != null ? text.hashCode() : 0)) * 31 + jobUnitId) * 31 + (int)(Double.doubleToLongBits(quantity) ^ Double.doubleToLongBits(quantity) >>> 32)) * 31 + (int)(Double.doubleToLongBits(pcs) ^ Double.doubleToLongBits(pcs) >>> 32);
        // Multiplies by 31 before adding transactionType, to make up for the step left out above,
        // then multiplies again for the next field.
        result = (result * 31 + transactionType) * 31;
        text = jobslipReceiveDescTransId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = jobslipReceiveReturnId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        result = (result + (int)(Double.doubleToLongBits(totalQuantity) ^ Double.doubleToLongBits(totalQuantity) >>> 32)) * 31;
        result = (result + (int)(Double.doubleToLongBits(receivedQuantity) ^ Double.doubleToLongBits(receivedQuantity) >>> 32)) * 31;
        // The int flags and noteCount are added as they are, with no hashing step.
        result = (result + readyForPackage) * 31;
        result = (result + readyForDispatch) * 31;
        text = colorIds;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = jobslipDesColorID;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        result = (result + (int)(Double.doubleToLongBits(dispatchQuantity) ^ Double.doubleToLongBits(dispatchQuantity) >>> 32)) * 31;
        text = dressTypeId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        result = (result + (int)(Double.doubleToLongBits(currentStockQuantity) ^ Double.doubleToLongBits(currentStockQuantity) >>> 32)) * 31;
        result = (result + (int)(Double.doubleToLongBits(finishedStockQuantity) ^ Double.doubleToLongBits(finishedStockQuantity) >>> 32)) * 31;
         result = (result + noteCount) * 31;
        result = (result + (int)(Double.doubleToLongBits(longation) ^ Double.doubleToLongBits(longation) >>> 32)) * 31;
        text = unitName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = oldJobRates;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        result = (result + (int)(Double.doubleToLongBits(previousJobRate) ^ Double.doubleToLongBits(previousJobRate) >>> 32)) * 31;
        result = (result + (int)(Double.doubleToLongBits(totalStockQuantity) ^ Double.doubleToLongBits(totalStockQuantity) >>> 32)) * 31;
        result = (result + (int)(Double.doubleToLongBits(totalColorValue) ^ Double.doubleToLongBits(totalColorValue) >>> 32)) * 31;
        result = (result + (int)(Double.doubleToLongBits(overallSettleQuantity) ^ Double.doubleToLongBits(overallSettleQuantity) >>> 32)) * 31;
        result = (result + (int)(Double.doubleToLongBits(overallReturnQuantity) ^ Double.doubleToLongBits(overallReturnQuantity) >>> 32)) * 31;
        text = sizeratioData;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = noColorJobSlipDesColorID;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = designRecipeJobMappingId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        Double rate = fetchedJobRate;
        // A null fetchedJobRate adds 0. Otherwise the value adds its Double hash.
        result = (result + (rate != null ? rate.hashCode() : 0)) * 31;
        text = colorUnitName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        Integer unitId = colorUnitId;
        if (unitId != null) {
            emptyHash = unitId.hashCode();
        }

        // The last field is added without a trailing multiply. With a null colorUnitId the result
        // is just the fold of the earlier fields.
        result += emptyHash;
        return result;
    }

    @Override
    public String toString() {
        return "DesignInfoModel(designInfoId=" + designInfoId + ", jobslipId=" + jobslipId + ", childDesignInfoId=" + childDesignInfoId + ", designId=" + designId + ", designName=" + designName + ", imageName=" + imageName + ", pieceId=" + pieceId + ", pieceName=" + pieceName + ", ratioList=" + ratioList + ", sizeWiseList=" + sizeWiseList + ", materialList=" + materialList + ", colorList=" + colorList + ", pieceList=" + pieceList + ", dispatchList=" + dispatchList + ", totalColor=" + totalColor + ", totalMaterial=" + totalMaterial + ", jobRate=" + jobRate + ", jobUnitName=" + jobUnitName + ", jobUnitId=" + jobUnitId + ", quantity=" + quantity + ", pcs=" + pcs +  ", transactionType=" + transactionType + ", jobslipReceiveDescTransId=" + jobslipReceiveDescTransId + ", jobslipReceiveReturnId=" + jobslipReceiveReturnId + ", totalQuantity=" + totalQuantity + ", receivedQuantity=" + receivedQuantity + ", readyForPackage=" + readyForPackage + ", readyForDispatch=" + readyForDispatch + ", colorIds=" + colorIds + ", jobslipDesColorID=" + jobslipDesColorID + ", dispatchQuantity=" + dispatchQuantity + ", dressTypeId=" + dressTypeId + ", currentStockQuantity=" + currentStockQuantity + ", finishedStockQuantity=" + finishedStockQuantity + ", noteCount=" + noteCount + ", longation=" + longation + ", unitName=" + unitName + ", oldJobRates=" + oldJobRates + ", previousJobRate=" + previousJobRate + ", totalStockQuantity=" + totalStockQuantity + ", totalColorValue=" + totalColorValue + ", overallSettleQuantity=" + overallSettleQuantity + ", overallReturnQuantity=" + overallReturnQuantity +  ", sizeratioData=" + sizeratioData + ", noColorJobSlipDesColorID=" + noColorJobSlipDesColorID +  ", designRecipeJobMappingId=" + designRecipeJobMappingId + ", fetchedJobRate=" + fetchedJobRate + ", colorUnitName=" + colorUnitName + ", colorUnitId=" + colorUnitId + ")";
    }

    /**
     * Builds the row for the job slip design table. isNewDesignInfo picks which id becomes the
     * primary key. Only the ids, the job rate, the job unit id, the size ratio and the BaseModel
     * audit fields are written; names, lists and quantities are not part of the row.
     */
    public final ContentValues getContentValue(boolean isNewDesignInfo) {
        ContentValues contentValue = new ContentValues();
        // A new row is keyed by childDesignInfoId, and an existing row by designInfoId, so the
        // matching id must be set before this call.
        if(isNewDesignInfo){
            contentValue.put(JobslipDesignInfoTable.primaryKey, childDesignInfoId);
        }
        else{
            contentValue.put(JobslipDesignInfoTable.primaryKey, designInfoId);
        }

        contentValue.put(JobslipDesignInfoTable.jobSlipMasterKey, jobslipId);
        contentValue.put(JobslipDesignInfoTable.designKey, designId);
        contentValue.put(JobslipDesignInfoTable.pieceKey, pieceId);
        contentValue.put(JobslipDesignInfoTable.jobRate, jobRate);

        // The unit id goes into the jobRatePerUnit column; setData reads it back from that same
        // column into jobUnitId.
        contentValue.put(JobslipDesignInfoTable.jobRatePerUnit, jobUnitId);

        // The audit columns are copied from the BaseModel getters of this model, so they must be
        // set on it before the row is built.
        contentValue.put(BaseTable.createdDateTime, getCreatedDateTime());
        contentValue.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValue.put(BaseTable.modifiedBy, getModifiedBy());
        contentValue.put(BaseTable.createdBy, getCreatedBy());
        contentValue.put(BaseTable.recordStatus, getRecordStatus());
        contentValue.put(BaseTable.referenceId, getReferenceId());
        contentValue.put(BaseTable.isLocal, getIsLocal());
        contentValue.put(BaseTable.financialYear, getFyYear());
        // Stored as it is; a null sizeratioData is put into the values as null.
        contentValue.put(JobslipDesignInfoTable.sizeRatio, sizeratioData);
        return contentValue;
    }

    /**
     * Fills the design fields from the current cursor row. The cursor must expose columns from the
     * design, piece and unit tables as well as the job slip design table, because the names come
     * from those joined columns. getColumnIndex returns -1 for a column name the cursor lacks.
     * Fields not read here keep their previous values, including the lists and all quantities.
     */
    public final void setData(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        designInfoId = cursor.getString(cursor.getColumnIndex(JobslipDesignInfoTable.primaryKey));
        // The job slip column must be non-null. The check below throws otherwise, so a row with a
        // null job slip id aborts the load part-way, after designInfoId has already been
        // overwritten.
        String value = cursor.getString(cursor.getColumnIndex(JobslipDesignInfoTable.jobSlipMasterKey));
        Intrinsics.checkNotNullExpressionValue(value, "cursor.getString(cursor.…Info.FK_JOBSLIPMASTERID))");
        jobslipId = value;
        designId = cursor.getString(cursor.getColumnIndex(JobslipDesignInfoTable.designKey));
        designName = cursor.getString(cursor.getColumnIndex(DesignMasterTable.designName));
        // An empty design name, as judged by StringUtils.isEmpty, is stored as "" so that later
        // code sees a single empty form.
        if (StringUtils.isEmpty(designName)) {
            designName = "";
        }

        pieceId = cursor.getString(cursor.getColumnIndex(JobslipDesignInfoTable.pieceKey));
        // Reads the piece name column twice and falls back to "" when it is null, which keeps the
        // non-null rule on pieceName.
        value = cursor.getString(cursor.getColumnIndex(PieceTable.pieceNameColumn)) != null ? cursor.getString(cursor.getColumnIndex(PieceTable.pieceNameColumn)) : "";
        Intrinsics.checkNotNullExpressionValue(value, "cursor.getString(cursor.…odules.Piece.PIECE_NAME))");
        pieceName = value;
        jobRate = cursor.getDouble(cursor.getColumnIndex(JobslipDesignInfoTable.jobRate));

        // The unit id comes from the jobRatePerUnit column, which getContentValue fills from
        // jobUnitId.
        jobUnitId = cursor.getInt(cursor.getColumnIndex(JobslipDesignInfoTable.jobRatePerUnit));
        // Taken from the joined unit table and left as null when the row has no matching unit.
        jobUnitName = cursor.getString(cursor.getColumnIndex(UnitMasterTable.unitName));
        // Restores the audit fields through the BaseModel setters, so a following getContentValue
        // writes the same audit data back.
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
        setFyYear(cursor.getString(cursor.getColumnIndex(BaseTable.financialYear)));
        sizeratioData = cursor.getString(cursor.getColumnIndex(JobslipDesignInfoTable.sizeRatio));
    }

    /**
     * Builds one receive/return transaction row for a single size entry of this design. A null
     * size gives an empty ContentValues. Ids, quantities, colour, dress-type detail and audit data
     * come from the size, while pieceKey, jobslipDesignKey and readyForDispatch come from this
     * model.
     */
    public final ContentValues buildSizeValues(SizeModel size, int transactionType) {
        ContentValues contentValues = new ContentValues();
        if (size != null) {
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.primaryKey, size.jobslipReceiveDescTransId);
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.receiveReturnKey, size.jobslipReceiveReturnid);
            // The size's colour quantity goes into the pcs column, and its size quantity goes into
            // the quantity column.
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.pcs, size.getColorQuantity());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.quantity, size.getSizeQuantity());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.unitKey, size.getUnitId());
            // Uses the transactionType argument, not this model's field.
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.transactionType, transactionType);

            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.designKey, size.getDesignId());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.colorKey, size.getColorId());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.dressTypeDetailKey, size.getDresstypeDetailId());

            contentValues.put(BaseTable.createdDateTime, size.getCreatedDateTime());
            contentValues.put(BaseTable.modifiedDateTime, size.getModifiedDateTime());
            contentValues.put(BaseTable.modifiedBy, size.getModifiedBy());
            contentValues.put(BaseTable.createdBy, size.getCreatedBy());
            contentValues.put(BaseTable.recordStatus, size.getRecordStatus());
            contentValues.put(BaseTable.referenceId, size.getReferenceId());
            contentValues.put(BaseTable.isLocal, size.getIsLocal());

            // Links the row to this design through pieceId and designInfoId, so both must be set
            // before the call.
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.pieceKey, pieceId);
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.jobslipDesignKey, designInfoId);
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.jobslipDesColorKey, size.getJobslipDesColorID());
            // Packaging readiness comes from the size, but dispatch readiness on the next line
            // comes from this model.
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.readyForPackaging, size.getReadyForPackaging());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.readyForDispatch, readyForDispatch);

            // Only size rows fill the colour-size link; the colour rows built below leave it out.
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.jobSlipDesignColorSizeKey, size.getJobslipDesColorSizeId());
            // Always writes 0.0, whatever the longation field holds.
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.longation, 0.0);
        }

        return contentValues;
    }

    /**
     * Builds one receive/return transaction row, either from a colour item or, when color is null,
     * from this design's own fields. Both paths write the same transaction table; the null path
     * keys the row by this model's jobslipReceiveDescTransId.
     */
    public final ContentValues buildColorValues(ColorsMaster color, int transactionType) {
        ContentValues contentValues = new ContentValues();
        if (color != null) {
            // Replaces the colour's id with AppUtils.getOrDefaultCode of it, and stores the result
            // on the caller's object as well as in the row, so the colour item is changed by this
            // call.
            String orDefaultId = AppUtils.getOrDefaultCode(color.getColorId());
            color.setColorId(orDefaultId);

            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.primaryKey, color.getJobslipReceiveDescTransId());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.receiveReturnKey, color.getJobslipReceiveReturnId());
            // The colour quantity goes into pcs, and the colour's quantity into the quantity
            // column.
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.pcs, color.getColorQuantity());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.quantity, color.getQuantity());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.unitKey, color.getUnitId());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.transactionType, transactionType);

            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.designKey, color.getDesignId());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.colorKey, color.getColorId());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.dressTypeDetailKey, color.getDresstypeDetailId());

            contentValues.put(BaseTable.createdDateTime, color.getCreatedDateTime());
            contentValues.put(BaseTable.modifiedDateTime, color.getModifiedDateTime());
            contentValues.put(BaseTable.modifiedBy, color.getModifiedBy());
            contentValues.put(BaseTable.createdBy, color.getCreatedBy());
            contentValues.put(BaseTable.recordStatus, color.getRecordStatus());
            contentValues.put(BaseTable.referenceId, color.getReferenceId());
            contentValues.put(BaseTable.isLocal, color.getIsLocal());

            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.pieceKey, pieceId);
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.jobslipDesignKey, designInfoId);
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.jobslipDesColorKey, color.getJobslipDesColorID());
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.readyForPackaging, color.getReadyForPackaging());
            // Unlike a size row, dispatch readiness here comes from the colour item, not from this
            // model.
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.readyForDispatch, color.getReadyForDispatch());

            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.longation, 0.0);
        } else {

            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.primaryKey, jobslipReceiveDescTransId);
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.receiveReturnKey, jobslipReceiveReturnId);
            // Both pcs and quantity take this model's quantity field.
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.pcs, quantity);
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.quantity, quantity);
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.unitKey, jobUnitId);
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.transactionType, transactionType);

            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.designKey, designId);
            // A fixed colour code is written in place of a colour id. The same literal is used by
            // buildPieceValues when colours are turned off.
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.colorKey, "701");
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.pieceKey, pieceId);

            // Audit data comes from this model's BaseModel fields, since there is no colour item
            // to take it from.
            contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
            contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
            contentValues.put(BaseTable.modifiedBy, getModifiedBy());
            contentValues.put(BaseTable.createdBy, getCreatedBy());
            contentValues.put(BaseTable.recordStatus, getRecordStatus());
            contentValues.put(BaseTable.referenceId, getReferenceId());
            contentValues.put(BaseTable.isLocal, getIsLocal());

            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.jobslipDesignKey, designInfoId);
            // The colour link comes from this model's jobslipDesColorID field, which may be null.
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.jobslipDesColorKey, jobslipDesColorID);
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.readyForPackaging, readyForPackage);
            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.readyForDispatch, readyForDispatch);

            contentValues.put(JobSlipReceiveReturnDesignTransactionTable.longation, 0.0);
        }

        return contentValues;
    }

    /**
     * Builds one row for the ready-to-dispatch details table from a piece item. inOut is written
     * as given. includePieceId controls whether the piece id fills the dress-type column or an
     * empty string does. Nothing is read from this model's own fields.
     */
    public final ContentValues buildPieceValues(PieceMaster pieceMaster, int inOut, boolean includePieceId) {
        ContentValues contentValues = new ContentValues();
        // Throws at once if pieceMaster is null, before anything is built.
        Intrinsics.checkNotNull(pieceMaster);
        // Normalizes the piece's colour id through AppUtils.getOrDefaultCode and writes it back to
        // the caller's object, as buildColorValues does.
        String orDefaultId = AppUtils.getOrDefaultCode(pieceMaster.getColorId());
        pieceMaster.setColorId(orDefaultId);

        contentValues.put(JobSlipReadyToDispatchDetailsTable.primaryKey, pieceMaster.getJobslipDispatchDetailId());
        contentValues.put(JobSlipReadyToDispatchDetailsTable.jobSlipMasterKey, pieceMaster.getJobslipMasterId());
        contentValues.put(JobSlipReadyToDispatchDetailsTable.designKey, pieceMaster.getDesignId());
        contentValues.put(JobSlipReadyToDispatchDetailsTable.receiveReturnKey, pieceMaster.getJobslipReceiveReturnid());
        contentValues.put(JobSlipReadyToDispatchDetailsTable.inOut, inOut);
        contentValues.put(JobSlipReadyToDispatchDetailsTable.jobslipDesignKey, pieceMaster.getDesignInfoId());
        contentValues.put(JobSlipReadyToDispatchDetailsTable.jobSlipDesColorKey, pieceMaster.getDesignColorInfoId());
        contentValues.put(JobSlipReadyToDispatchDetailsTable.designColorSizeKey, pieceMaster.getDesignColorSizeInfoId());
        // The piece's dispatch quantity goes into the quantity column.
        contentValues.put(JobSlipReadyToDispatchDetailsTable.quantity, pieceMaster.getDispatchQuantity());
        contentValues.put(JobSlipReadyToDispatchDetailsTable.unitKey, pieceMaster.getUnitId());
        // With includePieceId false the column receives "" rather than null.
        contentValues.put(JobSlipReadyToDispatchDetailsTable.dressTypeKey, includePieceId ? pieceMaster.getPieceId() : "");
        contentValues.put(BaseTable.createdDateTime, pieceMaster.getCreatedDateTime());
        contentValues.put(BaseTable.modifiedDateTime, pieceMaster.getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, pieceMaster.getModifiedBy());
        contentValues.put(BaseTable.createdBy, pieceMaster.getCreatedBy());
        contentValues.put(BaseTable.recordStatus, pieceMaster.getRecordStatus());
        contentValues.put(BaseTable.referenceId, pieceMaster.getReferenceId());
        contentValues.put(BaseTable.isLocal, pieceMaster.getIsLocal());
        // The transaction type comes from the piece item, not from a parameter as in the other
        // build methods.
        contentValues.put(JobSlipReadyToDispatchDetailsTable.transactionType, pieceMaster.getTransType());

        // Read from the preference store on every call, defaulting to false, so a change to the
        // setting affects the next row built.
        boolean IS_COLOR_ENABLED = PrefsStore.getBoolean2("key_is_color",false);

        // With colours turned on, the normalized colour id of the piece is written; otherwise the
        // same fixed colour code as the null-colour transaction row is written.
        contentValues.put(JobSlipReadyToDispatchDetailsTable.colorKey, IS_COLOR_ENABLED ? pieceMaster.getColorId() : "701");

        return contentValues;
    }


    /** The design's total quantity (its colour total) after its size quantities changed. */
    public final void updateTotalQuantity(double quantity) {
        // Writes into totalColor, which is also read by getTotalColor and included in equals and
        // hashCode.
        setTotalColor(quantity);
    }
}
