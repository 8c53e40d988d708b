/*
 * Lazy singleton facade over the review plugin of type PLUGIN_TYPE_REVIEW, built by init.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.base.IReviewHandler;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZReview {
    public static HZReview instance;
    public IReview reviewPlugin;

    public static HZReview getInstance() {
        if (instance == null) {
            instance = new HZReview();
        }
        return instance;
    }

    public void init() {
        reviewPlugin = PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_REVIEW, IReview.class);
    }

    public void review(IReviewHandler reviewHandler) {
        if (reviewPlugin != null && reviewPlugin.isSupportMethod("review")) {
            reviewPlugin.review(reviewHandler);
        } else if (reviewHandler != null) {
            reviewHandler.onGotoStore();
        }
    }
}
