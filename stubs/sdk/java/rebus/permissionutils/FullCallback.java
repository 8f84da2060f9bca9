// A small stand-in for rebus permissionutils' FullCallback (rebus.permissionutils), which can't
// be had here: only the members this app calls.
package rebus.permissionutils;

import java.util.ArrayList;

@FunctionalInterface
public interface FullCallback {
    /**
     * @param granted       the asked permissions the app now holds
     * @param deniedForever denied, and the system shows no rationale any more ("don't ask again")
     * @param denied        denied, and the system would still show a rationale
     * @param asked         every permission that the request named
     */
    void result(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> deniedForever,
                ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> asked);
}
