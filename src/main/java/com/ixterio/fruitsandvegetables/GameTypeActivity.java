package com.ixterio.fruitsandvegetables;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The game picker. With "type" 0 it lists the games (0 memory, 1 scratch, 2 slide puzzle), with
 * "type" 1 the difficulties (0 easy, 1 medium, 2 hard). A tap hands back "type" and "choice".
 */
public class GameTypeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_type);
        final int type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.game_type_title)).setText(
                type == 0 ? R.string.choose_game : R.string.choose_difficulty);
        ListView list = (ListView) findViewById(R.id.game_type_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(type == 0 ? R.array.games : R.array.difficulties)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("type", type).putExtra("choice", position));
            finish();
        });
    }
}
