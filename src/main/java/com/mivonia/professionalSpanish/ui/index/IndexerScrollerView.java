/*
 * A custom layout that builds its own RecyclerView, a centered indicator overlay and an index bar
 * along the end edge, and wires them to an IndexerScroller. Children are added in that order, so
 * the indicator draws over the list and the bar draws over both. The adapter given must be a
 * RecyclerViewAdapter. It is told the view's height when set and again on each size change, and it
 * is handed to both the list and the scroller.
 */
package com.mivonia.professionalSpanish.ui.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.ui.search.RecyclerViewAdapter;

public class IndexerScrollerView extends RelativeLayout {

    private final RecyclerView recyclerView;
    private final LinearLayout indexContainer;
    private final IndexerScroller scroll;

    private RecyclerViewAdapter adapter;

    public IndexerScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setId(View.generateViewId());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The FrameLayout starts hidden and fills the view; IndexerScroller shows or hides it as
        // the parent of the 65dp label.
        final FrameLayout indicator = new FrameLayout(context);
        indicator.setId(View.generateViewId());
        indicator.setVisibility(View.GONE);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        textView.setTextColor(Color.WHITE);
        textView.setBackground(new IndicatorDrawable(dp(5)));
        final int size = dp(65);
        final FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(size, size);
        centerParams.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);
        indicator.addView(textView, centerParams);
        addView(indicator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        indexContainer = new LinearLayout(context);
        indexContainer.setId(View.generateViewId());
        // Zero height with top and bottom alignment stretches the bar over the full height, less
        // 10dp above and 5dp below, and its equal-weight section views divide that height.
        LayoutParams indexLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        indexLayoutParams.addRule(ALIGN_PARENT_END);
        indexLayoutParams.addRule(ALIGN_PARENT_TOP);
        indexLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        indexLayoutParams.setMargins(0, dp(10), 0, dp(5));
        addView(indexContainer, indexLayoutParams);
        // The inner TextView, not the frame, is passed as the indicator, because IndexerScroller
        // toggles the indicator's parent.
        scroll = new IndexerScroller(recyclerView, indexContainer, textView);
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        // Any adapter type other than RecyclerViewAdapter makes this cast throw; null passes
        // through and is handed on as null.
        this.adapter = (RecyclerViewAdapter) adapter;
        if (this.adapter != null) {
            // Before the first layout getHeight() is 0, so onSizeChanged supplies the real height
            // once it is known.
            this.adapter.setHeight(getHeight());
        }
        recyclerView.setAdapter(adapter);
        this.scroll.setAdapter(adapter);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (adapter != null) {
            adapter.setHeight(h);
        }
    }

    /**
     * Draws a rounded rectangle, with the corner radius given in pixels, in black at alpha 96 of
     * 255 with a faint shadow; alpha and color filter calls are ignored, and it reports itself as
     * translucent.
     */
    private static class IndicatorDrawable extends Drawable {

        private final int radius;

        private IndicatorDrawable(int radius) {
            this.radius = radius;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            final Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAlpha(96);
            paint.setAntiAlias(true);
            paint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
            canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * 设置索引条默认文本颜色
     *
     * @param indexBarTextColor 文本颜色
     */
    public void setIndexBarTextColor(@ColorRes int indexBarTextColor) {
        // Color resource ids are turned into color ints here before they reach the scroller.
        this.scroll.setIndexBarTextColor(getContext().getResources().getColor(indexBarTextColor));
    }

    /**
     * 设置索引条选中的高亮文本颜色
     *
     * @param indexBarHighlightTextColor 文本颜色
     */
    public void setIndexBarHighlightTextColor(@ColorRes int indexBarHighlightTextColor) {
        this.scroll.setIndexBarHighlightTextColor(getContext().getResources().getColor(indexBarHighlightTextColor));
    }
}
