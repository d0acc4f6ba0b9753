/*
 * Checks the chapter screen and its answers screen through their titles, which read "<name>, Page
 * p/n" with p counted from 1. The helpers chapter, open and title are also used by AdsTest and
 * MainActivityTest. jump drives the page dialog from the menu. Several tests destroy a screen and
 * open the same index again, to check that the page is kept per chapter beyond the activity's
 * life.
 */
package com.qualetia.acebilogyvol1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chapter screen (SecondActivity) and its answers screen. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * selectedId is 0-based: chapter(1) opens "Chapter_2".
     */
    static ActivityController<SecondActivity> chapter(int selectedId) {
        return open(SecondActivity.class, selectedId);
    }

    /**
     * Sends the same Integer extra that MainActivity puts. Only the controller is built, so
     * callers choose setup() or single lifecycle steps.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, int selectedId) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("selectedId", Integer.valueOf(selectedId));
        return Robolectric.buildActivity(screen, intent);
    }

    static String title(Activity screen) {
        return screen.getTitle().toString();
    }

    /** Opens the jump dialog from the menu, types the text and presses the given button. */
    static void jump(Activity screen, String typed, int button) {
        // The menu item shows the dialog, and getLatestDialog returns the one shown last.
        shadowOf(screen).clickMenuItem(R.id.jump);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText(typed);
        dialog.getButton(button).performClick();
        // Runs anything the button posted before checking. Either button must close the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chapterOpensOnItsPages() {
        SecondActivity screen = chapter(1).setup().get();

        // The viewer's first page, index 0, shows as "Page 1". 37 is the page count given to the
        // viewer.
        assertEquals("Chapter_2, Page 1/37", title(screen));
        assertEquals("To Scroll use Page Number Button", ShadowToast.getTextOfLatestToast());
        assertEquals("Chapter_1, Page 1/32", title(chapter(0).setup().get()));
        assertEquals("Chapter_22, Page 1/32", title(chapter(21).setup().get()));
    }

    @Test
    public void pageIsKeptPerChapter() {
        // Typing "12" gives "Page 12", so the typed number counts from 1.
        ActivityController<SecondActivity> first = chapter(3).setup();
        jump(first.get(), "12", DialogInterface.BUTTON_POSITIVE);
        first.pause().stop().destroy();

        // After a full destroy, chapter index 3 reopens on page 12 while index 4 still starts at
        // page 1, so the page is stored per chapter.
        assertEquals("Chapter_4, Page 12/54", title(chapter(3).setup().get()));
        assertEquals("Chapter_5, Page 1/50", title(chapter(4).setup().get()));
    }

    @Test
    public void jumpGoesToTheTypedPageOnly() {
        SecondActivity screen = chapter(1).setup().get();

        jump(screen, "5", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Chapter_2, Page 5/37", title(screen));
        // Empty text and the negative button both leave the page at 5.
        jump(screen, "", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Chapter_2, Page 5/37", title(screen));
        jump(screen, "9", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Chapter_2, Page 5/37", title(screen));
    }

    @Test
    public void fullscreenThenBackTwiceAndUp() {
        fullscreenThenBackTwice(chapter(2).setup().get());
        fullscreenThenBackTwice(open(Answers.class, 2).setup().get());

        SecondActivity screen = chapter(2).setup().get();
        // The Up button finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    private static void fullscreenThenBackTwice(AppCompatActivity screen) {
        // Fullscreen hides the action bar. The first back brings it back without finishing, and
        // only the second back finishes. idleFor runs tasks posted with up to one second of delay
        // before the bar is checked.
        shadowOf(screen).clickMenuItem(R.id.fullscreen_mode);
        assertFalse(screen.getSupportActionBar().isShowing());
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.getSupportActionBar().isShowing());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answersButtonOpensTheChaptersAnswers() {
        SecondActivity screen = chapter(7).setup().get();
        // The R.id.hint button opens Answers. That same intent is reused below, so the answers
        // screen sees chapter index 7.
        screen.findViewById(R.id.hint).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Answers.class.getName(), intent.getComponent().getClassName());

        ActivityController<Answers> answers = Robolectric.buildActivity(Answers.class, intent).setup();
        // Index 7 has 3 answer pages. After jumping to page 3 and destroying, reopening index 7
        // gives 3/3, while index 8 starts at 1/2.
        assertEquals("Answers, Page 1/3", title(answers.get()));
        jump(answers.get(), "3", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Answers, Page 3/3", title(answers.get()));
        answers.pause().stop().destroy();

        assertEquals("Answers, Page 3/3", title(open(Answers.class, 7).setup().get()));
        assertEquals("Answers, Page 1/2", title(open(Answers.class, 8).setup().get()));
    }

    @Test
    public void hintScreenShowsItsFivePagesAndKeepsItsPage() {
        ActivityController<Hint> hint = Robolectric.buildActivity(Hint.class).setup();
        // jumpTo(3) is a 0-based index, so after reopening the title reads "Page 4/5". The hint
        // page is kept beyond the screen's life, and Up finishes it.
        assertEquals("Answers, Page 1/5", title(hint.get()));
        ((com.github.barteksc.pdfviewer.PDFView) hint.get().findViewById(R.id.pdfHint)).jumpTo(3);
        hint.pause().stop().destroy();

        Hint again = Robolectric.buildActivity(Hint.class).setup().get();
        assertEquals("Answers, Page 4/5", title(again));
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }
}
