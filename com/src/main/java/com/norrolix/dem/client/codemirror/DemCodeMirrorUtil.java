/*
 * Connects the JavaScript CodeMirror editors to the DEM panels. Native methods register jQuery
 * listeners on an editor that call back into static Java methods. Shortcut methods look up the
 * active panel through PanelEngine and pass an execution code to execute, which runs it only if
 * the matching button is enabled. Other methods toggle breakpoints in the selected debug tab, open
 * completion popups and copy CodeMirror change events into CodeMirrorChangeObj. Every method is
 * static and no Java state is kept; the only state is a flag and a function stored on JavaScript
 * objects.
 */
package com.norrolix.dem.client.codemirror;

import com.norrolix.common.codemirror.CodeMirrorUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dbtool.preference.SQLEditPreference;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy2.IniModifyPanel;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditPanel;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditSQLPanel;
import com.norrolix.dem.client.panel.dbtool.manager.debug.SQLDebugPanel;
import com.norrolix.dem.client.panel.dbtool.manager.debug.SQLDebugSQLPanel;
import com.norrolix.dem.client.panel.dbtool.manager.debug.SQLDebugSQLPartPanel;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.menu.Menu;

public class DemCodeMirrorUtil extends CodeMirrorUtil {
    /**
     * Values passed as hintType to showHint, which copies them into the options object handed to
     * the editor's showHint.
     */
    public static final String HINT_TYPE_SQL_ASSISTANT = "SQL_ASSISTANT";
    public static final String HINT_TYPE_SQL_HYPER_LINK = "HYPER_LINK";

    /**
     * Adds the 'change' listener once per editor; later calls on the same editor add nothing.
     */
    public static native void codeMirrorChangeInner(JavaScriptObject codeMirrorJSO, JavaScriptObject changeObj) /*-{
        if (codeMirrorJSO.demChangeListenerAdded) {
            return;
        }
        codeMirrorJSO.demChangeListenerAdded = true;
        $wnd.$(codeMirrorJSO).on(
                'change',
                function(obj, changed) {
                    @com.norrolix.dem.client.codemirror.DemCodeMirrorUtil::codeMirrorChange(Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;)(codeMirrorJSO, changed);
                });
    }-*/;

    /**
     * The listener registered above calls this method on every change. By then
     * demChangeListenerAdded is already true, so codeMirrorChangeInner returns at once and a
     * change event triggers no further work in this class.
     */
    public static void codeMirrorChange(JavaScriptObject codeMirrorJSO, JavaScriptObject changeObj) {
        codeMirrorChangeInner(codeMirrorJSO, changeObj);
    }

    /**
     * Registers a cursorActivity listener. Unlike the change listener there is no guard flag, so
     * calling this twice on one editor adds two handlers, and each cursor move then runs
     * leftCodeMirrorCursorActivity twice.
     */
    public static void codeMirrorCursorActivity(JavaScriptObject codeMirrorJSO, JavaScriptObject cursorActivityObj) {
        codeMirrorCursorActivityInner(codeMirrorJSO, cursorActivityObj);
    }

    /**
     * cursorActivityObj is captured in the closure, so every later cursor event uses the object
     * given at registration time.
     */
    public static native void codeMirrorCursorActivityInner(JavaScriptObject codeMirrorJSO,
            JavaScriptObject cursorActivityObj) /*-{
        $wnd.$(codeMirrorJSO).on(
                'cursorActivity',
                function(obj) {
                    @com.norrolix.dem.client.codemirror.DemCodeMirrorUtil::leftCodeMirrorCursorActivity(Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;)(codeMirrorJSO, cursorActivityObj);
                });
    }-*/;

    public static void leftCodeMirrorCursorActivity(JavaScriptObject codeMirrorJSO, JavaScriptObject cursorActivityObj) {
        leftCodeMirrorCursorActivityInner(codeMirrorJSO, cursorActivityObj);
    }

    /**
     * Reads the source editor's scroll info and marks a line in a second editor reached through
     * cursorActivityObj.resultSQLHsplitPanel.SQLHideSQLPanel.codeMirror. If any object along that
     * path is missing, the property access throws in JavaScript.
     */
    public static native void leftCodeMirrorCursorActivityInner(JavaScriptObject codeMirrorJSO,
            JavaScriptObject cursorActivityObj) /*-{
        var scrollInfo = codeMirrorJSO.getScrollInfo();
        var resultSQLHsplitPanel = cursorActivityObj.resultSQLHsplitPanel;
        @com.norrolix.dem.client.codemirror.DemCodeMirrorUtil::markText(Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;Ljava/lang/String;)(resultSQLHsplitPanel.SQLHideSQLPanel.codeMirror, scrollInfo.top, scrollInfo.left, 'actieLine');
    }-*/;

    /**
     * The line index is top minus one, so a top value of 10 styles line index 9. Removing the
     * class before adding it leaves the class on that line once after repeated calls. The
     * JavaScript body returns nothing.
     */
    public static native JavaScriptObject markText(JavaScriptObject codeMirror, JavaScriptObject top,
            JavaScriptObject left, String className) /*-{
        codeMirror.removeLineClass(top - 1, 'text', className);
        codeMirror.addLineClass(top - 1, 'text', className);
    }-*/;

    /**
     * Closes open menus, then acts on the active panel. For an SQL edit or SQL debug panel it
     * shows the status for that panel's session property and hides the notify center; for an
     * IniModifyPanel it only hides the notify center. Any Exception thrown inside is caught and
     * ignored.
     */
    public static void codeMirrorFocus() {
        try {
            Menu.hideAllMenus();
            Canvas canvas = PanelEngine.getActivePanel();
            PropertyEngine.Property property;
            if (canvas instanceof SQLEditPanel) {
                // 获取属性资源
                property = PropertyEngine.getProperty(((SQLEditPanel) canvas).getHttpSession());
                DemMain.demMain.showStatus(property);
                DemMain.demMain.hiddenNotifyCenter();
            } else if (canvas instanceof SQLDebugPanel) {
                // 获取属性资源
                property = PropertyEngine.getProperty(((SQLDebugPanel) canvas).getHttpSession());
                DemMain.demMain.showStatus(property);
                DemMain.demMain.hiddenNotifyCenter();
            } else if (canvas instanceof IniModifyPanel) {
                DemMain.demMain.hiddenNotifyCenter();
            }
        }catch (Exception e) {
            
        }
    }

    /**
     * Acts only when the active panel is an SQLDebugPanel whose selected debug tab holds an
     * SQLDebugSQLPartPanel. When remove is false the line always gets a breakpoint and the status
     * is never parsed. When remove is true, status 1 or 2 still adds a breakpoint and any other
     * status removes it. For example, remove true with "2" adds and remove true with "7" removes.
     * A non-numeric status makes Integer.valueOf throw, which the catch swallows, so nothing
     * changes.
     */
    public static void addOrRemoveBreakPoint(int lineNum, boolean remove, String breakPointStatus) {
        try {
            Canvas canvas = PanelEngine.getActivePanel();
            if (canvas instanceof SQLDebugPanel) {
                // 断点调试-SQL
                SQLDebugPanel sqlDebugPanel = (SQLDebugPanel) canvas;
                SQLDebugSQLPanel sqlDebugSQLPanel = sqlDebugPanel.getSqlDebugSQLPanel();

                // 当前选中的调试页
                canvas = sqlDebugSQLPanel.getDebugTabSet().getSelectedTab().getPane();
                if (canvas instanceof SQLDebugSQLPartPanel) {
                    SQLDebugSQLPartPanel sqlDebugSQLPartPanel = (SQLDebugSQLPartPanel) canvas;
                    if (remove) {
                        if (Integer.valueOf(breakPointStatus) == 2
                                || Integer.valueOf(breakPointStatus) == 1) {
                            sqlDebugSQLPanel.addBreakPoint(sqlDebugSQLPartPanel, lineNum);
                        } else {
                            sqlDebugSQLPanel.removeBreakPoint(sqlDebugSQLPartPanel, lineNum);
                        }
                    } else {
                        sqlDebugSQLPanel.addBreakPoint(sqlDebugSQLPartPanel, lineNum);
                    }
                }
            }
        }catch (Exception e) {
            
        }
    }

    /**
     * These shortcut methods only pick a code per panel type. In an SQLDebugPanel: execF5 passes
     * 5, execF6 6, execF7 7, execF8 2, execF10 1, execCtrlShiftS 3 and execCtrlShiftX 4.
     * Elsewhere: execF6 passes 3, execF7 2, execF8 1, execF9 8, execCtrlShiftX 5, execCtrlShiftM 6
     * and execCtrlShiftK 7. The same number is resolved against a different panel's buttons.
     */
    public static void execF5() {
        Canvas canvas = PanelEngine.getActivePanel();
        if (canvas instanceof SQLDebugPanel) {
            execute(canvas, 5);
        }
    }

    public static void execF6() {
        Canvas canvas = PanelEngine.getActivePanel();
        if (canvas instanceof SQLDebugPanel) {
            execute(canvas, 6);
        } else {
            // Non-debug panels go to execute, which acts only on an SQLEditPanel, so other panel
            // types and a null active panel do nothing.
            execute(canvas, 3);
        }
    }

    public static void execF7() {
        Canvas canvas = PanelEngine.getActivePanel();
        if (canvas instanceof SQLDebugPanel) {
            execute(canvas, 7);
        } else {
            execute(canvas, 2);
        }
    }

    public static void execF8() {
        Canvas canvas = PanelEngine.getActivePanel();
        if (canvas instanceof SQLDebugPanel) {
            execute(canvas, 2);
        } else {
            execute(canvas, 1);
        }
    }

    public static void execF9() {
        Canvas canvas = PanelEngine.getActivePanel();
        // Runs only outside the debug panel; in an SQLDebugPanel this method does nothing.
        if (!(canvas instanceof SQLDebugPanel)) {
            execute(canvas, 8);
        }
    }

    public static void execF10() {
        Canvas canvas = PanelEngine.getActivePanel();
        if (canvas instanceof SQLDebugPanel) {
            execute(canvas, 1);
        }
    }

    public static void execCtrlShiftS() {
        Canvas canvas = PanelEngine.getActivePanel();
        if (canvas instanceof SQLDebugPanel) {
            execute(canvas, 3);
        }
    }

    public static void execCtrlShiftX() {
        Canvas canvas = PanelEngine.getActivePanel();
        if (canvas instanceof SQLDebugPanel) {
            execute(canvas, 4);
        } else {
            execute(canvas, 5);
        }
    }

    public static void execCtrlShiftM() {
        Canvas canvas = PanelEngine.getActivePanel();
        if (!(canvas instanceof SQLDebugPanel)) {
            execute(canvas, 6);
        }
    }

    public static void execCtrlShiftK() {
        Canvas canvas = PanelEngine.getActivePanel();
        if (!(canvas instanceof SQLDebugPanel)) {
            execute(canvas, 7);
        }
    }

    /**
     * 格式化
     */
    public static void execCtrlShiftF() {
        Canvas canvas = PanelEngine.getActivePanel();
        if (canvas instanceof SQLEditPanel) {
            SQLEditPanel sqlEditPanel = (SQLEditPanel) canvas;
            SQLEditSQLPanel sqlEditSQLPanel = sqlEditPanel.getSqlEditSQLPanel();
            // format is asynchronous; the editor text changes only when the formatSQL reply
            // arrives.
            sqlEditSQLPanel.getCodeMirror().format();
        }
    }

    public static void execAlt_Slash() {
        Canvas canvas = PanelEngine.getActivePanel();
        if (canvas instanceof SQLEditPanel) {
            SQLEditPreference sqlEditPreference = DEM.preference.getSqlEditPreference();
            // With the SQL assistant disabled in preferences, this shortcut does nothing even in
            // an SQL edit panel.
            if (sqlEditPreference.isEnableSqlAssistant()) {
                //显示SQL助手提示
                SQLEditPanel sqlEditPanel = (SQLEditPanel) canvas;
                SQLEditSQLPanel sqlEditSQLPanel = sqlEditPanel.getSqlEditSQLPanel();
                sqlEditSQLPanel.showCompletionProposals();
            }
        }
    }

    /**
     * Both branches fetch the button tied to execType and run the action only while that button is
     * enabled, so a shortcut never runs an action whose button is disabled. An unknown panel type
     * or a null canvas fails both instanceof checks and is ignored.
     */
    private static void execute(Canvas canvas, int execType) {
        if (canvas instanceof SQLDebugPanel) {
            // 断点调试-SQL
            SQLDebugPanel sqlDebugPanel = (SQLDebugPanel) canvas;
            SQLDebugSQLPanel sqlDebugSQLPanel = sqlDebugPanel.getSqlDebugSQLPanel();

            CommonButton button = sqlDebugSQLPanel.getSQLDebugSQLPanelCommonButton(execType);
            if (button.isEnable()) {
                sqlDebugSQLPanel.execute(execType);
            }
        } else if (canvas instanceof SQLEditPanel) {
            // 脚本执行-SQL
            SQLEditPanel sqlEditPanel = (SQLEditPanel) canvas;
            SQLEditSQLPanel sqlEditSQLPanel = sqlEditPanel.getSqlEditSQLPanel();

            CommonButton button = sqlEditSQLPanel.getSQLEditSQLPanelCommonButton(execType);
            if (button.isEnable()) {
                sqlEditSQLPanel.execute(execType);
            }
        }
    }

    public static void showHint(JavaScriptObject codeMirror, JavaScriptObject from, JavaScriptObject to,
            JsArray<JavaScriptObject> jsProposalArr, String id, String hintType) {
        // Fills in the default class name "CodeMirror-hints" for the seven-argument version.
        showHint(codeMirror, from, to, jsProposalArr, id, "CodeMirror-hints", hintType);
    }

    /**
     * Replaces the global CodeMirror.afterInsertProposal with a function that reopens this same
     * popup through the six-argument overload. The reopened popup uses the same range, proposals,
     * id and hintType, with the default class name. The selection argument is ignored, and because
     * the hook is global, the most recent showHint call decides what later insertions reopen. All
     * options are nested under one list key, with selectedHint set to 0.
     */
    public static native void showHint(JavaScriptObject codeMirror, JavaScriptObject from, JavaScriptObject to,
            JsArray<JavaScriptObject> jsProposalArr, String id, String className, String hintType) /*-{
        $wnd.CodeMirror.afterInsertProposal = function(selection) {
            @com.norrolix.dem.client.codemirror.DemCodeMirrorUtil::showHint(Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JsArray;Ljava/lang/String;Ljava/lang/String;)(codeMirror, from, to, jsProposalArr, id, hintType);
        }
        var completionList = {
            list : {
                from : from,
                to : to,
                hintType: hintType,
                list : jsProposalArr,
                selectedHint: 0,
                className: className,
                id: id
            }
        };
        codeMirror.showHint(completionList);
    }-*/;

    /**
     * Copies only the last line of the change's inserted and removed text, plus its origin. For a
     * paste of two lines "a" and "b", text becomes "b". An empty array is read at index -1, which
     * yields undefined in JavaScript.
     */
    public static CodeMirrorChangeObj getCodeMirrorChangeObj(JavaScriptObject changeObj) {
        CodeMirrorChangeObj codeMirrorChangeObj = new CodeMirrorChangeObj();
        codeMirrorChangeObj.setText(getCodeMirrorChangeObjText(changeObj));
        codeMirrorChangeObj.setRemoved(getCodeMirrorChangeObjRemoved(changeObj));
        codeMirrorChangeObj.setOrigin(getCodeMirrorChangeObjOrigin(changeObj));
        return codeMirrorChangeObj;
    }

    public static native String getCodeMirrorChangeObjText(JavaScriptObject changeObj) /*-{
        return changeObj.text[changeObj.text.length - 1];
    }-*/;

    public static native String getCodeMirrorChangeObjRemoved(JavaScriptObject changeObj) /*-{
        return changeObj.removed[changeObj.removed.length - 1];
    }-*/;

    /**
     * The origin is passed through unchanged, so it is undefined when the change object has no
     * origin property.
     */
    public static native String getCodeMirrorChangeObjOrigin(JavaScriptObject changeObj) /*-{
        return changeObj.origin;
    }-*/;
}
