/* Stand-in for the Taobao TOP SDK's TaobaoRequest: one TOP API call (its method name and text parameters) and the class its answer is read into. */
package com.taobao.api;

import java.util.Map;

public interface TaobaoRequest<T extends TaobaoResponse> {

    String getApiMethodName();

    Map<String, String> getTextParams();

    Class<T> getResponseClass();
}
