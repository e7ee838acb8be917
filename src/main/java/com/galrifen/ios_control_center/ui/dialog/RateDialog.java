/*
 * Rating prompt with five stars and OK and NO buttons from the dialog_rate layout, all handled by
 * one onClick. Tapping star n fills stars 1 through n and outlines the rest, without closing the
 * dialog. Tapping star n also sets optionRate: false for stars one to three, true for four and
 * five. OK opens Utils.rateApp only when optionRate is true. Both OK and NO store IS_RATED_APP as
 * true and close, while back press or an outside tap closes without storing it.
 */
package com.galrifen.ios_control_center.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;

public class RateDialog extends BaseDialog implements View.OnClickListener {

    ImageView ivStar1;
    ImageView ivStar2;
    ImageView ivStar3;
    ImageView ivStar4;
    ImageView ivStar5;
    Context mContext;
    /**
     * Starts as true, so pressing OK without tapping any star still goes to the rating flow.
     */
    boolean optionRate = true;

    public RateDialog(Context context) {
        super(context);
        mContext = context;
        // The layout is set in the constructor so that initViews can find the stars. initViews
        // must run before initListener, or the star fields would still be null when listeners are
        // attached.
        setContentView(R.layout.dialog_rate);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
        initListener();

    }

    private void initListener() {
        ivStar1.setOnClickListener(this);
        ivStar2.setOnClickListener(this);
        ivStar3.setOnClickListener(this);
        ivStar4.setOnClickListener(this);
        ivStar5.setOnClickListener(this);
        findViewById(R.id.dialogButtonNO).setOnClickListener(this);
        findViewById(R.id.dialogButtonOK).setOnClickListener(this);
    }

    private void initViews() {
        ivStar1 = findViewById(R.id.ivStar1);
        ivStar2 = findViewById(R.id.ivStar2);
        ivStar3 = findViewById(R.id.ivStar3);
        ivStar4 = findViewById(R.id.ivStar4);
        ivStar5 = findViewById(R.id.ivStar5);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons close the dialog. A star tap just redraws the five icons and
        // updates optionRate, and the last star tapped wins.
        int id = v.getId();
        if (id == R.id.dialogButtonOK) {
            rateApp();
        } else if (id == R.id.dialogButtonNO) {
            // NO stores the same flag as OK, so declining also counts as having answered the
            // prompt.
            SharedPreferenceUtils.getInstance(mContext).setBoolean(GlobalConstant.IS_RATED_APP, true);
            dismiss();
        } else if (id == R.id.ivStar1) {
            optionRate = false;
            ivStar1.setImageResource(R.drawable.ic_star);
            ivStar2.setImageResource(R.drawable.ic_star_stroke);
            ivStar3.setImageResource(R.drawable.ic_star_stroke);
            ivStar4.setImageResource(R.drawable.ic_star_stroke);
            ivStar5.setImageResource(R.drawable.ic_star_stroke);
        } else if (id == R.id.ivStar2) {
            optionRate = false;
            ivStar1.setImageResource(R.drawable.ic_star);
            ivStar2.setImageResource(R.drawable.ic_star);
            ivStar3.setImageResource(R.drawable.ic_star_stroke);
            ivStar4.setImageResource(R.drawable.ic_star_stroke);
            ivStar5.setImageResource(R.drawable.ic_star_stroke);
        } else if (id == R.id.ivStar3) {
            optionRate = false;
            ivStar1.setImageResource(R.drawable.ic_star);
            ivStar2.setImageResource(R.drawable.ic_star);
            ivStar3.setImageResource(R.drawable.ic_star);
            ivStar4.setImageResource(R.drawable.ic_star_stroke);
            ivStar5.setImageResource(R.drawable.ic_star_stroke);
        } else if (id == R.id.ivStar4) {
            optionRate = true;
            ivStar1.setImageResource(R.drawable.ic_star);
            ivStar2.setImageResource(R.drawable.ic_star);
            ivStar3.setImageResource(R.drawable.ic_star);
            ivStar4.setImageResource(R.drawable.ic_star);
            ivStar5.setImageResource(R.drawable.ic_star_stroke);
        } else if (id == R.id.ivStar5) {
            optionRate = true;
            ivStar1.setImageResource(R.drawable.ic_star);
            ivStar2.setImageResource(R.drawable.ic_star);
            ivStar3.setImageResource(R.drawable.ic_star);
            ivStar4.setImageResource(R.drawable.ic_star);
            ivStar5.setImageResource(R.drawable.ic_star);
        }
    }

    /**
     * A low rating closes the dialog without going to the rating flow. In both branches the dialog
     * is dismissed before IS_RATED_APP is written as true.
     */
    private void rateApp() {
        if (optionRate) {
            Utils.rateApp(mContext);
            dismiss();
        } else {
            dismiss();
        }
        SharedPreferenceUtils.getInstance(mContext).setBoolean(GlobalConstant.IS_RATED_APP, true);
    }
}
