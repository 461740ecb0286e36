package com.norrolix.dts.core.model;

/**
 * Comment on a table or view (no column name) or on one of its columns.
 */
public class Comment extends BaseModel {
    private String catalogName;
    private String schemaName;
    private String tableName;
    private String columnName;
    private String content;

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Comment copyTO() {
        Comment comment = new Comment();
        comment.catalogName = catalogName;
        comment.schemaName = schemaName;
        comment.tableName = tableName;
        comment.columnName = columnName;
        comment.content = content;
        return comment;
    }
}
