package com.velbelix.dreamprediction.ads;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.velbelix.dreamprediction.R;

/**
 * A list row over a native content ad view. Its headline goes into the view's TvName.
 */
public class ContentAdViewHolder extends RecyclerView.ViewHolder {
    public NativeContentAdView adView;
    private TextView TvName;

    public ContentAdViewHolder(NativeContentAdView view) {
        super(view);
        this.adView = view;
        this.TvName = (TextView) view.findViewById(R.id.TvName);
    }

    public void populateAdView(NativeContentAd contentAd) {
        TvName.setText(contentAd.getHeadline());
    }
}
