/*
 * Shares a link through the Facebook share dialog, or a bitmap with that link as a fallback, and
 * reports the outcome to the caller's IShareCallBack. getInstance lazily builds one shared
 * controller, and its constructor registers it with SDKAgent as the activity-result callback.
 * Activity results then pass through onActivityResult into callbackManager, which fires the
 * callback that showShare registered on its dialog. callbackManager is created on the first
 * showShare and reused after that, while each call builds a new ShareDialog.
 */
package com.sytavel.sdk.controller.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;

public class FaceBookShareController extends BaseController{

    /**
     * Instance returned by getInstance; it stays null until the first call.
     */
    public static FaceBookShareController sInstance;
    public ShareDialog shareDialog;
    public CallbackManager callbackManager;

    /**
     * The lock is taken only while no instance exists. The second null check inside it stops two
     * threads that both saw null from each building an instance.
     */
    public static FaceBookShareController getInstance() {
        if (sInstance == null) {
            synchronized (FaceBookShareController.class) {
                if (sInstance == null) {
                    sInstance = new FaceBookShareController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registering here is what routes the share dialog's activity result back into
     * onActivityResult below.
     */
    public FaceBookShareController() {
        SDKAgent.getInstance().setActivityCallback(this);
    }

    public Boolean isShareBitmap = false;

    public IShareCallBack shareCallBack;

    /**
     * Looks up a Facebook share class by name, so callers can tell whether the Facebook share
     * library is present before calling showShare.
     */
    public boolean isSupport() {
        return ClassUtil.classIsExist("com.facebook.share.model.ShareLinkContent");
    }


    /**
     * callbackManager must see the result for the dialog's FacebookCallback to fire. It stays null
     * until the first showShare, so earlier results go only to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showShare(final Activity activity, ShareParams shareParams, final IShareCallBack shareCallBack) {

        // Created once and kept, because onActivityResult forwards results to this one manager.
        // Each new dialog below registers on it.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        shareDialog = new ShareDialog(activity);

        // onCancel does nothing, so a cancelled share never calls shareCallBack.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                HZSDKLog.d("onError ---->  分享失败" + error.getStackTrace() + " msg:" + error.getMessage());
                if (shareCallBack != null) {
                    shareCallBack.onShareResult(false);
                }
                // The caller gets false first, and then the user sees the Facebook error message
                // as a toast.
                ToastUtil.showToast(activity, error.getMessage());
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                if (shareCallBack != null) {
                    shareCallBack.onShareResult(true);
                }
            }
        });

        // The link content is always built. It decides whether any dialog can open, and it is the
        // fallback when the photo content cannot be shown.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setQuote(shareParams.getText())
                .setContentUrl(Uri.parse(shareParams.getUrl()))
                .build();

        // Only the link content is tested here. If it cannot be shown, no dialog opens and the
        // caller gets false at once, even when a bitmap is set.
        if (shareDialog.canShow(linkContent, ShareDialog.Mode.AUTOMATIC)) {
            HZSDKLog.d("shareParams:"+shareParams.getImgUrl());
            Bitmap bitmap=null;
            if ((bitmap=shareParams.getBitmap())!=null){
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();

                ShareMediaContent content = new ShareMediaContent.Builder()
                        .addMedium(photo)
                        .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareParams.getText()).build())
                        .build();
                HZSDKLog.d("=================== shareParams.getImgUrl()");
                // With a bitmap, the photo post is tried first; if the dialog cannot show it, the
                // plain link is shared instead.
                if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC))
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                else
                    shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
            }else{
                shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
            }


        } else if (shareCallBack != null) {
            shareCallBack.onShareResult(false);
        }
    }

    /**
     * Each outcome is only logged here; none of these reach an IShareCallBack.
     */
    public FacebookCallback facebookCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object o) {
            HZSDKLog.d("onSuccess");
        }

        @Override
        public void onCancel() {
            HZSDKLog.d("onCancel");
        }

        @Override
        public void onError(FacebookException error) {
            HZSDKLog.d("onError");
        }
    };
}
