/*
 * Runs PickerActivity against a content provider that serves four fixed media rows. The setup
 * registers the provider, opens the picker with a count limit of 2, and polls until the grid holds
 * one cell per row. Each test taps cells, then the done text, and reads the result code and the
 * select_result list.
 */
package cn.norrador.app.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dmcbig.mediapicker.entity.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.norrador.app.xintian.R;

/**
 * The chat's media picker lists what the device's media store holds and hands back the choice as
 * MediaAction reads it: images (2001) within the count limit, or one video alone (2002, the video
 * first).
 */
@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {
    /**
     * Columns follow the cursor built in query: id, path, display name, date_added, media_type (1
     * image, 3 video, as in MediaStore) and size in bytes.
     */
    private static final Object[][] ROWS = {
            {1, "/sdcard/DCIM/a.jpg", "a.jpg", 300L, 1, 1000L},
            {2, "/sdcard/DCIM/b.jpg", "b.jpg", 200L, 1, 2000L},
            {3, "/sdcard/DCIM/c.jpg", "c.jpg", 100L, 1, 3000L},
            {4, "/sdcard/DCIM/v.mp4", "v.mp4", 50L, 3, 500000L}};

    /** The device's media store: every row, whatever is asked. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "date_added", "media_type", "_size"});
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private PickerActivity picker;
    private RecyclerView grid;

    @Before
    public void openPicker() throws InterruptedException {
        // Registered under the authority media, which MediaStore's content URIs use, so the
        // picker's queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // 12582912 bytes is 12 MiB, above every row's size; the count limit of 2 is what the first
        // test runs into.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickerActivity.class)
                .putExtra("select_mode", 101)
                .putExtra("max_select_size", 12582912L)
                .putExtra("max_select_count", 2)
                .putExtra("default_list", new ArrayList<Media>());
        picker = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
        grid = picker.findViewById(R.id.camera_picker_recycler);
        // The list arrives asynchronously. Each round sleeps 10 ms and drains the looper, for up
        // to 300 rounds, until all four cells are bound.
        for (int i = 0; i < 300 && grid.getChildCount() < ROWS.length; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ROWS.length, grid.getChildCount());
    }

    private void tap(int position) {
        // The child index equals the position because all four cells are laid out at once; the
        // click goes to the image view inside the cell.
        grid.getChildAt(position).findViewById(R.id.media_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ArrayList<Media> done(int resultCode) {
        picker.findViewById(R.id.camera_picker_done_text).performClick();
        assertEquals(resultCode, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getParcelableArrayListExtra("select_result");
    }

    @Test
    public void imagesComeBackWithinTheCountLimit() {
        tap(0);
        tap(1);
        tap(2);
        // The third tap exceeds max_select_count 2 and is refused with this toast, leaving a and b
        // selected.
        assertEquals("已达到选择数量上限", ShadowToast.getTextOfLatestToast());

        ArrayList<Media> result = done(2001);
        assertEquals(2, result.size());
        assertEquals("/sdcard/DCIM/a.jpg", result.get(0).path);
        assertEquals("/sdcard/DCIM/b.jpg", result.get(1).path);
    }

    @Test
    public void aVideoComesBackAloneAndFirst() {
        tap(0);
        tap(3);
        // While a.jpg is selected the video is refused; tapping a.jpg again toggles it off, so the
        // next tap on the video is accepted.
        assertEquals("选择图片后，无法选择视频", ShadowToast.getTextOfLatestToast());
        tap(0);
        tap(3);

        ArrayList<Media> result = done(2002);
        // Two entries come back, with the video at index 0 and media type 3.
        assertEquals(2, result.size());
        assertEquals("/sdcard/DCIM/v.mp4", result.get(0).path);
        assertEquals(3, result.get(0).mediaType);
    }
}
