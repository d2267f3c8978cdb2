package com.torsarex.smartcampus;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.ScoreAnalysisPcActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ScoreAnalysisTest extends CampusTestBase {

    @Test
    public void pcMarkingAddressIsCopied() {
        ScoreAnalysisPcActivity activity = Robolectric.buildActivity(ScoreAnalysisPcActivity.class).setup().get();
        assertEquals("http://office.example", ((TextView) activity.findViewById(R.id.txtUrl)).getText().toString());
        activity.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://office.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
