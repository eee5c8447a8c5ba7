// Stand-in for the Baidu search SDK: base of search results, with the error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        /**
         * The SDK defines many more error codes.
         */
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
