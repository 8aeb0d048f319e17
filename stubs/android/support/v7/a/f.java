// Stand-in for the support library's compat activity (shrunk name f): it hands its fragment
// manager and action bar on to the framework's.
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.t;
import android.widget.Toolbar;

public class f extends Activity {
    /** The fragment manager. */
    public Fragments e() {
        return new Fragments();
    }

    /** The action bar. */
    public Bar f() {
        return new Bar();
    }

    /** Sets the toolbar as the action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public class Fragments {
        /** Begins a transaction. */
        public t a() {
            return new t(getFragmentManager().beginTransaction());
        }

        /** Finds a fragment by id. */
        public Fragment a(int id) {
            return (Fragment) getFragmentManager().findFragmentById(id);
        }
    }

    public class Bar {
        /** Home as up. */
        public void a(boolean showHomeAsUp) {
            getActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
        }

        /** Title. */
        public void a(CharSequence title) {
            getActionBar().setTitle(title);
        }
    }
}
