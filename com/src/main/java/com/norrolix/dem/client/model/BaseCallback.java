/*
 * Receives either a result of type T through onSuccess or a Throwable through onFailed.
 */
package com.norrolix.dem.client.model;

public abstract class BaseCallback<T> {
	
	public abstract void onSuccess(T result);		
	public abstract void onFailed(Throwable caught );
	
}
