/*
 * Thread that builds one DmBuild locally. It prepares an empty program directory, checks the SVN
 * source out into it and rewrites the makefile's DEBUG_FLAG. It then writes and runs a shell
 * script that calls make, and stores the outcome in the same DmBuild the caller reads after the
 * thread ends. stopDmBuild sets a flag that ends the wait on make's output early; the process exit
 * code is still awaited.
 */
package com.norrolix.agent.plugin.build;

import com.norrolix.agent.plugin.service.impl.SvnService;
import com.norrolix.agent.plugin.service.model.DmBuild;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.LineBuilder;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DmBuildTask extends Thread {

	private Log log = LogFactory.getLog(DmBuildTask.class);

	private DmBuild dmBuild;

	private boolean stopFlag = false;

	public DmBuildTask(DmBuild dmBuild) {
		this.dmBuild = dmBuild;
	}

	@Override
	public void run() {
		buildDmSrc("./");
	}

	public void stopDmBuild() {
		this.stopFlag = true;
	}

	public DmBuild getDmBuild() {
		return dmBuild;
	}

	private void buildDmSrc(String agentHomeDir) {
		try {
			log.info("get task:" + dmBuild.getBrancheName() + " " + dmBuild.getModules());
			// On non-Windows systems without root, directory work goes through the power helper in
			// the agent home directory. An existing program directory is passed to the helper
			// before removal; the helper then runs mkdir and is called again on the new directory.
			if (SystemUtil.getOS() != SystemUtil.OS_WINDOWS && !SystemUtil.isRoot()) {
				File dirFile = new File(dmBuild.getDmProgDir());
				if (dirFile.exists()) {
					List<String> list = new ArrayList<String>();
					list.add(new File(agentHomeDir, "power").getPath());
					list.add(dmBuild.getDmProgDir());
					SystemUtil.execute(list.toArray(new String[0]), agentHomeDir);
					SystemUtil.execute(new String[] { "rm", "-rf", dmBuild.getDmProgDir() }, dmBuild.getDir());
				}
				List<String> list = new ArrayList<String>();
				list.add(new File(agentHomeDir, "power").getPath());
				list.add("mkdir");
				list.add(dmBuild.getDmProgDir());
				SystemUtil.execute(list.toArray(new String[0]), agentHomeDir);

				list = new ArrayList<String>();
				list.add(new File(agentHomeDir, "power").getPath());
				list.add(dmBuild.getDmProgDir());
				SystemUtil.execute(list.toArray(new String[0]), agentHomeDir);
			} else {
				// On Windows or as root, the directory is removed and recreated directly with rm
				// and mkdir -p.
				SystemUtil.execute(new String[] { "rm", "-rf", dmBuild.getDmProgDir() }, dmBuild.getDir());
				SystemUtil.execute(new String[] { "mkdir", "-p", dmBuild.getDmProgDir() }, dmBuild.getDir());
			}
			log.info("start build:" + dmBuild.getBrancheName());

			SvnService svnService = new SvnService();
			long svnNumber = svnService.svnCheckout(dmBuild.getSvnUrl(), dmBuild.getDmProgDir(), dmBuild.getSvnUser(), dmBuild.getSvnPwd(), dmBuild.getSvnNumber());
			// The revision returned by the checkout replaces the requested one, so the DmBuild
			// records what was checked out.
			dmBuild.setSvnNumber(svnNumber);
			modifyMakefile(dmBuild);
			LineBuilder shellSB = new LineBuilder();
			shellSB.appendLine("#!/bin/sh");
			shellSB.appendLine("export DM_PROG_DIR=" + shellQuote(dmBuild.getDmProgDir()));
			shellSB.appendLine("make clean");
			shellSB.appendLine("make pre-build");
			// With no modules a plain make runs. Otherwise each whitespace-separated module is
			// made in turn, and the script exits with the first non-zero make status.
			if (StringUtil.isEmpty(dmBuild.getModules())) {
				shellSB.appendLine("make");
			} else {
				shellSB.appendLine("MODULES=" + shellQuote(dmBuild.getModules()));
				shellSB.appendLine("for target in `echo $MODULES`");
				shellSB.appendLine("do");
				shellSB.appendLine("  make ${target}");
				shellSB.appendLine("  retcode=$?");
				shellSB.appendLine("  if [ \"$retcode\" -ne \"0\" ]; then");
				shellSB.appendLine("    exit $retcode");
				shellSB.appendLine("  fi");
				shellSB.appendLine("done");
				shellSB.appendLine("exit 0");
			}
			String id = IdGenerator.generateStrId();
			String bashFile = dmBuild.getBuildPath() + SystemUtil.FILE_SEPARATOR + "make_" + id + ".sh";
			String logFile = dmBuild.getBuildPath() + SystemUtil.FILE_SEPARATOR + "make_" + id + ".log";
			FileUtil.writeText(new File(bashFile), shellSB.toString());
			SystemUtil.chmod755ToFile(new File(bashFile));
			// All output is redirected into the log file, so the read loop below mostly waits for
			// the stream to close or for the stop flag.
			ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", shellQuote(bashFile) + " 1>" + shellQuote(logFile) + " 2>&1");
			pb.directory(new File(dmBuild.getBuildPath()));
			Process process = pb.start();
			// Read output
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			log.info("start make");
			while (br.readLine() != null && stopFlag != true) {
			}
			if (stopFlag) {
				log.info("build task is stopped !");
			}
			// Any non-zero exit is mapped to ERR_BUILD_DM_SRC, and the error message holds the
			// last lines of the log.
			dmBuild.setErrCode(process.waitFor());
			if (dmBuild.getErrCode() != 0) {
				dmBuild.setErrCode(DmBuild.ERR_BUILD_DM_SRC);
				dmBuild.setErrMsg(getBuildMainErrContent(logFile));
			}
			log.info("build " + dmBuild.getBrancheName() + ":" + (dmBuild.getErrCode() == 0));
			br.close();
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}
	}
	
	private String getBuildMainErrContent(String errFile) throws Exception{
		LinkedList<String> list = new LinkedList<String>();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(errFile)));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				list.add(line);
				if (list.size() > 10) {
					list.removeFirst();
				}
			}
		} finally {
			br.close();
		}
		return String.join("", list);
	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell takes
	 * it literally; it's becomes 'it'\''s'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Rewrites the makefile in its detected encoding. A line whose text before the first '=' trims
	 * to DEBUG_FLAG, in any case, is replaced by that key, '=' and the build's make flag; other
	 * lines are copied unchanged.
	 */
	private void modifyMakefile(DmBuild dmBuild) {
		File makeFile = new File(dmBuild.getBuildPath() + SystemUtil.FILE_SEPARATOR + "makefile");
		String encoding = FileUtil.getFileEncode(makeFile);
		LineBuilder lineSb = new LineBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(makeFile), encoding));
			String line = null;
			while ((line = br.readLine()) != null) {
				if (line.indexOf("=") < 0) {
					lineSb.appendLine(line);
					continue;
				}
				String key = line.substring(0, line.indexOf("=")).trim();
				if (StringUtil.equalsIgnoreCase(key, "DEBUG_FLAG")) {
					lineSb.appendLine(key + "=" + dmBuild.getMakeFlag());
				} else {
					lineSb.appendLine(line);
				}
			}
			br.close();
			FileUtil.writeText(makeFile, lineSb.toString(), encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
