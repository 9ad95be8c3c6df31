package bytes;

/**
 * Stand-in for Okio's SegmentedByteString, package-private in the Okio on the class path: only the
 * two arrays that indexing.ArrayLookupKt reads (the segments and their end offsets).
 */
public final class SegmentedBytes {
    public byte[][] segments;
    public int[] directory;
}
