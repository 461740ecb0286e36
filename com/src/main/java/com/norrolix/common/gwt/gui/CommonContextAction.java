/*
 * An action for grid context menus whose row-aware run receives a row, a column and the selected
 * records. separatorAction is a shared instance that only marks a menu separator.
 */
package com.norrolix.common.gwt.gui;

import com.smartgwt.client.widgets.grid.ListGridRecord;

public class CommonContextAction extends AbstractAction {

    public CommonContextAction() {
    }

    public CommonContextAction(String name) {
        this(name, null);
    }

    public CommonContextAction(String name, String image, CommonContextAction... actions) {
        super(name, image, actions);
    }

    @Override
    public void run() {
        // Subclasses override the three-argument run. This path passes row 0, column 0 and a
        // one-element array holding null.
        run(0, 0, new ListGridRecord[]{null});
    }

    public void run(int rowNum, int columnNum, ListGridRecord... selectedRecord) {
    }

    public static final CommonContextAction separatorAction = new CommonContextAction() {
        @Override
        public boolean isSeparator() {
            return true;
        }

        @Override
        public void run() {
        }
    };

}
