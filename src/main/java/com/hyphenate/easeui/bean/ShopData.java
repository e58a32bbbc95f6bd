/*
 * Models the shop home page layout as one DataBeanX holding six independent parts: banner pages,
 * functional entries, one commodity block, activity blocks, one advertising slot and navigation
 * tabs. Each part is a plain bean with getters and setters. Nothing ties the parts together except
 * the cid or index numbers some of them carry. The two single-object parts and the four lists all
 * start null, so a renderer must check each one before use.
 */
package com.hyphenate.easeui.bean;

import java.util.List;

/**
 * Reply of the shop server's /getLayout2: the blocks of the shop home page.
 */
public class ShopData {
    /**
     * Null until set, and every read of the layout goes through it.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Outer container of the layout; no field depends on another, so the parts can be read in any
     * order.
     */
    public static class DataBeanX {
        private List<PagesBean> pages;
        private List<FunctionalBean> functional;
        private CommoditysBean commoditys;
        private List<ActivityBean> activity;
        private AdvertisingBean advertising;
        /**
         * Each list keeps the order it was stored in; nothing here sorts or removes duplicates.
         */
        private List<NavigationBean> navigation;

        public List<PagesBean> getPages() {
            return pages;
        }

        public void setPages(List<PagesBean> pages) {
            this.pages = pages;
        }

        public List<FunctionalBean> getFunctional() {
            return functional;
        }

        public void setFunctional(List<FunctionalBean> functional) {
            this.functional = functional;
        }

        public CommoditysBean getCommoditys() {
            return commoditys;
        }

        public void setCommoditys(CommoditysBean commoditys) {
            this.commoditys = commoditys;
        }

        public List<ActivityBean> getActivity() {
            return activity;
        }

        public void setActivity(List<ActivityBean> activity) {
            this.activity = activity;
        }

        public AdvertisingBean getAdvertising() {
            return advertising;
        }

        public void setAdvertising(AdvertisingBean advertising) {
            this.advertising = advertising;
        }

        public List<NavigationBean> getNavigation() {
            return navigation;
        }

        public void setNavigation(List<NavigationBean> navigation) {
            this.navigation = navigation;
        }

        /**
         * A banner page; cid is the JD elite id it opens.
         */
        public static class PagesBean {
            /**
             * Picture address as a plain String; it is neither checked nor parsed here.
             */
            private String picture;
            private String name;
            /**
             * An int, so an absent id reads as 0.
             */
            private int cid;

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }
        }

        /**
         * Carries only an icon and a label and no id, unlike the other parts, so entries can be
         * told apart only by name or position.
         */
        public static class FunctionalBean {
            private String icon;
            private String name;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * The one part that is a single block with its own title, id and background rather than a
         * list.
         */
        public static class CommoditysBean {
            private String title;
            private int cid;
            private String backgroundPicture;
            /**
             * Declared as Object, so its runtime type depends on what was stored; a reader must
             * check the type and cast it before use.
             */
            private Object data;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public String getBackgroundPicture() {
                return backgroundPicture;
            }

            public void setBackgroundPicture(String backgroundPicture) {
                this.backgroundPicture = backgroundPicture;
            }

            public Object getData() {
                return data;
            }

            public void setData(Object data) {
                this.data = data;
            }
        }

        /**
         * A picture block; frame sides set to "1" get a border.
         */
        public static class ActivityBean {
            private String title;
            private int cid;
            private String backgroundPicture;
            /**
             * An int flag rather than a boolean; the bean does not say which value shows the
             * title.
             */
            private int isShowTitle;
            private String content;
            /**
             * Separate from backgroundPicture; both are plain Strings with no link between them.
             */
            private String imgUrl;
            /**
             * Null when unset; each side below is a String, so a check such as
             * "1".equals(getTop()) handles a null side without throwing.
             */
            private FrameBean frame;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public String getBackgroundPicture() {
                return backgroundPicture;
            }

            public void setBackgroundPicture(String backgroundPicture) {
                this.backgroundPicture = backgroundPicture;
            }

            public int getIsShowTitle() {
                return isShowTitle;
            }

            public void setIsShowTitle(int isShowTitle) {
                this.isShowTitle = isShowTitle;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public FrameBean getFrame() {
                return frame;
            }

            public void setFrame(FrameBean frame) {
                this.frame = frame;
            }

            /**
             * Sides are text, not booleans, so "1", "0" and null are distinct values that a
             * renderer must handle.
             */
            public static class FrameBean {
                private String top;
                private String bottom;
                private String left;
                private String right;

                public String getTop() {
                    return top;
                }

                public void setTop(String top) {
                    this.top = top;
                }

                public String getBottom() {
                    return bottom;
                }

                public void setBottom(String bottom) {
                    this.bottom = bottom;
                }

                public String getLeft() {
                    return left;
                }

                public void setLeft(String left) {
                    this.left = left;
                }

                public String getRight() {
                    return right;
                }

                public void setRight(String right) {
                    this.right = right;
                }
            }
        }

        /**
         * A single slot, not a list, so the layout carries at most one advertisement.
         */
        public static class AdvertisingBean {
            private String imgUrl;
            private int cid;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }
        }

        /**
         * A tab; index is the JD elite id of its list.
         */
        public static class NavigationBean {
            /**
             * An int that reads 0 when unset.
             */
            private int index;
            private String name;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
