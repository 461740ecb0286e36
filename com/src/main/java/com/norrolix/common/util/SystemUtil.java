package com.norrolix.common.util;

import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.MachineData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.common.util.system.ProcessData;
import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.security.auth.module.UnixSystem;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Inet6Address;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.codec.digest.Crypt;
import org.apache.commons.io.IOUtils;

/**
 * 本机系统信息与操作：操作系统类型、路径分隔符、文件属主与权限、CPU/内存/磁盘/网络/进程数据等。
 * 资源数据在Linux下读/proc，其它系统只给出JDK能取得的部分。
 */
public class SystemUtil {

	public static final int OS_WINDOWS = 1;
	public static final int OS_LINUX = 2;
	public static final int OS_SOLARIS = 3;
	public static final int OS_AIX = 4;
	public static final int OS_HPUX = 5;
	public static final int OS_BSD = 6;

	/** 本机操作系统：1 Windows，2 Linux（及其它），3 Solaris，4 AIX，5 HP-UX，6 BSD */
	public static final int CURRENT_OS = detectOS();

	public static final String CURRENT_OS_ENCODING = Charset.defaultCharset().name();

	public static final String CURRENT_OS_TMPDIR = System.getProperty("java.io.tmpdir");

	public static final String FILE_SEPARATOR = File.separator;

	public static final String PATH_SEPARATOR = File.pathSeparator;

	public static final String LINE_SEPARATOR = System.lineSeparator();

	/** 计算速率时两次取样的间隔（毫秒） */
	private static final long SAMPLE_MILLIS = 1000L;

	private static int detectOS() {
		String name = System.getProperty("os.name", "").toLowerCase();
		if (name.startsWith("windows")) {
			return OS_WINDOWS;
		} else if (name.contains("sunos") || name.contains("solaris")) {
			return OS_SOLARIS;
		} else if (name.contains("aix")) {
			return OS_AIX;
		} else if (name.contains("hp-ux")) {
			return OS_HPUX;
		} else if (name.contains("bsd")) {
			return OS_BSD;
		}
		return OS_LINUX;
	}

	public static int getOS() {
		return CURRENT_OS;
	}

	public static boolean isWindows() {
		return CURRENT_OS == OS_WINDOWS;
	}

	private static boolean isLinuxProc() {
		return new File("/proc/self/stat").exists();
	}

	public static String getFileSeparator() {
		return FILE_SEPARATOR;
	}

	/** 指定操作系统的文件分隔符 */
	public static String getFileSeparator(int osType) {
		return osType == OS_WINDOWS ? "\\" : "/";
	}

	public static String getCurOsTmpDirPath() {
		return CURRENT_OS_TMPDIR;
	}

	/** 动态库搜索路径的环境变量名 */
	public static String getLibPathName() {
		switch (CURRENT_OS) {
		case OS_WINDOWS:
			return "PATH";
		case OS_AIX:
			return "LIBPATH";
		case OS_HPUX:
			return "SHLIB_PATH";
		default:
			return System.getProperty("os.name", "").toLowerCase().contains("mac") ? "DYLD_LIBRARY_PATH"
					: "LD_LIBRARY_PATH";
		}
	}

	/** shell脚本的首行 */
	public static String getShellScriptHead(int osType) {
		return "#!/bin/sh";
	}

	/** 是否为Ubuntu（其服务脚本放在/etc/init.d） */
	public static boolean isSampleUbuntu() {
		try {
			for (String line : Files.readAllLines(Paths.get("/etc/os-release"))) {
				if (line.startsWith("ID=") && line.toLowerCase().contains("ubuntu")) {
					return true;
				}
			}
		} catch (IOException e) {
		}
		return false;
	}

	/* ---------------------------- 用户与权限 ---------------------------- */

	public static String getCurrentOSUserName() {
		return System.getProperty("user.name");
	}

	public static boolean isRoot() {
		return !isWindows() && new UnixSystem().getUid() == 0;
	}

	/** 当前用户能否不输入密码使用sudo */
	public static boolean isSudoer() {
		return !isWindows() && run(new String[] { "sudo", "-n", "true" }) == 0;
	}

	/** 当前用户是否属于Windows的Administrators组 */
	public static boolean isAdminForWindows() {
		if (!isWindows()) {
			return false;
		}
		for (Advapi32Util.Account group : Advapi32Util.getCurrentUserGroups()) {
			if ("S-1-5-32-544".equals(group.sidString)) {
				return true;
			}
		}
		return false;
	}

	/** 用户的主组id，取不到时为-1 */
	public static int getGroupIdOfUser(String userName) {
		String out = executeForOutput(new String[] { "id", "-g", userName });
		return StringUtil.isInteger(out) ? Integer.parseInt(out) : -1;
	}

	/**
	 * 验证操作系统用户的密码：Windows用LogonUser，其它系统与/etc/shadow中的口令散列比较（需要root权限）。
	 */
	public static boolean verifyOsPassword(String user, String password) throws IOException {
		if (isWindows()) {
			WinNT.HANDLEByReference handle = new WinNT.HANDLEByReference();
			boolean ok = Advapi32.INSTANCE.LogonUser(user, ".", password, WinBase.LOGON32_LOGON_NETWORK,
					WinBase.LOGON32_PROVIDER_DEFAULT, handle);
			if (ok) {
				Kernel32.INSTANCE.CloseHandle(handle.getValue());
			}
			return ok;
		}
		for (String line : Files.readAllLines(Paths.get("/etc/shadow"))) {
			String[] fields = line.split(":");
			if (fields.length > 1 && fields[0].equals(user)) {
				String hash = fields[1];
				if (hash.isEmpty() || hash.startsWith("!") || hash.startsWith("*")) {
					return false;
				}
				return Crypt.crypt(password, hash).equals(hash);
			}
		}
		return false;
	}

	/** chmod 755 */
	public static void chmod755ToFile(File file) {
		chmodXXXToFile(file, "755");
	}

	/** chmod 700 */
	public static void chmod700ToFile(File file) {
		chmodXXXToFile(file, "700");
	}

	public static int chmodXXXToFile(File file, String mode) {
		return chmodXXXToFile(file, mode, false);
	}

	/** 执行chmod，Windows下不做任何事；返回chmod的结果码 */
	public static int chmodXXXToFile(File file, String mode, boolean recursive) {
		if (isWindows()) {
			return 0;
		}
		return run(recursive ? new String[] { "chmod", "-R", mode, file.getPath() }
				: new String[] { "chmod", mode, file.getPath() });
	}

	/** 执行chown，ownerGroup为{属主, 属组, ...}；返回chown的结果码 */
	public static int chownToFile(File file, String[] ownerGroup, boolean recursive) {
		if (isWindows()) {
			return 0;
		}
		String owner = ownerGroup[0] + (ownerGroup.length > 1 && StringUtil.isNotEmpty(ownerGroup[1]) ? ":" + ownerGroup[1] : "");
		return run(recursive ? new String[] { "chown", "-R", owner, file.getPath() }
				: new String[] { "chown", owner, file.getPath() });
	}

	/**
	 * 把形如"g-?"的权限中的"?"换成部署掩码（系统属性deploy_umask，如0077）对该类用户屏蔽的权限，
	 * 如掩码0077时"g-?"为"g-rwx"。
	 */
	public static String getChmodValue(String chmodValue) {
		if (chmodValue == null || !chmodValue.contains("?")) {
			return chmodValue;
		}
		String umask = StringUtil.trimToEmpty(System.getProperty("deploy_umask"));
		int bits = 0;
		if (umask.length() == 4 && StringUtil.isDigit(umask)) {
			char who = chmodValue.charAt(0);
			int index = who == 'u' ? 1 : who == 'g' ? 2 : who == 'o' ? 3 : -1;
			bits = index > 0 ? umask.charAt(index) - '0' : 0;
		}
		String perms = ((bits & 4) != 0 ? "r" : "") + ((bits & 2) != 0 ? "w" : "") + ((bits & 1) != 0 ? "x" : "");
		return chmodValue.replace("?", perms);
	}

	/** 去掉执行程序目录中文件的组和其他用户的写权限 */
	public static void removeWritePermissionForBinFile(String path) {
		chmodXXXToFile(new File(path), "go-w", true);
	}

	/** Windows下把目录的完全控制权限授予管理员组与当前用户，成功返回true */
	public static boolean changeBinDirPowerForWindows(String path) {
		return run(new String[] { "icacls", path, "/grant", "Administrators:(OI)(CI)F", "/grant",
				getCurrentOSUserName() + ":(OI)(CI)F", "/T", "/C" }) == 0;
	}

	/** 文件的{属主, 属组, 八进制权限}，取不到时为空数组 */
	public static String[] getOwnerGroupPowerForLinux(String path) {
		try {
			PosixFileAttributes attrs = Files.readAttributes(Paths.get(path), PosixFileAttributes.class);
			int mode = 0;
			for (PosixFilePermission permission : attrs.permissions()) {
				mode |= 1 << (8 - permission.ordinal());
			}
			return new String[] { attrs.owner().getName(), attrs.group().getName(), Integer.toOctalString(mode) };
		} catch (Exception e) {
			return new String[0];
		}
	}

	/** 目录的{属主, 属组, 八进制权限} */
	public static String[] getOwnerGroupPowerOfDirForLinux(String dirPath) {
		return getOwnerGroupPowerForLinux(dirPath);
	}

	/* ---------------------------- 路径与文件名 ---------------------------- */

	/** 是否为合法的绝对路径 */
	public static boolean isValidPath(String path, boolean isWindows) {
		if (StringUtil.isEmpty(path)) {
			return false;
		}
		if (isWindows) {
			return path.matches("^[A-Za-z]:([\\\\/][^<>|?*\":]*)?$");
		}
		return path.startsWith("/") && path.indexOf('\0') < 0;
	}

	/** 是否为Windows或Unix形式的合法绝对路径 */
	public static boolean isValidPath(String path) {
		return isValidPath(path, true) || isValidPath(path, false);
	}

	/** 是否为合法的目录名（Windows下不能含|<>\?*:/"，其它系统不能含/） */
	public static boolean isValidDirName(String name, boolean isWindows) {
		if (StringUtil.isEmpty(name)) {
			return false;
		}
		return isWindows ? !name.matches(".*[|<>\\\\?*:/\"].*") : name.indexOf('/') < 0;
	}

	/** 把文件名中不能用的字符替换为replacement */
	public static String replaceInvalidCharOfFilename(String name, String replacement) {
		return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\s]", replacement);
	}

	/* ---------------------------- 网络 ---------------------------- */

	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "localhost";
		}
	}

	/** 已启用的非回环网卡上的IPv4地址 */
	public static List<InetAddress> getLocalAddress() {
		List<InetAddress> list = new ArrayList<InetAddress>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						list.add(address);
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/** {@link #getLocalAddress()}的IP文本 */
	public static List<String> getLocalIp() {
		List<String> ips = new ArrayList<String>();
		for (InetAddress address : getLocalAddress()) {
			ips.add(address.getHostAddress());
		}
		return ips;
	}

	/** 套接字对端的IP */
	public static String getSocketIp(Socket socket) {
		return socket.getInetAddress().getHostAddress();
	}

	/** 端口是否已被占用（不能在其上监听） */
	public static boolean isPortUsed(int port) {
		try (ServerSocket socket = new ServerSocket(port)) {
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	/* ---------------------------- 进程 ---------------------------- */

	public static int getPID() {
		return (int) ProcessHandle.current().pid();
	}

	/** 执行命令并等待结束，返回输出（含错误输出）的各行；不能执行时为空列表 */
	public static List<String> execute(String[] command) {
		return execute(command, null);
	}

	/** 在目录dir中执行命令并等待结束，返回输出（含错误输出）的各行；不能执行时为空列表 */
	public static List<String> execute(String[] command, String dir) {
		try {
			ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
			if (dir != null) {
				builder.directory(new File(dir));
			}
			Process process = builder.start();
			List<String> lines = IOUtils.readLines(process.getInputStream(), CURRENT_OS_ENCODING);
			process.waitFor();
			return lines;
		} catch (IOException e) {
			return new ArrayList<String>();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return new ArrayList<String>();
		}
	}

	/** 执行命令并等待结束，返回结果码；不能执行时为-1 */
	private static int run(String[] command) {
		try {
			return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.start().waitFor();
		} catch (IOException e) {
			return -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
	}

	private static String executeForOutput(String[] command) {
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			String out = new String(process.getInputStream().readAllBytes(), CURRENT_OS_ENCODING).trim();
			return process.waitFor() == 0 ? out : null;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/* ---------------------------- 资源数据 ---------------------------- */

	public static MachineData getMachineData() throws IOException {
		MachineData data = new MachineData();
		data.setHostName(getHostName());
		String os = System.getProperty("os.name") + " " + System.getProperty("os.version");
		String cpu = null;
		if (isLinuxProc()) {
			for (String line : Files.readAllLines(Paths.get("/etc/os-release"))) {
				if (line.startsWith("PRETTY_NAME=")) {
					os = System.getProperty("os.name") + " " + line.substring(12).replace("\"", "") + " ("
							+ System.getProperty("os.version") + ")";
				}
			}
			for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
				if (line.startsWith("model name") && line.indexOf(':') > 0) {
					cpu = line.substring(line.indexOf(':') + 1).trim();
					break;
				}
			}
		}
		int processors = Runtime.getRuntime().availableProcessors();
		data.setOsSummary(os + " " + System.getProperty("os.arch"));
		data.setCpuSummary((cpu == null ? System.getProperty("os.arch") : cpu) + " x " + processors);
		data.setMemSize(osBean().getTotalMemorySize());
		return data;
	}

	private static com.sun.management.OperatingSystemMXBean osBean() {
		return (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
	}

	/** CPU使用率：Linux下为1秒内/proc/stat的变化，其它系统只有总使用率 */
	public static CpuData getCpuData() throws IOException {
		CpuData data = new CpuData();
		if (!isLinuxProc()) {
			data.setCpuUsedPercent(Math.max(0, osBean().getCpuLoad()) * 100);
			return data;
		}
		long[] first = readCpuTimes();
		MiscUtil.sleep(SAMPLE_MILLIS);
		long[] second = readCpuTimes();
		long[] delta = new long[second.length];
		long total = 0;
		for (int i = 0; i < delta.length; i++) {
			delta[i] = second[i] - (i < first.length ? first[i] : 0);
			total += delta[i];
		}
		if (total <= 0) {
			return data;
		}
		// user nice system idle iowait irq softirq steal
		double user = delta[0] + delta[1], system = delta[2] + at(delta, 5) + at(delta, 6) + at(delta, 7);
		data.setCpuUserPercent(user * 100 / total);
		data.setCpuSysPercent(system * 100 / total);
		data.setCpuWaitPercent(at(delta, 4) * 100.0 / total);
		data.setCpuUsedPercent((total - delta[3] - at(delta, 4)) * 100.0 / total);
		return data;
	}

	private static long at(long[] values, int index) {
		return index < values.length ? values[index] : 0;
	}

	private static long[] readCpuTimes() throws IOException {
		String line = Files.readAllLines(Paths.get("/proc/stat")).get(0);
		String[] parts = line.trim().split("\\s+");
		int n = Math.min(parts.length - 1, 8);
		long[] times = new long[n];
		for (int i = 0; i < n; i++) {
			times[i] = Long.parseLong(parts[i + 1]);
		}
		return times;
	}

	/** 内存与交换区；Linux下used为总量减可用量，换页数取自/proc/vmstat */
	public static MemData getMemData() throws IOException {
		MemData data = new MemData();
		if (!isLinuxProc()) {
			com.sun.management.OperatingSystemMXBean bean = osBean();
			data.setMemTotal(bean.getTotalMemorySize());
			data.setMemUsed(bean.getTotalMemorySize() - bean.getFreeMemorySize());
			data.setSwapTotal(bean.getTotalSwapSpaceSize());
			data.setSwapUsed(bean.getTotalSwapSpaceSize() - bean.getFreeSwapSpaceSize());
			return data;
		}
		Map<String, Long> info = readKeyValues("/proc/meminfo", 1024);
		long total = info.getOrDefault("MemTotal", 0L);
		long available = info.containsKey("MemAvailable") ? info.get("MemAvailable")
				: info.getOrDefault("MemFree", 0L) + info.getOrDefault("Buffers", 0L) + info.getOrDefault("Cached", 0L);
		data.setMemTotal(total);
		data.setMemUsed(total - available);
		data.setSwapTotal(info.getOrDefault("SwapTotal", 0L));
		data.setSwapUsed(info.getOrDefault("SwapTotal", 0L) - info.getOrDefault("SwapFree", 0L));
		Map<String, Long> vmstat = readKeyValues("/proc/vmstat", 1);
		data.setSwapPageIn(vmstat.getOrDefault("pswpin", 0L));
		data.setSwapPageOut(vmstat.getOrDefault("pswpout", 0L));
		return data;
	}

	/** 读"名字 数值 ..."或"名字: 数值 kB"形式的行，数值乘以factor */
	private static Map<String, Long> readKeyValues(String file, long factor) throws IOException {
		Map<String, Long> map = new HashMap<String, Long>();
		for (String line : Files.readAllLines(Paths.get(file))) {
			String[] parts = line.replace(":", " ").trim().split("\\s+");
			if (parts.length >= 2 && StringUtil.isLong(parts[1])) {
				map.put(parts[0], Long.parseLong(parts[1]) * factor);
			}
		}
		return map;
	}

	/**
	 * 磁盘：块设备上的各文件系统的容量，Linux下还有/proc/diskstats中各磁盘的读写量；
	 * computeSpeed时取样1秒得出读写速率。
	 */
	public static DiskData getDiskData(boolean computeSpeed) throws IOException {
		DiskData data = new DiskData();
		for (FileStore store : FileSystems.getDefault().getFileStores()) {
			if (store.getTotalSpace() <= 0 || (!isWindows() && !store.name().startsWith("/"))) {
				continue;
			}
			DiskData.FileStore fs = new DiskData.FileStore();
			fs.setName(store.name());
			String text = store.toString();
			fs.setMount(text.endsWith(")") && text.lastIndexOf(" (") > 0 ? text.substring(0, text.lastIndexOf(" (")) : text);
			fs.setType(store.type());
			fs.setTotal(store.getTotalSpace());
			fs.setUsed(store.getTotalSpace() - store.getUnallocatedSpace());
			data.getFileStores().add(fs);
		}
		if (!isLinuxProc()) {
			return data;
		}
		Map<String, long[]> first = readDiskStats();
		Map<String, long[]> second = first;
		if (computeSpeed) {
			MiscUtil.sleep(SAMPLE_MILLIS);
			second = readDiskStats();
		}
		long read = 0, write = 0, readSpeed = 0, writeSpeed = 0;
		for (Map.Entry<String, long[]> entry : second.entrySet()) {
			long[] now = entry.getValue(), before = first.getOrDefault(entry.getKey(), now);
			DiskData.DiskStore store = new DiskData.DiskStore();
			store.setName(entry.getKey());
			store.setReadBytes(now[0]);
			store.setWriteBytes(now[1]);
			store.setReadSpeed((now[0] - before[0]) * 1000 / SAMPLE_MILLIS);
			store.setWriteSpeed((now[1] - before[1]) * 1000 / SAMPLE_MILLIS);
			data.getDiskStoreMap().put(entry.getKey(), store);
			read += store.getReadBytes();
			write += store.getWriteBytes();
			readSpeed += store.getReadSpeed();
			writeSpeed += store.getWriteSpeed();
		}
		data.setTotalReadBytes(read);
		data.setTotalWriteBytes(write);
		data.setTotalReadSpeed(readSpeed);
		data.setTotalWriteSpeed(writeSpeed);
		return data;
	}

	/** 各整块磁盘（/sys/block下除loop、ram外的设备）累计读、写字节数 */
	private static Map<String, long[]> readDiskStats() throws IOException {
		Map<String, long[]> map = new LinkedHashMap<String, long[]>();
		for (String line : Files.readAllLines(Paths.get("/proc/diskstats"))) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length < 10) {
				continue;
			}
			String name = parts[2];
			if (name.startsWith("loop") || name.startsWith("ram") || !new File("/sys/block/" + name).exists()) {
				continue;
			}
			map.put(name, new long[] { Long.parseLong(parts[5]) * 512, Long.parseLong(parts[9]) * 512 });
		}
		return map;
	}

	/**
	 * 网卡：名称、MAC、是否可用（已启用且非回环），Linux下还有/proc/net/dev中的收发量；
	 * computeSpeed时取样1秒得出收发速率。
	 */
	public static NetData getNetData(boolean computeSpeed) throws IOException {
		NetData data = new NetData();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			NetData.NetCard card = new NetData.NetCard();
			card.setName(ni.getName());
			byte[] mac = ni.getHardwareAddress();
			if (mac != null) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
				}
				card.setMacaddr(sb.toString());
			}
			card.setValid(ni.isUp() && !ni.isLoopback() && mac != null);
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				String ip = address.getHostAddress().replaceAll("%.*$", "");
				(address instanceof Inet6Address ? card.getIpv6() : card.getIpv4()).add(ip);
			}
			data.getNetCardMap().put(ni.getName(), card);
		}
		if (!isLinuxProc()) {
			return data;
		}
		Map<String, long[]> first = readNetDev();
		Map<String, long[]> second = first;
		if (computeSpeed) {
			MiscUtil.sleep(SAMPLE_MILLIS);
			second = readNetDev();
		}
		long in = 0, out = 0, inSpeed = 0, outSpeed = 0;
		for (Map.Entry<String, long[]> entry : second.entrySet()) {
			NetData.NetCard card = data.getNetCardMap().get(entry.getKey());
			if (card == null) {
				continue;
			}
			long[] now = entry.getValue(), before = first.getOrDefault(entry.getKey(), now);
			card.setIbytes(now[0]);
			card.setObytes(now[1]);
			card.setIspeed((now[0] - before[0]) * 1000 / SAMPLE_MILLIS);
			card.setOspeed((now[1] - before[1]) * 1000 / SAMPLE_MILLIS);
			if (card.isValid()) {
				in += card.getIbytes();
				out += card.getObytes();
				inSpeed += card.getIspeed();
				outSpeed += card.getOspeed();
			}
		}
		data.setTotalIbytes(in);
		data.setTotalObytes(out);
		data.setTotalIspeed(inSpeed);
		data.setTotalOspeed(outSpeed);
		return data;
	}

	private static Map<String, long[]> readNetDev() throws IOException {
		Map<String, long[]> map = new LinkedHashMap<String, long[]>();
		for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String[] parts = line.substring(colon + 1).trim().split("\\s+");
			if (parts.length >= 9) {
				map.put(line.substring(0, colon).trim(), new long[] { Long.parseLong(parts[0]), Long.parseLong(parts[8]) });
			}
		}
		return map;
	}

	/** 进程数据，进程不存在时抛出异常；computeSpeed时取样1秒得出CPU使用率与读写速率 */
	public static ProcessData getProcessData(int pid, boolean computeSpeed) throws IOException {
		Optional<ProcessHandle> handle = ProcessHandle.of(pid);
		if (!handle.isPresent()) {
			throw new IOException("process(" + pid + ") does not exist!");
		}
		return toProcessData(handle.get(), computeSpeed);
	}

	/** 命令行含有全部filters（为null时不过滤）的各进程的数据 */
	public static List<ProcessData> getProcessDatas(boolean computeSpeed, String[] filters) {
		List<ProcessData> list = new ArrayList<ProcessData>();
		ProcessHandle.allProcesses().forEach(handle -> {
			try {
				ProcessData data = toProcessData(handle, false);
				if (filters != null) {
					for (String filter : filters) {
						if (data.getCmdLine() == null || !data.getCmdLine().contains(filter)) {
							return;
						}
					}
				}
				list.add(computeSpeed ? toProcessData(handle, true) : data);
			} catch (IOException e) {
				// 进程已结束
			}
		});
		return list;
	}

	private static ProcessData toProcessData(ProcessHandle handle, boolean computeSpeed) throws IOException {
		ProcessHandle.Info info = handle.info();
		ProcessData data = new ProcessData();
		int pid = (int) handle.pid();
		data.setPid(pid);
		data.setPath(info.command().orElse(null));
		data.setName(data.getPath() == null ? null : new File(data.getPath()).getName());
		data.setUser(info.user().orElse(null));
		data.setStartTime(info.startInstant().isPresent() ? info.startInstant().get().toEpochMilli() : 0);
		String cmdLine = info.commandLine().orElse(null);
		Path proc = Paths.get("/proc", String.valueOf(pid));
		if (!isLinuxProc()) {
			data.setCmdLine(cmdLine);
			long cpuMillis = info.totalCpuDuration().isPresent() ? info.totalCpuDuration().get().toMillis() : 0;
			long elapsed = System.currentTimeMillis() - data.getStartTime();
			data.setCpuPercent(elapsed > 0 && data.getStartTime() > 0 ? cpuMillis * 100.0 / elapsed : 0);
			return data;
		}
		try {
			byte[] bytes = Files.readAllBytes(proc.resolve("cmdline"));
			if (bytes.length > 0) {
				cmdLine = new String(bytes, CURRENT_OS_ENCODING).replace('\0', ' ').trim();
			}
			long[] first = readProcStat(proc);
			long[] firstIo = readProcIo(proc);
			long ticks = 100;
			if (computeSpeed) {
				long cpuBefore = first[0];
				long totalBefore = readTotalCpuTicks();
				MiscUtil.sleep(SAMPLE_MILLIS);
				first = readProcStat(proc);
				long totalAfter = readTotalCpuTicks();
				long[] io = readProcIo(proc);
				int cpus = Runtime.getRuntime().availableProcessors();
				data.setCpuPercent(totalAfter > totalBefore ? (first[0] - cpuBefore) * 100.0 * cpus / (totalAfter - totalBefore) : 0);
				data.setBytesRead((io[0] - firstIo[0]) * 1000.0 / SAMPLE_MILLIS);
				data.setBytesWritten((io[1] - firstIo[1]) * 1000.0 / SAMPLE_MILLIS);
			} else {
				long elapsed = System.currentTimeMillis() - data.getStartTime();
				data.setCpuPercent(elapsed > 0 && data.getStartTime() > 0 ? first[0] * 1000.0 / ticks * 100 / elapsed : 0);
			}
			data.setThreadCount((int) first[1]);
			data.setVsz(first[2]);
			data.setRss(first[3] * 4096);
			long memTotal = readKeyValues("/proc/meminfo", 1024).getOrDefault("MemTotal", 0L);
			data.setMemPercent(memTotal > 0 ? data.getRss() * 100.0 / memTotal : 0);
			String[] fds = proc.resolve("fd").toFile().list();
			data.setOpenFiles(fds == null ? 0 : fds.length);
		} catch (IOException | RuntimeException e) {
			if (!Files.exists(proc)) {
				throw new IOException("process(" + pid + ") does not exist!", e);
			}
		}
		data.setCmdLine(cmdLine);
		return data;
	}

	/** /proc/[pid]/stat中的{utime+stime, 线程数, vsize, rss页数} */
	private static long[] readProcStat(Path proc) throws IOException {
		String stat = new String(Files.readAllBytes(proc.resolve("stat")), CURRENT_OS_ENCODING);
		String[] parts = stat.substring(stat.lastIndexOf(')') + 2).trim().split("\\s+");
		// parts[0] is field 3 (state)
		return new long[] { Long.parseLong(parts[11]) + Long.parseLong(parts[12]), Long.parseLong(parts[17]),
				Long.parseLong(parts[20]), Long.parseLong(parts[21]) };
	}

	/** /proc/[pid]/io中的{read_bytes, write_bytes}，无权读取时为0 */
	private static long[] readProcIo(Path proc) {
		try {
			Map<String, Long> io = readKeyValues(proc.resolve("io").toString(), 1);
			return new long[] { io.getOrDefault("read_bytes", 0L), io.getOrDefault("write_bytes", 0L) };
		} catch (IOException e) {
			return new long[2];
		}
	}

	private static long readTotalCpuTicks() throws IOException {
		long total = 0;
		for (long time : readCpuTimes()) {
			total += time;
		}
		return total;
	}
}
