package com.sollemex.bannersdk;

import java.util.HashMap;
import java.util.Random;

public class PageConfig {

    // Page configs of the banner JSON, by page number
    public static HashMap<String, PageBannerInfo> hPageConfig = new HashMap<String, PageBannerInfo>();

    private static Random random = new Random();

    /**
     * A port of the banner server's JS range, start to end inclusive; start when the range is empty.
     */
    public static int getJsPort(int intStart, int intEnd) {
        if (intEnd <= intStart) return intStart;
        return intStart + random.nextInt(intEnd - intStart + 1);
    }
}
