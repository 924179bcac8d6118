/*
 * Counts the bytes of a named stream and reports transfer rates. plus adds bytes and stamps the
 * start time while the total is still zero or less; mark captures the bytes and milliseconds since
 * the previous mark. The getters and getResult read these captured values, so they change only
 * after mark is called.
 */
package com.melsatra.clientj.camera.control.impl;

import com.melsatra.clientj.camera.control.NVStreamCounterInterf;

import java.util.Calendar;

public class NVStreamCounter implements NVStreamCounterInterf {
    //in ms
    private long startTime = -1L;
    private long lastTime = 0L;
    //in bytes
    private long totalCount = 0l;
    private long lastCount = 0l;
    //in ms
    private long period = 0L;
    //in bytes
    private long count = 0L;

    private String name ;

    public NVStreamCounter(String name) {
        super();
        this.name = name;
    }

    @Override
    public void plus(long number) {
        if(totalCount <= 0l) {
            startTime = System.currentTimeMillis();
        }
        totalCount += number;
    }

    @Override
    public void mark() {
        // Before the first mark lastTime is 0, so the first period equals the current epoch time
        // in ms.
        period = System.currentTimeMillis() - lastTime;
        lastTime = System.currentTimeMillis();
        count = totalCount - lastCount;;
        lastCount = totalCount;
    }

    public boolean isStarted() {
        return startTime >= 0L;
    }

    public long getPreviousPeriod() {
        return period;
    }

    public long getPreviousCount() {
        return count;
    }

    public long getTotalPeriod() {
        return lastTime - startTime;
    }

    public long getTotalCount() {
        // Bytes counted up to the last mark, not the live total.
        return lastCount;
    }

    @Override
    public String getResult(NVStreamCounterResultFormat format) {
        String r = null;
        switch(format) {
        case PERIOD_RATE:
            // Bytes per ms divided by 1.024 gives KB/s: 2048 bytes over 1000 ms yields 2.00; a
            // zero period gives Infinity or NaN.
            r = String.format("\t%s: %.2f KB/s ", name, (double)count / 1.024 / period) ;
            break;
        case TOTAL_RATE:
            r = String.format("\t%s: %.2f KB/s ", name, (double)this.lastCount / 1.024 / (lastTime - startTime));
            break;
        default:
            r = String.format("%s Counter at: %s\n -Last , Period(ms): %d, Count: %d, Rate(KB/s): %.2f\n -Total, Period(ms): %d, Count: %d, Rate(KB/s): %.2f\n",
                    this.name,
                    Calendar.getInstance().getTime().toGMTString(),
                    period,
                    count,
                    (double)count / 1.024 / period,
                    lastTime - startTime,
                    lastCount,
                    (double)this.lastCount / 1.024 / (lastTime - startTime));
        }

        return r;
    }
}
