package signal;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * Cell-location listener of the data SIM: keeps the GSM / UMTS / LTE cell location last reported
 * (cellLocation) and the one before it (lastCellLocation), which the capture uses when the cell
 * info lacks the cell id, LAC or TAC. Callers register it with LISTEN_CELL_LOCATION.
 */
public class CellLocationHelper extends PhoneStateListener {
    public static CellLocationHelper instance;
    public static GsmCellLocation lastCellLocation;
    public final Context context;
    public TelephonyManager telephonyManager;
    public GsmCellLocation cellLocation;
    public String tag = CellLocationHelper.class.getSimpleName();

    public CellLocationHelper(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static CellLocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CellLocationHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        super.onCellLocationChanged(location);
        if (location instanceof GsmCellLocation) {
            lastCellLocation = cellLocation;
            cellLocation = (GsmCellLocation) location;
        }
    }
}
