/*
 * Builds the SDK's client configuration once and caches it in a static field. Every later call
 * returns that same object. The first call fills it from decrypted EncryptedConstants values and
 * fixed literals through setUpClientConfiguration, with FTP settings built by createFtpConfig.
 * Failures are logged, not thrown.
 */
package com.welvador.passivesdk.config.holder;

import android.util.Log;

import com.welvador.passivesdk.clientconfig.beans.ClientConfigBean;
import com.welvador.passivesdk.clientconfig.beans.ClientFtpConfigbean;
import com.welvador.passivesdk.config.constants.EncryptedConstants;

public class ClientConfigHolder {

    private static String logTag = "a";
    /**
     * Null until the first getClientConfiguration call, then shared by all callers for the life of
     * the process.
     */
    private static ClientConfigBean clientConfigBean;

    public static ClientConfigBean getClientConfiguration() {

        // After the first call, nothing is rebuilt, even if that first fill failed partway.
        if (clientConfigBean != null) {
            return clientConfigBean;
        }

        // Assigned before it is filled. If a step below throws, the partly filled bean stays
        // cached and is returned on this call and every later one.
        clientConfigBean = new ClientConfigBean();

        try {

            // Reading W initializes EncryptedConstants and so runs all of its decryptions. An
            // ExceptionInInitializerError from there is an Error, not an Exception, so the catch
            // below does not stop it.
            String clientId = EncryptedConstants.encryptedValueW;
            String clientSecret = EncryptedConstants.encryptedValueX;
            String environmentType = "RAKUTEN_YUGABYTE_PRODUCTION";

            // Arguments map by position: clientId to userName, clientSecret to password, and the
            // environment name to env. testFlag is true, the mlab list is a host name and a number
            // joined by a comma, and the passive label goes to baseUrl. The last three flags are
            // the strings "true", "true" and "false", not booleans.
            setUpClientConfiguration(
                    clientId,
                    clientSecret,
                    environmentType,
                    true,
                    "speed-test-1.mobile-network.example,7080",
                    ClientConfigHolder.createFtpConfig(
                            EncryptedConstants.encryptedValueB, EncryptedConstants.encryptedValueC,
                            EncryptedConstants.encryptedValueD, EncryptedConstants.encryptedValueE,
                            EncryptedConstants.encryptedValueE, EncryptedConstants.encryptedValueF
                    ),
                    "RAKUTEN_PASSIVE",
                    "true",
                    "true",
                    "false"
            );

        } catch (Exception e) {
            // Only the message is logged. The bean is still returned, with whatever fields were
            // set before the failure.
            Log.e(logTag, "Exception in getClientConfiguration : " + e.getMessage());
        }

        return clientConfigBean;
    }

    /**
     * Copies the six strings into a new ClientFtpConfigbean in order: three for download, then
     * three for upload. Nulls are stored as given.
     */
    private static ClientFtpConfigbean createFtpConfig(String downloadUserName, String downloadPassword, String downloadPath, String uploadUserName, String uploadPassword, String uploadPath) {
        ClientFtpConfigbean ftpConfigBean = new ClientFtpConfigbean();
        ftpConfigBean.setDownloadUserName(downloadUserName);
        ftpConfigBean.setDownloadPassword(downloadPassword);
        ftpConfigBean.setDownloadPath(downloadPath);
        ftpConfigBean.setUploadUserName(uploadUserName);
        ftpConfigBean.setUploadPassword(uploadPassword);
        ftpConfigBean.setUploadPath(uploadPath);
        return ftpConfigBean;
    }

    /**
     * Writes straight into the static bean, so it must run after clientConfigBean is assigned. If
     * the bean were null, the first setter would throw, and the catch here would log it and leave
     * every field unset.
     */
    private static void setUpClientConfiguration(String userName, String password, String env, boolean testFlag,
                                                 String mlabUrls, ClientFtpConfigbean ftpEntity, String baseUrl, String libraryInitFlage,
                                                 String locationFlag, String httpSdkFlag) {
        // Setters run in a fixed order. If one throws, the ones after it are skipped, while
        // earlier values stay in the cached bean.
        try {
            clientConfigBean.setEnv(env);
            clientConfigBean.setTestFlag(testFlag);
            clientConfigBean.setMlabUrls(mlabUrls);
            clientConfigBean.setFtpEntity(ftpEntity);
            clientConfigBean.setUserName(userName);
            clientConfigBean.setPassword(password);
            clientConfigBean.setBaseUrl(baseUrl);
            clientConfigBean.setLibraryInitFlag(libraryInitFlage);
            clientConfigBean.setLocationFlag(locationFlag);
            clientConfigBean.setHttpSdkFlag(httpSdkFlag);
        } catch (Exception e) {
            Log.e(logTag, "Exception in setUpClientConfiguration : " + e.getMessage());
        }
    }
}
