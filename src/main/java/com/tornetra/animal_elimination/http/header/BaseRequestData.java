/*
 * Request bodies extend this; each instance builds its phead header once, when constructed.
 */
package com.tornetra.animal_elimination.http.header;

import com.tornetra.animal_elimination.AppContext;

/**
 * 请求体基类：带上公共请求头 phead
 */
public class BaseRequestData {
    public RequestHeader phead = AppContext.Companion.buildRequestHeader();
}
