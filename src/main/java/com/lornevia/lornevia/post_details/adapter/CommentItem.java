/*
 * Holds one comment's display strings, which CommentListAdapter reads when binding a row. Each
 * field starts as an empty string, so a getter returns a non-null value until a setter stores
 * something else.
 */
package com.lornevia.lornevia.post_details.adapter;

public class CommentItem {
    private String commentId = "";
    private String userName = "";
    private String comment = "";
    private String avatarUrl = "";
    /**
     * The adapter formats this string through NumberFormatter.formatDate with the pattern
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String date = "";

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Loaded by Picasso into the row's avatar; a failed load shows the icon_boy drawable instead.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
