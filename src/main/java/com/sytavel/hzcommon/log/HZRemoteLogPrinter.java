/*
 * Buffers HZLog entries and drains them on a background timer. print appends to a synchronized
 * list and calls start, which creates a daemon Timer running LogPrintTask every interval
 * milliseconds. Each run takes a snapshot through getAndClear and calls toJSON on every entry. An
 * exception stops the timer, and because running is then false, the next print starts a fresh one.
 */
package com.sytavel.hzcommon.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 远程日志打印工具，采用异步打印方式。
 */
public class HZRemoteLogPrinter {
    /**
     * Read only by start, so a new value takes effect at the next start after stop.
     */
    public int interval = 1000;//毫秒
    public boolean running;
    public String url;
    public Timer timer;
    public List<HZLog> logs;

    public HZRemoteLogPrinter() {
        logs = Collections.synchronizedList(new ArrayList<HZLog>());
    }

    public HZRemoteLogPrinter(String url, int uploadInterval) {
        logs = Collections.synchronizedList(new ArrayList<HZLog>());
        this.url = url;
        interval = uploadInterval;
    }

    public List<HZLog> getAndClear() {
        List<HZLog> print = null;
        // Copy and clear under the list's own lock, so a log added by print cannot land between
        // the two steps and be dropped.
        synchronized (logs) {
            print = new ArrayList<HZLog>(logs);
            logs.clear();
        }
        return print;
    }

    /**
     * 打印日志，加入缓存队列
     *
     * @param log 内容
     */
    public void print(HZLog log) {
        // start returns at once while running is set, so every print can call it and only the
        // first creates a timer; start is synchronized, so two first prints cannot both make one.
        start();
        synchronized (logs) {
            logs.add(log);
        }
    }

    public void printImmediate(String url, HZLog log) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("log", log.toJSON());
    }

    /**
     * 启动定时处理缓存日志的任务
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        LogPrintTask task = new LogPrintTask();
        timer = new Timer(true);
        // First run comes 100 ms after start, then one every interval ms; Timer rejects an
        // interval of zero or less with IllegalArgumentException.
        timer.scheduleAtFixedRate(task, 100, interval);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        this.running = false;
    }

    public class LogPrintTask extends TimerTask {

        @Override
        public void run() {
            try {
                List<HZLog> print = getAndClear();
                if (print.size() <= 0) {
                    return;
                }
                for (HZLog content : print) {
                    content.toJSON();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Cancelling from inside the task makes this run the timer's last, and running
                // turns false so the next print restarts it.
                stop();
            }
        }
    }
}
