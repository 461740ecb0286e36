/*
 * Turns the request's parameters into one encrypted auto-login parameter. beforeProcess runs
 * Request.decode, which picks and checks the parameter name, gathers every request parameter into
 * a lower-cased map, and hands that map to AutoLoginUtil to check it and build an AutoLoginModel.
 * doProcess then encrypts that model and stores the result in the Response data as a "name=cipher"
 * string. doProcess reads the model and name that decode leaves on the shared request object, so
 * decoding has to happen first.
 */
package com.norrolix.dem.server.servlet.api.processor;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.server.util.AutoLoginUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AutoLoginProcessor extends AbstractProcessor
{

    /**
     * 参数名称:自动登录使用的URL参数名
     */
    public static final String REQ_PARAM_URL_PARAM_STR = "auto_login_url_param";

    public static final class Request extends AbstractProcessor.Request
    {
        public Request(AbstractProcessor processor)
        {
            super(processor);
        }

        /**
         * parseReq replaces this with the model built from the parameter map, and doProcess checks
         * its auto_login_type to tell whether parsing produced anything.
         */
        public AutoLoginModel autoLoginModel = new AutoLoginModel();

        public String urlParamName = "";

        @Override
        public void decode(HttpServletRequest request)
            throws Exception
        {
            urlParamName = StringUtil.trimToEmpty(request.getParameter(REQ_PARAM_URL_PARAM_STR));

            // A missing or blank value falls back to login_token, so a request without
            // auto_login_url_param is handled as the token form.
            if (StringUtil.isEmpty(urlParamName))
            {
                urlParamName = "login_token";
            }

            // Only the three supported names pass; any other name throws before a single parameter
            // is read into the map.
            if (!urlParamName.equals("auto_login_crypt_params")
                && !urlParamName.equals("auto_login_crypt_params_ex")
                && !urlParamName.equals("login_token"))
            {
                throw new RuntimeException(
                    "参数(auto_login_url_param)值非法!值应为:auto_login_crypt_params,auto_login_crypt_params_ex,login_token");
            }

            parseReq(request, urlParamName);

        }

        private void parseReq(HttpServletRequest request, String urlParamName)
            throws Exception
        {
            Map<String, String> keyValueMap = new HashMap<String, String>();

            Enumeration<String> names = request.getParameterNames();
            while (names.hasMoreElements())
            {
                String name = names.nextElement();
                // Keys are trimmed and lower-cased so later lookups ignore case and spaces; when
                // two names differ only in case, put keeps the one enumerated last.
                String key = StringUtil.trimToEmpty(name).toLowerCase();

                if (StringUtil.isEmpty(key))
                {
                    continue;
                }
                keyValueMap.put(key, StringUtil.trimToEmpty(request.getParameter(name)));
            }

            // For the _ex and token forms the server time is written after the loop, so it
            // overwrites any timestamp the client sent.
            if (urlParamName.equals("auto_login_crypt_params_ex")
                || urlParamName.equals("login_token"))
            {
                keyValueMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
            }

            // The map is checked first, then the same name and map are used to build the model.
            AutoLoginUtil.checkAutoLoginParamMap(urlParamName, keyValueMap);

            this.autoLoginModel = AutoLoginUtil.parseAutoLoginModel(urlParamName, keyValueMap);

        }
    }

    @Override
    protected void beforeProcess(HttpServletRequest httpRequest)
        throws Exception
    {
        request.decode(httpRequest);
    }

    public static final class Response extends AbstractProcessor.Response
    {
        private static final long serialVersionUID = 1025657855664702340L;

        /**
         * Set by setMessage: 0 when succ is true, 1 otherwise.
         */
        public int code = 0;

        public String message = "";

        /**
         * Holds the name=cipher string set by doProcess; it stays null when no model was
         * encrypted.
         */
        public String data;

        public Response(AbstractProcessor processor)
        {
            super(processor);
        }

        @Override
        public void setMessage(String message, boolean succ)
        {
            this.code = succ ? 0 : 1;
            this.message = message;
        }

        @Override
        public String getMessage()
        {
            return this.message;
        }
    }

    public AutoLoginProcessor()
    {
        this.request = new Request(this);
        this.response = new Response(this);
    }

    @Override
    protected void doProcess(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        Request apiRequest = (Request) this.request;

        // An empty auto_login_type is taken as a failed parse and raises an exception instead of
        // returning data.
        if (StringUtil.isNotEmpty(apiRequest.autoLoginModel.getAuto_login_type()))
        {
            String cryptParam = AutoLoginUtil.encrypt(apiRequest.urlParamName, apiRequest.autoLoginModel);

            StringBuilder sb = new StringBuilder();
            // With the default name the result reads login_token=<cipher>, a single name=value
            // pair built from the same name that chose the encryption form.
            sb.append(apiRequest.urlParamName).append("=").append(cryptParam);

            ((Response) this.response).data = sb.toString();
        }
        else
        {
            throw new RuntimeException("解析参数失败!");
        }
    }
}
