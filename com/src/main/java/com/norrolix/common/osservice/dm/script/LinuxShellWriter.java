/*
 * Builds shell script text line by line in an in-memory buffer and looks up localized messages for
 * it. A subclass implements pack to emit its script through appendEx, which puts tabNum tabs
 * before each line and a newline after it. getScriptContent clears the buffer, runs pack and
 * returns the text. createIsDmService emits a reusable shell function, and getMessage reads one of
 * two properties tables shared by every instance, chosen by the isZh flag.
 */
package com.norrolix.common.osservice.dm.script;

import com.norrolix.common.util.SystemUtil;

import java.text.MessageFormat;
import java.util.Properties;

/*
 *** contain append utils
 */
public abstract class LinuxShellWriter {
    /**
     * Output buffer; cleanContent replaces it rather than emptying it, so text from an earlier
     * pack never appears in the next result.
     */
    private StringBuilder sb = new StringBuilder();

    public static final String LINE_SEPARATOR = "\n";
    /**
     * Indent depth used by appendEx; code that raises it must lower it again, as createIsDmService
     * does, or every later line stays indented.
     */
    protected int tabNum = 0;
    /**
     * Static, so it is loaded once and shared by all writers; getMessage fills it on first use.
     */
    protected static  Properties zhProp = new Properties();
    protected static Properties enProp = new Properties();

    protected boolean isZh = false;

    /**
     * Calling this twice gives the same text, because the buffer is reset before pack runs.
     */
    public String getScriptContent() {
        cleanContent();
        pack();
        return sb.toString();
    }

    public void cleanContent() {
        sb = new StringBuilder();
    }

    abstract protected  void pack();

    public void appendLine() {
        sb.append(LINE_SEPARATOR);
    }

    public void addShellHead(int osType) {
        appendEx(SystemUtil.getShellScriptHead(osType));
    }

    public void appendEx(String str) {
        appendEx(str, false);
    }

    /**
     * With tabNum 2 and ignoreTab false, "fi" is written as two tabs, "fi" and a newline; with
     * ignoreTab true the string starts at column zero.
     */
    public void appendEx(String str, boolean ignoreTab) {
        if(!ignoreTab && tabNum != 0) {
            for (int i=0; i<tabNum; i++) {
                sb.append("\t");
            }
        }
        sb.append(str);
        appendLine();
    }


    /**
     * Emits is_dm_service, which returns 0 when its argument names one of the listed services and
     * 1 otherwise. With fromFile the argument is a file path, and the first 20 lines of that file
     * must hold a "# service name" line; without it the argument is the description itself. The
     * function body is one level deeper than its braces, and tabNum ends where it started.
     */
    protected void createIsDmService(boolean fromFile) {
        appendEx("is_dm_service()");
        appendEx("{");
        tabNum ++;
        if(fromFile) {
            appendEx("dm_service_desc=`head -20 \"$1\" | grep \"# service name\"`");

            appendEx("if [ \"x$dm_service_desc\" = \"x\" ]");
            appendEx("then");
            tabNum ++;
            appendEx("return 1");
            tabNum --;
            appendEx("fi");
        } else {
            appendEx("dm_service_desc=\"$1\"");
        }

        appendLine();
        appendEx("is_dmamon_service=`echo \"$dm_service_desc\" | grep DmAuditMonitorService`");
        appendEx("is_dmjmon_service=`echo \"$dm_service_desc\" | grep DmJobMonitorService`");
        appendEx("is_dmimon_service=`echo \"$dm_service_desc\" | grep DmInstanceMonitorService`");
        appendEx("is_dmap_service=`echo \"$dm_service_desc\" | grep DmAPService`");
        appendEx("is_dmserver_service=`echo \"$dm_service_desc\" | grep DmService`");
        appendEx("is_dmwatcher_service=`echo \"$dm_service_desc\" | grep DmWatcherService`");
        appendEx("is_dmmonitor_service=`echo \"$dm_service_desc\" | grep DmMonitorService`");
        appendEx("is_dmcss_service=`echo \"$dm_service_desc\" | grep DmCSSService`");
        appendEx("is_dmcssm_service=`echo \"$dm_service_desc\" | grep DmCSSMonitorService`");
        appendEx("is_dmasmsvr_service=`echo \"$dm_service_desc\" | grep DmASMSvrService`");
        appendEx("is_dmasmsvrm_service=`echo \"$dm_service_desc\" | grep DmASMSvrmService`");

        appendLine();
        // Comparing "x$var" with "x" is true exactly when the grep result is empty, and the test
        // stays valid when a variable is empty; only if all eleven results are empty does the
        // function return 1.
        appendEx("if [ \"x$is_dmamon_service\" = \"x\" -a " +
                "\"x$is_dmjmon_service\" = \"x\" -a " +
                "\"x$is_dmimon_service\" = \"x\" -a " +
                "\"x$is_dmap_service\" = \"x\" -a " +
                "\"x$is_dmserver_service\" = \"x\" -a " +
                "\"x$is_dmwatcher_service\" = \"x\" -a " +
                "\"x$is_dmmonitor_service\" = \"x\" -a " +
                "\"x$is_dmcss_service\" = \"x\" -a " +
                "\"x$is_dmcssm_service\" = \"x\" -a " +
                "\"x$is_dmasmsvr_service\" = \"x\" -a " +
                "\"x$is_dmasmsvrm_service\" = \"x\" ]");
        appendEx("then ");
        tabNum ++;
        appendEx("return 1");
        tabNum --;
        appendEx("fi");

        appendLine();
        appendEx("return 0");
        tabNum --;
        appendEx("}");
    }

    public final String getMessage(String key){
            return getMessage(key,null,null);
    }

    public final String getMessage(String key,Object... args){
        return getMessage(key,args,null);
    }

    /**
     * A table is loaded only while it is empty, so a failed or missing resource is tried again on
     * the next call instead of being remembered.
     */
    public String getMessage(String key,Object[] args, String test) {
        if(zhProp.size() == 0) {
            try {
                zhProp.load(LinuxShellWriter.class.getClassLoader().getResourceAsStream("com/norrolix/common/osservice/dm/script/script_zh.properties"));
            }catch (Exception e) {e.printStackTrace();}
        }
        if(enProp.size() == 0) {
            try {
                enProp.load(LinuxShellWriter.class.getClassLoader().getResourceAsStream("com/norrolix/common/osservice/dm/script/script_en.properties"));
            }catch (Exception e) {}
        }

        String message = null;
        Properties props = isZh? zhProp : enProp;
        message = props.getProperty(key);
        // A missing key gives null, and a call without arguments returns the raw text untouched,
        // apostrophes included.
        if(message==null||args==null||args.length==0){
            return message;
        }

        try {
            // MessageFormat treats a single quote as the start of quoted text, so each one is
            // doubled to stay literal: "can't open {0}" with "a.sh" becomes "can't open a.sh"
            // instead of losing the placeholder.
            if(message.contains("'")){
                message = message.replace("'","''");
            }
            MessageFormat format = new MessageFormat(message);
            return format.format(args );
        } catch (RuntimeException e) {
        }
        // Reached only when MessageFormat rejects the pattern; the text comes back with its quotes
        // already doubled and its placeholders unfilled.
        return message;
    }

    public boolean isZh() {
        return isZh;
    }

    public void setZh(boolean isZh) {
        this.isZh = isZh;
    }
}
