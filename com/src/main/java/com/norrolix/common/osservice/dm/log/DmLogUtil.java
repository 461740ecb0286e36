package com.norrolix.common.osservice.dm.log;

import com.norrolix.common.cutil.CDateUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 达梦日志文件的读取和解析
 */
public class DmLogUtil {

    /** 启动完成的日志 */
    private static final String[] START_FINISH_TEXT = { "SYSTEM IS READY" };
    /** 停止完成的日志 */
    private static final String[] STOP_FINISH_TEXT = { "SHUTDOWN" };

    /**
     * 从上次读取的位置读取新增的完整行(最后一个换行之后的部分留待下次), 并更新读取位置.
     * 文件比读取位置短(被重建)时从头读取.
     */
    public static List<String> getContents(DmLogFile logFile) throws IOException {
        List<String> lines = new ArrayList<String>();
        File file = new File(logFile.getFilePath());
        if (!file.exists()) {
            return lines;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            long offset = logFile.getOffset() > length ? 0 : logFile.getOffset();
            if (length <= offset) {
                return lines;
            }
            byte[] bytes = new byte[(int) Math.min(length - offset, Integer.MAX_VALUE)];
            raf.seek(offset);
            raf.readFully(bytes);
            int end = bytes.length;
            while (end > 0 && bytes[end - 1] != '\n') {
                end--;
            }
            if (end == 0) {
                return lines;
            }
            Charset charset = logFile.getEncoding() == null || logFile.getEncoding().isEmpty() ? Charset.defaultCharset()
                    : Charset.forName(logFile.getEncoding());
            for (String line : new String(bytes, 0, end, charset).split("\r?\n")) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            logFile.setOffset(offset + end);
        }
        return lines;
    }

    /**
     * 表示启动或停止完成的日志文本
     * 
     * @param type 进程类型
     * @param start true: 启动, false: 停止
     */
    public static String[] getFinishText(String type, boolean start) {
        return start ? START_FINISH_TEXT : STOP_FINISH_TEXT;
    }

    /**
     * 解析一行日志. 以"yyyy-MM-dd HH:mm:ss.SSS"时间开头的行是新日志, 级别取自其后的"[级别]";
     * 其它行是上一条日志的后续行, 追加到上一条日志中并返回上一条日志(没有上一条时作为一条时间为0的日志).
     */
    public static DmLog parseDmLog(String type, String line, DmLog lastDmLog) {
        Date date = line.length() >= 23 ? CDateUtil.parse(line.substring(0, 23), 5) : null;
        if (date == null) {
            if (lastDmLog != null) {
                lastDmLog.setRawContent(lastDmLog.getRawContent() + "\n" + line);
                return lastDmLog;
            }
            DmLog dmLog = new DmLog();
            dmLog.setRawContent(line);
            return dmLog;
        }
        DmLog dmLog = new DmLog();
        dmLog.setTs(date.getTime());
        dmLog.setRawContent(line);
        int begin = line.indexOf('[', 23);
        int end = begin < 0 ? -1 : line.indexOf(']', begin);
        if (end > begin) {
            String level = line.substring(begin + 1, end);
            for (byte i = 0; i < DmLog.LOG_LEVELS.length; i++) {
                if (DmLog.LOG_LEVELS[i].equals(level)) {
                    dmLog.setLogLevel(i);
                    break;
                }
            }
        }
        return dmLog;
    }
}
