package com.weltevex.beautycamera.ad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nut.selfie.camera.R;

/**
 * Screen shown after an interstitial closes or fails. It holds only a close button, which finishes
 * it.
 */
public class NativeAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_ad);

        findViewById(R.id.btn_native_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
