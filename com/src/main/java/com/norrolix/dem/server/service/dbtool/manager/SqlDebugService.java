/*
 * Runs interactive SQL debugging sessions, each kept as a SqlDebugEditor in a map shared through
 * SQLExecMetaData and keyed by the generator id carried in SQLDebugExecuteInfo. initDebug has to
 * run first: it creates or reuses the editor for that id, binds it to the current persistence
 * session and a debug DAO, starts the debug environment and returns the resolved breakpoints.
 * Breakpoint, stepping, pause, stop, explain, commit and rollback calls then look up the same
 * editor, refresh its execute info where they take one, and hand off to DebugEngine or the
 * editor's debug DAO. Object lookups for the debugger go through DebugFunctionsUtil with the four
 * object DAOs bundled together.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.common.util.CDEMPreferenceUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanInfo;
import com.norrolix.dem.client.model.dbtool.manager.debug.SQLDebugExecuteInfo;
import com.norrolix.dem.client.service.dbtool.manager.ISqlDebugService;
import com.norrolix.dem.server.debug.DebugEngine;
import com.norrolix.dem.server.debug.SqlDebugEditor;
import com.norrolix.dem.server.parser.PlanParser;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.dem.server.sql.SQLExecMetaData;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.manager.dao.IDebugDao;
import com.norrolix.manager.dao.IPackageDao;
import com.norrolix.manager.dao.IProcedureDao;
import com.norrolix.manager.dao.ITriggerDao;
import com.norrolix.manager.dao.ITypeDao;
import com.norrolix.manager.editor.debug.DebugFunctionsUtil;
import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.DebugDatabaseObject;
import com.norrolix.manager.model.DebugExplain;
import com.norrolix.manager.model.StackItem;
import com.norrolix.manager.model.debug.DebugCMPTAttributes;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SqlDebugService extends BaseToolService implements ISqlDebugService {

  private IPackageDao packageDao;

  private IProcedureDao procedureDao;

  private ITriggerDao triggerDao;

  private ITypeDao typeDao;

  /**
   * Service-level debug DAO, read only by getDebugCMPTAttributes for capability flags; each editor
   * gets its own DAO from DaoFactory in initDebug.
   */
  private IDebugDao debugDao;

  /**
   * Shared map taken from SQLExecMetaData rather than created here, so editors outlive a single
   * request and are found by generator id in later calls.
   */
  private Map<String, SqlDebugEditor> sqlDebugEditorMap;

  public SqlDebugService() {
    this.packageDao = DaoFactory.getDao(IPackageDao.class);
    this.procedureDao = DaoFactory.getDao(IProcedureDao.class);
    this.triggerDao = DaoFactory.getDao(ITriggerDao.class);
    this.typeDao = DaoFactory.getDao(ITypeDao.class);
    this.debugDao = DaoFactory.getDao(IDebugDao.class);
    this.sqlDebugEditorMap = SQLExecMetaData.getSqlDebugEditorMap();
  }

  public DebugDatabaseObject getDebugDatabaseObject(HttpSession httpSession, DatabaseObject obj,
      String subObjName) {
    return DebugFunctionsUtil.getDebugDatabaseObject(obj, subObjName,
        new DebugFunctionsUtil.DebugDBDaos(procedureDao, packageDao, triggerDao, typeDao));
  }

  public Map<String, List<BreakPoint>> initDebug(HttpSession httpSession, String sql,
      SQLDebugExecuteInfo executeInfo) {
    SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(executeInfo.getSqlDebugGeneratorId());
    // An editor already registered for this id is reused: its previous debug statements are closed
    // while it still holds its old DAO, and close errors are swallowed so re-initialising can go
    // on.
    if (sqlDebugEditor != null) {
      sqlDebugEditor.setExecuteInfo(executeInfo);
      try {
        sqlDebugEditor.getDebugDao().closeDebugStmts();
      } catch (Throwable e) {
        // failures while closing the previous debug statements are ignored
      }
    } else {
      sqlDebugEditor = new SqlDebugEditor(executeInfo);
      sqlDebugEditorMap.put(executeInfo.getSqlDebugGeneratorId(), sqlDebugEditor);
      // Only on first creation, the database session id is also mapped to the generator id in a
      // second shared map.
      SQLExecMetaData.getDebugSessionIdMap().put(String.valueOf(httpSession.getDbSessionId()),
          executeInfo.getSqlDebugGeneratorId());
    }
    // Session, a fresh DAO and attributes are set on every call, whether the editor is new or
    // reused, so the steps below always run on the DAO obtained here.
    sqlDebugEditor.setSession(SessionContext.currentSession());
    IDebugDao tmpDao = DaoFactory.getDao(IDebugDao.class);
    sqlDebugEditor.setDebugDao(tmpDao);
    sqlDebugEditor.setAttributes(getDebugCMPTAttributes(httpSession));

    try {
      // The escape-processing flag comes from the logged-in user's preferences.
      sqlDebugEditor.getDebugDao().tryInitDebug(sql,
          CDEMPreferenceUtil.isEscapeProcessing(getLoginUser().getPreference()), null);
    } catch (Throwable e) {
      // Initialisation failures become a ShowableException tied to the HTTP session; the database
      // error code is copied only when SQLUtil finds an SQLException for the failure.
      SQLException se = SQLUtil.getSqlException(e);
      ShowableException showableException = new ShowableException("初始化调试环境失败!", e);
      showableException.setSqlException((se != null));
      if (showableException.isSqlException()) {
        showableException.setErrorCode(se.getErrorCode());
      }
      showableException.setHttpSession(httpSession);
      throw showableException;
    }

    try {
      // Breakpoints from the execute info are resolved against the newly attached DAO.
      return DebugFunctionsUtil.getBreakPointsMap(sqlDebugEditor.getDebugDao(),
          executeInfo.getBreakPointList());
    } catch (Throwable e) {
      throw new ShowableException("获取调试断点信息失败!", e);
    }
  }

  public BreakPoint checkBreakPoint(HttpSession httpsession, SQLDebugExecuteInfo executeInfo,
      BreakPoint bp) {
    try {
      SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(executeInfo.getSqlDebugGeneratorId());
      sqlDebugEditor.setExecuteInfo(executeInfo);
      // The DAO may return null, which is passed back as is; a non-null result is flagged with
      // setDds(true).
      BreakPoint newbp = sqlDebugEditor.getDebugDao().setBreakPoint(bp);
      if (newbp != null) {
        newbp.setDds(true);
      }

      return newbp;
    } catch (Throwable e) {
      throw new ShowableException("检验断点失败!", e);
    }
  }

  /**
   * Returns true on success; any failure is thrown as a ShowableException, so false is never
   * returned.
   */
  public boolean removeBreakPoint(HttpSession httpsession, SQLDebugExecuteInfo executeInfo,
      BreakPoint bp) {
    try {
      SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(executeInfo.getSqlDebugGeneratorId());
      sqlDebugEditor.setExecuteInfo(executeInfo);
      sqlDebugEditor.getDebugDao().cancelBreakPoint(bp);
      return true;
    } catch (Throwable e) {
      throw new ShowableException("删除断点失败!", e);
    }
  }

  public void continueDebug(HttpSession httpSession, SQLDebugExecuteInfo executeInfo) {
    // Unlike the breakpoint calls, this and the stepping, pause and stop methods do not wrap
    // exceptions from the lookup or from DebugEngine.
    SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(executeInfo.getSqlDebugGeneratorId());
    sqlDebugEditor.setExecuteInfo(executeInfo);
    DebugEngine.execute(sqlDebugEditor, null, true);
  }

  public DebugDatabaseObject getDebugDatabaseObject(HttpSession httpSession, String schName,
      String objName, String subObjName) {
    return DebugFunctionsUtil.getDebugDatabaseObject(schName, objName, subObjName,
        new DebugFunctionsUtil.DebugDBDaos(procedureDao, packageDao, triggerDao, typeDao));
  }

  public void stopDebug(HttpSession httpSession, SQLDebugExecuteInfo executeInfo) {
    SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(executeInfo.getSqlDebugGeneratorId());
    sqlDebugEditor.setExecuteInfo(executeInfo);
    DebugEngine.stop(sqlDebugEditor);
  }

  public void stepIn(HttpSession httpSession, SQLDebugExecuteInfo executeInfo) {
    SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(executeInfo.getSqlDebugGeneratorId());
    sqlDebugEditor.setExecuteInfo(executeInfo);

    DebugEngine.stepIn(sqlDebugEditor, null);
  }

  public void stepOver(HttpSession httpSession, SQLDebugExecuteInfo executeInfo) {
    SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(executeInfo.getSqlDebugGeneratorId());
    sqlDebugEditor.setExecuteInfo(executeInfo);
    DebugEngine.stepOver(sqlDebugEditor, null);
  }

  public void stepReturn(HttpSession httpSession, SQLDebugExecuteInfo executeInfo) {
    SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(executeInfo.getSqlDebugGeneratorId());
    sqlDebugEditor.setExecuteInfo(executeInfo);
    DebugEngine.stepReturn(sqlDebugEditor, null);
  }

  public void pauseDebug(HttpSession httpSession, SQLDebugExecuteInfo executeInfo) {
    SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(executeInfo.getSqlDebugGeneratorId());
    sqlDebugEditor.setExecuteInfo(executeInfo);
    DebugEngine.pause(sqlDebugEditor);
  }

  public List<DebugDatabaseObject> getDebugDatabaseObjects(HttpSession httpSession,
      List<String> schNameList, List<String> objNameList, List<String> subObjNameList) {
    DebugFunctionsUtil.DebugDBDaos daos =
        new DebugFunctionsUtil.DebugDBDaos(procedureDao, packageDao, triggerDao, typeDao);
    List<DebugDatabaseObject> objList = new ArrayList<DebugDatabaseObject>();
    // The three lists are read in parallel by index and the loop length comes from schNameList, so
    // the other two must be at least as long; for example two schema names need two object names
    // and two sub-object names.
    for (int i = 0; i < schNameList.size(); i++) {
      DebugDatabaseObject obj = DebugFunctionsUtil.getDebugDatabaseObject(schNameList.get(i),
          objNameList.get(i), subObjNameList.get(i), daos);
      objList.add(obj);
    }
    return objList;
  }

  public ExplainPlanEvent getExplainPlanEvent(HttpSession httpSession, DebugExplain debugExplain,
      String sqlDebugGeneratorId) {
    SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(sqlDebugGeneratorId);
    // Fallback event with an empty plan, returned when there is no stack or the DAO does not yield
    // exactly one plan.
    ExplainPlanEvent tmpPlanEvent = new ExplainPlanEvent();
    tmpPlanEvent.setExplainPlan("");
    try {
      List<StackItem> stackItemList = sqlDebugEditor.getDebugDao().getStackItems();
      if (stackItemList.size() == 0) {
        return tmpPlanEvent;
      }
      List<ExplainPlanEvent> list = new ArrayList<ExplainPlanEvent>();
      // Only the first stack item is used as the context for the explain request.
      List<String> planList = sqlDebugEditor.getDebugDao().getExplains(
          Arrays.asList(new DebugExplain[] {debugExplain}), stackItemList.get(0));

      for (int i = 0; i < planList.size(); i++) {
        ExplainPlanEvent planEvent = new ExplainPlanEvent();
        planEvent.setExplainPlan(planList.get(i));
        // Empty plan text is not parsed; a parse failure is only logged, and the event still keeps
        // the raw plan text.
        if (StringUtil.isNotEmpty(planList.get(i))) {
          try {
            IExplainPlanInfo explainPlanInfo = PlanParser.parse(planList.get(i));
            // Parsed plan info is attached only when it has a children list.
            if (explainPlanInfo.getChildren() != null) {
              planEvent.setExplainPlanInfo(explainPlanInfo);
            }
          } catch (Throwable e) {
            log.error(
                "failed to parse explain plan!" + SystemUtil.LINE_SEPARATOR + "content : "
                    + planList.get(i), e);
          }
        }
        list.add(planEvent);
      }
      // One DebugExplain is sent, so one plan is expected; if the DAO returns zero or two plans,
      // the empty fallback is returned instead.
      if (list.size() == 1) {
        return list.get(0);
      } else {
        return tmpPlanEvent;
      }
    } catch (Throwable e) {
      throw new ShowableException("获取执行计划失败!", e);
    }
  }

  /**
   * Flags come from the service's own debugDao, not from any editor's DAO, so they can be read
   * before initDebug.
   */
  public DebugCMPTAttributes getDebugCMPTAttributes(HttpSession httpSession) {
    DebugCMPTAttributes debugCMPTAttributes = new DebugCMPTAttributes();
    // 是否支持执行计划
    debugCMPTAttributes.setSupportExplainPaln(debugDao.isSupportExplain());
    // 是否支持游标explain
    debugCMPTAttributes.setSupportCursorExplainPaln(debugDao.isSupportCursorExplain());
    return debugCMPTAttributes;
  }

  public void commit(HttpSession httpSession, String sqlDebugGeneratorId) throws Exception {
    SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(sqlDebugGeneratorId);
    // Commits or rolls back through the editor's debug DAO; errors propagate to the caller
    // unwrapped.
    sqlDebugEditor.getDebugDao().commit();
  }

  public void rollback(HttpSession httpSession, String sqlDebugGeneratorId) throws Exception {
    SqlDebugEditor sqlDebugEditor = sqlDebugEditorMap.get(sqlDebugGeneratorId);
    sqlDebugEditor.getDebugDao().rollback();
  }
}
