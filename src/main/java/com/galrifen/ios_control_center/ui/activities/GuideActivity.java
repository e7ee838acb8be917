/*
 * Runs a three-page guide from GlobalConstant.arrGuide in a ViewPager2 with a dots indicator. Each
 * page change copies that item's title, description and action text into the text views and the
 * button, and stores the position in positionOld. The button uses positionOld to step through
 * pages 0, 1 and 2, and from the last page it leaves for PermissionActivity or MainActivity,
 * depending on IS_FIRST_PERMISSION.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.adapter.GuideAdapter;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.model.GuideItem;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

    public ViewPager2 viewPager2;
    public TextView tvDes;
    public AppCompatTextView tvTip;
    public AppCompatButton tvNext;
    /**
     * Set only by the page callback, so it follows swipes as well as button presses.
     */
    public int positionOld = 0;
    public ArrayList<GuideItem> arrayList;

    public DotsIndicator dotsIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_guide);
        // Must be loaded before initViews, because both the adapter and the page callback read
        // arrayList.
        arrayList = GlobalConstant.arrGuide();
        AdManager.EdgetoEdge(findViewById(R.id.main));
        initViews();
        AdManager.NativeAds1(this,findViewById(R.id.big_template),findViewById(R.id.bannerAd),0);
    }

    private void initViews() {
        tvNext = findViewById(R.id.next_layout);
        tvTip = findViewById(R.id.tvTip);
        tvDes = findViewById(R.id.tvDes);
        dotsIndicator = findViewById(R.id.indicator);

        viewPager2 = findViewById(R.id.profileViewpager);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        GuideAdapter adapter = new GuideAdapter(this, arrayList);
        viewPager2.setAdapter(adapter);
        viewPager2.setCurrentItem(0);

        dotsIndicator.attachTo(viewPager2);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                positionOld = position;
                // Positions come from an adapter built on this same list, so the index always
                // lines up with the page shown.
                GuideItem currentItem = arrayList.get(position);

                tvTip.setText(currentItem.getTittle());
                tvDes.setText(currentItem.getDescription());
                tvNext.setText(currentItem.getAction());

            }
        });
        tvNext.setOnClickListener(view -> {
            // The page indexes are fixed here: from page 0 the button goes to 1, from 1 it goes to
            // 2, and from any later page it leaves the guide.
            if (positionOld == 0) {
                viewPager2.setCurrentItem(1);
            } else if (positionOld == 1) {
                viewPager2.setCurrentItem(2);
            } else {
                // An unset IS_FIRST_PERMISSION counts as true, so the permission screen is
                // shown. GUIDE_SET is written only on that path.
                boolean isFirstTimeAsked = SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.IS_FIRST_PERMISSION, true);

                if (isFirstTimeAsked) {
                    SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.GUIDE_SET, true);

                    Intent intent = new Intent(this, PermissionActivity.class);
                    startActivity(intent);
                    // finish removes the guide from the back stack, so pressing back from the next
                    // screen does not return here.
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
