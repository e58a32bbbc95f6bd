/* Stand-in for the Taobao TOP SDK's TaobaoClient: runs one TOP call and returns its answer. */
package com.taobao.api;

public interface TaobaoClient {

    <T extends TaobaoResponse> T execute(TaobaoRequest<T> request) throws ApiException;
}
