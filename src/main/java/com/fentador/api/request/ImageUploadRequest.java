/*
 * Immutable holder for an OkHttp multipart file part, a typeID string and an int type. The file
 * and typeID are null-checked, and type is a primitive.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;

public final class ImageUploadRequest {
    private final MultipartBody.Part file;
    private final String typeID;
    private final int type;

    public ImageUploadRequest(MultipartBody.Part file, String typeID, int type) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(typeID, "typeID");
        this.file = file;
        this.typeID = typeID;
        this.type = type;
    }
}
