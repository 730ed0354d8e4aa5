package com.fentador.api.request;

import com.google.gson.JsonArray;

public final class AddUpdateNotesRequest {

    public AddUpdateNotesRequest(JsonArray notes) {
        // Here the argument's type is JsonArray, while the check uses Intrinsics by its full name.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(notes, "notes");
        this.notes = notes;
    }

    private final JsonArray notes;

}
