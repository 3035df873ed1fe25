package com.app.walper.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

// Snaps an item's start edge, not its centre.
public class StartSnapHelper extends LinearSnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View target) {
        OrientationHelper helper = helper(lm);
        int distance = helper.getDecoratedStart(target) - helper.getStartAfterPadding();
        return new int[]{lm.canScrollHorizontally() ? distance : 0, lm.canScrollVertically() ? distance : 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        if (!(lm instanceof LinearLayoutManager)) return super.findSnapView(lm);
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        int first = llm.findFirstVisibleItemPosition();
        // At the end of the list the last item stays whole: no snap.
        if (first == RecyclerView.NO_POSITION || llm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
            return null;
        }
        View child = lm.findViewByPosition(first);
        OrientationHelper helper = helper(lm);
        // The first item if at least half of it shows, else the next one.
        if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
            return child;
        }
        return lm.findViewByPosition(first + 1);
    }

    private OrientationHelper helper(RecyclerView.LayoutManager lm) {
        return lm.canScrollHorizontally() ? OrientationHelper.createHorizontalHelper(lm) : OrientationHelper.createVerticalHelper(lm);
    }

}
