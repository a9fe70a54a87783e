/*
 * Shows one list page of article cards scraped from a web page. On the view's first resume, or
 * when the reload button is pressed, Loader fetches contentURL with Jsoup in the background. On
 * success it installs an ItemsAdapter, which keeps the verified post blocks and binds a title, up
 * to two tags and an image to each card; on failure the reload button appears. setContentURL must
 * be called before a fetch starts, because contentURL and showtags are read during loading and
 * binding. Tapping a card opens PostSelected, and tapping a tag opens TagSelected.
 */
package com.obdevan.slidingtab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.obdevan.channelstv.ImageLoader_URL;
import com.obdevan.channelstv.PostSelected;
import com.obdevan.channelstv.R;
import com.obdevan.channelstv.TagSelected;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CategoryFragment extends Fragment {

    private static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    private ProgressWheel wheel;
    private Button reload;
    private ObservableRecyclerView rview;
    private ObservableScrollViewCallbacks callbacks;
    private boolean notloaded = true;
    private String contentURL;
    private String contentTitle;
    private boolean showtags = true;
    private ImageLoader_URL imgloader;

    /**
     * Takes effect only if called before onCreateView, which passes these callbacks to the list.
     * An activity that implements the interface overrides them.
     */
    public void setCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity parentActivity = getActivity();
        View v;
        v = inflater.inflate(R.layout.tab_1, container, false);
        rview = (ObservableRecyclerView) v.findViewById(R.id.rview);
        rview.setLayoutManager(new LinearLayoutManager(parentActivity));
        rview.setScrollViewCallbacks(callbacks);
        rview.setHasFixedSize(false);

        wheel = (ProgressWheel) v.findViewById(R.id.progress_wheel);
        reload = (Button) v.findViewById(R.id.reload_button);

        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            // Restore the initial scroll position once the list has been laid out.
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
                ScrollUtils.addOnGlobalLayoutListener(rview, new Runnable() {
                    @Override
                    public void run() {
                        rview.scrollVerticallyToPosition(initialPosition);
                    }
                });
            }
            // Replaces the callbacks set just above with the activity's own.
            rview.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Loader().execute();
            }
        });
        return v;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader's target size is the display width minus the left and right card
        // margins, with the card image height as the height.
        int cpx = getActivity().getResources().getDimensionPixelSize(R.dimen.cardmarginleftright);
        int cpy = getActivity().getResources().getDimensionPixelSize(R.dimen.cardimageheight);
        int px = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth() - cpx * 2;
        imgloader = new ImageLoader_URL(getActivity(), px, cpy);
    }

    @Override
    public void onDestroy() {
        // Stops the loader made in onCreate when the fragment goes away.
        if(imgloader != null)
            imgloader.KillMe();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only on a view's first resume. The flag is cleared before starting, so later
        // resumes do not refetch; the reload button is the only other trigger.
        if (notloaded) {
            notloaded = false;
            new Loader().execute();
        }
    }

    @Override
    public void onDestroyView() {
        // A view made again for this fragment starts without an adapter, so it fetches again.
        notloaded = true;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * showtags is read both when holders are built and when they are bound, so it should not
     * change once the list exists.
     */
    public void setContentURL(String url, String ct, boolean tags) {
        this.contentURL = url;
        this.contentTitle = ct;
        this.showtags = tags;
    }

    public void setContentURL(String url, String ct) {
        setContentURL(url,ct,true);
    }

    /**
     * Turns the filtered post elements into card rows. Each card's tag is set to its link and each
     * tag view's tag to its tag text, and the click listeners read these values back.
     */
    public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.VH> {

        public class VH extends RecyclerView.ViewHolder {


            private TextView[] tag;
            private View card;
            private View img;
            private TextView title;

            public VH(View v) {
                super(v);
                card = v;
                img = v.findViewById(R.id.img);
                title = (TextView) v.findViewById(R.id.info_text);
                // When tags are hidden, the array stays null and the tag box is removed.
                // onBindViewHolder checks the same flag before it touches the array.
                if(showtags) {
                    tag = new TextView[2];
                    tag[0] = (TextView) v.findViewById(R.id.tag1);
                    tag[1] = (TextView) v.findViewById(R.id.tag2);
                    tag[0].setOnClickListener(tagclick);
                    tag[1].setOnClickListener(tagclick);
                }else{
                    v.findViewById(R.id.tagbox).setVisibility(View.GONE);
                }
                card.setOnClickListener(cardclick);
            }

            public void setPosition(int i) {
                card.setTag(i);
            }
        }

        /**
         * Active tags get a translucent grey background; inactive slots are fully transparent.
         */
        private final int active = Color.parseColor("#77d6d7d7"), inactive = 0x00000000;
        /**
         * These CSS selectors depend on the scraped page's markup; if the page changes, the list
         * comes out empty.
         */
        private final String jsoup_posts = "div.col-sm-12.col-md-6.col-lg-4";
        private final String jsoup_verify_posts = "div.cat_page.panel.panel_lead.panel_default";
        private final String jsoup_title = "div.panel-txt.panel-txt_default";
        private final String jsoup_tags = "div.flag.flag_default.flag_section-name";
        private View.OnClickListener cardclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PostSelected.class);
                i.putExtra("title", contentTitle);
                // Reads the link that onBindViewHolder stored as the card's tag.
                i.putExtra("posturl", v.getTag().toString());
                startActivity(i);
            }
        };
        private View.OnClickListener tagclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), TagSelected.class);
                i.putExtra("tag", v.getTag().toString());
                startActivity(i);
            }
        };
        private List<Element> items;

        /**
         * Keeps, in page order, each post block whose verification selector matches some non-empty
         * text; other blocks are dropped.
         */
        public ItemsAdapter(Document doc) {
            super();
            final List<Element> d = new ArrayList<>();
            final Elements ee = doc.select(jsoup_posts);
            for (Element e : ee) {
                Elements verification = e.select(jsoup_verify_posts);
                if (verification != null && verification.text() != null && verification.text().length() > 0)
                    d.add(e);
            }
            items = d;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(VH vh, int i) {
            try {
                final Element ci = items.get(i);
                vh.setPosition(i);
                String t = ci.select(jsoup_title).text();
                vh.title.setText(t);

                if(showtags) {
                    t = ci.select(jsoup_tags).text();
                    // Holders are recycled, so every slot is cleared first; otherwise a row with
                    // fewer tags would show tags left over from an earlier row.
                    for (int n = 0; n < vh.tag.length; n++) {
                        vh.tag[n].setText("");
                        vh.tag[n].setBackgroundColor(inactive);
                        vh.tag[n].setTag("");
                    }
                    // Splits on a literal '|'. Example: "News | Politics | Africa" shows NEWS and
                    // POLITICS and drops the third part. The slot's tag keeps the untrimmed "
                    // Politics ", which is what TagSelected receives.
                    final String[] tags = t.length() > 0 ? t.split("\\|") : new String[0];
                    for (int n = 0; n < tags.length && n < vh.tag.length; n++) {
                        vh.tag[n].setText(tags[n].trim().toUpperCase());
                        vh.tag[n].setBackgroundColor(active);
                        vh.tag[n].setTag(tags[n]);
                    }
                }
                // Replaces the position set by setPosition with the first link's href, which
                // cardclick sends as the post URL.
                vh.card.setTag(ci.select("a").first().attr("href"));

                Element image = ci.select("img").first();
                // Hides the image view for posts without an image, so that card has no image area.
                if (image != null && image.hasAttr("src")){
                    vh.img.setVisibility(View.VISIBLE);
                    imgloader.load(image.attr("src"),vh.img);
                }else {
                    vh.img.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.cardlay0, viewGroup, false);
            return new VH(itemView);
        }

    }


    /**
     * Runs one fetch. doInBackground maps any network or parse error to null, and onPostExecute
     * treats null as a failure.
     */
    private class Loader extends AsyncTask<Void, Void, Document> {

        @Override
        protected Document doInBackground(Void... params) {
            Document doc;
            try {
                doc = Jsoup.connect(contentURL).get();
            } catch (Exception e) {
                e.printStackTrace();
                doc = null;
            }
            return doc;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            wheel
                    .animate()
                    .alpha(1)
                    .setDuration(400)
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            wheel.setVisibility(View.VISIBLE);
                        }
                    });
            reload.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Document d) {
            super.onPostExecute(d);
            wheel
                    .animate()
                    .alpha(0)
                    .setDuration(400)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            wheel.setVisibility(View.GONE);
                        }
                    });
            try {
                if (d != null) {
                    final ItemsAdapter ca = new ItemsAdapter(d);
                    rview.setAdapter(ca);
                } else {
                    reload.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                reload.setVisibility(View.VISIBLE);
            }
        }

    }

}
