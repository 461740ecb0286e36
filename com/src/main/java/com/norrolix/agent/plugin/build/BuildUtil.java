/*
 * Command-line entry point. main hands the arguments to cmd, which picks an action by the first
 * argument and prints help when it or the required second argument is missing. The two version
 * actions print a value that DevUtil reads from the given file. They end the JVM with status 0, or
 * with -1 after printing the stack trace on failure. The send action posts key=value arguments to
 * a URL as a request message.
 */
package com.norrolix.agent.plugin.build;

import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.dev.DevUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BuildUtil {

	public static final String METHOD_GET_DM_VERSION = "get_dm_version";
	public static final String METHOD_GET_PACK_VERSION = "get_pack_version";
	public static final String METHOD_SEND_OUT_PARAMS_TO_URL = "send_out_params_to_url";

	public static void getDmVersion(final String dmVersionFilePath) {
		try {
			String verStr = DevUtil.getDmVersion(new File(dmVersionFilePath), false, false, false, false);
			System.out.println(verStr);
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(-1);
	}

	private static void getPackVersion(final String dmVersionFilePath) {
		try {
			int pack = DevUtil.getPackVersion(new File(dmVersionFilePath));
			System.out.println(pack);
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(-1);
	}
		
	public static void sendOutParamsToUrl(final String[] agrs) throws Exception {
		// With fewer than three arguments there are no pairs to send, so nothing is requested.
		if(agrs.length < 3) {
			return;
		}
		
		Map<String,String> dataMap = new HashMap<String,String>();
		// args[0] is the action name and args[1] the target URL, so pairs start at index 2. Items
		// without '=' are skipped, and the first '=' splits, so "a=b=c" gives key "a" and value
		// "b=c". A repeated key keeps its last value.
		for (int i=2; i<agrs.length; i++) {
			String tmpStr = StringUtil.trimToEmpty(agrs[i]);
			int index = tmpStr.indexOf("=");
			if(index != -1) {
				dataMap.put(tmpStr.substring(0,index), tmpStr.substring(index+1));
			}
		}
		
		ReqMsg reqMsg = new ReqMsg(170, dataMap);
		HttpUtil.request(agrs[1], reqMsg, RespMsg.class);
	}

	public static void main(String args[]) {
		BuildUtil.cmd(args);
	}

	protected static void cmd(String[] args) {
		if (args.length < 1) {
			BuildUtil.printHelp();
			return;
		}

		try {
			switch (args[0]) {
				case METHOD_GET_DM_VERSION://取DM版本信息
					if (args.length < 2) {
						BuildUtil.printHelp();
						return;
					}
					BuildUtil.getDmVersion(args[1]);
					break;
				case METHOD_GET_PACK_VERSION://获得版本号
					if (args.length < 2) {
						BuildUtil.printHelp();
						return;
					}
					BuildUtil.getPackVersion(args[1]);
					break;
				case METHOD_SEND_OUT_PARAMS_TO_URL://将输出参数信息输出到指定的url
					if (args.length < 2) {
						BuildUtil.printHelp();
						return;
					}
					BuildUtil.sendOutParamsToUrl(args);
					break;
				default:
					BuildUtil.printHelp();
					return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	private static void printHelp() {
		System.out.println("Get dm's version: get_dm_version <version_info>");
	}
}
