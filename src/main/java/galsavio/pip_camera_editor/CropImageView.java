/*
 * Draws a list of crop boxes over a zoomable image and routes touches to them. While the host
 * CropImage is waiting to pick, touches only move focus between boxes, and lifting the finger on a
 * focused box selects it, hides the others and zooms to it. Otherwise a touch on a box moves or
 * resizes it by the finger's step-by-step deltas. Each box matrix is kept aligned with the image:
 * onZoom and onLayout copy the image matrix into it, and onPan shifts it. The context must be a
 * CropImage, because every touch event casts it.
 */
package galsavio.pip_camera_editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ZoomImageView {

	private Context context;
    /**
     * List order is hit-test order, so where boxes overlap the earliest box in the list takes the
     * touch.
     */
    ArrayList<CropBox> cropBoxes = new ArrayList<>();
	CropBox activeBox = null;
	float touchX;
	float touchY;
	int handleType;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Every box is unfocused and refreshed first, then only the first box whose hit is not OUTSIDE
	 * gets focus, so at most one box stays focused; a touch outside all boxes leaves none focused.
	 */
	private void updateSelection(MotionEvent e) {
		// clear the focus of all boxes
		for (int j =0; j < cropBoxes.size(); j++) {
			CropBox b = cropBoxes.get(j);
			b.setFocused(false);
			b.refresh();
		}
		for (int i =0; i < cropBoxes.size(); i++) {
			CropBox b = cropBoxes.get(i);
			int hitType = b.getHit(e.getX(),  e.getY());
			if (hitType != CropBox.OUTSIDE) {
				// focus the first box that was hit
				if (!b.isFocused()) {
					b.setFocused(true);
					b.refresh();
				}
				break;
			}
		}
		invalidate();	
	}

	/**
	 * Pans just enough to bring the box's display rect back inside the bounds, and a left or top
	 * overshoot wins over the opposite edge. For bounds 0..1000 and a rect spanning 1100..1300,
	 * the left test gives 0, then min(0, 1000 - 1300) = -300 pans the view 300 px left.
	 */
	private void keepInBounds(CropBox b) {
		// make sure the rect is kept onscreen
		Rect displayRect = b.drawRect;
		int hShift = Math.max(0, boundLeft - displayRect.left );
		hShift = hShift != 0 ? hShift : Math.min(0, boundRight - displayRect.right);
		int vShift = Math.max(0, boundTop - displayRect.top);
		vShift = vShift != 0 ? vShift : Math.min(0, boundBottom - displayRect.bottom);
		if (hShift != 0 || vShift != 0)
			panBy(hShift, vShift);	
	}

	/**
	 * Aims for the box to fill 60% of the view in its tighter dimension. For a 200x100 box in a
	 * 1000x800 view, displayscale = min(5, 8) = 5 and zoom = 3; at old scale 1 the new scale is 3,
	 * a change of 2/3, which is over 0.1, so the zoom runs. The scale never goes below 1, and
	 * changes under 10% of the new scale are skipped.
	 */
	private void zoomToBox(CropBox b) {

		Rect r = b.drawRect;
		float cropwidth  = r.width();
		float cropheight = r.height();
		float screenwidth  = getWidth();
		float screenheight = getHeight();
		
		float displayscale = Math.min(screenwidth  / cropwidth, 
				                      screenheight / cropheight);
		// zoom so that the box fills 60% of the screen
		
		float zoom = displayscale * 0.6f;
		
		float oldScale = getScale();
		float newScale = Math.max(1, zoom * oldScale);
		
		
		float percent = Math.abs(newScale - oldScale) / newScale;
		if (percent > 0.1) {
			// zoom around the center of the box
			float [] mapCenter = {b.cropRect.centerX(), b.cropRect.centerY()};
			// cropRect is in image coordinates; mapping it through the image matrix gives the
			// screen point to zoom around.
			getImageMatrix().mapPoints(mapCenter);
			zoomTo(newScale, mapCenter[0], mapCenter[1], 300);
		}
		// Runs even when the zoom is skipped, so the box is still pulled back onscreen.
		keepInBounds(b);
	}
	
	@Override
	protected void onPan(float dx, float dy) {
		super.onPan(dx, dy);
		// pan all the associated boxes
		for (int i = 0; i < cropBoxes.size(); i++)		
		{	
			CropBox b = cropBoxes.get(i);
			b.matrix.postTranslate(dx, dy);
			b.refresh();
		}
	}
	
	/**
	 * The whole image matrix is copied rather than the scale being applied, so the boxes match the
	 * image exactly.
	 */
	@Override
	protected void onZoom(float scale, float focusX, float focusY) {
		super.onZoom(scale, focusX, focusY);
		// update the matrix of all the associated boxes
		for (CropBox b : cropBoxes)		
		{	
			b.matrix.set(getImageMatrix());
			b.refresh();
		}
	}

	public void addCropBox(CropBox box)
	{
		cropBoxes.add(box);
		invalidate();		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// draw all the boxes
		for (int i = 0; i < cropBoxes.size(); i++)
		{
			cropBoxes.get(i).draw(canvas);		
		}
	}
	
	/**
	 * Boxes are resynced only while BitmapHolder holds a bitmap; a focused box is zoomed to after
	 * its matrix is updated.
	 */
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (BitmapHolder.getBitmap() == null)
			return;
		
		for(CropBox b : cropBoxes)
		{
			// update the matrix for the box
			b.matrix.set(getImageMatrix());
			// update the bounds
			b.refresh();
			if (b.focused)
				zoomToBox (b);
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (((CropImage)this.context).saving)
			return false;
		
		switch (e.getAction()) {
		
		case MotionEvent.ACTION_DOWN: {
            if (((CropImage)this.context).waitingToPick) {
            	updateSelection(e);
                break;
			}
			// otherwise check for handle hits and take the first box that was hit
			for (int i = 0; i < cropBoxes.size(); i++) {
				CropBox b = cropBoxes.get(i);
				int hitType = b.getHit(e.getX(),  e.getY());
				if (hitType != CropBox.OUTSIDE)
				{
					handleType = hitType;
				    activeBox = b;
				    touchX = e.getX();
				    touchY = e.getY();
				    // a hit inside the box moves it, a hit on an edge resizes it
					activeBox.setMode((hitType == CropBox.INSIDE) ? 
							CropBox.Mode.Move : 
							CropBox.Mode.Grow);
					break;
				}
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (((CropImage)this.context).waitingToPick) {
			    updateSelection(e);
			}
			else
			{
				// perform the active action
			    if (activeBox != null) {
					// Offsets are measured from the previous event, and the reference point then
					// moves forward, so the total motion builds up step by step.
					activeBox.handleMotion(handleType, e.getX() - touchX, e.getY() - touchY);
					touchX = e.getX();
					touchY = e.getY();
					keepInBounds(activeBox);
			    }
			}
		}
			break;
		// In pick mode the focused box becomes selectedBox, the other boxes are hidden, and the
		// early return skips the centering below. After an edit, the box is zoomed to and its mode
		// is reset to None.
		case MotionEvent.ACTION_UP: {
			if (((CropImage)this.context).waitingToPick) {
				// see if one was selected
				for (int i = 0; i < cropBoxes.size(); i++) {
					CropBox b = cropBoxes.get(i);
					if (b.isFocused()) {
						((CropImage)this.context).selectedBox = b;
						// hide all other boxes
						for (int j = 0; j < cropBoxes.size(); j++) {
							if (j == i)
								continue;
							CropBox other = cropBoxes.get(j);
							other.setHidden(true);
						}
						zoomToBox (b);
						((CropImage)this.context).waitingToPick = false;
						return true;
					}
				}
			}
			else if (activeBox != null) {
				// snap back
			    zoomToBox(activeBox);
			    activeBox.setMode(CropBox.Mode.None);
			}
			activeBox = null;
		}
			break;
        }
				
		// Every up that does not return recenters; a move recenters only while the scale is
		// exactly 1.
		switch (e.getAction()) {	
		case MotionEvent.ACTION_UP:
	        center(true,true);
	        break;
        case MotionEvent.ACTION_MOVE:
            if (getScale() == 1f)
            	// center it
               center(true,true);               
		}	
		return true;
	}
	
}
