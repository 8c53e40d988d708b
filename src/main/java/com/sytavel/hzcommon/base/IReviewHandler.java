/*
 * Three callbacks of a review flow: check, success and going to the store.
 */
package com.sytavel.hzcommon.base;

public interface IReviewHandler {
    void onReviewCheck();

    void onReviewSuccess();

    void onGotoStore();
}
