/*
 * Mutable holder that pairs a Database with its DeployShowableTask list, which starts empty with
 * capacity two.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.ss.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.dem.client.model.dma.Database;

import java.util.ArrayList;
import java.util.List;

class StartStopDatabase {
	public Database database;
	public List<DeployShowableTask> tasks = new ArrayList<DeployShowableTask>(2);
}
