package com.sytavel.hzplatform.plugin;

/**
 * ID card plugin contract behind HZIDCard, whose show is called only when supported.
 */
public interface IIDCard extends IPlugin {
    void show();
}
