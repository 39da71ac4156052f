/*
 * One page of tests with hasNext and a boxed nextPage; result is null until set, not an empty
 * list.
 */
package com.mj.tv.appstore.pojo;

import java.util.List;

public class ZhztTestVORes {

    private boolean hasNext;
    private Integer nextPage;
    private List<ZhztTest> result;

    public boolean isHasNext() {
        return hasNext;
    }

    public Integer getNextPage() {
        return nextPage;
    }

    public List<ZhztTest> getResult() {
        return result;
    }
}
