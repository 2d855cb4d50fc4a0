package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads load error that a failed load reports. */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
