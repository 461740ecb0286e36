package com.norrolix.agent.plugin.gather.model.backup.offline;

import java.io.Serializable;

/**
 * MPP site configuration of a backup set; BackupService does not fill it.
 */
public class MppSiteConfig implements Serializable {
	private static final long serialVersionUID = -4520734969230716511L;
}
