/*
 * Finds a nearby speed-test server and records the choice for later test runs. fetchNearestServer
 * works out the network type and, when a network exists, gathers cell parameters. It hands these
 * to requestNearestServers, which builds the request URL, picks current or saved coordinates, and
 * returns the server's trimmed response. applyNearestServer parses that JSON, stores the server
 * coordinates in shared preferences and the history entry, and sets static host fields on
 * SpeedTestRunner; a null or empty response falls back to useHttpServerGlobally. The latitude and
 * longitude fields are shared between requestNearestServers and loadPreviousLocation.
 */
package app.speedtest2;

import app.speedtest.SpeedTestController;
import app.speedtest.SpeedTestRunner;
import app.speedtest.SpeedTestServerApi;
import app.speedtest.StringHelper;

import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;

import app.core.FileLogger;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.welvador.activetest.holder.NearestServerHolder;
import com.welvador.activetest.holder.TestHistory;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.passivesdk.config.holder.ClientConfigHolder;
import com.welvador.passivesdk.core.SdkSession;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.db.ServerConfigDao;
import com.welvador.passivesdk.location2.LocationUpdater;

import app.dualsim.DualSimChecker;

import json.JsonConverter;

public class NearestServerFinder {
    public Context context;
    /**
     * Coordinates sent with the request, as strings; null until requestNearestServers or
     * loadPreviousLocation fills them.
     */
    public String latitude = null;
    public String longitude = null;
    /**
     * Lazily created shared instance; getInstance has no locking and keeps whichever context it
     * was first given.
     */
    public static NearestServerFinder instance;
    public String tag = NearestServerFinder.class.getSimpleName();

    public NearestServerFinder(Context context) {
        this.context = context;
    }

    public static NearestServerFinder getInstance(Context context) {
        if (instance == null) {
            instance = new NearestServerFinder(context);
        }
        return instance;
    }

    /**
     * Returns the trimmed server response, or null if anything throws. Failures in the
     * network-type or parameter lookups are only logged, so the request still goes out, with null
     * parameters. The finally block records the elapsed time even for failed attempts.
     */
    public String fetchNearestServer() {
        Long timeInMilliSec = System.currentTimeMillis();
        String res = null;
        try {
            SdkActiveLogging.i("SpeedTest", "going for catch nearest server");
            String networkType = null;
            // Errors as well as exceptions are caught so that a failing helper leaves networkType
            // null instead of ending the fetch.
            try {
                NetworkHelper instance = NetworkHelper.getInstance(context);
                networkType = instance.getGlobalNetworkType();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getNetWorkType() :" + e.getMessage());
            } catch (Error error) {
                FileLogger.logError("b", "Error: getNetWorkType() :" + error.getMessage());
            }
            SdkNetworkParamHolder networkParams = null;
            Context appContext = context;

            try {
                boolean isDualSimSupported = DualSimChecker.getInstance(appContext).isDualSim();
                // without an active network there are no network params to look up
                boolean hasNetwork = true;

                // On WiFi the type is replaced with the value of getDataNetworkType2 before
                // looking up parameters. A null type matches neither branch, so the lookup still
                // runs with null.
                if ("WiFi".equalsIgnoreCase(networkType)) {
                    networkType = NetworkHelper.getInstance(appContext).getDataNetworkType2();
                } else if ("NONE".equalsIgnoreCase(networkType)) {
                    hasNetwork = false;
                }

                if (hasNetwork) {
                    SdkNetworkParamHelper sdkNetworkParamHelper = SdkNetworkParamHelper.getInstance(appContext);
                    networkParams = sdkNetworkParamHelper.getNetworkParamUsingHiddenApi2(networkType, isDualSimSupported);
                }
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getNetworkParams() :" + e.getMessage());
            } catch (Error error) {
                FileLogger.logError("b", "Error: getNetworkParams() :" + error.getMessage());
            }

            // Reached even when both lookups failed; networkParams is then null.
            res = requestNearestServers(networkParams);
        } catch (Exception e) {
            SdkActiveLogging.e("SpeedTest", e.getMessage());
        } finally {
            if (timeInMilliSec != null) {
                // For example, a start at 1000 ms and an end at 1250 ms store 250 under
                // nearestServerFetchTime.
                long totalTimeConsumed = System.currentTimeMillis() - timeInMilliSec;
                saveFetchTime(totalTimeConsumed);
            }
        }

        return res;

    }

    /**
     * Collects cell identifiers, carrier name, URL and coordinates, then delegates the HTTP call
     * to the shared SpeedTestServerApi. Any exception is logged and yields null.
     */
    public final String requestNearestServers(SdkNetworkParamHolder params) {
        String res = null;
        try {
            Location location = LocationUpdater.getInstance(context).getLocation();
            String mnc = null;
            String mcc = null;
            String cellId = null;
            // Without params, cell id, mnc and mcc are sent as null.
            if (params != null) {
                cellId = String.valueOf(params.getCellId());
                mnc = String.valueOf(params.getMnc());
                mcc = String.valueOf(params.getMcc());
            }

            String carrierName;
            // The network sent here is SpeedTestController's networkType field, not the type
            // computed in fetchNearestServer.
            String network = SpeedTestController.getInstance(context).networkType;
            if (network != null && network.equalsIgnoreCase("WiFi")) {
                carrierName = "WiFi";
            } else {
                carrierName = SdkNetworkParamHelper.getInstance(context).getExtraInfo2();
            }
            String url;
            SdkSession.getInstance(context);
            // When isPackageNameNv is false, the secondary base URL is used. Otherwise the stored
            // upload URL is used, falling back to the secondary base URL when it is null or empty.
            if (!PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                url = PassiveSdkHelper.getInstance(context).getSecondaryBaseUrl() + "/rest/servers/nearestservers";

            } else {
                String uploadUrl = ServerConfigDao.getInstance(context).getUploadBaseUrl2();
                if (TextUtils.isEmpty(uploadUrl)) {
                    uploadUrl = PassiveSdkHelper.getInstance(context).getSecondaryBaseUrl();
                }
                url = uploadUrl + "/rest/servers/nearestservers";
            }

            // Without a current fix, loadPreviousLocation supplies saved or zero coordinates.
            // Otherwise the source is recorded as "Location" and the fix is used.
            if (location == null) {
                loadPreviousLocation(params);
            } else {
                saveLocationSource("Location");
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
            }

            Context appContext = context;
            if (SpeedTestServerApi.instance == null) {
                SpeedTestServerApi.instance = new SpeedTestServerApi(appContext);
            }
            res = SpeedTestServerApi.instance.fetchNearestServer(url, latitude, longitude, cellId, mnc, mcc, carrierName, network);
            // A null response passes through untrimmed.
            if (res != null) {
                res = res.trim();
            }
        } catch (Exception e) {
            SdkActiveLogging.e("SpeedTest", e.getMessage());
        }
        return res;
    }

    /**
     * apply selected server.
     *
     * @param nearestServer JSON description of the nearest server
     * @param testHistory   history entry that receives the server coordinates
     */
    public void applyNearestServer(String nearestServer, TestHistory testHistory) {
        // A null or empty string switches to the HTTP fallback. Non-empty input that parses to
        // nothing, or that lacks ip, hostUrl or location, changes nothing and does not fall back.
        if (nearestServer != null && !nearestServer.isEmpty()) {
            NearestServerHolder nearestServerHolder = new JsonConverter().fromJson(nearestServer, NearestServerHolder.class);

            if (nearestServerHolder != null && nearestServerHolder.getIp() != null && nearestServerHolder.getHostUrl() != null) {
                SdkActiveLogging.d("SpeedTest", "nearestServer: " + nearestServerHolder);
                if (nearestServerHolder.getIp() != null && nearestServerHolder.getLocation() != null) {

                    String selectedIP = nearestServerHolder.getIp().split(":")[0];
                    String port = nearestServerHolder.getIp().split(":")[1];
                    Double serverlatitude = nearestServerHolder.getLatitude();
                    Double serverlongitude = nearestServerHolder.getLongitude();
                    String nearSB = "Passive_SpeedTest_Settings";
                    SharedPreferences sharedPreference = context.getSharedPreferences(nearSB, 0);
                    // The server coordinates are saved as key_previous_lat and key_previous_long,
                    // which loadPreviousLocation reads back as the client position when no fix is
                    // available.
                    String nearSB2 = String.valueOf(serverlatitude);
                    String nearSB3 = String.valueOf(serverlongitude);
                    SharedPreferences.Editor editer = sharedPreference.edit();
                    editer.putString("key_previous_lat", nearSB2);
                    editer.putString("key_previous_long", nearSB3);
                    editer.commit();
                    // Latitude and longitude must be non-null here, because floatValue is called
                    // on them.
                    setServerLatLongInPreferences(nearestServerHolder.getLatitude().floatValue(), nearestServerHolder.getLongitude().floatValue());
                    testHistory.setServerlatitude(nearestServerHolder.getLatitude());
                    testHistory.setServerlongitude(nearestServerHolder.getLongitude());
                    String selectedLocation = nearestServerHolder.getLocation();
                    // The runner's static fields receive "ip:port" as host, the bare ip in
                    // spareText2 and the server's location name in spareText.
                    SpeedTestRunner.host = StringHelper.concatThree(selectedIP, ":", port);
                    SpeedTestRunner.spareText2 = selectedIP;
                    SpeedTestRunner.spareText = selectedLocation;
                    SharedPreferences sharedPreference3 = context.getSharedPreferences("Passive_SpeedTest_Settings", 0);
                    SharedPreferences.Editor editor3 = sharedPreference3.edit();
                    editor3.putString("nearestServerIp", selectedIP);
                    editor3.commit();
                }
            }
        } else {
            useHttpServerGlobally();
        }
    }

    /**
     * Reads the "HTTP" preference, defaulting to the client configuration's mlab URLs, and expects
     * "host,port,...". For example, "srv,7123" sets host to "srv:7123" and spareText2 to "srv". If
     * the string has no comma or is null, the exception is logged and the host fields stay as they
     * were.
     */
    public void useHttpServerGlobally() {
        try {
            SharedPreferences sharedPreference = context.getSharedPreferences("Passive_SpeedTest_Settings", 0);
            String clientConfiguration = sharedPreference.getString("HTTP", ClientConfigHolder.getClientConfiguration().getMlabUrls());
            SpeedTestRunner.host = extractHost(clientConfiguration) + ":" + clientConfiguration.split(",")[1];
            SpeedTestRunner.spareText2 = extractHost(clientConfiguration);
            String selectedLocation = extractHost(clientConfiguration); // TODO: need to do processing in location string
            String port = clientConfiguration.split(",")[1]; // TODO: need to do processing in location string
            // spareText gets a fixed location text whatever the configuration holds.
            SpeedTestRunner.spareText = "Kanagawa-ken Yokohama-sh";
        } catch (Exception e) {
            SdkActiveLogging.e(tag, " Exception in setHttpServerGlobally");
        }
    }

    /**
     * Text before the first comma, or the whole string when there is none.
     */
    public String extractHost(String value) {
        return value.split(",")[0];
    }

    /**
     * Overwrites the single stored duration in UE_DETAILS_PREFERENCE; commit writes synchronously.
     */
    public void saveFetchTime(long totalTimeConsumed) {
        SharedPreferences processorId = context.getSharedPreferences("UE_DETAILS_PREFERENCE", 0);
        SharedPreferences.Editor editer = processorId.edit();
        editer.putLong("nearestServerFetchTime", totalTimeConsumed);
        editer.commit();
    }

    /**
     * Coordinates fall back to "0","0" when either saved value is missing, params or its network
     * type is null, or the type is LTE. Only the LTE case records the source as "Cell ID"; every
     * other path records "Location", even with zeros. Saved "35.4"/"139.6" with type "UMTS" keeps
     * them; the same values with "LTE" give zeros.
     */
    public final void loadPreviousLocation(SdkNetworkParamHolder params) {
        SharedPreferences sharedPreference = context.getSharedPreferences("Passive_SpeedTest_Settings", 0);
        latitude = sharedPreference.getString("key_previous_lat", null);
        SharedPreferences sharedPreferenceObj = context.getSharedPreferences("Passive_SpeedTest_Settings", 0);
        // Assigns both the longitude field and the local copy used in the check.
        String previousLongitude = longitude = sharedPreferenceObj.getString("key_previous_long", null);
        if (latitude == null || previousLongitude == null
                || params == null || params.getNetworkType() == null || params.getNetworkType().equalsIgnoreCase("LTE")) {
            latitude = String.valueOf(0);
            longitude = String.valueOf(0);
            if (params != null && params.getNetworkType() != null && params.getNetworkType().equalsIgnoreCase("LTE")) {
                saveLocationSource("Cell ID");
                return;
            }
        }
        saveLocationSource("Location");
    }

    /**
     * Only the latest source is kept under nearestServerFrom; callers pass "Location" or "Cell
     * ID".
     */
    public void saveLocationSource(String source) {
        SharedPreferences processorId = context.getSharedPreferences("UE_DETAILS_PREFERENCE", 0);
        SharedPreferences.Editor editer = processorId.edit();
        editer.putString("nearestServerFrom", source);
        editer.commit();
    }


    /**
     * Stores the server position as floats in latlongPreference. The latitude key is spelled
     * "lattitude", and any reader must use that exact spelling.
     */
    private void setServerLatLongInPreferences(float serverLat, float serverLong) {
        try {
            SharedPreferences preferenceObj = context.getSharedPreferences("latlongPreference", 0);
            SharedPreferences.Editor editor1 = preferenceObj.edit();
            editor1.putFloat("lattitude", serverLat);
            editor1.putFloat("longitude", serverLong);
            editor1.commit();
        } catch (Exception e) {
            // Failures are logged through StringHelper, not passed on, so applyNearestServer
            // continues setting the runner fields.
            StringHelper.logExceptionTo(e, StringHelper.newBuilder(" Exception in setServerLatLongInPreferences"), tag);
        }

    }

}
