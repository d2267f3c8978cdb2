/*
 * Logs in a parent of two children through ApiUser, stores the user and refreshes the common
 * request parameters. It then opens the child chooser and taps the second child. The test
 * registers itself on the default EventBus to collect event codes. It checks that choosing closes
 * the screen, posts the expected code, makes that child current, opens the main page and requests
 * the home-page buttons.
 */
package com.lorbera.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.encrypt.AES256Encryption;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.login.ChoiceStudentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** A parent of two children picks one after login. */
public class ChoiceStudentTest extends LoginTestBase {

    /**
     * Codes of the events received while the test is registered on the bus.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * The greenrobot EventBus finds this handler by its onEvent name and its EventCenter
     * parameter.
     */
    public void onEvent(EventCenter event) {
        events.add(event.getEventCode());
    }

    @Test
    public void choosingAChild_makesItCurrent_andOpensMainPage() {
        // The password is encrypted before sending; on success the user is stored and the common
        // request parameters are rebuilt from it.
        ApiUser.login(RuntimeEnvironment.getApplication(), "13800000003", 1, AES256Encryption.appEncrypt("a123456"), null, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel user) {
                UserPreferences.setUserInfo(user);
                UserLibManager.updateRequestCommonParams();
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitUntil(() -> UserPreferences.getUserInfo() != null);
        // Registered only after login has stored the user.
        EventBus.getDefault().register(this);

        ChoiceStudentActivity a = Robolectric.buildActivity(ChoiceStudentActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Measured with unspecified specs so the rows take their natural size, then laid out so
        // the holder at position 1 is bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> a.isFinishing());
        EventBus.getDefault().unregister(this);

        // The raw code the screen posts when a child is chosen.
        assertTrue(events.contains(-113));
        assertEquals("5004", UserPreferences.getCurrentStudentId());
        assertEquals(MainPage.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(logged("/parent/user/getHomepageButtonAll"));
    }
}
