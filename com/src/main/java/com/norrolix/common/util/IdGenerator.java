package com.norrolix.common.util;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * id生成器：数值id由当前毫秒数乘1000加上应用号组成，并在本进程内严格递增。
 */
public class IdGenerator {

	private static final AtomicLong LAST = new AtomicLong();

	/** 应用号(0~999)，由{@link #generateAppId(String)}设定，使不同应用同一毫秒产生的id不同 */
	private static volatile int appId = 0;

	/** 按应用名与进程号设定应用号 */
	public static int generateAppId(String appName) {
		appId = Math.floorMod((appName + "@" + ProcessHandle.current().pid()).hashCode(), 1000);
		return appId;
	}

	/** 新的数值id */
	public static long generate() {
		long base = System.currentTimeMillis() * 1000 + appId;
		return LAST.updateAndGet(last -> Math.max(last + 1, base));
	}

	/** 同{@link #generate()} */
	public static long getId() {
		return generate();
	}

	/** 与时间无关的随机正数id */
	public static long generateNoTime() {
		return ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
	}

	/** 32位十六进制随机串（可作文件名） */
	public static String generateStrId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
