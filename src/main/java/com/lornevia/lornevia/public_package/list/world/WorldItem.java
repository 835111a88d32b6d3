/*
 * Holds one world row's count and name as text, both defaulting to empty strings, for
 * WorldAdapter.
 */
package com.lornevia.lornevia.public_package.list.world;

public class WorldItem {
    private String count = "";
    private String name = "";

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name, so any code that renders the item as plain text shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
