package com.norrolix.dts.core.syntax.mysql;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Rewrites MySQL statements into the destination's syntax with {@link MysqlVisitor}.
 */
public class MysqlSqlTransform {

    /**
     * Transforms a procedure, function or trigger text (the object's own header and body; the
     * parts of CREATE that only MySQL knows are dropped).
     */
    public static String pftTransform(String sql) {
        MySqlLexer lexer = new MySqlLexer(CharStreams.fromString(sql));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        MySqlParser parser = new MySqlParser(tokens);
        MySqlParser.RootContext root = parser.root();
        MysqlVisitor visitor = new MysqlVisitor(tokens);
        visitor.setForObject(true);
        return visitor.visit(root);
    }
}
