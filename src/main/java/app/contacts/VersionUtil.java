/*
 * Compares dotted version strings numerically and reads an HTTP response body into one string;
 * VersionCheckTask uses both.
 */
package app.contacts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helpers for comparing app versions and reading responses.
 */
public class VersionUtil {

    public interface VersionCallback
    {
        void onVersionChecked(Boolean upgrade, String versionVal, Boolean forceUpVal, String tabVal);
    }

    /**
     * Returns true only when newer is strictly greater, comparing the first three dot-separated
     * parts as integers in the order major, minor, sub. Parts beyond the third are ignored. Null,
     * empty, fewer than three parts in either string, or non-numeric parts give false. Example:
     * "1.10.0" against "1.9.3" is true because 10 > 9 numerically; equal versions give false.
     */
    public static Boolean isNewerVersion(String newer, String older)
    {
        if (newer == null || older == null || newer.equals(null) || older.equals(null)){
            return false;
        }
        else if (newer.equals("") || older.equals("")){
            return false;
        }
        else{
            try {
                String[] newDelimited = newer.split("\\.");
                String[] oldDelimited = older.split("\\.");
                if (newDelimited[0].equals(null) || newDelimited[1].equals(null) || newDelimited[2].equals(null)){
                    return false;
                }
                else if (newDelimited[0].equals("") || newDelimited[1].equals("") || newDelimited[2].equals("")){
                    return false;
                }
                else{
                    int newMajor = Integer.parseInt(newDelimited[0]);
                    int newMinor = Integer.parseInt(newDelimited[1]);
                    int newSub  = Integer.parseInt(newDelimited[2]);
                    int oldMajor = Integer.parseInt(oldDelimited[0]);
                    int oldMinor = Integer.parseInt(oldDelimited[1]);
                    int oldSub  = Integer.parseInt(oldDelimited[2]);

                    if (newMajor > oldMajor){
                        return true;
                    }
                    else if (newMajor == oldMajor){
                        if (newMinor > oldMinor){
                            return true;
                        }
                        else if (newMinor == oldMinor){
                            if (newSub > oldSub){
                                return true;
                            }
                        }

                    }
                }

            }
            catch(Exception e){
                return false;
            }
        }
        //This seems redundant to do this but just for assurance when version
        //variables have useless values the default of false should be its return value
        return false;
    }

    /**
     * Read from data input stream and convert it to String.
     */
    public static String readStream(InputStream inputStream) throws IOException {

        // Lines are joined with their terminators dropped, so "a\nb" becomes "ab"; the body is
        // decoded as UTF-8.
        StringBuffer result = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = null;

        while ((line = reader.readLine()) != null) {
            result.append(line);
        }

        // The stream is closed here; a failure to close is only printed, and the text is still
        // returned.
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }
}
