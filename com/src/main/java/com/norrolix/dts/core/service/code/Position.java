/*
 * Holds a mutable lexer position made of character offset, line and column; reset zeroes it in
 * place, and it prints as line, column, offset.
 */
package com.norrolix.dts.core.service.code;

public class Position {
    public int yychar = 0;
    public int yyline = 0;
    public int yycolumn = 0;

    public Position(int yychar, int yyline, int yycolumn) {
        this.yychar = yychar;
        this.yyline = yyline;
        this.yycolumn = yycolumn;
    }

    public Position reset() {
        this.yychar = 0;
        this.yyline = 0;
        this.yycolumn = 0;
        return this;
    }

    @Override
    public String toString() {
        return String.format("(%s, %s, %s)", this.yyline, this.yycolumn, this.yychar);
    }

    public String getLine() {
        return String.format("第%d行", this.yyline + 1);
    }

    public String getColumn() {
        return String.format("第%d列", this.yycolumn);
    }
}
