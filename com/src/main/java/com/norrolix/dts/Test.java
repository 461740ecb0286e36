package com.norrolix.dts;

import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelWriter;

public class Test {

    protected static volatile int rowHaveCopied = 0;// 已经复制的数据量
    protected static volatile int sheetCount = 0;

    private static final int SHEETMAXROW = 65535;

    protected static volatile int writeCount = 0;// 输出次数，计算用
    private static final int WRITEROW = 3000;

    public static void main( String[] args ) throws Exception {

        String fileName = "f:\\3.xls";

        ExcelWriter excelWriter = ExcelHandlerFactory.getExcelWriter(fileName);

        Object workbook = excelWriter.createWorkbook(fileName);

        int page = 0;

        excelWriter.createSheet(workbook, "ta", page);

        Object sheet = excelWriter.findSheetByName(workbook, "ta");

        Object format = excelWriter.getCellFormat(workbook, "Arial", 12, true, -1);

        excelWriter.setCellAlignment(format, 0);

        int len = 300000;
        for (int i = 0; i < len; i++) {

            // Starts a new sheet every 65535 data rows: the first at 65535 rows, the next at
            // 131070.
            if (rowHaveCopied >= SHEETMAXROW + SHEETMAXROW * sheetCount) {
                System.out.println(rowHaveCopied);
                sheetCount++;
                // Each new sheet goes after the last one and gets a header row 0 with 21 column names.
                sheet = excelWriter.createSheet(workbook, "ta" + sheetCount, excelWriter.getSheetCount(workbook));

                for (int columnIndex = 0; columnIndex < 21; columnIndex++) {
                    excelWriter.setCellValue(sheet, 0, columnIndex, "c" + columnIndex, format);
                }
            }

            for (int columnIndex = 0; columnIndex < 21; columnIndex++) {
                // Row 0 is the header, so data goes one row below the offset inside the current
                // sheet; e.g. copied 65535 with sheetCount 1 gives row 1.
                excelWriter.setCellValue(sheet, rowHaveCopied - SHEETMAXROW * sheetCount + 1, columnIndex, "aaaaaaaaaaaaaaaaaaaaaaaaaaaafbbbbbb", null);
            }

            rowHaveCopied++;
            // Writes out once more than 3000 more rows have been copied: the first at 3001, the
            // next at 6001. The workbook stays open for the rows that follow.
            if (rowHaveCopied > WRITEROW + WRITEROW * writeCount) {
                writeCount++;
                excelWriter.write(workbook);
            }

        }
        // Writes whatever rows were added after the last periodic write.
        excelWriter.write(workbook);
        excelWriter.close(workbook);

        System.out.println("success");
    }

}
