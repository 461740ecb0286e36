/*
 * Empty serializable root for the deploy model classes; it adds only a serialVersionUID.
 */
package com.norrolix.agent.plugin.deploy.model;

import java.io.Serializable;

public class BaseModel implements Serializable{

	private static final long serialVersionUID = 6930883619242037609L;

	public BaseModel() {
		super();
	}
}
