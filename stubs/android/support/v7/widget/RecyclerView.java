// Stand-in for android.support.v7.widget.RecyclerView: only its RecycledViewPool, which the leanback stand-in keeps unused.
package android.support.v7.widget;

public class RecyclerView {

    public static class RecycledViewPool {

        /**
         * Keeps no limit, unlike RecyclerView, which caps the pool for that view type.
         */
        public void setMaxRecycledViews(int viewType, int max) {
        }
    }
}
