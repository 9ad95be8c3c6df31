/*
 * Copies one SIM's network and signal readings out of a captured PassiveData and stores them as a
 * row in the passive_data_nvdashboard table, but only when the network type and operator pass a
 * filter. It also reads such rows back for a dashboard. insertNvDashboardData2 writes the rows.
 * selectNvDashboardData returns a cursor over rows captured since a timestamp for one network
 * type, and cursorToData turns the cursor's current row into an SdkNvDashBoardParameters. Both the
 * write and the select cast the helper stored by the constructor to PassiveDbHelper, and getHour
 * turns a timestamp into the bucket label for a chosen time filter.
 */
package app.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.netvelocity.holders.SdkNvDashBoardParameters;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NvDashboardDao {

    public String tag = NvDashboardDao.class.getSimpleName();
    /**
     * Typed as Object and cast to PassiveDbHelper at each use, so the casts in the insert and
     * select methods rely on the constructor having stored a PassiveDbHelper here.
     */
    public Object dbHelper;
    public Object dataHolder;
    public static NvDashboardDao instance;

    /**
     * Creates the shared object lazily on the first call, so the context passed then is the one
     * the helper is built from and contexts given to later calls are ignored.
     */
    public static NvDashboardDao getInstance(Context context) {
        if (null == instance)
            instance = new NvDashboardDao(context);
        return instance;
    }

    public NvDashboardDao(Context context) {
        this.dbHelper = PassiveDbHelper.getInstance(context);
    }

    /**
     * Runs in two stages: copy the readings of one SIM into a new object, then write that copy as
     * a row. SIM 1 is used when its connection type is "Mobile" in any case, otherwise SIM 2 when
     * its type is "Mobile". If neither is, the holders stay empty, the network type is null, the
     * filter below fails and nothing is inserted. A failure while copying is logged, and the write
     * stage still runs on whatever was copied before it.
     */
    public void insertNvDashboardData2(PassiveData passiveData){

        // The copy is created before the try, so the write stage never works on a null object,
        // even when passiveData is null and nothing is copied into it.
        PassiveData passiveData1 = new PassiveData();
        try{
            if (passiveData != null) {
                passiveData1.setRequesterName(passiveData.getRequester());

                if (passiveData.getNetworkParams() != null) {
                    SdkNetworkParamHolder sdkNetworkParamHolder = new SdkNetworkParamHolder();

                    // Both SIM branches fill the same SIM 1 setters of the holder, so a stored row
                    // has a single set of columns whichever SIM was chosen.
                    if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionType())) {

                        sdkNetworkParamHolder.setNetworkOperatorName(passiveData.getNetworkParams().getOperatorName());
                        sdkNetworkParamHolder.setCapturedOn(passiveData.getNetworkParams().getCapturedOn());
                        sdkNetworkParamHolder.setMcc(passiveData.getNetworkParams().getMcc());
                        sdkNetworkParamHolder.setMnc(passiveData.getNetworkParams().getMnc());
                        sdkNetworkParamHolder.setNetworkType(passiveData.getNetworkParams().getNetworkType());
                        sdkNetworkParamHolder.setPci(passiveData.getNetworkParams().getPci());
                        sdkNetworkParamHolder.setCellId(passiveData.getNetworkParams().getCellId());
                        sdkNetworkParamHolder.setCgi(passiveData.getNetworkParams().getCgi());
                        sdkNetworkParamHolder.setPsc(passiveData.getNetworkParams().getPsc());
                        sdkNetworkParamHolder.setTac(passiveData.getNetworkParams().getTac());

                        sdkNetworkParamHolder.setNrPci(passiveData.getNetworkParams().getNrPci());
                        sdkNetworkParamHolder.setNrCellId(passiveData.getNetworkParams().getNrCellId());
                        sdkNetworkParamHolder.setNrCgi(passiveData.getNetworkParams().getNrCgi());
                        sdkNetworkParamHolder.setNrTac(passiveData.getNetworkParams().getNrTac());

                    }else if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2())) {

                        sdkNetworkParamHolder.setNetworkOperatorName(passiveData.getNetworkParams().getOperatorNameSim2());
                        // Capture time has no per-SIM getter, so both branches copy the same
                        // value.
                        sdkNetworkParamHolder.setCapturedOn(passiveData.getNetworkParams().getCapturedOn());
                        sdkNetworkParamHolder.setMcc(passiveData.getNetworkParams().getMccSim2());
                        sdkNetworkParamHolder.setMnc(passiveData.getNetworkParams().getMncSim2());
                        sdkNetworkParamHolder.setNetworkType(passiveData.getNetworkParams().getNetworkTypeSim2());
                        sdkNetworkParamHolder.setPci(passiveData.getNetworkParams().getPciSim2());
                        sdkNetworkParamHolder.setCellId(passiveData.getNetworkParams().getCellIdSim2());
                        sdkNetworkParamHolder.setCgi(passiveData.getNetworkParams().getCgiSim2());
                        sdkNetworkParamHolder.setPsc(passiveData.getNetworkParams().getPscSim2());
                        sdkNetworkParamHolder.setTac(passiveData.getNetworkParams().getTacSim2());

                        sdkNetworkParamHolder.setNrPci(passiveData.getNetworkParams().getNrPciSim2());
                        sdkNetworkParamHolder.setNrCellId(passiveData.getNetworkParams().getNrCellIdSim2());
                        sdkNetworkParamHolder.setNrCgi(passiveData.getNetworkParams().getNrCgiSim2());
                        sdkNetworkParamHolder.setNrTac(passiveData.getNetworkParams().getNrTacSim2());

                    }
                    passiveData1.setNetworkParams(sdkNetworkParamHolder);
                }

                if (passiveData.getSignalParameters() != null) {
                    SdkSignalParameters sdkSignalParameters = new SdkSignalParameters();

                    // Signal values are picked with the same SIM test as the network values, so a
                    // row's identifiers and signal levels come from the same SIM.
                    if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionType())) {
                        sdkSignalParameters.setRxLevel(passiveData.getSignalParameters().getRxLevel());
                        sdkSignalParameters.setRxQuality(passiveData.getSignalParameters().getRxQuality());

                        sdkSignalParameters.setRsrp(passiveData.getSignalParameters().getRsrp());
                        sdkSignalParameters.setRsrq(passiveData.getSignalParameters().getRsrq());
                        sdkSignalParameters.setRssi(passiveData.getSignalParameters().getRssi());
                        sdkSignalParameters.setSinr(passiveData.getSignalParameters().getSinr());

                        sdkSignalParameters.setNrRsrp(passiveData.getSignalParameters().getNrRsrp());
                        sdkSignalParameters.setNrRsrq(passiveData.getSignalParameters().getNrRsrq());
                        sdkSignalParameters.setNrRssi(passiveData.getSignalParameters().getNrRssi());
                        sdkSignalParameters.setNrSinr(passiveData.getSignalParameters().getNrSinr());
                        sdkSignalParameters.setRscp(passiveData.getSignalParameters().getRscp());
                        sdkSignalParameters.setEcno(passiveData.getSignalParameters().getEcno());

                    }else if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2())) {
                        sdkSignalParameters.setRxLevel(passiveData.getSignalParameters().getRxLevelSim2());
                        sdkSignalParameters.setRxQuality(passiveData.getSignalParameters().getRxQualitySim2());

                        sdkSignalParameters.setRsrp(passiveData.getSignalParameters().getRsrpSim2());
                        sdkSignalParameters.setRsrq(passiveData.getSignalParameters().getRsrqSim2());
                        sdkSignalParameters.setRssi(passiveData.getSignalParameters().getRssiSim2());
                        sdkSignalParameters.setSinr(passiveData.getSignalParameters().getSinrSim2());

                        sdkSignalParameters.setNrRsrp(passiveData.getSignalParameters().getNrRsrpSim2());
                        sdkSignalParameters.setNrRsrq(passiveData.getSignalParameters().getNrRsrqSim2());
                        sdkSignalParameters.setNrRssi(passiveData.getSignalParameters().getNrRssiSim2());
                        sdkSignalParameters.setNrSinr(passiveData.getSignalParameters().getNrSinrSim2());
                        sdkSignalParameters.setRscp(passiveData.getSignalParameters().getRscpSim2());
                        sdkSignalParameters.setEcno(passiveData.getSignalParameters().getEcnoSim2());

                    }
                    passiveData1.setSignalParameters(sdkSignalParameters);
                }
            }
        } catch (Exception e){
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: getPassiveDataForNvDashboard() : "), this.tag);
        }

        // The row is filled and inserted only inside the filter branch below, so an empty row is
        // never written.
        ContentValues row = new ContentValues();

        try {

            // Because && binds tighter than ||, this reads as (LTE or 5G, and an operator name in
            // the fixed list, compared ignoring case) or (network type NONE). For example, "5g"
            // with a listed operator passes and "LTE" with an unlisted operator is skipped. "NONE"
            // passes with any operator name, including null.
            if (passiveData1.getNetworkParams() != null &&
                    ("LTE".equalsIgnoreCase(passiveData1.getNetworkParams().getNetworkType()) ||
                            "5G".equalsIgnoreCase(passiveData1.getNetworkParams().getNetworkType())) &&
                    passiveData1.getNetworkParams().getNetworkOperatorName() != null &&
                    ("rakuten".equalsIgnoreCase(passiveData1.getNetworkParams().getNetworkOperatorName()) ||
                            "smartfren".equalsIgnoreCase(passiveData1.getNetworkParams().getNetworkOperatorName()) ||
                            "jio 4g".equalsIgnoreCase(passiveData1.getNetworkParams().getNetworkOperatorName()) ||
                            "jio True5G".equalsIgnoreCase(passiveData1.getNetworkParams().getNetworkOperatorName()) ||
                            "idea".equalsIgnoreCase(passiveData1.getNetworkParams().getNetworkOperatorName()) ||
                            "vi india".equalsIgnoreCase(passiveData1.getNetworkParams().getNetworkOperatorName())) ||

                    ((passiveData1.getNetworkParams() != null &&
                            "NONE".equalsIgnoreCase(passiveData1.getNetworkParams().getNetworkType())))
            ) {

                PassiveSdkLogger.info(this.tag, "insertNvDashboardData : Passive data inserting into DB : " + passiveData1.toString());

                // Logs the NR RSRP and SINR values of both SIM slots of the copied signal object
                // before the row is built.
                if (passiveData1.getSignalParameters() != null) {
                    PassiveSdkLogger.info(this.tag, "insertNvDashboardData : NrRsrpSim1 : " + passiveData1.getSignalParameters().getNrRsrp() +
                            ", NrRsrpSim2 : " + passiveData1.getSignalParameters().getNrRsrpSim2());

                    PassiveSdkLogger.info(this.tag, "insertNvDashboardData : NrSinrSim1 : " + passiveData1.getSignalParameters().getNrSinr() +
                            ", NrSinrSim2 : " + passiveData1.getSignalParameters().getNrSinrSim2());
                }

                if (passiveData1.getSignalParameters() != null) {

                    // Receive level and quality go into the row for every network type that passes
                    // the filter.
                    row.put("rxLevel", passiveData1.getSignalParameters().getRxLevel());
                    row.put("rxQuality", passiveData1.getSignalParameters().getRxQuality());

                    // For NONE rows the LTE and NR signal columns are left out of the insert.
                    // getNetworkParams cannot be null here, because both sides of the filter check
                    // it before reading the type.
                    if (!"NONE".equalsIgnoreCase(passiveData1.getNetworkParams().getNetworkType())) {

                        row.put("rsrp", passiveData1.getSignalParameters().getRsrp());
                        row.put("rssi", passiveData1.getSignalParameters().getRssi());
                        row.put("sinr", passiveData1.getSignalParameters().getSinr());
                        row.put("rsrq", passiveData1.getSignalParameters().getRsrq());

                        row.put("ss_rsrp", passiveData1.getSignalParameters().getNrRsrp());
                        row.put("ss_rssi", passiveData1.getSignalParameters().getNrRssi());
                        row.put("ss_sinr", passiveData1.getSignalParameters().getNrSinr());
                        row.put("ss_rsrq", passiveData1.getSignalParameters().getNrRsrq());
                    }

                    // RSCP and EcNo are stored for every network type, NONE included.
                    row.put("rscp", passiveData1.getSignalParameters().getRscp());
                    row.put("ecno", passiveData1.getSignalParameters().getEcno());
                }

                // Network columns are written even when the signal parameters are null. These
                // column names, including "resuester", must match the names cursorToData reads
                // back.
                row.put("capturedOn", passiveData1.getNetworkParams().getCapturedOn());
                row.put("mcc", passiveData1.getNetworkParams().getMcc());
                row.put("mnc", passiveData1.getNetworkParams().getMnc());
                row.put("networkType", passiveData1.getNetworkParams().getNetworkType());
                row.put("pci", passiveData1.getNetworkParams().getPci());
                row.put("cellid", passiveData1.getNetworkParams().getCellId());
                row.put("cgi", passiveData1.getNetworkParams().getCgi());
                row.put("psc", passiveData1.getNetworkParams().getPsc());
                row.put("tac", passiveData1.getNetworkParams().getTac());
                row.put("resuester", passiveData1.getRequester());

                row.put("nr_pci", passiveData1.getNetworkParams().getNrPci());
                row.put("nr_cellid", passiveData1.getNetworkParams().getNrCellId());
                row.put("nr_cgi", passiveData1.getNetworkParams().getNrCgi());
                row.put("nr_tac", passiveData1.getNetworkParams().getNrTac());

                PassiveSdkLogger.debug(this.tag, "row : " + row);

                PassiveDbHelper passiveDbHelper = (PassiveDbHelper) this.dbHelper;
                SQLiteDatabase database = passiveDbHelper.getWritableDatabase();

                // insert returns the new row ID, or -1 when SQLite rejects the row; the value is
                // only logged.
                long result = database.insert("passive_data_nvdashboard", null, row);

                PassiveSdkLogger.info(this.tag, "insertNvDashboardData inserted into DB : " + result);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: insertNvDashboardData() : "), this.tag);
        }
    }

    /**
     * Returns rows with capturedOn at or after lastPressedTimestamp and the given network type,
     * newest first. Both values are bound as text arguments, so a null networkType is bound as the
     * text "null". The caller owns the returned cursor and must close it. If the query throws, the
     * exception is logged and null is returned.
     */
    public Cursor selectNvDashboardData(long lastPressedTimestamp, String networkType){
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + "passive_data_nvdashboard Where capturedOn >=? AND networkType=? ORDER BY capturedOn DESC ";
            PassiveDbHelper passiveDbHelper = (PassiveDbHelper) dbHelper;
            SQLiteDatabase dbObj = passiveDbHelper.getReadableDatabase();
            cursor = dbObj.rawQuery(query, new String[]{ lastPressedTimestamp +"", networkType+""});
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in select : "), tag);
        }
        return cursor;
    }

    /**
     * Reads the cursor's current row, so the caller must first move the cursor onto a row. If any
     * read throws, the object comes back with only the fields set before the failure.
     */
    public SdkNvDashBoardParameters cursorToData(Cursor cursor) {
        SdkNvDashBoardParameters sdkNvDashBoardParameters = new SdkNvDashBoardParameters();
        try {
            sdkNvDashBoardParameters.setCapturedOn(cursor.getLong(cursor.getColumnIndex("capturedOn")));
            sdkNvDashBoardParameters.setRxLevel(cursor.getInt(cursor.getColumnIndex("rxLevel")));
            sdkNvDashBoardParameters.setRxquality(cursor.getInt(cursor.getColumnIndex("rxQuality")));

            // A stored 0 for RSRP, RSRQ, RSSI, SINR and the ss_ columns means the setter is not
            // called, so the bean keeps its own default for that field instead of 0.
            if (cursor.getInt(cursor.getColumnIndex("rsrp")) != 0)
                sdkNvDashBoardParameters.setRsrp(cursor.getInt(cursor.getColumnIndex("rsrp")));

            if (cursor.getInt(cursor.getColumnIndex("rsrq")) != 0)
                sdkNvDashBoardParameters.setRsrq(cursor.getInt(cursor.getColumnIndex("rsrq")));

            if (cursor.getInt(cursor.getColumnIndex("rssi")) != 0)
                sdkNvDashBoardParameters.setRssi(cursor.getInt(cursor.getColumnIndex("rssi")));

            if (cursor.getFloat(cursor.getColumnIndex("sinr")) != 0)
                sdkNvDashBoardParameters.setSinr(cursor.getFloat(cursor.getColumnIndex("sinr")));

            // RSCP, EcNo and the identifiers below are copied unconditionally, so a stored 0 comes
            // through as 0.
            sdkNvDashBoardParameters.setRscp(cursor.getInt(cursor.getColumnIndex("rscp")));
            sdkNvDashBoardParameters.setEcNo(cursor.getInt(cursor.getColumnIndex("ecno")));
            sdkNvDashBoardParameters.setMcc(cursor.getInt(cursor.getColumnIndex("mcc")));
            sdkNvDashBoardParameters.setMnc(cursor.getInt(cursor.getColumnIndex("mnc")));
            sdkNvDashBoardParameters.setNetworkType(cursor.getString(cursor.getColumnIndex("networkType")));
            sdkNvDashBoardParameters.setPci(cursor.getInt(cursor.getColumnIndex("pci")));
            sdkNvDashBoardParameters.setCellId(cursor.getInt(cursor.getColumnIndex("cellid")));
            sdkNvDashBoardParameters.setTac(cursor.getInt(cursor.getColumnIndex("tac")));
            sdkNvDashBoardParameters.setLac(cursor.getInt(cursor.getColumnIndex("lac")));
            sdkNvDashBoardParameters.setPsc(cursor.getInt(cursor.getColumnIndex("psc")));
            sdkNvDashBoardParameters.setLac(cursor.getInt(cursor.getColumnIndex("lac")));
            sdkNvDashBoardParameters.setRequester(cursor.getString(cursor.getColumnIndex("resuester")));

            // The NR (ss_) signal columns follow the same rule: a zero value leaves the field
            // unset.
            if (cursor.getInt(cursor.getColumnIndex("ss_rsrp")) != 0)
                sdkNvDashBoardParameters.setSsRsrp(cursor.getInt(cursor.getColumnIndex("ss_rsrp")));

            if (cursor.getInt(cursor.getColumnIndex("ss_rsrq")) != 0)
                sdkNvDashBoardParameters.setSsRsrq(cursor.getInt(cursor.getColumnIndex("ss_rsrq")));

            if (cursor.getInt(cursor.getColumnIndex("ss_rssi")) != 0)
                sdkNvDashBoardParameters.setSsRssi(cursor.getInt(cursor.getColumnIndex("ss_rssi")));

            if (cursor.getDouble(cursor.getColumnIndex("ss_sinr")) != 0)
                sdkNvDashBoardParameters.setSsSinr(cursor.getDouble(cursor.getColumnIndex("ss_sinr")));

            //Add NR PCI, NR cellId, NR CGI, TAC details
            sdkNvDashBoardParameters.setNrPci(cursor.getInt(cursor.getColumnIndex("nr_pci")));
            // NR cell ID and NR CGI are read as long, the other identifiers as int.
            sdkNvDashBoardParameters.setNrCellId(cursor.getLong(cursor.getColumnIndex("nr_cellid")));
            sdkNvDashBoardParameters.setNrCgi(cursor.getLong(cursor.getColumnIndex("nr_cgi")));
            sdkNvDashBoardParameters.setNrTac(cursor.getInt(cursor.getColumnIndex("nr_tac")));

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in cursorToData : "), tag);
        }
        return sdkNvDashBoardParameters;
    }

    /**
     * Returns the graph label of a timestamp for the selected filter: hour of day,
     * day of week (1 = Sunday), week of month or month of year.
     *
     * @param timeStamp      time in milliseconds.
     * @param selectedFilter "Hours", "Days", "Weeks" or "monthly".
     * @return the label in String format, or null for any other filter.
     */
    public String getHour(long timeStamp, String selectedFilter) {
        // Stays null for an unknown filter, and the catch below also returns null, for example
        // when selectedFilter is null and the first equalsIgnoreCase call throws.
        String result = null;
        String dateStringFormat;
        SimpleDateFormat formatter;
        try {
            Date date = new Date(timeStamp);
            if (selectedFilter.equalsIgnoreCase("Hours")) {
                // Pattern H gives the hour 0 to 23 in the default time zone, without a leading
                // zero, so 14:05 gives "14" and 09:30 gives "9".
                dateStringFormat = "H";
                formatter = new SimpleDateFormat(dateStringFormat);
                result = formatter.format(date);
            } else if (selectedFilter.equalsIgnoreCase("Days")) {
                // Locale.ENGLISH fixes the short day names, so the switch matches on any device
                // locale. A Wednesday gives "Wed" and the label "4", while "Sun" falls to the
                // default and gives "1".
                formatter = new SimpleDateFormat("EEE", Locale.ENGLISH);
                switch (formatter.format(date)) {
                    case "Mon":
                        result = "2";
                        break;
                    case "Tue":
                        result = "3";
                        break;
                    case "Wed":
                        result = "4";
                        break;
                    case "Thu":
                        result = "5";
                        break;
                    case "Fri":
                        result = "6";
                        break;
                    case "Sat":
                        result = "7";
                        break;
                    default:
                        result = "1";
                        break;
                }
                // This branch and the two below return directly, so only the Hours path and
                // unmatched filters reach the final debug log.
                return result;
            } else if (selectedFilter.equalsIgnoreCase("Weeks")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Week of month follows the default locale's first day of week and minimal days in
                // the first week, so the same date can give different numbers on differently
                // configured devices.
                return String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));
            } else if (selectedFilter.equalsIgnoreCase("monthly")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for
                // December.
                return String.valueOf(calendar.get(Calendar.MONTH) + 1);
            }
        } catch (Exception e) {
            PassiveSdkLogger.debug(tag, StringHelper.newBuilder("Exception in getHour : ").append(e.getMessage()).toString());
        }
        PassiveSdkLogger.debug(tag, "getHour : " + result);
        return result;
    }
}
