/*
 * Event contract for precompiling a span of SQL text. It gives start and end offsets plus the
 * statement line matching the span's first line.
 */
package com.norrolix.dem.client.model.dbtool.manager.assistant;

import java.io.Serializable;

/** 预编译SQL的事件定义 */
public interface ISqlPreCompileEvent extends Serializable {
    /** 起始偏移量 */
    public int getStartOffset();

    public void setStartOffset(int offset);

    /** 截止偏移量 */
    public int getEndOffset();

    public void setEndOffset(int offset);

    /** 首行对应的SQL运行语句行 */
    public int getLineNum();

    public void setLineNum(int lineNum);

}
