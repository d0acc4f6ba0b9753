/*
 * Shows the main menu: a list of 22 chapters, a night-mode switch and a hint button. Tapping a row
 * starts SecondActivity with the row's 0-based position as the "selectedId" extra. The button
 * starts Hint. The switch only writes the static isNightMode flag, which stays shared across
 * activities for as long as the class is loaded.
 */
package com.qualetia.acebilogyvol1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the 22 chapters of the book, opens the chosen one in SecondActivity, switches night mode
 * for the reading screens and opens the hint screen.
 */
public class MainActivity extends AppCompatActivity {
    // Read by every reading screen when it loads its PDF.
    public static boolean isNightMode = false;
    ListView chapters;
    Switch nightMode;
    Button btn_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Row i shows "Chapter " + (i + 1), so the position is one less than the number shown: the
        // fifth row, "Chapter 5", has position 4.
        String[] chapterNames = new String[22];
        for (int i = 0; i < chapterNames.length; i++) {
            chapterNames[i] = "Chapter " + (i + 1);
        }

        chapters = findViewById(R.id.chapters);
        chapters.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, chapterNames));
        chapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The reading screens cast this extra to Integer: chapter index 0 to 21.
                Intent intent = new Intent(MainActivity.this, SecondActivity.class);
                intent.putExtra("selectedId", Integer.valueOf(position));
                startActivity(intent);
            }
        });

        nightMode = findViewById(R.id.nightMode);
        // The switch is set before its listener is attached, so showing the current flag when the
        // menu is created does not run the callback.
        nightMode.setChecked(isNightMode);
        nightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the flag changes and nothing is redrawn here. MainActivityTest checks that
                // a chapter opened after the switch is darker.
                isNightMode = isChecked;
            }
        });

        btn_hint = findViewById(R.id.hintButton);
        btn_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Hint.class));
            }
        });
    }
}
