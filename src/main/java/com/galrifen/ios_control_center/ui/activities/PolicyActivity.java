/*
 * Shows a notice in which the privacy policy and terms of service titles are tappable, each
 * opening its page in BrowserActivity. The Agree button opens an AccessibilityDialog with this
 * activity as its listener. OK in that dialog opens the system accessibility settings and closes
 * this screen. Cancel leaves the user here.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.content.ContextCompat;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.listener.OnDialogListener;
import com.galrifen.ios_control_center.ui.dialog.AccessibilityDialog;

public class PolicyActivity extends BaseActivity implements OnDialogListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_policy);
        AdManager.EdgetoEdge(findViewById(R.id.main));
        setPrivateService((TextView) findViewById(R.id.privacyPolicy));
        // The dialog gets this activity both as its context and as its OnDialogListener, so its
        // buttons call back into onOkClick or onCancelClick.
        findViewById(R.id.btnAgree).setOnClickListener(view -> new AccessibilityDialog(PolicyActivity.this, PolicyActivity.this).show());
        AdManager.NativeAds1(this, findViewById(R.id.big_template), findViewById(R.id.bannerAd), 0);
    }

    /**
     * Click span for the terms phrase. A tap opens the terms page in BrowserActivity under the
     * localized title, and the phrase is drawn in color t8 with no underline.
     */
    class TermOfServiceClick extends ClickableSpan {

        public void onClick(View view) {
            BrowserActivity.startBrowserWebActivity(PolicyActivity.this, getString(R.string.terms_of_service), "https://policies.example/terms-of-service");
        }

        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(ContextCompat.getColor(PolicyActivity.this.getApplicationContext(), R.color.t8));
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Same as the terms span, but it opens the privacy policy page under its own title.
     */
    class PrivatePolicyClick extends ClickableSpan {

        public void onClick(View view) {
            BrowserActivity.startBrowserWebActivity(PolicyActivity.this, getString(R.string.splash_privacy_policy), "https://policies.example/privacy-policy");
        }

        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(ContextCompat.getColor(PolicyActivity.this.getApplicationContext(), R.color.t8));
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Formats about_warning with both titles and then finds each title with indexOf to get its
     * span range. The end is the start plus the title length. For example, "Privacy Policy" (14
     * characters) found at index 5 spans 5 to 19. indexOf returns the first occurrence, so the
     * spans depend on each title appearing once in the formatted text.
     */
    private void setPrivateService(TextView textView) {
        String privacyPolicy = getString(R.string.splash_privacy_policy);
        String termsOfService = getString(R.string.terms_of_service);
        String text = getString(R.string.about_warning, privacyPolicy, termsOfService);
        TermOfServiceClick termOfServiceClick = new TermOfServiceClick();
        PrivatePolicyClick privatePolicyClick = new PrivatePolicyClick();
        int privacyStart = text.indexOf(privacyPolicy);
        int privacyEnd = privacyPolicy.length() + privacyStart;
        int termsStart = text.indexOf(termsOfService);
        int termsEnd = termsOfService.length() + termsStart;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Each phrase gets a color span and a click span over the same range. With
        // EXCLUSIVE_INCLUSIVE, text inserted at a span's end would extend it, but text inserted at
        // its start would not.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_08d888)), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(privatePolicyClick, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_08d888)), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(termOfServiceClick, termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod routes taps on the TextView to its ClickableSpans. Without it the
        // spans would draw but not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK opens the settings in their own task. If no activity handles the
     * settings action, the error is only logged. The activity finishes in both cases, so it does
     * not stay in the back stack.
     */
    public void onOkClick() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ERROR", e.toString());
        }
        finish();
    }

    /**
     * Nothing happens on cancel, so the user remains on the notice and can tap Agree again.
     */
    public void onCancelClick() {
    }
}
