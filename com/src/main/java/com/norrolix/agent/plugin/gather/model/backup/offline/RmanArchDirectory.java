package com.norrolix.agent.plugin.gather.model.backup.offline;

import java.io.Serializable;

/**
 * A default archive log directory of the backup tool configuration (CONFIGURE DEFAULT ARCHIVEDIR).
 */
public class RmanArchDirectory implements Serializable {
	private static final long serialVersionUID = 2874457106934815760L;

	private String dir;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}
}
