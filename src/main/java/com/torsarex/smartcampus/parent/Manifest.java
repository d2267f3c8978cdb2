/*
 * Groups permission name strings as constants in the nested class permission, so code can refer to
 * them by field instead of by literal.
 */
package com.torsarex.smartcampus.parent;

public final class Manifest {
    public static final class permission {
         /**
          * Permission that grants receiving push messages
          */
        public static final String MESSAGE = "com.torsarex.smartcampus.parent.push.permission.MESSAGE";
        /**
         * Unlike MESSAGE, these omit push. before permission.
         */
        public static final String JPUSH_MESSAGE = "com.torsarex.smartcampus.parent.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.torsarex.smartcampus.parent.permission.MIPUSH_RECEIVE";
        public static final String C2D_MESSAGE = "com.torsarex.smartcampus.parent.permission.C2D_MESSAGE";
    }
}
