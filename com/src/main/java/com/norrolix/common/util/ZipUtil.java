package com.norrolix.common.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BiFunction;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * zip压缩与解压。
 */
public class ZipUtil {

	/** 把目录（的内容）或单个文件压缩为zipPath */
	public static void zip(String srcPath, String zipPath) throws IOException {
		File src = new File(srcPath);
		zip(src.isDirectory() ? listFiles(src) : new File[] { src }, zipPath);
	}

	/** 把各文件与目录（连同其内容）放在zip的顶层 */
	public static void zip(File[] files, String zipPath) throws IOException {
		File zipFile = new File(zipPath);
		if (zipFile.getParentFile() != null) {
			zipFile.getParentFile().mkdirs();
		}
		try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
			for (File file : files) {
				add(out, file, file.getName());
			}
		}
	}

	private static File[] listFiles(File dir) {
		File[] files = dir.listFiles();
		return files == null ? new File[0] : files;
	}

	private static void add(ZipOutputStream out, File file, String name) throws IOException {
		if (file.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			for (File child : listFiles(file)) {
				add(out, child, name + "/" + child.getName());
			}
		} else {
			ZipEntry entry = new ZipEntry(name);
			entry.setTime(file.lastModified());
			out.putNextEntry(entry);
			try (InputStream in = new FileInputStream(file)) {
				IOUtils.copyLarge(in, out);
			}
			out.closeEntry();
		}
	}

	public static void unZip(String destDir, String zipPath, boolean deleteZip) throws IOException {
		unZip(destDir, zipPath, deleteZip, false);
	}

	/** ignoreTopOneDir为true时去掉各条目路径的第一级目录 */
	public static void unZip(String destDir, String zipPath, boolean deleteZip, boolean ignoreTopOneDir)
			throws IOException {
		unZip(destDir, zipPath, deleteZip, ignoreTopOneDir, null);
	}

	/**
	 * 解压到destDir。
	 * @param filter 由条目路径（/分隔）和是否为目录得出解压后的相对路径，返回null的条目跳过；可为null
	 */
	public static void unZip(String destDir, String zipPath, boolean deleteZip, boolean ignoreTopOneDir,
			BiFunction<String, Boolean, String> filter) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
			extract(in, destDir, ignoreTopOneDir, filter);
		}
		if (deleteZip) {
			FileUtil.delete(zipPath);
		}
	}

	/** 把zip流中的各条目解压到destDir */
	static void extract(ZipInputStream in, String destDir, boolean ignoreTopOneDir,
			BiFunction<String, Boolean, String> filter) throws IOException {
		ZipEntry entry;
		while ((entry = in.getNextEntry()) != null) {
			writeEntry(destDir, entry.getName(), entry.isDirectory(), in, ignoreTopOneDir, filter);
		}
	}

	/** 解压一个条目（zip与tar共用）：规整路径、过滤，并拒绝写到destDir之外 */
	static void writeEntry(String destDir, String name, boolean directory, InputStream in, boolean ignoreTopOneDir,
			BiFunction<String, Boolean, String> filter) throws IOException {
		String path = name.replace('\\', '/');
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (directory && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		if (ignoreTopOneDir) {
			int index = path.indexOf('/');
			if (index < 0) {
				if (directory) {
					return;
				}
			} else {
				path = path.substring(index + 1);
			}
		}
		if (filter != null) {
			path = filter.apply(path, directory);
		}
		if (StringUtil.isEmpty(path)) {
			return;
		}
		File root = new File(destDir).getCanonicalFile();
		File target = new File(root, path).getCanonicalFile();
		if (!target.toPath().startsWith(root.toPath())) {
			throw new IOException("entry(" + name + ") is outside of the target directory!");
		}
		if (directory) {
			target.mkdirs();
			return;
		}
		target.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(target)) {
			IOUtils.copyLarge(in, out);
		}
	}

	/**
	 * zip中是否含有全部fileNames（按文件名比较），只看目录层次不超过depth（顶层为1）的条目。
	 */
	public static boolean contain(String zipPath, List<String> fileNames, int depth) throws IOException {
		List<String> rest = new ArrayList<String>(fileNames);
		try (ZipFile zipFile = new ZipFile(zipPath)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements() && !rest.isEmpty()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName().replace('\\', '/');
				if (entry.isDirectory() || name.split("/").length > depth) {
					continue;
				}
				rest.remove(name.substring(name.lastIndexOf('/') + 1));
			}
		}
		return rest.isEmpty();
	}
}
