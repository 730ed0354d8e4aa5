/*
 * Holds one row of a job slip's receive/return history, filled either through setters or from the
 * current row of a database cursor. The dataType passed to the cursor constructor picks which
 * columns are read: 0 reads a receive/return entry, 1 a material transaction and 2 a design
 * transaction, each joined with master-table names such as unit, color, material, design and
 * piece. The constructor only reads values and never moves or closes the cursor, so the caller
 * must position it on a row first. Display values such as index, total, pendingQty, infoDate,
 * parent and processed have no cursor source and are set only through setters.
 * ReceivedHistoryAdapter then chooses a row layout from isParent, receivedBy and isProcessed.
 */
package com.fentador.jobslip.preview;

import android.database.Cursor;

import com.digi.StringUtils;
import com.fentador.database.BaseTable;
import com.fentador.database.ColorMasterTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.DressTypeDetailTable;
import com.fentador.database.JobSlipReceiveReturnDesignTransactionTable;
import com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable;
import com.fentador.database.JobSlipReceiveReturnTable;
import com.fentador.database.JobslipDesignColorSizeInfoTable;
import com.fentador.database.MaterialMasterTable;
import com.fentador.database.PieceTable;
import com.fentador.database.SettleTypeTable;
import com.fentador.database.UnitMasterTable;
import com.fentador.model.BaseModel;
import com.fentador.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so every field here takes part in Java serialization, including the
 * children list of further JobSlipItems; any field added later must itself be serializable.
 */
public class JobSlipItem extends BaseModel implements Serializable {
    private String materialId;
    private String colorId;
    private String colorName;
    /**
     * Defaults to "", but design rows overwrite both pieceName and pieceId with whatever the
     * cursor holds, null included.
     */
    private String pieceName = "";
    private String pieceId = "";
    private String material;
    private String colorCode;

    private String designId;
    private String designName;
    private int dataType;
    private int index;
    private int transType;
    private double qty;
    private double total;
    private String unitId;
    private String itemName;
    /**
     * Stays "" for receive/return entry rows, because case 0 never sets a unit; the adapter then
     * shows only a trailing space as the unit suffix.
     */
    private String unitName = "";
    private String jobSlipReceiveReturnId;
    private String jobslipMasterId;
    private String jobslipMaterialReceiveReturnTransId;
    private String jobSlipMatInfoId;
    private String jobSlipMatColorId;
    private String jobSlipDesColorId;
    /**
     * taka holds the raw breakQuantity text and takaData the AppUtils.formatTakaData output;
     * takaData stays "" unless taka is non-empty.
     */
    private String taka = "";
    private String takaData = "";
    private int noteCount = 0;
    private String processedDate;
    private String infoDate = "";
    private String receivedBy;
    private boolean settle;
    private String settleId;
    private String settleDescription;
    /**
     * Design rows copy the size key here only when it is non-null, so this field stays "" rather
     * than null.
     */
    private String infoNote = "";
    private int readyForPackaging = 0;
    private int packagingFlag = 0;
    private String settleReason;
    private String label;
    private String remark = "";
    /**
     * Also read and written through getAddInStock and setAddInStock, so both accessor pairs always
     * see the same value.
     */
    private int openCount = 0;
    private double pendingQty;
    private String sizeName = "";
    /**
     * Keeps "" when the size master column is null or cannot be read.
     */
    private String sizeMasterId="";
    private String orderNo;
    private boolean parent;
    private int lotNo;
    private int sequence;
    private boolean processed;
    private String challanNumber;
    /**
     * Null until setChildren is called; see getChildren for what callers get in that case.
     */
    private ArrayList<JobSlipItem> children;

    int batch = 0;


    public JobSlipItem() {

    }


    /**
     * Looks up every column by name with getColumnIndex, so the query must select each of these
     * columns, joined master-table ones included, under exactly these names. Any dataType other
     * than 0, 1 or 2 leaves every field at its default.
     */
    public JobSlipItem(Cursor cursor, int dataType) {
        switch (dataType) {

            // Receive/return entry
            case 0:
                setJobSlipReceiveReturnId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.primaryKey)));
                setJobslipMasterId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.jobSlipMasterKey)));
                setProcessedDate(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.processedDate)));
                setReceivedBy(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.receivedBy)));
                setSettleId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.settleTypeKey)));
                setSettleDescription(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.description)));
                // Only a stored value of 1 counts as settled; 0 or any other value gives false.
                setSettle(cursor.getInt(cursor.getColumnIndex(JobSlipReceiveReturnTable.isSettle)) == 1);
                setChallanNumber(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.challanNumber)));
                setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));

                // The BaseTable audit columns are read the same way in all three cases.
                setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
                setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
                setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
                setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
                setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
                setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
                // settleReason comes from the settle type table's name column, so the entry query
                // must join that table.
                setSettleReason(cursor.getString(cursor.getColumnIndex(SettleTypeTable.settleTypeName)));
                break;

            // Material transaction
            case 1:
                setJobslipMaterialReceiveReturnTransId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.primaryKey)));
                setJobSlipReceiveReturnId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.receiveReturnKey)));
                setJobSlipMatInfoId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.jobslipMatInfoKey)));
                setJobSlipMatColorID(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.jobSlipMatColorKey)));
                // Longation is added to quantity, so a quantity of 50.0 with a longation of 2.5
                // gives qty 52.5.
                setQty(cursor.getDouble(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.quantity)) + cursor.getDouble(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.longation)));
                // The joined unit name decides the unit. When it is null, unitId and unitName fall
                // back to "1" and "Meter" whatever the unitKey column holds; otherwise both come
                // from the row.
                if (cursor.getString(cursor.getColumnIndex(UnitMasterTable.unitName)) != null) {
                    setUnitId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.unitKey)));
                    setUnitName(cursor.getString(cursor.getColumnIndex(UnitMasterTable.unitName)));
                } else {
                    setUnitId("1");
                    setUnitName("Meter");
                }

                // The unit is set before this block because formatTakaData takes the unit name.
                // Moving it above the unit lookup would format with the default "".
                setTaka(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.breakQuantity)));
                if (!StringUtils.isEmpty(getTaka())) {
                    setTakaData(AppUtils.formatTakaData(getTaka(), getUnitName()));

                } else {
                    // A breakQuantity that StringUtils.isEmpty reports as empty is stored as "",
                    // and takaData keeps its default "".
                    setTaka("");
                }

                setMaterialId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.materialKey)));
                setMaterial(cursor.getString(cursor.getColumnIndex(MaterialMasterTable.materialName)));
                // itemName mirrors the material name here and the design name in design rows, so
                // the adapter can show getItemName without checking the row kind.
                setItemName(getMaterial());

                setColorId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.colorKey)));
                setColorName(cursor.getString(cursor.getColumnIndex(ColorMasterTable.colorName)));

                setTransType(cursor.getInt(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.transactionType)));
                // The isAddInStock column is stored in openCount, which is the field getAddInStock
                // reads.
                setOpenCount(cursor.getInt(cursor.getColumnIndex(JobSlipReceiveReturnMaterialTransactionTable.isAddInStock)));

                setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
                setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
                setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
                setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
                setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
                setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
                setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));

                break;

            case 2:
                // Design transaction
                setOrderNo(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.primaryKey)));
                // orderNo, set just above, holds this design transaction's primary key. label
                // holds its jobslipDesignKey column.
                setJobSlipReceiveReturnId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.receiveReturnKey)));
                setLabel(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.jobslipDesignKey)));
                setJobSlipDesColorID(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.jobslipDesColorKey)));
                // Same quantity-plus-longation rule and the same unit fallback as material rows.
                setQty(cursor.getDouble(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.quantity)) + cursor.getDouble(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.longation)));
                if (cursor.getString(cursor.getColumnIndex(UnitMasterTable.unitName)) != null) {
                    setUnitId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.unitKey)));
                    setUnitName(cursor.getString(cursor.getColumnIndex(UnitMasterTable.unitName)));
                } else {
                    setUnitId("1");
                    setUnitName("Meter");
                }

                setDesignId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.designKey)));
                setDesignName(cursor.getString(cursor.getColumnIndex(DesignMasterTable.designName)));
                setItemName(getDesignName());

                // Only a non-null size key replaces the "" default. sizeName is copied from the
                // same column without the check, so sizeName can be null while infoNote is "".
                if (cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.jobSlipDesignColorSizeKey)) != null) {
                    setInfoNote(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.jobSlipDesignColorSizeKey)));
                }

                setPieceName(cursor.getString(cursor.getColumnIndex(PieceTable.pieceNameColumn)));

                setPieceId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.pieceKey)));

                setColorId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.colorKey)));
                setColorName(cursor.getString(cursor.getColumnIndex(ColorMasterTable.colorName)));

                // remark holds the dressTypeDetailKey column and colorCode the dress type detail
                // name. The adapter shows colorCode in parentheses after the color name.
                setRemark(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.dressTypeDetailKey)));
                setColorCode(cursor.getString(cursor.getColumnIndex(DressTypeDetailTable.dressTypeDetailNameColumn)));

                setTransType(cursor.getInt(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.transactionType)));

                setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
                setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
                setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
                setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
                setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
                setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
                setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));


                setReadyForPackaging(cursor.getInt(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.readyForPackaging)));
                // The readyForDispatch column is stored in packagingFlag.
                setPackagingFlag(cursor.getInt(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.readyForDispatch)));

                setSizeName(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnDesignTransactionTable.jobSlipDesignColorSizeKey)));
                // The size master column comes from the JobslipDesignColorSizeInfoTable join. If
                // reading it throws, the stack trace is printed and sizeMasterId stays "", so the
                // rest of the row still loads.
                try {
                    if (cursor.getString(cursor.getColumnIndex(JobslipDesignColorSizeInfoTable.sizeMasterKey)) != null) {
                        setSizeMasterId(cursor.getString(cursor.getColumnIndex(JobslipDesignColorSizeInfoTable.sizeMasterKey)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public int getPackagingFlag() {
        return packagingFlag;
    }

    public double getQty() {
        return qty;
    }

    public String getSettleReason() {
        return settleReason;
    }

    public int getLotNo() {
        return lotNo;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * The adapter uses this flag only for child rows whose receivedBy is empty, where it selects
     * the processed layout.
     */
    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setInfoDate(String infoDate) {
        this.infoDate = infoDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setLotNo(int lotNo) {
        this.lotNo = lotNo;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getChallanNumber() {
        return challanNumber;
    }

    public String getColorId() {
        return colorId;
    }

    public String getDesignId() {
        return designId;
    }

    public String getDesignName() {
        return designName;
    }

    public int getIndex() {
        return index;
    }

    public String getItemName() {
        return itemName;
    }

    public String getJobSlipDesColorID() {
        return jobSlipDesColorId;
    }

    public String getJobSlipMatColorID() {
        return jobSlipMatColorId;
    }

    public String getJobSlipMatInfoId() {
        return jobSlipMatInfoId;
    }

    public String getJobSlipReceiveReturnId() {
        return jobSlipReceiveReturnId;
    }

    public String getJobslipMasterId() {
        return jobslipMasterId;
    }

    public String getJobslipMaterialReceiveReturnTransId() {
        return jobslipMaterialReceiveReturnTransId;
    }

    public String getMaterial() {
        return material;
    }

    public String getMaterialId() {
        return materialId;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public String getPieceId() {
        return pieceId;
    }

    public String getPieceName() {
        return pieceName;
    }

    public String getProcessedDate() {
        return processedDate;
    }

    public int getReadyForPackaging() {
        return readyForPackaging;
    }

    public String getReceivedBy() {
        return receivedBy;
    }

    public String getSettleDescription() {
        return settleDescription;
    }

    public String getSettleId() {
        return settleId;
    }

    public String getSizeMasterId() {
        return sizeMasterId;
    }

    public String getSizeName() {
        return sizeName;
    }

    public String getTaka() {
        return taka;
    }

    public String getTakaData() {
        return takaData;
    }

    /**
     * Set only through setTotal. The adapter shows "N/A" instead when transType is 3.
     */
    public double getTotal() {
        return total;
    }

    public int getTransType() {
        return transType;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setSettleReason(String settleReason) {
        this.settleReason = settleReason;
    }

    /**
     * Selects the parent layout in ReceivedHistoryAdapter, which shows the index, item name and
     * taka line.
     */
    public boolean isParent() {
        return parent;
    }

    public boolean isSettle() {
        return settle;
    }

    /**
     * Filled only through setInfoDate. The adapter shows it on receive/return entry rows.
     */
    public String getInfoDate() {
        return infoDate;
    }

    public String getRemark() {
        return remark;
    }

    public String getColorCode(){
        return colorCode;
    }

    public int getOpenCount() {
        return openCount;
    }


    public void setChallanNumber(String challanNumber) {
        this.challanNumber = challanNumber;
    }

    /**
     * Writes colorId, whatever the parameter is called; the colorCode field changes only through
     * setColorCode.
     */
    public void setColorId(String colorCode) {
        this.colorId = colorCode;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setJobSlipDesColorID(String jobSlipDesColorId) {
        this.jobSlipDesColorId = jobSlipDesColorId;
    }

    public void setJobSlipMatColorID(String jobSlipMatColorId) {
        this.jobSlipMatColorId = jobSlipMatColorId;
    }

    public void setJobSlipMatInfoId(String jobSlipMatInfoId) {
        this.jobSlipMatInfoId = jobSlipMatInfoId;
    }

    public void setJobSlipReceiveReturnId(String jobSlipReceiveReturnId) {
        this.jobSlipReceiveReturnId = jobSlipReceiveReturnId;
    }

    public void setJobslipMasterId(String jobslipMasterMaterialId) {
        this.jobslipMasterId = jobslipMasterMaterialId;
    }

    public void setJobslipMaterialReceiveReturnTransId(String jobslipMaterialReceiveReturnTransId) {
        this.jobslipMaterialReceiveReturnTransId = jobslipMaterialReceiveReturnTransId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public void setPieceId(String pieceId) {
        this.pieceId = pieceId;
    }

    public void setPieceName(String pieceName) {
        this.pieceName = pieceName;
    }

    public void setProcessedDate(String processedDate) {
        this.processedDate = processedDate;
    }

    public void setReadyForPackaging(int readyForPackaging) {
        this.readyForPackaging = readyForPackaging;
    }

    public void setReceivedBy(String receivedBy) {
        this.receivedBy = receivedBy;
    }

    public void setSettle(boolean settle) {
        this.settle = settle;
    }

    public void setSettleDescription(String settleDescription) {
        this.settleDescription = settleDescription;
    }

    public void setSettleId(String settleId) {
        this.settleId = settleId;
    }

    public void setSizeMasterId(String sizeMasterId) {
        this.sizeMasterId = sizeMasterId;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public void setTaka(String taka) {
        this.taka = taka;
    }

    public void setTakaData(String takaData) {
        this.takaData = takaData;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getInfoNote() {
        return infoNote;
    }

    /**
     * Returns the value given to setLabel, which in design rows is the jobslipDesignKey column.
     */
    public String getLabelText() {
        return this.label;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * When no list has been set, returns a new empty list that is not stored. Items added to it
     * are lost, so callers must attach children with setChildren.
     */
    public ArrayList<JobSlipItem> getChildren() {
        return children == null ? new ArrayList<>() : children;
    }

    /**
     * Set only through setPendingQty. The adapter shows "N/A" instead when transType is 3.
     */
    public double getPendingQty() {
        return pendingQty;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setPackagingFlag(int packagingFlag) {
        this.packagingFlag = packagingFlag;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public void setInfoNote(String infoNote) {
        this.infoNote = infoNote;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The cursor constructor does not store its dataType argument, so this returns 0 unless
     * setDataType has been called.
     */
    public int getDataType() {
        return dataType;
    }

    public String getColorName() {
        return colorName;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public void setChildren(ArrayList<JobSlipItem> children) {
        this.children = children;
    }

    public void setPendingQty(double pendingQty) {
        this.pendingQty = pendingQty;
    }

    /** In material rows: whether the received material goes into stock (the isAddInStock column, held in openCount). */
    public int getAddInStock() {
        return openCount;
    }

    /**
     * Writes the same openCount field as setOpenCount, so each of the two setters replaces the
     * value stored by the other.
     */
    public void setAddInStock(int addInStock) {
        this.openCount = addInStock;
    }
}
