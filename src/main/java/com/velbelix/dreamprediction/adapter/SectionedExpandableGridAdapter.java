/*
 * Turns a flat list of mixed Section and Item objects into grid rows. The constructor installs a
 * span lookup so each Section fills a whole row while each Item takes one column. The view type,
 * the layout choice and the binding all use the same instanceof test. The list is held by
 * reference, not copied, so whoever owns it must rebuild it and call notifyDataSetChanged before
 * changes show. A tap on a Section goes to both listeners, and the state listener receives the
 * flipped expanded flag.
 */
package com.velbelix.dreamprediction.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelix.dreamprediction.R;
import com.velbelix.dreamprediction.info.Item;

import java.util.ArrayList;

/**
 * Binds a list of Section and Item rows. A Section row spans the whole grid row and a tap on it
 * opens or closes that section; a tap on an Item row goes to itemClicked(Item).
 */
public class SectionedExpandableGridAdapter extends
        RecyclerView.Adapter<SectionedExpandableGridAdapter.ViewHolder> {
    /**
     * The two view types only choose between the section layout and the item layout; any two
     * distinct values would do.
     */
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    /**
     * Positions index straight into this shared list, so it must not change between a notify call
     * and the next layout.
     */
    private ArrayList<Object> listdata;
    private Context context;
    private ItemClickListener mItemClickListener;
    private SectionStateChangeListener mSectionStateChangeListener;

    public SectionedExpandableGridAdapter(Context context, ArrayList<Object> listdata, final GridLayoutManager gridLayoutManager,
                                          ItemClickListener itemClickListener, SectionStateChangeListener sectionStateChangeListener) {
        this.context = context;
        this.listdata = listdata;
        this.mItemClickListener = itemClickListener;
        this.mSectionStateChangeListener = sectionStateChangeListener;

        // With a span count of 3, a Section answers 3 and an Item answers 1, so items flow three
        // to a row under each full-width title.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isSection(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Anything that is not a Section is treated as an Item and cast to it, so the list may hold
     * only these two types.
     */
    private boolean isSection(int position) {
        return listdata.get(position) instanceof Section;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts need a TvName view, because the single ViewHolder class looks it up in
        // either one.
        int layout = viewType == VIEW_TYPE_SECTION ? R.layout.item_section : R.layout.item_number;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so each bind replaces the click listener so that it points at the
        // object now in this position.
        if (isSection(position)) {
            final Section section = (Section) listdata.get(position);
            holder.TvName.setText(section.getName());
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A section tap is reported to itemClicked first; the state change that
                    // follows rebuilds the list, for example in SectionedExpandableLayoutHelper.
                    mItemClickListener.itemClicked(section);
                    // Passing the negation makes each tap toggle: an open section is asked to
                    // close, and a closed one to open.
                    mSectionStateChangeListener.onSectionStateChanged(section, !section.isExpanded);
                }
            });
        } else {
            final Item item = (Item) listdata.get(position);
            holder.TvName.setText(item.getName());
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.itemClicked(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is the current list size, so the items of closed sections, which are absent
        // from the list, are not counted.
        return listdata.size();
    }

    /**
     * Both row layouts hold one TextView with the id TvName.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView TvName;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.TvName = (TextView) view.findViewById(R.id.TvName);
        }
    }
}
