/*
 * Decides whether to remind about an unpaid deposit for a student, and if so shows a confirm
 * dialog that can open CardManagerActivityOnLine. Local checks run first, before any network call:
 * ifOnline must be 1, haveCard must not be 1, and the student must not have been reminded already
 * today. The order list from ApiDeposit.listOrder decides last. The reminder time is saved only
 * when the dialog is actually shown.
 */
package com.lorbera.user.utils;

import android.content.Context;
import android.content.Intent;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiDeposit;
import com.lorbera.user.model.OrderModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.ui.activity.deposit.CardManagerActivityOnLine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 押金提醒：学校在线收押金（ifOnline 1）、用一卡通（haveCard 不为 1）而该学生还没有押金订单时，
 * 每个学生每天最多提醒一次，去缴纳打开卡片管理。
 */
public class DepositHelper {

    public static void checkAndJudgeIfShowDepositDialog(final Context context, final StudentModel student) {
        // A null ifOnline counts the same as a value other than 1.
        if (student == null || student.getIfOnline() == null || student.getIfOnline() != 1) {
            return;
        }
        if (student.getHaveCard() != null && student.getHaveCard() == 1) {
            return;
        }
        // Days are compared as yyyyMMdd strings in the device's default time zone. So a reminder
        // at 23:59 still allows another one at 00:01 the next day.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        long lastAlert = UserPreferences.getDepositAlertTimeAboutStuId(student.getStudentId());
        // A stored time of 0 means this student has never been reminded.
        if (lastAlert != 0 && day.format(new Date(lastAlert)).equals(day.format(new Date()))) {
            return;
        }
        ApiDeposit.listOrder(context, new ApiBase.ResponseMoldel<List<OrderModel>>() {
            @Override
            public void onSuccess(List<OrderModel> list) {
                // Any order at all suppresses the reminder. No time is saved, so the check runs
                // again on the next call.
                if (!ArrayUtil.isEmpty(list)) {
                    return;
                }
                // The time is saved before the dialog opens, so choosing 稍后 still counts as
                // today's reminder.
                UserPreferences.setDepositAlertTimeAboutStuId(student.getStudentId(), System.currentTimeMillis());
                new DialogUtil(context).showConfirmDialog("押金提醒", student.getStudentName() + "的一卡通押金尚未缴纳，可在线缴纳",
                        "去缴纳", "稍后", new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(new Intent(context, CardManagerActivityOnLine.class));
                            }
                        });
            }

            // Failures are ignored: no dialog is shown and no time is saved, so a later call tries
            // again.
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
