package com.norrolix.common.codemirror;

import com.norrolix.common.cutil.CStringUtil;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.core.client.JsArrayInteger;
import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.dom.client.Element;

/**
 * CodeMirror 的Jsni的静态方法的封装
 */
public class CodeMirrorUtil
{

    /**
     * 预编译信息错误列表的gutterID
     */
    public static final String GUTTER_ID_PRE_COMP = "pre_compile_errors";

    /**
     * 断点信息的gutterId
     */
    public static final String GUTTER_ID_DEBUG = "breakpoints";

    /**
     * 根据ID获取到元素的JavaScriptObject对象，适用于获取div的element，没有做任何的处理
     * @param id 元素的id
     * @return 返回获取到
     */
    public static native JavaScriptObject getElementById (String id) /*-{
        return $doc.getElementById(id);
    }-*/;

    /**
     * 创建codeMirror
     * @param textArea 面板
     * @param optionsObj 一些配置项
     * @return 创建好的codeMirror
     */
    public static native JavaScriptObject nativeFromTextArea (Element textArea, final JavaScriptObject optionsObj) /*-{

        var codeMirror = $wnd.CodeMirror.fromTextArea(textArea, optionsObj);

        return codeMirror;
    }-*/;

    /**
     * 设置配置项，配置项为boolean
     * @param codeMirror code mirror对象
     * @param optionKey 关键字
     * @param optionValue 值
     */
    public static native void setCodeMirrorOption (JavaScriptObject codeMirror,
            String optionKey, boolean optionValue) /*-{
        codeMirror.setOption(optionKey, optionValue);
    }-*/;

    /**
     * 设置配置项，配置项为String
     * @param codeMirror code mirror对象
     * @param optionKey 关键字
     * @param optionValue 值
     */
    public static native void setCodeMirrorOption (JavaScriptObject codeMirror,
            String optionKey, String optionValue) /*-{
        codeMirror.setOption(optionKey, optionValue);
    }-*/;

    /**
     * 获取到面板上的值
     * @param codeMirror code mirror对象
     * @return 面板的值
     */
    public static native String getCodeMirrorText (JavaScriptObject codeMirror) /*-{
        return codeMirror.getValue();
    }-*/;

    /**
     * 获取到面板所选中的值
     * @param codeMirror code mirror 对象
     * @return 被选中的值
     */
    public static native String getCodeMirrorSelectionText (JavaScriptObject codeMirror) /*-{
        return codeMirror.getSelection();
    }-*/;

    /**
     * 设置面板所选中的范围
     * @param codeMirror code mirror 对象
     * @param beginPoint 面板的起始点
     * @param endPoint 面板的结束点
     */
    public static native void setCodeMirrorSelection (JavaScriptObject codeMirror,
            JavaScriptObject beginPoint, JavaScriptObject endPoint) /*-{
        codeMirror.setSelection(beginPoint, endPoint);
    }-*/;

    /**
     * 设置面板所选中的范围
     * @param codeMirror code mirror 对象
     * @param fromLine 面板选中文本的起始的行数（从0开始）
     * @param fromCh 面板选中文本的起始的列数（从0开始）
     * @param toLine 面板选中文本的结束的行数（从0开始）
     * @param toCh 面板选中文本的结束的列数（从0开始）
     */
    public static native void setCodeMirrorSelection (JavaScriptObject codeMirror,
            int fromLine, int fromCh, int toLine, int toCh) /*-{
        if (toLine < 0 || fromLine < 0) {
            return;
        }
        codeMirror.setSelection({line: fromLine, ch: fromCh}, {line: toLine,
                    ch: toCh});
    }-*/;

    /**
     * 设置面板所选中的范围
     * @param codeMirror code mirror 对象
     * @param toLine 面板选中文本的结束的行数（从0开始）
     * @param toCh 面板选中文本的结束的列数（从0开始）
     */
    public static native void setCodeMirrorSelection (JavaScriptObject codeMirror,
            int toLine, int toCh) /*-{
        if (toLine == -1) {
            toLine = codeMirror.lineCount() - 1;
        }

        if (toCh == -1) {
            toCh = codeMirror.getLine(toLine).length;
        }

        if (toCh == -2) {
            toLine = toLine - 1;
            var oldCursor = codeMirror.getCursor(false);
            toCh = oldCursor.ch;
        }

        codeMirror.setSelection({line: toLine, ch: toCh}, {line: toLine,
                    ch: toCh});
    }-*/;

    /**
     * 设置面板上的文本
     * @param codeMirror code mirror对象
     * @param text 文本
     */
    public static native void setCodeMirrorText (JavaScriptObject codeMirror,
            String text) /*-{
        codeMirror.setValue(text);
    }-*/;

    /**
     * 追加文件到面板的底部
     * @param codeMirror code mirror 对象
     * @param text 文本
     * @param runToLastLine 是否移动到最后一行
     */
    public static native void appandCodeMirrorText (JavaScriptObject codeMirror, String text, boolean runToLastLine) /*-{
        codeMirror.replaceRange(text, {line: codeMirror.lastLine() ,ch:codeMirror.getLine(codeMirror.lastLine()).length});

        var lastLine = codeMirror.lastLine();

        if(runToLastLine){
            codeMirror.setCursor(lastLine, codeMirror.getLine(lastLine).length);
        }

    }-*/;

    /**
     * 获取到当前光标的位置的JSObject对象
     * @return 光标的位置
     */
    public static native JavaScriptObject getCodeMirrorCursor (JavaScriptObject codeMirror) /*-{
        return codeMirror.getCursor();
    }-*/;

    /**
     * 设置当前光标的位置
     * @param codeMirror codeMirror 对象
     * @param posJSO 光标的位置
     */
    public static native void setCodeMirrorCursor (JavaScriptObject codeMirror,  JavaScriptObject posJSO) /*-{
        codeMirror.setCursor(posJSO);
    }-*/;

    /**
     * 获取到所选中的文本信息的开始或结束位置
     * @param codeMirror codeMirror 对象
     * @param isStart 是否获取起始位置点
     * @return 位置
     */
    public static native JavaScriptObject getCodeMirrorCursor (JavaScriptObject codeMirror,
            boolean isStart) /*-{
        return codeMirror.getCursor(isStart);
    }-*/;

    /**
     * 设置所选中文本信息的开始或结束的位置
     * @param codeMirror codeMirror 对象
     * @param isStart 是否是文本的设置的开始位置
     * @param pos 位置
     */
    public static native void setCodeMirrorCursor (JavaScriptObject codeMirror, boolean isStart, JavaScriptObject pos) /*-{
        if (isStart) {
            codeMirror.setSelection(pos, codeMirror.getCursor(false));
        } else {
            codeMirror.setSelection(codeMirror.getCursor(true), pos);
        }
    }-*/;

    /**
     * 得到当前滚动的位置
     * @return 返回的当前滚动的位置
     */
    public static native JavaScriptObject getCodeMirrorScrollInfo (JavaScriptObject codeMirror) /*-{
        return codeMirror.getScrollInfo();
    }-*/;

    /**
     * 滚动到滚动位置
     * @param scrollInfo 滚动位置
     * @see #getCodeMirrorScrollInfo(JavaScriptObject)
     */
    public static native void setCodeMirrorScrollTo (JavaScriptObject codeMirror, JavaScriptObject scrollInfo) /*-{
        codeMirror.scrollTo(scrollInfo.left, scrollInfo.top);
    }-*/;

    /**
     * 获取到道格的行信息
     * @param codeMirror code mirror
     * @param lineNum 行数
     * @return 行信息
     */
    public static native String getLineString (JavaScriptObject codeMirror, int lineNum) /*-{
        if(lineNum < codeMirror.lineCount()){
            return codeMirror.getLine(lineNum);
        }else{
            return "";
        }
    }-*/;

    /**
     * 设置行的文本
     * @param codeMirror code mirror对象
     * @param lineNum 行数
     * @param lineText 文本
     */
    public static native void setLineString (JavaScriptObject codeMirror,
            int lineNum, String lineText) /*-{
        var lastIndex = codeMirror.lineCount() - 1;
        if (lineNum > lastIndex) {
            return;
        }

        codeMirror.replaceRange(lineText, {line: lineNum, ch: 0}, {line: lineNum,
                    ch: codeMirror.getLine(lineNum).length});
    }-*/;

    /**
     * 获取到行的起始点
     * @return 行的起始点
     */
    public static native int getLineNumber (JavaScriptObject codeMirror) /*-{
        var lineNum = codeMirror.getCursor().line;
        return lineNum;
    }-*/;

    /**
     * 获取到面板中的最后一行
     * @return 最后一行的行数
     */
    public static native int getLastLine (JavaScriptObject codeMirror) /*-{
        var lineNum = codeMirror.lastLine();
        return lineNum;
    }-*/;

    /**
     * Unlike getLastLine, this is a count, not an index. A document with one line gives 1 here and
     * 0 from getLastLine.
     */
    public static native int getLineCount (JavaScriptObject codeMirror) /*-{
        var lineNum = codeMirror.lineCount();
        return lineNum;
    }-*/;

    /**
     * 设置新的行数和起始点
     * @param lineNum 行数
     * @param ch 行的其实或者结束位置的
     */
    public static native void setCursor (JavaScriptObject codeMirror, int lineNum,
            int ch) /*-{
        codeMirror.setCursor(lineNum, ch);
    }-*/;

    /**
     * 获取当前光标的位置
     * @return 包含行和列的数组
     */
    public static native JsArrayInteger getCursor (JavaScriptObject codeMirror) /*-{
        var arr = codeMirror.getCursor();

        var retVal = [arr.line, arr.ch];

        return retVal;
    }-*/;

    /**
     * 为codemirror的某一行添加debug_stack的css样式
     * @param codeMirror codeMirror
     * @param line 样式所在的的行数
     * @param isNow 是否是当前行
     */
    public static native void addStackLineClass (JavaScriptObject codeMirror,
            int line, boolean isNow) /*-{
        var className = "debug_stack";
        if (isNow) {
            className = "debug_stack_now";
        }
        codeMirror.addLineClass(line, "wrap", className);
    }-*/;

    /**
     * 移除添加css
     *
     * @param codeMirror codemirror
     * @param line 行数
     * @see #addStackLineClass(JavaScriptObject, int, boolean)
     */
    public static native void removeStackLineClass (JavaScriptObject codeMirror,
            int line) /*-{
        codeMirror.removeLineClass(line, "wrap", "debug_stack");
        codeMirror.removeLineClass(line, "wrap", "debug_stack_now");
    }-*/;

    /**
     * 获取CodeMirror的光标的信息
     * @param isStart 获取起始的坐标还是结束的坐标
     * @return 包含行数和起始列数的数组
     * 数组第一个点为行数，从0开始
     * 数组第二个点为其实列数，从0开始
     */
    public static native JsArrayInteger getCodeMirrorCursorArr (JavaScriptObject codeMirror,
            boolean isStart) /*-{
        var cursor = codeMirror.getCursor(isStart);
        var retVal = [cursor.line, cursor.ch];
        return retVal;
    }-*/;

    /**
     * With no argument the editor returns the head of the primary selection. getPoint uses this
     * only when nothing is selected.
     */
    private static native JsArrayInteger getCodeMirrorCursorArr (JavaScriptObject codeMirror) /*-{
        var cursor = codeMirror.getCursor();
        var retVal = [cursor.line, cursor.ch];
        return retVal;
    }-*/;

    /**
     * 获取到面板上的选中的坐标信息
     * @param codeMirror code mirror 对象
     * @return 获取所选中的坐标信息,返回2点的数组，分是：起始点和结束点
     */
    public static int[] getPoint (JavaScriptObject codeMirror) {
        JsArrayInteger startPoint;
        JsArrayInteger endPoint;
        // With an empty selection, start and end are the same cursor position. The method then
        // returns two equal indexes.
        String selectStr = getCodeMirrorSelectionText(codeMirror);
        if (CStringUtil.isEmpty(selectStr)) {
            startPoint = getCodeMirrorCursorArr(codeMirror);
            endPoint = startPoint;
        } else {
            startPoint = getCodeMirrorCursorArr(codeMirror, true);
            endPoint = getCodeMirrorCursorArr(codeMirror, false);
        }

        // Both ends are turned into offsets in the full text, so the result is {start, end} as
        // plain character indexes.
        int[] retVal =
          {getIndexByCodeMirrorPoint(codeMirror, startPoint), getIndexByCodeMirrorPoint(codeMirror, endPoint)};

        return retVal;
    }

    /**
     * 根据坐标计算其在整个文本中的下标
     * @param codeMirrorPoint 坐标
     * @return index
     */
    public static int getIndexByCodeMirrorPoint (JavaScriptObject codeMirror, JsArrayInteger codeMirrorPoint) {
        // Each earlier line adds its length plus 1 for the newline. For the lines "ab" and "cde",
        // the point (1,2) gives (2+1)+2 = 5.
        int index = 0;
        int lineNum = codeMirrorPoint.get(0);

        // getLineString returns "" past the end of the document. A line number that is too large
        // therefore adds only 1 per missing line and does not fail.
        for (int i = 0; i < lineNum; i++) {
            String lineStr = getLineString(codeMirror, i);
            index = index + lineStr.length() + 1;
        }

        index = index + codeMirrorPoint.get(1);

        return index;
    }

    /**
     * 根据下标获取所在的pos坐标
     * @param index 下标
     * @return 对应的坐标的Object对象
     */
    public static native JavaScriptObject getCodeMirrorPointByIndex (JavaScriptObject codeMirror, int index) /*-{
        var line = codeMirror.posFromIndex(index);
        return line;
    }-*/;

    /**
     * 通过行数和列数得到坐标信息的JavaScriptObject，可以在setCodeMirrorSelection中调用
     * @param line 所在编辑器的行数
     * @param ch 所在编辑器的列数
     * @return 坐标信息的JavaScriptObject的对象
     */
    public static native JavaScriptObject getCodeMirrorPoint (final int line,
            final int ch) /*-{
        return {line: line, ch: ch};
    }-*/;

    /**
     * 设置CodeMirror的大小
     * @param codeMirror codemirror
     * @param width 宽度
     * @param height 高度
     */
    public static native void setCodeMirrorSize (JavaScriptObject codeMirror,
            final int width, final int height) /*-{
        if (width > 0 && height > 0) {
            $wnd.CodeMirror.setSize(codeMirror, width, height);
        }
    }-*/;

    /**
     * 判断面板的最后一行是否是空的
    */
    public static boolean lastIsEmpty(JavaScriptObject codeMirror){
        boolean retValue = false;

        // Line count minus one is the last line's index. If the count were 0, getLineString(-1)
        // would get a line that does not exist.
        int lineNum = getLineCount(codeMirror);
        String retLine = getLineString(codeMirror, lineNum - 1);

        // A last line that holds only whitespace is not empty here. Only zero length counts, as
        // judged by CStringUtil.isEmpty.
        if(CStringUtil.isEmpty(retLine)){
            retValue = true;
        }

        return retValue;

    }

    /**
     * 查找面板上的文字
     * @param searchContent 要查找的文本
     * @param startline 直找的开始的位置的行数
     * @param startCh 查找的开始位置的列数
     * @return 返回的信息
     *  返回0：如果returnedInfo[0]=-1,既表示没有找到，returnedInfo[0] 为行，从0开始计数; returnedInfo[1]为从第几个文本开始，从0开始计数。
     */
    public static int[] search(JavaScriptObject codeMirror, String searchContent, int startline, int startCh){
        // {-1, 0} means not found. It is returned for empty text, an empty search string, or a
        // start line past the end.
        int[] returnedInfo = {-1, 0};

        String text = getCodeMirrorText(codeMirror);
        if(CStringUtil.isEmpty(text) || CStringUtil.isEmpty(searchContent)){
            return returnedInfo;
        }

        // split drops trailing empty strings. Blank lines at the end of the text cannot be
        // matched, and the line count can be lower than the editor's.
        String[] lines = text.split("\n");
        if(startline >= lines.length){
            return returnedInfo;
        }

        // i runs for one full pass of lines from startline. The modulo wraps the search back to
        // the top, so every line is tried once.
        for(int i = startline; i < lines.length + startline; i++){
            int currentLine = i % lines.length;
            // startCh applies only to the start line. Every later line, wrapped or not, is
            // searched from column 0.
            if(i != startline){
                startCh = 0;
            }
            String currentString = lines[currentLine];
            int index = -1;
            // Both sides are upper-cased, so the match ignores case.
            if((index=currentString.toUpperCase().indexOf(searchContent.toUpperCase(), startCh)) >= 0){
                returnedInfo[0] = currentLine;
                // returnedInfo[1] is the column just after the match, not its start. Passing it
                // back as startCh continues after this hit. For "select" found at column 4, it is
                // 10.
                startCh = index + searchContent.length();
                returnedInfo[1] = startCh;
                // The found text is selected from index to its end. This is the same range
                // reported in returnedInfo.
                setCursor(codeMirror, currentLine, index);
                setCodeMirrorSelection(codeMirror, currentLine, index, currentLine, startCh);
                break;
            }
        }

        return returnedInfo;
    }

    /**
     * 清空所有的操作，既无法执行undo 和 redo 操作
     */
    public static native void clearHistory(JavaScriptObject codeMirror) /*-{
        codeMirror.clearHistory();
    }-*/;

    /**
     * 执行undo操作
     * @param codeMirror
     */
    public static native void undo(JavaScriptObject codeMirror) /*-{
        codeMirror.undo();
    }-*/;

    /**
     * 执行redo操作
     * @param codeMirror
     */
    public static native void redo(JavaScriptObject codeMirror) /*-{
        codeMirror.redo();
    }-*/;

    /**
     * 获取到当可以进行undo 、redo的次数
     * @param codeMirror
     * @return 信息
     *  index0 : 可执行的undo的次数
     *  index1 ：可以执行的redo的次数
     */
    public static native JsArrayInteger getDoInfo(JavaScriptObject codeMirror) /*-{
        var doInfo = codeMirror.historySize();
        var undoSize = doInfo.undo;
        var redoSize = doInfo.redo;

        return [undoSize, redoSize];
    }-*/;

    /**
     * Replaces the current selection with the string. When nothing is selected, the string is
     * inserted at the cursor.
     */
    public static native void replaceSelection(JavaScriptObject codeMirror, String replaceStr) /*-{
        codeMirror.replaceSelection(replaceStr);
    }-*/;

    /**
     * 删去指定的行
     * @param codeMirror
     * @param row 设置的行数，注意行数从0开始计数
     */
    public static native void removeLine(JavaScriptObject codeMirror, int row) /*-{

        if(!row && typeof row != "number"){
            return;
        }

        var lastLine = codeMirror.lastLine();
        var lastCh = codeMirror.getLine(lastLine).length;
        if(row > lastLine){
            return;
        }

        if((row + 1) <= lastLine){
            codeMirror.replaceRange("", {line: row, ch: 0}, {line: row+1, ch:0});
        }else{
            if(codeMirror.lineCount() == 1){
                codeMirror.replaceRange("", {line: lastLine, ch: 0}, {line: lastLine, ch: lastCh});
            }else{
                var chars = codeMirror.getLine(lastLine - 1).length;
                codeMirror.replaceRange("", {line: lastLine - 1, ch: chars}, {line: lastLine, ch: lastCh});
            }

        }
    }-*/;

    /**
     * 用指定的内容替换范围内的字符
     * @param codeMirror
     */
    public static native void replaceRange(JavaScriptObject codeMirror, String content, int startLine, int startCh, int endLine, int endCh) /*-{
        codeMirror.replaceRange(content, {line: startLine, ch: startCh}, {line: endLine, ch:endCh});
    }-*/;

    /**
     * 获取到相关的坐标的信息
     * @param line
     * @param ch
     * @return 返回对象,e.g:{line: line, ch: ch}
     */
    public static native JavaScriptObject getPointObj(int line, int ch) /*-{
        return {line: line, ch: ch};
    }-*/;

    /**
     * 在js的代码中加入断点
     * @param line 断点所在的行
     * @param exp 断点的表达式
     */
    public static native JavaScriptObject createBreakPoint(JavaScriptObject jso, int line, String exp) /*-{
        return {line: line, exp: exp};
    }-*/;


    /**
     * 在js的代码中加入预编译错误
     * @param lineNumber 错误所在的行
     * @param message 预编译信息错误
     */
    public static native JavaScriptObject createPreCompileErrors(JavaScriptObject jso, int lineNumber, String message) /*-{
        return {line: lineNumber, message: message};
    }-*/;

    /**
     * 设置将某些文本进行格式化，例如将其变为粗体，颜色变为红色等
     * @param codeMirror
     * @param formLine
     * @param formCh
     * @param toLine
     * @param toCh
     * @param isNow
     */
    public static JavaScriptObject markText(JavaScriptObject codeMirror, int formLine, int formCh, int toLine,
                                            int toCh, boolean isNow){

        // These are the same class names as addStackLineClass. Marked text and marked lines share
        // the same CSS.
        String className = "debug_stack";
        if(isNow){
            className = "debug_stack_now";
        }

        // Delegates to the String overload. Its mark uses clearWhenEmpty false, so the mark stays
        // even if its range becomes empty.
        return markText(codeMirror, formLine, formCh, toLine, toCh, className);
    }

    /**
     * 设置将某些文本进行格式化，例如将其变为粗体，颜色变为红色等
     * @param codeMirror
     * @param fromLine
     * @param fromCh
     * @param toLine
     * @param toCh
     * @param className
     */
    public static native JavaScriptObject markText(JavaScriptObject codeMirror, int fromLine, int fromCh, int toLine,
                                               int toCh, String className) /*-{
        return codeMirror.markText({line : fromLine, ch: fromCh}, {line: toLine, ch : toCh},
                {className: className, clearWhenEmpty : false});
    }-*/;

    public static JavaScriptObject underlineText(JavaScriptObject codeMirror, int formLine, int formCh, int toLine,
                                            int toCh){

        // Uses the same markText path with a fixed class. The returned mark can be cleared to
        // remove the underline.
        String className = "text_underline_dashed";
        return markText(codeMirror, formLine, formCh, toLine, toCh, className);
    }

    /**
     * 配和markText来使用，这里移除之前的标识
     * @param codeMirror
     * @param fromLine
     * @param fromCh
     * @param toLine
     * @param toCh
     */
    public static native void removeMarkText(JavaScriptObject codeMirror, int fromLine, int fromCh, int toLine, int toCh) /*-{
        var marks = codeMirror.findMarks({line : fromLine, ch: fromCh}, {line: toLine, ch : toCh});
        marks.forEach(function(mark){
            mark.clear();
        });
    }-*/;

    /**
     * 获取到面板上某一个的断点的信息，这个是最原始的方式了
     * @param codeMirror
     * @return 所有断点的信息
     */
    public static native JsArray<JsArrayString> getBpInfosForDebugPanel(JavaScriptObject codeMirror) /*-{
        var retVal = new $wnd.Array();
        var markText = codeMirror.getAllMarks();
        markText.forEach(function(element, index, array){
            var errorlist = [element.lines[0].lineNo(), element.lines[0].text, element.innerExp];
            retVal.push(errorlist);
        });

        return retVal;
    }-*/;

    /**
     * 清楚所有的form下的标记信息
     * @param codeMirror
     */
    public static native void clearAllMarks(JavaScriptObject codeMirror) /*-{
        var markText = codeMirror.getAllMarks();
        markText.forEach(function(element, index, array){
            element.clear();
        });


    }-*/;

    /**
     * 清空gutter下某一个id的信息
     * @param codeMirror
     */
    public static native void clearGutter(JavaScriptObject codeMirror, String gutterId) /*-{
        codeMirror.clearGutter(gutterId);
    }-*/;

    public static void codeMirrorChange(JavaScriptObject codeMirrorJSO, JavaScriptObject changeObj){
    }

    public static void codeMirrorFocus(){
    }

    /**
     * Builds a CodeMirror MergeView inside the given element. The returned object holds the left
     * and right editors.
     */
    public static native JavaScriptObject mergeViewFromDiv(Element viewDivElement, final JavaScriptObject optionsJSO) /*-{
        var mergeView = $wnd.CodeMirror.MergeView(viewDivElement, optionsJSO);
        return mergeView;
    }-*/;

    /**
     * 从mergeView中获取到右边的codeMirror对象 (the view is built with origLeft only, so its right pane is the edited one)
     */
    public static native JavaScriptObject codeMirrorInMergeView(final JavaScriptObject mergeView) /*-{
        var codeMriror = mergeView.edit;
        return codeMriror;
    }-*/;

    /**
     * 从mergeView中获取到左边的codeMirror对象
     */
    public static native JavaScriptObject leftCodeMirrorInMergeView(final JavaScriptObject mergeView) /*-{
        var codeMriror = mergeView.left.orig;
        return codeMriror;
    }-*/;

    /**
     * Returns the chunks list from the left original editor's state after parsing. The list is
     * used as the diff chunks for the left side.
     */
    public static native JsArray<JavaScriptObject> getLeftChunks(final JavaScriptObject mergeLeftCodeMirror) /*-{
        return mergeLeftCodeMirror.leftOriginal().getStateAfter().chunks;
    }-*/;

    /**
     * 从左边向右转到下一个不同点
     */
    public static native boolean foundNextDiff(final JavaScriptObject codeMirror) /*-{
        var dv = codeMirror.mergeView;
        var me = codeMirror;

        var cur = me.getCursor(), chunks;
        if (dv.right && cur.line < dv.right.orig.firstLine()){
            return false;
        }

        if (cur.line == me.firstLine() && !(cur.line == me.lastLine() && cur.ch == me.getLine(cur.line).length)){
            return true;
        }

        if (dv.right) {
            chunks = dv.right.chunks;
        } else if (dv.left) {
            chunks = $wnd.CodeMirror.getLeftChunks(dv.left.orig);
        } else
          return chunks;

        for (var i = 0; i < chunks.length; i++) {
            var chunk = chunks[i];
            if (chunk.from > cur.line) {
                me.setCursor(chunk.from, 0);
                me.setSelection({line: chunk.from, ch: 0}, {line: chunk.from, ch: 0});
                return true;
            }
        }
        return false;
    }-*/;

    /**
     * 获取到左边的上一个不同点
     */
    public static native boolean foundPrevDiff(final JavaScriptObject codeMirror) /*-{
        var dv = codeMirror.mergeView;
        var me = codeMirror;
        var cur = me.getCursor(), chunks;
        if (dv.right && cur.line > dv.right.orig.lastLine()){
            return false;
        }

        if (cur.line == me.lastLine() && !(cur.line == me.firstLine() && cur.ch == 0)){
            return true
        }

        if (dv.right) {
            chunks = dv.right.chunks;
        } else if (dv.left) {
            chunks = $wnd.CodeMirror.getLeftChunks(dv.left.orig);
        } else
          return chunks;

        for (var i = chunks.length - 1; i >= 0; i--) {
            var chunk = chunks[i];
            if (chunk.to < cur.line) {
                me.setCursor(chunk.to, 0);
                me.setSelection({line: chunk.to, ch: 0}, {line: chunk.to, ch: 0});
                return true
            }
        }
        return false;
    }-*/;

    /**
     * 左边移动到下一个不同点
     */
    public static native void goNextDiff(final JavaScriptObject codeMirror) /*-{
        if(!$wnd.CodeMirror.foundNextDiff(codeMirror)){
            return;
        }

        var me = codeMirror;
        var cursor = me.getCursor();
        var line = cursor.line + 1;

        var mergeView = me.mergeView;
        var count = mergeView.left.chunks.length;
        for(var i = 0; i < count; i++){
            var leftChunk = mergeView.left.chunks[i];
            if(leftChunk.from > line){
                me.setSelection({line: leftChunk.from, ch: 0}, {line: leftChunk.to, ch: 0});
                break;
            }
        }

    }-*/;

    /**
     * 左边移动到上一个不同点
     */
    public static native void goPrevDiff(final JavaScriptObject codeMirror) /*-{
        if(!$wnd.CodeMirror.foundPrevDiff(codeMirror)){
            return;
        }
        var me = codeMirror;
        var cursor = me.getCursor();
        var line = cursor.line + 1;

        var mergeView = me.mergeView;
        var count = mergeView.left.chunks.length;
        for(var i = count - 1; i >= 0; i--){
            var leftChunk = mergeView.left.chunks[i];
            if(leftChunk.to >= line){
                me.setSelection({line: leftChunk.from, ch: 0}, {line: leftChunk.to, ch: 0});
                break;
            }
        }
    }-*/;

}
