/*
 * Frames one log message between top and bottom border lines and hands every line separately to
 * the LogPrintStrategy, all under the same priority and tag. A header comes first: the thread name
 * and a slice of the current stack, set by methodCount and methodOffset. A dashed middle border
 * closes the header only when it printed something. Builder collects the settings, and the fields
 * are fixed after build.
 */
package unnamed;

/**
 * 带边框的日志格式：可选的线程名、调用栈，然后是消息各行，交给输出策略逐行打印
 */
public class PrettyFormatStrategy {
    private static final String TOP_BORDER = "┌────────────────────────────────────────────────────────";
    private static final String MIDDLE_BORDER = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String BOTTOM_BORDER = "└────────────────────────────────────────────────────────";
    private static final String LINE_PREFIX = "│ ";

    private final LogPrintStrategy logStrategy;
    private final boolean showThreadInfo;
    private final int methodCount;
    private final int methodOffset;
    private final String tag;

    private PrettyFormatStrategy(Builder builder) {
        logStrategy = builder.logStrategy;
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        methodOffset = builder.methodOffset;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 打印一条日志；tag 为空时用构建时给定的 tag
     */
    public void log(int priority, String onceTag, String message) {
        // With builder tag "App", onceTag "net" gives "App-net".
        String logTag = onceTag == null ? tag : tag + "-" + onceTag;
        logStrategy.log(priority, logTag, TOP_BORDER);
        boolean header = false;
        if (showThreadInfo) {
            logStrategy.log(priority, logTag, LINE_PREFIX + "Thread: " + Thread.currentThread().getName());
            header = true;
        }
        // Frames run from the innermost call outward, so the first ones are the stack-walking and
        // logging calls; methodOffset skips them.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Both bounds are clamped to the trace length. Offset 5 and count 2 on a 6-frame trace
        // print one frame, and offset 10 prints none.
        int start = Math.min(methodOffset, trace.length);
        int end = Math.min(start + methodCount, trace.length);
        for (int i = start; i < end; i++) {
            logStrategy.log(priority, logTag, LINE_PREFIX + trace[i].getClassName() + "." + trace[i].getMethodName()
                    + " (" + trace[i].getFileName() + ":" + trace[i].getLineNumber() + ")");
            header = true;
        }
        if (header) {
            logStrategy.log(priority, logTag, MIDDLE_BORDER);
        }
        // String.valueOf turns null into "null". split drops trailing empty strings, so "a"
        // followed by two newlines prints one line, and an empty message prints one empty line.
        for (String line : String.valueOf(message).split("\n")) {
            logStrategy.log(priority, logTag, LINE_PREFIX + line);
        }
        logStrategy.log(priority, logTag, BOTTOM_BORDER);
    }

    public static class Builder {
        private LogPrintStrategy logStrategy;
        private boolean showThreadInfo;
        private int methodCount;
        private int methodOffset;
        private String tag;

        /** 输出策略 */
        public Builder logStrategy(LogPrintStrategy logStrategy) {
            this.logStrategy = logStrategy;
            return this;
        }

        /** 是否打印线程名 */
        public Builder showThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        /** 打印的调用栈层数 */
        public Builder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        /** 调用栈跳过的层数 */
        public Builder methodOffset(int methodOffset) {
            this.methodOffset = methodOffset;
            return this;
        }

        /** 日志 tag */
        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /** 构建 */
        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
