/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: a request
 * to a data source. The export code only passes it on, so it has no member.
 */
package com.isomorphic.datasource;

public class DSRequest {
}
