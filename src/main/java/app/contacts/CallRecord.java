package app.contacts;

/** One call read from the system call log (CallLogReader). */
public class CallRecord {
    public String id;
    public String number;
    public String cachedName;
    public String type;
    public int numberType;
    public String numberLabel;
    public String date;
    /** The number reduced to the form that ContactQuery.queryPhones uses as its keys. */
    public String normalizedNumber;
}
