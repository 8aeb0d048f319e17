/*
 * Builds the navigation drawer's list and connects the drawer to the toolbar. a(Bundle) fills the
 * static label and icon arrays, and onCreateView turns them into NavItem rows for a RecyclerView.
 * Taps on those rows go through a gesture-based touch listener to the ItemClickListener given by
 * setItemClickListener, then to drawerLayout.i. setUp receives the hosting DrawerLayout and
 * Toolbar, keeps the drawer views in static fields, and installs an ActionBarDrawerToggle that
 * updates drawerOpened and fades the toolbar while the drawer slides.
 */
package galsavio.pip_camera_editor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import galsavio.pip_camera_editor.R;
import galsavio.pip_camera_editor.adapter.NavDrawerAdapter;
import galsavio.pip_camera_editor.model.NavItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer extends Fragment {
    /**
     * These are static, so one drawer and one container are shared by every instance and can be
     * reached from other classes. setUp writes both fields and onDestroy clears them, so they are
     * null before setUp and after destruction.
     */
    public static DrawerLayout drawerLayout;
    public static View drawerContainer;
    /**
     * Static flag that other code can read; only the toggle callbacks installed in setUp write it.
     */
    public static boolean drawerOpened;
    /**
     * a(Bundle) fills both arrays. buildNavItems reads one icon per label, so navIcons must be at
     * least as long as navLabels.
     */
    private static String[] navLabels = null;
    private static int[] navIcons = null;
    /**
     * The row click handler calls this without a null check, so it must be set before the first
     * tap on a row.
     */
    private ItemClickListener clickListener;
    private ActionBarDrawerToggle drawerToggle;


    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Turns raw touch events on a RecyclerView into click and long-click calls for the row under
     * the finger, using a GestureDetector to decide what counts as a tap.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clicklistener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clicklistener) {
            this.clicklistener = clicklistener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from inside the detector, since no UP event has
                    // arrived yet. A press that lands where there is no row finds no child and is
                    // ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recyclerView.f(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event is fed to the detector, because it needs the DOWN as well as the UP to
            // recognise a tap. A click fires only when the detector confirms the tap and a row
            // lies under the event.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && this.clicklistener != null && this.gestureDetector.onTouchEvent(e)) {
                this.clicklistener.onClick(child, rv.f(child));
            }
            // Always returns false, so the RecyclerView never gives up the gesture and keeps
            // scrolling and handling touches itself.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Pairs labels and icons by index, so label i gets icon i. It throws NullPointerException if
     * called before a(Bundle) has filled navLabels. An empty label array gives an empty list.
     */
    public static List<NavItem> buildNavItems() {
        List<NavItem> data = new ArrayList<>();
        int i = 0;
        while (i < navLabels.length) {
            NavItem item = new NavItem();
            item.setTitle(navLabels[i]);
            item.setIcon(navIcons[i]);
            data.add(item);
            i++;
        }
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        recyclerView.setAdapter(new NavDrawerAdapter(g(), buildNavItems()));
        recyclerView.setLayoutManager(new LinearLayoutManager(g()));
        // A tap on a row calls clickListener and then passes drawerContainer to drawerLayout.i, so
        // setUp must already have set both static drawer fields.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(g(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                clickListener.onItemClick(view, position);
                drawerLayout.i(drawerContainer);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return layout;
    }

    /**
     * Finds the drawer container with fragmentId and keeps it, together with drawerLayout, in the
     * static fields. It then registers the toggle as the layout's drawer listener.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        drawerContainer = g().findViewById(fragmentId);
        FragmentDrawer.drawerLayout = drawerLayout;
        this.drawerToggle = new ActionBarDrawerToggle(g(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void a(View drawerView) {
                super.a(drawerView);
                g().invalidateOptionsMenu();
                // Set while the drawer is open; closing it clears the flag again.
                drawerOpened = true;
            }

            @Override
            public void b(View drawerView) {
                super.b(drawerView);
                g().invalidateOptionsMenu();
                drawerOpened = false;
            }


            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Fades the toolbar toward half opacity as the drawer opens. slideOffset runs from
                // 0 when closed to 1 when open, giving alpha 1.0 closed, 0.75 at an offset of 0.5,
                // and 0.5 fully open.
                toolbar.setAlpha(1 - (slideOffset / 2));
            }
        };
        drawerLayout.setDrawerListener(this.drawerToggle);
        // drawerToggle.a is deferred with post, so it runs on the UI thread after setUp returns
        // and after the work already queued on the view.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.a();
            }
        });
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        
        navLabels = g().getResources().getStringArray(R.array.nav_drawer_labels);
        // Holds nine icons matched by position to the label array; a new label needs an icon at
        // the same index here.
        navIcons = new int[]{R.mipmap.homen, R.mipmap.raten, R.mipmap.fb, R.mipmap.morenn, R.mipmap.top_downloads_from_tricore, R.mipmap.photo_album_maker_project_icon, R.mipmap.add_photo_in_hoardings_icon, R.mipmap.background_changer_photos_project_icon, R.mipmap.love_photos_live_wallpaper_project_icon};
    }

    /**
     * Releases the static drawer views, so they don't keep the destroyed activity alive.
     */
    @Override
    public void onDestroy() {
        drawerLayout = null;
        drawerContainer = null;
        super.onDestroy();
    }

    /**
     * Call this before the user can tap a drawer row.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
