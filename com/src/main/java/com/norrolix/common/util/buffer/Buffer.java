package com.norrolix.common.util.buffer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;

/**
 * 可增长的消息字节缓冲。写操作追加在末尾（长度即写位置），读操作从读位置开始；
 * get/set按绝对下标访问。clear只改长度，不清除字节内容。
 */
public class Buffer {

	private byte[] bytes;

	private int length;

	private int readOffset;

	private final ByteOrder order;

	private final int growth;

	private Buffer(int capacity, ByteOrder order, int growth) {
		this.bytes = new byte[Math.max(capacity, 16)];
		this.order = order;
		this.growth = Math.max(growth, 2);
	}

	/**
	 * @param capacity 初始容量
	 * @param littleEndian 多字节数值是否按小端存放
	 * @param growth 容量不足时扩大的倍数，小于2时按2
	 */
	public static Buffer allocate(int capacity, boolean littleEndian, int growth) {
		return new Buffer(capacity, littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN, growth);
	}

	private void ensure(int size) {
		if (size > bytes.length) {
			byte[] newBytes = new byte[Math.max(size, bytes.length * growth)];
			System.arraycopy(bytes, 0, newBytes, 0, length);
			bytes = newBytes;
		}
	}

	private ByteBuffer view() {
		return ByteBuffer.wrap(bytes).order(order);
	}

	/* ---------------------------- 位置 ---------------------------- */

	public int length() {
		return length;
	}

	/** 长度（及写位置）设为pos，读位置不超过pos */
	public void clear(int pos) {
		ensure(pos);
		length = pos;
		readOffset = Math.min(readOffset, pos);
	}

	/** 读位置设为pos */
	public void rewind(int pos) {
		readOffset = pos;
	}

	/** write为true时为写位置（即长度），否则为读位置 */
	public int offset(boolean write) {
		return write ? length : readOffset;
	}

	/**
	 * 移动写位置（write为true，超出长度时长度随之增加）或读位置n个字节，forward为false时向前移。
	 */
	public void skip(int n, boolean write, boolean forward) {
		int step = forward ? n : -n;
		if (write) {
			ensure(length + step);
			length += step;
		} else {
			readOffset += step;
		}
	}

	/* ---------------------------- 输入输出 ---------------------------- */

	public void load(InputStream in, int len) throws IOException {
		load(in, len, false);
	}

	/** 从输入流读len个字节追加到末尾；lenient为false时流提前结束抛出EOFException */
	public void load(InputStream in, int len, boolean lenient) throws IOException {
		ensure(length + len);
		int read = 0;
		while (read < len) {
			int n = in.read(bytes, length + read, len - read);
			if (n < 0) {
				if (lenient) {
					break;
				}
				throw new EOFException("expect " + len + " bytes, but only " + read + " bytes read");
			}
			read += n;
		}
		length += read;
	}

	/** 把读位置到末尾的字节写出，读位置移到末尾 */
	public void flush(OutputStream out) throws IOException {
		flush(out, false);
	}

	/** 同{@link #flush(OutputStream)}，clear为true时写出后清空 */
	public void flush(OutputStream out, boolean clear) throws IOException {
		out.write(bytes, readOffset, length - readOffset);
		out.flush();
		readOffset = length;
		if (clear) {
			clear(0);
		}
	}

	/** 写到通道，其余同{@link #flush(OutputStream, boolean)} */
	public void flush(SocketChannel channel, boolean clear) throws IOException {
		ByteBuffer buffer = ByteBuffer.wrap(bytes, readOffset, length - readOffset);
		while (buffer.hasRemaining()) {
			channel.write(buffer);
		}
		readOffset = length;
		if (clear) {
			clear(0);
		}
	}

	/* ---------------------------- 绝对位置存取 ---------------------------- */

	public byte getByte(int offset) {
		return bytes[offset];
	}

	public void setByte(int offset, byte value) {
		bytes[offset] = value;
	}

	public short getShort(int offset) {
		return view().getShort(offset);
	}

	public int getInt(int offset) {
		return view().getInt(offset);
	}

	/** 返回写入后的偏移 */
	public int setInt(int offset, int value) {
		view().putInt(offset, value);
		return offset + 4;
	}

	public byte[] getBytes(int offset, int len) {
		byte[] result = new byte[len];
		System.arraycopy(bytes, offset, result, 0, len);
		return result;
	}

	/** offset处为int长度，其后为字节 */
	public byte[] getBytesWithLength(int offset) {
		return getBytes(offset + 4, getInt(offset));
	}

	public String getStringWithLength(int offset, String encoding) {
		return decode(getBytesWithLength(offset), encoding);
	}

	/** offset处以0结尾的字符串 */
	public String getStringWithNTS(int offset, String encoding) {
		int end = offset;
		while (end < length && bytes[end] != 0) {
			end++;
		}
		return decode(getBytes(offset, end - offset), encoding);
	}

	/* ---------------------------- 顺序读 ---------------------------- */

	public byte readByte() {
		return bytes[readOffset++];
	}

	public short readShort() {
		short value = getShort(readOffset);
		readOffset += 2;
		return value;
	}

	public int readInt() {
		int value = getInt(readOffset);
		readOffset += 4;
		return value;
	}

	public long readLong() {
		long value = view().getLong(readOffset);
		readOffset += 8;
		return value;
	}

	public float readFloat() {
		float value = view().getFloat(readOffset);
		readOffset += 4;
		return value;
	}

	public double readDouble() {
		double value = view().getDouble(readOffset);
		readOffset += 8;
		return value;
	}

	public byte[] readBytes(int len) {
		byte[] result = getBytes(readOffset, len);
		readOffset += len;
		return result;
	}

	/** int长度后跟字节 */
	public byte[] readBytesWithLength() {
		return readBytes(readInt());
	}

	/** int长度后跟字符串的字节 */
	public String readStringWithLength(String encoding) {
		return decode(readBytesWithLength(), encoding);
	}

	/** short长度后跟字符串的字节 */
	public String readStringWithLength2(String encoding) {
		return decode(readBytes(readShort() & 0xFFFF), encoding);
	}

	/* ---------------------------- 追加写 ---------------------------- */

	public void writeByte(byte value) {
		ensure(length + 1);
		bytes[length++] = value;
	}

	public void writeShort(short value) {
		ensure(length + 2);
		view().putShort(length, value);
		length += 2;
	}

	public void writeInt(int value) {
		ensure(length + 4);
		view().putInt(length, value);
		length += 4;
	}

	public void writeLong(long value) {
		ensure(length + 8);
		view().putLong(length, value);
		length += 8;
	}

	public void writeFloat(float value) {
		ensure(length + 4);
		view().putFloat(length, value);
		length += 4;
	}

	public void writeDouble(double value) {
		ensure(length + 8);
		view().putDouble(length, value);
		length += 8;
	}

	public void writeBytes(byte[] value) {
		writeBytes(value, 0, value.length);
	}

	public void writeBytes(byte[] value, int offset, int len) {
		ensure(length + len);
		System.arraycopy(value, offset, bytes, length, len);
		length += len;
	}

	/** 写int长度再写字节 */
	public void writeBytesWithLength(byte[] value) {
		writeBytesWithLength(value, 0, value.length);
	}

	public void writeBytesWithLength(byte[] value, int offset, int len) {
		writeInt(len);
		writeBytes(value, offset, len);
	}

	/** 写int长度再写字符串的字节 */
	public void writeStringWithLength(String value, String encoding) {
		writeBytesWithLength(encode(value, encoding));
	}

	/** 写short长度再写字符串的字节 */
	public void writeStringWithLength2(String value, String encoding) {
		byte[] data = encode(value, encoding);
		writeShort((short) data.length);
		writeBytes(data);
	}

	private static byte[] encode(String value, String encoding) {
		try {
			return value.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String decode(byte[] data, String encoding) {
		try {
			return new String(data, encoding);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
