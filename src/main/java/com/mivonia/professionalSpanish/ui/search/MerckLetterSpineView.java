/*
 * A fast-scroll index RecyclerView that keeps its RecyclerViewAdapter informed of the view height,
 * so the adapter can thin its letter index to fit. setAdapter stores a typed reference, and
 * onSizeChanged pushes the new height and refreshes the data before the parent class handles the
 * resize.
 */
package com.mivonia.professionalSpanish.ui.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

public class MerckLetterSpineView extends IndexFastScrollRecyclerView {

    RecyclerViewAdapter adapter;

    public MerckLetterSpineView(Context context) {
        super(context);
    }

    public MerckLetterSpineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MerckLetterSpineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        adapter.setHeight(height);

        adapter.notifyDataSetChanged();
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // The cast requires any adapter passed in to be a RecyclerViewAdapter.
        this.adapter = ((RecyclerViewAdapter)adapter);
    }
}
