/*
 * Holds one page of wallet history: a list of Res_Wallet_History entries plus the paging figures
 * total hits, page size, current page and total pages. The paging figures are kept as strings,
 * stored raw by the setters and passed through the inherited replaceDotZero by the getters. The
 * list is handed out and replaced by reference.
 */
package com.solrenia.fleet.api_response.driver_info.wallet;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_Wallet_History_List extends CoreBaseResponse implements Serializable {
    /**
     * Starts as an empty list, so getResult on an unfilled instance returns a list the caller can
     * iterate without a null check.
     */
    private ArrayList<Res_Wallet_History> result = new ArrayList<>();

    private String totalHits = "";
    private String pageSize = "";
    private String currentPage = "";
    private String totalPages = "";

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * object's contents.
     */
    public ArrayList<Res_Wallet_History> getResult() {
        return result;
    }

    /**
     * Stores the reference directly; passing null makes getResult return null.
     */
    public void setResult(ArrayList<Res_Wallet_History> result) {
        this.result = result;
    }

    public String getTotalHits() {
        return replaceDotZero(totalHits);
    }

    public void setTotalHits(String totalHits) {
        this.totalHits = totalHits;
    }

    public String getPageSize() {
        return replaceDotZero(pageSize);
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCurrentPage() {
        return replaceDotZero(currentPage);
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getTotalPages() {
        return replaceDotZero(totalPages);
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }
}
