package com.fentador.api.request;

import e.c.d.i_2;

public final class AddPackageRequest {

    private final String packaging_master_id;

    private final String package_date;

    private final String design_id;

    private final String description;

    private final i_2 sizeData;


    /**
     * Every argument, sizeData included, goes to h.t.c.i_2.c with its parameter name before any
     * field is set. The full name avoids the imported e.c.d.i_2.
     */
    public AddPackageRequest(String packaging_master_id, String package_date, String design_id, String description, i_2 sizeData) {
        h.t.c.i_2.c(packaging_master_id, "packaging_master_id");
        h.t.c.i_2.c(package_date, "package_date");
        h.t.c.i_2.c(design_id, "design_id");
        h.t.c.i_2.c(description, "description");
        h.t.c.i_2.c(sizeData, "sizeData");
        this.packaging_master_id = packaging_master_id;
        this.package_date = package_date;
        this.design_id = design_id;
        this.description = description;
        this.sizeData = sizeData;
    }

}
