/*
 * Rewrites parsed MySQL DDL, SELECT elements and stored-routine code into SQL text for the target
 * dialect, walking an ANTLR parse tree in which every visit returns a string. Terminals emit their
 * text after the hidden-channel text to their left, and aggregateResult joins child strings, so
 * untouched parts keep their spacing while overrides rewrite, reorder or drop nodes. Each change
 * is logged with its position in modifyList. Indexes, table comments and ON UPDATE rules become
 * separate statements queued in additionSqls and flushed by visitRoot or visitEmptyStatement_.
 * CREATE TABLE renders its partition clause before the column list, because that fills
 * partitionColumns, which visitCreateDefinitions drains.
 */
package com.norrolix.dts.core.syntax.mysql;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Partition;
import com.norrolix.dts.core.model.PartitionInfo;
import com.norrolix.dts.core.model.SubPartitionInfo;
import com.norrolix.dts.plugin.mysql.dm7.dialect.MysqlDmDialectAdapter;
import com.norrolix.dts.plugin.mysql.dm7.transformer.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.BufferedTokenStream;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * MysqlVisitor 使用GeneratedVisitor进行遍历，并对DDL中不支持的语句进行改写
 */
public class MysqlVisitor extends MySqlParserBaseVisitor<String> {

    /**
     * 默认情况下，节点仅仅返回其自身的语法内容，并没有空格等字符
     * 这里用该变量来缓存所有终结符，便于非终结符转换写入空格等语法明细
     */
    private BufferedTokenStream tokens;

    //创建额外SQL列表,用于记录不支持语法增加注释的语法后，需要单独追加的语句
    private List<String> additionSqls = new ArrayList<String>();
    //记录当前语句对应操作的表名
    private String currentTableName;
    //记录当前语句对应操作的列名
    private String currentColumnName;
    //记录分区表生成的虚拟列
    private List<String> partitionColumns = new ArrayList<String>();
    //记录修改列表
    private List<String> modifyList = new ArrayList<String>();
    //为true时保留原语法内容，不做去除
    private boolean saveConfig = false;
    //只是为了获取过程，函数，触发器内容，所以不需要创建部分的语法，将其去掉
    private boolean isForObject = false;

    /**
     * Keeps the token stream whose indices the tree's source intervals refer to; visitChannel and
     * getPosition look tokens up by those indices, so this must be the buffered stream the parser
     * read, with the hidden-channel tokens still in it.
     */
    public MysqlVisitor(BufferedTokenStream tokens) {
        this.tokens = tokens;
    }

    /**
     * Returns the live list, not a copy; this class only ever appends to it, so the log keeps
     * growing across every statement the same instance visits.
     */
    public List<String> getModifyList() {
        return modifyList;
    }

    /**
     * Only visitCreateProcedure and visitCreateFunction read this flag, where it suppresses the
     * CREATE keyword, the object keyword and the name; it has to be set before the tree is
     * visited.
     */
    public void setForObject(boolean isFunctionOrProcedureOrTrigger) {
        this.isForObject = isFunctionOrProcedureOrTrigger;
    }

    /**
     * Shorthand for structureTransform with a fixed 'remove unsupported property' destination;
     * callers pass the rendered text of the node they drop, so the log shows exactly what
     * disappeared.
     */
    private void removeUselessProperties(Interval interval, String source) {
        structureTransform(interval, source, "去掉不支持的属性");
    }

    private void structureTransform(Interval interval, String source, String dest) {
        modifyList
                .add(getPosition(interval) + "[Structure Transform] " + source + "转换为->" + dest);
    }

    private String getPosition(Interval interval) {
        // Only the first token of the interval counts; ANTLR reports lines from 1 and columns from
        // 0. When the list comes back empty the prefix stays empty and the log entry simply starts
        // with its tag.
        List<Token> tokenList = tokens.get(interval.a, interval.b);
        String position = "";
        if (tokenList.size() > 0) {
            Token token = tokenList.get(0);
            position = "第" + token.getLine() + "行,第" + token.getCharPositionInLine() + "列";
        }
        return position;
    }

    @Override
    public String visitTerminal(TerminalNode node) {
        // Each terminal is emitted together with the hidden text immediately before it, so source
        // whitespace and comments survive; this is why most overrides can just concatenate their
        // children's results.
        Interval interval = node.getSourceInterval();
        String channelMessage = visitChannel(interval);
        if (StringUtil.isNotEmpty(channelMessage)) {
            //<EOF>不需要出现在最终生成的sql中，执行会报错，所以去除此语句
            if (node.getText().equals("<EOF>")) {
                // For the end-of-file token the trailing hidden text (final whitespace or
                // comments) is still returned; only the token's own text is dropped.
                return channelMessage;
            }
            return channelMessage + node.getText();
        } else {
            //<EOF>不需要出现在最终生成的sql中，执行会报错，所以去除此语句
            if (node.getText().equals("<EOF>")) {
                // With no hidden text ahead of it, the end-of-file token contributes nothing at
                // all.
                return "";
            }
            return node.getText();
        }
    }

    /**
     * 将子节点的结果依次拼接，均为null时返回空串
     */
    @Override
    protected String aggregateResult(String aggregate, String nextResult) {
        // AbstractParseTreeVisitor starts from a null default result, so the first child's string
        // becomes the aggregate and each later one is appended; e.g. children returning 'CREATE',
        // ' TABLE' and null give 'CREATE TABLE'. A node without children never reaches this method
        // and so still yields null.
        if (aggregate == null && nextResult == null) {
            return "";
        } else if (aggregate == null) {
            return nextResult;
        } else if (nextResult == null) {
            return aggregate;
        } else {
            return aggregate + nextResult;
        }
    }

    private String visitChannel(Interval interval) {
        // Only the stop index is used, so this returns the hidden tokens just before the node's
        // last token: for one token it is the whitespace or comment in front of it, while for
        // 'ENGINE = InnoDB' it is the single space between '=' and 'InnoDB'. Overrides that drop a
        // node return this so the neighbouring tokens stay separated.
        int stop = interval.b;
        StringBuilder sb = null;
        // getHiddenTokensToLeft returns null when no off-channel tokens precede that index; that
        // case falls through to the empty string below.
        List<Token> cmtChannel = tokens.getHiddenTokensToLeft(stop);
        if (cmtChannel != null) {
            sb = new StringBuilder();
            for (int i = 0; i < cmtChannel.size(); i++) {
                Token cmt = cmtChannel.get(i);
                if (cmt != null) {
                    String txt = cmt.getText();

                    sb.append(txt);
                }

            }
            return sb.toString();
        }
        return "";
    }

    /**
     * 语句转换后，将收集到的补充SQL以分号分隔追加在语句之后
     */
    @Override
    public String visitRoot(MySqlParser.RootContext ctx) {
        // The statement is rendered first because rendering is what fills additionSqls; the queued
        // statements are then concatenated without separators of their own, attached after one
        // ';', and the list is cleared so the next root starts empty.
        String result = super.visitRoot(ctx);
        if (additionSqls.size() > 0) {
            StringBuilder addtionSql = new StringBuilder();
            for (String sql : additionSqls) {
                addtionSql.append(sql);
            }
            additionSqls.clear();
            result += ";" + addtionSql.toString();
            return result;
        }
        return result;
    }

    /**
     * 每条语句转换过程中，置空当前表名和当前列名
     */
    @Override
    public String visitDdlStatement(MySqlParser.DdlStatementContext ctx) {
        // Reset before the children are visited so that index, comment and ON UPDATE statements
        // queued for this statement never pick up the table or column of an earlier one; the
        // CREATE TABLE overrides and visitColumnDeclaration fill them in again.
        currentTableName = "";
        currentColumnName = "";
        return super.visitDdlStatement(ctx);
    }

    @Override
    public String visitEmptyStatement_(MySqlParser.EmptyStatement_Context ctx) {
        // Anything still queued is flushed here, directly after the empty statement's own text
        // and, unlike visitRoot, without an added ';'.
        if (additionSqls.size() > 0) {
            StringBuilder addtionSql = new StringBuilder();
            for (String sql : additionSqls) {
                addtionSql.append(sql);
            }
            additionSqls.clear();
            return super.visitEmptyStatement_(ctx) + addtionSql.toString();
        }
        return super.visitEmptyStatement_(ctx);
    }

    //ddl/CreateTable/TableName_/PartitionDefinitions
    @Override
    public String visitQueryCreateTable(MySqlParser.QueryCreateTableContext ctx) {
        // Two passes. The first records the table name and renders the partition clause, since
        // rendering it fills partitionColumns, which visitCreateDefinitions drains into the column
        // list; whatever position the partition child has, it is thus rendered before the second
        // pass reaches the column definitions.
        String partitonSql = "";
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.TableNameContext) {
                // The raw name text, quotes included, is what AdditionSqlsBuilder later receives
                // for index, comment and ON UPDATE statements of this table.
                currentTableName = ctx.getChild(i).getText();
            } else if (ctx.getChild(i) instanceof MySqlParser.PartitionDefinitionsContext) {
                partitonSql = visit(ctx.getChild(i));
            }
        }
        if (StringUtil.isEmpty(partitonSql)) {
            return super.visitQueryCreateTable(ctx);
        } else {
            // The second pass reuses the partition SQL from the first instead of visiting that
            // child again, so its log entry and its virtual columns are recorded only once.
            StringBuilder tableSql = new StringBuilder();
            tableSql = new StringBuilder();
            for (int i = 0; i < ctx.getChildCount(); i++) {
                ParseTree tree = ctx.getChild(i);
                if (tree instanceof MySqlParser.PartitionDefinitionsContext) {
                    tableSql.append(partitonSql);
                } else {
                    tableSql.append(visit(tree));
                }
            }
            return tableSql.toString();
        }
    }

    @Override
    public String visitColumnCreateTable(MySqlParser.ColumnCreateTableContext ctx) {
        // Same two-pass scheme as visitQueryCreateTable: partitionColumns is filled before the
        // column definitions are rendered, and the table name is known before any index
        // declaration is turned into a separate statement.
        String partitonSql = "";
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.TableNameContext) {
                currentTableName = ctx.getChild(i).getText();
            } else if (ctx.getChild(i) instanceof MySqlParser.PartitionDefinitionsContext) {
                partitonSql = visit(ctx.getChild(i));
            }
        }
        if (StringUtil.isEmpty(partitonSql)) {
            return super.visitColumnCreateTable(ctx);
        } else {
            StringBuilder tableSql = new StringBuilder();
            tableSql = new StringBuilder();
            for (int i = 0; i < ctx.getChildCount(); i++) {
                ParseTree tree = ctx.getChild(i);
                if (tree instanceof MySqlParser.PartitionDefinitionsContext) {
                    tableSql.append(partitonSql);
                } else {
                    tableSql.append(visit(tree));
                }
            }
            return tableSql.toString();
        }
    }

    /**
     * CREATE  SCHEMA tableName; DM不支持数据库级含义的schema，这里只是字面
     */
    @Override
    public String visitCreateDatabase(MySqlParser.CreateDatabaseContext ctx) {
        // Rebuilds the statement from chosen children: child 0 and the name keep their hidden
        // text, the keyword at position 1 becomes ' SCHEMA', and every other child, such as an IF
        // NOT EXISTS clause or a charset option, is logged and dropped. E.g. 'CREATE DATABASE IF
        // NOT EXISTS db CHARACTER SET utf8' becomes 'CREATE SCHEMA db'.
        StringBuilder sb = new StringBuilder();
        int count = ctx.getChildCount();
        for (int i = 0; i < count; i++) {
            ParseTree tree = ctx.getChild(i);
            //1 = database; 0 = create, 3 = tablename
            if (i == 0 || tree instanceof MySqlParser.UidContext) {
                sb.append(visit(tree));
            } else if (i == 1) {
                if (StringUtil.equalsIgnoreCase("DATABASE", tree.getText())) {
                    // Only DATABASE is logged, since SCHEMA already matches the target keyword.
                    modifyList.add(getPosition(tree.getSourceInterval()) + "[CREATE SCHEMA] " + visit(tree) + "转换为->SCHEMA");
                }
                sb.append(" SCHEMA");
            } else {
                // Unlike the other entries, these removals are logged without a position prefix.
                modifyList.add("CREATE SCHEMA:" + visit(tree) + "转换为->去掉不支持的属性");
            }
        }
        return sb.toString();
    }

    @Override
    public String visitLikeOldTable(MySqlParser.LikeOldTableContext ctx) {
        // Each parenthesis around the LIKE clause is replaced by one space and logged as deleted,
        // while the other children keep their own hidden text; e.g. '(LIKE t1)' renders as ' LIKE
        // t1 '.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree tree = ctx.getChild(i);
            if (tree.getText().equals("(") | tree.getText().equals(")")) {
                sb.append(" ");
                structureTransform(tree.getSourceInterval(), tree.getText(), "删除");
            } else {
                sb.append(visit(tree));
            }
        }
        return sb.toString();
    }

    //0 = column name , 1-> DataTypeContext
    @Override
    public String visitColumnDeclaration(MySqlParser.ColumnDeclarationContext ctx) {
        // Child 0 is the column name; its raw text is kept so constraint handlers reached later
        // inside this declaration, such as the ON UPDATE rewrite, can name the column in the
        // statements they queue.
        currentColumnName = ctx.getChild(0).getText();
        return super.visitColumnDeclaration(ctx);
    }


    @Override
    public String visitDataType(MySqlParser.DataTypeContext ctx) {
        StringBuilder dataType = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            //跳过CharSet，如CHARACTER SET utf8  COLLATE utf8_general_ci  ;跳过char(1) set aa collate xx ,影响判断
            if (ctx.getChild(i) instanceof MySqlParser.CharSetContext ||
                    ctx.getChild(i) instanceof MySqlParser.CharsetNameContext ||
                    ctx.getChild(i).getText().equalsIgnoreCase("COLLATE") ||
                    ctx.getChild(i) instanceof MySqlParser.CollationNameContext
            ) {
                continue;
            }
            // super.visit still dispatches through accept to this class's overrides, so nested
            // nodes are rewritten as usual; charset and collation children are skipped so they
            // cannot take part in the lookup key.
            dataType.append(super.visit(ctx.getChild(i)));
        }
        //int(1) ->int; double(1) -> double
        MysqlDmDialectAdapter mysqlDmDialectAdapter = new MysqlDmDialectAdapter(new Transformer());
        Map<String, String> dataTypeMap = mysqlDmDialectAdapter.getDataTypeMap();
        if (dataTypeMap.containsKey(dataType.toString())) {
            // A mapping that differs only in letter case is applied but not logged.
            if (!StringUtil.equalsIgnoreCase(dataType.toString(), dataTypeMap.get(dataType.toString())))
                modifyList.add(getPosition(ctx.getSourceInterval()) + "[DATATYPE TRANSFORM] " + ctx.getText() + "转换为->" + dataTypeMap.get(dataType.toString()));
            return " " + dataTypeMap.get(dataType.toString()) + " ";
        } else {
            return " " + dataType.toString() + " ";
        }
    }

    @Override
    public String visitNullNotnull(MySqlParser.NullNotnullContext ctx) {
        //这里存在默认的LEX是预构造的，所以返回的内容里NULL与not是分隔开的。
        // 保证所有创建列块是将默认值语句和非空等语句直接拼接在列语句之后
        if (ctx.getChildCount() == 1) {//null
            // One child is the null literal; any spelling other than NULL, compared ignoring case,
            // is rewritten to ' NULL' and logged.
            if (!StringUtil.equalsIgnoreCase(ctx.getText(), "NULL")) {
                structureTransform(ctx.getSourceInterval(), super.visit(ctx), "NULL");
                return " NULL";
            }
        } else if (ctx.getChildCount() == 2) {//not null
            // getText joins child texts without their hidden whitespace, so an ordinary 'NOT NULL'
            // compares as 'NOTNULL' and takes the default path; any other spelling of the null
            // part becomes ' NOT NULL'.
            if (!StringUtil.equalsIgnoreCase(ctx.getText(), "NOTNULL")) {
                structureTransform(ctx.getSourceInterval(), super.visit(ctx), "NOT NULL");
                return " NOT NULL";
            }
        }
        // The default path reproduces the source tokens with their hidden text.
        return super.visitNullNotnull(ctx);
    }

    /**
     * INVISIBLE 转换为 NOT VISIBLE，其他可见性设置使用DM中缺省值
     */
    @Override
    public String visitVisibilityColumnConstraint(MySqlParser.VisibilityColumnConstraintContext ctx) {
        // Compared on the upper-cased text; any other visibility value is logged and replaced by a
        // single space, leaving the target's default visibility in effect.
        if (ctx.getText().toUpperCase().equals("INVISIBLE")) {
            structureTransform(ctx.getSourceInterval(), ctx.getText(), "NOT VISIBLE");
            return " NOT VISIBLE";
        } else {
            structureTransform(ctx.getSourceInterval(), ctx.getText(), "DM中缺省值");
            return " ";
        }
    }

    /**
     * 将反引号或双引号包围的列注释内容改为单引号包围
     */
    @Override
    public String visitCommentColumnConstraint(MySqlParser.CommentColumnConstraintContext ctx) {
        StringBuilder comment = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            // Child 1 is the comment literal. Backtick or double quotes are changed to single
            // quotes so that the comment reads as a string literal. Inner single quotes are doubled.
            if (i == 1) {
                String commentContext = ctx.getChild(i).getText();
                // E.g. COMMENT "it's" is emitted as 'it''s', preceded by the literal's hidden
                // text; a literal already in single quotes, and every other child, goes through
                // the default visit and is copied as written.
                if ((commentContext.startsWith("`") && commentContext.endsWith("`")) || (commentContext.startsWith("\"") && commentContext.endsWith("\""))) {
                    comment.append(visitChannel(ctx.getChild(i).getSourceInterval()));
                    comment.append("'").append(commentContext.substring(1, commentContext.length() - 1).replace("'", "''")).append("'");
                    continue;
                }
            }
            comment.append(visit(ctx.getChild(i)));
        }
        return comment.toString();
    }

    //col_formart
    @Override
    public String visitFormatColumnConstraint(MySqlParser.FormatColumnConstraintContext ctx) {
        //需要保留原语法时，直接返回本身内容即原SQL内容
        if (saveConfig) {
            return super.visitFormatColumnConstraint(ctx);
        } else {
            // The node is rendered only so its text reaches the log; an empty string is returned,
            // so unlike the table-option handlers even the hidden text before it disappears.
            removeUselessProperties(ctx.getSourceInterval(), super.visitFormatColumnConstraint(ctx));
            return "";
        }
    }

    //storage
    @Override
    public String visitStorageColumnConstraint(MySqlParser.StorageColumnConstraintContext ctx) {
        if (saveConfig) {
            return super.visitStorageColumnConstraint(ctx);
        } else {
            // Handled like the format constraint: logged, then replaced by nothing, spacing
            // included.
            removeUselessProperties(ctx.getSourceInterval(), super.visitStorageColumnConstraint(ctx));
            return "";
        }
    }

    /**
     * on update CURRENT_TIMESTAMP
     */
    @Override
    public String visitAutoIncrementColumnConstraint(MySqlParser.AutoIncrementColumnConstraintContext ctx) {
        // Only the ON UPDATE form is rewritten: the text of child 2 of that node is handed to
        // AdditionSqlsBuilder with the current table and column names, which the CREATE TABLE
        // overrides and visitColumnDeclaration have set by the time this constraint is reached.
        // The generated statement is queued and the constraint shrinks to its hidden text.
        if (ctx.getChild(0) instanceof MySqlParser.OnUpdateCurrentTimestampContext) {
            String functionName = ctx.getChild(0).getChild(2).getText();
            String autoIncrementSql = AdditionSqlsBuilder.onUpdateCurrentTimestamp(currentTableName, currentColumnName, functionName);
            additionSqls.add(autoIncrementSql);
            structureTransform(ctx.getChild(0).getSourceInterval(), visit(ctx.getChild(0)), autoIncrementSql);
            return visitChannel(ctx.getSourceInterval());
        } else {
            // Other forms of this constraint render unchanged.
            return super.visitAutoIncrementColumnConstraint(ctx);
        }
    }

    //达梦无需对MYSQL的序列做转换，且对等IDENTITY(1,1)采用默认起始序列对齐
    //NOT NULL UNIQUE IDENTITY(1,1)
    @Override
    public String visitSerialDefaultColumnConstraint(MySqlParser.SerialDefaultColumnConstraintContext ctx) {
        // The constraint is replaced by a fixed identity clause, keeping only the hidden text
        // before its last token so the clause stays apart from the column type.
        structureTransform(ctx.getSourceInterval(), super.visitSerialDefaultColumnConstraint(ctx), "NOT NULL UNIQUE IDENTITY(1,1)");
        return visitChannel(ctx.getSourceInterval()) + "NOT NULL UNIQUE IDENTITY(1,1)";
    }


    /*
      GENERATED ALWAYS AS (UPPER(FIRSTNAME)) STORED, STORED 转换为 VIRTUAL
     */
    @Override
    public String visitGeneratedColumnConstraint(MySqlParser.GeneratedColumnConstraintContext ctx) {
        // Children are kept as rendered except a STORED keyword, whose hidden text is replaced by
        // one space; e.g. 'AS (UPPER(a)) STORED' ends in ' VIRTUAL'.
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree tree = ctx.getChild(i);
            String text = tree.getText();
            if (StringUtil.equalsIgnoreCase(text, "STORED")) {
                structureTransform(tree.getSourceInterval(), text, "VIRTUAL");
                sql.append(" VIRTUAL");
            } else {
                sql.append(visit(tree));
            }
        }
        return sql.toString();
    }


    @Override
    public String visitConstraintWithName(MySqlParser.ConstraintWithNameContext ctx) {
        /*
         * 0 = 'CONSTRAINT', 1 = uid
         */
        if (ctx.getChildCount() == 2) {
            // Two children mean a name follows CONSTRAINT, so nothing changes.
            return super.visitConstraintWithName(ctx);
        } else {
            // Any other count means the name is absent and a placeholder is appended to the
            // rendered keyword; e.g. a bare ' CONSTRAINT' renders as " CONSTRAINT
            // 'CONSTRAINT_NAME'".
            String constraintWithName = super.visitConstraintWithName(ctx);
            structureTransform(ctx.getSourceInterval(), constraintWithName, constraintWithName + " 'CONSTRAINT_NAME'");
            return constraintWithName + " 'CONSTRAINT_NAME'";

        }
    }


    @Override
    public String visitPrimaryKeyTableConstraint(MySqlParser.PrimaryKeyTableConstraintContext ctx) {
        //去掉不必要的部分：uid、indexType、indexOption
        StringBuilder primaryKeyConstraint = new StringBuilder();
        // E.g. 'PRIMARY KEY pk USING BTREE (id)' renders as 'PRIMARY KEY (id)': the name, index
        // type and options are rendered only for the log, and each kept child carries its own
        // leading whitespace, so the removed pieces leave no gaps.
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree tree = ctx.getChild(i);
            if (tree instanceof MySqlParser.UidContext || tree instanceof MySqlParser.IndexTypeContext || tree instanceof MySqlParser.IndexOptionContext) {
                removeUselessProperties(tree.getSourceInterval(), visit(tree));
            } else {
                primaryKeyConstraint.append(visit(tree));
            }
        }
        return primaryKeyConstraint.toString();
    }


    @Override
    public String visitUniqueKeyTableConstraint(MySqlParser.UniqueKeyTableConstraintContext ctx) {
        /*0 = UNIQUE;1 = INDEX|KEY;2 = uid ;3= indexType; 4 = indexColumnNames; 5 = indexOption
         */
        //去掉不必要的部分：INDEX、KEY、uid、indexType、indexOption
        StringBuilder uniqueKeyConstraint = new StringBuilder();
        // Besides the primary-key filter, the INDEX or KEY keyword is dropped as well; e.g.
        // 'UNIQUE KEY uk (a)' renders as 'UNIQUE (a)'.
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree tree = ctx.getChild(i);
            if (tree instanceof MySqlParser.UidContext || tree instanceof MySqlParser.IndexTypeContext || tree instanceof MySqlParser.IndexOptionContext) {
                removeUselessProperties(tree.getSourceInterval(), visit(tree));
            } else if (StringUtil.equalsIgnoreCase(tree.getText(), "INDEX") || StringUtil.equalsIgnoreCase(tree.getText(), "KEY")) {
                removeUselessProperties(tree.getSourceInterval(), visit(tree));
            } else {
                uniqueKeyConstraint.append(visit(tree));
            }
        }
        return uniqueKeyConstraint.toString();
    }

    @Override
    public String visitForeignKeyTableConstraint(MySqlParser.ForeignKeyTableConstraintContext ctx) {
        /*0 = FOREIGN KEY; 1 = INDEX|KEY; 2 = uid ;3= indexColumnNames;4 = REFERENCES; 5= tableName
           6 = indexColumnNames;7= referenceAction */
        //不处理索引，全部忽略
        StringBuilder forenginKeyConstraint = new StringBuilder();
        // Same filter as the unique constraint: children that are a uid, index type or index
        // option, or whose text is INDEX or KEY, are logged and omitted, and the rest are
        // concatenated in order.
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree tree = ctx.getChild(i);
            if (tree instanceof MySqlParser.UidContext || tree instanceof MySqlParser.IndexTypeContext || tree instanceof MySqlParser.IndexOptionContext) {
                removeUselessProperties(tree.getSourceInterval(), visit(tree));
            } else if (StringUtil.equalsIgnoreCase(tree.getText(), "INDEX") || StringUtil.equalsIgnoreCase(tree.getText(), "KEY")) {
                removeUselessProperties(tree.getSourceInterval(), visit(tree));
            } else {
                forenginKeyConstraint.append(visit(tree));
            }
        }
        return forenginKeyConstraint.toString();
    }


    /**
     * 索引可以直接抽取出来建立，后边的信息可以去掉即可，这里需要创建额外的建立索引语句
     */

    @Override
    public String visitSimpleIndexDeclaration(MySqlParser.SimpleIndexDeclarationContext ctx) {
        /*0 = (INDEX | KEY) 1 = defaultIndexName; 2 = indexType; 3 = indexColumnNames; 4 = indexOption
         */
        String indexColumns = "";
        // Only the index name, taken from the uid child, and the rendered column list are used;
        // index type and options go away with the rest of the declaration.
        String indexName = "";
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree tree = ctx.getChild(i);
            if (tree instanceof MySqlParser.UidContext) {//1
                indexName = tree.getText();
            } else if (tree instanceof MySqlParser.IndexColumnNamesContext) {//3
                indexColumns = visit(tree);
            }
        }
        // The index becomes a separate statement in additionSqls, built from the table name
        // recorded for this CREATE TABLE and an empty index type; the declaration itself is
        // rendered only for the log and returns just its hidden text, which visitCreateDefinitions
        // discards along with the preceding comma.
        String simpleIndexDeclaration = AdditionSqlsBuilder.columnIndex(currentTableName, indexName, indexColumns, "");
        additionSqls.add(simpleIndexDeclaration);
        structureTransform(ctx.getSourceInterval(), super.visitSimpleIndexDeclaration(ctx), simpleIndexDeclaration);
        return visitChannel(ctx.getSourceInterval());
    }

    /**
     * visit Create Table parts
     */
    @Override
    public String visitCreateDefinitions(MySqlParser.CreateDefinitionsContext ctx) {
        // The loop reads the children as '(' def (',' def)* ')' and steps over each comma with its
        // definition. E.g. '(id INT, name CHAR(1), KEY k(name))' has 7 children: i=2 appends ',
        // name CHAR(1)'; i=4 finds an index declaration at 5 and visits it only so its CREATE
        // INDEX is queued, dropping both comma and index; i=6 ends the loop, leaving ')' for the
        // end.
        StringBuilder definitions = new StringBuilder();
        definitions.append(visit(ctx.getChild(0)));
        definitions.append(visit(ctx.getChild(1)));
        for (int i = 2; i < ctx.getChildCount() - 1; i = i + 2) {
            if (ctx.getChild(i + 1) instanceof MySqlParser.IndexDeclarationContext) {
                visit(ctx.getChild(i + 1));
            } else {
                definitions.append(visit(ctx.getChild(i)));
                definitions.append(visit(ctx.getChild(i + 1)));
            }
        }
        //添加分区事件生成的虚拟列
        if (partitionColumns.size() > 0) {
            // Virtual columns queued by getPartitionCol while the partition clause was rendered
            // become extra definitions before the closing parenthesis; the list is then cleared so
            // they never reach another table.
            for (String virturalColumn : partitionColumns) {
                definitions.append(",").append(SystemUtil.LINE_SEPARATOR).append(virturalColumn);
                modifyList.add("[PartitionTable Transform] 增加虚拟列:" + virturalColumn);
            }
            partitionColumns.clear();
        }
        definitions.append(visit(ctx.getChild(ctx.getChildCount() - 1)));
        return definitions.toString();
    }

    /*
      FULLTEXT INDEX  FULLTEXT索引（全文索引） SPATIAL INDEX SPATIAL索引（空间索引）
    */
    @Override
    public String visitSpecialIndexDeclaration(MySqlParser.SpecialIndexDeclarationContext ctx) {
        // Same extraction as visitSimpleIndexDeclaration, except that the leading keyword picks
        // the type: SPATIAL is passed on, while any other keyword, FULLTEXT included, passes an
        // empty type like an ordinary index. The loop starts at 1 to skip that keyword.
        String indexColumns = "";
        String indexName = "";
        String indexType = StringUtil.equalsIgnoreCase(ctx.getChild(0).getText(), "SPATIAL") ? "SPATIAL" : "";
        for (int i = 1; i < ctx.getChildCount(); i++) {
            ParseTree tree = ctx.getChild(i);
            if (tree instanceof MySqlParser.UidContext) {
                indexName = tree.getText();
            } else if (tree instanceof MySqlParser.IndexColumnNamesContext) {
                indexColumns = visit(tree);
            }
        }
        String specialIndexDeclaration = AdditionSqlsBuilder.columnIndex(currentTableName, indexName, indexColumns, indexType);
        additionSqls.add(specialIndexDeclaration);
        structureTransform(ctx.getSourceInterval(), super.visitSpecialIndexDeclaration(ctx), specialIndexDeclaration);
        return visitChannel(ctx.getSourceInterval());
    }

    //visit Table Options
    @Override
    public String visitTableOptionEngine(MySqlParser.TableOptionEngineContext ctx) {
        // Table options are rendered only for the log and replaced by their hidden text unless
        // saveConfig is set; the option handlers down to visitTableOptionIndexDirectory follow the
        // same pattern.
        if (saveConfig) {
            return super.visitTableOptionEngine(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitTableOptionEngine(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitTableOptionAverage(MySqlParser.TableOptionAverageContext ctx) {
        if (saveConfig) {
            return super.visitTableOptionAverage(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitTableOptionAverage(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitTableOptionCharset(MySqlParser.TableOptionCharsetContext ctx) {
        if (saveConfig) {
            return super.visitTableOptionCharset(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitTableOptionCharset(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitChecksumTable(MySqlParser.ChecksumTableContext ctx) {
        if (saveConfig) {
            return super.visitChecksumTable(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitChecksumTable(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitTableOptionCollate(MySqlParser.TableOptionCollateContext ctx) {
        if (saveConfig) {
            return super.visitTableOptionCollate(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitTableOptionCollate(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitTableOptionComment(MySqlParser.TableOptionCommentContext ctx) {
        // The last child is the comment literal, passed to the builder as written, quotes
        // included; the separate comment statement is queued and the option itself shrinks to its
        // hidden text.
        String commentContext = ctx.getChild(ctx.getChildCount() - 1).getText();
        StringBuilder comment = new StringBuilder();
        if ((commentContext.startsWith("`") && commentContext.endsWith("`")) || (commentContext.startsWith("\"") && commentContext.endsWith("\""))) {
            comment.append("'").append(commentContext.substring(1, commentContext.length() - 1)).append("'");
        }
        String tableOptionCommentSql = AdditionSqlsBuilder.tableCommnent(currentTableName, commentContext);
        additionSqls.add(tableOptionCommentSql);
        structureTransform(ctx.getSourceInterval(), super.visitTableOptionComment(ctx), tableOptionCommentSql);
        return visitChannel(ctx.getSourceInterval());
    }

    @Override
    public String visitTableOptionCompression(MySqlParser.TableOptionCompressionContext ctx) {
        if (saveConfig) {
            return super.visitTableOptionCompression(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitTableOptionCompression(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitTableOptionConnection(MySqlParser.TableOptionConnectionContext ctx) {
        if (saveConfig) {
            return super.visitTableOptionConnection(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitTableOptionConnection(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitTableOptionDataDirectory(MySqlParser.TableOptionDataDirectoryContext ctx) {
        if (saveConfig) {
            return super.visitTableOptionDataDirectory(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitTableOptionDataDirectory(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitTableOptionDelay(MySqlParser.TableOptionDelayContext ctx) {
        if (saveConfig) {
            return super.visitTableOptionDelay(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitTableOptionDelay(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitTableOptionEncryption(MySqlParser.TableOptionEncryptionContext ctx) {
        if (saveConfig) {
            return super.visitTableOptionEncryption(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitTableOptionEncryption(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitTableOptionIndexDirectory(MySqlParser.TableOptionIndexDirectoryContext ctx) {
        if (saveConfig) {
            return super.visitTableOptionIndexDirectory(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitTableOptionIndexDirectory(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    /**
     * 表选项中仅保留AUTO_INCREMENT，注释单独生成补充语句，其余选项去掉
     */
    @Override
    public String visitTableOptions(MySqlParser.TableOptionsContext ctx) {
        if (saveConfig) {
            return super.visitTableOptions(ctx);
        } else {
            // Only AUTO_INCREMENT options survive; a comment option is visited just so
            // visitTableOptionComment queues its statement, and every other child is logged and
            // dropped. E.g. "ENGINE=InnoDB AUTO_INCREMENT=5 COMMENT='t'" leaves '
            // AUTO_INCREMENT=5' plus a queued comment statement.
            List<String> tableOptions = new ArrayList<String>();
            for (int i = 0; i < ctx.getChildCount(); i++) {
                ParseTree tree = ctx.getChild(i);
                if (tree instanceof MySqlParser.TableOptionAutoIncrementContext) {

                    tableOptions.add(visit(tree));
                } else if (tree instanceof MySqlParser.TableOptionCommentContext) {
                    visit(tree);
                } else {
                    removeUselessProperties(tree.getSourceInterval(), visit(tree));
                }
            }
            // With no surviving option the clause becomes an empty string; otherwise the trailing
            // comma added by the loop is cut off, so one option gives 'X' and two give 'X,Y'.
            if (tableOptions.size() == 0) {
                return "";
            } else {
                StringBuilder tableOptionsSql = new StringBuilder();
                for (String sql : tableOptions) {
                    tableOptionsSql.append(sql).append(",");
                }
                return tableOptionsSql.substring(0, tableOptionsSql.length() - 1).toString();
            }
        }
    }


    @Override
    public String visitPartitionDefinitions(MySqlParser.PartitionDefinitionsContext ctx) {
        // Collects a Partition model from the clause and hands it, with the trimmed condition
        // text, to AdditionSqlsBuilder.partitionPart; the result stands in for the clause in the
        // CREATE TABLE output. KEY partitioning is recorded as HASH, and each function child
        // returns a column list already normalised by getPartitionCol or taken from its uid list.
        String partitionCondition = "";
        Partition partition = new Partition();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree tree = ctx.getChild(i);
            if (tree instanceof MySqlParser.PartitionFunctionHashContext) {
                partition.setPartitionType("HASH");
                partition.setPartColName(visit(tree));
            } else if (tree instanceof MySqlParser.PartitionFunctionKeyContext) {
                partition.setPartitionType("HASH");
                partition.setPartColName(visit(tree));
            } else if (tree instanceof MySqlParser.PartitionFunctionRangeContext) {
                partition.setPartitionType("RANGE");
                partition.setPartColName(visit(tree));
            } else if (tree instanceof MySqlParser.PartitionFunctionListContext) {
                partition.setPartitionType("LIST");
                partition.setPartColName(visit(tree));
            } else if (tree instanceof MySqlParser.SubPartitionFunctionHashContext) {
                partition.setSubpartitionType("HASH");
                partition.setSubpartColName(visit(tree));
            } else if (tree instanceof MySqlParser.SubPartitionFunctionKeyContext) {
                partition.setSubpartitionType("HASH");
                partition.setSubpartColName(visit(tree));
            } else if (tree instanceof MySqlParser.HashPartitionCountContext) {
                // A HASH count creates partitions named P0 up to P(n-1), e.g. a count of 3 gives
                // P0, P1 and P2; child 1 supplies the number, parsed with Integer.valueOf, and a
                // count of 0 adds none.
                int partitionCount = Integer.valueOf(tree.getChild(1).getText());
                for (int p = 0; p < partitionCount; p++) {
                    PartitionInfo partitionInfo = new PartitionInfo();
                    partitionInfo.setPartitionName("P" + p);
                    partition.getPartitions().add(partitionInfo);
                }
            } else if (tree instanceof MySqlParser.SubHashPartitonCountContext) {
                // A subpartition count fills the partition template the same way, with names S0,
                // S1 and so on.
                int subPartitionCount = Integer.valueOf(tree.getChild(1).getText());
                for (int s = 0; s < subPartitionCount; s++) {
                    SubPartitionInfo subPartitionInfo = new SubPartitionInfo();
                    subPartitionInfo.setSubpartitionName("S" + s);
                    partition.getPartitionTemplates().add(subPartitionInfo);
                }
            } else if (tree instanceof MySqlParser.PartitionConditionDefinitionsContext) {
                // The explicit partition list is rendered by this visitor and trimmed of outer
                // whitespace before it is passed to the builder.
                partitionCondition = visit(tree).trim();
            }
        }
        String partitionSql = AdditionSqlsBuilder.partitionPart(partition, partitionCondition);
        modifyList.add("[Partition Transform] 分区表部分->" + partitionSql);
        return partitionSql;
    }



    /*
     * PARTITION BY KEY(字段)
     * PARTITION BY HASH(字段) PARTITIONS 12
     */

    @Override
    public String visitPartitionFunctionHash(MySqlParser.PartitionFunctionHashContext ctx) {
        // The first expression child is the hash expression; it goes through getPartitionCol so
        // function calls can become virtual columns. Without one the clause renders by default.
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.ExpressionContext) {
                return getPartitionCol(visit(ctx.getChild(i)));
            }
        }
        return super.visitPartitionFunctionHash(ctx);
    }

    private String getPartitionCol(String partitionColString) {
        // Normalises a partition column list: the text is upper-cased and trimmed, split at commas
        // outside parentheses, backtick-quoted names are unquoted, and each item is double-quoted
        // after SQLUtil.processDoubleQuoteOfName, all joined by commas. E.g. '`a`, b' splits into
        // '`A`' and ' B', which become A and B before quoting. Empty input gives an empty string.
        if (StringUtil.isNotEmpty(partitionColString)) {
            String quote = "`";
            String[] partitionCols = splitPartitionCols(partitionColString.toUpperCase().trim());
            // Per-call cache from a function expression to the virtual column made for it, so an
            // expression repeated within the same list reuses one column instead of queuing a
            // second.
            Map<String, String> map = new HashMap<String, String>();
            StringBuilder newPartitionCols = new StringBuilder();
            String[] cols = partitionCols;
            int colCount = partitionCols.length;

            for (int index = 0; index < colCount; ++index) {
                String partitionCol = cols[index];
                partitionCol = partitionCol.trim();
                if (partitionCol.startsWith(quote) && partitionCol.endsWith(quote)) {
                    partitionCol = partitionCol.substring(1, partitionCol.length() - 1);
                }
                //函数表达式分区列，生成对应的虚拟列
                if (partitionCol.contains("(") && partitionCol.contains(")")) {
                    partitionCol = partitionCol.replaceAll(quote, "\"");
                    String functionName = partitionCol.substring(0, partitionCol.indexOf("("));
                    if (map.containsKey(partitionCol)) {
                        partitionCol = map.get(partitionCol);
                    } else if (Constant.FUNCTION_MAP.containsKey(functionName.toUpperCase())) {
                        String defaultValue = partitionCol;
                        Column column = new Column();
                        column.setDefaultValue(defaultValue);
                        partitionCol = Constant.getDtsName(functionName + "$" + partitionCol, false);
                        column.setColumnName(partitionCol);
                        // The codes are the java.sql.Types values for VARCHAR, INTEGER and
                        // TIMESTAMP; a mapped type other than these three leaves the column type
                        // unset.
                        switch (Constant.FUNCTION_MAP.get(functionName).toUpperCase()) {
                            case "VARCHAR":
                                column.setColumnTypeName("VARCHAR");
                                column.setColumnType(12);
                                break;
                            case "INT":
                                column.setColumnTypeName("INT");
                                column.setColumnType(4);
                                break;
                            case "DATETIME":
                                column.setColumnTypeName("DATETIME");
                                column.setColumnType(93);
                        }
                        column.setVirtual(true);
                        // The column definition goes to partitionColumns, which
                        // visitCreateDefinitions appends to this table's column list.
                        partitionColumns.add(AdditionSqlsBuilder.getVirtualColumnSql(column));
                        map.put(defaultValue, partitionCol);
                    }
                }
                // Names and replaced expressions alike are double-quoted here, so the partition
                // clause refers to the virtual column by its generated name.
                partitionCol = "\"" + SQLUtil.processDoubleQuoteOfName(partitionCol) + "\"";
                newPartitionCols.append(partitionCol).append(",");
            }
            // Deleting the last character removes the comma added after the final item.
            return newPartitionCols.deleteCharAt(newPartitionCols.length() - 1).toString();
        } else {
            return "";
        }
    }

    //按不在括号内的逗号拆分分区列
    private String[] splitPartitionCols(String partitionCols) {
        // Commas inside parentheses belong to a function's arguments, so the depth-aware scan runs
        // only when the text has parentheses and a comma; otherwise a plain split is enough.
        if (partitionCols.contains("(") && partitionCols.contains(")") && partitionCols.contains(",")) {
            List<String> partitionColList = new ArrayList<String>();
            int length = partitionCols.length();
            int functionCount = 0;

            // On a comma at depth zero the prefix becomes one item and scanning restarts at index
            // 0 of the remainder (i = -1 before the increment). E.g. 'A,F(B,C)' yields 'A' at
            // index 1; in the remaining 'F(B,C)' the comma is at depth 1 and skipped, giving ['A',
            // 'F(B,C)'].
            for (int i = 0; i < length; i++) {
                if (partitionCols.charAt(i) == '(') {
                    ++functionCount;
                }
                if (partitionCols.charAt(i) == ')') {
                    --functionCount;
                }
                if (functionCount <= 0 && partitionCols.charAt(i) == ',') {
                    partitionColList.add(partitionCols.substring(0, i));
                    partitionCols = partitionCols.substring(i + 1);
                    length = partitionCols.length();
                    i = -1;
                }
            }
            partitionColList.add(partitionCols);
            return partitionColList.toArray(new String[partitionColList.size()]);
        } else {
            // String.split discards trailing empty strings, so 'A,B,' yields two items.
            return partitionCols.split(",");
        }

    }

    @Override
    public String visitPartitionFunctionKey(MySqlParser.PartitionFunctionKeyContext ctx) {
        // KEY partitioning keeps its uid list as rendered, without the upper-casing and quoting
        // done by getPartitionCol.
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.UidListContext) {
                return visit(ctx.getChild(i));
            }
        }
        return super.visitPartitionFunctionKey(ctx);
    }

    @Override
    public String visitPartitionFunctionRange(MySqlParser.PartitionFunctionRangeContext ctx) {
        // The first matching child decides: a column list is returned as rendered, while an
        // expression goes through getPartitionCol and may create a virtual column.
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.UidListContext) {
                return visit(ctx.getChild(i));

            } else if (ctx.getChild(i) instanceof MySqlParser.ExpressionContext) {
                return getPartitionCol(visit(ctx.getChild(i)));
            }
        }
        return super.visitPartitionFunctionRange(ctx);
    }

    @Override
    public String visitPartitionFunctionList(MySqlParser.PartitionFunctionListContext ctx) {
        // Same choice as for RANGE: a column list stays as rendered, an expression is normalised
        // by getPartitionCol.
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.UidListContext) {
                return visit(ctx.getChild(i));

            } else if (ctx.getChild(i) instanceof MySqlParser.ExpressionContext) {
                return getPartitionCol(visit(ctx.getChild(i)));
            }
        }
        return super.visitPartitionFunctionList(ctx);
    }

    @Override
    public String visitSubPartitionFunctionHash(MySqlParser.SubPartitionFunctionHashContext ctx) {
        // The subpartition hash expression is normalised like the partition one, so it can add a
        // virtual column too.
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.ExpressionContext) {
                return getPartitionCol(visit(ctx.getChild(i)));
            }
        }
        return super.visitSubPartitionFunctionHash(ctx);
    }

    @Override
    public String visitSubPartitionFunctionKey(MySqlParser.SubPartitionFunctionKeyContext ctx) {
        // A KEY subpartition keeps its uid list as rendered.
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.UidListContext) {
                return visit(ctx.getChild(i));

            }
        }
        return super.visitSubPartitionFunctionKey(ctx);
    }

    @Override
    public String visitPartitionOptionEngine(MySqlParser.PartitionOptionEngineContext ctx) {
        // Partition-level options follow the table-option pattern: logged, then reduced to their
        // hidden text unless saveConfig is set; the handlers down to visitPartitionOptionNodeGroup
        // do the same.
        if (this.saveConfig) {
            return super.visitPartitionOptionEngine(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitPartitionOptionEngine(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }


    @Override
    public String visitPartitionOptionComment(MySqlParser.PartitionOptionCommentContext ctx) {
        if (this.saveConfig) {
            return super.visitPartitionOptionComment(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitPartitionOptionComment(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }


    @Override
    public String visitPartitionOptionDataDirectory(MySqlParser.PartitionOptionDataDirectoryContext ctx) {
        if (this.saveConfig) {
            return super.visitPartitionOptionDataDirectory(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitPartitionOptionDataDirectory(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }


    @Override
    public String visitPartitionOptionIndexDirectory(MySqlParser.PartitionOptionIndexDirectoryContext ctx) {
        if (this.saveConfig) {
            return super.visitPartitionOptionIndexDirectory(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitPartitionOptionIndexDirectory(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }


    @Override
    public String visitPartitionOptionMaxRows(MySqlParser.PartitionOptionMaxRowsContext ctx) {
        if (this.saveConfig) {
            return super.visitPartitionOptionMaxRows(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitPartitionOptionMaxRows(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }


    @Override
    public String visitPartitionOptionMinRows(MySqlParser.PartitionOptionMinRowsContext ctx) {
        if (this.saveConfig) {
            return super.visitPartitionOptionMinRows(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitPartitionOptionMinRows(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }


    @Override
    public String visitPartitionOptionNodeGroup(MySqlParser.PartitionOptionNodeGroupContext ctx) {
        if (this.saveConfig) {
            return super.visitPartitionOptionNodeGroup(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitPartitionOptionNodeGroup(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }


    @Override
    public String visitPartitionListAtom(MySqlParser.PartitionListAtomContext ctx) {
        // The child at position 3 is rendered only for the log and left out; all other children
        // are concatenated in order.
        StringBuilder partitionList = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (i == 3) {
                removeUselessProperties(ctx.getChild(i).getSourceInterval(), visit(ctx.getChild(i)));
            } else {
                partitionList.append(visit(ctx.getChild(i)));
            }
        }
        return partitionList.toString();
    }


    @Override
    public String visitPartitionListVector(MySqlParser.PartitionListVectorContext ctx) {
        // Same as visitPartitionListAtom: the child at position 3 is logged and omitted.
        StringBuilder partitionList = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (i == 3) {
                removeUselessProperties(ctx.getChild(i).getSourceInterval(), visit(ctx.getChild(i)));
            } else {
                partitionList.append(visit(ctx.getChild(i)));
            }
        }
        return partitionList.toString();
    }




    /**
     * DM目前不支持DISTINCTROW、ALL
     */
    @Override
    public String visitSelectDistinct(MySqlParser.SelectDistinctContext ctx) {
        // Whatever the select specifier, the output is DISTINCT; only a differing original
        // spelling, compared ignoring case, is logged.
        if (!StringUtil.equalsIgnoreCase("DISTINCT", ctx.getText())) {
            structureTransform(ctx.getSourceInterval(), ctx.getText(), "DISTINCT");
        }
        return visitChannel(ctx.getSourceInterval()) + "DISTINCT";
    }


    @Override
    public String visitSelectExpressionElement(MySqlParser.SelectExpressionElementContext ctx) {
        // An element starting with an expression renders unchanged; otherwise the first two
        // children are rendered into the log and dropped, and the rest are kept. E.g. for '@x := a
        // + 1 AS c' the variable and ':=' go, leaving ' a + 1 AS c'.
        if (ctx.getChild(0) instanceof MySqlParser.ExpressionContext || saveConfig) {
            return super.visitSelectExpressionElement(ctx);
        } else {
            StringBuilder selectExpressionElement = new StringBuilder();
            removeUselessProperties(ctx.getChild(0).getSourceInterval(), visit(ctx.getChild(0)) + visit(ctx.getChild(1)));
            for (int i = 2; i < ctx.getChildCount(); i++) {
                selectExpressionElement.append(visit(ctx.getChild(i)));
            }
            return selectExpressionElement.toString();
        }
    }


    /*
     *create procedure with only body just like AS BEGIN .. END (rather than AS statement)
     */
    @Override
    public String visitCreateProcedure(MySqlParser.CreateProcedureContext ctx) {
        // Rebuilds the procedure with ' AS' before the body; a single-statement body is wrapped in
        // BEGIN and END on lines of their own, while a compound body renders as is. E.g. 'CREATE
        // PROCEDURE p() SELECT 1' becomes roughly 'CREATE PROCEDURE p() AS', BEGIN, ' SELECT 1',
        // END on separate lines.
        StringBuilder procedure = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.RoutineBodyContext) {
                procedure.append(" AS");
                if (ctx.getChild(i).getChild(0) instanceof MySqlParser.SqlStatementContext) {
                    procedure.append(StringUtil.LINE_SEPARATOR).append("BEGIN").append(StringUtil.LINE_SEPARATOR);
                    // super.visit dispatches back into this class's overrides, so the wrapped
                    // statement is rewritten as usual.
                    procedure.append(super.visit(ctx.getChild(i)));
                    procedure.append(StringUtil.LINE_SEPARATOR).append("END").append(StringUtil.LINE_SEPARATOR);
                } else
                    //handle block body
                    procedure.append(super.visit(ctx.getChild(i)));
            } else if (isForObject && (StringUtil.equalsIgnoreCase("CREATE", ctx.getChild(i).getText())
                    || (StringUtil.equalsIgnoreCase("PROCEDURE", ctx.getChild(i).getText())
                    || ctx.getChild(i) instanceof MySqlParser.FullIdContext))) {
                //nothing, 只需要过程内容，跳过创建部分
            } else {
                procedure.append(super.visit(ctx.getChild(i)));
            }
        }
        return procedure.toString();
    }


    @Override
    public String visitOwnerStatement(MySqlParser.OwnerStatementContext ctx) {
        if (this.saveConfig) {
            return super.visitOwnerStatement(ctx);
        } else {
            // The owner clause is logged and reduced to its hidden text.
            removeUselessProperties(ctx.getSourceInterval(), super.visitOwnerStatement(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }


    @Override
    public String visitProcedureParameter(MySqlParser.ProcedureParameterContext ctx) {
        // Three children are read as direction, name and type and reordered to name, direction,
        // type, with INOUT spelled 'IN OUT'; e.g. '(INOUT x INT)' yields ' x IN OUT INT' inside
        // the parentheses. The direction comes from getText, so its own leading whitespace is not
        // emitted. Parameters with another child count render unchanged.
        if (ctx.getChildCount() == 3) {
            StringBuilder parameter = new StringBuilder();
            parameter.append(super.visit(ctx.getChild(1))).append(" ");
            if (ctx.getChild(0).getText().trim().toUpperCase().equals("INOUT")) {
                parameter.append("IN OUT");
            } else {
                parameter.append(ctx.getChild(0).getText());
            }
            parameter.append(super.visit(ctx.getChild(2)));
            return parameter.toString();
        } else {
            return super.visitProcedureParameter(ctx);
        }
    }


    @Override
    public String visitRoutineComment(MySqlParser.RoutineCommentContext ctx) {
        if (this.saveConfig) {
            return super.visitRoutineComment(ctx);
        } else {
            // Routine characteristics, here and in the language, behavior, data and security
            // handlers below, are each logged and reduced to their hidden text unless saveConfig
            // is set.
            removeUselessProperties(ctx.getSourceInterval(), super.visitRoutineComment(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }


    @Override
    public String visitRoutineLanguage(MySqlParser.RoutineLanguageContext ctx) {
        if (this.saveConfig) {
            return super.visitRoutineLanguage(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitRoutineLanguage(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }


    @Override
    public String visitRoutineBehavior(MySqlParser.RoutineBehaviorContext ctx) {
        if (this.saveConfig) {
            return super.visitRoutineBehavior(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitRoutineBehavior(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitRoutineData(MySqlParser.RoutineDataContext ctx) {
        if (this.saveConfig) {
            return super.visitRoutineData(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitRoutineData(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    @Override
    public String visitRoutineSecurity(MySqlParser.RoutineSecurityContext ctx) {
        if (this.saveConfig) {
            return super.visitRoutineSecurity(ctx);
        } else {
            removeUselessProperties(ctx.getSourceInterval(), super.visitRoutineSecurity(ctx));
            return visitChannel(ctx.getSourceInterval());
        }
    }

    /*
     DECLARE;
     BEGIN;
     <body>
     EXCEPTION ;
     END;
     */
    @Override
    public String visitBlockStatement(MySqlParser.BlockStatementContext ctx) {
        // Children are sorted into three buffers emitted as declarations, body, then exception
        // part, regardless of source order. Declarations thus land ahead of BEGIN, which goes into
        // the body buffer; handlers become WHEN ... THEN clauses under a single EXCEPTION header;
        // condition declarations add nothing; and children of any other kind produce no output.
        StringBuilder declare = new StringBuilder();
        StringBuilder body = new StringBuilder();
        StringBuilder exception = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.BeginStatementContext) {
                body.append(visitBeginStatement((MySqlParser.BeginStatementContext) ctx.getChild(i)));
            } else if (ctx.getChild(i) instanceof MySqlParser.DeclareVariableContext) {
                declare.append(visitDeclareVariable((MySqlParser.DeclareVariableContext) ctx.getChild(i)));
            } else if (ctx.getChild(i) instanceof MySqlParser.DeclareCursorContext) {
                declare.append(visitDeclareCursor((MySqlParser.DeclareCursorContext) ctx.getChild(i)));
            } else if (ctx.getChild(i) instanceof MySqlParser.DeclareConditionContext) {
                exception.append(visitDeclareCondition((MySqlParser.DeclareConditionContext) ctx.getChild(i)));
            } else if (ctx.getChild(i) instanceof MySqlParser.DeclareHandlerContext) {
                String declareHandler = visitDeclareHandler((MySqlParser.DeclareHandlerContext) ctx.getChild(i));
                // The header goes in only before the first non-empty handler; until then the
                // buffer is empty because condition declarations render as empty strings, so the
                // startsWith check finds the header once it exists.
                if (!exception.toString().startsWith("EXCEPTION") && StringUtil.isNotEmpty(declareHandler)) {
                    exception.append("EXCEPTION").append(StringUtil.LINE_SEPARATOR);
                }
                exception.append(declareHandler);
            } else if (ctx.getChild(i) instanceof MySqlParser.ProcedureSqlStatementContext) {
                body.append(visitProcedureSqlStatement((MySqlParser.ProcedureSqlStatementContext) ctx.getChild(i)));
            } else if (ctx.getChild(i) instanceof MySqlParser.EndStatementContext) {
                // END goes into the exception buffer so the handler clauses come before it.
                exception.append(visitEndStatement((MySqlParser.EndStatementContext) ctx.getChild(i)));
            }
        }
        return declare.toString() + body.toString() + exception.toString();
    }


    @Override
    public String visitSignalStatement(MySqlParser.SignalStatementContext ctx) {
        if (this.saveConfig) {
            return super.visitSignalStatement(ctx);
        } else {
            //无法特殊处理，都改为NULL
            return " NULL ";
        }
    }


    @Override
    public String visitResignalStatement(MySqlParser.ResignalStatementContext ctx) {
        if (this.saveConfig) {
            return super.visitResignalStatement(ctx);
        } else {
            //无法特殊处理，都改为NULL
            return " NULL ";
        }
    }


    @Override
    public String visitBeginStatement(MySqlParser.BeginStatementContext ctx) {
        // BEGIN is emitted on a line of its own; hidden text before the source BEGIN is not
        // carried over.
        return StringUtil.LINE_SEPARATOR + "BEGIN" + StringUtil.LINE_SEPARATOR;
    }


    @Override
    public String visitDeclareVariable(MySqlParser.DeclareVariableContext ctx) {
        // The first DECLARE, matched ignoring case, is cut out of the rendered text while the
        // hidden text before it stays; e.g. '  DECLARE x INT' becomes '   x INT', which
        // visitBlockStatement then places ahead of BEGIN.
        String declareStatement = super.visitDeclareVariable(ctx);
        //去掉DECLARE关键字
        String declare = "DECLARE";
        int position = declareStatement.toUpperCase().indexOf(declare);
        return declareStatement.substring(0, position) + declareStatement.substring(position + declare.length());
    }


    @Override
    public String visitDeclareCursor(MySqlParser.DeclareCursorContext ctx) {
        // Cursor declarations lose DECLARE the same way, e.g. ' DECLARE c CURSOR FOR SELECT 1'
        // keeps '  c CURSOR FOR SELECT 1'.
        String declareStatement = super.visitDeclareCursor(ctx);
        //去掉DECLARE关键字
        String declare = "DECLARE";
        int position = declareStatement.toUpperCase().indexOf(declare);
        return declareStatement.substring(0, position) + declareStatement.substring(position + declare.length());
    }


    @Override
    public String visitDeclareCondition(MySqlParser.DeclareConditionContext ctx) {
        //条件定义不做转换，直接返回空
        return "";
    }


    @Override
    public String visitDeclareHandler(MySqlParser.DeclareHandlerContext ctx) {
        // Builds one exception clause: ' WHEN condition THEN ', a line break, then the rendered
        // handler statement. E.g. a handler FOR SQLEXCEPTION whose statement is ' SET x = 1' gives
        // ' WHEN SQLEXCEPTION THEN ' followed on the next line by ' SET x = 1;'. The handler's
        // action keyword does not appear in the output.
        String condition = "";
        String handler = "";
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree parseTree = ctx.getChild(i);
            if (parseTree instanceof MySqlParser.HandlerConditionValueContext) {
                // If several condition values are present the last one wins, since each overwrites
                // the previous; its raw text carries no hidden whitespace.
                condition = parseTree.getText();
            }
            if (parseTree instanceof MySqlParser.ProcedureSqlStatementContext) {
                handler = StringUtil.LINE_SEPARATOR + visit(parseTree);
            }
        }
        // A handler missing either part yields an empty string, which visitBlockStatement treats
        // as no handler, so no EXCEPTION header is added for it.
        if (StringUtil.isEmpty(condition) || StringUtil.isEmpty(handler)) {
            return "";
        }
        condition = condition.replace("'", "");
        condition = condition.replace("\"", "");
        condition = condition.replace("`", "");
        // The semicolon is added only when the trimmed statement does not already end with one.
        if (!handler.trim().endsWith(";")) {
            handler += ";";
        }
        return " WHEN " + condition + " THEN " + handler;
    }


    @Override
    public String visitLeaveStatement(MySqlParser.LeaveStatementContext ctx) {
        // The LEAVE statement and its label become EXIT on a line of its own.
        return SystemUtil.LINE_SEPARATOR + "EXIT" + SystemUtil.LINE_SEPARATOR;
    }


    @Override
    public String visitLoopStatement(MySqlParser.LoopStatementContext ctx) {
        StringBuilder loop = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            // A label statement is replaced by its hidden text, so the label disappears while
            // spacing survives; every other child renders by default.
            if (ctx.getChild(i) instanceof MySqlParser.UidStatementContext) {
                loop.append(visitChannel(ctx.getChild(i).getSourceInterval()));
            } else {
                loop.append(super.visit(ctx.getChild(i)));
            }
        }
        return loop.toString();
    }


    @Override
    public String visitRepeatStatement(MySqlParser.RepeatStatementContext ctx) {
        StringBuilder repeat = new StringBuilder();
        int count = ctx.getChildCount();
        // The last two children are not emitted, or the last three when the statement ends with a
        // label; e.g. a labelled statement with 8 children emits children 0 to 4.
        if (ctx.getChild(count - 1) instanceof MySqlParser.UidContext) {
            count = count - 3;//REPEAT LOOP END REPEAT ;label
        } else {
            count = count - 2;
        }
        for (int i = 0; i < count; i++) {
            if (ctx.getChild(i) instanceof MySqlParser.UidStatementContext) {
                repeat.append(visitChannel(ctx.getChild(i).getSourceInterval()));
            } else {
                repeat.append(super.visit(ctx.getChild(i)));
            }
        }
        return repeat.toString();
    }


    @Override
    public String visitWhileStatement(MySqlParser.WhileStatementContext ctx) {
        StringBuilder whileStatement = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            // DO becomes ' LOOP' and END becomes ' END LOOP', with the child after END skipped;
            // e.g. 'WHILE i < 3 DO SET i = i + 1; END WHILE' renders roughly as 'WHILE i < 3 LOOP
            // SET i = i + 1; END LOOP'.
            if (ctx.getChild(i) instanceof MySqlParser.UidStatementContext) {
                whileStatement.append(visitChannel(ctx.getChild(i).getSourceInterval()));
            } else if (ctx.getChild(i).getText().toUpperCase().equals("DO")) {
                whileStatement.append(" LOOP");
            } else if (ctx.getChild(i).getText().toUpperCase().equals("END")) {
                whileStatement.append(" END LOOP");
                i++;//跳过END后的WHILE
            } else {
                whileStatement.append(super.visit(ctx.getChild(i)));
            }
        }
        return whileStatement.toString();
    }


    @Override
    public String visitIterateStatement(MySqlParser.IterateStatementContext ctx) {
        // The ITERATE statement and its label become CONTINUE on a line of its own.
        return SystemUtil.LINE_SEPARATOR + "CONTINUE" + SystemUtil.LINE_SEPARATOR;
    }

    @Override
    public String visitCreateFunction(MySqlParser.CreateFunctionContext ctx) {
        // Works like visitCreateProcedure, but a RETURN-statement body is wrapped as well, a
        // wrapped body is made to end with ';', and RETURNS in the header is emitted as RETURN
        // after its hidden text. E.g. 'CREATE FUNCTION f() RETURNS INT RETURN 1' becomes roughly
        // 'CREATE FUNCTION f() RETURN INT AS', BEGIN, ' RETURN 1;', END on separate lines.
        StringBuilder function = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.RoutineBodyContext || ctx.getChild(i) instanceof MySqlParser.ReturnStatementContext) {
                function.append(" AS");
                if (ctx.getChild(i).getChild(0) instanceof MySqlParser.SqlStatementContext
                        || ctx.getChild(i) instanceof MySqlParser.ReturnStatementContext) {
                    function.append(StringUtil.LINE_SEPARATOR).append("BEGIN").append(StringUtil.LINE_SEPARATOR);
                    String body = super.visit(ctx.getChild(i));
                    if (!body.endsWith(";")) {
                        body += ";";
                    }
                    function.append(body);
                    function.append(StringUtil.LINE_SEPARATOR).append("END").append(StringUtil.LINE_SEPARATOR);
                } else {
                    //handle block body
                    function.append(super.visit(ctx.getChild(i)));
                }
            } else if (isForObject && (StringUtil.equalsIgnoreCase("CREATE", ctx.getChild(i).getText())
                    || (StringUtil.equalsIgnoreCase("FUNCTION", ctx.getChild(i).getText()))
                    || ctx.getChild(i) instanceof MySqlParser.FullIdContext)) {
                //nothing
            } else {
                if (StringUtil.equalsIgnoreCase("RETURNS", ctx.getChild(i).getText()))
                    function.append(visitChannel(ctx.getChild(i).getSourceInterval()) + "RETURN");
                else
                    function.append(super.visit(ctx.getChild(i)));

            }
        }
        return function.toString();
    }

    //CREATE TRIGGER:	FOR EACH ROW BEGIN sql文本; END；
    @Override
    public String visitCreateTrigger(MySqlParser.CreateTriggerContext ctx) {
        // A single-statement trigger body is wrapped as 'BEGIN ' plus the statement, closed with
        // ';', then END on its own line; compound bodies render unchanged, and owner and
        // trigger-order clauses produce no output.
        StringBuilder trigger = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (ctx.getChild(i) instanceof MySqlParser.RoutineBodyContext) {
                if (ctx.getChild(i).getChild(0) instanceof MySqlParser.SqlStatementContext) {
                    trigger.append(StringUtil.LINE_SEPARATOR).append("BEGIN").append(" ");

                    String body = super.visit(ctx.getChild(i));
                    if (!body.endsWith(";")) {
                        body += ";";
                    }
                    trigger.append(body);
                    trigger.append(StringUtil.LINE_SEPARATOR).append("END").append(StringUtil.LINE_SEPARATOR);
                } else {
                    //handle block body
                    trigger.append(super.visit(ctx.getChild(i)));
                }
            } else if (ctx.getChild(i) instanceof MySqlParser.OwnerStatementContext
                    || ctx.getChild(i) instanceof MySqlParser.TriggerOrderStatementContext) {
                //nothing
            } else {
                trigger.append(super.visit(ctx.getChild(i)));
            }
        }
        return trigger.toString();
    }


    @Override
    public String visitMysqlVariable(MySqlParser.MysqlVariableContext ctx) {
        // System variables lose their '@@' prefix, with one space standing in for the hidden text;
        // e.g. '@@autocommit' becomes ' autocommit'.
        if (ctx.getText().startsWith("@@")) {
            return " " + ctx.getText().substring("@@".length());
        } else {
            return super.visitMysqlVariable(ctx);
        }
    }


    @Override
    public String visitLocalID(MySqlParser.LocalIDContext ctx) {
        // User variables lose the '@' the same way; e.g. '@total' becomes ' total'.
        if (ctx.getText().startsWith("@")) {
            return " " + ctx.getText().substring("@".length());
        } else {
            return super.visitLocalID(ctx);
        }
    }

    /**
     * 拼接 EXECUTE IMMEDIATE 形式，但返回的仍是原语句内容
     */
    @Override
    public String visitExecuteStatement(MySqlParser.ExecuteStatementContext ctx) {
        StringBuilder execute = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            if (i == 1)
                execute.append(" IMMEDIATE");
            execute.append(super.visit(ctx.getChild(i)));
        }
        return super.visitExecuteStatement(ctx);
    }

    /**
     * MYSQL ：PREPARE statement_name FROM statement_content; DM ：SET statement_name =
     * statement_content ;
     */
    @Override
    public String visitPrepareStatement(MySqlParser.PrepareStatementContext ctx) {
        // Child 1 supplies the statement name through getText and child 3 the source, rendered
        // with its hidden text; the FROM at position 2 is dropped. E.g. 'PREPARE s FROM src'
        // becomes 'SET s =' followed by ' src'.
        return visitChannel(ctx.getSourceInterval()) + "SET " + ctx.getChild(1).getText() + " ="
                + super.visit(ctx.getChild(3));
    }

    /**
     * MySQL:DROP PREPARE | DEALLOCATE PREPARE DM:改为NULL
     */
    @Override
    public String visitDeallocatePrepare(MySqlParser.DeallocatePrepareContext ctx) {
        // The whole statement, hidden text included, is replaced by ' NULL'.
        return " NULL";
    }
}
