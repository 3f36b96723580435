// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk.im;

/** Public group search: GROUPID matches the id exactly, GROUPNAME matches names containing the keywords. */
public class ECGroupMatch {
    public enum SearchType { GROUPID, GROUPNAME }

    private final SearchType searchType;
    private String keywords;

    public ECGroupMatch(SearchType searchType) {
        this.searchType = searchType;
    }

    public void setKeywords(String keywords) { this.keywords = keywords; }

    /** Read by the stand-in server. */
    public SearchType getSearchType() { return searchType; }

    /** Read by the stand-in server. */
    public String getKeywords() { return keywords; }
}
