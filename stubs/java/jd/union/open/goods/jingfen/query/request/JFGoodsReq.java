/* Stand-in for the JD union SDK's JFGoodsReq: the filter of a jingfen (selected goods) query. Unset fields are left out. */
package jd.union.open.goods.jingfen.query.request;

import java.io.Serializable;

public class JFGoodsReq implements Serializable {

    private Integer eliteId;
    private Integer pageIndex;
    private Integer pageSize;
    private String sortName;
    private String sort;

    public Integer getEliteId() { return eliteId; }
    public void setEliteId(Integer eliteId) { this.eliteId = eliteId; }
    public Integer getPageIndex() { return pageIndex; }
    public void setPageIndex(Integer pageIndex) { this.pageIndex = pageIndex; }
    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
    public String getSortName() { return sortName; }
    public void setSortName(String sortName) { this.sortName = sortName; }
    public String getSort() { return sort; }
    public void setSort(String sort) { this.sort = sort; }
}
