/*
 * Parameters for the gateway's spread_get path: the shared key plus one URL, which is given a
 * scheme when set, parsed into TbkSpreadGetResponse.
 */
package com.evvanex.game.max.JDLM.DingDanXia.Request;

import com.evvanex.game.max.JDLM.DingDanXia.DDXConstant;
import com.evvanex.game.max.JDLM.DingDanXia.Response.TbkSpreadGetResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class TbkSpreadGetRequest implements DDXRequestInterface<TbkSpreadGetResponse> {

        private String apikey;

        private String url;

        public TbkSpreadGetRequest() {
            this.apikey = null;
            this.url = null;
            this.apikey = DDXConstant.apiKey;
        }

        public String getUrl() {
            return this.url;
        }

        /**
         * Prepends "https:" to any value not starting with "http". A value starting with two
         * slashes gains a scheme, and one without slashes also just gets the prefix; http and
         * https values are kept. A null argument throws NullPointerException at startsWith.
         */
        public void setUrl(String url) {
            // 协议相对地址补全为https
            if(!url.startsWith("http")){
                url = "https" + ":" + url;
            }
            this.url = url;
        }

        public Map<String, String> getAppJsonParams() throws IOException {
            Map<String,String> appToken = new TreeMap();
            if(this.apikey != null) {
                appToken.put("apikey", this.apikey);
            }
            if(this.url != null) {
                appToken.put("url", this.url);
            }
            return appToken;
        }

        @Override
        public Class<TbkSpreadGetResponse> getResponseClass() {
            return TbkSpreadGetResponse.class;
        }

        @Override
        public String getRequestUrl() { return "/tbk/spread_get"; }

}
