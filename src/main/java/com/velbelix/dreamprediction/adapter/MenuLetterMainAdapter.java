/*
 * Lays out LetterInfo names as a grid of buttons in a RecyclerView. Each cell is inflated from
 * item_grid and its button shows the entry's name. Tapping the button calls the supplied
 * OnItemClickListener with the cell's position, which the caller uses to pick the matching entry.
 */
package com.velbelix.dreamprediction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velbelix.dreamprediction.R;
import com.velbelix.dreamprediction.info.LetterInfo;

import java.util.ArrayList;

public class MenuLetterMainAdapter extends
        RecyclerView.Adapter<MenuLetterMainAdapter.ViewHolder> {
    /**
     * Receives every button tap; because it is public, it can be replaced after construction.
     */
    public OnItemClickListener mOnItemClickListener;
    private ArrayList<LetterInfo> listdata;
    private Context context;

    public MenuLetterMainAdapter(Context contexts, ArrayList<LetterInfo> listdata, OnItemClickListener onItemClickListener) {
        this.listdata = listdata;
        this.context = contexts;
        this.mOnItemClickListener = onItemClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.btnName.setText(listdata.get(position).strName);
        // The listener goes on the button rather than the cell root, since a button is clickable
        // and consumes the touches that land on it; it reports the position captured at bind time.
        holder.btnName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(view, position);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        // The cell count equals the list size, so an empty list draws no buttons.
        return listdata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private Button btnName;

        public View container;

        public ViewHolder(View view) {
            super(view);
            container = view;
            this.btnName = (Button) view.findViewById(R.id.btnName);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
