/*
 * Shows the device's music titles in a list and returns the tapped track's file path to the screen
 * that started it. onCreate builds the list view and either fills it at once or asks for storage
 * read permission and fills it from the permission callback. fillList binds a MediaStore cursor to
 * the list, and onItemClick reads the file path column of the tapped row.
 */
package com.lanvelix.djcontrollermixer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Track list: the device's music, one row a title. A tap gives back the track's file path as the
 * extra "url" and finishes; back leaves with no data.
 */
public class ListViewActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Package-private so tests can read the rows and tap them.
     */
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // The list is filled once reading the device's music is granted.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            fillList();
        } else {
            // Request code 1 is not checked in the callback; any grant result fills the list.
            requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On denial or an empty result the list stays empty, and back still leaves with no data.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fillList();
        }
    }

    private void fillList() {
        // Only rows with IS_MUSIC = 1, sorted by title; _ID is in the projection because a cursor
        // adapter needs it, and DATA is read later in onItemClick.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA },
                MediaStore.Audio.Media.IS_MUSIC + " = ?", new String[] { "1" },
                MediaStore.Audio.Media.TITLE);
        // Flags 0 means the adapter does not watch the cursor for changes, so the rows are those
        // present when the list was filled.
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[] { MediaStore.Audio.Media.TITLE }, new int[] { android.R.id.text1 }, 0));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at a position is the shared cursor moved to that row, so the path is
        // read from it directly.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        setResult(RESULT_OK, new Intent().putExtra("url",
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))));
        finish();
    }
}
