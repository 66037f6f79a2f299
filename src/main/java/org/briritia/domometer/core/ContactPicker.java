/*
 * Lets the user pick a contact and then reads that contact's phone numbers or email addresses.
 * startPicker launches the pick with this instance's request code, and the host activity must pass
 * its result on to onActivityResult. The values are read from the contacts provider and handed to
 * the callbacks: no value calls onNoContacts, one value goes straight to onContactSelected, and
 * several open a single-choice dialog.
 */
package org.briritia.domometer.core;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.briritia.domometer.R;
import org.briritia.domometer.dialog.SingleChoiceDialog;

public class ContactPicker {

    private static final String logTag = ContactPicker.class.getSimpleName();

    public interface OnContactSelected {
        void accept(String s);
    }

    public interface OnPicked {
        void run();
    }

    public interface OnNoContacts {
        void run();
    }

    /**
     * Поддеживаемые на данный момент тпы контактов
     */
    private static final String PHONE = "phone";
    private static final String EMAIL = "email";

    /**
     * Passed to the choice dialog as its title when a contact has several values.
     */
    public int pickerId;
    public OnContactSelected onContactSelected;
    public OnNoContacts onNoContacts;
    public OnPicked onCancelled;

    /**
     * Holds PHONE or EMAIL and selects the provider table, the columns and the phone cleanup in
     * onActivityResult.
     */
    private String kind = null;
    private int requestCode;

    public ContactPicker(String kind) {

        // Only the PHONE or EMAIL constants are accepted; anything else throws here, so one of the
        // two branches in onActivityResult is always taken.
        if (kind != PHONE && kind != EMAIL) {
            throw new IllegalArgumentException("Unknown contact kind passed.");
        }
        this.kind = kind;
        // A random code in 0..255 tags this instance's pick request so that onActivityResult can
        // recognise its own result.
        requestCode = new Random().nextInt(256);
        new StringBuilder("Created ContactPicker with code: ").append(requestCode);
    }

    public final void startPicker(Activity activity) {
        // finally start the picker
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        activity.startActivityForResult(intent, requestCode);
    }

    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Results for other request codes, and picks that did not end with RESULT_OK, are ignored
        // without calling any callback.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) {
            return;
        }

        final List<String> items = new ArrayList<>();

        String idColumn = null;
        String dataColumn = null;
        Uri contentUri = null;
        if (kind == PHONE) {
            contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            dataColumn = ContactsContract.CommonDataKinds.Phone.NUMBER;
            idColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        } else if (kind == EMAIL) {
            contentUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
            dataColumn = ContactsContract.CommonDataKinds.Email.ADDRESS;
            idColumn = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
        }

        Cursor cursor = null;

        try {
            Uri resultUri = data.getData();
            new StringBuilder("Got a contact result: ").append(resultUri.toString());
            String id = resultUri.getLastPathSegment();
            // The picked contact's id is the last path segment of the result URI, and it selects
            // that contact's phone or email rows.
            cursor = activity.getContentResolver().query(contentUri,
                    null, idColumn + "=?", new String[] {id}, null);
            // contacts can have many phones, one phone or none at all.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String value = cursor.getString(cursor.getColumnIndex(dataColumn));
                if (kind == PHONE) {
                    // Separators such as spaces and dashes are removed from phone numbers before
                    // they are offered.
                    value = PhoneNumberUtils.stripSeparators(value);
                }
                items.add(value);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {

            // On any failure the cancel callback runs; if nothing was read before the failure, the
            // empty list then also triggers onNoContacts below.
            if (onCancelled != null) {
                onCancelled.run();
            }
        } finally {

            // Closes the cursor when the loop did not reach its own close, for example after an
            // exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (items.isEmpty()) {

            if (onNoContacts != null) {
                onNoContacts.run();
            }
            return;
        }

        if (items.size() == 1) {

            if (onContactSelected != null) {
                onContactSelected.accept(items.get(0));
            }
            return;
        }

        // contact has multiple fields
        new SingleChoiceDialog(activity)
                .setTitle(pickerId)
                .setItems(items, items)
                .setPositiveButton(R.string.ok, dialog -> {

                    if (onContactSelected != null) {
                        // The same list is passed as both labels and values, and the selection is
                        // cast back to the string that is handed on.
                        onContactSelected.accept((String) dialog.getSelected());
                    }
                })
                .setNeutralButton(R.string.cancel)
                .show();
    }
}
