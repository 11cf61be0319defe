/*
 * Declares the server endpoints as a Retrofit interface whose methods return RxJava2 Observables
 * of the raw JSON reply, parsed by Gson into JsonObject. Paths come from Constant.UrlOrigin and
 * are resolved against the base URL of the Retrofit that creates this interface, such as
 * HttpChannel's. Nothing is sent until an Observable is subscribed. Every method except login and
 * code passes the caller's token verbatim as the Authorization header, so any scheme prefix must
 * already be in it.
 */
package com.sellelia.sleep.manage;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitService {
    @GET(Constant.UrlOrigin.home)
    Observable <JsonObject> getHomeInfoRx(@Header("Authorization") String token);
    //mine  info
    @GET(Constant.UrlOrigin.mine)
    Observable <JsonObject> getMeInfo(@Header("Authorization") String token);

    @GET(Constant.UrlOrigin.commonGears)
    Observable <JsonObject> getCommonGears(@Header("Authorization") String token);

    /**
     * An int query is always sent, so type 2 yields api/v1/music?type=2.
     */
    @GET(Constant.UrlOrigin.train_music)
    Observable <JsonObject> getTrainMusic(@Header("Authorization") String token, @Query("type") int type);

    @FormUrlEncoded
    @POST(Constant.UrlOrigin.login)
    Observable<JsonObject> startLogin(@Field("phone") String phone, @Field("code") String code);


    @FormUrlEncoded
    @POST(Constant.UrlOrigin.code)
    Observable<JsonObject> startGetCode(@Field("phone") String phone , @Field("scene") String scene);

    @FormUrlEncoded
    @POST(Constant.UrlOrigin.checkCode)
    Observable<JsonObject> checkCode(@Header("Authorization") String token, @Field("phone") String phone, @Field("code") String code);

    @GET(Constant.UrlOrigin.smbk)
    Observable<JsonObject> getSmbkInfo(@Header("Authorization") String token, @Query("id") int id);

    /**
     * The map goes through Gson as a JSON body rather than as form fields, so this method cannot
     * also be form-encoded.
     */
    @POST(Constant.UrlOrigin.addTrainData)
    Observable<JsonObject> toAddDataBodyForPost(@Header("Authorization") String token, @Body Map<String,Object> params);

    @POST(Constant.UrlOrigin.addAssess)
    Observable<JsonObject> toSendH5BodyForPost(@Header("Authorization") String token,@Body Map<String,Object> params);

    @GET(Constant.UrlOrigin.qiniuyunToken)
    Observable<JsonObject> getQiniuyunToken(@Header("Authorization") String token);

    @GET(Constant.UrlOrigin.firmupgradeInfo)
    Observable<JsonObject> getFireWareInfo(@Header("Authorization") String token);


    @GET(Constant.UrlOrigin.diaryList)
    Observable<JsonObject> getWeekDayInfo(@Header("Authorization") String token);

    @FormUrlEncoded
    @POST(Constant.UrlOrigin.addDevice)
    Observable<JsonObject> addDeviceToServer(@Header("Authorization") String token,@Field("sn") String sn);

    /**
     * The five edit methods share one endpoint. The "scene" field tells which profile value is
     * sent.
     */
    @FormUrlEncoded
    @POST(Constant.UrlOrigin.edit)
    Observable<JsonObject> editImageToServer(@Header("Authorization") String token, @Field("scene") String scene,@Field("avatar") String avatar);

    @FormUrlEncoded
    @POST(Constant.UrlOrigin.edit)
    Observable<JsonObject> editBirthdayToServer(@Header("Authorization") String token, @Field("scene") String scene,@Field("birthday") String birthday);
    @FormUrlEncoded
    @POST(Constant.UrlOrigin.edit)
    Observable<JsonObject> editUserSexToServer(@Header("Authorization") String token, @Field("scene") String scene,@Field("sex") String sex);

    @FormUrlEncoded
    @POST(Constant.UrlOrigin.edit)
    Observable<JsonObject> editUserNameToServer(@Header("Authorization") String token, @Field("scene") String scene,@Field("nick_name") String nickName);
    /**
     * Unlike the other edit calls, this one sends two value fields: the new phone and its code.
     */
    @FormUrlEncoded
    @POST(Constant.UrlOrigin.edit)
    Observable<JsonObject> editPhoneToServer(@Header("Authorization") String token, @Field("scene") String scene,@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST(Constant.UrlOrigin.firwupgrade)
    Observable<JsonObject> firwUpgrade(@Header("Authorization") String token, @Field("equipment_id") String equipmentId, @Field("software_version") String softwareVersion);

    /**
     * Retrofit leaves out a String query or field whose value is null, so a null isDay or
     * timeStamp is simply not sent.
     */
    @GET(Constant.UrlOrigin.calendar)
    Observable<JsonObject> getCalendar(@Header("Authorization") String token,@Query("isDay") String isDay, @Query("timeStamp") String timeStamp);

    /**
     * Each of the ten strings becomes a form field, and null ones are left out of the body.
     */
    @FormUrlEncoded
    @POST(Constant.UrlOrigin.addDiary)
    Observable<JsonObject> editCalendarDataToServer(@Header("Authorization") String token,@Field("bed_time")String bed_time,@Field("asleep_time")String  asleep_time,
                                            @Field("wake_time") String wake_time,@Field("up_time") String up_time,@Field("is_noon") String is_noon,@Field("noon_time") String noon_time,
                                            @Field("is_night") String is_night,@Field("night_time") String night_time,@Field("status") String status,@Field("created_at") String created_at);


    @GET(Constant.UrlOrigin.pg_list)
    Observable<JsonObject> getPgList(@Header("Authorization") String token, @Query("type") int type);

    /**
     * is_android is an int and is always sent; version is dropped when null.
     */
    @GET(Constant.UrlOrigin.appupdate)
    Observable<JsonObject> getAppUpdate(@Header("Authorization") String token, @Query("is_android") int isAndroid, @Query("version") String version);
}
