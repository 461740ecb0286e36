package com.norrolix.console.dwmon;

/**
 * Apply statistics of one archive destination, returned by dwmon_get_ep_nth_apply_stat; it carries
 * the same figures as ArchApplyInfo.
 */
public class ArchApplyStat extends ArchApplyInfo {
}
