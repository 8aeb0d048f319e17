// Stand-in for the support library's LinearLayoutManager: RecyclerView lays its rows out in a
// vertical list when given one.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    /**
     * Ignores the context and holds no state.
     */
    public LinearLayoutManager(Context context) {
    }
}
