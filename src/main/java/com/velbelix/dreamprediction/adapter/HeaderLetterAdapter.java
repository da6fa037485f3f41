/*
 * Lists LetterAnsInfo words as tappable header labels in a RecyclerView. Each row is inflated from
 * item_header_letter and only its word text is bound. A tap on the label calls the supplied
 * OnItemClickListener with the row's position, so the caller can act on the matching list entry.
 */
package com.velbelix.dreamprediction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelix.dreamprediction.R;
import com.velbelix.dreamprediction.info.LetterAnsInfo;

import java.util.ArrayList;

public class HeaderLetterAdapter extends
        RecyclerView.Adapter<HeaderLetterAdapter.ViewHolder> {
    private ArrayList<LetterAnsInfo> listdata;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public HeaderLetterAdapter(Context contexts, ArrayList<LetterAnsInfo> listdata, OnItemClickListener mOnItemClickListener) {
        this.listdata = listdata;
        this.context = contexts;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_header_letter, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvHeaderLetter.setText(listdata.get(position).word);
        // The listener sits on the label rather than on the row root, so only taps inside the
        // label's bounds are reported.
        holder.tvHeaderLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this holder was last bound; each rebind
                // replaces the listener with one holding the new position.
                mOnItemClickListener.onItemClick(view, position);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        // The row count equals the list size, so an empty list shows no headers.
        return listdata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvHeaderLetter;

        public View container;

        public ViewHolder(View view) {
            super(view);
            container = view;
            tvHeaderLetter = (TextView) view.findViewById(R.id.btnName);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
