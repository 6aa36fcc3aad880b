package com.dralebex.girls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.tracking.HttpFetchTask;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public String prefsName = "mysettings";
    public String likesKey = "likes";

    /**
     * The {@link FragmentPagerAdapter} that provides a fragment for each image.
     */
    public SectionPagerAdapter pagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    public ViewPager viewPager;

    public static boolean liked = false;
    public static ArrayList<String> imageUrls = new ArrayList<>();
    public static String jsonUrl = "https://s.backend.example/girls/urls2.json";
    public static String placeholderUrl = "https://s.backend.example/girls/img/14.jpg";

    public SharedPreferences prefs;
    public static ArrayList<String> likedKeys = new ArrayList<>();

    public View progressView;

    public static class JsonFetchTask extends HttpFetchTask {
        public WeakReference<Context> contextRef;

        public JsonFetchTask(Context context, URL url) {
            super(url, true);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onPostExecute(String result) {
            String res = result;
            MainActivity activity = (MainActivity) contextRef.get();

            if (activity != null) {
                MainActivity.setLoading(activity, false);

                if (res != null) {
                    JSONObject reader = null;

                    try {
                        reader = new JSONObject(res);
                    } catch (JSONException e) {
                        Log.e("JSON Parser", "Error parsing data " + e.toString());
                    }

                    activity.loadImageUrls(reader);
                }
            }
        }
    }

    public static void setLoading(MainActivity activity, boolean state) {
        activity.setProgressVisible(state);
    }

    public static class ImageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main2, container, false);

            ImageView likeButton = rootView.findViewById(R.id.like);

            ImageView imageView = rootView.findViewById(R.id.imageView);

            String url;

            try {
                url = imageUrls.get(getArguments().getInt("section_number") - 1);
            } catch (IndexOutOfBoundsException e) {
                url = placeholderUrl;
            }
            // likes are kept by image URL, as the list is shuffled on each load
            final String likeKey = url;

            liked = likedKeys.contains(likeKey);

            likeButton.setImageResource(liked ? R.drawable.like : R.drawable.prelike);

            Glide.with(this).load(url).into(imageView);

            likeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    liked = likedKeys.contains(likeKey);

                    if (liked) {
                        likedKeys.remove(likeKey);
                        likeButton.setImageResource(R.drawable.prelike);
                    } else {
                        likedKeys.add(likeKey);
                        likeButton.setImageResource(R.drawable.like);
                    }
                }
            });

            return rootView;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();

            if (id == R.id.policy) {
                String url = getString(R.string.policy_url);
                MainApplication.instance.openUrlExternally(getActivity(), url);
                return true;
            }

            return super.onOptionsItemSelected(item);
        }
    }

    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            Fragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", position + 1);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        progressView = findViewById(R.id.progress);

        MainActivity.setLoading(MainActivity.this, true);

        try {
            URL jsonUrlEx = new URL(jsonUrl);
            new MainActivity.JsonFetchTask(MainActivity.this, jsonUrlEx).execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

        if (prefs.contains(likesKey)) {
            String likesRaw = prefs.getString(likesKey, "0");
            ArrayList<String> likes = new ArrayList<String>(Arrays.asList(likesRaw.split(",")));
            likedKeys = likes;
        }

        // Create the adapter that will return a fragment for each image.
        pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container);

        imageUrls.clear();
        imageUrls.add(placeholderUrl);

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.policy) {
            String url = getString(R.string.policy_url);
            MainApplication.instance.openUrlExternally(MainActivity.this, url);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences.Editor prefsEditor = prefs.edit();
        StringBuilder builder = new StringBuilder();
        String separator = "";
        for (String key : likedKeys) {
            builder.append(separator);
            builder.append(key);
            separator = ",";
        }
        String myList = builder.toString();
        prefsEditor.putString(likesKey, myList);
        prefsEditor.apply();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (prefs.contains(likesKey)) {
            String likesRaw = prefs.getString(likesKey, "0");
            ArrayList<String> likes = new ArrayList<String>(Arrays.asList(likesRaw.split(",")));
            likedKeys = likes;
        }
    }

    public void loadImageUrls(JSONObject json) {
        // nothing to add when the response could not be parsed or is empty
        if (json == null || json.names() == null) {
            return;
        }

        for (int i = 0; i < json.names().length(); i++) {
            try {
                imageUrls.add((String) json.get(json.names().getString(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // the placeholder's page is already shown: shuffle the rest, then tell the pager
        Collections.shuffle(imageUrls.subList(1, imageUrls.size()));
        pagerAdapter.notifyDataSetChanged();
    }

    public final void setProgressVisible(final boolean visible) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(visible ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
