/*
 * Receives agent messages posted over HTTP, checks them and passes each one to a processor chosen
 * by its numeric type. doPost parses the request into a ReqMsg and drops it on a parse error, a
 * null result, a bad token or a version mismatch; types 10, 130 and 131 are exempt from the
 * version check. A new processor is created for every accepted request, linked back to this
 * servlet through its servlet field and given the message, request and response. GET requests and
 * the audit-info notice do nothing, and in tool run mode every POST is ignored.
 */
package com.norrolix.dem.server.servlet.agent;

import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.BaseServlet;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;
import com.norrolix.dem.server.servlet.agent.processor.batch.BatchProcessor;
import com.norrolix.dem.server.servlet.agent.processor.deploy.DeployProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseArchStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseAuditRecordProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseBackupProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseBackupStatProcess;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseBackupsetStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseDangerEventProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseDeadlockProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseEventProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupDpcSessionProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupDpcSqlPlanProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupDpcSqlProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupDpcStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupDscSessionProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupDscStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupDwSessionProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupDwStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupListProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupMcopySessionProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupMcopyStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupMppSessionProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupMppStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupRwSessionProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseGroupRwStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseIncrementProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseInfoProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseIniFileProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseListProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseLockProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseRLogProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseServerLogProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseSessionProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseSqlLogFileProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseSqlLogViewProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseTableProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseTableStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseTrxWaitProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseTsProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseUdSqlProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseUdSqlStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.DatabaseUserProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.MainframeCoreHistoryProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.MainframeCoreProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.MainframeInfoProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.MainframeScriptProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.MainframeScriptStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.MainframeStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.ProcessListProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.ProcessStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.SYSConfigProcessor;
import com.norrolix.dem.server.servlet.agent.processor.gather.SYSStatProcessor;
import com.norrolix.dem.server.servlet.agent.processor.inspect.InspectProcessor;
import com.norrolix.dem.server.servlet.agent.processor.replace.ReplaceProcessor;
import com.norrolix.dem.server.servlet.agent.processor.upgrade.CheckVersionProcessor;
import com.norrolix.dem.server.servlet.agent.processor.upgrade.DownloadProcessor;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds no per-request state: apart from the logger and constants, everything a request needs
 * lives in locals and in the processor created for that request.
 */
public class AgentServlet extends BaseServlet {
	/**
	 * Public name constant for this servlet; it is not read anywhere inside this class.
	 */
	public static final String URL = "dma_agent";


	/** 消息数据 */
	public static final String REQ_PARAM_DATA = "data";


	/**
	 * Uses getClass(), so a subclass would log under its own class name rather than AgentServlet.
	 */
	private Log log = LogFactory.getLog(getClass());


	/**
	 * Returns without writing anything, so agents must send their data by POST to be handled.
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	}

	/**
	 * Checks run in a fixed order: run mode, parse, null, token, version, then dispatch. Each
	 * rejection only logs and returns without writing to the response, so the agent gets no error
	 * body.
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Returns before the request body is parsed, so in tool mode no agent data is read, logged
		// or processed.
		if (RunMode.TOOL == DEM.RUN_MODE) {
			return;
		}
		ReqMsg msg = null;
		try {
			// Any exception from parsing is caught below, logged with its stack trace and ends the
			// request, so a malformed body cannot reach the dispatch.
			msg = HttpUtil.parse(request, ReqMsg.class);
		} catch (Exception e) {
			log.warn("Msg parse fail!", e);
			return;
		}
		// Covers a parse that finishes without throwing but yields no message; it is dropped in
		// the same way as a failed parse.
		if (msg == null) {
			log.warn("Msg is null!");
			return;
		}
		// The guard avoids serializing the whole message to JSON unless debug logging is on.
		// trimToEmpty keeps the log line free of a literal null if serialization returns none.
		if (log.isDebugEnabled()) {
			log.debug("data:" + StringUtil.trimToEmpty(JsonUtil.toJson(msg)));
		}
		// The token is checked against the configured validity value. The warning includes the
		// token and the client IP so that rejected senders can be traced.
		if (!msg.checkToken(DEM.config.message_token_validity.value)) {
			log.warn("Invalid msg token (" + msg.token + ") from (" + HttpUtil.parseClientIp(request) + ")!");
			return;
		}
		// Exact string comparison with "7.0.3". For example, a message with version "7.0.2" and
		// type 21 is logged and dropped here. The same version with type 130 is logged but still
		// goes on to CheckVersionProcessor.
		if (!StringUtil.equals("7.0.3", msg.version)) {
			log.warn("Msg version unmatch, from (" + HttpUtil.parseClientIp(request) + ")!");
			// Mainframe info, version check and download messages pass even on a version mismatch
			if (msg.type != 10
				&& msg.type != 130
				&& msg.type != 131) {
				return;
			}
		}
		// Stays null for any type without a case below, which makes the final dispatch step skip
		// the message.
		AbstractProcessor processor = null;
		// Maps the numeric type to a processor class. Several codes share one class, for example
		// 800 through 805 all create a DeployProcessor, and that processor receives the message
		// with its type unchanged.
		switch (msg.type) {
		case 1:
			processor = new SYSConfigProcessor();
			break;
		case 2:
			processor = new SYSStatProcessor();
			break;
		case 10:
			processor = new MainframeInfoProcessor();
			break;
		case 12:
			processor = new MainframeStatProcessor();
			break;
		case 14:
			processor = new MainframeScriptProcessor();
			break;
		case 15:
			processor = new MainframeScriptStatProcessor();
			break;
		case 16:
			processor = new MainframeCoreHistoryProcessor();
			break;
		case 17:
			processor = new MainframeCoreProcessor();
			break;
		case 20:
			processor = new DatabaseInfoProcessor();
			break;
		case 21:
			processor = new DatabaseStatProcessor();
			break;
		case 22:
			processor = new DatabaseTsProcessor();
			break;
		case 23:
			processor = new DatabaseUserProcessor();
			break;
		case 27:
			processor = new DatabaseDeadlockProcessor();
			break;
		case 28:
			processor = new DatabaseUdSqlStatProcessor();
			break;
		case 29:
			processor = new DatabaseSessionProcessor();
			break;
		case 30:
			processor = new DatabaseEventProcessor();
			break;
		case 31:
			processor = new DatabaseTableStatProcessor();
			break;
		case 32:
			processor = new DatabaseAuditRecordProcessor();
			break;
		case 33:
			processor = new DatabaseServerLogProcessor();
			break;
		case 34:
			processor = new DatabaseRLogProcessor();
			break;
		case 35:
			processor = new DatabaseBackupStatProcess();
			break;
		case 37:
			processor = new DatabaseBackupsetStatProcessor();
			break;
		case 38:
			processor = new DatabaseArchStatProcessor();
			break;
		case 40:
			processor = new DatabaseSqlLogFileProcessor();
			break;
		case 41:
			processor = new DatabaseSqlLogViewProcessor();
			break;
		case 43:
			processor = new DatabaseGroupDpcStatProcessor();
			break;
		case 45:
			processor = new DatabaseGroupDscStatProcessor();
			break;
		case 47:
			processor = new DatabaseGroupMppStatProcessor();
			break;
		case 49:
			processor = new DatabaseGroupRwStatProcessor();
			break;
		case 51:
			processor = new DatabaseGroupDwStatProcessor();
			break;
		case 52:
			processor = new DatabaseIniFileProcessor();
			break;
		case 53:
			processor = new DatabaseGroupDpcSqlProcessor();
			break;
		case 54:
			processor = new DatabaseGroupDpcSqlPlanProcessor();
			break;
		case 55:
			processor = new DatabaseGroupListProcessor();
			break;
		case 56:
			processor = new DatabaseGroupDpcSessionProcessor();
			break;
		case 57:
			processor = new DatabaseGroupDscSessionProcessor();
			break;
		case 58:
			processor = new DatabaseGroupMppSessionProcessor();
			break;
		case 59:
			processor = new DatabaseGroupRwSessionProcessor();
			break;
		case 60:
			processor = new DatabaseGroupDwSessionProcessor();
			break;
		case 61:
			processor = new DatabaseGroupMcopyStatProcessor();
			break;
		case 62:
			processor = new DatabaseGroupMcopySessionProcessor();
			break;
		case 63:
			processor = new DatabaseLockProcessor();
			break;
		case 64:
			processor = new DatabaseTrxWaitProcessor();
			break;
		case 65:
			processor = new DatabaseDangerEventProcessor();
			break;
		case 95:
			processor = new DatabaseBackupProcessor();
			break;
		case 96:
			processor = new DatabaseTableProcessor();
			break;
		case 97:
			processor = new DatabaseUdSqlProcessor();
			break;
		case 98:
			processor = new DatabaseListProcessor();
			break;
		case 100:
			processor = new DatabaseIncrementProcessor();
			break;
		case 120:
			processor = new ProcessListProcessor();
			break;
		case 121:
			processor = new ProcessStatProcessor();
			break;
		case 130:
			processor = new CheckVersionProcessor();
			break;
		case 131:
			processor = new DownloadProcessor();
			break;
		// The groups 400/401, 500/501, 900/901, 1000/1001 and 1100/1101 each end with a
		// BatchProcessor, so every one of these ten codes is handled by the same class.
		case 400:
		case 401:
			processor = new BatchProcessor();
			break;
		case 500:
		case 501:
			processor = new BatchProcessor();
			break;
		// Both 601 and 602 go to ReplaceProcessor, the only processor created for these codes.
		case 601:
		case 602:
			processor = new ReplaceProcessor();
			break;
		// Codes 700 to 702 share InspectProcessor.
		case 700:
		case 701:
		case 702:
			processor = new InspectProcessor();
			break;
		case 800:
		case 801:
		case 802:
		case 803:
		case 804:
		case 805:
			processor = new DeployProcessor();
			break;
		case 900:
		case 901:
			processor = new BatchProcessor();
			break;
		case 1000:
		case 1001:
			processor = new BatchProcessor();
			break;
		case 1100:
		case 1101:
			processor = new BatchProcessor();
			break;
		// Unknown types, such as 3 or 24, leave the processor null, so the request ends silently
		// with nothing logged and nothing written.
		default:
			break;
		}
		// The servlet reference is assigned before process is called, so it is already set for the
		// whole of processing. Each request gets its own processor instance, so concurrent
		// requests never share one.
		if (processor != null) {
			processor.servlet = this;
			processor.process(msg, request, response);
		}
	}

	/**
	 * Overrides the BaseServlet hook with no action, so this servlet records no audit information
	 * through it.
	 */
	@Override
	public void noticeSetAuditInfo() {
	}

}
