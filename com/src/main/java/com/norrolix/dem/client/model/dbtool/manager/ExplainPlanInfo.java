package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;

import java.util.ArrayList;
import java.util.List;

public class ExplainPlanInfo implements IExplainPlanInfo {

    private static final long serialVersionUID = -4300111885316766691L;

    private String id;
    private String parentId;
    private String name;
    private int column;
    private String statistics;
    private String content;
    private String cost;
    private String card;
    private String cpuTime;
    private String percent;
    private int index;
    private List<IExplainPlanInfo> children = new ArrayList<IExplainPlanInfo>();
    private int colorIndex;
    private int selfCost;
    private int selfCostPercent;
    private String staskNo;
    private String staskNoGroup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getCpuTime() {
        return cpuTime;
    }

    public void setCpuTime(String cpuTime) {
        this.cpuTime = cpuTime;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<IExplainPlanInfo> getChildren() {
        return children;
    }

    public void setChildren(List<IExplainPlanInfo> children) {
        this.children = children;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public int getSelfCost() {
        return selfCost;
    }

    public void setSelfCost(int selfCost) {
        this.selfCost = selfCost;
    }

    public int getSelfCostPercent() {
        return selfCostPercent;
    }

    public void setSelfCostPercent(int selfCostPercent) {
        this.selfCostPercent = selfCostPercent;
    }

    public String getStaskNo() {
        return staskNo;
    }

    public void setStaskNo(String staskNo) {
        this.staskNo = staskNo;
    }

    public String getStaskNoGroup() {
        return staskNoGroup;
    }

    public void setStaskNoGroup(String staskNoGroup) {
        this.staskNoGroup = staskNoGroup;
    }

    public ExplainPlanInfo() {
    }

    /**
     * A plan node with a new id under the node parentId (null for the root).
     */
    public ExplainPlanInfo(String parentId, String name) {
        this.id = CIDGenerator.generate();
        this.parentId = parentId;
        this.name = name;
    }

    public void addChild(IExplainPlanInfo child) {
        children.add(child);
    }
}
