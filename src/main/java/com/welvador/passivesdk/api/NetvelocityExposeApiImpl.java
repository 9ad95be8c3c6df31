/*
 * Implements the exposed SDK calls. Most of them become explicit broadcasts to
 * GlobalRemoteReceiver, each with its own action string and extras, and each sent only after
 * PassiveSdkHelper.hasRequiredPermissions() returns true. When permissions are missing, most of
 * these calls do nothing; two only log, and the speed test throws. Failures are usually wrapped in
 * PassiveSdkException, though a few methods log instead. The two dashboard methods read
 * NvDashboardDao cursors and return JSON, and the chart method uses the dao's dataHolder field to
 * carry the current hour key between rows.
 */
package com.welvador.passivesdk.api;

import app.core.FileLogger;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.welvador.expose.Config;
import com.welvador.expose.NetvelocityExposeApi;
import com.welvador.netvelocity.holders.SdkNvDashBoardParameters;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.passivesdk.exception.PassiveSdkException;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.receiver.GlobalRemoteReceiver;
import com.welvador.passivesdk.service.PassiveSdkLogger;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.JsonConverter;
import app.band.NetworkHelper;
import app.notification.NvDashboardDao;
import app.notification.SpeedTestManager;
import app.speedtest.ViewStateHelper;

public class NetvelocityExposeApiImpl extends NetvelocityExposeApi {

	private String logTag = "a";
	/**
	 * Application context captured by the constructor and used by every method except
	 * notificationSpeedTest; it stays null if the constructor was given null.
	 */
	private Context context;

	/**
	 * Keeps the application context rather than the caller's, so this object holds no reference to
	 * a shorter-lived component such as an Activity.
	 */
	public NetvelocityExposeApiImpl(Context context) {
		if (context != null) {
			this.context = context.getApplicationContext();
		}
	}

	@Override
	public String getNVSdkVersionName(Context context) throws PassiveSdkException {
		try {
			SdkServerConfigurationHelper serverConfigurationHelper = SdkServerConfigurationHelper
					.getInstance(this.context);
		return	serverConfigurationHelper.getSdkVersion(this.context);
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}
	@Override
	public void setNetVelocitySetting(boolean batteryLess, boolean wifiSync, boolean roamingDisable,
			boolean rapidPassiveEnable) throws PassiveSdkException {
		try {
			PassiveSdkHelper sdkHelper = PassiveSdkHelper.getInstance(context);
			boolean permissionGranted = sdkHelper.hasRequiredPermissions();
			if (permissionGranted) {
				Intent intent = new Intent(context, GlobalRemoteReceiver.class);
				intent.setAction("com.welvador.passivesdk.receiver.ACTION_CHANGE_IN_PASSIVE_SETTING");
				intent.putExtra("dissable_passive_setting_battery_less", batteryLess);
				intent.putExtra("store_passive_setting_data_sync_on_wifi", wifiSync);
				intent.putExtra("disable_passive_setting_on_roaming", roamingDisable);
				intent.putExtra("store_rapid_passive_setting", rapidPassiveEnable);
				sendIntentBroadcast(context, intent);
			}
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}

	/**
	 * Builds a fresh Config holding only the three logging flags and the log level, leaving any
	 * other settings of the input behind. The flags and the level are copied in separate try
	 * blocks, so a failure in the first block still lets the level be copied. A null input yields
	 * a default Config and a warning.
	 */
	public Config parseConfiguration(Config config) {
		Config configuration = new Config();
		if (config != null) {
			try {
				configuration.setEnableLogging(config.isEnableLogging());
				configuration.setEnableActiveLogging(config.isEnableActiveLogging());
				configuration.setToWriteLogFiles(config.isToWriteLogFiles());
			} catch (Exception e) {
				ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in parseConfiguration : "), logTag);
			}
			try {
				configuration.setLogLevel(config.getLogLevel());
			} catch (Exception e) {
				ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in parseConfiguration : "), logTag);
			}
		} else {
			PassiveSdkLogger.warn(logTag, "setConfiguration(): Configuration is not defined");
		}
		return configuration;
	}

	@Override
	public void sendDashboardResteData(String resetData) {
		try {
			PreferenceHelper.getInstance(context).setDashboardResetData2(resetData);
		} catch (Exception e) {
			ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in sendDashboardResteData() : "), logTag);
		}
	}

	@Override
	public void setConfigurationInPassive(String serverConfigurationJson, String deviceId, Boolean isUserLogin,
			String iso, boolean isSdkUpgrade, String configFromNv) throws PassiveSdkException {

		try {
			PassiveSdkHelper sdkHelper = PassiveSdkHelper.getInstance(context);
			boolean permissionGranted = sdkHelper.hasRequiredPermissions();
			if (permissionGranted) {
				Intent intent = new Intent(context, GlobalRemoteReceiver.class);
				intent.setAction("com.welvador.passivesdk.receiver.serverConfig");
				intent.putExtra("NETVELOCITY_CONFIG", serverConfigurationJson);
				intent.putExtra("IsUserLogin", isUserLogin);
				intent.putExtra("MAPPING", deviceId);
				intent.putExtra("BUNDLE_KEY_COUNTRY_CODE", iso);
				intent.putExtra("BUNDLE_KEY_UPGRADE", isSdkUpgrade);
				// The extra is added only when a value exists, so the receiver can tell an absent
				// config from one that was sent.
				if (configFromNv != null) {
					intent.putExtra("PASSIVE_SDK_CONFIG_FROM_NV", configFromNv);
				}
				sendIntentBroadcast(context, intent);
			}
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}

	@Override
	public void setDeviceId(String randomSDKDiviceId, String currentRegisteredCombination) throws PassiveSdkException {
		try {
			PassiveSdkHelper sdkHelper = PassiveSdkHelper.getInstance(context);
			boolean permissionGranted = sdkHelper.hasRequiredPermissions();
			if (permissionGranted) {
				Intent intent = new Intent(context, GlobalRemoteReceiver.class);
				intent.putExtra("deviceId", randomSDKDiviceId);
				intent.putExtra("CurrentRegisteredCombination",
						currentRegisteredCombination);
				intent.setAction("com.welvador.passivesdk.receiver.ACTION_GET_DEVICEID");
				sendIntentBroadcast(context, intent);
			}
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}

	@Override
	public void manageDeviceIdOnSimChange() throws PassiveSdkException {
		try {
			PassiveSdkHelper sdkHelper = PassiveSdkHelper.getInstance(context);
			boolean permissionGranted = sdkHelper.hasRequiredPermissions();
			if (permissionGranted) {
				Intent intent = new Intent(context, GlobalRemoteReceiver.class);
				intent.setAction("com.welvador.passivesdk.receiver.ACTION_GET_REMOVE_DEVICEID");
				sendIntentBroadcast(context, intent);
			}
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}

	@Override
	public void recordPassiveDataForCCHotline() throws PassiveSdkException {
		try {
			PassiveSdkHelper sdkHelper = PassiveSdkHelper.getInstance(context);
			boolean permissionGranted = sdkHelper.hasRequiredPermissions();
			if (permissionGranted) {
				Intent intent = new Intent(context, GlobalRemoteReceiver.class);
				intent.setAction("com.welvador.passivesdk.receiver.ACTION_CUSTOMERCARE_HOTLINE");
				sendIntentBroadcast(context, intent);
			}
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}

	@Override
	public void startPassive(boolean isStartPassiveRapid, Config config) throws PassiveSdkException {
		try {
			PassiveSdkHelper sdkHelper = PassiveSdkHelper.getInstance(context);
			boolean permissionGranted = sdkHelper.hasRequiredPermissions();
			if (permissionGranted) {
				if (config != null) {
					setLoggingConfiguration(config);
				}
				Intent intent = new Intent(context, GlobalRemoteReceiver.class);
				intent.putExtra("KEY_STATUS_RAPID_PASSIVE", isStartPassiveRapid);
				intent.setAction("com.welvador.passivesdk.receiver.ACTION_START_PASSIVE_FOR_NV");
				sendIntentBroadcast(context, intent);
			}
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}

	/**
	 * Every broadcast in this class passes through here, so a failure in sendBroadcast reaches
	 * callers as PassiveSdkException.
	 */
	private void sendIntentBroadcast(Context context, Intent intent) throws PassiveSdkException {
		try {
			context.sendBroadcast(intent);
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}

	@Override
	public void stopPassive() throws PassiveSdkException {
		try {
			PassiveSdkHelper sdkHelper = PassiveSdkHelper.getInstance(context);
			boolean permissionGranted = sdkHelper.hasRequiredPermissions();
			if (permissionGranted) {
				Intent intent = new Intent(context, GlobalRemoteReceiver.class);
				intent.setAction("com.welvador.passivesdk.receiver.ACTION_STOP_PASSIVE");
				sendIntentBroadcast(context, intent);
			}
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}

	@Override
	public void setLoggingConfiguration(Config logConfiguration) throws PassiveSdkException {
		try {
			Config configuration = parseConfiguration(logConfiguration);
			Bundle bundle = new Bundle();
			bundle.putParcelable("configuration", configuration);

			PassiveSdkHelper sdkHelper = PassiveSdkHelper.getInstance(context);
			boolean permissionGranted = sdkHelper.hasRequiredPermissions();
			if (permissionGranted) {
				Intent intent = new Intent(context, GlobalRemoteReceiver.class);
				intent.setAction("com.welvador.passivesdk.receiver.ACTION_SET_CONFIG");
				intent.putExtra("initConfig", bundle);
				sendIntentBroadcast(context, intent);
			} else {
				PassiveSdkLogger.info("NetvelocityExposeApiHelper", "setConfiguration: Permissions are not granted");
			}
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}

	@Override
	public void handleCustomerCare(String notificationId) throws PassiveSdkException {
		try {
			PassiveSdkHelper sdkHelper = PassiveSdkHelper.getInstance(context);
			boolean permissionGranted = sdkHelper.hasRequiredPermissions();
			if (permissionGranted) {
				Intent intent = new Intent(context, GlobalRemoteReceiver.class);
				intent.setAction("com.welvador.passivesdk.receiver.ACTION_SYNC_PASSIVE");
				intent.putExtra("notificationid", notificationId);
				sendIntentBroadcast(context, intent);
			}
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}

	@Override
	public void uploadPassiveDataManually() {
		try {
			PassiveSdkHelper sdkHelper = PassiveSdkHelper.getInstance(context);
			boolean permissionGranted = sdkHelper.hasRequiredPermissions();
			if (permissionGranted) {
				Intent intent = new Intent(context, GlobalRemoteReceiver.class);
				intent.setAction("com.welvador.passivesdk.receiver.ACTION_SYNCDATA");
				sendIntentBroadcast(context, intent);
			} else {
				PassiveSdkLogger.warn(logTag, "Permission not Allowed for SDK");
			}
		} catch (Exception e) {
			ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in syncPassive() : "), logTag);
		}
	}

	@Override
	public void exposeFiles() {

	}

	@Override
	public void setPassiveProfile(String profileJson,long lastCallTime) throws PassiveSdkException {
		try {
			PassiveSdkHelper sdkHelper = PassiveSdkHelper.getInstance(context);
			boolean permissionGranted = sdkHelper.hasRequiredPermissions();
			if (permissionGranted) {
				Intent intent = new Intent(context, GlobalRemoteReceiver.class);
				intent.setAction("com.welvador.passivesdk.receiver.ACTION_PROFILE_JSON");
				intent.putExtra("profileJson", profileJson);
				intent.putExtra("profileLastCallTime",lastCallTime);
				sendIntentBroadcast(context, intent);
			}
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}
	}

	@Override
	public void notificationSpeedTest(Context app, String title, String downloadUrl, Config config,
			String callBackActionFromOutSideApp, long delayTime) throws PassiveSdkException {
		try {
			if (app != null) {
				app = app.getApplicationContext();
			}
			boolean permissionGranted = PassiveSdkHelper.getInstance(app).hasRequiredPermissions();
			if (!permissionGranted) {
				PassiveSdkLogger.info(logTag, "Permissions are not granted ");
				throw new PassiveSdkException(new Exception("Permission not granted"));
			}
			// A failing connectivity lookup counts as "not connected"
			boolean isNetworkConnected;
			// Errors are caught as well as exceptions, so either kind of lookup failure leads to
			// the "Network not available" exception instead of escaping past the outer catch.
			try {
				isNetworkConnected = NetworkHelper.getInstance(app).isNetworkConnected();
			} catch (Exception e) {
				FileLogger.log("b", "Exception: isNetworkConnected() :" + e.getMessage());
				isNetworkConnected = false;
			} catch (Error e) {
				FileLogger.log("b", "Error: isNetworkConnected() :" + e.getMessage());
				isNetworkConnected = false;
			}
			if (!isNetworkConnected) {
				PassiveSdkLogger.info(logTag, "Test is not started, network not available");
				throw new PassiveSdkException(new Exception("Network not available"));
			}
			PassiveSdkLogger.info(logTag, "Going to start on demand Speed test");
			// Reached only with permission granted and a connected network; showing the
			// notification is left to SpeedTestManager.
			SpeedTestManager speedTestManager = SpeedTestManager.getInstance(app);
			speedTestManager.showSpeedTestNotification(app, title, downloadUrl, config);
		} catch (Exception e) {
			throw new PassiveSdkException(e);
		}

	}


	@Override
	public String getPassiveDataForNvDashBoard(long date, boolean isComePassiveTable , String lteOrNr) {
		NvDashboardDao nvDashboardDao = NvDashboardDao.getInstance(context);
		PassiveSdkLogger.info(nvDashboardDao.tag, "getNvDashboardPassiveDataList : Fetching data from DB for NV Dashboard");
		List<SdkNvDashBoardParameters> passiveData = new ArrayList<>();
		Cursor cursor = null;
		if (isComePassiveTable) {
			cursor = ((PassiveDbHelper) nvDashboardDao.dbHelper).selectAll("passive_data_nvdashboard");
		} else {
			if(lteOrNr!=null){
				cursor = nvDashboardDao.selectNvDashboardData(date,lteOrNr);
			} else {
				cursor = ((PassiveDbHelper) nvDashboardDao.dbHelper).selectNvDashboardSince(date);
			}
		}

		if (cursor != null) {
			// A row that fails conversion is logged and skipped, so one bad row does not drop the
			// rest of the list.
			while (cursor.moveToNext()) {
				SdkNvDashBoardParameters nvDashBoardParameters = null;
				try {
					nvDashBoardParameters = nvDashboardDao.cursorToData(cursor);
					passiveData.add(nvDashBoardParameters);
				} catch (Exception e) {
					PassiveSdkLogger.error(nvDashboardDao.tag, "Exception: getNvDashboardPassiveDataList() :" + e.getMessage());
				}
			}
			cursor.close();
		}
		PassiveSdkLogger.debug(nvDashboardDao.tag, "getNvDashboardPassiveDataList() : " + passiveData.toString());

		return  new JsonConverter().toJson(passiveData);


	}

	@Override
	public String getAvgPassiveDataForChart(long date , String serverDateTimeFormat, String lteOrNr) {

		// Groups rows into consecutive runs by hour. Each map entry holds summed RSRP, SINR,
		// SS-RSRP and SS-SINR plus the row count; no division happens here. For example, two rows
		// in one hour with RSRP -90 and -100, followed by one row in the next hour with -95, give
		// RSRP -190 with count 2 and RSRP -95 with count 1. If an hour comes back after another
		// hour, its entry is replaced by a fresh accumulator instead of being merged.
		NvDashboardDao nvDashboardDao = NvDashboardDao.getInstance(context);
		PassiveSdkLogger.info(nvDashboardDao.tag, "getAvgPassiveDataHourly : Fetching data from DB for NV Dashboard");

		Map<String,SdkNvDashBoardParameters> tempMap = new HashMap<>();

		try {
			// Running row number within the current hour run; it starts at 1 so the first kept row
			// takes the first branch.
			int count = 1;
			Cursor cursor;
			if(lteOrNr!=null){
				cursor = nvDashboardDao.selectNvDashboardData(date,lteOrNr);
			}
			else {
				cursor = ((PassiveDbHelper) nvDashboardDao.dbHelper).selectNvDashboardSince(date);
			}
			SdkNvDashBoardParameters nvDashBoardParameters = null;
			if (cursor != null) {
				try {
				while (cursor.moveToNext()) {
					SdkNvDashBoardParameters networkAnalysisData = null;
					networkAnalysisData = nvDashboardDao.cursorToData(cursor);

					// Rows with network type NONE are skipped entirely and do not advance count. A
					// null network type would throw, ending the loop with whatever was gathered so
					// far.
					if (!networkAnalysisData.getNetworkType().equalsIgnoreCase("NONE")){

						String hour = nvDashboardDao.getHour(networkAnalysisData.getCapturedOn(),serverDateTimeFormat);
						// True only for the first kept row. Later runs always enter with count of
						// at least 2, because the else branch resets count to 1 and the increment
						// below follows.
						if (count == 1) {
							PassiveSdkLogger.debug(nvDashboardDao.tag, "getAvgPassiveDataHourly, count 1");
							nvDashBoardParameters = new SdkNvDashBoardParameters();
							nvDashBoardParameters.setRsrp(networkAnalysisData.getRsrp());
							nvDashBoardParameters.setSinr(networkAnalysisData.getSinr());
							nvDashBoardParameters.setSsRsrp(networkAnalysisData.getSsRsrp());
							nvDashBoardParameters.setSsSinr(networkAnalysisData.getSsSinr());
							nvDashBoardParameters.setCount(count);
							nvDashBoardParameters.setNetworkType(networkAnalysisData.getNetworkType());
							// The current hour key lives on the dao object, not in a local
							// variable; the next branch compares against it.
							nvDashboardDao.dataHolder  = hour;
							tempMap.put(hour, nvDashBoardParameters);
							PassiveSdkLogger.debug(nvDashboardDao.tag, "getAvgPassiveDataHourly, count 1" + nvDashBoardParameters.toString());
						} else if (hour != null && hour.equalsIgnoreCase((String) nvDashboardDao.dataHolder)) {
							if (nvDashBoardParameters != null) {
								nvDashBoardParameters.setRsrp(nvDashBoardParameters.getRsrp() + networkAnalysisData.getRsrp());
								nvDashBoardParameters.setSinr(nvDashBoardParameters.getSinr() + networkAnalysisData.getSinr());
								nvDashBoardParameters.setSsRsrp(nvDashBoardParameters.getSsRsrp() + networkAnalysisData.getSsRsrp());
								nvDashBoardParameters.setSsSinr(nvDashBoardParameters.getSsSinr() + networkAnalysisData.getSsSinr());
								nvDashBoardParameters.setCount(count);
								nvDashBoardParameters.setNetworkType(networkAnalysisData.getNetworkType());

							}
							tempMap.put(hour, nvDashBoardParameters);
							PassiveSdkLogger.debug(nvDashboardDao.tag, "getAvgPassiveDataHourly, count 3" + nvDashBoardParameters.toString());
						} else {

							// A different or null hour starts a new accumulator under that key.
							PassiveSdkLogger.debug(nvDashboardDao.tag, "getAvgPassiveDataHourly, less then one hour else ");
							nvDashBoardParameters = new SdkNvDashBoardParameters();
							nvDashBoardParameters.setRsrp(networkAnalysisData.getRsrp());
							nvDashBoardParameters.setSinr(networkAnalysisData.getSinr());
							nvDashBoardParameters.setSsRsrp(networkAnalysisData.getSsRsrp());
							nvDashBoardParameters.setSsSinr(networkAnalysisData.getSsSinr());
							nvDashBoardParameters.setCount(1);
							nvDashBoardParameters.setNetworkType(networkAnalysisData.getNetworkType());
							nvDashboardDao.dataHolder  = hour;
							tempMap.put(hour, nvDashBoardParameters);
							PassiveSdkLogger.debug(nvDashboardDao.tag, "getAvgPassiveDataHourly, count 4" + nvDashBoardParameters.toString());
							// Reset to 1 so the increment below makes it 2, which is the count the
							// next same-hour row records.
							count = 1;
						}

						count++;

					}


				}

				} finally {
					// The cursor is closed even if conversion or hour parsing throws mid-loop.
					cursor.close();
				}
			}

		}catch (Exception e) {
			// Any failure is only logged; the map built up to that point is still serialised and
			// returned.
			PassiveSdkLogger.debug(nvDashboardDao.tag, "Exception in getAvgPassiveDataHourly : " + e.getMessage());
		}

		PassiveSdkLogger.debug(nvDashboardDao.tag, "getAvgPassiveDataHourly() : " + tempMap.toString());
		// Serialises the hour-keyed map, so each JSON key is whatever getHour returned for that
		// run.
		return  new JsonConverter().toJson(tempMap);

	}
}
