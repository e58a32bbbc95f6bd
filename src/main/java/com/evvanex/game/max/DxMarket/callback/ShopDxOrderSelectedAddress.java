package com.evvanex.game.max.DxMarket.callback;

/**
 * 收货地址列表的回调。onSelected(int, int) 的第一个参数由各界面自定含义
 * （地址管理：0 删除 / 1 编辑 / 2 设为默认；选择地址弹窗：3 新增、-1 确认），第二个参数为行号。
 */
public interface ShopDxOrderSelectedAddress {

    void onSelected();

    void onSelected(int type, int position);
}
