/*
 * Callback with no argument and no result; implementations put the action to run in handle().
 */
package com.norrolix.dem.client.model;

public interface Handler{
	public void handle();
}
