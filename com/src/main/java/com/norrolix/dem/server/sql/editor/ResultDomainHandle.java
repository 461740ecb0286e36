/*
 * Takes database results for one SQL editor and pushes them to the client as messaging events on a
 * topic named after the editor's id. addResult copies a server result set into a client result
 * set, converts rows until a preference limit is reached, and sends it as a result-set event.
 * addExplainPlan and addAutoTrace parse plan and trace text and send their own events on the same
 * topic. The handle keeps no state of its own beyond the editor and its id.
 */
package com.norrolix.dem.server.sql.editor;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.persistence.model.SQLResultSet;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.common.util.CDEMPreferenceUtil;
import com.norrolix.dem.client.model.dbtool.manager.AutoTraceEvent;
import com.norrolix.dem.client.model.dbtool.manager.CSQLResultSet;
import com.norrolix.dem.client.model.dbtool.manager.CSQLResultSetEvent;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.ExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanInfo;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.server.parser.AutoTraceParser;
import com.norrolix.dem.server.parser.PlanParser;
import com.norrolix.dem.server.parser.SQLTableParser;
import com.norrolix.dem.server.util.MessagingSendUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultDomainHandle {

	private SqlEditor sqlEditor;
	private String sqlEditGeneratorId;

	public ResultDomainHandle(SqlEditor sqlEditor, String sqlEditGeneratorId) {
		this.sqlEditor = sqlEditor;
		this.sqlEditGeneratorId = sqlEditGeneratorId;
	}
	
	public void addResult(SQLResultSet sqlResultSet, String sqlResultGeneratorId) {
		// Defaults to sending the result with the add flag set.
		this.addResult(sqlResultSet, sqlResultGeneratorId, true);
	}

	/**
	 * 添加结果
	 * 
	 * @param sqlResultSet
	 * @param sqlResultGeneratorId
	 * @param isAdd
	 */
	public void addResult(SQLResultSet sqlResultSet, String sqlResultGeneratorId, boolean isAdd) {
		CSQLResultSet csqlResultSet = new CSQLResultSet();

		csqlResultSet.setGeneratorId(sqlResultGeneratorId);
		csqlResultSet.setColumnNames(sqlResultSet.getColumnNames() == null? null: Arrays.asList(sqlResultSet.getColumnNames()));
		csqlResultSet.setUpdatable(sqlResultSet.isUpdatable());
		csqlResultSet.setMpp(sqlResultSet.isMpp());
		csqlResultSet.setSql(sqlResultSet.getSql());
		
		ResultRunFlag resultRunFlag = new ResultRunFlag();
		// Execution type 2 marks a run-all execution, which disables paging in the row loop below;
		// the flag is stored in the editor's map under the result's id.
		resultRunFlag.isAll =  (sqlEditor.getExecType() == 2)? true: false;
		sqlEditor.getResultRunFlagMap().put(csqlResultSet.getGeneratorId(), resultRunFlag);

		Preference ddsPreference = sqlEditor.getPreference();

		// A result tab item must already be registered under sqlResultGeneratorId; its LOB map is
		// created on first use and shared by all rows converted below.
		Map<String, Object> lobMap = sqlEditor.getResultTabItemMap().get(sqlResultGeneratorId).getLobMap();
		
		if (lobMap == null) {
			lobMap = new HashMap<String, Object>();
			sqlEditor.getResultTabItemMap().get(sqlResultGeneratorId).setLobMap(lobMap);
		}

		List<ICSQLRow> resultList = new ArrayList<ICSQLRow>();

		int count = 0;

		// Timing starts here, so the elapsed time covers only the row conversion loop and column
		// parsing.
		long startTime = System.nanoTime();
		boolean hasNext = true;

		// hasNext keeps the value of the last check, so after a break it stays true even when the
		// row just read was the last one, and it is false only when the rows run out.
		while (hasNext = sqlResultSet.hasNext()) {
			SQLRow sqlRow = sqlResultSet.next();
			CSQLRow csqlRow = SQLTableParser.parse(sqlRow, lobMap);
			csqlRow.setGeneratorId(CIDGenerator.generate());
			resultList.add(csqlRow);

			count++;

			// The max-rows limit is checked first and wins whenever it is on. Example: paging on,
			// page size 100, not run-all, 250 rows, no max-rows limit: 100 rows are sent with
			// hasNext true.
			if (CDEMPreferenceUtil.isLimitResultset(ddsPreference)
					&& (count == CDEMPreferenceUtil
							.getResultMaxrows(ddsPreference))) {
				break;
			} else if ((count == CDEMPreferenceUtil.getPageSize(ddsPreference))
					&& CDEMPreferenceUtil.isPagedResultset(ddsPreference)
					&& !resultRunFlag.isAll) {
				break;
			}
		}

		csqlResultSet
				.setColumns(Arrays.asList(SQLTableParser.parse(sqlResultSet
						.getColumns())));
		csqlResultSet.setElapsedTime(System.nanoTime() - startTime);
		csqlResultSet.setResultList(resultList);
		csqlResultSet.setHasNext(hasNext);
		
		CSQLResultSetEvent rsEvent = new CSQLResultSetEvent();
		rsEvent.setDatabaseId(sqlEditor.getDatabaseId());
		rsEvent.setDbSessionId(sqlEditor.getHttpSession().getDbSessionId());
		rsEvent.setSqlResultSet(csqlResultSet);
		rsEvent.setAddResultSet(isAdd);

		MessagingSendUtil.send("sql_edit_" + sqlEditGeneratorId,
				"sql_result_set", rsEvent);

	}
	
	/**
	 * 添加执行计划
	 * 
	 * @param explainPlan
	 */
	public void addExplainPlan(String explainPlan) {
		ExplainPlanEvent explainPlanEvent = new ExplainPlanEvent();
		explainPlanEvent.setDatabaseId(sqlEditor.getDatabaseId());
		explainPlanEvent.setDbSessionId(sqlEditor.getHttpSession().getDbSessionId());
		explainPlanEvent.setExplainPlan(explainPlan);
		// A parse failure is printed and the event is still sent with the raw plan text but no
		// parsed plan info.
		try {
			IExplainPlanInfo explainPlanInfo = PlanParser.parse(explainPlan);
			explainPlanEvent.setExplainPlanInfo(explainPlanInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		MessagingSendUtil.send("sql_edit_" + sqlEditGeneratorId, "sql_explain_plan", explainPlanEvent);
	}
	
	public void addAutoTrace(String autoTraceSql) {
		AutoTraceEvent autoTraceEvent = new AutoTraceEvent();
		autoTraceEvent.setDatabaseId(sqlEditor.getDatabaseId());
		autoTraceEvent.setDbSessionId(sqlEditor.getHttpSession().getDbSessionId());
		// On an IOException the trace list stays unset but the event is still sent.
		try {
			autoTraceEvent.setAutoTraceList(AutoTraceParser.parserAutoTrace(autoTraceSql));
		} catch (IOException e) {
			e.printStackTrace();
		}

		MessagingSendUtil.send("sql_edit_" + sqlEditGeneratorId, "sql_auto_trace", autoTraceEvent);
	}
}
