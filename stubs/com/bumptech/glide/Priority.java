// Stand-in for Glide's request priority (Glide is an AAR not served here); this stand-in runs requests
// in the order they are made.
package com.bumptech.glide;

public enum Priority {
    HIGH,
    NORMAL
}
