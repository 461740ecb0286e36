/*
 * Serves SQL auto-completion and background pre-compilation for the web SQL editors, with one
 * state object per editor id, created on first use and reused afterwards. Each call first
 * refreshes that editor's stored text and database session. A completion request does several
 * things in turn: it decides from the previous keystroke and cursor position whether to recompute
 * proposals, finds the statement under the cursor, and refills the editor's cached proposal list
 * through SqlAssistantUtil. It then filters the proposals by the word being typed and returns them
 * with HTML labels and editor-absolute replacement ranges. Pre-compilation queues the editor on
 * SqlParseThread, and the inner class reports clear-marks and error events back on a per-editor
 * message channel.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.sql.ParseUtil;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.assistant.SqlClearAllMarksEvent;
import com.norrolix.dem.client.model.dbtool.manager.assistant.SqlCompletionProposal;
import com.norrolix.dem.client.model.dbtool.manager.assistant.SqlPreCompileEvent;
import com.norrolix.dem.client.service.dbtool.manager.ISqlAssistantService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.dem.server.util.MessagingSendUtil;
import com.norrolix.isql.editor.SqlParseThread;
import com.norrolix.isql.editor.assistant.ISqlEditorSub;
import com.norrolix.isql.editor.assistant.SqlAssistantUtil;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plsql.DBObjectType;

public class SqlAssistantService extends BaseToolService implements ISqlAssistantService {

    /**
     * At this value the caps in dispalyProposals never cut a real list, so the "more" entry is
     * only appended if the list reaches Integer.MAX_VALUE items.
     */
    private static final int MAX_DISPLAY_SIZE = Integer.MAX_VALUE;

    /**
     * Shared marker entry shown last when the displayed list is exactly MAX_DISPLAY_SIZE long.
     */
    private static final ProposalInfo MORE_PROPOSAL = new ProposalInfo("……", DBObjectType.MORE);

    /**
     * Keyed by the client editor id; holds each editor's trigger state, cached proposals and
     * SqlEditorSub between requests.
     */
    private Map<String, SqlAssistantEditorInfo> sqlAssistantEditorInfoMap = new HashMap<>();

    /**
     * Both public entry points start here, so every request refreshes the session and text before
     * any parsing. A new entry gets its use time set once and a SqlEditorSub bound to the current
     * session. An existing entry only has its session replaced.
     */
    private SqlAssistantEditorInfo getSqlAssistantEditorInfo(String editorId, String allSql) {
        SqlAssistantEditorInfo sqlAssistantEditorInfo = sqlAssistantEditorInfoMap.get(editorId);
        if (sqlAssistantEditorInfo == null) {
            sqlAssistantEditorInfo = new SqlAssistantEditorInfo(editorId);
            sqlAssistantEditorInfo.setLastUseTime(System.currentTimeMillis());
            // The info object itself is handed to SqlEditorSub as its ISqlEditorSub, so parse
            // results come back through clearAllErrorMarks and showErrorPositionForDEM below.
            SqlEditorSub sqlEditorSub = new SqlEditorSub(SessionContext.currentSession(), sqlAssistantEditorInfo);
            sqlAssistantEditorInfo.setSqlEditorSub(sqlEditorSub);
            sqlAssistantEditorInfoMap.put(editorId, sqlAssistantEditorInfo);
        } else {
            // 更新sqlEditorSub里的session，因为session可能会变化
            sqlAssistantEditorInfo.getSqlEditorSub().setSession(SessionContext.currentSession());
        }
        // Overwritten on every call, so getSqlEditorText always returns the latest text the client
        // sent.
        sqlAssistantEditorInfo.setSqlEditorText(allSql);
        return sqlAssistantEditorInfo;
    }

    /**
     * Returns an empty array when nothing should be shown. Otherwise it returns proposals whose
     * replacement offsets are absolute positions in allSql. When no trigger fires, it reuses the
     * cached list from the last computation and only re-filters it by the word now under the
     * cursor.
     */
    @Override
    public SqlCompletionProposal[] computeCompletionProposals(HttpSession httpSession, String editorId, String allSql,
            int offset) {
        SqlAssistantEditorInfo sqlAssistantEditorInfo = getSqlAssistantEditorInfo(editorId, allSql);

        char lastChar = sqlAssistantEditorInfo.getLastChar();
        int lastOffset = sqlAssistantEditorInfo.getLastOffset();
        // This is the list owned by the editor info, not a copy; it is cleared and refilled in
        // place so the cache survives to the next request.
        List<ProposalInfo> totalProposals = sqlAssistantEditorInfo.getTotalProposals();

        // 自动提示被触发的几种情况：
        // 0.首次键入事件
        // 1.上一字符为分隔符
        // 2.当前字符为分隔符
        // 3.不连续输入，点击空白处或用方向键移动光标

        char curChar = ' ';
        // A cursor at the very start always triggers, since there is no typed character to test.
        boolean doAssistant = offset == 0;

        if (offset > 0) {
            // offset > 0时，可以获取到当前字符是触发事件的字符，以用于判断能否正常触发提示
            curChar = allSql.charAt(offset - 1);
            // Triggers on four conditions: a separator just typed, a cursor jump, a separator as
            // the previous character, or the first call ('\0' is the default char). Example:
            // lastOffset 3, new offset 10 gives |10-3| = 7, so it fires. Typing or deleting one
            // non-separator character after another moves the offset by exactly 1 and reuses the
            // cache.
            if (SqlAssistantUtil.isSeparateChar(curChar) || Math.abs(offset - lastOffset) != 1
                    || SqlAssistantUtil.isSeparateChar(lastChar) || lastChar == '\0') {
                doAssistant = true;
            }
        }

        // 记录最后的按键，光标位置，更新到sqlAssistantEditorInfo中
        lastChar = curChar;
        // Saved before the early return below so the next request compares against this keystroke
        // even when no proposals are produced.
        lastOffset = offset;
        sqlAssistantEditorInfo.setLastChar(lastChar);
        sqlAssistantEditorInfo.setLastOffset(lastOffset);

        // No trigger and an empty cache means there is nothing to filter, so it skips lexing
        // entirely.
        if (!doAssistant && totalProposals.size() <= 0)
            return new SqlCompletionProposal[0];

        String curSql = "";
        int curOffsetOnSql = 0;
        // Splits the full editor text into statements with start/end offsets. If the lexer is null
        // or no statement contains the cursor, curSql stays empty and curOffsetOnSql stays 0.
        SQLLexer lexer = ParseUtil.parseSqls(allSql);
        if (lexer != null) {
            List<SQLLexer.SqlPosition> posList = lexer.getSqlPositions();
            List<String> sqls = lexer.getSqls();
            int count = lexer.getSqlCount();
            for (int i = 0; i < count; i++) {
                SQLLexer.SqlPosition sqlPosition = posList.get(i);
                // Both ends are inclusive, so a cursor just after a statement's last character
                // still belongs to it, and the first match wins. Example: statements at 0..20 and
                // 22..40 with offset 25 pick the second, giving curOffsetOnSql 3.
                if (offset >= sqlPosition.startOffset && offset <= sqlPosition.endOffset) {
                    curSql = sqls.get(i);
                    curOffsetOnSql = offset - sqlPosition.startOffset;
                    break;
                }
            }
        }

        // doAssistant runs only after clear, so if it throws, the cache is left empty and the
        // method returns an empty array.
        try {
            if (doAssistant) {
                totalProposals.clear();
                totalProposals.addAll(doAssistant(sqlAssistantEditorInfo, curSql, curOffsetOnSql));
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        // offset - curOffsetOnSql is the statement's start in the editor; it lets
        // statement-relative replacement positions be shifted back to editor positions.
        return totalProposals.size() > 0
                ? dispalyProposals(httpSession, totalProposals, curSql, offset - curOffsetOnSql, curOffsetOnSql)
                : new SqlCompletionProposal[0];
    }

    /**
     * Returns as soon as the task is queued; results reach the client asynchronously through the
     * SqlAssistantEditorInfo callbacks.
     */
    @Override
    public void preCompile(HttpSession httpSession, String editorId, String allSql) {
        SqlAssistantEditorInfo sqlAssistantEditorInfo = getSqlAssistantEditorInfo(editorId, allSql);
        SqlParseThread.getInstance().addTask(sqlAssistantEditorInfo.getSqlEditorSub());
    }

    /**
     * 分析语句
     *
     * @param sqlAssistantEditorInfo 编辑器信息
     * @param sql 光标所在的语句
     * @param curOffsetOnSql 光标在语句中的位置
     * @return 提示列表
     */
    private List<ProposalInfo> doAssistant(SqlAssistantEditorInfo sqlAssistantEditorInfo, String sql,
            int curOffsetOnSql) {
        // Splits the statement around the word being typed: startPartSql is everything before that
        // word, and endPartSql is everything after the cursor. Example: for "select * from em"
        // with the cursor at 16, if getPreviousWordOffset gives 14, startPartSql is "select * from
        // " and endPartSql is "".
        int replacementBegin = 0;
        String startPartSql = "";
        String endPartSql = sql;
        if (curOffsetOnSql > 0) {
            replacementBegin = SqlAssistantUtil.getPreviousWordOffset(sql, curOffsetOnSql);
            startPartSql = sql.substring(0, (replacementBegin == 0) ? replacementBegin : replacementBegin);
            // When the word starts at the statement's beginning the prefix is empty, and the whole
            // statement is passed as the tail instead.
            endPartSql = StringUtil.isNotEmpty(startPartSql) ? sql.substring(curOffsetOnSql) : sql;
        }
        return SqlAssistantUtil.doAssistant(sqlAssistantEditorInfo.getSqlEditorSub(), sql, startPartSql, endPartSql);
    }

    /**
     * 展示提示列表
     *
     * @param httpSession 会话
     * @param totalProposals 全部提示
     * @param sql 光标所在的语句
     * @param sqlStartOffset 语句在编辑器中的起始位置
     * @param curOffsetOnSql 光标在语句中的位置
     * @return 展示的提示
     */
    private SqlCompletionProposal[] dispalyProposals(HttpSession httpSession, List<ProposalInfo> totalProposals,
            String sql, int sqlStartOffset, int curOffsetOnSql) {
        // The replacement range runs from the start of the current word to the cursor, and its
        // lowercased text is the filter. Example: in "select t.na" with the cursor at 11, if the
        // word starts at 9, the filter is "na" and replacementLength is 2.
        int replacementBegin = 0;
        String startPartSql = "";
        String proposalTmpStr = "";
        if (curOffsetOnSql > 0) {
            replacementBegin = SqlAssistantUtil.getPreviousWordOffset(sql, curOffsetOnSql);
            startPartSql = sql.substring(0, (replacementBegin == 0) ? replacementBegin : replacementBegin);

            proposalTmpStr = sql.substring(replacementBegin, curOffsetOnSql).toLowerCase();
        }

        int replacementLength = curOffsetOnSql - replacementBegin;

        // Reads the word ending one character before the current word, and getPreviousWord then
        // refines it against the prefix. The result is passed to each proposal to shape its
        // replacement text.
        String previousWord = replacementBegin > 0
                ? sql.substring(SqlAssistantUtil.getPreviousWordOffset(sql, replacementBegin - 1), replacementBegin - 1)
                : "";
        if (curOffsetOnSql != 0) {
            previousWord = SqlAssistantUtil.getPreviousWord(startPartSql, previousWord);
        }

        // 最终提示转换为系统可接受的格式
        int count = 0;
        List<SqlCompletionProposal> displayProposals = new ArrayList<>();
        // Case-insensitive filtering, where names starting with the filter come before names
        // merely containing it, each group in cache order. Example: filter "emp" keeps EMPLOYEE
        // first, then TEMP_T, and drops DEPT.
        if (StringUtil.isNotEmpty(proposalTmpStr)) {
            // 输入了内容，则进行匹配
            List<SqlCompletionProposal> startCompletionProposalsList = new ArrayList<>();
            List<SqlCompletionProposal> containCompletionProposalsList = new ArrayList<>();
            for (int i = 0; i < totalProposals.size() && startCompletionProposalsList.size() < MAX_DISPLAY_SIZE; i++) {
                ProposalInfo proposal = totalProposals.get(i);
                if (proposal.getName().toLowerCase().startsWith(proposalTmpStr)) {
                    startCompletionProposalsList.add(createCompletionProposal(httpSession,
                            proposal, sqlStartOffset + replacementBegin, replacementLength, previousWord, proposalTmpStr));
                } else if (proposal.getName().toLowerCase().contains(proposalTmpStr)) {
                    containCompletionProposalsList.add(createCompletionProposal(httpSession,
                            proposal, sqlStartOffset + replacementBegin, replacementLength, previousWord, proposalTmpStr));
                }
            }
            // 优先显示起始匹配的提示
            if (count < MAX_DISPLAY_SIZE && startCompletionProposalsList.size() > 0) {
                // count is the running total, clamped to MAX_DISPLAY_SIZE, and the subList bound
                // count - displayProposals.size() takes only the room left. Example: 5 prefix
                // matches give count 5 and take 5, then 3 contains-matches give count 8 and take 8
                // - 5 = 3.
                count = (count + startCompletionProposalsList.size() < MAX_DISPLAY_SIZE)
                        ? count + startCompletionProposalsList.size()
                        : MAX_DISPLAY_SIZE;
                displayProposals.addAll(startCompletionProposalsList.subList(0, count - displayProposals.size()));
            }

            // 然后补充包含匹配的提示
            if (count < MAX_DISPLAY_SIZE && containCompletionProposalsList.size() > 0) {
                count = (count + containCompletionProposalsList.size() < MAX_DISPLAY_SIZE)
                        ? count + containCompletionProposalsList.size()
                        : MAX_DISPLAY_SIZE;
                displayProposals.addAll(containCompletionProposalsList.subList(0, count - displayProposals.size()));
            }
        } else {
            // 直接输出提示
            for (int i = 0; i < totalProposals.size() && count < MAX_DISPLAY_SIZE; i++, count++) {
                ProposalInfo proposal = totalProposals.get(i);
                displayProposals.add(createCompletionProposal(httpSession,
                        proposal, sqlStartOffset + replacementBegin, replacementLength, previousWord, proposalTmpStr));
            }
        }

        // Equality rather than a greater-than test works because both branches above stop adding
        // at exactly MAX_DISPLAY_SIZE.
        if (displayProposals.size() == MAX_DISPLAY_SIZE) {
            displayProposals.add(createCompletionProposal(httpSession, MORE_PROPOSAL,
                    sqlStartOffset + replacementBegin, replacementLength, previousWord, proposalTmpStr));
        }

        return displayProposals.toArray(new SqlCompletionProposal[0]);
    }

    /**
     * The replacement text is built by the ProposalInfo from previousWord, the database session
     * user name and the user's ignore-schema and double-quote preferences. The cursor position is
     * then derived from that final text. replacementBegin is already editor-absolute here.
     */
    private SqlCompletionProposal createCompletionProposal(HttpSession httpSession, ProposalInfo proposalInfo,
            int replacementBegin, int replacementLength, String previousWord, String filterWord) {
        String fReplacementString = proposalInfo.getReplaceString(previousWord, httpSession.getDbSessionUserName(),
                getLoginUser().getPreference().getSqlEditPreference().isIgnoreSchName(),
                getLoginUser().getPreference().getSqlEditPreference().isAddDoubleQuoteForObjectName());
        SqlCompletionProposal completionProposal = new SqlCompletionProposal(
                getDisplayStyledString(filterWord, proposalInfo), fReplacementString, replacementBegin,
                replacementLength, proposalInfo.getCursorPosition(fReplacementString));
        return completionProposal;
    }

    /**
     * 获取提示显示文本
     *
     * @param filterWord 已输入的匹配字符串
     * @param proposalInfo 提示内容
     * @return 提示显示文本
     */
    private static String getDisplayStyledString(String filterWord, ProposalInfo proposalInfo) {
        // Builds one HTML label: an icon, the name with the first matched part highlighted, then
        // description, second description and parent. Keyword labels stop after the name.
        String name = proposalInfo.getName();
        DBObjectType type = proposalInfo.getType();
        String desc = proposalInfo.getDesc();
        String desc2 = proposalInfo.getDesc2();
        String parentAlias = proposalInfo.getParentAlias();
        String parentName = proposalInfo.getParentName();

        StringBuilder styledString = new StringBuilder();

        // 添加图标
        styledString.append(new StringBuilder("<img width=\"16\" height=\"16\" style=\"vertical-align: middle; margin-right: 5px\" src=\"").append(getImage(type))
                .append("\">").toString());

        int startIndex = 0;
        int endIndex = 0;

        // Finds the first case-insensitive occurrence of the filter. An empty filter matches at 0
        // and leaves start and end both 0, which is treated as no match. Example: EMPLOYEE with
        // "ploy" gives 2..6, so EM is plain, PLOY highlighted and EE plain.
        if (name.toLowerCase().contains(filterWord.toLowerCase())) {
            startIndex = name.toLowerCase().indexOf(filterWord.toLowerCase());
            endIndex = startIndex + filterWord.length();
        }

        // Keywords use style 3 for unmatched text and show no description or parent.
        if (type == DBObjectType.KEY_WORD) {
            // 如果无匹配字符串
            if (startIndex == 0 && endIndex == 0) {
                // 使用前景色显示
                styledString.append(getStyler(name, 3));
            } else {
                // 如果匹配字符串非第一个字符开始
                if (startIndex != 0) {
                    styledString.append(getStyler(name.substring(0, startIndex), 3));
                }

                // 使用匹配字符样式
                styledString.append(getStyler(name.substring(startIndex, endIndex), 4));

                // 如果匹配字符串非最后一个字符结束
                if (endIndex != name.length()) {
                    styledString.append(getStyler(name.substring(endIndex), 3));
                }
            }

            return styledString.toString();
        }

        // 如果无匹配字符串
        if (startIndex == 0 && endIndex == 0) {
            // 使用前景色显示
            styledString.append(getStyler(name, 0));
        } else {
            // 如果匹配字符串非第一个字符开始
            if (startIndex != 0) {
                styledString.append(getStyler(name.substring(0, startIndex), 0));
            }

            // 使用匹配字符样式
            styledString.append(getStyler(name.substring(startIndex, endIndex), 4));

            // 如果匹配字符串非最后一个字符结束
            if (endIndex != name.length()) {
                styledString.append(getStyler(name.substring(endIndex), 0));
            }
        }

        // Description uses style 1 (smaller font) and desc2 uses style 2, each set off by two
        // spaces.
        if (StringUtil.isNotEmpty(desc))
            styledString.append(getStyler("  " + desc, 1));

        if (StringUtil.isNotEmpty(desc2))
            styledString.append(getStyler("  " + desc2, 2));

        // A parent alias, when present, is shown instead of the parent name.
        if (StringUtil.isNotEmpty(parentAlias)) {
            styledString.append(getStyler("  -  " + parentAlias, 2));
        } else {
            if (StringUtil.isNotEmpty(parentName))
                styledString.append(getStyler("  -  " + parentName, 2));
        }

        return styledString.toString();
    }

    /**
     * Style 0 returns escaped text with no wrapper. Styles 1 to 4 wrap it in a span coloured by a
     * theme CSS variable: 2 gives the disabled colour, 1 and 3 the selected colour (1 also at 80%
     * size), and 4 the visited-link colour used for matches.
     */
    private static String getStyler(String str, int type) {

        StringBuilder sb = new StringBuilder();
        if (type != 0) {
            sb.append("<span style=\"color:");
            if (type == 2) {
                sb.append("var(--theme_color_disabled)\"");
            } else if (type == 3) {
                sb.append("var(--theme_color_selected)\"");
            } else if (type == 4) {
                sb.append("var(--theme_color_link_visited)\"");
            } else if (type == 1) {
                sb.append("var(--theme_color_selected);font-size: 80%\" ");
            }
            sb.append(">");
        }
        if (type != 0) {
            // Escaping before wrapping means names containing < or & are shown literally and
            // cannot break the label's markup.
            sb.append(escapeHtml(str));
            sb.append("</span>");
        } else {
            return escapeHtml(str);
        }
        return sb.toString();
    }

    /**
     * Returns "" for null and replaces the five HTML-special characters with entities; for example
     * a<b&c becomes a&lt;b&amp;c.
     */
    private static String escapeHtml(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Static and shared by all instances; it is filled on the first getImage call that finds it
     * empty.
     */
    private static Map<DBObjectType, String> IMAGE_MAP = new HashMap<>();

    /**
     * Returns a relative image path for the label's img tag, and any type not in the map falls
     * back to the blank 16-pixel image, as keywords and symbols do.
     */
    public static String getImage(DBObjectType type) {
        if (IMAGE_MAP.size() == 0) {
            IMAGE_MAP.put(DBObjectType.USER, "images/user.svg");
            IMAGE_MAP.put(DBObjectType.ROLE, "images/role.svg");
            IMAGE_MAP.put(DBObjectType.TABLESPACE, "images/table_space.svg");
            IMAGE_MAP.put(DBObjectType.HUGE_TABLESPACE, "images/table_space.svg");
            IMAGE_MAP.put(DBObjectType.SCHEMA, "images/schema.svg");
            IMAGE_MAP.put(DBObjectType.DIRECTORY, "images/folder_closed.svg");
            IMAGE_MAP.put(DBObjectType.TABLE, "images/table.svg");
            IMAGE_MAP.put(DBObjectType.VIEW, "images/view.png");
            IMAGE_MAP.put(DBObjectType.MATERIALIZED_VIEW, "images/materialized_view.png");
            IMAGE_MAP.put(DBObjectType.PROCEDURE, "images/procedure.png");
            IMAGE_MAP.put(DBObjectType.SYSTEM_FUNCTION, "images/function.png");
            IMAGE_MAP.put(DBObjectType.FUNCTION, "images/function.png");
            IMAGE_MAP.put(DBObjectType.SEQUENCE, "images/sequence.svg");
            IMAGE_MAP.put(DBObjectType.TRIGGER, "images/trigger.svg");
            IMAGE_MAP.put(DBObjectType.PACKAGE, "images/package.png");
            IMAGE_MAP.put(DBObjectType.CLASS, "images/class.png");
            IMAGE_MAP.put(DBObjectType.CLASS_JAVA, "images/class.png");
            IMAGE_MAP.put(DBObjectType.TYPE, "images/type.png");
            IMAGE_MAP.put(DBObjectType.DOMAIN, "images/domain.png");
            IMAGE_MAP.put(DBObjectType.CONTEXT, "images/context.png");
            IMAGE_MAP.put(DBObjectType.DBLINK, "images/dblink.png");
            IMAGE_MAP.put(DBObjectType.PUBLIC_DBLINK, "images/dblink.png");
            IMAGE_MAP.put(DBObjectType.SCH_DBLINK, "images/dblink.png");
            IMAGE_MAP.put(DBObjectType.SYNONYM, "images/synonym.png");
            IMAGE_MAP.put(DBObjectType.PUBLIC_SYNONYM, "images/synonym.png");
            IMAGE_MAP.put(DBObjectType.SCH_SYNONYM, "images/synonym.png");
            IMAGE_MAP.put(DBObjectType.COLUMN, "images/column.svg");
            IMAGE_MAP.put(DBObjectType.INDEX, "images/index.png");
            IMAGE_MAP.put(DBObjectType.CONTEXT_INDEX, "images/context_index.svg");
            IMAGE_MAP.put(DBObjectType.ALIAS, "images/alias.png");
            IMAGE_MAP.put(DBObjectType.DATA_TYPE, "images/procedure_parameter.png");
            IMAGE_MAP.put(DBObjectType.KEY_WORD, "images/blank_16.png");
            IMAGE_MAP.put(DBObjectType.SYMBOL, "images/blank_16.png");
            IMAGE_MAP.put(DBObjectType.CIPHER, "images/primary_key.png");
            IMAGE_MAP.put(DBObjectType.PRIMARY_KEY, "images/primary_key.png");
            IMAGE_MAP.put(DBObjectType.FOREIGN_KEY, "images/foreign_key.png");
            IMAGE_MAP.put(DBObjectType.CHECK_CONSTRAINT, "images/check_constraint.png");
            IMAGE_MAP.put(DBObjectType.UNIQUE_CONSTRAINT, "images/unique_constraint.png");
            IMAGE_MAP.put(DBObjectType.CONTEXT, "images/context.png");
            IMAGE_MAP.put(DBObjectType.POLICY, "images/policy.png");
        }

        if (IMAGE_MAP.containsKey(type))
            return IMAGE_MAP.get(type);

        return "images/blank_16.png";
    }

    /**
     * Per-editor state plus the callback side of SqlEditorSub. As an inner class it reads the
     * current login user's preferences through the enclosing service on every call.
     */
    class SqlAssistantEditorInfo implements Serializable, ISqlEditorSub {
        /**
         * Stays '\0' until the first completion request, and computeCompletionProposals treats
         * that value as a trigger.
         */
        private char lastChar;
        private int lastOffset;
        private long lastUseTime;
        /**
         * Cache of the last computed proposals, re-filtered on requests that do not trigger a
         * recompute.
         */
        private List<ProposalInfo> totalProposals = new ArrayList<ProposalInfo>();

        private SqlEditorSub sqlEditorSub;

        private String sqlEditorId;

        private String sqlEditorText;

        public SqlAssistantEditorInfo(String sqlEditorId) {
            this.sqlEditorId = sqlEditorId;
        }

        public char getLastChar() {
            return lastChar;
        }

        public void setLastChar(char lastChar) {
            this.lastChar = lastChar;
        }

        public int getLastOffset() {
            return lastOffset;
        }

        public void setLastOffset(int lastOffset) {
            this.lastOffset = lastOffset;
        }

        public long getLastUseTime() {
            return lastUseTime;
        }

        public void setLastUseTime(long lastUseTime) {
            this.lastUseTime = lastUseTime;
        }

        public List<ProposalInfo> getTotalProposals() {
            return totalProposals;
        }

        public void setTotalProposals(List<ProposalInfo> totalProposals) {
            this.totalProposals = totalProposals;
        }

        @Override
        public void showErrorPosition(Integer[] errorPosition, int startOffset, int startLine) {
        }

        @Override
        public void clearAllErrorMarks() {
            // Sends an empty event of type sql_clear_marks on the channel sql_edit_ plus the
            // editor id, so only that editor's client clears its marks.
            SqlClearAllMarksEvent sqlClearAllMarksEvent = new SqlClearAllMarksEvent();
            MessagingSendUtil.send(new StringBuilder("sql_edit_").append(sqlEditorId).toString(),
                    "sql_clear_marks", sqlClearAllMarksEvent);
        }

        @Override
        public boolean isPreCompileEnable() {
            // Read on each call, so a changed preference takes effect without recreating the
            // editor state.
            return SqlAssistantService.this.getLoginUser().getPreference().getSqlEditPreference().isPreCompile();
        }

        @Override
        public boolean isAssistantEnable() {
            return SqlAssistantService.this.getLoginUser().getPreference().getSqlEditPreference()
                    .isEnableSqlAssistant();
        }

        @Override
        public String getSqlEditorText() {
            return sqlEditorText;
        }

        public void setSqlEditorText(String sqlEditorText) {
            this.sqlEditorText = sqlEditorText;
        }

        public SqlEditorSub getSqlEditorSub() {
            return sqlEditorSub;
        }

        public void setSqlEditorSub(SqlEditorSub sqlEditorSub) {
            this.sqlEditorSub = sqlEditorSub;
        }

        @Override
        public int getSqlEditorType() {
            return SqlEditorSub.GWT_EDITOR;
        }

        @Override
        public void showErrorPositionForDEM(int startOffset, int endOffset, int lineNum) {
            // Carries the error's start and end offsets and line number to the same editor channel
            // as type sql_pre_comp.
            SqlPreCompileEvent sqlPreCompileEvent = new SqlPreCompileEvent();
            sqlPreCompileEvent.setStartOffset(startOffset);
            sqlPreCompileEvent.setEndOffset(endOffset);
            sqlPreCompileEvent.setLineNum(lineNum);
            MessagingSendUtil.send(new StringBuilder("sql_edit_").append(sqlEditorId).toString(),
                    "sql_pre_comp", sqlPreCompileEvent);
        }
    }
}
