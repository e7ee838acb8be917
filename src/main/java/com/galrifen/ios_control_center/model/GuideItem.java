/*
 * Immutable record set once by the constructor and read through getters; the screen that shows a
 * page must resolve each int id against its resources.
 */
package com.galrifen.ios_control_center.model;

/**
 * One guide page: image, title, description and button label, all resource ids.
 */
public class GuideItem {
    private final int drawable;
    private final int tittle;
    private final int description;
    /**
     * The label of the page's button, not a handler.
     */
    private final int action;

    public GuideItem(int drawable, int tittle, int description, int action) {
        this.drawable = drawable;
        this.tittle = tittle;
        this.description = description;
        this.action = action;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getTittle() {
        return tittle;
    }

    public int getDescription() {
        return description;
    }

    public int getAction() {
        return action;
    }
}
