package app.model;

/** One row of the call history: a run of calls to one name, count being the calls after the first. */
public class HistoryRecord {
    public String id;
    public String name;
    public int typeCode;
    public String lookupKey;
    public int count;
    public String label;
    public String date;
    public String number;
    public String cachedName;
    /** Ticked on the history edit screen. */
    public boolean checked;
}
