package com.fentador.api.request;

import e.c.d.o;

public class DatSyncRequest {
    private o data;

    /**
     * The o argument is stored as given, without any check.
     */
    public DatSyncRequest(o data) {
        this.data = data;
    }
}
