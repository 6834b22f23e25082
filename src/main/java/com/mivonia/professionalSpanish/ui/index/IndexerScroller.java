/*
 * Drives an index bar for a RecyclerView whose adapter implements SectionIndexer. The bar is
 * rebuilt with one text view per section when the adapter is set and whenever it reports a change,
 * since this class observes the adapter's data. Touching or dragging along the bar maps the
 * finger's height to a section view. That view is highlighted, its label is shown in the
 * indicator, and the list scrolls to that section's first item. Releasing or cancelling clears the
 * highlight and hides the indicator.
 */
package com.mivonia.professionalSpanish.ui.index;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class IndexerScroller extends RecyclerView.AdapterDataObserver {

    private static final String TAG = "IndexSectionScroll";

    private final RecyclerView recyclerView;

    private final ViewGroup indexContainer;
    private View indicator;

    /**
     * Copy of the indexer's labels, used to turn a touched view's tag back into a section index
     * and to label the indicator.
     */
    private String[] sections;
    private SectionIndexer sectionIndexer;

    /**
     * True from a down event that hit a section view until the matching up or cancel; move events
     * are ignored while it is false.
     */
    private boolean isIndexing;
    private int indexBarTextColor;
    private int indexBarHighlightTextColor;

    /**
     * Forces the container vertical and attaches to whatever adapter the list already holds.
     */
    public IndexerScroller(RecyclerView recyclerView, LinearLayout indexContainer, View indicator) {
        this.recyclerView = recyclerView;
        this.indexContainer = indexContainer;
        this.indicator = indicator;
        indexContainer.setOrientation(LinearLayout.VERTICAL);
        setAdapter(recyclerView.getAdapter());
    }

    /**
     * set a Adapter which implements SectionIndexer
     *
     * @param adapter an adapter of RecyclerView
     */
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        // Null adapters and adapters without SectionIndexer are ignored, leaving any earlier bar
        // unchanged.
        if (adapter == null) {
            return;
        }
        if(!(adapter instanceof SectionIndexer)){
            return;
        }
        // Registering as observer means later data changes reach onChanged, which rebuilds the
        // bar.
        adapter.registerAdapterDataObserver(this);
        sectionIndexer = (SectionIndexer) adapter;
        setupForIndexSections();
    }

    @Override
    public void onChanged() {
        super.onChanged();
        setupForIndexSections();
    }

    private void setupForIndexSections() {
        // Old views are removed so a rebuild after a data change does not add a second set. Each
        // section must be a String or the cast fails.
        indexContainer.removeAllViews();
        final Object[] sections = sectionIndexer.getSections();
        this.sections = new String[sections.length];
        for (int i = 0; i < this.sections.length; i++) {
            String section = (String) sections[i];
            this.sections[i] = section;
            View view = createSectionsView(section, i);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    return onTouchEvent(view, event);
                }
            });
            //  equal weights share the bar height among the index views
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
            // A generated id lets onSelectionSelect tell the touched view apart from its siblings.
            view.setId(View.generateViewId());
            //  使用 tag 储存数据
            view.setTag(section);
            indexContainer.addView(view);
        }
    }

    /**
     * @param section         section
     * @param sectionPosition section position
     * @return a index child view of index bar
     */
    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    protected View createSectionsView(String section, int sectionPosition) {
        TextView sectionView = new TextView(indexContainer.getContext());
        sectionView.setText(section);
        sectionView.setTextColor(indexBarTextColor);
        sectionView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        final int padding = dp(10);
        sectionView.setPadding(padding, 0, padding, 0);

        // ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so the mask matches only in
        // portrait, giving 12sp text there and 10sp otherwise.
        if ((sectionView.getResources().getConfiguration().orientation & Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT) {
            sectionView.setTextSize(12);
        } else {
            sectionView.setTextSize(10);
        }
        return sectionView;
    }

    private void scrollToPosition(int section) {
        // Any failure from the indexer or the layout manager is logged, and the scroll is skipped.
        try {
            int position = sectionIndexer.getPositionForSection(section);
            final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm == null) {
                return;
            }
            // LinearLayoutManager can put the section's first item at the very top with offset 0;
            // other managers only scroll it into view.
            if (lm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
            } else {
                lm.scrollToPosition(position);
            }
        }catch (Exception e){
            Log.w(TAG, "Data size returns null", e);
        }
    }

    //  滑动部分
    private boolean onTouchEvent(View view, MotionEvent event) {
        // The touch y is relative to the touched section view, so that view's top within the
        // container is added; a view whose top is 120, touched at y 8, looks up 128.
        Rect viewRect = new Rect();
        view.getHitRect(viewRect);
        int childTop = viewRect.top;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //  这里要获取 index view 相对于 container 的 y 方向上的偏移量
                View selectedChild = findViewByYCoordinate((int) (event.getY() + childTop));
                // Consuming the down event makes the view receive the move and up events that
                // follow.
                if (selectedChild != null) {
                    isIndexing = true;
                    onUpdateSection(selectedChild);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // A move outside every section view keeps the last highlight but still consumes
                // the event.
                if (isIndexing) {
                    //  同 down 操作
                    selectedChild = findViewByYCoordinate((int) (event.getY() + childTop));
                    if (selectedChild != null) {
                        onUpdateSection(selectedChild);
                    }
                    return true;
                }
                return false;
            // On release or cancel the selection is cleared with position -1 and the indicator
            // hidden; returning false leaves the event unconsumed.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isIndexing) {
                    isIndexing = false;
                    onSelectionSelect(null, -1);
                    onIndicatorUpdate(indicator, null, -1, false);
                    recyclerView.invalidate();
                }
                return false;
            default:
        }
        return false;
    }

    /**
     * 更新 section/indicator的视图界面
     *
     * @param selectedChild 选中的 index 视图
     */
    private void onUpdateSection(View selectedChild) {
        //  1: get section. 2: update selection. 3: scroll to position.
        int position = getSectionByPoint(selectedChild);
        onSelectionSelect(selectedChild, position);
        scrollToPosition(position);
    }

    /**
     * 索引的操作    手指滑动/松手
     *
     * @param selectedView 选中的视图
     */
    private void onSelectionSelect(@Nullable View selectedView, int position) {
        // Every child is restyled, and only the one with the selected view's id is highlighted, so
        // a null view with -1 resets them all without reading sections.
        for (int index = 0; index < indexContainer.getChildCount(); index++) {
            View child = indexContainer.getChildAt(index);
            onChangeSelection(child, position, selectedView != null && child.getId() == selectedView.getId());
        }
    }

    /**
     * @param changing 正在改变的视图
     * @param position  选中的位置
     * @param selected  是否选中
     */
    protected void onChangeSelection(View changing, int position, boolean selected) {
        if (!(changing instanceof TextView)) {
            return;
        }
        TextView sectionView = (TextView) changing;
        // Only the selected view updates the indicator, using the label at position.
        if (selected) {
            sectionView.setTextColor(indexBarHighlightTextColor);
            sectionView.setTypeface(Typeface.DEFAULT_BOLD);
            onIndicatorUpdate(indicator, sections[position], position, true);
        } else {
            sectionView.setTextColor(indexBarTextColor);
            sectionView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * @param indicator view of indicate the selection
     * @param section   section of selection
     * @param position  position of selection
     * @param indexing  is indexing of update
     */
    protected void onIndicatorUpdate(View indicator, String section, int position, boolean indexing) {
        // The indicator must be a TextView; its parent is the part shown or hidden, and its text
        // changes only while indexing.
        if (!(indicator instanceof TextView)) {
            return;
        }
        TextView indicator_text = (TextView) indicator;
        View indicator_bg = (View) indicator_text.getParent();
        if (indexing) {
            indicator_text.setText(section);
            indicator_bg.setVisibility(View.VISIBLE);
        } else {
            indicator_bg.setVisibility(View.GONE);
        }
    }

    private int getSectionByPoint(View view) {
        // Labels are compared to the tag with equals, so duplicate labels always resolve to the
        // first index; -1 means no match.
        for (int i = 0; i < sections.length; i++) {
            if (sections[i] != null && sections[i].equals(view.getTag())) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    private View findViewByYCoordinate(int y) {
        for (int index = 0; index < indexContainer.getChildCount(); index++) {
            View child = indexContainer.getChildAt(index);
            if (child != null) {
                final Rect viewRect = new Rect();
                child.getHitRect(viewRect);
                // Testing the rect's own left edge lets only the vertical range decide. The first
                // child whose range holds y wins, and null means y falls outside every child.
                if (viewRect.contains(viewRect.left, y)) {
                    return child;
                }
            }
        }
        return null;
    }

    private int dp(int dp) {
        // Converts density-independent pixels to pixels and truncates, e.g. 10 at density 2.0
        // gives 20.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                indexContainer.getContext().getResources().getDisplayMetrics());
    }

    public void setIndexBarTextColor(@ColorInt int indexBarTextColor) {
        this.indexBarTextColor = indexBarTextColor;
        // Resetting with no selection repaints every existing index view in the new color.
        onSelectionSelect(null, -1);
    }

    public void setIndexBarHighlightTextColor(@ColorInt int indexBarHighlightTextColor) {
        // Unlike the normal color, this takes effect only the next time a view is highlighted.
        this.indexBarHighlightTextColor = indexBarHighlightTextColor;
    }
}
