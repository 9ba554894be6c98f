/*
 * Hosts a YouTube player view for one video URL. The URL arrives through the "url" argument set by
 * newInstance and is read into videoUrl in onCreate. onCreateView ties the player view to the
 * fragment lifecycle and, once the player is ready, derives a video id and loads it from the
 * start. Pausing goes through the library's ready callback, both at view creation and in onPause.
 */
package com.galdavia.lms.ombook.videos;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;

public class MyYoutubePlayerFragment extends Fragment {
    private String videoUrl;

    private YouTubePlayerView youTubePlayerView;
    /**
     * Reads the "v" query parameter. It returns "" when the URL is empty, has no "watch", or
     * cannot be parsed, and null when a watch URL has no v parameter.
     */
    private String getIdFromURl(String URL){
        String id="";
        if(TextUtils.isEmpty(URL)  ||  !URL.contains("watch")){
            return id;
        }
        try {
            Uri yt_url = Uri.parse(URL);
            id= yt_url.getQueryParameter("v");
        } catch (Exception e) {
            // unparsable URL: fall back to an empty id
        }
        return id ;
    }

    private String getYouTubeVideoIdURL(String URL) {
        String id="";

        if(URL.startsWith("https://youtu.be/")){
            id= URL.replace("https://youtu.be/","");
        }
         else if(URL.startsWith("www.youtube.com/watch?")){
            id=getIdFromURl(URL);
       }else  if(URL.startsWith("https://www.youtube.com/watch?")){
            id= getIdFromURl(URL);

        }else  if(URL.startsWith("https://www.youtube.com/embed/")){
            id= URL.replace("https://www.youtube.com/embed/","");

        }

        return id;


    }

    /**
     * YouTubePlayerView.onStop() is private in the player library used here, so the player is
     * paused through the library's public callback instead, as soon as it is ready.
     */
    private void pausePlayer() {
        youTubePlayerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
            @Override
            public void onYouTubePlayer(YouTubePlayer youTubePlayer) {
                youTubePlayer.pause();
            }
        });
    }

    public MyYoutubePlayerFragment() {
        // Required empty public constructor
    }


    /**
     * The page URL is stored under "url", the key that onCreate reads, with "" as the default.
     */
    public static MyYoutubePlayerFragment newInstance(String page) {
        MyYoutubePlayerFragment fragment = new MyYoutubePlayerFragment();
        Bundle args = new Bundle();
        args.putString("url", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoUrl = getArguments().getString("url", "");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

// Inflate view and obtain an reference to the UI elements
        View view = inflater.inflate(R.layout.fragment_myyoutube_player, container, false);
        youTubePlayerView = (YouTubePlayerView) view.findViewById(R.id.youtube_player_view);
        // Queues a pause that runs once the player becomes ready.
        pausePlayer();
        // As a lifecycle observer, the player view receives the fragment's lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // The id is computed when the player is ready, after onCreate has set videoUrl; a
                // URL that matches no prefix loads an empty id.
                String videoId=getYouTubeVideoIdURL(videoUrl);


                youTubePlayer.loadVideo(videoId, 0.0F);
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        // The view is null if onPause runs before onCreateView has inflated it.
        if(youTubePlayerView!=null){
            pausePlayer();

        }

        super.onPause();
    }
}
