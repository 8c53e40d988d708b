package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;

/**
 * Share plugin contract behind HZShare, which reports a failed share itself when no plugin
 * supports it.
 */
public interface IShare extends IPlugin {
    void share(ShareParams shareParams, IShareCallBack callBack);
}
