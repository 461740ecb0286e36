/*
 * Declares one serializable node of a parsed execution plan. Nodes form a tree through getChildren
 * and setChildren, and each node also stores its own id and a parent id as strings. Cost, card,
 * CPU time and percent are held as text, while self cost, its percent, color index, column and
 * index are ints.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import java.io.Serializable;
import java.util.List;

/**
 * 解析执行计划
 */
public interface IExplainPlanInfo extends Serializable{

	String getName();

	void setName(String name);

	int getColumn();

	void setColumn(int column);

	String getStatistics();

	void setStatistics(String statistics);

	String getContent();

	void setContent(String content);

	String getCost();

	void setCost(String cost);

	String getCard();

	void setCard(String card);

	String getCpuTime();

	void setCpuTime(String cpuTime);

	String getPercent();

	void setPercent(String percent);

	int getIndex();

	void setIndex(int index);

	String getId();

	void setId(String id);

	List<IExplainPlanInfo> getChildren();

	int getColorIndex();

	void setColorIndex(int colorIndex);

	int getSelfCost();

	void setSelfCost(int selfCost);

	int getSelfCostPercent();

	void setSelfCostPercent(int selfCostPercent);

	String getStaskNo();

	void setStaskNo(String staskNo);

	String getStaskNoGroup();

	void setChildren(List<IExplainPlanInfo> children);

	void setStaskNoGroup(String staskNoGroup);

	String getParentId();

	void setParentId(String parentId);

}
