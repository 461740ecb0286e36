package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScript;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScriptStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.ExecData;
import com.norrolix.common.util.AsyncInputStreamHandle;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主机自定义脚本采集: runs the user-defined scripts that the server binds to this agent's host, each
 * on its own frequency as its OS user, and reports each run's exit code and output.
 */
public class MainframeScriptGather extends BaseMainframeGather<List<MainframeScriptStat>> {
	private List<MainframeScript> scriptList;

	/**
	 * Last run time keyed by the script id.
	 */
	private Map<Long, Long> scriptMap = new HashMap<>();

	@Override
	protected Freq getGatherFreq() {
		// The gather wakes every 60 seconds; each script's own frequency then decides whether it runs.
		return new Freq(new int[] { 60 });
	}

	@Override
	protected void beforeGatherData() throws Exception {
		super.beforeGatherData();
		// Message type 14 asks the server for this host's scripts; an empty or missing reply leaves the
		// previous list in place.
		RespMsg respMsg = REQ_RESP(new ReqMsg(14));
		String respMsgInfo = respMsg != null ? respMsg.payload : null;
		if (StringUtil.isNotEmpty(respMsgInfo)) {
			scriptList = JsonUtil.arrayFromJson(respMsgInfo, MainframeScript.class);
		}
	}

	@Override
	protected List<MainframeScriptStat> doGatherData() throws Exception {
		if (scriptList == null || scriptList.size() == 0) {
			return null;
		}
		List<MainframeScriptStat> statList = new ArrayList<>();
		for (MainframeScript script : scriptList) {
			if (StringUtil.isEmpty(script.getFrequence())) {
				continue;
			}
			long curTs = System.currentTimeMillis();
			Long lastTs = scriptMap.get(script.getId());
			if (!shouldRun(new Freq(script.getFrequence()), curTs, lastTs == null ? 0 : lastTs)) {
				continue;
			}
			scriptMap.put(script.getId(), curTs);
			statList.add(getScriptStat(script));
		}
		return statList.size() > 0 ? statList : null;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(15, data);
	}

	/**
	 * Message type 15 takes one run, so each run is sent in a message of its own.
	 */
	@Override
	protected RespMsg doSendData(ReqMsg reqMsg) throws Exception {
		RespMsg resp = null;
		for (MainframeScriptStat stat : data) {
			resp = REQ_RESP(new ReqMsg(15, stat));
		}
		return resp;
	}

	@Override
	public boolean offlineSaveLocal() {
		// The message of all runs is not one that type 15 takes, so none is kept to send later.
		return false;
	}

	/**
	 * Runs the script from a file under the gather repository, as the batch scripts are run: the exit
	 * code is the result, the output (errors merged) the message; a failure to run is a failed run.
	 */
	private MainframeScriptStat getScriptStat(MainframeScript script) {
		MainframeScriptStat stat = new MainframeScriptStat();
		stat.setScriptId(script.getId());
		stat.setResID(Agent.id);
		stat.setTs(System.currentTimeMillis());
		StringBuilder out = new StringBuilder();
		File scriptFile = new File(Agent.REPO_PATH_GATHER, "script" + script.getId() + (SystemUtil.isWindows() ? ".bat" : ".sh"));
		long beginTime = System.currentTimeMillis();
		try {
			scriptFile.getParentFile().mkdirs();
			FileUtil.writeText(scriptFile, script.getContent(), SystemUtil.CURRENT_OS_ENCODING);
			if (!SystemUtil.isWindows()) {
				SystemUtil.chmodXXXToFile(scriptFile, "ugo+x");
			}
			ExecData execData = new ExecData();
			execData.user = script.getUsername();
			execData.passwd = script.getPassword();
			execData.command = scriptFile.getAbsolutePath();
			execData.timeout = script.getTimeout();
			execData.redirectErrorStream = true;
			execData.out = new AsyncInputStreamHandle() {
				@Override
				public void handle(String line) throws Exception {
					out.append(line).append(StringUtil.LINE_SEPARATOR);
				}
			};
			stat.setResult(ProcessUtil.exec(execData));
			stat.setSuccess(stat.getResult() == 0);
			stat.setMsg(out.toString().trim());
		} catch (Throwable e) {
			log.warn(this.getClassPrefix() + " run script " + script.getName() + " fail!", e);
			stat.setSuccess(false);
			stat.setMsg(e.getMessage());
		} finally {
			stat.setEscapes(System.currentTimeMillis() - beginTime);
			scriptFile.delete();
		}
		return stat;
	}
}
