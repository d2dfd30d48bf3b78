// Stand-in for ByteDance's TTNet base library (not served): closes a stream, ignoring null and errors.
package com.bytedance.frameworks.baselib.network.http.parser;

import java.io.Closeable;
import java.io.IOException;

public final class StreamParser {
    private StreamParser() {
    }

    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
