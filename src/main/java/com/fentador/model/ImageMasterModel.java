/*
 * Holds one image record's file name and type code, read from the current row of a Cursor using
 * the column names in ImagesTable. The constructor replaces the empty and zero defaults with the
 * row's values.
 */
package com.fentador.model;

import android.database.Cursor;

import com.fentador.database.ImagesTable;

public class ImageMasterModel {

    private String imageName="";
    private int type=0;

    public ImageMasterModel(Cursor cursor){
        this.setImageName(cursor.getString(cursor.getColumnIndex(ImagesTable.imageNameColumn)));
        this.setType(cursor.getInt(cursor.getColumnIndex(ImagesTable.typeColumn)));
    }

    public String getImageName() {
        return imageName;
    }

    public int getType() {
        return type;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
