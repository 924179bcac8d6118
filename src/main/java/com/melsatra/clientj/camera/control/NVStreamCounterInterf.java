/*
 * A byte counter: plus adds to it, mark closes the current window, and getResult formats the
 * totals as text.
 */
package com.melsatra.clientj.camera.control;

public interface NVStreamCounterInterf {
    /**
     * PERIOD_RATE: the rate of the last window; TOTAL_RATE: the rate since the start; FULL_REPORT:
     * both, with periods and counts.
     */
    public enum NVStreamCounterResultFormat {
        PERIOD_RATE,
        TOTAL_RATE,
        FULL_REPORT
    }
    public void plus(long number);
    public void mark();
    public String getResult(NVStreamCounterResultFormat format);
}
