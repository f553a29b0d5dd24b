/*
 * Holds two stack size limit constants in a class that cannot be instantiated.
 */
package com.ixnenex.fabric.util;

public final class StackSizeLimits {
  public static final int RECOMMENDED_MAX_STACK_SIZE = 1_000_000;
  public static final int ABSOLUTE_MAX_STACK_SIZE = Integer.MAX_VALUE;

  private StackSizeLimits() {}
}
