/*
 * Tests the pick-up request list and the publish screen against the stub server's PickupApi
 * module. firstPage logs a parent in, opens the list and waits for the first ten rows. layout
 * gives the RecyclerView a fixed frame so its rows exist and getChildAt works. After a click,
 * waitUntil runs the main looper until the server's answer changes a row or shows a dialog
 * message. The tests then check the server's Relay records and its request log.
 */
package com.torsarex.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.PickupHomeActivity;
import com.torsarex.smartcampus.ui.activity.PickupPublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import stub.server.PickupApi;

public class PickupTest extends CampusTestBase {

    @Test
    public void confirmedPickupShowsItsNewState() {
        RecyclerView list = firstPage();
        // Without a layout pass the list has no child views and getChildAt(0) is null.
        layout(list);
        // newest first: R3, handed over by the teacher and waiting for the parent
        View row = list.getChildAt(0);
        assertEquals("待确认", text(row, R.id.tv_pickup_status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pickup_confirm).getVisibility());

        // The old row is not reused: each poll lays the list out again, because the reload rebinds
        // the rows.
        row.findViewById(R.id.btn_pickup_confirm).performClick();
        // the server's answer lands, then the list is loaded again
        waitUntil(() -> {
            layout(list);
            return "已确认".equals(text(list.getChildAt(0), R.id.tv_pickup_status));
        });
        // The row is looked up again because the reload may have bound a different view to
        // position 0.
        row = list.getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.btn_pickup_confirm).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_bottom_container).getVisibility());
        // The server stores applyState 3 for a confirmed request, which is the value the refusal
        // test sets to stand for confirmed elsewhere.
        assertEquals(3, server.module(PickupApi.class).relays.get(0).applyState);
    }

    @Test
    public void listLoadsItsNextPageAtTheEnd() {
        RecyclerView list = firstPage();
        // With an 800-pixel frame and a scroll far past the end, the last row comes into view and
        // page 2 is requested. The list then holds 10 rows plus the one left over, 11 in all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);

        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        // Matches the server's log line for that request, including student, page size, page
        // number and status.
        assertTrue(logged("selectAgentRelayList studentId=5001 count=10 page=2 -> 200"));
    }

    @Test
    public void confirmingARequestNoLongerWaitingShowsTheServersMessage() {
        RecyclerView list = firstPage();
        layout(list);
        // confirmed meanwhile on another phone of the family
        server.module(PickupApi.class).relays.get(0).applyState = 3;

        // The server's record was changed before the click, so it refuses the confirm. The row
        // still shows the waiting status afterwards.
        list.getChildAt(0).findViewById(R.id.btn_pickup_confirm).performClick();
        waitUntil(() -> "当前状态无法确认".equals(dialogMessage()));
        assertEquals("待确认", text(list.getChildAt(0), R.id.tv_pickup_status));
    }

    @Test
    public void publishWithPhotoUploadsItAndListsTheNewRequest() throws Exception {
        login("13800000002");
        PickupPublishActivity activity = Robolectric.buildActivity(PickupPublishActivity.class).setup().get();

        activity.findViewById(R.id.ll_pickup_time).performClick();
        // The picker opens on today, so its positive button picks today; idle runs the callback
        // that writes the date to the screen.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Today in the same yyyy-MM-dd form that the screen shows and the server stores.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) activity.findViewById(R.id.tv_pickup_time)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_pickup_content)).setText("舅舅来接，蓝色上衣");

        // the gallery hands back one picture; it is compressed before it is shown
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo().getAbsolutePath());
        // The gallery's result is delivered straight to onActivityResult with request code 2000
        // and the path list under select_result. The wait covers compression, which ends when the
        // delete icon shows.
        activity.onActivityResult(2000, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        waitUntil(() -> activity.findViewById(R.id.iv_pickup_delete_pic).getVisibility() == View.VISIBLE);

        // The title bar's right text is the publish action; a successful publish finishes with
        // RESULT_OK.
        activity.findViewById(R.id.framework_title_right_text).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new request is the first entry in the server's relays, with applyState 0 and a photo
        // stored under the OSS document path.
        PickupApi.Relay relay = server.module(PickupApi.class).relays.get(0);
        assertEquals("舅舅来接，蓝色上衣", relay.content);
        assertEquals(today, relay.relayDate);
        assertEquals(0, relay.applyState);
        assertTrue(relay.relayPicSt, relay.relayPicSt.startsWith(server.host() + "/oss/document/"));
        assertTrue(logged("OSS stored document/"));
    }

    @Test
    public void pickupDateInThePastIsRefused() {
        login("13800000002");
        PickupPublishActivity activity = Robolectric.buildActivity(PickupPublishActivity.class).setup().get();
        TextView time = activity.findViewById(R.id.tv_pickup_time);

        // the picker offers no day before today
        activity.findViewById(R.id.ll_pickup_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Only the day is compared, since the minimum date also carries a time of day.
        assertEquals(day.format(new Date()), day.format(new Date(picker.getDatePicker().getMinDate())));
        picker.dismiss();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        // a day picked before midnight and sent after it: the server refuses it
        time.setText(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()));
        ((EditText) activity.findViewById(R.id.et_pickup_content)).setText("外婆来接");
        // The date is set in the text view directly, bypassing the picker, so yesterday's date
        // reaches the server.
        activity.findViewById(R.id.framework_title_right_text).performClick();
        waitUntil(() -> "接送日期不能早于今天".equals(dialogMessage()));
        // The relay count stays at 12, so the refused request was not stored.
        assertEquals(12, server.module(PickupApi.class).relays.size());
    }

    /** 王芳 opens the pick-ups; the list's first page (10 of the seed's 11) has landed. */
    private RecyclerView firstPage() {
        login("13800000002");
        PickupHomeActivity activity = Robolectric.buildActivity(PickupHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // 10 is the page size the list asks for, which matches count=10 in the server's log.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static File photo() throws Exception {
        // An 800 by 600 solid-colour JPEG at quality 90 in the cache folder gives the screen a
        // real, decodable image to compress.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 180, 90));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
