/*
 * Shows the language choices in a two-column grid and saves the one the user confirms. The adapter
 * reports each tap through a lambda that stores the index in langChoice. The confirm button saves
 * LANGUAGE_SET, the language key at that index in GlobalConstant's list, and the index itself. It
 * then opens GuideNewActivity in a new, cleared task.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.adapter.LanguageActivityAdapter;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.model.Language;

import java.util.ArrayList;

public class LanguageActivity extends BaseActivity {
    /**
     * Starts at 0, so confirming without tapping any language saves the first entry in the list.
     */
    int langChoice = 0;
    ArrayList<Language> arrayList;
    LanguageActivityAdapter adapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_language);
        AdManager.EdgetoEdge(findViewById(R.id.main));
        getWindow().setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(), R.color.background));
        AdManager.NativeAds1(this,findViewById(R.id.big_template),findViewById(R.id.bannerAd),0);
        recyclerView = findViewById(R.id.rcv_language_list);
        arrayList = GlobalConstant.createArraylistLanguage();
        // The adapter is not given arrayList, but the index it reports is used to read arrayList,
        // so both have to list the languages in the same order.
        adapter = new LanguageActivityAdapter(this, langChoice -> this.langChoice = langChoice);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_select_over).setOnClickListener(v -> {
            SharedPreferenceUtils.getInstance(LanguageActivity.this).setBoolean(GlobalConstant.LANGUAGE_SET, true);
            SharedPreferenceUtils.getInstance(LanguageActivity.this).setString(GlobalConstant.LANGUAGE_KEY, arrayList.get(langChoice).getKeyLanguage());
            SharedPreferenceUtils.getInstance(LanguageActivity.this).setInt(GlobalConstant.LANGUAGE_KEY_NUMBER, langChoice);

            Intent intent = new Intent(LanguageActivity.this, GuideNewActivity.class);
            // NEW_TASK together with CLEAR_TASK drops this screen and everything beneath it from
            // the back stack, so back from the guide does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

}
