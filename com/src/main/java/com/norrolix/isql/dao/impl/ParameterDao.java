/*
 * Describes the bind parameters of a SQL statement by preparing it and reading its
 * ParameterMetaData, building one Parameter per placeholder. Type names that begin with CLASS are
 * resolved to a quoted schema-qualified object name through a second catalog query. Precision and
 * scale are then normalised through SQLUtil.getSizeScale.
 */
package com.norrolix.isql.dao.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.dao.IParameterDao;
import com.norrolix.isql.model.Parameter;

import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class ParameterDao extends JdbcDao implements IParameterDao {

    @Override
    public List<Parameter> getParameter(String sql) throws SQLException {
        PreparedStatement ps = null;
        List<Parameter> parameters = new ArrayList<Parameter>();
        try {
            ps = getConnection().prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ParameterMetaData meta = ps.getParameterMetaData();
            // The loop index starts at 0 while JDBC parameter positions start at 1, hence each
            // i+1.
            for(int i = 0; i < meta.getParameterCount(); i++){
                Parameter parameter = new Parameter();
                // The display name is the localized message for this key, with the 1-based
                // position as its argument.
                parameter.setName(Messages.getMessage("com.norrolix.isql.dao.parameterDao.parameterName",i+1));
                parameter.setNullable(meta.isNullable(i+1));
                parameter.setSigned(meta.isSigned(i+1));
                int precision = meta.getPrecision(i+1);
                int scale = meta.getScale(i+1);
                parameter.setParameterType(meta.getParameterType(i+1));
                parameter.setParameterTypeName(meta.getParameterTypeName(i+1));
                // This is a case-insensitive prefix test; for these types scale is forced to 0
                // before getSizeScale runs, and the type name is replaced with the resolved name.
                if(parameter.getParameterTypeName().toUpperCase().startsWith("CLASS")) {
                    scale = 0;
                    parameter.setParameterTypeName(this.getClassName(parameter.getParameterTypeName()));
                }
                // Index 0 of the returned pair is the precision and index 1 is the scale.
                int[] sizeScale = SQLUtil.getSizeScale(parameter.getParameterTypeName(), precision, scale);
                parameter.setPrecision(sizeScale[0]);
                parameter.setScale(sizeScale[1]);

                parameter.setParameterClassName(meta.getParameterClassName(i+1));
                parameter.setParameterMode(meta.getParameterMode(i+1));

                parameters.add(parameter);
            }
            return parameters;
        } finally {
            // Only the statement is closed here; an exception from close is printed, not rethrown,
            // so it never replaces the method's result.
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

    private String getClassName(String name) {
        String classId = "";
        // Drops the five-character CLASS prefix, so "CLASS1024" leaves "1024" as the object ID for
        // the query.
        classId = name.substring(5);
        ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {

            @Override
            public String process(ResultSet rs) throws SQLException {
                String className = null;
                // If several rows match, the last one wins; each name is wrapped in double quotes,
                // giving "SCH"."OBJ".
                while (rs.next()) {
                    className = new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(rs.getString(2))).append("\".").append("\"").append(SQLUtil.processDoubleQuoteOfName(rs.getString(1))).append("\"").toString();
                }
                return className;
            }

        };

        StringBuilder sql = new StringBuilder(128);
        sql.append("select PKG.NAME, SCH.NAME from SYSOBJECTS PKG, SYSOBJECTS SCH where PKG.SCHID = SCH.ID ");
        sql.append(new StringBuilder("and PKG.TYPE$='SCHOBJ' and (PKG.SUBTYPE$ = 'CLASS' or PKG.SUBTYPE$ = 'JCLASS' or PKG.SUBTYPE$ = 'TYPE') and PKG.ID=").append(classId).toString());

        String className = super.select(sql.toString(), rsProcessor);

        // When no object matches, the original CLASS type name is returned unchanged.
        if(StringUtil.isNotEmpty(className))
            return className;
        return name;
    }
}
