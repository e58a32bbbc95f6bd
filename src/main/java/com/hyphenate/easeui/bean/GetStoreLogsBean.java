/*
 * Unlike the string-coded envelopes, code here is an int. The favourites list sits in data, and
 * each entry nests its saved content one level deeper in DataBeanX.
 */
package com.hyphenate.easeui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /user/getStoreLogs: the user's favourites, newest first.
 */
public class GetStoreLogsBean {
    private int code;
    private String msg;
    /**
     * Stays null, not empty, when the reply omits data, so guard before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One favourite; create_time in seconds.
     */
    public static class DataBean implements Serializable {
        private int id;
        /**
         * Seconds in a long; multiply by 1000 for a millisecond clock, e.g. 90 becomes 90000.
         */
        private long create_time;
        /**
         * DataBeanX is Serializable too, which serializing a DataBean needs; a non-serializable
         * type here would make that throw.
         */
        private DataBeanX data;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public DataBeanX getData() {
            return data;
        }

        public void setData(DataBeanX data) {
            this.data = data;
        }

        /**
         * The saved text or image URL.
         */
        public static class DataBeanX implements Serializable {
            private String txt;
            private String img;

            public String getTxt() {
                return txt;
            }

            public void setTxt(String txt) {
                this.txt = txt;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }
    }
}
