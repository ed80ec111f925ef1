// Stand-in for the Google Mobile Ads AdRequest: a request for one ad, made by its Builder. There is
// no ad network here, so every load of a request answers with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

public class AdRequest {
    /** The load error code for "the service has no ad for this request". */
    public static final int ERROR_CODE_NO_FILL = 3;
    /** The domain of the errors that loads report. */
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
