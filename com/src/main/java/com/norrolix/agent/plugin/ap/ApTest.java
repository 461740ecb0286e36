/*
 * Benchmarks one external Java function call outside the agent: main calls test 1000 times,
 * printing each result and then the total elapsed milliseconds. Each test call repeats the steps
 * of JEXE.Processor.process. It uses a fixed jar path, function name and three string arguments,
 * and creates a new class loader on every call.
 */
package com.norrolix.agent.plugin.ap;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.ap.command.CMD;
import com.norrolix.agent.plugin.ap.command.JEXE;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/** 外部函数测试工具。
 */
public class ApTest {

	public static void main(String[] args) throws Exception {
		int count = 1000;
		long start = System.currentTimeMillis();
		for (int i=0; i<count; i++) {
			System.out.println(i+"..."+test());
		}
		// Elapsed time in milliseconds for all iterations, including loading the jar again on each
		// one.
		System.out.println("escape: "+(System.currentTimeMillis()-start));
	}

	private static String funcLocate = "E:\\bug104930\\oracleFuntion-1211.jar";
	private static String funcName = "com.cetc.dataquality.function.F_JSGZ02_STRMAXLEN.call";
	private static JEXE.Arg[] args = new JEXE.Arg[] {
	    new JEXE.Arg(CMD.DT_VARCHAR, 0, "SYSOBJECTS"),
	    new JEXE.Arg(CMD.DT_VARCHAR, 0, "object_name"),
	    new JEXE.Arg(CMD.DT_VARCHAR, 0, "{\"minlen\":\"0\",\"maxlen\":\"20\"}")
	};

	public static String test() throws Exception {
		URL url = new URL("file:"+funcLocate);
		// A new loader per call, closed at the end of test, so every iteration loads the class
		// from the jar again instead of reusing a cached loader.
		URLClassLoader loader = new URLClassLoader(new URL[] { url }, Thread.currentThread().getContextClassLoader());
		// funcName holds the class name and the method name joined by the last dot; for
		// "pkg.Cls.call" the class is "pkg.Cls" and the method is "call".
		int seqIdx = funcName.lastIndexOf('.');
		Class<?> clazz = null;
		try {
			clazz = loader.loadClass(funcName.substring(0, seqIdx));
		} catch (ClassNotFoundException e) {
			AgentException.AP_EXTERNAL_LIB_LOAD_FAIL.throwException();
		}
		Method method = ReflectUtil.getMethod(clazz, funcName.substring(seqIdx + 1), getArgDataClasses(args));
		if (method == null) {
			AgentException.AP_EXTERNAL_FUN_LOAD_FAIL.throwException();
		}
		String result = ReflectUtil.executeMethod(method, clazz.newInstance(), getArgDatas(args)).toString();
		MiscUtil.close(loader);
		return result;
	}

	private static Object[] getArgDatas(JEXE.Arg[] args) {
		if (args == null || args.length == 0) {
			return ReflectUtil.EMPTY_ARGUMENTS;
		}
		Object[] datas = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			datas[i] = args[i].data;
		}
		return datas;
	}

	private static Class<?>[] getArgDataClasses(JEXE.Arg[] args) {
		if (args == null || args.length == 0) {
			return ReflectUtil.EMPTY_PARAMETER_TYPES;
		}
		Class<?>[] clazzes = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			JEXE.Arg arg = args[i];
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
			// Types not listed fall back to String, so a DT_BINARY argument is looked up here as a
			// String parameter.
			default:
				clazzes[i] = String.class;
			}
		}
		return clazzes;
	}
}
