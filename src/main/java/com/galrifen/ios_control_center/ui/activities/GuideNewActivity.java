/*
 * Runs the onboarding guide as three fragments in a ViewPager2 with a dots indicator. The page
 * callback records the current position, and the button either moves one page forward or, past the
 * last page, leaves for PermissionActivity or MainActivity depending on IS_FIRST_PERMISSION.
 * initViews has to run before initViewPager, which uses the bound views. The click listener is set
 * afterwards, so the pager already has its adapter when the listener reads it.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.adapter.ViewPagerAdapter;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.ui.fragments.GuideOneFragment;
import com.galrifen.ios_control_center.ui.fragments.GuideThreeFragment;
import com.galrifen.ios_control_center.ui.fragments.GuideTwoFragment;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class GuideNewActivity extends BaseActivity {
    public AppCompatButton tvNext;
    public ViewPager2 viewPager2;

    public DotsIndicator dotsIndicator;

    /**
     * Updated only by onPageSelected, so it reflects swipes as well as taps on the button.
     */
    public int positionOld = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_guide_new);
        AdManager.EdgetoEdge(findViewById(R.id.main));
        initViews();
        initViewPager();

        tvNext.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          // The next index is checked against the adapter count
                                          // instead of fixed page numbers. With three pages: from
                                          // page 1, i is 2, which is less than 3, so the pager
                                          // moves to page 2; from page 2, i is 3, which is not
                                          // less than 3, so the guide exits.
                                          int i = positionOld + 1;
                                          // getAdapter is non-null here because initViewPager set
                                          // it before this listener was created.
                                          if (i < viewPager2.getAdapter().getItemCount()) {
                                              viewPager2.setCurrentItem(i);
                                          } else {
                                              // An unset IS_FIRST_PERMISSION counts as true, so
                                              // the permission screen is shown. GUIDE_SET is
                                              // written only on that path, and MainActivity is
                                              // opened otherwise.
                                              boolean isFirstTime = SharedPreferenceUtils.getInstance(GuideNewActivity.this).getBoolean(GlobalConstant.IS_FIRST_PERMISSION, true);
                                              if (isFirstTime) {
                                                  SharedPreferenceUtils.getInstance(GuideNewActivity.this).setBoolean(GlobalConstant.GUIDE_SET, true);
                                                  Intent intent = new Intent(GuideNewActivity.this, PermissionActivity.class);
                                                  startActivity(intent);
                                                  finish();
                                              } else {
                                                  Intent intent = new Intent(GuideNewActivity.this, MainActivity.class);
                                                  startActivity(intent);
                                                  finish();
                                              }
                                          }
                                      }
                                  }
        );
    }

    /**
     * Fragments are shown in the order they are added, and each one receives this activity.
     */
    private void initViewPager() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
        viewPagerAdapter.addFrag(new GuideOneFragment(this));
        viewPagerAdapter.addFrag(new GuideTwoFragment(this));
        viewPagerAdapter.addFrag(new GuideThreeFragment(this));
        viewPager2.setAdapter(viewPagerAdapter);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                positionOld = position;
            }

        });
        // A limit of 1 keeps one page on each side of the current page created while it is off
        // screen.
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setCurrentItem(0);
        dotsIndicator.attachTo(viewPager2);
    }

    private void initViews() {
        tvNext = findViewById(R.id.btNext);
        dotsIndicator = findViewById(R.id.dots_indicator);
        viewPager2 = findViewById(R.id.pagerIntroSlider);
    }
}
