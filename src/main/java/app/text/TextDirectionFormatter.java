/*
 * Wraps text in Unicode direction controls so it displays correctly inside a paragraph of fixed
 * direction, the rtlContext. unicodeWrap asks a heuristic whether the text is right-to-left,
 * embeds text whose direction differs from the context, and when isolating adds LRM or RLM marks
 * around it. getEntryDirection and getExitDirection scan forwards and backwards with TextCursor,
 * tracking embedding levels, to learn the direction at each edge of the text. getInstance picks a
 * shared instance from the default locale.
 */
package app.text;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.core.text.TextDirectionHeuristicCompat;

import java.util.Locale;

public final class TextDirectionFormatter {

    /**
     * Takes direction from the first strong character and falls back to left-to-right.
     */
    public static final TextDirectionHeuristicCompat DEFAULT_HEURISTIC = TextDirectionHeuristics.FIRST_STRONG_LTR;

    public static final String LRM_STRING = Character.toString('\u200e');
    public static final String RLM_STRING = Character.toString('\u200f');

    /**
     * The shared instances use flags 2, which turns on the leading mark in unicodeWrap.
     */
    public static final TextDirectionFormatter LTR_INSTANCE =
            new TextDirectionFormatter(false, 2, DEFAULT_HEURISTIC);

    public static final TextDirectionFormatter RTL_INSTANCE =
            new TextDirectionFormatter(true, 2, DEFAULT_HEURISTIC);

    public final boolean rtlContext;

    public final int flags;

    public final TextDirectionHeuristicCompat heuristic;

    // Returns -1 for left-to-right, 1 for right-to-left and 0 when no direction is found.
    public static int getEntryDirection(CharSequence text) {
        TextCursor cursor = new TextCursor(text, false);
        cursor.index = 0;
        // A strong character at level 0 returns at once; neutrals at level 0 leave
        // firstNonEmptyLevel at 0, so the scan continues past them.
        int firstNonEmptyLevel = 0;
        int levelDirection = 0;
        int level = 0;
        // Example: RLE then 'a' gives level 1 with levelDirection 1; 'a' sets firstNonEmptyLevel
        // to 1, ending the loop, and the check below returns 1.
        while (cursor.index < cursor.length && firstNonEmptyLevel == 0) {
            switch (cursor.next()) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    if (level == 0) {
                        return -1;
                    }
                    firstNonEmptyLevel = level;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    if (level == 0) {
                        return 1;
                    }
                    firstNonEmptyLevel = level;
                    break;
                case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                    break;
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    level++;
                    levelDirection = -1;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    level++;
                    levelDirection = 1;
                    break;
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                    // A pop resets levelDirection to 0, which sends the method into the backward
                    // walk to find which embedding is still open.
                    level--;
                    levelDirection = 0;
                    break;
                default:
                    firstNonEmptyLevel = level;
                    break;
            }
        }

        if (firstNonEmptyLevel == 0) {
            return 0;
        }

        if (levelDirection != 0) {
            return levelDirection;
        }

        // Walk back to find the embedding that opened the first non-empty level
        while (cursor.index > 0) {
            // Example: LRE, RLE, PDF, 'x' ends the forward scan with level 1 and levelDirection 0;
            // walking back, 'x' is skipped, PDF raises level to 2, RLE at level 2 lowers it to 1,
            // and LRE at level 1 matches, returning -1.
            switch (cursor.previousDirectionality()) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    if (firstNonEmptyLevel == level) {
                        return -1;
                    }
                    level--;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    if (firstNonEmptyLevel == level) {
                        return 1;
                    }
                    level--;
                    break;
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                    level++;
                    break;
                default:
                    break;
            }
        }

        return 0;
    }

    // Returns -1 for left-to-right, 1 for right-to-left and 0 when no direction is found.
    public static int getExitDirection(CharSequence text) {
        TextCursor cursor = new TextCursor(text, false);
        cursor.index = cursor.length;
        // A strong character at level 0 decides at once; otherwise the embedding that opened the
        // level of the last content character decides. Example: 'x', RLE, 'a', PDF: PDF raises
        // level to 1, 'a' sets lastNonEmptyLevel to 1, and RLE at that level returns 1.
        int lastNonEmptyLevel = 0;
        int level = 0;
        while (cursor.index > 0) {
            switch (cursor.previousDirectionality()) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    if (level == 0) {
                        return -1;
                    }
                    if (lastNonEmptyLevel == 0) {
                        lastNonEmptyLevel = level;
                    }
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    if (level == 0) {
                        return 1;
                    }
                    if (lastNonEmptyLevel == 0) {
                        lastNonEmptyLevel = level;
                    }
                    break;
                case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                    break;
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    if (lastNonEmptyLevel == level) {
                        return -1;
                    }
                    level--;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    if (lastNonEmptyLevel == level) {
                        return 1;
                    }
                    level--;
                    break;
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                    level++;
                    break;
                default:
                    if (lastNonEmptyLevel == 0) {
                        lastNonEmptyLevel = level;
                    }
                    break;
            }
        }

        return 0;
    }

    public static class TextCursor {
        /**
         * Directionality of the first 1792 char values, filled once by the static block; higher
         * chars are looked up on each call.
         */
        public static final byte[] DIRECTIONALITY_TABLE = new byte[1792];
        public final CharSequence text;
        public final int length;
        public int index;
        public char currentChar;

        static {
            for (int i = 0; i < 1792; i++) {
                DIRECTIONALITY_TABLE[i] = Character.getDirectionality(i);
            }
        }

        public TextCursor(final CharSequence text, boolean option) {
            this.text = text;
            this.length = text.length();
        }

        /**
         * Advances past one char, or past a whole code point when it starts with a high surrogate,
         * moving index by Character.charCount. Callers must keep index below length.
         */
        private byte next() {
            this.currentChar = this.text.charAt(this.index);
            if (!Character.isHighSurrogate(this.currentChar)) {
                this.index++;
                char current = this.currentChar;
                return current < 1792 ? DIRECTIONALITY_TABLE[current] : Character.getDirectionality(current);
            }
            int codePoint = Character.codePointAt(this.text, this.index);
            this.index += Character.charCount(codePoint);
            return Character.getDirectionality(codePoint);
        }

        /**
         * Mirror of next: steps back over one char, or over a pair when the char before index is a
         * low surrogate. Callers must keep index above 0.
         */
        public byte previousDirectionality() {
            this.currentChar = this.text.charAt(this.index - 1);
            if (!Character.isLowSurrogate(this.currentChar)) {
                this.index--;
                char current = this.currentChar;
                return current < 1792 ? DIRECTIONALITY_TABLE[current] : Character.getDirectionality(current);
            }
            int codePoint = Character.codePointBefore(this.text, this.index);
            this.index -= Character.charCount(codePoint);
            return Character.getDirectionality(codePoint);
        }
    }

    /**
     * The condition always picks a shared instance: RTL_INSTANCE when the default locale lays out
     * right-to-left, LTR_INSTANCE otherwise.
     */
    public static TextDirectionFormatter getInstance() {
        Locale locale = Locale.getDefault();
        int mode = Build.VERSION.SDK_INT;
        int dir = TextUtils.getLayoutDirectionFromLocale(locale);
        boolean rtlContext = dir == View.LAYOUT_DIRECTION_RTL;
        return DEFAULT_HEURISTIC == DEFAULT_HEURISTIC
                ? rtlContext ? RTL_INSTANCE : LTR_INSTANCE
                : new TextDirectionFormatter(rtlContext, 2, DEFAULT_HEURISTIC);
    }

    public TextDirectionFormatter(boolean rtlContext, int flags,
                                  TextDirectionHeuristicCompat heuristic) {
        this.rtlContext = rtlContext;
        this.flags = flags;
        this.heuristic = heuristic;
    }

    /**
     * Returns null for null input; the heuristic must be a TextDirectionHeuristicBase or the cast
     * throws ClassCastException. Example in a left-to-right context: "abc" is appended as is with
     * no marks, since its exit direction is -1; a Hebrew word is judged right-to-left, so it is
     * embedded and, with isolate, gets LRM before and after.
     */
    public CharSequence unicodeWrap(CharSequence str, TextDirectionHeuristicCompat heuristic,
                                    boolean isolate) {
        if (str == null) {
            return null;
        }
        boolean isRtl = ((TextDirectionHeuristics.TextDirectionHeuristicBase) heuristic).isRtl(str, 0, str.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Flag bit 2 enables the direction mark in front of the text
        final boolean includeLtrRtlMarks = (flags & 2) != 0;

        if (includeLtrRtlMarks && isolate) {
            // RTL and LTR have no algorithm, so contextIsRtl equals isRtl; the entry direction can
            // still call for a mark, as when heuristic LTR is given Hebrew text in a left-to-right
            // context.
            TextDirectionHeuristicCompat contextHeuristic =
                    isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
            boolean contextIsRtl = ((TextDirectionHeuristics.TextDirectionHeuristicBase) contextHeuristic).isRtl(str, 0, str.length());
            result.append(!rtlContext && (contextIsRtl
                    || getEntryDirection(str) == 1) ? LRM_STRING :
                    rtlContext && (!contextIsRtl
                            || getEntryDirection(str) == -1) ? RLM_STRING : "");
        }
        // U+202B opens a right-to-left embedding, U+202A a left-to-right one, and U+202C pops it.
        if (isRtl != rtlContext) {
            result.append(isRtl ? '\u202b' : '\u202a');
            result.append(str);
            result.append('\u202c');
        } else {
            result.append(str);
        }
        // The trailing mark needs only isolate, not flag 2, and uses the exit direction.
        if (isolate) {
            TextDirectionHeuristicCompat contextHeuristic =
                    isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
            boolean contextIsRtl = ((TextDirectionHeuristics.TextDirectionHeuristicBase) contextHeuristic).isRtl(str, 0, str.length());
            result.append(!rtlContext && (contextIsRtl
                    || getExitDirection(str) == 1) ? LRM_STRING :
                    rtlContext && (!contextIsRtl
                            || getExitDirection(str) == -1) ? RLM_STRING : "");
        }
        return result;
    }

}
