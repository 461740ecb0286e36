/*
 * Declares two static hooks, init and run, and both have empty bodies.
 */
package com.norrolix.dem.server.test.api.v2;

public class ApiV2Test {
	public static void init() {
	}

	public static void run() {

	}
}
