/*
 * Handles the modifyUser API action. The request, already decoded and validated by
 * ModifyUserRequest, supplies an id and optional fields. The stored user is loaded, merged with
 * those fields and written back through userDao. It is then read again, so the response reflects
 * what was persisted. A field left blank in the request keeps its stored value.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.processor;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.data.ModifyUserData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.data.UserData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.request.ModifyUserRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "modifyUser", title = "修改用户", funDesc = "修改指定的DEM用户。")
@RespData(clazz = UserData.class, type = 2, desc = "修改成功的用户(User)信息。")
@ReqData(clazz = ModifyUserData.class, type = 2)
public class ModifyUser extends UserProcessor {

    public ModifyUser() {
        // Supplies the request object whose decode step parses and checks the JSON body before
        // doProcess receives it as baseReq.
        super(new ModifyUserRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        ModifyUserRequest myRequest = (ModifyUserRequest) baseReq;
        User oldUser = userDao.getUserByID(myRequest.userData.id);
        checkModifyNull(oldUser, User.class, String.valueOf(myRequest.userData.id));
        // The DAO receives both the loaded user and the merged copy, so it has the before and
        // after states of the same id.
        userDao.modifyUser(oldUser, getNewUser(oldUser, myRequest.userData));
        // Reading the user again after the write returns the stored state rather than the merged
        // object; if that lookup comes back null, success is reported with no data.
        User newUser = userDao.getUserByID(myRequest.userData.id);
        if (newUser == null) {
            processOnSuccess();
        } else {
            UserData myData = GetUser.getUserData(newUser);
            processOnSuccess(myData);
        }
    }

    // Fields not given in the request keep the existing user's values
    private User getNewUser(User user, ModifyUserData data) {
        User newUser = new User();
        newUser.reset(user);
        newUser.setId(user.getId());
        newUser.setRealName(StringUtil.isEmpty(data.realName) ? user.getRealName() : data.realName);
        // The request carries enable while the model stores forbidden, so the flag is inverted:
        // enable=true gives forbidden=false, and a null enable keeps the current forbidden value.
        newUser.setForbidden(data.enable == null ? user.isForbidden() : !data.enable);
        newUser.setSex(StringUtil.isEmpty(data.sex) ? user.getSex() : data.sex);
        // A roleId of 0 means no role was given: roleId 2 sets role id 2, while roleId 0 keeps the
        // current role id.
        newUser.getRole().setId(data.roleId == 0 ? user.getRole().getId() : data.roleId);
        // Unlike realName and sex, email and phone fall back only on null, so an empty string sent
        // in the request is applied as given.
        newUser.setEmail(data.email == null ? user.getEmail() : data.email);
        newUser.setCellPhone(data.phone == null ? user.getCellPhone() : data.phone);
        // With no pwd in the request, the value from getOldPassword is carried into the
        // new-password slot; otherwise pwd has already been decrypted by ModifyUserRequest.
        newUser.setNewPassword(StringUtil.isEmpty(data.pwd) ? user.getOldPassword() : data.pwd);
        return newUser;
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // The example body is serialized from a sample ModifyUserData, so its keys match that
        // class's field names.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("modifyUser");
        ModifyUserData userData = new ModifyUserData();
        userData.email = "test@demo.example";
        userData.pwd = "DE20CF84C637B4ED5A20E5578D782B88";
        userData.realName = "测试用户";
        userData.sex = "男";
        userData.roleId = 2;
        userData.id = 1672283088113L;
        data.bodyJson = getDocGson().toJson(userData);
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Fixed sample response for the documentation, returned as a literal rather than built
        // from a UserData instance.
        String str =
                "{\r\n" +
                "        \"id\": 1672283088113,\r\n" +
                "        \"loginName\": \"test\",\r\n" +
                "        \"realName\": \"测试用户\",\r\n" +
                "        \"sex\": \"男\",\r\n" +
                "        \"enable\": true,\r\n" +
                "        \"roleId\": 2,\r\n" +
                "        \"type\": 2,\r\n" +
                "        \"email\": \"test@demo.example\",\r\n" +
                "        \"gmtCreate\": \"2022-12-29 11:04:47\"\r\n" +
                "    }";
        return str;
    }
}
