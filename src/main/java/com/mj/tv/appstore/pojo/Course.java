/*
 * One page of course results, with hasNext and a boxed nextPage for paging.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Course implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean hasNext;
    private Integer nextPage;
    /**
     * Starts as an empty list, so getResultRes returns empty rather than null until setResultRes
     * replaces it, possibly with null.
     */
    private List<CourseResultRes> resultRes = new ArrayList<CourseResultRes>();

    public boolean isHasNext() {
        return hasNext;
    }

    public Integer getNextPage() {
        return nextPage;
    }

    public List<CourseResultRes> getResultRes() {
        return resultRes;
    }

    public void setResultRes(List<CourseResultRes> resultRes) {
        this.resultRes = resultRes;
    }
}
