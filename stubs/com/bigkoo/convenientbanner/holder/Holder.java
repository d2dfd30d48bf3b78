// Stand-in for ConvenientBanner 2.1's Holder (com.bigkoo:convenientbanner, not served here): a
// banner page's view holder, which finds its views (initView, from the constructor) and shows one
// page's data (updateUI).
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
