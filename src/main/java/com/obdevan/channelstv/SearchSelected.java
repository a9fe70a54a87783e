/*
 * Shows search results for a term passed in the "search" extra and lets the user run new searches
 * from the toolbar field. On first creation it adds a results fragment for the term and pre-fills
 * the field with it. Pressing the keyboard's search action with non-empty text swaps in a fresh
 * results fragment. The clear button only empties the field. The activity passes itself to the
 * fragment as the scroll callbacks, and its callback methods are empty.
 */
package com.obdevan.channelstv;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.obdevan.slidingtab.SearchFragment;

import customview.CancelButton;

public class SearchSelected extends ActionBarActivity implements ObservableScrollViewCallbacks{
    private Toolbar toolbar;
    private EditText toolbarSearchView;
    private CancelButton cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_selected);

	    final String term = getIntent().getStringExtra("search");
	    // After recreation the fragment manager restores the existing fragment, so adding one here
	    // again would stack a second results list.
	    if (savedInstanceState == null) {
            SearchFragment searchFragment = new SearchFragment();
            searchFragment.setSearchTerm(term, false);
		    getSupportFragmentManager().beginTransaction().add(R.id.container, searchFragment).commit();
            searchFragment.setCallbacks(this);
	    }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarSearchView = (EditText) findViewById(R.id.search_view);
	    toolbarSearchView.setText(term);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setHomeButtonEnabled(true);
        toolbarSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        toolbarSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action with non-empty text is handled. Returning false lets the
                // field's default editor handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchq = textView.getText().toString();
                    if (searchq.length() > 0) {
                        SearchFragment searchfrag = new SearchFragment();
                        searchfrag.setSearchTerm(searchq, false);
                        // replace drops the previous results fragment from the container, so only
                        // the newest search is shown.
                        SearchSelected.this.getSupportFragmentManager().beginTransaction().replace(R.id.container, searchfrag).commit();
                        return true;
                    }
                }
                return false;
            }
        });
	    cancel = (CancelButton) findViewById(R.id.search_clear);
	    cancel.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			    // Only empties the field; the results on screen stay until a new search is
			    // submitted.
			    toolbarSearchView.setText("");
		    }
	    });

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
