/*
 * Tests WebNativeUtil's bridge methods by calling them directly with the JSON string a page would
 * pass. Before each test a parent logs in, the permissions the bridge uses are granted, and
 * WebStart.startAppWeb's started Intent is used to build a NativeWebActivity. The bridge object is
 * then taken from the WebView's registered JavaScript interfaces. A bridge method answers by
 * evaluating nativeCallback(actionId, code, data) on the WebView, and answer reads the last such
 * call back. Pickers and results are driven through Robolectric shadows of dialogs, activity
 * results, the location manager and the default EventBus.
 */
package com.torsarex.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.lorbera.charge_activityes.ui.activity.ChargeActivityesDetailBaseActivity;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.framework.ui.widgets.NativeWebView;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.HomeWorkAudioRecordActivity;
import com.torsarex.smartcampus.ui.activity.ScoreAnalysisActivity;
import com.torsarex.smartcampus.utils.WebNativeUtil;
import com.torsarex.smartcampus.utils.WebStart;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** The page's bridge calls on a NativeWebActivity, answered through executeJs. */
public class WebBridgeTest extends CampusTestBase {

    private NativeWebActivity activity;
    private NativeWebView webView;
    private WebNativeUtil bridge;

    @Before
    public void openPage() {
        login("13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        // startAppWeb only records the start; building from the recorded Intent gives the activity
        // exactly the extras the app would pass.
        WebStart.startAppWeb(RuntimeEnvironment.getApplication(), "homework-detail-parent");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(NativeWebActivity.class, started).setup().get();
        webView = activity.findViewById(R.id.webView);
        // The same object the WebView registered under JS_NAME, so calls on it run the real bridge
        // code.
        bridge = (WebNativeUtil) shadowOf(webView).getJavascriptInterface(NativeWebView.JS_NAME);
    }

    /** The last answer the page got, as [actionId, code, data], or null. */
    private List<Object> answer() throws Exception {
        // idle runs posted callbacks first, so an answer sent through the looper is there to read.
        idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        // The nativeCallback( prefix and the closing parenthesis are cut off and the rest is
        // wrapped in brackets. For example, nativeCallback("v1",0,"1.0.0") becomes the JSON array
        // ["v1",0,"1.0.0"].
        org.json.JSONArray args = new org.json.JSONArray("[" + js.substring("nativeCallback(".length(), js.length() - 1) + "]");
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < args.length(); i++) {
            list.add(args.get(i));
        }
        return list;
    }

    @Test
    public void versionNameIsAnswered() throws Exception {
        bridge.getVersionName("{\"actionId\":\"v1\"}");
        List<Object> answer = answer();
        assertEquals("v1", answer.get(0));
        // Code 0 is a success; the refusals in the tests below answer with code 1 and a message as
        // data.
        assertEquals(0, answer.get(1));
        assertEquals("1.0.0", answer.get(2));
    }

    @Test
    public void callWithMissingParametersGetsNoAnswer() throws Exception {
        // A date call without actionId, and a payment without order number or price, get neither a
        // callback nor a dialog.
        bridge.selectDate("{}");
        bridge.pay("{\"actionId\":\"p1\",\"orderName\":\"活动报名\"}");
        assertNull(answer());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void uploadOfAVideoThePageWasNotGivenIsRefused() throws Exception {
        // The path was never handed to the page by the picker, so it is refused with code 1 and
        // nothing is stored on OSS.
        bridge.uploadVideo("{\"actionId\":\"u1\",\"filePath\":\"/sdcard/DCIM/other.mp4\"}");
        List<Object> answer = answer();
        assertEquals("u1", answer.get(0));
        assertEquals(1, answer.get(1));
        assertEquals("文件不可用，请重新选择视频", answer.get(2));
        assertEquals(0, server.log().stream().filter(l -> l.contains("OSS stored")).count());
    }

    @Test
    public void pickedVideoIsGivenToThePageAndUploaded() throws Exception {
        // 4096 zero bytes in the cache folder, so the picked video has a length.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        bridge.getVideo("{\"actionId\":\"g1\",\"second\":30}");
        // getVideo offers a choice dialog. Its video option starts an ACTION_GET_CONTENT picker
        // for a result, and receiveResult returns the file's Uri as the picker would.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_native_video).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        List<Object> answer = answer();
        assertEquals("g1", answer.get(0));
        assertEquals(0, answer.get(1));

        // The same path that the picker returned is now accepted and uploaded.
        bridge.uploadVideo("{\"actionId\":\"u2\",\"filePath\":\"" + video.getAbsolutePath() + "\"}");
        waitUntil(() -> logged("OSS stored document/"));
        // Waits until the last evaluated script is u2's answer, because another callback may have
        // been evaluated after the upload log line.
        waitUntil(() -> shadowOf(webView).getLastEvaluatedJavascript().startsWith("nativeCallback(\"u2\""));
        answer = answer();
        assertEquals(0, answer.get(1));
        assertTrue((String) answer.get(2), ((String) answer.get(2)).startsWith(server.host() + "/oss/document/"));
    }

    @Test
    public void cancelledPaymentIsAnswered() throws Exception {
        // An order price of 0 is refused with a toast and no answer.
        bridge.pay("{\"actionId\":\"p2\",\"orderName\":\"活动报名\",\"orderDetail\":\"秋季研学\",\"orderNo\":\"A1001\",\"orderPrice\":0}");
        assertEquals("订单号或价格不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(answer());

        bridge.pay("{\"actionId\":\"p3\",\"orderName\":\"活动报名\",\"orderDetail\":\"秋季研学\",\"orderNo\":\"A1001\",\"orderPrice\":98.5}");
        // The cancelled pay result goes to the WebView's onActivityResult with REQUEST_CODE_PAY,
        // and p3 is answered with code 1.
        webView.onActivityResult(WebNativeUtil.REQUEST_CODE_PAY, Activity.RESULT_CANCELED, null);
        List<Object> answer = answer();
        assertEquals("p3", answer.get(0));
        assertEquals(1, answer.get(1));
        assertEquals("取消支付", answer.get(2));
    }

    @Test
    public void recordedAudioIsAnswered() throws Exception {
        // recordAudio starts the recording screen for a result. The returned url and second come
        // back to the page as fileUrl and second in a JSON data string.
        bridge.recordAudio("{\"actionId\":\"r1\"}");
        Intent recorder = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HomeWorkAudioRecordActivity.class.getName(), recorder.getComponent().getClassName());
        shadowOf(activity).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra("url", server.host() + "/oss/document/1.mp3").putExtra("second", 12));
        List<Object> answer = answer();
        assertEquals("r1", answer.get(0));
        assertEquals(0, answer.get(1));
        JSONObject data = new JSONObject((String) answer.get(2));
        assertEquals(server.host() + "/oss/document/1.mp3", data.getString("fileUrl"));
        assertEquals(12, data.getInt("second"));
    }

    @Test
    public void selectedDateIsAnswered() throws Exception {
        // The date picker opens on today, and confirming answers d1 with today in yyyy-MM-dd form.
        bridge.selectDate("{\"actionId\":\"d1\"}");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<Object> answer = answer();
        assertEquals("d1", answer.get(0));
        assertEquals(0, answer.get(1));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), answer.get(2));
    }

    @Test
    public void locationIsAnsweredAsLongitudeLatitudeAddress() throws Exception {
        // The shadow LocationManager gets GPS enabled and a simulated fix. The answer data is a
        // JSON array string that starts with longitude, then latitude.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(114.05);
        fix.setLatitude(22.54);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);

        bridge.getLocation("{\"actionId\":\"l1\"}");
        List<Object> answer = answer();
        assertEquals("l1", answer.get(0));
        assertEquals(0, answer.get(1));
        org.json.JSONArray where = new org.json.JSONArray((String) answer.get(2));
        assertEquals(114.05, where.getDouble(0), 1e-9);
        assertEquals(22.54, where.getDouble(1), 1e-9);
    }

    @Test
    public void actionIsPostedToTheApp() {
        // Events are collected during the sendAction call itself, since the subscriber is
        // unregistered in finally before any assertion.
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        try {
            bridge.sendAction("{\"actionName\":\"home-refresh\",\"actionParams\":\"{}\"}");
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // The posted EventCenter carries code -1000 and a map with the page's actionName.
        assertEquals(-1000, subscriber.events.get(0).getEventCode());
        assertEquals("home-refresh", ((Map) subscriber.events.get(0).getData()).get("actionName"));
    }

    /**
     * Public static, with a public onEvent(EventCenter) method, so EventBus can find and call the
     * handler by its name.
     */
    public static class Subscriber {
        final List<EventCenter> events = new ArrayList<>();

        public void onEvent(EventCenter event) {
            events.add(event);
        }
    }

    @Test
    public void activityDetailOpensWithItsVideoFlag() {
        // hasVideo 2 from the page arrives in the detail screen's Intent as 1.
        bridge.openActivityDetail("{\"id\":\"A7\",\"hasVideo\":2}");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeActivityesDetailBaseActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("A7", detail.getStringExtra("id"));
        assertEquals(1, detail.getIntExtra("hasVideo", -1));
    }

    @Test
    public void imageIsSavedToTheAlbum() {
        // The image is served by the stub server's seed path; the download and save finish only
        // when the success toast appears.
        bridge.saveImage("{\"imageUrl\":\"" + server.host() + "/oss/seed/pickup-handover.png\"}");
        waitUntil(() -> "保存到相册成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resultsAndPopLeaveThePage() {
        // openResults starts ScoreAnalysisActivity, and pop finishes the web activity.
        bridge.openResults("{}");
        assertEquals(ScoreAnalysisActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.pop("{}");
        assertTrue(activity.isFinishing());
    }
}
