// Stand-in for ConvenientBanner's page view (com.bigkoo:convenientbanner, not served here): the
// banner's pages in a RecyclerView.
package com.bigkoo.convenientbanner.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class CBLoopViewPager extends RecyclerView {
    public CBLoopViewPager(Context context) {
        super(context);
    }
}
