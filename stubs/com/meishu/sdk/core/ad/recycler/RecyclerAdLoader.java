// Stand-in for the Meishu ad SDK's feed loader (vendor AAR, not served): loads the asked number of items.
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;

import com.meishu.sdk.core.loader.BaseAdLoader;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdLoader extends BaseAdLoader<RecyclerAdListener> {
    private final int count;

    public RecyclerAdLoader(Context context, String posId, int count, RecyclerAdListener listener) {
        super(context, posId, listener);
        this.count = count;
    }

    @Override
    protected Object createAd() {
        List<RecyclerAdData> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(new RecyclerAdData("Meishu " + posId + " #" + i, listener));
        }
        return items;
    }
}
