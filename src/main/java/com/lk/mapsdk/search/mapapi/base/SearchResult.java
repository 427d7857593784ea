/*
 * Base for every search reply. It carries only a status code, which starts at success and can be
 * replaced through the public field or the setter.
 */
package com.lk.mapsdk.search.mapapi.base;

/**
 * 检索结果基类，状态码默认为成功，解析出错时由解析类改写
 */
public class SearchResult {

    public SearchStatusCode searchStatusCode = SearchStatusCode.SEARCH_STATUS_CODE_SUCCESS;

    public SearchResult() {
    }

    public SearchStatusCode getSearchStatusCode() {
        return searchStatusCode;
    }

    public void setSearchStatusCode(SearchStatusCode searchStatusCode) {
        this.searchStatusCode = searchStatusCode;
    }
}
