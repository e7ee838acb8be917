/*
 * Inflates a permission settings row into itself, then sets its icon, icon background, title,
 * description and divider from XML attributes. The switch and the root frame are public fields so
 * callers can reach them directly, and setChecked forwards to the switch.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrifen.ios_control_center.R;

public class PermissionItem extends ConstraintLayout {
    public SwitchButton swPermission;
    public FrameLayout btnRoot;
    public PermissionItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view places the inflated children directly under it, so the
        // findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.item_permission, this, true);
        btnRoot = findViewById(R.id.root);
        swPermission = findViewById(R.id.swPermission);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.PermissionItem);
            // When an attribute is absent, the bundled default drawables are used instead.
            int icon = typedArray.getResourceId(R.styleable.PermissionItem_permissionIcon,
                    R.drawable.ic_permission_settings);
            int bg = typedArray.getResourceId(R.styleable.PermissionItem_permissionBg,
                    R.drawable.bg_permission_setting);
            if (icon > 0) {
                AppCompatImageView ivPermission = findViewById(R.id.ivPermission);
                ivPermission.setImageResource(icon);
            }
            // The background goes onto the same icon view that received the image above.
            if (bg > 0) {
                findViewById(R.id.ivPermission).setBackgroundResource(bg);
            }
            String title = typedArray.getString(R.styleable.PermissionItem_permissionTvTitle);
            if (title!= null) {
                TextView tvTittle = findViewById(R.id.tvTittle);
                tvTittle.setText(title);
            }
            String des = typedArray.getString(R.styleable.PermissionItem_permissionTvDes);
            if (des != null) {
                TextView tvDes = findViewById(R.id.tvDes);
                tvDes.setText(des);
            }
            // GONE removes the divider from the layout, so the row loses that height as well.
            if (typedArray.getBoolean(R.styleable.PermissionItem_permissionHideDivider, false)) {
                findViewById(R.id.divider_line).setVisibility(GONE);
            }
            // The TypedArray must be recycled once all attributes are read, and nothing may read
            // it after this line.
            typedArray.recycle();
        }
        // Clickable and focusable let the whole row respond to taps and focus, not only the
        // switch.
        setClickable(true);
        setFocusable(true);
    }

    public void setChecked(boolean checked){
        swPermission.setChecked(checked);
    }

}
