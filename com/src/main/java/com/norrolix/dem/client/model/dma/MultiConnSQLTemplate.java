package com.norrolix.dem.client.model.dma;

import com.norrolix.dem.client.model.BaseModel;

import java.util.List;

public class MultiConnSQLTemplate extends BaseModel {

    private static final long serialVersionUID = 2467285090263794610L;

    private String id;
    private String sqlTemplate;
    private String desc;
    private List<MultiConnSQLTemplateDB> templateDBList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSqlTemplate() {
        return sqlTemplate;
    }

    public void setSqlTemplate(String sqlTemplate) {
        this.sqlTemplate = sqlTemplate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<MultiConnSQLTemplateDB> getTemplateDBList() {
        return templateDBList;
    }

    public void setTemplateDBList(List<MultiConnSQLTemplateDB> templateDBList) {
        this.templateDBList = templateDBList;
    }
}
