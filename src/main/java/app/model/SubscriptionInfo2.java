package app.model;

/**
 * The dates are kept as plain strings, and nothing here parses or checks them.
 */
public class SubscriptionInfo2 {
    public String planName;
    public String startDate;
    public boolean active = false;
    public String endDate;
    public String status;
    public String currency;
}
