/*
 * Shows two texts side by side in a CodeMirror merge view hosted inside a SmartGWT HTMLPane. The
 * constructor puts a zero-height placeholder div in the pane. onLoad later finds that div, builds
 * the merge view on its parent, takes the right (edit) and left (original) editors, attaches
 * listeners and writes in any text that was set before the editors existed. It then runs the
 * one-shot load handlers. Until onLoad succeeds, left text is buffered in leftStoreText. Diff
 * navigation for either pane is delegated to CodeMirrorUtil.
 */
package com.norrolix.common.codemirror;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayInteger;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.json.client.JSONObject;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.HTMLPane;

/**
 * 显示两个文件不同的地方的面板
 */
public class MergeView extends CodeMirror {

    /**
     * Pane whose contents are the placeholder div; the merge view is built on the div's parent.
     */
    protected HTMLPane container;
    protected String containerName;
    /**
     * Id of the placeholder div, mirrorId plus "_div", which onLoad looks up.
     */
    protected String divId;
    /**
     * Native merge view object; null until onLoad has built it.
     */
    protected JavaScriptObject mergeView;
    /**
     * Left (original) pane editor; null until onLoad succeeds.
     */
    protected JavaScriptObject leftCodeMirror;
    /**
     * Left text set before the left editor existed; onLoad writes it in, and setLeftText empties
     * it once the editor is live.
     */
    protected String leftStoreText = "";


    public MergeView(String mirrorId, Canvas... canvasList) {
        super(mirrorId, canvasList);

        divId = mirrorId + "_div";

        containerName = mirrorId;


        container = new HTMLPane();
        container.setWidth100();
        container.setHeight100();
        container.setShowCustomScrollbars(false);
        com.smartgwt.client.util.JSOHelper.setAttribute(container.getConfig(), "alwaysShowScrollbars", false);
        // The div has zero height because it serves only as a locatable anchor; onLoad uses its
        // parent element as the host.
        String contents = "<div style=\"height: 0px\" id=\"" + divId + "\"></div>";

        container.setContents(contents);
        addDrawAndResizedHandler(container);

        // One-shot handlers run at the end of the first successful onLoad and are then cleared, so
        // this resize happens once.
        addOnceLoadHandle(() -> {
            resize(mergeView, divId);
        });

        // Unlike the one-shot handler, this one runs on every reOnLoad, so the panes are resized
        // after each reload.
        addLoadHandle(() -> {
            resize(mergeView, divId);
        });

    }



    /**
     * Adds no-op defaults for the two cursor callbacks, which addCodeMirrorHandler and
     * addLeftCodeMirrorHandler read back with getOption.
     */
    @Override protected void fillOptionsDefaultContent(Element textAreaElement) {
        super.fillOptionsDefaultContent(textAreaElement);
        options.put("cursorActivityFn",
                new JSONObject(JavaScriptObject.createFunction()));

        options.put("leftCursorActivityFn", new JSONObject(JavaScriptObject.createFunction()));
    }

    /**
     * Reads the edit pane's visible client width and height from getScrollInfo and gives both
     * panes that size. It does nothing while the placeholder div is missing from the document.
     */
    public native void resize(JavaScriptObject jso, String id)/*-{

        var element = $doc.getElementById(id);
        if(element){

            var mergeViewInstance = jso;

            var width = mergeViewInstance.editor().getScrollInfo().clientWidth;
            var height = mergeViewInstance.editor().getScrollInfo().clientHeight;

            mergeViewInstance.editor().setSize(width, height);
            mergeViewInstance.leftOriginal().setSize(width, height);
        }

    }-*/;

    /**
     * The gutterClick handler is chosen by comparing handlerType with the window-level DebugUtil
     * constants. ENABLED and WAITING attach the same handler, and any other value attaches none.
     * The change listener looks up textChangeFn on each change, but the cursorActivity listener is
     * the function held by the option at registration time, so a later change to that option is
     * not seen.
     */
    public static native void addCodeMirrorHandler(final JavaScriptObject codeMirror, int handlerType) /*-{
        if(handlerType == $wnd.DebugUtil.BREAKPOINT_TYPE_NOT_ENABLED){
            codeMirror.on("gutterClick", function(instance, line, gutterId){
                $wnd.CodeMirror.instanceGutterClick(instance, line, gutterId);
            });
        }else if(handlerType == $wnd.DebugUtil.BREAKPOINT_TYPE_ENABLED){
            codeMirror.on("gutterClick", function(codeMirror, lineNumber, gutter){
                codeMirror.instanceGutterEnableClick(lineNumber, gutter);
            });
        }else if(handlerType == $wnd.DebugUtil.BREAKPOINT_TYPE_WAITING){
            codeMirror.on("gutterClick", function(codeMirror, lineNumber, gutter){
                codeMirror.instanceGutterEnableClick(lineNumber, gutter);
            });
        }


        var codeMirrorInstance = codeMirror;

        // The editors' own options carry the callbacks (fillOptionsDefaultContent, setCursorActivityFn).
        codeMirrorInstance.on("change", function(){
            codeMirrorInstance.getOption("textChangeFn")();
        } );

        codeMirrorInstance.on("cursorActivity", codeMirrorInstance.getOption("cursorActivityFn"));


    }-*/;

    /**
     * Left-pane counterpart: only cursorActivity is wired, bound to whatever leftCursorActivityFn
     * holds when this is called.
     */
    public static native void addLeftCodeMirrorHandler(final JavaScriptObject codeMirror)/*-{
        var codeMirrorInstance = codeMirror;
        codeMirrorInstance.on("cursorActivity", codeMirrorInstance.getOption("leftCursorActivityFn"));
    }-*/;


    @Override
    public boolean onLoad() {

        // Returns false while the placeholder div is not yet in the document or has no parent, so
        // callers can retry later.
        Element element = Document.get().getElementById(divId);
        if (element == null || !element.hasParentElement()) {
            return false;
        }

        element = element.getParentElement();
        // If an element with id mirrorId is already present, no second merge view is built.
        if (Document.get().getElementById(mirrorId) != null) {
            return false;
        }

        mergeView = CodeMirrorUtil
                .mergeViewFromDiv(element, createNativeOptions(null));

        // The inherited codeMirror field becomes the right (edit) pane, so the base class's text
        // and cursor methods act on that side.
        codeMirror = CodeMirrorUtil.codeMirrorInMergeView(mergeView);
        leftCodeMirror = CodeMirrorUtil.leftCodeMirrorInMergeView(mergeView);

        addCodeMirrorHandler(codeMirror, handlerType);

        addLeftCodeMirrorHandler(leftCodeMirror);

        // Writes in text buffered before load; empty buffers are skipped so the editors keep their
        // initial content.
        if (codeMirror != null && storeText.length() > 0) {
            setText(storeText);
        }

        if (leftCodeMirror != null && leftStoreText.length() > 0) {
            setLeftText(leftStoreText);
        }

        if (onceHandleList != null) {
            for (CodeMirrorLoadHandle onceHandle : onceHandleList) {
                onceHandle.handle();
            }
            onceHandleList.clear();
        }
        return true;

    }

    /**
     * 重新加载CodeMirror，并执行所有的加载回调
     */
    @Override
    public void reOnLoad() {
        // Runs the parent's reload first, then every repeating handler, including the
        // constructor's resize.
        super.reOnLoad();
        if (handleList != null) {
            handleList.forEach(handle -> handle.handle());
        }
    }


    public HTMLPane getContainer() {return container;}

    /**
     * Stored in optionsBooleanMap rather than applied to a live editor.
     */
    public void setShowRevertButtons(boolean showRevertButtons) {
        optionsBooleanMap.put("revertButtons", showRevertButtons);
    }

    /**
     * Applies at once to the live left editor, so leftCodeMirror must already exist.
     */
    public void setLeftOption(String optionName, String optionValue) {
        CodeMirrorUtil.setCodeMirrorOption(leftCodeMirror, optionName, optionValue);
    }

    /**
     * 获取到CodeMirror上面的所有的文本
     *
     * @return codeMirror上的所有的文本
     */
    public String getLeftText() {
        // Tries a lazy load first; if the editor still cannot be built, the buffered text is
        // returned instead.
        if (leftCodeMirror == null) {
            onLoad();
        }

        if (leftCodeMirror == null) {
            return leftStoreText;
        }

        return CodeMirrorUtil.getCodeMirrorText(leftCodeMirror);
    }

    /**
     * 将value设置到CodeMirror上
     *
     * @param value 设置的value
     */
    public void setLeftText(String value) {
        if (leftCodeMirror == null) {
            onLoad();
        }

        // Before load the value is only buffered, and null is stored as "". For example,
        // setLeftText(null) followed by getLeftText() returns "".
        if (leftCodeMirror == null) {
            leftStoreText = value == null ? "" : value;
            return;
        }

        // The buffer is cleared so a later onLoad does not overwrite the live text with stale
        // content.
        leftStoreText = "";

        CodeMirrorUtil.setCodeMirrorText(leftCodeMirror, value);
    }


    /**
     * 获取到左边的当前光标的位置
     *
     * @return 包含行和列的数组
     */
    public int[] getLeftCursor() {

        // Converts CodeMirror's 0-based {line, ch} into {line, ch} ints; for example, the start of
        // the second line gives {1, 0}.
        JsArrayInteger jsArr = CodeMirrorUtil.getCursor(leftCodeMirror);

        return new int[]{jsArr.get(0), jsArr.get(1)};
    }

    /**
     * 设置的左边的当前光标的位置
     *
     * @param lineNumber   新的行数
     * @param insertColumn 新的起始位置
     */
    public void setLeftCursor(int lineNumber, int insertColumn) {
        CodeMirrorUtil.setCursor(leftCodeMirror, lineNumber, insertColumn);
    }

    /**
     * 设置CodeMirror的左边的光标变化的回调
     */
    public void setLeftCursorActivityFn(JavaScriptObject leftCursorActivityFn) {
        // Kept in optionsJSOMap; nothing here attaches it to a live editor.
        this.optionsJSOMap.put("leftCursorActivityFn", leftCursorActivityFn);
    }

    public void setCursorActivityFn(JavaScriptObject cursorActivityFn) {
        this.optionsJSOMap.put("cursorActivityFn", cursorActivityFn);
    }

    /**
     * 比较两个文本，从左向右文本的下一个不同点
     */
    public boolean foundLeftNextDiff() {
        // Same navigation as the right pane, but run against the left editor; the native code
        // reads that editor's mergeView property.
        return CodeMirrorUtil.foundNextDiff(this.leftCodeMirror);
    }

    /**
     * 比较两个文本，从左向右文本的前一个不同点
     */
    public boolean foundLeftPrevDiff() {
        return CodeMirrorUtil.foundPrevDiff(this.leftCodeMirror);
    }

    /**
     * 比较两个文本，从左向右文本的下一个不同点
     */
    public void goLeftNextDiff() {
        CodeMirrorUtil.goNextDiff(this.leftCodeMirror);
    }

    /**
     * 比较两个文本，从左向右文本的前一个不同点
     */
    public void goLeftPrevDiff() {
        CodeMirrorUtil.goPrevDiff(this.leftCodeMirror);
    }


    /**
     * Right-pane diff navigation, delegating to CodeMirrorUtil with the edit editor.
     */
    public boolean foundNextDiff() {return CodeMirrorUtil.foundNextDiff(this.codeMirror);}

    public boolean foundPrevDiff() {return CodeMirrorUtil.foundPrevDiff(this.codeMirror);}

    public void goNextDiff() { CodeMirrorUtil.goNextDiff(this.codeMirror);}

    public void goPrevDiff(){ CodeMirrorUtil.goPrevDiff(this.codeMirror);}

}
