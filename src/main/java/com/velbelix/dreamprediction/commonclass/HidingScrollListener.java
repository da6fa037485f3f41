/*
 * Listens to a RecyclerView's scrolling and drives two independent pairs of callbacks. onHide
 * fires after more than 20 pixels of downward scroll while controls are visible, and onShow after
 * more than 20 pixels of upward scroll while they are hidden. On every scroll event, onHideButton
 * or onShowButton is called depending on whether the first visible item is at position 0. It
 * requires a LinearLayoutManager.
 */
package com.velbelix.dreamprediction.commonclass;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The check uses the distance from earlier events, before this dy is added, so it fires
        // one event late. For example, with controls visible, dy values of 15 and 10 reach 25, but
        // onHide runs on the third event.
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Only scrolling that would flip the state is counted, and scrolling the other way does
        // not reduce it. For example, while visible, 15 down and then 100 up leaves the distance
        // at 15.
        if((controlsVisible && dy>0) || (!controlsVisible && dy<0)) {
            scrolledDistance += dy;
        }
        // A layout manager that does not derive from LinearLayoutManager makes this cast throw
        // ClassCastException.
        LinearLayoutManager linearLayoutManager =((LinearLayoutManager)recyclerView.getLayoutManager());
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();

        // On an empty list, findFirstVisibleItemPosition returns NO_POSITION (-1), so onShowButton
        // is called.
        if(firstVisiblePosition == 0){
            onHideButton();
        }else{
            onShowButton();
        }
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onHideButton();

    public abstract void onShowButton();
}
