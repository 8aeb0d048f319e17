// Stand-in for the support library's Fragment: the framework Fragment under the shrunk member
// names that the app calls and overrides.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        p();
    }

    /** Runs from onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** Runs from onResume. */
    public void p() {
    }

    /** The activity. */
    public final Activity g() {
        return getActivity();
    }

    /** The resources. */
    public final Resources h() {
        return getResources();
    }

    /** Hands a permission result that the activity received to this fragment. */
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
