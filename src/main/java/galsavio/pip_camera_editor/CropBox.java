/*
 * Models one crop box whose real position is cropRect in image pixels. The matrix is never set in
 * this class, so the owning view must fill it and call refresh before drawRect holds anything;
 * until then drawRect stays empty. Touches arrive in view coordinates: getHit tests them against
 * drawRect, then handleMotion divides the drag by the matrix scale, moves or resizes cropRect,
 * clamps it into imageRect and calls refresh. draw paints only from drawRect.
 */
package galsavio.pip_camera_editor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * A crop box over the image: cropRect in image coordinates, drawRect the same area mapped through
 * matrix into view coordinates. It moves and grows within the image, keeping its aspect ratio.
 */
public class CropBox {

    public enum Mode { None, Move, Grow }

    /** getHit results; the edges combine at the corners. */
    public static final int OUTSIDE = 1, LEFT = 2, RIGHT = 4, TOP = 8, BOTTOM = 16, INSIDE = 32;
    /**
     * Measured in view pixels, because getHit compares it with drawRect.
     */
    private static final float HIT_SLOP = 20f;
    /**
     * Measured in image pixels, because handleMotion compares it with cropRect.
     */
    private static final float MIN_SIZE = 25f;

    final Matrix matrix = new Matrix();
    final Rect drawRect = new Rect();
    final RectF cropRect;
    boolean focused;
    private final View view;
    private final RectF imageRect;
    /** Width over height. */
    private final float aspect;
    private boolean hidden;
    private Mode mode = Mode.None;
    private final Paint outline = new Paint();

    public CropBox(View view, RectF imageRect, RectF cropRect, float aspect) {
        this.view = view;
        this.imageRect = imageRect;
        this.cropRect = cropRect;
        this.aspect = aspect;
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3f);
        // Slides the starting rectangle inside the image without changing its size; drawRect is
        // not computed here.
        moveBy(0, 0);
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        view.invalidate();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        view.invalidate();
    }

    /** Maps cropRect into view coordinates again. */
    public void refresh() {
        // Works on a copy so cropRect itself stays in image coordinates.
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        r.round(drawRect);
        view.invalidate();
    }

    /** Which part of the box a point in view coordinates touches; a hidden box is never hit. */
    public int getHit(float x, float y) {
        if (hidden)
            return OUTSIDE;
        Rect r = drawRect;
        // An edge counts only when the point is level with it, so the box's span is widened by the
        // slop at both ends first.
        boolean vertical = y >= r.top - HIT_SLOP && y < r.bottom + HIT_SLOP;
        boolean horizontal = x >= r.left - HIT_SLOP && x < r.right + HIT_SLOP;
        int hit = 0;
        // Example: with drawRect (100,100,300,200), a touch at (105,95) is within 20 of both left
        // and top, giving LEFT|TOP.
        if (vertical && Math.abs(r.left - x) < HIT_SLOP)
            hit |= LEFT;
        if (vertical && Math.abs(r.right - x) < HIT_SLOP)
            hit |= RIGHT;
        if (horizontal && Math.abs(r.top - y) < HIT_SLOP)
            hit |= TOP;
        if (horizontal && Math.abs(r.bottom - y) < HIT_SLOP)
            hit |= BOTTOM;
        if (hit == 0)
            hit = r.contains((int) x, (int) y) ? INSIDE : OUTSIDE;
        return hit;
    }

    /**
     * Moves the box (hit INSIDE) or grows it from the touched edges by a step given in view
     * coordinates.
     */
    public void handleMotion(int hit, float dx, float dy) {
        // For a plain scale, mapRadius(1) is view pixels per image pixel; at 2, a 10-pixel drag
        // becomes 5 image pixels.
        float scale = matrix.mapRadius(1f);
        dx /= scale;
        dy /= scale;
        if (hit == INSIDE) {
            moveBy(dx, dy);
        } else {
            // growth in width, outwards from the touched edge
            float grow = (hit & LEFT) != 0 ? -dx : (hit & RIGHT) != 0 ? dx : 0;
            if (grow == 0)
                grow = ((hit & TOP) != 0 ? -dy : (hit & BOTTOM) != 0 ? dy : 0) * aspect;
            // Caps the growth so that the new width fits the image's width and the new height
            // (width / aspect) fits its height.
            grow = Math.min(grow, Math.min(imageRect.width() - cropRect.width(), (imageRect.height() - cropRect.height()) * aspect));
            // The floor is applied after the cap, so it wins when the two conflict, and it keeps
            // the shorter side at least MIN_SIZE. Example: at aspect 2 the width stays at least 50
            // and the height at least 25.
            grow = Math.max(grow, Math.max(MIN_SIZE, MIN_SIZE * aspect) - cropRect.width());
            // A negative inset grows the box around its centre, keeping the ratio; at aspect 2,
            // grow 20 adds 20 to the width and 10 to the height.
            cropRect.inset(-grow / 2, -grow / aspect / 2);
            // Growing around the centre can push an edge past the image, and this slides the box
            // back in; the cap above ensures it fits.
            moveBy(0, 0);
        }
        refresh();
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // The first offset pushes the box right or down when it starts before the image; the
        // second pulls it left or up when it ends past it. Example: left = -30 gives +30.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
    }

    public void draw(Canvas canvas) {
        if (hidden)
            return;
        if (focused) {
            // dim everything outside the box
            canvas.save();
            // The DIFFERENCE clip leaves only the area outside the box, and save/restore keeps
            // that clip from reaching the outline drawn below.
            canvas.clipRect(drawRect, Region.Op.DIFFERENCE);
            canvas.drawColor(0x99000000);
            canvas.restore();
        }
        // Yellow while moving or growing, white when focused, gray otherwise.
        outline.setColor(mode != Mode.None ? Color.YELLOW : focused ? Color.WHITE : Color.GRAY);
        canvas.drawRect(drawRect, outline);
    }
}
