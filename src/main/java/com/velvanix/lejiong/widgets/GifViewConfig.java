/*
 * Caches decoded movies by resource id, shared by every GifView.
 */
package com.velvanix.lejiong.widgets;

import android.graphics.Movie;

import java.util.HashMap;
import java.util.Map;

/**
 * 按资源id缓存已解码的movie
 */
public class GifViewConfig {
    public static Map<Integer, Movie> mMovies = new HashMap<Integer, Movie>();
}
