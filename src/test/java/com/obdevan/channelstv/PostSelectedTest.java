/*
 * Tests PostSelected against the test site: opening a post from a card and reading its header,
 * author, attribute and body, the video holder and LiveTVActivity, sharing and the browser menu,
 * reload after a failed fetch or a page without the author block, a tag through TagSelected, and
 * up navigation on each screen. open waits until the header has text or the reload button shows,
 * so every test starts from a finished fetch, whichever way it ended.
 */
package com.obdevan.channelstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import site.NewsSite;

public class PostSelectedTest extends SiteTest {
    /**
     * The post the first headlines card links to, and the one with an embedded video.
     */
    private static final String VIDEO_POST = NewsSite.SITE + "/2026/12/15/senate-passes-budget/";

    /**
     * Returns in either end state; each caller then asserts which one it expects.
     */
    private static PostSelected open(Intent intent) throws InterruptedException {
        final PostSelected a = Robolectric.buildActivity(PostSelected.class, intent).setup().get();
        until("the post or the reload button", () -> text(a.findViewById(R.id.body), R.id.header).length() > 0
                || a.findViewById(R.id.reload_button).getVisibility() == View.VISIBLE);
        return a;
    }

    private static PostSelected open(String url) throws InterruptedException {
        // Supplies the extras a card would send, with a section title of its own.
        return open(new Intent().putExtra("posturl", url).putExtra("title", "POLITICS"));
    }

    @Test
    public void aCardOpensThePostWithoutItsPictureParagraphScriptAndFiller() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The first card of the first tab is expected to link to VIDEO_POST.
        cards(main.findViewById(R.id.pager)).getChildAt(0).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(PostSelected.class.getName(), card.getComponent().getClassName());
        assertEquals(VIDEO_POST, card.getStringExtra("posturl"));

        final PostSelected a = open(card);
        View body = a.findViewById(R.id.body);
        assertEquals("Senate passes the 2027 budget after a long debate", text(body, R.id.header));
        assertEquals("Ada Okafor", text(body, R.id.author));
        assertEquals("in Politics", text(body, R.id.attr));
        String content = text(body, R.id.content);
        // The body must start and end with the article's own paragraphs and hold none of the
        // page's script text.
        assertTrue(content, content.startsWith("The Senate on Tuesday passed"));
        assertTrue(content, content.trim().endsWith("The bill now goes to the House for concurrence."));
        assertFalse(content, content.contains("var views"));
        assertEquals("HEADLINES", a.getSupportActionBar().getTitle());
        until("the header picture", () -> a.findViewById(R.id.img).getBackground() instanceof MusicUtils.FastFadeAlbumArt);

        // The toolbar fades in as the header picture scrolls away.
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.tool_bar);
        // The expected alpha follows 255 times the scrolled share of the picture's height,
        // truncated: 0 at the top, 127 at half, 255 at the full height.
        int h = a.getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
        assertEquals(0, Color.alpha(((ColorDrawable) toolbar.getBackground()).getColor()));
        a.findViewById(R.id.scroll).scrollTo(0, h / 2);
        assertEquals(127, Color.alpha(((ColorDrawable) toolbar.getBackground()).getColor()));
        a.findViewById(R.id.scroll).scrollTo(0, h);
        assertEquals(255, Color.alpha(((ColorDrawable) toolbar.getBackground()).getColor()));
    }

    @Test
    public void aPostsVideoPlaysInLiveTVAndAPostWithoutOneHidesThePlayer() throws Exception {
        PostSelected a = open(VIDEO_POST);
        // A post with a video shows the player holder.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ytplayerholder).getVisibility());
        // The thumbnail stand-in shows the id it was set to.
        assertEquals("Vd1xSenate26", text(a.findViewById(R.id.body), R.id.ytthumb));
        // The play button and the thumbnail both start LiveTVActivity with the same videoId.
        a.findViewById(R.id.playbutton).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveTVActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Vd1xSenate26", play.getStringExtra("videoId"));
        a.findViewById(R.id.ytthumb).performClick();
        assertEquals("Vd1xSenate26", shadowOf(a).getNextStartedActivity().getStringExtra("videoId"));

        // Built from the play intent; the first child of its content view is expected to show the
        // id passed to loadVideo.
        LiveTVActivity tv = Robolectric.buildActivity(LiveTVActivity.class, play).setup().get();
        // The player stand-in shows the id it was asked to load.
        ViewGroup content = (ViewGroup) tv.findViewById(android.R.id.content);
        assertEquals("Vd1xSenate26", ((TextView) content.getChildAt(0)).getText().toString());

        // This post's only iframe is an ad, which is not taken for a video.
        PostSelected plain = open(NewsSite.SITE + "/2026/12/14/flood-relief-lagos/");
        // With no video found, the whole player holder is hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.ytplayerholder).getVisibility());
    }

    @Test
    public void sharingSendsThePostsAddressAndTheMenuOpensItInTheBrowser() throws Exception {
        PostSelected a = open(VIDEO_POST);
        // Sharing wraps an ACTION_SEND intent in a chooser, with the post's address as the text.
        a.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(VIDEO_POST, send.getStringExtra(Intent.EXTRA_TEXT));

        Toolbar toolbar = (Toolbar) a.findViewById(R.id.tool_bar);
        // The goto_web item is handled and opens the post's address with ACTION_VIEW.
        assertTrue(a.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.goto_web)));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(VIDEO_POST, view.getDataString());
    }

    @Test
    public void aFailedFetchShowsTheReloadButtonWhichFetchesAgain() throws Exception {
        // The site is stopped before the fetch, so open returns on the reload button; the site is
        // back before the click.
        site.stop();
        final PostSelected a = open(VIDEO_POST);
        site = NewsSite.startAsProxy();
        assertEquals(View.VISIBLE, a.findViewById(R.id.reload_button).getVisibility());
        a.findViewById(R.id.reload_button).performClick();
        until("the post", () -> text(a.findViewById(R.id.body), R.id.header).length() > 0);
        // After a successful reload the reload button is hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.reload_button).getVisibility());
    }

    @Test
    public void aPageWithoutTheAuthorBlockShowsTheReloadButton() throws Exception {
        // A page with a headline but no post-attribute-author block is treated as a failed fetch.
        site.serve("/2026/12/13/notice/", "<h2 class=\"pg-headline\">Notice</h2><p>This page has moved.</p>");
        assertEquals(View.VISIBLE, open(NewsSite.SITE + "/2026/12/13/notice/").findViewById(R.id.reload_button).getVisibility());
    }

    @Test
    public void aPictureWithoutALinkHeadsAPostWhoseTextIsOnlyACaption() throws Exception {
        // The only picture sits in a paragraph without a link, and the other text is the caption
        // "Photos"; the picture is expected as the header and the body left empty.
        site.serve("/2026/12/13/gallery/", "<h2 class=\"pg-headline\">Gallery</h2>"
                + "<div class=\"post-attribute-author\"><strong>Ada Okafor</strong> in Photos</div>"
                + "<div class=\"panel-group inner\"><div class=\"col-lg-12\"><p><img src=\""
                + NewsSite.SITE + "/wp-content/uploads/2026/12/gallery.png\"></p><p>Photos</p></div></div>");
        final PostSelected a = open(NewsSite.SITE + "/2026/12/13/gallery/");
        assertEquals("Gallery", text(a.findViewById(R.id.body), R.id.header));
        assertEquals("", text(a.findViewById(R.id.body), R.id.content).trim());
        until("the header picture", () -> a.findViewById(R.id.img).getBackground() instanceof MusicUtils.FastFadeAlbumArt);
    }

    @Test
    public void aTagOnACardListsThatTagsPosts() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The tag's text, trailing space included, goes through unchanged as the "tag" extra.
        cards(main.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.tag1).performClick();
        Intent tag = shadowOf(main).getNextStartedActivity();
        assertEquals(TagSelected.class.getName(), tag.getComponent().getClassName());
        assertEquals("Politics ", tag.getStringExtra("tag"));

        TagSelected a = Robolectric.buildActivity(TagSelected.class, tag).setup().get();
        // The Politics posts of posts.tsv.
        assertEquals(3, cards(a.findViewById(R.id.container)).getAdapter().getItemCount());
        // The action bar title is the tag exactly as passed.
        assertEquals("Politics ", a.getSupportActionBar().getTitle());
    }

    @Test
    public void upOnEachScreenLeadsToTheMainScreen() throws Exception {
        // The activities are built but not created, which is enough for the parent lookup; each
        // must name MainActivity.
        for (Class<? extends ActionBarActivity> c : Arrays.asList(PostSelected.class, TagSelected.class,
                SearchSelected.class, CategorySelected.class, MorePrograms.class))
            assertEquals(c.getName(), MainActivity.class.getName(),
                    Robolectric.buildActivity(c).get().getSupportParentActivityIntent().getComponent().getClassName());
        // The home item must be handled, returning true.
        assertTrue(open(VIDEO_POST).onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
    }
}
