/*
 * Callback contract: each handle() call returns one CollectedData snapshot.
 */
package com.norrolix.dem.server.servlet.prometheus;

public interface CollectorHandler {
	CollectedData handle();
}
