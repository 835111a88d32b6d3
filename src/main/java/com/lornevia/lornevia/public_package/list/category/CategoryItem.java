package com.lornevia.lornevia.public_package.list.category;

/**
 * One category of the side list (CategoryAdapter): its id, thumb image address, title and
 * whether it is selected.
 */
public class CategoryItem {
    /**
     * The fields start as "", so the getters return non-null until a setter is given null.
     * CategoryAdapter calls getThumb().equalsIgnoreCase directly.
     */
    private String id = "";
    private String thumb = "";
    private String title = "";
    private boolean selected = false;

    public CategoryItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
