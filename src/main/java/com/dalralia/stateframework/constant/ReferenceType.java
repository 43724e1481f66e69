package com.dalralia.stateframework.constant;

/**
 * Integer codes for reference strength: WEAK is 0, SOFT 1 and STRONG 2.
 */
public final class ReferenceType {
    /**
     * 软引用
     */
    public static final int SOFT = 1;
    /**
     * 弱引用
     */
    public static final int WEAK = 0;
    /**
     * 强引用
     */
    public static final int STRONG = 2;
}
