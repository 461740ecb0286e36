/*
 * View model whose constructor overwrites the VIEW type set by OMGView with MATERIALIZED_VIEW.
 */
package plsql.model;

import plsql.DBObjectType;

public class OMGMaterializedView extends OMGView {
	public OMGMaterializedView() {
		super();
		type = DBObjectType.MATERIALIZED_VIEW;
	}
}
