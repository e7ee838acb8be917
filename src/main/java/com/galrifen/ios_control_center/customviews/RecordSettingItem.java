/*
 * Inflates a recording settings row and fills its icon, icon background, title, description and
 * divider from XML attributes. It falls back to bundled drawables for the icon and its background.
 * Only the description view is kept as a field, because setTextDes changes it after construction,
 * and the other views are looked up once while the attributes are read.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrifen.ios_control_center.R;

public class RecordSettingItem extends LinearLayout {
    TextView tvDes;
    public RecordSettingItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_record_setting, this, true);
        // This is bound before the attribute block, which also writes to it, and it is bound even
        // when attrs is null so that setTextDes still works.
        tvDes = findViewById(R.id.settings_des);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.RecordSettingItem);
            int icon = typedArray.getResourceId(R.styleable.RecordSettingItem_recordSettingIcon,
                    R.mipmap.ic_launcher_new_foreground);
            int bg = typedArray.getResourceId(R.styleable.RecordSettingItem_recordSettingBackGround,
                    R.drawable.bg_rectangle_color);
            if (icon > 0) {
                ((ImageView) findViewById(R.id.settings_icon)).setImageResource(icon);
            }
            if (bg > 0) {
                findViewById(R.id.settings_icon).setBackgroundResource(bg);
            }
            String title = typedArray.getString(R.styleable.RecordSettingItem_recordSettingText);
            if (title!= null) {
                ((TextView) findViewById(R.id.settings_text)).setText(title);
            }

            String des = typedArray.getString(R.styleable.RecordSettingItem_recordSettingTextDes);
            if (des != null) {
                tvDes.setText(des);
            }

            // Hiding uses GONE, so the space of the divider collapses.
            if (typedArray.getBoolean(R.styleable.RecordSettingItem_recordHideDivider, false)) {
                findViewById(R.id.divider_line).setVisibility(GONE);
            }
            // The array is recycled inside the attrs branch because that is the only place it is
            // obtained.
            typedArray.recycle();
        }
        setClickable(true);
        setFocusable(true);
    }

    public void setTextDes(String des){
        tvDes.setText(des);
    }
}
