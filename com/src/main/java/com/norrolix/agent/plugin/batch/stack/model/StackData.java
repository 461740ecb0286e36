/*
 * Carries the fields of one stack batch item as public members on top of the batch base data. The
 * user and password are each held in their own CryptFieldModel, created empty for every instance.
 */
package com.norrolix.agent.plugin.batch.stack.model;

import com.norrolix.agent.plugin.batch.model.BaseBatchtData;
import com.norrolix.common.util.CryptFieldModel;

public class StackData extends BaseBatchtData {
	private static final long serialVersionUID = -6988301476411165910L;
	
	public String resource;
	public String resId;
	public String resName;
	public String agentServiceUrl;
	public CryptFieldModel user = new CryptFieldModel();
	public CryptFieldModel password = new CryptFieldModel();
	public String pid;
	public String id;
	public String command;
	public String[] dependencyIds;
}
