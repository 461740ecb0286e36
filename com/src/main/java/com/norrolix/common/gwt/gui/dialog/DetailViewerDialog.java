/*
 * Shows a read-only key/value table in a dialog. The map passed in supplies both the column
 * headers (its keys, in insertion order) and the cell text looked up by header, through an
 * anonymous CommonDetailViewer built in createDialogArea. initDialog then hands the same map to
 * the viewer. It therefore relies on createDialogArea having run first, since detailTable starts
 * null.
 */
package com.norrolix.common.gwt.gui.dialog;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonDetailViewer;
import com.norrolix.common.gwt.gui.CommonDialog;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;

public class DetailViewerDialog extends CommonDialog {

  private LinkedHashMap<String, String> valueMap;
  private CommonDetailViewer detailTable = null;
  private String title;

  public DetailViewerDialog(String title, LinkedHashMap<String, String> valueMap) {
    this.valueMap = valueMap;
    this.title = title;
  }

  public DetailViewerDialog(LinkedHashMap<String, String> valueMap) {
    this(null, valueMap);
  }

  @Override
  protected String getDialogImg() {
    return super.getDialogImg();
  }

  @Override
  protected String getDialogTitle() {
    // A null or empty title, including the one from the single-argument constructor, falls back to
    // a fixed default caption.
    return CStringUtil.isEmpty(title) ? "详细信息" : title;
  }

  @Override
  protected int getDialogSize() {
    return 3;
  }

  @Override
  protected int getOCButton() {
    return 1;
  }

  @Override
  protected void initDialog() {
    detailTable.setElement(valueMap);
  }

  @Override
  protected void createDialogArea(VLayout layout) {
    detailTable = new CommonDetailViewer(2) {

      @Override
      protected String[] getColumnHeaders() {
        return valueMap.keySet().toArray(new String[0]);
      }

      @Override
      protected Object getColumnText(Object element, int columnIndex) {
        // Maps a column index back to its key: for {a=x, b=y}, index 1 gives header b and text y.
        // The key array is rebuilt on each call.
        return valueMap.get(getColumnHeaders()[columnIndex]);
      }
    };
    layout.addMember(detailTable);
  }

}
