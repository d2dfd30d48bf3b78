package unnamed;

import io.reactivex.functions.Consumer;

/**
 * 接收任意类型值的 RxJava 回调
 */
public interface ValueConsumer extends Consumer<Object> {
}
