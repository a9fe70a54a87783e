/*
 * Drives MainActivity and the screens it opens through Robolectric against the test site: a tab's
 * reload after a failed fetch, the search field and SearchSelected, the navigation drawer with
 * CategorySelected, and the programmes grid of MorePrograms. Each started intent is read back with
 * getNextStartedActivity and then built into the next activity, so one test follows one path
 * across screens. Waits go through SiteTest.until and cards, which idle the main looper while
 * background fetches finish.
 */
package com.obdevan.channelstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

import site.NewsSite;

public class MainActivityTest extends SiteTest {

    /**
     * Fires the search action as the keyboard would, which reaches the field's editor action
     * listener.
     */
    private static void search(EditText field, String term) {
        field.setText(term);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aTabShowsReloadWhenTheSiteIsOutOfReachAndLoadsOnReload() throws Exception {
        // The site is stopped before the activity starts, so the first tab's fetch fails and shows
        // the reload button.
        site.stop();
        final View page = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.pager);
        until("the reload button", () -> page.findViewById(R.id.reload_button).getVisibility() == View.VISIBLE);
        site = NewsSite.startAsProxy();
        // With the site back, the reload fetches again and the first card carries the expected
        // headline.
        page.findViewById(R.id.reload_button).performClick();
        assertEquals("Senate passes the 2027 budget after a long debate", text(cards(page).getChildAt(0), R.id.info_text));
    }

    @Test
    public void theSearchFieldOpensSearchSelectedWhichSearchesAgainInPlace() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.search_button).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_container).getVisibility());
        EditText field = (EditText) main.findViewById(R.id.search_view);
        // The empty term returns false from the listener, so no intent is recorded.
        search(field, "");
        assertNull("an empty term starts nothing", shadowOf(main).getNextStartedActivity());
        search(field, "budget");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchSelected.class.getName(), intent.getComponent().getClassName());
        assertEquals("budget", intent.getStringExtra("search"));
        // Clearing must both hide the container and empty the field.
        main.findViewById(R.id.search_clear).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.search_container).getVisibility());
        assertEquals("", field.getText().toString());

        // Built from the very intent MainActivity started, so it gets the same "search" extra.
        SearchSelected a = Robolectric.buildActivity(SearchSelected.class, intent).setup().get();
        View results = a.findViewById(R.id.container);
        // "budget" matches exactly one post on the site.
        assertEquals(1, cards(results).getAdapter().getItemCount());
        assertEquals("Senate passes the 2027 budget after a long debate", text(cards(results).getChildAt(0), R.id.info_text));
        field = (EditText) a.findViewById(R.id.search_view);
        assertEquals("budget", field.getText().toString());
        // A search from SearchSelected's own field replaces its results in the same container; the
        // uppercase term still finds the naira post.
        search(field, "NAIRA");
        until("the new results", () -> results.findViewById(R.id.info_text) != null
                && "Naira steadies at the official window".equals(text(results, R.id.info_text)));
        // The list is captured so that an empty term can be shown to leave this same RecyclerView
        // in place.
        final RecyclerView shown = (RecyclerView) results.findViewById(R.id.rview);
        search(field, "");
        until("nothing new", () -> true);
        assertEquals("an empty term keeps the results", shown, results.findViewById(R.id.rview));
        // Clearing here empties the field but keeps the last results showing.
        a.findViewById(R.id.search_clear).performClick();
        assertEquals("", field.getText().toString());
        assertEquals("Naira steadies at the official window", text(results, R.id.info_text));
    }

    @Test
    public void searchResultsComeBackWhenTheirViewIsMadeAgain() throws Exception {
        SearchSelected a = Robolectric.buildActivity(SearchSelected.class, new Intent().putExtra("search", "budget")).setup().get();
        View results = a.findViewById(R.id.container);
        cards(results);
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        // Detaching and attaching destroys and rebuilds the fragment's view; commitNow runs each
        // step at once, so the rebuild is done before the count is read.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        assertEquals(1, cards(results).getAdapter().getItemCount());
    }

    @Test
    public void aDrawerRowOpensItsProgrammeUnderItsSectionHeader() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The toolbar's navigation button opens the drawer.
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.tool_bar);
        // Clicks each ImageButton child of the toolbar, among them the navigation button the
        // drawer toggle set up.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        // The drawer slides in as frames are drawn.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms give one second of looper time, each drawn, so the slide animation
        // can end.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(frame);
        }
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.START));

        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // Rows are built straight from the adapter with no view to reuse.
        View first = drawer.getAdapter().getView(0, null, drawer), second = drawer.getAdapter().getView(1, null, drawer);
        // The first row carries the "PROGRAMS" section header; the second, in the same section,
        // hides its header line.
        assertEquals("PROGRAMS", text(first, android.R.id.text1));
        assertEquals(View.VISIBLE, first.findViewById(android.R.id.text1).getVisibility());
        assertEquals("Sunrise", text(second, android.R.id.text2));
        assertEquals(View.GONE, second.findViewById(android.R.id.text1).getVisibility());

        // Row 0 is expected to open the sunrise-daily programme, titled with the section header
        // and subtitled with the programme's name.
        drawer.performItemClick(first, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategorySelected.class.getName(), intent.getComponent().getClassName());
        assertEquals(NewsSite.SITE + "/programmes/sunrise-daily", intent.getStringExtra("categoryurl"));
        CategorySelected a = Robolectric.buildActivity(CategorySelected.class, intent).setup().get();
        assertEquals("PROGRAMS", a.getSupportActionBar().getTitle());
        assertEquals("Sunrise Daily", a.getSupportActionBar().getSubtitle());
        // The sunrise-daily posts of posts.tsv.
        RecyclerView list = cards(a.findViewById(R.id.container));
        // Two posts belong to this programme on the site.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Stock market gains on banking shares", text(list.getChildAt(0), R.id.info_text));
    }

    @Test
    public void theLastDrawerRowOpensTheProgrammesGridWhoseCardsOpenTheirProgramme() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // Position 7 is the last row; a null view is enough to reach the click listener.
        drawer.performItemClick(null, 7, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MorePrograms.class.getName(), intent.getComponent().getClassName());

        MorePrograms a = Robolectric.buildActivity(MorePrograms.class, intent).setup().get();
        final RecyclerView grid = (RecyclerView) a.findViewById(R.id.rview);
        // The grid's cards come from a background fetch, so the test waits until both are laid
        // out.
        until("the programme cards", () -> grid.getChildCount() == 2);
        // The second card is expected to open the same programme as the drawer's first row.
        grid.getChildAt(1).performClick();
        intent = shadowOf(a).getNextStartedActivity();
        assertEquals(CategorySelected.class.getName(), intent.getComponent().getClassName());
        assertEquals(NewsSite.SITE + "/programmes/sunrise-daily", intent.getStringExtra("categoryurl"));
    }

    @Test
    public void aProgrammesPageWithoutItsSectionGivesAnEmptyGrid() throws Exception {
        // The programmes page is replaced by one without its section, so the grid finds no cards.
        site.serve("/programmes/", "<p>The programmes are being updated.</p>");
        MorePrograms a = Robolectric.setupActivity(MorePrograms.class);
        // Tasks run in turn, so this one's end follows the page's fetch.
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        assertTrue(fetched.await(15, TimeUnit.SECONDS));
        // Idling runs the result the fetch posted to the main thread before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rview)).getAdapter().getItemCount());
    }
}
