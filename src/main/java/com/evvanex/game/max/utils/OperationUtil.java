/*
 * Two static helpers that turn each double into its shortest decimal string, do exact BigDecimal
 * arithmetic on it, then convert the result back to double.
 */
package com.evvanex.game.max.utils;

import java.math.BigDecimal;

/**
 * 金额运算：经 Double.toString 转 BigDecimal 计算，避免二进制浮点误差（0.3 - 0.1 得 0.2）。
 */
public class OperationUtil {

    /**
     * The Double arguments are unboxed for Double.toString, so a null v1 or v2 throws
     * NullPointerException.
     */
    public static Double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Example: mul(1.1, 3) multiplies 1.1 by 3.0 exactly to 3.30 and returns 3.3.
        return b1.multiply(b2).doubleValue();
    }
}
