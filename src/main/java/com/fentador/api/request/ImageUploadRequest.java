package com.fentador.api.request;

import h.t.c.Intrinsics;

import i.MultipartBody;

public final class ImageUploadRequest {
    private final MultipartBody.Part file;
    private final String typeID;
    private final int type;

    /**
     * The multipart file part is stored as passed. typeID is a String and type is an int.
     */
    public ImageUploadRequest(MultipartBody.Part file, String typeID, int type) {
        Intrinsics.c(file, "file");
        Intrinsics.c(typeID, "typeID");
        this.file = file;
        this.typeID = typeID;
        this.type = type;
    }
}
