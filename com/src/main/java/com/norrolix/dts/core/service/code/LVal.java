package com.norrolix.dts.core.service.code;

/**
 * One lexical token: its text, its kind and where it starts in the source, with mutable public
 * fields so one instance can be reused.
 */
public class LVal {
    /**
     * Token kinds; the PC_ kinds carry the keyword phrase that follows EXEC SQL, while the other
     * kinds carry their own enum name.
     */
    public enum Type {
        // 普通 text
        LITERAL("LITERAL"),
        // 空格
        SPACE("SPACE"),
        // // 注释
        COMMENT_LINE("COMMENT_LINE"),
        // /* */ 注释
        COMMENT_BLOCK("COMMENT_BLOCK"),
        // -- 注释
        COMMENT_SQL("COMMENT_SQL"),
        // ' '
        STRING_Q("STRING_Q"),
        // " "
        STRING_DQ("STRING_DQ"),
        // *** 以数字开头
        // "405 e405 405E405 0405"
        NUMERIC("NUMERIC"),
        // 0x开头的十六进制数字
        HEX_NUMERIC("HEX_NUMERIC"),
        // 有边界的数字
        // "\\b(\\d+)k\\b"
        NUMERIC_WITH_BOUNDARY("NUMERIC_WITH_BOUNDARY"),
        // 405.
        // .5
        DECIMAL("DECIMAL"),
        // 405.E
        // 405.e405
        // 405.E405
        // 405PI
        REAL("REAL"),
        // ### oci相关的前缀
        // "OCI_TYPE_[a-z0-9_]+"
        OCI_XXX("OCI_XXX"),
        // "JDBC_TYPE_[a-z0-9_]+"
        JDBC_XXX("JDBC_XXX"),
        // ### pc相关的前缀

        // EXEC SQL CONTEXT;
        // EXEC SQL CONTEXT ALLOCATE :ctx;
        // EXEC SQL CONTEXT DEALLOCATE :ctx;
        // EXEC SQL CONTEXT USE :ctx;
        // "PC_TYPE_[a-z0-9_]+"
        PC_XXX("PC_XXX"),
        // EXEC SQL [.*] CACHE FREE ALL;
        PC_CACHE_FREE_ALL("CACHE FREE ALL"),
        // EXEC SQL [.*] COLLECTION APPEND;
        PC_COLLECTION_APPEND("COLLECTION APPEND"),
        // EXEC SQL [.*] COLLECTION DESCRIBE;
        PC_COLLECTION_DESCRIBE("COLLECTION DESCRIBE"),
        // EXEC SQL [.*] COLLECTION GET;
        PC_COLLECTION_GET("COLLECTION GET"),
        // EXEC SQL [.*] COLLECTION RESET;
        PC_COLLECTION_RESET("COLLECTION RESET"),
        // EXEC SQL [.*] COLLECTION SET;
        PC_COLLECTION_SET("COLLECTION SET"),
        // EXEC SQL [.*] COLLECTION TRIM;
        PC_COLLECTION_TRIM("COLLECTION TRIM"),
        // EXEC SQL [.*] CONTEXT OBJECT OPTION GET;
        PC_CONTEXT_OBJECT_OPTION_GET("CONTEXT OBJECT OPTION GET"),
        // EXEC SQL [.*] CONTEXT OBJECT OPTION SET;
        PC_CONTEXT_OBJECT_OPTION_SET("CONTEXT_OBJECT OPTION SET"),
        // EXEC SQL [.*] DECLARE STATEMENT;
        PC_DECLARE_STATEMENT("DECLARE STATEMENT"),
        // EXEC SQL [.*] DECLARE TABLE;
        PC_DECLARE_TABLE("DECLARE TABLE"),
        // EXEC SQL [.*] DECLARE TYPE;
        PC_DECLARE_TYPE("DECLARE TYPE"),
        // EXEC SQL [.*] LOB APPEND;
        PC_LOB_APPEND("LOB APPEND"),
        // EXEC SQL [.*] LOB ASSIGN;
        PC_LOB_ASSIGN("LOB ASSIGN"),
        // EXEC SQL [.*] LOB COPY;
        PC_LOB_COPY("LOB COPY"),
        // EXEC SQL [.*] LOB CREATE TEMPORARY;
        PC_LOB_CREATE_TEMPORARY("LOB CREATE TEMPORARY"),
        // EXEC SQL [.*] LOB DISABLE BUFFERING;
        PC_LOB_DISABLE_BUFFERING("LOB DISABLE BUFFERING"),
        // EXEC SQL [.*] LOB ENABLE BUFFERING;
        PC_LOB_ENABLE_BUFFERING("LOB ENABLE BUFFERING"),
        // EXEC SQL [.*] LOB ERASE;
        PC_LOB_ERASE("LOB ERASE"),
        // EXEC SQL [.*] LOB FILE CLOSE ALL;
        PC_LOB_FILE_CLOSE_ALL("LOB FILE CLOSE ALL"),
        // EXEC SQL [.*] LOB FILE SET;
        PC_LOB_FILE_SET("LOB FILE SET"),
        // EXEC SQL [.*] LOB FLUSH BUFFER;
        PC_LOB_FLUSH_BUFFER("LOB FLUSH BUFFER"),
        // EXEC SQL [.*] LOB FREE TEMPORARY;
        PC_LOB_FREE_TEMPORARY("LOB FREE TEMPORARY"),
        // EXEC SQL [.*] LOB LOAD;
        PC_LOB_LOAD("LOB LOAD"),
        // EXEC SQL [.*] LOB TRIM;
        PC_LOB_TRIM("LOB TRIM"),
        // EXEC SQL [.*] OBJECT CREATE;
        PC_OBJECT_CREATE("OBJECT CREATE"),
        // EXEC SQL [.*] OBJECT DELETE;
        PC_OBJECT_DELETE("OBJECT DELETE"),
        // EXEC SQL [.*] OBJECT DEREF;
        PC_OBJECT_DEREF("OBJECT DEREF"),
        // EXEC SQL [.*] OBJECT FLUSH;
        PC_OBJECT_FLUSH("OBJECT FLUSH"),
        // EXEC SQL [.*] OBJECT GET;
        PC_OBJECT_GET("OBJECT GET"),
        // EXEC SQL [.*] OBJECT RELEASE;
        PC_OBJECT_RELEASE("OBJECT RELEASE"),
        // EXEC SQL [.*] OBJECT SET;
        PC_OBJECT_SET("OBJECT SET"),
        // EXEC SQL [.*] OBJECT UPDATE;
        PC_OBJECT_UPDATE("OBJECT UPDATE"),
        // EXEC SQL [.*] REGISTER CONNECT;
        PC_REGISTER_CONNECT("REGISTER CONNECT"),
        // EXEC SQL [.*] SAVEPOINT;
        PC_SAVEPOINT("SAVEPOINT");

        /**
         * Display text for the kind; it matches the enum name only for the non-PC kinds, so code
         * should not use it in place of name() or valueOf.
         */
        String name = "";

        private Type(String name) {
            this.name = name;
        }
    }

    public String value = "";
    public Type type = Type.LITERAL;
    public Position position = new Position(0, 0, 0);

    /**
     * Keeps the given Position by reference, so a later reset of this token also zeroes that
     * shared Position.
     */
    public LVal(String value, Type type, Position position) {
        this.value = value;
        this.type = type;
        this.position = position;
    }

    /**
     * Restores the field defaults so the token can be refilled; the Position object is cleared in
     * place, not replaced.
     */
    public void reset() {
        this.value = "";
        this.type = Type.LITERAL;
        this.position.reset();
    }

    @Override
    public String toString() {
        // Prints as "(line, column, char) TYPE: value", for example "(0, 4, 4) SPACE:  ".
        return String.format("%s %s: %s", this.position, this.type, this.value);
    }
}
