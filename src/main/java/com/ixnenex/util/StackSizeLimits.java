/*
 * Holds two stack-size limits: an absolute ceiling of Integer.MAX_VALUE and a recommended limit of
 * one million.
 */
package com.ixnenex.util;

public final class StackSizeLimits {
    public static final int ABSOLUTE_MAX_STACK_SIZE = Integer.MAX_VALUE;
    public static final int RECOMMENDED_MAX_STACK_SIZE = 1_000_000;

    private StackSizeLimits() {
    }
}
