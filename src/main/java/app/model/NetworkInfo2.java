package app.model;

/**
 * One contact group: its id, title and account, whether it is read-only, its contact count, its
 * icon and its sort position.
 */
public class NetworkInfo2 {
    public String title;
    public String accountName;
    public String accountType;
    public String groupId;
    public int readOnly;
    public int iconImage;
    public int sortOrder;
    public int contactCount=0;
}
