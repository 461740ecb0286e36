package com.norrolix.common.script;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

/**
 * Creates BeanShell (Java syntax) script engines in which the system functions and the registered
 * user function classes can be called by name.
 */
public class ScriptEngineFactory {

	public static ScriptEngine createScriptEngine() {
		ScriptEngine engine = new bsh.engine.BshScriptEngineFactory().getScriptEngine();
		try {
			engine.put("__systemFunction", new SystemFunction());
			engine.eval("importObject(__systemFunction);");
			for (Class<?> clazz : SystemFunction.getUserFunctionClasses().values()) {
				engine.put("__userFunction", clazz.getDeclaredConstructor().newInstance());
				engine.eval("importObject(__userFunction);");
			}
		} catch (ScriptException e) {
			throw new RuntimeException(e);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return engine;
	}

	/**
	 * Imports the given classes (full names) into the engine.
	 */
	public static void setImportClasses(ScriptEngine engine, String[] classNames) {
		StringBuilder script = new StringBuilder();
		for (String className : classNames) {
			script.append("import ").append(className).append(";\n");
		}
		try {
			engine.eval(script.toString());
		} catch (ScriptException e) {
			throw new RuntimeException(e);
		}
	}
}
