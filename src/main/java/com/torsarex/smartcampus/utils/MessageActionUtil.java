/*
 * Opens the screen that matches a push or message-center item. The overload that takes a student
 * id first checks whether the message is for a child other than the current one. If so, it hands
 * every value to MainActivity as extras; otherwise it calls the direct overload. The direct
 * overload switches on the type key. Web-page types go through WebStart with a fixed page name or
 * the given url. Native types need an id from params. A missing type key, a missing id or an
 * unknown key falls back to MainActivity, and every case except the unknown key also reports
 * through CrashReportUtil.
 */
package com.torsarex.smartcampus.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.micro.lesson.ui.LessonDetailsActivity;
import com.lorbera.micro.lesson.ui.QuestionDetailActivity;
import com.lorbera.micro.lesson.ui.SubjectRepresentativeDetailActivity;
import com.lorbera.micro.lesson.ui.TaskDetailsActivity;
import com.lorbera.news.ui.NewsCommentActivcity;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.deposit.OrderCenterActivity;
import com.torsarex.smartcampus.ui.activity.GrowthRecordDetailActivity;
import com.torsarex.smartcampus.ui.activity.MainActivity;
import com.torsarex.smartcampus.ui.activity.PickupHomeActivity;

import java.util.Map;

public class MessageActionUtil {
	
	
	/**
	 * Keys read from the params map of a message.
	 */
	public static final String PARAM_KEY_MICRO_LESSON_QUESTION_ID = "dynamicId";
	public static final String PARAM_KEY_MICRO_ID = "microId";
	public static final String PARAM_KEY_NEWS_ID = "headlineId";
	public static final String PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID = "pushRecordId";
	public static final String PARAM_KEY_TASK_ID = "previewTaskId";
	public static final String PARAM_KEY_NEWS_COMMENT_ID = "commentId";
	/**
	 * 处理推送消息和消息中心
	 */
	public static void handleMessgeAction(Context act, String messageTypeKey, String url, Map<String, String> params, String messageStudentId, String id, int type){
		// In this branch nothing is opened here; MainActivity receives the message data as extras.
		// The params map becomes a JSON string and is left out when null or empty.
		if(needSwichChild(messageStudentId)){
			Intent intent = new Intent(act, MainActivity.class);
			intent.putExtra("message_woher", 2);
			intent.putExtra("message_type_key", messageTypeKey);
			intent.putExtra("message_url", url);
			if(params != null && !params.isEmpty()){
				intent.putExtra("message_params", new Gson().toJson(params));
			}
			intent.putExtra("message_student_id", messageStudentId);
			// NEW_TASK is needed when act is not an Activity context. CLEAR_TOP brings an existing
			// MainActivity forward and closes the screens above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(intent);
		}else{//直接打开
			// messageStudentId is not passed on, because no switch is needed on this path.
			handleMessgeAction(act, messageTypeKey, url, params, id, type);
		}
	}

	/**
	 * 处理推送消息和消息中心
	 */
	public static void handleMessgeAction(Context act, String messageTypeKey, String url, Map<String, String> params, String id, int type){
		// Returning here also keeps a null key out of the string switch, which would throw a
		// NullPointerException.
		if(TextUtils.isEmpty(messageTypeKey)){
			toMain(act);
			CrashReportUtil.postCatchedException("typeKey 为空");
			return;
		}
		switch (messageTypeKey) {
			case "parent_payment"://支付
				WebStart.startAppWeb(act,"student-apply-payment-list");
				break;
			case "parent_receive_vacate"://请假
				WebStart.startAppWeb(act,"student-apply-leave-list");
				break;

			case "parent_type_pickup"://接送卡验证
				act.startActivity(new Intent(act, PickupHomeActivity.class));
				break;
			case "headline_no_video"://咨询详情
				String newsId = null;
				if (params != null && params.containsKey(PARAM_KEY_NEWS_ID)) {
					newsId = params.get(PARAM_KEY_NEWS_ID);
				}
				if (TextUtils.isEmpty(newsId)) {
					toMain(act);
					CrashReportUtil.postCatchedException("newsId == null");
					return;
				}
				NewsDetailActivcity.startActivity(act, newsId);
				break;
			// Uses the same headlineId key and the same detail screen as headline_no_video.
			case "headline_with_video"://视频详情
				String videoId = null;
				if (params != null && params.containsKey(PARAM_KEY_NEWS_ID)) {
					videoId = params.get(PARAM_KEY_NEWS_ID);
				}
				if (TextUtils.isEmpty(videoId)) {
					toMain(act);
					CrashReportUtil.postCatchedException("newsId == null");
					return;
				}
				NewsDetailActivcity.startActivity(act, videoId);
				break;
			// Both the headline id and the comment id must be non-empty; either one missing leads
			// to the main screen.
			case "headline_to_comment"://资讯评论详情
				String commentNewsId = null;
				if (params != null && params.containsKey(PARAM_KEY_NEWS_ID)) {
					commentNewsId = params.get(PARAM_KEY_NEWS_ID);
				}
				String commentId = null;
				if (params != null && params.containsKey(PARAM_KEY_NEWS_ID)) {
					commentId = params.get(PARAM_KEY_NEWS_COMMENT_ID);
				}
				if(TextUtils.isEmpty(commentNewsId) || TextUtils.isEmpty(commentId)){
					toMain(act);
					CrashReportUtil.postCatchedException("newsId == null");
					return;
				}
				Intent intent = new Intent(act, NewsCommentActivcity.class);
				intent.putExtra("newsId", commentNewsId);
				intent.putExtra("commentId", commentId);
				// fromPush, messageId and messageType go with the comment screen; no other case
				// here passes id or type on.
				intent.putExtra("fromPush", true);
				intent.putExtra("messageId", id);
				intent.putExtra("messageType", type);
				act.startActivity(intent);
				MainActivity.updateUnreadMessge = true;
				break;
			case "deposit_refund_notify"://押金退费消息
				OrderCenterActivity.startActivity(act);
				break;
			case "parent_homework_home"://亲子作业首页
				// The message params go along as extra data for the web page.
				WebStart.startAppWeb(act,"homework-detail-forward", params);
				break;

			case "page_usual"://指定H5页面
				// The message's url is used as the page name, so WebStart appends it as the page
				// query value.
				WebStart.startAppWeb(act, url, params);
				break;

			case "type_growth"://成长记录
				act.startActivity(new Intent(act, GrowthRecordDetailActivity.class));
				break;
			
			case "parent_clocking"://打卡考勤
				WebStart.startAppWeb(act,"student-attence-list");
				break;

			case "parent_score"://成绩分析
				WebStart.startAppWeb(act,"score-analysis-detail");
				break;

			case "micro_lecture_detail":
				String microId = null;
				if (params != null && params.containsKey(PARAM_KEY_MICRO_ID)) {
					microId = params.get(PARAM_KEY_MICRO_ID);
				}
				if (TextUtils.isEmpty(microId)) {
					toMain(act);
					CrashReportUtil.postCatchedException("microId == null");
					return;
				}
				Intent microLessonIntent = new Intent(act, LessonDetailsActivity.class);
				microLessonIntent.putExtra("micro_id",microId);
				act.startActivity(microLessonIntent);
				break;
			
			case "micro_dynamic_detail":
				String qustionId = null;
				if (params != null && params.containsKey(PARAM_KEY_MICRO_LESSON_QUESTION_ID)) {
					qustionId = params.get(PARAM_KEY_MICRO_LESSON_QUESTION_ID);
				}
				if (TextUtils.isEmpty(qustionId)) {
					toMain(act);
					CrashReportUtil.postCatchedException("questionId == null");
					return;
				}
				Intent questiontIntent = new Intent(act, QuestionDetailActivity.class);
				questiontIntent.putExtra("dynamicId",qustionId);
				act.startActivity(questiontIntent);
				break;
				
			case "micro_preview_detail":
				String taskId = null;
				if (params != null && params.containsKey(PARAM_KEY_TASK_ID)) {
					taskId = params.get(PARAM_KEY_TASK_ID);
				}
				if (TextUtils.isEmpty(taskId)) {
					toMain(act);
					CrashReportUtil.postCatchedException("taskId == null");
					return;
				}
				Intent taskIntent = new Intent(act, TaskDetailsActivity.class);
				taskIntent.putExtra("taskId", taskId);
				act.startActivity(taskIntent);				
				break;
				
			case "micro_student_push"://同步推送
				// Starts as "" rather than null, but TextUtils.isEmpty treats both the same, so an
				// absent key still takes the fallback.
				String recordId = "";
				if (params != null && params.containsKey(PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID)) {
					recordId = params.get(PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID);
				}
				if (TextUtils.isEmpty(recordId)) {
					toMain(act);
					CrashReportUtil.postCatchedException("recordId == null");
					return;
				}
				SubjectRepresentativeDetailActivity.startActivity(act, recordId);
				break;
				
		// Unknown type keys go to the main screen without a crash report.
		default:
			toMain(act);
			break;
		}
	}

	private static void toMain(Context act){
		Intent intent = new Intent(act, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(intent);
	}
	
	/**
	 * True only when the id is non-empty, is not "0" and differs from the current student id.
	 * Examples: "12" with current "34" gives true; "0" or "34" gives false.
	 */
	private static boolean needSwichChild(String messageStudentId){
		if(!TextUtils.isEmpty(messageStudentId) && !messageStudentId.equals("0")){
			if(messageStudentId.equals(UserPreferences.getCurrentStudentId())){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
	}
}
