package com.fentador.api.request;

import e.c.d.i_2;

public final class AddUpdateNotesRequest {

    public AddUpdateNotesRequest(i_2 notes) {
        // Here the argument's type is e.c.d.i_2, while the check uses h.t.c.i_2 by its full name.
        h.t.c.i_2.c(notes, "notes");
        this.notes = notes;
    }

    private final i_2 notes;

}
