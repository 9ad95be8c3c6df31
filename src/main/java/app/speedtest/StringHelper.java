/*
 * Static string helpers that build text with StringBuilder, send assembled messages to loggers and
 * turn small integer codes into constant names. Several methods only forward to a sibling or to
 * ViewStateHelper, so the same text reaches FileLogger, PassiveSdkLogger or SdkActiveLogging
 * depending on which entry point a caller picks. Methods that take a builder change the caller's
 * builder in place. Those that also return a String return the builder's whole text, including
 * what it held before.
 */
package app.speedtest;

import app.core.FileLogger;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.io.PrintStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import twitter4j.TwitterException;
import twitter4j.conf.Configuration;

public final class StringHelper {
    /**
     * Puts value under key and returns result unchanged, so one expression can both store and
     * yield a value. For example, putMapping(5, m, 2, 9) leaves m.get(2) equal to 5 and returns 9.
     */
    public static Integer putMapping(int value, Map<Integer, Integer> map, Integer key, int result) {
        map.put(key, value);
        return result;
    }

    /**
     * Each part is joined by string concatenation, so a missing adapter or layout manager prints
     * as "null" instead of throwing.
     */
    public static String appendRecyclerText(RecyclerView view, StringBuilder builder) {
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager()
                + ", context:" + view.getContext());
        return builder.toString();
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Appends text, then both characters; builder "a" with text "b", ':' and ' ' gives "ab: ".
     */
    public static String appendChars(StringBuilder builder, String text, char first, char second) {
        builder.append(text);
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Appends the parser's current position description, then text, to the caller's builder.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String text) {
        builder.append(parser.getPositionDescription());
        builder.append(text);
        return builder.toString();
    }

    public static String appendRestBaseUrl(Configuration configuration, StringBuilder builder, String text) {
        builder.append(configuration.getRestBaseURL());
        builder.append(text);
        return builder.toString();
    }

    /**
     * Appending a null String writes "null". builderOf, createBuilder and builder below all return
     * exactly this.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder builderOf(String text) {
        return newBuilder(text);
    }

    public static StringBuilder createBuilder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder builder(String text) {
        return newBuilder(text);
    }

    /**
     * Delegates to ViewStateHelper.concatThree, which is plain concatenation.
     */
    public static String concatThree(String first, String second, String third) {
        return ViewStateHelper.concatThree(first, second, third);
    }

    public static StringBuilder newBuilderWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * A null exception message is appended as "null". The result goes to FileLogger's error log,
     * and logException forwards here unchanged.
     */
    public static void logError(Exception ex, StringBuilder builder, String tag) {
        builder.append(ex.getMessage());
        FileLogger.logError(tag, builder.toString());
    }

    public static void logException(Exception ex, StringBuilder builder, String tag) {
        logError(ex, builder, tag);
    }

    /**
     * Unlike logError, this reaches SdkActiveLogging at error level through ViewStateHelper.
     */
    public static void logExceptionTo(Exception ex, StringBuilder builder, String tag) {
        ViewStateHelper.logExceptionTo(ex, builder, tag);
    }

    public static void logMessage(StringBuilder builder, String text, String tag) {
        logAppend(builder, text, tag);
    }

    /**
     * Sends the whole builder, with text appended, to PassiveSdkLogger at error level; logMessage
     * forwards here.
     */
    public static void logAppend(StringBuilder builder, String text, String tag) {
        builder.append(text);
        PassiveSdkLogger.error(tag, builder.toString());
    }

    /**
     * Prints the builder plus the exception message to stream, then calls System.exit with code,
     * so nothing after the call runs.
     */
    public static void printAndExit(TwitterException ex, StringBuilder builder, PrintStream stream, int code) {
        builder.append(ex.getMessage());
        stream.println(builder.toString());
        System.exit(code);
    }

    /**
     * Returns nothing; ViewStateHelper.appendConfigUrlLong appends the same three parts and also
     * returns the text.
     */
    public static void appendConfigUrl(Configuration configuration, StringBuilder builder, String text, long value) {
        builder.append(configuration.getRestBaseURL());
        builder.append(text);
        builder.append(value);
    }

    /**
     * Codes 1 to 3 give the names. Any other code, including 0, gives the four-letter string
     * "null", not a null reference.
     */
    public static String describeChangeType(int type) {
        if (type == 1) {
            return "NONE";
        }
        if (type == 2) {
            return "ADDING";
        }
        if (type == 3) {
            return "REMOVING";
        }
        return "null";
    }

    /**
     * Only 1, 2 and 4 are named; 3 and any other value give the string "null".
     */
    public static String describeSimSlot(int slot) {
        if (slot == 1) {
            return "SIM_1";
        }
        if (slot == 2) {
            return "SIM_2";
        }
        if (slot == 4) {
            return "DATA_SIM";
        }
        return "null";
    }

    /**
     * Codes 1 to 10 map in order to the ten token names, so 5 gives "NAME" and 11 gives "null".
     */
    public static String describeJsonToken(int token) {
        if (token == 1) {
            return "BEGIN_ARRAY";
        }
        if (token == 2) {
            return "END_ARRAY";
        }
        if (token == 3) {
            return "BEGIN_OBJECT";
        }
        if (token == 4) {
            return "END_OBJECT";
        }
        if (token == 5) {
            return "NAME";
        }
        if (token == 6) {
            return "STRING";
        }
        if (token == 7) {
            return "NUMBER";
        }
        if (token == 8) {
            return "BOOLEAN";
        }
        if (token == 9) {
            return "NULL";
        }
        if (token == 10) {
            return "END_DOCUMENT";
        }
        return "null";
    }

}
