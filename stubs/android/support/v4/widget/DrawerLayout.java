// Stand-in for the support library's DrawerLayout: a frame with its content and one drawer
// child (layout_gravity start) that is shown over the content while open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        /** Opened. */
        void a(View drawerView);

        /** Closed. */
        void b(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getDrawer().setVisibility(GONE);
    }

    /** The drawer child. */
    public View getDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).gravity == Gravity.START)
                return child;
        }
        return null;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen(View drawerView) {
        return drawerView.getVisibility() == VISIBLE;
    }

    public void openDrawer(View drawerView) {
        if (isDrawerOpen(drawerView))
            return;
        // Opens at once by visibility, unlike the support DrawerLayout, which animates the drawer
        // and reports many slide offsets.
        drawerView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onDrawerSlide(drawerView, 1);
            listener.a(drawerView);
        }
    }

    /** Closes the drawer. */
    public void i(View drawerView) {
        if (!isDrawerOpen(drawerView))
            return;
        drawerView.setVisibility(GONE);
        if (listener != null) {
            listener.onDrawerSlide(drawerView, 0);
            listener.b(drawerView);
        }
    }
}
