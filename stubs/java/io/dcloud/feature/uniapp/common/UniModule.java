// Stands in for uni-app's UniModule: the base class of a native module that the page's JS calls.
package io.dcloud.feature.uniapp.common;

/**
 * This stub is empty, while uni-app's UniModule gives each module an mUniSDKInstance whose
 * getContext() reaches the host.
 */
public abstract class UniModule {
}
