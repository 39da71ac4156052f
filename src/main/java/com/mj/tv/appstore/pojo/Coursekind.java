/*
 * Serializable holder of a kind name with no accessors.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

public class Coursekind implements Serializable {

    private static final long serialVersionUID = 1L;

    private String kindname;
}
