/*
 * Defines the AP wire protocol: constants for command types, charsets, data types and parameter
 * directions, plus the message classes that commands extend. Every message is a 64-byte header
 * followed by a body. Msg.encode and Msg.decode run fixed before/do/after hooks: Req and Rsp
 * handle the header, while commands such as JEXE and NULL override only doEncode and doDecode for
 * the body. Processor pairs a decoded request with its response and fills the response in process.
 */
package com.norrolix.agent.plugin.ap.command;

import com.norrolix.agent.AgentException;
import com.norrolix.common.util.ByteUtil;
import com.norrolix.common.util.buffer.Buffer;

/** 外部函数命令类
 */
public class CMD {

	public static final int VERSION = 0x7001;

	/**空指令*/
	public static final int TYPE_NULL = -1;
	/**执行c外部函数*/
	public static final int TYPE_CEXE = 0;
	/**执行java外部函数*/
	public static final int TYPE_JEXE = 1;

	/** 字符集 */
	public static final String[] CHARSETS = new String[] {
		"GB18030", "UTF-8", "EUC_KR"
	};

	/**
	 * Indexes into CHARSETS, so 0 selects GB18030, 1 UTF-8 and 2 EUC_KR; getEncoding throws
	 * ArrayIndexOutOfBoundsException for any other value.
	 */
	public static final byte CHARSET_GBK = 0;
	public static final byte CHARSET_UTF = 1;
	public static final byte CHARSET_KR = 2;

	/** 可空 */
	public static final int NULL_YES = 0;
	/** 不可空 */
	public static final int NULL_NO = 1;

	/** 类型 */
	public static final int DT_CHAR = 0;
	public static final int DT_VARCHAR2 = 1;
	public static final int DT_VARCHAR = 2;
	public static final int DT_BIT = 3;
	public static final int DT_VARBIT = 4;
	public static final int DT_TINYINT = 5;
	public static final int DT_SMALLINT = 6;
	public static final int DT_INT = 7;
	public static final int DT_INT64 = 8;
	public static final int DT_XDEC = 9;
	public static final int DT_FLOAT = 10;
	public static final int DT_DOUBLE = 11;
	public static final int DT_BLOB = 12;
	public static final int DT_BOOLEAN = 13;
	public static final int DT_DATE = 14;
	public static final int DT_TIME = 15;
	public static final int DT_DATETIME = 16;
	public static final int DT_BINARY = 17;
	public static final int DT_VARBINARY = 18;
	public static final int DT_TEXT = 19;
	public static final int DT_INTERVAL_YM = 20;
	public static final int DT_INTERVAL_DT = 21;
	public static final int DT_TIME_TZ = 22;
	public static final int DT_DATETIME_TZ = 23;
	public static final int DT_XDEC_INT32 = 24;
	public static final int DT_XDEC_INT64 = 25;

	/** 输入 */
	public static final short OT_IN = 0;
	/** 输出 */
	public static final short OT_OUT = 1;
	/** 输入输出 */
	public static final short OT_INOUT = 2;

	/**
	 * 指令消息基类, 包含
	 * {@linkplain #version 协议版本} 和{@linkplain #charset 字符集}
	 */
	public static class Msg {
		/** 协议版本 */
		public int version = VERSION;
		/** 字符集 */
		public byte charset = CHARSET_GBK;

		/** 编码 */
		public final void encode(Buffer buffer) {
			beforeEncode(buffer);
			try {
				doEncode(buffer);
			} finally {
				afterEncode(buffer);
			}
		}

		protected void beforeEncode(Buffer buffer) {}
		protected void doEncode(Buffer buffer) {}
		protected void afterEncode(Buffer buffer) {}

		/** 解码 */
		public final void decode(Buffer buffer) {
			beforeDecode(buffer);
			try {
				doDecode(buffer);
			} finally {
				afterDecode(buffer);
			}
		}

		protected void beforeDecode(Buffer buffer) {}
		protected void doDecode(Buffer buffer) {}
		protected void afterDecode(Buffer buffer) {}

		/**
		 * In this class the CRC hooks do nothing: calcCRC returns 0 and checkCRC returns true for
		 * every buffer.
		 */
		public byte calcCRC(Buffer buffer) {
			return 0;
		}

		public boolean checkCRC(Buffer buffer) {
			return true;
		}

		public String getEncoding() {
			return CHARSETS[charset];
		}
	}

	/**
	 * 指令请求基类.
	 */
	public static class Req extends Msg {
		/** 消息头 */
		public static final int OFFSET_VER = 0;
		/**
		 * Header layout: version int at 0, body length int at 4, command type int at 8 and charset
		 * byte at 20; the other header bytes stay zero.
		 */
		public static final int OFFSET_LEN = 4;
		public static final int OFFSET_TYPE = 8;
		public static final int OFFSET_CHARSET = 20;
		public static final short HEAD_LEN = 64;
		private static final byte[] ZERO_BYTES = new byte[HEAD_LEN];
		/** 消息类型 */
		public int type;
		public Req(int type) {
			this.type = type;
		}

		@Override
		protected void beforeEncode(Buffer buffer) {
			buffer.clear(0);
			// Reserves the 64-byte header as zeros so that doEncode appends the body after it;
			// afterEncode then fills in the header in place.
			buffer.writeBytes(ZERO_BYTES);
		}

		@Override
		protected void afterEncode(Buffer buffer) {
			buffer.setInt(OFFSET_VER, version);
			// The length field counts only the body: a 30-byte body gives a buffer length of 94
			// and a stored length of 30.
			buffer.setInt(OFFSET_LEN, buffer.length() - HEAD_LEN);
			buffer.setInt(OFFSET_TYPE, type);
			buffer.setByte(OFFSET_CHARSET, charset);
			calcCRC(buffer);
		}

		@Override
		protected void beforeDecode(Buffer buffer) {
			checkCRC(buffer);
			// Header fields are read by absolute offset, and the rewind to HEAD_LEN before
			// doDecode is done only when a body is present; a header-only buffer is left as it is.
			if (buffer.length() > HEAD_LEN) {
				buffer.rewind(HEAD_LEN);
			}
			version = buffer.getInt(OFFSET_VER);
			type = buffer.getInt(OFFSET_TYPE);
			charset = buffer.getByte(OFFSET_CHARSET);
		}

		@Override
		protected void doDecode(Buffer buffer) {}

		@Override
		protected void afterDecode(Buffer buffer) {}

		public static int decodeType(byte[] head) {
			return ByteUtil.getInt(head, OFFSET_TYPE);
		}

		public static int decodeType(Buffer buffer) {
			return buffer.getInt(OFFSET_TYPE);
		}

		public static int decodeLength(byte[] head) {
			return ByteUtil.getInt(head, OFFSET_LEN);
		}

		public static int decodeLength(Buffer buffer) {
			return buffer.getInt(OFFSET_LEN);
		}
	}

	public static class Rsp  extends Msg {
		/** 消息头 */
		public static final int OFFSET_VER = 0;
		public static final int OFFSET_LEN = 4;
		/**
		 * The response header holds an error code at offset 8 in place of the command type; 0
		 * means success.
		 */
		public static final int OFFSET_EC = 8;
		public static final int OFFSET_CHARSET = 20;
		public static final short HEAD_LEN = 64;
		private static final byte[] ZERO_BYTES = new byte[HEAD_LEN];
		public AgentException exception;
		public Rsp(Req req) {
			// The response takes the request's charset, so strings in both directions use the same
			// encoding.
			this.charset = req.charset;
		}

		@Override
		protected void beforeEncode(Buffer buffer) {
			buffer.clear(0);
			buffer.writeBytes(ZERO_BYTES);
		}

		@Override
		protected void doEncode(Buffer buffer) {
			if (exception != null) {
				// On error the body carries the code and the message as a length-prefixed string;
				// the code is also copied into the header.
				buffer.writeInt(exception.errCode);
				buffer.writeStringWithLength(exception.message, getEncoding());
			}
		}

		@Override
		protected void afterEncode(Buffer buffer) {
			buffer.setInt(OFFSET_VER, version);
			buffer.setInt(OFFSET_LEN, buffer.length() - HEAD_LEN);
			buffer.setInt(OFFSET_EC, exception != null ? exception.errCode : 0);
			buffer.setByte(OFFSET_CHARSET, charset);
			calcCRC(buffer);
		}

		@Override
		protected void beforeDecode(Buffer buffer) {
			buffer.rewind(HEAD_LEN);
			checkCRC(buffer);
			version = buffer.getInt(OFFSET_VER);
			int ec = buffer.getInt(OFFSET_EC);
			if (ec != 0) {
				// A non-zero header code only creates an empty AgentException here; doDecode then
				// reads its code and message from the body.
				exception = new AgentException();
			}
			charset = buffer.getByte(OFFSET_CHARSET);
		}

		@Override
		protected void doDecode(Buffer buffer) {
			if (exception != null) {
				exception.errCode = buffer.readInt();
				exception.message = buffer.readStringWithLength(getEncoding());
			}
		}

		@Override
		protected void afterDecode(Buffer buffer) {}

		public static int decodeLength(byte[] head) {
			return ByteUtil.getInt(head, OFFSET_LEN);
		}

		public static int decodeLength(Buffer buffer) {
			return buffer.getInt(OFFSET_LEN);
		}
	}

	public static abstract class Processor<REQ_T extends Req,RSP_T extends Rsp > {

		/**
		 * req and rsp are set by each subclass constructor, which decodes the request from the
		 * buffer before process runs.
		 */
		public REQ_T req;
		public RSP_T rsp;

		public abstract void process() throws Exception;
	}

}
