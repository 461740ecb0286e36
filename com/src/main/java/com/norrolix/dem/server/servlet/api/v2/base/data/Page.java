/*
 * Paging summary returned with list data, built by the static factory getData, which derives the
 * page count from the total record count and the page size.
 */
package com.norrolix.dem.server.servlet.api.v2.base.data;

import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/**
 * 列表数据页码信息
 */
public class Page implements Serializable {
    @ObjField(desc = "总记录数。", sampleValue = "")
    public long totalCount;
    @ObjField(desc = "总页数。", sampleValue = "")
    public long totalPage;
    @ObjField(desc = "当前大小。", sampleValue = "")
    public int size;
    @ObjField(desc = "当前页码。", sampleValue = "")
    public long number;

    /**
     *
     * @param totalCount 总记录数
     * @param size 当前大小
     * @param pageSize 单页大小
     * @param pageNum 当前页码
     */
    public static Page getData(long totalCount, int size, long pageSize, long pageNum) {
        Page data =  new Page();
        data.totalCount = totalCount;
        // size is the item count passed in for this page, not the page size; pageSize is used only
        // to compute totalPage and is not stored.
        data.size = size;
        // Ceiling division: totalCount 25 with pageSize 10 gives 2 + 1 = 3 pages, while 20 gives
        // exactly 2; a pageSize of 0 throws ArithmeticException.
        data.totalPage = (totalCount/pageSize) + (totalCount % pageSize == 0 ? 0 : 1);
        data.number = pageNum;

        return data;
    }
}
