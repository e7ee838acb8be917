/*
 * Lets the user choose which screen edge the control-center handle sits on, how wide and thick it
 * is, and its colour and transparency, all kept in SharedPreferenceUtils. onCreate builds the
 * screen and loads the saved values into the four edge buttons, the three sliders and the colour
 * swatch. Sliders only cache their value in onRangeChanged; the pixel size or alpha is worked out
 * and saved when the finger lifts, in onStopTrackingTouch. Width and height share the same minimum
 * and are both scaled from the screen width, not the height.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.customviews.ViewChangeColor;
import com.galrifen.ios_control_center.customviews.colorpicker.ColorPickerView;
import com.galrifen.ios_control_center.customviews.colorpicker.builder.ColorPickerDialogBuilder;
import com.galrifen.ios_control_center.customviews.seekbar.OnRangeChangedListener;
import com.galrifen.ios_control_center.customviews.seekbar.RangeSeekBar;
import com.google.android.ads.nativetemplates.TemplateView;

import java.util.Objects;

/**
 * Edits the ORIENTATION_VIEW, WIDTH_NOTIFICATION, HEIGHT_NOTIFICATION and COLOR_NOTIFICATION
 * preferences. Each change is saved first and then followed by CHANGE_SIZE_VIEW_START.
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener, OnRangeChangedListener {
    private ImageView ivTop, ivBottom, ivLeft, ivRight;
    private TextView tvTop, tvBottom, tvLeft, tvRight;
    private ViewChangeColor btnPickColor;
    private RangeSeekBar sbWidth, sbHeight, sbAlpha;
    /**
     * widthProgress, heightProgress and alphaProgress hold the last slider value, truncated to int.
     * handleColor is the stored ARGB colour: its alpha comes from the alpha slider and its RGB from
     * the picker.
     */
    private int widthProgress, heightProgress, alphaProgress, handleColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_setup);
        TemplateView templateView = findViewById(R.id.big_template);
        FrameLayout bannerAd = findViewById(R.id.bannerAd);
        AdManager.EdgetoEdge(findViewById(R.id.main));
        AdManager.NativeAds1(SetupActivity.this, templateView, bannerAd, 0);
        initToolbar();
        // initViews fills the view fields that initListener and initData dereference, so it has to
        // run before both; calling either one earlier would throw a NullPointerException.
        initViews();
        // Listeners are attached before initData sets progress. If RangeSeekBar reports
        // setProgress through onRangeChanged, the *Progress fields therefore start from the stored
        // values.
        initListener();
        // initData turns the saved pixel sizes and alpha back into 0–100 slider positions, the
        // inverse of the formulas in onStopTrackingTouch.
        initData();

        AdManager.LoadInterstitial(SetupActivity.this);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting mode goes off on every pause and back on at every resume.
        startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.MODE_SETTING_OFF));
    }

    @Override
    protected void onResume() {
        super.onResume();
        startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.MODE_SETTING_ON));
    }

    private void initData() {
        // With nothing saved yet, the default position 1 highlights the top button.
        int position = SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.ORIENTATION_VIEW, 1);
        setPosition(position);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The minimum handle size, for both width and height, is one twenty-fifth of the screen
        // width in pixels; on a 1080-pixel-wide screen the integer division gives 43, not 43.2.
        int minWidth = screenWidth / 25;
        handleColor = SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.COLOR_NOTIFICATION, Color.parseColor("#50000000"));

        int[] sizeControlCenter = Utils.getSizeNotification(this);
        // Width progress is the share of a 45%-of-screen range above the minimum. With screen 1080
        // and stored width 286: (286 - 43) * 100 / 486 = 50. The float divisor makes the division
        // floating point.
        sbWidth.setProgress((sizeControlCenter[0] - minWidth) * 100 / (screenWidth * 45f / 100));
        // Height uses a range of 6% of the screen width. With screen 1080 and stored height 75:
        // (75 - 43) * 100 / 64.8 ≈ 49.4.
        sbHeight.setProgress((sizeControlCenter[1] - minWidth) * 100 / ((float) screenWidth * 6 / 100));
        // Alpha 0–255 maps to 0–100 by dividing by 256, so alpha 128 gives 50 and alpha 255 gives
        // about 99.6.
        sbAlpha.setProgress(Color.alpha(handleColor) * 100 / 256f);

        // The swatch shows the full ARGB colour, including its stored alpha.
        btnPickColor.setColor(handleColor);
    }

    // Position: 1 = top, 2 = bottom, 3 = left, 4 = right
    private void setPosition(int position) {
        // All four buttons are reset to the unselected look first, so only the chosen one ends up
        // highlighted; a position outside 1–4 leaves all four unselected. Unselected icons use
        // MULTIPLY, which keeps the icon's shading. The selected case below calls
        // setColorFilter(int), which uses SRC_ATOP and fills the icon's shape with the flat
        // colour.
        ivTop.setColorFilter(ContextCompat.getColor(this, R.color.color_unselected), PorterDuff.Mode.MULTIPLY);
        ivLeft.setColorFilter(ContextCompat.getColor(this, R.color.color_unselected), PorterDuff.Mode.MULTIPLY);
        ivRight.setColorFilter(ContextCompat.getColor(this, R.color.color_unselected), PorterDuff.Mode.MULTIPLY);
        ivBottom.setColorFilter(ContextCompat.getColor(this, R.color.color_unselected), PorterDuff.Mode.MULTIPLY);

        tvTop.setTextColor(getColor(R.color.text_title_color));
        // A resource id of 0 removes any selection background left over from an earlier call.
        tvTop.setBackgroundResource(0);
        tvRight.setTextColor(getColor(R.color.text_title_color));
        tvRight.setBackgroundResource(0);
        tvLeft.setTextColor(getColor(R.color.text_title_color));
        tvLeft.setBackgroundResource(0);
        tvBottom.setTextColor(getColor(R.color.text_title_color));
        tvBottom.setBackgroundResource(0);


        switch (position) {
            case 3:
                tvLeft.setTextColor(getColor(R.color.white));
                tvLeft.setBackgroundResource(R.drawable.bg_rectangle_selected);
                ivLeft.setColorFilter(ContextCompat.getColor(this, R.color.color_selected));
                break;
            case 2:
                tvBottom.setTextColor(getColor(R.color.white));
                tvBottom.setBackgroundResource(R.drawable.bg_rectangle_selected);
                ivBottom.setColorFilter(ContextCompat.getColor(this, R.color.color_selected));
                break;
            case 4:
                tvRight.setTextColor(getColor(R.color.white));
                tvRight.setBackgroundResource(R.drawable.bg_rectangle_selected);
                ivRight.setColorFilter(ContextCompat.getColor(this, R.color.color_selected));
                break;
            case 1:
                tvTop.setTextColor(getColor(R.color.white));
                tvTop.setBackgroundResource(R.drawable.bg_rectangle_selected);
                ivTop.setColorFilter(ContextCompat.getColor(this, R.color.color_selected));
                break;
            default:
                break;
        }
    }

    private void initListener() {
        // The edge buttons and the swatch share this activity's onClick, and the three sliders
        // share onRangeChanged and onStopTrackingTouch, which tell the views apart by id.
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnBottom).setOnClickListener(this);
        findViewById(R.id.btnRight).setOnClickListener(this);
        findViewById(R.id.btnTop).setOnClickListener(this);
        btnPickColor.setOnClickListener(this);
        sbWidth.setOnRangeChangedListener(this);
        sbHeight.setOnRangeChangedListener(this);
        sbAlpha.setOnRangeChangedListener(this);
    }

    private void initViews() {
        tvBottom = findViewById(R.id.tvBottom);
        tvTop = findViewById(R.id.tvTop);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);
        ivLeft = findViewById(R.id.ivLeft);
        ivBottom = findViewById(R.id.ivBottom);
        ivRight = findViewById(R.id.ivRight);
        ivTop = findViewById(R.id.ivTop);
        btnPickColor = findViewById(R.id.btnPickColor);
        sbWidth = findViewById(R.id.widthSeekbar);
        sbHeight = findViewById(R.id.heightSeekbar);
        sbAlpha = findViewById(R.id.alphaSeekbar);
    }

    @Override
    public void onClick(View view) {
        // Each edge button maps to the same number that setPosition uses and that is stored under
        // ORIENTATION_VIEW; an id that matches no branch does nothing.
        int id = view.getId();
        if (id == R.id.btnLeft) {
            // The highlight is updated, then the choice is saved, and only then is the handle re-laid.
            setPosition(3);
            SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.ORIENTATION_VIEW, 3);
            startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.CHANGE_SIZE_VIEW_START));
        } else if (id == R.id.btnRight) {
            setPosition(4);
            SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.ORIENTATION_VIEW, 4);
            startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.CHANGE_SIZE_VIEW_START));
        } else if (id == R.id.btnTop) {
            setPosition(1);
            SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.ORIENTATION_VIEW, 1);
            startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.CHANGE_SIZE_VIEW_START));
        } else if (id == R.id.btnBottom) {
            setPosition(2);
            SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.ORIENTATION_VIEW, 2);
            startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.CHANGE_SIZE_VIEW_START));
        } else if (id == R.id.btnPickColor) {
            showDialogPickColor();
        }
    }

    private void showDialogPickColor() {
        // Only the OK button applies a colour. Live selection and cancel do nothing, so closing
        // the dialog any other way leaves handleColor unchanged.
        ColorPickerDialogBuilder
                .with(this)
                .setTitle(getString(R.string.choose_color))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> {})
                .setNegativeButton(getString(R.string.str_cancel), (dialogInterface, i) ->  {
                })
                .setPositiveButton(getString(R.string.str_ok), (dialog, selectedColor, allColors) ->  {
                    // The alpha of the picked colour is dropped; onColorChange keeps the alpha
                    // already in handleColor.
                    onColorChange(selectedColor);
                })
                .build()
                .show();
    }

    private void onColorChange(int color) {
        // The swatch gets the raw picked colour, but handleColor keeps its own alpha and takes
        // only red, green and blue from the pick. With handleColor 0x80000000 and a pick of
        // 0xFFFF0000, the result is 0x80FF0000.
        btnPickColor.setColor(color);
        handleColor = Color.argb(Color.alpha(handleColor),Color.red(color),Color.green(color),Color.blue(color));
        updateColor();
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
        // Only the left thumb's value (min) is used and max is ignored. The value is cached, not
        // saved, so dragging writes no preference until the touch ends.
        if (view.getId() == R.id.widthSeekbar) {
            // The cast truncates toward zero, so 49.9 becomes 49.
            widthProgress = (int) min;
        } else if (view.getId() == R.id.heightSeekbar) {
            heightProgress = (int) min;
        } else if (view.getId() == R.id.alphaSeekbar) {
            alphaProgress = (int) min;
        }

    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
        // Each branch turns the cached 0–100 progress back into a stored value, using the same
        // base and range as initData.
        if (view.getId() == R.id.widthSeekbar) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int defaultWidth = screenWidth / 25;
            int maxWidth = defaultWidth + screenWidth * 45 / 100;
            // With screen 1080 and progress 50: 43 + 50 * 486 / 100 = 286. The integer maths
            // multiplies before it divides, so each step of progress still changes the width.
            int width = defaultWidth + widthProgress * (screenWidth * 45 / 100) / 100;
            // The clamp keeps the width between the minimum and the minimum plus 45% of the screen
            // width (43 to 529 on a 1080 screen), even if the slider reports a value below 0 or
            // above 100.
            if (width < defaultWidth) {
                width = defaultWidth;
            } else if (width > maxWidth) {
                width = maxWidth;
            }
            SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.WIDTH_NOTIFICATION, width);
            startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.CHANGE_SIZE_VIEW_START));

        } else if (view.getId() == R.id.heightSeekbar) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int defaultHeight = screenWidth / 25;
            int maxHeight = defaultHeight + screenWidth * 6 / 100;
            // With screen 1080 and progress 50: 43 + 50 * 64 / 100 = 75. Here 64 is the integer 6%
            // range, so the largest height is 43 + 64 = 107.
            int height = defaultHeight + heightProgress * (screenWidth * 6 / 100) / 100;
            if (height < defaultHeight) {
                height = defaultHeight;
            } else if (height > maxHeight) {
                height = maxHeight;
            }
            SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.HEIGHT_NOTIFICATION, height);
            startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.CHANGE_SIZE_VIEW_START));
        } else if (view.getId() == R.id.alphaSeekbar) {
            // Multiplying by 256 is the inverse of initData's mapping: progress 50 gives 128, and
            // progress 100 gives 256, which the clamp below lowers to 255.
            int newAlpha = 256 * alphaProgress / 100;
            if (newAlpha < 0) {
                newAlpha = 0;
            } else if (newAlpha > 255) {
                newAlpha = 255;
            }
            // Only the alpha channel changes; the RGB picked earlier stays.
            handleColor = Color.argb(newAlpha,Color.red(handleColor),Color.green(handleColor),Color.blue(handleColor));
            updateColor();
        }
    }

    private void updateColor() {
        // handleColor is saved as one ARGB int, so the alpha path and the colour path each also
        // save the other's last value.
        SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.COLOR_NOTIFICATION, handleColor);
        startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.CHANGE_SIZE_VIEW_START));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the event is still passed to super, and
        // super's return value is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
