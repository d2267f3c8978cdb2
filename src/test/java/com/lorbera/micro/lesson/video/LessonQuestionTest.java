/*
 * Robolectric tests that chain the question list, the question detail and the publish screens
 * against a MicroStub restarted for every test, each later screen built from the intent the
 * previous one recorded. Earlier screens stay alive while later ones run, so each test can check
 * that an answer, a new question or a closed discussion shows up in the list without the test
 * reloading it. row lays a list out so a holder exists for a position, and openChapterQuestions
 * gives the single-chapter list the first two tests share. Controllers are destroyed in the
 * reverse of the order they were opened.
 */
package com.lorbera.micro.lesson.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.micro.lesson.MicroStub;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.ui.LessonQuestionActivity;
import com.lorbera.micro.lesson.ui.PublishQuestionActivity;
import com.lorbera.micro.lesson.ui.QuestionDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonQuestionTest {
    private MicroStub stub;

    @Before
    public void setUp() {
        stub = MicroStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Measures and lays the list out in a 1080 by 1900 box first, since a row that was never laid
     * out has no holder and the call would throw.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1900);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The chapter's questions, as the video screen opens them. */
    private ActivityController<LessonQuestionActivity> openChapterQuestions() {
        // Chapter c11 with is_all 1 gives the 本节答疑 list of one question; the last test passes
        // chapterId 0 and is_all 0 instead and gets the 答疑列表 of two.
        return Robolectric.buildActivity(LessonQuestionActivity.class, new Intent().putExtra("microId", "m1")
                .putExtra("isBuy", 1).putExtra("chapterId", "c11").putExtra("is_all", 1)).setup();
    }

    @Test
    public void answeringAQuestionRaisesItsAnswerCountInTheList() {
        ActivityController<LessonQuestionActivity> listController = openChapterQuestions();
        LessonQuestionActivity list = listController.get();
        RecyclerView questions = list.findViewById(R.id.ry_question);
        MicroStub.waitFor(() -> questions.getAdapter().getItemCount() == 1);
        assertEquals("本节答疑", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        View row = row(questions, 0);
        assertEquals("1人回答", ((TextView) row.findViewById(R.id.tv_question_num)).getText().toString());

        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), open.getComponent().getClassName());
        // The list activity is not paused first, so it stays alive behind the detail screen and
        // its row can be checked again at the end.
        ActivityController<QuestionDetailActivity> detailController = Robolectric.buildActivity(QuestionDetailActivity.class, open).setup();
        QuestionDetailActivity detail = detailController.get();
        RecyclerView answers = detail.findViewById(R.id.ry_detail);
        // the question as header, then its one answer
        MicroStub.waitFor(() -> answers.getAdapter().getItemCount() == 2);

        // Sent with an empty field, which must only raise a prompt toast.
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.ed_comment)).setText("0是正数和负数的分界");
        detail.findViewById(R.id.tv_send).performClick();
        // Three items now: the header, the existing answer, and the new one appended at position
        // 2.
        MicroStub.waitFor(() -> answers.getAdapter().getItemCount() == 3);
        assertEquals("2人回答", ((TextView) row(answers, 0).findViewById(R.id.tv_answer_num)).getText().toString());
        assertEquals("0是正数和负数的分界", ((TextView) row(answers, 2).findViewById(R.id.tv_content)).getText().toString());

        // The list's row went from 1人回答 to 2人回答 although the test never touched the list after
        // opening the detail.
        assertEquals("2人回答", ((TextView) row(questions, 0).findViewById(R.id.tv_question_num)).getText().toString());
        detailController.pause().stop().destroy();
        listController.pause().stop().destroy();
    }

    @Test
    public void aQuestionIsPublishedForTheChapterButNotWhenEmpty() {
        ActivityController<LessonQuestionActivity> listController = openChapterQuestions();
        LessonQuestionActivity list = listController.get();
        RecyclerView questions = list.findViewById(R.id.ry_question);
        MicroStub.waitFor(() -> questions.getAdapter().getItemCount() == 1);

        list.findViewById(R.id.tv_publish).performClick();
        Intent publish = shadowOf(list).getNextStartedActivity();
        assertEquals(PublishQuestionActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("c11", publish.getStringExtra("chapterId"));
        ActivityController<PublishQuestionActivity> publishController = Robolectric.buildActivity(PublishQuestionActivity.class, publish).setup();
        PublishQuestionActivity screen = publishController.get();
        // The send action lives in the title bar's right text view, not in the layout body.
        TextView send = ((TitleBarView) screen.findViewById(R.id.titlebar)).getRightTextView();

        send.performClick();
        assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
        // An empty question is refused with a toast and the screen must stay open.
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.ed_content)).setText("正数前面的加号可以省略吗？");
        send.performClick();
        // Finishing marks a successful publish; the list then has to grow from one question to two
        // on its own.
        MicroStub.waitFor(screen::isFinishing);
        MicroStub.waitFor(() -> questions.getAdapter().getItemCount() == 2);
        assertEquals("正数前面的加号可以省略吗？", ((TextView) row(questions, 0).findViewById(R.id.tv_content)).getText().toString());
        // The server log must hold an /addDynamic request whose line carries chapterId=c11, so the
        // question is tied to the chapter.
        assertTrue(stub.server.log().stream().anyMatch(l -> l.contains("/addDynamic") && l.contains("chapterId=c11")));

        // only mine: the question just asked, not 陈思远's
        ((CheckBox) list.findViewById(R.id.cb_my_answer)).setChecked(true);
        MicroStub.waitFor(() -> questions.getAdapter().getItemCount() == 1);
        assertEquals("张子轩", ((TextView) row(questions, 0).findViewById(R.id.tv_name)).getText().toString());
        publishController.destroy();
        listController.pause().stop().destroy();
    }

    @Test
    public void theAskerClosesTheDiscussionAndTheListShowsItClosed() {
        ActivityController<LessonQuestionActivity> listController = Robolectric.buildActivity(LessonQuestionActivity.class,
                new Intent().putExtra("microId", "m1").putExtra("isBuy", 1).putExtra("chapterId", "0").putExtra("is_all", 0)).setup();
        LessonQuestionActivity list = listController.get();
        RecyclerView questions = list.findViewById(R.id.ry_question);
        MicroStub.waitFor(() -> questions.getAdapter().getItemCount() == 2);
        assertEquals("答疑列表", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // newest first: 张子轩's own question
        row(questions, 0).performClick();
        ActivityController<QuestionDetailActivity> detailController = Robolectric.buildActivity(QuestionDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        QuestionDetailActivity detail = detailController.get();
        View close = detail.findViewById(R.id.tv_close);
        // The close action is not visible right after setup, so its visibility is awaited instead
        // of read at once.
        MicroStub.waitFor(() -> close.getVisibility() == View.VISIBLE);

        close.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming in the dialog must hide the comment box; the close action goes too, and the
        // list row underneath switches to the closed status.
        MicroStub.waitFor(() -> detail.findViewById(R.id.ll_comment).getVisibility() == View.GONE);
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("讨论已关闭", ((TextView) row(questions, 0).findViewById(R.id.tv_status)).getText().toString());
        detailController.pause().stop().destroy();
        listController.pause().stop().destroy();
    }
}
