package com.norrolix.dem.server.servlet.api.processor;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.servlet.BaseServlet;
import com.norrolix.dem.server.session.DEMSession;
import com.google.gson.Gson;

import java.io.Serializable;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the first (parameter based) HTTP API: the request parameters are decoded into a
 * {@link Request}, handled by {@link #doProcess}, and the {@link Response} is written back as JSON.
 * Parameter errors are not thrown; they are put into the response with {@code setMessage(msg, false)}.
 */
public abstract class AbstractProcessor {

    protected static Gson gson = new Gson();

    protected Request request;

    protected Response response;

    /** The user logged in on the HTTP session of the request. */
    protected User loginUser;

    protected DEMSession session;

    protected BaseServlet servlet;

    public abstract static class Request {

        protected transient AbstractProcessor processor;

        public Request(AbstractProcessor processor) {
            this.processor = processor;
        }

        /**
         * Reads the request into this object; a request without parameters reads nothing.
         */
        public void decode(HttpServletRequest request) throws Exception {
        }

        /**
         * The trimmed value, "" when missing; a missing value that is required is reported in the
         * response.
         */
        protected String getRequestParameterStringValue(HttpServletRequest request, String name, boolean required) {
            String val = StringUtil.trimToEmpty(request.getParameter(name));
            if (required && StringUtil.isEmpty(val)) {
                processor.response.setMessage("参数(" + name + ")不能为空!", false);
            }
            return val;
        }

        /**
         * -1 when the value is missing or not a number.
         */
        protected int getRequestParameterIntValue(HttpServletRequest request, String name, boolean required) {
            return (int) getRequestParameterLongValue(request, name, required);
        }

        protected long getRequestParameterLongValue(HttpServletRequest request, String name, boolean required) {
            String val = getRequestParameterStringValue(request, name, required);
            if (StringUtil.isEmpty(val)) {
                return -1;
            }
            try {
                return Long.parseLong(val);
            } catch (NumberFormatException e) {
                processor.response.setMessage("参数(" + name + ")值类型错误!", false);
                return -1;
            }
        }
    }

    public abstract static class Response implements Serializable {

        private static final long serialVersionUID = 1L;

        protected transient AbstractProcessor processor;

        public Response(AbstractProcessor processor) {
            this.processor = processor;
        }

        public abstract void setMessage(String message, boolean succ);

        public abstract String getMessage();

        /**
         * Writes this response as UTF-8 JSON and returns the JSON text.
         */
        public String encode(HttpServletResponse httpResponse) throws Exception {
            String ret = gson.toJson(this);
            byte[] bytes = ret.getBytes("UTF-8");
            httpResponse.setContentType("application/json");
            httpResponse.setCharacterEncoding("utf-8");
            httpResponse.setContentLength(bytes.length);
            ServletOutputStream out = httpResponse.getOutputStream();
            out.write(bytes);
            out.flush();
            return ret;
        }
    }

    public void setServlet(BaseServlet servlet) {
        this.servlet = servlet;
    }

    public void process(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
        try {
            beforeProcess(httpRequest);
            doProcess(httpRequest, httpResponse);
        } catch (Throwable t) {
            response.setMessage(t.getMessage(), false);
        } finally {
            try {
                afterProcess(httpResponse);
            } catch (Throwable t) {
                servlet.log("API - After process fail!", t);
            }
        }
    }

    /**
     * Opens the repository session, takes the user of the HTTP session and decodes the request.
     */
    protected void beforeProcess(HttpServletRequest httpRequest) throws Exception {
        session = servlet.getDEMSession();
        Object userId = httpRequest.getSession().getAttribute("USER-ID");
        loginUser = userId == null ? null : BaseService.LoginUserManager.getInstance().getUser(userId.toString());
        if (loginUser == null) {
            throw new IllegalStateException("用户未登录或已失效!");
        }
        BaseServlet.setAuditUserObj(httpRequest, loginUser);
        request.decode(httpRequest);
    }

    protected abstract void doProcess(HttpServletRequest request, HttpServletResponse response) throws Exception;

    protected void afterProcess(HttpServletResponse httpResponse) throws Exception {
        MiscUtil.close(session);
        response.encode(httpResponse);
    }

    /**
     * The plain text of an encrypted password parameter; "" when missing or not decryptable.
     */
    protected String getDecryptPwd(HttpServletRequest httpRequest, String name, boolean required) {
        String val = request.getRequestParameterStringValue(httpRequest, name, required);
        if (StringUtil.isEmpty(val)) {
            return val;
        }
        try {
            return com.norrolix.dem.server.servlet.api.v2.AbstractProcessor.getCrypt().decrypt(val);
        } catch (Throwable e) {
            response.setMessage("参数(" + name + ")解密失败!", false);
            return "";
        }
    }
}
