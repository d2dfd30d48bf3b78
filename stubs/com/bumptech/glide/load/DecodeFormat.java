// Stand-in for Glide's decode format (Glide is an AAR not served here): the bitmap config to decode to.
package com.bumptech.glide.load;

public enum DecodeFormat {
    /** Decodes to RGB_565, 2 bytes a pixel and no alpha. */
    PREFER_RGB_565
}
