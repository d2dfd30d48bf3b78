// Stand-in for ConvenientBanner's page adapter (com.bigkoo:convenientbanner, not served here): over
// the banner's pages; when it loops, it shows them three times over, so the banner can scroll on past
// either end.
package com.bigkoo.convenientbanner.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CBPageAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<?> datas;
    private final boolean canLoop;

    public CBPageAdapter(List<?> datas, boolean canLoop) {
        this.datas = datas;
        this.canLoop = canLoop;
    }

    @Override
    public int getItemCount() {
        return canLoop ? datas.size() * 3 : datas.size();
    }

    public int getRealItemCount() {
        return datas.size();
    }

    public boolean isCanLoop() {
        return canLoop;
    }
}
