/*
 * An immutable holder of a value that may be null; orElse picks the fallback, for example
 * of(null).orElse(5) gives 5.
 */
package unnamed;

/**
 * 请求结果的包装，值可以为空
 */
public final class Result<T> {
    private final T value;

    private Result(T value) {
        this.value = value;
    }

    public static <T> Result<T> of(T value) {
        return new Result<>(value);
    }

    /**
     * 有值时返回该值，否则返回 other
     */
    public T orElse(T other) {
        return value != null ? value : other;
    }
}
