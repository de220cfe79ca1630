/*
 * Screen that shows a fullscreen ad on opening, displays the installed app's version name and goes
 * back from its back button.
 */
package com.fentaro.stickermaker.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.custom.VTextView;
import com.fentaro.stickermaker.network.MobileAdsclass;

public class AboutActivity extends BaseActivity {

    private ImageView btnBack;
    private VTextView txtAppVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        MobileAdsclass.showFullscreenAds(AboutActivity.this);

        txtAppVersion = findViewById(R.id.txtAppVersion);
        btnBack = findViewById(R.id.btnBack);

        // get version name
        try {
            // Reads the version of this package itself; a NameNotFoundException is only logged,
            // and the text view keeps whatever the layout gives it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txtAppVersion.setText("Version:" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves like the system back key.
                onBackPressed();
            }
        });

    }
}
