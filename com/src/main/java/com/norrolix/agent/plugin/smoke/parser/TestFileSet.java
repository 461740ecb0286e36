/*
 * Gathers the .xml and .sql files under a path into a list, walking directories recursively and
 * matching the extension without regard to case. getNextFile drains that list, so each file is
 * handed out once.
 */
package com.norrolix.agent.plugin.smoke.parser;

import com.norrolix.common.util.FileUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * <p>
 * Title : TestFileSet.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser
 * </p>
 */
public class TestFileSet {

	private List<File> files = new LinkedList<>();

	private Random random;

	public TestFileSet(String path) throws Exception {
		loadFiles(new File(path));
	}

	/**
	 * Removes the returned file from the list, so null means every file has already been handed
	 * out.
	 */
	public File getNextFile() {
		if (files.size() == 0) {
			return null;
		}
		if (random != null) {
			return files.remove(random.nextInt(files.size()));
		} else {
			return files.remove(0);
		}
	}

	public void loadFiles(File file) {
		if (!file.exists()) {
			return;
		}
		if (!file.isFile()) {
			for (File f : file.listFiles()) {
				loadFiles(f);
			}
			return;
		}
		// 其他情况一定是文件
		String filetype = FileUtil.getFileExtension(file.getPath());
		if (filetype.equalsIgnoreCase("xml") || filetype.equalsIgnoreCase("sql")) {
			files.add(file);
		}
	}
}
