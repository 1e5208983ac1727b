package com.weltevex.beautycamera.ad.model;

/**
 * Landing config read by Gson from the stored JSON. Field names match the JSON keys.
 */
public class LandingModel {
    /** Interstitial network order: 1 AdMob first, -1 none, else Facebook first. */
    public int first_save;
    /** Facebook interstitials left to show. */
    public int fb_all;
    /** AdMob interstitials left to show. */
    public int admob_all;
    /** -1 turns the native ad screen off. */
    public int first_native;
    /** Facebook interstitial placement ID. */
    public String full_save;
    /** AdMob interstitial unit ID. */
    public String admob_full_save;
}
