/*
 * Plain record with public mutable fields, all six set by the constructor; for each entry only one
 * of icon and image carries the picture.
 */
package com.galrifen.ios_control_center.model;

import android.graphics.drawable.Drawable;

/**
 * A control as the customize screen shows it: an app's loaded icon, or a built-in's image resource.
 */
public class ItemIcon {
    public int type;
    public String pkg;
    public String className;
    public String label;
    public Drawable icon;
    public int image;

    public ItemIcon(int type, String pkg, String className, String label, Drawable icon, int image) {
        this.type = type;
        this.pkg = pkg;
        this.className = className;
        this.label = label;
        this.icon = icon;
        this.image = image;
    }
}
