/*
 * Parameterless callback that MergeView runs after its editors are created or reloaded.
 */
package com.norrolix.common.codemirror;

/**
 * codemirror加载后的回调方法
 */
public interface CodeMirrorLoadHandle
{

    void handle();
}
