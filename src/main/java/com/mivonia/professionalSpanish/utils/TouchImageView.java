package com.mivonia.professionalSpanish.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its whole image fitted and centred, and lets the user pinch to zoom in
 * (up to four times) and drag the zoomed image. The image never leaves a gap at an edge it covers.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted image, from 1 to MAX_SCALE.
     */
    private float scale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX, only setImageMatrix places the image. fitImage and the gestures own all
        // placement.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so that scale stays between 1 and MAX_SCALE. At scale 3, a
                // pinch factor of 2 becomes 4/3, ending at 4. At scale 1, a factor of 0.5 becomes
                // 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                // Zooms about the pinch focus, so the point between the fingers stays put until
                // keepInside corrects the edges.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new image resets zoom and pan. Before layout the width is 0, so the fit waits for
        // onSizeChanged.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size also resets the zoom, because the fit depends on that size.
        fitImage();
    }

    /**
     * Shows the whole image centred, unzoomed.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // A width of 0 means the view is not laid out yet. A drawable without an intrinsic size,
        // such as a plain colour, cannot be fitted.
        if (getWidth() == 0 || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio by using the smaller ratio. Example: a 2000x1000 image in
        // a 1000x1000 view is scaled by 0.5 and centred, leaving 250 above and 250 below.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // scale counts zoom on top of this fit, so the fitted state is 1.
        scale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector first, so it can follow a pinch across all pointers.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning during a pinch; the scale listener moves the image then.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInside();
                }
                // Updated even when not panning, so a later drag starts from here without a jump.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
            default:
                break;
        }
        // A zoomed image or a pinch keeps the gesture from the scrolling parent.
        if (getParent() != null) {
            // At scale 1, a one-finger drag stays available to the parent.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Every event is consumed, so the detector sees the whole gesture.
        return true;
    }

    /**
     * Centres the image on an axis where it is smaller than the view, and otherwise closes any gap
     * at that axis' edges.
     */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The image's bounds as currently drawn, in view coordinates.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(offset(bounds.left, bounds.right, getWidth()), offset(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, float size) {
        // Smaller than the view: centre it. Example: a size of 1000 and an image spanning 0..600
        // give 200, moving the image to 200..800.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // Larger than the view but starting past 0: shift back to close the gap at the start.
        if (start > 0) {
            return -start;
        }
        // Ending short of the far edge: shift forward to close that gap. Otherwise both edges are
        // covered and the image does not move.
        return end < size ? size - end : 0;
    }
}
