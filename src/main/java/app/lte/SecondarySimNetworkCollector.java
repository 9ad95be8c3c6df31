/*
 * Gathers network details for the SIM in the second slot and writes them into a
 * SecondarySimNetworkParameters object. collectSecondarySimParams checks that a second SIM is
 * present, reads its operator name, voice network type and subtype, and its MCC/MNC. It passes
 * these to setCellDataIntoParams, which stores the non-null values and the eSIM flag, then fetches
 * a cell info list, falling back to reflection when that list is null. setNetworkParams3 walks the
 * list's registered cells and hands the first matching one to the LTE, WCDMA, GSM or NR setter, or
 * reads the legacy cell location when no list exists. The validation helpers drop placeholder
 * values before storing; the passed parameters object is the only state these methods change.
 */
package app.lte;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.welvador.nvcore.android10.secondarysim.model.SecondarySimNetworkParameters;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.band.BandFilter;
import app.cell.monitor.ESimChecker;
import app.cell.monitor.NetworkSwitchMonitor;
import app.cell.monitor.SimInfoHelper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.dualsim.DualSimChecker;
import app.secondarysim.SecondarySimParamsCollector;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * This class collects the network related parameters of the secondary SIM and
 * sets them in the SecondarySimNetworkParameters object.
 */
public class SecondarySimNetworkCollector implements SecondarySimParamsCollector {

    /**
     * Tag passed to the file and failure loggers by most log calls in this class.
     */
    public String logTag = SecondarySimNetworkCollector.class.getSimpleName();

    /**
     * Used to reach the singleton helpers (SimInfoHelper, NetworkStateHelper, NetworkSwitchMonitor
     * and others) and, in the reflection paths, the telephony system service.
     */
    public Context context;
    /**
     * Manager queried for operator data and handed to NetworkSwitchMonitor for cell lookups;
     * collectSecondarySimParams returns early when it is null.
     */
    public TelephonyManager telephonyManager;
    public static SecondarySimNetworkCollector instance;

    /**
     * Stores both references as given, with no null checks; every collection method relies on
     * context being non-null.
     */
    public SecondarySimNetworkCollector(Context context,
                                        TelephonyManager telephonyManager) {
        this.context = context;
        this.telephonyManager = telephonyManager;
    }



    /**
     * This method will collect all the network parameters of SIM 2.
     */
    @SuppressLint("MissingPermission")
    public void collectSecondarySimParams(SecondarySimNetworkParameters secondarySimNetworkParameters) {
        // Only NumberFormatException is caught at this level; setCellDataIntoParams catches its
        // own exceptions, and the band lookup has its own try block.
        try {

            // A null or -1 subscription id is treated below as "no SIM in slot 2".
            Integer subIdSim2 = SimInfoHelper.getInstance(context).getSubIdSim2();

            // Returns only when both conditions hold: a single-SIM device with no slot-2
            // subscription. A dual-SIM device continues even with slot 2 empty, and a device not
            // reported as dual-SIM continues if a subscription id such as 3 exists.
            if (!DualSimChecker.getInstance(context).isDualSim()
                    && (subIdSim2 == null || subIdSim2 == -1)) {
                FileLogger.logInfo(logTag, "collectPrimarySimNetworkParams, Device is not dual sim and SIM is not inserted in slot 2");
                return;
            }

            // Guard needed because the lines below and setCellDataIntoParams call methods on this
            // manager.
            if (telephonyManager == null) {
                return;
            }

            String operatorName = telephonyManager.getNetworkOperatorName();
            // The slot-2 operator name from SimInfoHelper replaces the value just read, so only
            // this name reaches the parameters object.
            operatorName = SimInfoHelper.getInstance(context).getOperatorNameSim2(context);

            // When the network type comes back null or "NONE", setCellDataIntoParams later asks
            // NetworkSwitchMonitor to derive it from KPI data.
            String networkType = NetworkStateHelper.getInstance(context).getVoiceNetworkTypePreferences2();
            String voiceNetworkSubType = NetworkStateHelper.getInstance(context).getVoiceNetworkSubTypePreferences2();

            if (android.text.TextUtils.isEmpty(telephonyManager.getNetworkOperator())) {

            }

            // Both stay null unless the lookup returns at least two entries; null values are
            // skipped when stored and are passed to setNetworkParams3 as the MCC/MNC to match
            // cells against.
            Integer mcc = null;
            Integer mnc = null;

            // Slot index 1 is the second slot; the list is read as [MCC, MNC], so [404, 45] gives
            // mcc 404 and mnc 45.
            ArrayList<Integer> mccList = (ArrayList<Integer>) SimInfoHelper.getInstance(context).getNetworkMccMncBySlotIndex(context, 1);

            // Requires at least two entries because both positions are read; an empty or
            // one-element list leaves both values null.
            if (mccList.size() > 1) {
                mcc = mccList.get(0);
                mnc = mccList.get(1);
            }

            FileLogger.logDebug(logTag, "collectSecondarySimNetworkParams, Operator Name from Telephony Manager is : " + operatorName + ", MCC : " + mcc + ", MNC : " + mnc + ", NetworkType : " + networkType);

            // Cell data is written before the band lookup; because setCellDataIntoParams catches
            // its own failures, the band step still runs after a cell-data error.
            setCellDataIntoParams(secondarySimNetworkParameters, operatorName, networkType, voiceNetworkSubType, mcc, mnc);

            // The band lookup has its own try block, so a failure leaves bandList null and only
            // skips the band fields.
            List<Integer> bandList = null;

            try {
                bandList = BandFilter.getInstance(context).getBandList(context, subIdSim2);
            }catch (Exception e){
                FileLogger.logError("b", "Exception in isBandAllowed(): " + e.getMessage());
            }
            // Needs at least two bands: the first two entries become the first and second
            // capturing band and any further ones are ignored; with a single band neither field is
            // set.
            if (bandList != null && bandList.size() > 1) {
                secondarySimNetworkParameters.setFirstCapturingBand(bandList.get(0));
                secondarySimNetworkParameters.setSecondCapturingBand(bandList.get(1));

            }

        } catch (NumberFormatException e) {
            // The log line carries only the exception message, not the stack trace.
            FileLogger.logError(logTag, StringHelper.newBuilder("Exception in collectSecondarySimNetworkParams() : ").append(e.getMessage()).toString());
        }
    }

    /**
     * This method will set the SIM 2 operator and cell data in the object
     */
    @SuppressLint("MissingPermission")
    public final void setCellDataIntoParams(SecondarySimNetworkParameters secondarySimNetworkParameters,
                                       String operatorName,
                                       String networkType, String voiceNetworkSubType,
                                       Integer mcc, Integer mnc) {
        // Each value is copied only when non-null, so a missing input never clears a value the
        // parameters object already holds.
        try {
            if (operatorName != null) {
                secondarySimNetworkParameters.setOperatorName(operatorName);
            }

            if (networkType != null) {
                secondarySimNetworkParameters.setNetworkType(networkType);
            }

            if (voiceNetworkSubType != null) {
                secondarySimNetworkParameters.setVoiceNetworkSubType(voiceNetworkSubType);
            }

            if (mcc != null) {
                secondarySimNetworkParameters.setMcc(mcc);
            }

            if (mnc != null) {
                secondarySimNetworkParameters.setMnc(mnc);
            }

            // Lazily creates the shared ESimChecker through its public static field, so the eSIM
            // flag can be read on the first call.
            if (ESimChecker.instance == null) {
                ESimChecker.instance = new ESimChecker(context);
            }
            secondarySimNetworkParameters.setESimEnabled(ESimChecker.instance.isESimEnabled());


            // The reflection fallback runs only for a null list; an empty list passes through,
            // makes setNetworkParams3 loop zero times and skips the cell location path.
            List<CellInfo> allCellInfo = NetworkSwitchMonitor.getInstance(context).getAllCellInfo2(telephonyManager);
            if (allCellInfo == null) {
                allCellInfo = getCellInfoFromHiddenApi2();
            }

            // The SIM-2 MCC/MNC from the caller serve as the reference values a registered cell
            // must match on dual-SIM devices.
            setNetworkParams3(secondarySimNetworkParameters, allCellInfo, mcc, mnc);

            // Runs after the cell data is written; null or "NONE" (any letter case) triggers the
            // KPI-based network type lookup.
            if (networkType == null || "NONE".equalsIgnoreCase(networkType)) {

                NetworkSwitchMonitor.getInstance(context)
                        .getNetworkTypeFromKpiForSecondarySim(secondarySimNetworkParameters);
            }


        } catch (Exception e) {
            // Fields already set before a failure stay set; the exception is only logged.
            StringHelper.logException(e, StringHelper.newBuilder("Exception in setCellDataIntoSecondarySimParams() : "), logTag);
        }
    }

    /**
     * Reads all cell info by calling TelephonyManager.getAllCellInfo through reflection.
     */
    public final List<CellInfo> getCellInfoFromHiddenApi2() {
        // Stays null when the reflective call fails, so the caller then goes down the cell
        // location path in setNetworkParams3.
        List<CellInfo> cellInfoList = null;

        try {

            // A TelephonyManager is fetched from the system service here, and the reflective call
            // is invoked on that instance rather than on the field.
            TelephonyManager telephonyService = (TelephonyManager)
                    context.getSystemService(context.TELEPHONY_SERVICE);
            // Resolving the class by its own name yields TelephonyManager itself; getMethod finds
            // only public methods, and setAccessible is applied before invoking.
            Class<?> c = Class.forName(TelephonyManager.class.getName());
            Method method = c.getMethod("getAllCellInfo");
            method.setAccessible(true);
            // Unchecked cast of the reflective result; exceptions thrown inside the call arrive
            // wrapped and are caught by the Exception handler below.
            cellInfoList = (List<CellInfo>) method.invoke(telephonyService);
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getCellInfoFromHiddenApi() : "), e.getMessage(), logTag);
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getCellInfoFromHiddenApi() : "), e.getMessage(), logTag);
        }
        // Logged whether or not the call succeeded; a failed lookup logs "null".
        FileLogger.logDebug(logTag, "getCellInfoFromHiddenApi, Cell Info from hidden API : " + cellInfoList);
        return cellInfoList;
    }

    /**
     * Copies NR identity fields only on Android Q or later; each field is stored only after its
     * own range or validity check, so a rejected value leaves the existing field untouched.
     */
    @SuppressLint("MissingPermission")
    public final void setNetworkParamsForNr3(SecondarySimNetworkParameters secondarySimNetworkParameters,
                                        @NonNull CellIdentityNr cellIdentityNr) {
        try {
            if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {

                long nci = cellIdentityNr.getNci();
                int tac = cellIdentityNr.getTac();
                int pci = cellIdentityNr.getPci();
                int arfcn = cellIdentityNr.getNrarfcn();

                Integer band = null;
                // Band lists are read only on Android R or later, and only the first entry is
                // used; an empty or null array leaves band null.
                if (NetworkStateHelper.getInstance(context).isAndroidROrLater()
                        && cellIdentityNr.getBands()!=null && cellIdentityNr.getBands().length > 0){
                    band = cellIdentityNr.getBands()[0];
                }

                // ARFCN is stored only within 0 to 6600000 inclusive, so 632628 is kept while -1
                // or Integer.MAX_VALUE is dropped.
                if (arfcn >= 0 && arfcn <= 6600000) {
                    secondarySimNetworkParameters.setNrArfcn(arfcn);
                }
                // PCI is kept only within 0 to 1007 inclusive.
                if (pci >= 0 && pci <= 1007) {
                    secondarySimNetworkParameters.setNrPci(pci);
                }

                // TAC is checked with NetworkSwitchMonitor's isValidCellId, not this class's
                // method of the same name.
                if (NetworkSwitchMonitor.getInstance(context).isValidCellId(tac)) {
                    secondarySimNetworkParameters.setNrTac(tac);
                }

                // The NCI is a long and is stored only when NetworkSwitchMonitor's
                // isValidTimestamp accepts it.
                if (NetworkSwitchMonitor.getInstance(context).isValidTimestamp(nci)) {
                    secondarySimNetworkParameters.setNci(nci);
                }

                // The band is stored as text, so a band array of {78, 41} stores "78".
                if (band != null){
                    secondarySimNetworkParameters.setBand(String.valueOf(band));
                }
            }

        } catch (Exception exception) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsForNr() Exception : "), exception.getMessage(), logTag);
        } catch (Error error) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsForNr() Error : "), error.getMessage(), logTag);
        }
    }

    public final void setNetworkParamsFor2G3(SecondarySimNetworkParameters secondarySimNetworkParameters,
                                        @NonNull CellInfoGsm cellInfoGsm) {
        try {
            // Cell id and LAC are boxed so they can go through the Integer validators; 0, -1 and
            // Integer.MAX_VALUE are rejected, so a LAC of 0 is not stored.
            Integer cellId = cellInfoGsm.getCellIdentity().getCid();
            Integer lac = cellInfoGsm.getCellIdentity().getLac();

            FileLogger.logDebug(logTag, "setNetworkParamsFor2G GSM : CellId = " + cellId + ", LAC = " + lac);
            if (isValidCellId(cellId)) {
                secondarySimNetworkParameters.setCellId(cellId);
            }

            if (isValidLac(lac)) {
                secondarySimNetworkParameters.setLac(lac);
            }

        } catch (Exception exception) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsFor2G() Exception : "), exception.getMessage(), logTag);
        } catch (Error error) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsFor2G() Error : "), error.getMessage(), logTag);
        }
    }


    /**
     * This method will set the LTE parameters such as Cell ID, PCI, TAC etc. from the android cell identity object.
     */
    public final void setNetworkParamsForLte(SecondarySimNetworkParameters secondarySimNetworkParameters,
                                        @NonNull CellInfoLte cellInfoLte) {
        // Cell id, PCI and TAC each go through this class's validators. The PCI is checked with
        // isValidPsc's 0 to 511 range, and the TAC with isValidLac.
        try {
            int cellId = cellInfoLte.getCellIdentity().getCi();
            int pci = cellInfoLte.getCellIdentity().getPci();
            int tac = cellInfoLte.getCellIdentity().getTac();

            FileLogger.logDebug(logTag, "setNetworkParamsFor3G WCDMA: CellId = " + cellId + ", TAC = " + pci + ", TAC " + tac);
            if (isValidCellId(cellId)) {
                secondarySimNetworkParameters.setCellId(cellId);
            }

            if (isValidPsc(pci)) {
                secondarySimNetworkParameters.setPci(pci);
            }


            if (isValidLac(tac)) {
                secondarySimNetworkParameters.setTac(tac);
            }


            // The bandwidth getter needs API 28 and the EARFCN getter needs API 24. The unavailable
            // marker Integer.MAX_VALUE is not stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && cellInfoLte.getCellIdentity().getBandwidth() != Integer.MAX_VALUE) {
                secondarySimNetworkParameters.setBandwidth(cellInfoLte.getCellIdentity().getBandwidth());
            }
            // The EARFCN check uses NetworkStateHelper's API-level test rather than Build.VERSION
            // directly, together with the same unavailable marker.
            if (NetworkStateHelper.getInstance(context).isAndroidNOrLater() && cellInfoLte.getCellIdentity().getEarfcn() != Integer.MAX_VALUE) {
                secondarySimNetworkParameters.setEarfcn(cellInfoLte.getCellIdentity().getEarfcn());
            }
        } catch (Exception exception) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsForLTE() Exception : "), exception.getMessage(), logTag);
        } catch (Error error) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsForLTE() Error : "), error.getMessage(), logTag);
        }
    }

    /**
     * This method will get the 3G parameters such as Cell ID, LAC etc..
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void setNetworkParamsFor3G3(SecondarySimNetworkParameters secondarySimNetworkParameters,
                                        @NonNull CellInfoWcdma cellInfoWcdma) {
        // Cell id and LAC drop 0, -1 and Integer.MAX_VALUE, and PSC must lie in 0 to 511; each
        // rejected value leaves its field unchanged.
        try {
            int cellId = cellInfoWcdma.getCellIdentity().getCid();
            int lac = cellInfoWcdma.getCellIdentity().getLac();
            int psc = cellInfoWcdma.getCellIdentity().getPsc();

            FileLogger.logDebug(logTag, "setNetworkParamsFor3G WCDMA: CellId = " + cellId + ", LAC = " + lac + ", PSC " + psc);

            if (isValidCellId(cellId)) {
                secondarySimNetworkParameters.setCellId(cellId);
            }

            if (isValidLac(lac)) {
                secondarySimNetworkParameters.setLac(lac);
            }

            if (isValidPsc(psc)) {
                secondarySimNetworkParameters.setPsc(psc);
            }
        } catch (Exception exception) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsFor3G() Exception : "), exception.getMessage(), logTag);
        } catch (Error error) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsFor3G() Error : "), error.getMessage(), logTag);
        }
    }

    /**
     * This method will get the cell information from cells object
     */
    public final void setNetworkParams3(SecondarySimNetworkParameters secondarySimNetworkParameters,
                                   List<CellInfo> cellInfo,
                                   Integer primaryMcc,
                                   Integer primaryMnc) {
        // At most one cell's identity fields are written: the loop stops at the first registered
        // cell accepted by the match test. Null entries and unregistered cells are skipped.
        try {
            if (cellInfo != null) { // If Android Telephony returns cell info object, then we will go ahead and collect the network params
                FileLogger.logDebug(logTag, "setNetworkParams, Size of Cell Info list is : " + cellInfo.size() + "\n All Cell Info : " + cellInfo);

                PassiveSdkLogger.debug(logTag, "Secondary Sim, Size of Cell Info list is : " + cellInfo.size() + "\n All Cell Info : " + cellInfo);

                // Declared outside the loop, so when a later cell reports an empty MCC or MNC
                // string, the value parsed from an earlier registered cell carries over into its
                // match test.
                Integer mcc = null;
                Integer mnc = null;
                String operatorName = "";

                // Cells are checked in list order, so the earliest acceptable registered cell
                // wins.
                for (int i = 0; i < cellInfo.size(); i++) {

                    CellInfo info = cellInfo.get(i);

                    if (info != null) {

                        // The registered flag is set for any registered cell, even when none of
                        // them later passes the match test.
                        if (info.isRegistered()) {
                            FileLogger.logDebug(logTag, "setNetworkParams, Cell Info is Registered : " + info);
                            secondarySimNetworkParameters.setRegistered(true);

                        } else {
                            continue;
                        }

                        if (info instanceof CellInfoLte) {
                            CellInfoLte cellInfoLte =
                                    (CellInfoLte) info;

                            if (cellInfoLte.getCellIdentity() != null) {
                                // On Android P and later the codes are parsed from strings, with
                                // empty strings keeping the previous value; a non-numeric string
                                // throws NumberFormatException, which the outer handler logs,
                                // ending the loop. Older versions use the integer getters.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    if (!TextUtils.isEmpty(cellInfoLte.getCellIdentity().getMccString())) {
                                        mcc = Integer.parseInt(cellInfoLte.getCellIdentity().getMccString());
                                    }

                                    if (!TextUtils.isEmpty(cellInfoLte.getCellIdentity().getMncString())) {
                                        mnc = Integer.parseInt(cellInfoLte.getCellIdentity().getMncString());
                                    }

                                    if (cellInfoLte.getCellIdentity().getOperatorAlphaShort() != null) {
                                        operatorName = cellInfoLte.getCellIdentity().getOperatorAlphaShort().toString();
                                    }
                                } else {
                                    mcc = cellInfoLte
                                            .getCellIdentity()
                                            .getMcc();
                                    mnc = cellInfoLte
                                            .getCellIdentity()
                                            .getMnc();
                                }

                                // On a device not reported as dual-SIM there is no other SIM to
                                // confuse, so the first registered LTE cell is taken without
                                // matching.
                                if (!DualSimChecker.getInstance(context).isDualSim()) {
                                    setNetworkParamsForLte(secondarySimNetworkParameters, cellInfoLte);
                                    break;
                                }

                                // On dual-SIM devices the cell is taken only when its MCC/MNC
                                // match the SIM-2 values, or when its short operator name matches
                                // the name already stored; otherwise the loop moves to the next
                                // cell.
                                if (NetworkSwitchMonitor.getInstance(context).isValidToCapture(primaryMcc, primaryMnc, mcc, mnc)
                                        || NetworkSwitchMonitor.getInstance(context).isValidOperatorName(secondarySimNetworkParameters.getOperatorName(), operatorName)) {
                                    setNetworkParamsForLte(secondarySimNetworkParameters, cellInfoLte);
                                    break;
                                }
                            }
                        } else if (info instanceof CellInfoWcdma) {
                            // Same extraction and matching as the LTE branch, writing the fields
                            // through the WCDMA setter.
                            CellInfoWcdma cellInfoWcdma =
                                    (CellInfoWcdma) info;

                            if (cellInfoWcdma.getCellIdentity() != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    if (!TextUtils.isEmpty(cellInfoWcdma.getCellIdentity().getMccString())) {
                                        mcc = Integer.parseInt(cellInfoWcdma.getCellIdentity().getMccString());
                                    }

                                    if (!TextUtils.isEmpty(cellInfoWcdma.getCellIdentity().getMncString())) {
                                        mnc = Integer.parseInt(cellInfoWcdma.getCellIdentity().getMncString());
                                    }

                                    if (cellInfoWcdma.getCellIdentity().getOperatorAlphaShort() != null) {
                                        operatorName = cellInfoWcdma.getCellIdentity().getOperatorAlphaShort().toString();
                                    }
                                } else {
                                    mcc = cellInfoWcdma
                                            .getCellIdentity()
                                            .getMcc();
                                    mnc = cellInfoWcdma
                                            .getCellIdentity()
                                            .getMnc();
                                }
                                if (!DualSimChecker.getInstance(context).isDualSim()) {
                                    setNetworkParamsFor3G3(secondarySimNetworkParameters, cellInfoWcdma);
                                    break;
                                }

                                if (NetworkSwitchMonitor.getInstance(context).isValidToCapture(primaryMcc, primaryMnc, mcc, mnc)
                                        || NetworkSwitchMonitor.getInstance(context).isValidOperatorName(secondarySimNetworkParameters.getOperatorName(), operatorName)) {
                                    setNetworkParamsFor3G3(secondarySimNetworkParameters, cellInfoWcdma);
                                    break;
                                }
                            }
                        } else if (info instanceof CellInfoGsm) {
                            // Same extraction and matching again, using the GSM setter, which
                            // stores only cell id and LAC.
                            CellInfoGsm cellInfoGsm =
                                    (CellInfoGsm) info;

                            if (cellInfoGsm.getCellIdentity() != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    if (!TextUtils.isEmpty(cellInfoGsm.getCellIdentity().getMccString())) {
                                        mcc = Integer.parseInt(cellInfoGsm.getCellIdentity().getMccString());
                                    }

                                    if (!TextUtils.isEmpty(cellInfoGsm.getCellIdentity().getMncString())) {
                                        mnc = Integer.parseInt(cellInfoGsm.getCellIdentity().getMncString());
                                    }

                                    if (cellInfoGsm.getCellIdentity().getOperatorAlphaShort() != null) {
                                        operatorName = cellInfoGsm.getCellIdentity().getOperatorAlphaShort().toString();
                                    }
                                } else {
                                    mcc = cellInfoGsm
                                            .getCellIdentity()
                                            .getMcc();
                                    mnc = cellInfoGsm
                                            .getCellIdentity()
                                            .getMnc();
                                }

                                if (!DualSimChecker.getInstance(context).isDualSim()) {
                                    setNetworkParamsFor2G3(secondarySimNetworkParameters, cellInfoGsm);
                                    break;
                                }

                                if (NetworkSwitchMonitor.getInstance(context).isValidToCapture(primaryMcc, primaryMnc, mcc, mnc)
                                        || NetworkSwitchMonitor.getInstance(context).isValidOperatorName(secondarySimNetworkParameters.getOperatorName(), operatorName)) {
                                    setNetworkParamsFor2G3(secondarySimNetworkParameters, cellInfoGsm);
                                    break;
                                }
                            }

                        } else if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()
                                && info instanceof CellInfoNr) {
                            // NR cells are considered only on Android Q or later. CellIdentityNr
                            // exposes only string MCC/MNC getters, so there is no per-version
                            // branch here.
                            CellInfoNr cellInfoNr =
                                    (CellInfoNr) info;

                            // The instanceof test also rules out null, so the null check on the
                            // cast identity below always passes.
                            if (cellInfoNr.getCellIdentity() instanceof CellIdentityNr) {

                                CellIdentityNr cellIdentity = (CellIdentityNr) cellInfoNr.getCellIdentity();
                                if (cellIdentity != null) {
                                    if (!TextUtils.isEmpty(cellIdentity.getMccString())) {
                                        mcc = Integer.parseInt(cellIdentity.getMccString());
                                    }

                                    if (!TextUtils.isEmpty(cellIdentity.getMncString())) {
                                        mnc = Integer.parseInt(cellIdentity.getMncString());
                                    }

                                    if (cellIdentity.getOperatorAlphaShort() != null) {
                                        operatorName = cellIdentity.getOperatorAlphaShort().toString();
                                    }

                                    if (!DualSimChecker.getInstance(context).isDualSim()) {
                                        setNetworkParamsForNr3(secondarySimNetworkParameters, cellIdentity);
                                        break;
                                    }

                                    if (NetworkSwitchMonitor.getInstance(context).isValidToCapture(primaryMcc, primaryMnc, mcc, mnc)
                                            || NetworkSwitchMonitor.getInstance(context).isValidOperatorName(secondarySimNetworkParameters.getOperatorName(), operatorName)) {
                                        setNetworkParamsForNr3(secondarySimNetworkParameters, cellIdentity);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

            } else { // Else we will get cell from getCellLocation method
                // Reached only for a null list; an empty list never gets here.
                FileLogger.logDebug(logTag, "setNetworkParams, Cell Info is not initialized");

                getNetworkParamsFromCellLocation3(secondarySimNetworkParameters);
            }
        } catch (Exception exception) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParams() Exception :"), exception.getMessage(), logTag);
        } catch (Error error) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParams() Error :"), error.getMessage(), logTag);
        }
    }

    /**
     * This method will check if the cell id is valid or not
     */
    public final boolean isValidCellId(Integer cellId) {
        // Rejects null, 0, -1 and Integer.MAX_VALUE; any other value, including other negatives
        // such as -5, counts as valid.
        boolean isValid = false;

        if (cellId != null) {
            if(cellId !=0 && cellId!=-1 && cellId!= Integer.MAX_VALUE){
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * This method will get the physical cell id from getcell location
     */
    @SuppressLint("MissingPermission")
    public final void getNetworkParamsFromCellLocation3(SecondarySimNetworkParameters
                                                           secondarySimNetworkParameters) {
        // Legacy path used when no cell info list exists: reads the cell location reflectively and
        // fills the LAC/TAC, PSC/PCI, cell id and EARFCN fields according to the stored network
        // type.
        try {
            TelephonyManager telephonyService = (TelephonyManager)
                    context.getSystemService(context.TELEPHONY_SERVICE);
            // getCellLocation is looked up reflectively and invoked on the telephonyManager field.
            Class<?> c = Class.forName(TelephonyManager.class.getName());
            Method method = c.getMethod("getCellLocation");
            method.setAccessible(true);
            Object cellLocation = method.invoke(telephonyManager);
            // Only GSM-type phones are processed; any other phone type just logs and leaves the
            // parameters untouched.
            if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {

                Integer cellId = null;
                Integer psc = null;
                Integer tac = null;
                Integer earfcn = null;

                // The location is cast to GsmCellLocation; a location of another type throws, and
                // the handler below logs it.
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                if (gsmCellLocation != null) {

                    // The location's LAC goes into tac; it is later stored as TAC for LTE or as
                    // LAC for other network types.
                    tac = gsmCellLocation.getLac();
                    // When the location's PSC is outside 0 to 511, NetworkSwitchMonitor tries to
                    // find one in the cell info, keyed by the LAC/TAC value.
                    if (isValidPsc(gsmCellLocation.getPsc())) {
                        psc = gsmCellLocation.getPsc();
                    } else {
                        psc = NetworkSwitchMonitor.getInstance(context).
                                getPscFromCellInfoHiddenApi(tac, telephonyManager);
                    }

                    if (isValidCellId(gsmCellLocation.getCid())) {
                        cellId = gsmCellLocation.getCid();
                    }

                }

                // The EARFCN is looked up only on Android N or later; earlier versions leave it
                // null.
                if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()) {
                    earfcn = NetworkSwitchMonitor.getInstance(context).getEarfcnFromCellInfoHiddenApi(tac,
                            telephonyManager);
                }

                // For a valid cell id under network type "3G" (any letter case),
                // NetworkSwitchMonitor converts the id before it is stored.
                if (isValidCellId(cellId)) {
                    if (secondarySimNetworkParameters.getNetworkType() != null
                            && secondarySimNetworkParameters.getNetworkType().equalsIgnoreCase("3G")) {
                        cellId = NetworkSwitchMonitor.getInstance(context).convertCgiToCellIdIn3g(cellId);
                    }
                }

                // Unlike the other setters, this call is not guarded, so a null cellId is passed
                // to setCellId.
                secondarySimNetworkParameters.setCellId(cellId);

                FileLogger.logDebug(logTag, "getNetworkParamsFromCellLocation Data"
                        + " PCI=" + psc
                        + ", CellId=" + cellId
                        + ", TAC=" + tac
                        + ", EARFCN=" + earfcn);
                // For "LTE", TAC and PCI pass through the validators and EARFCN must lie in 0 to
                // 65535; for any other type, LAC and PSC are stored as read, including null.
                if (secondarySimNetworkParameters.getNetworkType() != null
                        && secondarySimNetworkParameters.getNetworkType().equalsIgnoreCase("LTE")) {
                    if (isValidLac(tac)) {
                        secondarySimNetworkParameters.setTac(tac);
                    }

                    if (isValidPsc(psc)) {
                        secondarySimNetworkParameters.setPci(psc);
                    }

                    if (earfcn != null && earfcn >= 0 && earfcn <= 65535) {
                        secondarySimNetworkParameters.setEarfcn(earfcn);
                    }
                } else {

                    secondarySimNetworkParameters.setLac(tac);
                    secondarySimNetworkParameters.setPsc(psc);
                }

            } else {
                FileLogger.logDebug(logTag, "getNetworkParamsFromCellLocation(): Phone is not GSM");
            }
        } catch (Exception exception) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getNetworkParamsFromCellLocation() : "), exception.getMessage(), logTag);
        } catch (Error error) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getNetworkParamsFromCellLocation() : "), error.getMessage(), logTag);
        }
    }

    /**
     * This method will check if the psc is valid or not
     */
    public final boolean isValidPsc(Integer psc) {
        // Accepts only non-null values from 0 to 511 inclusive: 511 passes, 512 and -1 fail. It is
        // also used for LTE PCI values.
        boolean isPscValid = false;

        if (psc != null && psc >= 0 && psc <= 511) {
            isPscValid = true;
        }

        return isPscValid;
    }

    /**
     * This method will check if the LAC value is valid or not
     */
    public final boolean isValidLac(Integer lac) {
        // Rejects null, 0, -1 and Integer.MAX_VALUE and accepts anything else; it is also used for
        // LTE TAC values.
        boolean isValid = false;

        if (lac != null) {
            if (lac != 0 &&  lac!=Integer.MAX_VALUE && lac!=-1) {
                isValid = true;
            }
        }

        return isValid;
    }
}
