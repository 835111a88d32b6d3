/*
 * Plain holder for one notification row, with every field starting as an empty string so getters
 * for unset fields return "" rather than null.
 */
package com.lornevia.lornevia.notification;

public class NotificationItem {
    /**
     * extra, language and url are written but have no getters here.
     */
    private String id = "", text = "", type = "", extra = "", administrator = "", language = "", direction = "", date = "", url = "";

    /**
     * NotificationListAdapter treats "0" as the administrator case, showing a label and hiding the
     * delete button.
     */
    public String getAdministrator() {
        return administrator;
    }

    public void setAdministrator(String administrator) {
        this.administrator = administrator;
    }

    public String getDirection() {
        return direction;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * NotificationListAdapter parses this value with Long.parseLong as seconds since the epoch, so
     * it must stay numeric.
     */
    public String getDate() {
        return date;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getId() {
        return id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
