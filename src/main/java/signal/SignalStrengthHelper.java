package signal;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

import com.welvador.nvcore.bean.SignalStrengthHolder;

import app.core.FileLogger;

/**
 * Reads the LTE values of a SignalStrength into a SignalStrengthHolder: from its LTE cell strength
 * on Android Q and later, else through SignalStrength's own LTE getters. Unavailable values stay
 * null, so the capturers fall back to parsing SignalStrength's text.
 */
public class SignalStrengthHelper {
    public static SignalStrengthHelper instance;
    public final Context context;
    public String tag = SignalStrengthHelper.class.getSimpleName();

    public SignalStrengthHelper(Context context) {
        this.context = context;
    }

    public static SignalStrengthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SignalStrengthHelper(context);
        }
        return instance;
    }

    public SignalStrengthHolder getSignalStrengthHolder(SignalStrength signalStrength) {
        SignalStrengthHolder holder = new SignalStrengthHolder();
        if (signalStrength == null) {
            return holder;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (CellSignalStrength cellSignalStrength : signalStrength.getCellSignalStrengths()) {
                    if (cellSignalStrength instanceof CellSignalStrengthLte) {
                        CellSignalStrengthLte lte = (CellSignalStrengthLte) cellSignalStrength;
                        holder.setCqi(available(lte.getCqi()));
                        holder.setRsrp(available(lte.getRsrp()));
                        holder.setRsrq(available(lte.getRsrq()));
                        holder.setSnr(available(lte.getRssnr()));
                        holder.setRssi(available(lte.getRssi()));
                        break;
                    }
                }
            } else {
                holder.setCqi(available(readHidden(signalStrength, "getLteCqi")));
                holder.setRsrp(available(readHidden(signalStrength, "getLteRsrp")));
                holder.setRsrq(available(readHidden(signalStrength, "getLteRsrq")));
                holder.setSnr(available(readHidden(signalStrength, "getLteRssnr")));
                holder.setRssi(available(readHidden(signalStrength, "getLteSignalStrength")));
            }
        } catch (Exception e) {
            FileLogger.logError(tag, "Exception in getSignalStrengthHolder : " + e.getMessage());
        }
        return holder;
    }

    private static Integer readHidden(SignalStrength signalStrength, String getter) {
        try {
            return (Integer) SignalStrength.class.getMethod(getter).invoke(signalStrength);
        } catch (Exception e) {
            return null;
        }
    }

    private static Integer available(Integer value) {
        return value == null || value == CellInfo.UNAVAILABLE ? null : value;
    }
}
