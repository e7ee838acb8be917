/*
 * Inflates a settings row with an icon, main text, description and divider, resolving all four
 * views once into fields before applying XML attribute values over the layout's contents. Keeping
 * the views as fields lets setTextDes update the description later without another lookup.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrifen.ios_control_center.R;

public class SettingsItemText extends LinearLayout {
    TextView tvDes;
    ImageView imgIcon ;
    View viewDivider;
    TextView tvMain;
    public SettingsItemText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_settings_text, this, true);
        imgIcon = findViewById(R.id.settings_icon);
        tvDes = findViewById(R.id.tvDes);
        tvMain = findViewById(R.id.settings_text);
        viewDivider = findViewById(R.id.divider_line);
        // With null attrs, as when the row is built from code, it keeps whatever the inflated
        // layout defines.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.SettingsItemText);
            // Absent attributes fall back to the bundled launcher foreground and rectangle
            // drawables.
            int icon = typedArray.getResourceId(R.styleable.SettingsItemText_settingIconText,
                    R.mipmap.ic_launcher_new_foreground);
            int bg = typedArray.getResourceId(R.styleable.SettingsItemText_settingBackGroundText,
                    R.drawable.bg_rectangle_color);
            if (icon > 0) {
                imgIcon.setImageResource(icon);
            }
            if (bg > 0) {
                imgIcon.setBackgroundResource(bg);
            }
            String title = typedArray.getString(R.styleable.SettingsItemText_settingTextMain);
            // A missing string attribute reads as null, which leaves the layout's own text in
            // place.
            if (title!= null) {
                tvMain.setText(title);
            }
            String des = typedArray.getString(R.styleable.SettingsItemText_settingTextDes);
            if (des != null) {
                tvDes.setText(des);
            }
            // GONE removes both the divider and its height from the row.
            if (typedArray.getBoolean(R.styleable.SettingsItemText_hideDividerText, false)) {
                viewDivider.setVisibility(GONE);
            }
            typedArray.recycle();
        }
        setClickable(true);
        setFocusable(true);
    }

    /**
     * This can be called any time after construction, since tvDes is bound even when attrs is
     * null.
     */
    public void setTextDes(String des){
        tvDes.setText(des);
    }
}
