/*
 * Builds a number-master record from an Android Cursor row. It reads the job-slip prefix and
 * number, the design prefix and the status, and sets the financial year, local flag and reference
 * id through inherited BaseModel setters. The one-argument constructor reads NumberTable columns,
 * and the two-argument one chooses between NumberTable and JobslipNumberMasterTable columns on a
 * boolean. The cursor must already be positioned on a row and hold every column that the chosen
 * path reads.
 */
package com.fentador.model;

import android.database.Cursor;

import com.fentador.database.BaseTable;
import com.fentador.database.JobslipNumberMasterTable;
import com.fentador.database.NumberTable;

public class NumberMasterModel extends BaseModel {
    private String pkNumberId;
    private String jobSlipPrefix;
    private long jobSlipNumber;
    private String designPrefix;
    private int status;

    public String getDesignPrefix() {
        return designPrefix;
    }

    public long getJobSlipNumber() {
        return jobSlipNumber;
    }

    public String getJobSlipPrefix() {
        return jobSlipPrefix;
    }

    public String getPkNumberId() {
        return pkNumberId;
    }

    public int getStatus() {
        return status;
    }

    public void setDesignPrefix(String designPrefix) {
        this.designPrefix = designPrefix;
    }

    public void setJobSlipNumber(long jobSlipNumber) {
        this.jobSlipNumber = jobSlipNumber;
    }

    public void setJobSlipPrefix(String jobSlipPrefix) {
        this.jobSlipPrefix = jobSlipPrefix;
    }

    public void setPkNumberId(String pkNumberId) {
        this.pkNumberId = pkNumberId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads the four NumberTable columns plus status and the financial year; unlike the
     * NumberTable branch of the two-argument constructor, it sets fyYear and status.
     */
    public NumberMasterModel(Cursor cursor) {
        setPkNumberId(cursor.getString(cursor.getColumnIndex(NumberTable.primaryKeyColumn)));
        setJobSlipPrefix(cursor.getString(cursor.getColumnIndex(NumberTable.jobSlipPrefixColumn)));
        setJobSlipNumber(cursor.getLong(cursor.getColumnIndex(NumberTable.jobSlipNumberColumn)));
        setDesignPrefix(cursor.getString(cursor.getColumnIndex(NumberTable.designPrefixColumn)));
        setFyYear(cursor.getString(cursor.getColumnIndex(BaseTable.financialYear)));
        setStatus(cursor.getInt(cursor.getColumnIndex(NumberTable.statusColumn)));
    }

    public NumberMasterModel(Cursor cursor,boolean isLcal) {
        // With isLcal false, only the id, the two prefixes and the number are read, so status
        // stays 0 and the financial year is not set here.
        if(!isLcal) {
            setPkNumberId(cursor.getString(cursor.getColumnIndex(NumberTable.primaryKeyColumn)));
            setJobSlipPrefix(cursor.getString(cursor.getColumnIndex(NumberTable.jobSlipPrefixColumn)));
            setJobSlipNumber(cursor.getLong(cursor.getColumnIndex(NumberTable.jobSlipNumberColumn)));
            setDesignPrefix(cursor.getString(cursor.getColumnIndex(NumberTable.designPrefixColumn)));
        }
        else{
            // With isLcal true, the id and number come from JobslipNumberMasterTable, along with
            // isLocal, referenceId and the financial year; both prefixes stay null and status
            // stays 0.
            setPkNumberId(cursor.getString(cursor.getColumnIndex(JobslipNumberMasterTable.primaryKey)));
            setJobSlipNumber(cursor.getLong(cursor.getColumnIndex(JobslipNumberMasterTable.jobSlipNumber)));
            setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
            setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
            setFyYear(cursor.getString(cursor.getColumnIndex(BaseTable.financialYear)));
        }
    }
}
