package com.norrolix.dts.core.model;

/**
 * 进行数据转换的文件。
 */
public class TransformFile extends BaseModel{
	/** 文件名。 */
	private String fileName;
	/** 文件编码。 */
	private String encoding;
	/**
	 * This field is transient, so the loaded document is not carried through Java serialization
	 * and is null after deserialization.
	 */
	private transient Object document;
	private String password;
	private String nullString;
	private String baseDir;
	
	/**
	 * 获得文档。
	 * @return 文档。
	 */
	public Object getDocument() {
		return document;
	}
	
	/**
	 * 设置文档。
	 * @param document 文档。
	 */
	public void setDocument(Object document) {
		this.document = document;
	}
	
	/**
	 * 获得文件名。
	 * @return 文件名。
	 */
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * 设置文件名。
	 * @param fileName 文件名。
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 获取文件编码。
	 * @return 文件编码。
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * 设置文件编码。
	 * @param encoding 文件编码。
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * 返回密码。
	 * @return 密码。
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * 设置密码。
	 * @param password 密码。
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * 返回空指代的字符串。
	 * @return 空指代的字符串。
	 */
	public String getNullString() {
		return nullString;
	}
	
	/**
	 * 设置空指代的字符串。
	 * @param nullString 空指代的字符串。
	 */
	public void setNullString(String nullString) {
		this.nullString = nullString;
	}

	/**
	 * 返回基准路径。
	 * @return 基准路径。
	 */
	public String getBaseDir() {
		return baseDir;
	}

	/**
	 * 设置基准路径。
	 * @param baseDir 基准路径。
	 */
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	/**
	 * 建立默认文件名。
	 * @param transformItem 转换项。
	 * @return 默认文件名。
	 */
	public String createDefaultFileName(TransformItem transformItem) {
		// Empty catalog and schema parts are skipped. For example, catalog "C", schema "S", name
		// "T" gives "C_S_T" plus the suffix; with no catalog, "S_T". A null destination name
		// becomes the text "null".
		String fileName = "";
		String catalogName = transformItem.getDestObject().getCatalogName();
		if (catalogName != null && catalogName.length() > 0) {
			fileName += transformItem.getDestObject().getCatalogName() + '_';
		}
		String schemaName = transformItem.getDestObject().getSchemaName();
		if (schemaName != null && schemaName.length() > 0) {
			fileName += transformItem.getDestObject().getSchemaName() + '_';
		}
		fileName += transformItem.getDestObject().getName() + getDefaultFileSuffix();
		return fileName;
	}

	/**
	 * 返回默认文件后缀。
	 * @return 默认文件后缀。
	 */
	public String getDefaultFileSuffix() {
		// The base class adds no suffix; subclasses may override this to supply a file extension.
		return "";
	}
	
	/**
	 * 返回文件目录。
	 * @param isSource 是否为源端。
	 * @return 文件目录。
	 */
	public static String getFileDir(boolean isSource) {
		// This yields the relative path "source/file" or "destination/file".
		return (isSource ? "source" : "destination") + "/file";
	}
}
