/*
 * Prepares each MySQL destination connection's character set and then binds copied values to
 * insert statements in a way that matches it. beforeImport reads the charset from the destination
 * dialect, derives a Java encoding and a SET NAMES name, applies both to every destination
 * session, and records the encoding and whether byte binding is used in two fields.
 * setPsParamValue reads those fields, so beforeImport must run first. Character values go in as
 * bytes in that encoding or as plain strings, and types this class does not handle go to the base
 * class. The dialect's engine type decides batch commit and is added to the temporary table DDL.
 */
package com.norrolix.dts.plugin.dm7.mysql.task;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.dialect.MysqlDialect;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;

public final class CopyDataTask extends BaseCopyDataTask {

    /**
     * True for latin1, latin2, ascii and big5, and false for any other charset; when true,
     * setPsParamValue binds character data with setBytes instead of setString.
     */
    private boolean isSingleByteCharset = false;

    /**
     * Java encoding matching the destination session charset, set in beforeImport.
     */
    private String destEncoding = "iso8859-1";

    public CopyDataTask(ITransformer transformer,
                        BaseItem transformItem) {
        super(transformer, transformItem);
    }

    @Override
    protected void beforeImport() throws Exception {
        super.beforeImport();
        // Every destination session gets the same setup, because the charset comes from the one
        // shared destination dialect, not from the connection.
        for (Session destConnection : destConnections) {
            executeWithReconn(false, (DTSSession) destConnection, conn -> {
                String charset = ((MysqlDialect) transformer.getDestDialect()).getCharset();
                // Assumed true here and reset only in the fallback branch.
                isSingleByteCharset = true;
                // customCharset keeps the dialect's own spelling for SET NAMES, so "LATIN1" gives
                // encoding iso8859-1 and sends SET NAMES LATIN1.
                String encoding = "iso8859-1", customCharset = charset;
                if (charset.equalsIgnoreCase("latin1")) {
                    encoding = "iso8859-1";
                } else if (charset.equalsIgnoreCase("latin2")) {
                    encoding = "iso8859-2";
                } else if (charset.equalsIgnoreCase("ascii")) {
                    encoding = "ascii";
                } else if (charset.equalsIgnoreCase("big5")) {
                    customCharset = "big5";
                    encoding = "big5";
                } else {
                    // Any other charset, for example gbk, falls back to utf8 for both the Java
                    // encoding and SET NAMES, and values are then bound as strings.
                    isSingleByteCharset = false;
                    customCharset = encoding = "utf8";
                }
                // The field is written inside the lambda, so it holds the encoding from the last
                // session set up; all sessions compute the same value.
                destEncoding = encoding;
                // Calls a setEncoding(String) method by reflection on the session's connection
                // object, so this class needs no compile-time reference to that connection class.
                ReflectUtil.executeMethod(destConnection.getConnection(), "setEncoding", new Class[]{String.class}, new Object[]{encoding});
                // SET NAMES tells the server which charset the client bytes are in, matching the
                // bytes that getBytes(destEncoding) later produces.
                destConnection.getConnection().createStatement().execute(new StringBuilder("SET NAMES ").append(customCharset).toString());
            });

        }
    }

    @Override
    protected boolean isBatchCommit() {
        // Batch commit only when the engine type is InnoDB, ignoring case; any other engine, or a
        // null engine type, gives false.
        return "InnoDB".equalsIgnoreCase(((MysqlDialect) transformer.getDestDialect()).getEngineType());
    }

    @Override
    protected void setPsParamValue(Connection destConnection, PreparedStatement ps, Object value,
                                   int paramIndex, int columnType, Column destColumn) throws Exception {
        // Nulls go straight to the base class, which decides how a null is bound for this column
        // type.
        if (value == null) {
            super.setPsParamValue(destConnection, ps, value, paramIndex, columnType, destColumn);
            return;
        }
        switch (columnType) {
            case Types.VARCHAR:
            case Types.CHAR:
            case Types.LONGVARCHAR:
            case Types.CLOB:
                if (value instanceof String) {
                    if (columnType == java.sql.Types.CHAR) {
                        // CHAR values lose trailing blanks, so "ab   " is stored as "ab".
                        value = StringUtil.rightTrim(value.toString());
                    }
                    if (isSingleByteCharset) {
                        // getBytes uses the encoding chosen in beforeImport.
                        ps.setBytes(paramIndex, ((String) value).getBytes(destEncoding));
                    } else {
                        ps.setString(paramIndex, (String) value);
                    }
                } else if (value instanceof Clob) {
                    // CLOB text is read whole and encoded the same way as a String value, so both
                    // sources give the same bytes.
                    if (isSingleByteCharset) {
                        ps.setBytes(paramIndex, JdbcUtil.getClobData((Clob) value).getBytes(destEncoding));
                    } else {
                        // JDBC CLOB positions start at 1, so this reads the full length from the
                        // first character.
                        ps.setString(paramIndex, ((Clob) value).getSubString(1, (int) ((Clob) value).length()));
                    }
                } else {
                    super.setPsParamValue(destConnection, ps, value, paramIndex, columnType, destColumn);
                }
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                // A BigDecimal is bound as it is, so its precision and scale stay unchanged; any
                // other numeric object goes to the base class.
                if (value instanceof BigDecimal) {
                    ps.setBigDecimal(paramIndex, (BigDecimal) value);
                } else {
                    super.setPsParamValue(destConnection, ps, value, paramIndex, columnType, destColumn);
                }
                break;
            // Values for column type code 2000 are bound as their toString text.
            case 2000:
                ps.setString(paramIndex, value.toString());
                break;
            default:
                // Any value whose class name contains "Interval" is bound as its toString text.
                if (value.getClass().getName().indexOf("Interval") != -1) {
                    ps.setString(paramIndex, value.toString());
                } else {
                    super.setPsParamValue(destConnection, ps, value, paramIndex, columnType, destColumn);
                }
        }
    }

    /**
     * Left empty, so switching identity on or off sends nothing to this destination.
     */
    @Override
    protected void setIdentityStatus(Connection destConnection, boolean on) throws Exception {

    }

    @Override
    protected String buildTempTableSql() {
        StringBuilder definitionClause = new StringBuilder();
        definitionClause.append(super.buildTempTableSql());
        // With engine InnoDB and charset utf8, the base SQL gets " ENGINE InnoDB CHARACTER SET
        // utf8" appended.
        definitionClause.append(" ENGINE ").append(((MysqlDialect) transformer.getDestDialect()).getEngineType());
        // An empty charset leaves out the CHARACTER SET clause, so the table takes the server's
        // default.
        if (!StringUtil.isEmpty((((MysqlDialect) transformer.getDestDialect()).getCharset()))) {
            definitionClause.append(" CHARACTER SET ").append((((MysqlDialect) transformer.getDestDialect()).getCharset()));
        }
        return definitionClause.toString();

    }
}
