/*
 * Declares saving, filtered lookup and deletion by long id of preferences, plus a read of the
 * WuhanAIInfo list. Lookup by filter returns a single Preference rather than a list.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.dem.client.model.dbtool.ai.WuhanAIInfo;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.client.model.dbtool.preference.PreferenceFilter;

import java.util.List;

public interface IPreferenceDao {
	public void savePerference(Preference preference);

	public Preference getPreference(PreferenceFilter filter);

	public void deletePerference(long id);

	public List<WuhanAIInfo> getWuhanAIInfos();
}
