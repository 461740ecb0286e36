/*
 * Gathers the checked objects from six inherited query-object lists when OK is pressed and passes
 * them to a subclass through handleSelectedObject. The lists are procedures, functions, packages,
 * classes, triggers and types, and objects are added in that order. A null list is skipped, so the
 * handed-over list may be empty.
 */
package com.norrolix.dem.client.dialog.dbtool.manager.debug;

import com.norrolix.dem.client.dialog.dbtool.manager.ObjectChooseDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.DDSQueryObject;

import java.util.ArrayList;
import java.util.List;

public abstract class DebugObjectChooseDialog extends ObjectChooseDialog {

    public DebugObjectChooseDialog(HttpSession httpSession, int actionType, int objTypeSymbol) {
        super(httpSession, actionType, objTypeSymbol);
    }

    @Override
    protected void okPressed() {
        // A fresh list is built on each press, so a later press starts from the boxes checked at
        // that moment. Unchecked objects are never included.
        List<DDSQueryObject> objectList = new ArrayList<DDSQueryObject>();
        if (procedureQueryObjectList != null) {
            for (DDSQueryObject procedureObject : procedureQueryObjectList) {
                if (procedureObject.isChecked()) {
                    objectList.add(procedureObject);
                }
            }
        }
        if (functionQueryObjectList != null) {
            for (DDSQueryObject functionObject : functionQueryObjectList) {
                if (functionObject.isChecked()) {
                    objectList.add(functionObject);
                }
            }
        }
        if (packageQueryObjectList != null) {
            for (DDSQueryObject packageObject : packageQueryObjectList) {
                if (packageObject.isChecked()) {
                    objectList.add(packageObject);
                }
            }
        }
        
        if (classQueryObjectList != null) {
            for (DDSQueryObject classObject : classQueryObjectList) {
                if (classObject.isChecked()) {
                    objectList.add(classObject);
                }
            }
        }
        
        if (triggerQueryObjectList != null) {
            for (DDSQueryObject triggerObject : triggerQueryObjectList) {
                if (triggerObject.isChecked()) {
                    objectList.add(triggerObject);
                }
            }
        }
        
        if (typeQueryObjectList != null) {
            for (DDSQueryObject typeObject : typeQueryObjectList) {
                if (typeObject.isChecked()) {
                    objectList.add(typeObject);
                }
            }
        }
        handleSelectedObject(objectList);
    }

    /**
     * Receives the checked objects, possibly none, in the list order above. The implementation
     * decides whether to reject a count or close the dialog; okPressed does neither itself.
     */
    protected abstract void handleSelectedObject(List<DDSQueryObject> objectList);

}
