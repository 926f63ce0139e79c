/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.SearchResult (map search: plain stand-in).
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Only three of the Baidu SDK's many error codes exist in this stub.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
