package com.norrolix.common.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;

/**
 * 从数据库安装包中取出文件：安装程序(.bin)是脚本后接zip压缩的安装文件，光盘镜像(.iso, ISO9660)中
 * 带有安装程序DMInstall.bin。
 */
public class InstallUtil {

	private static final String INSTALLER = "DMInstall.bin";

	private static final int SECTOR = 2048;

	/**
	 * 解压安装程序中附带的安装文件，参数同{@link ZipUtil#unZip(String, String, boolean, boolean, BiFunction)}。
	 */
	public static void unDmBin(String destDir, String binPath, boolean deleteSrc,
			BiFunction<String, Boolean, String> filter) throws IOException {
		long start = findZipStart(binPath);
		try (InputStream in = new BufferedInputStream(new FileInputStream(binPath))) {
			IOUtils.skipFully(in, start);
			ZipUtil.extract(new ZipInputStream(in), destDir, false, filter);
		}
		if (deleteSrc) {
			FileUtil.delete(binPath);
		}
	}

	/** 从光盘镜像中取出安装程序再解压，参数同{@link #unDmBin} */
	public static void unDmIso(String destDir, String isoPath, boolean deleteSrc,
			BiFunction<String, Boolean, String> filter) throws IOException {
		File bin = File.createTempFile("DMInstall", ".bin");
		try {
			try (RandomAccessFile iso = new RandomAccessFile(isoPath, "r")) {
				byte[] descriptor = read(iso, 16L * SECTOR, SECTOR);
				if (descriptor[0] != 1 || !"CD001".equals(new String(descriptor, 1, 5, StandardCharsets.US_ASCII))) {
					throw new IOException("(" + isoPath + ") is not an ISO9660 image!");
				}
				long[] entry = findInstaller(iso, int32(descriptor, 156 + 2), int32(descriptor, 156 + 10), 0);
				if (entry == null) {
					throw new IOException("no " + INSTALLER + " in (" + isoPath + ")!");
				}
				try (InputStream in = BoundedInputStream.builder()
						.setInputStream(new FileInputStream(iso.getFD())).setMaxCount(entry[1]).setPropagateClose(false).get();
						OutputStream out = new FileOutputStream(bin)) {
					iso.seek(entry[0] * SECTOR);
					IOUtils.copyLarge(in, out);
				}
			}
			unDmBin(destDir, bin.getPath(), false, filter);
		} finally {
			FileUtil.delete(bin);
		}
		if (deleteSrc) {
			FileUtil.delete(isoPath);
		}
	}

	/** 在目录（及其下两层子目录）中找安装程序，返回{起始扇区, 长度} */
	private static long[] findInstaller(RandomAccessFile iso, long extent, long size, int depth) throws IOException {
		byte[] dir = read(iso, extent * SECTOR, (int) size);
		for (int pos = 0; pos < dir.length;) {
			int len = dir[pos] & 0xFF;
			if (len == 0) {
				pos = (pos / SECTOR + 1) * SECTOR;
				continue;
			}
			int nameLen = dir[pos + 32] & 0xFF;
			String name = new String(dir, pos + 33, nameLen, StandardCharsets.US_ASCII);
			long childExtent = int32(dir, pos + 2), childSize = int32(dir, pos + 10);
			boolean directory = (dir[pos + 25] & 2) != 0;
			if (directory && nameLen == 1 && (dir[pos + 33] == 0 || dir[pos + 33] == 1)) {
				// "." 与 ".."
			} else if (directory && depth < 2) {
				long[] found = findInstaller(iso, childExtent, childSize, depth + 1);
				if (found != null) {
					return found;
				}
			} else if (!directory && name.split(";")[0].equalsIgnoreCase(INSTALLER)) {
				return new long[] { childExtent, childSize };
			}
			pos += len;
		}
		return null;
	}

	private static byte[] read(RandomAccessFile file, long offset, int length) throws IOException {
		byte[] bytes = new byte[length];
		file.seek(offset);
		file.readFully(bytes);
		return bytes;
	}

	/** ISO9660的双字节序32位数中的小端部分 */
	private static long int32(byte[] bytes, int offset) {
		return (bytes[offset] & 0xFFL) | (bytes[offset + 1] & 0xFFL) << 8 | (bytes[offset + 2] & 0xFFL) << 16
				| (bytes[offset + 3] & 0xFFL) << 24;
	}

	/** 安装程序中第一个zip条目（PK\3\4）的位置 */
	private static long findZipStart(String binPath) throws IOException {
		try (InputStream in = new BufferedInputStream(new FileInputStream(binPath))) {
			long pos = 0;
			int matched = 0, b;
			byte[] signature = { 'P', 'K', 3, 4 };
			while ((b = in.read()) >= 0) {
				matched = b == signature[matched] ? matched + 1 : (b == 'P' ? 1 : 0);
				pos++;
				if (matched == signature.length) {
					return pos - signature.length;
				}
			}
		}
		throw new IOException("no packed files in (" + binPath + ")!");
	}
}
