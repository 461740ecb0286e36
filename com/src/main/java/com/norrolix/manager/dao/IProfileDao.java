package com.norrolix.manager.dao;

import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Profile;

import java.util.List;

public interface IProfileDao {
	String buildCreateProfileDDL(Profile profile);
	String buildDropProfileDDL(Profile profile, boolean cascade);
	String buildModifyProfileDDL(Profile newProfile, Profile oldProfile);
	void createProfile(Profile profile);
	void dropProfile(Profile profile, boolean cascade);
	String getProfileDDL(Profile profile);
	List<String> getProfileNames();
	List<String[]> getProfileResourceLimit(Profile profile);
	List<Profile> getProfiles();
	List<Profile> getProfiles(String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject orderBy);
	int getProfilesCount(String symbol, boolean name, boolean like);
	void modifyProfile(Profile newProfile, Profile oldProfile);
}
