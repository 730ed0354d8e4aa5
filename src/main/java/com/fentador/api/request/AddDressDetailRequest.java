/*
 * Holds a dress type detail's int id and String name, set by the constructor and not read anywhere
 * in this class.
 */
package com.fentador.api.request;

public class AddDressDetailRequest {
    private int dresstypeDetailId;
    private String dresstypeDetailName;

    public AddDressDetailRequest(int dresstypeDetailId, String dresstypeDetailName) {
        this.dresstypeDetailId = dresstypeDetailId;
        this.dresstypeDetailName = dresstypeDetailName;
    }
}
