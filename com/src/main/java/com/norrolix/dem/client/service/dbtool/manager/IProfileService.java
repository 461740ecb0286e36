/*
 * Declares the synchronous GWT RPC contract, reached at the relative path "profile", for listing,
 * counting, creating, modifying and dropping profiles and for building their statement text. Every
 * method is tagged with module MANAGER and session DB_SESSION. createProfile, modifyProfile and
 * dropProfile are SET, and every other method is GET.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Profile;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("profile")
public interface IProfileService extends IRemoteService {
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Profile> getProfiles(HttpSession session);
	
	/**
	 * Filtered and paged overload. The defaultProfile and user flags narrow the result along with
	 * the parameter text.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Profile> getProfiles(HttpSession session, String parameter,
			boolean defaultProfile, boolean user,  long start, long limit, OrderByObject order);
	
	/**
	 * Returns a plain int count driven by a name plus the allProfile and canCascade flags, not by
	 * the filters of the paged listing.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	int getProfilesCount(HttpSession session, String name, boolean allProfile, boolean canCascade);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<String> getProfileNames(HttpSession session);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProfileDDL(HttpSession session, Profile profile);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void createProfile(HttpSession session, Profile profile);
	
	/**
	 * Takes the new profile before the old one, while buildModifyProfileDDL takes the old one
	 * first. Passing the pair in the same order to both swaps them in one of the calls.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void modifyProfile(HttpSession session, Profile newProfile,Profile oldProfile);
	
	/**
	 * hasRepalce appears in both dropProfile and buildDropProfileDDL and should be passed the same
	 * way to each.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void dropProfile(HttpSession session, Profile profile, boolean hasRepalce);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildCreateProfileDDL(HttpSession session, Profile profile);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildModifyProfileDDL(HttpSession session, Profile oldProfile,Profile newProfile);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildDropProfileDDL(HttpSession session, Profile profile,boolean hasRepalce);
	
	/**
	 * Each list element is a String array. Arrays are GWT-serializable, so the rows reach the
	 * client as sent.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<String[]> getProfileResourceLimit(HttpSession session, Profile profile);
	
	/**
	 * Takes only the session and covers the whole set of profiles, unlike the per-profile builders
	 * above.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildProfileListCreateDDL(HttpSession session);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildProfileListDropDDL(HttpSession session);
	
}
