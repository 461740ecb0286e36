/*
 * Renders a list of row maps as a fixed-width text table, in either an ASCII style (`|`, `-`, `=`,
 * `+`) or a box-drawing style chosen by the overload. Both `format` methods follow the same steps.
 * They measure column widths with `calcColumnLength`, then widen the last column in
 * `updateColumnLength` if an optional group title needs the room. They then emit border lines and
 * one `formatLine` call per row, closing with either a bottom border or a group-title band. Width
 * is counted in display cells: a char below 128 takes one cell and any other char takes two. With
 * `showAll`, overflowing cell text is written back into the row map so the row continues on extra
 * lines, which changes the caller's maps.
 */
package com.norrolix.agent.plugin.isql;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类Formatter.java的实现描述：格式化SQL执行结果
 */
public class Formatter {
    //canonical
    private static final char SEP_COL         = '|';
    /**
     * Horizontal fill for ordinary row separators in the ASCII style.
     */
    private static final char SEP_ROW         = '-';
    /**
     * Horizontal fill for the lines above and below the header row and around the group title.
     */
    private static final char SEP_TITLE       = '=';
    /**
     * Drawn at each column junction and at both ends of ASCII separator lines.
     */
    private static final char SEP_CORNER      = '+';

    //long
    private static final char SEP_ROW_LONG    = '─';
    /**
     * Vertical cell separator used only by the box-drawing overload.
     */
    private static final char SEP_COL_LONG    = '│';

    private static final char SEP_LINE        = '\n';

    //long
    private static final char TOP_LEFT        = '┌';
    private static final char TOP_CENTER      = '┬';
    private static final char TOP_RIGHT       = '┐';

    /**
     * Junction characters for separators between rows; `sepLine(int)` picks one set of left,
     * center and right characters per position.
     */
    private static final char CENTER_LEFT     = '├';
    private static final char CENTER_CENTER   = '┼';
    private static final char CENTER_RIGHT    = '┤';

    private static final char LOWER_LEFT      = '└';
    private static final char LOWER_CENTER    = '┴';
    private static final char LOWER_RIGHT     = '┘';

    //canonical
    public static String format(List<Map> objList, String[] titles, String[] fields, int maxColLen, boolean showAll, boolean escape, String gtitle) {
        // ASCII-style entry point. With `titles`, the header sits between two `=` lines; otherwise
        // a single `-` line opens the table. Each row except the last is followed by a `-`
        // separator. The last row is closed by the group-title band when `gtitle` is set, else by
        // a final separator that gets no trailing newline. A null list or null `fields` yields an
        // empty string.
        if (objList == null || fields == null) {
            return "";
        }
        int[] colLens = calcColumnLength(objList, titles, fields, maxColLen);
        int[] tgLens = updateColumnLength(colLens, gtitle);

        StringBuilder output = new StringBuilder();

        if (titles != null) {
            // Maps each field to its title so the header row can go through the same `formatLine`
            // code as data rows; `fields` must have at least as many entries as `titles`.
            Map<String, String> titleMap = new HashMap<String, String>(titles.length);
            for (int i = 0; i < titles.length; i++) {
                titleMap.put(fields[i], titles[i]);
            }
            sepLine(output, colLens, SEP_TITLE, SEP_CORNER);
            output.append(SEP_LINE);
            formatLine(output, titleMap, fields, colLens, showAll, escape);
            sepLine(output, colLens, SEP_TITLE, SEP_CORNER);
            output.append(SEP_LINE);
        } else {
            sepLine(output, colLens, SEP_ROW, SEP_CORNER);
            output.append(SEP_LINE);
        }
        for (int i = 0; i < objList.size(); i++) {
            formatLine(output, objList.get(i), fields, colLens, showAll, escape);
            if (i != objList.size() - 1) {
                sepLine(output, colLens, SEP_ROW, SEP_CORNER);
                output.append(SEP_LINE);
            } else {
                if (gtitle != null) {
                    formatGTitle(output, gtitle, colLens, tgLens);
                } else {
                    sepLine(output, colLens, SEP_ROW, SEP_CORNER);
                }
            }
        }

        return output.toString();
    }

    /**
     * Draws the group title as one cell spanning the full table width. The `true` flag makes the
     * surrounding `=` lines skip the inner `+` junctions. Any odd leftover space goes to the
     * right. Example: interior width 10 and title width 5 give 2 blanks before the title and 3
     * after.
     */
    private static void formatGTitle(StringBuilder output, String gtitle, int[] colLens, int[] tgLens) {
        sepLine(output, colLens, SEP_TITLE, SEP_CORNER, true);
        output.append(SEP_LINE);

        output.append(SEP_COL);
        int blanks = (tgLens[0] - tgLens[1]) / 2;
        blanks(output, blanks);
        output.append(gtitle);
        blanks(output, blanks + (tgLens[0] - tgLens[1]) % 2);
        output.append(SEP_COL);
        output.append(SEP_LINE);

        sepLine(output, colLens, SEP_TITLE, SEP_CORNER, true);
    }

    /**
     * 计算所有列的最大字符长度
     */
    private static int[] calcColumnLength(List<Map> objList, String[] titles, String[] fields, int maxColLen) {
        // Starts each width at its title's width, or at the field name's width when there are no
        // titles. It then grows each width to the widest cell value, counting null as the 4-cell
        // text "null". Finally it caps each width at `maxColLen` when that is positive. The array
        // is sized by `titles` but indexed by `fields`.
        String colVal = null;
        int[] colLens = null;
        if (titles != null) {
            colLens = new int[titles.length];
            for (int i = 0; i < titles.length; i++) {
                colLens[i] = calcStringLength(titles[i]);
            }
        } else {
            colLens = new int[fields.length];
            for (int i = 0; i < fields.length; i++) {
                colLens[i] = calcStringLength(fields[i]);
            }
        }

        int colLen = 0;
        for (Map obj : objList) {
            for (int i = 0; i < fields.length; i++) {
                Object tobj = obj.get(fields[i]);
                if (tobj == null) {
                    colVal = "null";
                } else {
                    colVal = tobj.toString();
                }
                colLen = calcStringLength(colVal);
                if (colLen > colLens[i]) {
                    colLens[i] = colLen;
                }
            }
        }

        for (int i = 0; i < fields.length; i++) {
            if (maxColLen > 0 && colLens[i] > maxColLen) {
                colLens[i] = maxColLen;
            }
        }

        return colLens;
    }

    /**
     * 计算字符串的最大字符长度
     */
    private static int calcStringLength(String str) {
        // Display width is the char count plus one extra cell per char at or above 128. For
        // example, "ab中" gives 3 + 1 = 4.
        int exts = 0;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char chr = str.charAt(i);
            if (!ascii(chr)) {
                exts++;
            }
        }
        return length + exts;
    }

    /**
     * 单个字符是否为单字节字符(符合ascii码)
     * @param chr char
     * @return boolean
     */
    private static boolean ascii(char chr) {
        // `char` is unsigned, so the lower bound always holds and only `chr < 128` decides the
        // result.
        if (-1 < chr && chr < 128) {
            return true;
        }
        return false;
    }

    /**
     * Returns {interior width, title width}, which both title-band methods use to centre the
     * title. When `gtitle` is null it returns {0, 0}, which is never read. The interior width is
     * the sum of the column widths plus one cell per inner separator. Example: widths [3,4] give
     * 3+4+1 = 8. A 10-cell title then adds 2 to the last column, and the result stays {8, 10}, so
     * the centring blanks come out negative and print nothing.
     */
    private static int[] updateColumnLength(int[] colLens, String gtitle) {
        int[] tgLens = new int[2];
        if (gtitle == null)
            return tgLens;
        
        int totalLen = 0;
        for (int i = 0; i < colLens.length; i++) {
            totalLen += colLens[i];
        }
        int gtitleLen = calcStringLength(gtitle);
        totalLen += colLens.length - 1;
        if (gtitleLen > totalLen) {
            colLens[colLens.length - 1] += gtitleLen - totalLen;
        }
        tgLens[0] = totalLen;
        tgLens[1] = gtitleLen;
        return tgLens;
    }

    /**
     * 格式化输出一行数据
     */
    private static void formatLine(StringBuilder output, Map obj, String[] fields, int[] colLens, boolean showAll, boolean escape) {
        // Emits one row. A cell that fits is padded on the right. A cell that is too wide is cut
        // char by char so that no double-width char is split. Without `showAll`, text is kept up
        // to width − 3 and followed by "...": width 6 and "abcdefgh" give "abc...". With
        // `showAll`, the cell is filled to full width and the rest is stored back in the map.
        // Fitting cells are set to "" so they print blank, and the method recurses until no cell
        // overflows.
        boolean hasMore = false;
        int colLen = 0;
        String colVal = null;
        for (int i = 0; i < fields.length; i++) {
            Object tobj = obj.get(fields[i]);
            if (tobj == null) {
                colVal = "null";
            } else {
                colVal = tobj.toString();
                if (escape) {
                    // Tabs and line breaks become spaces so a value cannot break the single-line
                    // row layout.
                    colVal = colVal.replace('\t', ' ');
                    colVal = colVal.replace('\n', ' ');
                    colVal = colVal.replace('\r', ' ');
                }
            }
            colLen = calcStringLength(colVal);
            if (colLen > colLens[i]) {
                output.append(SEP_COL);
                int occupys = 0;
                int index = 0;
                int totalChars = colVal.length();
                while (index < totalChars) {
                    char chr = colVal.charAt(index);
                    int chrOccupys = ascii(chr) ? 1 : 2;

                    if (occupys + chrOccupys <= (showAll ? colLens[i] : colLens[i] - 3)) {
                        output.append(chr);
                        occupys += chrOccupys;
                        index++;
                    } else {
                        if (showAll) {
                            // Pads any cell left over when the next char is double-width and only
                            // one cell remains.
                            blanks(output, colLens[i] - occupys);

                            //add more line for field
                            obj.put(fields[i], colVal.substring(index));
                            hasMore = true;
                        } else {
                            blanks(output, colLens[i] - occupys - 3);
                            output.append("...");
                        }
                        break;
                    }
                }
            } else {
                output.append(SEP_COL);
                output.append(colVal);
                blanks(output, colLens[i] - colLen);

                if (showAll) {
                    obj.put(fields[i], "");//add more line for field
                }
            }
        }
        output.append(SEP_COL);
        output.append(SEP_LINE);

        if (hasMore) {
            formatLine(output, obj, fields, colLens, showAll, escape);
        }
    }

    /**
     * Draws one separator line without a trailing newline; callers append it themselves.
     */
    private static void sepLine(StringBuilder output, int[] colLens, char sepChar, char cornerChar) {
        sepLine(output, colLens, sepChar, cornerChar, false);
    }

    /**
     * With `innerNoCorner`, the junctions between columns are drawn with the fill char, so the
     * line reads as one unbroken span above or below the group title.
     */
    private static void sepLine(StringBuilder output, int[] colLens, char sepChar, char cornerChar, boolean innerNoCorner) {
        output.append(cornerChar);
        for (int i = 0; i < colLens.length; i++) {
            for (int j = 0; j < colLens[i]; j++) {
                output.append(sepChar);
            }
            if (i == colLens.length - 1) {
                output.append(cornerChar);
            } else {
                if (innerNoCorner) {
                    output.append(sepChar);
                } else {
                    output.append(cornerChar);
                }
            }
        }
    }

    /**
     * Zero or negative counts append nothing, which the centring code relies on when a title is
     * wider than the old interior.
     */
    private static void blanks(StringBuilder output, int count) {
        while (count > 0) {
            output.append(' ');
            count--;
        }
    }

    /**
     * Box-drawing entry point. Each title gets one space on each side, so header cells are at
     * least two cells wider than their text. It always draws a top border, then a header followed
     * by a middle border. An empty list gets only the bottom border. A row map holding a "sepLine"
     * key gets no separator after it, which lets consecutive rows read as one block.
     */
    public  static String format(List<Map> objList, String[] titles, String[] fields, int maxColLen, boolean showAll, boolean escape, String gtitle, boolean center) {
        if (objList == null || fields == null) {
            return "";
        }
        String[] temp = new String[titles.length];
        for(int i = 0; i < titles.length; i ++) {
            temp[i] = new StringBuilder(String.valueOf(' ')).append(titles[i]).append(' ').toString();
        }
        titles = temp;

        int[] colLens = calcColumnLength(objList, titles, fields, maxColLen);
        int[] tgLens = updateColumnLength(colLens, gtitle);

        StringBuilder output = new StringBuilder();
        sepLine(output, colLens, 1);
        //format title
        if (titles != null) {
            Map<String, String> titleMap = new HashMap<String, String>(titles.length);
            for (int i = 0; i < titles.length; i++) {
                titleMap.put(fields[i], titles[i]);
            }
            formatLine(output, titleMap, fields, colLens, showAll, escape, center);
            sepLine(output, colLens, 2);
        }

        if(objList.size() == 0) {
            sepLine(output, colLens, 3);
        }

        for (int i = 0; i < objList.size(); i++) {
            formatLine(output, objList.get(i), fields, colLens, showAll, escape, center);
            if(!objList.get(i).containsKey("sepLine")){
                if (i != objList.size() - 1) {
                    sepLine(output, colLens, 2);
                } else {
                    if (gtitle != null) {
                        formatTitle(output, gtitle, colLens, tgLens);
                    } else {
                        sepLine(output, colLens, 3);
                    }
                }
            }
        }

        return output.toString();
    }


    /**
     * Box-drawing version of the group-title band. Position 4 closes the columns above the title
     * with bottom-facing junctions, and position 5 draws a plain bottom border beneath it.
     */
    private static void formatTitle(StringBuilder output, String gtitle, int[] colLens, int[] tgLens) {
        sepLine(output, colLens, 4);
        output.append(SEP_COL_LONG);
        int blanks = (tgLens[0] - tgLens[1]) / 2;
        blanks(output, blanks);
        output.append(gtitle);
        blanks(output, blanks + (tgLens[0] - tgLens[1]) % 2);
        output.append(SEP_COL_LONG);
        output.append(SEP_LINE);

        sepLine(output, colLens, 5);
    }

    /**
     * 格式化输出一行数据
     */
    private static void formatLine(StringBuilder output, Map obj, String[] fields, int[] colLens, boolean showAll, boolean escape, boolean center) {
        // Works like the ASCII `formatLine`, with three differences. Null values print as blank
        // rather than "null". Fitting cells can be centred, with any odd space going to the right:
        // width 7 and a 4-cell value give 1 blank left and 2 right. Continuation lines are built
        // in a local buffer by the recursion, and the finished text is appended to `output` only
        // once.
        boolean hasMore = false;
        StringBuilder sb = new StringBuilder();
        int colLen = 0;
        String colVal = null;
        for (int i = 0; i < fields.length; i++) {
            Object tobj = obj.get(fields[i]);
            if (tobj == null) {
                colVal = "";
            } else {
                colVal = tobj.toString();
                if (escape) {
                    colVal = colVal.replace('\t', ' ');
                    colVal = colVal.replace('\n', ' ');
                    colVal = colVal.replace('\r', ' ');
                }
            }
            colLen = calcStringLength(colVal);
            if (colLen > colLens[i]) {
                sb.append(SEP_COL_LONG);
                int occupys = 0;
                int index = 0;
                int totalChars = colVal.length();
                while (index < totalChars) {
                    char chr = colVal.charAt(index);
                    int chrOccupys = ascii(chr) ? 1 : 2;

                    if (occupys + chrOccupys <= (showAll ? colLens[i] : colLens[i] - 3)) {
                        sb.append(chr);
                        occupys += chrOccupys;
                        index++;
                    } else {
                        if (showAll) {
                            blanks(sb, colLens[i] - occupys);

                            //add more line for field
                            obj.put(fields[i], colVal.substring(index));
                            hasMore = true;
                        } else {
                            blanks(sb, colLens[i] - occupys - 3);
                            sb.append("...");
                        }
                        break;
                    }
                }
            } else {
                sb.append(SEP_COL_LONG);
                if(center) {//center
                    blanks(sb, (colLens[i] - colLen) / 2);
                    sb.append(colVal);
                    blanks(sb, ((colLens[i] - colLen) / 2) + (colLens[i] - colLen) % 2);
                } else {
                    sb.append(colVal);
                    blanks(sb, colLens[i] - colLen);
                }

                if (showAll) {
                    obj.put(fields[i], "");//add more line for field
                }
            }
        }
        sb.append(SEP_COL_LONG).append(SEP_LINE);

        if (hasMore) {
            formatLine(sb, obj, fields, colLens, showAll, escape, center);
        }
        output.append(sb);
    }

    /**
     * Position 1 is the top border, 2 a separator between rows, 3 the bottom border, 4 the line
     * above a group title and 5 the line below it. Any other value puts spaces at the junctions.
     * Each line ends with a newline, unlike the ASCII `sepLine`.
     */
    private static void sepLine(StringBuilder output, int[] colLens, int position) {
        char left  = ' ';
        char center= ' ';
        char right = ' ';
        if(position == 1) {
            left  = TOP_LEFT;
            center= TOP_CENTER;
            right = TOP_RIGHT;
        } else if(position == 2) {
            left  = CENTER_LEFT;
            center= CENTER_CENTER;
            right = CENTER_RIGHT;
        } else if(position == 3){
            left  = LOWER_LEFT;
            center= LOWER_CENTER;
            right = LOWER_RIGHT;
        } else if(position == 4) {//用于带标题的表格
            left  = CENTER_LEFT;
            center= LOWER_CENTER;
            right = CENTER_RIGHT;
        } else if(position == 5) {//用于带标题的表格
            left  = LOWER_LEFT;
            center= SEP_ROW_LONG;
            right = LOWER_RIGHT;
        }
        for (int i = 0; i < colLens.length; i++) {
            if(i == 0) {
                output.append(left);
            }
            for (int j = 0; j < colLens[i]; j++) {
                output.append(SEP_ROW_LONG);
            }
            if (i == colLens.length - 1) {
                output.append(right).append(SEP_LINE);
            } else {
                output.append(center);
            }
        }
    }
}
