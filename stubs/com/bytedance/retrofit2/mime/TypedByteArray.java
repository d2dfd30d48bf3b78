// Stand-in for ByteDance's retrofit fork (TTNet, not served): a request body of bytes with its mime type.
package com.bytedance.retrofit2.mime;

public final class TypedByteArray {
    private final String mimeType;
    private final byte[] bytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        this.mimeType = mimeType;
        this.bytes = bytes;
    }

    public String mimeType() {
        return mimeType;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
