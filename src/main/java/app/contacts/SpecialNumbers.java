/*
 * Static helpers for contact search and phone-number handling. matchesContact tests a search
 * string against the fields ContactLoader fills, treating hiragana and katakana alike. The number
 * helpers reduce input to dial characters with keepDialDigits, then use the regexes from
 * buildPrefixPattern and buildNumberPattern to split off the withheld-call prefix, the telephone
 * prefix and up to three digit groups, and rebuild or test the number. classifySpecialNumber loads
 * two CSV assets into static maps on first use and keeps them. The remaining methods store or read
 * SharedPreferences flags, map contact type codes to localized labels and pick drawables by
 * display density.
 */
package app.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.ContactsContract.CommonDataKinds;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.ServerConfig;
import jp.co.valvilio.denwa.R;

public class SpecialNumbers {
    /**
     * Tables read from specialNumberExactMatch.csv and specialNumberFowardMatch.csv, each mapping
     * a line's first CSV field to its second. Both stay null until classifySpecialNumber first
     * needs them and are then kept in these static fields.
     */
    public static LinkedHashMap<String, String> exactMatchNumbers;
    public static LinkedHashMap<String, String> forwardMatchNumbers;

    /**
     * サーバー設定情報と入力中の文字列が合致するか判定します。
     *
     * @param context
     * @param sc    サーバー設定情報
     * @param filter    入力中の文字列
     * @return  true: 合致する　false: 合致しない
     */
    public static boolean matchesContact(Context context, ServerConfig sc, String filter) {
        // ひらがなをカタカナに変換する
        StringBuilder kanaName = new StringBuilder(filter);
        // Moves each character in 12353..12435 into the katakana range by the fixed offset 12449 -
        // 12353 = 96; for example, 12354 becomes 12450. Latin letters, digits and other characters
        // are left as they are.
        for (int i = 0; i < kanaName.length(); i++) {
            int c = kanaName.charAt(i);
            if (c >= 12353 && c <= 12435) {
                kanaName.setCharAt(i, (char)(c - 12353 + 12449));
            }
        }
        // 入力文字列（カタカナ変換済み）
        final String inputKatakana = kanaName.toString();

        // カタカナをひらがなに変換する
        kanaName = new StringBuilder(filter);
        // Reverse shift over 12449..12531, so a filter typed in either script can match text
        // written in either script.
        for (int i = 0; i < kanaName.length(); i++) {
            int c = kanaName.charAt(i);
            if (c >= 12449 && c <= 12531) {
                kanaName.setCharAt(i, (char)(c - 12449 + 12353));
            }
        }
        // 入力文字列（ひらがな変換済み）
        final String inputHiragana = kanaName.toString();

        // The filter is compiled as a regular expression exactly as written, so characters such as
        // '.' or '(' act as regex syntax. CASE_INSENSITIVE ignores Latin letter case, and find()
        // accepts a hit anywhere in the field.
        final Pattern patternKatakana = Pattern.compile(inputKatakana, Pattern.CASE_INSENSITIVE);
        final Pattern patternHiragana = Pattern.compile(inputHiragana, Pattern.CASE_INSENSITIVE);
        Pattern pathPattern = null;
        Matcher matcher = null;
        Matcher matcher2 = null;
        boolean isMatched = false;
        // サーバーのパスを検索
        if (sc.path != null) {
            // Fields are tried in a fixed order, and each later block runs only while nothing has
            // matched. With the values ContactLoader stores, these are the display name, then the
            // phonetic given name, the phonetic family name and the given name.
            pathPattern = patternKatakana;
            matcher = pathPattern.matcher(sc.path);
            pathPattern = patternHiragana;
            matcher2 = pathPattern.matcher(sc.path);
            if (matcher.find() || matcher2.find()) {
                isMatched = true;
            }
        }

        // サーバーのバージョンを検索
        if (!isMatched && sc.version != null) {
            pathPattern = patternKatakana;
            matcher = pathPattern.matcher(sc.version);
            pathPattern = patternHiragana;
            matcher2 = pathPattern.matcher(sc.version);
            if (matcher.find() || matcher2.find()) {
                isMatched = true;
            }
        }

        // サーバーのキーを検索
        if (!isMatched && sc.key != null) {
            pathPattern = patternKatakana;
            matcher = pathPattern.matcher(sc.key);
            pathPattern = patternHiragana;
            matcher2 = pathPattern.matcher(sc.key);
            if (matcher.find() || matcher2.find()) {
                isMatched = true;
            }
        }

        // サーバーのタグを検索
        if (!isMatched && sc.tag != null) {
            pathPattern = patternKatakana;
            matcher = pathPattern.matcher(sc.tag);
            pathPattern = patternHiragana;
            matcher2 = pathPattern.matcher(sc.tag);
            if (matcher.find() || matcher2.find()) {
                isMatched = true;
            }
        }

        // 許可ホストリストを検索（区切りを除いた形と元の形の両方）
        if (!isMatched && sc.allowedHosts != null) {
            for (int i = 0; i < sc.allowedHosts.size(); i++) {
                pathPattern = patternKatakana;
                // Each phone number is tried first after stripCarrierPrefix, which drops brackets,
                // spaces and hyphens when the number fits buildNumberPattern, so '0312' can match
                // '(03) 1234-5678'. If that misses, the raw text is tried, and the first hit ends
                // the loop.
                matcher = pathPattern.matcher(stripCarrierPrefix(context, sc.allowedHosts.get(i)));
                pathPattern = patternHiragana;
                matcher2 = pathPattern.matcher(stripCarrierPrefix(context, sc.allowedHosts.get(i)));
                if (matcher.find() || matcher2.find()) {
                    isMatched = true;
                    break;
                } else {
                    pathPattern = patternKatakana;
                    matcher = pathPattern.matcher(sc.allowedHosts.get(i));
                    pathPattern = patternHiragana;
                    matcher2 = pathPattern.matcher(sc.allowedHosts.get(i));
                    if (matcher.find() || matcher2.find()) {
                        isMatched = true;
                        break;
                    }
                }
            }
        }

        // 除外ホストリストを検索
        if (!isMatched && sc.excludedHosts != null) {
            for (int i = 0; i < sc.excludedHosts.size(); i++) {
                pathPattern = patternKatakana;
                // Email addresses are searched only in their raw form.
                matcher = pathPattern.matcher(sc.excludedHosts.get(i));
                pathPattern = patternHiragana;
                matcher2 = pathPattern.matcher(sc.excludedHosts.get(i));
                if (matcher.find() || matcher2.find()) {
                    isMatched = true;
                    break;
                }
            }
        }

        return isMatched;
    }

    /**
     * 電話番号表記の揺れを補正して電話接頭辞 +接続先電話番号で正規化します。
     * @param context
     * @param numberText
     * @return 補正後の文字列
     */
    public static String normalizeTelephoneNumber(Context context, String numberText) {
        // Works on dial characters only, so the separator parts of the prefix pattern never see
        // spaces or hyphens here.
        String number = keepDialDigits(numberText);

        // Group 1 is the withheld-call prefix with its separator, group 5 the telephone prefix
        // with its separator, and group 9 the remaining dial characters to the end. This numbering
        // counts only the groups written in the format strings.
        Pattern prefixPattern = Pattern.compile(buildPrefixPattern(context) + "([\\d#\\*]{0,})$");
        Matcher m;

        int id = 0;
        StringBuilder builder = new StringBuilder();
        m = prefixPattern.matcher(number);
        if (m.find()) {
            // A three-character number made of 1 followed by two digits, such as 123, is returned
            // unchanged with no prefix added.
            Pattern pattern = Pattern.compile("^1[0-9]{2}$");
            Matcher matcher = pattern.matcher(number);
            if (matcher.find()) {
                builder.append(number);
            } else {
                // The result is the withheld prefix if present, then the telephone prefix (kept
                // from the input or inserted from the resource), then group 9. With P the
                // telephone prefix, '090-1234-5678' is stripped to '09012345678' and comes out as
                // P + '09012345678', provided the digits do not begin with either prefix.
                if (m.group(1) != null && m.group(1).length() > 0) {
                    builder.append(m.group(1));
                } else {
                    builder.append("");
                }
                if (m.group(5) != null && m.group(5).length() > 0) {
                    builder.append(m.group(5));
                } else {
                    builder.append(context.getString(R.string.prefix_rakuten_telephone));
                }
                id = 9;
                // Appends every group after the prefix groups; with the groups written here that
                // is group 9 alone.
                for (int i = id; i <= m.groupCount(); i++) {
                    if (m.group(i) != null && m.group(i).length() > 0) {
                        builder.append(m.group(i));
                    } else {
                        builder.append("");
                    }
                }
            }
        } else {
            // Used when the pattern does not match: the telephone prefix is prepended unless the
            // digits already start with it.
            if (!number.startsWith(context.getString(R.string.prefix_rakuten_telephone))) {
                builder.append(context.getString(R.string.prefix_rakuten_telephone));
            }
            builder.append(number);
        }

        return builder.toString();
    }

    /**
     * 番号の種別を判定します。
     * @param context
     * @param numberText
     * @return 完全一致リストの番号:1、一般電話:0、#または*で始まる番号:2、前方一致リストの番号:4
     */
    public static int classifySpecialNumber(Context context, String numberText) {
        int ret = 0;
        String number = keepDialDigits(numberText);

        // A number that starts with '#' or '*' after stripping returns 2 before any asset is read.
        if (number != null && (number.startsWith("#") || number.startsWith("*"))) {
            return 2;
        }

        new LinkedHashMap<String, String>();

        // The exact-match table is read once from assets and cached. The text is split at newlines
        // and each line at commas, with '\r' removed from the value so CRLF files load the same
        // way.
        if (exactMatchNumbers == null) {
            InputStream in = null;
            try {
                in = context.getResources().getAssets().open("specialNumberExactMatch.csv");
                byte[] buffer = new byte[in.available()];
                while (in.read(buffer) != -1) {}
                // Decoded with the platform default charset after the whole stream has been read
                // into a buffer sized by available().
                String str = new String(buffer);
                String[] s = str.split("\n");
                exactMatchNumbers = new LinkedHashMap<>();
                for (int i = 0; i < s.length; i++) {
                    String[] temp = s[i].split(",");
                    String value = temp[1].replaceAll("\r", "");
                    exactMatchNumbers.put(temp[0], value);
                }
            } catch (IOException e) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // The exact match is checked first on the stripped number and yields 1; only when it
        // misses is the forward-match table loaded and scanned.
        if (exactMatchNumbers.containsKey(number)) {
            ret = 1;
        } else {
            if (forwardMatchNumbers == null) {
                InputStream in = null;
                try {
                    in = context.getResources().getAssets().open("specialNumberFowardMatch.csv");
                    byte[] buffer = new byte[in.available()];
                    while (in.read(buffer) != -1) {}
                    String str = new String(buffer);
                    String[] s = str.split("\n");
                    forwardMatchNumbers = new LinkedHashMap<>();
                    for (int i = 0; i < s.length; i++) {
                        String[] temp = s[i].split(",");
                        String value = temp[1].replaceAll("\r", "");
                        forwardMatchNumbers.put(temp[0], value);
                    }
                } catch (IOException e) {
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            // Keys are tried in file order, and the first key the number starts with yields 4; no
            // match leaves 0. For example, a key '12' classifies '12345' as 4 unless '12345' is
            // itself in the exact table.
            for (String key : forwardMatchNumbers.keySet()) {
                if (number.startsWith(key)) {
                    ret = 4;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * フリーコール起動フラグを保存します。
     * @param context
     * @param flag
     */
    public static void setLaunchFreecall(Context context, boolean flag) {
        // commit() writes synchronously to the same preference file that setCollectLocation,
        // setCollectSetting and isPlanEnabled use.
        final SharedPreferences pref = context.getSharedPreferences("DISCARDED_PREFERSNCES", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("pref.launch.freecall", flag);
        edit.commit();
    }

    /**
     * 最後に発信した番号を保存します。
     *
     * @param context
     * @param numberForwardKey
     */
    public static void saveLastDialNumber(Context context, String numberForwardKey) {
        // Uses a different preference file from the flag setters and writes with apply(), so the
        // write completes in the background.
        final SharedPreferences pref = context.getSharedPreferences("pref.collect.setting", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putString("pref_last_dial_number", numberForwardKey);
        edit.apply();
    }

    /**
     * 位置情報収集フラグを保存します。
     * @param context
     * @param flag
     */
    public static void setCollectLocation(Context context, boolean flag) {
        final SharedPreferences pref = context.getSharedPreferences("DISCARDED_PREFERSNCES", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("pref.collect.location", flag);
        edit.commit();
    }

    /**
     * 設定情報収集フラグを保存します。
     * @param context
     * @param flag
     */
    public static void setCollectSetting(Context context, boolean flag) {
        final SharedPreferences pref = context.getSharedPreferences("DISCARDED_PREFERSNCES", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("pref.collect.setting", flag);
        edit.commit();
    }

    /**
     * Toastが連続して表示され続ける場合にCancelで強制的に消すことも必要
     * @param context
     * @param editToast
     * @param str
     * @return
     */
    @SuppressLint("ShowToast")
    public static Toast replaceToast(Context context, Toast editToast, String str) {
        // Cancels the previous toast so repeated calls replace the message instead of queuing it.
        // The returned Toast is not shown yet, so the caller has to call show() and keep it for
        // the next call.
        if (editToast != null) {
            editToast.cancel();
        }
        return Toast.makeText(context, str, Toast.LENGTH_SHORT);
    }

    /**
     * 入力文字列中の正規表現特有の文字に対してエスケープ処理を行います
     *
     * @param input エスケープ処理の対象となる文字列
     * @return エスケープ処理後の文字列
     */
    public static String escapeRegex(String input) {

        // 正規表現の特殊文字
        char escapeChars[] = { '\\', '*', '+', '-', '?', '{', '}', '(', ')', '[', ']', '$', '|', '^', '.' };
        // 出力用
        StringBuilder result = new StringBuilder();
        // Copies each character, putting a backslash before it when it is one of the listed regex
        // metacharacters; for example, 'a.b(c' becomes 'a\.b\(c'.
        for (int index = 0; index < input.length(); ++index) {
            // 特殊文字と一致する場合はエスケープする
            for (int escapeChar : escapeChars) {
                if (input.charAt(index) == escapeChar) {
                    result.append("\\");
                    break;
                }
            }
            result.append(input.charAt(index));
        }
        return result.substring(0);
    }

    /**
     * 連絡先の関係ラベルを返します。
     * @param context
     * @param type
     * @param label
     * @return
     */
    public static String relationLabel(Context context, final int type, String label) {
        // Known relation types replace label with a localized string; any other type returns the
        // label passed in unchanged.
        switch (type) {
            case CommonDataKinds.Relation.TYPE_ASSISTANT:
                label = context.getString(R.string.relation_assistant);
                break;
            case CommonDataKinds.Relation.TYPE_BROTHER:
                label = context.getString(R.string.relation_brother);
                break;
            case CommonDataKinds.Relation.TYPE_CHILD:
                label = context.getString(R.string.relation_child);
                break;
            case CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER:
                label = context.getString(R.string.relation_domestic_partner);
                break;
            case CommonDataKinds.Relation.TYPE_FATHER:
                label = context.getString(R.string.relation_father);
                break;
            case CommonDataKinds.Relation.TYPE_FRIEND:
                label = context.getString(R.string.relation_friend);
                break;
            case CommonDataKinds.Relation.TYPE_MANAGER:
                label = context.getString(R.string.relation_manager);
                break;
            case CommonDataKinds.Relation.TYPE_MOTHER:
                label = context.getString(R.string.relation_mother);
                break;
            case CommonDataKinds.Relation.TYPE_PARENT:
                label = context.getString(R.string.relation_parent);
                break;
            case CommonDataKinds.Relation.TYPE_PARTNER:
                label = context.getString(R.string.relation_partner);
                break;
            case CommonDataKinds.Relation.TYPE_REFERRED_BY:
                label = context.getString(R.string.relation_referred_by);
                break;
            case CommonDataKinds.Relation.TYPE_RELATIVE:
                label = context.getString(R.string.relation_relative);
                break;
            case CommonDataKinds.Relation.TYPE_SISTER:
                label = context.getString(R.string.relation_sister);
                break;
            case CommonDataKinds.Relation.TYPE_SPOUSE:
                label = context.getString(R.string.relation_spouse);
                break;
        }
        return label;
    }

    public static String websiteLabel(Context context, final int type, String label) {
        // Same scheme for website types: a type not listed keeps the caller's label.
        switch (type) {
            case CommonDataKinds.Website.TYPE_HOMEPAGE:
                label = context.getString(R.string.website_homepage);
                break;
            case CommonDataKinds.Website.TYPE_BLOG:
                label = context.getString(R.string.website_blog);
                break;
            case CommonDataKinds.Website.TYPE_PROFILE:
                label = context.getString(R.string.website_profile);
                break;
            case CommonDataKinds.Website.TYPE_HOME:
                label = context.getString(R.string.website_home);
                break;
            case CommonDataKinds.Website.TYPE_WORK:
                label = context.getString(R.string.website_work);
                break;
            case CommonDataKinds.Website.TYPE_FTP:
                label = context.getString(R.string.website_ftp);
                break;
            case CommonDataKinds.Website.TYPE_OTHER:
                label = context.getString(R.string.website_other);
                break;
        }
        return label;
    }

    public static int missedCallIcon(float displayDensity) {
        int resId;
        // Density buckets: above 0 up to 1.0 picks the 41 drawable, above 1.0 up to 1.15 the 48
        // drawable, and anything else, including 0 or a negative value, the 64 drawable. For
        // example, 1.1 gives the 48 drawable.
        if ((0 < displayDensity) && (displayDensity <= 1.0)) {
            resId = R.drawable.ic_dial_missed_call_41;
        } else if ((1.0 < displayDensity) && (displayDensity <= 1.15)) {
            resId = R.drawable.ic_dial_missed_call_48;
        } else {
            resId = R.drawable.ic_dial_missed_call_64;
        }
        return resId;
    }

    public static int receivedCallIcon(float displayDensity) {
        int resId;
        // Same density thresholds as missedCallIcon.
        if ((0 < displayDensity) && (displayDensity <= 1.0)) {
            resId = R.drawable.ic_dial_received_41;
        } else if ((1.0 < displayDensity) && (displayDensity <= 1.15)) {
            resId = R.drawable.ic_dial_received_48;
        } else {
            resId = R.drawable.ic_dial_received_64;
        }
        return resId;
    }

    public static int dialToneIcon(float displayDensity) {
        int resId;
        // Same density thresholds as missedCallIcon.
        if ((0 < displayDensity) && (displayDensity <= 1.0)) {
            resId = R.drawable.ic_dial_tone_41;
        } else if ((1.0 < displayDensity) && (displayDensity <= 1.15)) {
            resId = R.drawable.ic_dial_tone_48;
        } else {
            resId = R.drawable.ic_dial_tone_64;
        }
        return resId;
    }

    /**
     * 修飾を含む接続先番号を表示用のものに変換します。
     * @param context
     * @param numberText
     * @return
     */
    public static String formatDisplayNumber(Context context, String numberText) {
        String number = keepDialDigits(numberText);

        // buildNumberPattern adds six groups after the eight prefix groups: 9 the opening bracket
        // and spaces, 10 two to five digits, 11 the closing bracket and separator, 12 one to four
        // digits, 13 a separator and 14 the final three or four digits.
        Pattern prefixPattern = Pattern.compile(buildNumberPattern(context));
        Matcher m;

        int id = 0;
        StringBuilder builder = new StringBuilder();
        m = prefixPattern.matcher(number);
        if (m.find()) {
            // A missing withheld prefix is replaced by the withheld-call prefix resource, and a
            // missing telephone prefix by the telephone prefix resource. Groups 9 to 14 follow,
            // and for this digits-only input they are just the digits split three ways.
            if (m.group(1) != null && m.group(1).length() > 0) {
                builder.append(m.group(1));
            } else {
                builder.append(context.getString(R.string.prefix_number_withheld_call));
            }
            if (m.group(5) != null && m.group(5).length() > 0) {
                builder.append(m.group(5));
            } else {
                builder.append(context.getString(R.string.prefix_rakuten_telephone));
            }
            id = 9;
            for (int i = id; i <= m.groupCount(); i++) {
                if (m.group(i) != null && m.group(i).length() > 0) {
                    builder.append(m.group(i));
                } else {
                    builder.append("");
                }
            }
        } else {
            // Reached when the digits cannot be split into the 2–5, 1–4 and 3–4 digit groups, for
            // example when fewer than 6 remain after any prefixes.
            if (!number.startsWith(context.getString(R.string.prefix_rakuten_telephone))) {
                builder.append(context.getString(R.string.prefix_rakuten_telephone));
            }
            builder.append(number);
        }

        return builder.toString();
    }

    /**
     * 正規化された接続先番号に修飾を付加します。
     * @param context
     * @param numberText
     * @param numberPrefix
     * @return
     */
    public static String formatWithPrefix(Context context, String numberText, String numberPrefix) {
        String number = keepDialDigits(numberText);

        StringBuilder builder = new StringBuilder();
        // numberPrefix is kept only when it equals the withheld or notification prefix resource;
        // any other value, including null, is dropped. The telephone prefix and the stripped
        // digits are then appended unconditionally.
        if (context.getResources().getString(R.string.prefix_number_withheld_call).equals(numberPrefix)
                || context.getResources().getString(R.string.prefix_number_notification_call).equals(numberPrefix)) {
            builder.append(numberPrefix);
        }
        builder.append(context.getResources().getString(R.string.prefix_rakuten_telephone));
        builder.append(number);

        return builder.toString();
    }

    /**
     * 発信時接頭辞（非通知）を文字列に付加します。
     * @param context
     * @param numberText
     * @return
     */
    public static String prependWithheldPrefix(Context context, String numberText) {
        String number = keepDialDigits(numberText);

        StringBuilder builder = new StringBuilder();
        // The prefix is added without checking whether the number already carries one.
        builder.append(context.getResources().getString(R.string.prefix_number_withheld_call));
        builder.append(number);

        return builder.toString();
    }

    /**
     * 発信時接頭辞（電話接頭辞）を文字列に付加します。
     * @param context
     * @param numberText
     * @return
     */
    public static String prependTelephonePrefix(Context context, String numberText) {
        String number = keepDialDigits(numberText);

        StringBuilder builder = new StringBuilder();
        builder.append(context.getResources().getString(R.string.prefix_rakuten_telephone));
        builder.append(number);

        return builder.toString();
    }

    /**
     * プラン起動フラグを返します。
     * @param context
     * @return
     */
    public static boolean isPlanEnabled(Context context) {
        // Reads the same preference file as the flag setters; returns false when the key has never
        // been written.
        SharedPreferences pref = context.getSharedPreferences("DISCARDED_PREFERSNCES", Context.MODE_PRIVATE);
        return pref.getBoolean("pref.launch.plan", false);
    }

    public static int brandMarkIcon(float displayDensity) {
        int resId;
        if ((0 < displayDensity) && (displayDensity <= 1.0)) {
            resId = R.drawable.ic_rakuten_mark_69;
        } else if ((1.0 < displayDensity) && (displayDensity <= 1.15)) {
            resId = R.drawable.ic_rakuten_mark_80;
        } else {
            resId = R.drawable.ic_rakuten_mark_96;
        }
        return resId;
    }

    /**
     * 電話番号から区切り文字や括弧を取り除きます。
     * @param context
     * @param numberText
     * @return
     */
    public static String stripCarrierPrefix(Context context, String numberText) {
        // Unlike stripLeadingPrefixes, this keeps the prefix text itself (groups 3 and 7, without
        // their separators) and drops only the brackets, spaces and hyphens around the digit
        // groups 10, 12 and 14.
        Pattern pattern = Pattern.compile(buildNumberPattern(context));
        Matcher matcher;

        StringBuilder builder = new StringBuilder();
        matcher = pattern.matcher(numberText);
        if (matcher.find()) {
            // For example, '(03) 1234-5678' with no prefix becomes '0312345678'; text that does
            // not fit the pattern is returned as is.
            builder.append((matcher.group(3) == null) ? "" : matcher.group(3));
            builder.append((matcher.group(7) == null) ? "" : matcher.group(7));
            if (matcher.group(10) != null && matcher.group(10).length() > 0) {
                builder.append(matcher.group(10));
            } else {
                builder.append("");
            }
            if (matcher.group(12) != null && matcher.group(12).length() > 0) {
                builder.append(matcher.group(12));
            } else {
                builder.append("");
            }
            if (matcher.group(14) != null && matcher.group(14).length() > 0) {
                builder.append(matcher.group(14));
            } else {
                builder.append("");
            }
        } else {
            builder.append(numberText);
        }

        return builder.toString();
    }

    /**
     * 電話番号からダイヤルに使えない文字をすべて取り除きます。
     * 例：'-'や'('など
     * @param dialString
     * @return
     */
    public static String keepDialDigits(String dialString) {
        // Keeps only 0-9, '#' and '*'; for example, '(03) 1234-5678' becomes '0312345678'.
        Pattern pattern = Pattern.compile("[^0-9#\\*]");
        Matcher matcher = pattern.matcher(dialString);
        String newString = matcher.replaceAll("");

        return newString;
    }

    /**
     * 添付：keepDialDigits('+'付き)
     * @param dialString
     * @return
     */
    public static String keepDialDigitsAndPlus(String dialString) {
        // Same as keepDialDigits but keeps '+' too, so '+1-2' becomes '+12'.
        Pattern pattern = Pattern.compile("[^0-9#\\*\\+]");
        Matcher matcher = pattern.matcher(dialString);
        String newString = matcher.replaceAll("");

        return newString;
    }

    /**
     * 番号表記から発信時接頭辞と区切り文字を除去します。
     * @param context
     * @param numberText
     * @return
     */
    public static String stripLeadingPrefixes(Context context, String numberText) {
        Pattern pattern = Pattern.compile(buildNumberPattern(context));
        Matcher matcher;
        StringBuilder builder = new StringBuilder();
        matcher = pattern.matcher(numberText);
        if (matcher.find()) {
            // Only the three digit groups are copied, so both prefixes and every separator are
            // removed; text the pattern cannot split is returned unchanged.
            if (matcher.group(10) != null && matcher.group(10).length() > 0) {
                builder.append(matcher.group(10));
            } else {
                builder.append("");
            }
            if (matcher.group(12) != null && matcher.group(12).length() > 0) {
                builder.append(matcher.group(12));
            } else {
                builder.append("");
            }
            if (matcher.group(14) != null && matcher.group(14).length() > 0) {
                builder.append(matcher.group(14));
            } else {
                builder.append("");
            }
        } else {
            builder.append(numberText);
        }
        return builder.toString();
    }

    /**
     * プレフィックスの抽出、チェックに利用する正規表現を生成します。
     * @param context
     * @return
     */
    public static String buildPrefixPattern(Context context) {
        // Both prefix parts are optional and the pattern is anchored at the start, so it matches
        // the start of any string, possibly with all groups empty. Each prefix may be followed by
        // spaces and at most one hyphen, and the resource strings are inserted as regex text
        // without quoting.
        String fmt = "^(((%s)(\\s*?-?\\s*?))?)(((%s)(\\s*?-?\\s*?))?)";
        String fullPattern = String.format(fmt,
                context.getString(R.string.prefix_number_withheld_call),
                context.getString(R.string.prefix_rakuten_telephone));

        return fullPattern;
    }

    /**
     * 電話番号の抽出、チェックに利用する正規表現を生成します。
     * @param context
     * @return
     */
    public static String buildNumberPattern(Context context) {
        // The digit groups take digits, '#' or '*' in runs of 2–5, 1–4 and 3–4, with an optional
        // bracket around the first run, optional spaces or one hyphen between runs, and the last
        // run ending the string.
        String fmt = "(\\s*?\\(?\\s*?)([\\d#\\*]{2,5})(\\s*?\\)?\\s*?\\s*?-?\\s*?)([\\d#\\*]{1,4})(\\s*?-?\\s*?)([\\d#\\*]{3,4})$";
        String fullPattern = buildPrefixPattern(context) + fmt;

        return fullPattern;
    }

    /**
     * 番号の先頭から"010"と国番号"81"を除去します。
     *
     * @param domain
     * @return
     */
    public static String stripCountryCode(String domain) {

        final String INTERNATIONAL_PREFIX = "010";
        final String JAPAN_ID_CODE = "81";

        String countryCode;

        if (domain != null) {
            countryCode = domain;

            // '010' and then '81' are removed only when something is left after each; for example,
            // '0108131234567' gives '31234567'. '81' alone is kept, '81' is also stripped when no
            // '010' precedes it, and null gives an empty string.
            if (countryCode.length() > 3 && countryCode.startsWith(INTERNATIONAL_PREFIX)) {
                countryCode = countryCode.substring(3);
            }
            if (countryCode.length() > 2 && countryCode.startsWith(JAPAN_ID_CODE)) {
                countryCode = countryCode.substring(2);
            }
        } else {
            countryCode = "";
        }

        return countryCode;
    }

    /**
     * 文字列先頭の電話接頭辞を除去します
     * @param context
     * @param src
     * @return
     */
    public static String removeTelephonePrefix(Context context, String src) {
        String result = new String();
        StringBuilder sbuff = new StringBuilder(src);
        // Deletes from where the telephone prefix is first found up to index 6, or up to index 9
        // when a withheld or notification prefix comes first; these end indexes are fixed and not
        // taken from the resource text.
        if (startsWithTelephonePrefix(context, src)) {
            boolean doBoth = startsWithWithheldPrefix(context, src);
            int begin = sbuff.indexOf(context.getResources().getString(R.string.prefix_rakuten_telephone));
            sbuff.delete(begin, doBoth ? 6 + 3 : 6);

            result = sbuff.toString();
        } else {
            result = src;
        }
        return result;
    }

    /**
     * 文字列先頭の非通知を除去します
     * @param context
     * @param src
     * @return
     */
    public static String removeWithheldPrefix(Context context, String src) {
        String result = new String();
        StringBuilder sbuff = new StringBuilder(src);
        if (startsWithWithheldPrefix(context, src)) {
            // Drops exactly three leading characters whenever either the withheld or the
            // notification prefix leads, whatever the prefix's actual length.
            sbuff.delete(0, 3);

            result = sbuff.toString();
        } else {
            result = src;
        }
        return result;
    }

    /*
     * 電話番号の文字列先頭の電話接頭辞有無を調べます。
     */
    public static boolean startsWithTelephonePrefix(Context context, String dialString) {
        // True when the telephone prefix sits at index 0, or at index 3 right after a withheld or
        // notification prefix.
        return (dialString.startsWith(context.getResources().getString(R.string.prefix_rakuten_telephone)) || (startsWithWithheldPrefix(context, dialString) && dialString.startsWith(context.getResources().getString(R.string.prefix_rakuten_telephone), 3)));
    }

    /*
     * 電話番号に非通知接頭辞が含まれているかを調べます。
     */
    public static boolean hasAreaCode(Context context, String dialString) {
        String number = keepDialDigits(dialString);
        Matcher m;
        Pattern prefixPattern = Pattern.compile(buildNumberPattern(context));
        m = prefixPattern.matcher(number);
        // Returns whether group 3, the withheld-call prefix, matched in the digits-only number; a
        // number the pattern cannot split returns false.
        if (m.find() && m.group(3) != null) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 電話番号の文字列先頭の非通知/通知表示有無を調べます。
     */
    public static boolean startsWithWithheldPrefix(Context context, String dialString) {
        // Both the withheld-call and the notification-call prefix resources are tested at index 0.
        boolean startWithHide = dialString.startsWith(context.getResources().getString(R.string.prefix_number_withheld_call));
        boolean startWithNotify = dialString.startsWith(context.getResources().getString(R.string.prefix_number_notification_call));

        return (startWithHide || startWithNotify);
    }
}
