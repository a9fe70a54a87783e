/*
 * Shows one article page inside the app. onCreate reads the page URL and title from the launching
 * intent, wires the toolbar, share, reload and video views, and then starts LoadContent.
 * LoadContent fetches the page with Jsoup on a worker thread. On the UI thread it extracts the
 * headline, author, attribution, body, lead image and an embedded video link into fields, and
 * populate copies those fields into the views. If the fetch or the parse fails, the reload button
 * appears and starts the same task again. Scrolling fades the toolbar colour in across the
 * parallax image height and moves the image at half the scroll speed.
 */
package com.obdevan.channelstv;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.nineoldandroids.view.ViewHelper;
import com.pnikosis.materialishprogress.ProgressWheel;

import customview.CancelButton;
import customview.SearchButton;
import customview.ShareButton;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PostSelected extends ActionBarActivity implements YouTubeThumbnailView.OnInitializedListener,
        ObservableScrollViewCallbacks {
    private TextView postheadert, postcontentt, postauthort, postattrt;
    private String posturl, postheadline, postauthor, postattr;
    private Element postcontent;
    private ImageLoader_URL imgloader;
    private String postimage;
    private View postimagev;
    private EditText toolbarSearchView;
    private ProgressWheel progwheel;
    private SearchButton searchbutton;
    private View searchContainer;
    private Toolbar toolbar;
    private ObservableScrollView mScrollView;
    private int mParallaxImageHeight;
    private YouTubeThumbnailView ytthumb;
    private YouTubeThumbnailLoader ytthuml;
    private String youtubelink;
    private ShareButton sharebutton;
    private View ytplayerholder;
    private String ytvideoId;
    private Button reload;
    private YouTubePlayer player;
    private View playbutton;

    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onBuffering(boolean isBuffering) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
        }

        @Override
        public void onStopped() {
        }
    };

    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onAdStarted() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
        }

        @Override
        public void onLoaded(String videoId) {
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onVideoStarted() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_selected);
	    
        // The image loader is sized to the full display width and to the card image height from
        // resources.
        int cpy = getResources().getDimensionPixelSize(R.dimen.cardimageheight);
        int px = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        imgloader = new ImageLoader_URL(this, px, cpy);
	    imgloader.defaultcolor = Color.TRANSPARENT;
        // posturl is the one source for the fetch, the share text and the open-in-browser action.
        posturl = getIntent().getStringExtra("posturl");
		String posttitle = getIntent().getStringExtra("title");
	    searchContainer = findViewById(R.id.search_container);
        toolbarSearchView = (EditText) findViewById(R.id.search_view);
        CancelButton cancel = (CancelButton) findViewById(R.id.search_clear);
        searchbutton = (SearchButton) findViewById(R.id.search_button);
        // The search button starts hidden on this screen, and the search container is hidden too
        // further down.
        searchbutton.setVisibility(View.GONE);
		sharebutton = (ShareButton) findViewById(R.id.share_button);
		
		// Sends the article URL as plain text through the system chooser, so the user picks the
		// target app.
		sharebutton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, posturl);
					sendIntent.setType("text/plain");
					startActivity(Intent.createChooser(sendIntent, "Share..."));	
				}
			});
	    progwheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		reload = (Button) findViewById(R.id.reload_button);
		// Each click starts a new fetch of the same URL. onPostExecute hides the button again
		// whatever the result.
		reload.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1)
				{
					new LoadContent().execute();
				}
			});
		
        postimagev = findViewById(R.id.img);
        postheadert = (TextView) findViewById(R.id.header);
        postcontentt = (TextView) findViewById(R.id.content);
        postauthort = (TextView) findViewById(R.id.author);
        postattrt = (TextView) findViewById(R.id.attr);

        ytthumb = (YouTubeThumbnailView) findViewById(R.id.ytthumb);
        ytplayerholder = findViewById(R.id.ytplayerholder);
        // The video area stays hidden until populate finds a non-empty iframe link.
        ytplayerholder.setVisibility(View.GONE);

        toolbarSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostSelected.this.displaySearchView(true);
            }
        });
        searchContainer.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostSelected.this.displaySearchView(false);
            }
        });

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#0e3a79"));
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(posttitle);
        // The toolbar starts fully transparent (alpha 0) to match scroll position 0;
        // onScrollChanged raises the alpha as the page scrolls.
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.primary)));

        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);

        // This height is the divisor in onScrollChanged's alpha formula and sets the scroll
        // distance over which the toolbar becomes opaque.
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
		// The video id comes from the view tag that populate sets before the thumbnail is
		// initialised.
		ytthumb.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent i = new Intent(PostSelected.this, LiveTVActivity.class);
					i.putExtra("videoId", v.getTag().toString());
					startActivity(i);
				}
			});
		playbutton = findViewById(R.id.playbutton);
		playbutton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent i = new Intent(PostSelected.this, LiveTVActivity.class);
					i.putExtra("videoId", v.getTag().toString());
					startActivity(i);
				}
			});
	    // Reads the theme's window background colour for the body. The fallback 0xFFFFFF has alpha
	    // 0, so it would be transparent. recycle returns the TypedArray to the system.
	    TypedArray ta = getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
	    int bgcolor = ta.getColor(0, 0xFFFFFF);
	    ta.recycle();
	    findViewById(R.id.body).setBackgroundColor(bgcolor);
        // The fetch starts last because onPostExecute touches every view and the loader assigned
        // above.
        new LoadContent().execute();
    }

    private void showToolbar() {
    }

    private void hideToolbar() {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reapplies the toolbar alpha and the image offset for the restored scroll position,
        // without waiting for a scroll event.
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.primary);
        // Example with a height of 300: scrollY 0 gives 1 - 300/300 = 0 (transparent), scrollY 150
        // gives 0.5, and scrollY 300 or more clamps the max to 0, giving 1 (opaque). The image
        // then moves by scrollY / 2 in integer division, so scrollY 151 gives 75.
        float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        // Translate image
        ViewHelper.setTranslationY(postimagev, scrollY / 2);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    private String getYTID(String u) {
        // Skips "embed" plus one more character (6 in all), then cuts at the character before
        // "feature". Example: a src ending "embed/abc123?feature=oembed" becomes
        // "abc123?feature=oembed" and then "abc123", with the "?" dropped by the -1.
        String s = u.substring(u.indexOf("embed") + 6, u.length());
        if (s.contains("feature"))
            s = s.substring(0, s.indexOf("feature") - 1);
        Log.d("getYTID", "getYTID url = " + s);
        return s;
    }

    /**
     * Needs the fields set by onPostExecute, above all a non-null postcontent, so it is only
     * called after a successful parse. Html.fromHtml turns the cleaned body markup into styled
     * text.
     */
    private void populate() {
        postheadert.setText(postheadline);
        postcontentt.setText(Html.fromHtml(postcontent.html()));
        postauthort.setText(postauthor);
        postattrt.setText(postattr);
        if (youtubelink != null) {
            ytplayerholder.setVisibility(View.VISIBLE);
	        // The same id is stored as a tag on both views, so their click handlers and the
	        // thumbnail callback can read it back.
	        ytvideoId = getYTID(youtubelink);
			playbutton.setTag(ytvideoId);
	        ytthumb.setTag(ytvideoId);
            // Initialisation is asynchronous and reports to onInitializationSuccess or
            // onInitializationFailure on this activity. The tag must be set before this call,
            // because the success callback reads it.
            ytthumb.initialize(DeveloperKey.DEVELOPER_KEY, PostSelected.this);
        } else
            ytplayerholder.setVisibility(View.GONE);
        // postimage holds the first img src or the first paragraph's link; the view is hidden when
        // neither was found.
        if (postimage != null) {
            postimagev.setVisibility(View.VISIBLE);
            imgloader.load(postimage, postimagev);
        } else
            postimagev.setVisibility(View.GONE);

    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView v, YouTubeThumbnailLoader loader) {
        // Reads back the id tagged in populate. It keeps the loader so onDestroy can release it,
        // then asks the loader to fetch that video's thumbnail.
        ytvideoId = (String) v.getTag();
        Log.d("BACK", "FOUND:" + ytvideoId);
        ytthuml = loader;
        loader.setVideo(ytvideoId);
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView v, YouTubeInitializationResult result) {
        String videoId = (String) v.getTag();
        Log.d("BACK", "NOT FOUND:" + videoId);
        Log.d("BACK", "result:" + result.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both loaders may be absent: ytthuml is set only after a successful thumbnail
        // initialisation.
        if (imgloader != null)
            imgloader.KillMe();
        if (ytthuml != null)
            ytthuml.release();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post_selected, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the article URL in whatever app handles ACTION_VIEW for it. Other items fall
        // through to the default handling, such as the up arrow.
        if (item.getItemId() == R.id.goto_web) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(posturl));
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Showing the search field: hide the button, show the container, focus the field, then after
     * 200 ms send a synthetic down and up touch at (0,0) so the field gets a tap. Hiding it: the
     * keyboard is dismissed at once, and after 200 ms the text is cleared and the button replaces
     * the container.
     */
    void displaySearchView(boolean visible) {
        if (visible) {
            searchbutton.setVisibility(View.GONE);
            searchContainer.setVisibility(View.VISIBLE);
            toolbarSearchView.requestFocus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbarSearchView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, 0, 0, 0));
                    toolbarSearchView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }, 200);
        } else {
            toolbarSearchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbarSearchView.setText("");
                    searchContainer.setVisibility(View.GONE);
                    searchbutton.setVisibility(View.VISIBLE);
                }
            }, 200);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(toolbarSearchView.getWindowToken(), 0);
        }
    }
    /**
     * Drives the drawer toggle icon between burger and arrow. BURGER gives start 1 and end |1 - 1|
     * = 0, and ARROW gives start 0 and end 1. The offset is animated over 300 ms with
     * onDrawerSlide, and only from Honeycomb on, where ValueAnimator exists. Without animation,
     * BURGER maps to onDrawerClosed and ARROW to onDrawerOpened.
     */
    private void toggleActionBarIcon(ActionDrawableState state, final ActionBarDrawerToggle actionBarDrawerToggle, final boolean animate) {
        if (animate) {
            float start = state == ActionDrawableState.BURGER ? 1f : 0f;
            float end = Math.abs(start - 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ValueAnimator offsetAnimator = ValueAnimator.ofFloat(start, end);
                offsetAnimator.setDuration(300);
                offsetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float offset = (Float) valueAnimator.getAnimatedValue();
                        actionBarDrawerToggle.onDrawerSlide(null, offset);
                    }
                });
                offsetAnimator.addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        toolbarHomeButtonAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                toolbarHomeButtonAnimating = true;
                offsetAnimator.start();
            }
        } else {
            if (state == ActionDrawableState.BURGER) {
                actionBarDrawerToggle.onDrawerClosed(null);
            } else {
                actionBarDrawerToggle.onDrawerOpened(null);
            }
        }
    }

    /**
     * True from the start of the icon animation until its onAnimationEnd.
     */
    private boolean toolbarHomeButtonAnimating;

    private enum ActionDrawableState {
        BURGER, ARROW;
    }

    /**
     * doInBackground does the network fetch off the UI thread. onPostExecute runs on the UI
     * thread, so it can parse the document and update the views.
     */
    private class LoadContent extends AsyncTask<Void, Void, Document> {

        @Override
        protected Document doInBackground(Void... voids) {
            Document doc = null;
            try {
                // Any exception, from the network, HTTP or the URL, leaves doc null, which
                // onPostExecute treats as failure.
                doc = Jsoup.connect(posturl).get();
            } catch (Exception e) {
            }

            return doc;
        }

        @Override
        protected void onPostExecute(Document doc) {
            super.onPostExecute(doc);
	        // The reload button is hidden and the wheel fades out over 400 ms, then becomes GONE,
	        // before the outcome is known.
	        reload.setVisibility(View.GONE);
	        progwheel.animate().alpha(0.0f).setDuration(400).withEndAction(new Runnable(){

			        @Override
			        public void run()
			        {
				        progwheel.setVisibility(View.GONE);
			        }

		        });
	        // A missing element makes first() return null. The resulting exception ends parsing
	        // before populate and shows the reload button.
	        try {
	            if (doc != null) {
		            postheadline = doc.select("h2.pg-headline").first().text();
		            // The first strong inside the author block holds the name. It is removed so
		            // that the block's remaining text, minus its span elements, gives the
		            // attribution on its own.
		            Element aut = doc.select("div.post-attribute-author").first().select("strong").first();
		            postauthor = aut.text();
		            aut.remove();
	                aut = doc.select("div.post-attribute-author").first();
		            aut.select("span").remove();
		            postattr = aut.text();

		            // The article body is the first col-lg-12 div among the inner panel groups. A
		            // missing body throws here and shows the reload button.
		            postcontent = doc.select("div.panel-group.inner").select("div.col-lg-12").first();
		            // Kept in its own try, so a post with no img or no paragraph still loads, with
		            // the image left as it was.
		            try {
			            postimage = postcontent.select("img").first().attr("src");

			            Element paragraph = postcontent.select("p").first();
			            // A link in the first paragraph replaces the img src as the lead image.
			            // That paragraph is then removed from the body, because its content is
			            // shown through postimage instead.
			            if (paragraph.select("a").hasAttr("href"))
				            postimage = paragraph.select("a").attr("href");
			            paragraph.select("strong").text();
			            paragraph.remove();
		            }
		            catch (Exception e) {}

		            postcontent.select("div.ad-image").remove();
		            try {
			            // Jsoup's attr returns an empty string when no iframe has a src, so a
			            // length under 2 becomes null and populate hides the video area.
			            youtubelink = postcontent.select("iframe").attr("src");
			            if (youtubelink.length() < 2)
				            youtubelink = null;
		            }
		            catch (Exception e) {}

		            // Scripts and images are stripped before fromHtml renders the body; the lead
		            // image is shown in its own view.
		            postcontent.select("script").remove();
		            postcontent.select("img").remove();
		            // Strip trailing filler paragraphs
		            Element a = postcontent.select("p").last();
		            // Drops trailing paragraphs that contain &nbsp; or have under 10 characters of
		            // text, until none is left.
		            while (a != null && (a.html().contains("&nbsp;") || a.text().length() < 10)) {
			            a.remove();
			            a = postcontent.select("p").last();
		            }
		            // Only reached when every required element was found, so populate sees
		            // complete fields.
		            populate();
		            hideToolbar();
	            }
	            else {
		            // A failed fetch leaves the wheel hidden and offers reload.
		            reload.setVisibility(View.VISIBLE);

	            }
            } catch (Exception e) {
	            reload.setVisibility(View.VISIBLE);
	        }
        }
    }
}
