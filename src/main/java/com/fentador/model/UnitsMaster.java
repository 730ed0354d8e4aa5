/*
 * Represents one unit of measure read from UnitMasterTable, with an id, a name, a short name, a
 * record status and a taka flag. The cursor constructor fills these fields, the isCheck flag is
 * set only through setCheck or the public field, and orgId only through setOrgId. toString returns
 * the unit name, so anything that renders the object through toString, such as an ArrayAdapter,
 * shows that name.
 */
package com.fentador.model;

import android.database.Cursor;

import com.fentador.database.BaseTable;
import com.fentador.database.UnitMasterTable;

public class UnitsMaster extends BaseModel
{
    public boolean isCheck;
    private int unitId;
    private String orgId;
    private String unitName;
    private String shortName;
    private boolean isTakaActive;

    public UnitsMaster(Cursor objCursor)
    {
        this.unitId = 0;
        this.setUnitId(objCursor.getInt(objCursor.getColumnIndex(UnitMasterTable.primaryKey)));
        this.setUnitName(objCursor.getString(objCursor.getColumnIndex(UnitMasterTable.unitName)));
        this.setShortName(objCursor.getString(objCursor.getColumnIndex(UnitMasterTable.shortName)));
        this.setRecordStatus(objCursor.getInt(objCursor.getColumnIndex(BaseTable.recordStatus)));
        try {
            // The taka flag is true only when the column equals 1; any other number, and any
            // exception while reading, leaves it false.
            setTakaActive(objCursor.getInt(objCursor.getColumnIndex(UnitMasterTable.isTakaActive)) == 1);
        }catch (Exception e)
        {
            // the taka column may be missing from the cursor
        }
    }

    public UnitsMaster()
    {
        this.unitId = 0;
    }

    public String getOrgId()
    {
        return orgId;
    }

    public String getShortName()
    {
        return shortName;
    }

    public int getUnitId()
    {
        return unitId;
    }

    public String getUnitName()
    {
        return unitName;
    }

    public boolean isCheck()
    {
        return isCheck;
    }

    public boolean isTakaActive() {
        return isTakaActive;
    }

    public void setCheck(boolean isCheck)
    {
        this.isCheck = isCheck;
    }

    public void setOrgId(String orgId)
    {
        this.orgId = orgId;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    public void setTakaActive(boolean takaActive) {
        isTakaActive = takaActive;
    }

    public void setUnitId(int unitId)
    {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName)
    {
        this.unitName = unitName;
    }

    @Override
    public String toString()
    {
        // Returns null when no name was set, so any caller that displays it must handle null.
        return this.unitName;
    }
}
