/*
 * Passes each log call unchanged to one PrettyFormatStrategy, which does the framing and printing.
 */
package unnamed;

/**
 * 用格式化策略输出日志的适配器
 */
public class FormattedLogAdapter {
    private final PrettyFormatStrategy formatStrategy;

    public FormattedLogAdapter(PrettyFormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
