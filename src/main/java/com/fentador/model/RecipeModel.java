package com.fentador.model;

import java.util.ArrayList;

/**
 * One step of a design's recipe with the materials it uses.
 */
public class RecipeModel {

    private ArrayList<RecipeMaterialModel> arrayList = new ArrayList<>();

    public ArrayList<RecipeMaterialModel> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<RecipeMaterialModel> arrayList) {
        this.arrayList = arrayList;
    }
}
