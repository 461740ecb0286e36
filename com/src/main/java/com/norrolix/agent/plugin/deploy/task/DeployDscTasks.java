/*
 * Serializable holder for the task objects of one DSC cluster, named by racName, for callers to
 * fill and read back. Single tasks go in and out through accessor pairs and are null until set.
 * The three lists are created here and have no setters, so they are never null; callers fill them
 * by adding to the list a getter returns. Nothing here runs the tasks or enforces their order.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployCopyConfFileTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployCreateDiskGroupTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployDscAsmInitTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployInitRacDbTask;
import com.norrolix.agent.plugin.deploy.task.dw.DeployBackupRacByRmanTask;
import com.norrolix.agent.plugin.deploy.task.dw.DeployConfigOguidAndModeTask;
import com.norrolix.agent.plugin.deploy.task.dw.DeployPreparedRacDataForBackupTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeployDscTasks implements Serializable {
	private String racName;
	
	/**
	 * Each single-task field holds at most one task object, unlike the lists below, which can hold
	 * several.
	 */
	private DeployDscAsmInitTask racAsmInitTask;
	private DeployCreateDiskGroupTask racCreateDiskGroupTask;
	private DeployInitRacDbTask racInitRacDbTask;
	/**
	 * Starts at 0 rather than null, though the setter accepts null.
	 */
	private Integer racDataPrepareEpCount = 0;
	private DeployBackupRacByRmanTask racBackupDbTask;
	private DeployRestoreDbByRmanTask racRestoreDbTask;

	/**
	 * The getter returns this same list, not a copy, so additions made through it are what
	 * populate the holder.
	 */
	private List<DeployCopyConfFileTask> copyConfFileTasks=new ArrayList<>();
	private DeployConfigOguidAndModeTask deployConfigOguidAndmodeTask;
	private DeployPreparedRacDataForBackupTask preparedRacDataForBackupTask;
	
	/**
	 * May hold tasks of either DeployDmIniConfigTask mode, merge or restore, depending on which
	 * constructor built each one.
	 */
	private List<DeployDmIniConfigTask> dmIniConfigTasks=new ArrayList<>();
	/**
	 * Typed to the common parent, so any DeploySubIniConifgTask subclass, such as the DSC variant,
	 * can be stored.
	 */
	private List<DeploySubIniConifgTask> archIniConfigTasks = new ArrayList<>();
	

	/**
	 * Set separately from racInitRacDbTask; nothing here ties the two together.
	 */
	private DeployDscEp initRacDbEp;
	
	public String getRacName() {
		return racName;
	}

	public void setRacName(String racName) {
		this.racName = racName;
	}

	public DeployDscAsmInitTask getRacAsmInitTask() {
		return racAsmInitTask;
	}

	public void setRacAsmInitTask(DeployDscAsmInitTask racAsmInitTask) {
		this.racAsmInitTask = racAsmInitTask;
	}

	public DeployCreateDiskGroupTask getRacCreateDiskGroupTask() {
		return racCreateDiskGroupTask;
	}

	public void setRacCreateDiskGroupTask(DeployCreateDiskGroupTask racCreateDiskGroupTask) {
		this.racCreateDiskGroupTask = racCreateDiskGroupTask;
	}

	public DeployInitRacDbTask getRacInitRacDbTask() {
		return racInitRacDbTask;
	}

	public void setRacInitRacDbTask(DeployInitRacDbTask racInitRacDbTask) {
		this.racInitRacDbTask = racInitRacDbTask;
	}

	public Integer getRacDataPrepareEpCount() {
		return racDataPrepareEpCount;
	}

	public void setRacDataPrepareEpCount(Integer racDataPrepareEpCount) {
		this.racDataPrepareEpCount = racDataPrepareEpCount;
	}
	
	public DeployBackupRacByRmanTask getRacBackupDbTask() {
		return racBackupDbTask;
	}

	public void setRacBackupDbTask(DeployBackupRacByRmanTask racBackupDbTask) {
		this.racBackupDbTask = racBackupDbTask;
	}

	public DeployRestoreDbByRmanTask getRacRestoreDbTask() {
		return racRestoreDbTask;
	}

	public void setRacRestoreDbTask(DeployRestoreDbByRmanTask racRestoreDbTask) {
		this.racRestoreDbTask = racRestoreDbTask;
	}

	public List<DeployCopyConfFileTask> getCopyConfFileTasks() {
		return copyConfFileTasks;
	}

	public DeployConfigOguidAndModeTask getDeployConfigOguidAndmodeTask() {
		return deployConfigOguidAndmodeTask;
	}

	public void setDeployConfigOguidAndmodeTask(DeployConfigOguidAndModeTask deployConfigOguidAndmodeTask) {
		this.deployConfigOguidAndmodeTask = deployConfigOguidAndmodeTask;
	}

	public DeployPreparedRacDataForBackupTask getPreparedRacDataForBackupTask() {
		return preparedRacDataForBackupTask;
	}

	public void setPreparedRacDataForBackupTask(DeployPreparedRacDataForBackupTask preparedRacDataForBackupTask) {
		this.preparedRacDataForBackupTask = preparedRacDataForBackupTask;
	}

	public List<DeployDmIniConfigTask> getDmIniConfigTasks() {
		return dmIniConfigTasks;
	}

	public List<DeploySubIniConifgTask> getArchIniConfigTasks() {
		return archIniConfigTasks;
	}

	public DeployDscEp getInitRacDbEp() {
		return initRacDbEp;
	}

	public void setInitRacDbEp(DeployDscEp initRacDbEp) {
		this.initRacDbEp = initRacDbEp;
	}
	
}
