/*
 * Builds a tree of plan nodes from execution-plan text, where lines containing '#' become nodes
 * and any other line extends the content of the latest node. Nesting comes from the column just
 * after the '#': parentExplainPlanInfo acts as the top of a stack, and the id-to-node map lets the
 * parser climb back through parent ids. Each node also gets its cost as a share of the nearest
 * preceding top-level node's cost. The caller receives the unnamed root that holds the top-level
 * nodes.
 */
package com.norrolix.dem.server.parser;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.manager.ExplainPlanInfo;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanInfo;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class PlanParser
{
	/**
	 * 解析执行计划文本，第一行被跳过，以'#'开头的行为计划节点，其余行追加到上一个节点的内容中
	 * @param planText 执行计划文本
	 * @return 不可见的根节点，文本为空时返回null
	 * @throws Exception
	 */
	public static IExplainPlanInfo parse(String planText) throws Exception
	{
		String line = null;
		if (StringUtil.isEmpty(planText))
		{
			return null;
		}
		String planContent = null;
		// 按id记录所有节点，用于回溯父节点
		Map<String, IExplainPlanInfo> explainPlanInfoMap = new HashMap<String, IExplainPlanInfo>();
		DecimalFormat percentFormat = new DecimalFormat("##.##%");
		// Synthetic root with null parent id and name; it is put in the map so that climbing by
		// parent id can reach it.
		IExplainPlanInfo explainPlanInfo = new ExplainPlanInfo(null, null);
		explainPlanInfoMap.put(explainPlanInfo.getId(), explainPlanInfo);
		IExplainPlanInfo parentExplainPlanInfo = explainPlanInfo;
		IExplainPlanInfo lastPlanTreeNode = null;
		IExplainPlanInfo planTreeNode = null;
		String currentPlan = null;
		// 当前计划名称
		String currentPlanName = null;
		String currentPlanStatistics = null;
		String cost = null;
		String totalCost = null;
		String card = null;
		String cpuTime = null;
		int currentPlanColumn = -1;
		int wellMarkIndex = -1;
		int colonIndex = -1;
		int semicolonIndex = -1;
		int commaIndex1 = -1;
		int commaIndex2 = -1;
		float percent = 0;
		BufferedReader reader = new BufferedReader(new StringReader(planText));
		reader.readLine();
		while ((line = reader.readLine()) != null)
		{
			if ((wellMarkIndex = line.indexOf('#')) != -1)
			{
				// The column is the index just after '#', so deeper indentation gives a larger
				// value, e.g. "  #A" has column 3.
				currentPlan = line.substring(wellMarkIndex + 1);
				currentPlanColumn = wellMarkIndex + 1;
				colonIndex = currentPlan.indexOf(':');
				if (colonIndex != -1)
				{
					// With a colon the text reads name:statistics;content, e.g. "SCAN: [10, 5, 2];
					// t1" gives name "SCAN", statistics "[10, 5, 2]" after trimming, and content "
					// t1".
					currentPlanName = currentPlan.substring(0, colonIndex);
					semicolonIndex = currentPlan.indexOf(';');
					
					if (semicolonIndex != -1)
					{
						currentPlanStatistics = currentPlan.substring(colonIndex + 1,
								semicolonIndex);
						planContent = currentPlan.substring(semicolonIndex + 1);
					}
					else
					{
						currentPlanStatistics = currentPlan.substring(colonIndex + 1);
						planContent = null;
					}
					// 计算执行计划占比
					currentPlanStatistics = currentPlanStatistics.trim();
					commaIndex1 = currentPlanStatistics.indexOf(',');
					commaIndex2 = currentPlanStatistics.indexOf(',', commaIndex1 + 1);
					// Statistics must hold three comma-separated values wrapped in one character
					// on each side, which is cut off; "[10, 5, 2]" gives cost "10", card " 5" and
					// cpuTime " 2", trimmed later. Fewer than two commas makes substring throw.
					cost = currentPlanStatistics.substring(1, commaIndex1);
					card = currentPlanStatistics.substring(commaIndex1 + 1, commaIndex2);
					cpuTime = currentPlanStatistics.substring(commaIndex2 + 1,
							currentPlanStatistics.length() - 1);
				}
				else
				{
					// Without a colon the whole text after '#' is the name, and no statistics or
					// content are set.
					currentPlanName = currentPlan;
					currentPlanStatistics = null;
					planContent = null;
				}
				// 出栈
				while (parentExplainPlanInfo.getColumn() >= currentPlanColumn)
				{
					parentExplainPlanInfo = explainPlanInfoMap
							.get(parentExplainPlanInfo.getParentId());
				}
				planTreeNode = new ExplainPlanInfo(parentExplainPlanInfo.getId(),
						currentPlanName);
				explainPlanInfoMap.put(planTreeNode.getId(), planTreeNode);
				planTreeNode.setContent(planContent);
				planTreeNode.setStatistics(currentPlanStatistics);
				// These stay null until some line with statistics has been parsed.
				if (cost != null)
				{
					planTreeNode.setCost(cost.trim());
				}
				if (card != null)
				{
					planTreeNode.setCard(card.trim());
				}
				if (cpuTime != null)
				{
					planTreeNode.setCpuTime(cpuTime.trim());
				}
				planTreeNode.setColumn(currentPlanColumn);
				// 输出比例
				lastPlanTreeNode = planTreeNode;
				// A top-level node counts as 100%, and its cost becomes the total that the nodes
				// after it are measured against.
				if (parentExplainPlanInfo == explainPlanInfo)
				{
					planTreeNode.setPercent("100%");
					totalCost = planTreeNode.getCost();
				}
				else if ("0".equals(totalCost))
				{
					planTreeNode.setPercent("0%");
				}
				else
				{
					// E.g. cost "25" against total "200" gives 0.125, which the "##.##%" format
					// renders as "12.5%"; non-numeric text makes parseFloat throw.
					percent = Float.parseFloat(cost) / Float.parseFloat(totalCost);
					planTreeNode.setPercent(percentFormat.format(percent));
				}
				((ExplainPlanInfo) parentExplainPlanInfo).addChild(planTreeNode);
				// 当前节点入栈，作为后续节点的候选父节点
				parentExplainPlanInfo = planTreeNode;
			}
			else
			{
				// A continuation line is trimmed and appended after a newline, starting from ""
				// when the content is null, so "  x" becomes "\nx".
				planContent = lastPlanTreeNode.getContent();
				planContent = (planContent == null ? "" : planContent) + "\n"
						+ line.trim();
				lastPlanTreeNode.setContent(planContent);
			}
		}
		return explainPlanInfo;
	}
	
}
