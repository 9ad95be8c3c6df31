/*
 * Decides whether a span of text is right-to-left. Each heuristic pairs an optional
 * TextDirectionAlgorithm with a default direction: isRtl checks the range, runs the algorithm, and
 * falls back to the default when there is no algorithm or the result is 2. LTR and RTL have no
 * algorithm, so they always give their default; the FIRST_STRONG pair share FirstStrong and differ
 * only in the fallback.
 */
package app.text;

import androidx.core.text.TextDirectionHeuristicCompat;

import java.nio.CharBuffer;

public final class TextDirectionHeuristics {
    public static final TextDirectionHeuristicCompat LTR =
            new TextDirectionHeuristicInternal(null /* always LTR */, false);

    public static final TextDirectionHeuristicCompat RTL =
            new TextDirectionHeuristicInternal(null /* always RTL */, true);

    public static final TextDirectionHeuristicCompat FIRST_STRONG_LTR =
            new TextDirectionHeuristicInternal(FirstStrong.INSTANCE, false);

    public static final TextDirectionHeuristicCompat FIRST_STRONG_RTL =
            new TextDirectionHeuristicInternal(FirstStrong.INSTANCE, true);

    // Result codes: 0 is right-to-left, 1 is left-to-right, 2 is undecided.
    public interface TextDirectionAlgorithm {
        int checkDirection(CharSequence cs, int start, int count);
    }

    public static class TextDirectionHeuristicInternal extends TextDirectionHeuristicBase {
        public final boolean mDefaultIsRtl;

        public TextDirectionHeuristicInternal(TextDirectionAlgorithm algorithm,
                                              boolean defaultIsRtl) {
            super(algorithm);
            this.mDefaultIsRtl = defaultIsRtl;
        }

        @Override
        public boolean defaultIsRtl() {
            return mDefaultIsRtl;
        }
    }

    public abstract static class TextDirectionHeuristicBase implements TextDirectionHeuristicCompat {

        public final TextDirectionAlgorithm mAlgorithm;

        public TextDirectionHeuristicBase(TextDirectionAlgorithm algorithm) {
            this.mAlgorithm = algorithm;
        }

        public abstract boolean defaultIsRtl();

        public boolean isRtl(char[] array, int start, int count) {
            return isRtl(CharBuffer.wrap(array), start, count);
        }

        /**
         * Return if the chars in text starting at start for count are RTL.
         *
         * @throws IllegalArgumentException if start or count is out of range.
         */
        public boolean isRtl(CharSequence cs, int start, int count) {
            // Comparing length - count with start keeps start + count from overflowing. Example:
            // length 5, start 3, count 3 fails because 5 - 3 < 3.
            if (start < 0 || count < 0
                    || cs.length() - count < start) {
                throw new IllegalArgumentException();
            }

            if (mAlgorithm == null) {
                return defaultIsRtl();
            }

            // Example: FIRST_STRONG_RTL on "123" gets 2, since digits are not strong, and falls
            // back to true.
            int result = mAlgorithm.checkDirection(cs, start, count);
            switch (result) {
                case 0:
                    return true;
                case 1:
                    return false;
            }
            return defaultIsRtl();
        }
    }

    public static class FirstStrong implements TextDirectionAlgorithm {

        public static final FirstStrong INSTANCE = new FirstStrong();

        @Override
        public int checkDirection(final CharSequence cs, int start, final int count) {
            // Walks chars, not code points, and stops at the first strong one; embedding and
            // override controls count as strong. Example: "12 ab" stays at 2 through '1', '2' and
            // the space, then gives 1 at 'a'. An empty range returns 2.
            int end = count + start;
            int result = 2;
            for (; start < end && result == 2; start++) {
                byte directionality = Character.getDirectionality(cs.charAt(start));
                TextDirectionHeuristicCompat ltr = LTR;
                switch (directionality) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        result = 1;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        result = 0;
                        break;
                    default:
                        result = 2;
                        break;
                }
            }
            return result;
        }
    }
}
