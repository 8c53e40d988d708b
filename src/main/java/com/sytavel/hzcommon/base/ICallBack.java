/*
 * Callback receiving a result string on success or a failure message.
 */
package com.sytavel.hzcommon.base;

public interface ICallBack {
    void onSuccess(String result);

    void onFailure(String msg);
}
