/*
 * Reads .xlsx workbooks by reopening the file as a zip stream for each part it needs and parsing
 * that part's XML. It builds WorkBook and Sheet objects that hold the file path, the sheet list,
 * the shared strings, and each sheet's size and column types. getWorkbook parses workbook.xml for
 * sheet names and relationship ids, resolves each sheet's zip entry path through workbook.xml.rels
 * and loads the shared string table. getSheet fills a sheet's row and column counts, and guesses
 * its column types from row 2, the first time the sheet is accessed. Row data is then read forward
 * only: getSheetStreamReader places a stream reader at the sheet entry and resets the sheet's read
 * counters, after which rows must be requested in ascending order, and the Sheet keeps the last
 * row number seen plus one buffered row. Each row comes back as one [type attribute, value, style
 * index] triple per column, with shared-string indexes replaced by their text and date-formatted
 * numbers turned into date or time strings.
 */
package com.norrolix.common.excel;

import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLStreamReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 以zip流和xml流的方式进行xlsx文件的读取。
 */
public class OpenXMLExcelStreamReader implements ExcelStreamReader {

    /**
     * 获取工作薄
     * 在openxmlformat体系中，打开工作簿workBook.xml文件，取出其中所有的sheet标签,并取得name和对应的sheetId.
     *
     * @throws ExcelException
     */
    public Object getWorkbook(String file) throws ExcelException {
        // Each reading step opens its own ZipInputStream over the file, because a zip stream only
        // moves forward through entries and cannot return to a part it has passed.
        File excelFile = new File(file);
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(excelFile));
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                // Only the first entry with this exact name is handled, since the method returns
                // from inside the loop; if the archive has none, the loop runs out and null is
                // returned instead of a WorkBook.
                if (entry.getName().equals("xl/workbook.xml")) {
                    WorkBook workBook = new WorkBook();
                    // Every later stream reader for this workbook is created with the encoding
                    // stored here.
                    workBook.setEncoding("UTF-8");
                    workBook.setExcelFile(file);
                    XMLReader xmlReader = XMLHandlerFactory.getXMLReader();
                    /*
                    * 工作薄xml没有采用流式解析，
                    * 这里把xml内容一次性全部读入按照dom树来解析
                    * */
                    Object doc = xmlReader.parse(zin);
                    Object rootElement = xmlReader.getRootElement(doc);
                    // The path collects sheet elements under sheets at any depth; a null result
                    // leaves the workbook without a sheet list, so getSheetCount reports 0 and
                    // both getSheet overloads return null.
                    List<Object> sheetObjects = xmlReader.getNodeList(rootElement, "//sheets//sheet");
                    if (sheetObjects != null) {
                        List<Sheet> sheets = new ArrayList<Sheet>();
                        for (Object sheetObject : sheetObjects) {
                            Sheet sheet = new Sheet();
                            sheet.setExcelFile(file);
                            sheet.setName(xmlReader.getAttributeValue(sheetObject, "name"));
                            // sheetId must be an integer; a missing or non-numeric value makes
                            // parseInt throw, the outer catch rethrows it as ExcelException, and
                            // the whole workbook fails to open.
                            sheet.setSheetID(Integer.parseInt(xmlReader.getAttributeValue(sheetObject, "sheetId")));
                            // The r:id is kept as the key that fillSheetTaget uses to find the
                            // sheet's relationship entry.
                            sheet.setRid(xmlReader.getAttributeValue(sheetObject, "r:id"));
                            sheets.add(sheet);
                        }
                        //对所有的sheet进行反向XML文件的解析,为sheet对象补充target属性
                        fillSheetTaget(file, sheets);
                        workBook.setSheets(sheets);
                    }
                    // Shared strings are loaded even when no sheets were found; convertCellValue
                    // skips the lookup if this map is null.
                    workBook.setSharedStringMap(readSharedString(workBook));
                    return workBook;
                }
            }
            return null;
        } catch (Exception ex) {
            // Any failure, including IO and parse errors, is wrapped in ExcelException, and the
            // finally block still closes the stream.
            throw new ExcelException(ex);
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                    zin = null;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析workbook.xml.rels,填写sheet对象的target属性
     */
    private void fillSheetTaget(String file, List<Sheet> sheets) {
        File excelFile = new File(file);
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(excelFile));
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.getName().equals("xl/_rels/workbook.xml.rels")) {
                    XMLReader xmlReader = XMLHandlerFactory.getXMLReader();
                    Object doc = xmlReader.parse(zin);
                    Object rootElement = xmlReader.getRootElement(doc);
                    for (Sheet sheet : sheets) {
                        // The predicate is built from the stored r:id, so rId1 gives
                        // //Relationship[@Id='rId1']; a sheet whose id matches nothing keeps a
                        // null target, and no zip entry name ever equals it, so nothing is read
                        // for that sheet later.
                        Object relationshipObject = xmlReader.getNode(rootElement, "//Relationship[@Id='" + sheet.getRid() + "']");
                        if (relationshipObject != null) {
                            // Relationship targets are relative to the xl folder, so a Target of
                            // worksheets/sheet1.xml becomes xl/worksheets/sheet1.xml, which is the
                            // exact zip entry name that later reads compare against.
                            sheet.setTarget(new StringBuilder("xl/").append(xmlReader.getAttributeValue(relationshipObject, "Target")).toString());
                        }
                    }
                    // After the rels part has been processed, the rest of the archive is not
                    // scanned.
                    break;
                }
            }
        } catch (Exception ex) {
            throw new ExcelException(ex);
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                    zin = null;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * 此时，只填充rows,cols,colsType,不填充数据。
     * 根据sheet的xml中的dimension标签,快速获取行列信息.
     * 但是,有的Excel没有dimension标签或者只有A1这种模式，因此不能完全依靠dimension来获取.
     * 因此dimension获取的信息很多只是供数据缓冲读取的参考信息。
     */
    private void fillSheetRowCol(Object workbook, Sheet sheet) {
        // Fills the row count, column count and column types of one sheet. It reads the sheet part
        // once for the dimension and the second row and, when needed, once more through
        // adjustColAndColumn.
        File excelFile = new File(((WorkBook) workbook).getExcelFile());
        ZipInputStream zin = null;
        // needAdjust becomes false only when dimension holds a two-part range such as A1:D10; a
        // single-cell ref, or no dimension element at all, forces the full scan below.
        boolean needAdjust = true;
        try {
            zin = new ZipInputStream(new FileInputStream(excelFile));
            ZipEntry entry = null;
            String[][] firstRow = null;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.getName().equals(sheet.getTarget())) {
                    // The stream reader reads only the bytes of the current entry, so it has to be
                    // created right after getNextEntry has returned the sheet part.
                    XMLStreamReader xmlReader = XMLHandlerFactory.getXMLStreamReader(zin, ((WorkBook) workbook).getEncoding());
                    while (xmlReader.hasNext()) {
                        // 1为开始标签事件
                        if (xmlReader.getEventType() == 1) {
                            String elementName = xmlReader.getLocalName();
                            if (elementName.equals("dimension")) {
                                // A ref of A1:D10 splits into A1 and D10, and the bottom-right
                                // corner gives cols 4 and rows 10; a lone A1 gives cols 1 and rows
                                // 1, which the later scan can only raise.
                                String ref = xmlReader.getAttributeValue(null, "ref");
                                String[] dimensions = ref.split(":");
                                if (dimensions != null) {
                                    if (dimensions.length == 1) {
                                        sheet.setCols(getColIndex(dimensions[0]));
                                        sheet.setRows(getRowIndex(dimensions[0]));
                                    }
                                    if (dimensions.length == 2) {
                                        sheet.setCols(getColIndex(dimensions[1]));
                                        sheet.setRows(getRowIndex(dimensions[1]));
                                        needAdjust = false;
                                    }
                                }
                                // Breaking here leaves xmlReader on the dimension element, and the
                                // row-2 read below advances from there; with no dimension element
                                // the loop runs to the end of the part, getRow then finds no row
                                // and returns null, and the column types stay unset.
                                break;
                            }
                        }
                        xmlReader.next();
                    }
                    // Failures from the rescan or the type guess are printed and swallowed, so the
                    // sheet is still returned with whatever counts were set and possibly without
                    // column types.
                    try {
                        //针对excel没有dimension或者没有正确的打出ref，或者ref不对的情况进行列,行信息的统计
                        if (needAdjust) {
                            // adjustColAndColumn opens its own stream and reads the whole sheet
                            // part; it only ever raises the counts, so values from a single-cell
                            // dimension act as a minimum.
                            adjustColAndColumn(workbook, sheet);
                        }
                        //读取第二行（首个数据行），根据其值判断各列的类型
                        if (sheet.getRows() >= 2) {
                            firstRow = getRow(xmlReader, workbook, sheet, 2);
                            if (firstRow != null) {
                                sheet.setColTypes(getTypeFromFirstRows(workbook, firstRow, sheet.getCols()));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Only the first entry that matches the target is processed.
                    break;

                }
            }
        } catch (Exception ex) {
            throw new ExcelException(ex);
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                    zin = null;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Scans every row and c element of the sheet part. It raises the row count to the largest r on
     * a row and the column count to the largest column index of a cell; rows without r are
     * skipped. For example, cells C4 and AB2 give rows 4 and cols 28. Wrapped errors propagate to
     * fillSheetRowCol, which prints them.
     */
    private void adjustColAndColumn(Object workbook, Sheet sheet) throws Exception {
        File excelFile = new File(((WorkBook) workbook).getExcelFile());
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(excelFile));
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.getName().equals(sheet.getTarget())) {
                    XMLStreamReader xmlReader = XMLHandlerFactory.getXMLStreamReader(zin, ((WorkBook) workbook).getEncoding());
                    while (xmlReader.hasNext()) {
                        if (xmlReader.getEventType() == 1) {
                            String elementName = xmlReader.getLocalName();
                            if (elementName.equals("row")) {
                                String r = xmlReader.getAttributeValue(null, "r");
                                if (StringUtil.isNotEmpty(r)) {
                                    // A non-numeric r makes parseInt throw, which ends the scan as
                                    // an ExcelException.
                                    int row = Integer.parseInt(r);
                                    if (row > sheet.getRows()) {
                                        sheet.setRows(row);
                                    }
                                }
                            } else if (xmlReader.getLocalName().equals("c")) {
                                String r = xmlReader.getAttributeValue(null, "r");
                                int col = getColIndex(r);
                                if (col > sheet.getCols()) {
                                    sheet.setCols(col);
                                }
                            }
                        }
                        xmlReader.next();
                    }
                    break;
                } else {
                    zin.closeEntry();
                }
            }
        } catch (Exception ex) {
            throw new ExcelException(ex);
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                    zin = null;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * 从styles.xml中查找numFmt信息，内置的numFmtld也会在这查找
     */
    private Integer[] getNumFmtIdFromCellXfs(Object workbook) {
        // The list ends up holding one numFmtId per xf element of cellXfs, in document order, so a
        // position in it equals the style index that a cell's s attribute refers to.
        List<Integer> numFmts = new ArrayList<Integer>();
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(((WorkBook) workbook).getExcelFile()));
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.getName().equals("xl/styles.xml")) {
                    XMLStreamReader xmlReader = XMLHandlerFactory.getXMLStreamReader(zin, ((WorkBook) workbook).getEncoding());
                    while (xmlReader.hasNext()) {
                        int eventType = xmlReader.getEventType();
                        switch (eventType) {
                            case 1: {
                                String elementName = xmlReader.getLocalName();
                                // Clearing on the cellXfs start tag drops ids collected from xf
                                // elements earlier in styles.xml, such as those under
                                // cellStyleXfs; any xf elements after cellXfs would still be
                                // appended.
                                if ("cellXfs".equals(elementName)) {
                                    numFmts.clear();
                                } else if ("xf".equals(elementName)) {
                                    //numFmtId不存在或无法解析时按0处理
                                    String numFmtId = xmlReader.getAttributeValue(null, "numFmtId");
                                    // Every xf adds exactly one entry, 0 for a missing or
                                    // non-numeric id, so the positions of later entries never
                                    // shift.
                                    if (numFmtId != null) {
                                        try {
                                            numFmts.add(Integer.parseInt(numFmtId));
                                        } catch (Exception ex) {
                                            numFmts.add(0);
                                        }
                                    } else {
                                        numFmts.add(0);
                                    }
                                }
                                break;
                            }
                            case 2: {
                                String elementName = xmlReader.getLocalName();
                                if ("cellXfs".equals(elementName)) {
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        xmlReader.next();
                    }
                    break;
                }
            }
            // If styles.xml is absent, the result is an empty array, and every style lookup in
            // getTypeFromFirstRows then falls through to the value-based checks.
            return numFmts.toArray(new Integer[numFmts.size()]);
        } catch (Exception ex) {
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                    zin = null;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        // Reached only after an exception was swallowed; the caller treats null the same as a
        // table that is too short.
        return null;
    }

    /**
     * 根据第一行的数据，判定列的数据类型
     */
    private int[] getTypeFromFirstRows(Object workbook, String[][] firstRow, int cols) {
        // Each firstRow entry is [t attribute, value, s attribute]. A column defaults to VARCHAR,
        // and the checks run in a fixed order where the first match wins: empty value, boolean
        // type, style number format, long, double, date, time, timestamp.
        int[] colTypes = new int[cols];
        Integer[] numFmts = null;
        for (int i = 0; i < cols; i++) {
            // firstRow must hold at least cols entries; the arrays built by getRow are sized by
            // the same sheet column count.
            if (StringUtil.isEmpty(firstRow[i][1])) {
                colTypes[i] = Types.VARCHAR;
            } else if(firstRow[i][0]!=null&&firstRow[i][0].equalsIgnoreCase("B")){
                colTypes[i] = Types.BOOLEAN;
            }else {
                boolean setted = false;
                colTypes[i] = Types.VARCHAR;
                //根据单元格样式s对应的numFmtId判断日期时间类型
                if (firstRow[i][2] != null) {
                    int s = -1;
                    try {
                        s = Integer.parseInt(firstRow[i][2]);
                    } catch (Exception ex) {
                    }
                    if (s != -1) {
                        // styles.xml is read at most once per call, and only when some column has
                        // a parseable style index.
                        if (numFmts == null) {
                            numFmts = getNumFmtIdFromCellXfs(workbook);
                        }
                        // With s = 3 and numFmts[3] = 14 the column becomes DATE; an index past
                        // the end of the table, or any other format id, leaves the column to the
                        // value checks below.
                        if (numFmts != null && numFmts.length > s) {
                            //14-17是日期，18-21是时间，22是日期加时间
                            if (numFmts[s] == 14 || numFmts[s] == 15 || numFmts[s] == 16 || numFmts[s] == 17) {
                                colTypes[i] = Types.DATE;
                                setted = true;
                            } else if (numFmts[s] == 18 || numFmts[s] == 19 || numFmts[s] == 20 || numFmts[s] == 21) {
                                colTypes[i] = Types.TIME;
                                setted = true;
                            } else if (numFmts[s] == 22) {
                                colTypes[i] = Types.TIMESTAMP;
                                setted = true;
                            } 
                        }
                    }
                }
                // 42 parses as a long and becomes BIGINT, while 3.5 fails that parse and becomes
                // DOUBLE below; a whole number such as 45000 stays BIGINT unless its style matched
                // above.
                if (!setted) {
                    //long
                    try {
                        Long.parseLong(firstRow[i][1]);
                        colTypes[i] = Types.BIGINT;
                        setted = true;
                    } catch (Exception ex) {
                        setted = false;
                    }
                }
                if (!setted) {
                    //double
                    try {
                        Double.parseDouble(firstRow[i][1]);
                        colTypes[i] = Types.DOUBLE;
                        setted = true;
                    } catch (Exception ex) {
                        setted = false;
                    }
                }
                // parse(String) with a default, lenient SimpleDateFormat does not need to consume
                // the whole text, so any value that begins with a yyyy-MM-dd date is typed DATE.
                if (!setted) {
                    //yyyy-mm-dd or yyyy/mm/dd
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    try {
                        sdf.applyPattern("yyyy-MM-dd");
                        try {
                            sdf.parse(firstRow[i][1]);
                            colTypes[i] = Types.DATE;
                            setted = true;
                        } catch (Exception ex) {
                            setted = false;
                        }
                    } catch (Exception ex) {
                        sdf.applyPattern("yyyy/MM/dd");
                        try {
                            sdf.parse(firstRow[i][1]);
                            colTypes[i] = Types.DATE;
                            setted = true;
                        } catch (Exception e) {
                            setted = false;
                        }
                    }
                }
                // Reached only when every earlier check failed; text that begins with an HH:mm:ss
                // value is typed TIME.
                if (!setted) {
                    //hh:mm:ss
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    try {
                        sdf.applyPattern("HH:mm:ss");
                        sdf.parse(firstRow[i][1]);
                        colTypes[i] = Types.TIME;
                        setted = true;
                    } catch (Exception ex) {
                        setted = false;
                    }
                }
                if (!setted) {
                    //yyyy-mm-dd HH:mm:ss or yyyy/mm/dd HH:mm:ss
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    try {
                        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                        sdf.parse(firstRow[i][1]);
                        colTypes[i] = Types.TIMESTAMP;
                        setted = true;
                    } catch (Exception ex) {
                        sdf.applyPattern("yyyy/MM/dd HH:mm:ss");
                        try {
                            sdf.parse(firstRow[i][1]);
                            colTypes[i] = Types.TIMESTAMP;
                            setted = true;
                        } catch (Exception e) {
                            setted = false;
                        }
                    }
                }
            }
        }
        // Columns whose value matched no check stay VARCHAR.
        return colTypes;
    }
    
    /**
     * Every method that opens a zip stream closes it before returning, so nothing is held between
     * calls for this to release.
     */
    public void close(Object workbook) {
		
	}


    /**
     * 获取第page页的本数据对象
     */
    public Object getSheet(Object workbook, int page) {
    	// page is a zero-based index into the sheet list in workbook.xml order; a page equal to or
    	// beyond the list size yields null.
    	List<Sheet> sheets = ((WorkBook) workbook).getSheets();
        if (sheets != null) {
        	if(sheets.size()>page){
        		Sheet sheet = sheets.get(page);
        		//将rows,cols信息填充完整
                if (!sheet.isFilled()) {
                    fillSheetRowCol(workbook, sheet);
                    sheet.setFilled(true);
                }
        		return sheet;
        	}
        }
        return null;
    }

    public Object getSheet(Object workbook, String sheetName) {
        List<Sheet> sheets = ((WorkBook) workbook).getSheets();
        if (sheets != null) {
            for (Sheet sheet : sheets) {
                // Names are matched exactly and case-sensitively, and the first matching sheet
                // wins; a null sheetName throws NullPointerException.
                if (sheetName.equals(sheet.getName())) {
                	//将rows,cols信息填充完整
                    if (!sheet.isFilled()) {
                        fillSheetRowCol(workbook, sheet);
                        sheet.setFilled(true);
                    }
                    return sheet;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public int getSheetCount(Object workbook) {
        List<Sheet> sheets = ((WorkBook) workbook).getSheets();
        if (sheets != null) {
            return sheets.size();
        } else {
            return 0;
        }
    }

    public String getName(Object sheet) {
        return ((Sheet) sheet).getName();
    }


    /**
     * The count is the one-based maximum found by fillSheetRowCol, not the number of non-empty
     * columns, and it is filled only after getSheet has returned this sheet.
     */
    public int getColumnCount(Object sheet) {
    	return ((Sheet) sheet).getCols();
    }

    /*
    * 暂未实现
    * */
    public int getColumnWidth(Object sheet, int column) {
        return 0;
    }

    public List<String> getRow(Object sheet, int row) {
        return null;
    }

    public int getRowCount(Object sheet) {
    	return ((Sheet) sheet).getRows();
    }

    /*
    * 暂未实现
    * */
    public int getRowHeight(Object sheet, int row) {
        return 0;
    }

    public String getCellValue(Object sheet, int row, int column) {
    	throw new RuntimeException("not support!");
    }
    
    
   

    public Object getRealCellValue(Object sheet, int row, int column) {
    	throw new RuntimeException("not support!");
    }
    
    public int getCellDataType(Object sheet, int row, int column) {
    	int[] colTypes = ((Sheet) sheet).getColTypes();
    	// Only row 1 gets the guessed types, and only for columns within the type array; any other
    	// row, and any sheet whose type guess did not run, reports VARCHAR.
    	if(row==1&&colTypes!=null&&column<colTypes.length){
    		return colTypes[column];
    	}
		return Types.VARCHAR;
	}

    /**
     * 将列字母（如AB）转换为从1开始的列号
     */
    private int getColIndex(String colStr) {
        // After everything but capital letters is dropped, the letters are read as bijective base
        // 26: AB12 becomes AB, then 1 * 26 + 2 = 28, and A gives 1; lower-case letters are lost,
        // and a null reference throws.
        colStr = colStr.replaceAll("[^A-Z]", "");
        byte[] letters = colStr.getBytes();
        int len = letters.length;
        float num = 0;
        for (int i = 0; i < len; i++) {
            num += (letters[i] - 'A' + 1) * Math.pow(26, len - i - 1);
        }
        return (int) num;
    }

    /**
     * 从单元格引用中取出行号，无法解析时返回0
     */
    private int getRowIndex(String rowStr) {
        // Only capital letters are stripped, so D10 gives 10, while a reference with no digits,
        // such as D, fails to parse and gives 0.
        rowStr = rowStr.replaceAll("[A-Z]", "");
        rowStr = rowStr.trim();
        try {
            return Integer.parseInt(rowStr);
        } catch (Exception ex) {
            return 0;
        }
    }

    ////////////////////////////////ExcelStreamReader API///////////////////////////////

    /**
     * 读取指定行号的行
     */
    public String[][] getRow(Object workbook, Object sheet, int rowNumber) throws Exception {
        // Each call opens a new stream and reads the sheet from its start up to the requested
        // one-based row, so reading n rows this way takes n passes; any error, including a missing
        // sheet entry, gives null.
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(((WorkBook) workbook).getExcelFile()));
            XMLStreamReader xmlReader = getSheetStreamReader(zin, workbook, sheet);
            if (xmlReader == null) {
                return null;
            }
            return getRow(xmlReader, workbook, sheet, rowNumber);
        } catch (Exception ex) {
            return null;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                    zin = null;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * 获得从offset到end（不含）的多行数据。
     *
     * @param offset
     * @param end
     */
    public List<String[][]> getRows(Object workbook, Object sheet, int offset, int end) throws Exception {
        // offset is zero-based and end is exclusive while row numbers are one-based, so offset 0
        // and end 3 read rows 1 to 3.
        ZipInputStream zin = null;
        // end is capped at the sheet's row count, so on a 6-row sheet offset 0 and end 10 read
        // rows 1 to 6.
        if(end>((Sheet) sheet).getRows()){
        	end = ((Sheet) sheet).getRows();
        }
        List<String[][]> rowList = new ArrayList<String[][]>(end - offset);
        try {
            zin = new ZipInputStream(new FileInputStream(((WorkBook) workbook).getExcelFile()));
            XMLStreamReader xmlReader = getSheetStreamReader(zin, workbook, sheet);
            if (xmlReader != null) {
                // All rows come from one forward pass of the same reader, which works only because
                // the requested numbers increase; a row absent from the XML yields an all-null
                // array, and a failed read adds null, so list positions still match row numbers.
                for (int i = offset; i < end; i++) {
                    String[][] rows = null;
                    try {
                        rows = getRow(xmlReader, workbook, sheet, i + 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    rowList.add(rows);
                }
            }
            // If the sheet entry is not found, the list is returned empty.
            return rowList;
        } catch (Exception ex) {
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                    zin = null;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        // Null means that opening or reading the file failed.
        return null;
    }

    /**
     * 获取sheet对应的工作表的xmlStream
     */
    public XMLStreamReader getSheetStreamReader(ZipInputStream zin, Object workbook, Object sheet) throws Exception {
    	((Sheet) sheet).setCurrentReadRow(0);
    	((Sheet) sheet).setCurrentRow(1);
        // The counters are reset because the returned reader starts at the top of the sheet part:
        // currentReadRow 0 means no row seen yet, and currentRow 1 makes the sequential getRow
        // start at row 1. zin must be freshly opened; null is returned when no entry matches the
        // target.
        ZipEntry entry = null;
        XMLStreamReader xmlReader = null;
        while ((entry = zin.getNextEntry()) != null) {
            if (entry.getName().equals(((Sheet) sheet).getTarget()))
            {
                xmlReader = XMLHandlerFactory.getXMLStreamReader(zin, ((WorkBook) workbook).getEncoding());
                break;
            }else{
            	zin.closeEntry();
            }
        }
        return xmlReader;
    }

    /**
     * 获取指定行数的行
     *
     * @param reader
     */
    private String[][] getRow(Object reader, Object workbook, Object sheet, int rowNumber) throws Exception {
        //利用缓冲行：已越过的行直接返回缓冲或空行
    	if(rowNumber != -1&&rowNumber == ((Sheet) sheet).getCurrentReadRow()){
    		// currentReadRow holds the r of the last row start tag seen; when that row was passed
    		// while looking for a smaller number, it sits in bufferRows, so asking for its number
    		// returns it without touching the stream.
    		return ((Sheet) sheet).getBufferRows();
    	}
    	// A number below the last row seen can no longer be reached on a forward-only stream, and
    	// such a row was absent from the XML, so an empty cols-by-3 array of nulls is returned.
    	if(rowNumber != -1&&rowNumber < ((Sheet) sheet).getCurrentReadRow()){
    		return new String[((Sheet) sheet).getCols()][3];
    	}
        XMLStreamReader xmlReader = (XMLStreamReader) reader;
        String[][] row = null;
        int rowCount = 0;
        int colCount = 0;
        // rowNumber -1 means take the next row whatever its number; any other value reads forward
        // until a row with that r ends, or until a larger one shows that it is absent.
        while (xmlReader.hasNext()) {
            // next() runs before the first check, so the event the reader sits on when called is
            // never examined; a previous call stops on a row end tag or the dimension element, and
            // reading resumes after it.
            xmlReader.next();
            if (xmlReader.getEventType() == 1) {
                String elementName = xmlReader.getLocalName();
                if (elementName.equals("row")) {
                    if (rowNumber == -1) {
                        // Rows are sized by the sheet column count, each cell slot holding t, the
                        // value and s; cells beyond that count are ignored below.
                        row = new String[((Sheet) sheet).getCols()][3];
                        String r = xmlReader.getAttributeValue(null, "r");
                        if (StringUtil.isNotEmpty(r)) {
                            rowCount = Integer.parseInt(r);
                            ((Sheet) sheet).setCurrentReadRow(rowCount);
                        } else {
                        	((Sheet) sheet).setCurrentReadRow(0);
                        }
                    } else {
                        String r = xmlReader.getAttributeValue(null, "r");
                        if (StringUtil.isNotEmpty(r)) {
                            rowCount = Integer.parseInt(r);
                            // Only rows with an r attribute get a fresh array; the cell slots are
                            // filled as the following c, v and t elements arrive.
                            row = new String[((Sheet) sheet).getCols()][3];
                            ((Sheet) sheet).setCurrentReadRow(rowCount);
                        } else {
                        	((Sheet) sheet).setCurrentReadRow(0);
                        }
                    }
                } else if (elementName.equals("c")) {
                    if (row != null) {
                        String r = xmlReader.getAttributeValue(null, "r");
                        // colCount stays set across the cell's child elements, so the v or t text
                        // that follows lands in the same slot; r = C7 gives column 3 and slot 2.
                        colCount = getColIndex(r);
                        if(colCount<=((Sheet) sheet).getCols()){
                        	// t is the cell type attribute, such as s for a shared string, and s
                        	// is its style index, which getTypeFromFirstRows uses for number
                        	// formats.
                        	row[colCount - 1][0] = xmlReader.getAttributeValue(null, "t");
                        	row[colCount - 1][2] = xmlReader.getAttributeValue(null, "s");
                        }
                    }
                } else if ("v".equals(elementName)) {
                    if (row != null&&colCount<=((Sheet) sheet).getCols()) {
                    	// getElementText moves the reader to the element's end tag, and the value
                    	// is converted at once, so the slot ends up holding the shared string text
                    	// or the formatted date.
                    	row[colCount - 1][1] = xmlReader.getElementText();
                        convertCellValue((WorkBook)workbook,(Sheet)sheet,row, colCount - 1);
                    }
                }else if ("t".equals(elementName)) {
                    // t elements hold the text of inline strings; their content is stored in the
                    // value slot just like a v value.
                    if (row != null&&colCount<=((Sheet) sheet).getCols()) {
                    	row[colCount- 1][1] = xmlReader.getElementText();
                        convertCellValue((WorkBook)workbook, (Sheet)sheet,row, colCount - 1);
                    }
                }
            // 2为结束标签事件
            } else if (xmlReader.getEventType() == 2 && "row".equals(xmlReader.getLocalName())) {
                if (rowNumber == -1) {
                    return row;
                } else {
                    // A row numbered higher than requested is kept in bufferRows and an all-null
                    // array is returned: with rows 3 and 5 present, a request for 4 reads row 5,
                    // buffers it and returns nulls, and a later request for 5 matches
                    // currentReadRow and gets the buffer. A lower-numbered row is discarded as the
                    // loop goes on.
                    if (rowCount == rowNumber) {
                        return row;
                    } else if (rowCount > rowNumber) {
                    	((Sheet) sheet).setBufferRows(row);
                        return new String[((Sheet) sheet).getCols()][3];
                    }
                }
            }
        }
        // Null when the stream ends before the requested row, as when asking beyond the last row.
        return null;
    }
    
    private void convertCellValue(WorkBook workbook,Sheet sheet,String[][] rows,int col){
    	// A value typed s is an index into the shared strings, so 0 becomes the text of the first
    	// si; an index not in the map gives null, and a non-numeric value throws
    	// NumberFormatException to the caller.
    	if (rows[col][0] != null && rows[col][0].toLowerCase().equals("s") && workbook.getSharedStringMap()!=null) {
            rows[col][1] = workbook.getSharedStringMap().get(Integer.parseInt(rows[col][1]));
        }
        int[] colTypes = sheet.getColTypes();
        // Numeric values in a column guessed as DATE, TIME or TIMESTAMP are turned into text by
        // floatToDateTime; if the conversion throws, the raw number stays in the slot.
        if(rows[col][1]!=null&&colTypes!=null&&col < colTypes.length&&(colTypes[col]==Types.TIME||colTypes[col]==Types.DATE||colTypes[col]==Types.TIMESTAMP)){
        	if(StringUtil.isDouble(rows[col][1])){
            	try{
            		 rows[col][1] = floatToDateTime(rows[col][1],colTypes[col]);
            	}catch(Exception ex){}
            }
        }
    }
    

    public String[] getRow(Object xmlReader, Object workbook, Object sheet) throws Exception {
    	// Each call fetches the row numbered currentRow and then increments it, so successive
    	// calls after getSheetStreamReader give rows 1, 2 and 3 even when some are absent from the
    	// XML, and those come back as all nulls; only the value slot of each cell is copied.
    	String[] result = new String[((Sheet) sheet).getCols()];
        String[][] rows = getRow(xmlReader, workbook, sheet,((Sheet) sheet).getCurrentRow());
        ((Sheet) sheet).setCurrentRow(((Sheet) sheet).getCurrentRow()+1);
        // Past the last row the private getRow returns null and the result is cols nulls, so the
        // end of the sheet looks like an empty row unless the caller compares against getRowCount.
        if(rows!=null){
        	for (int i = 0; i < ((Sheet) sheet).getCols(); i++) {
        		result[i] = rows[i][1];
        	}
        	return result;
        }else{
        	return result;
        }
        
    }
    
    /**
     * Prints two sample conversions to the console, one with TIMESTAMP and one with TIME.
     */
    public static void main(String[] args) {
		System.out.println(floatToDateTime("1.4188078703703704",Types.TIMESTAMP));
		System.out.println(floatToDateTime("4.2361111111111106E-3",Types.TIME));

	}

    /**
     * 将时间转化成日期时间
     * @param floatValue
     */
    private static String floatToDateTime(String floatValue,int type) {
    	// Empty input is returned unchanged.
    	if(StringUtil.isEmpty(floatValue)){
    		return floatValue;
    	}
        // For TIME the number is a count of days: 0.5 times 86400 is 43200 seconds, rounded half
        // up, which getTimeStr writes as 12:00:00, and 1.5 gives 36:00:00 because hours are not
        // wrapped.
        if(type==Types.TIME){
        	//四舍五入到秒
        	 return getTimeStr(new BigDecimal(Double.parseDouble(floatValue) * 86400.0).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
        }else{
        	// The text is split at the decimal point into a day count and a day fraction: 45000.25
        	// gives 45000 and 0.25, while 45000 gives a fraction of 0 and so no time part.
        	String[] args = floatValue.split("\\.");
            String integerStr = "0";
            String floatStr = "0.0";
            if (args.length == 1) {
                integerStr = args[0];
                floatStr = "0";
            } else if (args.length == 2) {
                integerStr = args[0];
                floatStr = "0." + args[1];
            }

            // The day count minus one is passed with unit d to DateUtil.getNextDate as an offset
            // from the base date parsed here, so a count of 1 asks for the base date itself.
            Date date = DateUtil.getNextDate(DateUtil.parse("1900-1-1", "yyyy-MM-dd"), Integer.parseInt(integerStr) - 1, "d");
            String dateStr = DateUtil.getDate(date);

            //1900-2-29是不存在的,因为1900-2-29会被判定为1900-3-1,对此进行修正
            if (DateUtil.isNotBefore(date, DateUtil.parse("1900-02-29", "yyyy-MM-dd"))) {
                if (DateUtil.getDate(date).equals(DateUtil.getDate(DateUtil.parse("1900-3-1", "yyyy-MM-dd")))) {
                    dateStr = "1900-02-29";
                } else {
                    dateStr = DateUtil.getDate(DateUtil.getNextDate(date, -1, "d"));
                }
            }
            // A zero fraction leaves out the time part, even for TIMESTAMP.
            if(type==Types.DATE||floatStr.equals("0")){
            	return dateStr;
            }
            // Here the seconds are truncated instead of rounded as in the TIME branch: 0.25 gives
            // 21600 seconds, so the result ends in 06:00:00, and trim removes spaces at either
            // end.
            return (dateStr+" "+getTimeStr(new BigDecimal(Double.parseDouble(floatStr) * 86400.0).longValue())).trim();
        }
        
    }

    /**
     * 以秒为单位创建时间
     *
     * @param time
     */
    private static String getTimeStr(long time) {
        // Splits a count of seconds into hours, minutes and seconds with two-digit zero padding;
        // hours are not wrapped at 24, so 3725 gives 01:02:05 and 90000 gives 25:00:00.
        long hours = time / 3600;
        long minutes = (time % 3600) / 60;
        long seconds = time % 60;
        StringBuilder str = new StringBuilder();
        if (hours >= 10) {
            str.append(hours).append(":");
        } else {
            str.append("0").append(hours).append(":");
        }
        if (minutes >= 10) {
            str.append(minutes).append(":");
        } else {
            str.append("0").append(minutes).append(":");
        }
        if (seconds >= 10) {
            str.append(seconds);
        } else {
            str.append("0").append(seconds);
        }
        return str.toString();
    }

    /**
     * 读取sharedString
     * 注意，这里使用流式方式解析，因此要读一段，解析一段，不能直接使用dom方式读入全部字符
     * 抽出sharedStrings.xml为一个map集合，里面存储着全部内容。键值为整型序号，值为实际内容
     */
    private Map<Integer, String> readSharedString(Object workbook) {
        ZipInputStream zin = null;
        Map<Integer, String> sharedStringMap = new HashMap<Integer, String>();
        try {
            zin = new ZipInputStream(new FileInputStream(((WorkBook) workbook).getExcelFile()));
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.getName().equals("xl/sharedStrings.xml")) {
                    XMLStreamReader xmlStreamReader = XMLHandlerFactory.getXMLStreamReader(zin, ((WorkBook) workbook).getEncoding());
                    // i is the index of the current si element and only advances on an si end tag,
                    // so every t inside one si, as in rich-text runs, is appended to the same
                    // entry: runs ab and c give index 0 the text abc.
                    int i = 0;
                    while (xmlStreamReader.hasNext()) {
                        int eventType = xmlStreamReader.getEventType();
                        switch (eventType) {
                            case 1: {
                                String elementName = xmlStreamReader.getLocalName();
                                if ("t".equals(elementName)) {
                                    String text = sharedStringMap.get(i);
                                    // getElementText leaves the reader on the t end tag, so the
                                    // next() below moves past it.
                                    String elementText = xmlStreamReader.getElementText();
                                    if (text != null)
                                        sharedStringMap.put(i, text + elementText);
                                    else
                                        sharedStringMap.put(i, elementText);
                                }
                                break;
                            }
                            case 2: {
                                String elementName = xmlStreamReader.getLocalName();
                                if ("si".equals(elementName)) {
                                    i++;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        xmlStreamReader.next();
                    }
                    break;
                }
            }
            // An archive without sharedStrings.xml gives an empty map; null is returned only after
            // an exception.
            return sharedStringMap;
        } catch (Exception ex) {
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                    zin = null;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * column is a zero-based index into a row array from getRow, and slot 1 of each cell holds the
     * converted value.
     */
    public String getCellValue(Object workbook, String[][] row, int column) throws ExcelException {
        if (row != null) {
            return row[column][1];
        } else {
            return null;
        }
    }
    
    public String getStringCellValue(Object sheet, int row, int column) {
    	throw new RuntimeException("not support!");
	}


}
