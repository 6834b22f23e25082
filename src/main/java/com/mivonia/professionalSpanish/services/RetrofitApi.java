/*
 * Declares the HTTP GET endpoints that RetrofitRestClient.urlInfoRetrofit turns into a working
 * client through Retrofit.create. All methods but getFile take the endpoint path from the caller
 * as an encoded segment after the host root, so one interface can reach many server routes. Every
 * method except getVideoKeyResponse and getFile also sends version and language queries. JSON
 * bodies are mapped onto the model types by the Gson converter the client installs. The two
 * streaming methods hand back raw bytes instead, and nothing is sent until the returned Call is
 * executed or enqueued.
 */
package com.mivonia.professionalSpanish.services;

import com.mivonia.professionalSpanish.model.Assets;
import com.mivonia.professionalSpanish.model.ChapterResponse;
import com.mivonia.professionalSpanish.model.ChapterTopics;
import com.mivonia.professionalSpanish.model.ContentVersionModel;
import com.mivonia.professionalSpanish.model.DrugResponse;
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.model.NewsResponse;
import com.mivonia.professionalSpanish.model.QuizResponse;
import com.mivonia.professionalSpanish.model.SectionResponse;
import com.mivonia.professionalSpanish.model.ShareUrlResponse;
import com.mivonia.professionalSpanish.model.SubTopicResponse;
import com.mivonia.professionalSpanish.model.TopicSync;
import com.mivonia.professionalSpanish.model.VersionNumResponse;
import com.mivonia.professionalSpanish.model.VideoResponse;
import com.mivonia.professionalSpanish.model.VideokeyResponse;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RetrofitApi
{
    /**
     * Fetches news, with strFlag sent as the pageno query and strUpdatedDate as lastupdateddate.
     * Because the path is encoded, slashes in it stay as route separators rather than being
     * escaped. The leading slash makes the route resolve from the host root, replacing any path in
     * the base URL. Retrofit leaves out any query whose argument is null, so callers can pass null
     * to drop filters such as type or filterby.
     */
    @GET("/{path}")
    Call<NewsResponse> getNewsResponse(@Path(value = "path", encoded = true) String path,
                                       @Query(value = "version") String strVersion,
                                       @Query(value = "language") String strLanguage,
                                       @Query("country") String strCountry,
                                       @Query("lastupdateddate") String strUpdatedDate,
                                       @Query("pageno") String strFlag, @Query("type") String strType,
                                       @Query("filterby") String strFilterBy);

    /**
     * This overload returns a Call like the one above, the form Retrofit 2 can build, with only
     * version, language and country as queries.
     */
    @GET("/{path}")
    Call<List<MediaResponse>> getNewsResponse(@Path(value = "path", encoded = true) String path,
                                              @Query(value = "version") String strVersion,
                                              @Query(value = "language") String strLanguage,
                                              @Query("country") String strCountry);

    /**
     * Fetches media resources of one media type changed since strUpdatedDate. Only the
     * lastupdateddate query separates this overload from the next one, which asks for the whole
     * list for that media type.
     */
    @GET("/{path}")
    Call<List<MediaResponse>> getResourceResponse(@Path(value = "path", encoded = true) String path,
                                                  @Query(value = "version") String strVersion,
                                                  @Query(value = "language") String strLanguage,
                                                  @Query("country") String strCountry,
                                                  @Query("mediatype") String mediatype,
                                                  @Query("lastupdateddate")String strUpdatedDate);

    /**
     * Fetches the full resource list for a media type in a country, with no date filter.
     */
    @GET("/{path}")
    Call<List<MediaResponse>> getResourceResponse(@Path(value = "path", encoded = true) String path,
                                                  @Query(value = "version") String strVersion,
                                                  @Query(value = "language") String strLanguage,
                                                  @Query("country") String strCountry,
                                                  @Query("mediatype") String mediatype);

    /**
     * Reports a user action over GET and reads back a bare JSON true or false. strResourceId goes
     * out as the id query and strContent as content.
     */
    @GET("/{path}")
    Call<Boolean> getUserOperationResponse(@Path(value = "path", encoded = true) String path,
                                           @Query(value = "version") String strVersion,
                                           @Query(value = "language") String strLanguage,
                                           @Query("brand") String strBrand,
                                           @Query("id") String strResourceId,
                                           @Query("content") String strContent,
                                           @Query("platform") String strPlatform);

    /**
     * Fetches the sections under one menu, chosen by strMenuId in the menu query.
     */
    @GET("/{path}")
    Call<SectionResponse> getSectionResponse(@Path(value = "path", encoded = true) String path,
                                             @Query(value = "version") String strVersion,
                                             @Query(value = "language") String strLanguage,
                                             @Query(value = "menu") String strMenuId);

    /**
     * strSubtopics is sent as the url query, not as part of the path, and strTopicName as
     * topicname.
     */
    @GET("/{path}")
    Call<QuizResponse> getQuizResponse(@Path(value = "path", encoded = true) String path,
                                       @Query(value = "version") String strVersion,
                                       @Query(value = "language") String strLanguage,
                                       @Query(value = "topicname") String strTopicName,
                                       @Query(value = "brand") String strBrand,
                                       @Query(value = "url") String strSubtopics);

    /**
     * Fetches the server's version data for a brand. getContentVersionResponse takes the same
     * query set but maps the body to ContentVersionModel.
     */
    @GET("/{path}")
    Call<VersionNumResponse> getVersionNumResponse(@Path(value = "path", encoded = true) String path,
                                                   @Query(value = "version") String strVersion,
                                                   @Query(value = "language") String strLanguage,
                                                   @Query(value = "brand") String strBrand);

    /**
     * Apart from getFile, this is the only call without queries. The whole request is the path, so
     * any parameters must already be encoded into it.
     */
    @GET("/{path}")
    Call<VideokeyResponse> getVideoKeyResponse(@Path(value = "path", encoded = true) String path);

    /**
     * Fetches a share link for one item, picked by the itemid query within a country.
     */
    @GET("/{path}")
    Call<ShareUrlResponse> getURLResponse(@Path(value = "path", encoded = true) String path,
                                          @Query(value = "version") String strVersion,
                                          @Query(value = "language") String strLanguage,
                                          @Query("country") String country, @Query("itemid") String itemid);

    /**
     * Takes the same queries as the shorter getResourceResponse, but reads the body as a list of
     * VideoResponse.
     */
    @GET("/{path}")
    Call<List<VideoResponse>> getVideoResponse(@Path(value = "path", encoded = true) String path,
                                               @Query(value = "version") String strVersion,
                                               @Query(value = "language") String strLanguage,
                                               @Query("country") String strCountry,
                                               @Query("mediatype") String mediatype);

    /**
     * strSubTopicId is sent as the itemtype query, and together with strItemId it picks one item.
     */
    @GET("/{path}")
    Call<SubTopicResponse> getSubTopicResponse(@Path(value = "path", encoded = true) String path,
                                               @Query(value = "version") String strVersion,
                                               @Query(value = "language") String strLanguage,
                                               @Query("itemid") String strItemId,
                                               @Query("itemtype") String strSubTopicId);

    /**
     * Fetches the chapters of one section, chosen by the sectionid query.
     */
    @GET("/{path}")
    Call<ChapterResponse> getChapterResponse(@Path(value = "path", encoded = true) String path,
                                             @Query(value = "version") String strVersion,
                                             @Query(value = "language") String strLanguage,
                                             @Query("sectionid") String strSectionId);

    /**
     * Has the same queries and return type as getSubTopicResponse, so only the path the caller
     * passes decides which server route answers.
     */
    @GET("/{path}")
    Call<SubTopicResponse> getLabValuesDetailResponse(@Path(value = "path", encoded = true) String path,
                                                      @Query(value = "version") String strVersion,
                                                      @Query(value = "language") String strLanguage,
                                                      @Query("itemid") String strItemId,
                                                      @Query("itemtype") String strSubTopicId);

    /**
     * Fetches lab value topics for a country as a list of ChapterTopics.
     */
    @GET("/{path}")
    Call<List<ChapterTopics>> getLabValuesResponse(@Path(value = "path", encoded = true) String path,
                                                   @Query(value = "version") String strVersion,
                                                   @Query(value = "language") String strLanguage,
                                                   @Query("country") String country);

    /**
     * strTitle goes out as the itemid query and strType as itemtype, and the body is read as a
     * list of Assets.
     */
    @GET("/{path}")
    Call<List<Assets>> getTopicAssetsResponse(@Path(value = "path", encoded = true) String path,
                                              @Query(value = "version") String strVersion,
                                              @Query(value = "language") String strLanguage,
                                              @Query(value = "itemid") String strTitle,
                                              @Query(value = "itemtype") String strType);

    /**
     * Fetches sync data for topics, needing only the version and language queries.
     */
    @GET("/{path}")
    Call<TopicSync> getTopicSyncResponse(@Path(value = "path", encoded = true) String path,
                                         @Query(value = "version") String strVersion,
                                         @Query(value = "language") String strLanguage);


    /**
     * Fetches the content version for a brand, sent through the same brand query that
     * getContentPackage uses.
     */
    @GET("/{path}")
    Call<ContentVersionModel> getContentVersionResponse(@Path(value = "path", encoded = true) String path,
                                                        @Query(value = "version") String strVersion,
                                                        @Query(value = "language") String strLanguage,
                                                        @Query("brand") String brand);

    /**
     * Looks up drug details by the name query within a country.
     */
    @GET("/{path}")
    Call<DrugResponse> getDrugDetails(@Path(value = "path", encoded = true) String path,
                                      @Query(value = "version") String strVersion,
                                      @Query(value = "language") String strLanguage,
                                      @Query("country") String strCountry,
                                      @Query("name") String strName);

    /**
     * The zipped content package; content is "Full", "Min" (no images) or "Images" (images only).
     */
    @Streaming
    @GET("/{path}")
    Call<ResponseBody> getContentPackage(@Path(value = "path", encoded = true) String path,
                                         @Query(value = "version") String strVersion,
                                         @Query(value = "language") String strLanguage,
                                         @Query("brand") String brand,
                                         @Query("content") String strContent);

    /**
     * One file by its full URL, such as an asset URL from getTopicAssetsResponse.
     */
    @Streaming
    @GET
    Call<ResponseBody> getFile(@Url String url);
}
