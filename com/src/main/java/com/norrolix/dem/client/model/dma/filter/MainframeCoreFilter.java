package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

public class MainframeCoreFilter extends BaseFilter {

    private static final long serialVersionUID = 2189171144323349735L;
}
