/*
 * Turns the life cycle of one batch of SQL statements into HTML messages for the editor's message
 * pane, and mirrors them into an execution log. The executor calls begin, then for each statement
 * one followed by success, result, message, error or fail, and finally end or canceled. Each
 * message goes three ways: to the message domain handle for display, to an in-memory list of
 * MessageItem entries, and to the ExecuteLog. The stored list lets resetMessage redraw the pane
 * filtered by level. Most per-statement callbacks do nothing when the editor preference read in
 * setExecuteContext turns messages off.
 */
package com.norrolix.dem.server.sql.editor;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.HtmlUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.common.util.CDEMPreferenceUtil;
import com.norrolix.dem.server.sql.executor.ExecuteContext;
import com.norrolix.dem.server.sql.executor.ExecuteItem;
import com.norrolix.dem.server.sql.executor.ExecuteLog;
import com.norrolix.dem.server.sql.executor.ExecuteResult;
import com.norrolix.dem.server.sql.executor.IMessageProcessor;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageProcessor implements IMessageProcessor {

	private SqlEditor sqlEditor;

	private MessageDomainHandle messageDomainHandle;

	private ExecuteContext executeContext;
	
	private ExecuteLog executeLog;

	/**
	 * Read from the editor preference in setExecuteContext, so that method must run before the
	 * per-statement callbacks for the preference to take effect.
	 */
	private boolean notShowMessage;

	/**
	 * Created lazily and emptied by begin, so it only holds the current batch; resetMessage
	 * replays it.
	 */
	private List<MessageItem> messageItemList;
	
	public static final int MESSAGE_LEVEL_ALL = 0;
	
	public static final int MESSAGE_LEVEL_SUCCESS = 1;
	
	public static final int MESSAGE_LEVEL_ERROR_FAIL = 2;
	
	/**
	 * Level of the last successful resetMessage filter; begin puts it back to MESSAGE_LEVEL_ALL.
	 */
	private int messageLevel = MESSAGE_LEVEL_ALL;

	/**
	 * 构造函数
	 * 
	 * @param sqlEditor
	 */
	public MessageProcessor(SqlEditor sqlEditor) {
		this.sqlEditor = sqlEditor;
		this.executeLog = new ExecuteLog();
		this.messageDomainHandle = new MessageDomainHandle(sqlEditor, sqlEditor.getGeneratorId());
	}

	/**
	 * 设置执行上下文
	 * 
	 * @param executeContext
	 */
	@Override
	public void setExecuteContext(ExecuteContext executeContext) {
		this.executeContext = executeContext;
		notShowMessage = CDEMPreferenceUtil.isNotShowMessage(sqlEditor
				.getPreference());
	}

	/**
	 * 开始执行SQL处理
	 * 
	 * @param totalCount
	 */
	@Override
	public void begin(int totalCount) {
		// A new batch always starts unfiltered, and the list is reused rather than replaced.
		messageLevel = MESSAGE_LEVEL_ALL;
		
		if(messageItemList != null) {
			messageItemList.clear();
		}
		else {
			messageItemList = new ArrayList<MessageItem>();
		}

		String message = MessageFormat.format(MESSAGE_TOTAL_SQL, totalCount);
		messageDomainHandle.append(message, MESSAGE_LEVEL_ALL);
		addMessageItem(message, MESSAGE_LEVEL_ALL, false);
		
		// begin, end and canceled are not gated by notShowMessage, so the totals and the log group
		// are written even when per-statement messages are off.
		executeLog.beginGroupExecute(executeContext, message);
	}

	/**
	 * 执行SQL处理
	 * 
	 * @param executeItem
	 */
	@Override
	public void one(ExecuteItem executeItem) {
		if (notShowMessage) {
			return;
		}

		// The SQL text is HTML-escaped before it is formatted into the header, so markup in a
		// statement shows as plain text.
		String message = "<br/><br/>"
				+ MessageFormat.format(MESSAGE_EXECUTE_SQL,
						executeItem.getIndexText(),
						HtmlUtil.escapeHtml(executeItem.sql)) + "<br/>";
		messageDomainHandle.append(message, MESSAGE_LEVEL_ALL, true);
		// The executeItem flag marks this header so a later success or failure entry can copy its
		// level onto it in addMessageItem.
		addMessageItem(message, MESSAGE_LEVEL_ALL, false, true);

		executeLog.beginItemExecute(executeContext, executeItem, message);
	}

	/**
	 * SQL执行成功处理(一般SQL语句)
	 * 
	 * @param executeResult
	 */
	@Override
	public void success(ExecuteResult executeResult) {
		if (notShowMessage) {
			return;
		}

		String message = MessageFormat.format(MESSAGE_SUCCESS, getTimeUsedText(executeResult.getElapsedTime()));
		messageDomainHandle.append(message, MESSAGE_LEVEL_SUCCESS);
		addMessageItem(message, MESSAGE_LEVEL_SUCCESS, false);

		executeLog.endItemExecute(executeContext, true, message);
	}

	/**
	 * SQL执行成功处理(DDL语句)
	 * 
	 * @param executeResult
	 * @param executeId
	 */
	@Override
	public void success(ExecuteResult executeResult, Object executeId) {
		if (notShowMessage) {
			return;
		}

		String message = MessageFormat.format(MESSAGE_SUCCESS_WITH_EXECUTE_ID, getTimeUsedText(executeResult.getElapsedTime()),
				buildEtText(executeId));
		messageDomainHandle.append(message, MESSAGE_LEVEL_SUCCESS);
		addMessageItem(message, MESSAGE_LEVEL_SUCCESS, false);

		executeLog.endItemExecute(executeContext, true, message);
	}

	/**
	 * SQL执行成功处理(create procedure和create function语句)
	 * 
	 * @param executeResult
	 * @param executeId
	 * @param msg
	 */
	@Override
	public void success(ExecuteResult executeResult, Object executeId, String msg) {
		if (notShowMessage) {
			return;
		}

		// The caller's message comes first, then a line separator, then the same timing and
		// execution-id text as the two-argument success.
		String message = msg;
		message += SystemUtil.LINE_SEPARATOR;
		message += MessageFormat.format(MESSAGE_SUCCESS_WITH_EXECUTE_ID, getTimeUsedText(executeResult.getElapsedTime()),
				buildEtText(executeId));
		messageDomainHandle.append(message, MESSAGE_LEVEL_SUCCESS);
		addMessageItem(message, MESSAGE_LEVEL_SUCCESS, false);

		executeLog.endItemExecute(executeContext, true, message);
	}

	/**
	 * 构建执行计划的超链接
	 * 
	 * @param executeId
	 * @return
	 */
	private String buildEtText(Object executeId) {
		StringBuilder buffer = new StringBuilder(32);
		// The id is written both as the getEt argument and as the link text, so a click passes the
		// same id back to the page script.
		buffer.append("<a href=javascript:getEt('").append(executeId).append("')>");
		buffer.append("<font>").append(executeId).append("</font>");
		buffer.append("</a>");
		return buffer.toString();
	}

	/**
	 * 处理SQL执行结果
	 * 
	 * @param executeItem
	 * @param message
	 * @param params
	 */
	@Override
	public void result(ExecuteItem executeItem, String message, Object... params) {
		if (notShowMessage) {
			return;
		}

		// Without params the message is procedure output or out values, so it is escaped.
		message = "<br/>" + ((params != null && params.length > 0) ? MessageFormat.format(message, params) : HtmlUtil.escapeHtml(message));
		messageDomainHandle.append(message, MESSAGE_LEVEL_ALL);
		addMessageItem(message, MESSAGE_LEVEL_ALL, false);

		executeLog.addItemLog(executeContext, message);
	}

	/**
	 * SQL执行失败处理
	 * 
	 * @param executeItem
	 * @param cause
	 */
	@Override
	public void fail(ExecuteItem executeItem, Throwable cause) {
		if (notShowMessage) {
			return;
		}

		// Both stay empty unless one of the branches below fills them; hyperLink is only checked
		// as a flag at the end.
		String message = "";
		String hyperLink = "";

		// When no SQLException is found, a NullPointerException gets a fixed message and any other
		// cause shows its own escaped message.
		SQLException sqle = SQLUtil.getSqlException(cause);
		if (null == sqle) {
			if (cause instanceof NullPointerException) {
				message = MESSAGE_NULLPOINTER;
			} else {
				message = escapeMessageText(cause.getMessage());
			}
		} else {
			// Only these four database error codes set the reconnect flag.
			if ((sqle.getErrorCode() == 6001) || (sqle.getErrorCode() == -6010) || (sqle.getErrorCode() == 6060) || (sqle.getErrorCode() == 20001)) {
				hyperLink = MESSAGE_RECONNECT;
			}

			message = escapeMessageText(sqle.getMessage());
		}

		String styledMsg = null;
		if(executeItem != null) {
			// With an item, the error gets a header naming the statement number and a link that
			// selects its text in the editor.
			styledMsg = buildErrorText(message, executeItem.getIndexText(), executeItem.startOffset, executeItem.endOffset);
		}
		else {
			styledMsg = buildErrorText(message);
		}
		
		
		messageDomainHandle.append(styledMsg, MESSAGE_LEVEL_ERROR_FAIL);
		addMessageItem(styledMsg, MESSAGE_LEVEL_ERROR_FAIL, true);
		
		this.showMessage();

		// The log receives the plain escaped message, not the styled HTML shown in the pane.
		executeLog.endItemExecute(executeContext, false, message + "<br/>");

		if (StringUtil.isNotEmpty(hyperLink)) {
			// Thrown only after the message is displayed and the item log is closed, so the caller
			// sees the failure wrapped in a RuntimeException.
			throw new RuntimeException(cause);
		}
	}

	/**
	 * 结束执行SQL批处理
	 */
	@Override
	public void end(int doneCount, int failCount) {
		String finishHtmlText = "<br/><br/>";
		// Either line may be added, both, or neither; with no done and no failed statements only
		// the line breaks are appended.
		if (doneCount > 0) {
			finishHtmlText += MessageFormat.format(MESSAGE_SUCCESS_SQL, doneCount);
			finishHtmlText += SystemUtil.LINE_SEPARATOR;
		} else {
			this.showMessage();
		}
		if (failCount > 0) {
			finishHtmlText += MessageFormat.format(MESSAGE_FAIL_SQL, failCount);
		}

		messageDomainHandle.append(finishHtmlText, MESSAGE_LEVEL_ALL);
		addMessageItem(finishHtmlText, MESSAGE_LEVEL_ALL, false);

		executeLog.endGroupExecute(executeContext, finishHtmlText);
	}

	/**
	 * 普通SQL执行消息处理
	 * 
	 * @param executeItem
	 * @param message
	 * @param params
	 */
	@Override
	public void message(ExecuteItem executeItem, String message,
			Object... params) {
		if (notShowMessage) {
			return;
		}

		message = "<br/><br/>"
				+ ((params != null && params.length > 0) ? MessageFormat
						.format(message, params) : message);
		messageDomainHandle.append(message, MESSAGE_LEVEL_ALL);
		addMessageItem(message, MESSAGE_LEVEL_ALL, false);

		// The item log is closed with a false flag only when the item has non-empty SQL.
		if (executeItem != null && StringUtil.isNotEmpty(executeItem.sql)) {
			executeLog.endItemExecute(executeContext, false, message);
		}
	}

	/**
	 * 出现异常的SQL执行消息处理
	 * 
	 * @param executeItem
	 * @param message
	 * @param params
	 */
	@Override
	public void error(ExecuteItem executeItem, String message,
			Object... params) {
		if (notShowMessage) {
			return;
		}

		// Params carry database error text, so they are escaped like the message in fail.
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] instanceof String) {
				params[i] = escapeMessageText((String) params[i]);
			}
		}
		message = (params != null && params.length > 0) ? MessageFormat
				.format(message, params) : message;
		
		String styledMsg = null;
		if(executeItem != null) {
			styledMsg = buildErrorText(message, executeItem.startOffset, executeItem.endOffset);
		}
		else {
			styledMsg = buildErrorText(message);
		}
		
		
		messageDomainHandle.append(styledMsg, MESSAGE_LEVEL_ERROR_FAIL);
		addMessageItem(styledMsg, MESSAGE_LEVEL_ERROR_FAIL, true);

		this.showMessage();
			
		if (executeItem != null && StringUtil.isNotEmpty(executeItem.sql)) {
			executeLog.endItemExecute(executeContext, false, message + "<br/><br/>");
		}
	}

	/**
	 * 取消SQL执行消息处理
	 */
	@Override
	public void canceled() {
		// Only the pane and the item list get this text; the execution log is not told.
		String msg = "<br/><br/>" + MESSAGE_CANCELED;
		messageDomainHandle.append(msg, MESSAGE_LEVEL_ALL);
		addMessageItem(msg, MESSAGE_LEVEL_ALL, false);
	}

	@Override
	public boolean showMessage() {
		return true;
	}

	/**
	 * 获取格式化的耗时
	 * 
	 * @param elapsedTime
	 *            纳秒
	 * @return 格式化的耗时
	 */
	private String getTimeUsedText(long elapsedTime) {
		// Splits nanoseconds into whole minutes, remaining whole seconds and fractional
		// milliseconds. Example: 61,250,400,000 ns gives 1 minute, 1 second and 250.4 ms, shown as
		// the minute, second and rounded 250 ms texts joined by spaces.
		long minute = elapsedTime / (60 * 1000000000L);
		long second = (elapsedTime % (60 * 1000000000L)) / (1000000000L);
		double millSecond = (elapsedTime % 1000000000L) / 1000000.0D;
		
		String result = "";
		if(minute > 0) {
			result += Messages.getMessage("isql.editor.message_processor.minutes", String.valueOf(minute));
		}
		if(second > 0) {
			if (minute > 0) {
				result += " ";
			}
			result += Messages.getMessage("isql.editor.message_processor.seconds", String.valueOf(second));
		}
		// Milliseconds are always appended, so a zero elapsed time still prints a 0 ms text.
		if(minute > 0 || second > 0) {
			result += " ";
		}
		
		result += Messages.getMessage("isql.editor.message_processor.millseconds", String.valueOf(Math.round(millSecond)));
		
		return result;
	}

	/**
	 * One displayed message with its filter level, whether it is styled error HTML, and whether it
	 * is a statement header written by one.
	 */
	class MessageItem {
		private String message;
		private int level;
		private boolean styled;
		private boolean executeItem;

		public MessageItem(String message, int level, boolean styled, boolean executeItem) {
			this.message = message;
			this.level = level;
			this.styled = styled;
			this.executeItem = executeItem;
		}

		public String getMessage() {
			return message;
		}

		public boolean isStyled() {
			return styled;
		}

		public int getLevel() {
			return level;
		}

		public boolean isExecuteItem() {
			return executeItem;
		}
		
		public void setLevel(int level) {
			this.level = level;
		}
	}

	/**
	 * Shorthand for an entry that is not a statement header.
	 */
	private void addMessageItem(String message, int messageLevel, boolean styled) {
		this.addMessageItem(message, messageLevel, styled, false);
	}
	
	private void addMessageItem(String message, int messageLevel,
			boolean styled, boolean executeItem) {
		int size = 0;
		MessageItem item = null;
		if (messageItemList == null) {
			messageItemList = new ArrayList<MessageItem>();
		}

		// The size is read before the add, so size - 1 below is the entry that was last before
		// this one.
		size = messageItemList.size();
		messageItemList.add(new MessageItem(message, messageLevel, styled, executeItem));
		if (size > 0) {
			// A success or failure entry lifts the level of the entry just before it when that
			// entry is a statement header. Example: header at ALL, then success, gives the header
			// SUCCESS, so filtering by success keeps the header with its outcome. Only the entry
			// immediately before is checked, so a result line in between leaves the header at ALL.
			if ((messageLevel == MESSAGE_LEVEL_SUCCESS)
					|| (messageLevel == MESSAGE_LEVEL_ERROR_FAIL)) {
				item = messageItemList.get(size - 1);
				if (item.isExecuteItem()) {
					item.setLevel(messageLevel);
				}
			}
		}
	}

	@Override
	public void resetMessage(int messageLevel) {
		if(messageItemList != null) {
			// The pane is cleared and rebuilt from the stored list, so nothing appended outside
			// addMessageItem survives a reset.
			messageDomainHandle.clear();
			
			for(MessageItem msgItem: messageItemList) {			
				if(messageLevel == MESSAGE_LEVEL_ALL) {
					// Items are appended with the filter level passed in, not their own stored
					// level.
					messageDomainHandle.append(msgItem.getMessage(), messageLevel);
				}
				else if(messageLevel == msgItem.getLevel()) {
					messageDomainHandle.append(msgItem.getMessage(), messageLevel);
				}
			}
		}
		else {
			// With no stored list the pane and the current level are left unchanged.
			return;
		}
		
		this.messageLevel = messageLevel;
	}
	
	public int getMessageLevel() {
		return this.messageLevel;
	}
	
	/**
	 * 将纯文本转换为HTML文本
	 * 
	 * @param text
	 * @return
	 */
	private String escapeMessageText(String text) {
		// Null passes through, which the buildErrorText overloads turn into a null result.
		return text == null ? null : HtmlUtil.escapeHtml(text);
	}

	/**
	 * 构建仅有错误信息的文本
	 * 
	 * @param errorText
	 * @return
	 */
	private String buildErrorText(String errorText) {
		if(errorText == null) {
			return null;
		}

		// Line breaks in database error text become HTML breaks so multi-line errors keep their
		// layout.
		if (errorText.contains("\n")) {
			errorText = errorText.replace("\n", "<br/>");
		}

		return new StringBuilder("<font color=\"#B85450\">").append(errorText).append("</font>").toString();
	}
	
	/**
	 * 构建包含有超链接的错误信息文本
	 * 
	 * @param errorText
	 * @param start
	 * @param end
	 * @return
	 */
	private String buildErrorText(String errorText, int start, int end) {
		if(errorText == null) {
			return null;
		}
		
		StringBuilder buffer = new StringBuilder();
		// A negative start means no editor position is known, so the error is wrapped in no link.
		if (start >= 0) {
			buffer.append("<a href=javascript:setSqlEditSelection('").append(sqlEditor.getGeneratorId()).append("',");
			buffer.append(start).append(",").append(end).append(")>");
		}

		buffer.append(this.buildErrorText(errorText));
		
		if (start >= 0) {
			buffer.append("</a>");
		}

		return buffer.toString();
	}
	
	private String buildErrorText(String errorText, String sqlNum, int start,
			int end) {
		return buildErrorText(errorText, sqlNum, start, end, null);
	}

	private String buildErrorText(String errorText, String sqlNum, int start,
			int end, String hyperLink) {
		if(errorText == null) {
			return null;
		}
		
		StringBuilder buffer = new StringBuilder();
		buffer.append(Messages.getMessage("isql.editor.message_text.execute_fail"));
		// The statement-number part is added when sqlNum has a dash after its first character, or
		// else parses to a non-negative number; with a dash present the parse is skipped.
		if (sqlNum.indexOf("-") > 0 || Integer.parseInt(sqlNum) >= 0) {
			buffer.append("(");
			if (start >= 0) {
				buffer.append("<a href=javascript:setSqlEditSelection('")
						.append(sqlEditor.getGeneratorId()).append("',");
				buffer.append(start).append(",").append(end).append(")>");
			}

			buffer.append("<font>").append(Messages.getMessage("isql.editor.message_text.sql", sqlNum)).append("</font>");

			if (start >= 0) {
				buffer.append("</a>");
			}

			buffer.append(")");
		}

		buffer.append("<br/>");
		buffer.append(this.buildErrorText(errorText));

		// The four-argument overload passes null here, so the link is added only when a caller
		// supplies non-empty text.
		if (StringUtil.isNotEmpty(hyperLink)) {
			buffer.append("<a href=\"").append(hyperLink).append("\">");
			buffer.append("<font>").append(hyperLink).append("</font>").append("</a>");
		}

		return buffer.toString();
	}
}
