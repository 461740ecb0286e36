package com.norrolix.manager.model;

import java.io.Serializable;

/**
 * Base of the object manager models: id, name, valid and enable flags, creation date and the
 * folder path in the object tree. getFullName gives the name as written in SQL.
 */
public class DatabaseObject implements Serializable {
	protected String id;

	protected String name;

	protected boolean valid = true;

	protected boolean enable = true;

	/**
	 * Whether getFullName quotes the name; follows the console's "add double quote" preference.
	 */
	protected boolean addDoubleQuote = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setAddDoubleQuote(boolean addDoubleQuote) {
		this.addDoubleQuote = addDoubleQuote;
	}

	/**
	 * The name as used in SQL: wrapped in double quotes with inner double quotes doubled, or the
	 * plain name when addDoubleQuote is off. Objects inside a schema prefix the schema's full name.
	 */
	public String getFullName() {
		return addDoubleQuote ? "\"" + processDoubleQuoteOfName(name) + "\"" : name;
	}

	/** The name: how the object manager's tree and lists show the object (NavigateTreeNode.getNodeTitle). */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Copies the common state of dbobj into this object; subclasses copy their own fields.
	 */
	public void reset(DatabaseObject dbobj) {
		this.id = dbobj.id;
		this.name = dbobj.name;
		this.valid = dbobj.valid;
		this.enable = dbobj.enable;
		this.addDoubleQuote = dbobj.addDoubleQuote;
		this.createDate = dbobj.createDate;
		this.folders = dbobj.folders;
	}

	/**
	 * Doubles every double quote in name so it can be put between double quotes; null stays null.
	 */
	public static String processDoubleQuoteOfName(String name) {
		return name == null ? null : name.replace("\"", "\"\"");
	}

	/**
	 * Folder path of the object in the console's object tree; AssistDao sets it directly.
	 */
	public String[] folders;

	private String createDate;

	public String[] getFolders() {
		return folders;
	}

	public void setFolders(String[] folders) {
		this.folders = folders;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
