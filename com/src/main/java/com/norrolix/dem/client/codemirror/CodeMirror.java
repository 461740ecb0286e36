/*
 * Adds SQL formatting to the shared CodeMirror editor wrapper. format reads the editor's whole
 * text, its selection and the selection's start and end points. It sends either the selection or
 * the whole text to the formatSQL service, and on reply writes the formatted SQL back into the
 * same place. The selection flag and bounds are captured before the asynchronous call and read
 * inside the callback, so the callback relies only on those captured values plus the server's
 * result.
 */
package com.norrolix.dem.client.codemirror;

import com.norrolix.common.codemirror.CodeMirrorUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.service.dbtool.manager.ISqlExecutorService;
import com.norrolix.dem.client.service.dbtool.manager.ISqlExecutorServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JsArrayInteger;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.Canvas;

public class CodeMirror extends com.norrolix.common.codemirror.CodeMirror {
    public CodeMirror(String mirrorId, Canvas... parents) {
        super(mirrorId, parents);
    }

    public CodeMirror(String mirrorId, int handlerType, Canvas... parents) {
        super(mirrorId, handlerType, parents);
    }

    /**
     * One RPC proxy per editor instance, created when the instance is constructed; format is the
     * only user shown here.
     */
    private ISqlExecutorServiceAsync sqlExecutorService = GWT.create(ISqlExecutorService.class);

    public void format() {
        String text = CodeMirrorUtil.getCodeMirrorText(codeMirror);
        String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
        final boolean isSelect = CStringUtil.isNotEmpty(selectText);
        // Selection bounds are taken at request time, so the range that was formatted is the one
        // replaced even if the selection moves while waiting.
        final JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
        final JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);

        // A non-empty selection is formatted alone; an empty or missing selection sends the whole
        // editor text instead.
        sqlExecutorService.formatSQL(isSelect ? selectText : text, new AsyncCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // With a selection, only the captured range is rewritten and the rest of the text
                // keeps its layout; without one, the full text is swapped.
                if (isSelect) {
                    CodeMirrorUtil.replaceRange(codeMirror, result, startArr.get(0), startArr.get(1), endArr.get(0),
                            endArr.get(1));
                    // 设置新替换的CodeMirror字符串处于选中状态
                    int startIndex = CodeMirrorUtil.getIndexByCodeMirrorPoint(codeMirror, startArr);
                    // Selects from the start point's absolute index over the result's length. For
                    // example, a start index of 40 and a 25-character formatted result leaves
                    // characters 40 to 65 selected.
                    CodeMirrorUtil.setCodeMirrorSelection(codeMirror, startIndex, startIndex + result.length());
                } else {
                    // 替换Text
                    CodeMirrorUtil.setCodeMirrorText(codeMirror, result);
                }
            }

            // The failure handler is empty, so a failed request leaves the editor text and
            // selection as they were.
            @Override
            public void onFailure(Throwable caught) {

            }

        });
    }
}
