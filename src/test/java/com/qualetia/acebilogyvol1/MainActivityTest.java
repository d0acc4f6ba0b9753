/*
 * Checks the main menu: its 22 rows, the intent a tap sends, the hint button, and that the night
 * switch reaches a chapter screen opened after it.
 */
package com.qualetia.acebilogyvol1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.Switch;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void dayMode() {
        // isNightMode is static and would otherwise leak night mode into later tests run in the
        // same JVM.
        MainActivity.isNightMode = false;
    }

    @Test
    public void chapterListOpensTheChosenChapterAndTheButtonOpensHint() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView chapters = main.findViewById(R.id.chapters);
        assertEquals(22, chapters.getAdapter().getCount());

        // Position 4 is the row "Chapter 5". Its extra must be Integer 4, read back with
        // getSerializableExtra because an Integer extra is stored as Serializable.
        chapters.performItemClick(null, 4, 4);
        Intent chapter = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals(Integer.valueOf(4), chapter.getSerializableExtra("selectedId"));

        main.findViewById(R.id.hintButton).performClick();
        assertEquals(Hint.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nightModeSwitchReachesTheReadingScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The day colour is taken before the switch changes, because a screen reads the flag only
        // when it loads its PDF.
        int day = pageColour(ReadingTest.chapter(0).setup().get().findViewById(R.id.pdfBook));

        ((Switch) main.findViewById(R.id.nightMode)).setChecked(true);

        assertTrue(MainActivity.isNightMode);
        // A new chapter screen is needed, since the one opened before the switch keeps its day
        // background.
        int night = pageColour(ReadingTest.chapter(0).setup().get().findViewById(R.id.pdfBook));
        assertTrue("night page darker than day page", brightness(night) < brightness(day));
    }

    private static int pageColour(PDFView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Adds the blue, green and red bytes and ignores alpha, giving 0 to 765. With the PDFView
     * shown here, day rgb(245, 240, 225) gives 710 and night rgb(33, 33, 33) gives 99.
     */
    private static int brightness(int colour) {
        return (colour & 0xff) + (colour >> 8 & 0xff) + (colour >> 16 & 0xff);
    }
}
