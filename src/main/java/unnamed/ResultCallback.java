/*
 * A single callback that receives the parsed result of a successful request.
 */
package unnamed;

/**
 * 请求成功的回调；实现类的类型参数即返回数据解析成的类型
 */
public interface ResultCallback<T> {
    void onSuccess(T t);
}
