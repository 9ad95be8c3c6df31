/*
 * Gathers serving-cell and operator details for one or two SIMs from the Android telephony stack
 * and writes them into an SdkNetworkParamHolder. getNetworkParamUsingHiddenApi2 is the main entry.
 * Below Android N it goes through setNetworkParametersFromAndroid2, which calls getNetworkParam2
 * or the per-subscription data and voice readers. From N on it copies a ready parameter object for
 * the default data SIM. It then runs checkMccMncOperator2, which renames the operator from a JSON
 * MCC/MNC table. Cell readers try cell location first, then the registered entries of
 * getAllCellInfo, often through reflection, and most values pass a validity filter before they are
 * written. A lazily created singleton holds the first Context, the TelephonyManager and an
 * APN-to-operator table loaded from the network country.
 */
package app.band;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import app.cell.monitor.SimInfoHelper;
import app.cell.monitor.SimSignalManager;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.dualsim.SimInfoProvider;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.nvcore.android10.primarysim.model.PrimarySimNetworkParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimNetworkParameters;
import com.welvador.nvcore.bean.MccMncOpeartorMap;
import com.welvador.nvcore.bean.OperatorMccMncMappingHolder;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SimSlotHolder;

import app.dualsim.DualSimChecker;

import json.JsonConverter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SdkNetworkParamHelper {

    /**
     * Shared instance created by getInstance; it is public and assignable, so whatever is stored
     * here is what every later getInstance caller receives.
     */
    public static SdkNetworkParamHelper instance;
    /**
     * Context kept from construction; every system-service lookup and helper singleton in this
     * class is reached through it.
     */
    public Context context;
    /**
     * TelephonyManager captured at construction. The phone-type checks and the non-reflective
     * cell-location reads use this field, while the reflective readers fetch a fresh manager from
     * the context each time.
     */
    public TelephonyManager telephonyManager = null;
    /**
     * Maps a lower-case APN name to an operator display name. insertApnList fills it once for the
     * network country and getOperatorNameFromApn reads it, so it stays empty for any other
     * country.
     */
    public HashMap<String, String> apnOperatorMap = new HashMap<>();


    /**
     * Creates the helper on first use with the given Context; later calls ignore their argument
     * and return the instance built with the first one.
     */
    public static SdkNetworkParamHelper getInstance(Context context) {
        if(instance == null)
            instance = new SdkNetworkParamHelper(context);
        return instance;
    }

    /**
     * Captures the telephony manager and context, then loads the APN table; a failure is logged
     * and leaves a partly initialised helper instead of failing construction.
     */
    public SdkNetworkParamHelper(Context context){
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The context must be assigned before insertApnList, because that method looks up
            // TelephonyManager through this field.
            this.context = context;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            insertApnList();
        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception: SdkNetworkParameterHelper() :"),"c");
        }
    }

    /**
     * True only when all four values are present and both pairs are equal. For example, SIM 123/45
     * against cell 123/45 gives true, while 123/46 or a null cell MNC gives false. The cell-list
     * readers use it to pick the cell that belongs to a given SIM.
     */
    public boolean isValidToCapture(Integer simMcc,Integer simMnc,Integer mcc,Integer mnc){
        boolean isan = false;
        if(simMcc != null && mcc != null && simMnc != null && mnc != null) {
            try {
                // intValue comparison is needed because == on two Integer objects compares
                // identity, which matches only for small cached values.
                if(simMcc.intValue() == mcc.intValue() && simMnc.intValue() == mnc.intValue()){
                    isan = true;
                }
            }catch (Exception e){
                StringHelper.logError(e,StringHelper.newBuilder("Exception in isValidToCapture : "),"c");
            }
        }
        return isan;
    }

    /**
     * For the first SIM, calls NetworkStateHelper.getCellIdAndEnodebIdFromCGI with d() and the
     * holder when either d() or G() is non-null and the string from z() equals LTE or 5G ignoring
     * case. It passes true, where captureCgiEnodeBForSim2 passes false.
     */
    public void captureCgiEnodeBForSim1(SdkNetworkParamHolder sdkNetworkParamHolder){
        if(sdkNetworkParamHolder != null){
            try {
                // The check accepts either value, but only d() is passed on, so the call can
                // receive null when just G() is set.
                if(sdkNetworkParamHolder.d() != null || sdkNetworkParamHolder.G() != null)
                    if("LTE".equalsIgnoreCase(sdkNetworkParamHolder.z()) || "5G".equalsIgnoreCase(sdkNetworkParamHolder.z()))
                        NetworkStateHelper.getInstance(context).getCellIdAndEnodebIdFromCGI(sdkNetworkParamHolder.d(),sdkNetworkParamHolder,true);

            }catch (Exception e){
                ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in captureCgiEnodeBForSim1, capturing CGI EnodeB ID : "), e.getMessage(), "c");
            } catch (Error e){
                ViewStateHelper.logFailure(StringHelper.newBuilder("Error in captureCgiEnodeBForSim1, capturing CGI EnodeB ID : "), e.getMessage(), "c");
            }
        }
    }

    /**
     * Second-SIM counterpart of captureCgiEnodeBForSim1: it reads a0(), H() and f0() from the same
     * holder and passes false as the flag.
     */
    public void captureCgiEnodeBForSim2(SdkNetworkParamHolder sdkNetworkParamHolder){
        if(sdkNetworkParamHolder != null){
            try {
                if(sdkNetworkParamHolder.a0() != null || sdkNetworkParamHolder.H() != null)
                    if("LTE".equalsIgnoreCase(sdkNetworkParamHolder.f0()) || "5G".equalsIgnoreCase(sdkNetworkParamHolder.f0()))
                        NetworkStateHelper.getInstance(context).getCellIdAndEnodebIdFromCGI(sdkNetworkParamHolder.a0(),sdkNetworkParamHolder,false);

            }catch (Exception e){
                ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in captureCgiEnodeBForSim2, capturing CGI EnodeB ID : "), e.getMessage(), "c");
            } catch (Error e){
                ViewStateHelper.logFailure(StringHelper.newBuilder("Error in captureCgiEnodeBForSim2, capturing CGI EnodeB ID : "), e.getMessage(), "c");
            }
        }
    }

    /**
     * Returns false only when the second SIM's sub id equals the default data id. It returns true
     * in every other case, including no match, a -1 id, or a logged failure.
     */
    public boolean isDataSetOnSim1(){
        boolean isSim1 = true;
        try {
            Integer subIdSim1 = SdkNetworkParamHelper.getInstance(context).getSubIdSim1();
            Integer subIdSim2 = SdkNetworkParamHelper.getInstance(context).getSubIdSim2();
            // A null default data id makes the intValue calls below throw once a SIM id passes its
            // null and -1 tests; the catch then returns the true default.
            Integer defaultDataSubId = SdkNetworkParamHelper.getInstance(context).getDefaultDataSubId();

            // The null test must come first, because subIdSim1 != -1 unboxes the Integer and would
            // throw on null.
            if (subIdSim1 != null && subIdSim1 != -1 && subIdSim1.intValue() == defaultDataSubId.intValue()) {
                return isSim1;
            } else if (subIdSim2 != null && subIdSim2 != -1 && subIdSim2.intValue() == defaultDataSubId.intValue()) {

                isSim1 = false;
                return isSim1;
            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in isDataSetOnSim1 : "), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in isDataSetOnSim1 : "), e.getMessage(), "c");
        }
        return isSim1;
    }


    /**
     * Returns a new holder filled for the default data SIM. Below Android N it uses the legacy
     * readers, from N on it uses the primary or secondary parameter objects, and both paths end
     * with the operator table in checkMccMncOperator2.
     */
    public SdkNetworkParamHolder getNetworkParamUsingHiddenApi2(String networkType, boolean isMultiSimEnabled) {
        SdkNetworkParamHolder sdkNetworkParamHolder = new SdkNetworkParamHolder();

        try {
            // Below Android N the per-subscription readers in this class do the work, and
            // isMultiSimEnabled chooses between single-SIM capture and data-plus-voice capture.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                setNetworkParametersFromAndroid2(networkType,isMultiSimEnabled,sdkNetworkParamHolder);
            } else {

                String defaultDataSubIdString = null;
                try {
                    // From N on the default data SIM is named by a string. A failure here is
                    // logged and leaves the string null, which skips both branches so that only
                    // the operator lookup runs.
                    defaultDataSubIdString = SimSignalManager.getInstance(context).getDefaultDataSimString();
                }catch (Exception e){
                    FileLogger.logError("b", "Exception in getDefaultDataSimString  " + e.getMessage());
                }

                if (!TextUtils.isEmpty(defaultDataSubIdString)) {
                    // Primary_Sim and Secondary_Sim are the only recognised values, compared
                    // ignoring case; any other string leaves the holder empty before the operator
                    // lookup.
                    if (defaultDataSubIdString.equalsIgnoreCase("Primary_Sim")) {
                        PrimarySimNetworkParameters primarySimNetworkParameters = null;
                        try {
                            primarySimNetworkParameters = SimSignalManager.getInstance(context).getPrimarySimNetworkParameters();
                        }catch (Exception e){
                            FileLogger.logError("b", "Exception in getPrimarySimNetworkParameter  " + e.getMessage());
                        }
                        // Runs even when the fetch failed, because the setter ignores a null
                        // source.
                        setPrimarySimNetworkParameters3(primarySimNetworkParameters,sdkNetworkParamHolder);

                    } else if (defaultDataSubIdString.equalsIgnoreCase("Secondary_Sim")) {
                        SecondarySimNetworkParameters secondarySimNetworkParameters = null;
                        try {
                            secondarySimNetworkParameters = SimSignalManager.getInstance(context).getSecondarySimNetworkParameters();
                        }catch (Exception e){
                            FileLogger.logError("b", "Exception in getPrimarySimNetworkParameter  " + e.getMessage());
                        }
                        // Both parameter kinds are copied into the same holder setters, so the
                        // holder's layout does not show which SIM supplied the values.
                        setSecondarySimNetworkParameters2(secondarySimNetworkParameters,sdkNetworkParamHolder);
                    }
                }
            }
            // Runs after either branch, so when roaming the lookup can use the MCC/MNC already
            // placed in the holder.
            checkMccMncOperator2(sdkNetworkParamHolder, isMultiSimEnabled);

        } catch (Exception e) {
            FileLogger.logDebug("c", StringHelper.newBuilder("getNetworkParamUsingHiddenApi() Exception :").append(e.getMessage()).toString());
        } catch (Error e){
            FileLogger.logDebug("c", StringHelper.newBuilder("getNetworkParamUsingHiddenApi() Error :").append(e.getMessage()).toString());
        }
        return sdkNetworkParamHolder;
    }

    /**
     * Copies the primary SIM parameter object into the holder one value at a time. A null source
     * is ignored, and an exception partway through leaves the values already copied in place.
     */
    public void setPrimarySimNetworkParameters3(PrimarySimNetworkParameters primarySimNetworkParameters, SdkNetworkParamHolder sdkNetworkParamHolder) {
        if (primarySimNetworkParameters != null) {
            try {
                sdkNetworkParamHolder.o(primarySimNetworkParameters.g());
                sdkNetworkParamHolder.p(primarySimNetworkParameters.h());
                sdkNetworkParamHolder.m(primarySimNetworkParameters.s());
                sdkNetworkParamHolder.j(primarySimNetworkParameters.j());
                sdkNetworkParamHolder.i(primarySimNetworkParameters.i());
                sdkNetworkParamHolder.a(primarySimNetworkParameters.a());

                sdkNetworkParamHolder.A(primarySimNetworkParameters.u());
                sdkNetworkParamHolder.E(primarySimNetworkParameters.y());
                sdkNetworkParamHolder.n(primarySimNetworkParameters.f());
                sdkNetworkParamHolder.B(primarySimNetworkParameters.w());
                sdkNetworkParamHolder.d(primarySimNetworkParameters.c());
                sdkNetworkParamHolder.l(primarySimNetworkParameters.d());
                sdkNetworkParamHolder.m(primarySimNetworkParameters.e());

            }catch (Exception e){
                StringHelper.logError(e,StringHelper.newBuilder("Exception in setPrimarySimNetworkParameters() : "),"c");
            }
        }
    }

    /**
     * Same copy as setPrimarySimNetworkParameters3, from the secondary parameter type; null is
     * ignored and a failure partway keeps what was already written.
     */
    public void setSecondarySimNetworkParameters2(SecondarySimNetworkParameters secondarySimNetworkParameters, SdkNetworkParamHolder sdkNetworkParamHolder) {
        if (secondarySimNetworkParameters != null) {
            try {
                sdkNetworkParamHolder.o(secondarySimNetworkParameters.g());
                sdkNetworkParamHolder.p(secondarySimNetworkParameters.h());
                sdkNetworkParamHolder.m(secondarySimNetworkParameters.s());
                sdkNetworkParamHolder.j(secondarySimNetworkParameters.j());
                sdkNetworkParamHolder.i(secondarySimNetworkParameters.i());
                sdkNetworkParamHolder.a(secondarySimNetworkParameters.a());

                sdkNetworkParamHolder.A(secondarySimNetworkParameters.u());
                sdkNetworkParamHolder.E(secondarySimNetworkParameters.y());
                sdkNetworkParamHolder.n(secondarySimNetworkParameters.f());
                sdkNetworkParamHolder.B(secondarySimNetworkParameters.w());
                sdkNetworkParamHolder.d(secondarySimNetworkParameters.c());
                sdkNetworkParamHolder.l(secondarySimNetworkParameters.d());
                sdkNetworkParamHolder.m(secondarySimNetworkParameters.e());
            }catch (Exception e){
                StringHelper.logError(e,StringHelper.newBuilder("Exception in setSecondarySimNetworkParameters() : "),"c");
            }
        }
    }


    /**
     * Returns the first registered LTE PCI or WCDMA PSC whose TAC or LAC equals simLac, skipping
     * -1, 0 and Integer.MAX_VALUE. It returns null when simLac is null or nothing matches, and a
     * null list throws into the catch, which also gives null. Example: with simLac 1200, a
     * registered LTE cell with TAC 1200 and PCI 0 is skipped, and a later WCDMA cell with LAC 1200
     * and PSC 87 yields 87.
     */
    public final Integer getPscFromCellInfo(Integer simLac,Integer simCellId,List<CellInfo> cellInfoList){
        try {
            for(int i = 0; i < cellInfoList.size(); i++){
                CellInfo ci = cellInfoList.get(i);
                // Only registered (serving) entries are considered; neighbour entries in the list
                // never supply the code.
                if(ci.isRegistered()) {
                    if (ci instanceof CellInfoLte) {
                        int psc_ = ((CellInfoLte) ci).getCellIdentity().getPci();
                        int cellId = ((CellInfoLte) ci).getCellIdentity().getCi();
                        int lac = ((CellInfoLte) ci).getCellIdentity().getTac();
                        FileLogger.logDebug("c", "getPscFromCellInfoHiddenAPI: CellInfoLte, CellId = " + cellId + ", LAC = " + lac + ", PSC = " + psc_);

                        // lac == simLac unboxes simLac, so the null check ahead of it keeps the
                        // comparison from throwing.
                        if (simLac != null && lac == simLac && psc_ != -1 && psc_ != 0 && psc_ != Integer.MAX_VALUE) {
                            return psc_;
                        }
                    } else if (ci instanceof CellInfoWcdma) {
                        int cellId = ((CellInfoWcdma) ci).getCellIdentity().getCid();
                        int lac = ((CellInfoWcdma) ci).getCellIdentity().getLac();
                        int psc_ = ((CellInfoWcdma) ci).getCellIdentity().getPsc();
                        FileLogger.logDebug("c", "getPscFromCellInfoHiddenAPI: WCDMA, CellId = " + cellId + ", LAC = " + lac + ", PSC = " + psc_);
                        if (simLac != null && lac == simLac && psc_ != -1 && psc_ != 0 && psc_ != Integer.MAX_VALUE) {
                            return psc_;
                        }
                    }
                }
            }
        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception in getPscFromCellInfoIterator : "),"c");
        }
        return null;
    }

    /**
     * Fetches the cell list through a reflective call to TelephonyManager.getAllCellInfo and
     * returns the EARFCN of the registered LTE cell whose TAC equals simLac. It returns null on
     * any exception or error.
     */
    @SuppressLint("NewApi")
    public final Integer getEarfcnFromCellInfoHiddenApi(Integer simLac){
        Integer earfcn = null;
        try{
            // A fresh manager is taken from the context for the reflective call; getMethod finds
            // the public no-argument getAllCellInfo by name.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(TelephonyManager.class.getName());
            Method m = c.getMethod("getAllCellInfo");
            m.setAccessible(true);
            List<CellInfo> cellInfoList = (List<CellInfo>) m.invoke(telephonyManager);
            // null is passed for the cell id, so matching relies on the area code alone.
            earfcn = getEarfcnFromCellInfoIterator(simLac,null,cellInfoList);
        }catch(Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getEarfcnFromCellInfoHiddenAPI()"), e.getMessage(), "c");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getEarfcnFromCellInfoHiddenAPI()"), e.getMessage(), "c");
        }
        return earfcn;
    }

    /**
     * Same reflective fetch as getEarfcnFromCellInfoHiddenApi, handing the list to
     * getPscFromCellInfo; the result is null if the call fails or no registered cell matches
     * simLac.
     */
    @SuppressLint("NewApi")
    public final Integer getPscFromCellInfoHiddenApi(Integer simLac){
        Integer psc = null;
        try{
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(TelephonyManager.class.getName());
            Method m = c.getMethod("getAllCellInfo");
            m.setAccessible(true);
            List<CellInfo> cellInfoList = (List<CellInfo>) m.invoke(telephonyManager);
            psc = getPscFromCellInfo(simLac,null,cellInfoList);
        }catch(Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getPscFromCellInfoHiddenAPI()"), e.getMessage(), "c");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getPscFromCellInfoHiddenAPI()"), e.getMessage(), "c");
        }
        return psc;
    }

    /**
     * Returns the EARFCN of the first registered LTE cell whose TAC equals simLac, rejecting -1
     * and Integer.MAX_VALUE. A null list, a null simLac or no match gives null.
     */
    @SuppressLint("NewApi")
    public final Integer getEarfcnFromCellInfoIterator(Integer simLac,Integer simCellId,List<CellInfo> cellInfoList){
        Integer earFcn = null;
        if(cellInfoList != null){
            try {
                for(int i = 0; i < cellInfoList.size(); i++){
                    CellInfo ci = cellInfoList.get(i);
                    if(ci.isRegistered()) {
                        if (ci instanceof CellInfoLte) {
                            int psc_ = ((CellInfoLte) ci).getCellIdentity().getPci();
                            int cellId = ((CellInfoLte) ci).getCellIdentity().getCi();
                            int lac = ((CellInfoLte) ci).getCellIdentity().getTac();
                            Integer earfcn = null;
                            // The EARFCN getter exists only from Android N. Before N, earfcn stays
                            // null, a matching cell makes the unboxing comparison throw, and the
                            // catch returns null.
                            if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()){
                                earfcn = ((CellInfoLte)ci).getCellIdentity().getEarfcn();
                            }
                            FileLogger.logDebug("c", "getEarfcnFromCellInfoIterator: CellInfoLte, CellId = " + cellId + ", LAC = " + lac + ", PCI = " + psc_ + ", EARFCN = " + earfcn);

                            // Example: simLac 3400 and a registered LTE cell with TAC 3400 and
                            // EARFCN 1850 return 1850, while a TAC of 3401 moves on to the next
                            // entry.
                            if (simLac != null && lac == simLac) {
                                if (earfcn != -1 && earfcn != Integer.MAX_VALUE)
                                    return earfcn;
                            }
                        }
                    }
                }
            }catch (Exception e){
                StringHelper.logError(e,StringHelper.newBuilder("Exception in getEarfcnFromCellInfoIterator : "),"c");
            }
        }
        return earFcn;

    }


    /**
     * Fills data-side fields for the subscription returned by getSubIdSim1. Operator name and
     * MCC/MNC come from per-subscription reflection on legacy Android or from slot 0 otherwise,
     * and cell data comes from getCellDataOfDataSubId2. Non-null operator values are written
     * afterwards.
     */
    public final SdkNetworkParamHolder getCellParamsOfDataSubId(SdkNetworkParamHolder sdkNetworkParamHolder,String networkType){
        try {
            Integer defaultDataSubId = getSubIdSim1();

            if (defaultDataSubId != null) {

                Integer mcc = null;
                Integer mnc = null;
                String operatorName = null;
                try {
                    // A failure here loses only the operator values; the cell capture below still
                    // runs with the subscription id.
                    if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                        operatorName = getOperatorNameForSubId2(defaultDataSubId);
                        mcc = getMccForDataSubId(defaultDataSubId);
                        mnc = getMncForDataSubId(defaultDataSubId);
                    } else {
                        operatorName = SimInfoHelper.getInstance(context).getOperatorNameSim1(context);
                        // Index 0 is read as MCC and index 1 as MNC. A list shorter than two
                        // throws into the catch above and leaves both null.
                        ArrayList<Integer> mccMnc = (ArrayList<Integer>) SimInfoHelper.getInstance(context).getNetworkMccMncBySlotIndex(context,0);
                        mcc = mccMnc.get(0);
                        mnc = mccMnc.get(1);
                    }
                } catch (Exception e) {
                    FileLogger.logError("c", "Exception : getCellParamsofDataSubID()" + e.getMessage());
                }
                // Cell capture needs only the subscription id, so it runs even when the operator
                // lookup failed.
                getCellDataOfDataSubId2(defaultDataSubId,sdkNetworkParamHolder,networkType);

                if (mcc != null)
                    sdkNetworkParamHolder.o(mcc);
                if (mnc != null)
                    sdkNetworkParamHolder.p(mnc);
                // Null inputs leave the existing holder values in place instead of clearing them.
                if (networkType != null) {
                    sdkNetworkParamHolder.j(networkType);
                }
                if (operatorName != null) {
                    sdkNetworkParamHolder.m(operatorName);
                }
            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getCellParamsofDataSubID() : "), e.getMessage(), "c");
        }catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getCellParamsofDataSubID() :"), e.getMessage(), "c");
        }
        return  sdkNetworkParamHolder;
    }

    /**
     * Resolves the default data subscription by calling SubscriptionManager.getDefaultDataSubId
     * through reflection, then getDefaultDataSubscriptionId if that fails, and finally
     * SimInfoHelper. The two reflective steps never yield null, so only the last step can return
     * null or throw to the caller.
     */
    public Integer getDefaultDataSubId(){
        Integer defaultDataSubId;

        try{
            Class<?> c = Class.forName("android.telephony.SubscriptionManager");
            Method m = c.getMethod("getDefaultDataSubId");
            // invoke(null) works because the method is static; a null result makes intValue throw,
            // which moves on to the next fallback.
            defaultDataSubId = ((Integer) m.invoke(null)).intValue();
        }catch (Exception e){
            try{
                Class<?> c = Class.forName("android.telephony.SubscriptionManager");
                Method m = c.getMethod("getDefaultDataSubscriptionId");
                defaultDataSubId = ((Integer) m.invoke(null)).intValue();
            }catch (Exception e1){
                defaultDataSubId = SimInfoHelper.getInstance(context).getDefaultDataSubId();
            }
        }
        FileLogger.logDebug("c", "getDefaultDataSubId, Default Data SubId is : " + defaultDataSubId);
        return defaultDataSubId;
    }

    /**
     * Captures data-cell parameters from the cell list rather than from cell location. It picks
     * the registered cell whose MCC/MNC equal those of the getSubIdSim1 subscription, read by
     * legacy reflection or from slot 0, and writes nothing when that id is null.
     */
    public final SdkNetworkParamHolder getCellParamsOfDataSubIdWhenSim1IsVoice(SdkNetworkParamHolder sdkNetworkParamHolder,String networkType){
        try {
            Integer defaultDataSubId = getSubIdSim1();
            Integer operatorMcc = null,operatorMnc = null;

            if (defaultDataSubId != null) {

                if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                    operatorMcc = getMccForDataSubId(defaultDataSubId);
                    operatorMnc = getMncForDataSubId(defaultDataSubId);
                } else {
                    // A list shorter than two throws here and ends the method through the outer
                    // catch, leaving the holder unchanged.
                    ArrayList<Integer> mccMnc = (ArrayList<Integer>) SimInfoHelper.getInstance(context).getNetworkMccMncBySlotIndex(context,0);
                    operatorMcc = mccMnc.get(0);
                    operatorMnc = mccMnc.get(1);
                }
                getDataCellParamsByCellInfoObj(networkType,sdkNetworkParamHolder,operatorMcc,operatorMnc);
            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("getCellParamsOfDataSubIdWhenSim1IsVoice() Exception :"), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("getCellParamsOfDataSubIdWhenSim1IsVoice() Error :"), e.getMessage(), "c");
        }
        return  sdkNetworkParamHolder;
    }

    /**
     * Data-side GSM writer: a valid cell id goes to a() and a valid LAC to n(). Any other CellInfo
     * subtype writes nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void setDataNetworkParamFor2GWhenSim1IsVoice(SdkNetworkParamHolder sdkNetworkParamHolder,CellInfo cellInfo){
        try{
            int cellId = -1, lac = -1;
            if(cellInfo instanceof CellInfoGsm){
                cellId = ((CellInfoGsm)cellInfo).getCellIdentity().getCid();
                lac = ((CellInfoGsm)cellInfo).getCellIdentity().getLac();
                FileLogger.logDebug("c", " GSM: CellId = " + cellId + ", LAC = " + lac);

                if(isValidCellId(cellId))
                    sdkNetworkParamHolder.a(cellId);
                if(isValidLac(lac))
                    sdkNetworkParamHolder.n(lac);

            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in setDataNetworkParamFor2GWhenSim1IsVoice : "), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in setDataNetworkParamFor2GWhenSim1IsVoice : "), e.getMessage(), "c");
        }
    }

    /**
     * WCDMA counterpart: cell id, LAC and PSC are each written only when valid, the PSC through
     * B(). A PSC of 600 or -1 is dropped by isValidPsc.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void setDataNetworkParamFor3GWhenSim1IsVoice(SdkNetworkParamHolder sdkNetworkParamHolder,CellInfo cellInfo){
        try{
            Integer psc = null;
            int cellId = -1, lac = -1;
            if(cellInfo instanceof CellInfoWcdma){
                cellId = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                lac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
                psc = ((CellInfoWcdma)cellInfo).getCellIdentity().getPsc();
                FileLogger.logDebug("c", "WCDMA: CellId = " + cellId + ", LAC = " + lac + ", PSC " + psc);

                if(isValidCellId(cellId))
                    sdkNetworkParamHolder.a(cellId);
                if(isValidLac(lac))
                    sdkNetworkParamHolder.n(lac);
                if(isValidPsc(psc))
                    sdkNetworkParamHolder.B(psc);

            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in setDataNetworkParamFor3GWhenSim1IsVoice : "), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in setDataNetworkParamFor3GWhenSim1IsVoice : "), e.getMessage(), "c");
        }
    }

    /**
     * Reads one subscription's cell location through the reflective
     * TelephonyManager.getCellLocationBySubId and fills cell id, area code, PSC or PCI and EARFCN.
     * Any exception or error, such as the method being absent, hands the whole job to
     * getCellDataOfAllSubId.
     */
    public final SdkNetworkParamHolder getCellDataOfDataSubId2(Integer subIdSim1,SdkNetworkParamHolder sdkNetworkParamHolder,String networkType){
        try {
            TelephonyManager systemTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(TelephonyManager.class.getName());
            // The Integer id is unboxed for the int parameter, so a null subIdSim1 throws and
            // takes the fallback path.
            Method m = c.getMethod("getCellLocationBySubId",int.class);
            m.setAccessible(true);
            Object cellLocationObj = m.invoke(systemTelephonyManager,subIdSim1);

            // Only GSM-type phones are handled here; others are logged and leave the holder
            // unchanged. A null location makes getLac throw, which also routes to
            // getCellDataOfAllSubId.
            if(telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM){
                GsmCellLocation cellLocation = (GsmCellLocation)cellLocationObj;
                Integer lac = cellLocation.getLac();
                Integer cellId = null;
                Integer earFcn = null;
                Integer psc;
                // The PSC comes from the location when it is in 0..511, otherwise from the
                // registered cell that shares this LAC.
                if(isValidPsc(cellLocation.getPsc()))
                    psc = cellLocation.getPsc();
                else
                    psc =  getPscFromCellInfoHiddenApi(lac);
                if (NetworkStateHelper.getInstance(context).isAndroidNOrLater())
                    earFcn = getEarfcnFromCellInfoHiddenApi(lac);
                if(isValidCellId(cellLocation.getCid()))
                    cellId = cellLocation.getCid();
                // For 3G the stored id is cut to its low 16 bits by convertCgiToCellIdIn3g; for
                // example 0x1A2B3C4 becomes 0xB3C4, which is 46020.
                if(isValidCellId(cellId) && networkType != null && networkType.equalsIgnoreCase("3G"))
                    cellId = convertCgiToCellIdIn3g(cellId);
                // a() is called even when no valid id was found, so null is written in that case.
                sdkNetworkParamHolder.a(cellId);
                Boolean isEarfcnAvailable = false;
                // For LTE, the area code and PCI go to E and A after validation, and the EARFCN
                // goes to d when it is in 0..65535. Other types send the LAC and PSC to n and B as
                // read.
                if(networkType != null && networkType.equalsIgnoreCase("LTE")){
                    if(isValidLac(lac))
                        sdkNetworkParamHolder.E(lac);

                    if(isValidPsc(psc))
                        sdkNetworkParamHolder.A(psc);

                    if(isValidEarfcn(earFcn)){
                        sdkNetworkParamHolder.d(earFcn);
                    }
                    // The flag is true after any LTE pass, whether or not an EARFCN was written,
                    // and false for other types.
                    isEarfcnAvailable = true;

                }else{
                    sdkNetworkParamHolder.n(lac);
                    sdkNetworkParamHolder.B(psc);
                }
                sdkNetworkParamHolder.a(isEarfcnAvailable);
            }else {
                FileLogger.logDebug("c", "getCellDataOfDataSubId(): Phone is not GSM");
            }
        }catch (Exception e){
            // Fallback: the all-subscription reader works from the default cell location or the
            // cell list instead.
            getCellDataOfAllSubId(sdkNetworkParamHolder,networkType);
        }catch (Error e){
            getCellDataOfAllSubId(sdkNetworkParamHolder,networkType);
        }
        return sdkNetworkParamHolder;
    }


    /**
     * Fallback reader. When the first SIM carries default data, it reads the default
     * getCellLocation reflectively and fills the same fields as getCellDataOfDataSubId2. Otherwise
     * it delegates to getCellParamsOfDataSubIdWhenSim1IsVoice, which matches a cell by operator
     * codes.
     */
    public final SdkNetworkParamHolder getCellDataOfAllSubId(SdkNetworkParamHolder sdkNetworkParamHolder,String networkType){
        try {
            Integer lac = null;
            Integer cellId = null;
            Integer psc = null;
            Integer earfcn = null;
            TelephonyManager systemTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(TelephonyManager.class.getName());
            Integer subIdSim1 = getSubIdSim1();
            Integer defaultDataSubId = getDefaultDataSubId();
            // If either id is missing or they differ, the cell-list path in the else branch is
            // taken.
            if (subIdSim1 != null && defaultDataSubId != null && subIdSim1.intValue() == defaultDataSubId.intValue()) {
                Method m2 = c.getMethod("getCellLocation");
                m2.setAccessible(true);
                Object cellLocationObj = m2.invoke(systemTelephonyManager);

                if(telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM){
                    GsmCellLocation cellLocation = (GsmCellLocation)cellLocationObj;
                    // A null location leaves lac, psc and cellId null; the EARFCN lookup below
                    // then receives a null simLac and returns null.
                    if(cellLocation != null) {
                        lac = cellLocation.getLac();
                        if (isValidPsc(cellLocation.getPsc()))
                            psc = cellLocation.getPsc();
                        else
                            psc = getPscFromCellInfoHiddenApi(lac);

                        if (isValidCellId(cellLocation.getCid()))
                            cellId = cellLocation.getCid();
                    }
                    if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()){
                        earfcn = getEarfcnFromCellInfoHiddenApi(lac);

                    }

                    if(isValidCellId(cellId) && networkType != null && networkType.equalsIgnoreCase("3G"))
                        cellId = convertCgiToCellIdIn3g(cellId);
                    sdkNetworkParamHolder.a(cellId);
                    FileLogger.logDebug("c", "getCellDataofAllSubId : CellId : " + cellId + ", PCI : " + psc + ", TAC : " + lac + ", EARFCN : " + earfcn);
                    Boolean isEarfcnAvailable = false;
                    if(networkType != null && networkType.equalsIgnoreCase("LTE")){
                        if(isValidLac(lac))
                            sdkNetworkParamHolder.E(lac);
                        FileLogger.logDebug("c", "getCellDataofAllSubId isValidPciOrPsc before pci : " + psc);
                        if(isValidPsc(psc))
                            sdkNetworkParamHolder.A(psc);

                        // As in getCellDataOfDataSubId2, the flag after this block is set true for
                        // any LTE pass.
                        if(isValidEarfcn(earfcn)){
                            sdkNetworkParamHolder.d(earfcn);
                        }isEarfcnAvailable = true;
                    }else{
                        sdkNetworkParamHolder.n(lac);
                        sdkNetworkParamHolder.B(psc);
                    }
                    sdkNetworkParamHolder.a(isEarfcnAvailable);
                }else {
                    FileLogger.logDebug("c", "getCellDataofAllSubId(): Phone is not GSM");
                }
            }else{
                // Default data on another SIM: the cell is chosen from the cell list by the first
                // SIM's operator codes.
                getCellParamsOfDataSubIdWhenSim1IsVoice(sdkNetworkParamHolder,networkType);
            }
        }catch (Exception e){
            FileLogger.logError("c","Exception : getCellDataofAllSubId()");
        } catch (Error e){
            FileLogger.logError("c","Error : getCellDataofAllSubId()");
        }
        return sdkNetworkParamHolder;
    }

    /**
     * Walks the reflective getAllCellInfo list. For the first registered cell whose technology
     * fits networkType (2G to GSM, 3G to WCDMA, LTE to LTE) and whose MCC/MNC equal the given
     * pair, it writes data-side parameters and stops. Any other network type writes nothing.
     */
    @SuppressLint("NewApi")
    public final SdkNetworkParamHolder getDataCellParamsByCellInfoObj(String networkType,SdkNetworkParamHolder sdkNetworkParamHolder,Integer mcc,Integer mnc){

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> c = Class.forName(TelephonyManager.class.getName());

            Method m = c.getMethod("getAllCellInfo");
            m.setAccessible(true);
            List<CellInfo> cellInfoList = (List<CellInfo>) m.invoke(telephonyManager);

            if(cellInfoList != null){
                for(int i=0; i<cellInfoList.size(); i++){
                    CellInfo cellInfo = cellInfoList.get(i);
                    if(cellInfo != null && cellInfo.isRegistered()){
                        // The comparison ignores case. A null networkType throws here, and the
                        // catch leaves the holder unchanged.
                        if(networkType.equalsIgnoreCase("2G")){
                            if(cellInfo instanceof CellInfoGsm){
                                // isValidToCapture is false when mcc or mnc is null, so missing
                                // operator codes never select a cell.
                                if(isValidToCapture(mcc,mnc,((CellInfoGsm)cellInfo).getCellIdentity().getMcc(),((CellInfoGsm)cellInfo).getCellIdentity().getMnc())){
                                    setDataNetworkParamFor2GWhenSim1IsVoice(sdkNetworkParamHolder,cellInfo);
                                    // break stops at the first match, so later cells with the same
                                    // codes are not examined.
                                    break;
                                }
                            }
                        }else if(networkType.equalsIgnoreCase("3G")){
                            if(cellInfo instanceof CellInfoWcdma){
                                if(isValidToCapture(mcc,mnc,((CellInfoWcdma)cellInfo).getCellIdentity().getMcc(),((CellInfoWcdma)cellInfo).getCellIdentity().getMnc())){
                                    setDataNetworkParamFor3GWhenSim1IsVoice(sdkNetworkParamHolder,cellInfo);
                                    break;
                                }
                            }
                        }else if(networkType.equalsIgnoreCase("LTE")){
                            if(cellInfo instanceof CellInfoLte){
                                if(isValidToCapture(mcc,mnc,((CellInfoLte)cellInfo).getCellIdentity().getMcc(),((CellInfoLte)cellInfo).getCellIdentity().getMnc())) {
                                    setDataNetworkParamForLteWhenSim1IsVoice(sdkNetworkParamHolder, (CellInfoLte) cellInfo);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("getCellParamsOfDataSubIdWhenSim1IsVoiceByCellInfOObj() Exception :"), e.getMessage(), "c");
        }catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("getCellParamsOfDataSubIdWhenSim1IsVoiceByCellInfOObj() Error :"), e.getMessage(), "c");
        }
        return sdkNetworkParamHolder;
    }

    /**
     * Same cell selection as getDataCellParamsByCellInfoObj, but the matched cell is written
     * through setVoiceNetworkParamFor2G, setVoiceNetworkParamFor3G or setVoiceNetworkParamForLte,
     * which use a different set of holder setters.
     */
    @SuppressLint("NewApi")
    public final SdkNetworkParamHolder getVoiceCellDataByCellInfoObj(String networkType,SdkNetworkParamHolder sdkNetworkParamHolder,Integer mcc,Integer mnc){

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> c = Class.forName(TelephonyManager.class.getName());

            Method m = c.getMethod("getAllCellInfo");
            m.setAccessible(true);
            List<CellInfo> cellInfoList = (List<CellInfo>) m.invoke(telephonyManager);

            if(cellInfoList != null){
                for(int i=0; i<cellInfoList.size(); i++){
                    CellInfo cellInfo = cellInfoList.get(i);
                    if(cellInfo != null && cellInfo.isRegistered()){
                        if(networkType.equalsIgnoreCase("2G")){
                            if(cellInfo instanceof CellInfoGsm){
                                if(isValidToCapture(mcc,mnc,((CellInfoGsm)cellInfo).getCellIdentity().getMcc(),((CellInfoGsm)cellInfo).getCellIdentity().getMnc())){
                                    setVoiceNetworkParamFor2G(sdkNetworkParamHolder,cellInfo);
                                   break;

                                }
                            }
                        }else if(networkType.equalsIgnoreCase("3G")){
                            if(cellInfo instanceof CellInfoWcdma){
                                if(isValidToCapture(mcc,mnc,((CellInfoWcdma)cellInfo).getCellIdentity().getMcc(),((CellInfoWcdma)cellInfo).getCellIdentity().getMnc())){
                                    setVoiceNetworkParamFor3G(sdkNetworkParamHolder,cellInfo);
                                    break;
                                }
                            }
                        }else if(networkType.equalsIgnoreCase("LTE")){
                            if(cellInfo instanceof CellInfoLte){
                                if(isValidToCapture(mcc,mnc,((CellInfoLte)cellInfo).getCellIdentity().getMcc(),((CellInfoLte)cellInfo).getCellIdentity().getMnc())){

                                    setVoiceNetworkParamForLte(sdkNetworkParamHolder, (CellInfoLte) cellInfo);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("getVoiceCellDatabyCellInfoObj() Exception :"), e.getMessage(), "c");
        }catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("getVoiceCellDatabyCellInfoObj() Error :"), e.getMessage(), "c");
        }
        return sdkNetworkParamHolder;
    }

    /**
     * Writes the LTE cell id, TAC, PCI and, from Android N, the EARFCN through F, L, J and e, each
     * only after its validity check. For example, PCI 504 passes isValidPsc and 512 does not.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void setVoiceNetworkParamForLte(SdkNetworkParamHolder sdkNetworkParamHolder,CellInfoLte cellInfoLte){
        try{
            int pci = cellInfoLte.getCellIdentity().getPci();
            int cellId = cellInfoLte.getCellIdentity().getCi();
            int lac = cellInfoLte.getCellIdentity().getTac();
            Integer earfcn = null;
            if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()){
                earfcn = cellInfoLte.getCellIdentity().getEarfcn();
            }
            FileLogger.logDebug("c", "setVoiceNetworkParamForLte: LTE PCI =" + pci + " CellId = " + cellId + " TAC = " + lac + ", EARFCN = "+earfcn);

            if(isValidCellId(cellId))
                sdkNetworkParamHolder.F(cellId);
            if(isValidLac(lac))
                sdkNetworkParamHolder.L(lac);
            if(isValidPsc(pci))
                sdkNetworkParamHolder.J(pci);
            if(isValidEarfcn(earfcn))
                sdkNetworkParamHolder.e(earfcn);

        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in setVoiceNetworkParamForLte : "), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in setVoiceNetworkParamForLte : "), e.getMessage(), "c");
        }
    }


    /**
     * Voice-side GSM writer: a valid cell id goes to F and a valid LAC to G. Input that is not GSM
     * writes nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void setVoiceNetworkParamFor2G(SdkNetworkParamHolder sdkNetworkParamHolder,CellInfo cellInfo){
        try{
            int cellId = -1, lac = -1;
            if(cellInfo instanceof CellInfoGsm){
                cellId = ((CellInfoGsm)cellInfo).getCellIdentity().getCid();
                lac = ((CellInfoGsm)cellInfo).getCellIdentity().getLac();
                FileLogger.logDebug("c", " GSM: CellId = " + cellId + ", LAC = " + lac);


                if(isValidCellId(cellId))
                    sdkNetworkParamHolder.F(cellId);
                if(isValidLac(lac))
                    sdkNetworkParamHolder.G(lac);

            }

        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in setVoiceNetworkParamFor2G : "), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in setVoiceNetworkParamFor2G : "), e.getMessage(), "c");
        }
    }

    /**
     * Voice-side WCDMA writer using F, G and K. The LAC setter here is G, the same one the 2G
     * voice writer uses.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void setVoiceNetworkParamFor3G(SdkNetworkParamHolder sdkNetworkParamHolder,CellInfo cellInfo){
        try{
            Integer psc = null;
            int cellId = -1, lac = -1;
            if(cellInfo instanceof CellInfoWcdma){
                cellId = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                lac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
                psc = ((CellInfoWcdma)cellInfo).getCellIdentity().getPsc();
                FileLogger.logDebug("c", "WCDMA: CellId = " + cellId + ", LAC = " + lac + ", PSC = " + psc);

                if(isValidCellId(cellId))
                    sdkNetworkParamHolder.F(cellId);
                if(isValidLac(lac))
                    sdkNetworkParamHolder.G(lac);
                if(isValidPsc(psc))
                    sdkNetworkParamHolder.K(psc);

            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in setVoiceNetworkParamFor3G : "), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in setVoiceNetworkParamFor3G : "), e.getMessage(), "c");
        }
    }

    /**
     * Data-side LTE writer for the cell-list path. It applies the same checks as
     * setVoiceNetworkParamForLte but writes through a, E, A and d, the setters the location-based
     * LTE readers also use.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void setDataNetworkParamForLteWhenSim1IsVoice(SdkNetworkParamHolder sdkNetworkParamHolder,CellInfoLte cellInfoLte){
        try{
            int pci = cellInfoLte.getCellIdentity().getPci();
            int cellId = cellInfoLte.getCellIdentity().getCi();
            int lac = cellInfoLte.getCellIdentity().getTac();
            Integer earfcn = null;
            if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()){
                earfcn = cellInfoLte.getCellIdentity().getEarfcn();
            }

            FileLogger.logDebug("c", "setDataNetworkParamForLteWhenSim1IsVoice: LTE PCI =" + pci + ", CellId = " + cellId + ", TAC = " + lac+", EARFCN = "+earfcn);

            if(isValidCellId(cellId))
                sdkNetworkParamHolder.a(cellId);
            if(isValidLac(lac))
                sdkNetworkParamHolder.E(lac);
            if(isValidPsc(pci))
                sdkNetworkParamHolder.A(pci);
            if(isValidEarfcn(earfcn))
                sdkNetworkParamHolder.d(earfcn);

        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in setDataNetworkParamForLteWhenSim1IsVoice : "), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in setDataNetworkParamForLteWhenSim1IsVoice : "), e.getMessage(), "c");
        }
    }

    public final SdkNetworkParamHolder getCellParamsOfVoiceSubId(SdkNetworkParamHolder sdkNetworkParamHolder,String networkType){

        try {
            Integer subIdSim2 = getSubIdSim2();

            if (subIdSim2 != null) {

                Integer operatorMcc = null,operatorMnc = null;
                String operatorName = null;
                if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                    operatorName = getOperatorNameForSubId2(subIdSim2);
                    operatorMcc = getMccForDataSubId(subIdSim2);
                    operatorMnc = getMncForDataSubId(subIdSim2);
                } else {
                    operatorName = SimInfoHelper.getInstance(context).getOperatorNameSim2(context);
                    // Slot 1 pairs with getOperatorNameSim2. A list with fewer than two values
                    // throws into the outer catch before anything is written.
                    ArrayList<Integer> mccnmnc = (ArrayList<Integer>) SimInfoHelper.getInstance(context).getNetworkMccMncBySlotIndex(context,1);
                    operatorMcc = mccnmnc.get(0);
                    operatorMnc = mccnmnc.get(1);
                }
                getVoiceCellDataByCellInfoObj(networkType,sdkNetworkParamHolder,operatorMcc,operatorMnc);

                if(operatorMcc != null)
                    sdkNetworkParamHolder.H(operatorMcc);
                if(operatorMnc != null)
                    sdkNetworkParamHolder.I(operatorMnc);
                if(operatorName != null)
                    sdkNetworkParamHolder.u(operatorName);

                // Written even when networkType is null, unlike the guarded operator values above
                // it.
                sdkNetworkParamHolder.t(networkType);
                sdkNetworkParamHolder.s(NetworkStateHelper.getInstance(context).getVoiceNetworkSubTypePreferences2());
            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("getCellParamsofVoiceSubID() Exception :"), e.getMessage(), "c");
        }catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("getCellParamsofVoiceSubID() Error :"), e.getMessage(), "c");
        }
        return  sdkNetworkParamHolder;
    }

    /**
     * Dispatcher for the pre-Android N path. Single-SIM devices go through getNetworkParam2 and
     * turn second-SIM capture off. Multi-SIM devices capture the data side first, then turn
     * second-SIM capture on only when both sub ids are non-null, distinct and not -1 and both type
     * strings are present.
     */
    public SdkNetworkParamHolder setNetworkParametersFromAndroid2(String networkType,boolean isMultiSimEnabled,SdkNetworkParamHolder sdkNetworkParamHolder) {
        try {
            if (!isMultiSimEnabled) {
                // isMultiSimEnabled is false on this branch, so getNetworkParam2 skips its
                // dual-SIM APN matching, gets no filtered holder and ends in
                // setNetworkParamForEmptyHolder.
                getNetworkParam2(networkType,isMultiSimEnabled,sdkNetworkParamHolder);
                NetworkStateHelper.getInstance(context).setSim2CapturingStatus2(false);
            } else {
                getCellParamsOfDataSubId(sdkNetworkParamHolder,networkType);

                Integer subIdSim1 = getSubIdSim1();
                Integer subIdSim2 = getSubIdSim2();
                String voiceNetworkTypePreferences = NetworkStateHelper.getInstance(context).getVoiceNetworkTypePreferences2();

                // Example: ids 3 and 4 with type LTE and preference 3G turn capture on and read
                // voice as 3G. Ids 3 and 3, or a -1, turn it off.
                if (subIdSim1 != null && subIdSim2 != null && networkType != null && voiceNetworkTypePreferences != null && subIdSim1.intValue() != subIdSim2.intValue() && subIdSim1 != -1 && subIdSim2 != -1) {
                    NetworkStateHelper.getInstance(context).setSim2CapturingStatus2(true);
                    FileLogger.logDebug("c", "SignalNetworkParamsControllerForVoice getNetworkParamUsingHiddenApi =" +voiceNetworkTypePreferences);
                    // A NONE preference still turns second-SIM capture on but skips reading voice
                    // cells.
                    if(!voiceNetworkTypePreferences.equalsIgnoreCase("NONE"))
                    getCellParamsOfVoiceSubId(sdkNetworkParamHolder,voiceNetworkTypePreferences);
                } else {
                    NetworkStateHelper.getInstance(context).setSim2CapturingStatus2(false);
                }
            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: setNetworkParametersFromAndroid() :"), e.getMessage(), "c");
        }catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("setNetworkParametersFromAndroid() Error :"), e.getMessage(), "c");
        }
        return sdkNetworkParamHolder;
    }

    /**
     * Reads operator name and MCC/MNC from the network operator string on legacy Android, or from
     * slot 0 otherwise. It then runs dual-SIM APN matching, builds an APN-filtered holder and
     * merges through setNetworkParamHolder. It returns the holder it was given, unchanged if the
     * telephonyManager field is null.
     */
    public SdkNetworkParamHolder getNetworkParam2(String networkType,boolean isRoot,SdkNetworkParamHolder sdkNetworkParamHolder) {
        try {
            if(telephonyManager != null) {
                String networkOperator = telephonyManager.getNetworkOperator();

                String operatorName = telephonyManager.getNetworkOperatorName();
                Integer mcc = null;
                Integer mnc = null;
                try {
                    if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                        if (networkOperator != null && !networkOperator.isEmpty()) {
                            // The first three digits are the MCC and the rest the MNC, so 12345
                            // gives 123 and 45. A string shorter than three characters throws
                            // before either code is set, and exactly three digits sets the MCC but
                            // fails on the empty MNC.
                            mcc = Integer.parseInt(networkOperator.substring(0, 3));
                            mnc = Integer.parseInt(networkOperator.substring(3));
                        }
                    } else {
                        operatorName = SimInfoHelper.getInstance(context).getOperatorNameSim1(context);
                        ArrayList<Integer> mccnmnc = (ArrayList<Integer>) SimInfoHelper.getInstance(context).getNetworkMccMncBySlotIndex(context,0);
                        mcc = mccnmnc.get(0);
                        mnc = mccnmnc.get(1);
                    }
                }catch (Exception e){
                    FileLogger.logError("c","Exception: getNetworkParam() :"+e.getMessage());
                }

                // Runs first and may fill the holder when the APN operator matches the network
                // operator; the merge below can then overwrite those values.
                setNetworkParamForDualSim2(networkType,isRoot,sdkNetworkParamHolder,mcc,mnc);

                // The result is null unless multi-SIM is on and mobile data is connected, and a
                // null result selects the empty-holder path in setNetworkParamHolder.
                SdkNetworkParamHolder sdkNetworkParamHolder2 = getFilteredNetworkType2(isRoot);

                setNetworkParamHolder(networkType,isRoot,sdkNetworkParamHolder,mcc,mnc,operatorName,sdkNetworkParamHolder2);

                FileLogger.logDebug("c", "SdkNetworkParamHolder:" + sdkNetworkParamHolder);

                return sdkNetworkParamHolder;
            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("getNetworkParam() Exception :"), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getNetworkParam() :"), e.getMessage(), "c");
        }
        return  sdkNetworkParamHolder;
    }

    /**
     * Chooses the merge: a filtered holder from getFilteredNetworkType2 supplies the operator
     * values, otherwise the directly read values plus live cell data are written.
     */
    public final void setNetworkParamHolder(String networkType,boolean isMultiSimEnabled,SdkNetworkParamHolder sdkNetworkParamHolder,Integer mcc,Integer mnc,String operatorName, SdkNetworkParamHolder sdkNetworkParamHolder2) {
        try{
            if (sdkNetworkParamHolder2 != null) {
                setNetworkParamForNotEmptyHolder(networkType,sdkNetworkParamHolder,sdkNetworkParamHolder2);
            } else {
                setNetworkParamForEmptyHolder(networkType,isMultiSimEnabled,sdkNetworkParamHolder,mcc,mnc,operatorName);
            }
        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception in setNetworkParamHolder : "),"c");
        }
    }

    /**
     * Writes operator name, codes and cell data when there is no filtered holder. An empty but
     * non-null operator name is replaced by the APN table lookup, which can itself give null.
     */
    public final void setNetworkParamForEmptyHolder(String networkType,boolean isMultiSimEnabled, SdkNetworkParamHolder sdkNetworkParamHolder, Integer mcc, Integer mnc, String operatorName) {
        try{
            if (operatorName != null && operatorName.isEmpty()) {
                if (getExtraInfo2() != null) {
                    operatorName = getOperatorNameFromApn(getExtraInfo2().toLowerCase());
                }
            }
            // With mobile data on and multi-SIM set, only name, type and the true flag are written
            // before an early return, which skips cell capture, MCC and MNC. The two remaining
            // branches do the same work.
            if (NetworkHelper.getInstance(context).isMobileDataConnected()) {
                if (isMultiSimEnabled){
                    sdkNetworkParamHolder.m(operatorName);
                    sdkNetworkParamHolder.j(networkType);
                    sdkNetworkParamHolder.a(true);
                    return;
                }
                getNetworkParamByNetworkType2(networkType, sdkNetworkParamHolder);
                sdkNetworkParamHolder.m(operatorName);
                sdkNetworkParamHolder.o(mcc);
            } else {
                getNetworkParamByNetworkType2(networkType, sdkNetworkParamHolder);
                sdkNetworkParamHolder.m(operatorName);
                sdkNetworkParamHolder.o(mcc);
            }
            sdkNetworkParamHolder.p(mnc);
            sdkNetworkParamHolder.j(networkType);
        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception in setNetworkParamForEmptyHolder : "),"c");
        }
    }

    /**
     * Always copies the filtered holder's Q() value and writes networkType. It copies the w()/x()
     * pair and sets the true flag only when both values are non-null.
     */
    public final void setNetworkParamForNotEmptyHolder(String networkType, SdkNetworkParamHolder sdkNetworkParamHolder, SdkNetworkParamHolder sdkNetworkParamHolder2) {
        try{
            if (sdkNetworkParamHolder2.w() != null && sdkNetworkParamHolder2.x() != null) {
                sdkNetworkParamHolder.m(sdkNetworkParamHolder2.Q());
                sdkNetworkParamHolder.o(sdkNetworkParamHolder2.w());
                sdkNetworkParamHolder.p(sdkNetworkParamHolder2.x());
                sdkNetworkParamHolder.j(networkType);
                sdkNetworkParamHolder.a(true);
            } else {
                sdkNetworkParamHolder.m(sdkNetworkParamHolder2.Q());
                sdkNetworkParamHolder.j(networkType);
            }
        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception in setNetworkParamForNotEmptyHolder : "),"c");
        }
    }

    /**
     * Fills cell and operator values only when multi-SIM is set, mobile data is on, the current
     * APN maps to an operator, and that name and the telephony network operator name contain one
     * another ignoring case. For example, an APN operator "Abc" matches the network name "ABC
     * Mobile".
     */
    public final void setNetworkParamForDualSim2(String networkType,boolean isMultSimEnabled, SdkNetworkParamHolder sdkNetworkParamHolder, Integer mcc, Integer mnc) {
        try{
            if (isMultSimEnabled && NetworkHelper.getInstance(context).isMobileDataConnected()) {
                String extraInfo = getExtraInfo2();
                String apnExtraInfo = null;
                if (extraInfo != null) {
                    apnExtraInfo = getOperatorNameFromApn(extraInfo.toLowerCase());
                }
                String networkOperatorName = telephonyManager.getNetworkOperatorName();
                FileLogger.logDebug("c", "setNetworkParamForDualSim: extraInfo:" + extraInfo + " and operator name from apn :" + apnExtraInfo + ", Operator Name By Telephony : " + networkOperatorName);
                // Two specific network operator names are replaced by fixed spellings before the
                // comparison below.
                if (networkOperatorName != null && "!dea".equalsIgnoreCase(networkOperatorName)) {
                    networkOperatorName = "!dea";
                }else if(networkOperatorName != null && "cellone".equalsIgnoreCase(networkOperatorName)){
                    networkOperatorName = "BSNL";
                }

                // If either name is null or empty, the comparison is skipped and the holder is
                // left unchanged.
                if (apnExtraInfo != null && !TextUtils.isEmpty(networkOperatorName ) && networkOperatorName != null && networkOperatorName.toLowerCase() != null && apnExtraInfo.toLowerCase() != null) {
                    if (networkOperatorName.toLowerCase().contains(apnExtraInfo.toLowerCase())
                            || apnExtraInfo.toLowerCase().contains(networkOperatorName.toLowerCase())) {

                        getNetworkParamByNetworkType2(networkType, sdkNetworkParamHolder);
                        sdkNetworkParamHolder.o(mcc);
                        sdkNetworkParamHolder.p(mnc);
                        sdkNetworkParamHolder.j(networkType);
                        sdkNetworkParamHolder.m(apnExtraInfo);
                    } else {
                        // No containment in either direction: the holder is left for the filtered
                        // or empty-holder merge that getNetworkParam2 runs next.
                        return;
                    }
                }
            } else {
                FileLogger.logDebug("c", "setNetworkParamForDualSim(): Network not available");
            }
        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception in setNetworkParamForDualSim : "),"c");
        }
    }

    /**
     * Exact-key lookup in the APN table. The keys are lower case, so callers lower-case the APN
     * first. An unknown APN or an empty table gives null.
     */
    public String getOperatorNameFromApn(String extraInfo) {
        try {
            HashMap<String, String> operatorMap = apnOperatorMap;
            if (operatorMap != null && operatorMap.containsKey(extraInfo)) {
                return apnOperatorMap.get(extraInfo);
            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getOperatorNameFromAPN() :"), e.getMessage(), "c");
        }catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getOperatorNameFromAPN() :"), e.getMessage(), "c");
        }
        return null;
    }

    /**
     * Returns x() or d0() according to which SIM carries default data. On dual-SIM devices it
     * compares the default data sub id with each SIM's id and falls back to x() when neither
     * matches. On single-SIM devices it returns x() unless x() is null.
     */
    public Integer getDataSimMnc(SdkNetworkParamHolder sdkNetworkParamHolder){
        try{
            if (DualSimChecker.getInstance(context).isDualSimEnabled()) {
                Integer simSubId1 = getSubIdSim1();
                Integer simSubId2 = getSubIdSim2();
                Integer defaultDataSubId = getDefaultDataSubId();

                if ((defaultDataSubId != null && simSubId1 != null && defaultDataSubId.intValue() == simSubId1.intValue())) {
                    return sdkNetworkParamHolder.x();
                } else if (defaultDataSubId != null && simSubId2 != null && defaultDataSubId.intValue() == simSubId2.intValue()) {
                    return sdkNetworkParamHolder.d0();
                }
            }else{
                if(sdkNetworkParamHolder.x() == null){
                    return sdkNetworkParamHolder.d0();
                }else{
                    return sdkNetworkParamHolder.x();
                }
            }
        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception in getPciForNeighbor : "),"c");
        }
        // Reached on dual-SIM devices with no matching id, or after a logged failure; a null
        // holder throws from here to the caller.
        return sdkNetworkParamHolder.x();
    }

    /**
     * Same selection rule as getDataSimMnc, using T() and h0().
     */
    public Integer getDataSimPci(SdkNetworkParamHolder sdkNetworkParamHolder){
        try{
            // The three ids are read again on every call, so the choice follows the current
            // default data SIM.
            if (DualSimChecker.getInstance(context).isDualSimEnabled()) {
                Integer simSubId1 = getSubIdSim1();
                Integer simSubId2 = getSubIdSim2();
                Integer defaultDataSubId = getDefaultDataSubId();

                if ((defaultDataSubId != null && simSubId1 != null && defaultDataSubId.intValue() == simSubId1.intValue())) {
                    return sdkNetworkParamHolder.T();
                } else if (defaultDataSubId != null && simSubId2 != null && defaultDataSubId.intValue() == simSubId2.intValue()) {
                    return sdkNetworkParamHolder.h0();
                }
            }else{
                if(sdkNetworkParamHolder.T() == null){
                    return sdkNetworkParamHolder.h0();
                }else{
                    return sdkNetworkParamHolder.T();
                }
            }
        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception in getPciForNeighbor : "),"c");
        }
        // Same fallback as getDataSimMnc: with no match or after a failure the first value, T(),
        // is returned.
        return sdkNetworkParamHolder.T();
    }

    /**
     * Keeps the last four hex digits of the id, which are its low 16 bits; for example 27448260 =
     * 0x1A2B3C4 becomes 0xB3C4 = 46020. Ids below 0x1000 have fewer than four hex digits, so
     * substring throws and the method returns null, and a null input also returns null.
     */
    public final Integer convertCgiToCellIdIn3g(Integer cellId){
        Integer cellidin3g = null;
        try{
            if(cellId != null) {
                String cellid_String = Integer.toHexString(cellId);
                String cellidin3g_String = cellid_String.substring(cellid_String.length() - 4, cellid_String.length());
                cellidin3g = Integer.parseInt(cellidin3g_String, 16);
            }
        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception: convertCGItoCellidin3g() :"),"c");
        }
        return cellidin3g;
    }

    /**
     * Computes the dual-SIM status through hasDualSim when permissions are granted, then stores
     * the result under key_is_phone_dual_sim in DualSimChecker's preferences. Without permissions,
     * false is computed and stored.
     */
    public boolean isPhoneDualSim2() {
        boolean hasDualSim = false;
        try {
            if (context != null && NetworkStateHelper.getInstance(context).isPermissionsAllowed()){
                hasDualSim = hasDualSim();
            }else{
                FileLogger.logDebug("c","isPhoneDualSim(): Permissions are not granted");
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: isPhoneDualSim() :"), e.getMessage(), "c");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: isPhoneDualSim() :"), e.getMessage(), "c");
        }
        // Store the dual sim status in the shared preferences
        DualSimChecker dualSimChecker = DualSimChecker.getInstance(context);
        try {
            // The write happens only if DualSimChecker holds a preferences object; apply() queues
            // the write without waiting for the disk.
            SharedPreferences preferences = dualSimChecker.preferences;
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("key_is_phone_dual_sim", hasDualSim);
                editor.apply();
            }
        } catch (Exception e) {
            StringHelper.logError(e,StringHelper.newBuilder("Exception in setIsPhoneDualSim : "),dualSimChecker.tag);
        }
        return hasDualSim;
    }

    /**
     * True when more than one active subscription is reported. If that check gives false or fails,
     * including when permissions are missing, SimInfoHelper.isPhoneDualSim3 decides.
     */
    public final boolean hasDualSim() {

        boolean isPhoneDualSim = false;
        try {
            if (context != null && NetworkStateHelper.getInstance(context).isPermissionsAllowed()){
                // A result that is not an ArrayList fails the cast and falls through to the
                // SimInfoHelper check.
                ArrayList<?> subscriptionInfoList = (ArrayList<?>) new SimInfoProvider(context).getActiveSubscriptionInfo();
                if(subscriptionInfoList.size() > 1)
                    isPhoneDualSim = true;
            }else {
                FileLogger.logDebug("c","getDualSimStatusForHigherApi(): Permissions are not granted");
            }
        } catch (Exception e) {
            StringHelper.logError(e,StringHelper.newBuilder("Exception: getDualSimStatusForHigherApi() :"),"c");
        }

        if (!isPhoneDualSim) {
            isPhoneDualSim = SimInfoHelper.getInstance(context).isPhoneDualSim3();
        }
        return isPhoneDualSim;
    }

    /**
     * Starts from true and lets isSimSlotEnableInOreoAndAbove adjust it. An Error thrown there,
     * such as a missing getSimState(int), is caught here and leaves the result true.
     */
    public boolean isSimSlotEnable(int slotIndex){

            boolean isEnable = true;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            isEnable = isSimSlotEnableInOreoAndAbove(slotIndex, isEnable, telephonyManager);
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in isSimSlotEnable : "), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in isSimSlotEnable : "), e.getMessage(), "c");
        }
        return isEnable;
    }

    /**
     * Maps the slot's SIM state to a result. Only READY gives true, and ABSENT, NETWORK_LOCKED,
     * PIN_REQUIRED, PUK_REQUIRED, UNKNOWN and NOT_READY give false. Any other state keeps the
     * incoming isEnable, which isSimSlotEnable passes as true.
     */
    public final boolean isSimSlotEnableInOreoAndAbove(int slotIndex, boolean isEnable, TelephonyManager telephonyManager) {
        try{
            switch (telephonyManager.getSimState(slotIndex)) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    isEnable = false;
                    FileLogger.logDebug("c", "isSimSlotEnable, Sim " + slotIndex + " State Absent");
                    break;
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    isEnable = false;
                    FileLogger.logDebug("c", "isSimSlotEnable, Sim " + slotIndex + " State Network Locked");
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                    isEnable = false;
                    FileLogger.logDebug("c", "isSimSlotEnable, Sim " + slotIndex + " State Pin Required");
                    break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    isEnable = false;
                    FileLogger.logDebug("c", "isSimSlotEnable, Sim " + slotIndex + " State PUK Required");
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    FileLogger.logDebug("c", "isSimSlotEnable, Sim " + slotIndex + " State Ready");
                    isEnable = true;
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    isEnable = false;
                    FileLogger.logDebug("c", "isSimSlotEnable, Sim " + slotIndex + " State Unknown");
                    break;
                case TelephonyManager.SIM_STATE_NOT_READY:
                    isEnable = false;
                    FileLogger.logDebug("c", "isSimSlotEnable, Sim " + slotIndex + " State Not Ready");
                    break;
            }
        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception in isSimSlotEnableInOreoAndAbove : "),"c");
        }
        return isEnable;
    }

    /**
     * Calls TelephonyManager.getNetworkOperator(int) reflectively for the subscription and takes
     * the first three characters as the MCC. This is the fallback of getMccForDataSubId. A null id
     * or operator string gives null.
     */
    public Integer getDefaultDataMcc(Integer subscriberId) {
        Integer mcc = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(TelephonyManager.class.getName());
            Method m = c.getMethod("getNetworkOperator", int.class);
            m.setAccessible(true);
            String operator = (String) m.invoke(telephonyManager, subscriberId);
            if (operator != null && operator.length()>= 2) {
                mcc = Integer.valueOf(operator.substring(0, 3));
            }
            FileLogger.logDebug("c", "getDefaultDataMccForNogut: DefaultDataSubId = " + subscriberId + ", MCC = " + mcc);
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getDefaultDataMccForNogut() :"), e.getMessage(), "c");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getDefaultDataMccForNogut() :"), e.getMessage(), "c");
        }

        return mcc;
    }

    /**
     * Same reflective call; the MNC is everything after the first three characters, so 12345 gives
     * 45, while 123 leaves an empty string that fails parsing and gives null.
     */
    public Integer getDefaultDataMnc(Integer defaultDataSubId) {
        Integer mnc = null;
        try{
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(TelephonyManager.class.getName());
            Method m1 = c.getMethod("getNetworkOperator", int.class);
            m1.setAccessible(true);
            String operator = (String) m1.invoke(telephonyManager,defaultDataSubId);
            if(operator != null && operator.length()> 2){
                mnc = Integer.valueOf(operator.substring(3,operator.length()));
            }
            FileLogger.logDebug("c", "getDefaultDataMncForNougat: DefaultDataSubId =" + defaultDataSubId + " mnc = " + mnc);
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getDefaultDataMncForNougat() :"), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getDefaultDataMncForNougat() :"), e.getMessage(), "c");
        }
        return mnc;
    }


    /**
     * The constructor calls this to load one APN table, chosen by the network country code. Any
     * other or missing country leaves apnOperatorMap empty, so APN-based operator lookups return
     * null.
     */
    public final void insertApnList() {
        try {
            String simNetworkCountryIso = null;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                simNetworkCountryIso = tm.getNetworkCountryIso();
            }
            if ("IN".equalsIgnoreCase(simNetworkCountryIso)) {
                insertIndiaApnList();
            } else if ("ID".equalsIgnoreCase(simNetworkCountryIso)) {
                insertIndonesiaApnList();
            }
        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception in insertApnList : "),"c");
        }
    }

    /**
     * Adds lower-case APN keys, several of which point to the same operator. The key internet also
     * appears in the other table, but insertApnList loads only one of the two.
     */
    public final void insertIndiaApnList () {
        if (apnOperatorMap == null) {
            apnOperatorMap = new HashMap<>();
        }

        apnOperatorMap.put("jionet", "Jio 4G");
        apnOperatorMap.put("internet", "Idea");
        apnOperatorMap.put("imis", "Idea");
        apnOperatorMap.put("aircelgprs.pr", "Aircel");
        apnOperatorMap.put("airtelgprs.com", "Aircel");
        apnOperatorMap.put("rcomnet", "Reliance");
        apnOperatorMap.put("smartnet", "Reliance");
        apnOperatorMap.put("rcomwap", "Reliance");
        apnOperatorMap.put("tata.docomo.internet", "TATA DOCOMO");
        apnOperatorMap.put("docomointernet", "TATA DOCOMO");
        apnOperatorMap.put("tata.docomo.internethvc", "TATA DOCOMO");
        apnOperatorMap.put("tata3g", "TATA DOCOMO");
        apnOperatorMap.put("uninor", "Uninor");
        apnOperatorMap.put("vinternet.com", "Videocon");
        apnOperatorMap.put("www", "Videocon");
        apnOperatorMap.put("portalnmms", "Videocon");
        apnOperatorMap.put("mtnl.net", "MTNL");
        apnOperatorMap.put("bsnlnet", "BSNL");
        apnOperatorMap.put("bsnlwap", "BSNL");
        apnOperatorMap.put("vinternet.in", "Virgin Mobile");
        apnOperatorMap.put("m.vbytes.in", "Virgin Mobile");
    }

    /**
     * Second country table, with the same lower-case key rule. Its internet entry replaces any
     * value already stored under that key.
     */
    public final void insertIndonesiaApnList () {
        if (apnOperatorMap == null) {
            apnOperatorMap = new HashMap<>();
            }

            apnOperatorMap.put ("smartfren4g", "Smartfren");
            apnOperatorMap.put ("telkomsel", "Telkomsel");
            apnOperatorMap.put ("3gprs", "3");
            apnOperatorMap.put ("axis", "Axis");
            apnOperatorMap.put("internet", "Xl axiata");
            apnOperatorMap.put("indosatgprs", "Indosat oreedo");
        }

        /**
         * Sets cell parameters based on network type
         * @param networkType Network type
         */
        public final void getNetworkParamByNetworkType2 (String networkType, SdkNetworkParamHolder sdkNetworkParamHolder){
            // Dispatch ignores case. Any other value, including 5G, NONE or null, writes nothing.
            try {
                if("LTE".equalsIgnoreCase(networkType)){
                    setNetworkParamsForLte(networkType,sdkNetworkParamHolder);
                } else if("3G".equalsIgnoreCase(networkType)){
                    setNetworkParamsFor3G(networkType,sdkNetworkParamHolder);
                } else if ("2G".equalsIgnoreCase(networkType)){
                    setNetworkParamsFor2G(networkType,sdkNetworkParamHolder);
                }
            }catch (Exception e){
                FileLogger.logError("c", "Exception: getNetworkParamByNetworkType()");
            } catch (Error e) {
                FileLogger.logError("c", StringHelper.newBuilder("Error: getNetworkParamByNetworkType() :").append(e.getMessage()).toString());
            }
        }


        /**
         * Returns network category
         *
         * @return network category
         */
        public String getNetworkCategory2 (Boolean isMultiMultiSimEnabled){
            // Order of precedence: WiFi from getNetworkTypeForDualSim2 returns at once; then ENDC
            // on the primary SIM's sub id gives 5G. Next, multi-SIM without mobile data uses the
            // hidden-API type, and multi-SIM with data uses the SIM type when present. Otherwise
            // the dual-SIM type is used, replaced by the SIM type when it is NONE. The result is
            // null when nothing applies or something fails.
            String networkType = null;
            try {
                String networkCategory = NetworkHelper.getInstance(context).getNetworkTypeForDualSim2()[0];
                if ("WiFi".equalsIgnoreCase(networkCategory)) {
                    return networkCategory;
                }
                Integer defaultDataSubId = SimSignalManager.getInstance(context).getSubIdPrimarySim();
                // ENDC is checked before any SIM or data state, so a 5G answer overrides every
                // later source.
                if (NetworkHelper.getInstance(context).isEndcAvailable(defaultDataSubId)){
                    networkType = "5G";
                }else if (isMultiMultiSimEnabled && !NetworkHelper.getInstance(context).isMobileDataConnected()){
                    networkType = NetworkHelper.getInstance(context).getNetworkTypeFromHiddenApiForWifi2();
                }else if(NetworkHelper.getInstance(context).isMobileDataConnected() && isMultiMultiSimEnabled && NetworkHelper.getInstance(context).getSimNetworkType2()[0] != null){
                    networkType = NetworkHelper.getInstance(context).getSimNetworkType2()[0];
                }
                else if (NetworkHelper.getInstance(context).getNetworkTypeForDualSim2()[0] != null) {
                    networkType = NetworkHelper.getInstance(context).getNetworkTypeForDualSim2()[0];
                    if ("NONE".equalsIgnoreCase(networkType)) {
                        networkType = NetworkHelper.getInstance(context).getSimNetworkType2()[0];
                    }
                }
            }catch (Exception e){
                StringHelper.logError(e,StringHelper.newBuilder("Exception: getNetworkCategory() :"),"c");
            }
            return networkType;
        }

        /**
         * Returns network type for feedback
         *
         * @return network type
         */
        public String getNetworkCategoryForFeedback2 (Boolean isMultiMultiSimEnabled){
            // Each chain replaces NONE with the next source. On multi-SIM without mobile data:
            // hidden-API name, then feedback type. With data and a SIM type: SIM type, feedback
            // type, hidden-API name. Otherwise: dual-SIM type, SIM type, feedback type. The result
            // is null when the dual-SIM type is null or something throws.
            String networkType = null;
            try {
                if (isMultiMultiSimEnabled && !NetworkHelper.getInstance(context).isMobileDataConnected()) {
                    networkType = NetworkHelper.getInstance(context).getNetworkTypeStringNameFromHiddenApi2();
                    if (!"NONE".equalsIgnoreCase(networkType)) return networkType;
                    else return NetworkHelper.getInstance(context).getNetworkTypeForFeedback()[0];
                } else if (NetworkHelper.getInstance(context).isMobileDataConnected() && (isMultiMultiSimEnabled && NetworkHelper.getInstance(context).getSimNetworkType2()[0] != null)) {
                    networkType = NetworkHelper.getInstance(context).getSimNetworkType2()[0];
                    if ("NONE".equalsIgnoreCase(networkType)) {
                        networkType = NetworkHelper.getInstance(context).getNetworkTypeForFeedback()[0];
                    }
                    if ("NONE".equalsIgnoreCase(networkType)) {
                        networkType = NetworkHelper.getInstance(context).getNetworkTypeStringNameFromHiddenApi2();
                    }
                    return networkType;
                }
                if (NetworkHelper.getInstance(context).getNetworkTypeForDualSim2()[0] != null) {
                    networkType = NetworkHelper.getInstance(context).getNetworkTypeForDualSim2()[0];
                    if (!"NONE".equalsIgnoreCase(networkType)) return networkType;
                    else {
                        networkType = NetworkHelper.getInstance(context).getSimNetworkType2()[0];
                        if (!"NONE".equalsIgnoreCase(networkType)) return networkType;
                        else return NetworkHelper.getInstance(context).getNetworkTypeForFeedback()[0];
                    }
                }
            }catch (Exception e){
                ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getNetworkCategoryForFeedback() :"), e.getMessage(), "c");
            }catch (Error e){
                ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getNetworkCategoryForFeedback() :"), e.getMessage(), "c");
            }
            return networkType;
        }

        /**
         * Sets network parameters for 2G
         */
        @SuppressLint({"NewApi", "MissingPermission"})
        public final void setNetworkParamsFor2G (String networkType, SdkNetworkParamHolder sdkNetworkParamHolder){
            // Prefers the CellInfo NetworkHelper gives for this type: GSM, WCDMA, or CDMA with the
            // network id as area code and the base station id as cell id. Otherwise it falls back
            // to the legacy cell location by phone type. Each value goes through n or a only if
            // valid.
            try {
                CellInfo cellInfo = NetworkHelper.getInstance(context).getCellInfo(networkType);
                // -1 means not found, and the validity checks below reject it.
                int cellId = -1, lac = -1;
                if(cellInfo instanceof CellInfoGsm){
                    cellId = ((CellInfoGsm)cellInfo).getCellIdentity().getCid();
                    lac = ((CellInfoGsm)cellInfo).getCellIdentity().getLac();
                }else if(cellInfo instanceof CellInfoWcdma){
                    lac = ((CellInfoWcdma)cellInfo).getCellIdentity().getLac();
                    cellId = ((CellInfoWcdma)cellInfo).getCellIdentity().getCid();
                } else if (cellInfo instanceof CellInfoCdma) {
                    lac = ((CellInfoCdma) cellInfo).getCellIdentity().getNetworkId();
                    cellId = ((CellInfoCdma) cellInfo).getCellIdentity().getBasestationId();
                }else if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                    if(cellLocation != null) {
                        cellId = cellLocation.getCid();
                        lac = cellLocation.getLac();
                    }
                } else if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    CdmaCellLocation cellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                    if(cellLocation != null) {
                        cellId = cellLocation.getBaseStationId();
                        lac = cellLocation.getNetworkId();
                    }
                }
                if(isValidLac(lac))
                    sdkNetworkParamHolder.n(lac);
                if(isValidCellId(cellId))
                    sdkNetworkParamHolder.a(cellId);
            }catch (Exception e){
                StringHelper.logError(e,StringHelper.newBuilder("Exception in setNetworkParamsFor2G : "),"c");
            }
        }


        /**
         * Sets network parameters for LTE
         */
        @SuppressLint({"NewApi", "MissingPermission"})
        public final void setNetworkParamsForLte (String networkType, SdkNetworkParamHolder sdkNetworkParamHolder){
            // Takes PCI, cell id, TAC and EARFCN from an LTE CellInfo, or else the cell id and
            // area code from the GSM or CDMA cell location. Any other case, or a null location,
            // returns without writing the flag.
            try {
                CellInfo cellInfo = NetworkHelper.getInstance(context).getCellInfo(networkType);
                Boolean isEarfcnAvailable;
                if (cellInfo instanceof CellInfoLte) {
                    Integer psc = ((CellInfoLte) cellInfo).getCellIdentity().getPci();
                    Integer cellId = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
                    Integer lac = ((CellInfoLte) cellInfo).getCellIdentity().getTac();
                    Integer earfcn = null;
                    if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()){
                        earfcn = ((CellInfoLte)cellInfo).getCellIdentity().getEarfcn();
                    }
                    FileLogger.logDebug("c","setNetworkParamsForLte : CellId : " + cellId + ", PCI : " + psc + ", TAC : " + lac + ", EARFCN : " + earfcn);

                    if(isValidPsc(psc))
                        sdkNetworkParamHolder.A(psc);

                    if(isValidCellId(cellId))
                        sdkNetworkParamHolder.a(cellId);

                    if(isValidLac(lac))
                        sdkNetworkParamHolder.E(lac);

                    // The flag is set true after this block, whatever the EARFCN check gave.
                    if(isValidEarfcn(earfcn)){
                        sdkNetworkParamHolder.d(earfcn);
                    }isEarfcnAvailable = true;
                } else if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    // Without an LTE CellInfo, the GSM location still supplies cell id and area
                    // code, and the flag is set false.
                    GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                    if (cellLocation == null)
                        return;

                    Integer cellId = cellLocation.getCid();
                    Integer lac = cellLocation.getLac();

                    if (isValidCellId(cellId))
                        sdkNetworkParamHolder.a(cellId);
                    if (isValidLac(lac))
                        sdkNetworkParamHolder.E(lac);
                    isEarfcnAvailable = false;
                } else if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    CdmaCellLocation cellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                    if (cellLocation == null)
                        return;
                    Integer cellId = cellLocation.getBaseStationId();
                    Integer lac = cellLocation.getNetworkId();

                    if (isValidCellId(cellId))
                        sdkNetworkParamHolder.a(cellId);
                    if (isValidLac(lac))
                        sdkNetworkParamHolder.E(lac);
                    isEarfcnAvailable = false;
                } else {
                    return;
                }
                sdkNetworkParamHolder.a(isEarfcnAvailable);
            } catch (Exception e) {
                StringHelper.logError(e,StringHelper.newBuilder("Exception in setNetworkParamsForLte : "), "c");
            }
        }

        /**
         * Sets network parameters for 3G
         */
        @SuppressLint({"NewApi", "MissingPermission"})
        public final void setNetworkParamsFor3G (String networkType, SdkNetworkParamHolder sdkNetworkParamHolder){
            // The PSC comes from NetworkHelper.getPsc2 and is rejected only when null, -1 or
            // Integer.MAX_VALUE, not by isValidPsc's range. The cell id and area code follow the
            // same source order as setNetworkParamsFor2G.
            try {
                Integer psc = NetworkHelper.getInstance(context).getPsc2(networkType);

                CellInfo cellInfo = NetworkHelper.getInstance(context).getCellInfo(networkType);
                int cellId = -1, lac = -1;
                if (cellInfo instanceof CellInfoGsm) {
                    cellId = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
                    lac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();
                } else if (cellInfo instanceof CellInfoWcdma) {
                    lac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
                    cellId = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                } else if (cellInfo instanceof CellInfoCdma) {
                    lac = ((CellInfoCdma) cellInfo).getCellIdentity().getNetworkId();
                    cellId = ((CellInfoCdma) cellInfo).getCellIdentity().getBasestationId();
                } else if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                    if (cellLocation != null) {
                        cellId = cellLocation.getCid();
                        lac = cellLocation.getLac();
                    }

                } else if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    CdmaCellLocation cellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                    if (cellLocation != null) {
                        cellId = cellLocation.getBaseStationId();
                        lac = cellLocation.getNetworkId();
                    }
                }
                // The stored cell id is the 16-bit truncation, so a valid id below 0x1000 converts
                // to null and a() receives null.
                if (isValidCellId(cellId))
                    sdkNetworkParamHolder.a(convertCgiToCellIdIn3g(cellId));
                if (isValidLac(lac))
                    sdkNetworkParamHolder.n(lac);
                if (psc != null && psc != Integer.MAX_VALUE && psc != -1)
                    sdkNetworkParamHolder.B(psc);

            } catch (Exception e) {
                StringHelper.logError(e,StringHelper.newBuilder("Exception in setNetworkParamsFor3G : "), "c");
            }
        }

        /**
         * Returns extra info of the active network
         *
         * @return extra info or null
         */
        public String getExtraInfo2 () {
            // Returns the extra info of the active NetworkInfo; this class lower-cases it and uses
            // it as the APN key. It is null when no network is active or on failure.
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    String extraInfo = networkInfo.getExtraInfo();
                    return extraInfo;
                }
            } catch (Exception e) {
                ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getExtraInfo() :"), e.getMessage(), "c");
            } catch (Error e) {
                ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getExtraInfo() :"), e.getMessage(), "c");
            }
            return null;
        }

        /**
         * Returns network parameters of the sim matching the operator name of the active APN
         *
         * @param isMultiMultiSimEnabled whether multi sim is enabled
         */
        public SdkNetworkParamHolder getFilteredNetworkType2(boolean isMultiMultiSimEnabled){
            // With multi-SIM and mobile data on, asks SimInfoProvider for the SIM that matches the
            // APN's operator, which may be null, and writes that operator name onto the result
            // when known. Otherwise it returns null, which setNetworkParamHolder reads as no
            // filtered holder.
            try {
                SdkNetworkParamHolder sdkNetworkParamHolder = new SdkNetworkParamHolder();
                if (isMultiMultiSimEnabled && NetworkHelper.getInstance(context).isMobileDataConnected()) {
                    String extraInfo = getExtraInfo2();
                    String operatorNameFromApn = null;
                    if (extraInfo != null) {
                        operatorNameFromApn = getOperatorNameFromApn(extraInfo.toLowerCase());
                    }
                    sdkNetworkParamHolder = new SimInfoProvider(context).getDualSimInfo(operatorNameFromApn);
                    // A null result from getDualSimInfo leads to a null return either way,
                    // directly or through the catch.
                    if(operatorNameFromApn != null)
                        sdkNetworkParamHolder.m(operatorNameFromApn);
                    return sdkNetworkParamHolder;
                } else {
                    return null;
                }
            }catch (Exception e){
                ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getFilteredNetworkType() :"), e.getMessage(), "c");
            }catch (Error e){
                ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getFilteredNetworkType() :"), e.getMessage(), "c");
            }
            return null;
        }

        /**
         * Second SIM's subscription id: SimInfoHelper on Android Q and later, otherwise index 1 of
         * SimInfoProvider.getDualSubId. It is -1 when fewer than two ids exist and null on
         * failure, and several callers check for both.
         */
        public Integer getSubIdSim2(){
        try {
            if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()){
                return SimInfoHelper.getInstance(context).getSubIdSim2();
            }else{
                    Integer dualSubId[] = new SimInfoProvider(context).getDualSubId();
                if (dualSubId != null && dualSubId.length > 1) {
                    return dualSubId[1];
                }else{
                    return -1;
                }

            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getSubIdSim2 : "), e.getMessage(), "c");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getSubIdSim2 : "), e.getMessage(), "c");
        }
        return null;
    }

    /**
     * Rejects null, 0, -1 and Integer.MAX_VALUE; the platform reports an unavailable cell field as
     * Integer.MAX_VALUE.
     */
    public final boolean isValidCellId(Integer cellId){
        return cellId != null && cellId != 0 && cellId != -1 && cellId != Integer.MAX_VALUE;
    }

    /**
     * Same rejection set as isValidCellId, applied to LAC, TAC and CDMA network id values.
     */
    public final boolean isValidLac(Integer lac){
        return lac != null && lac != 0 && lac != Integer.MAX_VALUE && lac != -1;
    }

    /**
     * Accepts 0 to 511 inclusive; null and negative values fail. It is used for both WCDMA PSC and
     * LTE PCI.
     */
    public final boolean isValidPsc(Integer psc){
        return psc != null && psc >= 0 && psc <= 511;
    }

    /**
     * Accepts 0 to 65535 inclusive, so Integer.MAX_VALUE, -1 and null all fail.
     */
    public final boolean isValidEarfcn(Integer earfcn){
        return earfcn != null && earfcn >= 0 && earfcn <= 65535;
    }



    /**
     * Calls the static getDefaultVoiceSubId reflectively, then getDefaultVoiceSubscriptionId, and
     * returns null when both fail. An Error from the first attempt is not caught here and reaches
     * the caller.
     */
    public Integer getDefaultVoiceSubId(){
        try{
            Class<?> c = Class.forName("android.telephony.SubscriptionManager");
            Method m = c.getMethod("getDefaultVoiceSubId");
            Integer defaultVoiceSubId = ((Integer) m.invoke(null)).intValue();
            return defaultVoiceSubId;
        }catch (Exception e){
            try{
                Class<?> c = Class.forName("android.telephony.SubscriptionManager");
                Method m = c.getMethod("getDefaultVoiceSubscriptionId");
                Integer defaultVoiceSubId = ((Integer) m.invoke(null)).intValue();
                return defaultVoiceSubId;
            }catch(Exception ex){
                ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getDefaultVoiceSubIdForNogut() : "), ex.getMessage(), "c");
            }catch(Error ex){
                ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getDefaultVoiceSubIdForNogut() : "), ex.getMessage(), "c");
            }
        }
        return null;
    }

    /**
     * Builds a JSON summary of both SIMs' operator names once getDualSubId reports at least one
     * id. It returns null otherwise or on failure, and NetworkHelper.refresh runs first.
     */
    public String getSimDetailOperatorName2(){
        String simDataJson = null;
        try {
            DualSimChecker.getInstance(context).isDualSimEnabled();
            NetworkHelper.getInstance(context).refresh();
            SimSlotHolder simSlotHolder = new SimSlotHolder();
            JsonConverter jsonConverter = new JsonConverter();
                try {
                    Integer simSubscriberIdList[] = new SimInfoProvider(context).getDualSubId();
                    // Only length > 0 is checked here, yet getSimDataJson2 reads index 1 as well.
                    if (simSubscriberIdList !=  null && simSubscriberIdList.length > 0) {
                        simDataJson = getSimDataJson2(simSlotHolder,jsonConverter,simSubscriberIdList);

                    }
                }catch (Exception e){
                    FileLogger.logError("c","getSimDetailOperatorName() Exception :" + e.getMessage());
                }

        }catch (Exception e){
            StringHelper.logError(e,StringHelper.newBuilder("Exception in getSimDetailOperatorName : "),"c");
        }
        return simDataJson;
    }

    /**
     * Needs two ids: a one-element array throws at index 1 and the result is null. Names come from
     * per-subscription reflection on legacy Android or from SimInfoHelper otherwise, and empty
     * names stay unset in the holder before serialisation.
     */
    public final String getSimDataJson2(SimSlotHolder simSlotHolder, JsonConverter jsonConverter,Integer[] simSubscriberIdList) {
        String simDataJson = null;
        try{
            int operator1SubId = simSubscriberIdList[0];
            int operator2SubId = simSubscriberIdList[1];
            FileLogger.logDebug("c","SIMInSlot: sim1Id && sim2Id: " + operator1SubId + " : " + operator2SubId);
            String operator1Name = null;
            String operator2Name = null;
            if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                operator1Name = SdkNetworkParamHelper.getInstance(context).getOperatorNameForSubId2(operator1SubId);
                operator2Name = SdkNetworkParamHelper.getInstance(context).getOperatorNameForSubId2(operator2SubId);
            } else {
                operator1Name = SimInfoHelper.getInstance(context).getOperatorNameSim1(context);
                operator2Name = SimInfoHelper.getInstance(context).getOperatorNameSim2(context);
            }
            if (!TextUtils.isEmpty(operator1Name))
                simSlotHolder.a(operator1Name);
            if (!TextUtils.isEmpty(operator2Name))
                simSlotHolder.b(operator2Name);

            simDataJson = jsonConverter.toJson(simSlotHolder, SimSlotHolder.class);
            FileLogger.logDebug("c","SIMInSlot: simData Json " + simDataJson);

            if(simDataJson != null) {
                // Commas become underscores, so x,y becomes x_y and the returned string contains
                // no commas.
                simDataJson = simDataJson.replace(",", "_");
            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getSimDataJson : "), e.getMessage(), "c");
        }
        catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getSimDataJson() : "), e.getMessage(), "c");
        }
        return simDataJson;
    }


        /**
         * Calls getNetworkOperatorForSubscription(int) reflectively, with the MCC taken as the
         * first three characters. If the call throws, for example because the method is absent,
         * getDefaultDataMcc tries getNetworkOperator(int). A null operator string returns null
         * without that fallback.
         */
        public final Integer getMccForDataSubId(Integer subscriberId) {
            Integer mcc = null;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Class<?> c = Class.forName(TelephonyManager.class.getName());
                Method m = c.getMethod("getNetworkOperatorForSubscription", int.class);
                m.setAccessible(true);
                String operator = (String) m.invoke(telephonyManager, subscriberId);
                if (operator != null && operator.length() >= 2) {
                    mcc = Integer.valueOf(operator.substring(0, 3));
                }
                FileLogger.logDebug("c", "getMccForDataSubId: DefaultDataSubId = " + subscriberId + ", MCC = " + mcc);
            } catch (Exception e) {
                mcc = getDefaultDataMcc(subscriberId);
            } catch (Error e) {
                mcc = getDefaultDataMcc(subscriberId);
            }
            return mcc;
        }
        /**
         * Get Mobile Network Code (MNC)
         *
         * @return MNC
         */

    public final Integer getMncForDataSubId(Integer subscriberId) {
        // Same fallback pattern as getMccForDataSubId; the MNC is everything after the first three
        // characters, so 12345 gives 45 and 123456 gives 456.
        Integer mnc = null;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Class<?> c = Class.forName(TelephonyManager.class.getName());
                Method m = c.getMethod("getNetworkOperatorForSubscription", int.class);
                m.setAccessible(true);
                String operator = (String) m.invoke(telephonyManager, subscriberId);
                if (operator != null && operator.length() > 2) {
                    mnc = Integer.valueOf(operator.substring(3, operator.length()));
                }
                FileLogger.logDebug("c", "getMncForDataSubId: DefaultDataSubId = " + subscriberId + ", MNC = " + mnc);
            } catch (Exception e) {
                mnc = getDefaultDataMnc(subscriberId);
            } catch (Error e) {
                mnc = getDefaultDataMnc(subscriberId);
            }
            return mnc;
        }

        /**
         * Returns the sub id, not the slot, of the SIM that carries default data. It returns -1
         * when neither id matches, the matching id is -1, or something throws, including a null
         * default data id.
         */
        public Integer getSimIdForDataSubId(){
        Integer simId = -1;
        try{
            Integer subIdSim1 = SdkNetworkParamHelper.getInstance(context).getSubIdSim1();
            Integer subIdSim2 = SdkNetworkParamHelper.getInstance(context).getSubIdSim2();
            Integer defaultDataSubId = SdkNetworkParamHelper.getInstance(context).getDefaultDataSubId();

            if((subIdSim1 != null && subIdSim1 != -1) && (subIdSim1.intValue() == defaultDataSubId.intValue()))
                return subIdSim1;
            else if((subIdSim2 != null && subIdSim2 != -1) && (subIdSim2.intValue() == defaultDataSubId.intValue()))
                return subIdSim2;
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getSimIdForDataSubId : "), e.getMessage(), "c");
        } catch (Error e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getSimIdForDataSubId : "), e.getMessage(), "c");
        }
        return simId;
    }

    /**
     * First SIM's subscription id: SimInfoHelper on Android Q and later, otherwise index 0 of
     * getDualSubId. It is -1 when that array is null or empty and null on failure.
     */
    public Integer getSubIdSim1() {
        Integer defaultDataSubId = null;
            try {
                if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
                    defaultDataSubId = SimInfoHelper.getInstance(context).getSubIdSim1();
                } else {
                    Integer dualSubId[] = new SimInfoProvider(context).getDualSubId();
                    if (dualSubId != null && dualSubId.length > 0) {
                        defaultDataSubId = dualSubId[0];
                    } else {
                        defaultDataSubId = -1;
                    }

                }
            } catch (Exception e) {
                ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getSubIdSim1 : "), e.getMessage(), "c");
            } catch (Error e) {
                ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getDualSubId() : "), e.getMessage(), "c");
            }
            return defaultDataSubId;
        }

        /**
         * Operator name for a subscription: reflective getNetworkOperatorName(int) on legacy
         * Android, SimInfoHelper otherwise. It returns null on failure.
         */
        public String getOperatorNameForSubId2(Integer subId) {
            String operatorName = null;
            try {
                if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    Class<?> c = Class.forName(TelephonyManager.class.getName());
                    Method m = c.getMethod("getNetworkOperatorName", int.class);
                    m.setAccessible(true);
                    operatorName = (String) m.invoke(telephonyManager, subId);
                } else {
                    operatorName = SimInfoHelper.getInstance(context).getOperatorNameBySubId(context, subId);
                }
                FileLogger.logDebug("c", "getOperatorNameForSubId, Operator Name = " + operatorName + " for SubId : " + subId);
            } catch (Exception e) {
                ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getOperatorNameForSubId() :"), e.getMessage(), "c");
            } catch (Error e) {
                ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getOperatorNameForSubId() :"), e.getMessage(), "c");
            }
            return operatorName;
        }


        /**
         * Returns network type if sim available otherwise returns none
         * @param networkType network type
         */
        public String getNetworkTypeWhenSimNotAvailable(String networkType){
           // WiFi passes through. Otherwise the type is kept if either SIM has a non-null id other
           // than -1, and it becomes NONE when neither does. A failure returns the input
           // unchanged.
           try {
               if ("WiFi".equalsIgnoreCase(networkType)) {
                   return networkType;
               }

               Integer subIdSim1 = getSubIdSim1();
               Integer subIdSim2 = getSubIdSim2();
               if (subIdSim1 != null && subIdSim1 != -1) {
                   return networkType;
               } else if (subIdSim2 != null && subIdSim2 != -1) {
                   return networkType;
               } else {
                   networkType = "NONE";
               }
           }catch (Exception e){
               ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getNetworkTypeWhenSimNotAvailable : "), e.getMessage(), "c");
           } catch (Error e){
               ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getNetworkTypeWhenSimNotAvailable : "), e.getMessage(), "c");
           }
            return networkType;
        }

    public final void checkMccMncOperator2(SdkNetworkParamHolder sdkNetworkParamHolder, boolean isMultiMultiSimEnabled) {

        try {
            Boolean isRoaming = NetworkHelper.getInstance(context).getNetworkRoaming2();
            Integer mcc = null;
            Integer mnc = null;
            // A null roaming status is handled like roaming, so the holder's own codes are used.
            if (isRoaming != null && !isRoaming) {
                if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                    mcc = NetworkHelper.getInstance(context).parseMccInRoaming();
                    mnc = NetworkHelper.getInstance(context).parseMncInRoaming();

                } else {
                    Integer indexOfSim = SimInfoHelper.getInstance(context).getSimSlotIndexOfDataSubId();
                    ArrayList<Integer> mccnmnc = (ArrayList<Integer>) SimInfoHelper.getInstance(context).getNetworkMccMncBySlotIndex(context, indexOfSim);
                    // A list with fewer than two values leaves both codes null, which skips the
                    // table lookup.
                    if (mccnmnc.size() > 1) {
                        mcc = mccnmnc.get(0);
                        mnc = mccnmnc.get(1);
                    }
                }
            } else {
                if (sdkNetworkParamHolder.w() != null && sdkNetworkParamHolder.x() != null) {
                    mcc = sdkNetworkParamHolder.w();
                    mnc = sdkNetworkParamHolder.x();
                }
            }

            // The table is parsed only when both codes and the JSON are present; a parsed holder
            // whose list is null throws into the catch.
            String operatorJson = DualSimChecker.getInstance(context).getOperatorMccMncJson();
            if (mcc != null && mnc != null && operatorJson != null) {
                JsonConverter jsonConverter = new JsonConverter();
                OperatorMccMncMappingHolder operatorMccMncMappingHolder = jsonConverter.fromJson(operatorJson, OperatorMccMncMappingHolder.class);
                List<MccMncOpeartorMap> mccMncOpeartorMapList = operatorMccMncMappingHolder.a();
                // There is no break, so every matching entry is applied and a later duplicate pair
                // overwrites an earlier one; the sub ids are read again for each match.
                for (MccMncOpeartorMap mccMncOpeartorMap : mccMncOpeartorMapList) {
                    if (mcc.intValue() == mccMncOpeartorMap.a().intValue() && mnc.intValue() == mccMncOpeartorMap.b().intValue()) {
                        Integer subIdSim1 = getSubIdSim1();
                        Integer subIdSim2 = getSubIdSim2();
                        Integer defaultDataSubId = getDefaultDataSubId();
                        // In multi-SIM mode, a match writes nothing when neither SIM's id equals
                        // the default data id.
                        if(isMultiMultiSimEnabled){
                            if ((defaultDataSubId != null && subIdSim1 != null && defaultDataSubId.intValue() == subIdSim1.intValue())) {
                                sdkNetworkParamHolder.o(mccMncOpeartorMap.a());
                                sdkNetworkParamHolder.p(mccMncOpeartorMap.b());
                                sdkNetworkParamHolder.m(mccMncOpeartorMap.c());
                            } else if (defaultDataSubId != null && subIdSim2 != null && defaultDataSubId.intValue() == subIdSim2.intValue()) {
                                sdkNetworkParamHolder.H(mccMncOpeartorMap.a());
                                sdkNetworkParamHolder.I(mccMncOpeartorMap.b());
                                sdkNetworkParamHolder.u(mccMncOpeartorMap.c());
                            }
                        }else{
                            sdkNetworkParamHolder.o(mccMncOpeartorMap.a());
                            sdkNetworkParamHolder.p(mccMncOpeartorMap.b());
                            sdkNetworkParamHolder.m(mccMncOpeartorMap.c());
                        }
                    }
                }
            }
        }catch (Exception e){
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: checkMccMncOperator() : "), e.getMessage(), "c");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: checkMccMncOperator() : "), e.getMessage(), "c");
        }
    }

}
