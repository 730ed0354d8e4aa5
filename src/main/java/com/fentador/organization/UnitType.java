/*
 * Serializable value holding a display label, a code and a selection flag. UnitTypeAdapter uses it
 * as its list item.
 */
package com.fentador.organization;

import java.io.Serializable;

public class UnitType implements Serializable {

    private String label;
    private String code;
    /**
     * Defaults to false. UnitTypeAdapter reads it only in mode 1.
     */
    private boolean selected;

    public void setSelected( boolean selected ) {
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** AddOrganizationActivity's names: the id is the code, the name the label. */
    public void setId(String id) {
        setCode(id);
    }

    public void setName(String name) {
        setLabel(name);
    }
}
