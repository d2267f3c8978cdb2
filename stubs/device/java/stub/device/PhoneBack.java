package stub.device;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back as a phone does it for an activity that is not its task's root: Activity.onBackPressed ends in
 * finishAfterTransition(), that is the activity's own finish() (Robolectric's ShadowActivity skips an override of it).
 */
@Implements(Activity.class)
public class PhoneBack extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        activity.finish();
    }
}
