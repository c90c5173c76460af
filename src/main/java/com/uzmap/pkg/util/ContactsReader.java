/*
 * Reads contact and media data from content providers for a given Uri. getContactInfo queries the
 * contact row for its display name and phone number. When the row has no number column, it falls
 * back to a second query over the phone table. The outcome is packed into a JsonResult with
 * status, name and phone fields. getDataPath resolves a media Uri to its DATA column value, or
 * returns null.
 */
package com.uzmap.pkg.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.uzmap.pkg.uzcore.ContextHolder;
import com.uzmap.pkg.uzcore.external.DeviceInfo;
import com.uzmap.pkg.uzcore.external.JsonResult;

public final class ContactsReader {

    public static JsonResult getContactInfo(Uri contactUri) {
        final Context context = ContextHolder.get().getContext();
        String name = "";
        String phoneNumber = "";
        boolean status = true;
        if (contactUri != null) {
            if (contactUri != null) {
                ContentResolver cr = context.getContentResolver();
                Cursor cursor = null;
                // Before API 11, all columns are fetched. From API 11 on, the query asks only for
                // id, name and number, and filters on the Uri's last path segment as the id.
                if (DeviceInfo.sdkInt < 11) {
                    cursor = cr.query(contactUri, null, null, null, null);
                } else {
                    String id = contactUri.getLastPathSegment();
                    String[] projection = {
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER};
                    String selection = ContactsContract.Contacts._ID + "=?";
                    String[] selectionArgs = {id};
                    cursor = cr.query(contactUri, projection, selection, selectionArgs, null);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    // Look up the id, name and number columns
                    int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    int numIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // getColumnIndex returns -1 for a missing column. The > 0 tests also skip
                    // column 0, which under the three-column projection is _ID. That leaves name
                    // at column 1 and number at column 2.
                    if (nameIndex > 0) {
                        name = cursor.getString(nameIndex);
                    }

                    if (numIndex > 0) {
                        phoneNumber = cursor.getString(numIndex);
                    } else {
                        // When the row has no number column, the phone table is queried for rows
                        // with this contact id, and the first row's number is used. phones is
                        // closed either way.
                        String contactId = cursor.getString(idIndex);
                        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + "=" + contactId,
                                null, null);
                        if (phones != null && phones.moveToFirst()) {
                            // Retrieve the phone number of the contact
                            phoneNumber = phones.getString(
                                    phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        if (phones != null) {
                            phones.close();
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            // For a non-null Uri, status is true only when both the name and the number are
            // non-empty.
            status = !StringUtils.isEmpty((CharSequence) name) && !StringUtils.isEmpty((CharSequence) phoneNumber);
        }


        JsonResult contact = new JsonResult();
        contact.put("status", status);
        contact.put("name", name);
        contact.put("phone", phoneNumber);

        return contact;
    }

    public static String getDataPath(Uri data) {
        final Context context = ContextHolder.get().getContext();
        final String[] arr = {MediaStore.Images.ImageColumns.DATA};
        final ContentResolver cr = context.getContentResolver();
        String fileName = null;
        // Any failure, including an empty cursor that leaves no readable row, keeps fileName null.
        // Closing runs in its own try so that it still happens after a read failure.
        final Cursor cursor = cr.query(data, arr, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                cursor.moveToFirst();
                fileName = cursor.getString(index);
            } catch (Exception ignored) {
            }
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
        return fileName;
    }
}
