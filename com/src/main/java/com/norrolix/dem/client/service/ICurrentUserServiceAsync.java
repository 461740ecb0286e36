/*
 * Asynchronous twin of ICurrentUserService that GWT pairs with it by name. Each method keeps the
 * sync arguments and adds a trailing AsyncCallback typed by the sync return type, with Void for
 * the void methods.
 */
package com.norrolix.dem.client.service;

import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dbtool.ai.WuhanAIInfo;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.client.model.dbtool.preference.PreferenceFilter;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ICurrentUserServiceAsync extends IRemoteServiceAsync {

    /**
     * GWT matches parameters by position and type, so naming this id rather than userId does not
     * break the pairing.
     */
    void getCurrentUser(long id, AsyncCallback<User> callback);

    void modifyCurrentUser(User user, AsyncCallback<User> callback);

    void savePreference(Preference preference, AsyncCallback<Void> callback);

    void getPreference(PreferenceFilter filter, AsyncCallback<Preference> callback);

    void getWuhanAIInfos(AsyncCallback<List<WuhanAIInfo>> callback);

    void logout(AsyncCallback<Void> callback);
}
