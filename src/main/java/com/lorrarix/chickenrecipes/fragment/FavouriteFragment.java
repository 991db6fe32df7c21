/*
 * Shows the favourite videos in a vertical list using the list and adapter held statically by
 * Home. It owns no data of its own and only connects its RecyclerView to that shared adapter, so
 * any update made through Home appears here.
 */
package com.lorrarix.chickenrecipes.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarix.chickenrecipes.Home;
import com.lorrarix.chickenrecipes.R;
import com.lorrarix.chickenrecipes.model.Video;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment {

    private List<Video> videos;
    private RecyclerView recyclerView;
    private View rootView;
    private Type videoListType ;
    private Gson gson;

    public FavouriteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite, container, false);
        recyclerView = rootView.findViewById(R.id.favourite_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Holds the same list object as Home.favourites, so changes made there show here.
        videos=Home.favourites;
        gson=new Gson();
        // The anonymous TypeToken subclass captures the generic type ArrayList<Video>, which Gson
        // needs to rebuild a typed list.
        videoListType = new TypeToken<ArrayList<Video>>() {}.getType();
        // Uses the adapter owned by Home, not one built here.
        recyclerView.setAdapter(Home.favouriteAdapter);
        return rootView;
    }

}
