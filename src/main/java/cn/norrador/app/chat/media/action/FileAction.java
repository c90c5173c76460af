/*
 * Starts the system picker for any openable file, turns the chosen Uri into a local File and sends
 * it as a file message to the chat's account. A file: Uri is used in place unless it resolves
 * inside this app's data directory. Any other Uri is streamed into files/chat_file. A toast is
 * shown when no readable file results.
 */
package cn.norrador.app.chat.media.action;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import cn.norrador.app.xintian.R;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick any file with the system's file chooser and sends it as a file message. A
 * file given as content is first copied into the app's files, under its own name.
 */
public class FileAction extends BaseAction {
    private static final int REQUEST_CODE = 3;

    public FileAction() {
        super(R.drawable.item_actions_file_image, R.string.input_panel_file);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        getActivity().startActivityForResult(intent, makeRequestCode(REQUEST_CODE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // MessageInputPanel hands results back with only the low byte of the request code, so the
        // comparison is with 3 itself.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String name = displayName(uri);
        File file = "file".equals(uri.getScheme()) ? outsideAppData(new File(uri.getPath())) : copyToFiles(uri, name);
        if (file == null || !file.isFile()) {
            Toast.makeText(getActivity(), R.string.file_read_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, name));
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // The provider's display name is preferred; without a cursor or a name, the Uri's last
            // path segment is used.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getLastPathSegment();
    }

    /** Returns the file, or null when it lies inside this app's own data directory. */
    private File outsideAppData(File file) {
        try {
            // Canonical paths resolve links and .. parts. The trailing separator keeps
            // /data/data/pkg2/x from matching the prefix /data/data/pkg/.
            String dataDir = new File(getActivity().getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dataDir) ? null : file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies the content to files/chat_file/<time>_<name>; null when it can't be read. */
    private File copyToFiles(Uri uri, String name) {
        File dir = new File(getActivity().getFilesDir(), "chat_file");
        // getName keeps only the last part of the name, so a/b.pdf becomes b.pdf, and a null name
        // becomes the text null. The millisecond prefix separates copies that share a name.
        File file = new File(dir, System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
        dir.mkdirs();
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                // The output stream has already created the file, so it is removed before
                // returning null.
                file.delete();
                return null;
            }
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written copy is deleted.
            file.delete();
            return null;
        }
    }
}
