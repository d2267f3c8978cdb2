/*
 * Unlike Android's MediaRecorder, nothing is captured or encoded: the output file gets raw zero
 * bytes, with no audio container header.
 */
package stub.device;

import android.media.MediaRecorder;
import android.os.SystemClock;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The phone's microphone: a recorder that stops leaves a silent take in its output file, one byte a millisecond. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {

    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputPath() != null) {
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[(int) (SystemClock.uptimeMillis() - started)]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
