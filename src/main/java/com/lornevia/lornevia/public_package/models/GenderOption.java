package com.lornevia.lornevia.public_package.models;

/**
 * A gender choice of the profile and register spinners: the label is the fixed key sent to the
 * server ("Male"/"Female"), the value the translated text the spinner shows.
 */
public class GenderOption extends NamedItem {

    public GenderOption(String label, String value) {
        // The argument order matters: label is the key sent to the server, value the text shown.
        super();
        setLabel(label);
        setValue(value);
    }
}
