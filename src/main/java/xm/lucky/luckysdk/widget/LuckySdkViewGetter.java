package xm.lucky.luckysdk.widget;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

public class LuckySdkViewGetter {
    /**
     * Converts the adapter position to a child index. Returns null when that position is not
     * currently shown.
     */
    public static View getFromAdapterView(AdapterView adapterView, int position) {
        return adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
    }

    public static View getFromRecyclerView(RecyclerView recyclerView, int position) {
        // The attached view of that adapter position, or null when it is not laid out.
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }
}
