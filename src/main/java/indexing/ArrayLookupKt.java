/*
 * Binary-searches a SegmentedBytes directory to find the segment index for a byte position.
 */
package indexing;

import kotlin.jvm.internal.Intrinsics;

import bytes.SegmentedBytes;

import org.jetbrains.annotations.NotNull;

public final class ArrayLookupKt {

    public static final int findIndex( @NotNull SegmentedBytes table, int pos) {

        int[] directory = table.directory;       
        int indexCount = table.segments.length;
        // Searches for pos + 1 among the first segments.length entries of directory, which must be
        // ascending.
        int key = pos + 1;        

        Intrinsics.checkNotNullParameter(directory, "$this$binarySearch");
        int lo = 0;
        int hi = indexCount - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = directory[mid];
            if (midVal < (key)) {
                lo = mid + 1;
            } else {
                if (midVal <= key) {
                    // On an exact hit mid is flipped twice, so the matching index itself is
                    // returned.
                    mid = ~mid;
                    if (mid >= 0) {
                        return mid;
                    }

                    return ~mid;
                }
                hi = mid - 1;
            }
        }
        // On a miss notFound is negative, so ~notFound equals lo, the insertion point. For
        // example, with directory [3, 7] and pos 4, the key is 5, lo ends at 1, and the method
        // returns 1.
        int notFound = -(lo) - 1;
        if (notFound >= 0) {
            return notFound;
        }

        return ~notFound;
    }
}
