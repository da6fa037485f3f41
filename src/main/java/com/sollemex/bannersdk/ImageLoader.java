package com.sollemex.bannersdk;

import android.content.Context;

/**
 * Kept by the banner views beside Glide, which loads their images.
 */
public class ImageLoader {
    private Context mContext;

    public ImageLoader(Context context) {
        this.mContext = context;
    }
}
