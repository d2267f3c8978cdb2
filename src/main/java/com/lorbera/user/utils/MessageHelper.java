/*
 * Keeps two unread counts in static fields that every caller shares, and shows their sum on a
 * badge view. Callers either store counts through the setters or ask updateUnreadMessge to fetch
 * them from ApiMessage first. In both cases showCount reads the fields only after they are set, so
 * a badge shows whatever counts were stored last.
 */
package com.lorbera.user.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.model.MessageCountUnread;

/**
 * 未读数：left 通知，right 消息（MainActivity 取到后存这里，各页读取）。
 */
public class MessageHelper {

    private static int leftMessageUnreadCount;
    private static int rightMessageUnreadCount;

    public static void setLeftMessageUnreadCount(int count) {
        leftMessageUnreadCount = count;
    }

    public static void setRightMessageUnreadCount(int count) {
        rightMessageUnreadCount = count;
    }

    /**
     * 消息页先打开的选项卡：只有消息未读时为消息（1），否则通知（0）。
     */
    public static int getMsgTabIndex() {
        // For example, left 0 and right 3 give tab 1, while left 2 and right 3 give tab 0.
        return leftMessageUnreadCount == 0 && rightMessageUnreadCount > 0 ? 1 : 0;
    }

    /**
     * 把未读总数显示到角标上（0 时隐藏）；fromServer 为 true 时先向服务器取最新数。
     */
    public static void updateUnreadMessge(Context context, final TextView tvCount, boolean fromServer) {
        if (!fromServer) {
            showCount(tvCount);
            return;
        }
        ApiMessage.getUnreadCount(context, new ApiBase.ResponseMoldel<MessageCountUnread>() {
            @Override
            public void onSuccess(MessageCountUnread c) {
                setLeftMessageUnreadCount(c.getLeftCount());
                setRightMessageUnreadCount(c.getRightCount());
                showCount(tvCount);
            }

            // A failed fetch leaves the stored counts and the badge unchanged.
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private static void showCount(TextView tvCount) {
        if (tvCount == null) {
            return;
        }
        int count = leftMessageUnreadCount + rightMessageUnreadCount;
        if (count <= 0) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
            // The text is capped: a sum of 150 shows "99+", while 99 shows "99".
            tvCount.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }
}
