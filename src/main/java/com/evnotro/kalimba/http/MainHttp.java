/*
 * Retrofit service for the score server. Each method GETs one JSON file under Constants.BASE_URL,
 * decodes it into a bean and emits it wrapped in a Response, so BaseObserver can check the HTTP
 * status before using the body.
 */
package com.evnotro.kalimba.http;

import com.evnotro.kalimba.bean.AppInfoBean;
import com.evnotro.kalimba.bean.MusicBean;
import com.evnotro.kalimba.bean.MusicListBean;
import com.evnotro.kalimba.bean.TipDialogBean;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The score server's files, relative to Constants.BASE_URL.
 */
public interface MainHttp {

    @GET("musicList.json")
    Observable<Response<MusicListBean>> getMusicList();

    /**
     * Retrofit URL-encodes the title into the path, so a title of "abc" requests music/abc.json.
     */
    @GET("music/{title}.json")
    Observable<Response<MusicBean>> getMusic(@Path("title") String title);

    @GET("tips.json")
    Observable<Response<TipDialogBean>> getMainTips();

    @GET("appInfo.json")
    Observable<Response<AppInfoBean>> getAppInfo();
}
