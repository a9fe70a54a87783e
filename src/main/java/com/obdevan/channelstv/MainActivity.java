/*
 * Builds the home screen in onCreate: a toolbar, a six-page ViewPager of category tabs, a
 * navigation drawer whose rows NavDrawerAdapter handles, and a search field that swaps places with
 * the search button. A search action with a non-empty term starts SearchSelected with the term in
 * the "search" extra. The drawer adapter is made in onCreate and released in onDestroy, so it
 * lives as long as the activity does.
 */
package com.obdevan.channelstv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevan.slidingtab.ViewPagerAdapter;

/**
 * The start: the category tabs, the programmes drawer and the search field in the toolbar.
 */
public class MainActivity extends ActionBarActivity {
    /**
     * Held as a field so that the row click listener and onDestroy reach the same adapter
     * instance.
     */
    private NavDrawerAdapter drawerAdapter;
    /**
     * The button and the container take turns: opening the search hides the button and shows the
     * container, and clearing reverses it.
     */
    private View searchContainer, searchbutton;
    private EditText toolbarSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Only sharing is hidden here; the search button stays, unlike on the other screens.
        toolbar.findViewById(R.id.share_button).setVisibility(View.GONE);

        // The titles follow ViewPagerAdapter.getItem's cases.
        CharSequence[] titles = {"HEADLINES", "LOCAL", "POLITICS", "SPORTS", "BUSINESS", "NIGERIA 2015"};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The page count 6 must match the length of titles, or a tab would have no title or no
        // page.
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), titles, 6));

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // The toggle ties the toolbar's navigation button to the drawer, and syncState sets its
        // icon to the drawer's present open or closed state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        drawerAdapter = new NavDrawerAdapter(this);
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter decides what a row does, with this activity as the context for
                // anything it starts; the drawer closes afterwards either way.
                drawerAdapter.activate(MainActivity.this, position);
                drawer.closeDrawers();
            }
        });

        searchContainer = findViewById(R.id.search_container);
        searchbutton = findViewById(R.id.search_button);
        toolbarSearchView = (EditText) findViewById(R.id.search_view);
        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchbutton.setVisibility(View.GONE);
                searchContainer.setVisibility(View.VISIBLE);
                // Focus goes to the field at once so the user can type without tapping it.
                toolbarSearchView.requestFocus();
            }
        });
        findViewById(R.id.search_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is emptied before hiding, so reopening the search starts blank.
                toolbarSearchView.setText("");
                searchContainer.setVisibility(View.GONE);
                searchbutton.setVisibility(View.VISIBLE);
            }
        });
        toolbarSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // For example, the search action with "budget" starts SearchSelected with
                // "budget"; with "" or any other action the method returns false, leaving the
                // event to the field's default handling.
                String searchq = textView.getText().toString();
                // An empty term starts nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchq.length() > 0) {
                    Intent i = new Intent(MainActivity.this, SearchSelected.class);
                    i.putExtra("search", searchq);
                    startActivity(i);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the activity's own teardown runs.
        drawerAdapter.destroy();
        super.onDestroy();
    }
}
