/*
 * Single callback reporting whether sharing finished successfully.
 */
package com.sytavel.hzcommon.base;

public interface IShareCallBack {
    void onShareResult(boolean success);
}
