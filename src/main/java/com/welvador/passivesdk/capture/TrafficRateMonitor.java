package com.welvador.passivesdk.capture;

import android.net.TrafficStats;

import app.speedtest.StringHelper;
import com.welvador.nvcore.bean.DataHolder;

public class TrafficRateMonitor {
    /**
     * This class is used to calculate the upload and download rates for passive capturing
     */
    private static final String logTag = "o";

    private static TrafficRateMonitor sInstance;
    /**
     * Baseline shared by both rate getters. Both measure from the same start time, so
     * resetCounters restarts download and upload together.
     */
    private long txBytesAtStart;
    private long rxBytesAtStart;
    private long startTimeMillis;

    /**
     * Construction takes the first baseline, so rates count from when the instance was first
     * requested.
     */
    private TrafficRateMonitor() {
        resetCounters();
    }

    public static TrafficRateMonitor getInstance() {

        if (sInstance == null) {
            sInstance = new TrafficRateMonitor();
        }

        return sInstance;
    }

    /**
     * method for calculating Mbps
     *
     * @param milliSec
     * @param bytes
     * @return
     */
    public double calculateRateInMbps2(long milliSec, long bytes) {
        try {
            if (milliSec > 0) {
                // Example: 1,024,000 bytes over 1,000 ms gives 1,024 bytes per ms. Multiplied by
                // 1000, 1/128 and 1/1024, that is 7.8125 Mbps. Zero or negative time returns 0.0.
                double bytesPerMillis = (double) bytes / milliSec;
                // bytes per second to megabits per second
                return bytesPerMillis * 1000L * 0.0078125 * 0.0009765625;
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: calculateRateInMbps()"), logTag);
        }
        return 0.0;
    }


    /**
     * this method is used to get the rate of Download
     *
     * @return DataHolder
     */

    public DataHolder getDlRateHolder2() {

        DataHolder txDataHolder = new DataHolder();
        try {
            //required in milli sec
            long timeDiff = System.currentTimeMillis() - startTimeMillis;
            // Both the elapsed time and the byte count are taken since the last resetCounters.
            long dlBytesDiff = TrafficStats.getTotalRxBytes() - rxBytesAtStart;
            txDataHolder.a(calculateRateInMbps2(timeDiff, dlBytesDiff));
            txDataHolder.b(timeDiff);
            txDataHolder.a(dlBytesDiff);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: getDlRateHolder() :"), logTag);
        }
        return txDataHolder;

    }

    /**
     * this method is used to get the rate of upload
     *
     * @return DataHolder
     */
    public DataHolder getUlRateHolder() {

        DataHolder txDataHolder = new DataHolder();
        try {
            //required in milli sec
            long timeDiff = System.currentTimeMillis() - startTimeMillis;
            // Same baseline as the download figure, using transmitted bytes.
            long ulBytesDiff = TrafficStats.getTotalTxBytes() - txBytesAtStart;
            txDataHolder.a(calculateRateInMbps2(timeDiff, ulBytesDiff));
            txDataHolder.b(timeDiff);
            txDataHolder.a(ulBytesDiff);

        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: getStartOfDayInMillis() :"), logTag);
        }
        return txDataHolder;
    }


    /*this method is used to reset the start and end bytes*/

    public void resetCounters() {

        try {

            txBytesAtStart = TrafficStats.getTotalTxBytes();
            rxBytesAtStart = TrafficStats.getTotalRxBytes();
            startTimeMillis = System.currentTimeMillis();
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: getStartOfDayInMillis() :"), logTag);
        }

    }


}
