/*
 * Shows the image named by the "image_path" intent extra in a GL view and lets the user pick a
 * filter from a horizontal list. It saves the rendered result as a PNG in a Photos folder on
 * external storage. onCreate sets AppContext.context, builds the EffectController and the filter
 * adapter, and posts the image load to run after onCreate returns. Save hides the controls, starts
 * interstitial loading from the LandingModel settings and stored counters, and then asks for the
 * filtered bitmap. The controls come back through showContent, called straight after the save when
 * no ad loader exists, or from the ad close or load-failure callbacks, or from onResume.
 */
package com.weltevex.beautycamera.funcameralib.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.AppContext;
import android.support.v4.BitmapUtils;
import android.support.v4.EffectController;
import android.support.v4.FileUtils;
import android.support.v4.FilterType;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.nut.selfie.camera.R;
import com.weltevex.beautycamera.ad.AdPrefs;
import com.weltevex.beautycamera.ad.InterstitialAdLoader;
import com.weltevex.beautycamera.ad.InterstitialListener;
import com.weltevex.beautycamera.ad.LandingLoader;
import com.weltevex.beautycamera.ad.NativeAdActivity;
import com.weltevex.beautycamera.ad.RotateLoading;
import com.weltevex.beautycamera.ad.model.LandingModel;
import com.weltevex.beautycamera.funcameralib.glessential.BitmapListener;
import com.weltevex.beautycamera.funcameralib.glessential.GLRootView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditActivity extends AppCompatActivity {
    private RecyclerView filterList;
    private EffectController effectController;
    private GLRootView glView;
    private RotateLoading loadingIndicator;
    private InterstitialAdLoader adManager;
    /**
     * Read once in onCreate; while it is null, loadAds and launchNativeAd return at once.
     */
    private LandingModel landingConfig;
    private TextView saveButton;

    /**
     * Names the file by the current time in milliseconds, as <millis>.png. mkdir creates only the
     * last folder, and the result of writePng is not checked, so a failed write only prints a
     * stack trace.
     */
    private void saveToGallery(Bitmap bitmap) {
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        File saveDir = new File(sdcardPath + File.separator + "Photos");
        if (!saveDir.exists()) saveDir.mkdir();
        String filePath = saveDir + File.separator + System.currentTimeMillis() + ".png";
        writePng(bitmap, filePath);
    }

    /**
     * Returns true once the PNG has been compressed, flushed and closed and the media scanner told
     * of it, and false on IOException.
     * PNG is lossless, so the quality value 90 is only a hint.
     */
    private boolean writePng(Bitmap bitmap, String filePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(filePath))));
                return true;
            }
        } catch (IOException e) {
            // If compress, flush or close throws, the stream is closed here when it was opened,
            // and any second close error is dropped before false is returned.
            e.printStackTrace();
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    private void loadAds() {
        if (landingConfig == null) return;

        int firstSave = landingConfig.first_save;
        int currentFbAll = AdPrefs.getInstance(this).getCountOrDefault("fb_all", landingConfig.fb_all);
        int currentAdmobAll = AdPrefs.getInstance(this).getCountOrDefault("ad_all", landingConfig.admob_all);

        // Counters come from AdPrefs with the settings values as defaults. When both are below
        // zero, adManager stays null and the save handler restores the controls itself. If the
        // Facebook count is -1, the AdMob count is 3 and first_save is 0, the next check raises
        // firstSave to 1 before it reaches the loader.
        if (currentFbAll < 0 && currentAdmobAll < 0) return;

        // If we run out of Facebook, run Admob
        if (currentFbAll < 0 && currentAdmobAll > 0 && landingConfig.first_save == 0)
            firstSave = 1;

        // Each shown ad lowers its own stored counter. A close and a load failure end the flow the
        // same way: they may open the native ad screen, then they restore the controls and drop
        // the loader.
        adManager = new InterstitialAdLoader(this, new InterstitialListener() {
            @Override public void onClosed() {
                launchNativeAd();
                showContent();
            }

            @Override public void onFacebookAdLoaded(InterstitialAd ad) {
                try {
                    if (ad != null) {
                        ad.show();
                        AdPrefs.getInstance(PhotoEditActivity.this).decrementCount("fb_all", landingConfig.fb_all);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override public void onAdMobLoaded(com.google.android.gms.ads.InterstitialAd interstitialAd) {
                try {
                    if (interstitialAd != null) {
                        interstitialAd.show();
                        AdPrefs.getInstance(PhotoEditActivity.this).decrementCount("ad_all", landingConfig.admob_all);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override public void onLoadFailed() {
                launchNativeAd();
                showContent();
            }
        }, landingConfig.full_save, landingConfig.admob_full_save, firstSave);
    }

    /**
     * Opens the native ad screen only when settings exist and first_native is not -1.
     */
    private void launchNativeAd() {
        if (landingConfig == null) return;

        if (landingConfig.first_native == -1) return;

        Intent intent = new Intent(this, NativeAdActivity.class);
        startActivity(intent);
    }

    /**
     * Every view is null-checked before it is touched. Destroying and clearing adManager lets a
     * later save that skips ads restore the controls at once.
     */
    private void showContent() {
        if (loadingIndicator != null) loadingIndicator.stop();
        if (saveButton != null) saveButton.setVisibility(View.VISIBLE);
        if (filterList != null) filterList.setVisibility(View.VISIBLE);

        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
    }

    /**
     * Decodes the whole bitmap only to size the GL view to the image, then frees it and passes the
     * path to the effect controller. If decoding gives null, for example when the extra is
     * missing, the view stays unsized and no image is set.
     */
    private void loadInputImage() {
        String inputImagePath = getIntent().getStringExtra("image_path");
        Bitmap inputBitmap = BitmapUtils.decodeFile(inputImagePath);
        if (inputBitmap == null) return;
        glView.setViewSize(inputBitmap.getWidth(), inputBitmap.getHeight());
        inputBitmap.recycle();
        effectController.setImage(inputImagePath);
    }

    /**
     * glView and effectController are created here, so loadInputImage and the save handler depend
     * on this running first. The thumbnail zip is unpacked into the app's files folder on each
     * call, before the adapter is built.
     */
    private void setupFilters() {
        glView = findViewById(R.id.camera_view);
        effectController = EffectController.builder().setGLView(glView).setContext(this).build();

        //unzip thumbs
        FileUtils.unzipAsset(this, "filter/thumbs/thumbs.zip", getFilesDir().getAbsolutePath());

        //init filters
        filterList = findViewById(R.id.filter_list);

        // Horizontal orientation makes the filter row scroll sideways.
        LinearLayoutManager llManager = new LinearLayoutManager(this);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        filterList.setLayoutManager(llManager);
        // Inserts FilterType.NONE after the first value so that index 1 is the adapter's divider
        // row. For example, [A, B, C] becomes [A, NONE, B, C].
        List<FilterType> filterModels = new ArrayList<>();
        for (int i = 0; i < FilterType.values().length; i++) {
            filterModels.add(FilterType.values()[i]);
            if (i == 0) filterModels.add(FilterType.NONE);
        }

        FilterAdapter adapter = new FilterAdapter(this, filterModels);
        filterList.setAdapter(adapter);
        // Each selection is passed to effectController.setFilter.
        adapter.setListener(new FilterAdapter.OnFilterSelectedListener() {
            @Override public void onFilterSelected(FilterType filterType) {
                effectController.setFilter(filterType);
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and locked to portrait before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_edit);

        landingConfig = LandingLoader.getLandingModel(this);
        loadingIndicator = findViewById(R.id.rotate_loading);

        //init context
        AppContext.context = this;

        //init UI
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        win.setAttributes(lp);

        // Builds the filter adapter, whose binding reads resources through AppContext.context, so the
        // assignment above must come first.
        setupFilters();

        // The posted task runs on the main thread after onCreate returns, by which time
        // setupFilters has built glView and effectController.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override public void run() {
                loadInputImage();
            }
        });

        saveButton = findViewById(R.id.btnSave);
        // Hides the controls and starts ad loading before asking for the rendered bitmap. On a
        // null bitmap only the spinner stops, and the controls stay hidden until onResume or an ad
        // callback. A saved photo with no ad flow pending brings the controls back at once.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (saveButton != null) saveButton.setVisibility(View.INVISIBLE);
                if (filterList != null) filterList.setVisibility(View.INVISIBLE);
                loadingIndicator.start();

                loadAds();

                effectController.getFilteredBitmap(new BitmapListener() {
                    @Override public void onBitmap(Bitmap bitmap) {
                        if (bitmap == null) {
                            loadingIndicator.stop();
                            Toast.makeText(PhotoEditActivity.this, "Save Failed", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        saveToGallery(bitmap);
                        if (adManager == null) showContent();
                    }
                });
            }
        });
    }

    /**
     * Frees any ad loader still pending when the activity ends.
     */
    @Override protected void onDestroy() {
        if (adManager != null) {
            adManager.destroy();
        }

        super.onDestroy();
    }

    /**
     * Coming back from an ad or the native ad screen shows the controls again and stops the
     * spinner, even if a save is still running.
     */
    @Override protected void onResume() {
        super.onResume();
        if (saveButton != null) saveButton.setVisibility(View.VISIBLE);
        if (filterList != null) filterList.setVisibility(View.VISIBLE);
        if (loadingIndicator != null) loadingIndicator.stop();
    }
}
