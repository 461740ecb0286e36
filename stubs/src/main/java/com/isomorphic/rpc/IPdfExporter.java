/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: marks the
 * class that exports HTML as PDF. Nothing calls through it, so it declares no member.
 */
package com.isomorphic.rpc;

public interface IPdfExporter {
}
