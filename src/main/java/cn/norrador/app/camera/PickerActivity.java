/*
 * Loads the media store off the main thread into a grid adapter that shares the selection list
 * with this screen. The adapter edits selectedMedia as the user taps and calls back so the done
 * button shows the count. done then turns that list into the result. Only the first selected item
 * decides whether the result is images or a video.
 */
package cn.norrador.app.camera;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseActivity;
import cn.norrador.app.util.VideoFrameUtils;
import cn.norrador.app.view.mediapicker.MediaPickerAdapter;
import cn.norrador.app.xintian.R;

import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;

/**
 * Lets the user pick images or one video from the device's media store. Extras: "select_mode"
 * (100 images, 101 images and videos, 102 videos), "max_select_size" (bytes per image),
 * "max_select_count", "default_list" (preselected). Done returns 2001 with the images, or 2002
 * with two entries, the video and its first frame as a cover image, both under "select_result".
 */
public class PickerActivity extends BaseActivity {
    public static final int PICKER_IMAGE = 100;
    public static final int PICKER_IMAGE_VIDEO = 101;
    public static final int PICKER_VIDEO = 102;
    public static final int RESULT_IMAGES = 2001;
    public static final int RESULT_VIDEO = 2002;

    private int selectMode;
    private ArrayList<Media> selectedMedia;
    private int maxCount;
    private MediaPickerAdapter adapter;
    private TextView doneText;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_picker);

        Intent intent = getIntent();
        // The defaults are images and videos, no size limit and nine items.
        selectMode = intent.getIntExtra("select_mode", PICKER_IMAGE_VIDEO);
        long maxSize = intent.getLongExtra("max_select_size", Long.MAX_VALUE);
        maxCount = intent.getIntExtra("max_select_count", 9);
        ArrayList<Media> defaults = intent.getParcelableArrayListExtra("default_list");
        // This one list is handed to the adapter, so the adapter's changes are what updateDoneText
        // and done read.
        selectedMedia = defaults != null ? new ArrayList<>(defaults) : new ArrayList<>();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.camera_picker_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, PickerConfig.GridSpanCount));
        // The grid starts empty and is filled once the query finishes.
        adapter = new MediaPickerAdapter(new ArrayList<>(), this, selectedMedia, maxCount, maxSize);
        adapter.setOnMediaSelectListener((v, media, selected) -> updateDoneText());
        recyclerView.setAdapter(adapter);

        doneText = (TextView) findViewById(R.id.camera_picker_done_text);
        doneText.setOnClickListener(v -> done());
        findViewById(R.id.camera_picker_back_text).setOnClickListener(v -> finish());
        updateDoneText();

        // The query runs on its own thread. Its result is posted back to the UI thread and dropped
        // if the screen is already closing.
        new Thread(() -> {
            final ArrayList<Media> mediaList = queryMedia();
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    adapter.setMediaList(mediaList);
                }
            });
        }).start();
    }

    /** The device's images and/or videos (by select mode), newest first. */
    private ArrayList<Media> queryMedia() {
        ArrayList<Media> mediaList = new ArrayList<>();
        // Mode 100 gives media_type=1 AND _size>0, and mode 102 gives media_type=3 AND _size>0.
        // Any other mode gives (media_type=1 OR media_type=3) AND _size>0, where the parentheses
        // make the size test apply to both types.
        String type = MediaStore.Files.FileColumns.MEDIA_TYPE + "=";
        String selection;
        if (selectMode == PICKER_IMAGE) {
            selection = type + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else if (selectMode == PICKER_VIDEO) {
            selection = type + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else {
            selection = "(" + type + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR "
                    + type + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        }
        selection += " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.SIZE};
        Uri uri = MediaStore.Files.getContentUri("external");
        // Rows come newest first by date added. try-with-resources closes the cursor, and a null
        // cursor yields an empty list.
        try (Cursor cursor = getContentResolver().query(uri, projection, selection, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                // Rows with no file path can't be shown or returned, so they are skipped.
                if (path == null) {
                    continue;
                }
                // The folder name goes into the Media entry, or "" for a path with no parent.
                File parent = new File(path).getParentFile();
                mediaList.add(new Media(path,
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)),
                        parent != null ? parent.getName() : ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaList;
    }

    private void updateDoneText() {
        // With two picked out of nine, the string shows 2 and 9; with none picked the button is
        // disabled.
        doneText.setText(getString(R.string.picker_done_count, selectedMedia.size(), maxCount));
        doneText.setEnabled(!selectedMedia.isEmpty());
    }

    private void done() {
        // The done button is disabled when nothing is picked, but a click is ignored here as well.
        if (selectedMedia.isEmpty()) {
            return;
        }
        ArrayList<Media> result = new ArrayList<>();
        int resultCode;
        Media first = selectedMedia.get(0);
        // When the first item is a video, only that video and its cover are returned; any other
        // selected items are left out.
        if (first.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            // The cover is named by the media id: id 42 gives picker_cover_42.jpg in the cache
            // directory.
            File cover = new File(getCacheDir(), "picker_cover_" + first.id + ".jpg");
            VideoFrameUtils.saveVideoFrame(first.path, cover.getPath());
            result.add(first);
            // The cover copies the video's time, id and folder. Its size is read after saving and
            // is 0 if no file was written.
            result.add(new Media(cover.getPath(), cover.getName(), first.time,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, cover.length(), first.id, first.parentDir));
            resultCode = RESULT_VIDEO;
        } else {
            result.addAll(selectedMedia);
            resultCode = RESULT_IMAGES;
        }
        setResult(resultCode, new Intent().putParcelableArrayListExtra("select_result", result));
        finish();
    }
}
