/* Stand-in for the XXPermissions library, which no registry here serves: only what the app calls. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** The granted permissions; isAll when every one asked for is granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /** The denied permissions; quick when the system no longer shows its dialog for one of them. */
    void noPermission(List<String> denied, boolean quick);
}
