/*
 * Checks a version list served over HTTP against the installed app version and reports through the
 * callback, cast to GooglePlayResultListener. run reads the versionName, fetches and parses the
 * JSON, then chooses among a forced update, an optional update or no update. An optional update is
 * reported only when the cloud version is also newer than the one stored in shared preferences.
 * Any failure is printed and ends the run with no callback.
 */
package app.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.support.GooglePlayResultListener;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.valvilio.denwa.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionCheckTask implements Runnable
{
    public final VersionUtil.VersionCallback callback;
    public final Context context;

    public VersionCheckTask(Context context, VersionUtil.VersionCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // appVersion stays empty if the package lookup fails, which makes isNewerVersion return
        // false.
        String appVersion = "", cloudVersion = null;

        PackageManager manager = context.getPackageManager();
        try
        {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }

        HttpURLConnection conn = null;
        URL url;
        int code = -1;
        String location = "https://www.google.co.jp/";
        String force = null;

        try
        {
            url = new URL(context.getString(R.string.url_app_version));
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            // The body is read before the status is checked; HttpURLConnection throws here on
            // statuses of 400 and above, so those go to the catch below.
            String result = VersionUtil.readStream(conn.getInputStream());
            code = conn.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK)
            {
                JSONObject jsonRoot = new JSONObject(result);
                JSONArray jsonArray = jsonRoot.getJSONArray("data");
                int length = jsonArray.length();
                JSONObject[] array = new JSONObject[length];
                for(int i = 0; i < length; i++)
                {
                    array[i] = jsonArray.getJSONObject(i);
                }

                // Each element overwrites the three values, so only the last element of "data" is
                // used.
                for(int i = 0; i < length; i++)
                {
                    cloudVersion = array[i].getString("Android");
                    location = array[i].getString("GooglePlayUrl");
                    force = array[i].getString("AndroidForceUpdateFlag");
                }
            }
            // If "data" is empty or the status is not 200, cloudVersion stays null, isNewerVersion
            // returns false and force is never read.
            if(VersionUtil.isNewerVersion(cloudVersion, appVersion))
            {
                if(force.equals(("true")))
                {
                    ((GooglePlayResultListener)callback).onVersionChecked(true, location, true, cloudVersion);
                }
                // only notify when the cloud version is newer than the last one stored
                else
                {
                    SharedPreferences preferences = context.getSharedPreferences("pref.last.json.version.key", Context.MODE_PRIVATE);
                    // Example: cloud "2.1.0", app "2.0.5", force "false" and stored "2.1.0" give
                    // no callback at all.
                    String lastVersionSeen = preferences.getString("pref.last.json.version.string.key", "0.0.0");
                    if(VersionUtil.isNewerVersion(cloudVersion, lastVersionSeen))
                    {
                        ((GooglePlayResultListener)callback).onVersionChecked(true, location, false, cloudVersion);
                    }
                }
            }
            else
            {
                ((GooglePlayResultListener)callback).onVersionChecked(false, location, false, cloudVersion);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }
}
