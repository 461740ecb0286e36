/*
 * Builds the destination SQL that adds a comment to a table, a view, one of their columns, or an
 * MView. The constructor casts the item's data to a Comment and picks a localized task name from
 * the item type and whether a column name is set. buildDestSql then either writes a "comment on
 * view" statement from the destination MView or takes the definition from the destination dialect.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseCreateCommentTask extends BaseTransformTask {

	protected Comment comment;

	public BaseCreateCommentTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		this.comment = (Comment) transformItem.getData();
		// Types 1 and 2 use the table or view message keys and add the column when one is set.
		// Type 14 uses the destination MView, and any other type leaves the name unset.
		if (transformItem.getItemType() == 1) {
			if (StringUtil.isNotEmpty(comment.getColumnName())) {
				this.setTaskName(createTaskName(Messages.getMessage("task.name.addComment.tablecol",
						transformer.getDestDialect().getFullObjectName(transformItem.getDestTable()),
						comment.getColumnName())));
			} else {
				this.setTaskName(createTaskName(Messages.getMessage("task.name.addComment.table",
						transformer.getDestDialect().getFullObjectName(transformItem.getDestTable()))));
			}
		} else if (transformItem.getItemType() == 2) {
			if (StringUtil.isNotEmpty(comment.getColumnName())) {
				this.setTaskName(createTaskName(Messages.getMessage("task.name.addComment.viewcol",
						transformer.getDestDialect().getFullObjectName(transformItem.getDestTable()),
						comment.getColumnName())));
			} else {
				this.setTaskName(createTaskName(Messages.getMessage("task.name.addComment.view",
						transformer.getDestDialect().getFullObjectName(transformItem.getDestTable()))));
			}
		}
		else if (transformItem.getItemType() == 14) {
			this.setTaskName(createTaskName(Messages.getMessage("task.name.addComment.mview",
					transformer.getDestDialect().getFullObjectName(transformItem.getDestMView()))));
		}
	}

	public int getTaskType() {
		return 14;
	}

	@Override
	public String[] buildDestSql() {
		String sql = "";
		Dialect dialect = transformer.getDestDialect();
		MView mview = item.getDestMView();
		// Type 14 ignores the Comment data and takes the text from the destination MView's own
		// comment.
		if (item.getItemType() == 14) {// Support create comment by object type
			if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
				// The name is upper-cased in place, so the MView held by the item keeps it after
				// this call.
				mview.setName(mview.getName().toUpperCase());
			}
			sql = "comment on view " + dialect.getFullObjectName(mview) + " is '"
					+ SQLUtil.processSingleQuoteOfName(mview.getComment()) + "'";
		} else {
			sql = dialect.getCommentDefinition(comment, item.getDestTable(),
					transformer.getMetaData().isDestObjectNameToUpperCase());
		}

		// A null definition yields null rather than a one-element array.
		if (sql == null)
			return null;
		return new String[] { sql };
	}

	@Override
	public String getTransformerObjectMsg() {
		// This is empty for table-level, view-level and MView comments that carry no column name.
		return comment.getColumnName();
	}
}
