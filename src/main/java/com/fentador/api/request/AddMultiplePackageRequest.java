package com.fentador.api.request;

import e.c.d.i_2;

public final class AddMultiplePackageRequest {

    private final String packaging_master_id;

    private final String package_date;

    private final String description;

    private final i_2 design;

    public AddMultiplePackageRequest(String packaging_master_id, String package_date, String description, i_2 design) {
        // h.t.c.i_2.c is named in full because the import i_2 means e.c.d.i_2. All four arguments
        // pass through it, design included.
        h.t.c.i_2.c(packaging_master_id, "packaging_master_id");
        h.t.c.i_2.c(package_date, "package_date");
        h.t.c.i_2.c(description, "description");
        h.t.c.i_2.c(design, "design");
        this.packaging_master_id = packaging_master_id;
        this.package_date = package_date;
        this.description = description;
        this.design = design;
    }

}
