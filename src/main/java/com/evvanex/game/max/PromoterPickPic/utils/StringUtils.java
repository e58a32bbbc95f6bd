package com.evvanex.game.max.PromoterPickPic.utils;

import com.hyphenate.easeui.DxHelper.DxUserMethod;

/**
 * String checks: the same blank test as DxUserMethod.isEmpty.
 */
public class StringUtils extends DxUserMethod {
}
