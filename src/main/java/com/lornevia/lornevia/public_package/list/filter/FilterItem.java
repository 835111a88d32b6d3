package com.lornevia.lornevia.public_package.list.filter;

/**
 * One row of a filter list (FilterAdapter): an id sent with the request, an icon, a title, a
 * count badge ("0" hides it) and the selected state.
 */
public class FilterItem {
    private String id = "";
    private int iconResId = 0;
    private String name = "";
    /**
     * The count is kept as text exactly as given, with "0" as the default.
     */
    private String count = "0";
    private boolean selected = false;

    /**
     * There are no null checks: a null passed here is returned by its getter as it is.
     */
    public FilterItem(String id, int iconResId, String name, String count, boolean selected) {
        this.id = id;
        this.iconResId = iconResId;
        this.name = name;
        this.count = count;
        this.selected = selected;
    }

    // Without a count the badge stays hidden.
    public FilterItem(String id, int iconResId, String name, boolean selected) {
        this(id, iconResId, name, "0", selected);
    }

    public String getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only selected can change after construction; id, icon, name and count stay fixed.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
