/*
 * Holds a label, a value and a tag as strings. toString returns the value, so an ArrayAdapter
 * showing these items would display the value, not the label.
 */
package com.lornevia.lornevia.public_package.models;

public class NamedItem {

    String label = "";
    String value = "";
    String tag = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public NamedItem() {
        super();
    }
    public void setValue(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return value;
    }
}
