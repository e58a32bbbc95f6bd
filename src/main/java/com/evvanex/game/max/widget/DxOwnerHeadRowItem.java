/*
 * Holds the image resource ids for the four slots of one row shown by DxOwnerHeadRowItemAdapter.
 * Slots are read and written either by position 0 to 3 or through the per-slot accessors. The
 * adapter treats an id of 0 as an empty slot, drawn transparent and not clickable.
 */
package com.evvanex.game.max.widget;

/**
 * 一行显示四个图片 每个图片是一个资源 id
 */

public class DxOwnerHeadRowItem {


    /**
     * Drawable resource ids for slots one to four; 0 marks an empty slot.
     */
    private int imageViewid1;
    private int imageViewid2;
    private int imageViewid3;
    private int imageViewid4;


    public DxOwnerHeadRowItem(int imageViewid1,
                              int imageViewid2,
                              int imageViewid3,
                              int imageViewid4) {
        super();
        this.imageViewid1 = imageViewid1;
        this.imageViewid2 = imageViewid2;
        this.imageViewid3 = imageViewid3;
        this.imageViewid4 = imageViewid4;
    }

    /**
     * Maps position 0–3 to slots one to four. Any other position is ignored, e.g.
     * setImageViewid(4, id) changes nothing.
     */
    public void setImageViewid(int position,int imageViewid) {
        switch (position){
            case 0:
                setImageViewid1(imageViewid);
                break;
            case 1:
                setImageViewid2(imageViewid);
                break;
            case 2:
                setImageViewid3(imageViewid);
                break;
            case 3:
                setImageViewid4(imageViewid);
                break;
        }
    }

    /**
     * Any position outside 0–3 returns 0, the same value that marks an empty slot.
     */
    public int getImageViewid(int position) {
        switch (position){
            case 0:
               return  getImageViewid1();
            case 1:
                return  getImageViewid2();
            case 2:
                return  getImageViewid3();
            case 3:
                return  getImageViewid4();
        }
        return 0;
    }

    public void setImageViewid1(int imageViewid1) {
        this.imageViewid1 = imageViewid1;
    }

    public void setImageViewid2(int imageViewid2) {
        this.imageViewid2 = imageViewid2;
    }

    public void setImageViewid3(int imageViewid3) {
        this.imageViewid3 = imageViewid3;
    }

    public void setImageViewid4(int imageViewid4) {
        this.imageViewid4 = imageViewid4;
    }

    public int getImageViewid1() {
        return imageViewid1;
    }

    public int getImageViewid2() {
        return imageViewid2;
    }

    public int getImageViewid3() {
        return imageViewid3;
    }

    public int getImageViewid4() {
        return imageViewid4;
    }
}
