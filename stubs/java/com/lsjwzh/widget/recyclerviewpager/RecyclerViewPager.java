// Stand-in for lsjwzh's RecyclerViewPager (not served): a RecyclerView that knows the page at its start and tells
// its listeners when another page settles there (after a scroll comes to rest or a jump to a position).
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {

    private final List<OnPageChangedListener> listeners = new ArrayList<>();
    private int currentPosition = NO_POSITION;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        post(() -> setCurrentPosition(position));
    }

    /**
     * Unlike the library's pager, nothing here snaps a fling to a page. The page is the first
     * fully visible item once scrolling stops, or the first partly visible item when none is fully
     * shown.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
            int position = manager.findFirstCompletelyVisibleItemPosition();
            setCurrentPosition(position == NO_POSITION ? manager.findFirstVisibleItemPosition() : position);
        }
    }

    private void setCurrentPosition(int position) {
        if (position == NO_POSITION || position == currentPosition) return;
        int old = currentPosition;
        currentPosition = position;
        for (OnPageChangedListener listener : listeners) {
            listener.OnPageChanged(old, position);
        }
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}
