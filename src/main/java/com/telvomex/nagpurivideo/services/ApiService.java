/*
 * Declares the app's server calls as a Retrofit interface; ApiClient supplies the base URL and
 * builds the implementation. Almost every path embeds a dbname query built from the name constant,
 * and Retrofit appends the @Query arguments after it. Callers receive a Call and run it with
 * enqueue, as TrendingFragment and MyNewIntentService do. Paged lists take an offset that counts
 * the items the caller already holds.
 */
package com.telvomex.nagpurivideo.services;

import com.telvomex.nagpurivideo.model.Ad;
import com.telvomex.nagpurivideo.model.Category;
import com.telvomex.nagpurivideo.model.CategoryVideo;
import com.telvomex.nagpurivideo.model.Favourite;
import com.telvomex.nagpurivideo.model.HomeFragmentModel;
import com.telvomex.nagpurivideo.model.Setting;
import com.telvomex.nagpurivideo.model.Stats;
import com.telvomex.nagpurivideo.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * An interface field is implicitly public static final, and joining two literals still gives a
     * compile-time constant, which lets the annotations below use it.
     */
    String name = "telvomex_" + "nagpurivideo";

    @GET("getStats.php?dbname=" + name)
    Call<Stats> getStats();

    @GET("getHomeFragment.php?dbname=" + name)
    Call<HomeFragmentModel> getHomeFragment(@Query("userid") String userId,
                                            @Query("offset") int offset);

    @GET("getAdsForVideoApp2.php?dbname=" + name)
    Call<Ad> getAds(@Query("uid") String userId,
                    @Query("package") String packageName);

    @GET("getSearchVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userId,
                                           @Query("keyword") String keyword,
                                           @Query("offset") int offset);

    @GET("getUserId.php?dbname=" + name)
    Call<String> getUserId(@Query("deviceid") String deviceId);

    @GET("aboutus.php?dbname=" + name)
    Call<String> aboutUs();

    @GET("getHomeVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userId,
                                         @Query("offset") int offset,
                                         @Query("filter") String filter);

    /**
     * Has the same Java name as the getLatestVideos below; Java picks between the two by argument
     * types, and each hits a different script.
     */
    @GET("getLatestVideosByCategory.php?dbname=" + name)
    Call<CategoryVideo> getLatestVideos(@Query("userid") String userId);

    @GET("getHomeFragment3.php?dbname=" + name)
    Call<CategoryVideo> getCategoryVideos(@Query("userid") String userId);

    /**
     * Needs the current video, its category and the package, and returns a Favourite rather than a
     * list.
     */
    @GET("getSuggestedVideos2.php?dbname=" + name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userId,
                                       @Query("videoid") String videoId,
                                       @Query("categoryid") int categoryId,
                                       @Query("package") String packageName);

    @GET("getLatestVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset,
                                           @Query("filter") String filter);

    /**
     * Shares its parameters with getTodaysVideos2; the two calls differ only in the script they
     * request.
     */
    @GET("getTodaysVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTodaysVideos(@Query("userid") String userId,
                                           @Query("offset") int offset,
                                           @Query("package") String packageName);

    @GET("getTodaysVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getTodaysVideos2(@Query("userid") String userId,
                                            @Query("offset") int offset,
                                            @Query("package") String packageName);

    @GET("getHDVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    /**
     * TrendingFragment calls this with an empty filter and its running offset.
     */
    @GET("getTrendingVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset,
                                             @Query("filter") String filter);

    @GET("getNotificationVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String userId,
                                                 @Query("offset") int offset,
                                                 @Query("filter") String filter);

    @GET("getHomeVideosByCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset,
                                                     @Query("categoryid") int categoryId,
                                                     @Query("filter") String filter);

    /**
     * The Java parameter is named categoryId, but its value goes out under the key subcategoryid.
     */
    @GET("getHomeVideosBySubCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset,
                                                        @Query("subcategoryid") int categoryId,
                                                        @Query("filter") String filter);

    @GET("getCategories.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories();

    @GET("getCategories2.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories2();

    @GET("getCategories3.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories3();

    @GET("getSettings.php?dbname=" + name)
    Call<Setting> getSettings(@Query("userid") String userId,
                              @Query("count") int sessionCount);

    @GET("suggestion.php?dbname=")
    Call<ResponseBody> feedback(@Query("name") String name,
                                @Query("mobile") String mobile,
                                @Query("type") String type,
                                @Query("message") String message);

    /**
     * Category id goes out as a String under the key catid.
     */
    @GET("insertUserVideo.php?dbname=" + name)
    Call<String> insertUserVideo(@Query("userid") String userId,
                                 @Query("videoid") String videoId,
                                 @Query("catid") String categoryId);

    @GET("setFavouriteVideo.php?dbname=" + name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userId,
                                      @Query("videoid") String videoId);

    /**
     * Returns a single Video; MyNewIntentService builds its notification from it.
     */
    @GET("getNotificationVideo1.php?dbname=" + name)
    Call<Video> getNotificationVideo(@Query("userid") String userId,
                                     @Query("package") String packageName);

    @GET("getFavouriteVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userId,
                                              @Query("package") String packageName);

    /**
     * ApiService.name is the same constant that the other paths use unqualified.
     */
    @GET("updateUserName.php?dbname=" + ApiService.name)
    Call<ResponseBody> updateUserName(@Query("userid") String userId,
                                      @Query("name") String name);

    @GET("removeAllFavouriteVideos.php?dbname=" + name)
    Call<ResponseBody> removeAllFavouriteVideos(@Query("userid") String userId,
                                                @Query("package") String packageName);

    @GET("updateRatingFeedback.php")
    Call<ResponseBody> updateRatingFeedback(@Query("uid") String userId,
                                            @Query("package") String packageName,
                                            @Query("feedback") String feedback);

    /**
     * History is paged by offset and scoped to the package.
     */
    @GET("getHistoryVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userId,
                                            @Query("offset") int offset,
                                            @Query("package") String packageName);

    @GET("updateVideoError.php?dbname=" + name)
    Call<String> updateVideoError(@Query("reason") String reason,
                                  @Query("videoid") String videoId,
                                  @Query("userid") String userId);

    /**
     * Only the user id is sent; the reply is read as a String.
     */
    @GET("updateOnServerThatUserMadeAdFree.php?dbname=" + name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userId);

    @GET("addComment.php?dbname=" + name)
    Call<String> addComment(@Query("userid") String userId,
                            @Query("comment") String comment,
                            @Query("videoid") String videoId);

    @GET("saveReview.php?dbname=" + name)
    Call<String> saveReview(@Query("userid") String userId,
                            @Query("review") String review);

    /**
     * Adding and removing a favourite both take the user, the package and the video id.
     */
    @GET("addFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String userId,
                                         @Query("package") String packageName,
                                         @Query("videoid") String videoId);

    @GET("removeFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String userId,
                                            @Query("package") String packageName,
                                            @Query("videoid") String videoId);

    /**
     * Clears all history for the user and package, while removeHistory below drops one video.
     */
    @GET("removeAllHistoryVideos.php?dbname=" + name)
    Call<ResponseBody> removeAllHistory(@Query("userid") String userId,
                                        @Query("package") String packageName);

    @GET("removeHistoryVideo.php?dbname=" + name)
    Call<ResponseBody> removeHistory(@Query("userid") String userId,
                                     @Query("package") String packageName,
                                     @Query("videoid") String videoId);

}
