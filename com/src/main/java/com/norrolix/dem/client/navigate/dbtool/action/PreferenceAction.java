/*
 * Opens a new preference dialog on each run. Unlike the node actions, it extends AbstractAction
 * directly and holds no tree node.
 */
package com.norrolix.dem.client.navigate.dbtool.action;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.PreferenceDialog;

public class PreferenceAction extends AbstractAction {

    public PreferenceAction() {

    }

    @Override
    public String getActionName() {
        return "首选项";
    }

    @Override
    public String getActionImage() {
        return Images.ENV_EDIT;
    }

    @Override
    public void run() {
        PreferenceDialog dialog = new PreferenceDialog();
        dialog.draw();
    }
}
