package com.sytavel.hzplatform.plugin;

/**
 * A push plugin does its work when built.
 */
public interface IPush extends IPlugin {
}
