/*
 * A detail viewer whose fields come from getColumnHeaders, named COL_0, COL_1 and so on by
 * position. Records are built by asking getColumnText for each field index of an element.
 * setElements shows one record per element and setElement shows a single one. STYLE_FIXED switches
 * to the detailFixed style names; any other style value keeps the default styles.
 */
package com.norrolix.common.gwt.gui;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.viewer.DetailViewer;
import com.smartgwt.client.widgets.viewer.DetailViewerField;
import com.smartgwt.client.widgets.viewer.DetailViewerRecord;

public class CommonDetailViewer extends DetailViewer {

    public static final int STYLE_AUTO = 1;
    public static final int STYLE_FIXED = 2;

    public CommonDetailViewer(int style) {
        // getColumnHeaders is called from the constructor, before subclass fields are initialised,
        // so overrides must not rely on instance fields.
        String[] headers = getColumnHeaders();
        if (headers != null) {
            DetailViewerField[] fields = new DetailViewerField[headers.length];
            for (int i = 0; i < headers.length; i++) {
                // For headers {"Name", "Age"} the fields are COL_0 titled "Name" and COL_1 titled
                // "Age".
                fields[i] = new DetailViewerField("COL_" + i, headers[i]);
            }
            setFields(fields);
        }
        setAttribute("labelAlign", Alignment.LEFT, true);
        setCanSelectText(true);
        setAttribute("rowHeight", 25, true);
        setOverflow(Overflow.SCROLL);
        if (style == STYLE_FIXED) {
            setBlockStyle("detailFixedBlock");
            setCellStyle("detailFixed");
            setLabelStyle("detailFixedLabel");
            setHeaderStyle("detailFixedHeader");
        }
    }

    protected Object getColumnText(Object element, int columnIndex) {
        // By default every column of an element shows its toString, and a null element shows "".
        return element != null ? element.toString() : "";
    }

    protected String[] getColumnHeaders() {
        return new String[]{};
    }

    public void setElements(Object[] elements) {
        // A null or empty array returns without calling setData, so the rows already shown stay in
        // place.
        if (elements == null || elements.length <= 0) {
            return;
        }
        DetailViewerRecord[] records = new DetailViewerRecord[elements.length];
        for (int i = 0; i < elements.length; i++) {
            records[i] = createRecord(elements[i]);
        }
        this.setData(records);
    }

    public void setElement(Object element) {
        if (element == null) {
            return;
        }
        this.setData(new DetailViewerRecord[]{createRecord(element)});
    }

    private DetailViewerRecord createRecord(Object element) {
        DetailViewerRecord record = new DetailViewerRecord();
        // The field list is read back from the widget, and the loop index i is passed as the
        // column index, so getColumnText(element, i) fills the field at position i.
        com.google.gwt.core.client.JavaScriptObject[] fields = com.smartgwt.client.util.JSOHelper.toArray(getAttributeAsJavaScriptObject("fields"));
        for (int i = 0; i < fields.length; i++) {
            record.setAttribute(com.smartgwt.client.util.JSOHelper.getAttribute(fields[i], "name"), getColumnText(element, i));
        }
        return record;
    }
}
