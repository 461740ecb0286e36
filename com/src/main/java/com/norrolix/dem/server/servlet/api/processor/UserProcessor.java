/*
 * Handles user-administration API calls. decode reads action_type and, for create, modify, delete
 * or get, fills the Request with a User, an id, or both, checking each field in a fixed order.
 * doProcess then switches on the same action type and calls a method that uses UserService and
 * records the result through Response.setMessage. Get results are turned from User objects into
 * flat UserRecord entries inside a UserData wrapper. The service is bound to this processor, so
 * the acting user it sees is the processor's loginUser.
 */
package com.norrolix.dem.server.servlet.api.processor;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.server.service.admin.UserService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserProcessor extends AbstractProcessor {

    /**
     * Names of the HTTP request parameters read by Request during decoding.
     */
    private final static String REQ_PARAM_ACTION_TYPE = "action_type";
    private final static String REQ_PARAM_LOGIN_NAME = "login_name";
    private final static String REQ_PARAM_OLD_LOGIN_PWD = "old_login_pwd";
    private final static String REQ_PARAM_NEW_LOGIN_PWD = "new_login_pwd";
    private final static String REQ_PARAM_LOGIN_PWD = "login_pwd";
    private final static String REQ_PARAM_REAL_NAME = "real_name";
    private final static String REQ_PARAM_EMAIL = "email";
    private final static String REQ_PARAM_PHONE = "phone";
    private final static String REQ_PARAM_SEX = "sex";
    private final static String REQ_PARAM_ROLE = "role";
    private final static String REQ_PARAM_ENABLE = "enable";
    private final static String REQ_PARAM_ID = "id";

    /**
     * The anonymous subclass reads the outer loginUser field each time getRequestUser is called,
     * so the service sees whatever login user the processor holds at call time, not at
     * construction.
     */
    private final UserService userService = new UserService() {

        @Override
        public User getRequestUser() {
            return loginUser;
        }

    };

    /**
     * Installs this processor's own Request and Response subclasses in the inherited fields;
     * doProcess and get cast them back to these types.
     */
    public UserProcessor() {
        this.request = new Request(this);
        this.response = new Response(this);
    }

    public static final class Request extends AbstractProcessor.Request {
        private static final int ACTION_TYPE_CREATE = 1;
        private static final int ACTION_TYPE_DEL = 2;
        private static final int ACTION_TYPE_GET = 3;
        private static final int ACTION_TYPE_MODIFY = 4;

        /**
         * Set by decode and read again by doProcess to pick the same branch.
         */
        public int actionType;
        public User user = new User();
        /**
         * Defaults to 0 and is only assigned on the delete, get and modify paths, so a create
         * request leaves it at 0.
         */
        public long id;

        public Request(AbstractProcessor processor) {
            super(processor);
        }

        /**
         * Reads action_type first, then hands off to one per-action decoder; an unknown value only
         * sets a failure message.
         */
        public void decode(HttpServletRequest request) throws Exception {
            actionType = getRequestParameterIntValue(request,
                    REQ_PARAM_ACTION_TYPE, true);
            // A -1 result stops decoding before the switch, so no other field is read.
            if (actionType == -1)
                return;

            switch (actionType) {
                case ACTION_TYPE_CREATE:
                    decodeCreateOrModify(request, false);
                    break;
                case ACTION_TYPE_DEL:
                    decodeDelete(request);
                    break;
                case ACTION_TYPE_GET:
                    decodeGet(request);
                    break;
                case ACTION_TYPE_MODIFY:
                    decodeCreateOrModify(request, true);
                    break;

                default:
                    processor.response.setMessage("参数(action_type)值无效!", false);
                    break;
            }

        }

        /**
         * Fills the shared User one field at a time. Each check either stores the value or returns
         * early, so a failure leaves every later field unset. The order is: id (modify only),
         * login name, passwords, real name, role, enable flag, sex, email and phone.
         */
        private void decodeCreateOrModify(HttpServletRequest request,
                                          boolean modify) {
            if (modify) {
                // On modify, the id is copied into the User before anything else is checked.
                id = getRequestParameterLongValue(request, REQ_PARAM_ID, true);
                user.setId(id);
            }

            String userName = getRequestParameterStringValue(request,
                    REQ_PARAM_LOGIN_NAME, true);
            // An empty login name stops decoding at this point and sets no message here.
            if (StringUtil.isEmpty(userName))
                return;

            // Names longer than 128 characters are rejected with a failure message.
            if (userName.length() > 128) {
                processor.response.setMessage("参数(login_name)值长度不能超过128!", false);
                return;
            }

            user.setLoginName(userName);

            // Modify expects both old_login_pwd and new_login_pwd, while create reads a single
            // login_pwd; each value goes through the processor's getDecryptPwd.
            if (modify) {
                String userOldPwd = processor.getDecryptPwd(request,
                        REQ_PARAM_OLD_LOGIN_PWD, false);
                if (StringUtil.isEmpty(userOldPwd))
                    return;
                user.setOldPassword(userOldPwd);

                String userNewPwd = processor.getDecryptPwd(request,
                        REQ_PARAM_NEW_LOGIN_PWD, true);
                if (StringUtil.isEmpty(userNewPwd))
                    return;
                user.setNewPassword(userNewPwd);
            } else {
                String userNewPwd = processor.getDecryptPwd(request,
                        REQ_PARAM_LOGIN_PWD, true);
                if (StringUtil.isEmpty(userNewPwd))
                    return;
                user.setNewPassword(userNewPwd);
            }

            String realName = getRequestParameterStringValue(request,
                    REQ_PARAM_REAL_NAME, true);
            if (StringUtil.isEmpty(realName))
                return;

            if (realName.length() > 128) {
                processor.response.setMessage("参数(real_name)值长度不能超过128!", false);
                return;
            }
            user.setRealName(realName);

            int roleId = getRequestParameterIntValue(request, REQ_PARAM_ROLE,
                    true);
            if (roleId == -1)
                return;

            if (modify) {
                if (roleId < 1 || roleId > 4) {
                    processor.response.setMessage("参数(role)值非法! 取值范围1~4(1:普通用户 2:高级用户 3:管理员 4:超级管理员", false);
                    return;
                }
            }
            // This check runs for create and modify alike, so roleId has to be 1, 2 or 3 to reach
            // setRole.
            if (roleId < 1 || roleId > 3) {
                processor.response.setMessage("参数(role)值非法! 取值范围1~3(1:普通用户 2:高级用户 3:管理员).", false);
                return;
            }

            // Only the role id is set; the Role object carries no other data from the request.
            Role role = new Role();
            role.setId(roleId);
            user.setRole(role);

            String enableStr = getRequestParameterStringValue(request,
                    REQ_PARAM_ENABLE, true);
            if (StringUtil.isEmpty(enableStr))
                return;

            // Only "true" or "false" are accepted, in any letter case, which matches what
            // Boolean.parseBoolean understands.
            if (!(enableStr.equalsIgnoreCase("true") || enableStr
                    .equalsIgnoreCase("false"))) {
                processor.response.setMessage("参数(enable)非法! 请设置true或false.", false);
                return;
            }
            // The flag is stored inverted: enable=true gives forbidden=false, and enable=FALSE
            // gives forbidden=true.
            user.setForbidden(!Boolean.parseBoolean(enableStr));

            String sexStr = getRequestParameterStringValue(request,
                    REQ_PARAM_SEX, true);
            if (StringUtil.isEmpty(sexStr))
                return;

            // Sex has to equal one of the two literal values exactly, with no trimming or case
            // folding.
            if (!(sexStr.equals("男") || sexStr.equals("女"))) {
                processor.response.setMessage("参数(sex)非法! 请设置男或女.", false);
                return;
            }
            user.setSex(sexStr);

            String email = getRequestParameterStringValue(request,
                    REQ_PARAM_EMAIL, true);
            if (StringUtil.isEmpty(email))
                return;

            // The length limit is checked before the format check, so a 300-character address
            // fails on length.
            if (email.length() > 256) {
                processor.response.setMessage("参数(email)长度不能超过256!", false);
                return;
            }
            if (!StringUtil.isValidEmail(email)) {
                processor.response.setMessage("参数(email)非法!", false);
                return;
            }
            user.setEmail(email);

            String phone = getRequestParameterStringValue(request,
                    REQ_PARAM_PHONE, true);
            if (StringUtil.isEmpty(phone))
                return;

            // A phone is valid only when it has exactly 11 characters and StringUtil.isLong
            // accepts it; a 10-digit value fails whatever its digits.
            boolean validPhone = false;
            if (phone.length() == 11) {
                if (StringUtil.isLong(phone))
                    validPhone = true;
            }
            if (!validPhone) {
                processor.response.setMessage("参数(phone)非法!", false);
                return;
            }
            user.setCellPhone(phone);
        }

        private void decodeDelete(HttpServletRequest request) {
            // Delete reads only the id, passing true as the last argument, unlike decodeGet.
            id = getRequestParameterLongValue(request, REQ_PARAM_ID, true);
        }

        private void decodeGet(HttpServletRequest request) {
            // Get reads the id with false as the last argument; get later treats an id of -1 as a
            // request for all users.
            id = getRequestParameterLongValue(request, REQ_PARAM_ID, false);
        }

    }

    public static final class Response extends AbstractProcessor.Response {
        private static final long serialVersionUID = -8895785606490876058L;

        /**
         * code is 0 on success and 1 on failure, as set by setMessage.
         */
        public int code = 0;
        public String message = "";
        /**
         * Filled only by a successful get; the other actions leave it null.
         */
        public UserData data;

        public Response(AbstractProcessor processor) {
            super(processor);
        }

        public void setMessage(String message, boolean succ) {
            this.code = succ ? 0 : 1;
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }

    }

    /**
     * Wraps get results; count equals the length of records.
     */
    public static class UserData implements Serializable {

        private static final long serialVersionUID = 6054364623567211804L;

        public long count;
        public UserRecord[] records;

    }

    /**
     * Flat, serializable form of a User, built by tranUser.
     */
    public static class UserRecord implements Serializable {

        private static final long serialVersionUID = 1L;

        public long id;
        public String login_name;
        public String real_name;
        public String email;
        public String phone;
        public String sex;
        public boolean enable;
        public long role;

    }

    @Override
    protected void doProcess(HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
        // The cast depends on the constructor having installed UserProcessor.Request.
        Request apiRequest = (Request) this.request;
        // Copies the decoded id into the User; on create this writes the default 0.
        apiRequest.user.setId(apiRequest.id);

        // Dispatches on the action type stored by decode; the default branch repeats decode's
        // invalid-value message.
        switch (apiRequest.actionType) {
            case Request.ACTION_TYPE_CREATE:
                create(apiRequest);
                break;
            case Request.ACTION_TYPE_DEL:
                delete(apiRequest);
                break;
            case Request.ACTION_TYPE_GET:
                get(apiRequest);
                break;
            case Request.ACTION_TYPE_MODIFY:
                modify(apiRequest);
                break;
            default:
                this.response.setMessage("参数(action_type)值无效!", false);
                break;
        }
    }

    /**
     * Passes the decoded User to the service; any exception becomes a failure response that
     * carries its message text.
     */
    private void create(UserProcessor.Request request) {

        try {
            userService.createUser(request.user);
            response.setMessage("创建用户.", true);
        } catch (Exception e) {
            response.setMessage(e.getMessage(), false);
        }

    }

    private void modify(UserProcessor.Request request) {
        try {
            // The service receives a separate User holding only the target id and login name,
            // alongside the full User decoded from the request.
            User oldUser = new User();
            oldUser.setId(request.id);
            oldUser.setLoginName(request.user.getLoginName());
            userService.modifyUser(oldUser, request.user);
            response.setMessage("修改用户(" + oldUser.getId() + ")信息.", true);
        } catch (Exception e) {
            response.setMessage(e.getMessage(), false);
        }
    }

    private void delete(UserProcessor.Request request) {
        try {
            userService.deleteUser(request.id);
            response.setMessage("删除用户(" + request.id + ").", true);
        } catch (Exception e) {
            response.setMessage(e.getMessage(), false);
        }
    }

    private void get(UserProcessor.Request request) {
        try {
            // An id of -1 lists all users; any other id fetches one user, and a null result gives
            // a not-found failure.
            if (request.id == -1) {
                List<User> userList = userService.getUsers(0L, 0L, null);
                List<UserRecord> restUserList = new ArrayList<UserRecord>();
                for (int i = 0; i < userList.size(); i++) {
                    restUserList.add(tranUser(userList.get(i)));
                }
                this.response.setMessage("获取全部用户信息.", true);
                UserData data = new UserData();
                // count is taken from the converted list, so it equals records.length.
                data.count = restUserList.size();
                data.records = restUserList.toArray(new UserRecord[0]);
                ((Response) this.response).data = data;
            } else {
                User getUser = userService.getUserById(request.id);
                if (getUser == null) {
                    this.response.setMessage("用户(" + request.id + ")不存在!", false);
                    return;
                }
                this.response.setMessage("获取用户(" + getUser.getId() + ")信息.", true);
                UserData data = new UserData();
                data.count = 1;
                data.records = new UserRecord[]{tranUser(getUser)};
                ((Response) this.response).data = data;
            }
        } catch (Exception e) {
            response.setMessage(e.getMessage(), false);
        }
    }

    /**
     * Copies User fields into a UserRecord, with enable set to the inverse of forbidden. getRole()
     * is dereferenced here, so every user passed in must have a role.
     */
    private UserRecord tranUser(User user) {
        UserRecord restUser = new UserRecord();
        restUser.email = user.getEmail();
        restUser.enable = !user.isForbidden();
        restUser.id = user.getId();
        restUser.login_name = user.getLoginName();
        restUser.phone = user.getCellPhone();
        restUser.real_name = user.getRealName();
        restUser.role = user.getRole().getId();
        restUser.sex = user.getSex();

        return restUser;
    }

}
