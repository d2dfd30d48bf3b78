/*
 * The final sink, which prints one already formatted line with its priority and tag.
 */
package unnamed;

/**
 * 日志的最终输出方式
 */
public interface LogPrintStrategy {
    void log(int priority, String tag, String message);
}
