/*
 * Holds the JD union account values; CustomJdClinet's constructor reads appKey and appSecret from
 * here.
 */
package com.evvanex.game.max.JDLM;

/**
 * 京东联盟账号设置：联盟 id（推广链接归属）以及京东开放平台应用的 appKey / appSecret。
 */
public class JdConstant {

    public static final Long jdlmId = 1000000001L;
    public static final String appKey = "YOUR_JD_APP_KEY";
    public static final String appSecret = "YOUR_JD_APP_SECRET";
}
