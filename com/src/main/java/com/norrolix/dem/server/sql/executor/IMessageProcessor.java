/*
 * Receives progress and outcome messages for a run of SQL items: its methods cover starting a run
 * with a count, announcing an item, reporting success, failure or cancellation, and ending with
 * success and failure counts. The constants are localized texts looked up once, when the interface
 * is initialized, and some carry numbered placeholders for formatting.
 */
package com.norrolix.dem.server.sql.executor;

import com.norrolix.common.i18n.Messages;

public interface IMessageProcessor
{
	/**
	 * HTML line breaks that separate parts of a message; the second leaves a blank line.
	 */
	public static final String ITEM_SEP1="<br/>";
	public static final String ITEM_SEP2="<br/><br/>";
	
	public static final String MESSAGE_NULLPOINTER=Messages.getMessage( "isql.executor.i_message_processor.system_error" );
	public static final String MESSAGE_RECONNECT= Messages.getMessage( "isql.executor.i_message_processor.reconnect" );
	public static final String MESSAGE_NO_SQL= Messages.getMessage( "isql.executor.i_message_processor.no_sql_to_execute" );
	public static final String MESSAGE_CANNOT_OPEN_FILE= Messages.getMessage( "isql.executor.i_message_processor.can_not_open_file" );
	public static final String MESSAGE_CURSOR_INVALID= Messages.getMessage( "isql.executor.i_message_processor.make_sure_curser_in_the_right_position" );
	public static final String MESSAGE_CANCELED= Messages.getMessage( "isql.executor.i_message_processor.execute_has_been_cancled" );

	public static final String MESSAGE_TOTAL_SQL=Messages.getMessage( "isql.executor.i_message_processor.execute_sql_count" );
	
	/**
	 * Fixed text, then a break and the {1} placeholder, so the second format argument appears on
	 * its own line.
	 */
	public static final String MESSAGE_EXECUTE_SQL=Messages.getMessage( "isql.executor.i_message_processor.execute_sql_id" )+ITEM_SEP1+"{1}";
	
	public static final String MESSAGE_SUCCESS = Messages.getMessage( "isql.executor.i_message_processor.execute_success_cost" );
	public static final String MESSAGE_SUCCESS_WITH_EXECUTE_ID = Messages.getMessage( "isql.executor.i_message_processor.execute_success_cost_and_id" );
	public static final String MESSAGE_SUCCESS_SQL = Messages.getMessage( "isql.executor.i_message_processor.execute_success_sql_count" );
	public static final String MESSAGE_FAIL_SQL = Messages.getMessage( "isql.executor.i_message_processor.execute_fail_sql_count" );
	public static final String MESSAGE_AFFECTED = Messages.getMessage( "isql.executor.i_message_processor.effect_row_count" );
	public static final String MESSAGE_AFFECTED_LIMIT = Messages.getMessage( "isql.executor.i_message_processor.effect_row_more_than" );
	public static final String MESSAGE_LOAD_RESULT_TOO_LARGE = Messages.getMessage( "isql.executor.i_message_processor.resultset_is_too_huge_to_load" );

	public static final String MESSAGE_NO_TRANSACTION= Messages.getMessage( "isql.executor.i_message_processor.no_transaction_exist" );
	public static final String MESSAGE_COMMIT_SUCCESS= Messages.getMessage( "isql.executor.i_message_processor.commit_success" );
	/**
	 * The {0} placeholder puts the first format argument on a new line after the failure text;
	 * MESSAGE_ROLLBACK_FAIL is built the same way.
	 */
	public static final String MESSAGE_COMMIT_FAIL= Messages.getMessage( "isql.executor.i_message_processor.commit_fail")+ITEM_SEP1+"{0}";

	public static final String MESSAGE_ROLLBACK_SUCCESS= Messages.getMessage( "isql.executor.i_message_processor.rollback_success" );
	public static final String MESSAGE_ROLLBACK_FAIL= Messages.getMessage( "isql.executor.i_message_processor.rollback_fail")+ITEM_SEP1+"{0}";

	
	public void setExecuteContext(ExecuteContext context);
	
	public void begin(int count);
	
	public void one(ExecuteItem item);
	
	public void success(ExecuteResult result);
	
	public void success(ExecuteResult result,Object data);

	public void success( ExecuteResult result, Object data, String sql);

	/**
	 * Takes the item, a format pattern and its arguments; message and error below take the same
	 * form.
	 */
	public void result(ExecuteItem item, String format, Object... args);
	
	public void fail(ExecuteItem item, Throwable t);
	
	/**
	 * Takes the counts of succeeded and failed items for the finished run.
	 */
	public void end(int successCount,int failCount);
	
	public void canceled();
	
	public void message(ExecuteItem item, String format, Object... args);
	
	public void error(ExecuteItem item, String format, Object... args);
	
	public boolean showMessage();
	
	public void resetMessage(int status);
}
