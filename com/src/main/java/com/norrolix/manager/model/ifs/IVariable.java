package com.norrolix.manager.model.ifs;

import java.io.Serializable;

/**
 * A variable shown by the debugger. Serializable so it travels to the browser.
 */
public interface IVariable extends Serializable {
	String getName();
	void setName(String name);
	String getValue();
	void setValue(String value);
}
