/*
 * Feeds a RecyclerView with animal rows, each showing a name, two lucky values and an image taken
 * from an AnimalInfo list. onCreateViewHolder inflates item_animal, and the ViewHolder resizes the
 * row's Li container to a square whose side is the width passed to the constructor.
 * onBindViewHolder then fills the texts, loads the image with Glide and sends taps to the supplied
 * OnItemClickListener. The list is kept by reference, so after changing it the caller must notify
 * the adapter.
 */
package com.velbelix.dreamprediction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velbelix.dreamprediction.R;
import com.velbelix.dreamprediction.info.AnimalInfo;

import java.util.ArrayList;

public class AnimalAdapter extends
        RecyclerView.Adapter<AnimalAdapter.ViewHolder> {
    /**
     * Side length in pixels applied to both the width and the height of each row's Li container;
     * for example, 360 gives a 360 by 360 square.
     */
    int screenWight;
    private ArrayList<AnimalInfo> listdata;
    private Context context;
    /**
     * Receives every row tap along with its bound position; because it is public, it can be
     * replaced after construction.
     */
    public OnItemClickListener mOnItemClickListener;

    public AnimalAdapter(Context contexts, ArrayList<AnimalInfo> listdata, int screenWight, OnItemClickListener onItemClickListener) {
        this.listdata = listdata;
        this.context = contexts;
        this.screenWight = screenWight;
        this.mOnItemClickListener = onItemClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_animal, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.TvName.setText(listdata.get(position).Name);
        // Marks the name as selected, which a TextView needs before a marquee ellipsis will
        // scroll.
        holder.TvName.setSelected(true);
        holder.TvLucky1.setText(listdata.get(position).Lucky1);
        holder.TvLucky2.setText(listdata.get(position).Lucky2);

        // Both the disk cache and the memory cache are bypassed, so every bind fetches and decodes
        // the image again instead of reusing a cached copy.
        Glide.with(context).load(listdata.get(position).Image).
                diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.mImage);

        // The listener captures the position given at bind time and reports it together with the
        // tapped row view.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(view, position);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView TvName;
        public TextView TvLucky1;
        public TextView TvLucky2;
        public ImageView mImage;
        public LinearLayout Li;
        public View container;

        public ViewHolder(View view) {
            super(view);
            container = view;
            this.TvName = (TextView) view.findViewById(R.id.TvName);
            this.TvLucky1 = (TextView) view.findViewById(R.id.TvLucky1);
            this.TvLucky2 = (TextView) view.findViewById(R.id.TvLucky2);
            Li = (LinearLayout) view.findViewById(R.id.Li);
            // Width and height both take screenWight, so Li becomes square whatever size the item
            // layout gives it.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWight, screenWight);
            mImage = (ImageView) view.findViewById(R.id.mImage);
            Li.setLayoutParams(param);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
