/* Stand-in for the JD union SDK's ImageInfo: an item's pictures. */
package jd.union.open.goods.jingfen.query.response;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    private UrlInfo[] imageList;

    public UrlInfo[] getImageList() { return imageList; }
    public void setImageList(UrlInfo[] imageList) { this.imageList = imageList; }
}
