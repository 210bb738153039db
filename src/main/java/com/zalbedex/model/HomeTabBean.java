/*
 * Immutable tile data fixed at construction. It holds an id that the grid adapter uses as item id,
 * a drawable resource id for the icon, the title text and a tag string.
 */
package com.zalbedex.model;

/**
 * One tile of a home or services grid.
 */
public class HomeTabBean {
    private final int id;
    private final int icon;
    private final String title;
    private final String tag;

    public HomeTabBean(int id, int icon, String title, String tag) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }
}
