/*
 * A BaseDialog that can carry an HttpSession. The session is set only by the two-argument
 * constructor and stays null otherwise.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.HttpSession;

public class ChooseDialog extends BaseDialog {
    protected HttpSession httpSession;

    public ChooseDialog(int actionType) {
        super(actionType);
    }

    public ChooseDialog(HttpSession httpSession, int actionType) {
        this(actionType);
        this.httpSession = httpSession;
    }
}
