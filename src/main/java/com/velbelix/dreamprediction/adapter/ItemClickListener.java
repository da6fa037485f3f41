/*
 * Callback contract with separate overloads for a tapped Item and a tapped Section.
 */
package com.velbelix.dreamprediction.adapter;

import com.velbelix.dreamprediction.info.Item;

public interface ItemClickListener {
    void itemClicked(Item item);
    void itemClicked(Section section);
}
