/*
 * Declares two no-argument callbacks, onOpen and onRewarded, for an implementing class to supply.
 */
package com.sytavel.hzcommon.base;

public interface IAdsCallBack {
    public void onOpen();
    public void onRewarded();
}
