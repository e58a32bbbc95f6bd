/*
 * String keys naming the pay channels, which PayUnits.placeOrder compares with equals to choose
 * its request path.
 */
package com.hyphenate.easeui.paySpecies;

public class PayConstants {
    public   static  String  changepay = "changepay";
    public   static  String alipay ="alipay";
    public   static  String wxpay = "wxpay";
    public   static  String hnpay = "hnpay";
}
