package com.norrolix.common.util;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;

/**
 * 解压tar.gz（ustar格式，支持GNU长文件名与pax的path）。
 */
public class TarUtil {

	private static final int BLOCK = 512;

	/**
	 * 解压到destDir，参数同{@link ZipUtil#unZip(String, String, boolean, boolean, BiFunction)}。
	 */
	public static void unTargz(String destDir, String tarGzPath, boolean deleteSrc, boolean ignoreTopOneDir,
			BiFunction<String, Boolean, String> filter) throws IOException {
		try (InputStream in = new BufferedInputStream(new GZIPInputStream(new FileInputStream(tarGzPath)))) {
			byte[] header = new byte[BLOCK];
			String longName = null;
			while (true) {
				if (IOUtils.read(in, header) < BLOCK) {
					throw new EOFException("truncated tar file: " + tarGzPath);
				}
				if (header[0] == 0) {
					break;
				}
				String sizeText = field(header, 124, 12).trim();
				long size = sizeText.isEmpty() ? 0 : Long.parseLong(sizeText, 8);
				char type = (char) header[156];
				String prefix = field(header, 345, 155);
				String name = field(header, 0, 100);
				if (!prefix.isEmpty() && "ustar".equals(field(header, 257, 5))) {
					name = prefix + "/" + name;
				}
				if (longName != null) {
					name = longName;
					longName = null;
				}
				long padded = (size + BLOCK - 1) / BLOCK * BLOCK;
				if (type == 'L' || type == 'x') {
					byte[] data = new byte[(int) size];
					IOUtils.readFully(in, data);
					IOUtils.skipFully(in, padded - size);
					String text = new String(data, StandardCharsets.UTF_8);
					if (type == 'L') {
						longName = text.replace("\0", "");
					} else {
						for (String record : text.split("\n")) {
							int eq = record.indexOf(" path=");
							if (eq > 0) {
								longName = record.substring(eq + 6);
							}
						}
					}
					continue;
				}
				InputStream data = BoundedInputStream.builder().setInputStream(in).setMaxCount(size)
						.setPropagateClose(false).get();
				if (type == '0' || type == '\0' || type == '5') {
					ZipUtil.writeEntry(destDir, name, type == '5', data, ignoreTopOneDir, filter);
				}
				IOUtils.skip(data, Long.MAX_VALUE);
				IOUtils.skipFully(in, padded - size);
			}
		}
		if (deleteSrc) {
			FileUtil.delete(tarGzPath);
		}
	}

	private static String field(byte[] header, int offset, int length) {
		int end = offset;
		while (end < offset + length && header[end] != 0) {
			end++;
		}
		return new String(header, offset, end - offset, StandardCharsets.UTF_8);
	}
}
