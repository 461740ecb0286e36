/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: the base
 * class that gives server classes the settings (server.properties) and a logger named after the class.
 */
package com.isomorphic.base;

import com.isomorphic.log.Logger;

public class Base {
	protected static final Config config = new Config();

	protected Logger log = new Logger(getClass().getName());
}
