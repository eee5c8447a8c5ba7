/*
 * Through toMap these become the parameters Page and Limit, named exactly as the fields; a null
 * one is left out.
 */
package com.evravex.common.request;

/**
 * Paging parameters: the page number and the page size.
 */
public class LXPerPageRequest extends CommonBaseRequest {
    public final String Page;
    public final String Limit;

    public LXPerPageRequest(String page, String limit) {
        Page = page;
        Limit = limit;
    }
}
