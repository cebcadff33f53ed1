/*
 * Builds the Offers grid from three parallel resource arrays. Each tile becomes an Article whose
 * a() is its array index, b() its title, c() an android.resource URI for its icon and e() its key.
 * The list goes to OfferwallAdapter in a two-column grid, and the host activity is passed to that
 * constructor twice.
 */
package com.cyleza.coinwin.video;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyleza.coinwin.Activity.Home;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.adapter.Article;
import com.cyleza.coinwin.adapter.OfferwallAdapter;

import java.util.ArrayList;
import java.util.List;

// The Offers tab (Home, Offerwall): a grid of the tiles in arrays.xml (key, title, icon),
// each key an action of OfferwallAdapter.
public class OffersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView offersList = (RecyclerView) inflater.inflate(R.layout.fragment_offers, container, false);
        String[] keys = getResources().getStringArray(R.array.offer_keys);
        String[] titles = getResources().getStringArray(R.array.offer_titles);
        TypedArray icons = getResources().obtainTypedArray(R.array.offer_icons);
        List<Article> items = new ArrayList<>();
        // All three arrays are read with the same index, so offer_titles and offer_icons need at
        // least as many entries as offer_keys.
        for (int i = 0; i < keys.length; i++) {
            // the daily check-in runs in Home; elsewhere its tile is left out
            if (keys[i].equals("daily") && !(getActivity() instanceof Home)) {
                continue;
            }
            // getResourceId returns 0 when the entry is not a resource, and getResourcePackageName
            // throws for an id of 0.
            int icon = icons.getResourceId(i, 0);
            String image = "android.resource://" + getResources().getResourcePackageName(icon) + "/" + icon;
            // a() keeps the array index, so the indices skip over the daily tile when it is left
            // out.
            items.add(new Article(String.valueOf(i), titles[i], image, null, keys[i], null, null, null));
        }
        // Frees the TypedArray once every icon id has been read, which the framework requires.
        icons.recycle();
        offersList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        offersList.setAdapter(new OfferwallAdapter(getActivity(), items, getActivity()));
        return offersList;
    }
}
