/*
 * Shows the programme cards in a two-column grid. onCreate sets up the toolbar with up navigation
 * and with search and share hidden, then gives the RecyclerView a MoreProgramsAdapter built on
 * this activity. The adapter is kept in a field so that onDestroy can call its destroy before the
 * activity goes.
 */
package com.obdevan.channelstv;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The programme cards of the programmes page, two a row.
 */
public class MorePrograms extends ActionBarActivity {
    private MoreProgramsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_programs);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.findViewById(R.id.search_button).setVisibility(View.GONE);
        toolbar.findViewById(R.id.share_button).setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView rview = (RecyclerView) findViewById(R.id.rview);
        // Two columns, so cards fill each row in pairs: the first and second share a row.
        rview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MoreProgramsAdapter(this);
        rview.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        adapter.destroy();
        super.onDestroy();
    }
}
