/*
 * Drives the French-locale app through Robolectric to check the translation history. Translations
 * made in the main screen's search dialog are saved and listed newest first. A row opens a detail
 * screen whose buttons search and copy, and only 120 rows are kept, with the oldest dropped. The
 * translate helper creates rows, openHistory follows the bookmark button's intent into the list
 * screen, and rowText reads one row through the list's adapter.
 */
package com.camera.translate.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.camera.translate.languages.history.History;
import com.camera.translate.languages.history.SqLiteQuerys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class HistoryTest {

    /** Translates a word in the search dialog and returns the translation it shows. */
    private static String translate(OcrCaptureActivity main, String word) throws Exception {
        // txtShare opens the search dialog; idling lets it show before the latest dialog is
        // fetched.
        main.findViewById(R.id.txtShare).performClick();
        TestSupport.idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTexSearch)).setText(word);
        dialog.findViewById(R.id.btnSearch).performClick();
        TextView result = dialog.findViewById(R.id.txtResult);
        String waiting = main.getString(R.string.string_txt_transting);
        // The result view holds the translating placeholder while it waits, so only text that is
        // neither empty nor that placeholder counts as the answer.
        TestSupport.waitFor("translation of " + word, () -> !result.getText().toString().isEmpty()
                && !result.getText().toString().equals(waiting));
        dialog.dismiss();
        return result.getText().toString();
    }

    private static HistoryActivity openHistory(OcrCaptureActivity main) {
        main.findViewById(R.id.txtBookmark).performClick();
        // The bookmark button starts HistoryActivity, and the screen is built from that same
        // intent, so any extras it carries reach it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private static String rowText(ListView list, int position, int id) {
        // Asks the adapter for a fresh row view, with no view to reuse, and reads one TextView
        // from it, so rows are checked without laying out the list.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void twoTranslationsAreListedAndOpenTheirDetail() throws Exception {
        OcrCaptureActivity main = TestSupport.launchMain().get();
        String first = translate(main, "good morning");
        String second = translate(main, "hello world");
        // The translation must differ from the input, so the dist column cannot match by echoing
        // the source.
        assertFalse(second.equals("hello world"));

        HistoryActivity history = openHistory(main);
        ListView list = history.findViewById(R.id.listHistory);
        // Rows come newest first: the second translation sits at position 0 and the first at
        // position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("hello world", rowText(list, 0, R.id.txtItemSource));
        assertEquals(second, rowText(list, 0, R.id.txtItemDist));
        assertEquals("good morning", rowText(list, 1, R.id.txtItemSource));
        assertEquals(first, rowText(list, 1, R.id.txtItemDist));

        // Clicking position 1, the older "good morning" row, must start DetailHistoryResult with
        // that row's source and translation.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailHistoryResult.class.getName(), intent.getComponent().getClassName());
        DetailHistoryResult detail = Robolectric.buildActivity(DetailHistoryResult.class, intent).setup().get();
        assertEquals("good morning", ((TextView) detail.findViewById(R.id.txtSourceHis)).getText().toString());
        assertEquals(first, ((TextView) detail.findViewById(R.id.tvDistHis)).getText().toString());

        detail.findViewById(R.id.gSearch).performClick();
        // Each text is sent URL-encoded, so "good morning" becomes q=good+morning.
        assertEquals("https://www.google.fr/search?q=" + URLEncoder.encode("good morning", "UTF-8"),
                shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.gSearch2).performClick();
        assertEquals("https://www.google.fr/search?q=" + URLEncoder.encode(first, "UTF-8"),
                shadowOf(detail).getNextStartedActivity().getDataString());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy buttons put the source, then the translation, on the clipboard, and each copy
        // replaces the last.
        detail.findViewById(R.id.gCopy).performClick();
        assertEquals("good morning", clipboard.getText().toString());
        detail.findViewById(R.id.gCopy2).performClick();
        assertEquals(first, clipboard.getText().toString());
    }

    @Test
    public void the121stTranslationDropsTheOldestRow() throws Exception {
        // Fills the table with 120 rows directly through SqLiteQuerys, as if the app had already
        // saved them.
        SqLiteQuerys dataHelper = new SqLiteQuerys(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 120; i++) {
            History row = new History();
            row.setSource("old " + i);
            row.setDist("vieux " + i);
            // Saved over a new year, oldest first
            row.setTimes(String.format("%d/%s 10:%02d:00", 2024 + i / 60, i < 60 ? "12/31" : "01/01", i % 60));
            row.setActive(1);
            dataHelper.INSERT_BIEN(row);
        }
        // The helper is closed before the app runs, and a new one is opened afterward to read what
        // the app wrote.
        dataHelper.CloseBD();

        // One more translation makes 121 rows, and the test expects the oldest one to go.
        translate(TestSupport.launchMain().get(), "hello");

        dataHelper = new SqLiteQuerys(RuntimeEnvironment.getApplication());
        Cursor res = dataHelper.SELECTSQL("SELECT Source FROM History ORDER BY Id");
        List<String> sources = new ArrayList<>();
        while (res.moveToNext()) {
            sources.add(res.getString(0));
        }
        res.close();
        dataHelper.CloseBD();
        // Still 120 rows: "old 0", with the lowest Id, is gone, "old 1" now comes first and the
        // new "hello" row has the highest Id.
        assertEquals(120, sources.size());
        assertEquals("old 1", sources.get(0));
        assertEquals("hello", sources.get(119));
    }

    @Test
    public void emptyHistoryShowsAnEmptyList() {
        HistoryActivity history = openHistory(TestSupport.launchMain().get());
        // With no rows the adapter count is 0, and imgBack finishes the screen.
        assertEquals(0, ((ListView) history.findViewById(R.id.listHistory)).getAdapter().getCount());
        history.findViewById(R.id.imgBack).performClick();
        assertTrue(history.isFinishing());
    }
}
