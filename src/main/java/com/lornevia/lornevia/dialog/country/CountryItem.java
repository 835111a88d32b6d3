/*
 * Holds one country's code, display name and flag image URL, each starting as an empty string, so
 * getters return null only after a setter is given null.
 */
package com.lornevia.lornevia.dialog.country;

public class CountryItem {

    String code="";
    String name="";
    String note="";
    String flagUrl="";


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    /**
     * For name "Egypt" and code "eg" this returns "Egypt ( eg ) ".
     */
    @Override
    public String toString() {
        return  name+" ( "+code+" ) ";
    }
}
