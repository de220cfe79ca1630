/*
 * A settings screen where each row triggers one action: going back, a "coming soon" toast for
 * removing ads, sharing the app, sending feedback, opening the app's store page, showing more
 * apps, and opening the About screen. onCreate shows the ads, sets the layout, and then findViews
 * binds every row and attaches its click listener. Most of the actual work is delegated to
 * Constant helpers and sendFeedback.
 */
package com.fentaro.stickermaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.network.MobileAdsclass;
import com.fentaro.stickermaker.utils.Constant;

public class SettingsActivity extends BaseActivity {

    private ImageView btnBack;
    private LinearLayout btnRemoveAds;
    private LinearLayout btnShareApp;
    private LinearLayout btnFeedback;
    private LinearLayout btnRateUs;
    private LinearLayout btnMoreApp;
    private LinearLayout btnAbout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        MobileAdsclass.showFullscreenAds(this);
        MobileAdsclass.loadGoogleNativeAds(this);
        findViews();

    }

    /**
     * Must run after setContentView, because findViewById looks views up in the inflated settings
     * layout and would return null before it.
     */
    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        btnRemoveAds = findViewById(R.id.btnRemoveAds);
        btnShareApp = findViewById(R.id.btnShareApp);
        btnFeedback = findViewById(R.id.btnFeedback);
        btnRateUs = findViewById(R.id.btnRateUs);
        btnMoreApp = findViewById(R.id.btnMoreApp);
        btnAbout = findViewById(R.id.btnAbout);


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows a message; no purchase or ad-removal step runs here.
                Toast.makeText(SettingsActivity.this, "Cooming soon.", Toast.LENGTH_SHORT).show();
            }
        });
        btnShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.shareApp(SettingsActivity.this);
            }
        });
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        });
        btnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this app's own package name, so the rating target is this app.
                Constant.toGooglePlay(getPackageName(), SettingsActivity.this);

            }
        });
        btnMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.moreApp(SettingsActivity.this);
            }
        });
        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An explicit intent to AboutActivity; this screen stays on the back stack, so
                // pressing back returns here.
                Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
    }
}
