/*
 * Shows one category's posts. On a fresh start it adds a CategoryFragment built from the intent's
 * url and meta extras, then makes the layout's toolbar the action bar, with the title and meta as
 * its text and the search and share buttons hidden.
 */
package com.obdevan.channelstv;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obdevan.slidingtab.CategoryFragment;

/**
 * Lists the posts of the "categoryurl" extra in a CategoryFragment, under the "categorytitle" and
 * "categorymeta" extras.
 */
public class CategorySelected extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_selected);

        // Read once, because the fragment and the toolbar subtitle both use it.
        String meta = getIntent().getStringExtra("categorymeta");
        // After a recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a second list in the container.
        if (savedInstanceState == null) {
            CategoryFragment categoryFragment = new CategoryFragment();
            categoryFragment.setContentURL(getIntent().getStringExtra("categoryurl"), meta);
            getSupportFragmentManager().beginTransaction().add(R.id.container, categoryFragment).commit();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // The action-bar calls below act on this toolbar only once it is set here.
        setSupportActionBar(toolbar);
        toolbar.findViewById(R.id.search_button).setVisibility(View.GONE);
        toolbar.findViewById(R.id.share_button).setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("categorytitle"));
        getSupportActionBar().setSubtitle(meta);
    }
}
