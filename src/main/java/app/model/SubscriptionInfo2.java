package app.model;

/**
 * One row of the group-setting list: a group's id, title and account, and whether it is checked.
 */
public class SubscriptionInfo2 {
    public String title;
    public String accountType;
    public boolean checked = false;
    public String accountName;
    public String groupId;
    public String checkState;
}
