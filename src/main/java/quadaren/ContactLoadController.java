package quadaren;

/**
 * A call-quality zip waiting for upload (a row of call_analytics_non_sync_data_table): its call
 * id, the zip's path, when it was made and how long it may still be sent (ms).
 */
public class ContactLoadController {
    public Integer quadaRenCallId;
    public String quadaRenZipPath;
    public Long timestamp;
    public Long expiredInterval;

    @Override
    public String toString() {
        return "ContactLoadController{callId=" + quadaRenCallId + ", zip=" + quadaRenZipPath + ", timestamp=" + timestamp + ", expiredInterval=" + expiredInterval + "}";
    }
}
