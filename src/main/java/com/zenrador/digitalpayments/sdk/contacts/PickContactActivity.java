package com.zenrador.digitalpayments.sdk.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Lets the user pick a contact's phone number with the system picker and sends the name and
 * number to the ResultReceiver in extra RESULT_RECEIVER (PICKED, or NOT_PICKED when cancelled).
 */
public class PickContactActivity extends Activity {
    static final String RESULT_RECEIVER = "RESULT_RECEIVER";
    static final int PICKED = 1;
    static final int NOT_PICKED = 0;
    private static final int PICK_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), PICK_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ResultReceiver receiver = getIntent().getParcelableExtra(RESULT_RECEIVER);
        Bundle contact = null;
        if (requestCode == PICK_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            contact = readContact(data.getData());
        }
        if (receiver != null) {
            receiver.send(contact != null ? PICKED : NOT_PICKED, contact);
        }
        finish();
    }

    private Bundle readContact(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            Bundle contact = new Bundle();
            contact.putString("name", cursor.getString(0));
            contact.putString("phoneNumber", cursor.getString(1));
            return contact;
        }
    }
}
