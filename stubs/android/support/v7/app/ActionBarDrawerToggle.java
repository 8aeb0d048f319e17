// Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation button
// opens and closes the drawer.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Toolbar;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openRes;
    private final int closeRes;

    public ActionBarDrawerToggle(Activity activity, final DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openRes = openRes;
        this.closeRes = closeRes;
        // Sets a fixed system icon, unlike the support toggle, which draws an animated
        // hamburger-to-arrow icon.
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View drawer = drawerLayout.getDrawer();
                if (drawerLayout.isDrawerOpen(drawer))
                    drawerLayout.i(drawer);
                else
                    drawerLayout.openDrawer(drawer);
            }
        });
    }

    /**
     * Does nothing here, while the support toggle animates its icon with the offset.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    /** The drawer opened. */
    @Override
    public void a(View drawerView) {
        a();
    }

    /** The drawer closed. */
    @Override
    public void b(View drawerView) {
        a();
    }

    /** Syncs the button with the drawer's state. */
    public void a() {
        toolbar.setNavigationContentDescription(drawerLayout.isDrawerOpen(drawerLayout.getDrawer()) ? closeRes : openRes);
    }
}
