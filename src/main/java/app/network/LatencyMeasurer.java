/*
 * Measures round-trip latency to a host, either by running the system ping tool and parsing its
 * summary, or by timing repeated HTTP requests to the speed-test server until a configured time
 * budget runs out. getLatencyResult2 picks the path from the protocol, getHttpLatency times one
 * request to its first byte, and getPingLatency turns ping output into a PingValueHolder with
 * packet counts, min/avg/max latency and jitter. A null result means no ping could be parsed, the
 * host was rejected, or the protocol was neither FTP nor HTTP.
 */
package app.network;

import android.content.Context;
import android.os.SystemClock;

import com.welvador.activetest.holder.PingValueHolder;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.constants.LatencyLimits;
import app.speedtest.SpeedTestRunner;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.util.ExternalConfigPrefs;
import app.util.NetworkInfo2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class LatencyMeasurer {

    /**
     * Log tag passed to every exception log in this class.
     */
    public String tag = LatencyMeasurer.class.getSimpleName();


    /**
     * Thrown by getHttpLatency when a sample falls outside the accepted range; the HTTP loop then
     * drops that sample and tries again.
     */
    public class InvalidLatencyException extends Exception {
        public InvalidLatencyException(String msg)  {
            super(msg);
        }
    }

    /**
     * FTP runs only ICMP ping, first with ping and then with ping6. HTTP runs the timed request
     * loop, and it also runs ping when testType is "Full Test". The HTTP latencies replace any
     * ping latencies in the result.
     */
    public  PingValueHolder getLatencyResult2(Context context, String host, String getProtocol, String testType) {

        PingValueHolder ping = null;
        // Time budget in milliseconds for the HTTP loop. It is 2000 when the preference is absent.
        Long request_timeout = ExternalConfigPrefs.getInstance(context).preferences.getLong("MAX PING TIME", 2000L);


        try {
            long dStart = System.currentTimeMillis();
            // minLat starts at the upper limit so that the first kept sample replaces it, and
            // maxLat starts at 0 for the same reason.
            Long minLat = LatencyLimits.maxLatency;
            Long maxLat = 0L;
            Long latencySum = 0L;
            Long avgping = 0L;
            // Number of echo requests sent to ping (5 by default). getPingLatency also uses it to
            // size its per-reply array.
            int counticmp = Integer.valueOf(ExternalConfigPrefs.getInstance(context).preferences.getInt("PING_COUNT", 5));
            String ipv6CmdCmd,ipv4Cmd;

            if (getProtocol.equalsIgnoreCase("FTP")) {
                // The host is appended to a command line, so a value such as "-f" or one with
                // spaces would change the command; such hosts end the FTP path with null.
                if (!isPingTarget(host)) {
                    return null;
                }
                ipv4Cmd = "system/bin/ping -c " + counticmp + " " + host;
                ipv6CmdCmd = "system/bin/ping6 -c " + counticmp + " " + host  ;
                // IPv4 is tried first. ping6 runs only when the IPv4 output could not be parsed,
                // for example when no reply line or rtt line was printed.
                ping = getPingLatency(ipv4Cmd, counticmp, context);
                if (ping==null){
                    SdkActiveLogging.d("Latency","inside ipv6 : latencyResultHolder is null");
                    ping= getPingLatency(ipv6CmdCmd, counticmp, context);

                }
            } else if (getProtocol.equalsIgnoreCase("HTTP")) {
                int latCount = 0;
                int count = 0;

                // Each pass makes one request. The check happens only between requests, so a slow
                // request can run past the budget. count rises only on a valid sample, so the
                // first valid sample is the one discarded, even when earlier attempts threw.
                while ((System.currentTimeMillis() - dStart) <= request_timeout) {

                    try {
                        Long latency = getHttpLatency();
                        // The first measurement is discarded
                        if (count != 0) {

                            if (latency < minLat) {
                                minLat = latency;
                            }
                            if (latency > maxLat) {
                                maxLat = latency;
                            }
                            if (latency > 0 && latency < LatencyLimits.maxLatency) {

                                latencySum = latencySum + latency;


                                latCount = latCount + 1;

                            }

                        }

                        count++;

                    } catch (InvalidLatencyException e) {
                        e.getMessage().equalsIgnoreCase("invalid latency value");
                        continue;
                    }


                }
                // If no sample was kept, all three values become null and the holder's latency
                // fields stay null. Example: kept samples 41 and 60 give a sum of 101 and an
                // average of 101/2 = 50 after long division.
                if (latCount == 0) {
                    avgping = null;
                    minLat = null;
                    maxLat = null;
                } else {
                    avgping = latencySum / latCount;
                }

                // Default holder, which the ping result replaces on a Full Test.
                ping = new PingValueHolder();


                PassiveSdkLogger.debug("Latency", "Latency calculation getLatencyResult() Start Ping Latency : ");

                // A Full Test with a valid host also runs ping, so that the holder gets packet
                // counts, time and jitter.
                if("Full Test".equalsIgnoreCase(testType) && isPingTarget(host)){
                    ipv6CmdCmd = "system/bin/ping6 -c " + counticmp + " " + host  ;
                    ipv4Cmd = "system/bin/ping -c " + counticmp + " " + host;
                    ping = getPingLatency(ipv4Cmd, counticmp, context);
                    if (ping==null){
                        SdkActiveLogging.d("Latency","inside ipv6 : latencyResultHolder is null");
                        ping= getPingLatency(ipv6CmdCmd, counticmp, context);
                    }
                }else {
                    Objects.requireNonNull(PassiveSdkHelper.getInstance(context));
                }
                if (ping!=null) {
                    SdkActiveLogging.d("SpeedTest","latency by ICMP Min="+ping.getMinLatency()+" Max="+ping.getMaxLatency()+" avg="+ping.getAvgLatency());
                }else {
                    ping=new PingValueHolder();
                }
                // Clears ping's min/avg/max so the latency fields report only the HTTP figures.
                // Packet counts, time and jitter from ping are kept.
                ping.setMinLatency(null);
                ping.setMaxLatency(null);
                ping.setAvgLatency(null);
                ping.setHost(host);
                if (maxLat != null) {
                    ping.setMaxLatency((double) maxLat);
                }
                if (avgping != null) {
                    ping.setAvgLatency((double) avgping);
                }
                if (minLat != null) {
                    ping.setMinLatency((double) minLat);
                }
            }

        } catch (Exception e) {
            // Any failure is logged, and the method returns whatever ping held at that moment:
            // null, or a holder that is only partly filled.
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in getLatencyResult : ") , tag);
        }
        return ping;
    }

    /**
     * Rejects a null or empty host, one starting with "-", and any host containing whitespace or
     * control characters. Runtime.exec splits its command string on whitespace, so such characters
     * would add extra arguments.
     */
    private static boolean isPingTarget(String host) {
        if (host == null || host.isEmpty() || host.startsWith("-")) {
            return false;
        }
        for (int i = 0; i < host.length(); i++) {
            if (Character.isWhitespace(host.charAt(i)) || Character.isISOControl(host.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Times one request to a fixed path on SpeedTestRunner.host, from just before getInputStream
     * (which connects and sends the request) until the first byte is read. It uses uptimeMillis,
     * which wall-clock changes do not affect.
     */
    public final Long getHttpLatency() throws InvalidLatencyException {
        long bstartTime = 0;
        long bendTime = 0;
        try {
            String urls = "http://" + SpeedTestRunner.host + "/nvelocity/fileUpload/downloadForLetency";
            URL url = new URL(urls);
            URLConnection con = url.openConnection();
            con.setUseCaches(false);
            con.setReadTimeout(5000);
            con.setConnectTimeout(20000);
            con.setDoInput(true);
            con.setDoOutput(false);

            bstartTime = SystemClock.uptimeMillis();
            BufferedInputStream bufferInput = new BufferedInputStream(con.getInputStream(), 1024);
            try {
                // Reading a single byte makes this a time-to-first-byte figure; the body is never
                // downloaded.
                bufferInput.read();
            } finally {
                bufferInput.close();
            }
            bendTime = SystemClock.uptimeMillis();

        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in getHttpLatency : ") , tag);
        }
        // If the request failed, bendTime is still 0, so the elapsed time is 0 or negative and the
        // exception below is thrown instead of a result being returned.
        Long timeElapsed = (bendTime - bstartTime);
        if (timeElapsed > 0 && timeElapsed < LatencyLimits.maxLatency) {
            return timeElapsed;
        } else {
            throw new InvalidLatencyException("invalid latency value");
        }
    }

    /**
     * Runs the ping command and stores each reply time. It then parses the statistics block for
     * packet counts, total time and min/avg/max, and derives jitter. It returns null when the
     * process cannot run or the output cannot be parsed.
     */
    public final PingValueHolder getPingLatency(String pingCmd, int count, Context context) {
        PingValueHolder pingValueHolder = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            Process mIpAddrProcess = runtime.exec(pingCmd);
            BufferedReader r = new BufferedReader(new InputStreamReader(mIpAddrProcess.getInputStream()));
            StringBuilder partialTime = null;

            Double rtt[] = new Double[count];
            String time = "";
            int i = 0;

            String line;

            while ((line = r.readLine()) != null) {

                if (i > 0) {
                    // From "64 bytes from h: icmp_seq=1 ttl=57 time=12.3 ms" this yields "12.3".
                    // Lines without that pattern give null and are skipped.
                    String pingLatency = StringUtils.substringBetween(line, "time=", " ms");
                    if (pingLatency != null) {
                        rtt[i - 1] = Double.parseDouble(pingLatency);
                    }
                }
                time += line + "\n";

                i++;

            }
            while ((line = r.readLine()) != null) {

                time += line + "\n";
            }
            mIpAddrProcess.destroy();
            partialTime = new StringBuilder(time);

            try {
                String pingVal = StringUtils.substringBetween(partialTime.toString(), "statistics ---", "ms");
                pingVal = pingVal.trim();
                String[] val = pingVal.split(",");
                if (val != null) {
                    String[] pingLat = null;
                    if (time != null) {
                        // From "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.8 ms" this yields [10.1,
                        // 12.3, 15.0, 1.8]. Indexes 0, 1 and 2 are read as min, avg and max. If
                        // there is no rtt line, as when every packet is lost, substringBetween
                        // returns null, trim fails, and the catch below returns null.
                        String pingLatency = StringUtils.substringAfter(StringUtils.substringBetween(time, "rtt", "ms"), "=").trim();
                        pingLat = pingLatency.split("/");
                    }
                    pingValueHolder = new PingValueHolder();
                    pingValueHolder.setPcktTransmitted(Double.valueOf(val[0].replace(" packets transmitted", "").trim()));
                    pingValueHolder.setPcktReceived(Double.valueOf(val[1].replace("received", "").trim()));
                    pingValueHolder.setPcktLoss(Double.valueOf(val[2].trim().replace("packet loss", "").replace("%", "").trim()));
                    pingValueHolder.setTime(Double.valueOf(val[3].trim().replace("time", "")));
                    if (pingLat != null) {
                        double  avgJitter;
                        double average = Double.parseDouble(pingLat[1]);// current average latency
                        pingValueHolder.setMinLatency(Double.valueOf(pingLat[0]));
                        pingValueHolder.setMaxLatency(Double.valueOf(pingLat[2]));
                        pingValueHolder.setAvgLatency(average);
                        NetworkInfo2.getInstance(context);
                        // Jitter is the standard deviation of the per-reply times in rtt around
                        // ping's own average.
                        avgJitter = NetworkInfo2.standardDeviation(rtt, average);
                        pingValueHolder.setAvgJitter(avgJitter);

                    }
                }
            } catch (Exception e) {
                // Any parse failure discards the partly filled holder, so callers see null and FTP
                // can fall back to ping6.
                SdkActiveLogging.e(tag, "Exception in getPingLatency : " + e.getMessage());
                pingValueHolder = null;
            }
        } catch (Exception ex) {
            ViewStateHelper.logExceptionTo(ex, StringHelper.newBuilder("Exception in getPingLatency : ") , tag);
        }
        return pingValueHolder;
    }






}
