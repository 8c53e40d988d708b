package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.base.IReviewHandler;

/**
 * Review plugin contract behind HZReview, which falls back to the handler's onGotoStore when no
 * plugin supports it.
 */
public interface IReview extends IPlugin {
    void review(IReviewHandler reviewHandler);
}
