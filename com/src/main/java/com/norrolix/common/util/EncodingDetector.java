package com.norrolix.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * 判别文本的编码：依次看BOM、是否全为ASCII、是否为合法的UTF-8、是否为合法的GBK（GB18030）。
 * 结果为{@link Encoding}中的序号。
 */
public class EncodingDetector extends Encoding {

	/** 按文件开头至多maxBytes个字节判别 */
	public int detectEncoding(File file, int maxBytes) {
		try (InputStream in = new FileInputStream(file)) {
			byte[] bytes = in.readNBytes(maxBytes);
			return detect(bytes, bytes.length == maxBytes);
		} catch (IOException e) {
			return OTHER;
		}
	}

	/** 按整个文件判别 */
	public int detectEncoding(File file) throws IOException {
		return detect(java.nio.file.Files.readAllBytes(file.toPath()), false);
	}

	public int detectEncoding(byte[] bytes) {
		return detect(bytes, false);
	}

	/** truncated为true时，末尾不完整的多字节字符不算错 */
	private int detect(byte[] bytes, boolean truncated) {
		int n = bytes.length;
		if (n >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
			return UTF8;
		}
		if (n >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
			return UNICODE_LE;
		}
		if (n >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
			return UNICODE_BE;
		}
		boolean ascii = true;
		for (byte b : bytes) {
			if (b < 0) {
				ascii = false;
				break;
			}
		}
		if (ascii) {
			return ASCII;
		}
		if (decodes(bytes, "UTF-8", truncated)) {
			return UTF8;
		}
		if (decodes(bytes, "GB18030", truncated)) {
			return GBK;
		}
		return OTHER;
	}

	private static boolean decodes(byte[] bytes, String charset, boolean truncated) {
		int length = bytes.length;
		for (int cut = 0; cut <= (truncated ? Math.min(3, length) : 0); cut++) {
			try {
				Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes, 0, length - cut));
				return true;
			} catch (CharacterCodingException e) {
			}
		}
		return false;
	}
}
