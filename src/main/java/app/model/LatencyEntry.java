package app.model;

/**
 * One recorded measurement: its value as text, a long timestamp, and label and detail strings,
 * read through plain getters.
 */
public class LatencyEntry {
    public String value;
    public long timestamp;
    public String label;
    public String detail;

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }
}
