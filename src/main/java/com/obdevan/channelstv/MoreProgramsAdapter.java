/*
 * Shows a grid of programme cards scraped from a fixed web page, and opens CategorySelected for
 * the tapped card. The constructor starts GetData, which fetches the page off the UI thread. In
 * onPostExecute it fills three parallel arrays of meta, link and image URL, then notifies the
 * adapter. Until then the arrays are null and the count is zero, so no binding happens. Images go
 * through an ImageLoader_URL sized to half the screen width, and destroy shuts that loader down.
 */
package com.obdevan.channelstv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class MoreProgramsAdapter extends RecyclerView.Adapter<MoreProgramsAdapter.VH>
{

	private String target = "http://www.channelstv.com/programmes/";
	private String[] INNER;
	private String[] INNERURL;
	private String[] INNERIMG;
	Activity context;
	private ImageLoader_URL imgloader;

	private View.OnClickListener cardclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The card's tag holds its bound position, set by VH.setPosition, so the click reads
			// all three arrays at that index.
			Integer position = Integer.valueOf(v.getTag().toString());
			Intent i = new Intent(context, CategorySelected.class);
			i.putExtra("categoryurl", INNERURL[position]);
			i.putExtra("categorytitle", "PROGRAMS");
			i.putExtra("categorymeta", INNER[position]);
			context.startActivity(i);
		}

	};

	public MoreProgramsAdapter(Activity context)
	{

		this.context = context;
		final int m = context.getResources().getDimensionPixelSize(R.dimen.cardmarginupdown);
		// This fits two cards per row after the outer margins, in a 2:1 frame: a 1080 px screen
		// with m of 16 gives a width of 524 and a height of 262.
		final int width = (context.getWindow().getWindowManager().getDefaultDisplay().getWidth() - (m * 2)) / 2;
		final int height = width / 2;
		imgloader = new ImageLoader_URL(context, width, height);
		// Nothing is shown while an image loads.
		imgloader.defaultcolor = Color.TRANSPARENT;

		new GetData().execute();
	}

	public void destroy()
	{
		if (imgloader != null)
			imgloader.KillMe();
		context = null;
	}

	@Override
	public VH onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_more_prog,
				viewGroup, false);

		return new VH(itemView);
	}

	@Override
	public void onBindViewHolder(VH vh, int i)
	{
		try
		{
			vh.setPosition(i);


			// An empty src, which attr gives when a card has no img, shows red instead of loading
			// an image.
			if (INNERIMG[i].length() > 0)
			{
				vh.img.setVisibility(View.VISIBLE);
				imgloader.load(INNERIMG[i], vh.img);
			} else
				vh.img.setBackgroundColor(Color.RED);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getItemCount()
	{
		return INNER != null ? INNER.length : 0;

	}

	public class VH extends RecyclerView.ViewHolder
	{
		private View card, img;

		public VH(View v)
		{
			super(v);
			card = v;
			img = v.findViewById(R.id.img);
			card.setOnClickListener(cardclick);
		}

		public void setPosition(int i)
		{
			// The position goes on the card's tag, while ImageLoader_URL uses the img view's tag,
			// so the two don't clash.
			card.setTag(Integer.valueOf(i));
		}
	}

	private class GetData extends AsyncTask<Void, Void, Document>
	{
		@Override
		protected Document doInBackground(Void... params)
		{
			Document document = null;
			try
			{
				document = Jsoup.connect(target).get();
			} catch (Exception e)
			{

			}
			return document;

		}

		@Override
		protected void onPostExecute(Document document)
		{
			super.onPostExecute(document);

			// When the fetch fails, the arrays keep what they held before, and
			// notifyDataSetChanged still runs.
			if (document != null)
			{
				Element section = document.select("div.programme-section.clearfix").first();
				// A page without the section gives no cards.
				Elements ee = section != null ? section.select("div.video") : new Elements();

				INNER = new String[ee.size()];
				INNERURL = new String[ee.size()];
				INNERIMG = new String[ee.size()];
				int c = 0;
				for (Element e : ee)
				{
					// Every card gets the same meta string, which the click passes on as
					// categorymeta.
					INNER[c] = "PROGRAMS";
					INNERURL[c] = e.select("a").attr("href");
					INNERIMG[c] = e.select("img").attr("src");
					c++;
				}

			}
			notifyDataSetChanged();

		}

	}

}
