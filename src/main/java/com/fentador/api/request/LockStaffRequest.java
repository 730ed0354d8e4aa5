/*
 * Immutable request body pairing staff id and mobile strings with an int is_locked value. Both
 * strings are null-checked, and is_locked is passed between them.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class LockStaffRequest {
    private final int is_locked;
    private final String mobile;
    private final String staff_id;

    public LockStaffRequest(String staff_id, int is_locked, String mobile) {
        Intrinsics.checkNotNullParameter(staff_id, "staff_id");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        this.staff_id = staff_id;
        this.is_locked = is_locked;
        this.mobile = mobile;
    }
}
