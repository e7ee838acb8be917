/*
 * Routes the launch to the first setup step not yet done, as recorded in preferences, and then
 * finishes at once.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.ads.AdManager;

/**
 * Launcher: first the language, then the guide, then the permissions, and from then on the main
 * settings.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_splash);
        AdManager.EdgetoEdge(findViewById(R.id.main));
        SharedPreferenceUtils pref = SharedPreferenceUtils.getInstance(this);
        Class<?> next;
        // The order is fixed: nothing else is shown until a language is set, and the guide comes
        // before the permissions.
        if (!pref.getBoolean(GlobalConstant.LANGUAGE_SET, false)) {
            next = LanguageActivity.class;
        } else if (!pref.getBoolean(GlobalConstant.GUIDE_SET, false)) {
            next = GuideNewActivity.class;
        } else if (pref.getBoolean(GlobalConstant.IS_FIRST_PERMISSION, true)) {
            next = PermissionActivity.class;
        } else {
            next = MainActivity.class;
        }
        // finish follows startActivity so that back from the next screen leaves the app rather
        // than returning here.
        startActivity(new Intent(this, next));
        finish();
    }
}
