/*
 * Reorders a list of route stops in place. onRouteShuffle walks the list once. For each WAIT, DO
 * or PU stop tied to an order (order not 0), it calls onMoveItem to pull that order's matching
 * stops into position. DEPOT or HOME stops are swapped to the end, and WAIT stops with order 0 are
 * moved to the end unless the next stop is DEPOT or HOME. The upToBottom flag picks which stop of
 * a PU/DO pair is moved, and in either branch the PU ends up ahead of its DO.
 */
package route.genie.navigator.Converters;

import android.util.Log;

import java.util.Collections;
import java.util.List;

import route.genie.navigator.Model.Route.VehicleRoute;

public class RouteShuffleConverter {

    public void onRouteShuffle(List<VehicleRoute> listData, boolean upToBottom) {
        for (int i = 0; i < listData.size(); i++) {

            if (listData.get(i).getKind().equals("WAIT")) {
                if (listData.get(i).getOrder() != 0) {
                    onMoveItem(listData, i, upToBottom);
                }
            }
            if (listData.get(i).getKind().equals("DO")) {
                if (listData.get(i).getOrder() != 0) {
                    onMoveItem(listData, i, upToBottom);
                }
            }
            if (listData.get(i).getKind().equals("PU")) {
                if (listData.get(i).getOrder() != 0) {
                    onMoveItem(listData, i, upToBottom);
                }
            }
            // Collections.swap exchanges the two entries, so the former last stop lands at index
            // i. The WAIT check below then applies to that stop in this same pass.
            if (listData.get(i).getKind().equals("DEPOT") || listData.get(i).getKind().equals("HOME")) {
                if (i != listData.size() - 1) {
                    Collections.swap(listData, i, listData.size() - 1);
                }
            }
            // Java evaluates size() - 1 before remove(i), so the insert index equals the shrunken
            // size and the WAIT stop is appended. Example: [WAIT(0), PU, DO, X] with X not DEPOT
            // or HOME becomes [PU, DO, X, WAIT(0)].
            if (listData.get(i).getKind().equals("WAIT") && listData.get(i).getOrder() == 0) {
                if (i!=listData.size() - 1) {
                    if (!listData.get(i + 1).getKind().equals("DEPOT") && !listData.get(i + 1).getKind().equals("HOME")) {
                        listData.add(listData.size() - 1, listData.remove(i));
                    }
                }
            }
        }
    }

    /**
     * Scans the whole list for stops of the same order as the stop at fromPosition and moves one
     * stop of the pair with remove-then-add. Indices shift after each move, so fromPosition names
     * whatever stop sits there at that point.
     */
    private void onMoveItem(List<VehicleRoute> listData, int fromPosition, boolean upToBottom) {
        for (int i = 0; i < listData.size(); i++) {
            // A WAIT stop is removed and reinserted at the index of the PU stop of its order.
            if (listData.get(i).getKind().equals("PU") && listData.get(fromPosition).getKind().equals("WAIT")) {
                if (listData.get(fromPosition).getOrder() == listData.get(i).getOrder()) {
                    Log.w("APP_ ", "PU &  WAIT");
                    listData.add(i, listData.remove(fromPosition));
                }
            }
            // In this branch the stop at fromPosition moves. Example: [DO1, PU1], with DO1 at
            // fromPosition 0 and PU1 at i = 1: after removal, PU1 slides to index 0 and DO1 is
            // inserted at 1, giving [PU1, DO1].
            if (upToBottom) {

                if (listData.get(i).getKind().equals("PU") && listData.get(fromPosition).getKind().equals("DO")) {
                    if (listData.get(fromPosition).getOrder() == listData.get(i).getOrder()) {
                        if (fromPosition < i) {
                            listData.add(i, listData.remove(fromPosition));
                        }
                    }
                }

                if (listData.get(i).getKind().equals("DO") && listData.get(fromPosition).getKind().equals("PU")) {
                    if (listData.get(fromPosition).getOrder() == listData.get(i).getOrder()) {
                        if (fromPosition > i) {
                            listData.add(i, listData.remove(fromPosition));
                        }
                    }
                }

            } else {

                // In this branch the partner at i moves instead. Example: [DO1, PU1] with
                // fromPosition 0: PU1 is removed from 1 and inserted at 0, giving [PU1, DO1].
                if (listData.get(i).getKind().equals("PU") && listData.get(fromPosition).getKind().equals("DO")) {
                    if (listData.get(fromPosition).getOrder() == listData.get(i).getOrder()) {
                        if (fromPosition < i) {
                            listData.add(fromPosition, listData.remove(i));
                        }
                    }
                }

                if (listData.get(i).getKind().equals("DO") && listData.get(fromPosition).getKind().equals("PU")) {
                    if (listData.get(fromPosition).getOrder() == listData.get(i).getOrder()) {
                        if (fromPosition > i) {
                            listData.add(fromPosition, listData.remove(i));
                        }
                    }
                }
            }
        }
    }
}
