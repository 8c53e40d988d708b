package com.sytavel.hzplatform.plugin;

/**
 * What every plugin answers: whether it supports a method by name.
 */
public interface IPlugin {
    /**
     * Facades pass the interface method's name as a string, so renaming a method means changing
     * that string too.
     */
    boolean isSupportMethod(String method);
}
