/*
 * Stand-in for the JD open SDK's JdRequest: one JD router API call, named by its method
 * ("jd.union.open.goods.jingfen.query", ...), with its business parameters as one JSON text and the
 * class its answer is parsed into.
 */
package com.jd.open.api.sdk.request;

import com.jd.open.api.sdk.response.AbstractResponse;

import java.io.IOException;

public interface JdRequest<T extends AbstractResponse> {

    String getApiMethod();

    String getAppJsonParams() throws IOException;

    Class<T> getResponseClass();
}
