/*
 * Plain mutable record; the one-argument constructor leaves pkg and className null, which is what
 * marks a built-in control.
 */
package com.galrifen.ios_control_center.model;

/**
 * A control chosen for the panel: a built-in CONTROL_TYPE (pkg null) or an app's launcher activity.
 */
public class ItemControl {
    public int type;
    public String pkg;
    public String className;

    public ItemControl(int type) {
        this.type = type;
    }

    public ItemControl(int type, String pkg, String className) {
        this.type = type;
        this.pkg = pkg;
        this.className = className;
    }
}
