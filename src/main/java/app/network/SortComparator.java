/*
 * Orders objects by a mode fixed at construction. Mode 0 compares DataHolder by rate, ascending.
 * Mode 1 compares ActivityTransition by activity type and then by transition type. Any other mode
 * compares app.model.NetworkInfo2 by sortOrder, ascending. Both arguments must be of the mode's
 * type, or the cast throws ClassCastException.
 */
package app.network;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.ActivityTransition;
import com.welvador.activetest.holder.DataHolder;

import java.util.Comparator;

import app.model.NetworkInfo2;

public class SortComparator implements Comparator {

    /**
     * Chooses the comparison branch. It cannot change after construction, so one instance always
     * sorts one kind of object.
     */
    public final int type;

    public SortComparator(int switchcase) {
        type = switchcase;
    }

    @Override
    public int compare(Object v, Object v1) {
        switch (type) {
            case 0:

                DataHolder info1 = (DataHolder) v;
                DataHolder info2 = (DataHolder) v1;

                // Equal rates return 0, so a stable sort keeps such entries in their original
                // order.
                if(info1.getRate() > info2.getRate()){
                    return 1;
                } else if (info1.getRate() < info2.getRate()) {
                    return -1;
                }else
                    return 0;

            case 1:
                ActivityTransition act1 = (ActivityTransition) v;
                ActivityTransition act2 = (ActivityTransition) v1;

                // Throws NullPointerException on a null element, so a null element fails here
                // rather than in the getters.
                Preconditions.checkNotNull(act1);
                Preconditions.checkNotNull(act2);

                int act1Type = act1.getActivityType();
                int act2Type = act2.getActivityType();
                if (act1Type != act2Type) {
                    return act1Type < act2Type ? -1 : 1;
                }

                int act1TransitionType = act1.getTransitionType();
                int act2TransitionType = act2.getTransitionType();
                if (act1TransitionType != act2TransitionType) {
                    return act1TransitionType < act2TransitionType ? -1 : 1;
                }

                return 0;
            // Every type other than 0 and 1 sorts NetworkInfo2 ascending by sortOrder.
            default:
                NetworkInfo2 speedTestInfo1 = (NetworkInfo2) v;
                NetworkInfo2 speedTestInfo2 = (NetworkInfo2) v1;
                return speedTestInfo1.sortOrder - speedTestInfo2.sortOrder;
        }


    }
}
