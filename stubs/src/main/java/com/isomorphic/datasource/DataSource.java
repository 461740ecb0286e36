/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: a server
 * data source definition. The export code only carries it along, so it has no member.
 */
package com.isomorphic.datasource;

public class DataSource {
}
