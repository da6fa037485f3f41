package com.velbelix.dreamprediction.adapter;

import com.velbelix.dreamprediction.info.Item;

import java.util.ArrayList;

/**
 * A titled group of items. It starts closed, so only its title shows until it is opened.
 */
public class Section {
    private final String name;
    final ArrayList<Item> items;
    public boolean isExpanded = false;

    public Section(String name, ArrayList<Item> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }
}
