package com.norrolix.common.util;

import com.norrolix.common.cutil.CUnitUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * 文件工具，不指定编码时使用系统缺省编码。
 */
public class FileUtil {

	/* ---------------------------- 路径 ---------------------------- */

	/** 规范化（去掉多余的分隔符和"."、".."）后的文件 */
	public static File getNewFile(String path) {
		return Paths.get(path).normalize().toFile();
	}

	public static File getNewFile(String parent, String child) {
		return Paths.get(parent, child).normalize().toFile();
	}

	public static File getNewFile(File parent, String child) {
		return parent.toPath().resolve(child).normalize().toFile();
	}

	/** 扩展名（不含"."），没有时为空串 */
	public static String getFileExtension(String fileName) {
		return FilenameUtils.getExtension(fileName);
	}

	/** 不含目录和扩展名的文件名 */
	public static String getFileNameWithoutExtension(String fileName) {
		return FilenameUtils.getBaseName(fileName);
	}

	/** 大小加单位 */
	public static String getFileSize(long size) {
		return CUnitUtil.formatSize(Long.valueOf(size), "B");
	}

	/** 目录所在分区的可用空间（字节） */
	public static long getDirFreeSpace(String dirPath) {
		return new File(dirPath).getUsableSpace();
	}

	public static boolean canRead(String path) {
		return Files.isReadable(Paths.get(path));
	}

	public static boolean canWrite(String path) {
		return canWrite(new File(path));
	}

	/** 可写：文件（目录）存在时看其本身，不存在时看最近的已存在的上级目录 */
	public static boolean canWrite(File file) {
		File f = file.getAbsoluteFile();
		while (f != null && !f.exists()) {
			f = f.getParentFile();
		}
		return f != null && Files.isWritable(f.toPath());
	}

	/* ---------------------------- 创建、复制、移动、删除 ---------------------------- */

	/** 文件不存在时创建它（及其上级目录） */
	public static void ensureFileExists(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		}
	}

	/** 创建属性（配置）文件，已存在时不变 */
	public static void createPropertiesFile(String path) throws IOException {
		ensureFileExists(path);
	}

	/** 清空目录中的内容，目录不存在时创建它 */
	public static void empty(File dir) throws IOException {
		if (dir.exists()) {
			FileUtils.cleanDirectory(dir);
		} else {
			dir.mkdirs();
		}
	}

	/** dest为已存在的目录时复制到其中，否则复制为dest；目录连同其内容复制；已存在的文件写入新内容，保留其属主、组和权限 */
	public static void copy(File src, File dest) throws IOException {
		File target = dest.isDirectory() ? new File(dest, src.getName()) : dest;
		if (src.isFile() && target.isFile()) {
			try (OutputStream out = new FileOutputStream(target)) {
				Files.copy(src.toPath(), out);
			}
		} else if (dest.isDirectory()) {
			if (src.isDirectory()) {
				FileUtils.copyDirectoryToDirectory(src, dest);
			} else {
				FileUtils.copyFileToDirectory(src, dest);
			}
		} else if (src.isDirectory()) {
			FileUtils.copyDirectory(src, dest);
		} else {
			FileUtils.copyFile(src, dest);
		}
	}

	public static long copy(InputStream in, OutputStream out) throws IOException {
		return IOUtils.copyLarge(in, out);
	}

	public static long copy(Reader reader, Writer writer) throws IOException {
		return IOUtils.copyLarge(reader, writer);
	}

	/** 移动（改名）文件或目录，dest为已存在的文件时被替换 */
	public static void move(File src, File dest) throws IOException {
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		if (src.isDirectory()) {
			FileUtils.moveDirectory(src, dest);
		} else {
			Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** 删除文件或目录（连同其内容），成功或本不存在时返回true */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		return FileUtils.deleteQuietly(file);
	}

	public static boolean delete(String path) {
		return delete(new File(path));
	}

	/* ---------------------------- 编码 ---------------------------- */

	/** 判别文本文件的编码 */
	public static String getFileEncode(File file) {
		return Encoding.javaname[new EncodingDetector().detectEncoding(file, 10000)];
	}

	/** 文件以encoding的BOM开头时返回BOM的字节数，否则为0 */
	public static int isBomFile(File file, String encoding) throws IOException {
		byte[] head;
		try (InputStream in = new FileInputStream(file)) {
			head = in.readNBytes(4);
		}
		String cs = Charset.forName(encoding).name();
		if (cs.equals("UTF-8") && head.length >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB
				&& (head[2] & 0xFF) == 0xBF) {
			return 3;
		}
		if (cs.startsWith("UTF-16") && head.length >= 2
				&& (((head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) || ((head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF))) {
			return 2;
		}
		return 0;
	}

	/** 按判别出的编码读出的字符数 */
	public static long getCharacterCount(File file) throws IOException {
		try (Reader reader = new InputStreamReader(new FileInputStream(file), getFileEncode(file))) {
			return IOUtils.skip(reader, Long.MAX_VALUE);
		}
	}

	/* ---------------------------- 读写 ---------------------------- */

	public static byte[] readBytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/** 至多读maxLength个字节 */
	public static byte[] readBytes(File file, int maxLength) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return in.readNBytes(maxLength);
		}
	}

	public static void writeBytes(File file, byte[] bytes) throws IOException {
		FileUtils.writeByteArrayToFile(file, bytes);
	}

	public static List<String> readLines(File file) throws IOException {
		return FileUtils.readLines(file, Charset.defaultCharset());
	}

	public static List<String> readLines(File file, String encoding) throws IOException {
		return FileUtils.readLines(file, encoding);
	}

	public static List<String> readLines(InputStream in, String encoding) throws IOException {
		return IOUtils.readLines(in, encoding);
	}

	public static String readText(File file) throws IOException {
		return FileUtils.readFileToString(file, Charset.defaultCharset());
	}

	public static String readText(File file, String encoding) throws IOException {
		return FileUtils.readFileToString(file, encoding);
	}

	public static String readText(File file, int maxLength) throws IOException {
		return readText(file, Charset.defaultCharset().name(), maxLength);
	}

	/** 至多读maxLength个字符 */
	public static String readText(File file, String encoding, int maxLength) throws IOException {
		try (Reader reader = new InputStreamReader(new FileInputStream(file), encoding)) {
			char[] chars = new char[maxLength];
			int length = IOUtils.read(reader, chars);
			return new String(chars, 0, length);
		}
	}

	public static String readText(InputStream in, String encoding) throws IOException {
		return IOUtils.toString(in, encoding);
	}

	/** 写入文本（覆盖），必要时创建上级目录 */
	public static void writeText(File file, String text) throws IOException {
		FileUtils.writeStringToFile(file, text, Charset.defaultCharset());
	}

	public static void writeText(File file, String text, String encoding) throws IOException {
		FileUtils.writeStringToFile(file, text, encoding);
	}

	/** 追加文本 */
	public static void writeTextAppend(File file, String text, String encoding) throws IOException {
		FileUtils.writeStringToFile(file, text, encoding, true);
	}
}
