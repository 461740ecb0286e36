/*
 * Adapts a SqlEditor to IDocument by passing text, selection, line-delimiter queries and the next
 * execution selection straight to the editor.
 */
package com.norrolix.dem.server.sql.executor;

import com.norrolix.dem.server.sql.editor.SqlEditor;

public class SqlExecutorDocument implements IDocument {

	private SqlEditor sqlEditor;
	
	public SqlExecutorDocument(SqlEditor sqlEditor) {
		this.sqlEditor = sqlEditor;
	}
	
	@Override
	public String getText() {
		return sqlEditor.getText();
	}

	@Override
	public String getSelectionText() {
		return sqlEditor.getSelectionText();
	}

	@Override
	public Point getSelection() {
		Point p = sqlEditor.getSelection();
		// Builds a new Point from the editor's x and y, so the caller gets its own object.
		return new Point(p.x, p.y);
	}

	@Override
	public String getLineDelimiter() {
		return sqlEditor.getLineDelimiter();
	}

	@Override
	public void setNextExecSelection(int start, int end) {
		sqlEditor.setNextExecSelection(start, end);
	}

}
