/*
 * Holds one package entry: packaging master id, date, design id, description and a JsonArray of
 * size data, all final.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public final class AddPackageRequest {

    private final String packaging_master_id;

    private final String package_date;

    /**
     * design_id is a single String here, whereas AddMultiplePackageRequest takes a JsonArray named
     * design instead.
     */
    private final String design_id;

    private final String description;

    /**
     * sizeData keeps the caller's array rather than a copy, so later edits to it show through.
     */
    private final JsonArray sizeData;


    /**
     * Every argument, sizeData included, goes to Intrinsics.checkNotNullParameter with its parameter name before any
     * field is set.
     */
    public AddPackageRequest(String packaging_master_id, String package_date, String design_id, String description, JsonArray sizeData) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(packaging_master_id, "packaging_master_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(package_date, "package_date");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(design_id, "design_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(description, "description");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sizeData, "sizeData");
        this.packaging_master_id = packaging_master_id;
        this.package_date = package_date;
        this.design_id = design_id;
        this.description = description;
        this.sizeData = sizeData;
    }

}
