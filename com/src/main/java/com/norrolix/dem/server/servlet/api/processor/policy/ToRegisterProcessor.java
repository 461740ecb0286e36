/*
 * Handles a device registration API call. The request body is decoded from JSON into Request, with
 * the password masked before it is logged. doProcess then posts a fixed dictionary JSON document
 * to the local dictInfo endpoint through the private request helper. The status in that reply
 * decides the outcome: "success" yields code "0" with a SuccessData payload, and any other value,
 * including null, yields code "-1" with a FailedData carrying the reply's failure reason.
 * processOnError fills the same Response shape from a throwable, and the constructor stores the
 * nested Request and Response in the inherited fields that decode and both handlers use.
 */
package com.norrolix.dem.server.servlet.api.processor.policy;

import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.api.processor.AbstractProcessor;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Keeps its decoded input and its reply in the inherited request and response fields. doProcess
 * and processOnError both cast response to the nested Response type, and that cast holds only
 * because the constructor stores exactly that type.
 */
public class ToRegisterProcessor extends AbstractPolicyProcessor {

    /**
     * Registration input whose field names match the JSON keys, since gson maps members by field
     * name when decode parses the body. devicesm is an array, so its JSON value must be an array
     * of integers, or absent, which leaves it null.
     */
    public static final class Request extends AbstractPolicyProcessor.Request {
        /** 设备类型        */
        public int      devicetype;
        /** 设备厂商        */
        public int      manufacturer;
        /** 设备型号        */
        public String   devicemodel;
        /** 管理IP地址      */
        public String   manageip;
        /** 设备安全等级    */
        public int[]    devicesm;
        /** 用户名          */
        public String   username;
        /** 密码            */
        public String   password;
        /** 设备序列号      */
        public String   devicesn;

        public Request(AbstractProcessor p) {
            super(p);
        }

        /** {@inheritDoc}      */
        @Override
        public void decode(HttpServletRequest req) throws Exception {
            // The raw body is kept as a string so it can be logged before parsing. The masking
            // regex keeps the key, the colon, any whitespace and the opening quote as group 1,
            // then replaces the value up to its closing quote, stepping over backslash escapes. So
            // "password" : "p\"w" is logged as "password" : "******", and a null body is logged as
            // null.
            final String api_request = getRequestPostBody(req);
            // 日志中屏蔽密码
            log.info("ToRegister request: " + (api_request == null ? null
                    : api_request.replaceAll("(\"password\"\\s*:\\s*\")(?:[^\"\\\\]|\\\\.)*\"", "$1******\"")));
            
            // gson builds a separate instance, so each field is copied into this object, the one
            // the processor holds. gson returns null for an empty body, and reading r.devicetype
            // on the next line then throws NullPointerException, so the body must hold a JSON
            // object.
            Request r = gson.fromJson(api_request, Request.class);
            devicetype = r.devicetype;
            manufacturer = r.manufacturer;
            devicemodel = r.devicemodel;
            manageip = r.manageip;
            // The array is shared with the parsed instance, not copied element by element. That
            // instance is dropped when decode returns, so this object becomes the only holder.
            devicesm = r.devicesm;
            username = r.username;
            password = r.password;
            devicesn = r.devicesn;
        }
    }   // end of Request
    
    /**
     * Reply envelope. code is "0" on success and "-1" on failure, msg mirrors it as "success" or
     * "failed", and data holds a SuccessData or a FailedData to match.
     */
    public static final class Response extends AbstractPolicyProcessor.Response {
        private static final long serialVersionUID = -2298887134711051921L;
        /** 业务执行状态      */
        public String   code;
        /** 异常信息          */
        public String   msg;
        /** 返回数据          */
        public Object   data;
        public Response(AbstractProcessor p) {
            super(p);
        }
    }   // end of Response
    
    
    /** 申请成功时的data 数据   */
    public static class SuccessData implements Serializable {
        private static final long serialVersionUID = -7561780478870635209L;
        /** 设备ID              */
        public long     deviceid;
        /** 设备接收日志的IP    */
        public String   logcollectionip;
    }   // end of SuccessData

    /** 申请失败时的data 数据       */
    public static class FailedData implements Serializable {
        private static final long serialVersionUID = -5435952959809821891L;
        /** 失败原因            */
        public String   failedreason;
    }   // end of FailedData
    
    
    /**
     * Both objects must exist before decode or either handler runs, because those methods reach
     * them through the inherited fields and cast them back to the nested types.
     */
    public ToRegisterProcessor() {
        request = new Request(this);
        response = new Response(this);
    }
    
    /** 异常响应
     * @param t 异常 */
    @Override
    protected void processOnError(Throwable t) {
        // Builds the same failure shape as the failed branch of doProcess, so the reply has one
        // format whether the dictionary call reported failure or an exception was raised along the
        // way.
        Response resp = (Response)this.response;
        resp.code = "-1";
        resp.msg = "failed";

        final FailedData data = new FailedData();
        // getMessage may return null, and then failedreason stays null in the reply.
        data.failedreason = t.getMessage();
        resp.data = data;

        // Logs the serialized reply. No parameter shadows the response field in this method, so it
        // can be named directly.
        log.info("ToRegister response: " + gson.toJson(response));
    }

    /** 处理      */
    @Override
    protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Builds the fixed JSON document that is posted to the dictionary endpoint as the body of
        // the call below.
        String dictInfo = dictInfoString();
        // request here is the private generic helper, not the request field. It posts to the local
        // server and parses the reply into DictInfoProcessor.Response. It returns null for an
        // empty reply body, and in that case reading ret.status below throws NullPointerException.
        // A non-200 status throws before any reply object exists.
        final DictInfoProcessor.Response ret = request("http://localhost:8080/API/dictInfo", dictInfo, 
                DictInfoProcessor.Response.class);
        
        // data is filled on each branch and assigned once after the if, so the response always
        // leaves with a payload of the type that matches its code.
        Object data = null;
        // Comparing from the literal side means a null status raises no exception and is sent to
        // the failure branch like any other non-success value.
        if ("success".equals(ret.status)){
            ((Response)this.response).code = "0";
            ((Response)this.response).msg = "success";
            
            final SuccessData d = new SuccessData();
            d.deviceid = 68;
            d.logcollectionip = "192.168.2.8";
            data = d;
        } else {
            ((Response)this.response).code = "-1";
            ((Response)this.response).msg = "failed";
            
            final FailedData d = new FailedData();
            // The dictionary endpoint's own failure reason is passed through unchanged. It is null
            // when the reply carries none.
            d.failedreason = ret.failedreason;
            data = d;
        }
        ((Response)this.response).data = data;
        // The parameter named response shadows the field, so this.response is needed here and in
        // the casts above to reach the reply object rather than the servlet response.
        log.info("ToRegister response: " + gson.toJson(this.response));
    }
    
    /**
     * Posts data to url and decodes the reply as clazz. The whole body is buffered before parsing,
     * a non-200 status throws RuntimeException, and an empty body returns null without calling
     * JsonUtil. The caller must therefore handle a null result.
     */
    private <T> T request(String url, String data, Class<T> clazz) throws Exception {
    	// Starts at 1024 bytes and grows as the read loop writes into it.
    	ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream(1024);
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        // Asks the server to close the connection after this single exchange.
        post.setHeader("Connection", "close");
        // Fixed header value sent with every call made through this helper.
        post.setHeader("SecMark", "4F01010000E00202000000000000");
        // The utf-8 charset makes the non-ASCII dictionary names go out as UTF-8 bytes.
        HttpEntity entity = new StringEntity(data, "utf-8");
        post.setEntity(entity);
        
        HttpResponse response = null;
        InputStream inputStream = null;
        try {
            // A new default client is created on each call, so no connection state is shared
            // between calls.
            CloseableHttpClient httpClient = HttpClients.createDefault();
            response = httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 stops before the body is read. A 404 reply, for example,
            // throws RuntimeException with the message "request error, status code: 404", and the
            // finally block still runs.
            if (statusCode != HttpStatus.SC_OK)       throw new RuntimeException("request error, status code: " + statusCode);
            inputStream = response.getEntity().getContent();
            int readLen = -1;
            // Reads in chunks of up to 32768 bytes and appends exactly readLen bytes from each.
            // read returns -1 only at end of stream, which ends the loop.
            final byte[] readBuf = new byte[32768];
            while ((readLen = inputStream.read(readBuf)) >= 0) {
                outputBuffer.write(readBuf, 0, readLen);
            }
            outputBuffer.flush();
        } finally {
            // These run whether execute, the status check or the read throws. When the failure
            // comes before getContent, inputStream is still null and is passed to MiscUtil.close
            // as null.
            MiscUtil.close(inputStream);
            MiscUtil.abort(post);
        }
        // The buffer is decoded once, after all bytes are in, so a multibyte UTF-8 character split
        // across two read chunks is still decoded correctly.
        final String responseStr = new String(outputBuffer.toByteArray(), "utf-8");
        // An empty body yields null rather than a parse attempt.
        if (StringUtil.isEmpty(responseStr)){
            return null;
        }
        // Any exception raised while mapping the body onto clazz propagates through doProcess to
        // its caller.
        return JsonUtil.fromJson(responseStr, clazz);
    }
    
    /**
     * Returns a constant JSON object whose data array lists dictionary entries. Each entry's
     * fatherid names another entry's id, forming a tree rooted at id 1 with fatherid 0, and
     * dictlevel is the depth. For example, id 56 has fatherid 54 at level 2, whose parent 48 is at
     * level 1, whose parent 1 is at level 0, so id 56 has level 3.
     */
    private String dictInfoString(){
        // Entry ids are unique and ascending through the array. dictstatus is "on", "off" or a
        // non-ASCII status value, and droptime is "-" where no drop time is set.
        String dictInfo = "{"
                + "\"data\":["
                + "{"
                + "\"id\":1,"
                + "\"fatherid\":0,"
                + "\"dictname\":\"root\","
                + "\"dictdesc\":\"root\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-07-26 10:06:37\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":0,"
                + "\"dictcode\":0,"
                + "\"codelength\":0"
                + "},"
                + "{"
                + "\"id\":36,"
                + "\"fatherid\":1,"
                + "\"dictname\":\"aaa\","
                + "\"dictdesc\":\"aaa\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 16:45:17\","
                + "\"droptime\":\"2021-07-28 16:45:17\","
                + "\"dictlevel\":1,"
                + "\"dictcode\":1,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":37,"
                + "\"fatherid\":1,"
                + "\"dictname\":\"bbb\","
                + "\"dictdesc\":\"bbbb\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-07-27 08:22:16\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":1,"
                + "\"dictcode\":2,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":38,"
                + "\"fatherid\":36,"
                + "\"dictname\":\"aaaa\","
                + "\"dictdesc\":\"aaaaaa\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-27 08:29:35\","
                + "\"droptime\":\"2021-07-28 16:45:17\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":16,"
                + "\"codelength\":5"
                + "},"
                + "{"
                + "\"id\":39,"
                + "\"fatherid\":36,"
                + "\"dictname\":\"bbbb\","
                + "\"dictdesc\":\"bbbbb\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-27 08:29:35\","
                + "\"droptime\":\"2021-07-28 16:45:17\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":17,"
                + "\"codelength\":5"
                + "},{"
                + "\"id\":40,"
                + "\"fatherid\":36,"
                + "\"dictname\":\"ccccc\","
                + "\"dictdesc\":\"ccccc\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-27 08:29:35\","
                + "\"droptime\":\"2021-07-28 16:45:17\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":18,"
                + "\"codelength\":5"
                + "},"
                + "{"
                + "\"id\":41,"
                + "\"fatherid\":36,"
                + "\"dictname\":\"fff\","
                + "\"dictdesc\":\"ffff\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-27 08:30:07\","
                + "\"droptime\":\"2021-07-28 16:45:17\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":19,"
                + "\"codelength\":5"
                + "},"
                + "{"
                + "\"id\":42,"
                + "\"fatherid\":36,"
                + "\"dictname\":\"gggg\","
                + "\"dictdesc\":\"gggg\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-27 08:30:42\","
                + "\"droptime\":\"2021-07-28 16:45:17\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":20,"
                + "\"codelength\":5"
                + "},{"
                + "\"id\":43,"
                + "\"fatherid\":1,"
                + "\"dictname\":\"qqq\","
                + "\"dictdesc\":\"aaaa\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 23:56:32\","
                + "\"droptime\":\"2021-07-28 23:56:32\","
                + "\"dictlevel\":1,"
                + "\"dictcode\":3,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":46,"
                + "\"fatherid\":1,"
                + "\"dictname\":\"dddd\","
                + "\"dictdesc\":\"dddd\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-07-27 17:35:34\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":1,"
                + "\"dictcode\":4,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":47,"
                + "\"fatherid\":36,"
                + "\"dictname\":\"zhao\","
                + "\"dictdesc\":\"zhao\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 16:44:49\","
                + "\"droptime\":\"2021-07-28 16:45:17\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":21,"
                + "\"codelength\":5"
                + "},"
                + "{"
                + "\"id\":48,"
                + "\"fatherid\":1,"
                + "\"dictname\":\"test\","
                + "\"dictdesc\":\"test\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 16:43:56\","
                + "\"droptime\":\"2021-07-28 16:43:56\","
                + "\"dictlevel\":1,"
                + "\"dictcode\":5,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":49,"
                + "\"fatherid\":37,"
                + "\"dictname\":\"三级_1\","
                + "\"dictdesc\":\"三级_1\","
                + "\"dictstatus\":\"关闭\","
                + "\"updatetime\":\"2021-07-28 15:26:05\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":22,"
                + "\"codelength\":5"
                + "},"
                + "{"
                + "\"id\":50,"
                + "\"fatherid\":37,"
                + "\"dictname\":\"三级_2\","
                + "\"dictdesc\":\"三级_2\","
                + "\"dictstatus\":\"关闭\","
                + "\"updatetime\":\"2021-07-28 15:26:05\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":23,"
                + "\"codelength\":5"
                + "},"
                + "{"
                + "\"id\":51,"
                + "\"fatherid\":37,"
                + "\"dictname\":\"这就对了\","
                + "\"dictdesc\":\"\","
                + "\"dictstatus\":\"关闭\","
                + "\"updatetime\":\"2021-07-28 15:26:43\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":24,"
                + "\"codelength\":5"
                + "},"
                + "{"
                + "\"id\":52,"
                + "\"fatherid\":43,"
                + "\"dictname\":\"qqq_1\","
                + "\"dictdesc\":\"qqq_1\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 15:28:18\","
                + "\"droptime\":\"2021-07-28 23:56:32\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":25,"
                + "\"codelength\":8"
                + "},"
                + "{"
                + "\"id\":53,"
                + "\"fatherid\":43,"
                + "\"dictname\":\"qqq_2\","
                + "\"dictdesc\":\"aaaaa\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 15:28:18\","
                + "\"droptime\":\"2021-07-28 23:56:32\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":26,"
                + "\"codelength\":8"
                + "},"
                + "{"
                + "\"id\":54,"
                + "\"fatherid\":48,"
                + "\"dictname\":\"test二级1\","
                + "\"dictdesc\":\"test二级1\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 23:42:12\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":27,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":55,"
                + "\"fatherid\":48,"
                + "\"dictname\":\"test二级2\","
                + "\"dictdesc\":\"test二级2\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 23:42:12\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":28,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":56,"
                + "\"fatherid\":54,"
                + "\"dictname\":\"1111\","
                + "\"dictdesc\":\"1111\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 23:54:07\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":3,"
                + "\"dictcode\":256,"
                + "\"codelength\":10"
                + "},"
                + "{"
                + "\"id\":57,"
                + "\"fatherid\":54,"
                + "\"dictname\":\"2222\","
                + "\"dictdesc\":\"2222\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 23:54:07\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":3,"
                + "\"dictcode\":257,"
                + "\"codelength\":10"
                + "},"
                + "{"
                + "\"id\":58,"
                + "\"fatherid\":54,"
                + "\"dictname\":\"3333\","
                + "\"dictdesc\":\"3333\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-07-28 23:54:07\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":3,"
                + "\"dictcode\":258,"
                + "\"codelength\":10"
                + "},"
                + "{"
                + "\"id\":59,"
                + "\"fatherid\":54,"
                + "\"dictname\":\"4444\","
                + "\"dictdesc\":\"4444\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 23:54:07\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":3,"
                + "\"dictcode\":259,"
                + "\"codelength\":10"
                + "},"
                + "{"
                + "\"id\":60,"
                + "\"fatherid\":54,"
                + "\"dictname\":\"5555\","
                + "\"dictdesc\":\"55555\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 23:54:33\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":3,"
                + "\"dictcode\":260,"
                + "\"codelength\":10"
                + "},"
                + "{"
                + "\"id\":61,"
                + "\"fatherid\":55,"
                + "\"dictname\":\"77777\","
                + "\"dictdesc\":\"77777\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 23:55:02\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":3,"
                + "\"dictcode\":261,"
                + "\"codelength\":3"
                + "},"
                + "{"
                + "\"id\":62,"
                + "\"fatherid\":55,"
                + "\"dictname\":\"88888\","
                + "\"dictdesc\":\"888888\","
                + "\"dictstatus\":\"off\","
                + "\"updatetime\":\"2021-07-28 23:55:02\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":3,"
                + "\"dictcode\":262,"
                + "\"codelength\":3"
                + "},"
                + "{"
                + "\"id\":63,"
                + "\"fatherid\":1,"
                + "\"dictname\":\"testzs\","
                + "\"dictdesc\":\"测试\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-08-17 15:49:42\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":1,"
                + "\"dictcode\":6,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":64,"
                + "\"fatherid\":63,"
                + "\"dictname\":\"汉语\","
                + "\"dictdesc\":\"TEST\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-08-17 15:53:18\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":29,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":65,"
                + "\"fatherid\":63,"
                + "\"dictname\":\"eng\","
                + "\"dictdesc\":\"1\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-08-17 15:53:18\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":30,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":66,"
                + "\"fatherid\":63,"
                + "\"dictname\":\"z3\","
                + "\"dictdesc\":\"sssss\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-08-17 15:56:17\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":31,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":67,"
                + "\"fatherid\":64,"
                + "\"dictname\":\"rr3\","
                + "\"dictdesc\":\"wwww\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-08-17 15:56:54\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":3,"
                + "\"dictcode\":263,"
                + "\"codelength\":8"
                + "},"
                + "{"
                + "\"id\":68,"
                + "\"fatherid\":38,"
                + "\"dictname\":\"TTT\","
                + "\"dictdesc\":\"TTTT\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-08-20 14:10:55\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":3,"
                + "\"dictcode\":512,"
                + "\"codelength\":1"
                + "},"
                + "{"
                + "\"id\":69,"
                + "\"fatherid\":1,"
                + "\"dictname\":\"类别\","
                + "\"dictdesc\":\"类别字典\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-09-09 17:32:17\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":1,"
                + "\"dictcode\":7,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":70,"
                + "\"fatherid\":1,"
                + "\"dictname\":\"类别\","
                + "\"dictdesc\":\"类别字典\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-09-09 17:33:01\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":1,"
                + "\"dictcode\":8,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":71,"
                + "\"fatherid\":1,"
                + "\"dictname\":\"类别\","
                + "\"dictdesc\":\"类别字典\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-09-09 17:36:35\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":1,"
                + "\"dictcode\":8,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":72,"
                + "\"fatherid\":1,"
                + "\"dictname\":\"级别\","
                + "\"dictdesc\":\"级别\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-09-09 17:37:54\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":1,"
                + "\"dictcode\":8,"
                + "\"codelength\":4"
                + "},"
                + "{"
                + "\"id\":73,"
                + "\"fatherid\":37,"
                + "\"dictname\":\"三级_5\","
                + "\"dictdesc\":\"qqqqqqq\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-09-09 17:51:38\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":2,"
                + "\"dictcode\":32,"
                + "\"codelength\":5"
                + "},"
                + "{"
                + "\"id\":74,"
                + "\"fatherid\":54,"
                + "\"dictname\":\"qqq\","
                + "\"dictdesc\":\"qqq\","
                + "\"dictstatus\":\"on\","
                + "\"updatetime\":\"2021-09-09 17:59:53\","
                + "\"droptime\":\"-\","
                + "\"dictlevel\":3,"
                + "\"dictcode\":513,"
                + "\"codelength\":10"
                + "}"
                + "]"
                + "}";
        // A new string is returned to each caller. doProcess posts it as text, while main first
        // parses it with gson.
        return dictInfo;
    }
    
    /**
     * Standalone entry point that sends the same dictionary document through HttpUtil.request and
     * prints the reply's status and failure reason. gson is used unqualified in this static
     * method, so it is a static member of the class hierarchy.
     */
    public static void main(String[] args) throws JsonSyntaxException, Exception {
        String dictInfo = new ToRegisterProcessor().dictInfoString();
        // The document is first parsed into a generic Object, which gson builds as a tree of maps
        // and lists, so HttpUtil.request receives that tree rather than the raw text.
        final DictInfoProcessor.Response ret = HttpUtil.request("http://192.168.2.8:8080/API/DictInfo", gson.fromJson(dictInfo, Object.class), 
                                                DictInfoProcessor.Response.class);
        System.out.println(ret.status);
        System.out.println(ret.failedreason);
    }
}   // end of ToRegisterProcessor
