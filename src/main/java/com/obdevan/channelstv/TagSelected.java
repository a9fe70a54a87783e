/*
 * Lists the posts for one tag passed in the "tag" extra. On first creation it adds a category
 * fragment whose content URL is a fixed category path plus the tag, labelled with the tag in upper
 * case. It reuses the shared toolbar, hiding its search and share buttons and showing the tag as
 * the title.
 */
package com.obdevan.channelstv;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.obdevan.slidingtab.CategoryFragment;

public class TagSelected extends ActionBarActivity implements ObservableScrollViewCallbacks{
   private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_selected);

        String tag = getIntent().getStringExtra("tag");
        // Skipped on recreation because the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            CategoryFragment categoryFragment = new CategoryFragment();
            // Example: tag "politics" gives a URL ending in category/politics and the label
            // POLITICS.
            categoryFragment.setContentURL("http://www.channelstv.com/category/"+tag, tag.toUpperCase(), false);
            getSupportFragmentManager().beginTransaction().add(R.id.container, categoryFragment).commit();
            categoryFragment.setCallbacks(this);
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
	    // The toolbar layout is shared with screens that use these buttons, so they are hidden
	    // here by id.
	    toolbar.findViewById(R.id.search_button).setVisibility(View.GONE);
        toolbar.findViewById(R.id.share_button).setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(tag);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
