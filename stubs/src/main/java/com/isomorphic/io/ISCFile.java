/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: a file the
 * server reads resources from. Here the path is a plain file-system path.
 */
package com.isomorphic.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ISCFile {
	private final File file;

	private ISCFile(File file) {
		this.file = file;
	}

	public static ISCFile newInstance(String path) {
		return new ISCFile(new File(path));
	}

	public boolean exists() {
		return file.exists();
	}

	/** @throws java.io.FileNotFoundException if the file does not exist */
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}
}
