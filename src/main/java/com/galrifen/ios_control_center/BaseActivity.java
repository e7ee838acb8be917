/*
 * Activity base class that applies the saved app language. attachBaseContext wraps the incoming
 * context through LocaleHelper.onAttach before the activity is created. onCreate then sets the
 * locale from the stored LANGUAGE_KEY value, falling back to "en".
 */
package com.galrifen.ios_control_center;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galrifen.ios_control_center.helper.LocaleHelper;

public class BaseActivity extends AppCompatActivity {
    public BaseActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exposed so subclasses and their callbacks can reach the activity without qualifying
        // this.
        context = this;
        LocaleHelper.setLocale(this,  SharedPreferenceUtils.getInstance(this).getString(GlobalConstant.LANGUAGE_KEY,"en"));

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
