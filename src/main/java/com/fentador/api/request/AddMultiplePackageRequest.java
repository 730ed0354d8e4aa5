/*
 * Holds a packaging master id, a package date, a description and a JsonArray named design. Each
 * field is final and non-null, because the constructor fails at the first null argument, checked
 * in parameter order, before any field is set.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public final class AddMultiplePackageRequest {

    private final String packaging_master_id;

    private final String package_date;

    private final String description;

    /**
     * design refers to the caller's array rather than a copy, so adding to that array later
     * changes what this object holds.
     */
    private final JsonArray design;

    public AddMultiplePackageRequest(String packaging_master_id, String package_date, String description, JsonArray design) {
        // Intrinsics.checkNotNullParameter is named in full. All four arguments
        // pass through it, design included.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(packaging_master_id, "packaging_master_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(package_date, "package_date");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(description, "description");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(design, "design");
        this.packaging_master_id = packaging_master_id;
        this.package_date = package_date;
        this.description = description;
        this.design = design;
    }

}
