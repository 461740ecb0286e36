/*
 * Drives a server-side debugger for stored SQL procedures over JDBC. tryInitDebug opens a
 * dedicated session connection, prepares the target call on stmt_dbg and sends control calls
 * (DBG_PKG and SF_* functions) through a second statement, stmt_aid; every control call passes the
 * server statement id stmt_dbg_id obtained during init. The breakpoint, step, stack, variable and
 * running-item methods each send one text query and parse the returned text into model objects,
 * with nameWithDoubleQuote choosing both the function family and the name-splitting rules.
 * Stepping methods first tell the server how to advance and then resume stmt_dbg through
 * execDebug. clearDebug reads output parameters back and closes stmt_aid, which isFinished then
 * reports as the end of debugging; closeDebugStmts releases statements, connection and session.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IDebugDao;
import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.DebugExplain;
import com.norrolix.manager.model.DebugInitVar;
import com.norrolix.manager.model.DebugSqlException;
import com.norrolix.manager.model.RunningItem;
import com.norrolix.manager.model.StackItem;
import com.norrolix.manager.model.Variable;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instance fields hold the state of a single debug run, so one instance debugs one procedure at a
 * time; tryInitDebug replaces whatever a previous run left behind. Only hasInitVar is volatile,
 * and no method is synchronized.
 */
@Service
public class DebugDao extends ToolJdbcDao implements IDebugDao
{
    /**
     * Callable statement that runs the procedure under debug. Besides the reflective preCompile
     * and executeDirect calls, it also serves SF_GET_STMTID at init and the output-parameter reads
     * in clearDebug.
     */
    private CallableStatement stmt_dbg;
    /**
     * Plain statement on the same debug connection that carries every control query. Methods
     * return early or return an empty result while it is null. Once clearDebug closes it,
     * isFinished reports true.
     */
    private Statement stmt_aid;
    /**
     * Server id of stmt_dbg read by getStmtId(true) during init; every DBG_PKG and SF_DBG call
     * uses it as its first argument, so it is meaningless before tryInitDebug has run.
     */
    private int stmt_dbg_id;
    /**
     * Cloned from the current session so that debugging runs on its own connection;
     * getDebugConnection reuses it for as long as it stays connected.
     */
    private Session session;
    /**
     * Debug connection with auto-commit turned off; commit, rollback and getExplains all work on
     * it.
     */
    private Connection conn;

    // 调试过程名字带双引号标记，该变量是记录是否带该标记
    private boolean nameWithDoubleQuote = false;

    // 是否存在传参数操作
    private volatile boolean hasInitVar = false;

    // 解析类型：栈解析
    private static final int REGULAR_TYPE_STACK = 1;

    // 解析类型：断点解析
    private static final int REGULAR_TYPE_BREAK_POINT = 2;

    // 解析类型：运行项解析
    private static final int REGULAR_TYPE_RUNITEM = 3;

    /**
     * Starts true and is overwritten at init from SF_GET_CASE_SENSITIVE_FLAG when that query
     * returns a row; getVariables quotes mixed-case names only while it is true.
     */
    private boolean caseSensitiveFlag = true;

    /**
     * Reuses the session while it is still connected; otherwise it closes the old one and connects
     * a fresh clone of the current session. Auto-commit is switched off on every call, so changes
     * made by the debugged procedure wait for commit or rollback.
     */
    private Connection getDebugConnection() throws Exception
    {
        if (session == null || !session.isConnect())
        {
            MiscUtil.close(session);

            session = SessionContext.currentSession().clone();
            session.connect();
        }

        Connection conn = session.getConnection();
        conn.setAutoCommit(false);

        return conn;
    }

    /**
     * 查看是否支持解释计划
     * @return
     */
    @Override
    public boolean isSupportExplain()
    {
        int supportExplainFalg = 0;

        try
        {
            List<DebugExplain> list = new ArrayList<DebugExplain>();

            DebugExplain debugExplain = new DebugExplain();
            debugExplain.setLineNum(1);
            list.add(debugExplain);

            this.getExplains(list, null);
            supportExplainFalg = 1;
        }
        catch (SQLException e)
        {
            if (e.getErrorCode() == -2193)
            {
                supportExplainFalg = -1;
            }
            else
            {
                supportExplainFalg = 1;
            }
        }

        return (supportExplainFalg == 1);
    }

    /**
     * 查看是否支持游标解释计划
     * @return
     */
    @Override
    public boolean isSupportCursorExplain()
    {
        // Runs the same probe as isSupportExplain, but with a cursor-type request carrying an
        // arbitrary cursor name. The answer again depends only on whether error code -2193 is
        // raised.
        int supportExplainFalg = 0;

        try
        {
            List<DebugExplain> list = new ArrayList<DebugExplain>();

            DebugExplain debugExplain = new DebugExplain();
            debugExplain.setExplainType(DebugExplain.TYPE_CURSOR);
            debugExplain.setCursorName("AAA");
            list.add(debugExplain);

            this.getExplains(list, null);
            supportExplainFalg = 1;
        }
        catch (SQLException e)
        {
            if (e.getErrorCode() == -2193)
            {
                supportExplainFalg = -1;
            }
            else
            {
                supportExplainFalg = 1;
            }
        }

        return (supportExplainFalg == 1);
    }

    /**
     * 尝试初始化debug
     * @param procSql
     *            不带dbg_main的函数名存储过程
     * @param isEscapeProcessing
     *            是否含有转义字符
     * @param debugInitVarList
     *            传参数信息
     * @return
     */
    @Override
    public boolean tryInitDebug(String procSql, boolean isEscapeProcessing, List<DebugInitVar> debugInitVarList)
            throws Exception
    {
        // Closes the statements, connection and session of any earlier run before new ones are
        // built on the same fields.
        this.closeDebugStmts();

        conn = this.getDebugConnection();
        // The normalized text is used twice, both to prepare stmt_dbg here and as the argument to
        // preCompile further down.
        procSql = this.getPreCompileSQL(procSql);

        stmt_dbg = conn.prepareCall(procSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        stmt_aid = conn.createStatement();

        stmt_dbg.setEscapeProcessing(isEscapeProcessing);

        // Counts DBG_PKG package entries in sysobjects; when the count is zero, SP_INIT_DBG_SYS(1)
        // is called so the DBG_PKG calls that follow have something to target.
        ResultSet rs = stmt_aid
                .executeQuery("select count(*) from sysobjects where name='DBG_PKG' and subtype$='PKG';");
        if (rs != null && rs.next())
        {
            int result = rs.getInt(1);
            if (result == 0)
            {
                stmt_aid.executeUpdate("call SP_INIT_DBG_SYS(1);");
            }
        }

        MiscUtil.close(rs);

        // When this query returns no row, the previous value of caseSensitiveFlag stays, which is
        // either the default true or what an earlier init read.
        rs = stmt_aid.executeQuery("select SF_GET_CASE_SENSITIVE_FLAG()");
        if (rs != null && rs.next())
        {
            caseSensitiveFlag = (rs.getInt(1) == 1);
        }
        MiscUtil.close(rs);

        // The id is fetched by running SF_GET_STMTID on stmt_dbg itself (isDbg true), so it names
        // the debug statement and not stmt_aid. A non-numeric answer throws NumberFormatException,
        // and no row gives -1.
        stmt_dbg_id = this.getStmtId(true);

        // SF_SET_DBG is issued for the new id before preCompile and before any breakpoint or step
        // call can reference that id.
        stmt_aid.executeUpdate(new StringBuilder().append("CALL SF_SET_DBG(").append(stmt_dbg_id).append(");")
                .toString());

        // preCompile is not a CallableStatement method, so it is looked up and invoked by
        // reflection with a single String parameter.
        Class[] paramTypes = new Class[1];
        paramTypes[0] = String.class;
        ReflectUtil.executeMethod(stmt_dbg, "preCompile", paramTypes, new Object[] { procSql });

        // Input is handled only when the list is non-empty. Each valid variable is bound, then
        // execDebug starts the procedure once. Errors whose code is -9606, -9603 or 0 are
        // swallowed and any others are rethrown. Setting hasInitVar afterwards makes the caller's
        // next execDebug throw the -9606 marker instead of starting the procedure a second time.
        if (debugInitVarList != null && debugInitVarList.size() > 0)
        {
            for (DebugInitVar debugInitVar : debugInitVarList)
            {
                if (!debugInitVar.isValid())
                {
                    continue;
                }

                this.setParamValue(debugInitVar);
            }

            try
            {
                this.execDebug();
            }
            catch (Exception e)
            {
                // If no SQLException can be pulled out of e, the original exception is rethrown
                // unchanged.
                SQLException sqlException = SQLUtil.getSqlException(e);
                if (sqlException == null)
                {
                    throw e;
                }

                int retCode = sqlException.getErrorCode();
                if (retCode != -9606 && retCode != 0 && retCode != -9603)
                {
                    throw e;
                }
            }

            hasInitVar = true;
        }

        // Checked last, after any initial execution; the result decides between the *_EX functions
        // and the DBG_PKG functions for the rest of the session.
        nameWithDoubleQuote = this.isWithDoubleQuote();

        // The only return value is true; every failure reaches the caller as an exception.
        return true;
    }


    /**
     * 根据参数值来设置参数
     * @param debugInitVar
     * @throws SQLException
     */
    private void setParamValue(DebugInitVar debugInitVar) throws SQLException
    {
        // Binds by parameter name. INOUT parameters are registered as output and then fall through
        // to value binding. OUT parameters are registered and return without a value. Parameters
        // with unknown mode bind nothing. IN parameters only bind a value.
        String parameterName = debugInitVar.getName();

        // Turns the type name reported by parameter metadata back into a java.sql.Types code,
        // which drives both the registration and the branch chosen below.
        int dbTypeName = SQLUtil.getDataType(debugInitVar.getParameterTypeName());

        if (debugInitVar.getParameterMode() == ParameterMetaData.parameterModeInOut)
        {
            stmt_dbg.registerOutParameter(parameterName, dbTypeName);
        }

        if (debugInitVar.getParameterMode() == ParameterMetaData.parameterModeOut)
        {
            stmt_dbg.registerOutParameter(debugInitVar.getName(), dbTypeName);
            return;
        }
        else if (debugInitVar.getParameterMode() == ParameterMetaData.parameterModeUnknown)
        {
            return;
        }

        // A null value is bound as SQL NULL before any type check, so the branches below only ever
        // see non-null data.
        if (debugInitVar.getData() == null)
        {
            stmt_dbg.setObject(parameterName, null);
        }
        else if (dbTypeName == Types.CHAR || dbTypeName == Types.VARCHAR || dbTypeName == Types.NUMERIC
                || dbTypeName == Types.DECIMAL || dbTypeName == Types.INTEGER || dbTypeName == Types.BIT
                || dbTypeName == Types.BOOLEAN || dbTypeName == Types.BIGINT || dbTypeName == Types.TINYINT
                || dbTypeName == Types.SMALLINT || dbTypeName == Types.BINARY || dbTypeName == Types.VARBINARY
                || dbTypeName == Types.FLOAT || dbTypeName == Types.DOUBLE || dbTypeName == Types.REAL
                || dbTypeName == Types.DATE || dbTypeName == Types.TIME || dbTypeName == Types.TIMESTAMP
                || dbTypeName == Types.LONGVARCHAR || dbTypeName == Types.LONGVARBINARY
                || dbTypeName == Types.JAVA_OBJECT)
        {
            // Every listed scalar, date, binary and JAVA_OBJECT type is sent as text through
            // String.valueOf and left to the server to convert; for example an INTEGER holding 42
            // is bound as "42".
            stmt_dbg.setString(parameterName, String.valueOf(debugInitVar.getData()));
        }
        else if (dbTypeName == Types.CLOB)
        {
            // A non-empty Clob is bound as-is. A zero-length Clob, or data that is neither a Clob
            // nor a String, is bound as an empty string. String data is bound directly as text.
            if (debugInitVar.getData() instanceof Clob)
            {
                Clob clob = (Clob) debugInitVar.getData();
                if (clob.length() > 0)
                {
                    stmt_dbg.setClob(parameterName, clob);
                }
                else
                {
                    stmt_dbg.setString(parameterName, "");
                }
            }
            else if (debugInitVar.getData() instanceof String)
            {
                stmt_dbg.setString(parameterName, (String) debugInitVar.getData());
            }
            else
            {
                stmt_dbg.setString(parameterName, "");
            }
        }
        else if (dbTypeName == Types.BLOB)
        {
            // Uses the same rules as CLOB, applied to Blob values.
            if (debugInitVar.getData() instanceof Blob)
            {
                Blob blob = (Blob) debugInitVar.getData();
                if (blob.length() > 0)
                {
                    stmt_dbg.setBlob(parameterName, blob);
                }
                else
                {
                    stmt_dbg.setString(parameterName, "");
                }
            }
            else if (debugInitVar.getData() instanceof String)
            {
                stmt_dbg.setString(parameterName, (String) debugInitVar.getData());
            }
            else
            {
                stmt_dbg.setString(parameterName, "");
            }
        }
        else if (dbTypeName == Types.OTHER)
        {
            // A ResultSet value is closed and never sent; OTHER parameters are always bound as
            // NULL.
            if (debugInitVar.getData() != null && debugInitVar.getData() instanceof ResultSet)
            {
                ResultSet rs = (ResultSet) debugInitVar.getData();
                MiscUtil.close(rs);
            }

            stmt_dbg.setObject(parameterName, null);
        }
        else
        {
            // Any type not listed above is passed through setObject unchanged.
            stmt_dbg.setObject(parameterName, debugInitVar.getData());
        }
    }

    /**
     * 是否带有双引号
     * @return
     */
    private boolean isWithDoubleQuote()
    {
        // Any row returned by SF_DBG_GET_INFO_EX(id, 0) counts as true. No row, or any exception
        // at all, gives false, which selects the DBG_PKG function family.
        if (stmt_aid == null)
        {
            return false;
        }

        ResultSet rs = null;

        try
        {
            rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT SF_DBG_GET_INFO_EX(").append(stmt_dbg_id)
                    .append(", 0);").toString());
            if (rs != null && rs.next())
            {
                return true;
            }

            return false;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            MiscUtil.close(rs);
        }
    }

    /**
     * 结束调试：读取输出参数的值并关闭辅助语句
     *
     * @param debugInitVarList
     *            输入输出参数值
     * @throws SQLException
     */
    @Override
    public void clearDebug(List<DebugInitVar> debugInitVarList) throws SQLException
    {
        // Only INOUT and OUT entries are refreshed. Each one reads its current value by name from
        // stmt_dbg into data and sets valueChanged from an equals comparison. For example 5→7 and
        // null→7 count as changes, 5→null also counts because equals(null) is false, and null→null
        // does not.
        if (debugInitVarList != null)
        {
            for (int i = 0; i < debugInitVarList.size(); i++)
            {
                DebugInitVar debugInitVar = debugInitVarList.get(i);
                if (debugInitVar.getParameterMode() == ParameterMetaData.parameterModeInOut
                        || debugInitVar.getParameterMode() == ParameterMetaData.parameterModeOut)
                {
                    Object oldObj = debugInitVar.getData();
                    Object newObj = stmt_dbg.getObject(debugInitVar.getName());
                    debugInitVar.setData(newObj);

                    // 记录是否修改过输出参数
                    if (oldObj != null && !oldObj.equals(newObj))
                    {
                        debugInitVar.setValueChanged(true);
                    }
                    else if (oldObj == null && newObj != null)
                    {
                        debugInitVar.setValueChanged(true);
                    }
                    else
                    {
                        debugInitVar.setValueChanged(false);
                    }
                }
            }
        }

        // Only stmt_aid is closed. The debug statement, connection and session stay open, so
        // commit or rollback is still possible and isFinished now returns true.
        MiscUtil.close(stmt_aid);
    }

    /**
     * 执行调试
     */
    @Override
    public void execDebug()
    {
        // Does nothing before tryInitDebug has prepared a statement.
        if (stmt_dbg == null)
        {
            return;
        }

        // The flag is cleared before throwing, so only the first call after parameter
        // initialization is skipped. The procedure was already started inside tryInitDebug, and
        // this call does not start it again.
        if (hasInitVar)
        {
            hasInitVar = false;

            // 传参后的首次执行抛出-9606，供调用方识别
            throw new RuntimeException(new SQLException("", "", -9606));
        }

        // executeDirect is driver-specific and is reached by reflection; it runs stmt_dbg until
        // the server stops at the next breakpoint or step point.
        ReflectUtil.executeMethod(stmt_dbg, "executeDirect");
    }

    /**
     * 添加断点
     *
     * @param bp
     *            需要添加的断点信息
     * @return
     * @throws Exception
     */
    @Override
    public BreakPoint setBreakPoint(BreakPoint bp) throws Exception
    {
        if (stmt_aid == null)
        {
            return null;
        }

        ResultSet rs = null;

        if (StringUtil.isEmpty(bp.getMethodFullName()))
        {
            // 未指定方法名时只按行号设置
            if (nameWithDoubleQuote)
            {
                rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT SF_SET_DBG_BREAK_EX(").append(stmt_dbg_id)
                        .append(",NULL, ").append(bp.getLineNum()).append(");").toString());
            }
            else
            {
                rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT DBG_PKG.SET_BRK(").append(stmt_dbg_id)
                        .append(",NULL, ").append(bp.getLineNum()).append(");").toString());
            }
        }
        else
        {
            // The name is escaped for use inside a single-quoted literal. When both package and
            // method names are set, the package-qualified full name takes the place of the method
            // full name.
            String fullNname = SQLUtil.processSingleQuoteOfName(bp.getMethodFullName());
            if (StringUtil.isNotEmpty(bp.getPkgName()) && StringUtil.isNotEmpty(bp.getMethodName()))
            {
                fullNname = SQLUtil.processSingleQuoteOfName(bp.getPkgFullName());
            }

            if (bp.getLineNum() == 0)
            {
                // 未指定行号时只按方法名设置
                if (nameWithDoubleQuote)
                {
                    rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT SF_SET_DBG_BREAK_EX(")
                            .append(stmt_dbg_id).append(",'").append(fullNname).append("',NULL);").toString());
                }
                else
                {
                    rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT DBG_PKG.SET_BRK(")
                            .append(stmt_dbg_id).append(",'").append(fullNname).append("',NULL);").toString());
                }
            }
            else
            {
                if (nameWithDoubleQuote)
                {
                    rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT SF_SET_DBG_BREAK_EX(")
                            .append(stmt_dbg_id).append(",'").append(fullNname).append("', ").append(bp.getLineNum())
                            .append(");").toString());
                }
                else
                {
                    rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT DBG_PKG.SET_BRK(")
                            .append(stmt_dbg_id).append(",'").append(fullNname).append("', ").append(bp.getLineNum())
                            .append(");").toString());
                }
            }
        }

        // Only the first column of the first row is read. A null value raises DebugSqlException;
        // anything else goes to parseBreakPoint, which updates bp in place.
        if (rs != null)
        {
            rs.next();

            if (rs.getString(1) == null)
            {
                throw new DebugSqlException();
            }

            return this.parseBreakPoint(bp, rs.getString(1));
        }

        return null;
    }

    /**
     * 更新断点
     *
     * @param bpList
     *            所有需要更新的断点
     * @throws Exception
     */
    @Override
    public void updateBreakPoints(List<BreakPoint> bpList) throws Exception
    {
        // Each breakpoint is sent again in list order and the results are discarded, so the
        // objects in bpList carry whatever parseBreakPoint wrote into them. The first exception
        // stops the loop.
        for (int i = 0; i < bpList.size(); i++)
        {
            this.setBreakPoint(bpList.get(i));
        }
    }

    /**
     * 把返回结果解析成对象
     *
     * @param bp
     *            返回结果所对应的断点
     * @param result
     *            设置断点时数据库返回的信息
     * @return
     */
    private BreakPoint parseBreakPoint(BreakPoint bp, String result)
    {
        // A reply is accepted only if it starts with "Breakpoint ", does not start with
        // "Breakpoint make", and ends with "}" after trimming. A rejected reply that starts with
        // "No line" gives null. Any other rejected reply returns bp with systemEnable false.
        if (!result.startsWith("Breakpoint ") || result.startsWith("Breakpoint make")
                || !StringUtil.trimToEmpty(result).endsWith("}"))
        {
            if (result.startsWith("No line"))
            {
                // 不可执行断点情况
                return null;
            }

            bp.setSystemEnable(false);
            return bp;
        }

        String[] infoArr = this.getBpLineNumAndContent(result);

        if (infoArr.length == 0)
        {
            bp.setSystemEnable(false);
            return bp;
        }

        // Schema, package and method are overwritten from the reply, including with null when the
        // breakpoint sits in @dbg_main, because those array slots are never filled for that case.
        int lineNum = Integer.valueOf(infoArr[3]);
        String lineContent = infoArr[4];

        bp.setSystemEnable(true);
        bp.setLineNum(lineNum);
        bp.setSchName(infoArr[0]);
        bp.setPkgName(infoArr[1]);
        bp.setMethodName(infoArr[2]);
        bp.setLineContent(lineContent);

        return bp;
    }

    /**
     * 从返回信息中拿出更新断点所需要的信息
     *
     * @param result
     * @return String[0]:模式名
     * @return String[1]:包名
     * @return String[2]:过程名
     * @return String[3]:行号
     * @return String[4]:本行内容
     */
    private String[] getBpLineNumAndContent(String result)
    {
        // Strips everything up to "at" plus one following character, then reads the line number
        // and content. For example content "line: 5@{" or ", line: 5@{" both yield "5" and "{". In
        // the @dbg_main case the first three slots stay null because the array is never filled
        // there.
        if (result.startsWith("Breakpoint "))
        {
            String[] strArr = new String[5];

            // 截去"at"及之前的断点开始信息
            int schemaStartIndex = result.indexOf("at");
            result = StringUtil.trimToEmpty(result.substring(schemaStartIndex + 3));

            String dbgMainFlagStr = "@dbg_main";
            String content = "";

            if (result.startsWith(dbgMainFlagStr))
            {
                // 截去@dbg_main
                content = StringUtil.trimToEmpty(result.substring(dbgMainFlagStr.length()));
            }
            else// 非@dbg_main情况
            {
                String[] nameArr = this.splitPkgAndMethodNames(result, REGULAR_TYPE_BREAK_POINT);

                // 模式名
                strArr[0] = nameArr[0];

                // 包名
                strArr[1] = nameArr[1];

                // 过程名
                strArr[2] = nameArr[2];

                // 剩下内容
                content = nameArr[3];
            }

            // 去掉行号前的标记
            String lineFlagStr = ", line: ";
            // Content taken straight after @dbg_main begins with "line: ", while content returned
            // by splitPkgAndMethodNames can begin with ", line: "; the prefix length is chosen to
            // match whichever is present.
            if (content.startsWith("line: "))
            {
                lineFlagStr = "line: ";
            }

            // 行号如：18
            strArr[3] = StringUtil.trimToEmpty(content.substring(lineFlagStr.length(), content.indexOf('@')));

            // 本行字符串如：{
            strArr[4] = StringUtil.trimToEmpty(content.substring((content.indexOf('@') + 1)));

            return strArr;
        }
        else
        {
            return new String[0];
        }
    }

    /**
     * 去断点 注意：断点即时生效
     *
     * @param bp
     *            需要取消的断点
     * @return
     * @throws SQLException
     */
    @Override
    public void cancelBreakPoint(BreakPoint bp) throws SQLException
    {
        // If no server breakpoint matches on method full name (ignoring case) and line, bp keeps
        // the seq it already had, and that seq is sent to BRK_CANCEL anyway.
        if (stmt_aid == null)
        {
            return;
        }

        // 取消之前，先按方法名和行号查出数据库中对应断点的序号
        List<BreakPoint> bpList = this.getBreakPoints();

        for (BreakPoint breakPoint : bpList)
        {
            if (breakPoint.getMethodFullName().equalsIgnoreCase(bp.getMethodFullName())
                    && breakPoint.getLineNum() == bp.getLineNum())
            {
                bp.setSeq(breakPoint.getSeq());
                break;
            }
        }

        stmt_aid.execute(new StringBuilder().append("SELECT DBG_PKG.BRK_CANCEL(").append(stmt_dbg_id).append(", ")
                .append(bp.getSeq()).append(");").toString());
    }

    /**
     * 取消多个断点
     *
     * @param removeBpList
     *            需要取消的断点列表
     * @return
     * @throws SQLException
     */
    @Override
    public List<BreakPoint> cancelBreakPoints(List<BreakPoint> removeBpList) throws SQLException
    {
        // Each breakpoint is added to the result only after its cancel call returns, in input
        // order. An exception stops the loop and the partial list is not returned.
        List<BreakPoint> removedList = new ArrayList<BreakPoint>();

        for (BreakPoint removeBp : removeBpList)
        {
            this.cancelBreakPoint(removeBp);
            removedList.add(removeBp);
        }

        return removedList;
    }

    /**
     * 中断调试
     */
    @Override
    public void pauseDebug()
    {
        // Sends DBG_INTERRUPT through stmt_aid, which is separate from the running stmt_dbg. Any
        // failure is printed and not thrown.
        if (stmt_aid == null)
        {
            return;
        }

        try
        {
            stmt_aid.execute(new StringBuilder().append("CALL DBG_PKG.DBG_INTERRUPT(").append(stmt_dbg_id)
                    .append(");").toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public String getPrintMsg()
    {
        // A result that is not a String, or any Throwable raised by the reflective call, is turned
        // into an empty string.
        try
        {
            Object obj = ReflectUtil.executeMethod(stmt_dbg, "getPrintMsg");
            if (obj == null || !(obj instanceof String))
            {
                return "";
            }
            return (String) obj;
        }
        catch (Throwable e)
        {
            return "";
        }
    }

    /**
     * 获取当前堆栈 当调试出错时，需要立即获取该值，这样可以保证堆栈为调试时堆栈
     *
     * @return 解析后的栈项列表
     * @throws SQLException
     */
    @Override
    public List<StackItem> getStackItems() throws SQLException
    {
        // Always returns a non-null list. Each result row may hold several frames, and
        // getStackItemStrList separates them before each one is parsed.
        List<StackItem> stackItemList = new ArrayList<StackItem>();

        if (stmt_aid == null)
        {
            return stackItemList;
        }

        ResultSet rs = null;

        try
        {
            if (nameWithDoubleQuote)
            {
                rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT SF_DBG_SHOW_STACK_EX(")
                        .append(stmt_dbg_id).append(");").toString());
            }
            else
            {
                rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT DBG_PKG.DBG_BT(").append(stmt_dbg_id)
                        .append(");").toString());
            }

            while (rs != null && !rs.isClosed() && rs.next())
            {
                String result = StringUtil.trimToEmpty(rs.getString(1));
                List<String> strList = this.getStackItemStrList(result);
                for (int i = 0; i < strList.size(); i++)
                {
                    String row = strList.get(i);

                    StackItem si = this.getStackItemFromResultStr(row);
                    stackItemList.add(si);
                }
            }
        }
        catch (SQLException e)
        {
            // For error 6034 the list built up to that point is returned instead of throwing.
            if (e.getErrorCode() == 6034)
            {
                // 非调试状态时，不给任何提示
                return stackItemList;
            }
            else
            {
                throw e;
            }
        }
        finally
        {
            MiscUtil.close(rs);
        }

        return stackItemList;
    }

    /**
     * 把堆栈信息解析为堆栈字符串
     * @param result
     * @return
     */
    private List<String> getStackItemStrList(String result)
    {
        // A frame begins with "#n\t" at the very start or right after a newline, and it is
        // accepted only when n equals the number of frames found so far. For example "#0\tA line:
        // 3@x\n#1\tB line: 9@y" splits into two strings, while a stray "\n#7\t" inside frame 0
        // stays part of frame 0's text.
        List<String> strList = new ArrayList<String>();

        List<Integer[]> startIndexList = new ArrayList<Integer[]>();

        // 如果开头不是#0，说明栈为空，不进行后序操作
        if (!result.startsWith("#0\t"))
        {
            return strList;
        }

        // 第一个数组为起始索引位，第二个为栈序号
        Integer[] tmpArr = new Integer[] { 0, 0 };
        startIndexList.add(tmpArr);

        // The scan starts at 1 because frame 0 is already recorded at index 0 and every check
        // reads the character before i.
        for (int i = 1; i < result.length(); i++)
        {
            // 当前字符为#，且上字符为\n，这说明是一个新的编号开头
            if (result.charAt(i) == '#' && result.charAt(i - 1) == '\n')
            {
                String tmpStr = result.substring(i + 1);

                // 编号后第一个\t的位置
                int index = (tmpStr.indexOf("\t"));
                if (index == -1)
                {
                    continue;
                }

                // 如果\t和#之间内容为数字，说明这是一个新的栈开头
                if (StringUtil.isInteger(StringUtil.trimToEmpty(tmpStr.substring(0, index))))
                {
                    int num = Integer.parseInt(StringUtil.trimToEmpty(tmpStr.substring(0, index)));

                    // 栈序号和数组栈大小相等
                    if (num == startIndexList.size())
                    {
                        tmpArr = new Integer[] { i, num };
                        startIndexList.add(tmpArr);
                    }
                }
            }
        }

        // 遍历索引位和内容
        for (int i = 0; i < startIndexList.size(); i++)
        {
            tmpArr = startIndexList.get(i);

            if (i < startIndexList.size() - 1)
            {
                Integer[] nextArr = startIndexList.get(i + 1);
                strList.add(StringUtil.trimToEmpty(result.substring(tmpArr[0], nextArr[0])));
            }
            else
            {
                strList.add(StringUtil.trimToEmpty(result.substring(tmpArr[0])));
            }
        }

        return strList;
    }

    /**
     * 获取当前栈的变量
     * @return 变量列表
     * @throws SQLException
     */
    @Override
    public List<Variable> getVariables() throws SQLException
    {
        // The server returns the names visible in the current frame. Each row is trimmed and split
        // on ':', and the first empty row ends reading. Every group of names is then resolved by
        // getVariables(names, true) and the results are appended in order.
        List<Variable> variableList = new ArrayList<Variable>();

        if (stmt_aid == null)
        {
            return variableList;
        }

        ResultSet rs = stmt_aid.executeQuery(new StringBuilder()
                .append("SELECT SF_DBG_GET_VAR_FROM_CURRENT_STACK(").append(stmt_dbg_id).append(");").toString());

        try
        {
            List<String[]> varNamesList = new ArrayList<String[]>();

            while (rs != null && !rs.isClosed() && rs.next())
            {
                String result = StringUtil.trimToEmpty(rs.getString(1));
                if (StringUtil.isEmpty(result))
                {
                    break;
                }

                String[] varNames = result.split(":");

                varNamesList.add(varNames);
            }

            for (int i = 0; i < varNamesList.size(); i++)
            {
                variableList.addAll(this.getVariables(varNamesList.get(i), true));
            }
        }
        catch (SQLException e)
        {
            if (e.getErrorCode() == 6034)
            {
                // 非调试状态时，不给任何提示
                return variableList;
            }
            else
            {
                throw e;
            }
        }
        finally
        {
            MiscUtil.close(rs);
        }

        return variableList;
    }

    /**
     * 获取变量
     * @return 变量列表
     * @throws SQLException
     */
    @Override
    public List<Variable> getVariables(String[] varNames, boolean addDoubleQuote) throws SQLException
    {
        // Builds two batches of statements, one value query and one type query for each non-empty
        // name, and runs each batch as a single multi-statement query on stmt_aid. Empty names are
        // skipped before a Variable is created, so the n-th result lines up with the n-th
        // variable.
        List<Variable> variableList = new ArrayList<Variable>();

        StringBuilder valueSql = new StringBuilder();
        StringBuilder typeSql = new StringBuilder();

        for (String varName : varNames)
        {
            Variable var = new Variable();

            if (StringUtil.isEmpty(varName))
            {
                continue;
            }

            // When quoting is requested and the server is case sensitive, names that are not all
            // upper case are wrapped in double quotes with inner quotes escaped; for example myVar
            // becomes "myVar" while COUNT stays as it is. The quoted form is also what ends up as
            // the Variable's name.
            if (addDoubleQuote)
            {
                // 对变量名增加双引号
                if (!StringUtil.isUpperCase(varName) && caseSensitiveFlag)
                {
                    varName = new StringBuilder().append("\"").append(SQLUtil.processDoubleQuoteOfName(varName))
                            .append("\"").toString();
                }

                var.setName(varName);
            }
            else
            {
                var.setName(varName);
            }

            valueSql.append(new StringBuilder().append("SELECT DBG_PKG.DBG_PRINT_RET_CLOB(").append(stmt_dbg_id)
                    .append(", '").append(SQLUtil.processSingleQuoteOfName(varName)).append("');").toString());

            typeSql.append(new StringBuilder().append("SELECT SF_DBG_PRINT_VAR_INFO(").append(stmt_dbg_id).append(", '")
                    .append(SQLUtil.processSingleQuoteOfName(varName)).append("', 'TYPE$');").toString());

            variableList.add(var);
        }

        // 查值
        List<String> varValueList = new ArrayList<String>();

        ResultSet rso = null;

        try
        {
            rso = stmt_aid.executeQuery(valueSql.toString());

            while (rso != null && !rso.isClosed() && rso.next())
            {
                String value = StringUtil.trimToEmpty(rso.getString(1));
                // Except for replies starting with "The variable", only the text after the first
                // '=' at index 1 or later is kept; "x = 5" becomes "5". If there is no '=',
                // indexOf returns -1 and the whole trimmed text is kept.
                if (!value.startsWith("The variable"))
                {
                    value = StringUtil.trimToEmpty(value.substring(value.indexOf("=", 1) + 1));
                }

                varValueList.add(value);

                // Each result is closed before getMoreResults moves on to the next one, and the
                // loop ends once there are no more results.
                MiscUtil.close(rso);

                if (stmt_aid.getMoreResults())
                {
                    rso = stmt_aid.getResultSet();
                }
                else
                {
                    break;
                }
            }
        }
        catch (SQLException e)
        {
            if (e.getErrorCode() != 6034)
            {
                throw e;
            }
            // else 非调试状态情况不处理
        }
        finally
        {
            MiscUtil.close(rso);
        }

        // Values are assigned only when there is exactly one per variable, so a short result list
        // never pairs a value with the wrong variable; on a mismatch every value stays unset.
        if (varValueList.size() == variableList.size())
        {
            for (int i = 0; i < variableList.size(); i++)
            {
                variableList.get(i).setValue(varValueList.get(i));
            }
        }

        // 查类型
        List<String> varTypeList = new ArrayList<String>();

        rso = null;
        try
        {
            rso = stmt_aid.executeQuery(typeSql.toString());

            while (rso != null && !rso.isClosed() && rso.next())
            {
                String type = StringUtil.trimToEmpty(rso.getString(1));
                varTypeList.add(type);

                MiscUtil.close(rso);

                if (stmt_aid.getMoreResults())
                {
                    rso = stmt_aid.getResultSet();
                }
                else
                {
                    break;
                }
            }
        }
        catch (SQLException e)
        {
            // Error -2207 whose message names SF_DBG_PRINT_VAR_INFO, and error 6034, leave the
            // types unset. Any other error is rethrown.
            if ((e.getErrorCode() == -2207 && StringUtil.trimToEmpty(e.getMessage()).contains(
                    "SF_DBG_PRINT_VAR_INFO"))
                    || e.getErrorCode() == 6034)
            {
                // 类型函数不存在或非调试状态时不处理
            }
            else
            {
                throw e;
            }
        }
        finally
        {
            MiscUtil.close(rso);
        }

        // Types follow the same count rule as values. Both branches return the same list, so a
        // mismatch only means the types stay unset.
        if (varTypeList.size() == variableList.size())
        {
            for (int i = 0; i < varTypeList.size(); i++)
            {
                variableList.get(i).setType(varTypeList.get(i));
            }

            return variableList;
        }
        else
        {
            return variableList;
        }
    }

    /**
     * 解释计划
     *
     * @param debugExplainList
     *            需要解释计划的队列
     * @return
     * @throws SQLException
     */
    @Override
    public List<String> getExplains(List<DebugExplain> debugExplainList, StackItem curStackItem) throws SQLException
    {
        // Requests are matched against the current frame's package full name when a package is
        // set, otherwise against its method full name, and otherwise against an empty string.
        String methodFullName = "";

        if (curStackItem != null)
        {
            if (StringUtil.isNotEmpty(curStackItem.getPkgName()))
            {
                methodFullName = curStackItem.getPkgFullName();
            }
            else if (StringUtil.isNotEmpty(curStackItem.getMethodName()))
            {
                methodFullName = curStackItem.getMethodFullName();
            }
        }

        List<String> explainStrList = new ArrayList<String>();
        List<Integer> indexList = new ArrayList<Integer>();
        List<String> tmpExplainStrList = new ArrayList<String>();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < debugExplainList.size(); i++)
        {
            DebugExplain debugExplain = debugExplainList.get(i);

            // 行号为-1的行解释不按过程名匹配
            if (debugExplain.getExplainType() == DebugExplain.TYPE_LINE && debugExplain.getLineNum() == -1)
            {
                sb.append(new StringBuilder().append("SELECT DBG_PKG.DBG_EXPLAIN(").append(stmt_dbg_id)
                        .append(", ?);").toString());

                indexList.add(i);
            }
            else if (debugExplain.getObjSymbol().equalsIgnoreCase(methodFullName)
                    || debugExplain.getObjSymbol().replace("\"", "")
                            .equalsIgnoreCase(methodFullName.replace("\"", "")))
            {
                // 当过程名相同，或含有双引号的过程名相同时
                if (debugExplain.getExplainType() == DebugExplain.TYPE_LINE)
                {
                    // 行解释
                    sb.append(new StringBuilder().append("SELECT DBG_PKG.DBG_EXPLAIN(").append(stmt_dbg_id)
                            .append(", ?);").toString());
                }
                else
                {
                    // 游标解释
                    sb.append(new StringBuilder().append("SELECT DBG_PKG.DBG_EXPLAIN_CURSOR(").append(stmt_dbg_id)
                            .append(", ?);").toString());
                }

                indexList.add(i);
            }

            explainStrList.add("");
        }

        // 全部条件都不匹配的情况
        if (indexList.size() == 0)
        {
            return explainStrList;
        }

        ResultSet rso = null;
        PreparedStatement preparedStatement = null;

        try
        {
            // Without an open debug connection, all slots are returned empty and nothing is
            // queried.
            if (conn == null || conn.isClosed())
            {
                return explainStrList;
            }

            preparedStatement = conn.prepareStatement(sb.toString());

            // Statements were appended in indexList order, so parameter i + 1 belongs to the i-th
            // matched request: a line number for line requests and a cursor name otherwise.
            for (int i = 0; i < indexList.size(); i++)
            {
                DebugExplain debugExplain = debugExplainList.get(indexList.get(i));
                if (debugExplain.getExplainType() == DebugExplain.TYPE_LINE)
                {
                    preparedStatement.setInt(i + 1, debugExplain.getLineNum());
                }
                else
                {
                    preparedStatement.setString(i + 1, debugExplain.getCursorName());
                }
            }

            rso = preparedStatement.executeQuery();

            // Reads the first column of the first row from each result in turn, closing each
            // result before getMoreResults moves on to the next.
            while (rso.next())
            {
                String explain = rso.getString(1);
                tmpExplainStrList.add(explain);
                MiscUtil.close(rso);

                if (preparedStatement.getMoreResults())
                {
                    rso = preparedStatement.getResultSet();
                }
                else
                {
                    break;
                }
            }
        }
        finally
        {
            MiscUtil.close(rso);
            MiscUtil.close(preparedStatement);
        }

        // The i-th result string is written back into the slot of the i-th matched request.
        for (int i = 0; i < indexList.size(); i++)
        {
            explainStrList.set(indexList.get(i), tmpExplainStrList.get(i));
        }

        return explainStrList;
    }

    /**
     * 向上跳转一层
     * @return
     * @throws SQLException
     */
    private StackItem upBT() throws SQLException
    {
        // Moves the server's selected frame up one level using SF_DBG_GET_INFO_EX(id, 1) or
        // DBG_UP. It returns null when there is no row or when the reply says the top has been
        // reached, and otherwise returns the parsed frame.
        StackItem item = new StackItem();

        if (stmt_aid == null)
        {
            return null;
        }

        ResultSet rs = null;

        if (nameWithDoubleQuote)
        {
            rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT SF_DBG_GET_INFO_EX(").append(stmt_dbg_id)
                    .append(", 1);").toString());
        }
        else
        {
            rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT DBG_PKG.DBG_UP(").append(stmt_dbg_id)
                    .append(");").toString());
        }

        try
        {
            if (rs == null || !rs.next())
            {
                return null;
            }

            String result = StringUtil.trimToEmpty(rs.getString(1));

            if (result.startsWith("Initial frame selected; you cannot go up"))
            {
                // 已达栈顶
                return null;
            }

            item = this.getStackItemFromResultStr(result);

        }
        finally
        {
            MiscUtil.close(rs);
        }

        return item;
    }

    /**
     * 向下跳转一层
     *
     * @throws SQLException
     */
    private StackItem downBT() throws SQLException
    {
        // Mirrors upBT in the other direction, using SF_DBG_GET_INFO_EX(id, 2) or DBG_DOWN, and
        // returns null at the innermost frame.
        StackItem item = new StackItem();

        if (stmt_aid == null)
        {
            return null;
        }

        ResultSet rs = null;

        if (nameWithDoubleQuote)
        {
            rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT SF_DBG_GET_INFO_EX(").append(stmt_dbg_id)
                    .append(", 2);").toString());
        }
        else
        {
            rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT DBG_PKG.DBG_DOWN(").append(stmt_dbg_id)
                    .append(");").toString());
        }

        try
        {
            if (rs == null || !rs.next())
            {
                return null;
            }

            String result = StringUtil.trimToEmpty(rs.getString(1));

            if (result.startsWith("Bottom (innermost) frame selected; you cannot go down"))
            {
                // 已达栈底
                return null;
            }

            item = this.getStackItemFromResultStr(result);
        }
        finally
        {
            MiscUtil.close(rs);
        }

        return item;
    }

    /**
     * 获取断点
     *
     * @return
     * @throws SQLException
     */
    public List<BreakPoint> getBreakPoints() throws SQLException
    {
        List<BreakPoint> bpList = new ArrayList<BreakPoint>();

        if (stmt_aid == null)
        {
            return bpList;
        }

        ResultSet rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT DBG_PKG.BRK_INFO(").append(stmt_dbg_id)
                .append(");").toString());

        try
        {
            while (rs != null && rs.next())
            {
                // 第一行为表头，之后每行以\t分隔：断点序号 模式名 包名 函数名 line: 行号@内容
                String result = StringUtil.trimToEmpty(rs.getString(1));
                String[] bks = result.split("\n");

                if (bks.length > 1)
                {
                    for (int i = 1; i < bks.length; i++)
                    {
                        String row = bks[i];
                        String[] words = row.split("\t", 5);
                        String seq = words[0].equalsIgnoreCase("null") ? null : words[0];
                        String schName = words[1].equalsIgnoreCase("null") ? null : words[1];
                        String pkgName = words[2].equalsIgnoreCase("null") ? null : words[2];
                        String methodName = words[3].equalsIgnoreCase("null") ? null : words[3];
                        String lineStr = words[4];
                        lineStr = lineStr.replace("line: ", "");
                        String[] lineNumAndContent = lineStr.split("@");

                        String lineNum = lineNumAndContent[0];
                        String lineContent = lineNumAndContent[1];

                        BreakPoint bp = new BreakPoint();
                        bp.setSeq(Integer.parseInt(seq));
                        bp.setLineNum(Integer.parseInt(lineNum));
                        bp.setSchName(schName);
                        bp.setPkgName(pkgName);
                        bp.setMethodName(methodName);
                        bp.setLineContent(lineContent);

                        bpList.add(bp);
                    }
                }
            }
        }
        finally
        {
            MiscUtil.close(rs);
        }

        return bpList;
    }

    /**
     * 步过
     *
     * @throws SQLException
     */
    @Override
    public void stepOver() throws SQLException
    {
        if (stmt_aid == null)
        {
            return;
        }

        // DBG_NEXT tells the server to step over the next line, and execDebug then resumes
        // stmt_dbg so the step actually runs.
        stmt_aid.execute(new StringBuilder().append("CALL DBG_PKG.DBG_NEXT(").append(stmt_dbg_id).append(");")
                .toString());

        this.execDebug();
    }

    /**
     * 提交
     *
     * @throws SQLException
     */
    @Override
    public void commit() throws SQLException
    {
        // Because auto-commit is off on the debug connection, this is how changes made by the
        // debugged procedure are kept. It does nothing before init.
        if (conn != null)
        {
            conn.commit();
        }
    }

    /**
     * 是否执行结束
     *
     * @return 调试过程结束返回true，若调试过程中 则返回false
     * @throws SQLException
     */
    @Override
    public boolean isFinished() throws SQLException
    {
        // Returns false before init or after closeDebugStmts (stmt_dbg closed). It returns true
        // only while stmt_dbg is open and stmt_aid is null or closed, which is the state
        // clearDebug leaves behind.
        if (stmt_dbg == null || stmt_dbg.isClosed())
        {
            return false;
        }
        else
        {
            if (stmt_aid == null || stmt_aid.isClosed())
            { // 调试过程结束
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * 回滚
     *
     * @throws SQLException
     */
    @Override
    public void rollback() throws SQLException
    {
        // Discards the debugged procedure's uncommitted changes on the debug connection. It does
        // nothing before init.
        if (conn != null)
        {
            conn.rollback();
        }
    }

    /**
     * 步入
     *
     * @throws SQLException
     */
    @Override
    public void stepIn() throws SQLException
    {
        if (stmt_aid == null)
        {
            return;
        }

        // DBG_STEPIN enters the called routine on the next step, and execDebug resumes execution.
        stmt_aid.execute(new StringBuilder().append("CALL DBG_PKG.DBG_STEPIN(").append(stmt_dbg_id).append(");")
                .toString());
        this.execDebug();
    }

    /**
     * 步退
     *
     * @throws SQLException
     */
    @Override
    public void stepReturn() throws SQLException
    {
        if (stmt_aid == null)
        {
            return;
        }

        // DBG_FINISH runs until the current routine returns, and execDebug resumes execution.
        stmt_aid.execute(new StringBuilder().append("CALL DBG_PKG.DBG_FINISH(").append(stmt_dbg_id).append(");")
                .toString());
        this.execDebug();
    }

    /**
     * 获取变量值
     *
     * @param varName
     * @return
     * @throws SQLException
     */
    @Override
    public String getVarValue(String varName) throws SQLException
    {
        // Returns the raw trimmed reply, without the text before '=' being removed as getVariables
        // does, or an empty string when there is no stmt_aid or no row.
        if (stmt_aid == null)
        {
            return "";
        }

        ResultSet rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT DBG_PKG.DBG_PRINT_RET_CLOB(")
                .append(stmt_dbg_id).append(", '").append(SQLUtil.processSingleQuoteOfName(varName)).append("');")
                .toString());

        try
        {
            if (rs == null || !rs.next())
            {
                return "";
            }
            else
            {
                String result = StringUtil.trimToEmpty(rs.getString(1));

                return result;
            }
        }
        finally
        {
            MiscUtil.close(rs);
        }
    }

    /**
     * 获取语句ID
     * @return 语句ID，取不到时返回-1
     * @throws SQLException
     */
    private int getStmtId(boolean isDbg) throws SQLException
    {
        // isDbg chooses which statement runs SF_GET_STMTID, and the id returned belongs to that
        // statement. It returns -1 when there is no row; a non-numeric reply throws
        // NumberFormatException.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT SF_GET_STMTID();");

        ResultSet rs = null;

        try
        {
            if (isDbg)
            {
                rs = stmt_dbg.executeQuery(sql.toString());
            }
            else
            {
                rs = stmt_aid.executeQuery(sql.toString());
            }

            if (rs == null || !rs.next())
            {
                return -1;
            }
            else
            {
                String result = StringUtil.trimToEmpty(rs.getString(1));
                return Integer.parseInt(result);
            }
        }
        finally
        {
            MiscUtil.close(rs);
        }
    }

    /**
     * 获取当前运行项
     *
     * @return
     * @throws SQLException
     */
    @Override
    public RunningItem getRunningItem() throws SQLException
    {
        RunningItem retItem = new RunningItem();
        retItem.setLineContent("");

        if (stmt_aid == null)
        {
            return retItem;
        }

        ResultSet rs = null;

        if (nameWithDoubleQuote)
        {
            rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT SF_DBG_GET_INFO_EX(").append(stmt_dbg_id)
                    .append(", 0);").toString());
        }
        else
        {
            rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT SF_DBG_GET_INFO(").append(stmt_dbg_id)
                    .append(");").toString());
        }

        try
        {
            if (rs == null || !rs.next())
            {
                return retItem;
            }
            else
            {
                String debugInfo = StringUtil.trimToEmpty(rs.getString(1));

                if (StringUtil.isEmpty(debugInfo))
                {
                    retItem.setLineNum(0);
                    retItem.setSchName("");
                    retItem.setPkgName("");
                    retItem.setMethodName("");
                }
                else
                {
                    // lineNum and lineContent
                    String lineNumAndContentStr = "";

                    String lineFlagStr = "line: ";
                    int lineStartIndex = debugInfo.indexOf(lineFlagStr);

                    // When nothing comes before the first "line: ", execution is in the top-level
                    // call SQL: the names are empty and the whole reply holds the line number and
                    // content.
                    String tmpStr = debugInfo.substring(0, lineStartIndex);

                    if (StringUtil.isEmpty(tmpStr))
                    {
                        // 调用sql的处理
                        retItem.setSchName("");
                        retItem.setPkgName("");
                        retItem.setMethodName("");
                        retItem.setCallSql(true);

                        lineNumAndContentStr = debugInfo;
                    }
                    else
                    {
                        // 非调用sql的处理
                        String methodStr = "";

                        String breakpointFlagStr = "Breakpoint ";
                        // A leading "Breakpoint N, " is parsed for the breakpoint sequence. For
                        // example "Breakpoint 2, SCH.P1 line: 12@x := 1" gives bpSeq 2 and leaves
                        // "SCH.P1 line: 12@x := 1" for name splitting.
                        if (debugInfo.indexOf(breakpointFlagStr) == 0)
                        {
                            // 是断点情况
                            int breakpointEndIndex = debugInfo.indexOf(",");

                            String bpStr = debugInfo.substring(0, breakpointEndIndex);
                            int bpSeq = Integer.parseInt(bpStr.substring(breakpointFlagStr.length()));

                            // 记录断点序号
                            retItem.setBpSeq(bpSeq);

                            methodStr = StringUtil.trimToEmpty(debugInfo.substring(breakpointEndIndex + 2));
                        }
                        else
                        {
                            methodStr = StringUtil.trimToEmpty(debugInfo);
                        }

                        if (methodStr.startsWith(lineFlagStr))
                        {
                            lineNumAndContentStr = methodStr;
                        }
                        else
                        {
                            // schema, pkg and method name
                            String[] nameStrArr = this.splitPkgAndMethodNames(methodStr, REGULAR_TYPE_RUNITEM);

                            retItem.setSchName(nameStrArr[0]);
                            retItem.setPkgName(nameStrArr[1]);
                            retItem.setMethodName(nameStrArr[2]);

                            lineNumAndContentStr = StringUtil.trimToEmpty(nameStrArr[3]);
                        }
                    }

                    // The number is read from index 5 up to '@' and then trimmed, so "line: 12@x
                    // := 1" gives 12. The content after '@' is kept untrimmed.
                    int lineNumEndIndex = lineNumAndContentStr.indexOf('@');

                    int lineNum = Integer.parseInt(StringUtil.trimToEmpty(lineNumAndContentStr.substring(
                            lineFlagStr.length() - 1, lineNumEndIndex)));
                    retItem.setLineNum(lineNum);
                    retItem.setLineContent(lineNumAndContentStr.substring(lineNumEndIndex + 1));
                }

                return retItem;
            }
        }
        finally
        {
            MiscUtil.close(rs);
        }
    }

    /**
     * 重新预编译后所获得的 代码
     * @return 调试代码
     * @throws SQLException
     */
    @Override
    public String getCode() throws SQLException
    {
        // Joins the first column of every row with no separators. Reading stops at a row that
        // starts with "The program is not being run".
        StringBuilder ret = new StringBuilder();
        ResultSet rs = stmt_aid.executeQuery(new StringBuilder().append("SELECT DBG_PKG.SHOW_CODE(")
                .append(stmt_dbg_id).append(", NULL);").toString());

        try
        {
            while (rs != null && rs.next())
            {
                String temp = rs.getString(1);
                if (temp.startsWith("The program is not being run"))
                {
                    // 此时可能当到了调试过程的最后
                    break;
                }
                ret.append(temp);
            }
        }
        finally
        {
            MiscUtil.close(rs);
        }

        return ret.toString();
    }

    /**
     * 定位到指定方法所在的栈：先逐层上移，到顶后再逐层下移
     *
     * @param methodFullName
     * @return 找到的栈项，未找到时返回null
     * @throws SQLException
     */
    @Override
    public StackItem locateStack(String methodFullName) throws SQLException
    {
        // The first stack item is only a starting value and is replaced at once. The search moves
        // up until a frame's method full name matches (ignoring case). If the top is reached
        // first, it moves down until a match or the bottom, where it returns null. The server's
        // selected frame is left wherever the search stopped.
        StackItem currItem = this.getStackItems().get(0);

        boolean needDown = false;

        do
        {
            currItem = this.upBT();
            if (currItem == null)
            {
                // 已到栈顶
                needDown = true;
                break;
            }
        }
        while (!currItem.getMethodFullName().equalsIgnoreCase(methodFullName));

        if (needDown)
        {
            do
            {
                currItem = this.downBT();
            }
            while (currItem != null && !currItem.getMethodFullName().equalsIgnoreCase(methodFullName));
        }

        return currItem;
    }

    /**
     * 把GET栈返回信息解析成对象
     *
     * @param resultStr
     *            格式如：#深度\t名字(参数)\tline: 行号@本行内容
     */
    private StackItem getStackItemFromResultStr(String resultStr)
    {
        StackItem stackItem = new StackItem();

        int depthEndIndex = resultStr.indexOf('\t');

        if (depthEndIndex == -1)
        {
            // 找不到\t时返回空对象
            return stackItem;
        }
        // 截取栈深度
        int depth = Integer.parseInt(resultStr.substring(1, depthEndIndex));
        stackItem.setDepth(depth);

        // 去掉栈深度,截取栈的其它信息
        resultStr = StringUtil.trimToEmpty(resultStr.substring(depthEndIndex + 1, resultStr.length()));

        String dbgMainFlagStr = "@dbg_main\t";
        if (StringUtil.isEmpty(resultStr) || resultStr.startsWith(dbgMainFlagStr))
        {
            stackItem.setSchName("");
            stackItem.setPkgName("");
            stackItem.setMethodName("");

            if (resultStr.startsWith(dbgMainFlagStr))
            {
                resultStr = StringUtil.trimToEmpty(resultStr.substring(dbgMainFlagStr.length()));
            }
        }
        else
        {
            // Named frames also take their parameter text and their parent schema, package and
            // method from slots 4 to 7 of the split.
            String[] nameStrArr = this.splitPkgAndMethodNames(resultStr, REGULAR_TYPE_STACK);

            stackItem.setSchName(nameStrArr[0]);
            stackItem.setPkgName(nameStrArr[1]);
            stackItem.setMethodName(nameStrArr[2]);

            stackItem.setParamContent(nameStrArr[4]);

            stackItem.setParentSchName(nameStrArr[5]);
            stackItem.setParentPkgName(nameStrArr[6]);
            stackItem.setParentMethodName(nameStrArr[7]);

            resultStr = nameStrArr[3];
        }

        String lineFlagStr = "line: ";
        int lineNumEndIndex = resultStr.indexOf('@');

        int lineNum = Integer.parseInt(StringUtil.trimToEmpty(resultStr.substring(lineFlagStr.length() - 1,
                lineNumEndIndex)));

        stackItem.setLineNum(lineNum);
        stackItem.setLineContent(resultStr.substring(lineNumEndIndex + 1));

        return stackItem;
    }

    /**
     * 分解包名和过程名
     *
     * @param str
     *            包名和过程名加左右括号内容
     * @return 数组下标索引：schemaName, pkgName, functionName, other, paramContent,
     *         parentSchemaName, parentPkgName, parentFunctionName
     * 其中other为名字和参数之后的部分，即行号信息及本行语句。
     */
    private String[] splitPkgAndMethodNames(String str, int regularType)
    {
        // Always returns eight slots, and any slot not filled stays "".
        String[] nameStrArr = { "", "", "", "", "", "", "", "" };

        if (StringUtil.isEmpty(StringUtil.trimToEmpty(str)))
        {
            return nameStrArr;
        }

        if (nameWithDoubleQuote)
        {
            // 按 "." 分隔每一段带双引号的名字，如："SCH"."PKG"."PROC"(...) line: 47@...
            // 分隔后 nameList 依次为：SCH、PKG、PROC

            int objNameEndIndex = 0; // 截去名字后的下标
            int doubleQuotaFlag = 0; // 是否处于双引号内

            int nameEndIndex = 0;

            List<String> nameList = new ArrayList<String>();

            char[] objNameAndParamArr = str.toCharArray();

            // A segment ends at a '.' right after a closing quote, at a closing quote that is the
            // last character, or at the first other character after a closing quote, which also
            // stops the scan. Later segments start three characters past the previous closing
            // quote. For example "SCH"."P1"(a => 1) gives SCH and P1, with slot 3 starting at '('.
            for (int i = 0; i < objNameAndParamArr.length; i++)
            {
                if (objNameAndParamArr[i] == '"')
                {
                    // 切换双引号内外状态
                    if (doubleQuotaFlag == 0)
                    {
                        doubleQuotaFlag++;
                    }
                    else
                    {
                        doubleQuotaFlag--;
                    }

                    // 双引号闭合且为最后一个字符时，取最后一段名字
                    if (doubleQuotaFlag == 0 && (i == objNameAndParamArr.length - 1))
                    {
                        // 第一段从下标1开始，其余段从上一段结束位置后跳过 "." 开始
                        nameList.add(SQLUtil.removeDoubleQuoteOfName(str.substring((nameEndIndex == 0) ? 1
                                : (nameEndIndex) + 3, i)));
                    }
                }
                else if (objNameAndParamArr[i] == '.' && objNameAndParamArr[i - 1] == '"')
                {
                    // 双引号外的 "." 为名字分隔符
                    if (doubleQuotaFlag == 0)
                    {
                        nameList.add(SQLUtil.removeDoubleQuoteOfName(str.substring((nameEndIndex == 0) ? 1
                                : nameEndIndex + 3, i - 1)));

                        // 记录本段结束的双引号位置
                        nameEndIndex = i - 1;
                    }
                }
                else
                {
                    if (i > 1)
                    {
                        if (objNameAndParamArr[i - 1] == '"' && doubleQuotaFlag == 0)
                        {
                            // 双引号闭合后紧跟其它字符，说明名字已结束
                            nameList.add(SQLUtil.removeDoubleQuoteOfName(str.substring((nameEndIndex == 0) ? 1
                                    : (nameEndIndex) + 3, i - 1)));

                            // 名字结束，截取objName结束下标
                            objNameEndIndex = i;
                            break;
                        }
                    }
                }
            }

            if (nameList.size() == 2)
            {
                // 两段：模式名和函数名，不在包内
                nameStrArr[0] = nameList.get(0);
                nameStrArr[2] = nameList.get(1);
            }
            else if (nameList.size() == 3)
            {
                // 三段：模式名、包名和函数名
                nameStrArr[0] = nameList.get(0);
                nameStrArr[1] = nameList.get(1);
                nameStrArr[2] = nameList.get(2);
            }
            else if (nameList.size() == 1)
            {
                // 只有一段名字，作为函数名
                nameStrArr[2] = nameList.get(0);
            }
            else
            {
                // 其它情况取第一段作为模式名
                nameStrArr[0] = nameList.get(0);
            }

            // 获取过程名后串
            nameStrArr[3] = StringUtil.trimToEmpty(str.substring(objNameEndIndex));

            // 再按正则取行号信息
            int splitIndex = this.getLineStrSplitIndex(nameStrArr[3], regularType);

            if (splitIndex == -1)
            {
                // 正则未匹配时，若以(开头，则查找后面紧跟数字的 line: 标记
                if (nameStrArr[3].indexOf('(') == 0)
                {
                    int index = 0;
                    int tmpIndex;

                    String tmpNum;
                    String lineFlagStr = "line: ";
                    while (index != -1)
                    {
                        tmpIndex = nameStrArr[3].indexOf(lineFlagStr, index);
                        if (tmpIndex == -1)
                        {
                            // 最后也没找到这种标记，取到的就是过程参数
                            nameStrArr[4] = nameStrArr[3];
                            nameStrArr[3] = "";
                            break;
                        }
                        tmpNum = nameStrArr[3].charAt(tmpIndex + lineFlagStr.length()) + "";

                        // 标记后为数字表示已到行数据了
                        if (tmpNum.charAt(0) <= '9' && tmpNum.charAt(0) >= '0')
                        {
                            nameStrArr[4] = StringUtil.trimToEmpty(nameStrArr[3].substring(0, tmpIndex));
                            nameStrArr[3] = StringUtil.trimToEmpty(nameStrArr[3].substring(tmpIndex));
                            break;
                        }
                        else
                        {
                            index = tmpIndex + 1;
                        }
                    }
                }
            }
            else
            {
                // 找到，劈成两部分：参数部分如 (a => 1, b => 2)
                // 和非参数部分如 line: 52@select ...
                nameStrArr[4] = StringUtil.trimToEmpty(nameStrArr[3].substring(0, splitIndex));
                nameStrArr[3] = StringUtil.trimToEmpty(nameStrArr[3].substring(splitIndex));

                // 处理父栈显示
                if (nameStrArr[4].startsWith("@"))
                {
                    if (nameStrArr[4].startsWith("@dbg_main("))
                    {
                        nameStrArr[7] = "dbg_main";
                        nameStrArr[4] = nameStrArr[4].substring((nameStrArr[4].indexOf("@dbg_main") + "@dbg_main"
                                .length()));
                    }
                    else
                    {
                        String[] parentArrs = this.splitPkgAndMethodNames(nameStrArr[4].substring(1), regularType);
                        nameStrArr[5] = parentArrs[0];
                        nameStrArr[6] = parentArrs[1];
                        nameStrArr[7] = parentArrs[2];

                        nameStrArr[4] = parentArrs[4];
                    }
                }
            }
        }
        else
        {
            // 不带双引号情况，如：SCH.PKG.PROC(...) line: xx@表达式

            int schemaNameEndIndex = str.indexOf('.');

            // 把schemaName先拿出来
            nameStrArr[0] = str.substring(0, schemaNameEndIndex);

            // 参数串中可能含有括号，所以按line:来作标记处理
            int lineStartIndex = str.indexOf("line: ", schemaNameEndIndex);
            nameStrArr[3] = str.substring(lineStartIndex);

            // 把包和函数名取出('.'+1 ->line'位置间)
            String pkdAndMethodName = StringUtil.trimToEmpty(str.substring(schemaNameEndIndex + 1, lineStartIndex));

            // 含有“(”且最后为“)”时，截出参数部分
            if (pkdAndMethodName.endsWith(")") && pkdAndMethodName.indexOf("(") != -1)
            {
                nameStrArr[4] = StringUtil.trimToEmpty(pkdAndMethodName.substring(pkdAndMethodName.indexOf("(")));

                // 去掉参数串
                pkdAndMethodName = pkdAndMethodName.substring(0, pkdAndMethodName.indexOf("("));
            }

            // 如：PKG.PROC
            String[] words1 = pkdAndMethodName.split("\\.", 2); // 先分包名和函数名
            if (words1.length == 1)
            {
                nameStrArr[2] = StringUtil.trimToEmpty(words1[0].trim()); // 函数名
            }
            else if (words1.length == 2)
            {
                nameStrArr[1] = StringUtil.trimToEmpty(words1[0].trim()); // 包名

                nameStrArr[2] = StringUtil.trimToEmpty(words1[1].trim()); // 函数名
            }
        }

        return nameStrArr;
    }

    /**
     * 通过正则解析定义中的函数和过程名
     *
     * @param define
     * @return
     */
    @Override
    @Deprecated
    public List<String> getPfObjNameList(String define)
    {
        List<String> retList = new ArrayList<String>();

        // 去除 单行注释
        define = define.replaceAll("--[^\n]*", "");
        // 去除 // 和 /* */ 注释
        define = define.replaceAll("(?<!:)\\/\\/.*|\\/\\*(\\s|.)*?\\*\\/", "");

        String reg = "((?i)FUNCTION|(?i)PROCEDURE)\\s+\"*.+?\"*?\\(";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(define);
        while (m.find())
        {
            // 去掉末尾的(
            String objName = m.group().substring(0, m.group().length() - 1);
            if (objName.toUpperCase().startsWith("FUNCTION"))
            {
                objName = objName.substring("FUNCTION".length(), objName.length()).trim();
            }
            else if (objName.toUpperCase().startsWith("PROCEDURE"))
            {
                objName = objName.substring("PROCEDURE".length(), objName.length()).trim();
            }

            if (objName.startsWith("\"") && objName.endsWith("\""))
            {
                objName = objName.substring(1, objName.length() - 1);
            }

            retList.add(objName);
        }

        return retList;
    }

    @Override
    public List<DebugInitVar> getScanDebugInitVar(String sql) throws SQLException
    {
        // Prepares the normalized SQL on the DAO's regular connection, not the debug connection,
        // only to read parameter metadata; the statement is closed in finally and never executed.
        // Names come from the driver's getParameterName(int) through reflection, and unnamed
        // parameters are skipped. Each named one becomes a valid entry with type, type name, mode
        // and null data.
        List<DebugInitVar> debugInitVarList = new ArrayList<DebugInitVar>();
        PreparedStatement preparedStatement = null;
        try
        {
            preparedStatement = this.getConnection().prepareStatement(this.getPreCompileSQL(sql));

            ParameterMetaData parameterMetaData = preparedStatement.getParameterMetaData();
            int paramCount = parameterMetaData.getParameterCount();
            if (paramCount == 0)
            {
                return debugInitVarList;
            }

            for (int i = 0; i < paramCount; i++)
            {
                String parameterName = StringUtil.trimToEmpty((String) ReflectUtil.executeMethod(parameterMetaData,
                        "getParameterName",
                        new Class[] { int.class }, new Object[] { i + 1 }));

                if (StringUtil.isEmpty(parameterName))
                {
                    continue;
                }

                DebugInitVar debugInitVar = new DebugInitVar();
                debugInitVar.setName(parameterName);

                // 初始化值
                debugInitVar.setValid(true);
                debugInitVar.setParameterType(parameterMetaData.getParameterType(i + 1));
                debugInitVar.setParameterTypeName(StringUtil.trimToEmpty(parameterMetaData.getParameterTypeName(i + 1)));
                debugInitVar.setParameterMode(parameterMetaData.getParameterMode(i + 1));
                debugInitVar.setData(null);
                debugInitVar.setValueChanged(false);
                debugInitVarList.add(debugInitVar);
            }
        }
        finally
        {
            MiscUtil.close(preparedStatement);
        }

        return debugInitVarList;
    }

    /**
     * 截取行数据字串
     *
     * @param lineStr
     *            行基本信息字串
     * @param regularType
     *            所解析字串类型
     * @return 按解析类型的正则匹配到的 line: 行号@{ 部分的开始位置，没找到标记返回-1
     */
    private static int getLineStrSplitIndex(String lineStr, int regularType)
    {
        // Returns where the line part begins in the text. The stack pattern includes the preceding
        // ')' and the breakpoint pattern the preceding ',', so the +1 shift starts the split right
        // after that character. The running-item pattern expects a tab between the number and '@'.
        // All three patterns only match when the content starts with '{', and each returns -1 when
        // there is no match or the type is unknown.
        if (regularType == -1)
        {
            return -1;
        }

        String regularStr = "";
        int reviseIndex = 0; // 位置修正值

        switch (regularType)
        {
            case REGULAR_TYPE_STACK:
                regularStr = "\\)\tline: ([0-9]+)@\\{";
                reviseIndex = 1;
                break;
            case REGULAR_TYPE_BREAK_POINT:
                regularStr = ", line: ([0-9]+)@\\{";
                reviseIndex = 1;
                break;
            case REGULAR_TYPE_RUNITEM:
                regularStr = "line: ([0-9]+)\t@\\{";
                reviseIndex = 0;
                break;
            default:
                // 无匹配解析类
                return -1;
        }

        Pattern p = Pattern.compile(regularStr);
        Matcher m = p.matcher(lineStr);
        if (m.find())
        {
            return m.start() + reviseIndex;
        }

        return -1;
    }

    /**
     * 获取预编译sql
     *
     * @param procSql
     *            排除用户名的sql
     * @return String.
     */
    private String getPreCompileSQL(String procSql)
    {
        // When the lexer finds exactly one statement, the text before its start offset is kept and
        // everything from that offset on is replaced by the lexer's version of the statement. With
        // zero or several statements, or if parsing throws, the input is returned unchanged.
        try
        {
            SQLLexer lexer = new SQLLexer();
            lexer.parse(procSql);
            int sqlCount = lexer.getSqlCount();
            if (sqlCount == 1)
            {
                String newSql = lexer.getSqls().get(0);

                procSql = new StringBuilder().append(
                        procSql.substring(0, lexer.getSqlPositions().get(0).startOffset))
                        .append(newSql).toString();
            }
        }
        catch (Exception e)
        {
            // 解析如果出错，直接返原始sql
        }

        return procSql;
    }


    /**
     * 关闭调试语句、连接和会话
     */
    @Override
    public void closeDebugStmts()
    {
        // Closes statements first, then the connection, then the session. The fields keep their
        // references, so a later isFinished sees a closed stmt_dbg and returns false.
        MiscUtil.close(stmt_dbg);
        MiscUtil.close(stmt_aid);
        MiscUtil.close(conn);
        MiscUtil.close(session);
    }
}
