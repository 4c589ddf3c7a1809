/*
 * Checks the downloaded-documents screen, which lists files already present in documentSdCardPath.
 * A 2048-byte file is written before the activity starts, so the row shows its name and "2.00KB"
 * (2048 / 1024). Tapping a row shows a choice dialog: choice 0 opens the file through a wrapped
 * VIEW intent, and choice 1 deletes it. write and choose are also used by other tests in this
 * package.
 */
package com.calriza.activitynew.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.calriza.Flow;
import com.calriza.Config;
import com.calriza.R;
import com.calriza.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentDownloadActivityTest {

    /** Picks a choice of the dialog the row tap shows. */
    static void choose(RecyclerView list, int which) {
        // Row 0 is always the row tapped; which only selects the dialog entry.
        list.getChildAt(0).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Idles before reading the entry view so the dialog's list runs its pending layout and
        // getChildAt can return the row.
        shadowOf(Looper.getMainLooper()).idle();
        choices.performItemClick(choices.getChildAt(which), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates the parent folders, then writes size zero bytes and returns a File for the same
     * path.
     */
    static File write(String path, int size) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[size]);
        }
        return new File(path);
    }

    @Test
    public void listsDownloadedDocumentsOpensAndDeletesThem() throws IOException {
        TestSupport.resetDownloads();
        File file = write(Config.documentSdCardPath + "robot-manual.pdf", 2048);
        DocumentDownloadActivity a = Robolectric.buildActivity(DocumentDownloadActivity.class).setup().get();
        assertEquals("文档下载", Flow.text(a, R.id.textView_title));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        assertEquals("robot-manual.pdf", Flow.text(list.getChildAt(0), R.id.textView_title));
        assertEquals("2.00KB", Flow.text(list.getChildAt(0), R.id.textView_size));

        choose(list, 0);
        Intent view = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());

        // Deleting removes the file at once, but the list updates only after posted work runs,
        // hence the 200 ms idle before checking that the adapter is empty.
        choose(list, 1);
        assertFalse(file.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
