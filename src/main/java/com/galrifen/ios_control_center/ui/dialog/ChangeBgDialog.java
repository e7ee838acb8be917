/*
 * Builds a centered wallpaper-choice panel entirely in code, with every size taken from the screen
 * width in pixels, and lets the user pick how the background is drawn. Three rows each save a
 * WALLPAPER_STATUS code through SharedPreferenceUtils and then start the app's service with a
 * CHANGE_BACKGROUND intent from Utils.makeIntent. The gallery row hands the choice to MainActivity
 * through REQUEST_CODE_PICK_IMAGE. When the panel is built it reads the stored status back and
 * puts a check mark on the matching row, so the click handlers and that read must use the same key
 * and codes.
 */
package com.galrifen.ios_control_center.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.customviews.TextViewBold;
import com.galrifen.ios_control_center.customviews.TextViewMedium;
import com.galrifen.ios_control_center.ui.activities.MainActivity;

/**
 * Wallpaper picker dialog. Each row stores a WALLPAPER_STATUS code (1 default, 4 current, 2
 * transparent) and starts the service with CHANGE_BACKGROUND. The gallery row stores nothing and
 * only opens a picker.
 */
public class ChangeBgDialog extends BaseDialog {

    /**
     * Typed as MainActivity rather than Context because the gallery row calls
     * startActivityForResult, and the picked image is delivered to that activity.
     */
    MainActivity mContext;


    public ChangeBgDialog(MainActivity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back press or an outside tap closes the panel without changing the stored status.
        setCancelable(true);

        // Every size below is a fraction of this pixel width. On a 1080-pixel-wide screen the
        // panel is 1080 * 72 / 100 = 777 pixels wide.
        int dpW = mContext.getResources().getDisplayMetrics().widthPixels;

        LinearLayout root = new LinearLayout(mContext);
        root.setGravity(Gravity.CENTER);

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // Multiplying before dividing keeps integer precision. The width is fixed, and
        // WRAP_CONTENT makes the height follow the rows added below.
        root.addView(content, dpW * 72 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);

        // This is the base spacing unit, 43 on a 1080-pixel screen. It gives title margins of 43 *
        // 4 / 3 = 57 above and 43 / 6 = 7 below.
        int pH = dpW / 25;
        content.setBackground(Utils.bgLayout(getContext(), Color.parseColor("#eaffffff")));

        TextViewBold tvTitle = new TextViewBold(mContext);
        tvTitle.setTextColor(Color.BLACK);
        // Sizes are in raw pixels, so text scales with screen width. On a 1080-pixel screen this
        // is 4.3 * 1080 / 100 = 46.44 px, reused for every row.
        float textSize = 4.3f * dpW / 100;
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.setMargins(pH, pH * 4 / 3, pH, pH / 6);
        content.addView(tvTitle, lp);
        tvTitle.setText(R.string.dialog_bg_background);
        tvTitle.setSingleLine();

        TextViewMedium tvContent = new TextViewMedium(getContext());
        tvContent.setText(R.string.dialog_bg_content_wallpaper);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.3f * dpW / 100);
        // This is the shared row height: 124.2 on a 1080-pixel screen, cut to 124 by the int casts
        // where each row is added.
        float buttonHeight = 11.5f * dpW / 100;
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pH, 0, pH, pH * 4 / 3);
        content.addView(tvContent, lp);

        // A one-pixel divider goes above each row, giving the stacked-button look.
        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold defaultWallpaper = new TextViewBold(getContext());
        defaultWallpaper.setTextColor(Color.parseColor("#3478f6"));
        defaultWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        defaultWallpaper.setText(R.string.dialog_bg_default_wallpaper);
        defaultWallpaper.setGravity(Gravity.CENTER);
        defaultWallpaper.setClickable(true);
        defaultWallpaper.setFocusable(true);
        // Unlike the other rows, this one dismisses before saving. The save and service start
        // still run because the lambda uses mContext, not the dialog.
        defaultWallpaper.setOnClickListener(v -> {
            dismiss();
            SharedPreferenceUtils.getInstance(mContext).setInt(GlobalConstant.WALLPAPER_STATUS, GlobalConstant.WALLPAPER_TYPE.DEFAULT_WALLPAPER);
            mContext.startService(Utils.makeIntent(mContext, GlobalConstant.INTENT_ACTION.CHANGE_BACKGROUND));
        });
        content.addView(defaultWallpaper, ViewGroup.LayoutParams.MATCH_PARENT, (int) buttonHeight);

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold currentWallpaper = new TextViewBold(getContext());
        currentWallpaper.setTextColor(Color.parseColor("#3478f6"));
        currentWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        currentWallpaper.setText(R.string.dialog_bg_current_wallpaper);
        currentWallpaper.setGravity(Gravity.CENTER);
        currentWallpaper.setOnClickListener(v -> {
            // The status is saved before startService, so the new value is already stored when the
            // CHANGE_BACKGROUND intent is sent.
            SharedPreferenceUtils.getInstance(mContext).setInt(GlobalConstant.WALLPAPER_STATUS, GlobalConstant.WALLPAPER_TYPE.CURRENT_WALLPAPER);
            mContext.startService(Utils.makeIntent(mContext, GlobalConstant.INTENT_ACTION.CHANGE_BACKGROUND));
            ChangeBgDialog.this.dismiss();
        });
        content.addView(currentWallpaper, ViewGroup.LayoutParams.MATCH_PARENT, (int) buttonHeight);

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold gallery = new TextViewBold(getContext());
        gallery.setTextColor(Color.parseColor("#3478f6"));
        gallery.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        gallery.setText(R.string.dialog_bg_gallery);
        gallery.setGravity(Gravity.CENTER);
        gallery.setOnClickListener(v -> {
            // Asks for any openable image, narrowed to JPEG and PNG by EXTRA_MIME_TYPES, and wraps
            // the request in a chooser. The result goes to MainActivity, not to this dialog, which
            // closes at once.
            Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getIntent.setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            String[] mimeTypes = {"image/jpeg", "image/png"};
            getIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            Intent pickIntent = Intent.createChooser(getIntent, "Select Picture");
            mContext.startActivityForResult(pickIntent, GlobalConstant.REQUEST_CODE_PICK_IMAGE);
            ChangeBgDialog.this.dismiss();
        });
        content.addView(gallery, ViewGroup.LayoutParams.MATCH_PARENT, (int) buttonHeight);

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold transparent = new TextViewBold(getContext());
        transparent.setTextColor(Color.parseColor("#3478f6"));
        transparent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        transparent.setText(R.string.dialog_bg_transparent);
        transparent.setGravity(Gravity.CENTER);
        transparent.setOnClickListener(v -> {
            // Uses the same save-then-start order as the current-wallpaper row, with the dialog
            // dismissed last.
            SharedPreferenceUtils.getInstance(mContext).setInt(GlobalConstant.WALLPAPER_STATUS, GlobalConstant.WALLPAPER_TYPE.TRANSPARENT);
            mContext.startService(Utils.makeIntent(mContext, GlobalConstant.INTENT_ACTION.CHANGE_BACKGROUND));
            ChangeBgDialog.this.dismiss();
        });
        content.addView(transparent, ViewGroup.LayoutParams.MATCH_PARENT, (int) buttonHeight);

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewMedium tvCancel = new TextViewMedium(getContext());
        tvCancel.setTextColor(Color.parseColor("#3478f6"));
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvCancel.setText(R.string.str_cancel);
        tvCancel.setGravity(Gravity.CENTER);
        // Cancel only closes the panel. No status is written and no service is started.
        tvCancel.setOnClickListener(v -> ChangeBgDialog.this.dismiss());
        content.addView(tvCancel, ViewGroup.LayoutParams.MATCH_PARENT, (int) buttonHeight);
        // When nothing is stored yet, the read falls back to DEFAULT_WALLPAPER, so on first use
        // the default row carries the check mark.
        int status = SharedPreferenceUtils.getInstance(mContext)
                .getInt(GlobalConstant.WALLPAPER_STATUS, GlobalConstant.WALLPAPER_TYPE.DEFAULT_WALLPAPER);
        // The seven leading spaces offset the trailing spaces and check mark, keeping the label
        // near the middle of the centered row. A status matching no case leaves every row
        // unmarked. The GALLERY case can mark the gallery row even though this dialog never writes
        // that code itself.
        switch (status) {
            case GlobalConstant.WALLPAPER_TYPE.DEFAULT_WALLPAPER:
                defaultWallpaper.setText("       " + mContext.getResources().getString(R.string.dialog_bg_default_wallpaper) + "    ✔");
                break;
            case GlobalConstant.WALLPAPER_TYPE.TRANSPARENT:
                transparent.setText("       " + mContext.getResources().getString(R.string.dialog_bg_transparent) + "    ✔");
                break;
            case GlobalConstant.WALLPAPER_TYPE.GALLERY:
                gallery.setText("       " + mContext.getResources().getString(R.string.dialog_bg_gallery) + "    ✔");
                break;
            case GlobalConstant.WALLPAPER_TYPE.CURRENT_WALLPAPER:
                currentWallpaper.setText("       " + mContext.getResources().getString(R.string.dialog_bg_current_wallpaper) + "    ✔");
                break;
        }
    }


    /**
     * Returns a new view on each call, because a view can have only one parent. Its one-pixel
     * height comes from the caller's addView.
     */
    private View vDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#30000000"));
        return view;
    }


}
