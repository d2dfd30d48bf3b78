// Stand-in for Glide's disk cache strategies (Glide is an AAR not served here). This stand-in keeps no
// disk cache: every request reads its source again, whichever strategy is asked for.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    /** Source data and transformed result. */
    ALL,
    /** Transformed result only. */
    RESOURCE
}
