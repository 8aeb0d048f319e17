/*
 * Keeps one displayMatrix as the only image transform and reapplies it with setImageMatrix after
 * every change. fit resets it to a centred whole-image view and stores baseScale. panBy and zoomTo
 * post changes onto it. center pulls the image back against the bounds. onPan and onZoom run after
 * each change, and centring after a zoom step can trigger onPan as well.
 */
package galsavio.pip_camera_editor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits its bitmap in the view through the image matrix, then pans and zooms it.
 * onPan and onZoom run after each change, for subclasses that follow the image.
 */
public class ZoomImageView extends ImageView {

    /**
     * The view's own area from 0 to its width and height, set on every layout; center measures
     * gaps against it.
     */
    protected int boundLeft;
    protected int boundTop;
    protected int boundRight;
    protected int boundBottom;
    /** Scale that fits the whole image in the view; getScale is relative to it. */
    private float baseScale = 1;
    private final Matrix displayMatrix = new Matrix();

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, ImageView would ignore the image matrix.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Refitting drops any earlier zoom or pan.
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        boundLeft = 0;
        boundTop = 0;
        boundRight = right - left;
        boundBottom = bottom - top;
        // Refits only when the size changed, so other layouts keep the current zoom.
        if (changed)
            fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // Before the first layout the size is 0; onLayout fits later.
        if (d == null || getWidth() == 0 || getHeight() == 0)
            return;
        // For a 1080x1920 view and a 2000x1000 image, min(0.54, 1.92) = 0.54.
        baseScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        displayMatrix.setScale(baseScale, baseScale);
        // In that example the image becomes 1080x540, so the vertical shift is (1920 - 540) / 2 =
        // 690.
        displayMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * baseScale) / 2, (getHeight() - d.getIntrinsicHeight() * baseScale) / 2);
        setImageMatrix(displayMatrix);
    }

    public float getScale() {
        float[] values = new float[9];
        displayMatrix.getValues(values);
        // MSCALE_X is the total horizontal scale, so this is 1 right after fit and 2 at double
        // that size.
        return values[Matrix.MSCALE_X] / baseScale;
    }

    public void panBy(float dx, float dy) {
        displayMatrix.postTranslate(dx, dy);
        setImageMatrix(displayMatrix);
        onPan(dx, dy);
    }

    /**
     * Zooms to the scale around the point, step by step over the given milliseconds.
     */
    public void zoomTo(float scale, final float centerX, final float centerY, float durationMs) {
        // Starts from the current relative scale, and each frame passes an absolute scale to the
        // private zoomTo.
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
        animator.setDuration((long) durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), centerX, centerY);
            }
        });
        animator.start();
    }

    private void zoomTo(float scale, float centerX, float centerY) {
        // Turns the absolute target into a step on the current matrix; from 1.5 to a frame value
        // of 1.8 the step is 1.2.
        float delta = scale / getScale();
        displayMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(displayMatrix);
        onZoom(scale, centerX, centerY);
        // onZoom runs before this correction, and any pan the correction makes is reported through
        // onPan.
        center(true, true);
    }

    /**
     * Pans the image back to the middle where it is smaller than the view, or to the view's edge
     * where it leaves a gap.
     */
    public void center(boolean horizontal, boolean vertical) {
        Drawable d = getDrawable();
        if (d == null)
            return;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The image's bounds in view coordinates under the current matrix.
        displayMatrix.mapRect(rect);
        float dx = horizontal ? centerShift(rect.left, rect.right, boundRight - boundLeft) : 0;
        float dy = vertical ? centerShift(rect.top, rect.bottom, boundBottom - boundTop) : 0;
        // Skipping zero shifts keeps onPan from being called for nothing.
        if (dx != 0 || dy != 0)
            panBy(dx, dy);
    }

    private static float centerShift(float start, float end, int size) {
        // Narrower than the view: centre it. With size 1000, an image 600 wide starting at 100
        // shifts by 200 - 100 = 100.
        if (end - start < size)
            return (size - (end - start)) / 2 - start;
        // Wider than the view with a gap at the start: move the start to 0. With a gap at the end:
        // move the end to the view's edge.
        if (start > 0)
            return -start;
        return end < size ? size - end : 0;
    }

    protected void onPan(float dx, float dy) {
    }

    protected void onZoom(float scale, float focusX, float focusY) {
    }
}
