package com.norrolix.dem.client.model.dbtool.manager;

import java.io.Serializable;

public class TableCellData implements Serializable {

    private static final long serialVersionUID = -3646504531215805217L;

    private String text;
    private byte[] bytes;
    private String base64Text;
    private int[] imageSize;
    private boolean dataCut;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getBase64Text() {
        return base64Text;
    }

    public void setBase64Text(String base64Text) {
        this.base64Text = base64Text;
    }

    public int[] getImageSize() {
        return imageSize;
    }

    public void setImageSize(int[] imageSize) {
        this.imageSize = imageSize;
    }

    public boolean isDataCut() {
        return dataCut;
    }

    public void setDataCut(boolean dataCut) {
        this.dataCut = dataCut;
    }
}
