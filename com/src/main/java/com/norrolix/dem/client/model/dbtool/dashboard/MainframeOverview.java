/*
 * Groups one host's snapshot, taken at time ts for address ip: its machine, CPU, memory, network
 * and disk data, an inspection grade, and the grade's items.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.agent.plugin.inspect.grade.Grade;
import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.MachineData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.NetData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainframeOverview implements Serializable {

	private static final long serialVersionUID = -5107960465772238397L;

	public long ts;
	public String ip;
	
	public MachineData machineData;
	public CpuData cpuData;
	public MemData memData;
	public NetData netData;
	public DiskData diskData;
	
	/**
	 * Both grade and gradeItemList start as new empty objects, so a freshly built overview never
	 * has them null.
	 */
	public Grade grade = new Grade();
	
	public List<Grade.GradeItem<?>> gradeItemList = new ArrayList<Grade.GradeItem<?>>();
	
}
