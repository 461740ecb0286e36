/*
 * Turns the text of a DB2 procedure or function into rewritten SQL. It lexes and parses the input
 * with the DB2ProcedureParser, using DB2ErrorStrategy as the error handler. It then walks the
 * parse tree with ProcedureVisitor, which returns the rebuilt text.
 */
package com.norrolix.dts.core.syntax.db2;

import com.norrolix.common.i18n.Messages;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

public class DB2SqlTransform {


    /**
     * 存储过程、函数语法转换
     */
    public static String transformProcedure(String procedureSql){
        try {
            CharStream input = CharStreams.fromString(procedureSql);
            DB2ProcedureLexer lexer = new DB2ProcedureLexer(input);
            CommonTokenStream tokenStream = new CommonTokenStream(lexer);
            DB2ProcedureParser parser = new DB2ProcedureParser(tokenStream);
            // The default console listeners are removed, so error reporting rests on the strategy
            // set on the next line.
            parser.removeErrorListeners();
            //使用自定义的错误处理器
            parser.setErrorHandler(new DB2ErrorStrategy());
            DB2ProcedureParser.StartRuleContext context = parser.startRule();
            // The visitor gets the same token stream so it can read the hidden-channel tokens
            // between parsed tokens.
            ProcedureVisitor visitor = new ProcedureVisitor(tokenStream);
            String bodyDefinition = visitor.visit(context);
            return bodyDefinition;
        }catch (Exception e){
            // Any exception from lexing, parsing or visiting is replaced by a RuntimeException
            // with only a localized message; the cause is not attached.
            throw new RuntimeException(Messages.getMessage("dts.runtime.exception.sysnax.error"));
        }
    }
}
