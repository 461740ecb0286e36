/*
 * Reads and changes database views by building SQL text against the system catalog tables
 * (SYSOBJECTS, SYSTEXTS, SYSCOLUMNS and the table and column comment tables) and running it
 * through the inherited select and update calls. Each query is paired with an anonymous
 * ResultSetProcessor that turns rows into View, Column, String or Boolean results. The central
 * listing query is getViews, and the count, create, modify and compile paths call it again after
 * their DDL runs so the caller's View object picks up the stored state. The build*DDL methods only
 * produce statement text, while their callers execute it in order. modifyView saves the old column
 * comments before the DDL runs and reapplies them afterwards.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.manager.dao.ICommentDao;
import com.norrolix.manager.dao.IPackageDao;
import com.norrolix.manager.dao.IViewDao;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.View;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Statement text is assembled by string concatenation: names go through
 * SQLUtil.processSingleQuoteOfName inside single quotes, while ids and schema ids are appended
 * verbatim without quotes.
 */
@Service
public class ViewDao extends ToolJdbcDao implements IViewDao {

    @Override
    public List<View> getViews(Schema schema, int type, String symbol, boolean name, boolean comment) {
        // The schema id is passed as the schema symbol, with both the name and like flags false,
        // and with no paging or ordering object, so rows come back sorted by VIEW_OBJ.NAME.
        List<View> viewList = getViews(schema.getId(), false, false, symbol, name, false, type, comment, 0, 0, null);
        for ( View view : viewList) {
            // Each row's freshly built Schema is replaced by the caller's instance, so every
            // returned view shares that one object.
            view.setSchema(schema);
        }

        return viewList;
    }

    @Override
    public List<View> getViews(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
                               boolean like, int type, boolean comment, long pageSize, long pageNum, OrderByObject obj) {

        // Column positions read here must match the select list built below: 1–3 are id, name and
        // create date, 4–5 are INFO1 bit tests, 6 is updatability, 7 is the definition, 8–9 are
        // the schema id and name, 10 is the validity flag and 11 is the optional comment.
        ResultSetProcessor<List<View>> rsp = new ResultSetProcessor<List<View>>() {
            @Override
            public List<View> process(ResultSet rs) throws SQLException {
                List<View> viewList = new ArrayList<>();
                while (rs.next()) {
                    View view = new View();

                    view.setId(rs.getString(1));
                    view.setName(rs.getString(2));
                    view.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));

                    // Column 4 holds only the low two bits of INFO1: a value of 3 gives checkOpt
                    // 3, a value of 1 gives 2, and 0 or 2 both fall through to 1.
                    int subInfo1 = rs.getInt(4);
                    if ( subInfo1 == 0x00000003 ) {
                        view.setCheckOpt(3);
                    } else if ( subInfo1 == 0x00000001 ) {
                        view.setCheckOpt(2);
                    } else {
                        view.setCheckOpt(1);
                    }

                    // Column 5 is INFO1&0x10, so a zero result maps to type 2 and any set bit maps
                    // to type 1, which matches the type filter applied in the inner query.
                    view.setType(rs.getInt(5) == 0x00000000 ? 2 : 1);
                    view.setUpdatable(rs.getInt(6) != 0);
                    view.setDefinition(rs.getString(7));
                    // The body is derived from the stored definition text rather than read
                    // separately, so body and definition always come from the same SYSTEXTS row.
                    view.setBody(StringUtil.trimToEmpty(SQLUtil.getObjectBody(view.getDefinition(), false)));

                    view.setValid(StringUtil.equalsIgnoreCase(rs.getString(10), "Y"));
                    // Column 11 exists only when comment is true, and the ternary reads it only in
                    // that case, so the two uses of the flag must stay in step.
                    view.setComment(comment ? StringUtil.trimToEmpty(rs.getString(11)) : "");

                    Schema schema = new Schema();
                    schema.setId(rs.getString(8));
                    schema.setName(rs.getString(9));
                    view.setSchema(schema);

                    viewList.add(view);
                }

                return viewList;
            }
        };

        StringBuilder sql = new StringBuilder(128);

        // Paging works only when both values are positive, and the first number is the row offset.
        // For example, pageSize 20 and pageNum 3 produce "select top 40, 20". Otherwise there is
        // no limit.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }

        sql.append(" /*+view_pullup_flag(1)*/ VIEW_OBJ.ID, VIEW_OBJ.NAME, VIEW_OBJ.CRTDATE, VIEW_OBJ.INFO1&0x00000003, VIEW_OBJ.INFO1&0X10, ");
        sql.append("SF_VIEW_IS_UPDATABLE(SCH_OBJ.NAME, VIEW_OBJ.NAME) VIEW_UPDATABLE, VIEW_TXT.DEFINATION, SCH_OBJ.ID, SCH_OBJ.NAME, VIEW_OBJ.VALID");
        if (comment) {
            sql.append(", (select COMMENT$ from SYSTABLECOMMENTS where table_type='VIEW' and SCHNAME=SCH_OBJ.NAME and TVNAME=VIEW_OBJ.NAME) VIEW_COMMENT");
        }
        sql.append(" from ");

        // The schema derived table is filtered by getSymbolStr only when a schema symbol is given.
        // An empty symbol joins views from every schema.
        sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
        if (StringUtil.isNotEmpty(schSymbol)) {
            sql.append(" and ");
            sql.append(getSymbolStr(schSymbol, schName, schLike));
        }
        sql.append(") SCH_OBJ, ");

        // The inner view query applies the name, type and privilege filters before the join, and
        // distinct keeps one row per view.
        sql.append("(select distinct VIEW_OBJ_INNER.ID, VIEW_OBJ_INNER.NAME, VIEW_OBJ_INNER.INFO1, VIEW_OBJ_INNER.CRTDATE, VIEW_OBJ_INNER.SCHID, VIEW_OBJ_INNER.VALID");
        sql.append(" from SYSOBJECTS VIEW_OBJ_INNER");
        sql.append(getCheckPrivStrFrom());
        // Only view objects whose INFO1 has every bit in 0x001FFFE0 clear are listed.
        sql.append(" where VIEW_OBJ_INNER.SUBTYPE$='VIEW' and (VIEW_OBJ_INNER.INFO1 & 0x001FFFE0)=0");

        // A type of 0 adds no filter, 2 requires bit 0x10 to be clear, and any other nonzero value
        // requires it to be set.
        if (type != 0) {
            sql.append(" and (VIEW_OBJ_INNER.INFO1 & 0x10)=");
            if (type == 2) {
                sql.append("0");
            } else {
                sql.append("0x10");
            }
        }

        if (StringUtil.isNotEmpty(symbol)) {
            sql.append(" and ");
            sql.append(getSymbolStr(symbol, name, like, "VIEW_OBJ_INNER.NAME", "VIEW_OBJ_INNER.ID"));
        }

        // The privilege WHERE fragment is paired with the FROM fragment appended earlier by
        // getCheckPrivStrFrom, so both must be kept together.
        sql.append(' ').append("and").append(' ').append(getCheckPrivStrWhere("VIEW_OBJ_INNER.SCHID", "VIEW_OBJ_INNER.ID", "VIEW_OBJ_INNER.ID"));
        sql.append(") VIEW_OBJ,");
        // Only the SEQNO 0 text row is joined, and the join is an inner one, so a view without
        // that row is left out of the result.
        sql.append("(select id, seqno, txt as defination from systexts where seqno = 0) VIEW_TXT ");

        sql.append(" where SCH_OBJ.ID=VIEW_OBJ.SCHID and VIEW_OBJ.ID=VIEW_TXT.ID");

        // The caller's OrderByObject is changed in place: an order type of 0 becomes column 1
        // ascending, and that setting is then visible to the caller.
        if (obj != null) {
            if (obj.getOrderByType() == 0) {
                obj.setColIndex(1);
                obj.setOrderByType(1);
            }

            sql.append(" ORDER BY ");
            switch (obj.getColIndex()) {
                case 1:
                    sql.append("VIEW_OBJ.NAME");
                    break;
                case 2:
                    sql.append("SCH_OBJ.NAME");
                    break;
                case 3:
                    sql.append("VIEW_OBJ.INFO1&0X10");
                    break;
                case 4:
                    sql.append("VIEW_OBJ.CRTDATE");
                    break;
                case 5:
                    sql.append("VIEW_UPDATABLE");
                    break;
                case 6:
                    // Sorts by the view's validity flag.
                    sql.append("VIEW_OBJ.VALID");
                    break;
                default:
                    break;
            }

            // Order type 1 appends ASC and 2 appends DESC. Any other value adds no direction, so
            // the database default applies.
            switch (obj.getOrderByType()) {
                case 1:
                    sql.append(" ASC");
                    break;
                case 2:
                    sql.append(" DESC");
                    break;
                default:
                    break;
            }
        } else {
            // With no ordering object, the results fall back to sorting by view name.
            sql.append(" ORDER BY VIEW_OBJ.NAME");
        }

        return select(sql.toString(), rsp);
    }

    /**
     * The count is found by running the full unpaged listing without comments and taking the list
     * size.
     */
    @Override
    public int getViewsCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
                             boolean like, int type) {
        return getViews(schSymbol, schName, schLike, symbol, name, like, type, false, 0, 0, null).size();
    }

    /**
     * Returns only names, filtered by an exact schema name match, the same INFO1 0x10 type rule as
     * getViews and the same privilege fragments.
     */
    @Override
    public List<String> getViewNames(String schemaName, int type) {
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct VIEW_OBJ_INNER.NAME from SYSOBJECTS VIEW_OBJ_INNER");
        sql.append(getCheckPrivStrFrom());
        sql.append(" where VIEW_OBJ_INNER.TYPE$='SCHOBJ' and VIEW_OBJ_INNER.SUBTYPE$='VIEW' ");
        // The schema is matched by exact name through a subquery, so a name that matches no schema
        // yields an empty list rather than an error.
        sql.append("and VIEW_OBJ_INNER.SCHID in (select ID from SYSOBJECTS where TYPE$='SCH' and NAME='");
        sql.append(SQLUtil.processSingleQuoteOfName(schemaName));
        sql.append("')");

        sql.append(' ');
        sql.append("and");
        sql.append(' ');
        sql.append(getCheckPrivStrWhere("VIEW_OBJ_INNER.SCHID", "VIEW_OBJ_INNER.ID", "VIEW_OBJ_INNER.ID"));

        if (type != 0) {
            sql.append(" and (VIEW_OBJ_INNER.INFO1 & 0x10)=");
            if (type == 2) {
                sql.append("0");
            } else {
                sql.append("0x10");
            }
        }

        sql.append(";");

        ResultSetProcessor<List<String>> rsProcessor  = new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> viewNameList = new ArrayList<>();
                while (rs.next()) {
                    viewNameList.add(rs.getString(1));
                }
                return viewNameList;
            }
        };

        return super.select(sql.toString(), rsProcessor );
    }

    /**
     * Fetches the SEQNO 0 text row for the view id. If there are several rows, the last one read
     * wins, and if there are none the result is the empty string.
     */
    @Override
    public String getViewDDL(View view) {
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

            @Override
            public String process(ResultSet rs) throws SQLException {
                String viewDDL = "";
                while (rs.next()) {
                    viewDDL = StringUtil.trimToEmpty(rs.getString(1));
                }

                return viewDDL;
            }

        };

        StringBuilder sql = new StringBuilder();
        sql.append("select ID, SEQNO, TXT from SYSTEXTS where SEQNO = 0 and ID=").append(view.getId());

        return select(sql.toString(), rsp);
    }

    /**
     * Builds columns from SYSCOLUMNS by the view id. Size and scale are normalized by
     * SQLUtil.getSizeScale, and the comment column is queried only when comment is true.
     */
    @Override
    public List<Column> getViewColumns(View view, boolean comment) {
        final String tvId = view.getId();
        ResultSetProcessor<List<Column>> rsp = new ResultSetProcessor<List<Column>>() {

            @Override
            public List<Column> process(ResultSet rs) throws SQLException {
                List<Column> columList = new ArrayList<Column>();

                String dataType = "";
                int size = -1;
                int scale = -1;
                int[] sizeScale = null;
                while (rs.next()) {
                    Column column = new Column();
                    column.setName(rs.getString(1));
                    column.setId(rs.getString(2));
                    column.setTable(view);

                    // For types starting with CLASS (compared ignoring case), the scale is forced
                    // to 0 instead of being read from column 5. For example, a CLASS column with
                    // size 8 passes (type, 8, 0) to getSizeScale.
                    dataType = rs.getString( 3 );
                    size = rs.getInt(4);
                    if (dataType.toUpperCase().startsWith("CLASS")) {
                        scale = 0;
                    } else {
                        scale = rs.getInt(5);
                    }

                    // The returned array is read as [size, scale] just below, so getSizeScale must
                    // return at least two elements.
                    sizeScale = SQLUtil.getSizeScale(dataType, size, scale);

                    SQLColumn sqlColumn = column.getSqlColumn();
                    sqlColumn.setName(rs.getString(1));
                    sqlColumn.setTypeName(rs.getString(3));
                    sqlColumn.setSize(sizeScale[0]);
                    sqlColumn.setScale(sizeScale[1]);
                    // A column allows null only when NULLABLE$ is exactly "Y".
                    sqlColumn.setAllowNull(rs.getString(6).equals("Y"));
                    sqlColumn.setDefaultValue(rs.getString(7));
                    sqlColumn.setComment(comment ? StringUtil.trimToEmpty(rs.getString(8)) : "");

                    columList.add(column);
                }

                return columList;
            }

        };

        StringBuilder sql = new StringBuilder(64);
        sql.append("select COL.NAME, COL.COLID, COL.TYPE$, SF_GET_COLUMN_SIZE(COL.TYPE$, CAST (COL.LENGTH$ AS INT), CAST (COL.SCALE AS INT)), COL.SCALE, COL.NULLABLE$, COL.DEFVAL ");
        if (comment) {
            sql.append(", (select COMMENT$ from SYSCOLUMNCOMMENTS where SCHNAME='")
                    .append(SQLUtil.processSingleQuoteOfName(view.getSchemaName())).append("' and TVNAME='")
                    .append(SQLUtil.processSingleQuoteOfName(view.getName())).append("' and COLNAME=COL.NAME and TABLE_TYPE='VIEW') COL_COMMENT");
        }
        sql.append(" from SYSCOLUMNS COL where ID =");
        sql.append(tvId);

        // CLASS type names are rewritten only after select returns, through
        // IPackageDao.getClassName. This check is case-sensitive, unlike the uppercase test inside
        // the processor.
        List<Column> columnList = select(sql.toString(), rsp);

        IPackageDao pkgDao = DaoFactory.getDao(IPackageDao.class);
        String typeName = null;
        for (Column column : columnList) {
            typeName = column.getSqlColumn().getTypeName();
            if (typeName.startsWith("CLASS")) {
                column.getSqlColumn().setTypeName(pkgDao.getClassName(typeName));
            }
        }

        return columnList;
    }

    /**
     * Resolves the view id through nested name subqueries, first on the schema name and then on
     * the view name, and returns the column names in the order the database gives them.
     */
    @Override
    public List<String> getColumnNames(String schemaName, String viewName) {
        ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {

            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> columList = new ArrayList<String>();
                while (rs.next()) {
                    columList.add(rs.getString(1));
                }
                return columList;
            }

        };

        StringBuilder sql = new StringBuilder();
        sql.append("select NAME from SYSCOLUMNS where ID in (");
        // 在SYS.SYSOBJECTS表中查询视图对象，类型为VIEW
        sql.append("select ID from SYSOBJECTS where SUBTYPE$ ='VIEW'");
        sql.append(" and NAME='").append(SQLUtil.processSingleQuoteOfName(viewName)).append("'");
        sql.append(" and SCHID in ");
        sql.append("(");
        sql.append("select ID from SYSOBJECTS where TYPE$='SCH'");
        sql.append(" and NAME='").append(SQLUtil.processSingleQuoteOfName(schemaName)).append("'");
        sql.append(")");
        sql.append(");");

        return select(sql.toString(), rsp);
    }

    /**
     * Runs the statement from buildDropDDL, where the cascade flag chooses between CASCADE and
     * RESTRICT.
     */
    @Override
    public void dropView(View view, boolean isCascade) {
        super.update(buildDropDDL(view, isCascade));
    }

    @Override
    public void createView(View view) {
        // Statements run in list order, so the CREATE VIEW runs before its comment. The view is
        // then looked up again with type 2, and only when a match exists is the first one passed
        // to view.reset.
        List<String> sqlList = buildViewCreateDDL(view);
        for (String sql : sqlList) {
            update(sql);
        }

        // 如果创建成功，更新视图属性
        List<View> viewList = getViews(view.getSchema(), 2, view.getName(), true, true);
        if (viewList.size() != 0) {
            View tview = viewList.get(0);
            view.reset(tview);
        }
    }

    /**
     * The order of steps matters: column comments are read from orgView first, then the DDL runs,
     * then the view is reloaded, and finally the saved comments are written back by column name.
     */
    @Override
    public void modifyView(View view, View orgView) {
        // Maps column name to comment from the original view. A duplicate name would keep the last
        // comment seen.
        Map<String, String> columnComments = new HashMap<String, String>();
        List<Column> columnList = getViewColumns(orgView, true);
        for (Column column : columnList) {
            columnComments.put(column.getName(), column.getSqlColumn().getComment());
        }

        List<String> sqlList = buildViewModifyDDL(view, orgView);
        for (String sql : sqlList) {
            update(sql);
        }

        // 如果修改成功，更新视图属性
        List<View> viewList = getViews(view.getSchema(), 2, view.getName(), true, true);
        // Unlike createView, the reloaded state is copied field by field into the caller's view,
        // which keeps its own Schema object.
        if (viewList.size() != 0) {
            View tview = viewList.get(0);
            view.setId(tview.getId());
            view.setName(tview.getName());
            view.setType(tview.getType());
            view.setCreateDate(tview.getCreateDate());
            view.setDefinition(tview.getDefinition());
            view.setBody(tview.getBody());
            view.setCheckOpt(tview.getCheckOpt());
            view.setUpdatable(tview.isUpdatable());
            view.setComment(tview.getComment());
            view.setValid(tview.isValid());
        }

        // Restore the original column comments on the modified view
        sqlList = new ArrayList<String>();
        // Columns are read from the modified view, so only columns that still exist with the same
        // name get their old comment back. Empty comments are skipped, and this runs even when
        // only the comment changed.
        columnList = getViewColumns(view, false);
        for (Column column : columnList) {
            String comment = columnComments.get(column.getName());
            if (StringUtil.isEmpty(comment)) {
                continue;
            }

            StringBuilder sql = new StringBuilder();
            sql.append("COMMENT ON COLUMN ");
            sql.append(column.getFullName());
            sql.append(" IS ");
            sql.append("'");
            sql.append(SQLUtil.processSingleQuoteOfName(comment)).append("';");
            sqlList.add(sql.toString());
        }
        for (String sql : sqlList) {
            update(sql);
        }
    }

    /**
     * Produces CREATE VIEW, the full name, a line separator and the stored body. A second COMMENT
     * statement from ICommentDao is added only when the view comment is non-empty.
     */
    @Override
    public List<String> buildViewCreateDDL(View view) {
        List<String> sqlList = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE VIEW ");
        sql.append(view.getFullName());
        sql.append(SystemUtil.LINE_SEPARATOR).append(view.getBody());
        sqlList.add(sql.toString());

        if (StringUtil.isNotEmpty(view.getComment())) {
            ICommentDao commentDao = DaoFactory.getDao(ICommentDao.class);
            sqlList.add(commentDao.buildSetCommentDDL(view, view.getComment()));
        }

        return sqlList;
    }

    // Deal with 'create sql'(text comment is split from text body)
    @Override
    public List<String> buildViewModifyDDL(View view, View orgView) {
        // When the body has changed, a CREATE OR REPLACE statement is emitted, followed by a
        // comment statement whenever the comment is non-empty. When the body is unchanged, only a
        // changed comment is emitted. For example, with the same body and a comment changed from
        // "a" to "", a single statement sets the empty comment.
        List<String> sqlList = new ArrayList<>();
        if (!StringUtil.equals(view.getBody(), orgView.getBody())) {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE OR REPLACE VIEW ");
            sql.append(view.getFullName());
            sql.append(SystemUtil.LINE_SEPARATOR).append(view.getBody());
            sqlList.add(sql.toString());
        }

        if (sqlList.size() == 0) {
            if (!StringUtil.equals(view.getComment(), orgView.getComment())) {
                ICommentDao commentDao = DaoFactory.getDao(ICommentDao.class);
                sqlList.add(commentDao.buildSetCommentDDL(view, view.getComment()));
            }
        } else if (StringUtil.isNotEmpty(view.getComment())) {
            // Set comment for view if there has comment.
            // In this case, if the comment of view has not changed,
            // the comment text should be set as view's original comment in View.comment.
            ICommentDao commentDao = DaoFactory.getDao(ICommentDao.class);
            sqlList.add(commentDao.buildSetCommentDDL(view, view.getComment()));
        }

        return sqlList;
    }

    /**
     * Returns true when at least one SYSOBJECTS view row matches the schema id and name. The
     * result depends only on whether a first row exists.
     */
    @Override
    public boolean checkViewExist(View model) {
        Schema schema = model.getSchema();
        String schemaId = schema.getId();

        ResultSetProcessor<Boolean> rsp = new ResultSetProcessor<Boolean>() {
            @Override
            public Boolean process(ResultSet rs) throws SQLException {
                return new Boolean(rs.next());
            }
        };

        StringBuilder sql = new StringBuilder(128);
        sql.append("select ID from ");
        sql.append("SYSOBJECTS where SUBTYPE$ = 'VIEW' AND SCHID = ");
        sql.append(schemaId);
        sql.append(" and NAME = '");
        sql.append(SQLUtil.processSingleQuoteOfName(model.getName()));
        sql.append('\'');

        return super.select(sql.toString(), rsp).booleanValue();
    }

    /**
     * Runs ALTER VIEW ... COMPILE and then reloads the view as createView does. Because the lookup
     * uses type 2, a view with INFO1 bit 0x10 set is not found and so is not refreshed.
     */
    @Override
    public void compileView(View view) {
        String sql = buildCompileViewDDL(view);
        update(sql);

        // 编译成功后，更新视图view属性
        List<View> viewList = getViews(view.getSchema(), 2, view.getName(), true, true);
        if (viewList.size() != 0) {
            view.reset(viewList.get(0));
        }
    }

    @Override
    public String buildCompileViewDDL(View view) {
        StringBuilder sql = new StringBuilder();
        sql.append("alter view ");
        sql.append(view.getFullName());
        sql.append(" compile;");
        return sql.toString();
    }

    /**
     * The same processor serves two queries. The first query selects a null COLNAME so that its
     * rows become COMMENT ON VIEW, and the second returns column rows that become COMMENT ON
     * COLUMN. The view comment therefore comes first, and each statement ends with a line
     * separator.
     */
    @Override
    public String getViewCommentDDL(final View view) {
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                StringBuilder commentDef = new StringBuilder();

                while (rs.next()) {
                    // Every row yields a statement, even when the comment content is empty, in
                    // which case it becomes IS ''.
                    commentDef.append("COMMENT ON ");

                    String columnName = StringUtil.trimToEmpty(rs.getString(1));
                    String content = StringUtil.trimToEmpty(rs.getString(2));
                    if (StringUtil.isNotEmpty(columnName)) {
                        commentDef.append("COLUMN ");
                    } else {
                        commentDef.append("VIEW ");
                    }

                    commentDef.append(view.getFullName());

                    // The column name is wrapped in double quotes after the view's full name and
                    // is not escaped.
                    if (StringUtil.isNotEmpty(columnName)) {
                        commentDef.append(".\"").append(columnName).append('"');
                    }

                    commentDef.append(" IS ").append("'").append(SQLUtil.processSingleQuoteOfName(content)).append("';");
                    commentDef.append(SystemUtil.LINE_SEPARATOR);
                }

                return commentDef.toString();
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append("select null as COLNAME, COMMENT$ from SYSTABLECOMMENTS where TABLE_TYPE='VIEW' and SCHNAME='");
        sql.append(SQLUtil.processSingleQuoteOfName(view.getSchemaName())).append("'");
        sql.append("and TVNAME='");
        sql.append(SQLUtil.processSingleQuoteOfName(view.getName()));
        sql.append("';");

        StringBuilder commentDDL = new StringBuilder();
        commentDDL.append(super.select(sql.toString(), rsp));

        // A fresh builder is used for the column-comment query, and its output is appended after
        // the view comment text.
        sql = new StringBuilder();
        sql.append("select COLNAME, COMMENT$ from SYSCOLUMNCOMMENTS where TABLE_TYPE='VIEW' and SCHNAME='");
        sql.append(SQLUtil.processSingleQuoteOfName(view.getSchemaName())).append("'");
        sql.append("and TVNAME='");
        sql.append(SQLUtil.processSingleQuoteOfName(view.getName()));
        sql.append("';");
        commentDDL.append(super.select(sql.toString(), rsp));

        return commentDDL.toString();
    }

    /**
     * Always ends with CASCADE or RESTRICT and a semicolon, for example "drop view X restrict;"
     * when cascade is false.
     */
    @Override
    public String buildDropDDL(View view, boolean cascade) {
        StringBuilder sql = new StringBuilder(64);

        sql.append("drop view ");
        sql.append(view.getFullName());

        if (cascade) {
            sql.append(" cascade");
        } else {
            sql.append(" restrict");
        }

        sql.append(";");
        return sql.toString();
    }
}
