// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad service that is not rebuilt
// here. The served versions need AndroidX, which this support-library app cannot mix in. It
// serves no ads: every load ends in onAdFailedToLoad(ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
