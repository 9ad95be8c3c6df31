package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.cell.monitor.SimInfoHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;

/**
 * Collects build, CPU, telephony and package details. Each getter catches and logs its own
 * failures, returning null, "", 0 or -1 instead of throwing.
 */
public class DeviceHelper {
	public static DeviceHelper instance;
	public TelephonyManager telephonyManager = null;
	public static Context context = null;
	public String moduleName, versionName;

	/**
	 * Rounds the value up to the next multiple of 0.05
	 * 
	 * @param value
	 * @return the rounded value
	 */
	public static double roundOff2(double value) {
		// Scaling by 20 and taking the ceiling rounds up to a multiple of 0.05, e.g. 1.804 ->
		// 36.08 -> 37 -> 1.85.
		double val = value * 20;
		try {
			return Math.ceil(val) / 20;
		} catch (Exception e) {
			FileLogger.logError("c",
					"Exception in roundOff(): " + e.getMessage());
			return val;
		}
	}

	/**
	 * 
	 * @param object
	 * @return DeviceHelper object
	 */
	public static DeviceHelper getInstance(Context object) {
		// The static context is replaced on every call, even when the instance already exists. It
		// must be set before construction because the constructor reads it.
		context = object;
		if (instance == null) {
			instance = new DeviceHelper();
		}
		return instance;
	}

	public DeviceHelper() {
		try {
			// With a null context this throws, which is logged. telephonyManager then stays null
			// and the telephony getters return null.
			telephonyManager = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		} catch (Exception e) {
			FileLogger.logError("c",
					"Exception: DeviceHelper() :" + e.getMessage());
		}
	}

	/**
	 * Gets the highest CPU frequency in MHz that has been in use
	 * 
	 * @return the frequency in MHz, or -1 if it can't be read
	 */
	@SuppressLint("NewApi")
	public static int getMaxCpuFreqMhz() {

			// Stays -1 when the stats file cannot be read or no frequency has a nonzero time.
			int maxFreq = -1;
			try (RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state", "r")) {

				String line;
			// Each line is "<frequency in kHz> <time>". Dividing by 1000 gives MHz, e.g. "1804800
			// 250" -> 1804.
			while ( (line = reader.readLine()) != null) {
				String[] splits = line.split("\\s+");
				int timeInState = Integer.parseInt(splits[1]);
				// Frequencies the CPU never spent time at are ignored, so the result is the
				// highest one actually used.
				if (timeInState > 0) {
					int freq = Integer.parseInt(splits[0]) / 1000;
					if (freq > maxFreq)
						maxFreq = freq;
				}
			}

				   }
			catch (IOException e) {
				FileLogger.logError("c", "Excpetion in getMaxCPUFreqMHz() : " + e.getMessage());

			} catch (Error e) {
					FileLogger.logError("c", "Error in getMaxCPUFreqMHz() : " + e.getMessage());


			}
				return maxFreq;
		}


	/**
	 * Gets the android id.
	 * 
	 * @return the android id
	 */
	public String getAndroidId2() {
		try {
			String androidID = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			return androidID;
		} catch (Exception e) {
			FileLogger.logError("c",
					"Exception in getAndroidId(): " + e.getMessage());
		}
		return null;
	}

	/**
	 * Gets the version code.
	 * 
	 * @return the version code
	 */
	public int getVersionCode2(Context context) {
		int versionCode;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;

			return versionCode;

		} catch (Exception e) {
			FileLogger.logError("c", "Exception: getVersionCode() :" + e.getMessage());

		}
		catch (Error e) {
			FileLogger.logError("c", "Error: getVersionCode() :" + e.getMessage());
		}
		return 0;
	}

	/**
	 * defines method to return radio version of device.
	 * 
	 * @return Baseband Version
	 */
	public String getBasebandVersion2() {
		String basebandVersion = null;
		try {
			// getRadioVersion() can return null. The contains() call then throws, which is caught,
			// and null is returned.
			basebandVersion = android.os.Build.getRadioVersion();

			// keep only the part before the first comma
			if (basebandVersion.contains(",")) {
				basebandVersion = basebandVersion.substring(0,basebandVersion.indexOf(','));
			}

		} catch (Exception e) {
			FileLogger.logError("c", "Exception: getBasebandVersion() :" + e.getMessage());

		}
		catch (Error e) {
			FileLogger.logError("c", "Error: getBasebandVersion() :" + e.getMessage());

		}
		return basebandVersion;
	}

	/**
	 * Gets the build number.
	 * 
	 * @return the build number
	 */
	public String getBuildNumber2() {
		String buildNumber = null;
		try {
			buildNumber = android.os.Build.DISPLAY;
			return buildNumber;

		} catch (Exception e) {
			FileLogger.logError("c", "Exception: getBuildNumber() :" + e.getMessage());

		}
		catch (Error e) {
			FileLogger.logError("c", "Error: getBuildNumber() :" + e.getMessage());


		}
		return null;
	}

	/**
	 * Maps the preferred ABI, with the secondary ABI appended when there is one, to an
	 * architecture label. Returns "" when neither is recognised and null when there is no ABI.
	 */
	public final String getCoreArchitectureByBuild2() {
		String coreArchitecture = "";
		try {
			String primary = getCpuAbi();
			String secondary = getCpuAbi2();
			if (secondary != null && !secondary.equalsIgnoreCase("")) {
				primary = primary + ", " + secondary;
			}
			if (primary != null) {
				primary = primary.toLowerCase();
				// x86_64 must be tested before x86 because "x86_64" also contains "x86".
				if (primary.contains("x86_64")) {
					coreArchitecture = "x86-64";
				} else if (primary.contains("x86")) {
					coreArchitecture = "x86";
				} else if (primary.contains("arm64-v8a")) {
					coreArchitecture = "ARMv8-A";
				} else if (primary.contains("armeabi-v7a")) {
					coreArchitecture = "ARMv7-A";
				}

				return coreArchitecture;
			}
		} catch (Exception e) {
			FileLogger.logError("c", "Exception in getCoreArchitectureByBuild() : " + e.getMessage());
		}
		catch (Error e) {
			FileLogger.logError("c", "Error in getCoreArchitectureByBuild() : " + e.getMessage());
		}
		return null;

	}

	/**
	 * The first entry of SUPPORTED_ABIS is the device's preferred ABI.
	 */
	public final String getCpuAbi() {
		try {
			String[] supportedABIS = Build.SUPPORTED_ABIS;

			if (supportedABIS != null && supportedABIS.length > 0) {
				return supportedABIS[0];
			}
			return null;
		} catch (Exception e) {
			FileLogger.logError("c","Exception in getCpuABI() : " + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns null on devices that list only one ABI.
	 */
	public final String getCpuAbi2() {
		try {
			String[] supportedABIS = Build.SUPPORTED_ABIS;
			if (supportedABIS != null && supportedABIS.length > 1) {
				return supportedABIS[1];
			}

			return null;
		} catch (Exception e) {
			FileLogger.logError("c","Exception in getCpuABI2() : " + e.getMessage());
			return null;
		}
	}

	/**
	 * Gets the device chip set.
	 * 
	 * @return the chipSet string
	 */
	public String getDeviceChipSet2() {
		String chipSet = null;
		try {
			// Reads the hidden SystemProperties.get(key, default) through reflection. The receiver
			// is ignored because the method is static.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			chipSet = (String) (get
					.invoke(c, "ro.board.platform", "unknown"));
		} catch (Exception e) {
			FileLogger.logError("c", "Exception in getDeviceChipSet() while getting from reflection API : " + e.getMessage());

		}
		catch (Error e) {
			FileLogger.logError("c", "Error: getDeviceChipSet() :" + e.getMessage());

		}
		try {
			// Build.BOARD is used when reflection failed (null) or the property was absent, which
			// shows up as the "unknown" default.
			if (chipSet == null || chipSet.equalsIgnoreCase("unknown")) {
				chipSet = Build.BOARD;
			}
		} catch (Exception e) {
			FileLogger.logError("c",
					"Exception in getDeviceChipSet() : " + e.getMessage());
		}
		catch (Error e) {
			FileLogger.logError("c","Error: getDeviceChipSet() :" + e.getMessage());
		}
		return chipSet;
	}

	/**
	 * Gets the device core architecture.
	 * 
	 * @return the string
	 */
	public String getDeviceCoreArchitecture2() {

		// Returns "<name> @ <GHz> GHz", or just "<name>" when the frequency reads as zero, from
		// /proc/cpuinfo, or from the Build ABIs when cpuinfo gives no name.
		String coreArchitecture = "";
		try {
			Process cmd;
			cmd = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					cmd.getInputStream()))) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				// The match is case-sensitive. The text after the last colon is kept untrimmed,
				// and only the first matching line is used.
				if (line.startsWith("Processor")) {
					coreArchitecture = line.substring(
							line.lastIndexOf(':') + 1, line.length());
					// Converts MHz to GHz and rounds up to 0.05, e.g. 2208 MHz -> 2.208 -> 2.25.
					double cpuFreqGHz = getMaxCpuFreqMhz()/1000.0;
					DecimalFormatSymbols symbols = DecimalFormatSymbols
							.getInstance(Locale.US);
					// US symbols keep '.' as the separator on every locale. "#.00" prints no
					// leading zero, so 0.85 becomes ".85".
					DecimalFormat decimalFormat = new DecimalFormat("#.00",
							symbols);
					String cpuFreqStr = decimalFormat
							.format(roundOff2(cpuFreqGHz));
				if(!(cpuFreqStr.replace("-", "").equals(".00"))){
						return coreArchitecture + " @ "
								+ cpuFreqStr + " GHz";
					}
					return coreArchitecture;
				}
			}
			} finally {
				cmd.destroy();
			}
		} catch (Exception e) {
			FileLogger.logError("c", "Exception in getDeviceCoreArchitecture() : " + e.getMessage());

		}
		catch (Error e) {
			FileLogger.logError("c", "Error: getDeviceCoreArchitecture() :" + e.getMessage());

		}
		try {
			// Reached when cpuinfo could not be read or had no "Processor" line. The frequency
			// is appended only when it is not zero, as above.
			if (TextUtils.isEmpty(coreArchitecture)) {
				// fall back to the architecture reported by Build
				coreArchitecture = getCoreArchitectureByBuild2();
					double cpuFreqGHz = getMaxCpuFreqMhz()/1000.0;
				DecimalFormatSymbols symbols = DecimalFormatSymbols
						.getInstance(Locale.US);
				DecimalFormat decimalFormat = new DecimalFormat("#.00", symbols);
				String cpuFreqStr = decimalFormat.format(roundOff2(cpuFreqGHz));
				if (cpuFreqStr.replace("-", "").equals(".00"))
					return coreArchitecture;
				return coreArchitecture + " @ " + cpuFreqStr
						+ " GHz";
			}
		} catch (Exception e) {
			FileLogger.logError("c",
					"Exception in getDeviceCoreArchitecture(): " + e.getMessage());
		}

		return null;
	}

	/**
	 * Gets the device finger print.
	 * 
	 * @return the device finger print
	 */
	public String getDeviceFingerPrint2() {
		String deviceFPrint = null;
		try {
			deviceFPrint = Build.FINGERPRINT;
			return deviceFPrint;
		} catch (Exception e) {
			FileLogger.logError("c", "getDeviceFingerPrint(): Exception while parsing - " + e.getMessage());


		}
		catch (Error err) {
			FileLogger.logError("c", "getDeviceFingerPrint(): Error while parsing - " + err.getMessage());

		}
		return null;
	}

	/**
	 * Gets the manufacturer name.
	 * 
	 * @return the manufacturer
	 */
	public String getDeviceManufacturer2() {
		String manufacturerName = null;
		try {
			manufacturerName = Build.MANUFACTURER;
			if (manufacturerName == null
					|| manufacturerName.equalsIgnoreCase("unknown")) {
				manufacturerName = Build.BRAND;
			}
			return manufacturerName;

		} catch (Exception e) {
			FileLogger.logError("c", "Exception: getDeviceManufacturer() : " + e.getMessage());
		}
		catch (Error err) {
			FileLogger.logError("c", "Error: getDeviceManufacturer() :" + err.getMessage());

		}
		return null;
	}

	/**
	 * Gets the device serial no.
	 * 
	 * @return the device serial no
	 */
	public String getDeviceSerialNo2() {

		String serialNo = null;
		try {
			// "unknown" is the default returned when the property is absent. It triggers the Build
			// fallback below.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serialNo = (String) (get.invoke(c, "ril.serialnumber",
					"unknown"));

		} catch (Exception e) {
			FileLogger.logError("c", "Exception in getDeviceSerialNo() through reflection : " + e.getMessage());
			serialNo = "unknown";

		}
		catch (Error e) {
			FileLogger.logError("c", "Error: getDeviceSerialNo() :" + e.getMessage());
			serialNo = "unknown";
		}
		try {
			if (serialNo != null) {

				if (serialNo.equalsIgnoreCase("unknown")) {
					// Build.getSerial() throws SecurityException without the phone-state
					// permission. That is caught below and the value stays "unknown".
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
						serialNo = Build.getSerial();
					}
					else{
						serialNo = Build.SERIAL;
					}

				}
			} else{
				// A null from reflection is normalised, so this method never returns null on this
				// path.
				serialNo = "unknown";}
		} catch (Exception e) {
			FileLogger.logError("c",
					"Exception in getDeviceSerialNo(): " + e.getMessage());
		}
		return serialNo;
	}

	/**
	 * Gets the SOC of the device.
	 * 
	 * @return the device soc model
	 */
	public String getDeviceSocModel2() {
		String result = "";
		try {
			Process cmd;
			cmd = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					cmd.getInputStream()))) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				// The loop does not stop at a match, so the value after the first colon of the
				// last "Hardware" line wins.
				if (line.startsWith("Hardware")) {
					result = line.substring(line.indexOf(':') + 1, line.length());
					if (result != null)
						result = result.trim();
				}
			}
			} finally {
				cmd.destroy();
			}
		} catch (Exception e) {
			FileLogger.logError("c", "Exception in getDeviceSocModel() : " + e.getMessage());
		}
		catch (Error err) {
			FileLogger.logError("c", "Error in getDeviceSocModel() : " + err.getMessage());
		}
		// Falls back to build.prop only when cpuinfo gave nothing. The result can still be null.
		if (TextUtils.isEmpty(result))
			result = getDeviceSOCByBuildProp();
		return result;
	}

	/**
	 * Gets the device SOC by build prop.
	 * 
	 * @return the device SOC by build prop
	 */
	private String getDeviceSOCByBuildProp() {
		String result = null;
		try {
			Process cmd = Runtime.getRuntime().exec("cat /system/build.prop");
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					cmd.getInputStream()))) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Takes the first line containing "chipname". Without '=', indexOf gives -1 and
				// the whole line is kept.
				if (line.contains("chipname")) {
					// The fixed vendor prefix is joined without a space, e.g. "ro.chipname=abc" ->
					// prefix + "abc".
					result = "Samsung"
							+ line.substring(line.indexOf('=') + 1,
									line.length());
					result = result.trim();
					break;
				}
			}
			} finally {
				cmd.destroy();
			}
		} catch (Exception e) {
			FileLogger.logError("c", "Exception in getDeviceSOCByBuildProp() : " + e.getMessage());
		}
		catch (Error e) {
			FileLogger.logError("c", "Error in getDeviceSOCByBuildProp() : " + e.getMessage());

		}
		return result;
	}

	/**
	 * Gets the imei.
	 * 
	 * @return the imei
	 */
	public String getImei() {
		String iMEI_String = null;
		try {
			// A SecurityException or null result is caught and logged, so callers get null.
			iMEI_String = telephonyManager.getDeviceId();
			// A device id of "0" is treated as no IMEI.
			if (iMEI_String.equals("0"))
				return null;
			else
				return iMEI_String;
		} catch (Exception e) {
			FileLogger.logError("c", "Exception: getIMEI() :" + e.getMessage());

		}
		catch (Error e) {
			FileLogger.logError("c", "Error: getIMEI() :" + e.getMessage());

		}
		return null;
	}

	/**
	 * Gets the imsi.
	 * 
	 * @return the iMSI string
	 */
	public String getImsi() {
		String iMSI_String = null;
		try {
			// A null Boolean from the dual-SIM check fails on unboxing. The exception is caught
			// and null is returned.
			if (isDualSimCardReadyCheck2()) {
				return getImsiForDataSubId2();
			} else {
				return telephonyManager.getSubscriberId();
			}
		} catch (Exception e) {
			FileLogger.logError("c", "Exception: getIMSI() :" + e.getMessage());
		}
		catch (Error e) {
			FileLogger.logError("c", "Error: getIMSI() :" + e.getMessage());

		}
		return iMSI_String;
	}

	/**
	 * Gets the imsi for data subscription subId.
	 * 
	 * @return the imsi for data sub id
	 */
	public final String getImsiForDataSubId2() {
		String iMSI_String = null;
		try {
			Integer dataSubId = SdkNetworkParamHelper.getInstance(context).getSimIdForDataSubId();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Uses the getSubscriberId(int) overload through reflection to read the IMSI of the
			// data subscription.
			Method getSubscriberId = Class.forName(TelephonyManager.class.getName()).getMethod("getSubscriberId", new Class[] { int.class });
			getSubscriberId.setAccessible(true);
			// A null dataSubId cannot fill the int parameter. invoke then throws
			// IllegalArgumentException, which is caught, and null is returned.
			iMSI_String = (String) getSubscriberId.invoke(tm, dataSubId);
		} catch (Exception se) {
			FileLogger.logError("c", "Exception: getImsiForDataSubId() :" + se.getMessage());

		}
		catch (Error e) {
			FileLogger.logError("c", "Error: getImsiForDataSubId() :" + e.getMessage());


		}
		return iMSI_String;
	}

	/**
	 * Gets the module name.
	 * 
	 * @return the module name
	 */
	public String getModuleName2() {

		try {

			// The NV Play Store build returns a fixed name and leaves the moduleName field untouched.
			if (NetworkStateHelper.getInstance(context).isNVPlayStoreBuild(context)) {
				return "NetVelocity";
			} else {
				ApplicationInfo applicationInfo = context.getApplicationInfo();
				// If the label is a literal rather than a resource, labelRes is 0 and getString
				// throws. The last cached moduleName is then returned.
				int stringId = applicationInfo.labelRes;
				String appName = context.getString(stringId);
				if (appName != null) {
					moduleName = appName;
				}
			}
		} catch (Exception e) {
			FileLogger.logError("c",
					"Exception in getModuleName(): " + e.getMessage());
		}
		return moduleName;
	}

	/**
	 * Gets the android os version.
	 * 
	 * @return the android os version
	 */
	public String getOsVersion2() {
		String osVersion = null;
		try {
			osVersion = Build.VERSION.RELEASE;
			if (osVersion == null) {
				return "";
			}
			// No space is inserted, e.g. "14" -> "Android14".
			osVersion = "Android" + osVersion;
			return osVersion;
		} catch (Exception e) {
			FileLogger.logError("c", "Exception: getOsVersion() :" + e.getMessage());
		}
		catch (Error e) {
			FileLogger.logError("c", "Error: getOsVersion() :" + e.getMessage());

		}
		return null;
	}

	/**
	 * Gets the parent app name.
	 * 
	 * @return the parent app name
	 */
	public String getParentAppName2() {
		String appName = null;
		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			int stringId = applicationInfo.labelRes;
			appName = context.getString(stringId);
		} catch (Exception e) {

			FileLogger.logError("c",
					"Exception in getParentAppName(): " + e.getMessage());
		}
		return appName;

	}

	/**
	 * Gets the pseudo unique id for current device.
	 * 
	 * @return pseudo unique if for current device
	 */
	public String getPseudoUniqueId() {
		// Stays "35" when the digit string cannot be built, so the fallback UUID is still stable.
		String pseudoIdCheck = "35";
		try {
			boolean idBuilt = false;
			try {
				String cpuAbi = getCpuAbi();
				int cpuAbiLength = cpuAbi != null ? cpuAbi.length() : 0;
				// The string comes first, so each length % 10 is appended as one digit rather than
				// summed. That gives "35" plus 13 digits. A null Build field throws and leaves
				// idBuilt false.
				pseudoIdCheck = "35" + Build.BOARD.length() % 10
						+ Build.BRAND.length() % 10 + cpuAbiLength % 10
						+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
						+ Build.HOST.length() % 10 + Build.ID.length() % 10
						+ Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
						+ Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10
						+ Build.TYPE.length() % 10 + Build.USER.length() % 10; // 13
				// digits
				idBuilt = true;
			} catch (Exception e) {
				FileLogger.logError("c","Exception in getPseudoUniqueId : " + e.getMessage());
			}

			if (idBuilt) {
				try {
					String serialNo = NetworkStateHelper.getInstance(context).isLegacyAndroid()
							? getDeviceSerialNo2() : "serial";
					// Each int hashCode is sign-extended to a long, forming the high and low
					// halves of the UUID. Equal build properties always give the same id.
					return new UUID(pseudoIdCheck.hashCode(), serialNo.hashCode()).toString();
				} catch (Exception e) {
					// fall back to the fixed serial below
				}
			}

			// Reached when the digits could not be built or the serial lookup threw.
			String serialNo = "serial";
			FileLogger.logDebug("c","getPseudoUniqueId: Value of Serial Number else : "+serialNo);
			return new UUID(pseudoIdCheck.hashCode(), serialNo.hashCode()).toString();
		} catch (Exception e) {
			FileLogger.logError("c","Exception in getPseudoUniqueId : " + e.getMessage());
		}
		return null;
	}

	/**
	 * Gets the version name.
	 * 
	 * @return the version name
	 */
	public String getVersionName2() {

		// Keeps the last non-null version name in the field, which is returned when this lookup
		// fails.
		try {
			String versionName1 = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if (versionName1 != null) {
				versionName = versionName1;
			}
		} catch (Exception e) {
			FileLogger.logError("c", "Exception: getVersionName() :" + e.getMessage());

		}
		catch (Error e) {
			FileLogger.logError("c", "Error: getVersionName() :" + e.getMessage());
		}
		return versionName;
	}

	/**
	 * Tells whether the device has two SIM cards ready
	 *
	 * @return "true" or "false"
	 */

	public String isDualSimCardReady2() {
		Boolean isDualSim = null;

		try {
			isDualSim = NetworkStateHelper.getInstance(context).isLegacyAndroid()
					? NetworkHelper.getInstance(context).getDualSimStatusForLollipop()
					: SimInfoHelper.getInstance(context).isPhoneDualSim3();
		} catch (Exception e) {
			FileLogger.logError("c", "Exception: isDualSimCardReady() :" + e.getMessage());

		}
		catch (Error e) {
			FileLogger.logError("c", "Error: isDualSimCardReady() :" + e.getMessage());

		}
		// Returns "true" only when the first check is true. Otherwise the SimInfoHelper check
		// decides, and it runs outside the try, so its exceptions propagate.
		return (isDualSim != null && isDualSim ? isDualSim : Boolean.valueOf(SimInfoHelper
				.getInstance(context).isPhoneDualSim3())).toString();
	}

	/**
	 * 
	 * @return true if device has more than one sim or false if it contains only
	 *         single sim
	 */
	public Boolean isDualSimCardReadyCheck2() {

		try {
			return NetworkHelper.getInstance(context).getDualSimStatusForLollipop();
		} catch (Exception e) {
			FileLogger.logError("c", "Exception: isDualSimCardReadyCheck() :" + e.getMessage());

		}
		catch (Error e) {
			FileLogger.logError("c", "Error: isDualSimCardReadyCheck() :" + e.getMessage());

		}
		// Callers that unbox this result must handle null.
		return null;
	}

}
