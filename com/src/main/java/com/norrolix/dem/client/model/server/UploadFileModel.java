/*
 * Serializable settings for one file upload: where the file goes and under what name or prefix, a
 * size limit, whether to compress to a width and height, whether to clear the directory first,
 * whether to decompress, and a method string. Every field is a plain get/set pair with no checks,
 * so any rules on these values are applied by whoever reads the model.
 */
package com.norrolix.dem.client.model.server;

import java.io.Serializable;

public class UploadFileModel implements Serializable
{
	/**
	 * Fixed so that serialized copies stay compatible as long as the field layout does not change.
	 */
	private static final long serialVersionUID = 3939815224541197035L;

	/**
	 * Parameter name for the method value; METHOD_REPLACE is one value it can take and can be
	 * compared with getMethod.
	 */
	public static final String PARAM_METHOD = "method";
	public static final String METHOD_REPLACE = "replace";

	private String fileName;

	private String fileDirName;

	private String fileNamePrefix;

	private long fileMaxSize;

	private boolean compress;

	/**
	 * Width and height start at 0 until they are set; this class gives 0 no special meaning
	 * itself.
	 */
	private int width = 0;

	private int height = 0;

	private boolean clearDir;

	private boolean needDecompress;

	private String method;

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getFileDirName()
	{
		return fileDirName;
	}

	public void setFileDirName(String fileDirName)
	{
		this.fileDirName = fileDirName;
	}

	public String getFileNamePrefix()
	{
		return fileNamePrefix;
	}

	public void setFileNamePrefix(String fileNamePrefix)
	{
		this.fileNamePrefix = fileNamePrefix;
	}

	public long getFileMaxSize()
	{
		return fileMaxSize;
	}

	public void setFileMaxSize(long fileMaxSize)
	{
		this.fileMaxSize = fileMaxSize;
	}

	public boolean isCompress()
	{
		return compress;
	}

	public void setCompress(boolean compress)
	{
		this.compress = compress;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public boolean isClearDir()
	{
		return clearDir;
	}

	public void setClearDir(boolean clearDir)
	{
		this.clearDir = clearDir;
	}

	public boolean isNeedDecompress()
	{
		return needDecompress;
	}

	public void setNeedDecompress(boolean needDecompress)
	{
		this.needDecompress = needDecompress;
	}

	public String getMethod()
	{
		return method;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

}
