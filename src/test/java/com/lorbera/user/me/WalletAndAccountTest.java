/*
 * Robolectric tests of the wallet screen and the primary-account switch screen, each run against a
 * MeStub that is created before and stopped after every test. A test first adds data to the stub's
 * server modules, logs a seed parent in with stub.login, and builds the activity. It then calls
 * stub.settle so the app's requests are answered before it checks views, UserPreferences and the
 * server's own model objects. Helpers lay a RecyclerView out so its view holders exist, find a
 * parent's row by phone, and bind one more parent to student 5003.
 */
package com.lorbera.user.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.UserPrimaryAccountSwichActivity;
import com.lorbera.user.ui.activity.WalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import stub.server.MeApi;
import stub.server.UserApi;

@RunWith(RobolectricTestRunner.class)
public class WalletAndAccountTest {
    /**
     * A new stub per test, so wallet records or parent links added in one test never reach the
     * next.
     */
    private MeStub stub;

    @Before
    public void setUp() {
        stub = new MeStub();
    }

    @After
    public void tearDown() {
        // Stops the stub's server after every test, whether the test passed or failed.
        stub.stop();
    }

    /**
     * A RecyclerView binds no view holders until it is measured and laid out. Measure specs of 0
     * are UNSPECIFIED, and layout then gives it a 1080 by 1920 frame. After this,
     * findViewHolderForAdapterPosition returns the rows that fit on screen instead of null. The
     * same instance is returned so the call can wrap findViewById.
     */
    private static RecyclerView layOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Appends a record to the MeApi module's shared walletRecords list under parent parentId. The
     * first test uses state 1 for the 5 coming in and state 2 for the 2 going out, and expects a
     * balance of 3. The time is fixed so that every record carries one.
     */
    private void walletRecord(String parentId, int state, String price, String type) {
        MeApi.WalletRecord r = new MeApi.WalletRecord();
        r.parentId = parentId;
        r.state = state;
        r.price = price;
        r.productType = type;
        r.time = "2026-12-16 10:00:00";
        stub.server.module(MeApi.class).walletRecords.add(r);
    }

    @Test
    public void walletShowsBalanceAndRecordsAndHandsTheBalanceBack() {
        stub.login("13800000002", 0);
        // balance and records only a test may set: 5 earned, 2 spent
        walletRecord("9002", 1, "5", "分享奖励");
        walletRecord("9002", 2, "2", "购买课程");

        // setup() drives the activity through create, start and resume; settle then lets the
        // balance and record requests come back before anything is read.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        stub.settle();

        // The balance 5 minus 2 is shown, written to UserPreferences, and reported to the caller
        // through RESULT_OK.
        assertEquals("3", ((TextView) wallet.findViewById(R.id.tv_kmoney)).getText().toString());
        assertEquals("3", UserPreferences.getUserBalance());
        assertEquals(Activity.RESULT_OK, shadowOf(wallet).getResultCode());
        RecyclerView rv = layOut(wallet.findViewById(R.id.recyclerView));
        assertEquals(2, rv.getAdapter().getItemCount());
        // The row at position 0 is the spending record, shown with a minus sign and a count unit.
        TextView first = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_kmoney_water);
        assertEquals("-2个", first.getText().toString());
    }

    @Test
    public void seedWalletIsEmpty() {
        // This seed parent has no wallet records, so the balance is 0 and the list is empty.
        stub.login("13800000003", 0);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        stub.settle();
        assertEquals("0", ((TextView) wallet.findViewById(R.id.tv_kmoney)).getText().toString());
        assertEquals(0, ((RecyclerView) wallet.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Starts at 1 because position 0 is the header row. The RecyclerView must already be laid out,
     * or the view holder is null. An AssertionError fails the test when no row shows the phone.
     */
    private static android.view.View rowOf(RecyclerView rv, String phone) {
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            android.view.View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tv_phone)).getText().toString().equals(phone)) return row;
        }
        throw new AssertionError("no row for " + phone);
    }

    /**
     * Adds a link from parent 9002 to student 5003. Its ifDivide keeps the int default of 0, so
     * this parent starts out as not primary. The object is returned so a test can see the changes
     * the server makes to it.
     */
    private UserApi.Child bindMotherTo5003() {
        UserApi users = stub.server.module(UserApi.class);
        UserApi.Child mother = new UserApi.Child();
        mother.studentId = "5003";
        mother.relation = "妈妈";
        users.parents.get("9002").children.add(mother);
        return mother;
    }

    /**
     * Opens the switch screen for student 5003 as the user screen would, then settles so the list
     * of parents has loaded.
     */
    private UserPrimaryAccountSwichActivity openSwitch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPrimaryAccountSwichActivity.class)
                .putExtra("studentId", "5003").putExtra("fromUserFragment", true);
        UserPrimaryAccountSwichActivity activity = Robolectric.buildActivity(UserPrimaryAccountSwichActivity.class, intent).setup().get();
        stub.settle();
        return activity;
    }

    @Test
    public void primaryAccountHandsOverToTheChosenParent() {
        UserApi.Child mother = bindMotherTo5003();
        // Parent 9003's first child link. Setting ifDivide to 1 makes the logged-in parent the
        // primary account, which the switch requires.
        UserApi.Child father = stub.server.module(UserApi.class).parents.get("9003").children.get(0);
        father.ifDivide = 1; // only a test makes a primary account
        stub.login("13800000003", 0);

        UserPrimaryAccountSwichActivity activity = openSwitch();
        RecyclerView rv = layOut(activity.findViewById(R.id.recyclerview));
        // header + two parents
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_hitn_1)).getText().toString().contains("张可可"));
        // Choosing the row and then confirming sends the switch; settle waits for the answer and
        // the dialog.
        rowOf(rv, "13800000002").performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        stub.settle();

        assertTrue(MeStub.dialogText().contains("切换成功"));
        // The primary flag has moved: the chosen parent's link now holds 1 and the previous
        // primary's holds 0.
        assertEquals(1, mother.ifDivide);
        assertEquals(0, father.ifDivide);
    }

    @Test
    public void onlyThePrimaryAccountMaySwitch() {
        // No link has ifDivide set, so the logged-in parent is not primary. The server refuses,
        // and the mother's flag stays 0.
        UserApi.Child mother = bindMotherTo5003();
        stub.login("13800000003", 0);

        UserPrimaryAccountSwichActivity activity = openSwitch();
        RecyclerView rv = layOut(activity.findViewById(R.id.recyclerview));
        rowOf(rv, "13800000002").performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        stub.settle();

        assertTrue(MeStub.dialogText().contains("只有主账号可以切换主账号"));
        assertEquals(0, mother.ifDivide);
    }
}
