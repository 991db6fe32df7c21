/*
 * Fetches a list of videos from a server with a POST whose "category" parameter is "chicken",
 * shows them in a RecyclerView, and filters them from a search box in the options menu.
 * onCreateView starts the first request. Once the response has been handled, whether parsing
 * worked or not, it puts a VideoAdapter over the shared videos list. The reload menu item clears
 * that list, repeats the request, and reuses the adapter if one exists. Each change in the search
 * text goes to the adapter's filter, and a reload applies any query still in the box again.
 * collapseSearch and handleTabChange let the host close an open search.
 */
package com.lorrarix.chickenrecipes.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorrarix.chickenrecipes.R;
import com.lorrarix.chickenrecipes.adapter.VideoAdapter;
import com.lorrarix.chickenrecipes.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllVideosFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Backing list for the adapter, which is built over this same object, so changing it and then
     * calling notifyDataSetChanged updates the screen.
     */
    private List<Video> videos;
    private RecyclerView recyclerView;
    /**
     * Null until the first response has been handled; the reload path and onQueryTextChange both
     * check for that.
     */
    private VideoAdapter adapter;
    private View rootView;
    /**
     * Set in onCreateOptionsMenu together with searchView, so both stay null until the menu is
     * built; collapseSearch checks this one before touching either.
     */
    private MenuItem searchItem;
    private SearchView searchView;
    /**
     * Created once in onCreateView and shared by the first load and every reload.
     */
    private RequestQueue requestQueue;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all, container, false);
        // Without this the fragment would not receive onCreateOptionsMenu, so neither the search
        // nor the reload item would appear.
        setHasOptionsMenu(true);
        recyclerView = rootView.findViewById(R.id.video_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        videos = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(getActivity());

        // The body comes from getParams below, and the response must be a JSON array of objects
        // with id, link, title, category and share strings.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.recipe-videos.example/tasty_recipe_app/video.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Bad JSON, or a missing key in any object, jumps to the catch; rows
                            // added before that point stay in the list.
                            JSONArray json = new JSONArray(response);
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject obj = json.getJSONObject(i);
                                Video video = new Video(obj.getString("id"), obj.getString("link"), obj.getString("title"),
                                        obj.getString("category"),obj.getString("share"));
                                videos.add(video);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs in finally so an adapter is installed even if parsing failed,
                            // showing an empty or partial list.
                            adapter=new VideoAdapter(getActivity(), videos,"recent");
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can be null; adding "" turns that into the text "null" instead of
                // passing null to the toast.
                Toast.makeText(getActivity(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("category","chicken");
                return params;
            }
        };
        // Turns off Volley's response cache so each load goes to the server.
        request.setShouldCache(false);

        requestQueue.add(request);




        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchView = new SearchView(getActivity());

        // Finds the SearchView's own child views by their ids so its icons and text colours can be
        // changed.
        ImageView search_img = searchView.findViewById(R.id.search_button);
        ImageView search_img_close = searchView.findViewById(R.id.search_close_btn);

        EditText searchEdittext = searchView.findViewById(R.id.search_src_text);
        search_img.setImageResource(R.drawable.ic_search);
        search_img_close.setImageResource(R.drawable.ic_close);

        searchEdittext.setHintTextColor(Color.WHITE);
        searchEdittext.setTextColor(Color.WHITE);

        searchEdittext.setHint("search for recipes");

        // Every edit of the query comes back to onQueryTextChange in this fragment.
        searchView.setOnQueryTextListener(this);

        // The menu item shows this SearchView, built in code, as its action view.
        searchItem.setActionView(searchView);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reload:
                // Clear and notify before the new request so stale rows vanish while it is in
                // flight. Each response clears the list again before adding to it.
                videos.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Same request and parsing as the first load, apart from the clearing, the adapter
                // check and the filter step.
                StringRequest request = new StringRequest(Request.Method.POST, "https://www.recipe-videos.example/tasty_recipe_app/video.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // a second reload may have added its rows already
                                    videos.clear();
                                    JSONArray json = new JSONArray(response);
                                    for (int i = 0; i < json.length(); i++) {
                                        JSONObject obj = json.getJSONObject(i);
                                        Video video = new Video(obj.getString("id"), obj.getString("link"), obj.getString("title"),
                                                obj.getString("category"),obj.getString("share"));
                                        videos.add(video);
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                   // the first load may have failed, leaving no adapter yet
                                   if (adapter == null) {
                                       adapter = new VideoAdapter(getActivity(), videos, "recent");
                                       recyclerView.setAdapter(adapter);
                                   }
                                   adapter.notifyDataSetChanged();
                                   // a search shows a filtered copy, so filter the new list again
                                   if (searchView != null && searchView.getQuery().length() > 0) {
                                       onQueryTextChange(searchView.getQuery().toString());
                                   }
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("category","chicken");
                        return params;
                    }
                };
                request.setShouldCache(false);

                requestQueue.add(request);
                break;
        }
        // Reached for every item, so the superclass result is returned even after a reload.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling, since filtering
        // already happens on each change.
        return false;
    }

    /**
     * Returns true only when an open search was actually collapsed, so a caller can tell whether
     * anything was closed.
     */
    public boolean collapseSearch() {
        // isIconified is false while the search field is open.
        if (searchItem != null && searchItem.isVisible() && !searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            return true;
        } else
            return false;
    }

    /**
     * Called by Home when the All tab is left.
     */
    public void handleTabChange() {
        // The result is dropped because leaving the tab only needs the search closed.
        collapseSearch();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Before the first response there is nothing to filter, so the text is ignored.
        if (adapter == null) {
            return false;
        }
        // Empty text resets the filter; other text is lowercased first, so "Curry" is filtered as
        // "curry".
        if (newText.isEmpty()) {
            adapter.getFilter().filter("");
        }else {
            adapter.getFilter().filter(newText.toLowerCase());
        }
        return false;
    }

};
