package com.obdevan.channelstv;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the app's start in its host. It launches MainActivity against the
 * stand-in site, waits for the first tab's list, prints what the screen shows and writes it to
 * target/screen.png.
 */
public class StartAppTest extends SiteTest {

    @Test
    public void startShowsTheTabsAndTheFirstTabsCards() throws Exception {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // The first page's list comes first among the pager's views.
        final RecyclerView list = cards(pager);
        until("the first card's picture", () -> list.getChildAt(0).findViewById(R.id.img).getBackground() instanceof MusicUtils.FastFadeAlbumArt);

        List<CharSequence> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            tabs.add(pager.getAdapter().getPageTitle(i));
        System.out.println("Toolbar: " + a.getSupportActionBar().getTitle());
        System.out.println("Tabs: " + tabs);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            System.out.println("Card: " + text(card, R.id.info_text) + "  [" + text(card, R.id.tag1) + "] [" + text(card, R.id.tag2) + "]");
        }

        View screen = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Pictures fade in over eight draws.
        for (int i = 0; i < 9; i++)
            screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals("[HEADLINES, LOCAL, POLITICS, SPORTS, BUSINESS, NIGERIA 2015]", tabs.toString());
        // The headlines of posts.tsv, newest first, with their categories as tags.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Senate passes the 2027 budget after a long debate", text(list.getChildAt(0), R.id.info_text));
        assertEquals("POLITICS", text(list.getChildAt(0), R.id.tag1));
        assertEquals("HEADLINES", text(list.getChildAt(0), R.id.tag2));
    }
}
