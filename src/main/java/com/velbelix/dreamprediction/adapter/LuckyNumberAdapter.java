/*
 * Shows lucky-number suggestions from a LuckyNumberInfo list in a RecyclerView, mixing number rows
 * with native ad rows. getItemViewType maps each entry's intType to a row kind, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills the number rows and
 * writes " - " for any empty number. Ad rows created here load their banner in the holder
 * constructor; on failure or an "admob" message they hand their layout to the shared BannerShow
 * and hide the banner view.
 */
package com.velbelix.dreamprediction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.velbelix.dreamprediction.R;
import com.velbelix.dreamprediction.ads.AppInstallAdFetcher;
import com.velbelix.dreamprediction.ads.AppInstallAdViewHolder;
import com.velbelix.dreamprediction.ads.ContentAdFetcher;
import com.velbelix.dreamprediction.ads.ContentAdViewHolder;
import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.dreamprediction.info.LuckyNumberInfo;
import com.sollemex.bannersdk.NativeBannerAds;

import java.util.ArrayList;

public class LuckyNumberAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<LuckyNumberInfo> listdata;
    private Context context;
    /**
     * Row kinds returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_BANNER_INSTALL_AD = 2;
    private final int VIEW_TYPE_BANNER_CONTENT = 3;
    private BannerShow bannerShow;

    public LuckyNumberAdapter(Context context, ArrayList<LuckyNumberInfo> listdata, BannerShow bannerShow) {
        this.listdata = listdata;
        this.context = context;
        this.bannerShow = bannerShow;
    }

    @Override
    public int getItemViewType(int position) {

        // An intType of 1 gives a number row and 3 gives an ad row; any other value, such as 0 or
        // 2, also falls back to a number row.
        if (listdata.get(position).intType == 1) {
            return VIEW_TYPE_ITEM;
        } else if (listdata.get(position).intType == 3) {
            return VIEW_TYPE_BANNER_CONTENT;
        }

        return VIEW_TYPE_ITEM;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lucky_number, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }
        else if (viewType == VIEW_TYPE_BANNER_CONTENT) {
            NativeContentAdView view = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.ad_content, parent, false);
            AdsViewHolder viewHolder = new AdsViewHolder(view);
            return viewHolder;
        }
        return null;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by view type: number rows are filled here, while
        // AdsViewHolder rows match no branch and are left as they were built.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.TvName.setText(listdata.get(position).strSuggest_name);

            // Each field gets text in both branches, so a recycled row never keeps an old number;
            // an empty top-third value, for example, shows " - ".
            if (listdata.get(position).strTop_third.equals("")) {
                viewHolder.tvNumber3top.setText(" - ");
            } else {
                viewHolder.tvNumber3top.setText(listdata.get(position).strTop_third);
            }

            if (listdata.get(position).strTop_second.equals("")) {
                viewHolder.tvNumber2top.setText(" - ");
            } else {
                viewHolder.tvNumber2top.setText(listdata.get(position).strTop_second);
            }

            if (listdata.get(position).strBottom_second.equals("")) {
                viewHolder.tvNumber2Bottom.setText(" - ");
            } else {
                viewHolder.tvNumber2Bottom.setText(listdata.get(position).strBottom_second);
            }

        } else if (holder instanceof AppInstallAdViewHolder) {
            AppInstallAdViewHolder appInstallAdViewHolder = (AppInstallAdViewHolder) holder;
            AppInstallAdFetcher adFetcher = new AppInstallAdFetcher(context.getResources().getString(R.string.KEY_ADMOB_NativeAvance));
            adFetcher.loadAd(context,appInstallAdViewHolder);
        } else if (holder instanceof ContentAdViewHolder) {
            ContentAdViewHolder contentAdViewHolder = (ContentAdViewHolder) holder;
            ContentAdFetcher contentAdFetcher = new ContentAdFetcher(context.getResources().getString(R.string.KEY_ADMOB_NativeAvance));
            contentAdFetcher.loadAd(context, contentAdViewHolder);
        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private TextView TvName;
        private TextView tvNumber3top;
        private TextView tvNumber2top;
        private TextView tvNumber2Bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            this.TvName = (TextView) itemView.findViewById(R.id.TvName);
            this.tvNumber3top = (TextView) itemView.findViewById(R.id.tvNumber3top);
            this.tvNumber2top = (TextView) itemView.findViewById(R.id.tvNumber2top);
            this.tvNumber2Bottom = (TextView) itemView.findViewById(R.id.tvNumber2Bottom);
        }
    }

    public class AdsViewHolder extends RecyclerView.ViewHolder {
        View view;
        NativeBannerAds nativeBannerAds;
        /**
         * The banner starts loading here, once per created holder, so rebinding the row does not
         * reload it.
         */
        private AdsViewHolder(final NativeContentAdView view) {
            super(view);
            this.view = view;
            nativeBannerAds = (NativeBannerAds) view.findViewById(R.id.nativeBannerAds);
            nativeBannerAds.setBannerAdsListener(new NativeBannerAds.BannerAdsListener() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onOtherAds(String msg) {
                    Log.d("TESTSTAR", msg);
                    // Only the "admob" message switches to the BannerShow layout; other messages
                    // are just logged.
                    if (msg.equals("admob")) {
                        bannerShow.showNativeList(view);
                        nativeBannerAds.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(String s) {
                    // A failed load always falls back to BannerShow and hides the banner view.
                    bannerShow.showNativeList(view);
                    nativeBannerAds.setVisibility(View.GONE);
                }

                @Override
                public void onBannerClick(String s) {}
            });
            // The string and integer arguments are passed to the banner view as given, together
            // with the value from Consts.getUUID.
            nativeBannerAds.loadAds("5", Consts.getUUID(context), 1);
        }
    }
}
