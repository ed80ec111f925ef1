// Stand-in for the Google Mobile Ads LoadAdError: the error a failed ad load answers with. There is no
// ad network here, so every load ends with AdRequest.ERROR_CODE_NO_FILL, as the real service answers
// when it has no ad to fill the request.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
