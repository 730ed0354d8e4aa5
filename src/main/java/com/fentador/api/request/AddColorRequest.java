/*
 * Holds a color's int id and its String name, both set by the constructor and never read within
 * this class.
 */
package com.fentador.api.request;

public class AddColorRequest {

    private int colorId;
    private String colorName;

    public AddColorRequest(int colorId, String colorName) {
        this.colorId = colorId;
        this.colorName = colorName;
    }
}
