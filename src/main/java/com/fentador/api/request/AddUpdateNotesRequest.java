package com.fentador.api.request;

import com.google.gson.JsonArray;

public final class AddUpdateNotesRequest {

    public AddUpdateNotesRequest(JsonArray notes) {
        // Here the argument's type is e.c.d.i_2, while the check uses h.t.c.i_2 by its full name.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(notes, "notes");
        this.notes = notes;
    }

    private final JsonArray notes;

}
