/*
 * Inflates a main-menu settings row with an icon, an icon background and a title, all read from
 * XML attributes, using default drawables for the icon and its background. It keeps no fields and
 * has no setters, so its content is fixed once the constructor finishes.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrifen.ios_control_center.R;

public class SettingMainItem extends ConstraintLayout {
    public SettingMainItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_main_setting, this, true);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.SettingMainItem);
            int icon = typedArray.getResourceId(R.styleable.SettingMainItem_settingIcon,
                    R.mipmap.ic_launcher_new_foreground);
            int bg = typedArray.getResourceId(R.styleable.SettingMainItem_settingBackGround,
                    R.drawable.bg_rectangle_color);
            if (icon > 0) {
                ((ImageView) findViewById(R.id.settings_icon)).setImageResource(icon);
            }
            if (bg > 0) {
                // The background is set on the same view as the icon image, behind it.
                findViewById(R.id.settings_icon).setBackgroundResource(bg);
            }
            String title = typedArray.getString(R.styleable.SettingMainItem_settingText);
            if (title!= null) {
                ((TextView) findViewById(R.id.settings_text)).setText(title);
            }
            if (typedArray.getBoolean(R.styleable.SettingMainItem_hideDivider, false)) {
                // Unlike the other rows, the divider here is made INVISIBLE rather than GONE, so
                // it keeps its space and the row height does not change.
                findViewById(R.id.divider_line).setVisibility(INVISIBLE);
            }
            typedArray.recycle();
        }
        // Making the row clickable and focusable lets a click listener on it respond to taps
        // anywhere in the row.
        setClickable(true);
        setFocusable(true);
    }
}
