package stub.device;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: plays the steps file named by -Dsteps=... on a phone-sized screen.
 * mvn -B test -Dtest=DeviceRun -Dsteps=stubs/device/login-sms.steps [-Dshots=target/shots]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PhoneBack.class, Microphone.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRun {

    @Test
    public void run() throws Exception {
        Device device = new Device();
        try {
            device.start();
            String steps = System.getProperty("steps");
            if (steps != null) {
                device.play(new File(steps));
            }
        } finally {
            device.stop();
        }
    }
}
