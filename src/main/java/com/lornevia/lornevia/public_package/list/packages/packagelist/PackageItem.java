/*
 * Holds one package row's code, name, image URL, selected flag and expiry text for
 * PackageListAdapter, which highlights selected items and treats an expiry of "0", the default, as
 * expired.
 */
package com.lornevia.lornevia.public_package.list.packages.packagelist;

public class PackageItem {

    private String code = "";
    private String imageUrl = "";
    private String name = "";
    private boolean selected = false;
    /**
     * Kept as text. The adapter shows any value other than "0" as time remaining.
     */
    private String expiry = "0";
    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }


    public boolean isSelected() {
        return selected;
    }

}
