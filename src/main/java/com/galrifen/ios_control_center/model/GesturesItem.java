/*
 * Immutable: all three values are set by the constructor and read through getters; the int id is
 * what selects the action, and imageGestures is passed on as an int.
 */
package com.galrifen.ios_control_center.model;

/**
 * A gesture action: the code ControlCenterManager.onActionTouch runs, its icon and its label.
 */
public class GesturesItem {
    private final int id;
    private final int imageGestures;
    private final String nameGestures;

    public GesturesItem(int id, int imageGestures, String nameGestures) {
        this.id = id;
        this.imageGestures = imageGestures;
        this.nameGestures = nameGestures;
    }

    public int getId() {
        return id;
    }

    public int getImageGestures() {
        return imageGestures;
    }

    public String getNameGestures() {
        return nameGestures;
    }
}
