/*
 * Exercises the app's ad code under Robolectric, switching each ad SDK's fill on or off per test
 * through its test hook, and reads results back from the "all_data" preferences. The tests cover
 * the install-referrer receiver, parsing "json_camera" into a LandingModel, the AdPrefs counters,
 * how the interstitial loader picks a network and falls back, the save flow of DecorateActivity
 * that may start NativeAdActivity, and how BannerAdView chooses its child and clears it when
 * detached.
 */
package com.weltevex.beautycamera.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.nut.selfie.camera.R;
import com.weltevex.beautycamera.ad.model.LandingModel;
import com.weltevex.beautycamera.funcameralib.ui.DecorateActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    Application app = RuntimeEnvironment.getApplication();
    StringBuilder log = new StringBuilder();

    SharedPreferences sp() {
        return app.getSharedPreferences("all_data", 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * fb sets fill for the Facebook SDK and g sets it for AdMob. reset turns both off after each
     * test so the next test starts with no fill.
     */
    static void fill(boolean fb, boolean g) {
        AdSettings.setFillForTests(fb);
        AdRequest.setFillForTests(g);
    }

    /**
     * Stores a config whose first_native is nat. The landing test shows the other fields parse to
     * 0, 3, 2, "f" and "a".
     */
    void keep(int nat) {
        sp().edit().putString("json_camera", "{first_save:0,fb_all:3,admob_all:2,first_native:" + nat
                + ",full_save:f,admob_full_save:a}").commit();
    }

    @After
    public void reset() {
        fill(false, false);
    }

    /**
     * Presets "referrer" to "x", so the result shows whether the receiver overwrote it. The
     * broadcast is delivered on idle.
     */
    String ref(String r) {
        sp().edit().putString("referrer", "x").commit();
        Intent i = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        if (r != null) i.putExtra("referrer", r);
        app.sendBroadcast(i);
        idle();
        return sp().getString("referrer", null);
    }

    @Test
    public void referrer() {
        // A missing or empty referrer, or a Google Play source in any letter case, stores
        // "google". Any other utm_source leaves "x" in place.
        assertEquals("google", ref(null));
        assertEquals("google", ref(""));
        assertEquals("google", ref("utm_source=GooGle-Play"));
        assertEquals("x", ref("utm_source=other"));
    }

    @Test
    public void landing() {
        // With no "json_camera" stored, the loader returns null.
        assertNull(LandingLoader.getLandingModel(app));
        keep(-1);
        LandingModel m = LandingLoader.getLandingModel(app);
        assertEquals("0,3,2,-1,f,a", m.first_save + "," + m.fb_all + "," + m.admob_all + ","
                + m.first_native + "," + m.full_save + "," + m.admob_full_save);
    }

    @Test
    public void counts() {
        AdPrefs p = AdPrefs.getInstance(app);
        // While the key is absent, the default is returned. Decrementing an absent key starts from
        // the default, so 5 becomes 4.
        assertEquals(5, p.getCountOrDefault("k", 5));
        p.decrementCount("k", 5);
        assertEquals(4, p.getCountOrDefault("k", 5));
        // A stored 0 takes precedence over the default, and decrementing it goes below zero to -1.
        sp().edit().putInt("k", 0).commit();
        assertEquals(0, p.getCountOrDefault("k", 5));
        p.decrementCount("k", 5);
        assertEquals(-1, p.getCountOrDefault("k", 5));
    }

    /**
     * Returns what the listener logged during the constructor, then "|", then the whole log after
     * idling. The cases below show that t=1 tries AdMob first and t=0 tries Facebook first, each
     * falling back to the other network.
     */
    String load(String f, String a, int t, boolean ff, boolean gf) {
        fill(ff, gf);
        log.setLength(0);
        new InterstitialAdLoader(app, new InterstitialListener() {
            public void onClosed() {
                log.append('C');
            }

            public void onFacebookAdLoaded(com.facebook.ads.InterstitialAd i) {
                log.append('F');
            }

            public void onAdMobLoaded(com.google.android.gms.ads.InterstitialAd i) {
                log.append('G');
            }

            public void onLoadFailed() {
                log.append('X');
            }
        }, f, a, t);
        // Taking this snapshot before idle separates failures reported inside the constructor from
        // results that arrive when the looper runs.
        String now = log.toString();
        idle();
        return now + "|" + log;
    }

    @Test
    public void interstitial() {
        // When a usable network has no fill, the failure only arrives after idle ("|X"). "X|X"
        // means a single failure was logged inside the constructor with nothing more afterwards;
        // this happens for t=-1 or when both ids are empty. An empty id skips that network, so an
        // empty Facebook id with t=0 still gets AdMob.
        assertEquals("|G", load("f", "a", 1, true, true));
        assertEquals("|F", load("f", "a", 0, true, true));
        assertEquals("|F", load("f", "a", 1, true, false));
        assertEquals("|G", load("f", "a", 0, false, true));
        assertEquals("|X", load("f", "a", 1, false, false));
        assertEquals("|X", load("f", "a", 0, false, false));
        assertEquals("X|X", load("f", "a", -1, true, true));
        assertEquals("|G", load("", "a", 0, true, true));
        assertEquals("|F", load("f", "", 1, true, true));
        assertEquals("X|X", load("", "", 0, true, true));
        assertEquals("X|X", load("", "", 1, true, true));
    }

    /**
     * Builds DecorateActivity on a one-byte cache file with media type 1 and clicks save. The
     * spinner shows until idle, then hides. NativeAdActivity must be started exactly when nat is
     * not negative, whether or not the networks fill.
     */
    Activity save(int nat, boolean fill) throws Exception {
        keep(nat);
        fill(fill, fill);
        File f = new File(app.getCacheDir(), "p.jpg");
        Files.write(f.toPath(), new byte[]{1});
        // Async tasks run inline, so the save work finishes by the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity a = Robolectric.buildActivity(DecorateActivity.class, new Intent(app, DecorateActivity.class)
                .putExtra("saved_media_file", f.getPath()).putExtra("saved_media_type", 1)).setup().get();
        a.findViewById(R.id.btn_frag_decorate_save).performClick();
        assertEquals(View.VISIBLE, spin(a));
        idle();
        assertEquals(View.GONE, spin(a));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(nat < 0 ? null : NativeAdActivity.class.getName(), i == null ? null : i.getComponent().getClassName());
        return a;
    }

    static int spin(Activity a) {
        return a.findViewById(R.id.rotate_loading).getVisibility();
    }

    @Test
    public void saveFlow() throws Exception {
        save(0, true);
        // After one save with fill, the stored fb_all count reads 2, one below the config's 3, and
        // no "ad_all" key was written.
        assertEquals(2, sp().getInt("fb_all", 9));
        assertFalse(sp().contains("ad_all"));
        save(0, false);
        save(-1, false);
    }

    /**
     * Idles so the banner's load completes, then requires exactly one child of the given ad view
     * class.
     */
    static void only(ViewGroup b, Class<?> c) {
        idle();
        assertEquals(1, b.getChildCount());
        assertSame(c, b.getChildAt(0).getClass());
    }

    @Test
    public void banner() {
        Activity a = Robolectric.buildActivity(NativeAdActivity.class).setup().get();
        ViewGroup root = a.findViewById(android.R.id.content);
        AttributeSet as = Robolectric.buildAttributeSet().addAttribute(R.attr.admobUnitId, "a")
                .addAttribute(R.attr.bannerType, "1").addAttribute(R.attr.facebookPlacementId, "f").build();
        // Built from XML attributes with bannerType "1" while neither SDK fills, the banner stays
        // empty.
        BannerAdView b = new BannerAdView(a, as);
        idle();
        assertEquals(0, b.getChildCount());
        fill(true, true);
        // With both networks filling, bannerType "1" shows the AdMob view.
        only(new BannerAdView(a, as), com.google.android.gms.ads.AdView.class);
        // Each pass fills only the network that type t does not try first; the last check shows
        // t=0 prefers Facebook. So the fallback view appears, and detaching the banner then clears
        // its child.
        for (int t = 0; t < 2; t++) {
            fill(t == 1, t == 0);
            root.addView(b = new BannerAdView(a, "f", "a", t));
            only(b, t == 1 ? com.facebook.ads.AdView.class : com.google.android.gms.ads.AdView.class);
            root.removeView(b);
            assertEquals(0, b.getChildCount());
            fill(true, true);
            // Detached before idle, the banner ends up empty even though both networks fill.
            root.addView(b = new BannerAdView(a, "f", "a", t));
            root.removeView(b);
            idle();
            assertEquals(0, b.getChildCount());
        }
        only(new BannerAdView(a, "f", "a", 0), com.facebook.ads.AdView.class);
        // The close button finishes NativeAdActivity.
        a.findViewById(R.id.btn_native_close).performClick();
        assertTrue(a.isFinishing());
    }
}
