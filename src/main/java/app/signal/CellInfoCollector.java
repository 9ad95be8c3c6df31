/*
 * Fills a PrimarySimNetworkParameters object with the first SIM's operator name, network type and
 * subtype, MCC/MNC, serving-cell identifiers and capture bands. collectPrimarySimNetworkParams
 * gathers the top-level values and passes them to setCellDataIntoPrimarySimParams2. That method
 * fetches the cell list, first through NetworkSwitchMonitor and then by a reflective
 * getAllCellInfo call, and hands it to setNetworkParams2. setNetworkParams2 picks the first
 * registered cell that matches the SIM's operator and dispatches on its radio type to an LTE,
 * WCDMA, GSM or NR setter; a null list falls back to reading the cell location reflectively. Each
 * setter writes only values that pass the range checks, and most methods log and swallow failures,
 * so the parameter object can end up partly filled.
 */
package app.signal;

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

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.welvador.nvcore.android10.primarysim.model.PrimarySimNetworkParameters;

import app.band.BandFilter;
import app.band.NetworkHelper;
import app.quadaren.QuadaRenHelper;
import app.cell.monitor.NetworkSwitchMonitor;
import app.cell.monitor.SimInfoHelper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.constants.BatteryThresholds;
import app.dualsim.DualSimChecker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds the context and TelephonyManager given at construction and uses them in every collection
 * step; the setters write straight into the PrimarySimNetworkParameters instance passed by the
 * caller rather than keeping results here.
 */
public class CellInfoCollector implements BatteryThresholds {

    /**
     * Log tag used by most log calls in this class; the band-lookup error in
     * collectPrimarySimNetworkParams logs under its own literal tag instead.
     */
    public String tag =  CellInfoCollector.class.getSimpleName();

    public Context context;
    /**
     * Injected manager used for the operator, cell-list and phone-type queries; the two reflective
     * calls fetch a separate manager from the context's system service instead.
     */
    public TelephonyManager telephonyManager;
    public static CellInfoCollector instance;


    /**
     * Both arguments are stored as given with no null check; a null telephonyManager makes
     * collectPrimarySimNetworkParams return before setting anything.
     */
    public CellInfoCollector(Context context, TelephonyManager telephonyManager) {
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    /**
     * Entry point for one collection pass. Order matters: the SIM-1 subscription id is read first,
     * then the method returns early if there is no TelephonyManager, or if the device is
     * single-SIM and slot 1 has no subscription (null or -1). On a dual-SIM device it goes on even
     * without a subscription id. Only NumberFormatException is caught here, so any other exception
     * reaches the caller.
     */
    @SuppressLint("MissingPermission")
    public void collectPrimarySimNetworkParams(PrimarySimNetworkParameters primarySimNetworkParameters){
        String operatorName = null;
        String networkType = null;
        String networkSubType = null;
        Integer mcc = null;
        Integer mnc = null;
        Integer subId;

        try {

            subId = SimInfoHelper.getInstance(context).getSubIdSim1();

            if (telephonyManager == null) {
                return;
            }

            if (!DualSimChecker.getInstance(context).isDualSim() && (subId == null || subId == -1)) {
                FileLogger.logInfo(tag, "collectPrimarySimNetworkParams, Device is not dual sim and SIM is not inserted in slot 1");
                return;
            }

            operatorName = telephonyManager.getNetworkOperatorName();
            // The operator name comes from the SIM helper for slot 1, and this value is what gets
            // passed on below.
            operatorName = SimInfoHelper.getInstance(context).getOperatorNameSim1(context);

            networkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
            // The helper returns an array of network type strings; the element at index 1 is taken
            // as the subtype.
            networkSubType = NetworkSwitchMonitor.getInstance(context).getNetworkTypeByTelephonyManager3(telephonyManager)[1];

            TextUtils.isEmpty(telephonyManager.getNetworkOperator());
            // Slot index 0 is SIM 1; the returned list is read as [mcc, mnc].
            ArrayList<Integer> mccMncList = (ArrayList<Integer>) SimInfoHelper.getInstance(context).getNetworkMccMncBySlotIndex(context, 0);

            // Both values are read only when the list has at least two entries, e.g. [123, 45]
            // gives mcc 123 and mnc 45; a shorter list leaves both null, and
            // setCellDataIntoPrimarySimParams2 then leaves MCC and MNC unset.
            if(mccMncList.size() > 1) {
                mcc = mccMncList.get(0);
                mnc = mccMncList.get(1);
            }

            FileLogger.logDebug(tag, "collectPrimarySimNetworkParams, Operator Name from Telephony Manager is : " + operatorName + ", MCC : " + mcc + ", MNC : " + mnc + ", NetworkType : " + networkType);

            // Writes the top-level values and then runs cell-level collection; the band lookup
            // below runs afterwards whatever this call managed to fill.
            setCellDataIntoPrimarySimParams2(primarySimNetworkParameters, operatorName, networkType, networkSubType, mcc, mnc);

            Objects.requireNonNull(QuadaRenHelper.getInstance(context));
            List<Integer> bandsList = null;
            // Has its own try so a failed band lookup leaves bandsList null without losing the
            // values already written above.
            try {
                bandsList = BandFilter.getInstance(context).getBandList(context, subId);
            }
             catch(Exception e){
                FileLogger.logError("b", "Exception in isBandAllowed(): " + e.getMessage());
            }
            // Both capture bands are set only when at least two bands are returned; a one-band
            // list sets neither, and entries past the second are ignored.
            if(bandsList != null && bandsList.size() > 1) {
                primarySimNetworkParameters.setFirstCapturingBand(bandsList.get(0));
                primarySimNetworkParameters.setSecondCapturingBand(bandsList.get(1));
            }

        } catch (NumberFormatException e) {
            FileLogger.logError(tag, "collectPrimarySimNetworkParams() Exception :" + e.getMessage());
        }
    }

    /**
     * Looks up TelephonyManager's getAllCellInfo by name and invokes it on a manager fetched from
     * the context. Any exception or error is logged and null is returned, so callers must handle
     * null; a successful result is returned as the platform gave it.
     */
    public final @Nullable List<CellInfo> getHiddenCellInfo() {
        List<CellInfo> cellInfoList = null;

        try {
            TelephonyManager telephonyManager1 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Resolving the class by its own name yields TelephonyManager itself, so the
            // reflective lookup below targets the same type the manager was cast to.
            @SuppressWarnings("rawtypes") Class c = Class.forName(TelephonyManager.class.getName());
            Method m = c.getMethod("getAllCellInfo");
            m.setAccessible(true);
            cellInfoList = (List<CellInfo>) m.invoke(telephonyManager1);
        }


        catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getCellInfoFromHiddenApi() : "), e.getMessage(), tag);
        }
        catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getCellInfoFromHiddenApi() : "), e.getMessage(), tag);
        }
        FileLogger.logDebug(tag, "getCellInfoFromHiddenApi, Cell Info from hidden API : " + cellInfoList);
        return cellInfoList;
    }


    /**
     * Copies NR (5G) identifiers into the parameters, writing each one only if it passes its own
     * range check, so a bad value skips just that field. The runtime Android Q check repeats the
     * annotation's level as a guard. The band is read only on Android R or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final void setNetworkParamsForNr2(PrimarySimNetworkParameters primarySimNetworkParameters, CellIdentityNr cellIdentityNr) {

        try {
            if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
                long nci = cellIdentityNr.getNci();
                int tac = cellIdentityNr.getTac();
                int pci = cellIdentityNr.getPci();
                int nrarfcn = cellIdentityNr.getNrarfcn();
                Integer band = null;

                if (NetworkStateHelper.getInstance(context).isAndroidROrLater()) {
                    // Only the first reported band is kept, e.g. bands [78, 1] gives band 78,
                    // stored as the string "78"; an empty array leaves band null and no band is
                    // written.
                    if (cellIdentityNr.getBands() != null && cellIdentityNr.getBands().length > 0) {
                        band = cellIdentityNr.getBands()[0];
                    }
                }

                FileLogger.logDebug(tag, "setNetworkParamsForNr, NCI : " + nci + ", TAC : " + tac + ", PCI : " +
                        pci + ", NRARFCN : " + nrarfcn + ", Band : " + band);

                // requireNonNull throws if the singleton is null, and the catch below logs it and
                // skips every remaining field.
                Objects.requireNonNull(NetworkSwitchMonitor.getInstance(context));
                // Accepts ARFCN values from 0 to 6600000 inclusive, e.g. 632628 passes, while the
                // platform's unavailable value Integer.MAX_VALUE is rejected.
                if (nrarfcn >= 0 && nrarfcn <= 6600000) {
                    primarySimNetworkParameters.setNrArfcn(nrarfcn);
                }
                Objects.requireNonNull(NetworkSwitchMonitor.getInstance(context));
                // NR has 1008 physical cell ids, so 0 to 1007 is accepted; a PCI of 1008 or the
                // unavailable marker is skipped.
                if (pci >= 0 && pci <= 1007) {
                    primarySimNetworkParameters.setNrPci(pci);
                }

                if (isValidLacOrTac(tac)) {
                    primarySimNetworkParameters.setNrTac(tac);
                }
                // The 64-bit NCI is checked by NetworkSwitchMonitor's isValidTimestamp, and it is
                // written only when that check returns true.
                if (NetworkSwitchMonitor.getInstance(context).isValidTimestamp(nci)) {
                    primarySimNetworkParameters.setNci(nci);
                }
                if (band != null) {
                    primarySimNetworkParameters.setBand(String.valueOf(band));
                }
            }
        }
        catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsForNr() Exception : "), e.getMessage(), tag);
        }
        catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsForNr() Error : "), e.getMessage(), tag);
        }
    }

    /**
     * Writes the GSM cell id and LAC, each only if valid. The values are boxed to Integer so they
     * can go straight to the validators, which also reject null.
     */
    public final void setNetworkParamsFor2G2(PrimarySimNetworkParameters primarySimNetworkParameters, android.telephony.CellInfoGsm cellInfoGsm) {
        try {
            Integer cid, lac;

            cid = cellInfoGsm.getCellIdentity().getCid();
            lac = cellInfoGsm.getCellIdentity().getLac();

            FileLogger.logDebug(tag, "setNetworkParamsFor2G GSM : CellId = " + cid + ", LAC = " + lac);

            if (isValidCellId(cid)) {
                primarySimNetworkParameters.setCellId(cid);
            }
            if (isValidLacOrTac(lac)) {
                primarySimNetworkParameters.setLac(lac);
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsFor2G() Exception : "), e.getMessage(), tag);
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsFor2G() Error : "), e.getMessage(), tag);
        }
    }

    /**
     * Writes LTE cell id, PCI and TAC after validation, plus bandwidth on Android P or later and
     * EARFCN on Android N or later. Integer.MAX_VALUE is the platform's unavailable marker, so
     * both are skipped when it is reported.
     */
    public final void setNetworkParamsForLte(PrimarySimNetworkParameters primarySimNetworkParameters, CellInfoLte cellInfoLte) {
        try {
            int ci, ta, pci;
            ci = cellInfoLte.getCellIdentity().getCi();
            pci = cellInfoLte.getCellIdentity().getPci();
            ta = cellInfoLte.getCellIdentity().getTac();
            FileLogger.logDebug(tag, "setNetworkParamsFor3G WCDMA: CellId = " + ci + ", TAC = " + pci + ", TAC " + ta);

            if (isValidCellId(ci)) {
                primarySimNetworkParameters.setCellId(ci);
            }

            // isValidPci accepts 0 to 511, so an LTE PCI of e.g. 300 is written and -1 is not.
            if (isValidPci(pci)) {
                primarySimNetworkParameters.setPci(pci);
            }

            if (isValidLacOrTac(ta)) {
                primarySimNetworkParameters.setTac(ta);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && cellInfoLte.getCellIdentity().getBandwidth() != Integer.MAX_VALUE) {
                primarySimNetworkParameters.setBandwidth(cellInfoLte.getCellIdentity().getBandwidth());
            }
            if (NetworkStateHelper.getInstance(context).isAndroidNOrLater() && cellInfoLte.getCellIdentity().getEarfcn() != Integer.MAX_VALUE) {
                primarySimNetworkParameters.setEarfcn(cellInfoLte.getCellIdentity().getEarfcn());
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsForLTE() Exception : "), e.getMessage(), tag);
        }
        catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsForLTE() Error : "), e.getMessage(), tag);
        }
    }

    /**
     * Writes the WCDMA cell id, LAC and primary scrambling code. The scrambling code is checked
     * with isValidPci, whose range 0 to 511 matches the 512 WCDMA scrambling codes.
     */
    public final void setNetworkParamsFor3G2(PrimarySimNetworkParameters primarySimNetworkParameters, CellInfoWcdma cellInfoWcdma) {
        try {
            int cid, lac, psc;
            cid = cellInfoWcdma.getCellIdentity().getCid();
            lac = cellInfoWcdma.getCellIdentity().getLac();
            psc = cellInfoWcdma.getCellIdentity().getPsc();
            FileLogger.logDebug(tag, "setNetworkParamsFor3G WCDMA: CellId = " + cid + ", LAC = " + lac + ", PSC " + psc);

            if (isValidCellId(cid)) {
                primarySimNetworkParameters.setCellId(cid);
            }

            if (isValidLacOrTac(lac)) {
                primarySimNetworkParameters.setLac(lac);
            }

            if (isValidPci(psc)) {
                primarySimNetworkParameters.setPsc(psc);
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsFor3G() Exception : "), e.getMessage(), tag);
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParamsFor3G() Error : "), e.getMessage(), tag);
        }
    }

    /**
     * Rejects null, 0, -1 and Integer.MAX_VALUE, and every other value passes, e.g. 12345 and even
     * -5 give true, while 0 gives false.
     */
    public final boolean isValidCellId(Integer cellId) {
        return (cellId != null && cellId != 0 && cellId != -1 && cellId != Integer.MAX_VALUE);
    }

    /**
     * Inclusive range 0 to 511: 511 gives true and 512 gives false; it is shared by LTE PCI, WCDMA
     * PSC and the cell-location fallback.
     */
    public final boolean isValidPci(Integer pci) {
        return (pci != null && pci >= 0 && pci <= 511);
    }

    /**
     * Same rejection set as isValidCellId, so a LAC or TAC of 0, -1 or Integer.MAX_VALUE is
     * dropped.
     */
    public final boolean isValidLacOrTac(Integer lacOrTac) {
        return (lacOrTac != null && lacOrTac != 0 && lacOrTac != Integer.MAX_VALUE && lacOrTac != -1);
    }

    /**
     * Picks the serving cell from the list and delegates to one per-technology setter. Only a null
     * list triggers the cell-location fallback; an empty list, or one with no accepted registered
     * cell, writes nothing. The mcc and mnc arguments are the SIM's own codes and are used only to
     * match a cell on dual-SIM devices.
     */
    public final void setNetworkParams2(PrimarySimNetworkParameters primarySimNetworkParameters, List<CellInfo> cellInfoList, Integer mcc, Integer mnc) {
        Integer mccCellInfo = null;
        Integer mncCellInfo = null;
        String operatorAlphaShort = "";
        CellInfo cellInfo;
        CellInfoLte cellInfoLte;
        CellInfoWcdma cellInfoWcdma;
        CellInfoGsm cellInfoGsm;

        try {
            if (cellInfoList != null) {
                FileLogger.logDebug(tag, "setNetworkParams, Size of Cell Info list is : " + cellInfoList.size() + "\n All Cell Info : " + cellInfoList);
                PassiveSdkLogger.debug(tag, "Primary Sim, Size of Cell Info list is : " + cellInfoList.size() + "\n All Cell Info : " + cellInfoList);
                // we have CellInfo in list, we need to iterate over it and check whether CellInfo is registered or not.
                for (int cellIndex = 0; cellIndex < cellInfoList.size(); cellIndex++) {
                    // The MCC, MNC and operator-name holders live outside the loop, so a cell that
                    // reports an empty MCC string keeps the value parsed from an earlier
                    // registered cell.
                    cellInfo = cellInfoList.get(cellIndex);

                    // Unregistered and null entries are skipped; on a dual-SIM device more than
                    // one cell can be registered, which is why the operator check below decides
                    // which one is used.
                    if (cellInfo != null && cellInfo.isRegistered()) {
                        FileLogger.logDebug(tag, "setNetworkParams, Cell Info is Registered : " + cellInfo);
                        // The flag is set on the first registered cell even if that cell's type or
                        // operator is then rejected.
                        primarySimNetworkParameters.setRegistered(true);

                        // Types are tested in the order LTE, WCDMA, GSM, NR; any other CellInfo
                        // type, such as CDMA, is passed over without writing anything.
                        if ((cellInfo instanceof android.telephony.CellInfoLte) && ((CellInfoLte) cellInfo).getCellIdentity() != null) {
                            cellInfoLte = (CellInfoLte) cellInfo;
                            // From Android P the codes come as strings and are parsed here; a
                            // non-numeric string throws NumberFormatException, which the outer
                            // catch logs, and the loop ends there.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                                if (!TextUtils.isEmpty(cellInfoLte.getCellIdentity().getMccString())) {
                                    mccCellInfo = Integer.parseInt(cellInfoLte.getCellIdentity().getMccString());
                                }

                                if (!TextUtils.isEmpty(cellInfoLte.getCellIdentity().getMncString())) {
                                    mncCellInfo = Integer.parseInt(cellInfoLte.getCellIdentity().getMncString());
                                }

                                if (cellInfoLte.getCellIdentity().getOperatorAlphaShort() != null) {
                                    operatorAlphaShort = cellInfoLte.getCellIdentity().getOperatorAlphaShort().toString();
                                }
                            } else {
                                // Below Android P the int getters are used, and no operator short
                                // name is read, so name matching falls back to whatever earlier
                                // cells set.
                                mccCellInfo = cellInfoLte.getCellIdentity().getMcc();
                                mncCellInfo = cellInfoLte.getCellIdentity().getMnc();
                            }

                            // A single-SIM device takes the first registered cell outright. A
                            // dual-SIM device needs either matching MCC/MNC or a matching operator
                            // name. break stops the loop after the first accepted cell, so later
                            // registered cells are never written.
                            if ( (!DualSimChecker.getInstance(context).isDualSim()) || (NetworkSwitchMonitor.getInstance(context).isValidToCapture(mcc, mnc, mccCellInfo, mncCellInfo)) || (NetworkSwitchMonitor.getInstance(context).isValidOperatorName(primarySimNetworkParameters.getOperatorName(), operatorAlphaShort)) ) {
                                setNetworkParamsForLte(primarySimNetworkParameters, cellInfoLte);
                                break;
                            }

                        } else if ((cellInfo instanceof android.telephony.CellInfoWcdma) && ((CellInfoWcdma) cellInfo).getCellIdentity() != null) {
                            cellInfoWcdma = (CellInfoWcdma) cellInfo;
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                                if (!TextUtils.isEmpty(cellInfoWcdma.getCellIdentity().getMccString())) {
                                    mccCellInfo = Integer.parseInt(cellInfoWcdma.getCellIdentity().getMccString());
                                }

                                if (!TextUtils.isEmpty(cellInfoWcdma.getCellIdentity().getMncString())) {
                                    mncCellInfo = Integer.parseInt(cellInfoWcdma.getCellIdentity().getMncString());
                                }

                                if (cellInfoWcdma.getCellIdentity().getOperatorAlphaShort() != null) {
                                    operatorAlphaShort = cellInfoWcdma.getCellIdentity().getOperatorAlphaShort().toString();
                                }
                            } else {
                                mccCellInfo = cellInfoWcdma.getCellIdentity().getMcc();
                                mncCellInfo = cellInfoWcdma.getCellIdentity().getMnc();
                            }

                            if ( (!DualSimChecker.getInstance(context).isDualSim()) || (NetworkSwitchMonitor.getInstance(context).isValidToCapture(mcc, mnc, mccCellInfo, mncCellInfo)) || (NetworkSwitchMonitor.getInstance(context).isValidOperatorName(primarySimNetworkParameters.getOperatorName(), operatorAlphaShort)) ) {
                                setNetworkParamsFor3G2(primarySimNetworkParameters, cellInfoWcdma);
                                break;
                            }
                        } else if ((cellInfo instanceof android.telephony.CellInfoGsm) && ((CellInfoGsm) cellInfo).getCellIdentity() != null) {
                            cellInfoGsm = (CellInfoGsm) cellInfo;

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                                if (!TextUtils.isEmpty(cellInfoGsm.getCellIdentity().getMccString())) {
                                    mccCellInfo = Integer.parseInt(cellInfoGsm.getCellIdentity().getMccString());
                                }
                                if (!TextUtils.isEmpty(cellInfoGsm.getCellIdentity().getMncString())) {
                                    mncCellInfo = Integer.parseInt(cellInfoGsm.getCellIdentity().getMncString());
                                }
                                if (cellInfoGsm.getCellIdentity().getOperatorAlphaShort() != null) {
                                    operatorAlphaShort = cellInfoGsm.getCellIdentity().getOperatorAlphaShort().toString();
                                }
                            } else {
                                mccCellInfo = cellInfoGsm.getCellIdentity().getMcc();
                                mncCellInfo = cellInfoGsm.getCellIdentity().getMnc();
                            }
                            if ( (!DualSimChecker.getInstance(context).isDualSim()) || (NetworkSwitchMonitor.getInstance(context).isValidToCapture(mcc, mnc, mccCellInfo, mncCellInfo)) || (NetworkSwitchMonitor.getInstance(context).isValidOperatorName(primarySimNetworkParameters.getOperatorName(), operatorAlphaShort)) ) {
                                setNetworkParamsFor2G2(primarySimNetworkParameters, cellInfoGsm);
                                break;
                            }

                        } else if (NetworkStateHelper.getInstance(context).isAndroidQOrLater() && cellInfo instanceof CellInfoNr) {
                            CellIdentityNr cellIdentityNr = null;
                            // getCellIdentity on CellInfoNr returns the base CellIdentity type, so
                            // the cast is guarded and a non-NR identity leaves cellIdentityNr null
                            // and skips the cell.
                            if (((CellInfoNr) cellInfo).getCellIdentity() instanceof CellIdentityNr) {
                                cellIdentityNr = (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity();
                            }
                            if (cellIdentityNr != null) {
                                if (!TextUtils.isEmpty(cellIdentityNr.getMccString())) {
                                    mccCellInfo = Integer.parseInt(cellIdentityNr.getMccString());
                                }
                                if (!TextUtils.isEmpty(cellIdentityNr.getMncString())) {
                                    mncCellInfo = Integer.parseInt(cellIdentityNr.getMncString());
                                }
                                if (cellIdentityNr.getOperatorAlphaShort() != null) {
                                    operatorAlphaShort = cellIdentityNr.getOperatorAlphaShort().toString();
                                }

                                if ( (!DualSimChecker.getInstance(context).isDualSim()) || (NetworkSwitchMonitor.getInstance(context).isValidToCapture(mcc, mnc, mccCellInfo, mncCellInfo)) || (NetworkSwitchMonitor.getInstance(context).isValidOperatorName(primarySimNetworkParameters.getOperatorName(), operatorAlphaShort)) ) {
                                    setNetworkParamsForNr2(primarySimNetworkParameters, cellIdentityNr);
                                    break;

                                }
                            }
                        }
                    }
                }
            } else
            {
                // Reached only when both the monitor's lookup and the reflective call produced
                // null.
                FileLogger.logDebug(tag, "setNetworkParams, Cell Info is not initialized");
                // if cellInfoList is null than capturing data from Cell Location
                getNetworkParamsFromCellLocation2(primarySimNetworkParameters);
            }
        }
        catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParams() Exception : "), e.getMessage(), tag);
        }
        catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParams() Error : "), e.getMessage(), tag);
        }
    }

    /**
     * Writes the non-null top-level values, then the cell-level data. The order is needed: the
     * operator name is written before setNetworkParams2 because its dual-SIM matching reads
     * getOperatorName, and the network type is written before the cell-location fallback because
     * that path reads getNetworkType. Null arguments leave any existing values in the object
     * unchanged.
     */
    @SuppressLint("MissingPermission")
    public final void setCellDataIntoPrimarySimParams2(PrimarySimNetworkParameters primarySimNetworkParameters, String operatorName, String networkType, String networkSubType, Integer mcc, Integer mnc) {
        try {

            if (null != operatorName) {
                primarySimNetworkParameters.setOperatorName(operatorName);
            }
            if (null != networkType) {
                primarySimNetworkParameters.setNetworkType(networkType);
            }
            if (null != networkSubType) {
                primarySimNetworkParameters.setNetworkSubtype(networkSubType);
            }
            if (null != mcc) {
                primarySimNetworkParameters.setMcc(mcc);
            }
            if (null != mnc) {
                primarySimNetworkParameters.setMnc(mnc);
            }

            // Set to false on every pass through this method, before any cell data is written.
            primarySimNetworkParameters.setFromQuadaRen(false);

            // Here we fetch the cell info of subscribed cell and set the required parameters.
            List<CellInfo> cellInfoList = NetworkSwitchMonitor.getInstance(context).getAllCellInfo2(telephonyManager);
            // The reflective lookup is tried only when the monitor's list is null; an empty list
            // is kept and passed on as is.
            if (cellInfoList == null) {
                //If CellInfoList is null then fetching list using hidden API
                cellInfoList = getHiddenCellInfo();
            }

            setNetworkParams2(primarySimNetworkParameters, cellInfoList, mcc, mnc);

            Objects.requireNonNull(QuadaRenHelper.getInstance(context));
            // Retrieving network type from KPI if network type is not known
            if ((networkType == null || "NONE".equalsIgnoreCase(networkType)) ) {
                NetworkSwitchMonitor.getInstance(context).getNetworkTypeFromKpiForPrimarySim(primarySimNetworkParameters);
            }

        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in setCellDataIntoPrimarySimParams() : "), tag);
        }
    }

    /**
     * Fallback when no cell list is available. It reflectively invokes getCellLocation and handles
     * only GSM-type phones, reading LAC, PSC and cell id from a GsmCellLocation. For an LTE
     * network type the LAC is stored as TAC with PCI and EARFCN; otherwise LAC and PSC are stored
     * as LAC and PSC. A location object that is not a GsmCellLocation fails the cast and is logged
     * by the catch.
     */
    public final void getNetworkParamsFromCellLocation2(PrimarySimNetworkParameters primarySimNetworkParameters) {
        try
        {
            Integer celId = null;
            Integer ta = null;
            Integer tempPci = null;
            Integer earfcn = null;
            TelephonyManager telephonyManager1 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressWarnings("rawtypes") Class c = Class.forName(TelephonyManager.class.getName());
            Method m = c.getMethod("getCellLocation");
            m.setAccessible(true);

            Object cellLocationObject = m.invoke(telephonyManager1);

            // The phone type is read from the injected manager, while the location comes from the
            // manager fetched above; a null injected manager takes the non-GSM branch.
            if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation cellLocation = (GsmCellLocation) cellLocationObject;

                if (cellLocation != null) {
                    ta = cellLocation.getLac();
                    if (isValidPci(cellLocation.getPsc())) {
                        tempPci = cellLocation.getPsc();
                    } else {
                        // When the location's PSC is out of range, it is looked up through the
                        // cell-info helper keyed by the LAC; that result may still be invalid and
                        // is checked again before any LTE write.
                        tempPci = NetworkSwitchMonitor.getInstance(context).getPscFromCellInfoHiddenApi(ta, telephonyManager);
                    }

                    if (isValidCellId(cellLocation.getCid())) {
                        celId = cellLocation.getCid();
                    }
                }

                if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()) {
                    // ta may still be null here if the location was null, and it is passed to the
                    // lookup as is.
                    earfcn = NetworkSwitchMonitor.getInstance(context).getEarfcnFromCellInfoHiddenApi(ta, telephonyManager);
                }

                // The conversion runs only for a valid cell id and a network type of "3G",
                // compared case-insensitively; a null network type skips it.
                if (isValidCellId(celId) && primarySimNetworkParameters.getNetworkType() != null && primarySimNetworkParameters.getNetworkType().equalsIgnoreCase("3G")) {
                    // converting CGI into CellId in case of 3G network.
                    celId = NetworkSwitchMonitor.getInstance(context).convertCgiToCellIdIn3g(celId);
                }

                // Written unconditionally, so the cell id is cleared to null when no valid one was
                // found.
                primarySimNetworkParameters.setCellId(celId);
                FileLogger.logDebug(tag, "getNetworkParamsFromCellLocation Data PCI=" + tempPci + ", CellId=" + celId + ", TAC=" + ta + ", EARFCN=" + earfcn);
                if (primarySimNetworkParameters.getNetworkType() != null && primarySimNetworkParameters.getNetworkType().equalsIgnoreCase("LTE")) {
                    if (isValidLacOrTac(ta)) {
                        primarySimNetworkParameters.setTac(ta);
                    }
                    if (isValidPci(tempPci)) {
                        primarySimNetworkParameters.setPci(tempPci);
                    }
                    // EARFCN must fit 0 to 65535, e.g. 1300 is written and 70000 or null is not.
                    if ((earfcn != null && earfcn >= 0 && earfcn <= 65535)) {
                        primarySimNetworkParameters.setEarfcn(earfcn);
                    }
                } else {
                    // Outside LTE the LAC and PSC are written without validation and may be null.
                    primarySimNetworkParameters.setLac(ta);
                    primarySimNetworkParameters.setPsc(tempPci);
                }
            } else {
                FileLogger.logDebug(tag, "getNetworkParamsFromCellLocation(): Phone is not GSM");
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getNetworkParamsFromCellLocation() : "), e.getMessage(), tag);
        }
        catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getNetworkParamsFromCellLocation() : "), e.getMessage(), tag);
        }
    }
}
