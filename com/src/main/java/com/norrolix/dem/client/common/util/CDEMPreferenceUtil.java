/*
 * Static helpers that read single settings from a Preference through one of its three
 * sub-preference groups: query-and-analyze, message and result. Each method is one getter chain
 * with no caching or default, so it returns whatever the Preference holds when called.
 */
package com.norrolix.dem.client.common.util;

import com.norrolix.dem.client.model.dbtool.preference.Preference;

public class CDEMPreferenceUtil {

	/**
	 * All getters here expect a non-null preference with non-null sub-preferences; otherwise they
	 * throw.
	 */
	public static boolean isAutoCommit(Preference ddsPreference) {
		return ddsPreference.getSqlQueryAndAnalyzePreference().isAutoCommit();
	}

	public static boolean isEscapeProcessing(Preference ddsPreference) {
		return ddsPreference.getSqlQueryAndAnalyzePreference().isEscapeProcessing();
	}

	public static boolean isShowPlan(Preference ddsPreference) {
		return ddsPreference.getSqlQueryAndAnalyzePreference().isShowPlan();
	}

	public static boolean isContinueWhenError(Preference ddsPreference) {
		return ddsPreference.getSqlQueryAndAnalyzePreference().isContinueWhenError();
	}

	/**
	 * Unlike its neighbours this name has no "is" prefix, but it reads the same kind of boolean
	 * flag from the query-and-analyze group.
	 */
	public static boolean closePreviousResultPages(Preference ddsPreference) {
		return ddsPreference.getSqlQueryAndAnalyzePreference().isClosePreviousResultPages();
	}

	public static int getMessageMaxSize(Preference ddsPreference) {
		return ddsPreference.getSqlMessagePreference().getMessageMaxSize();
	}

	public static boolean isNotShowMessage(Preference ddsPreference) {
		return ddsPreference.getSqlMessagePreference().isNotShowMessage();
	}

	public static int getMaxLobSize(Preference ddsPreference) {
		return ddsPreference.getSqlResultPreference().getMaxLobSize();
	}

	public static boolean isPagedResultset(Preference ddsPreference) {
		return ddsPreference.getSqlResultPreference().isPagedResultset();
	}

	/**
	 * The page size is returned whether or not isPagedResultset is true; nothing here links the
	 * two.
	 */
	public static int getPageSize(Preference ddsPreference) {
		return ddsPreference.getSqlResultPreference().getPageSize();
	}

	public static boolean isLimitResultset(Preference ddsPreference) {
		return ddsPreference.getSqlResultPreference().isLimitResultset();
	}

	/**
	 * The row limit is returned whether or not isLimitResultset is true; nothing here links the
	 * two.
	 */
	public static int getResultMaxrows(Preference ddsPreference) {
		return ddsPreference.getSqlResultPreference().getResultMaxrows();
	}
}
