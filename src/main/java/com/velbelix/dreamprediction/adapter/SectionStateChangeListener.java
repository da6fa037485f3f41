/*
 * Callback telling a listener that a section was opened or closed.
 */
package com.velbelix.dreamprediction.adapter;

public interface SectionStateChangeListener {
    void onSectionStateChanged(Section section, boolean isOpen);
}
