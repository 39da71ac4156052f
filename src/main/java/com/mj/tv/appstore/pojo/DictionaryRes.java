/*
 * Wraps a result list of Dictionary entries, which stays null until set.
 */
package com.mj.tv.appstore.pojo;

import java.util.List;

public class DictionaryRes {

    private List<Dictionary> result;

    public List<Dictionary> getResult() {
        return result;
    }
}
