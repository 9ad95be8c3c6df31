/*
 * Stores the passive SDK's server settings in passive_server_config_from_nv through one shared
 * instance over the shared PassiveDbHelper. Two writers share the table: updateServerConfig stores
 * configuration fields and their JSON text, and updateBaseUrls stores two base URLs. Each writer
 * updates every existing row or, on an empty table, inserts one, so whichever runs first creates
 * the row and the other then fills in its own columns there. Each reader walks all rows, keeps the
 * value from the last one, and falls back to null, false or a default configuration when the table
 * is empty or an exception is caught and logged.
 */
package com.welvador.passivesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.netvelocity.holders.PassiveSdkConfiguration;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import json.JsonConverter;

/**
 * Nothing is cached: each getter opens its own cursor through selectAll and queries the table
 * again.
 */
public class ServerConfigDao {
    private String tag = "c";
    private static ServerConfigDao instance = null;
    private PassiveDbHelper controller;

    private ServerConfigDao(Context context) {
        this.controller = PassiveDbHelper.getInstance(context);
    }

    /**
     * to return object of ServerConfigDao
     *
     * @param context
     * @return
     */
    public static ServerConfigDao getInstance(Context context) {
        // Only the context from the first call is used; contexts passed later are ignored.
        if (instance == null) {
            instance = new ServerConfigDao(context);
        }
        return instance;
    }

    public String createTable() {
        // Flags are INTEGER columns with defaults, so a row created only by insertBaseUrls reads
        // is_server_configuration as true and the other flags as false. No method here reads or
        // writes log_level.
        return "CREATE TABLE IF NOT EXISTS passive_server_config_from_nv ( id INTEGER PRIMARY KEY AUTOINCREMENT, base_url_nv TEXT,upload_base_url_nv TEXT,server_configuration_url TEXT,operator_configuration_url TEXT,is_testing_config INTEGER DEFAULT 0,is_server_configuration INTEGER DEFAULT 1,is_ssl_pinning INTEGER DEFAULT 0,log_level TEXT,SdkVersion TEXT,is_rcp_sendbox_build INTEGER DEFAULT 0,passive_sdk_config_from_nv TEXT)";
    }

    /**
     * To update the server config details into database
     * @param config
     * @param configString
     */
    public void updateServerConfig(PassiveSdkConfiguration config, String configString) {
        PassiveSdkLogger.debug(tag, "Updating server config info into database : " +configString);
        ContentValues cv = new ContentValues();
        try {
            // cv is filled once, before the cursor is opened, and is reused for every row update
            // and for the insert, so every row receives identical values.
            addDataToContentValues(config, configString, cv);
            Cursor cursor = controller.selectAll("passive_server_config_from_nv");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    // The base URL columns are never put into cv, so this update leaves
                    // base_url_nv and upload_base_url_nv as updateBaseUrls last set them.
                    controller.updateRows("passive_server_config_from_nv", cv, "id=?", new String[]{"" + id});
                }
            } else {
                // The inner try keeps an insert failure away from the outer handler, so it is
                // logged as an error instead of going through logExceptionAndSend, and the cursor
                // is still closed below.
                try {
                    PassiveSdkLogger.debug(tag, "Inserting server config info into database");
                    controller.getWritableDatabase().insert("passive_server_config_from_nv", null, cv);
                } catch (Exception e) {
                    PassiveSdkLogger.error(tag, "Exception: insert() : " + e.getMessage());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: update() : "), tag);
        }
    }

    /**
     * To add the configuration data to the given ContentValues
     * @param config
     * @param configString
     * @param cv
     */
    private void addDataToContentValues(PassiveSdkConfiguration config, String configString, ContentValues cv) {
        try {
            // The two URLs and configString are put only when non-empty, so on update an empty
            // value keeps the stored column, and on insert it leaves that column NULL.
            if (!TextUtils.isEmpty(config.getServerConfigurationUrl())) {
                cv.put("server_configuration_url", config.getServerConfigurationUrl());
            }
            if (!TextUtils.isEmpty(config.getOperatorConfigurationUrl())) {
                cv.put("operator_configuration_url", config.getOperatorConfigurationUrl());
            }
            // Flags are always written as 1 or 0 and SdkVersion is always put, even when null, so
            // these columns are replaced on every updateServerConfig call.
            cv.put("is_testing_config", config.isTestingConfig() ? 1 : 0);
            cv.put("is_server_configuration", config.isServerConfiguration() ? 1 : 0);
            cv.put("SdkVersion", config.getSdkVersion());
            cv.put("is_ssl_pinning", config.isSslPinning() ? 1 : 0);
            cv.put("is_rcp_sendbox_build", config.isRcpSendBoxBuild() ? 1 : 0);
            if (!TextUtils.isEmpty(configString)) {
                cv.put("passive_sdk_config_from_nv", configString);
            }
        } catch (Exception e) {
            // An exception here, for instance from a null config, is reported and swallowed, and
            // the caller carries on with whatever keys were put before it.
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in addDataToContentValue() : "), tag);
        }
    }

    /**
     * To insert the base urls into the data base
     * @param nvBaseUrl
     * @param nvUploadBaseUrl
     */
    private void insertBaseUrls(String nvBaseUrl, String nvUploadBaseUrl) {
        ContentValues cv = new ContentValues();
        try {
            PassiveSdkLogger.debug(tag, "Inserting Base ULRs into database");
            // Both URLs are put even when null or empty, unlike in updateUrlDetails2; every
            // configuration column takes its table default.
            cv.put("base_url_nv", nvBaseUrl);
            cv.put("upload_base_url_nv", nvUploadBaseUrl);
            controller.getWritableDatabase().insert("passive_server_config_from_nv", null, cv);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: insert() : "), tag);
        }
    }

    /**
     * To update the given data in app's database
     * @param nvBaseUrl
     * @param rowId
     * @param nvUploadBaseUrl
     */
    private void updateUrlDetails2(String nvBaseUrl, String nvUploadBaseUrl, int rowId) {
        try {
            ContentValues cv = new ContentValues();
            // Empty or null URLs are skipped, so a call such as updateBaseUrls(null, x) changes
            // only upload_base_url_nv and keeps the stored base URL.
            if (!TextUtils.isEmpty(nvBaseUrl)) {
                cv.put("base_url_nv", nvBaseUrl);
            }
            if (!TextUtils.isEmpty(nvUploadBaseUrl)) {
                cv.put("upload_base_url_nv", nvUploadBaseUrl);
            }
            controller.updateRows("passive_server_config_from_nv", cv, "id=?", new String[]{"" + rowId});
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in updateUrlDetails() : "), tag);
        }
    }

    /**
     * To update the base urls, inserting them if the table is empty
     * @param nvBaseUrl
     * @param nvUploadBaseUrl
     */
    public void updateBaseUrls(String nvBaseUrl, String nvUploadBaseUrl) {
        PassiveSdkLogger.debug(tag, "Updating Base URLs into database : " + nvBaseUrl + ", " + nvUploadBaseUrl);
        try {
            Cursor cursor = controller.selectAll("passive_server_config_from_nv");
            // Each existing row is updated by id through updateUrlDetails2; only an empty table
            // gets a new row, through insertBaseUrls, where null arguments are stored as NULL.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    updateUrlDetails2(nvBaseUrl, nvUploadBaseUrl, id);
                }
            } else {
                insertBaseUrls(nvBaseUrl, nvUploadBaseUrl);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: update() : "), tag);
        }
    }

    /**
     * To return a base url of the server to send passive data
     *
     * @return Base Url for sending data.
     */
    public String getBaseUrl2() {
        String baseUrl = null;

        try {
            PassiveSdkLogger.debug(tag, "Retrieve Server Base URL from database");
            Cursor cursor = controller.selectAll("passive_server_config_from_nv");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // With several rows the last row's value wins. The column is NULL when only
                    // updateServerConfig has written to the table.
                    baseUrl = cursor.getString(cursor.getColumnIndex("base_url_nv"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            PassiveSdkLogger.debug(tag, "getBaseUrl(), Base Url is : " + baseUrl);
        } catch (Exception e) {
            // Failures here are only logged as warnings, not sent through logExceptionAndSend, and
            // the method then returns null.
            PassiveSdkLogger.warn(tag, "Exception in getBaseUrl : " + e.getMessage());
        }
        return baseUrl;
    }

    public String getUploadBaseUrl2() {
        String uploadUrl = null;
        try {
            PassiveSdkLogger.debug(tag, "Retrieve Server Upload Base URL from database");
            Cursor cursor = controller.selectAll("passive_server_config_from_nv");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Uses the same scan as getBaseUrl2, here on upload_base_url_nv; a row created
                    // by updateServerConfig leaves this column NULL.
                    uploadUrl = cursor.getString(cursor.getColumnIndex("upload_base_url_nv"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            PassiveSdkLogger.debug(tag, "getUploadBaseUrl(), Base Url upload is : " + uploadUrl);
        } catch (Exception e) {
            PassiveSdkLogger.warn(tag, "Exception in getUploadBaseUrl : " + e.getMessage());
        }
        return uploadUrl;
    }

    /**
     * To return operator configuration url from database
     *
     * @return Operator Configuration Url to get operator configuration
     */
    public String getOperatorConfigUrl2() {
        String operatorConfigUrl = null;
        try {
            PassiveSdkLogger.debug(tag, "Retrieve Operator Config URL from database");
            Cursor cursor = controller.selectAll("passive_server_config_from_nv");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // This column is set only by updateServerConfig and only when the
                    // configuration's URL was non-empty, so null means no such URL has been
                    // stored.
                    operatorConfigUrl = cursor.getString(cursor.getColumnIndex("operator_configuration_url"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            PassiveSdkLogger.debug(tag, "getOperatorConfigUrl(), Operator Configuration Url is : " + operatorConfigUrl);
        } catch (Exception e) {
            PassiveSdkLogger.warn(tag, "Exception in getOperatorConfigUrl : " + e.getMessage());

        }
        return operatorConfigUrl;
    }

    /**
     * To return sdk version of config
     *
     * @return
     */
    public String getSdkVersion2() {
        String sdkVersion = null;
        try {
            PassiveSdkLogger.debug(tag, "Retrieve SDK Version from database");
            Cursor cursor = controller.selectAll("passive_server_config_from_nv");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // SdkVersion is overwritten on every updateServerConfig call, so it reflects
                    // the latest configuration passed there and may be null.
                    sdkVersion = cursor.getString(cursor.getColumnIndex("SdkVersion"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            PassiveSdkLogger.warn(tag, "Exception in getSdkVersion : " + e.getMessage());

        }
        PassiveSdkLogger.debug(tag, "getSdkVersion(), Sdk Version is : " + sdkVersion);
        return sdkVersion;
    }

    /**
     * to return ssl pin status  from database
     *
     * @return
     */
    public boolean isSslPinning() {
        boolean isSslPinning = false;
        try {
            PassiveSdkLogger.debug(tag, "Retrieve SSL Pinning Status from database");
            Cursor cursor = controller.selectAll("passive_server_config_from_nv");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Any nonzero integer reads as true; with no rows the result stays false,
                    // which matches the column default of 0.
                    isSslPinning = cursor.getInt(cursor.getColumnIndex("is_ssl_pinning")) != 0;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            PassiveSdkLogger.warn(tag, "Exception in isSslPinning : " + e.getMessage());

        }
        return isSslPinning;
    }


    /**
     * to return if any testing Configuration from Database
     *
     * @return
     */
    public boolean isTestingConfig() {
        boolean istestingConfig = false;
        try {
            PassiveSdkLogger.debug(tag, "Retrieve Testing Config Status from database");
            Cursor cursor = controller.selectAll("passive_server_config_from_nv");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Holds the value of config.isTestingConfig() from the last updateServerConfig
                    // call; no rows or an error leave it false.
                    istestingConfig = cursor.getInt(cursor.getColumnIndex("is_testing_config")) != 0;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            PassiveSdkLogger.warn(tag, "Exception in isTestingConfig : " + e.getMessage());
        }
        return istestingConfig;
    }

    /**
     * to return if server configuration is enabled
     *
     * @return
     */
    public boolean isServerConfig() {
        boolean isServerConfig = false;
        try {
            PassiveSdkLogger.debug(tag, "Retrieve Server Config Status from database");
            Cursor cursor = controller.selectAll("passive_server_config_from_nv");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The fallback here differs from the column default: an empty table gives
                    // false, while a row created only by updateBaseUrls carries the default of 1
                    // and gives true.
                    isServerConfig = cursor.getInt(cursor.getColumnIndex("is_server_configuration")) != 0;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            PassiveSdkLogger.warn(tag, "Exception in isServerConfig : " + e.getMessage());
        }
        return isServerConfig;
    }

    /**
     * to return if RCP sendbox build is enabled
     *
     * @return
     */
    public boolean isRcpSendBoxBuild() {
        boolean isRcpSendBoxBuild = false;

        try {
            PassiveSdkLogger.debug(tag, "Retrieve SSL Pinning Status from database");
            Cursor cursor = controller.selectAll("passive_server_config_from_nv");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Written from config.isRcpSendBoxBuild() by updateServerConfig; an empty
                    // table or a caught exception leaves it false.
                    isRcpSendBoxBuild = cursor.getInt(cursor.getColumnIndex("is_rcp_sendbox_build")) != 0;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            PassiveSdkLogger.warn(tag, "Exception in isRcpSendBoxBuild : " + e.getMessage());
        }

        return isRcpSendBoxBuild;
    }


    /**
     * To return the stored passive sdk configuration, or a default one if none is stored
     *
     * @return
     */
    public PassiveSdkConfiguration getServerConfiguration() {
        // Starts from a default-constructed configuration, which is returned unchanged when the
        // table is empty, when the JSON column is empty, or when reading fails before any parse
        // succeeds.
        PassiveSdkConfiguration config = new PassiveSdkConfiguration();
        try {
            PassiveSdkLogger.debug(tag, "Retrieve Server Config from database");
            Cursor cursor = controller.selectAll("passive_server_config_from_nv");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String serverConfig = cursor.getString(cursor.getColumnIndex("passive_sdk_config_from_nv"));
                    if (!TextUtils.isEmpty(serverConfig)) {
                        // Parsed once per row, so the last row with non-empty JSON wins. If
                        // parsing throws, the catch below returns whichever config was set before
                        // the failure.
                        config = new JsonConverter().fromJson(serverConfig, PassiveSdkConfiguration.class);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            PassiveSdkLogger.debug(tag, "getConfigForNV(), Server Configuration is : " + config);
        } catch (Exception e) {
            PassiveSdkLogger.warn(tag, "Exception in getConfigForNV : " + e.getMessage());
        }
        return config;
    }
}
