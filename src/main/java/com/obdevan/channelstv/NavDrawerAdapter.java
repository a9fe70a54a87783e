/*
 * Feeds the navigation drawer list with eight program entries under section headers and loads an
 * icon for each row with ImageLoader_URL. The parallel arrays are indexed by list position: INNER
 * gives the row text, INNERURL the URL slug, INNERT the index into Titles, and INNERIMG the icon
 * file. activate turns a tapped position into an Activity launch.
 */
package com.obdevan.channelstv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class NavDrawerAdapter extends BaseAdapter
{

    
    /**
     * The parallel arrays must stay index-aligned; getCount uses INNER, so only the first eight
     * entries of the longer arrays are reachable.
     */
    private String[] Titles = new String[]{"PROGRAMS","ABOUT"};
    private String[] INNER = new String[]{"Sunrise Daily","Sunrise","Business Morning","Politics Today","Sports This Morning","Face Off","Network Africa","More Programmes..."};
    private String[] INNERURL = new String[]{"sunrise-daily","sunrise","business-morning","politics-today","sports-morning","face-off","network-africa","More Programmes...","Presenters","Producers","About"};
    private int [] INNERT = new int []{0,0,0,0,0,0,0,0,1,1,1};
    private String [] INNERIMG = new String [] {"sunrise_daily.png","sunrise.png","bus_morning.png","politics_today.png","sportsmorning.png","faceoff.png","network_africa.png",null,null,null,null,null};
    private Context context;
    
    private ImageLoader_URL imgloader;
    
    public NavDrawerAdapter(Context context)
    {
        this.context = context;
        int px = context.getResources().getDimensionPixelSize(R.dimen.navigation_drawer_img_px);
        int py = context.getResources().getDimensionPixelSize(R.dimen.navigation_drawer_img_py);
        
        // The loader gets the icon size in pixels from dimension resources, so rows keep a fixed
        // icon size.
        imgloader = new ImageLoader_URL(context,px,py);
        imgloader.defaultcolor = Color.TRANSPARENT;
    }
    
    @Override
    public Object getItem(int position) 
    {
        // No item objects are exposed; callers pass the position to activate instead.
        return null;
    }

    @Override
    public long getItemId(int position) 
    {
        return 0;
    }

    @Override
    public int getCount() 
    {
        return INNER.length;
    }

    public void activate(Activity caller,int position)
    {
        // The last INNER entry opens the MorePrograms screen; every other row opens
        // CategorySelected for its program.
        if(INNER[position].equalsIgnoreCase(INNER[INNER.length -1]))
        {
            Intent i = new Intent(context,MorePrograms.class);
            caller.startActivity(i);
        }
        else
        {
            String base = "http://www.channelstv.com/programmes/";
            Intent i = new Intent(context,CategorySelected.class);
            // The slug is added to the programmes base path, for example position 2 adds
            // "business-morning".
            i.putExtra("categoryurl", base + INNERURL[position]);
            i.putExtra("categorytitle", Titles[INNERT[position]]);
            i.putExtra("categorymeta", INNER[position]);
            caller.startActivity(i);            
        }        
    }
    
    public void destroy()
    {
        
        if(imgloader != null)
        {
            imgloader.KillMe();
        }
    }
    
    
    @Override
    public View getView(int position, View vi, ViewGroup parent) 
    {
        VH vh;
        // Standard view holder: rows are inflated once, and recycled views reuse the cached child
        // lookups through their tag.
        if(vi == null)
        {
            vh = new VH ();
            
            vi = View.inflate(context, R.layout.navdrawer_item, null);
            vh.header = (TextView) vi.findViewById(android.R.id.text1);
            vh.header.setTextColor(Color.GRAY);
            vh.tv = (TextView) vi.findViewById(android.R.id.text2);
            vh.tv.setTextColor(Color.DKGRAY);
            vh.img = vi.findViewById(R.id.img);
            vi.setTag(vh);
        }
        else
        {
            vh = (VH) vi.getTag();
        }
        vh.header.setText(Titles[INNERT[position]]);
        vh.tv.setText(INNER[position]);
        // show the section header only on the first item of each section
        if(position == 0)
        {
            vh.header.setVisibility(View.VISIBLE);
        }
        else if(Titles[INNERT[position-1]] == Titles[INNERT[position]])
        {
            // Comparing with == works here because both sides read the same Titles element
            // whenever the INNERT values match.
            vh.header.setVisibility(View.GONE);
        }
        else
        {
            vh.header.setVisibility(View.VISIBLE);
        }
        if(INNERIMG[position] != null)
        {
            final String baseimg = "http://www.channelstv.com/wp-content/uploads/2014/06/";
            imgloader.load(baseimg + INNERIMG[position], vh.img);
        }
        else
        {
            // Rows with no icon file, here only "More Programmes...", load one fixed fallback
            // image.
            final String img = "http://media-host.example/ctv/more.png";    
            imgloader.load(img,vh.img);
        }
        return vi;
    }
    
    private class VH
    {
        TextView header,tv;
        View img;
    }

}
