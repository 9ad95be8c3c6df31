/*
 * Keeps a NotificationActionReceiver registered on the application context while forceRegistered
 * is set or at least one listener is present. Callers change listeners or forceRegistered and then
 * call updateRegistration to bring the registration in line. Incoming broadcasts are handled by a
 * subclass's handleReceive.
 */
package broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Set;

import com.google.android.play.core.review.internal.zzi;
import app.notification.NotificationActionReceiver;

public abstract class ReceiverRegistration {

    public final Context context;
    public final IntentFilter filter;
    public final zzi callback;
    public final Set listeners = new HashSet<>();

    public NotificationActionReceiver receiver = null;
    public volatile boolean forceRegistered = false;

    public ReceiverRegistration(zzi callback, IntentFilter filter, Context context) {
        this.callback = callback;
        this.filter = filter;
        Context applicationContext = context.getApplicationContext();        
        // Falls back to the given context when it has no application context.
        this.context = applicationContext != null ? applicationContext : context;
    }

    // Registers the receiver while it is needed and unregisters it once nothing needs it.
    public final void updateRegistration() {
        if (forceRegistered || !listeners.isEmpty()) {
            // Repeated calls while the registration is needed reuse the existing receiver instead
            // of registering a second one.
            if (receiver == null) {                
                NotificationActionReceiver notificationActionReceiver = new NotificationActionReceiver(this);
                receiver = notificationActionReceiver;
                context.registerReceiver(receiver, filter);
            }
           
        }
        // Unregisters only when registration is not forced and no listeners remain. Resetting
        // receiver to null lets a later call register again.
        if (!forceRegistered) {
            if (listeners.isEmpty()) {                    
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
            }
        }
    }

    abstract public void handleReceive(Context context, Intent intent);
}
