/* Stand-in for the JD open SDK's JdClient: runs one JD router API call and returns its parsed answer. */
package com.jd.open.api.sdk;

import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;

public interface JdClient {

    <T extends AbstractResponse> T execute(JdRequest<T> request) throws JdException;
}
