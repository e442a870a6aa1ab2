package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request (AdRequest); it carries nothing.
 */
public class c_2 {

    /** Stand-in for AdRequest.Builder. */
    public static class a_2 {

        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
