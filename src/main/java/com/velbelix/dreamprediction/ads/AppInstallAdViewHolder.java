package com.velbelix.dreamprediction.ads;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.velbelix.dreamprediction.R;

/**
 * A list row over a native app install ad view. Its headline goes into the view's TvName.
 */
public class AppInstallAdViewHolder extends RecyclerView.ViewHolder {
    public NativeAppInstallAdView adView;
    private TextView TvName;

    public AppInstallAdViewHolder(NativeAppInstallAdView view) {
        super(view);
        this.adView = view;
        this.TvName = (TextView) view.findViewById(R.id.TvName);
    }

    public void populateAdView(NativeAppInstallAd appInstallAd) {
        TvName.setText(appInstallAd.getHeadline());
    }
}
