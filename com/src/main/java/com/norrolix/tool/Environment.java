/*
 * Estimates remaining heap as the space the JVM can still claim up to its maximum plus unused
 * allocated heap.
 */
package com.norrolix.tool;

public class Environment {
    public static final long maxMemory = Runtime.getRuntime().maxMemory();

    /**
     * @return 剩余内存
     */
    public static final long getFreeMemory() {
        return maxMemory - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
    }
}
