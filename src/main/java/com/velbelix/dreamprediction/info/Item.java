package com.velbelix.dreamprediction.info;

/**
 * One word of a number section. id is its index within that section.
 */
public class Item {
    private final String name;
    private final int id;

    public Item(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
