/*
 * Exposes sharing to the platform and hands each request to the Facebook share controller when
 * that controller reports support.
 */
package com.sytavel.sdk;

import android.app.Activity;

import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.plugin.IShare;
import com.sytavel.sdk.controller.share.FaceBookShareController;

public class SDKShare implements IShare {
    public Activity activity;

    public SDKShare(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void share(ShareParams shareParams, IShareCallBack callBack) {
        if (FaceBookShareController.getInstance().isSupport()) {
            FaceBookShareController.getInstance().showShare(activity, shareParams, callBack);
        } else {
            // Without Facebook sharing, the user sees the not_supported string as a toast, and the
            // callback, if given, gets a failed result at once.
            ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "not_supported"));
            if (callBack != null) {
                callBack.onShareResult(false);
            }
        }
    }
}
