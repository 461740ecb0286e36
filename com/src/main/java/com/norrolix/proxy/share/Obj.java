/*
 * Static helpers that read and write a line-based proxy configuration text and render runtime
 * statistics as text. configLoad walks the lines with a shared AtomicInteger cursor. Top-level
 * key=value lines go to loadGeneral, loadStat, loadWall and loadMonitorLog, brace-delimited blocks
 * are consumed by loadUser, loadMsList and loadTables, and [name] headers switch to per-user wall
 * overrides. config2String writes the same layout back, optionally passing user lines through an
 * ISecurity class named in the block header, and FormatterUserConfig emits only the per-user wall
 * settings that differ from the global wall. The user access checks, the info2String/topSqls
 * reports and the infoGather methods that fill Information.SiteInfo from SystemUtil stand apart
 * from that parsing path.
 */
package com.norrolix.proxy.share;

import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.proxy.util.ISecurity;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only static methods and four constant column arrays; all state travels through the
 * Configuration, Information, Formatter and cursor arguments.
 */
@SuppressWarnings("unchecked")
public class Obj {

    /**
     * Overwrites the whole file with config as UTF-8 text while holding the monitor of the file
     * String, so concurrent callers passing the same String instance write one at a time.
     */
    public static void configSave(String file, String config) throws IOException {
        synchronized (file) {
            FileUtil.writeText(new File(file), config, "UTF-8");
        }
    }

    /**
     * Reads every line of the file as UTF-8 and hands them to the list overload; cline is the
     * caller's cursor, and after a parse exception it still holds the index of the line being
     * read.
     */
    public static void configLoad(String file, Configuration config, AtomicInteger cline) throws Exception {
        List<String> configLines = FileUtil.readLines(new File(file), "UTF-8");
        Obj.configLoad(configLines, config, cline);
    }

    /**
     * Single pass over the lines with cline as the shared cursor: the block loaders it calls
     * advance cline themselves up to the closing brace, and the loop's incrementAndGet then steps
     * past it. Starts in global mode and switches to user mode at the first [name] header naming
     * an already loaded user, never going back, so every global setting and user block must come
     * before the first user section.
     */
    public static void configLoad(List<String> configLines, Configuration config, AtomicInteger cline) throws Exception {
        int mode = Configuration.GLOBAL_MODE;
        String currentUserName = null;
        // Set to -1 so the first incrementAndGet lands on index 0; this also resets a cursor
        // reused from an earlier load.
        cline.set(-1);
        while (cline.incrementAndGet() < configLines.size()) {
            // getPureConfig trims and drops everything from the first '#', so 'a = 5  # note'
            // becomes 'a = 5', and a comment-only line becomes empty and is skipped.
            String configLine = getPureConfig(configLines.get(cline.get()));
            if (StringUtil.isEmpty(configLine)) {
                continue;
            }
            configLine = getPureConfig(configLine);
            if (mode == Configuration.GLOBAL_MODE) { //全局模式
                // Block headers are matched by prefix against the lower-cased line, so a header
                // may carry extra text after the name, such as the security class in parentheses
                // that loadUser reads.
                if (configLine.toLowerCase().startsWith(config.usersDm6.usersDm6.name)) {
                    loadUser(config, cline, configLine, configLines, "DM6");
                    continue;
                } else if ((configLine.toLowerCase().startsWith(config.usersDm7.usersDm7.name))) {
                    loadUser(config, cline, configLine, configLines, "DM");
                    continue;
                } else if (configLine.toLowerCase().startsWith(config.msList.name)) {
                    loadMsList(config, cline, configLine, configLines);
                    continue;
                } else if(loadTables(config.wall, configLine, cline, configLines)) {
                	continue;
                } else if (configLine.startsWith("[") && configLine.endsWith("]")) {
                    String userName = configLine.substring(1, configLine.length() - 1).trim();
                    if (config.usersDm6.usersDm6.value.containsKey(userName)) {
                        mode = Configuration.USER_MODE; //用户模式
                        currentUserName = userName;
                        continue;
                    } else if ((config.usersDm7.usersDm7.value.containsKey(userName)) ) {
                        mode = Configuration.USER_MODE; //用户模式
                        currentUserName = userName;
                        continue;
                    }
                }
                // Requires '=' after the first character and before the last: for 'a=5' eq is 1,
                // giving name 'a' and value '5', while '=5' (eq 0) and 'a=' (eq equal to length-1)
                // are skipped. Names are lower-cased, values keep their case.
                int eq = configLine.indexOf('=');
                if (eq > 0 && eq != configLine.length()-1) {
                	String name = StringUtil.trimToEmpty(configLine.substring(0, eq)).toLowerCase();
                	String value = StringUtil.trimToEmpty(configLine.substring(eq+1, configLine.length()));
                	// The loaders are tried in order and the first that recognises the name stops
                	// the chain; a name none of them knows is dropped without error, while a
                	// number that fails to parse throws and aborts the load.
                	if (loadGeneral(name, value, config)) continue;
                	if (loadStat(name, value, config.stat)) continue;
                	if (loadWall(name, value, config.wall)) continue;
                	if (loadMonitorLog(name, value, config.monitorLog)) continue;
                }
            } else if (mode == Configuration.USER_MODE) { //用户模式
                // a following user section header switches to that user
                if (configLine.startsWith("[") && configLine.endsWith("]")) {
                    String userName = configLine.substring(1, configLine.length() - 1).trim();
                    if (config.usersDm6.usersDm6.value.containsKey(userName)
                            || config.usersDm7.usersDm7.value.containsKey(userName)) {
                        currentUserName = userName;
                        continue;
                    }
                }
                // A name may exist in both user maps; in that case the same line is applied to
                // both users.
                Configuration.User userDm6 = config.usersDm6.usersDm6.value.get(currentUserName);
                Configuration.User userDm7 = config.usersDm7.usersDm7.value.get(currentUserName);
                // Loading ends here, leaving the remaining lines unread, if the current section's
                // name is found in neither map.
                if (userDm6 == null && userDm7 == null) {
                    return;
                }

                // Remembers the cursor before the first user's loadUserWall, because a table block
                // moves cline to its closing brace; resetting it lets the second user read the
                // same block. Example: a block header at index 40 with '}' at 44 is read from 41
                // to 44 for the first user, cline goes back to 40, and the second user reads 41 to
                // 44 again.
                int blockStart = cline.get();
                if (userDm6 != null){
                    loadUserWall(userDm6, configLine, cline, configLines);
                }

                if(userDm7 != null){
                    cline.set(blockStart);
                    loadUserWall(userDm7, configLine, cline, configLines);
                }
            }
        }
    }

    public static void loadConfigLine() {
    }

    /**
     * Applies one user-section line to that user's own wall: a table block header replaces the
     * matching table lists, otherwise a key=value line is offered to loadWall only, so general,
     * stat and monitor-log keys inside a user section have no effect.
     */
    public static void loadUserWall(Configuration.User user, String configLine, AtomicInteger cline, List<String> configLines) throws Exception {
        if(loadTables(user.wall, configLine, cline, configLines)) return;
        int eq = configLine.indexOf('=');
        if (eq > 0 && eq != configLine.length()-1) {
        	String name = StringUtil.trimToEmpty(configLine.substring(0, eq)).toLowerCase();
        	String value = StringUtil.trimToEmpty(configLine.substring(eq+1, configLine.length()));
        	loadWall(name, value, user.wall);
		}
    }

    /**
     * Recognises a table block header by prefix for the insert, delete, update or select tables
     * and clears both the permit and deny list of that operation before reading the block, so a
     * later block for the same operation replaces the earlier one rather than adding to it. For a
     * user wall this also discards the lists copied from the global wall. Returns false without
     * moving cline when no prefix matches.
     */
    public static boolean loadTables(Configuration.Wall wall, String configLine, AtomicInteger cline, List<String> configLines) throws Exception {
    	if (configLine.toLowerCase().startsWith(wall.insertPermitTables.name)) {
    		wall.insertPermitTables.value.clear();
    		wall.insertDenyTables.value.clear();
            loadTables(wall, cline, configLine, configLines, Configuration.Wall.INSERT);
    		return true;
    	} else if (configLine.toLowerCase().startsWith(wall.deletePermitTables.name)) {
    		wall.deletePermitTables.value.clear();
    		wall.deleteDenyTables.value.clear();
            loadTables(wall, cline, configLine, configLines, Configuration.Wall.DELETE);
    		return true;
    	} else if (configLine.toLowerCase().startsWith(wall.updatePermitTables.name)) {
    		wall.updatePermitTables.value.clear();
    		wall.updateDenyTables.value.clear();
            loadTables(wall, cline, configLine, configLines, Configuration.Wall.UPDATE);
    		return true;
    	} else if (configLine.toLowerCase().startsWith(wall.selectPermitTables.name)) {
    		wall.selectPermitTables.value.clear();
    		wall.selectDenyTables.value.clear();
            loadTables(wall, cline, configLine, configLines, Configuration.Wall.SELECT);
    		return true;
    	}
    	return false;
    }

    /**
     * Each loader compares the lower-cased key with an item's name and parses the value into that
     * item, returning true on a match. Integer.valueOf throws NumberFormatException for text such
     * as '5s', which aborts configLoad.
     */
    public static boolean loadGeneral(String name, String value, Configuration config) {
    	if (StringUtil.equals(name, config.interactiveFreq.name)) {
            config.interactiveFreq.value = Integer.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, config.instructionThreshold.name)) {
            config.instructionThreshold.value = Integer.valueOf(value);
    		return true;
    	}
    	return false;
    }

    /**
     * Boolean.valueOf yields true only for 'true' in any letter case, so 'yes' or '1' sets a flag
     * to false.
     */
    public static boolean loadStat(String name, String value, Configuration.Stat stat) {
    	if (StringUtil.equals(name, stat.enable.name)) {
            stat.enable.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, stat.sqlCacheSize.name)) {
            stat.sqlCacheSize.value = Integer.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, stat.hfreqSqls.name)) {
            stat.hfreqSqls.value = Integer.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, stat.slowSqls.name)) {
            stat.slowSqls.value = Integer.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, stat.slowSqlThreshold.name)) {
            stat.slowSqlThreshold.value = Integer.valueOf(value);
    		return true;
    	}
    	return false;
    }

    /**
     * Wall keys are shared by the global wall and each user's copy; the caller decides which Wall
     * instance receives the value.
     */
    public static boolean loadWall(String name, String value, Configuration.Wall wall) {
    	if (StringUtil.equals(name, wall.enable.name)) {
            wall.enable.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.createAllow.name)) {
            wall.createAllow.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.dropAllow.name)) {
            wall.dropAllow.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.alterAllow.name)) {
            wall.alterAllow.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.callAllow.name)) {
            wall.callAllow.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.truncateAllow.name)) {
            wall.truncateAllow.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.grantAllow.name)) {
            wall.grantAllow.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.revokeAllow.name)) {
            wall.revokeAllow.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.blockAllow.name)) {
            wall.blockAllow.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.hintAllow.name)) {
            wall.hintAllow.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.parameterLessAllow.name)) {
            wall.parameterLessAllow.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.whereAlwaysTrueAllow.name)) {
            wall.whereAlwaysTrueAllow.value = Boolean.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.timeoutPolicy.name)) {
            wall.timeoutPolicy.value = Integer.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.queryTimeout.name)) {
            wall.queryTimeout.value = Integer.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.timeoutCount.name)) {
            wall.timeoutCount.value = Integer.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, wall.lockSessionTime.name)) {
            wall.lockSessionTime.value = Integer.valueOf(value);
    		return true;
    	}
    	return false;
    }

    /**
     * Same name-matching scheme as the other loaders; string items are stored exactly as given
     * after the caller's trimming.
     */
    public static boolean loadMonitorLog(String name, String value, Configuration.MonitorLog monitorLog) {
    	if (StringUtil.equals(name, monitorLog.flushFreq.name)) {
    		monitorLog.flushFreq.value = Integer.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, monitorLog.logStorage.name)) {
    		// logStorage is combined, not assigned: each of the two mask bits present in the
    		// parsed value is OR-ed into the current value, so a bit already set stays set and
    		// other bits of the input are ignored. A value of 0 leaves logStorage unchanged.
    		int v = Integer.valueOf(value);
    		if ((v & Configuration.MonitorLog.FILE_STORAGE_MASK) == Configuration.MonitorLog.FILE_STORAGE_MASK) {
    			monitorLog.logStorage.value |= Configuration.MonitorLog.FILE_STORAGE_MASK;
    		}
    		if ((v & Configuration.MonitorLog.DATABASE_STORAGE_MASK) == Configuration.MonitorLog.DATABASE_STORAGE_MASK) {
    			monitorLog.logStorage.value |= Configuration.MonitorLog.DATABASE_STORAGE_MASK;
    		}
    		return true;
    	} else if (StringUtil.equals(name, monitorLog.fileLogMaxsize.name)) {
    		monitorLog.fileLogMaxsize.value = Integer.valueOf(value);
    		return true;
    	} else if (StringUtil.equals(name, monitorLog.databaseLogDbType.name)) {
    		monitorLog.databaseLogDbType.value = value;
    		return true;
    	} else if (StringUtil.equals(name, monitorLog.databaseLogUrl.name)) {
    		monitorLog.databaseLogUrl.value = value;
    		return true;
    	} else if (StringUtil.equals(name, monitorLog.databaseLogUser.name)) {
    		monitorLog.databaseLogUser.value = value;
    		return true;
    	} else if (StringUtil.equals(name, monitorLog.databaseLogPwd.name)) {
    		monitorLog.databaseLogPwd.value = value;
    		return true;
    	}
    	return false;
    }

    /**
     * Builds the full configuration text in the layout configLoad reads: the ms list block, the
     * general, stat, monitor-log and wall sections, the two user blocks, then a [name] section for
     * each user whose wall differs from the global one. Throws if a named security class cannot be
     * loaded or instantiated.
     */
    public static String config2String(Configuration config) throws Exception {

        // Key lines pad the name to 40 characters, then '= ', the value padded to 40, then '#' and
        // the description; fstr_nv pads to 82 (40 + 2 + 40) so the descriptions of block headers
        // line up in the same column.
        String fstr = "%-40s= %-40s#%s\n";
        String fstr_nv = "%-82s#%s\n";
        StringBuilder sb = new StringBuilder(512);
        Formatter formatter = new Formatter(sb);

        // ms list entries are written as host:port lines between braces, the form loadMsList
        // splits on ':'.
        formatter.format("%s\n", Configuration.ConfigItem.TYPE_MSLIST);
        formatter.format(fstr_nv, config.msList.name, config.msList.desc);
        formatter.format("%s\n", "{");
        for (Object[] ms : config.msList.value) {
            formatter.format("    %s\n", ms[0] + ":" + ms[1]);
        }
        formatter.format("%s\n", "}");

        formatter.format("\n%s\n", Configuration.ConfigItem.TYPE_GENERAL);
        formatter.format(fstr, config.interactiveFreq.name, config.interactiveFreq.value, config.interactiveFreq.desc);
        formatter.format(fstr, config.instructionThreshold.name, config.instructionThreshold.value, config.instructionThreshold.desc);

        formatter.format("\n%s\n", Configuration.ConfigItem.TYPE_STAT);
        formatter.format(fstr, config.stat.enable.name, config.stat.enable.value, config.stat.enable.desc);
        formatter.format(fstr, config.stat.sqlCacheSize.name, config.stat.sqlCacheSize.value, config.stat.sqlCacheSize.desc);
        formatter.format(fstr, config.stat.hfreqSqls.name, config.stat.hfreqSqls.value, config.stat.hfreqSqls.desc);
        formatter.format(fstr, config.stat.slowSqls.name, config.stat.slowSqls.value, config.stat.slowSqls.desc);
        formatter.format(fstr, config.stat.slowSqlThreshold.name, config.stat.slowSqlThreshold.value, config.stat.slowSqlThreshold.desc);

        formatter.format("\n%s\n", Configuration.ConfigItem.TYPE_MONITOR_LOG);
        formatter.format(fstr, config.monitorLog.flushFreq.name, config.monitorLog.flushFreq.value, config.monitorLog.flushFreq.desc);
        formatter.format(fstr, config.monitorLog.logStorage.name, config.monitorLog.logStorage.value, config.monitorLog.logStorage.desc);
        formatter.format(fstr, config.monitorLog.fileLogMaxsize.name, config.monitorLog.fileLogMaxsize.value, config.monitorLog.fileLogMaxsize.desc);
        formatter.format(fstr, config.monitorLog.databaseLogDbType.name, config.monitorLog.databaseLogDbType.value, config.monitorLog.databaseLogDbType.desc);
        formatter.format(fstr, config.monitorLog.databaseLogUrl.name, config.monitorLog.databaseLogUrl.value, config.monitorLog.databaseLogUrl.desc);
        formatter.format(fstr, config.monitorLog.databaseLogUser.name, config.monitorLog.databaseLogUser.value, config.monitorLog.databaseLogUser.desc);
        formatter.format(fstr, config.monitorLog.databaseLogPwd.name, config.monitorLog.databaseLogPwd.value, config.monitorLog.databaseLogPwd.desc);

        formatter.format("\n%s\n", Configuration.ConfigItem.TYPE_WALL);
        formatter.format(fstr, config.wall.enable.name, config.wall.enable.value, config.wall.enable.desc);
        formatter.format(fstr, config.wall.createAllow.name, config.wall.createAllow.value, config.wall.createAllow.desc);
        formatter.format(fstr, config.wall.dropAllow.name, config.wall.dropAllow.value, config.wall.dropAllow.desc);
        formatter.format(fstr, config.wall.alterAllow.name, config.wall.alterAllow.value, config.wall.alterAllow.desc);
        formatter.format(fstr, config.wall.callAllow.name, config.wall.callAllow.value, config.wall.callAllow.desc);
        formatter.format(fstr, config.wall.truncateAllow.name, config.wall.truncateAllow.value, config.wall.truncateAllow.desc);
        formatter.format(fstr, config.wall.grantAllow.name, config.wall.grantAllow.value, config.wall.grantAllow.desc);
        formatter.format(fstr, config.wall.revokeAllow.name, config.wall.revokeAllow.value, config.wall.revokeAllow.desc);
        formatter.format(fstr, config.wall.blockAllow.name, config.wall.blockAllow.value, config.wall.blockAllow.desc);
        formatter.format(fstr, config.wall.hintAllow.name, config.wall.hintAllow.value, config.wall.hintAllow.desc);
        formatter.format(fstr, config.wall.parameterLessAllow.name, config.wall.parameterLessAllow.value, config.wall.parameterLessAllow.desc);
        formatter.format(fstr, config.wall.whereAlwaysTrueAllow.name, config.wall.whereAlwaysTrueAllow.value, config.wall.whereAlwaysTrueAllow.desc);
        formatter.format(fstr, config.wall.timeoutPolicy.name, config.wall.timeoutPolicy.value, config.wall.timeoutPolicy.desc);
        formatter.format(fstr, config.wall.queryTimeout.name, config.wall.queryTimeout.value, config.wall.queryTimeout.desc);
        formatter.format(fstr, config.wall.timeoutCount.name, config.wall.timeoutCount.value, config.wall.timeoutCount.desc);
        formatter.format(fstr, config.wall.lockSessionTime.name, config.wall.lockSessionTime.value, config.wall.lockSessionTime.desc);
        // Each table block lists permit entries with a [Y] prefix and deny entries with [N];
        // loadTables routes lines back to the right list by these prefixes.
        formatter.format(fstr_nv, config.wall.insertPermitTables.name, config.wall.insertPermitTables.desc);
        formatter.format("%s\n", "{");
        for (String table : config.wall.insertPermitTables.value) {
            formatter.format("    [Y]%s\n", table);
        }
        for (String table : config.wall.insertDenyTables.value) {
            formatter.format("    [N]%s\n", table);
        }
        formatter.format("%s\n", "}");
        formatter.format(fstr_nv, config.wall.deletePermitTables.name, config.wall.deletePermitTables.desc);
        formatter.format("%s\n", "{");
        for (String table : config.wall.deletePermitTables.value) {
            formatter.format("    [Y]%s\n", table);
        }
        for (String table : config.wall.deleteDenyTables.value) {
            formatter.format("    [N]%s\n", table);
        }
        formatter.format("%s\n", "}");
        formatter.format(fstr_nv, config.wall.updatePermitTables.name, config.wall.updatePermitTables.desc);
        formatter.format("%s\n", "{");
        for (String table : config.wall.updatePermitTables.value) {
            formatter.format("    [Y]%s\n", table);
        }
        for (String table : config.wall.updateDenyTables.value) {
            formatter.format("    [N]%s\n", table);
        }
        formatter.format("%s\n", "}");
        formatter.format(fstr_nv, config.wall.selectPermitTables.name, config.wall.selectPermitTables.desc);
        formatter.format("%s\n", "{");
        for (String table : config.wall.selectPermitTables.value) {
            formatter.format("    [Y]%s\n", table);
        }
        for (String table : config.wall.selectDenyTables.value) {
            formatter.format("    [N]%s\n", table);
        }
        formatter.format("%s\n", "}");


        formatter.format("\n%s\n", Configuration.ConfigItem.TYPE_DM6_USERS);
        // When a security class name is set, the header becomes name(class) so loadUser can read
        // the class back from between the parentheses, and the class is instantiated by reflection
        // through its no-argument constructor.
        String title7 = config.usersDm7.usersDm7.name;
        ISecurity securityDm7 = null;
        if (!StringUtil.isEmpty(config.usersDm7.security.value)) {
            title7 = config.usersDm7.usersDm7.name + "(" + config.usersDm7.security.value + ")";
            securityDm7 = (ISecurity) Class.forName(config.usersDm7.security.value).newInstance();
        }

        formatter.format(fstr_nv, title7, config.usersDm7.usersDm7.desc);
        formatter.format("%s\n", "{");
        for (Configuration.User user : config.usersDm7.usersDm7.value.values()) {
            String userStr = user2String(user);
            // Each user line is the user2String text, encrypted as a whole when a security class
            // is set; loadUser decrypts each line before parsing it.
            formatter.format("    %s\n",
                    securityDm7 == null ? userStr : securityDm7.encrypt(userStr));
        }
        formatter.format("%s\n", "}");


        formatter.format("\n%s\n", Configuration.ConfigItem.TYPE_DM6_USERS);



        String title = config.usersDm6.usersDm6.name;
        ISecurity security = null;
        if (!StringUtil.isEmpty(config.usersDm6.security.value)) {
            title = config.usersDm6.usersDm6.name + "(" + config.usersDm6.security.value + ")";
            security = (ISecurity) Class.forName(config.usersDm6.security.value).newInstance();
        }

        formatter.format(fstr_nv, title, config.usersDm6.usersDm6.desc);
        formatter.format("%s\n", "{");
        for (Configuration.User user : config.usersDm6.usersDm6.value.values()) {
            String userStr = user2String(user);
            formatter.format("    %s\n",
                    security == null ? userStr : security.encrypt(userStr));
        }
        formatter.format("%s\n", "}");

        // User sections come after both user blocks, since configLoad only recognises a [name]
        // header for users it has already loaded.
        for (Configuration.User user : config.usersDm6.usersDm6.value.values()) {
            if(user.wall != null){
                FormatterUserConfig(formatter, user, config);
            }
        }

        // A name present in both maps already got its section in the loop above, so it is skipped
        // here and each name gets at most one section.
        for (Configuration.User user : config.usersDm7.usersDm7.value.values()) {
            if(config.usersDm6.usersDm6.value != null){
                if(config.usersDm6.usersDm6.value.containsKey(user.name)){
                    continue;
                }
            }
            if(user.wall != null){
                FormatterUserConfig(formatter, user, config);
            }
        }

        // A StringBuilder is not Closeable, so closing the Formatter leaves sb readable for the
        // return.
        MiscUtil.close(formatter);
        return sb.toString();
    }



    /**
     * Writes the wall settings of one user that differ from the global wall, under a [name] header
     * emitted only before the first difference, so a user matching the global wall produces no
     * output at all. A table block is written whole, permit and deny together, when either list
     * differs, because loadTables clears both lists of an operation when it reads a block.
     */
    public static void FormatterUserConfig(Formatter formatter, Configuration.User user, Configuration config) {
        Boolean hasTitle = false;
        String fstr = "%-40s= %-40s#%s\n";
        String fstr_nv = "%-82s#%s\n";
        if(user.wall.enable.value != config.wall.enable.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.enable.name, user.wall.enable.value, user.wall.enable.desc);
        }
        if(user.wall.createAllow.value != config.wall.createAllow.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.createAllow.name, user.wall.createAllow.value, user.wall.createAllow.desc);
        }
        if(user.wall.dropAllow.value != config.wall.dropAllow.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.dropAllow.name, user.wall.dropAllow.value, user.wall.dropAllow.desc);
        }
        if(user.wall.alterAllow.value != config.wall.alterAllow.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.alterAllow.name, user.wall.alterAllow.value, user.wall.alterAllow.desc);
        }
        if(user.wall.callAllow.value != config.wall.callAllow.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.callAllow.name, user.wall.callAllow.value, user.wall.callAllow.desc);
        }
        if(user.wall.truncateAllow.value != config.wall.truncateAllow.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.truncateAllow.name, user.wall.truncateAllow.value, user.wall.truncateAllow.desc);
        }
        if(user.wall.grantAllow.value != config.wall.grantAllow.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.grantAllow.name, user.wall.grantAllow.value, user.wall.grantAllow.desc);
        }
        if(user.wall.revokeAllow.value != config.wall.revokeAllow.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.revokeAllow.name, user.wall.revokeAllow.value, user.wall.revokeAllow.desc);
        }
        if(user.wall.blockAllow.value != config.wall.blockAllow.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.blockAllow.name, user.wall.blockAllow.value, user.wall.blockAllow.desc);
        }
        if(user.wall.hintAllow.value != config.wall.hintAllow.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.hintAllow.name, user.wall.hintAllow.value, user.wall.hintAllow.desc);
        }
        if(user.wall.parameterLessAllow.value != config.wall.parameterLessAllow.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.parameterLessAllow.name, user.wall.parameterLessAllow.value, user.wall.parameterLessAllow.desc);
        }
        if(user.wall.whereAlwaysTrueAllow.value !=config.wall.whereAlwaysTrueAllow.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.whereAlwaysTrueAllow.name, user.wall.whereAlwaysTrueAllow.value, user.wall.whereAlwaysTrueAllow.desc);
        }
        if(user.wall.timeoutPolicy.value!=config.wall.timeoutPolicy.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.timeoutPolicy.name, user.wall.timeoutPolicy.value, user.wall.timeoutPolicy.desc);
        }
        if(user.wall.queryTimeout.value!=config.wall.queryTimeout.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.queryTimeout.name, user.wall.queryTimeout.value, user.wall.queryTimeout.desc);
        }
        if(user.wall.timeoutCount.value != config.wall.timeoutCount.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.timeoutCount.name, user.wall.timeoutCount.value, user.wall.timeoutCount.desc);
        }
        if(user.wall.lockSessionTime.value != config.wall.lockSessionTime.value){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr, user.wall.lockSessionTime.name, user.wall.lockSessionTime.value, user.wall.lockSessionTime.desc);
        }

        // ListsEquals is order-sensitive, so the same tables in another order still count as a
        // difference and the block is written.
        if(!ListsEquals(user.wall.insertPermitTables.value, config.wall.insertPermitTables.value) ||
            !ListsEquals(user.wall.insertDenyTables.value, config.wall.insertDenyTables.value)){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr_nv, user.wall.insertPermitTables.name, user.wall.insertPermitTables.desc);
            formatter.format("%s\n", "{");
            for (String table : user.wall.insertPermitTables.value) {
                formatter.format("    [Y]%s\n", table);
            }
            for (String table : user.wall.insertDenyTables.value) {
                formatter.format("    [N]%s\n", table);
            }
            formatter.format("%s\n", "}");
        }


        if(!ListsEquals(user.wall.deletePermitTables.value, config.wall.deletePermitTables.value) ||
            !ListsEquals(user.wall.deleteDenyTables.value, config.wall.deleteDenyTables.value)){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr_nv, user.wall.deletePermitTables.name, user.wall.deletePermitTables.desc);
            formatter.format("%s\n", "{");
            for (String table : user.wall.deletePermitTables.value) {
                formatter.format("    [Y]%s\n", table);
            }
            for (String table : user.wall.deleteDenyTables.value) {
                formatter.format("    [N]%s\n", table);
            }
            formatter.format("%s\n", "}");
        }

        if(!ListsEquals(user.wall.updatePermitTables.value, config.wall.updatePermitTables.value) ||
            !ListsEquals(user.wall.updateDenyTables.value,config.wall.updateDenyTables.value)){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr_nv, user.wall.updatePermitTables.name, user.wall.updatePermitTables.desc);
            formatter.format("%s\n", "{");
            for (String table : user.wall.updatePermitTables.value) {
                hasTitle = true;
                formatter.format("    [Y]%s\n", table);
            }
            for (String table : user.wall.updateDenyTables.value) {
                hasTitle = true;
                formatter.format("    [N]%s\n", table);
            }
            formatter.format("%s\n", "}");
        }

        if(!ListsEquals(user.wall.selectPermitTables.value, config.wall.selectPermitTables.value) ||
            !ListsEquals(user.wall.selectDenyTables.value, config.wall.selectDenyTables.value)){
            if(!hasTitle){
                hasTitle = true;
                formatter.format("\n[%s]\n", user.name);
            }
            formatter.format(fstr_nv, user.wall.selectPermitTables.name, user.wall.selectPermitTables.desc);
            formatter.format("%s\n", "{");
            for (String table : user.wall.selectPermitTables.value) {
                formatter.format("    [Y]%s\n", table);
            }
            for (String table : user.wall.selectDenyTables.value) {
                formatter.format("    [N]%s\n", table);
            }
            formatter.format("%s\n", "}");
        }

    }

    /**
     * Two null lists are equal and exactly one null list differs; otherwise the lists must have
     * the same size and equal elements at every index. Example: [a, b] and [a, b] match, while [a,
     * b] and [b, a] do not.
     */
    private static boolean ListsEquals(List<String> list1, List<String> list2) {
        if ((list1 == null && list2 != null)||(list1 != null && list2 == null)) {
            return false;
        }
        if (list1 == null && list2 == null){
            return true;
        }
        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i=0;i<list1.size();i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads one user block. Text between the first '(' and the first ')' on the header line, when
     * '(' is not the first character, becomes the security class name of the DbType's group: 'DM'
     * selects the usersDm7 group and 'DM6' the usersDm6 group. The following lines up to '}' are
     * each parsed as one user, skipping blank lines and '{'.
     */
    private static void loadUser(Configuration configuration, AtomicInteger cline, String configLine, List<String> configLines,String DbType) throws Exception {
        int idx1 = configLine.indexOf('(');
        int idx2 = configLine.indexOf(')');
        if (idx1 > 0 && idx2 > 0 && idx2 > idx1) {
            if(StringUtil.equals(DbType,"DM")){
                configuration.usersDm7.security.value = StringUtil.trimToEmpty(configLine.substring(idx1 + 1, idx2));
            }else if(StringUtil.equals(DbType,"DM6")){
                configuration.usersDm6.security.value = StringUtil.trimToEmpty(configLine.substring(idx1 + 1, idx2));
            }

        }
        // Stops at '}' with cline left on it; if no '}' follows, the block runs to the end of the
        // lines.
        while (cline.incrementAndGet() < configLines.size()) {
            configLine = getPureConfig(configLines.get(cline.get()));//cline.get()为找到的行数
            if (StringUtil.isEmpty(configLine) || StringUtil.equals(configLine, "{")) {
                continue;
            }
            if (StringUtil.equals(configLine, "}")) {
                break;
            }
            // The security class is instantiated anew for every user line, and its decrypt result
            // replaces the raw line before parsing.
            if (StringUtil.equals(DbType,"DM") && !StringUtil.isEmpty(configuration.usersDm7.security.value)) {
                configLine = ((ISecurity) Class.forName(configuration.usersDm7.security.value).newInstance()).decrypt(configLine);
            }else if(StringUtil.equals(DbType,"DM6") && !StringUtil.isEmpty(configuration.usersDm6.security.value)){
                configLine = ((ISecurity) Class.forName(configuration.usersDm6.security.value).newInstance()).decrypt(configLine);
            }


            // Each user starts with a copy of the global wall as loaded so far, so global wall
            // keys placed after this block do not reach these users. Users are keyed by name, and
            // a later line with the same name replaces the earlier user.
            Configuration.User user = new Configuration.User();
            Obj.initUserInfo(user, configLine);
            user.wall = configuration.wall.copy();
            if(StringUtil.equals(DbType,"DM")){
                user.dbType = "DM";
                configuration.usersDm7.usersDm7.value.put(user.name, user);
            }else if(StringUtil.equals(DbType,"DM6")){
                user.dbType = "DM6";
                configuration.usersDm6.usersDm6.value.put(user.name,user);
            }


        }
    }

    /**
     * Collects every value the Lexer yields until it returns null. If the lexer throws, the values
     * read so far are kept and any text pending in ltstr is appended as a LITERAL at the lexer's
     * start position, so a malformed tail yields a partial list instead of an exception. The lexer
     * is closed in all cases and a close failure is ignored.
     */
    public static List<LVal> lex(String input, boolean keepQuot) {
        List<LVal> lvalList = new ArrayList<LVal>();
        Lexer lexer = new Lexer(new StringReader(input), keepQuot);
        try {
            LVal lval = null;
            try {
                while ((lval = lexer.yylex()) != null) {
                    lvalList.add(lval);
                }
            } catch (Exception ex) {
                if (StringUtil.isNotEmpty(lexer.ltstr)) {
                    lvalList.add(new LVal(lexer.ltstr, LVal.Type.LITERAL, lexer.yyposition(lexer.start)));
                }
            }
        } finally {
            try {
                lexer.yyclose();
            } catch (IOException e) {}
        }
        return lvalList;
    }

    /**
     * Fills the user from the token stream by slot index: 0 name, 1 password, 2 to 5 the allow_ip,
     * not_allow_ip, allow_dt and not_allow_dt lists, 6 db user, 7 db password, 8 db host, 9 db
     * port. Tokens that are neither separators nor keywords are appended to the current slot, so
     * several tokens in a row form one value.
     */
    private static void initUserInfo(Configuration.User user, String info) throws IOException {
        String[] infos = new String[10];
        int i = 0;
        String arrow = "";
        for (LVal lval : Obj.lex(StringUtil.trimToEmpty(info), true)) {
            String text = lval.value;
            // '-' followed by '>' builds the arrow; only the exact '->' jumps to slot 6, where the
            // database part begins.
            if (StringUtil.equals(text, "-")) {
                arrow += "-";
                continue;
            } else if (StringUtil.equals(text, ">")) {
                arrow += ">";
                if (StringUtil.equals(arrow, "->")) {
                    i = 6;
                }
                continue;
            } else if (StringUtil.equals(text, "/") || StringUtil.equals(text, "@") || StringUtil.equals(text, ":")) {
                i++;
                continue;
            } else if (StringUtil.equals(text, "allow_ip")) {
                i = 2;
                continue;
            } else if (StringUtil.equals(text, "not_allow_ip")) {
                i = 3;
                continue;
            } else if (StringUtil.equals(text, "allow_dt")) {
                i = 4;
                continue;
            } else if (StringUtil.equals(text, "not_allow_dt")) {
                i = 5;
                continue;
            } else if (StringUtil.equals(text, "[") || StringUtil.equals(text, "]") || StringUtil.equals(text, "&")) {
                continue;
            }
            if (infos[i] == null) {
                infos[i] = text;
            } else {
                String s = infos[i];
                infos[i] = s + text;
            }
        }

        user.name = StringUtil.trimToEmpty(infos[0]);
        user.password = StringUtil.trimToEmpty(infos[1]);
        // List slots are split on ',' and trimmed; an empty slot gives null, which userCheckIp and
        // userCheckDt treat as no restriction.
        user.allowIp = StringUtil.isNotEmpty(infos[2]) ? StringUtil.trimToEmpty(infos[2].split(",")) : null;
        user.notAllowIp = StringUtil.isNotEmpty(infos[3]) ? StringUtil.trimToEmpty(infos[3].split(",")) : null;
        user.allowDt = StringUtil.isNotEmpty(infos[4]) ? StringUtil.trimToEmpty(infos[4].split(",")) : null;
        // A time-window list with any entry failing isValidDt is dropped entirely, which removes
        // that restriction rather than rejecting the user.
        if (user.allowDt != null && !isValidDt(user.allowDt)) {
            user.allowDt = null;
        }
        user.notAllowDt = StringUtil.isNotEmpty(infos[5]) ? StringUtil.trimToEmpty(infos[5].split(",")) : null;
        if (user.notAllowDt != null && !isValidDt(user.notAllowDt)) {
            user.notAllowDt = null;
        }
        user.dbUser = StringUtil.trimToEmpty(infos[6]);
        user.dbPassword = StringUtil.trimToEmpty(infos[7]);
        user.dbIp = StringUtil.trimToEmpty(infos[8]);
        // The port must be numeric; a missing or non-numeric port makes Integer.valueOf throw and
        // aborts the whole configLoad.
        user.dbPort = Integer.valueOf(StringUtil.trimToEmpty(infos[9]));
    }

    /**
     * Wraps the text in double quotes and doubles each inner quote, so a"b is written as "a""b".
     */
    private static String doubleQuote(String str) {
        return "\"" + StringUtil.replaceAll(str, "\"", "\"\"", false) + "\"";
    }

    public static String user2String(Configuration.User user) {
        StringBuilder sb = new StringBuilder(doubleQuote(user.name) + "/" + doubleQuote(user.password));
        boolean at = false;
        if (user.allowIp != null && user.allowIp.length > 0) {
            at = true;
            sb.append("@allow_ip");
            // Arrays.toString separates entries with ', '; initUserInfo splits on ',' and trims
            // each entry.
            sb.append(Arrays.toString(user.allowIp));
        }
        if (user.notAllowIp != null && user.notAllowIp.length > 0) {
            if (at) {
                sb.append("&");
            } else {
                at = true;
                sb.append("@");
            }
            sb.append("not_allow_ip");
            sb.append(Arrays.toString(user.notAllowIp));
        }
        if (user.allowDt != null && user.allowDt.length > 0) {
            if (at) {
                sb.append("&");
            } else {
                at = true;
                sb.append("@");
            }
            sb.append("allow_dt");
            sb.append(Arrays.toString(user.allowDt));
        }
        if (user.notAllowDt != null && user.notAllowDt.length > 0) {
            if (at) {
                sb.append("&");
            } else {
                at = true;
                sb.append("@");
            }
            sb.append("not_allow_dt");
            sb.append(Arrays.toString(user.notAllowDt));
        }
        sb.append("->");
        sb.append(doubleQuote(user.dbUser) + "/" + doubleQuote(user.dbPassword) + "@" + user.dbIp + ":" + user.dbPort);
        return sb.toString();
    }

    /**
     * The deny list wins: an IP in notAllowIp is refused even if it is also in allowIp. A
     * non-empty allowIp then admits only exact string matches; with neither list set every IP
     * passes.
     */
    public static boolean userCheckIp(Configuration.User user, String remoteIp) {
        if (user.notAllowIp != null && user.notAllowIp.length > 0) {
            if (has(user.notAllowIp, remoteIp)) {
                return false;
            }
        }
        if (user.allowIp != null && user.allowIp.length > 0) {
            if (!has(user.allowIp, remoteIp)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Entries are 'start/end' pairs whose sides are either both weekday rules such as 'MON
     * 08:00:00' or both 'yyyy-MM-dd HH:mm:ss' timestamps; a pair mixing the two, or without
     * exactly one '/', is ignored. The current time inside any deny window refuses access; if
     * allow windows exist, the time must fall inside one of them.
     */
    public static boolean userCheckDt(Configuration.User user) {
        if (user.notAllowDt != null && user.notAllowDt.length > 0) {
            for (String dt : user.notAllowDt) {
                String[] se = dt.split("/");
                if (se != null && se.length == 2) {
                    se = StringUtil.trimToEmpty(se);
                    boolean srule = isRuleDt(se[0]);
                    boolean erule = isRuleDt(se[1]);
                    if (srule == erule) {
                        if (between(se[0], se[1], srule)) return false;
                    }
                }
            }
        }
        // Once any allow window is configured, finishing the loop without a match refuses access.
        if (user.allowDt != null && user.allowDt.length > 0) {
            for (String dt : user.allowDt) {
                String[] se = dt.split("/");
                if (se != null && se.length == 2) {
                    se = StringUtil.trimToEmpty(se);
                    boolean srule = isRuleDt(se[0]);
                    boolean erule = isRuleDt(se[1]);
                    if (srule == erule) {
                        if (between(se[0], se[1], srule)) return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    private static boolean has(String[] ips, String ip) {
        for (String tip : ips) {
            if (StringUtil.equals(tip, ip)) return true;
        }
        return false;
    }

    /**
     * Resolves both ends to Dates, weekday rules through rule2Date and timestamps by parsing, and
     * tests the current time against them with DateUtil.isAfter and isBefore.
     */
    private static boolean between(String start, String end, boolean rule) {
        Date sdate = null, edate = null;
        if (rule) {
            Date[] sedate = rule2Date(start, end);
            sdate = sedate[0];
            edate = sedate[1];
        } else {
            sdate = DateUtil.parse(start, "yyyy-MM-dd HH:mm:ss");
            edate = DateUtil.parse(end, "yyyy-MM-dd HH:mm:ss");
        }
        Date cdate = new Date();
        if (DateUtil.isAfter(cdate, sdate) && DateUtil.isBefore(cdate, edate)) {
            return true;
        }
        return false;
    }

    /**
     * Turns a weekday rule pair into concrete dates around the current week. The start is found by
     * stepping back from today: with today Wednesday (3) and start MON (1), sday goes 1, 2, 3 and
     * offset ends at -2; with today Monday (1) and start TUE (2), sday wraps 2, 3, 4, 5, 6, 0, 1
     * and offset is -6. The end is counted forward from the start modulo 7, so SAT to MON steps 6,
     * 0, 1 and gives offset 2, a window spanning the weekend.
     */
    private static Date[] rule2Date(String start, String end) {
        Date[] sedate = new Date[2];
        int offset = 0;
        int sday = getDay(start);
        int cday = new Date().getDay();
        for (;sday != cday; sday++, sday %= 7) {
            offset--;
        }
        Date sdate = DateUtil.offsetDay(new Date() , offset);
        // Takes the time after the last space, parses it as HH:mm:ss, then copies year, month and
        // day from the computed start date onto it; the end is built the same way from the end
        // date.
        sedate[0] = DateUtil.parse(start.substring(start.lastIndexOf(' ') + 1), "HH:mm:ss");
        sedate[0].setYear(sdate.getYear());
        sedate[0].setMonth(sdate.getMonth());
        sedate[0].setDate(sdate.getDate());
        offset = 0;
        sday = getDay(start);
        int eday = getDay(end);
        for (;sday != eday; sday++, sday %= 7) {
            offset++;
        }
        Date edate = DateUtil.offsetDay(sdate, offset);
        sedate[1] = DateUtil.parse(end.substring(end.lastIndexOf(' ') + 1), "HH:mm:ss");
        sedate[1].setYear(edate.getYear());
        sedate[1].setMonth(edate.getMonth());
        sedate[1].setDate(edate.getDate());
        return sedate;
    }

    /**
     * Trims and cuts at the first '#', so a '#' inside a value is also treated as the start of a
     * comment; a blank or all-comment line gives an empty string.
     */
    public static String getPureConfig(String configLine) {
        configLine = StringUtil.trimToEmpty(configLine);
        int commentStart = configLine.indexOf('#');
        if (commentStart >= 0) {
            configLine = configLine.substring(0, commentStart);
            configLine = StringUtil.trimToEmpty(configLine);
        }
        return configLine;
    }

    /**
     * Every entry must pass; one bad entry makes the whole list invalid.
     */
    private static boolean isValidDt(String[] dts) {
        for (String dt : dts) {
            if (!isValidDt(dt)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Valid means exactly one '/', both sides of the same kind, and each side parsing: weekday
     * rules drop their first three characters and parse the rest as HH:mm:ss, timestamps parse as
     * yyyy-MM-dd HH:mm:ss, and a null from DateUtil.parse counts as failure. Example: 'MON
     * 08:00:00/FRI 18:00:00' passes, while a weekday rule paired with a timestamp fails.
     */
    private static boolean isValidDt(String dt) {
        String[] se = dt.split("/");
        if (se != null && se.length == 2) {
            se = StringUtil.trimToEmpty(se);
            boolean srule = isRuleDt(se[0]);
            boolean erule = isRuleDt(se[1]);
            if (srule == erule) {
                for (int i=0; i<se.length; i++) {
                    Date date = null;
                    if (isRuleDt(se[i])) {
                        date = DateUtil.parse(StringUtil.trimToEmpty(se[i].substring(3)), "HH:mm:ss");
                    } else {
                        date = DateUtil.parse(se[i], "yyyy-MM-dd HH:mm:ss");
                    }
                    if (date == null) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private static boolean isRuleDt(String dt) {
        if (getDay(dt) >= 0) return true;
        return false;
    }

    /**
     * Maps the first three letters, in any case, to 0 for SUN through 6 for SAT, the numbering
     * Date.getDay uses; anything else gives -1. A string shorter than three characters makes
     * substring throw.
     */
    private static int getDay(String dt) {
        int weekDay = -1;
        String wd = dt.substring(0, 3).toUpperCase();
        if (StringUtil.equals(wd, "SUN"))
            weekDay = 0;
        else if (StringUtil.equals(wd, "MON"))
            weekDay = 1;
        else if (StringUtil.equals(wd, "TUE"))
            weekDay = 2;
        else if (StringUtil.equals(wd, "WED"))
            weekDay = 3;
        else if (StringUtil.equals(wd, "THU"))
            weekDay = 4;
        else if (StringUtil.equals(wd, "FRI"))
            weekDay = 5;
        else if (StringUtil.equals(wd, "SAT"))
            weekDay = 6;
        return weekDay;
    }


    /**
     * Reads 'host:port' lines up to '}', splitting each on ':' into a trimmed host and an Integer
     * port stored as a two-element Object array. A line with no ':' or with more than one, such as
     * an IPv6 literal, throws RuntimeException and aborts the load.
     */
    private static void loadMsList(Configuration configuration, AtomicInteger cline, String configLine, List<String> configLines) throws Exception {
        while (cline.incrementAndGet() < configLines.size()) {
            configLine = getPureConfig(configLines.get(cline.get()));//cline.get()为找到的行数
            if (StringUtil.isEmpty(configLine) || StringUtil.equals(configLine, "{")) {
                continue;
            }
            if (StringUtil.equals(configLine, "}")) {
                break;
            }
            String[] infos = configLine.split(":");
            if (infos != null && infos.length == 2) {
                Object ms[] = new Object[2];
                ms[0] = infos[0].trim();
                ms[1] = Integer.valueOf(infos[1].trim());
                configuration.msList.value.add(ms);
            } else {
                throw new RuntimeException("invalid user");
            }
        }
    }

    /**
     * Reads lines up to '}' and appends the trimmed text after a [Y] prefix to the operation's
     * permit list, or after [N] to its deny list. Lines with neither prefix, and an op other than
     * the four constants, add nothing; duplicate entries are kept.
     */
    private static void loadTables(Configuration.Wall wall, AtomicInteger cline, String configLine, List<String> configLines, int op) throws Exception {
        while (cline.incrementAndGet() < configLines.size()) {
            configLine = getPureConfig(configLines.get(cline.get()));//cline.get()为找到的行数
            if (StringUtil.isEmpty(configLine) || StringUtil.equals(configLine, "{")) {
                continue;
            }
            if (StringUtil.equals(configLine, "}")) {
                break;
            }
            if (configLine.startsWith("[Y]")) {
            	if (op == Configuration.Wall.INSERT) {
            		wall.insertPermitTables.value.add(configLine.substring(3).trim());
            	} else if (op == Configuration.Wall.DELETE) {
            		wall.deletePermitTables.value.add(configLine.substring(3).trim());
            	} else if (op == Configuration.Wall.UPDATE) {
            		wall.updatePermitTables.value.add(configLine.substring(3).trim());
            	} else if (op == Configuration.Wall.SELECT) {
            		wall.selectPermitTables.value.add(configLine.substring(3).trim());
            	}
            } else if (configLine.startsWith("[N]")) {
            	if (op == Configuration.Wall.INSERT) {
            		wall.insertDenyTables.value.add(configLine.substring(3).trim());
            	} else if (op == Configuration.Wall.DELETE) {
            		wall.deleteDenyTables.value.add(configLine.substring(3).trim());
            	} else if (op == Configuration.Wall.UPDATE) {
            		wall.updateDenyTables.value.add(configLine.substring(3).trim());
            	} else if (op == Configuration.Wall.SELECT) {
            		wall.selectDenyTables.value.add(configLine.substring(3).trim());
            	}
            }
        }
    }
    
    /**
     * Column titles and the map keys getData(Session) fills; the two arrays are parallel, 14
     * entries each, so title i heads the column read from key i. Map keys absent here, such as
     * dbUser, are not shown.
     */
    private final static String[] SESSION_TITLE = {"SESSION_ID", "USER_IP", "USER_NAME", "LOGIN_TIME", "DB_IP", "DB_PORT", "LAST_SQL", "TRX", "COMMIT", "ROLLBACK", "SEND_COUNT", "RECEIVE_COUNT", "SEND_BYTES", "RECEIVE_BYTES"};
    private final static String[] SESSION_FIELD = {"id", "userIP", "userName", "loginTime", "dbIP", "dbPort", "lastSql", "trxCount", "commitCount", "rollbackCount", "sendCount", "receiveCount", "sendBytes", "receiveBytes"};
    /**
     * Parallel title and key arrays for SQL rows, 18 entries each, matching the keys of
     * getData(Sql).
     */
    private final static String[] SQL_TITLE = {"DB", "SQL", "EXEC_COUNT", "LAST_USED_TIME", "LAST_EXEC_TS", "SPAN_MAX", "SPAN_MAX_OCCUR", "ERROR_COUNT", "ERROR", "ERROR_OCCUR", "USED_TIME_0_1", "USED_TIME_1_10", "USED_TIME_10_100", "USED_TIME_100_1000", "USED_TIME_1000_10000", "USED_TIME_10000_100000", "USED_TIME_100000_1000000", "USED_TIME_1000000_MORE"};
    private final static String[] SQL_FIELD = {"dbID", "sql", "executeCount", "lastUsedTime", "lastExecuteTS", "executeSpanMax", "executeSpanMaxOccurTime", "executeErrorCount", "lastError", "lastErrorOccurTime", "histogram_0_1", "histogram_1_10", "histogram_10_100", "histogram_100_1000", "histogram_1000_10000", "histogram_10000_100000", "histogram_100000_1000000", "histogram_1000000_more"};

    /**
     * Assembles a text report: a #general block from the site figures, a session table, then slow,
     * high-frequency and error SQL tables with the rows of every cache concatenated in cache
     * order. slowSqlCount and hfreqSqlCount cap the rows per cache, and error rows are uncapped
     * because -1 is passed.
     */
    public static String info2String(Information info, int slowSqlCount, int hfreqSqlCount, int slowSqlThreshold) {
		StringBuilder sb = new StringBuilder(512);
        sb.append("\n#general");
        sb.append("\nts:       " + new Date(info.ts).toLocaleString());
        sb.append("\nstart:    " + new Date(info.startTs).toLocaleString());
        sb.append("\ncpu:      " + info.siteInfo.cpuUsedPercent + "%");
        sb.append("\nmem:      " + info.siteInfo.memUsedPercent + "%");
        sb.append("\nfio:      " + (int)info.siteInfo.diskISpeed + "Bps/" + (int)info.siteInfo.diskOSpeed + "Bps");
        sb.append("\nnio:      " + (int)info.siteInfo.netRSpeed + "Bps/" + (int)info.siteInfo.netTSpeed + "Bps");
        sb.append("\nsessions: " + info.sessions.size());

        List<Map> mapList = new LinkedList<Map>();
		if (info.sessions != null) {
			sb.append("\n\n#sessions\n");
			for (Information.Session s: info.sessions.values()) {
				mapList.add(getData(s));
			}
	    	sb.append(StringUtil.format2Table(mapList, SESSION_TITLE, SESSION_FIELD, 20, false));
		}

        mapList = new LinkedList<Map>();
        // topSqls always returns a map, so each SQL section header is written even when it has no
        // rows.
        Map<String, List<Map<String, Object>>> slowSqls = topSqls(info, "slow", slowSqlCount, slowSqlThreshold);
        if (slowSqls != null) {
            sb.append("\n#slow_sqls\n");
            for (List<Map<String, Object>> list: slowSqls.values()) {
                mapList.addAll(list);
            }
            sb.append(StringUtil.format2Table(mapList, SQL_TITLE, SQL_FIELD, 100, false));
        }

        mapList = new LinkedList<Map>();
        Map<String, List<Map<String, Object>>> hfreqSqls = topSqls(info, "hfreq", hfreqSqlCount, slowSqlThreshold);
        if (hfreqSqls != null) {
            sb.append("\n#hfreq_sqls\n");
            for (List<Map<String, Object>> list: hfreqSqls.values()) {
                mapList.addAll(list);
            }
            sb.append(StringUtil.format2Table(mapList, SQL_TITLE, SQL_FIELD, 100, false));
        }

        mapList = new LinkedList<Map>();
        Map<String, List<Map<String, Object>>> errorSqls = topSqls(info, "error", -1, slowSqlThreshold);
        if (errorSqls != null) {
            sb.append("\n#error_sqls\n");
            for (List<Map<String, Object>> list: errorSqls.values()) {
                mapList.addAll(list);
            }
            sb.append(StringUtil.format2Table(mapList, SQL_TITLE, SQL_FIELD, 100, false));
        }

    	return sb.toString();
    }

    /**
     * Builds one row list per SQL cache key, keeping the caches' iteration order through the
     * LinkedHashMap. slow keeps rows whose executeSpanMax exceeds slowSqlThreshold, longest first;
     * hfreq keeps every row by executeCount descending; error keeps rows with a non-empty
     * lastError, unsorted. Any other type gives empty lists.
     */
    public static Map<String, List<Map<String, Object>>> topSqls(Information info, String type, int num, int slowSqlThreshold) {
    	Map<String, List<Map<String, Object>>> tsqls = new LinkedHashMap<String, List<Map<String, Object>>>();
    	List<Map<String, Object>> tmpSqls = null;
    	Map<String, Object> sqlStat = null;
        Object error = null;
        for (Map.Entry<String, Information.SqlCache> e: info.sqls.entrySet()) {
        	tmpSqls = new LinkedList<Map<String, Object>>();
    		if (StringUtil.equalsIgnoreCase(type, "slow")) {
            	for (Information.Sql sql: e.getValue().map.values()) {
            		sqlStat = getData(sql);
            		// Map values are Objects, so numbers go through String.valueOf and
            		// Long.valueOf; the comparison is strict, so a span equal to the threshold is
            		// not slow.
            		if (Long.valueOf(String.valueOf(sqlStat.get("executeSpanMax"))) > slowSqlThreshold) {
            			tmpSqls.add(sqlStat);
            		}
            	}
				Collections.sort(tmpSqls, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> o1, Map<String, Object> o2) {
						// Negating compareTo sorts in descending order.
						return -Long.valueOf(String.valueOf(o1.get("executeSpanMax"))).compareTo(Long.valueOf(String.valueOf(o2.get("executeSpanMax"))));
					}
				});
    		} else if (StringUtil.equalsIgnoreCase(type, "hfreq")) {
            	for (Information.Sql sql: e.getValue().map.values()) {
            		sqlStat = getData(sql);
        			tmpSqls.add(sqlStat);
            	}
				Collections.sort(tmpSqls, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> o1, Map<String, Object> o2) {
						return -Long.valueOf(String.valueOf(o1.get("executeCount"))).compareTo(Long.valueOf(String.valueOf(o2.get("executeCount"))));
					}
				});
    		} else if (StringUtil.equalsIgnoreCase(type, "error")) {
    			for (Information.Sql sql: e.getValue().map.values()) {
            		sqlStat = getData(sql);
                    if ((error = sqlStat.get("lastError")) != null && StringUtil.isNotEmpty(String.valueOf(error))) {
                    	tmpSqls.add(sqlStat);
                    }
            	}
    		}
        	// num of 0 or less keeps every row; otherwise at most num rows are kept, e.g. 12 slow
        	// rows with num 5 keep the first five. subList returns a view backed by the sorted
        	// list.
        	tmpSqls = num <= 0 ? tmpSqls : tmpSqls.size() <= num ? tmpSqls : tmpSqls.subList(0, num);
        	tsqls.put(e.getKey(), tmpSqls);
        }
        return tsqls;
    }

    /**
     * Flattens a session into a key/value map for format2Table; the atomic counters are read one
     * by one, so the row is not a single snapshot taken at one instant.
     */
    private static Map<String, Object> getData(Information.Session sess) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", sess.id);
		data.put("userIP", sess.userIp);
		data.put("userName", sess.userName);
		data.put("loginTime", DateUtil.getDate(sess.loginTime, "yyyy-MM-dd HH:mm:ss"));
		data.put("dbIP", sess.dbIp);
		data.put("dbPort", sess.dbPort);
		data.put("dbUser", sess.dbUser);
		data.put("lastSql", sess.lastSql);
		data.put("trxCount", sess.trxCount.get());
		data.put("commitCount", sess.commitCount.get());
		data.put("rollbackCount", sess.rollbackCount.get());
		data.put("sendCount", sess.sendCount.get());
		data.put("sendBytes", sess.sendBytes.get());
		data.put("receiveCount", sess.receiveCount.get());
		data.put("receiveBytes", sess.receiveBytes.get());
		return data;
    }

    /**
     * executeSpanMax and executeCount stay numeric for topSqls to compare, while timestamps become
     * yyyy-MM-dd HH:mm:ss strings; lastError is trimmed so a blank error counts as none in the
     * error filter.
     */
    private static Map<String, Object> getData(Information.Sql sql) {
    	Map<String, Object> data = new HashMap<String, Object>();
    	data.put("dbID", sql.dbID);
    	data.put("sql", sql.sql);
    	data.put("executeCount", sql.executeCount.get());
    	data.put("lastUsedTime", sql.lastUsedTime.get());
    	data.put("lastExecuteTS", DateUtil.getDate(sql.lastExecuteTS.get(), "yyyy-MM-dd HH:mm:ss"));
    	data.put("executeSpanMax", sql.executeSpanMax.get());
    	data.put("executeSpanMaxOccurTime", DateUtil.getDate(sql.executeSpanMaxOccurTime.get(), "yyyy-MM-dd HH:mm:ss"));
    	data.put("executeErrorCount", sql.executeErrorCount.get());
    	data.put("lastError", StringUtil.trimToEmpty(sql.lastError));
    	data.put("lastErrorOccurTime", DateUtil.getDate(sql.lastErrorOccurTime.get(), "yyyy-MM-dd HH:mm:ss"));
    	data.put("histogram_0_1", sql.histogram_0_1.get());
    	data.put("histogram_1_10", sql.histogram_1_10.get());
    	data.put("histogram_10_100", sql.histogram_10_100.get());
    	data.put("histogram_100_1000", sql.histogram_100_1000.get());
    	data.put("histogram_1000_10000", sql.histogram_1000_10000.get());
    	data.put("histogram_10000_100000", sql.histogram_10000_100000.get());
    	data.put("histogram_100000_1000000", sql.histogram_100000_1000000.get());
    	data.put("histogram_1000000_more", sql.histogram_1000000_more.get());
    	return data;
    }

	/**
	 * Writes the instruction type on the first line, then one '  |- infoN: value' line per info
	 * entry, e.g. '  |- info0: x'; with null infos only the type line is written.
	 */
	public static String inst2String(Instruction inst) {
		StringBuilder sb = new StringBuilder();
		sb.append(inst.type + "\n");
		if (inst.infos != null) {
		    for (int i = 0; i < inst.infos.length; i++) {
		        sb.append("  |- info" +  + i + ": " + inst.infos[i] + "\n");
		    }
		}
		return sb.toString();
	}

    /**
     * 获取IP地址，优先选择IPv4
     */
    public static void infoGatherIp(Information.SiteInfo siteInfo) throws Exception {
        // Collects addresses of every net card whose MAC is not all zeros, skipping unspecified,
        // loopback and empty addresses. IPv6 addresses are used only when no IPv4 address was
        // found; the first address is written plain and each later one in brackets, e.g. a[b][c].
        // With no usable address siteInfo.ip becomes an empty string.
        NetData netData = SystemUtil.getNetData(false);
        StringBuilder builder = new StringBuilder();
        List<String> ipV6List = new ArrayList<>();
        List<String> ipV4List = new ArrayList<>();
        for (int i = 0; i < netData.getNetCards().size(); i++) {
            NetData.NetCard netCard = netData.getNetCards().get(i);
            if (!StringUtil.equals("00:00:00:00:00:00", netCard.getMacaddr())) {
                for (String ipV4addr: netCard.getIpv4()){
                    if(!StringUtil.equals("0.0.0.0", ipV4addr) && !StringUtil.equals("127.0.0.1", ipV4addr) && StringUtil.isNotEmpty(ipV4addr)){
                        ipV4List.add(ipV4addr);
                    }
                }
                for (String ipV6addr: netCard.getIpv6()){
                    if(!StringUtil.equals("::1", ipV6addr) && !StringUtil.equals("::", ipV6addr) && StringUtil.isNotEmpty(ipV6addr)){
                        ipV6List.add(ipV6addr);
                    }
                }
            }
        }

        if(ipV4List.size() > 0){
            for (int i = 0; i < ipV4List.size(); i++){
                if(builder.length() != 0){
                    builder.append("[" + ipV4List.get(i) + "]");
                }else{
                    builder.append(ipV4List.get(i));
                }
            }
        }else{
            for (int i = 0; i < ipV6List.size(); i++){
                if(builder.length() != 0){
                    builder.append("[" + ipV6List.get(i) + "]");
                }else{
                    builder.append(ipV6List.get(i));
                }
            }
        }
        siteInfo.ip = builder.toString();
    }

    /**
     * cpu信息收集
     */
    public static void infoGatherCpuInfo(Information.SiteInfo siteInfo) throws Exception {
        CpuData cpuData = SystemUtil.getCpuData();
        // Casting to int truncates the percentage, e.g. 37.9 becomes 37.
        siteInfo.cpuUsedPercent = (int)cpuData.getCpuUsedPercent();
    }

    /**
     * mem信息收集
     */
    public static void infoGatherMemInfo(Information.SiteInfo siteInfo) throws Exception {
        MemData memData = SystemUtil.getMemData();
        // Truncated to a whole percent in the same way as the CPU figure.
        siteInfo.memUsedPercent = (int)memData.getMemUsedPercent();
    }

    /**
     * fio信息收集
     */
    public static void infoGatherDiskData(Information.SiteInfo siteInfo) throws Exception {
        DiskData diskData = SystemUtil.getDiskData(true);
        // diskISpeed takes the total write speed and diskOSpeed the total read speed; info2String
        // prints them as the fio pair in that order.
        siteInfo.diskISpeed = diskData.getTotalWriteSpeed();
        siteInfo.diskOSpeed = diskData.getTotalReadSpeed();
    }

    /**
     * nio信息收集
     */
    public static void infoGatherNetIOData(Information.SiteInfo siteInfo) throws Exception{
        NetData netData = SystemUtil.getNetData(true);
        // netRSpeed takes the total input speed and netTSpeed the total output speed, printed by
        // info2String as the nio pair.
        siteInfo.netRSpeed = netData.getTotalIspeed();
        siteInfo.netTSpeed = netData.getTotalOspeed();
    }
}
