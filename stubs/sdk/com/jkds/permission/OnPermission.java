// Stand-in for the permission library the code imports as com.jkds.permission (not on Maven Central):
// the answer to one PermissionsRequest.
package com.jkds.permission;

import java.util.List;

public interface OnPermission {
    /** all: every requested permission is held. */
    void hasPermission(List<String> granted, boolean all);

    /** quick: refused for good ("don't ask again"), so only the settings page can grant it. */
    void noPermission(List<String> denied, boolean quick);
}
