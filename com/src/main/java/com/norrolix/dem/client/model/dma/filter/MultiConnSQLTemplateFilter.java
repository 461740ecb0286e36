package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

public class MultiConnSQLTemplateFilter extends BaseFilter {

    private static final long serialVersionUID = -2107762825906152963L;
}
