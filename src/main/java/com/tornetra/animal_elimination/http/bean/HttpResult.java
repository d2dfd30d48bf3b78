/*
 * Generic wrapper Gson fills from each reply; data is null when absent.
 */
package com.tornetra.animal_elimination.http.bean;

/**
 * 接口返回的外层结构，业务数据在 data 中
 */
public class HttpResult<T> {
    private T data;

    public T getData() {
        return data;
    }
}
