/*
 * Wraps a single list of Strings in the field Any. The getter returns that same list, so changes
 * made through it show up in this object.
 */
package com.dravotra.vo;

import java.util.ArrayList;

public class PacEnvioComplementoFacturaVO {
    private ArrayList<String> Any;

    public ArrayList<String> getAny() {
        return Any;
    }

    public void setAny(ArrayList<String> any) {
        Any = any;
    }
}
