/*
 * Subtracts doubles through BigDecimal to avoid binary rounding error.
 */
package com.lorbera.paylib.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class DoubleUtil {

    /**
     * 减法：v1 - v2，不丢精度（如 9.9 - 0.3 = 9.6）
     */
    public static double sub(double v1, double v2) {
        // Double.toString keeps the short decimal form, so 0.3 - 0.1 yields 0.2 rather than
        // 0.19999999999999998.
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
