/* Stand-in for the JD union SDK's UrlInfo: one picture address. */
package jd.union.open.goods.jingfen.query.response;

import java.io.Serializable;

public class UrlInfo implements Serializable {

    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
