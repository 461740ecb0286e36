/*
 * Five memory levels, declared from VERYLOW up to VERYHIGH.
 */
package com.norrolix.dts.plugin.support.task;

public enum MemoryLevel {

    VERYLOW,
    LOW,
    MEDIUM,
    HIGH,
    VERYHIGH
}
