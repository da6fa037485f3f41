package com.velbelix.dreamprediction.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velbelix.dreamprediction.info.Item;

import java.util.ArrayList;

/**
 * Shows sections on a grid of gridSpanCount columns: each title takes a whole row and, while its
 * section is open, its items follow it in the grid.
 */
public class SectionedExpandableLayoutHelper implements SectionStateChangeListener {

    private ArrayList<Section> sections = new ArrayList<Section>();
    // The rows on screen: every Section, each followed by its Items when it is open.
    private ArrayList<Object> listdata = new ArrayList<Object>();
    private SectionedExpandableGridAdapter mAdapter;

    public SectionedExpandableLayoutHelper(Context context, RecyclerView recyclerView, ItemClickListener itemClickListener, int gridSpanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, gridSpanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new SectionedExpandableGridAdapter(context, listdata, gridLayoutManager, itemClickListener, this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Nothing shows until notifyDataSetChanged rebuilds the rows.
     */
    public void addSection(String title, ArrayList<Item> items) {
        sections.add(new Section(title, items));
    }

    public void notifyDataSetChanged() {
        listdata.clear();
        for (Section section : sections) {
            listdata.add(section);
            if (section.isExpanded) {
                listdata.addAll(section.items);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSectionStateChanged(Section section, boolean isOpen) {
        section.isExpanded = isOpen;
        notifyDataSetChanged();
    }
}
