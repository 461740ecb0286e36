/*
 * Base class for API v2 request handlers. `process` runs `beforeProcess` (session, audit tags,
 * token login and permission check when `needAuth` is true, then body decoding), then the
 * subclass's `doProcess`, and finally `afterProcess`, which closes the session and encodes the
 * response. A failure in the first two steps is logged and written into the response data through
 * `processOnError`, so `afterProcess` still sends a reply. Subclasses report results through
 * `processOnSuccess` and raise not-found errors through the check helpers. `beforeProcess` reads
 * the session from the servlet, so `setServlet` must be called before `process`.
 */
package com.norrolix.dem.server.servlet.api.v2;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.servlet.BaseServlet;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.annotation.FieldExpose;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.util.IEncryptEngine;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理器基类 基本的流程大多数都是<br/>
 * 1、解析request，使其成为xxxReq对象 2、对xxxReq对象进行自定义的业务处理<br/>
 * 3、response.encode回写response，json数据和相应的响应头
 */
public abstract class AbstractProcessor {

    protected static Log log = LogFactory.getLog(AbstractProcessor.class);
    /**
     * Opened in `beforeProcess` from the servlet and closed in `afterProcess`.
     */
    private DEMSession session;
    private final IUserDao userDao = DaoFactory.getDao(IUserDao.class);
    /**
     * Class name the cached `crypt` was built from; `getCrypt` compares it with the current config
     * to decide whether to rebuild.
     */
    private static String cryptClass;
    private static IEncryptEngine crypt;
    /**
     * Set by `auth`, then read by `permitCheck`; it stays null for processors whose `needAuth`
     * returns false.
     */
    protected User loginUser;

    /**
     * Built on the first `getGson` call and then shared by every processor; `docGson` is handled
     * the same way by `getDocGson`.
     */
    private static Gson gson = null;
    private static Gson docGson = null;

    private BaseRequest baseReq;
    private BaseResponse baseResp;

    private BaseServlet servlet;

    public AbstractProcessor(BaseRequest baseRequest) {
        this.baseReq = baseRequest;
        // Each processor owns one response, so the start time, error and success data all land in
        // the same object that `afterProcess` encodes.
        this.baseResp = initResponse();
    }

    private BaseResponse initResponse() {
        return new BaseResponse();
    }

    public abstract DemModule getModule();

    public abstract ServiceAnnotation.Operation getOperation();

    /**
     * 默认需要校验token,不需要的请覆盖这个方法
     */
    public boolean needAuth() {
        return true;
    }

    /**
     * 请求body的内容类型
     */
    public String getContentType() {
        return "application/json";
    }

    /**
     * 获取json解析序列化对象
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes field) {
                            FieldExpose expose = field.getAnnotation(FieldExpose.class);
                            if (expose != null && !expose.deserialize())
                                return true;
                            return false;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    }).addSerializationExclusionStrategy(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes field) {
                            FieldExpose expose = field.getAnnotation(FieldExpose.class);
                            if (expose != null && !expose.serialize())
                                return true;
                            return false;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    }).create();
        }
        return gson;
    }

    /**
     * 获取生成的文档模板的json解析序列化对象
     */
    public static Gson getDocGson() {
        if (docGson == null) {
            // Only pretty printing is set and no `FieldExpose` filtering is applied, so
            // documentation samples show every field.
            docGson = new GsonBuilder().setPrettyPrinting().create();
        }
        return docGson;
    }

    /**
     * json转为class，业务类无关的异常处理放在这里
     */
    public static <T> T fromJson(String json, Class<T> obj) {
        T res = null;
        try {
            // Any parse failure becomes a `REJECT_REQUEST` error naming the target class, so
            // callers see one error type for bad JSON.
            res = getGson().fromJson(json, obj);
        } catch (Exception e) {
            ApiException.REJECT_REQUEST.throwException("json to Class(" + obj.getSimpleName()
                    + ") error!");
        }
        return res;
    }

    public void process(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
        try {
            // The inner catch turns before/do failures into error response data; the outer finally
            // makes `afterProcess` run even if that error handling itself throws.
            try {
                beforeProcess(httpRequest);
                doProcess(baseReq);
            } catch (Throwable e) {
                ApiException apiException = ApiException.getApiExceptionForce(e);
                log.error("API V2 - Do process fail!", apiException);
                processOnError(apiException.errCode, apiException.getMessage());
            }
        } finally {
            try {
                // Errors here are only logged and not rethrown, so `process` does not throw
                // because of `afterProcess`.
                afterProcess(httpResponse);
            } catch (Throwable e) {
                ApiException apiException = ApiException.getApiExceptionForce(e);
                log.error("API V2 - After process fail!", apiException);
            }

        }
    }

    protected void beforeProcess(HttpServletRequest httpRequest) throws Exception {
        // Stamped first so the recorded start time covers auth and decoding as well.
        baseResp.respData.startTime = System.currentTimeMillis();
        session = servlet.getDEMSession();
        // Audit module and operation are set before `auth`, so a request that fails login still
        // carries them.
        BaseServlet.setAuditDemModule(httpRequest, getModule());
        BaseServlet.setAuditOperation(httpRequest, getOperation());
        if (needAuth()) {
            auth(httpRequest);
            permitCheck();
        }
        // Decoding comes after the auth steps, so when auth is needed the body is only parsed for
        // a logged-in user with permission.
        baseReq.decode(httpRequest, getContentType());
    }

    /**
     * 进行数据的回写
     */
    protected void afterProcess(HttpServletResponse httpResponse) throws Exception {
        // The session is closed before the response is encoded.
        MiscUtil.close(session);
        baseResp.encode(httpResponse);
    }

    protected void auth(HttpServletRequest httpRequest) {
        String loginToken = BaseRequest.getRequestHeader(httpRequest, "token", true);
        // `decryptToken` returns the login name at index 0 and the password at index 1.
        String[] params = decryptToken(loginToken);
        String user = params[0];
        String pwd = params[1];
        List<UserFilter> filters = new ArrayList<>();
        UserFilter userFilter = new UserFilter();
        // 按登录名过滤
        userFilter.setFilterType(2);
        userFilter.setFilterString(user);
        filters.add(userFilter);
        userFilter = new UserFilter();
        // 按密码过滤
        userFilter.setFilterType(3);
        userFilter.setFilterString(pwd);
        filters.add(userFilter);
        List<User> userList = userDao.getUsers(0l, 0l, filters);
        // Exactly one user must match both filters; no match or several matches both fail with
        // `AUTHORIZATION_FAIL` carrying the login name.
        if (userList == null || userList.size() != 1) {
            ApiException.AUTHORIZATION_FAIL.throwException(user);
        }
        this.loginUser = userList.get(0);
        BaseServlet.setAuditUserObj(httpRequest, this.loginUser);
    }

    private String[] decryptToken(String token) {
        //解密字符串，获取用户名、密码、信息
        Map<String, String> map = null;
        try {
            // The token is decrypted with the configured engine, then read as a JSON map; a
            // failure in either step becomes `TOKEN_INVALID` with the cause.
            token = getCrypt().decrypt(token);
            map = getGson().fromJson(token, HashMap.class);
        } catch (Throwable ex) {
            ApiException.TOKEN_INVALID.throwException(ex);
        }
        //获取token版本
        int version = 1;
        // A missing `version` defaults to 1, a non-digit value is rejected, and digits are parsed;
        // for example `"2"` parses to 2, which then falls through to the final `TOKEN_INVALID`.
        if (map.containsKey("version") && !StringUtil.isDigit(map.get("version")))
            ApiException.TOKEN_INVALID.throwException();
        else if (map.containsKey("version") && StringUtil.isDigit(map.get("version")))
            version = Integer.parseInt(map.get("version"));

        //根据版本校验信息
        if (version == 1) {
            // Version 1 tokens must carry both `demUser` and `demPwd` keys.
            if (!map.containsKey("demUser") || !map.containsKey("demPwd"))
                ApiException.TOKEN_INVALID.throwException();
            String user = map.get("demUser");
            String pwd = map.get("demPwd");
            String validTime = map.get("validTime");
            String startTime = map.get("startTime");
            // Expiry is only checked when both fields are present: `startTime` is in milliseconds
            // and `validTime` in seconds. For example, startTime 1,000,000 with validTime 60
            // expires once the clock passes 1,060,000.
            if (StringUtil.isNotEmpty(validTime) && StringUtil.isNotEmpty(startTime)
                    && System.currentTimeMillis() > Long.parseLong(startTime) + Long.parseLong(validTime) * 1000) {
                ApiException.TOKEN_EXPIRED.throwException();
            }
            // Keys that are present but empty are rejected as well.
            if (StringUtil.isEmpty(user) || StringUtil.isEmpty(pwd)) {
                ApiException.TOKEN_INVALID.throwException();
            }
            return new String[] { user, pwd };
        }
        // Any version other than 1 is rejected.
        ApiException.TOKEN_INVALID.throwException();
        return null;
    }

    public static IEncryptEngine getCrypt() {
        // The engine is rebuilt whenever the configured class name differs from the cached one, so
        // a changed `api_crypt_class` takes effect on the next call. Loading uses the trimmed name
        // and the no-argument constructor; any failure becomes a 500 error naming the class.
        if (crypt == null || !StringUtil.equals(DEM.config.api_crypt_class.value, cryptClass)) {
            try {
                crypt = (IEncryptEngine)Class.forName(StringUtil.trimToEmpty(DEM.config.api_crypt_class.value))
                        .newInstance();
                cryptClass = DEM.config.api_crypt_class.value;
            } catch (Throwable ex) {
                throw new ApiException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                        "crypt_class: '" + DEM.config.api_crypt_class.value + "' invalid!");
            }
        }
        return crypt;
    }

    /**
     * 进行对象的具体处理
     */
    protected abstract void doProcess(BaseRequest baseRequest) throws Exception;

    /**
     * 判断用户是否有权限操作对应的模块
     */
    private boolean permitCheck() {
        // The user's role permission is checked for this processor's module and operation pair; a
        // refusal is a `REJECT_REQUEST` naming the login name.
        if (!loginUser.getRole().getPermission().isAllow(getModule(), getOperation())) {
            ApiException.REJECT_REQUEST.throwException("user (" + loginUser.getLoginName()
                    + ") does not hava permission to do that!");
        }
        return true;
    }

    /**
     * 校验请求的对象是否存在
     */
    protected void checkGetNull(Object object, Class clazz, String resId)
            throws Exception {
        // Not-found on read with an id; both the class simple name and the id go into the error.
        if (isNull(object)) {
            ApiException.GET_NOT_FOUND_BY_ID.throwException(clazz.getSimpleName(), resId);
        }
    }

    protected void checkGetNull(Object object, Class clazz) throws Exception {
        if (isNull(object)) {
            ApiException.GET_NOT_FOUND.throwException(clazz.getSimpleName());
        }
    }

    protected void checkDeleteNull(Object object, Class clazz, String resId)
            throws Exception {
        // Not-found on delete, reported with the class simple name and the id.
        if (isNull(object)) {
            ApiException.DELETE_NOT_FOUND_BY_ID.throwException(clazz.getSimpleName(),
                    resId);
        }
    }

    /**
     * 更新时校验对象是否存在
     */
    protected void checkModifyNull(Object object, Class clazz, String resId)
            throws Exception {
        // Not-found on update, reported with the class simple name and the id.
        if (isNull(object)) {
            ApiException.MODIFY_NOT_FOUND_BY_ID.throwException(clazz.getSimpleName(), resId);
        }
    }

    protected void checkModifyNull(Object object, Class clazz) throws Exception {
        if (isNull(object)) {
            ApiException.MODIFY_NOT_FOUND.throwException(clazz.getSimpleName());
        }
    }

    protected boolean isNull(Object object) {
        // Null or an empty `List` counts as missing; other empty collections and empty strings do
        // not.
        if (object == null || (object instanceof List && ((List)object).size() < 1)) {
            return true;
        }
        return false;
    }

    protected void processOnError(int code, String msg) {
        // Marks the response as failed with the given code and message.
        BaseResponseData.initData(baseResp.respData, false, code, msg);
    }

    protected void processOnSuccess(Object responseData) {
        // Success responses always use code 200.
        BaseResponseData.initData(baseResp.respData, responseData, true, 200);
    }

    protected void processOnSuccess(Object responseData, boolean compress) {
        // Same as the plain success form, with the compress flag passed through to `initData`.
        BaseResponseData.initData(baseResp.respData, responseData, true, 200, compress);
    }

    protected void processOnSuccess() {
        BaseResponseData.initData(baseResp.respData, true, 200);
    }

    /**
     * 获取每个接口的文档实例
     */
    public abstract ReqDocExample getReqDocExample();

    /**
     * 获取每个接口的结果返回示例
     */
    public abstract String getRespDataJsonExample();

    /**
     * Supplies the servlet that `beforeProcess` reads the session from.
     */
    public void setServlet(BaseServlet servlet) {
        this.servlet = servlet;
    }
}
