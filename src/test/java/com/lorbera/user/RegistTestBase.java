package com.lorbera.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.encrypt.AES256Encryption;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNumberPicker;

import java.util.ArrayList;
import java.util.List;

/** Registration and binding screens against the stub server: logging in, following started screens, the pickers. */
public abstract class RegistTestBase extends LoginTestBase {

    /** Logs in by password (a123456) as the app does; a parent of one child gets it as the current student. */
    protected void login(String phone) {
        ApiUser.login(RuntimeEnvironment.getApplication(), phone, 1, AES256Encryption.appEncrypt("a123456"), null, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel user) {
                UserPreferences.setUserInfo(user);
                if (user.getStudents().size() == 1) {
                    UserPreferences.setCurrentStudent(user.getStudents().get(0));
                }
                UserLibManager.updateRequestCommonParams();
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitUntil(() -> UserPreferences.getUserInfo() != null);
    }

    /** The school chooser of this type: picks province, area and school by position and presses "下一步". */
    protected Activity chooseSchool(int type, int province, int area, int school) {
        Activity a = start(com.lorbera.user.ui.activity.regist.RegistChooseSchoolActivity.class, new Intent().putExtra("type", type));
        waitUntil(() -> logged("/parent/Other/getZtreeSchool") && dialogShowing() == null);
        a.findViewById(R.id.tv_choose_prov).performClick();
        pick(province);
        a.findViewById(R.id.tv_choose_area).performClick();
        pick(area);
        a.findViewById(R.id.tv_choose_school).performClick();
        pick(school);
        a.findViewById(R.id.btn_next).performClick();
        waitStarted(a);
        return a;
    }

    /** Whether one server log line holds all the parts (form fields are logged in no fixed order). */
    protected boolean loggedLine(String... parts) {
        for (String line : server.log()) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Starts the screen the intent names, with its extras. */
    @SuppressWarnings("unchecked")
    protected Activity follow(Intent intent) {
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the activity started next (for a result or not), checked by class. */
    protected Intent startedBy(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started; server log: " + server.log(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent lastStarted;

    /**
     * Waits for a new start: the newest of both Robolectric lists (a start taken from one list stays in the
     * other) and not the one the last wait saw.
     */
    protected void waitStarted(Activity a) {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != lastStarted && shadowOf(a).peekNextStartedActivityForResult() != null
                && shadowOf(a).peekNextStartedActivityForResult().intent == shadowOf(a).peekNextStartedActivity());
        lastStarted = shadowOf(a).peekNextStartedActivity();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** In the showing option picker: turns the wheels to these positions and confirms. */
    protected void pick(int... positions) {
        Dialog dialog = dialogShowing();
        assertNotNull("no picker showing", dialog);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), NumberPicker.class, wheels);
        for (int i = 0; i < positions.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(positions[i]);
            NumberPicker.OnValueChangeListener l = ((ShadowNumberPicker) Shadow.extract(wheel)).getOnValueChangeListener();
            if (l != null) {
                l.onValueChange(wheel, old, positions[i]);
            }
        }
        tapText(dialog.getWindow().getDecorView(), "确定");
    }

    protected static void tapText(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (TextView v : views) {
            if (v.getText().toString().equals(text) && v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }
}
