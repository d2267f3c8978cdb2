// Stand-in for com.jkds.permission (an XXPermissions-style permission helper, not served): the
// callback of PermissionsRequest.request.
package com.jkds.permission;

import java.util.List;

public interface OnPermission {

    /** Some or all were granted; isAll when every asked permission was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some were denied; quick when the system will not ask again (denied for good). */
    void noPermission(List<String> denied, boolean quick);
}
