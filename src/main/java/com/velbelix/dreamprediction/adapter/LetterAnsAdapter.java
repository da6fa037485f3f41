/*
 * Shows dream entries from a LetterAnsInfo list in a RecyclerView, mixing content rows with native
 * ad rows. Each entry's viewType field picks the row kind. Type 0 builds a MyViewHolder that shows
 * the word, dream, prediction and up to two lucky values on striped backgrounds. Type 1 builds an
 * AdsViewHolder that starts loading a native banner at once. When the banner reports failure or an
 * "admob" message, the shared BannerShow is asked to fill the ad layout and the banner view is
 * hidden. Taps on content rows go to the supplied OnItemClickListener.
 */
package com.velbelix.dreamprediction.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.velbelix.dreamprediction.R;
import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.dreamprediction.info.LetterAnsInfo;
import com.sollemex.bannersdk.NativeBannerAds;

import java.util.ArrayList;

public class LetterAnsAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<LetterAnsInfo> listdata;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    private BannerShow bannerShow;
    private AppPreference appPreferents;
    AdRequest request;

    public LetterAnsAdapter(Context context, ArrayList<LetterAnsInfo> listdata,BannerShow bannerShow, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.listdata = listdata;
        this.mOnItemClickListener = onItemClickListener;
        this.bannerShow = bannerShow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Only types 0 and 1 get a holder; the type comes straight from each entry's viewType
        // field through getItemViewType.
        if (viewType == 0) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_letter_ans, parent, false);
            RecyclerView.ViewHolder viewHolder = new MyViewHolder(view);
            return viewHolder;
        }else if (viewType == 1) {
            // The root of the ad layout must be a NativeContentAdView for this cast to work,
            // because the holder later passes that root to BannerShow.
            NativeContentAdView view = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.ad_content, parent, false);
            AdsViewHolder viewHolder = new AdsViewHolder(view);
            return viewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positions) {
        // Ad rows need no work here, since their banner starts loading in the AdsViewHolder
        // constructor, once per created holder rather than once per bind.
        if (holder.getItemViewType() == 0) {
            final int position = positions;
            final MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.TvWord.setText(listdata.get(position).word);
            holder1.TvDream.setText(listdata.get(position).dream);

            holder1.TvPredict.setText(listdata.get(position).predict);
            // ORing in the underline flag keeps any paint flags already set, and repeating it on a
            // rebind changes nothing.
            holder1.Tv.setPaintFlags(holder1.Tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Visibility is set in both branches because holders are recycled; without resetting
            // it to VISIBLE, a row that once had an empty lucky1 would stay hidden.
            if (listdata.get(position).lucky1.equals("")) {
                holder1.Lucky1.setVisibility(View.GONE);
            } else {
                holder1.Lucky1.setVisibility(View.VISIBLE);
                holder1.Lucky1.setText(listdata.get(position).lucky1);
            }

            if (listdata.get(position).lucky2.equals("")) {
                holder1.Lucky2.setVisibility(View.GONE);
            } else {
                holder1.Lucky2.setVisibility(View.VISIBLE);
                holder1.Lucky2.setText(listdata.get(position).lucky2);
            }

            holder1.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            });

            // The stripes follow adapter position, which also counts ad rows: positions 0, 2 and 4
            // get bg_list, while 1 and 3 get bg_list_gray.
            if (position % 2 == 0) {
                holder1.LiView.setBackgroundResource(R.drawable.bg_list);
            } else {
                holder1.LiView.setBackgroundResource(R.drawable.bg_list_gray);
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        return listdata.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The data list decides where ads appear; any entry whose viewType is 1 becomes an ad row.
        return listdata.get(position).viewType;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView TvWord;
        public TextView TvDream;
        public TextView TvPredict;
        public TextView Lucky1;
        public TextView Lucky2;
        public LinearLayout LiView;
        public TextView Tv;

        public View container;

        public MyViewHolder(View view) {
            super(view);
            container = view;

            LiView = (LinearLayout) view.findViewById(R.id.LiView);
            this.TvWord = (TextView) view.findViewById(R.id.TvWord);
            this.TvDream = (TextView) view.findViewById(R.id.TvDream);
            this.TvPredict = (TextView) view.findViewById(R.id.TvPredict);
            this.Lucky1 = (TextView) view.findViewById(R.id.Lucky1);
            this.Lucky2 = (TextView) view.findViewById(R.id.Lucky2);
            this.Tv = (TextView) view.findViewById(R.id.Tv);

        }
    }

    public class AdsViewHolder extends RecyclerView.ViewHolder {
        View view;
        NativeBannerAds nativeBannerAds;
        private AdsViewHolder(final NativeContentAdView view) {
            super(view);
            this.view = view;
            nativeBannerAds = (NativeBannerAds) view.findViewById(R.id.nativeBannerAds);
            // Only failure and the "admob" message trigger the fallback; success and banner clicks
            // do nothing here.
            nativeBannerAds.setBannerAdsListener(new NativeBannerAds.BannerAdsListener() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onOtherAds(String msg) {
                    Log.d("TESTSTAR", msg);
                    // Any other message is logged but leaves the banner visible.
                    if (msg.equals("admob")) {
                        bannerShow.showNativeList(view);
                        nativeBannerAds.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(String s) {
                    bannerShow.showNativeList(view);
                    nativeBannerAds.setVisibility(View.GONE);
                }

                @Override
                public void onBannerClick(String s) {}
            });
            // Loading starts as soon as the holder is built, using the value from Consts.getUUID;
            // the other arguments are passed through as given.
            nativeBannerAds.loadAds("3", Consts.getUUID(context), 1);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
