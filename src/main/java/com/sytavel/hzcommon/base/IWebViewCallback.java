/*
 * Single callback run when the web view is closed.
 */
package com.sytavel.hzcommon.base;

public interface IWebViewCallback {
    void onClose();
}
