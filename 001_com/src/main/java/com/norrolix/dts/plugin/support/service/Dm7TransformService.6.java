package com.norrolix.dts.plugin.support.service;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Crypto;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.service.ITransformService3;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Dm7 variant of the Dm6 transform service. It reads grants, synonyms and classes from SYSGRANTS,
 * SYSOBJECTS, SYSCOLUMNS and SYSTEXTS, and ciphers from SYS.V$CIPHERS.
 */
public class Dm7TransformService extends Dm6TransformService implements ITransformService3 {

    @Override
    public Privilege[] getSeqPrivileges(Session session, Sequence seq) {
        // The parent's select calls take no session, so the session's connection is set on this
        // service before querying.
        this.setConnection(session.getConnection());

        StringBuilder sql = new StringBuilder(64);
        sql.append("select SF_GET_SYS_PRIV(A.PRIVID),D.NAME ,A.GRANTABLE from SYSGRANTS  A,SYSOBJECTS B ,SYSOBJECTS C ,SYSOBJECTS D");
        // The sequence is matched by its name and schema name only, with no COLID condition as in
        // the table query.
        sql.append(" where B.NAME=? and C.NAME=? and A.OBJID=B.ID and D.ID=A.URID and B.SCHID=C.ID");

        SQLTable result = super.select(sql.toString(), new Object[]{seq.getName(), seq.getSchemaName()});
        int privCount = result.getRowCount();
        // One Privilege per row, so an empty result yields an empty array.
        Privilege[] privileges = new Privilege[privCount];

        for (int i = 0; i < privCount; i++) {
            privileges[i] = new Privilege();
            privileges[i].setCatalogName(seq.getCatalogName());
            privileges[i].setSchemaName(seq.getSchemaName());
            privileges[i].setObjName(seq.getName());
            privileges[i].setObjType(3); // 3 代表序列权限
            privileges[i].setPrivName((String) result.getRow(i).getValue(0));
            privileges[i].setUrName((String) result.getRow(i).getValue(1));
            // Grantable only when the column is exactly "Y"; null or any other value gives false.
            privileges[i].setGrantable("Y".equals(result.getRow(i).getValue(2)));
        }

        return privileges;
    }

    @Override
    public Privilege[] getTVPrivileges(Session session, Table tv) {
        this.setConnection(session.getConnection());

        StringBuilder sql = new StringBuilder(64);
        sql.append("select SF_GET_SYS_PRIV(A.PRIVID),D.NAME ,A.GRANTABLE from SYSGRANTS  A,SYSOBJECTS B ,SYSOBJECTS C ,SYSOBJECTS D");
        sql.append(" where B.NAME =?");
        sql.append(" and C.NAME =?");
        // COLID = -1 keeps only rows that are not tied to a column. Column grants are read
        // separately by getTVColPrivileges, which joins SYSCOLUMNS on COLID.
        sql.append(" and A.OBJID=B.ID and D.ID=A.URID and B.SCHID=C.ID and COLID = -1");

        SQLTable result = super.select(sql.toString(), new Object[]{tv.getName(), tv.getSchemaName()});
        int privCount = result.getRowCount();
        Privilege[] privileges = new Privilege[privCount];
        for (int i = 0; i < privCount; i++) {
            privileges[i] = new Privilege();
            privileges[i].setCatalogName(tv.getCatalogName());
            privileges[i].setSchemaName(tv.getSchemaName());
            privileges[i].setObjName(tv.getName());
            privileges[i].setObjType(1);
            privileges[i].setPrivName((String) result.getRow(i).getValue(0));
            privileges[i].setUrName((String) result.getRow(i).getValue(1));
            privileges[i].setGrantable("Y".equals(result.getRow(i).getValue(2)));
        }
        return privileges;
    }

    @Override
    public Privilege[] getTVColPrivileges(Session session, Table tv) {
        this.setConnection(session.getConnection());

        StringBuilder sql = new StringBuilder(64);
        sql.append("select SF_GET_SYS_PRIV(A.PRIVID),D.NAME ,E.NAME,A.GRANTABLE");
        sql.append(" from SYSGRANTS  A,SYSOBJECTS B ,SYSOBJECTS C ,SYSOBJECTS D, SYSCOLUMNS E");
        sql.append(" where B.NAME =?");
        sql.append(" and C.NAME =?");
        sql.append(" and A.OBJID=B.ID and D.ID=A.URID and B.SCHID=C.ID and E.COLID=A.COLID and B.ID=E.ID");

        SQLTable result = super.select(sql.toString(), new Object[]{tv.getName(), tv.getSchemaName()});
        int privCount = result.getRowCount();
        Privilege[] privileges = new Privilege[privCount];
        for (int i = 0; i < privCount; i++) {
            privileges[i] = new Privilege();
            privileges[i].setCatalogName(tv.getCatalogName());
            privileges[i].setSchemaName(tv.getSchemaName());
            privileges[i].setObjName(tv.getName());
            privileges[i].setObjType(1);
            privileges[i].setPrivName((String) result.getRow(i).getValue(0));
            privileges[i].setUrName((String) result.getRow(i).getValue(1));
            privileges[i].setColumnName((String) result.getRow(i).getValue(2));
            privileges[i].setGrantable("Y".equals(result.getRow(i).getValue(3)));

            // The index is the first position in tv.getColumns() whose name equals the granted
            // column exactly, case included. With no match, setColumnIndex is never called. The
            // scan runs once per row, so cost grows with rows times columns.
            for (int index = 0; index < tv.getColumns().length; index++) {
                if (tv.getColumns()[index].getColumnName().equals(privileges[i].getColumnName())) {
                    privileges[i].setColumnIndex(index);
                    break;
                }
            }
        }
        return privileges;
    }

    @Override
    public List<Crypto> getCryptos(Session session) {
    	/*无加密算法信息*/
        return new ArrayList<>(0);
    }

    @Override
    public Crypto getCrypto(Session session, int id) {
        return null;
    }

    @Override
    public List<Cipher> getCiphers(Session session) {
        ResultSetProcessor<List<Cipher>> rsProcessor = new ResultSetProcessor<List<Cipher>>() {

            @Override
            public List<Cipher> process(ResultSet rs) throws SQLException {
                List<Cipher> cipherList = new ArrayList<Cipher>();
                while (rs.next()) {
                    Cipher cipher = new Cipher();
                    cipher.setId(rs.getInt(1));
                    cipher.setName(rs.getString(2));
                    cipher.setType(rs.getInt(3));

                    cipherList.add(cipher);
                }
                return cipherList;
            }
        };

        StringBuilder sql = new StringBuilder();
        // distinct collapses duplicate rows of the view over these three columns; the result is
        // not tied to any crypto ID.
        sql.append("select distinct CYT_ID, CYT_NAME, CYT_TYPE from SYS.V$CIPHERS ");
        return select(sql.toString(), rsProcessor);

    }

    @Override
    public List<Cipher> getCiphers(Session session, int cyrpto_id) {
        return new ArrayList<>(0);
    }

    @Override
    public Cipher getCipher(Session session, int cyrpto_id, int cipher_id) {
        return null;
    }

    @Override
    public List<Cipher> getNoHashCiphers(Session session, int cyrpto_id) {
        return new ArrayList<>(0);
    }

    @Override
    public List<Cipher> getHashCiphers(Session session, int cyrpto_id) {
        return new ArrayList<>(0);
    }

    @Override
    public Synonym[] getSynonyms(final Session session, String schemaName, String likeStr) {
        this.setConnection(session.getConnection());
        final String schema = schemaName;

        ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>() {
            @Override
            public Synonym[] process(ResultSet rs) throws SQLException {
                List<Synonym> synonymList = new ArrayList<>();
                Synonym synonym = null;
                // Filtering happens here rather than in SQL; when patternCompile yields null,
                // every synonym is kept. Only ID and name are read before the check, so skipped
                // rows cost no further column reads.
                Pattern p = patternCompile(likeStr);
                while (rs.next()) {
                    synonym = new Synonym();
                    synonym.setCatalogName(null);
                    synonym.setSchemaName(schema);
                    synonym.setId(rs.getString(1));
                    synonym.setName(rs.getString(2));

                    // 按名称过滤
                    if (p != null && !patternMatch(p, synonym.getName())) {
                        continue;
                    }
                    synonym.setObjectSchemaName(rs.getString(3));
                    synonym.setObjectName(rs.getString(4));
                    synonym.setDbLink(rs.getString(5));
                    synonym.setObjectCatalogName(null);
                    synonym.setType(2);
                    synonymList.add(synonym);
                }
                return synonymList.toArray(new Synonym[synonymList.size()]);
            }
        };
        StringBuilder sql = new StringBuilder(128);
        sql.append(
                "select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) as OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) as OBJ_TAB_NAME");
        sql.append(",SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 3) as OBJ_DBLINK_NAME");
        sql.append(" from SYSOBJECTS T_FOR_PRIV,SYSOBJECTS SCH ");
        sql.append(getCheckPrivStrFrom(session));
        sql.append(
                " where T_FOR_PRIV.SUBTYPE$='SYNOM' and T_FOR_PRIV.INFO1&0x01=0x00 and T_FOR_PRIV.SCHID=SCH.ID  AND SCH.NAME=?");
        sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
        return super.select(sql.toString(), new Object[]{schemaName}, rsp);
    }

    @Override
    public Synonym getSynonymParams(Session session, Synonym synonym) {
        this.setConnection(session.getConnection());

        final Synonym synonym2 = synonym;

        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                // Only the first row is read, and it fills the caller's object in place; NAME is
                // fetched but not used. With no row, the synonym comes back with its fields
                // unchanged.
                if (rs != null && rs.next()) {
                    synonym2.setId(rs.getString(1));
                    synonym2.setObjectSchemaName(rs.getString(3));
                    synonym2.setObjectName(rs.getString(4));
                    synonym.setObjectCatalogName(null);
                }
                return null;
            }
        };
        StringBuilder sql = new StringBuilder(128);
        sql.append(
                "select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) as OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) as OBJ_TAB_NAME");
        sql.append(" from  SYSOBJECTS T_FOR_PRIV, SYSOBJECTS SCH");
        sql.append(getCheckPrivStrFrom(session));
        sql.append(
                " where T_FOR_PRIV.SUBTYPE$='SYNOM' and T_FOR_PRIV.INFO1&0x01=0x00 AND T_FOR_PRIV.NAME=? and T_FOR_PRIV.SCHID=SCH.ID  AND SCH.NAME=?");
        sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
        super.select(sql.toString(), new Object[]{synonym.getName(), synonym.getSchemaName()}, rsp);
        // The object passed in is returned, not a copy, and the processor's null result is
        // ignored.
        return synonym;
    }

    @Override
    public DMClass[] getClasss(final Session session, final String schema, String likeStr) {
        this.setConnection(session.getConnection());
        final String like = likeStr;

        ResultSetProcessor<DMClass[]> rsp = new ResultSetProcessor<DMClass[]>() {
            @Override
            public DMClass[] process(ResultSet rs) throws SQLException {
                List<DMClass> classList = new ArrayList<>();
                // The name pattern is applied here rather than in SQL, so the query returns every
                // class in the schema that passes the privilege fragment. When patternCompile
                // yields null, every row is kept.
                Pattern p = patternCompile(like);
                while (rs.next()) {
                    DMClass dmClass = new DMClass();
                    dmClass.setSchemaName(schema);
                    dmClass.setClassId(rs.getInt(1));
                    dmClass.setName(rs.getString(2));

                    // 按名称过滤
                    if (p != null && !patternMatch(p, dmClass.getName())) {
                        continue;
                    }
                    // INFO1 carries bit flags: bit 0 encrypt, bit 1 encrypted body, bit 3 not
                    // final, bit 4 not instantiable. For example INFO1 = 0x19 (1 + 8 + 16) gives
                    // encrypt true, encryptBody false, notFinal true and notInstantiable true.
                    int info1 = rs.getInt(3);
                    dmClass.setEncrypt((info1 & 0x01) != 0);
                    dmClass.setEncryptBody((info1 & 0x02) != 0);

                    // Column 4 is INFO2, the parent class ID. Any value above 0 marks a subclass,
                    // and only then are the joined parent schema and name read; they are null when
                    // the outer join finds no parent.
                    if (rs.getLong(4) > 0) {
                        dmClass.setUnderParent(true);
                        dmClass.setParentSchemaName(rs.getString(5));
                        dmClass.setParentName(rs.getString(6));
                    } else {
                        dmClass.setUnderParent(false);
                    }

                    dmClass.setNotFinal(((info1 >> 3) & 0x01) != 0); // 第4位
                    dmClass.setNotInstantiable(((info1 >> 4) & 0x01) != 0); // 第5位

                    classList.add(dmClass);
                }
                return classList.toArray(new DMClass[classList.size()]);
            }
        };

        StringBuilder sql = new StringBuilder(128);
        // The processor reads columns 1 to 6 by position, relying on T1.* yielding ID, NAME,
        // INFO1, INFO2 followed by the parent schema and name. Changing the inner select list
        // shifts every index.
        sql.append("select T1.*,T2.SCHNAME AS PARENT_SCHEMANAME,T2.NAME AS PARENT_NAME FROM ");
        sql.append("( select A.ID, A.NAME,A.INFO1 ,A.INFO2 from ");
        sql.append(
                "(select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.INFO1,T_FOR_PRIV.INFO2,T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV");
        sql.append(getCheckPrivStrFrom(session));
        sql.append(" where T_FOR_PRIV.SUBTYPE$='CLASS' ");
        sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
        sql.append(") A,SYSOBJECTS B where A.SCHID=B.ID and B.NAME=? and B.TYPE$='SCH') T1 ");
        // The parent side (T2) has no privilege fragment, so a parent name is resolved even for a
        // class that the listing itself would leave out.
        sql.append(" LEFT OUTER JOIN ");
        sql.append("( select A.ID,B.NAME SCHNAME, A.NAME NAME from ");
        sql.append(
                "(select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV ");
        sql.append(" where T_FOR_PRIV.SUBTYPE$='CLASS' ");
        sql.append(") A,SYSOBJECTS B where A.SCHID=B.ID  and B.TYPE$='SCH') T2");
        sql.append(" ON T1.INFO2 = T2.ID ");
        DMClass[] dmClasses = super.select(sql.toString(), new Object[]{schema}, rsp);

        // Texts are loaded with one SYSTEXTS query per class, after the listing is fully read.
        // Classes dropped by the name pattern never reach this loop.
        for (DMClass dmClass : dmClasses) {
            String[] texts = getClassText(dmClass);

            dmClass.setDefinition(texts[0]);
            dmClass.setClassBodyDefinition(texts[1]);
        }

        return dmClasses;
    }

    private String[] getClassText(DMClass cla) {
        ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {

            @Override
            public String[] process(ResultSet rs) throws SQLException {
                int seqno = 0;
                String[] defs = new String[]{"", ""};
                while (rs.next()) {
                    seqno = rs.getInt(1);
                    // SEQNO is used directly as the array index, so only 0 and 1 are accepted: 0
                    // becomes the class definition and 1 the class body, and any other value
                    // throws ArrayIndexOutOfBoundsException. A missing row leaves "" in its slot,
                    // and a repeated SEQNO keeps the last text read.
                    defs[seqno] = rs.getString(2);
                }
                return defs;
            }

        };

        String sql = "select SEQNO, TXT from SYSTEXTS where ID = ?";

        return select(sql, new Object[]{cla.getClassId()}, rsp);
    }

    /**
     * 兼容dm7存在的类型 CHAR 当成0x1处理
     */
    private int DTypeToSqlType(String typeName) {
        // Names compare case-insensitively. Anything unmatched, including null, returns
        // Types.NULL.
        int jdbcType = Types.NULL;
        if ("CHAR".equalsIgnoreCase(typeName)
                || "CHARACTER".equalsIgnoreCase(typeName)
                || "NCHAR".equalsIgnoreCase(typeName)) {
            jdbcType = Types.CHAR;
        } else if ("VARCHAR".equalsIgnoreCase(typeName)
                || "NVARCHAR".equalsIgnoreCase(typeName)
                || "NVARCHAR2".equalsIgnoreCase(typeName)
                || "NCHAR VARYING".equalsIgnoreCase(typeName)
                || "NATIONAL CHAR VARYING".equalsIgnoreCase(typeName)
                || "NCHARACTER VARYING".equalsIgnoreCase(typeName)
                || "NATIONAL CHARACTER VARYING".equalsIgnoreCase(typeName)
                || "STRING".equalsIgnoreCase(typeName)
                || "VARCHAR2".equalsIgnoreCase(typeName)
                || "CHAR VARYING".equalsIgnoreCase(typeName)
                || "CHARACTER VARYING".equalsIgnoreCase(typeName)
                || "BFILE".equalsIgnoreCase(typeName)) {
            // BFILE maps to VARCHAR here, as does UNKNOWN DATATYPE further down.
            jdbcType = Types.VARCHAR;
        } else if ("BIT".equalsIgnoreCase(typeName)) {
            jdbcType = Types.BIT;
        } else if ("BOOLEAN".equalsIgnoreCase(typeName)
                || "BOOL".equalsIgnoreCase(typeName)) {
            jdbcType = Types.BOOLEAN;
        } else if ("TINYINT".equalsIgnoreCase(typeName)
                || "BYTE".equalsIgnoreCase(typeName)) {
            jdbcType = Types.TINYINT;
        } else if ("SMALLINT".equalsIgnoreCase(typeName)
                || "SHORT".equalsIgnoreCase(typeName)) {
            jdbcType = Types.SMALLINT;
        } else if ("INT".equalsIgnoreCase(typeName)
                || "INTEGER".equalsIgnoreCase(typeName)
                || "BINARY_INTEGER".equalsIgnoreCase(typeName)
                || "PLS_INTEGER".equalsIgnoreCase(typeName)) {
            jdbcType = Types.INTEGER;
        } else if ("BIGINT".equalsIgnoreCase(typeName)) {
            jdbcType = Types.BIGINT;
        } else if ("NUMERIC".equalsIgnoreCase(typeName)) {
            jdbcType = Types.NUMERIC;
        } else if ("NUMBER".equalsIgnoreCase(typeName)
                || "DEC".equalsIgnoreCase(typeName)
                || "DECIMAL".equalsIgnoreCase(typeName)
                || "MONEY".equalsIgnoreCase(typeName)) {
            jdbcType = Types.DECIMAL;
        } else if ("REAL".equalsIgnoreCase(typeName)) {
            jdbcType = Types.REAL;
        } else if ("FLOAT".equalsIgnoreCase(typeName)) {
            jdbcType = Types.FLOAT;
        } else if ("DOUBLE".equalsIgnoreCase(typeName)
                || "DOUBLE PRECISION".equalsIgnoreCase(typeName)) {
            jdbcType = Types.DOUBLE;
        } else if ("LONGVARBINARY".equalsIgnoreCase(typeName)) {
            jdbcType = Types.LONGVARBINARY;
        } else if ("SOUND".equalsIgnoreCase(typeName)
                || "IMAGE".equalsIgnoreCase(typeName)
                || "BLOB".equalsIgnoreCase(typeName)) {
            jdbcType = Types.BLOB;
        } else if ("DATE".equalsIgnoreCase(typeName)) {
            jdbcType = Types.DATE;
        } else if ("TIME".equalsIgnoreCase(typeName)) {
            jdbcType = Types.TIME;
        } else if ("TIMESTAMP".equalsIgnoreCase(typeName)
                || "TIMESTAMP WITH LOCAL TIME ZONE"
                .equalsIgnoreCase(typeName)
                || "DATETIME".equalsIgnoreCase(typeName)) {
            jdbcType = Types.TIMESTAMP;
        } else if ("BINARY".equalsIgnoreCase(typeName)) {
            jdbcType = Types.BINARY;
        } else if ("VARBINARY".equalsIgnoreCase(typeName)) {
            jdbcType = Types.VARBINARY;
        } else if ("LONGVARCHAR".equalsIgnoreCase(typeName)) {
            jdbcType = Types.LONGVARCHAR;
        } else if ("CLOB".equalsIgnoreCase(typeName)
                || "TEXT".equalsIgnoreCase(typeName)) {
            jdbcType = Types.CLOB;
        } else if ("INTERVAL DAY".equalsIgnoreCase(typeName)
                || "INTERVAL HOUR".equalsIgnoreCase(typeName)
                || "INTERVAL MINUTE".equalsIgnoreCase(typeName)
                || "INTERVAL SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL DAY() TO HOUR".equalsIgnoreCase(typeName)
                || "INTERVAL DAY() TO MINUTE".equalsIgnoreCase(typeName)
                || "INTERVAL DAY() TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL HOUR() TO MINUTE".equalsIgnoreCase(typeName)
                || "INTERVAL HOUR() TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL MINUTE() TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL DAY TO HOUR".equalsIgnoreCase(typeName)
                || "INTERVAL DAY TO MINUTE".equalsIgnoreCase(typeName)
                || "INTERVAL DAY TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL HOUR TO MINUTE".equalsIgnoreCase(typeName)
                || "INTERVAL HOUR TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL MINUTE TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL YEAR".equalsIgnoreCase(typeName)
                || "INTERVAL MONTH".equalsIgnoreCase(typeName)
                || "INTERVAL YEAR TO MONTH".equalsIgnoreCase(typeName)
                || "INTERVAL YEAR() TO MONTH".equalsIgnoreCase(typeName)
                || "TIME WITH TIME ZONE".equalsIgnoreCase(typeName)
                || "TIMESTAMP WITH TIME ZONE".equalsIgnoreCase(typeName)
                || "DATETIME WITH TIME ZONE".equalsIgnoreCase(typeName)) {
            // Every interval name and every time-zone-qualified time type maps to JAVA_OBJECT,
            // while TIMESTAMP WITH LOCAL TIME ZONE above maps to TIMESTAMP.
            jdbcType = Types.JAVA_OBJECT;
        } else if ("UNKNOWN DATATYPE".equalsIgnoreCase(typeName)) {
            jdbcType = Types.VARCHAR;
        } else if ("ARR".equalsIgnoreCase(typeName)
                || "SARR".equalsIgnoreCase(typeName)) {
            jdbcType = Types.ARRAY;
        } else if ("RECORD".equalsIgnoreCase(typeName)
                || "CLASS".equalsIgnoreCase(typeName)) {
            jdbcType = Types.STRUCT;
        }
        return jdbcType;
    }
}
