package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

public class MainframeCoreHistoryFilter extends BaseFilter {

    private static final long serialVersionUID = -2264871188221824447L;
}
