package com.norrolix.dem.client.common.gui;

import com.norrolix.common.cutil.CIDGenerator;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

/**
 * One name/value row of an {@link EssentialInfoForm}; the id, unique, names its form item.
 */
public class EssentialInfo {
    private final String id = CIDGenerator.generate();
    private String name;
    private String value;
    private boolean linked;
    private ClickHandler linkHandler;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A linked row shows its value as a link that runs {@link #getLinkHandler()}.
     */
    public boolean isLinked() {
        return linked;
    }

    public ClickHandler getLinkHandler() {
        return linkHandler;
    }
}
