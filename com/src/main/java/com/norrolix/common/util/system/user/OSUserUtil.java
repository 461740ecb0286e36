package com.norrolix.common.util.system.user;

import com.norrolix.common.util.ProcessCallable;
import com.norrolix.common.util.StringUtil;

import java.util.Arrays;

/**
 * 查询（类Unix系统的）操作系统用户，使用id命令。
 */
public class OSUserUtil {

	/** 用户，不存在时为null */
	public static OSUser getOSUser(String user) throws Exception {
		String group = id("-gn", user);
		return group == null ? null : new OSUser(user, group);
	}

	/** 用户为null（不存在）时抛出异常 */
	public static void checkOSUserIsNull(OSUser osUser) throws Exception {
		if (osUser == null) {
			throw new Exception("the os user does not exist!");
		}
	}

	public static boolean isExistOSUser(String user) throws Exception {
		return id("-un", user) != null;
	}

	/** 用户存在且属于组group */
	public static boolean isExistOSUserAndGroup(String user, String group) throws Exception {
		String groups = id("-Gn", user);
		return groups != null && Arrays.asList(groups.trim().split("\\s+")).contains(group);
	}

	/** id命令的输出，失败时为null */
	private static String id(String option, String user) throws Exception {
		if (StringUtil.isEmpty(user)) {
			return null;
		}
		ProcessCallable.ProcessProcessor processor = new ProcessCallable.ProcessProcessor();
		new ProcessCallable(new String[] { "id", option, user }, null, processor).call();
		return processor.isSuccess() ? StringUtil.trimToEmpty(processor.getInfo()) : null;
	}
}
