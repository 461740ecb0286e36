/*
 * Static helpers shared by API v2 processors. They build the starting pairs for request
 * documentation and translate resource status and alert level labels between DEM's Chinese wording
 * and API English words. They also compress strings to Base64 text using zlib (`Deflater`) or gzip
 * and back, parse durations written with unit words, and format HTML parameter descriptions. The
 * notification helpers work out which user ids to add or remove, and `getPagedList` cuts one page
 * out of a list. No method keeps state between calls.
 */
package com.norrolix.dem.server.servlet.api.v2;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data.InspectReportsData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import org.apache.commons.net.util.Base64;

/**
 * 工具类
 */
public class ApiV2Util {

    /**
     * html插入换行
     */
    public static final String HTML_BR = "<br/>";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_LONG = "long";
    public static final String TYPE_INT = "int";

    /**
     * Every documentation example starts with the `action` pair and a `version` pair fixed at 1.
     */
    public static ReqDocExample getInitReqDocExample(String action) {
        ReqDocExample data = new ReqDocExample();
        data.pairs.add(new Pair<String, String>("action", action));
        data.pairs.add(new Pair<String, String>("version", String.valueOf(1)));
        return data;
    }

    /**
     * DEM和API之间的状态转换
     */
    public static String tranResourceStatusStr(String status, boolean dem2api) {
        // Input that matches no case returns an empty string in either direction; a null status
        // throws `NullPointerException`, since Java switch on a String dereferences it.
        String newStr = "";
        if (dem2api) {
            switch (status) {
                case "成功":
                    newStr = "success";
                    break;
                case "失败":
                    newStr = "fail";
                    break;
                case "未知":
                    newStr = "unknown";
                    break;
            }
        } else {
            switch (status) {
                case "success":
                    newStr = "成功";
                    break;
                case "fail":
                    newStr = "失败";
                    break;
                case "unknown":
                    newStr = "未知";
                    break;
            }
        }
        return newStr;
    }

    /**
     * DEM和API之间的告警级别转换
     */
    public static String tranAlertLevelStr(String level, boolean dem2api) {
        // Same rules as the status translation: unknown levels give an empty string and null
        // throws.
        String newStr = "";
        if (dem2api) {
            switch (level) {
                case "致命":
                    newStr = "fatal";
                    break;
                case "严重":
                    newStr = "critical";
                    break;
                case "恢复":
                    newStr = "recover";
                    break;
                case "一般":
                    newStr = "info";
                    break;
                case "轻微":
                    newStr = "trivial";
                    break;
            }
        } else {
            switch (level) {
                case "fatal":
                    newStr = "致命";
                    break;
                case "critical":
                    newStr = "严重";
                    break;
                case "recover":
                    newStr = "恢复";
                    break;
                case "info":
                    newStr = "一般";
                    break;
                case "trivial":
                    newStr = "轻微";
                    break;
            }
        }
        return newStr;
    }

    /**
     * 压缩字符串
     */
    public static String deflater(String unZipString) {
        // `getBytes` here and `toString` in `inflater` both use the platform default charset, so
        // compressing and inflating must run under the same default for text to round-trip.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(unZipString.getBytes());
        deflater.finish();
        String zipString = "";
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        // Output is drained in 1024-byte chunks until the deflater reports it has written the
        // whole stream.
        while (!deflater.finished()) {
            int length = deflater.deflate(buffer);
            outputStream.write(buffer, 0, length);
        }
        deflater.end();
        zipString = Base64.encodeBase64String(outputStream.toByteArray());
        MiscUtil.close(outputStream);
        return zipString;
    }

    /**
     * 解压缩字符串
     */
    public static String inflater(String zipString) throws Throwable {
        // Reverses `deflater`: Base64 decode first, then inflate the zlib stream.
        byte[] decode = Base64.decodeBase64(zipString);
        Inflater inflater = new Inflater();
        inflater.setInput(decode);
        String unZipString = "";
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        while (!inflater.finished()) {
            int length = inflater.inflate(buffer);
            // Zero output while the inflater wants more input or a dictionary means the data is
            // truncated or needs a preset dictionary; throwing here stops the loop from spinning
            // forever.
            if (length == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                inflater.end();
                throw new DataFormatException("incomplete compressed data");
            }
            outputStream.write(buffer, 0, length);
        }
        inflater.end();
        unZipString = outputStream.toString();
        MiscUtil.close(outputStream);
        return unZipString;
    }

    /**
     * gzip压缩
     */
    public static String gzip(String unZipString) throws Throwable {
        // Empty input returns an empty string without producing a gzip header.
        if (StringUtil.isEmpty(unZipString))
            return "";
        String zipString = "";
        //对于输入字符串进行gzip压缩
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(unZipString.getBytes());
        // Closing writes the gzip trailer; reading the bytes before this would give an incomplete
        // stream.
        gzip.close();
        zipString = Base64.encodeBase64String(out.toByteArray());
        MiscUtil.close(out);
        return zipString;
    }

    /**
     * gzip解压缩
     */
    public static String unGzip(String zipString) throws Throwable {
        // Empty input returns an empty string without decoding.
        if (StringUtil.isEmpty(zipString))
            return "";
        String unZipString = "";
        byte[] decode = Base64.decodeBase64(zipString);
        //对于输入字符串进行gzip解压缩
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(decode));
        byte[] buffer = new byte[1024];
        int length = 0;
        // `read` returns -1 at the end of the stream; a zero-length read just loops again.
        while ((length = in.read(buffer)) >= 0) {
            out.write(buffer, 0, length);
        }
        unZipString = out.toString();
        MiscUtil.close(in);
        MiscUtil.close(out);
        return unZipString;
    }

    /**
     * Parses text such as `1Hour2Minute3Second400Millisecond` or its Chinese unit form into
     * milliseconds. Each unit cuts the string just before that unit and reads the digits ending
     * there. Trace: the Millisecond cut leaves `1Hour2Minute3Second400` giving 400, then 3 gives
     * 3000, 2 gives 120000 and 1 gives 3600000, for a total of 3723400. Units must appear largest
     * first: in `3Second1Hour` only 3000 is counted. A unit at index 0 is ignored, and on any
     * exception the total so far is returned, which is 0 for null input.
     */
    public static long getTime(String timeStr) {
        long time = 0;
        int index;
        try {
            // Taking the max of the two lookups picks whichever spelling, English or Chinese, is
            // present, since the other returns -1.
            index = Math.max(timeStr.indexOf("Millisecond"), timeStr.indexOf("毫秒"));
            if (index > 0) {
                timeStr = timeStr.substring(0, index);
                time = getNumberFromStrEnding(timeStr);
            }
            index = Math.max(timeStr.indexOf("Second"), timeStr.indexOf("秒"));
            if (index > 0) {
                timeStr = timeStr.substring(0, index);
                time += getNumberFromStrEnding(timeStr) * 1000l;
            }
            index = Math.max(timeStr.indexOf("Minute"), timeStr.indexOf("分"));
            if (index > 0) {
                timeStr = timeStr.substring(0, index);
                time += getNumberFromStrEnding(timeStr) * 1000l * 60;
            }
            index = Math.max(timeStr.indexOf("Hour"), timeStr.indexOf("小时"));
            if (index > 0) {
                timeStr = timeStr.substring(0, index);
                time += getNumberFromStrEnding(timeStr) * 1000l * 60 * 60;
            }
        } catch (Throwable e) {
        }
        return time;
    }

    /**
     * Walks back from the end collecting ASCII digits ('0' to '9') until the first non-digit. No
     * trailing digits, or a number too large for a long, makes `parseLong` throw, and the result
     * is then 0.
     */
    private static long getNumberFromStrEnding(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            char[] charArr = text.toCharArray();
            for (int i = charArr.length - 1; i >= 0; i--) {
                if (charArr[i] >= 48 && charArr[i] <= 57) {
                    sb.append(charArr[i]);
                } else {
                    break;
                }
            }
            return Long.parseLong(sb.reverse().toString());
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 在字段描述信息中扩展参数描述
     */
    public static String getParamDesc(String desc, Object[]... args) {
        // Appends the formatted parameter list, or nothing when no arguments are given, to the
        // description.
        StringBuilder sb = new StringBuilder();
        sb.append(desc);
        sb.append(getParamDesc(args));
        return sb.toString();
    }

    /**
     * 拼装参数描述信息
     */
    public static String getParamDesc(Object[]... args) {
        StringBuilder sb = new StringBuilder();
        // Each entry renders as `* key: value` with a leading `<br/>` and `<br/>` between entries;
        // `{"a",1},{"b",2}` gives `<br/>* a: 1<br/>* b: 2`. Every inner array needs at least two
        // elements.
        if (args != null && args.length > 0) {
            sb.append(HTML_BR);
            for (int i = 0; i < args.length; i++) {
                Object[] strArr = args[i];
                sb.append("* ").append(strArr[0].toString()).append(": ").append(strArr[1].toString());
                if (i < args.length - 1) {
                    sb.append(HTML_BR);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 返回准备添加的用户列表
     * @param userDao 用户dao
     * @param oldUserList 原先的用户列表
     * @param userIds 请求中的用户id列表
     */
    public static List<Long> getAddNotificationUserIds(IUserDao userDao, List<User> oldUserList, List<Long> userIds) {
        // The set removes duplicate request ids, and the loop then drops ids that are already in
        // the old user list, leaving only new ids.
        Set<Long> userIdSet = new HashSet<>(userIds);
        for (User user : oldUserList) {
            if (userIdSet.contains(user.getId())) {
                userIdSet.remove(user.getId());
            }
        }
        // Returns early with an empty list so no count query is run when nothing is new.
        if (userIdSet.size() == 0) {
            return new ArrayList<>();
        }
        UserFilter filter = new UserFilter();
        // 按用户id列表过滤
        filter.setFilterType(8);
        filter.setFilterString(StringUtil.join(userIdSet.toArray()));
        // Every remaining id must exist: if the number of matching users differs from the set
        // size, the request is rejected. The returned order follows the set, not the request.
        if (userDao.getUserCount(Arrays.asList(filter)) != userIdSet.size()) {
            ApiException.REJECT_REQUEST.throwException("users do not exist!");
        }
        return new ArrayList<>(userIdSet);
    }

    /**
     * 返回准备移除的用户列表
     * @param oldUserList 原先的用户列表
     * @param userIds 请求中的用户id列表
     */
    public static List<Long> getDeleteNotificationUserIds(List<User> oldUserList, List<Long> userIds) {
        // Collects ids of old users that the request lists, in old-list order.
        List<Long> userIdList = new ArrayList<>();
        for (User user : oldUserList) {
            if (userIds.contains(user.getId())) {
                userIdList.add(user.getId());
            }
        }
        // Removing every notified user is rejected; because the sizes are compared, an empty old
        // list (0 equals 0) is rejected too.
        if (userIdList.size() == oldUserList.size()) {
            ApiException.REJECT_DELETE_REQUEST
                    .throwException("cannot remove all users, please keep at least one user for notification.");
        }
        return userIdList;
    }

    public static List<Long> getLongList(List<String> list) {
        // Null or empty input gives a new empty list; a non-numeric entry makes `Long.valueOf`
        // throw `NumberFormatException`.
        if (list == null || list.size() == 0)
            return new ArrayList<>();
        List<Long> newList = new ArrayList<>();
        for (String value : list) {
            newList.add(Long.valueOf(value));
        }
        return newList;
    }

    /**
     * `pageNum` is 1-based and both bounds are clamped to the list size. With 25 items and
     * `pageSize` 10, page 3 covers indexes 20 to 25 (5 items) and page 4 is empty. `pageNum` must
     * be at least 1 so the start is not negative. The result is a `subList` view of the input
     * list.
     */
    public static <T> List<T> getPagedList(List<T> list, long pageSize, long pageNum) {
        long fromIndex = pageSize * (pageNum - 1) < list.size() ?
                pageSize * (pageNum - 1) : list.size();
        long toIndex = pageSize * (pageNum) <= list.size() ?
                pageSize * (pageNum) : list.size();
        return list.subList((int)fromIndex, (int)toIndex);
    }

    /**
     * Reads a saved response JSON, inflates its `data` field into `InspectReportsData`, and writes
     * the content of the fifth element (index 4) as UTF-8 HTML.
     */
    public static void main(String[] args) {
        String workPath = "C:\\Users\\demo\\Desktop\\";
        String orgFile = workPath + "org.txt";
        String htmlFile = workPath + "report.html";
        try {
            BaseResponseData data =
                    AbstractProcessor.getGson().fromJson(FileUtil.readText(new File(orgFile)),
                            BaseResponseData.class);
            InspectReportsData inspectReportsData =
                    AbstractProcessor.getGson().fromJson(inflater((String)data.data),
                            InspectReportsData.class);
            FileUtil.writeText(new File(htmlFile), inspectReportsData.elements.get(4).content,
                    "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
