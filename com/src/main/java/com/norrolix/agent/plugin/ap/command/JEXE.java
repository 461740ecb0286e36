/*
 * Implements the command that calls a method of a Java class from a jar on the agent. The caller
 * fills Req with the jar path, the class-and-method name, the return type and the arguments, then
 * encodes it. On the agent, Processor decodes Req from the received buffer and builds the matching
 * Rsp. process then loads and invokes the method and stores the result in Rsp.data. binder and
 * unbinder write and read one typed value each, and both request and response bodies use them.
 */
package com.norrolix.agent.plugin.ap.command;

import com.norrolix.agent.AgentException;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.buffer.Buffer;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调用java外部函数
 */
public class JEXE {

	public static class Req extends CMD.Req {

		public String funcLocate;
		public String funcName;
		public short retDataType;
		public boolean isSc;
		public Arg[] args;

		public Req() {
			super(CMD.TYPE_JEXE);
		}

		@Override
		public void doEncode(Buffer buffer) {
			super.doEncode(buffer);
			String encoding = getEncoding();
			// Request body order: funcLocate and funcName as length-prefixed strings, return type
			// as a short, isSc as a byte, argument count as a short, then for each argument its
			// type, direction and value. doDecode reads the fields back in exactly this order.
			buffer.writeStringWithLength2(funcLocate, encoding);
			buffer.writeStringWithLength2(funcName, encoding);
			buffer.writeShort(retDataType);
			buffer.writeByte((byte) (isSc ? 1 : 0));
			if (args == null || args.length == 0) {
				// A null or empty args array is sent as count 0, and decoding then yields an empty
				// array rather than null.
				buffer.writeShort((short) 0);
				return;
			}
			buffer.writeShort((short) args.length);
			for (int i=0; i<args.length; i++) {
				buffer.writeShort((short)args[i].dataType);
				buffer.writeShort((short)args[i].outType);
				binder(buffer, args[i].dataType, args[i].data, encoding);
			}
		}

		@Override
		public void doDecode(Buffer buffer) {
			super.doDecode(buffer);
			String encoding = getEncoding();
			funcLocate = buffer.readStringWithLength2(encoding);
			funcName = buffer.readStringWithLength2(encoding);
			retDataType = buffer.readShort();
			isSc = buffer.readByte() != 0;
			int argCount = buffer.readShort();
			args = new Arg[argCount];
			for (int i=0; i<argCount; i++) {
				args[i] = new Arg();
				args[i].dataType = buffer.readShort();
				args[i].outType = buffer.readShort();
				args[i].data = unbinder(buffer, args[i].dataType,encoding);
			}
		}
	}

	public static class Rsp extends CMD.Rsp {

		/** 函数的返回类型 */
		public short dataType;
		public Object data;
		public Arg[] args;

		public Rsp(Req req) {
			super(req);
			this.dataType = req.retDataType;
			// Only OUT and INOUT arguments are kept, and these are the same Arg objects as in the
			// request. Decoding the response on the caller side therefore writes output values
			// into req.args too.
			if (req.args != null) {
				List<Arg> argList = new ArrayList<>();
				for (Arg arg : req.args) {
					if (arg.outType != CMD.OT_IN) {
						argList.add(arg);
					}
				}
				this.args = argList.toArray(new Arg[0]);
			}
		}

		@Override
		public void doEncode(Buffer buffer) {
			super.doEncode(buffer);
			if (exception != null) {
				return;
			}
			binder(buffer, dataType, data, getEncoding());
			if (args != null) {
				for (Arg arg : args) {
					binder(buffer, arg.dataType, arg.data, getEncoding());
				}
			}
		}

		@Override
		public void doDecode(Buffer buffer) {
			super.doDecode(buffer);
			if (exception != null) {
				return;
			}
			// This relies on Rsp being built from the same request on both sides, since dataType
			// and the list of output arguments are not sent in the response.
			data = unbinder(buffer, dataType, getEncoding());
			if (args != null) {
				for (Arg arg : args) {
					arg.data = unbinder(buffer, arg.dataType, getEncoding());
				}
			}
		}
	}

	public static class Arg {
		public int dataType;
		public int outType;
		public Object data;

		public Arg() {}
		public Arg(int dataType, int outType, Object data) {
			this.dataType = dataType;
			this.outType = outType;
			this.data = data;
		}
	}

	public static class Processor extends CMD.Processor<Req, Rsp> {

		/**
		 * One loader per distinct jar path, shared by all Processor instances and never closed, so
		 * later calls to the same jar reuse the classes already loaded.
		 */
		private static Map<String, URLClassLoader> funcLocateLoaderMap = new HashMap<>();
		public Processor(Buffer buffer) {
			req = new Req();
			req.decode(buffer);
			rsp = new Rsp(req);
		}

		@Override
		public void process() throws Exception {
			URLClassLoader loader = funcLocateLoaderMap.get(req.funcLocate);
			if (loader == null) {
				URL url = new URL("file:"+req.funcLocate);
				loader = new URLClassLoader(new URL[] { url }, Thread.currentThread().getContextClassLoader());
				funcLocateLoaderMap.put(req.funcLocate, loader);
			}
			// The last dot splits funcName into class and method, so "pkg.Cls.call" gives
			// "pkg.Cls" and "call"; a name without a dot makes substring throw.
			int seqIdx = req.funcName.lastIndexOf('.');
			Class<?> clazz = null;
			try {
				clazz = loader.loadClass(req.funcName.substring(0, seqIdx));
			} catch (ClassNotFoundException e) {
				AgentException.AP_EXTERNAL_LIB_LOAD_FAIL.throwException();
			}
			// Parameter types come from getArgDataClasses, so the target method's signature has to
			// fit that mapping of wire data types.
			Method method = ReflectUtil.getMethod(clazz, req.funcName.substring(seqIdx+1), getArgDataClasses(req.args));
			if (method == null) {
				AgentException.AP_EXTERNAL_FUN_LOAD_FAIL.throwException();
			}
			// The class is instantiated on each call through its no-argument constructor. The
			// returned object becomes the response value and is encoded with the request's return
			// type.
			rsp.data = ReflectUtil.executeMethod(method, clazz.newInstance(), getArgDatas(req.args));
		}

		private Object[] getArgDatas(Arg[] args) {
			if (args == null || args.length == 0) {
				return ReflectUtil.EMPTY_ARGUMENTS;
			}
			Object[] datas = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				datas[i] = args[i].data;
			}
			return datas;
		}

		private Class<?>[] getArgDataClasses(Arg[] args) {
			if (args == null || args.length == 0) {
				return ReflectUtil.EMPTY_PARAMETER_TYPES;
			}
			Class<?>[] clazzes = new Class<?>[args.length];
			for (int i = 0; i < args.length; i++) {
				Arg arg = args[i];
				switch (arg.dataType) {
				case CMD.DT_CHAR:
				case CMD.DT_VARCHAR2:
				case CMD.DT_VARCHAR:
					clazzes[i] = String.class;
					break;
				case CMD.DT_INT:
					clazzes[i] = int.class;
					break;
				case CMD.DT_INT64:
					clazzes[i] = long.class;
					break;
				case CMD.DT_FLOAT:
					clazzes[i] = float.class;
					break;
				case CMD.DT_DOUBLE:
					clazzes[i] = double.class;
					break;
				case CMD.DT_BOOLEAN:
					clazzes[i] = boolean.class;
					break;
				case CMD.DT_BINARY:
				case CMD.DT_VARBINARY:
					clazzes[i] = byte[].class;
					break;
				default:
					clazzes[i] = String.class;
				}
			}
			return clazzes;
		}
	}

	private static void binder(Buffer buffer, int dataType, Object data, String encoding) {
		// 空值标志
		buffer.writeInt(data == null ? CMD.NULL_YES : CMD.NULL_NO);
		if (data == null) {
			buffer.writeInt(0);
			return;
		}
		switch (dataType) {
		case CMD.DT_CHAR:
		case CMD.DT_VARCHAR2:
		case CMD.DT_VARCHAR:
			buffer.writeStringWithLength(StringUtil.toString(data),encoding);
			break;
		case CMD.DT_INT:
			buffer.writeInt(4);
			// DT_INT also accepts a Boolean, stored as 1 or 0. Other types must match the cast
			// exactly, so an Integer passed as DT_INT64 throws ClassCastException.
			if (data instanceof Boolean) {
				buffer.writeInt(((boolean)data) ? 1 : 0);
			} else {
				buffer.writeInt((int) data);
			}
			break;
		case CMD.DT_INT64:
			buffer.writeInt(8); // length
			buffer.writeLong((long) data);
			break;
		case CMD.DT_FLOAT:
			buffer.writeInt(8); // length
			buffer.writeFloat((float) data);
			break;
		case CMD.DT_DOUBLE:
			buffer.writeInt(8); // length
			buffer.writeDouble((double) data);
			break;
		case CMD.DT_BOOLEAN:
			buffer.writeInt(4);
			// Integral numbers are converted by a zero test, so a Long 5 is written as 1 and a 0
			// as 0; any other value must be a Boolean.
			if (data instanceof Byte || data instanceof Short || data instanceof Integer || data instanceof Long) {
				buffer.writeInt(Long.valueOf(data.toString()) == 0 ? 0 : 1);
			} else {
				buffer.writeInt(((boolean)data) ? 1 : 0);
			}
			break;
		case CMD.DT_BINARY:
		case CMD.DT_VARBINARY:
			buffer.writeBytesWithLength((byte[])data);
			break;
		default:
			buffer.writeStringWithLength(StringUtil.toString(data),encoding);
		}
	}

	private static Object unbinder(Buffer buffer, int dataType, String encoding) {
		int nullValue = buffer.readInt();
		if (nullValue == CMD.NULL_YES) {
			return null;
		}
		Object data = null;
		switch (dataType) {
		case CMD.DT_CHAR:
		case CMD.DT_VARCHAR2:
		case CMD.DT_VARCHAR:
			data = buffer.readStringWithLength(encoding);
			break;
		case CMD.DT_INT:
			// Fixed-size values are preceded by a length int, which is read and dropped before the
			// value itself.
			buffer.readInt();
			data = buffer.readInt();
			break;
		case CMD.DT_INT64:
			buffer.readInt();
			data = buffer.readLong();
			break;
		case CMD.DT_FLOAT:
			buffer.readInt();
			data = buffer.readFloat();
			break;
		case CMD.DT_DOUBLE:
			buffer.readInt();
			data = buffer.readDouble();
			break;
		case CMD.DT_BOOLEAN:
			buffer.readInt();
			data = buffer.readInt() != 0;
			break;
		case CMD.DT_BINARY:
		case CMD.DT_VARBINARY:
			data = buffer.readBytesWithLength();
			break;
		default:
			data = buffer.readStringWithLength(encoding);
			break;
		}
		return data;
	}
}
