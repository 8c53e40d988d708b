/*
 * Plain holder pairing an integer id with an integer freq value.
 */
package com.sytavel.hzcommon.utils.bean;

public class GpuFreqInfo {
    /**
     * * Gpu频率相关的JavaBean
     */
    public int id;
    public int freq;

}
