/*
 * Turns debugger state into client messages, each sent through MessagingSendUtil to a destination
 * built from "sql_debug_" and the execution info's generator id. finish clears the DAO's debug
 * state and sends a return marked finished; debuging sends a snapshot of the running item, the
 * call stack, the variables and the explain plans read from the editor's debug DAO; message sends
 * a text event. DAO failures are caught and replaced by empty lists, null or false, so a message
 * is still sent when the DAO fails.
 */
package com.norrolix.dem.server.debug;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.manager.ExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanInfo;
import com.norrolix.dem.client.model.dbtool.manager.debug.SQLDebugExecuteInfo;
import com.norrolix.dem.client.model.dbtool.manager.debug.SQLDebugMessageEvent;
import com.norrolix.dem.client.model.dbtool.manager.debug.SqlDebugReturn;
import com.norrolix.dem.server.parser.PlanParser;
import com.norrolix.dem.server.util.MessagingSendUtil;
import com.norrolix.manager.model.DebugExplain;
import com.norrolix.manager.model.RunningItem;
import com.norrolix.manager.model.StackItem;
import com.norrolix.manager.model.Variable;
import com.norrolix.manager.model.ifs.IStackItem;
import com.norrolix.manager.model.ifs.IVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储过程调试消息处理器
 * 
 */
public class DebugMessageProcessor implements IDebugMessageProcessor {
	private static final Log log = LogFactory.getLog(DebugMessageProcessor.class);
	private SqlDebugEditor sqlDebugEditor;

	/**
	 * 构造方法
	 * 
	 * @param debugForm
	 *            存储过程调试窗体
	 */
	public DebugMessageProcessor(SqlDebugEditor debugForm) {
		this.sqlDebugEditor = debugForm;
	}

	@Override
	public SqlDebugEditor getDebugForm() {
		return sqlDebugEditor;
	}

	@Override
	public void finish() {
		// 结束调试
		try {
			// Errors from clearing are ignored so that the finish message below is still built and
			// sent.
			sqlDebugEditor.getDebugDao().clearDebug(null);
		} catch (Throwable e) {
		}

		// 推送调试执行消息
		SqlDebugReturn sqlDebugReturn = new SqlDebugReturn();
		sqlDebugReturn.setFinish(true);
		try {
			// Success is taken from the DAO's finished state; if that query throws, the return
			// reports failure instead of aborting the send.
			sqlDebugReturn.setSuccess(sqlDebugEditor.getDebugDao().isFinished());
		} catch (Throwable e) {

			sqlDebugReturn.setSuccess(false);
		}
		MessagingSendUtil.send("sql_debug_" + sqlDebugEditor.getExecuteInfo().getSqlDebugGeneratorId(), "sql_debug_return", sqlDebugReturn);
	}

	@Override
	public void debuging() {

		// 推送调试执行消息
		MessagingSendUtil.send("sql_debug_" + sqlDebugEditor.getExecuteInfo().getSqlDebugGeneratorId(), "sql_debug_return", getSqlDebugReturn(sqlDebugEditor.getExecuteInfo()));

	}

	@Override
	public void message(String message) {
		SQLDebugMessageEvent sqlDebugMessageEvent = new SQLDebugMessageEvent(message, true, true);
		// The generator id goes into the event itself as well as into the destination name.
		sqlDebugMessageEvent.setGeneratorId(sqlDebugEditor.getExecuteInfo().getSqlDebugGeneratorId());
		MessagingSendUtil.send("sql_debug_" + sqlDebugEditor.getExecuteInfo().getSqlDebugGeneratorId(), "sql_debug_message", sqlDebugMessageEvent);
	}

	/**
	 * 获取调试返回对象
	 * 
	 * @param executeInfo
	 *            SQL调试执行信息对象
	 * @return 调试返回对象
	 */
	private SqlDebugReturn getSqlDebugReturn(SQLDebugExecuteInfo executeInfo) {

		SqlDebugReturn sqlDebugReturn = new SqlDebugReturn();
		sqlDebugReturn.setGeneratorId(executeInfo.getSqlDebugGeneratorId());
		// This is null when the DAO read throws, and the return then carries no running item.
		sqlDebugReturn.setRunningItem(getRunningItem());
		// The items are copied one by one because a List<StackItem> cannot be assigned to a
		// List<IStackItem>, since Java generics are invariant; the variables below are copied for
		// the same reason.
		List<IStackItem> newStackItemList = new ArrayList<IStackItem>();
		List<StackItem> stackItemList = getStackItems();

		// This guards against a null list returned by the DAO; a DAO that throws yields an empty
		// list instead.
		if (stackItemList != null) {
			for (int i = 0; i < stackItemList.size(); i++) {
				newStackItemList.add(stackItemList.get(i));
			}
		}
		sqlDebugReturn.setStackList(newStackItemList);

		List<IVariable> newVariableList = new ArrayList<IVariable>();
		List<Variable> variableList = getVariables();
		if (variableList != null) {

			for (int i = 0; i < variableList.size(); i++) {

				newVariableList.add(variableList.get(i));
			}
		}
		sqlDebugReturn.setVariableList(newVariableList);
		List<IExplainPlanEvent> newExplainPlanList = new ArrayList<IExplainPlanEvent>();
		if (stackItemList != null && stackItemList.size() > 0) {
			// Plans are fetched only for the first stack item; with an empty stack the plan list
			// stays empty.
			List<ExplainPlanEvent> explainPlanList = getExplainPlans(executeInfo.getExplainPlanList(), stackItemList.get(0));
			for (int i = 0; i < explainPlanList.size(); i++) {

				newExplainPlanList.add(explainPlanList.get(i));
			}
		}

		sqlDebugReturn.setExplainPlanList(newExplainPlanList);

		return sqlDebugReturn;
	}

	/**
	 * 获取栈信息
	 * 
	 * @return 栈信息
	 */
	private List<StackItem> getStackItems() {
		try {
			// Only Exception is caught here, unlike the other getters, which catch Throwable, so
			// an Error from this DAO call propagates.
			return sqlDebugEditor.getDebugDao().getStackItems();
		} catch (Exception e) {
			return new ArrayList<StackItem>();
		}
	}

	/**
	 * 获取变量信息
	 * 
	 * @return 变量信息
	 */
	private List<Variable> getVariables() {
		try {
			return sqlDebugEditor.getDebugDao().getVariables();
		} catch (Throwable e) {
			return new ArrayList<Variable>();
		}
	}

	/**
	 * 获取运行对象信息
	 * 
	 * @return 运行对象信息
	 */
	private RunningItem getRunningItem() {
		try {
			return sqlDebugEditor.getDebugDao().getRunningItem();
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 获取执行计划
	 * 
	 * @param explainPlanList
	 *            执行计划SQL列表
	 * @param curStackItem
	 *            当前栈信息
	 * @return 执行计划事件列表
	 */
	private List<ExplainPlanEvent> getExplainPlans(List<DebugExplain> explainPlanList, StackItem curStackItem) {
		List<ExplainPlanEvent> list = new ArrayList<ExplainPlanEvent>();
		// Returns an empty list without calling the DAO when there is no current frame or no plan
		// SQL.
		if (curStackItem == null || explainPlanList == null || explainPlanList.size() == 0) {
			return list;
		}

		try {
			List<String> planList = sqlDebugEditor.getDebugDao().getExplains(explainPlanList, curStackItem);
			for (int i = 0; i < planList.size(); i++) {
				ExplainPlanEvent planEvent = new ExplainPlanEvent();
				// The continue inside the try still skips the add below, so empty plans are
				// dropped. Example: plans "A", "" and "B" yield two events.
				planEvent.setExplainPlan(planList.get(i));
				try {
					// 跳过空的执行计划
					if (StringUtil.isEmpty(planList.get(i))) {
						continue;
					}

					IExplainPlanInfo explainPlanInfo = PlanParser.parse(planList.get(i));
					// The parsed tree is attached only when it has children; otherwise the event
					// carries the raw plan text alone.
					if (explainPlanInfo.getChildren() != null) {
						planEvent.setExplainPlanInfo(explainPlanInfo);
					}
				} catch (Throwable e) {
					// After a parse failure is logged, the event is still added, holding only the
					// raw text.
					log.error("failed to parse explain plan!" + SystemUtil.LINE_SEPARATOR + "content : " + planList.get(i), e);
				}
				list.add(planEvent);
			}
		} catch (Throwable e) {
		}

		// If the DAO call or the loop throws, the events added before the failure are returned.
		return list;
	}
}
