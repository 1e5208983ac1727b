/*
 * Shows a just-captured photo or video, given by file path and type in the launching intent, and
 * lets the user save, share or discard it. onCreate creates the player, then initViews reads the
 * extras, sets up the preview and wires the buttons. Save and share both request an interstitial
 * ad and copy the media into a public save directory at the same time. The loading spinner is
 * stopped by whichever of the two finishes last, using the adPending flag. The surface callbacks
 * feed the TextureView's surface to the player, and onDestroy deletes the captured file, so only a
 * copy made by save or share outlives the screen.
 */
package com.weltevex.beautycamera.funcameralib.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.BitmapUtils;
import android.support.v4.FileTasks;
import android.support.v4.FileUtils;
import android.support.v4.VisibilityAnimator;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.InterstitialAd;
import com.nut.selfie.camera.R;
import com.weltevex.beautycamera.ad.AdPrefs;
import com.weltevex.beautycamera.ad.InterstitialAdLoader;
import com.weltevex.beautycamera.ad.InterstitialListener;
import com.weltevex.beautycamera.ad.LandingLoader;
import com.weltevex.beautycamera.ad.NativeAdActivity;
import com.weltevex.beautycamera.ad.RotateLoading;
import com.weltevex.beautycamera.ad.model.LandingModel;
import com.weltevex.beautycamera.funcameralib.ui.module.EffectsButton;

import java.io.File;

public class DecorateActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener {

    public static final String EXTRA_RAW_MEDIA = "raw_media";
    /**
     * Intent key for the captured file's path, read in initViews.
     */
    public static final String EXTRA_SAVED_MEDIA_FILE = "saved_media_file";
    /**
     * Intent key for the media type: 1 is a photo, 0 a video, and a missing value reads as -1,
     * which makes initViews call finish.
     */
    public static final String EXTRA_SAVED_MEDIA_TYPE = "saved_media_type";
    private static final String TAG = "DecorateActivity";
    private static final int REQUEST_CODE = 1000;
    private String filePath;
    private int mediaType;
    private ImageView previewImage;
    private VideoPlayerController mediaPlayer = new VideoPlayerController();
    private File mediaFile;
    private RotateLoading loadingView;
    private RelativeLayout toolLayout;
    /**
     * Public directory that save and share copy into, chosen from the media type in initViews.
     */
    private String saveDir;
    /**
     * Path of the copy inside saveDir; the share callback builds its URI from it.
     */
    private String sharePath;
    private InterstitialAdLoader interstitialAd;
    private LandingModel landingModel;
    /**
     * True from the start of an ad request until the ad closes or fails to load; while set, the
     * copy callback leaves the spinner running.
     */
    private boolean adPending;

    /**
     * Starts the spinner and copies mediaFile into saveDir under the same name on a background
     * task, then runs the callback. For example, a capture at cache/IMG.jpg gives sharePath
     * saveDir/IMG.jpg.
     */
    private void prepareShareFile(final Runnable callback) {
        loadingView.start();
        // Set before the copy starts so the callback can read the target path.
        sharePath = new File(saveDir, mediaFile.getName()).getAbsolutePath();
        new FileTasks.CopyFileTask(saveDir, mediaFile.getName(), mediaFile.getParent(), new FileUtils.OnFileSavedListener() {
            @Override
            public void onFileSaved(String path) {
                // The path handed back is not used; callers read sharePath instead. With no ad
                // flow pending, nothing else would stop the spinner.
                if (!adPending) hideLoading();
                callback.run();
            }
        }).execute();
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.stop();
        }
    }

    private void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.frag_decorate_picture);
        landingModel = LandingLoader.getLandingModel(this);
        loadingView = findViewById(R.id.rotate_loading);
        previewImage = findViewById(R.id.img_preview);
        toolLayout = findViewById(R.id.rl_frag_decorate_tool);
        this.filePath = getIntent().getStringExtra(EXTRA_SAVED_MEDIA_FILE);
        this.mediaType = getIntent().getIntExtra(EXTRA_SAVED_MEDIA_TYPE, -1);
        mediaFile = new File(filePath);
        // media type 1 is a photo, 0 is a video
        saveDir = FileUtils.getExternalDir(mediaType ==
                1 ? "/Camera/Photos/" : "/Camera/Videos/").getAbsolutePath();
        if (mediaType < 0) {
            finish();
        }
        TextureView textureView = findViewById(R.id.video_view);
        textureView.setSurfaceTextureListener(this);
        // A photo is decoded from the saved file into the preview image.
        if (mediaType == 1) {
            textureView.setVisibility(View.VISIBLE);
            previewImage.setImageBitmap(BitmapUtils.decodeFile(filePath));
        } else if (mediaType == 0) {
            previewImage.setVisibility(View.GONE);
            textureView.setVisibility(View.VISIBLE);
            // The video is loaded and prepared here, but it has no output until
            // onSurfaceTextureAvailable hands the player a surface.
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        }

        // Raises the toolbar above the preview views so its buttons get touches, then fades it in.
        toolLayout.bringToFront();
        VisibilityAnimator.setVisibility(toolLayout,
                DecorateActivity.this, R.anim.fadein, View.VISIBLE);

        EffectsButton btnSave = findViewById(R.id.btn_frag_decorate_save);
        EffectsButton btnCancel = findViewById(R.id.btn_frag_decorate_cancel);
        EffectsButton btnShare = findViewById(R.id.btn_frag_decorate_share);

        btnSave.setOnClickEffectButtonListener(new EffectsButton.OnClickEffectButtonListener() {
            @Override
            public void onClickEffectButton() {
                // The ad request runs alongside the file preparation. The spinner started in
                // prepareShareFile is stopped from the ad callbacks, or from the file callback
                // when no ad is pending.
                loadInterstitialAd();
                // Saving is just the copy into saveDir, so nothing is left to do once it finishes.
                prepareShareFile(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        btnCancel.setOnClickEffectButtonListener(new EffectsButton.OnClickEffectButtonListener() {
            @Override
            public void onClickEffectButton() {

                // Discarding deletes the capture before closing; onDestroy would delete it anyway.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                DecorateActivity.this.finish();

            }
        });
        btnShare.setOnClickEffectButtonListener(new EffectsButton.OnClickEffectButtonListener() {
            @Override
            public void onClickEffectButton() {
                loadInterstitialAd();
                prepareShareFile(new Runnable() {
                    @Override
                    public void run() {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type follows the media type, so a chooser only lists apps that
                        // take images or videos.
                        if (mediaType == 1) {
                            shareIntent.setType("image/*");
                        } else if (mediaType == 0) {
                            shareIntent.setType("video/*");
                        }

                        Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider",
                                        new File(sharePath)) :
                                Uri.fromFile(new File(sharePath));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(shareIntent, "share this picture"));

                    }
                });
            }
        });
        findViewById(R.id.btn_frag_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests an interstitial only when the landing model loaded and at least one of the two
     * stored counters is not negative. Each counter falls back to the model's value when nothing
     * is stored. nextFlag starts as first_save but becomes 1 when only the AdMob counter is
     * usable: fb_all -1, admob_all 3 and first_save 0 give nextFlag 1.
     */
    private void loadInterstitialAd() {
        if (landingModel == null) {
            return;
        }
        int nextFlag = landingModel.first_save;
        int cntFbAll = AdPrefs.getInstance(this).getCountOrDefault("fb_all"
                , landingModel.fb_all);
        int cntAdmobAll = AdPrefs.getInstance(this).getCountOrDefault("ad_all"
                , landingModel.admob_all);
        if (cntFbAll < 0 && cntAdmobAll < 0) {
            return;
        }
        if (cntFbAll < 0 && cntAdmobAll > 0 && landingModel.first_save == 0) {
            nextFlag = 1;
        }
        // Set before the loader is built so a copy that finishes during the request does not stop
        // the spinner early.
        adPending = true;
        this.interstitialAd = new InterstitialAdLoader(this, new InterstitialListener() {
            @Override
            public void onClosed() {
                openNativeAdActivity();
                onAdCompleted();
            }

            @Override
            public void onFacebookAdLoaded(InterstitialAd interstitialAd) {
                // The Facebook counter is decremented only after show returns; any exception is
                // dropped so a failed show cannot crash the screen, and adPending stays set until
                // onClosed.
                try {
                    if (interstitialAd != null) {
                        interstitialAd.show();
                        AdPrefs.getInstance(DecorateActivity.this).decrementCount("fb_all", landingModel.fb_all);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdMobLoaded(com.google.android.gms.ads.InterstitialAd interstitialAd) {
                // Same as the Facebook path, but this decrements the AdMob counter.
                try {
                    if (interstitialAd != null) {
                        interstitialAd.show();
                        AdPrefs.getInstance(DecorateActivity.this).decrementCount("ad_all", landingModel.admob_all);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoadFailed() {
                openNativeAdActivity();
                onAdCompleted();
            }
        }, landingModel.full_save, landingModel.admob_full_save, nextFlag);
    }

    /**
     * Opens the native ad screen unless there is no landing model or first_native is -1.
     */
    private void openNativeAdActivity() {
        if (landingModel == null || landingModel.first_native == -1) {
            return;
        }
        Intent nativeAdIntent = new Intent(this, NativeAdActivity.class);
        startActivity(nativeAdIntent);
    }

    /**
     * Clears the flag before stopping the spinner, so a copy that finishes later also stops it
     * itself.
     */
    private void onAdCompleted() {
        adPending = false;
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closes this screen when a result comes back under REQUEST_CODE.
        if (requestCode == REQUEST_CODE) {
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player must exist before initViews, which gives it the data source and prepares it.
        mediaPlayer.createPlayer();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the captured file on every exit; copies in saveDir are kept.
        if (mediaFile != null && mediaFile.exists()) {
            mediaFile.delete();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        mediaPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback with the activity and resumes it in onResume.
        mediaPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaPlayer.resume();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the view's texture in a Surface so the player can render video frames into it.
        Surface mSurface = new Surface(surface);
        mediaPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        // Detaches the player first; returning true lets the TextureView release the
        // SurfaceTexture.
        mediaPlayer.setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
