/* Stand-in for the JD union SDK's ResourceInfo: the selection channel (elite id and name) an item came from. */
package jd.union.open.goods.jingfen.query.response;

import java.io.Serializable;

public class ResourceInfo implements Serializable {

    private Integer eliteId;
    private String eliteName;

    public Integer getEliteId() { return eliteId; }
    public void setEliteId(Integer eliteId) { this.eliteId = eliteId; }
    public String getEliteName() { return eliteName; }
    public void setEliteName(String eliteName) { this.eliteName = eliteName; }
}
