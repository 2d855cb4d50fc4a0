package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads initialisation status; the stand-in has no adapters. */
public interface InitializationStatus {
}
