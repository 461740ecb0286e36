/*
 * Rebuilds messaging payloads that arrive through interface types as new concrete model objects,
 * and parses message strings of the form type:payload. Each public reset overload copies scalar
 * fields one to one and recurses through the matching overload for nested items. The debug return
 * walks its running item, stack frames, variables and explain-plan events, a result set walks its
 * columns and rows, and an explain-plan event walks its info tree. List fields handled here are
 * replaced by new lists, but the elements of plain value lists and any object passed straight
 * through to a setter are shared with the source. The compiler picks each overload from the
 * argument's static interface type. The string constants name editor and debugger prefixes and the
 * message types.
 */
package com.norrolix.dem.client.model.messaging;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.manager.AutoTraceEvent;
import com.norrolix.dem.client.model.dbtool.manager.AutoTraceItem;
import com.norrolix.dem.client.model.dbtool.manager.CSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.CSQLResultSet;
import com.norrolix.dem.client.model.dbtool.manager.CSQLResultSetEvent;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.ExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.ExplainPlanInfo;
import com.norrolix.dem.client.model.dbtool.manager.IAutoTraceEvent;
import com.norrolix.dem.client.model.dbtool.manager.IAutoTraceItem;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLResultSet;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLResultSetEvent;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanInfo;
import com.norrolix.dem.client.model.dbtool.manager.IMultiConnExecReturn;
import com.norrolix.dem.client.model.dbtool.manager.ISQLMessageEvent;
import com.norrolix.dem.client.model.dbtool.manager.ISqlExeReturn;
import com.norrolix.dem.client.model.dbtool.manager.MultiConnExecReturn;
import com.norrolix.dem.client.model.dbtool.manager.SQLMessageEvent;
import com.norrolix.dem.client.model.dbtool.manager.SqlExeReturn;
import com.norrolix.dem.client.model.dbtool.manager.assistant.ISqlClearAllMarksEvent;
import com.norrolix.dem.client.model.dbtool.manager.assistant.ISqlPreCompileEvent;
import com.norrolix.dem.client.model.dbtool.manager.assistant.SqlClearAllMarksEvent;
import com.norrolix.dem.client.model.dbtool.manager.assistant.SqlPreCompileEvent;
import com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent;
import com.norrolix.dem.client.model.dbtool.manager.debug.ISqlDebugReturn;
import com.norrolix.dem.client.model.dbtool.manager.debug.SQLDebugMessageEvent;
import com.norrolix.dem.client.model.dbtool.manager.debug.SqlDebugReturn;
import com.norrolix.manager.model.RunningItem;
import com.norrolix.manager.model.StackItem;
import com.norrolix.manager.model.Variable;
import com.norrolix.manager.model.ifs.IRunningItem;
import com.norrolix.manager.model.ifs.IStackItem;
import com.norrolix.manager.model.ifs.IVariable;

import java.util.ArrayList;
import java.util.List;

public class MessagingRecUtil {
    public static final String TEST_MESSAGING = "test_messaging";

    public static final String	SQL_EDIT_PREFIX					= "sql_edit_";			// SQL编辑器前缀
    public static final String	SQL_DEBUG_PREFIX            	= "sql_debug_";			// SQL调试器前缀
    // Message类型
    public static final String	TYPE_SQL_PRE_COMP				= "sql_pre_comp";					// SQL预编译
    public static final String	TYPE_SQL_CLEAR_MARKS			= "sql_clear_marks";				// 清除全部标记事件
    public static final String	TYPE_SQL_EXE_RETURN				= "sql_exe_return";					// SQL执行返回
    public static final String	TYPE_SQL_AUTO_TRACE				= "sql_auto_trace";					// auto trace
    public static final String	TYPE_SQL_MESSAGE				= "sql_message";					// SQL编辑器消息
    public static final String	TYPE_SQL_MULTI_CONN_EXEC_RETURN	= "sql_multi_conn_exec_return";		// SQL多连接执行返回
    public static final String	TYPE_SQL_EXPLAIN_PLAN			= "sql_explain_plan";				// Explain Plan
    public static final String	TYPE_SQL_RESULT_SET				= "sql_result_set";					// SQL结果集事件
    public static final String  TYPE_SQL_DEBUG_MESSAGE			= "sql_debug_message";				// SQL调试执行过程中的消息
    public static final String  TYPE_SQL_DEBUG_RETURN			= "sql_debug_return";

    /**
     * Returns null for a null argument. Otherwise it builds a new SqlDebugReturn whose running
     * item, stack list, variable list and explain-plan list are rebuilt through the matching
     * overloads below.
     */
    public static SqlDebugReturn reset(ISqlDebugReturn obj){
        if(obj != null){
            SqlDebugReturn newObj = new SqlDebugReturn();
            newObj.setFinish(obj.isFinish());
            newObj.setSuccess(obj.isSuccess());
            newObj.setGeneratorId(obj.getGeneratorId());
            // Resolves to the private IRunningItem overload, which maps a null running item to
            // null.
            newObj.setRunningItem(reset(obj.getRunningItem()));

            // Each list is created and handed to the setter first, then filled. A null source list
            // therefore leaves an empty list rather than null. The stack-item overload reads its
            // argument without a null check, so every element must be non-null.
            List<IStackItem> newStackList = new ArrayList<>();
            newObj.setStackList(newStackList);
            if(obj.getStackList() != null){
                for(IStackItem stackItem : obj.getStackList()){
                    newStackList.add(MessagingRecUtil.reset(stackItem));
                }
            }

            List<IVariable> variableList = new ArrayList<>();
            newObj.setVariableList(variableList);
            if(obj.getVariableList() != null){
                for(IVariable variable : obj.getVariableList()){
                    variableList.add(MessagingRecUtil.reset(variable));
                }
            }

            // Explain-plan events are copied through the public event overload, which needs a
            // non-null element but accepts a null plan info.
            List<IExplainPlanEvent> explainPlanList = new ArrayList<>();
            newObj.setExplainPlanList(explainPlanList);
            if(obj.getExplainPlanList() != null){
                for(IExplainPlanEvent explainPlanEvent : obj.getExplainPlanList()){
                    explainPlanList.add(MessagingRecUtil.reset(explainPlanEvent));
                }
            }
            return newObj;
        }
        return null;
    }

    /**
     * A missing running item stays null in the copy.
     */
    private static RunningItem reset(IRunningItem obj){
        if(obj != null){
            RunningItem newObj = new RunningItem();
            newObj.setBpSeq(obj.getBpSeq());
            newObj.setCallSql(obj.isCallSql());
            newObj.setLineContent(obj.getLineContent());
            newObj.setLineNum(obj.getLineNum());
            newObj.setMethodName(obj.getMethodName());
            newObj.setPkgName(obj.getPkgName());
            newObj.setSchName(obj.getSchName());
            return newObj;
        }
        return null;
    }

    /**
     * Precondition: obj is non-null. Copies the frame's depth, line, method and parameter text,
     * plus both its own and its parent's package and schema names.
     */
    private static StackItem reset(IStackItem obj){
        StackItem newObj = new StackItem();
        newObj.setDepth(obj.getDepth());
        newObj.setLineContent(obj.getLineContent());
        newObj.setLineNum(obj.getLineNum());
        newObj.setMethodName(obj.getMethodName());
        newObj.setParamContent(obj.getParamContent());
        newObj.setParentMethodName(obj.getParentMethodName());
        newObj.setParentPkgName(obj.getParentPkgName());
        newObj.setParentSchName(obj.getParentSchName());
        newObj.setPkgName(obj.getPkgName());
        newObj.setSchName(obj.getSchName());
        return newObj;
    }

    /**
     * Precondition: obj is non-null. The name and value objects are shared with the source, not
     * rebuilt.
     */
    private static Variable reset(IVariable obj){
        Variable newObj = new Variable();
        newObj.setName(obj.getName());
        newObj.setValue(obj.getValue());
        return newObj;
    }

    /**
     * Copies the column metadata field by field. obj must be non-null, because nothing here checks
     * it.
     */
    public static CSQLColumn reset(ICSQLColumn obj){
        CSQLColumn newObj = new CSQLColumn();
        newObj.setAllowNull(obj.isAllowNull());
        newObj.setName(obj.getName());
        newObj.setScale(obj.getScale());
        newObj.setSize(obj.getSize());
        newObj.setType(obj.getType());
        newObj.setTypeName(obj.getTypeName());
        newObj.setIdentity(obj.isIdentity());
        newObj.setVisualColumn(obj.isVisualColumn());
        return newObj;
    }

    /**
     * The lob ids, values and value lengths are copied into new ArrayLists, so changing the copy's
     * lists leaves the source lists untouched, though the element objects are shared. Each source
     * list must be non-null, because the ArrayList copy constructor throws NullPointerException on
     * null.
     */
    public static CSQLRow reset(ICSQLRow obj){
        CSQLRow newObj = new CSQLRow();
        newObj.setColumnCount(obj.getColumnCount());
        newObj.setGeneratorId(obj.getGeneratorId());
        newObj.setLobIds(new ArrayList<>(obj.getLobIds()));
        newObj.setName(obj.getName());
        newObj.setRowId(obj.getRowId());
        newObj.setRowNumber(obj.getRowNumber());
        newObj.setStatus(obj.getStatus());
        newObj.setValues(new ArrayList<>(obj.getValues()));
        newObj.setValuesLength(new ArrayList<>(obj.getValuesLength()));
        return newObj;
    }

    public static CSQLResultSet reset(ICSQLResultSet obj){
        CSQLResultSet newObj = new CSQLResultSet();
        // Column names must be non-null for the same copy-constructor reason. A null column list
        // or row list, by contrast, yields an empty list.
        newObj.setColumnNames(new ArrayList<>(obj.getColumnNames()));

        List<ICSQLColumn> columns = new ArrayList<>();
        newObj.setColumns(columns);
        if(obj.getColumns() != null){
            for(ICSQLColumn column : obj.getColumns()){
                columns.add(MessagingRecUtil.reset(column));
            }
        }

        newObj.setElapsedTime(obj.getElapsedTime());
        newObj.setGeneratorId(obj.getGeneratorId());
        newObj.setHasNext(obj.isHasNext());
        newObj.setMpp(obj.isMpp());

        List<ICSQLRow> resultList = new ArrayList<>();
        newObj.setResultList(resultList);
        if(obj.getResultList() != null){
            // Rows are read by index and cast to ICSQLRow so that the row overload is chosen. An
            // element of any other type would throw ClassCastException.
            for(int i = 0; i < obj.getResultList().size(); i++){
                resultList.add(MessagingRecUtil.reset((ICSQLRow) obj.getResultList().get(i)));
            }
        }

        newObj.setSql(obj.getSql());
        newObj.setUpdatable(obj.isUpdatable());
        return newObj;
    }

    public static CSQLResultSetEvent reset(ICSQLResultSetEvent obj){
        CSQLResultSetEvent newObj = new CSQLResultSetEvent();
        newObj.setDatabaseId(obj.getDatabaseId());
        newObj.setDbSessionId(obj.getDbSessionId());
        newObj.setAddResultSet(obj.isAddResultSet());
        // The nested result set goes through the result-set overload, which dereferences it
        // without a null check.
        newObj.setSqlResultSet(MessagingRecUtil.reset(obj.getSqlResultSet()));
        return newObj;
    }

    /**
     * Only the exec type, generator id, not-commit flag and the two point coordinates are copied
     * onto the new return.
     */
    public static SqlExeReturn reset(ISqlExeReturn obj){
        SqlExeReturn newObj = new SqlExeReturn();
        newObj.setExecType(obj.getExecType());
        newObj.setGeneratorId(obj.getGeneratorId());
        newObj.setNotCommit(obj.isNotCommit());
        newObj.setPointX(obj.getPointX());
        newObj.setPointY(obj.getPointY());
        return newObj;
    }

    /**
     * The argument is never read, so any value, null included, yields a fresh event with no fields
     * set here.
     */
    public static SqlClearAllMarksEvent reset(ISqlClearAllMarksEvent obj){
        SqlClearAllMarksEvent newObj = new SqlClearAllMarksEvent();
        return newObj;
    }

    public static SqlPreCompileEvent reset(ISqlPreCompileEvent obj){
        SqlPreCompileEvent newObj = new SqlPreCompileEvent();
        newObj.setEndOffset(obj.getEndOffset());
        newObj.setLineNum(obj.getLineNum());
        newObj.setStartOffset(obj.getStartOffset());
        return newObj;
    }

    public static SQLDebugMessageEvent reset(ISQLDebugMessageEvent obj){
        SQLDebugMessageEvent newObj = new SQLDebugMessageEvent();
        newObj.setAppend(obj.isAppend());
        newObj.setErrorMsg(obj.isErrorMsg());
        newObj.setGeneratorId(obj.getGeneratorId());
        newObj.setMessage(obj.getMessage());
        return newObj;
    }

    public static AutoTraceEvent reset(IAutoTraceEvent obj){
        AutoTraceEvent newObj = new AutoTraceEvent();

        // A null trace list produces an empty list. The early return inside the branch hands back
        // the same object as the final return.
        List<IAutoTraceItem> newAutoTraceItemList = new ArrayList<>();
        newObj.setAutoTraceList(newAutoTraceItemList);
        if(obj.getAutoTraceList() != null){
            for(IAutoTraceItem autoTraceItem : obj.getAutoTraceList()){
                newAutoTraceItemList.add(reset(autoTraceItem));
            }
            return newObj;
        }

        return newObj;
    }

    public static AutoTraceItem reset(IAutoTraceItem obj){
        AutoTraceItem newObj = new AutoTraceItem();
        newObj.setInfo(obj.getInfo());
        newObj.setName(obj.getName());
        return newObj;
    }

    public static SQLMessageEvent reset(ISQLMessageEvent obj){
        SQLMessageEvent newObj = new SQLMessageEvent();
        newObj.setDatabaseId(obj.getDatabaseId());
        newObj.setDbSessionId(obj.getDbSessionId());
        newObj.setExecuteItem(obj.isExecuteItem());
        newObj.setMessage(obj.getMessage());
        newObj.setMessageLevel(obj.getMessageLevel());
        newObj.setType(obj.getType());
        return newObj;
    }

    public static MultiConnExecReturn reset(IMultiConnExecReturn obj){
        MultiConnExecReturn newObj = new MultiConnExecReturn();
        newObj.setDatabaseId(obj.getDatabaseId());
        newObj.setDbSessionId(obj.getDbSessionId());
        newObj.setCurrentNum(obj.getCurrentNum());
        // The exec return is handed over as the getter returns it, without going through the
        // ISqlExeReturn overload.
        newObj.setExecReturn(obj.getExecReturn());
        newObj.setTotalExecNum(obj.getTotalExecNum());
        return newObj;
    }

    public static ExplainPlanEvent reset(IExplainPlanEvent obj){
        ExplainPlanEvent newObj = new ExplainPlanEvent();
        newObj.setDatabaseId(obj.getDatabaseId());
        newObj.setDbSessionId(obj.getDbSessionId());
        // The explain plan value is passed through as is, while the info tree is rebuilt by the
        // private overload, which accepts null.
        newObj.setExplainPlan(obj.getExplainPlan());
        newObj.setExplainPlanInfo(reset(obj.getExplainPlanInfo()));
        return newObj;
    }

    /**
     * Rebuilds the plan node and then, depth first, its whole subtree, because each child calls
     * this method again. A null child becomes a null entry, and a null children list becomes an
     * empty one.
     */
    private static ExplainPlanInfo reset(IExplainPlanInfo obj){
        if(obj != null){
            ExplainPlanInfo newObj = new ExplainPlanInfo();
            newObj.setCard(obj.getCard());
            newObj.setColorIndex(obj.getColorIndex());
            newObj.setColumn(obj.getColumn());
            newObj.setContent(obj.getContent());
            newObj.setCost(obj.getCost());
            newObj.setCpuTime(obj.getCpuTime());
            newObj.setId(obj.getId());
            newObj.setIndex(obj.getIndex());
            newObj.setName(obj.getName());
            newObj.setParentId(obj.getParentId());
            newObj.setPercent(obj.getPercent());
            newObj.setSelfCost(obj.getSelfCost());
            newObj.setSelfCostPercent(obj.getSelfCostPercent());
            newObj.setStaskNo(obj.getStaskNo());
            newObj.setStaskNoGroup(obj.getStaskNoGroup());
            newObj.setStatistics(obj.getStatistics());

            List<IExplainPlanInfo> children = new ArrayList<>();
            newObj.setChildren(children);
            if(obj.getChildren() != null){
                for(IExplainPlanInfo tmpObj : obj.getChildren()){
                    children.add(reset(tmpObj));
                }
                return newObj;
            }

            return newObj;
        }
        return null;
    }
    
    /** 对消息进行分割
     * Object转为String，并以 ":" 为分隔符 进行分割
     */
    public static String[] splitData(Object data) {
        // A null message yields two empty strings. Every path returns a two-element array of type
        // then payload.
        if(data == null) {
            return new String[] { "", "" };
        }
        String str = data.toString();
        // Only the first colon splits. For "sql_exe_return:a:b" the index is 14, giving type
        // "sql_exe_return" and payload "a:b" before both pass through CStringUtil.trimToEmpty.
        int index = str.indexOf(":");
        // Without a colon, the type is empty and the whole string, not passed through trimToEmpty,
        // becomes the payload.
        if(index == -1) {
            return new String[] { "", str };
        }
        String type = CStringUtil.trimToEmpty(str.substring(0, index));
        str = CStringUtil.trimToEmpty(str.substring(index + 1));
        return new String[] { type, str };
    }
}
