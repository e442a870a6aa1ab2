package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request; it carries nothing.
 */
public class AdRequest {

    /** The error code of a load that failed for want of a network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
