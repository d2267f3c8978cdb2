/*
 * Unread totals returned by ApiMessage.getUnreadCount, kept as two plain ints.
 */
package com.lorbera.user.model;

/**
 * 未读数：left 通知，right 消息
 */
public class MessageCountUnread {

    private int leftCount;
    private int rightCount;

    public int getLeftCount() {
        return leftCount;
    }

    public int getRightCount() {
        return rightCount;
    }
}
