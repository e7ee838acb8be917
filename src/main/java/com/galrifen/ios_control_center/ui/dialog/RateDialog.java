package com.galrifen.ios_control_center.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;

/**
 * Five-star rating prompt. Stars 1 to 3 clear optionRate and stars 4 to 5 set it. OK calls
 * Utils.rateApp only when optionRate is set. Both OK and NO store is_rate_app.
 */
public class RateDialog extends BaseDialog implements View.OnClickListener {

    ImageView ivStart1;
    ImageView ivStart2;
    ImageView ivStart3;
    ImageView ivStart4;
    ImageView ivStart5;
    Context mContext;
    /**
     * Starts true, so pressing OK without touching a star still goes to Utils.rateApp.
     */
    boolean optionRate = true;

    public RateDialog(Context context) {
        super(context);
        mContext = context;
        // The layout is set in the constructor so that initViews can find the stars. initViews
        // must run before initListener, which uses those fields.
        setContentView(R.layout.dialog_rate);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
        initListener();

    }

    private void initListener() {
        ivStart1.setOnClickListener(this);
        ivStart2.setOnClickListener(this);
        ivStart3.setOnClickListener(this);
        ivStart4.setOnClickListener(this);
        ivStart5.setOnClickListener(this);
        findViewById(R.id.dialogButtonNO).setOnClickListener(this);
        findViewById(R.id.dialogButtonOK).setOnClickListener(this);
    }

    private void initViews() {
        ivStart1 = findViewById(R.id.ivStar1);
        ivStart2 = findViewById(R.id.ivStar2);
        ivStart3 = findViewById(R.id.ivStar3);
        ivStart4 = findViewById(R.id.ivStar4);
        ivStart5 = findViewById(R.id.ivStar5);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialogButtonOK) {
            rateApp();
        } else if (id == R.id.dialogButtonNO) {
            // NO also stores is_rate_app as true, exactly as OK does.
            SharedPreferenceUtils.getInstance(mContext).setBoolean("is_rate_app", true);
            dismiss();
        } else if (id == R.id.ivStar1) {
            // Each star fills itself and every star to its left and empties the rest.
            optionRate = false;
            ivStart1.setImageResource(R.drawable.ic_star);
            ivStart2.setImageResource(R.drawable.ic_star_stroke);
            ivStart3.setImageResource(R.drawable.ic_star_stroke);
            ivStart4.setImageResource(R.drawable.ic_star_stroke);
            ivStart5.setImageResource(R.drawable.ic_star_stroke);
        } else if (id == R.id.ivStar2) {
            optionRate = false;
            ivStart1.setImageResource(R.drawable.ic_star);
            ivStart2.setImageResource(R.drawable.ic_star);
            ivStart3.setImageResource(R.drawable.ic_star_stroke);
            ivStart4.setImageResource(R.drawable.ic_star_stroke);
            ivStart5.setImageResource(R.drawable.ic_star_stroke);
        } else if (id == R.id.ivStar3) {
            optionRate = false;
            ivStart1.setImageResource(R.drawable.ic_star);
            ivStart2.setImageResource(R.drawable.ic_star);
            ivStart3.setImageResource(R.drawable.ic_star);
            ivStart4.setImageResource(R.drawable.ic_star_stroke);
            ivStart5.setImageResource(R.drawable.ic_star_stroke);
        } else if (id == R.id.ivStar4) {
            optionRate = true;
            ivStart1.setImageResource(R.drawable.ic_star);
            ivStart2.setImageResource(R.drawable.ic_star);
            ivStart3.setImageResource(R.drawable.ic_star);
            ivStart4.setImageResource(R.drawable.ic_star);
            ivStart5.setImageResource(R.drawable.ic_star_stroke);
        } else if (id == R.id.ivStar5) {
            optionRate = true;
            ivStart1.setImageResource(R.drawable.ic_star);
            ivStart2.setImageResource(R.drawable.ic_star);
            ivStart3.setImageResource(R.drawable.ic_star);
            ivStart4.setImageResource(R.drawable.ic_star);
            ivStart5.setImageResource(R.drawable.ic_star);
        }
    }

    /**
     * The dialog is dismissed in both branches, and is_rate_app is stored afterwards whatever the
     * choice.
     */
    private void rateApp() {
        if (optionRate) {
            Utils.rateApp(mContext);
            dismiss();
        } else {
            dismiss();
        }
        SharedPreferenceUtils.getInstance(mContext).setBoolean("is_rate_app", true);
    }
}
