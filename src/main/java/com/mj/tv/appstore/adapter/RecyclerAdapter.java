/*
 * Declares no members, so instances carry no state or behavior.
 */
package com.mj.tv.appstore.adapter;

public class RecyclerAdapter {
}
