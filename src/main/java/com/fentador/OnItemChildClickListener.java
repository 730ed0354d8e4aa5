package com.fentador;

import android.view.View;

import com.chad.library.a.a.c_2;

public interface OnItemChildClickListener {
    /**
     * Despite its name, the second parameter of both callbacks is the clicked View.
     */
    void onItemChildClick(int adapterPosition, View adapterChildPosition);

    void onItemChildLongClick(c_2 adapterPosition, View adapterChildPosition, int groupPositions, int childPosition);

}
