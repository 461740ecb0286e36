/*
 * Turns an expression label into a string value that COLUMN and other labels can consume,
 * resolving variables through replace before evaluating it.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import bsh.EvalError;
import bsh.Interpreter;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

/**
 * <p>
 * Title : EXP.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class EXP extends AbstractLabel<String> {
	@SuppressWarnings("unused")
	private EXP() {
	}

	public EXP(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.EXP, subLabels, isClear);
	}

	/**
	 * 先用bsh对替换后的表达式求值，求值失败则作为SQL的select表达式在DB中计算
	 */
	@Override
	protected String doExecute(ExecProcessor processor) throws Exception {
		String str = replace(rawText, processor);
		// A new interpreter is created per call, so variables set by one EXP are not visible to
		// the next.
		Interpreter interpreter = new Interpreter();
		String ret = null;
		try {
			// For example "1+2" evaluates to 3 and returns "3". Text that BeanShell cannot
			// evaluate raises EvalError and is sent to the DB as "select " + text instead.
			interpreter.eval("result = " + str);
			ret = interpreter.get("result").toString();
		} catch (EvalError e) {
			List<Object[]> result = processor.getAndCheckDBSession().select("select " + str);
			// Rows are handled the same way as FromSql in replace: no rows give "", and a null
			// first cell gives "null".
			if (result == null || result.size() == 0) {
				ret = "";
			} else if (result.get(0)[0] == null) {
				ret = "null";
			} else {
				ret = result.get(0)[0].toString();
			}
		}

		return ret;
	}

	@Override
	public EXP clone() {
		EXP cloneObj = new EXP();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
