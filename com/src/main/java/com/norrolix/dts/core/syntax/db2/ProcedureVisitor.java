/*
 * Rebuilds procedure source text from the parse tree. Each node's result is the concatenation of
 * its children's results, and every terminal carries the hidden-channel text that sits before it.
 * Overrides change that output: they drop some constructs (names, CREATE OR REPLACE, option lists,
 * locators, uids), swap in fixed keywords (RETURN, EXIT, AS, BEGIN, END, IN OUT), and reorder
 * block children so declarations come before body and exception parts. Loop statements are rebuilt
 * by child position. The only state is the token stream that was given to the parser.
 */
package com.norrolix.dts.core.syntax.db2;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.syntax.db2.DB2ProcedureParser.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.BufferedTokenStream;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ProcedureVisitor extends DB2ProcedureParserBaseVisitor<String> {

    /**
     * This is the parser's own stream; hidden tokens are looked up in it by token index.
     */
    private BufferedTokenStream tokens;

    public ProcedureVisitor(BufferedTokenStream tokens) {
        this.tokens = tokens;
    }

    @Override
    public String visitTerminal(TerminalNode node) {
        // Prefix the terminal text with any hidden-channel tokens (comments, whitespace) to its left
        Interval interval = node.getSourceInterval();
        // A terminal covers a single token, so the stop index is that token's index in the stream.
        int stop = interval.b;
        StringBuilder sb = null;
        // This is null when no hidden tokens precede the token; sb then stays null and the bare
        // text is returned below.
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
        }

        if (sb != null) {
            // The EOF token's text "<EOF>" is never emitted, but comments or whitespace before it
            // are kept.
            if (node.getText().equals("<EOF>")) {
                return sb.toString();
            } else {
                // For example, a comment "-- x\n" before SET gives "-- x\n SET".
                return sb.toString() + " " + node.getText();
            }
        }

        if (node.getText().equals("<EOF>")) {
            return "";
        } else {
            return node.getText();
        }
    }

    @Override
    protected String aggregateResult(String aggregate, String nextResult) {
        // The base visitor starts each aggregation from defaultResult(), which is null here. The
        // first non-null child result replaces that null, and two nulls become "". Children "a"
        // then "b" give "ab".
        if(aggregate==null && nextResult==null){
            return "";
        }
        if (aggregate==null) {
            return nextResult;
        }

        if (nextResult==null) {
            return aggregate;
        }
        return aggregate+nextResult;
    }

    @Override
    public String visitCreateProcedureOptionList(CreateProcedureOptionListContext ctx) {
        // Procedure options are removed from the output.
        return "";
    }

    @Override
    public String visitParameterDeclaration3(ParameterDeclaration3Context ctx) {

        // Children are sorted by type. Any child that is not the name, the data type or a locator
        // counts as the parameter mode. A later child of the same kind overwrites an earlier one.
        int count = ctx.getChildCount();
        Map<String,ParseTree> treeMap = new HashMap<>();
        ParseTree tree = null;
        for (int i = 0; i < count; i++) {
            tree = ctx.getChild(i);
            if(tree instanceof ParameterNameContext){
                treeMap.put("parameterName", tree);
            }else if(tree instanceof ProcedureDataTypeContext){
                treeMap.put("procedureDataType", tree);
            }else if(tree instanceof AsLocatorContext){
                continue;
            }else{
                treeMap.put("operation", tree);
            }
        }

        // The output order is always name, mode, type. getText() joins token text without hidden
        // tokens, so "p1 INOUT DECIMAL(10, 2)" becomes "p1  IN OUT DECIMAL(10,2) ".
        StringBuilder sb = new StringBuilder();
        if (treeMap.containsKey("parameterName")){
            sb.append(treeMap.get("parameterName").getText()).append(" ");
        }
        if(treeMap.containsKey("operation")){
            if(StringUtil.equalsIgnoreCase(treeMap.get("operation").getText().trim(), "INOUT")){
                sb.append(" IN OUT ");
            }else{
                sb.append(treeMap.get("operation").getText()).append(" ");
            }
        }
        if(treeMap.containsKey("procedureDataType")){
            sb.append(treeMap.get("procedureDataType").getText()).append(" ");
        }
        return sb.toString();
    }

    @Override
    public String visitRountineBody(RountineBodyContext ctx) {
        // " AS " is placed before the rebuilt routine body.
        return new StringBuilder(" AS ").append(super.visitRountineBody(ctx)).toString();
    }

    @Override
    public String visitReturnsWord(ReturnsWordContext ctx) {
        // The ReturnsWord text is replaced by a fixed " RETURN ".
        return " RETURN ";
    }

    @Override
    public String visitParameterDeclaration1(ParameterDeclaration1Context ctx) {
        return super.visitParameterDeclaration1(ctx);
    }

    @Override
    public String visitAsLocator(AsLocatorContext ctx) {
        return "";
    }

    @Override
    public String visitCreateOrReplace(CreateOrReplaceContext ctx) {
        return "";
    }

    @Override
    public String visitCreateFunctionOptions(CreateFunctionOptionsContext ctx) {
        return "";
    }

    @Override
    public String visitDeclareStatement(DeclareStatementContext ctx) {
        // The text up to and including the first DECLARE is cut off, matched without regard to
        // case. Any hidden text before the keyword goes with it, so "\n DECLARE v INT;" gives " v
        // INT;".
        String declareStatement = super.visitDeclareStatement(ctx);
        String declare = "DECLARE";
        int position = declareStatement.toUpperCase().indexOf(declare);
        return declareStatement.substring(position + declare.length());
    }

    @Override
    public String visitNoBlockStatement(NoBlockStatementContext ctx) {
        String end = null;
        // The test uses substring matches on getText(), which has no whitespace. Text that already
        // holds both BEGIN and END is passed through unchanged.
        if(ctx.getText().toUpperCase().contains("BEGIN") && ctx.getText().toUpperCase().contains("END")){
            return super.visitNoBlockStatement(ctx);
        }
        // A terminating ';' is added only when one is missing. "SET x = 1" becomes " BEGIN SET x =
        // 1; END".
        if(ctx.getText().trim().endsWith(";")){
            end = "END";
        }else{
            end = "; END";
        }
        return new StringBuilder(" BEGIN ").append(super.visitNoBlockStatement(ctx)).append(end).toString();
    }

    @Override
    public String visitBlockStatement(BlockStatementContext ctx) {
        // There are three buffers so that declarations come first, then BEGIN and structure
        // statements, then the exception handler and END, whatever their source order. Children of
        // any other type are left out.
        StringBuilder decalre = new StringBuilder();
        StringBuilder body = new StringBuilder();
        StringBuilder exception = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree tree = ctx.getChild(i);
            if (tree instanceof DeclareStatementContext) {
                decalre.append("\r\n").append(this.visitDeclareStatement((DeclareStatementContext) tree));
            }
            else if (tree instanceof BeginStatementContext) {
                body.append(this.visitBeginStatement((BeginStatementContext) tree));
            }
            else if (tree instanceof StructureStatementContext) {
                body.append(this.visitStructureStatement((StructureStatementContext) tree));
            }
            else if (tree instanceof DeclareExceptionStatementContext) {
                exception.append(this.visitDeclareExceptionStatement((DeclareExceptionStatementContext) tree));
            }
            else if (tree instanceof EndStatementContext) {
                exception.append(this.visitEndStatement((EndStatementContext) tree));
            }
        }
        return new StringBuilder(decalre.toString()).append(body.toString()).append(exception.toString()).toString();
    }

    @Override
    public String visitDoWhileStatement(DoWhileStatementContext ctx) {
        StringBuilder doWhileSql = new StringBuilder();
        // Each child is mapped by position: 1 is the condition, 2 becomes " LOOP ", 3 is the body
        // and 5 becomes a new line plus "LOOP ". Every other position is visited normally. The
        // casts expect the grammar to place these types at these positions. A mismatch throws
        // ClassCastException, which transformProcedure turns into its runtime error.
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree tree = ctx.getChild(i);
            switch (i) {
                case 1:
                    doWhileSql.append(this.visitOtherSql((OtherSqlContext) tree));
                    break;
                case 2:
                    doWhileSql.append(" LOOP ");
                    break;
                case 3:
                    doWhileSql.append(this.visitAnyStatement((AnyStatementContext) tree));
                    break;
                case 5:
                    doWhileSql.append(SystemUtil.LINE_SEPARATOR).append("LOOP ");
                    break;
                default:
                    doWhileSql.append(this.visit(tree));
                    break;
            }
        }
        return doWhileSql.toString();
    }

    @Override
    public String visitCreateFunctionName(CreateFunctionNameContext ctx) {
        return "";
    }

    @Override
    public String visitCreateProcedureName(CreateProcedureNameContext ctx) {
        return "";
    }

    @Override
    public String visitEndStatement(EndStatementContext ctx) {
        // The original END tokens and any hidden text before them are replaced by a fixed END on a
        // new line.
        return new StringBuilder(SystemUtil.LINE_SEPARATOR).append("END ").toString();
    }

    @Override
    public String visitDoForStatement(DoForStatementContext ctx) {
        // Each child is mapped by position: 1 and 3 are the loop variable and source, joined by "
        // IN ". Positions 4 and 7 become " LOOP " and 5 is the body. Any other position is visited
        // normally.
        StringBuilder doWhileSql = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree tree = ctx.getChild(i);
            switch (i) {
                case 1:
                    doWhileSql.append(this.visitOtherSql((OtherSqlContext) tree));
                    break;
                case 2:
                    doWhileSql.append(" IN ");
                    break;
                case 3:
                    doWhileSql.append(this.visitOtherSql((OtherSqlContext) tree));
                    break;
                case 4:
                    doWhileSql.append(" LOOP ");
                    break;
                case 5:
                    doWhileSql.append(this.visitAnyStatement((AnyStatementContext) tree));
                    break;
                case 7:
                    doWhileSql.append(" LOOP ");
                    break;
                default:
                    doWhileSql.append(this.visit(tree));
                    break;
            }
        }
        return doWhileSql.toString();
    }

    @Override
    public String visitUid(UidContext ctx) {
        // A uid produces no text. A whole uid statement is replaced by a line separator.
        return "";
    }

    @Override
    public String visitUidStatement(UidStatementContext ctx) {
        return SystemUtil.LINE_SEPARATOR;
    }

    @Override
    public String visitLeaveWord(LeaveWordContext ctx) {
        // The LEAVE keyword becomes EXIT; on its own line.
        return new StringBuilder(SystemUtil.LINE_SEPARATOR).append( "EXIT;").append(SystemUtil.LINE_SEPARATOR).toString();
    }

    @Override
    public String visitDeclareExceptionStatement(DeclareExceptionStatementContext ctx) {
        // Only the first handler body child is emitted, after "EXCEPTION". All other children of
        // the handler declaration are dropped, and "" is returned when there is no body.
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree parseTree = ctx.getChild(i);
            if (parseTree instanceof ExceptionHandlerBodyContext) {
                return new StringBuilder(StringUtil.LINE_SEPARATOR).append("EXCEPTION").append(this.visit(parseTree)).append(StringUtil.LINE_SEPARATOR).toString();
            }
        }
        return "";
    }

    @Override
    public String visitBeginStatement(BeginStatementContext ctx) {
        // The original BEGIN and its leading hidden text are replaced by a fixed BEGIN on its own
        // line.
        return new StringBuilder(StringUtil.LINE_SEPARATOR).append("BEGIN").append(StringUtil.LINE_SEPARATOR).toString();
    }

}
