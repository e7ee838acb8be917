/*
 * Fluent builder: the private constructor, reached through with, puts a ColorPickerView in a
 * padded frame as the dialog's content; setters forward to the AlertDialog.Builder or the picker,
 * and build creates the dialog without showing it.
 */
package com.galrifen.ios_control_center.customviews.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.galrifen.ios_control_center.customviews.colorpicker.ColorPickerView;

/**
 * Builds a dialog around a ColorPickerView. The positive button hands over the colour picked last.
 */
public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    /**
     * Kept so the positive button can read the colour at the moment it is pressed.
     */
    private final ColorPickerView pickerView;

    public interface ColorPickerClickListener {
        void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
    }

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ColorPickerView(context);
        FrameLayout frame = new FrameLayout(context);
        // Padding is a twelfth of the screen width on each side, e.g. 90 px on a 1080 px screen,
        // and the square picker takes the width that is left.
        int pad = context.getResources().getDisplayMetrics().widthPixels / 12;
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(pickerView);
        builder.setView(frame);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * The wheel is drawn the same for both types.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /**
     * The wheel is continuous, so any density gives every colour.
     */
    public ColorPickerDialogBuilder density(int density) {
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(ColorPickerView.OnColorSelectedListener listener) {
        pickerView.setOnColorSelectedListener(listener);
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) ->
                listener.onClick(dialog, pickerView.getSelectedColor(), new Integer[]{pickerView.getSelectedColor()}));
        return this;
    }

    public AlertDialog build() {
        // create only builds the dialog; the caller shows it.
        return builder.create();
    }
}
