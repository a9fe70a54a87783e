/*
 * Shows search results for a term as a scrolling list of cards. On the first resume after a view
 * is created, SearchThis fetches the site's search page on a background thread. On the main thread
 * it then fades out the progress wheel and gives the parsed page to ItemsAdapter, which lists only
 * the post blocks whose heading has text. Each card shows a title and an image from the loader
 * sized in onCreate, plus up to two tag labels when showtags is set. Tapping a card opens
 * PostSelected and tapping a tag opens TagSelected. setCallbacks must be called before
 * onCreateView, and setSearchTerm before the first resume, because both fields are read at those
 * points.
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
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.obdevan.channelstv.ImageLoader_URL;
import com.obdevan.channelstv.PostSelected;
import com.obdevan.channelstv.R;
import com.obdevan.channelstv.TagSelected;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchFragment extends Fragment {

    private ImageLoader_URL imgloader;
    /**
     * Key in the arguments bundle. When it is present and the activity implements the scroll
     * callbacks, the list scrolls to that row after layout.
     */
    private static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    private ObservableRecyclerView rview;
    private ProgressWheel wheel;
    private String searchTerm;
    /**
     * Set through setCallbacks and attached in onCreateView. If the activity itself implements the
     * interface, the activity replaces it.
     */
    private ObservableScrollViewCallbacks callbacks;
    /**
     * This is cleared on the first resume, so the search runs once per view rather than on every
     * return to the screen.
     */
    private boolean notloaded = true;
    /**
     * Read in two places: by VH when a holder is created, to wire or hide the tag views, and by
     * onBindViewHolder, to fill them.
     */
    private boolean showtags = false;

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final Activity parentActivity = getActivity();
        View v = inflater.inflate(R.layout.tab_1, container, false);

        rview = (ObservableRecyclerView)v.findViewById(R.id.rview);
        rview.setLayoutManager(new LinearLayoutManager(parentActivity));
        // The activity replaces these callbacks further down whenever it implements the interface,
        // so this value only holds for other activities.
        rview.setScrollViewCallbacks(callbacks);
        rview.setHasFixedSize(false);

        wheel = (ProgressWheel)v.findViewById(R.id.progress_wheel);

        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            // Scroll to the specified position after layout
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
                // Runs after a layout pass, so the list has a size before it is asked to scroll.
                ScrollUtils.addOnGlobalLayoutListener(rview, new Runnable() {
                    @Override
                    public void run() {
                        rview.scrollVerticallyToPosition(initialPosition);
                    }
                });
            }

            rview.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);

        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        int cpx = getActivity().getResources().getDimensionPixelSize(R.dimen.cardmarginleftright);
        int cpy = getActivity().getResources().getDimensionPixelSize(R.dimen.cardimageheight);
        // Image width is the display width minus the left and right card margins. For example, a
        // 1080 px display with 16 px margins gives 1048 px. The height is the card image
        // dimension.
        int px = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth() - (2 * cpx);
        imgloader = new ImageLoader_URL(getActivity() , px, cpy);
    }

    @Override
    public void onDestroy() {
        // imgloader is only assigned in onCreate, hence the null check.
        if(imgloader != null) imgloader.KillMe();
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        if(notloaded){
            notloaded = false;
            // The term is read in the background task; with no term set, the fetch fails and the
            // list stays empty.
            new SearchThis().execute();
        }
    }

    @Override
    public void onDestroyView() {
        // A view made again for this fragment starts without an adapter, so it searches again.
        notloaded = true;
        super.onDestroyView();
    }

    public void setCallbacks(ObservableScrollViewCallbacks callbacks){
        this.callbacks=callbacks;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Changing these after the search has run has no effect until the view is destroyed and the
     * search runs again. The term is also sent as the title extra on card clicks.
     */
    public void setSearchTerm(String searchTerm, boolean showtags){
        this.searchTerm = searchTerm;
        this.showtags = showtags;
    }

    /**
     * Builds its item list once from the page in the constructor. Binding then reads each stored
     * element again with CSS selectors.
     */
    public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.VH> {

        /**
         * Translucent grey for labels that hold a tag. inactive is 0, a fully transparent
         * background for empty labels.
         */
        private final int active = Color.parseColor("#77d6d7d7");
        private final int inactive;
        private final String jsoup_posts;
        private final String jsoup_verify_posts;
        private final String jsoup_title;
        private final String jsoup_tags;
        private View.OnClickListener cardclick, tagclick;
        private List<Element> items;

        public ItemsAdapter(Document doc){
            inactive = 0;
            // A block must match jsoup_posts and contain a jsoup_verify_posts heading with text to
            // be listed. jsoup_title and jsoup_tags are read only when binding.
            jsoup_posts = "div.col-xs-12.col-sm-6.col-md-6.col-lg-6";
            jsoup_verify_posts = "h3.item-heading.item-heading_md.item-heading_em";
            jsoup_title = "div.panel-txt.panel-txt_default";
            jsoup_tags = "div.flag.flag_default.flag_section-name";

            //card on click listener
            cardclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), PostSelected.class);
                    // The extra named title carries the search term, not the post's own title.
                    i.putExtra("title", searchTerm);
                    // The card's tag is the link href set during binding. If binding failed before
                    // that step, it is still the row position set by setPosition, and its string
                    // is sent instead.
                    i.putExtra("posturl", v.getTag().toString());
                    startActivity(i);
                }
            };

            tagclick = new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Intent i = new Intent(getActivity(), TagSelected.class);
                    // This is the untrimmed tag text set during binding, or an empty string for an
                    // unused label.
                    i.putExtra("tag", v.getTag().toString());
                    startActivity(i);
                }
            };

            // keep only the posts that have a heading
            List<Element> d = new ArrayList<>();
            Elements ee = doc.select(jsoup_posts);
            for (Element e : ee) {
                Elements heading = e.select(jsoup_verify_posts);
                // text() joins the text of every matching heading, so a block with no heading
                // yields an empty string and is dropped.
                if (heading != null && heading.text() != null && heading.text().length() > 0) {
                    d.add(e);
                }
            }
            items = d;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(VH vh, int i) {
            // Any exception here is printed and skipped, so the recycled row keeps whatever the
            // failed step had not yet overwritten.
            try {
                Element ci = items.get(i);
                vh.setPosition(i);

                String t = ci.select(jsoup_title).text();
                vh.title.setText(t);

                if (showtags) {
                    t = ci.select(jsoup_tags).text();
                    int n;
                    // Rows are recycled, so both labels are cleared first. Otherwise a post with
                    // one tag would still show the previous row's second tag.
                    for (n = 0; n < vh.tag.length; n++) {
                        vh.tag[n].setText("");
                        vh.tag[n].setBackgroundColor(inactive);
                        vh.tag[n].setTag("");
                    }
                    // Splitting on '|' turns "Politics | Local" into "Politics " and " Local",
                    // shown as POLITICS and LOCAL. Tags beyond the second are ignored. Empty text
                    // gives no tags rather than one empty tag.
                    String[] tags = t.length() > 0 ? t.split("\\|") : new String[0];
                    for (n = 0; n < tags.length && n < vh.tag.length; n++) {
                        vh.tag[n].setText(tags[n].trim().toUpperCase());
                        vh.tag[n].setBackgroundColor(active);
                        vh.tag[n].setTag(tags[n]);
                    }
                }

                // This overwrites the position tag set by setPosition, so clicks send the first
                // link's href. A block with no link throws here, and the exception is caught
                // above.
                vh.card.setTag(ci.select("a").first().attr("href"));

                // Posts without an image src hide the image view, so a recycled row does not keep
                // an old picture.
                Element image = ci.select("img").first();
                if (image != null && image.hasAttr("src")) {
                    vh.img.setVisibility(View.VISIBLE);
                    imgloader.load(image.attr("src"), vh.img);
                }
                else {
                    vh.img.setVisibility(View.GONE);
                }
            }
            catch (Exception e){e.printStackTrace();}
        }

        @Override
        public VH onCreateViewHolder(ViewGroup vg, int i) {
            View itemView = LayoutInflater.from(
                    vg.getContext()).inflate(R.layout.cardlay0, vg, false);
            return new VH(itemView);
        }

        public class VH extends RecyclerView.ViewHolder {

            private View card, img;
            private TextView title;
            private TextView[] tag;

            public VH(View v) {
                super(v);
                card = v;
                img = v.findViewById(R.id.img);
                title = (TextView) v.findViewById(R.id.info_text);
                // The tag array exists only when showtags is true. Binding checks the same flag
                // before touching it.
                if (showtags) {
                    tag = new TextView[2];
                    tag[0] = (TextView) v.findViewById(R.id.tag1);
                    tag[1] = (TextView) v.findViewById(R.id.tag2);
                    tag[0].setOnClickListener(tagclick);
                    tag[1].setOnClickListener(tagclick);
                }
                else {
                    v.findViewById(R.id.tagbox).setVisibility(View.GONE);
                }
                card.setOnClickListener(cardclick);
            }

            /**
             * The tag set here is replaced by the href during binding.
             */
            public void setPosition(int i){
                card.setTag(Integer.valueOf(i));
            }
        }
    }

    private class SearchThis extends AsyncTask<Void, Void, Document> {

        @Override
        protected Document doInBackground(Void... voids){
            Document data_doc = null;
            try{
                // The term is URL-encoded, so "oil price" is sent as "oil+price". Any failure,
                // such as a network error or a null term, is swallowed and null is returned.
                data_doc = Jsoup.connect("http://www.channelstv.com/?s="
                        + URLEncoder.encode(searchTerm, "UTF-8")).get();
            }catch(Exception e){

            }
            return data_doc;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            wheel.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Document res){
            super.onPostExecute(res);
            try {
                //hide progress wheel with anim then remove
                wheel.animate().alpha(0).setDuration(400)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                wheel.setVisibility(View.GONE);
                            }
                        });

                // A failed fetch leaves the list without an adapter, so it stays empty with no
                // message.
                if(res != null) rview.setAdapter(new ItemsAdapter(res));
            }
            catch (Exception e){}
        }
    }
}
