/*
 * Deletes roles by id in two steps: check loads the requested roles and rejects the whole request
 * if any is a default role or still has users, and only then are the ids deleted. Ids matching no
 * stored role pass the check unexamined.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.RoleFilter;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.DeleteObjectsRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 删除指定ID的role。
 */
@Action(name = "deleteRoles", title = "删除角色", funDesc = "删除指定的DEM角色")
@RespData(type = 4)
public class DeleteRoles extends RoleProcessor {

	/**
	 * Documents the ids parameter read by DeleteObjectsRequest; the doc example sends a single id.
	 */
	@ReqParam(desc = "角色ID集合，使用','间隔。", require = true, sampleValue = "1", type = String.class)
	public final static String REQ_PARAM_IDS = "ids";


	public DeleteRoles() {
		super(new DeleteObjectsRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}


	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		DeleteObjectsRequest myRequest = (DeleteObjectsRequest) baseReq;
		// Must precede deleteRoles so that one protected or referenced role stops the deletion of
		// every id in the request.
		check(myRequest.ids);
		roleDao.deleteRoles(ApiV2Util.getLongList(myRequest.ids));
		processOnSuccess();
	}


	/****************************************************************************************
	 * private methods
	 ***************************************************************************************/
	private void check(List<String> ids) {
		IUserDao userDao = DaoFactory.getDao(IUserDao.class);
		// check default role and user who be associated
		List<RoleFilter> roleFilters = new ArrayList<>();
		RoleFilter roleFilter = new RoleFilter();
		// filter by id set
		roleFilter.setFilterType(6);
		// All ids are joined into one filter string so the roles come back in a single query
		// instead of one per id.
		roleFilter.setFilterStr(StringUtil.join(ids.toArray()));
		roleFilters.add(roleFilter);
		List<Role> roles = roleDao.getRoles(0, 0, roleFilters);


		// One UserFilter is built once and its value is reset per role, so userFilters always
		// holds the current role id when counting.
		UserFilter userFilter = new UserFilter();
		// filter users by role id
		userFilter.setFilterType(1);
		List<UserFilter> userFilters = Arrays.asList(userFilter);
		for(Role role: roles) {
			// default role
			if (role.getType() == 1) {
				ApiException.REJECT_DELETE_REQUEST.throwException("cannot delete the default role!");
			} 
			userFilter.setFilterString(role.getId() + "");
			long count = userDao.getUserCount(userFilters);
			// Example: ids 5 and 6 where role 6 has two users gives count 2 for role 6 and rejects
			// the request, leaving role 5 undeleted too.
			if (count > 0) {
				ApiException.REJECT_DELETE_REQUEST.throwException("cannot delete roles that are currently referenced!");
			}
		}
	}

	/********************************************************************************************
	 * doc data
	 ********************************************************************************************/
	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteRoles");
		data.pairs.add(new Pair(REQ_PARAM_IDS, "1672711432284"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// processOnSuccess is called with no data, so the response example is empty.
		return ""; 
	}

}
