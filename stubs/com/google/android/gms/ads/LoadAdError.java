package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' load error, handed over when no ad was loaded.
 */
public class LoadAdError {
}
