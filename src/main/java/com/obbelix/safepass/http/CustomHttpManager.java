/*
 * Builds Retrofit clients for a device's HTTP API on port 8080, and defines both the endpoint
 * interface and the Gson request and response models those endpoints exchange. A caller picks a
 * getApiService overload with a bare host, and optionally a timeout in seconds and a model name.
 * The model name "face_tst" selects plain http; any other name selects https. Every Retrofit
 * instance built here shares one static cookie jar, so cookies set by one call, such as the login
 * POST, go out with later calls from any client. Responses pass through
 * NullOnEmptyConverterFactory first and then a lenient Gson converter, and many models double as
 * request bodies, where Gson leaves out null fields.
 */
package com.obbelix.safepass.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.obbelix.safepass.schedule.ScheduleRequest;
import com.obbelix.safepass.template.DisplayTemplate;

import java.net.CookieManager;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.JavaNetCookieJar;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class CustomHttpManager {
    /**
     * Created by whichever builder method runs first and reused by every later one. It wraps a
     * java.net.CookieManager with its default policy, which accepts cookies only from the server
     * that set them. Because all clients hold this one jar, a session cookie from login on one
     * client is also sent by a client created later for the same host.
     */
    private static JavaNetCookieJar mJavaNetCookieJar;

    public static HttpService getApiService(String url) {
        return getInstances("https://" + url + ":8080").create(HttpService.class);
    }

    /**
     * Same as the one-argument form, except the caller's timeout is applied to reads and writes in
     * seconds; a value of 60 allows a minute of silence on either. The connect timeout is not set,
     * so OkHttp's own default applies.
     */
    public static HttpService getApiService(String url, int timeout) {
        return getInstances("https://" + url + ":8080", timeout).create(HttpService.class);
    }

    /**
     * modelName is compared with equals, so a null name throws NullPointerException before any
     * client is built. The match is exact and case-sensitive.
     */
    public static HttpService getApiService(String url, String modelName) {
        // Only this exact model name gets a plain http base URL, built by getInstance, which has
        // no SSLContext step and so cannot return null.
        if (modelName.equals("face_tst")) {
            return getInstance("http://" + url + ":8080").create(HttpService.class);
        }
        // Every other model name, including the empty string, goes to the https builder.
        return getInstances("https://" + url + ":8080").create(HttpService.class);
    }

    /**
     * Combines the model switch of the previous overload with a caller-chosen read and write
     * timeout in seconds. A null modelName throws here too.
     */
    public static HttpService getApiService(String url, int timeout, String modelName) {
        if (modelName.equals("face_tst")) {
            return getInstance("http://" + url + ":8080", timeout).create(HttpService.class);
        }
        return getInstances("https://" + url + ":8080", timeout).create(HttpService.class);
    }

    /**
     * Builds an https Retrofit with fixed 30-second read and write timeouts, the shared cookie jar
     * and the two converters. If SSLContext setup throws NoSuchAlgorithmException or
     * KeyManagementException, the stack trace is printed and null is returned instead of throwing.
     */
    private static Retrofit getInstances(String url) {
        // Lenient mode lets Gson accept input that strict parsing rejects, such as unquoted names,
        // single-quoted strings or a bare top-level value. A new Gson is made on each call; none
        // is cached.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Lazy creation on first use, so the jar exists before the client below captures it. Every
        // later call finds it non-null and reuses the same instance.
        if(mJavaNetCookieJar == null) {
            mJavaNetCookieJar = new JavaNetCookieJar(new CookieManager());
        }

        final TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }

        };

        // Only the two checked exceptions thrown by SSLContext lookup and init are caught here.
        // Runtime exceptions, such as Retrofit rejecting a malformed base URL, still propagate to
        // the caller.
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // Read and write timeouts are fixed here at 30 seconds. The connect timeout is left at
            // OkHttp's default.
            OkHttpClient okHttpclient = new OkHttpClient.Builder()
                    .cookieJar(mJavaNetCookieJar)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0])
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .build();

            // Retrofit asks converter factories in the order they were added and uses the first
            // one that returns a converter. NullOnEmptyConverterFactory therefore sees every body
            // type before Gson, and Gson handles whatever it declines. Swapping the two calls
            // would change which converter handles responses.
            return new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpclient)
                    .addConverterFactory(new NullOnEmptyConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught exceptions, so callers of getApiService end up
        // calling create on null.
        return null;
    }

    /**
     * Identical to the one-argument getInstances except that the timeout parameter, in seconds,
     * replaces the fixed 30 for both reads and writes. The same null return applies when
     * SSLContext setup fails.
     */
    private static Retrofit getInstances(String url, int timeout) {
        // Lenient Gson, as in the other builders; it is rebuilt on every call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Same lazy creation of the shared jar; whichever builder runs first creates it.
        if(mJavaNetCookieJar == null) {
            mJavaNetCookieJar = new JavaNetCookieJar(new CookieManager());
        }

        final TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }

        };

        // Same catch scope as the fixed-timeout variant: only the two SSLContext checked
        // exceptions are handled.
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // The caller's timeout goes to read and write only, so a zero here means OkHttp
            // applies no read or write timeout at all.
            OkHttpClient okHttpclient = new OkHttpClient.Builder()
                    .cookieJar(mJavaNetCookieJar)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0])
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .build();

            // Same converter order: the null-on-empty factory is asked before Gson for every body.
            return new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpclient)
                    .addConverterFactory(new NullOnEmptyConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // Null return path after a caught SSLContext failure.
        return null;
    }

    /**
     * Plain-http counterpart of getInstances with 30-second read and write timeouts. There is no
     * SSLContext step and nothing is caught, so it always returns a Retrofit or throws.
     */
    private static Retrofit getInstance(String url) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Shares the same lazily created jar, so http and https clients for one host share cookies
        // that the CookieManager policy allows.
        if(mJavaNetCookieJar == null) {
            mJavaNetCookieJar = new JavaNetCookieJar(new CookieManager());
        }

        // Timeouts are fixed at 30 seconds for reads and writes.
        OkHttpClient okHttpclient = new OkHttpClient.Builder()
                .cookieJar(mJavaNetCookieJar)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                })
                .build();

        // Converter order matches the https builders, so responses decode the same way over either
        // scheme.
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpclient)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Plain-http builder with the caller's timeout in seconds for reads and writes. Like the
     * fixed-timeout variant, it never returns null.
     */
    private static Retrofit getInstance(String url, int timeout) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Reuses or creates the shared cookie jar.
        if(mJavaNetCookieJar == null) {
            mJavaNetCookieJar = new JavaNetCookieJar(new CookieManager());
        }

        OkHttpClient okHttpclient = new OkHttpClient.Builder()
                .cookieJar(mJavaNetCookieJar)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                })
                .build();

        // Same two converters in the same order as every other builder here.
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpclient)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public static OkHttpClient.Builder getUnsafeOkHttpClient() {
        try {
            final TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }

            };

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // Returns the builder, not a built client, so callers can still add timeouts, a cookie
            // jar or interceptors before build. None of those are set here, and this builder does
            // not use the shared cookie jar.
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            okHttpClientBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
            return okHttpClientBuilder;
        } catch (Exception e) {
            // Any failure while setting up the SSLContext is rethrown unchecked, unlike
            // getInstances, which prints the trace and returns null.
            throw new RuntimeException(e);
        }
    }

    /**
     * Request body for postDeleteList and postDeleteUserTemplates. Gson writes it as
     * {"id_list":[...],"total":n}. total is sent exactly as given and is not checked against the
     * list size: ids 3 and 7 with total 2 give {"id_list":[3,7],"total":2}. A null list is left
     * out of the JSON.
     */
    public static class DeleteList {
        @SerializedName("id_list")
        private ArrayList<Integer> id_list;
        @SerializedName("total")
        private int total;

        public DeleteList(ArrayList<Integer> id_list, int total) {
            this.id_list = id_list;
            this.total = total;
        }
    }

    public interface HttpService {
        @GET("/api/mobile/current_screen/{key}")
        Call<CommonResponse> currentScreenShot(@Path("key") String key);

        @GET("/api/mobile/gate_info/{key}")
        Call<InterlockGate> getGateInfo(@Path("key") String key);

        /**
         * This path has no leading slash, so it resolves relative to the base URL; that base URL
         * has no path here, so the request still lands at the host root.
         */
        @GET("api//gate")
        Call<Gate> getGate();

        @GET("/api/mobile/settings/{key}")
        Call<Settings> getMobileSetting(@Path("key") String key);

        /**
         * The same PutSettings type is the request body and the response, so Gson fills result and
         * message from the reply into a new instance.
         */
        @PUT("/api/mobile/settings/{key}")
        Call<PutSettings> putMobileSetting(@Path("key") String key, @Body PutSettings putSettings);

        @GET("/api/person")
        Call<Person> getPerson();

        @Multipart
        @POST("/api/person")
        Call<ResponseBody> postUserCreate(@Part MultipartBody.Part name,
                                          @Part MultipartBody.Part is_manager,
                                          @Part MultipartBody.Part tag,
                                          @Part MultipartBody.Part birth,
                                          @Part MultipartBody.Part residenceNum,
                                          @Part MultipartBody.Part person_id,
                                          @Part MultipartBody.Part gates_allowed,
                                          @Part MultipartBody.Part txt_pass_temp,
                                          @Part MultipartBody.Part txt_notify_temp,
                                          @Part MultipartBody.Part file,
                                          @Part MultipartBody.Part connected_credit_card_info);

        /**
         * Multipart edit sent as PUT, with the person id taken from the path; the part rules match
         * postUserCreate.
         */
        @Multipart
        @PUT("/api/person/{id}")
        Call<ResponseBody> postUserEdit(@Path("id") String id,
                                        @Part MultipartBody.Part name,
                                        @Part MultipartBody.Part is_manager,
                                        @Part MultipartBody.Part tag,
                                        @Part MultipartBody.Part birth,
                                        @Part MultipartBody.Part residenceNum,
                                        @Part MultipartBody.Part person_id,
                                        @Part MultipartBody.Part gates_allowed,
                                        @Part MultipartBody.Part txt_pass_temp,
                                        @Part MultipartBody.Part txt_notify_temp,
                                        @Part MultipartBody.Part file,
                                        @Part MultipartBody.Part connected_credit_card_info);

        @GET("/api/person/picture/{id}")
        Call<PersonPicture> getPersonPicture(@Path("id") String id);

        @GET("/api/person/{id}")
        Call<PersonIndex> getPersonIndex(@Path("id") String id);

        /**
         * If updateMethod is null, Retrofit leaves the query parameter out and the URL is just
         * /api/person/{id}.
         */
        @DELETE("/api/person/{id}")
        Call<ResponseBody> deleteUser(@Path("id") String id, @Query("update_method") String updateMethod);

        @GET("/api/measurement/info/all")
        Call<MeasureInformation> getInformationAll();

        @GET("/api/setting/localhost")
        Call<Settings> getSettingLocalhost();

        @GET("/api/mobile/setting/localhost/{key}")
        Call<Settings> getSettingLocalhost(@Path("key") String key);

        /**
         * Sends the PutSettings body as JSON; Gson leaves out its null boxed fields but always
         * writes its primitive int fields.
         */
        @PUT("/api/setting/localhost")
        Call<PutSettings> putSettings(@Body PutSettings putSettings);

        /**
         * PostLogin is both the request and the response. Only username and password are set on
         * the outgoing object, so only they are sent. Cookies in the reply are stored in the
         * shared jar for later calls.
         */
        @POST("/login")
        Call<PostLogin> getLogin(@Body PostLogin postLogin);

        @POST("/logout")
        Call<ResponseBody> postLogout();

        @GET("/api/storage")
        Call<Default> getStorage();

        @GET("/api/set")
        Call<Preset> getPreset();

        @GET("/api/set/{id}")
        Call<PresetDetail> getPresetDetail(@Path("id") String id);

        /**
         * The id 1 is fixed in the path, so both this read and setPreset always address that
         * single resource.
         */
        @GET("/api/tsb/1")
        Call<PresetSelected> getSelectedPreset();

        @POST("/api/tsb/1")
        Call<PresetApply> setPreset(@Body PresetApply presetApply);

        @POST("/api/set")
        Call<PresetBody> setCreatePreset(@Body PresetBody presetBody);

        /**
         * Updating an existing preset uses POST with the id in the path, not PUT; the body shape
         * is the same as for creation.
         */
        @POST("/api/set/{id}")
        Call<PresetBody> setUpdatePreset(@Path("id") String id, @Body PresetBody presetBody);

        @DELETE("/api/set/{id}")
        Call<ResponseBody> deletePreset(@Path("id") String id);

        @GET("/api/set/create")
        Call<PresetInformation> getCreatePreset();

        /**
         * Two getMedia overloads exist. This one has no key and sends id only as a query
         * parameter, which is omitted when null.
         */
        @GET("/api/media")
        Call<Media> getMedia(@Query("id") String id);

        /**
         * Keyed variant of getMedia; the key is a path segment and id remains a query parameter.
         */
        @GET("/api/mobile/media/{key}")
        Call<Media> getMedia(@Path("key") String key, @Query("id") String id);

        @GET("/api/media/file")
        Call<MediaDetail> getMediaDetail(@Query("thisFolder") String thisFolder, @Query("id") String id);

        /**
         * The folder name travels as a multipart part here, not as a query parameter as in
         * getMediaDetail.
         */
        @Multipart
        @POST("/api/media/file/store")
        Call<ResponseBody> postMediaStore(@Part MultipartBody.Part thisFolder, @Part MultipartBody.Part files);

        @POST("/api/measurement/list")
        Call<MeasurementList> getMeasurementList(@Body MeasurementList measurementList);

        /**
         * Returns raw bytes as ResponseBody, which bypasses Gson. The caller must close the body
         * to release the connection.
         */
        @GET("/public/2/{name}")
        Call<ResponseBody> getMediaImage(@Path("name") String name);

        @POST("/api/media/file/delete")
        Call<ResponseBody> deleteMedia(@Query("thisFolder") String thisFolder, @Query("id") String id);

        @GET("/api/mobile/current_template/{key}")
        Call<DisplayTemplate> getCurrentTemplate(@Path("key") String key);

        @POST("/api/mobile/new_template/{key}")
        Call<DisplayTemplate> postNewTemplate(@Path("key") String key, @Body DisplayTemplate displayTemplate);

        @GET("/api/mobile/template/{key}/{id}")
        Call<DisplayTemplate> getTemplateNameByID(@Path("key") String key, @Path("id") String id);

        @GET("/api/mobile/templates/{key}")
        Call<DisplayTemplate> getAllTemplates(@Path("key") String key);

        @POST("/api/mobile/delete_template/{key}")
        Call<DisplayTemplate> postDeleteTemplate(@Path("key") String key, @Body DisplayTemplate displayTemplate);

        @POST("/api/mobile/apply_template/{key}")
        Call<DisplayTemplate> postApplyTemplate(@Path("key") String key, @Body DisplayTemplate displayTemplate);

        @POST("/api/mobile/modify_template/{key}")
        Call<DisplayTemplate> postModifyTemplate(@Path("key") String key, @Body DisplayTemplate displayTemplate);

        /**
         * Keyed overload of postMediaStore; it differs from the unkeyed one by its CommonResponse
         * return type.
         */
        @Multipart
        @POST("/api/mobile/media/file/store/{key}")
        Call<CommonResponse> postMediaStore(@Path("key") String key, @Part MultipartBody.Part thisFolder, @Part MultipartBody.Part files);

        @GET("/api/mobile/storage/{key}")
        Call<Default> getStorage(@Path("key") String key);

        @PUT("/api/mobile/person_db/{key}")
        Call<CommonResponse> personDBUpdate(@Path("key") String key);

        @GET("api/mobile/gate/{key}")
        Call<Gate> getGate(@Path("key") String key);

        /**
         * The int id becomes its decimal string in the path, so id 12 yields
         * /api/mobile/gates/{key}/12.
         */
        @POST("/api/mobile/gates/{key}/{id}")
        Call<CommonResponse> postPersonGates(@Path("key") String key, @Path("id") int id, @Body GatesAllowed gatesAllowed);

        /**
         * GateInfo serializes its fields under slave_name and slave_ip, not under its Java field
         * names.
         */
        @PUT("/api/mobile/gates/{key}/{id}")
        Call<CommonResponse> putGateInfo(@Path("key") String key, @Path("id") int id, @Body GateInfo gateInfo);

        /**
         * Deletes by gate id; the path uses the placeholder gate_id, matched by name to the
         * annotation.
         */
        @DELETE("/api/mobile/gate/{key}/{gate_id}")
        Call<CommonResponse> deleteDevice(@Path("key") String key, @Path("gate_id") int gateId);

        @GET("/api/mobile/measurement/info/all/{key}")
        Call<MeasureInformation> getInformationAll(@Path("key") String key);

        @POST("/api/mobile/measurement/list/{key}")
        Call<MeasurementList> getMeasurementList(@Path("key") String key, @Body MeasurementList measurementList);

        @GET("/api/mobile/gate_restart_monitoring/{key}")
        Call<CommonResponse> restartMonitoring(@Path("key") String key);

        /**
         * FCMToken goes out with only fcm_token set, then comes back with result and message
         * filled.
         */
        @POST("/api/mobile/fcm-token/{key}")
        Call<FCMToken> postFCMKey(@Path("key") String key, @Body FCMToken fcmToken);

        @POST("/api/hello/{key}")
        Call<CommonResponse> postHello(@Path("key") String key, @Body Hello hello);

        @GET("/api/mobile/person/{key}")
        Call<Person> getPerson(@Path("key") String key);

        @Multipart
        @POST("/api/mobile/person/{key}")
        Call<CommonResponse> postUserCreate(@Path("key") String key,
                                            @Part MultipartBody.Part name,
                                            @Part MultipartBody.Part is_manager,
                                            @Part MultipartBody.Part tag,
                                            @Part MultipartBody.Part birth,
                                            @Part MultipartBody.Part residenceNum,
                                            @Part MultipartBody.Part person_id,
                                            @Part MultipartBody.Part gates_allowed,
                                            @Part MultipartBody.Part txt_pass_temp,
                                            @Part MultipartBody.Part txt_notify_temp,
                                            @Part MultipartBody.Part file,
                                            @Part MultipartBody.Part connected_credit_card_info);

        @Multipart
        @PUT("/api/mobile/person/{id}/{key}")
        Call<CommonResponse> postUserEdit(@Path("key") String key,
                                          @Path("id") String id,
                                          @Part MultipartBody.Part name,
                                          @Part MultipartBody.Part is_manager,
                                          @Part MultipartBody.Part tag,
                                          @Part MultipartBody.Part birth,
                                          @Part MultipartBody.Part residenceNum,
                                          @Part MultipartBody.Part person_id,
                                          @Part MultipartBody.Part gates_allowed,
                                          @Part MultipartBody.Part txt_pass_temp,
                                          @Part MultipartBody.Part txt_notify_temp,
                                          @Part MultipartBody.Part file,
                                          @Part MultipartBody.Part connected_credit_card_info);

        /**
         * Argument order is id then key, the reverse of most keyed methods here; swapping the
         * arguments at a call site silently builds the wrong path.
         */
        @GET("/api/mobile/person/{id}/{key}")
        Call<PersonIndex> getPersonIndex(@Path("id") String id, @Path("key") String key);

        /**
         * thisFolder is a query parameter on a DELETE and is omitted when null.
         */
        @DELETE("/api/mobile/person/{id}/{key}")
        Call<CommonResponse> deleteUser(@Path("id") String id, @Path("key") String key, @Query("thisFolder") String thisFolder);

        @GET("/api/mobile/person/picture/{id}/{key}")
        Call<PersonPicture> getPersonPicture(@Path("id") String id, @Path("key") String key);

        /**
         * The ScheduleRequest body is serialized by the same lenient Gson instance.
         */
        @POST("/api/mobile/new_schedule/{key}")
        Call<CommonResponse> postSchedule(@Path("key") String key, @Body ScheduleRequest postTest);

        @POST("/api/mobile/delete_schedule/{key}")
        Call<CommonResponse> deleteSchedule(@Path("key") String key);

        @GET("/api/mobile/current_schedule/{key}")
        Call<CommonObjectResponse> getSchedule(@Path("key") String key);

        /**
         * Same path as getGate(key) with a leading slash, so both reach /api/mobile/gate/{key};
         * they differ only in the response type Gson decodes into.
         */
        @GET("/api/mobile/gate/{key}")
        Call<InterlockGate> getAllGates(@Path("key") String key);

        @POST("/api/mobile/update/{key}")
        Call<ResponseBody> postUpdateDevice(@Path("key") String key);

        @POST("/api/mobile/delete_list/{key}")
        Call<CommonResponse> postDeleteList(@Path("key") String key, @Body DeleteList deleteList);

        @GET("/api/mobile/userContents/{key}")
        Call<UserContents> getAppliedUserContentList(@Path("key") String key);

        @GET("/api/mobile/backup_status/{key}")
        Call<BackupDevice> getBackupStatusDevice(@Path("key") String key);

        @GET("/api/mobile/backup_file/{key}")
        Call<BackupDevice> getBackupFileDevice(@Path("key") String key);

        @POST("/api/mobile/backup/{key}")
        Call<BackupDevice> postBackupDevice(@Path("key") String key);

        /**
         * Two methods share this restore path: this multipart upload of two parts, and
         * postRestoreDevice below with a JSON body.
         */
        @Multipart
        @POST("/api/mobile/restore/{key}")
        Call<ResponseBody> postRestore(@Path("key") String key, @Part MultipartBody.Part data, @Part MultipartBody.Part zip);

        /**
         * JSON-bodied restore on the same URL as the multipart postRestore.
         */
        @POST("/api/mobile/restore/{key}")
        Call<RestoreDevice> postRestoreDevice(@Path("key") String key, @Body RestoreDevice restoreDevice);

        @POST("/api/mobile/initialize/{key}")
        Call<InitializeDevice> postInitializeDevice(@Path("key") String key);

        @GET("/api/mobile/service_setting/{key}")
        Call<ServiceSetting> getServiceSetting(@Path("key") String key);

        @POST("/api/mobile/service_setting/{key}")
        Call<CommonResponse> postServiceSetting(@Path("key") String key, @Body ServiceSetting serviceSetting);

        @GET("/api/mobile/userTemplates/{key}")
        Call<UserContents> getUserTemplateList(@Path("key") String key);

        @GET("/api/mobile/userContentGroups/{key}")
        Call<UserContentGroups> getCustomContentGroupList(@Path("key") String key);

        /**
         * Reuses the DeleteList shape, id_list plus total, for deleting templates.
         */
        @POST("/api/mobile/delete_userTemplate/{key}")
        Call<CommonResponse> postDeleteUserTemplates(@Path("key") String key, @Body DeleteList deleteList);

        @POST("/api/mobile/new_userContent/{key}")
        Call<UserContent> postNewUserContent(@Path("key") String key, @Body UserContent content);

        @POST("/api/mobile/new_userTemplate/{key}")
        Call<UserTemplate> postNewUserTemplate(@Path("key") String key, @Body DisplayTemplate displayTemplate);

        /**
         * A bare list body is serialized as a JSON array of {"person_id":...,"group_id":...}
         * objects.
         */
        @POST("/api/mobile/user_group/{key}")
        Call<CommonResponse> postUserGroup(@Path("key") String key, @Body ArrayList<CustomContents> customContents);

        @GET("/api/mobile/userTemplate/{key}/{id}")
        Call<DisplayTemplate> getUserTemplateNameByID(@Path("key") String key, @Path("id") String id);

        @POST("/api/mobile/groups/{key}")
        Call<CommonResponse> postGroupInfo(@Path("key") String key, @Body GroupInfo groupInfo);

        @GET("/api/mobile/group_info/{key}")
        Call<CommonObjectResponse> getGroupInfo(@Path("key") String key);

        @GET("/api/mobile/delete_status/{key}")
        Call<CommonResponse> deleteStatus(@Path("key") String key);

        /**
         * Four separate file parts go in one multipart request. Any part passed as null is skipped
         * by Retrofit.
         */
        @Multipart
        @POST("/api/mobile/multi-file/{key}")
        Call<ResponseBody> postBigFile(@Path("key") String key, @Part MultipartBody.Part ini, @Part MultipartBody.Part mula, @Part MultipartBody.Part motion, @Part MultipartBody.Part drs);

        @GET("/api/mobile/is_in_power_on_mode/{key}")
        Call<CommonResponse> isInPowerOnMode(@Path("key") String key);

        /**
         * AlarmList serves as both the filter sent and the container for the returned message
         * array.
         */
        @POST("/api/mobile/alarm/list/{key}")
        Call<AlarmList> postAlarmList(@Path("key") String key, @Body AlarmList alarmList);
    }

    public static class CustomContents {
        public int person_id;
        public int group_id;

        public CustomContents(int person_id, int group_id) {
            this.person_id = person_id;
            this.group_id = group_id;
        }

        public int getPerson_id() {
            return person_id;
        }

        public void setPerson_id(int person_id) {
            this.person_id = person_id;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }
    }

    /**
     * Request body for postNewUserContent and also its response type. The five public fields are
     * sent under their Java names, while message and result stay null on the outgoing object and
     * are left out. Unlike most models here, result is a Boolean.
     */
    public static class UserContent {
        public int id;
        public int person_index_id;
        public int content_id;
        public String content_name;
        public int content_duration;
        @SerializedName("message")
        private String message;
        @SerializedName("result")
        private Boolean result;

        public UserContent(int id, int person_index_id, int content_id, String content_name, int content_duration) {
            this.id = id;
            this.person_index_id = person_index_id;
            this.content_id = content_id;
            this.content_name = content_name;
            this.content_duration = content_duration;
        }
    }

    /**
     * message is a list of untyped elements: Gson decodes JSON objects inside it as LinkedTreeMap,
     * numbers as Double and strings as String, so callers must cast. mGroups has no annotation, so
     * Gson fills it only if the reply has a key literally named "mGroups".
     */
    public static class UserContentGroups {
        @SerializedName("result")
        private String result;
        @SerializedName("message")
        private ArrayList<Object> message;

        /**
         * Local holder for one group row. The constructor takes template_id and template_name
         * before name, which differs from the field order, so callers must follow the parameter
         * order.
         */
        public static class group {
            public int id;
            public String name;
            public int template_id;
            public String template_name;
            public int applied_count;
            public String description;

            public group(int id, int template_id, String template_name, String name, int applied_count, String description) {
                this.id = id;
                this.name = name;
                this.template_id = template_id;
                this.template_name = template_name;
                this.applied_count = applied_count;
                this.description = description;
            }
        }

        public String getResult() {
            return result;
        }

        public ArrayList<Object> getMessage() {
            return message;
        }

        public ArrayList<group> mGroups;
    }

    /**
     * Request body for postGroupInfo. The unannotated public fields are sent under their Java
     * names: name, duration, template_id, template_name and description.
     */
    public static class GroupInfo {
        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String name;
        public int duration;
        public int template_id;

        public int getTemplate_id() {
            return template_id;
        }

        public void setTemplate_id(int template_id) {
            this.template_id = template_id;
        }

        public String getTemplate_name() {
            return template_name;
        }

        public void setTemplate_name(String template_name) {
            this.template_name = template_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String template_name;
        public String description;

        /**
         * The parameter order is name, template_name, description, template_id, duration. Two
         * strings sit next to each other, so swapping them at a call site compiles without error.
         */
        public GroupInfo(String name, String template_name, String descripation, int template_id, int duration) {
            this.name = name;
            this.template_name = template_name;
            this.template_id = template_id;
            this.description = descripation;
            this.duration = duration;
        }
    }

    /**
     * Response type of postNewUserTemplate. selected has no annotation, so Gson reads a "selected"
     * key if the reply has one and otherwise leaves it false; the setter lets a list view toggle
     * it locally.
     */
    public static class UserTemplate {
        @SerializedName("result")
        private String result;
        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int id;
        public String name;

        @SerializedName("message")
        private Object message;

        public UserTemplate(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public Object getMessage() {
            return message;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * message is kept as a raw JsonArray, so each caller walks and converts the elements itself.
     */
    public static class UserContents {
        @SerializedName("result")
        private String result;
        @SerializedName("message")
        private JsonArray message;

        public JsonArray getMessage() {
            return message;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * Body for postPersonGates. It carries one string under gate_list_str, and that string is sent
     * as given, without parsing.
     */
    public static class GatesAllowed {
        @SerializedName("gate_list_str")
        private String gate_list_str;

        public GatesAllowed(String gate_list_str) {
            this.gate_list_str = gate_list_str;
        }
    }

    /**
     * The Java names differ from the wire names: gate_name is written as slave_name and gate_ip as
     * slave_ip.
     */
    public static class GateInfo {
        @SerializedName("slave_name")
        private String gate_name;

        public GateInfo(String gate_name, String gate_ip) {
            this.gate_name = gate_name;
            this.gate_ip = gate_ip;
        }

        @SerializedName("slave_ip")
        private String gate_ip;
    }

    /**
     * Used for both directions of the login call. message and result are null when sent and are
     * omitted; only the response fills them.
     */
    public static class PostLogin {
        @SerializedName("username")
        private String username;
        @SerializedName("password")
        private String password;

        public String getResult() {
            return result;
        }

        public Object getMessage() {
            return message;
        }

        @SerializedName("message")
        private Object message;
        @SerializedName("result")
        private String result;

        public PostLogin(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Response for getStorage. result is decoded but has no getter, so only message is readable.
     */
    public static class Default {
        @SerializedName("message")
        private Object message;
        @SerializedName("result")
        private String result;

        public Object getMessage() {
            return message;
        }
    }

    /**
     * getPreset decodes the list into message. The constructor instead builds a local row from
     * values the caller extracted. The unannotated fields id, series_name, rotation_time and
     * media_type are also read from top-level keys of the same names if present.
     */
    public static class Preset {
        @SerializedName("message")
        private ArrayList<Object> message;
        @SerializedName("result")
        private String result;

        private int id;

        public void setId(int id) {
            this.id = id;
        }

        private String series_name;
        private int rotation_time;
        private int media_type;

        public ArrayList<Object> getMessage() {
            return this.message;
        }

        public String getName() {
            return this.series_name;
        }

        public Preset(String name, int time, int id, int type) {
            this.id = id;
            this.media_type = type;
            this.rotation_time = time;
            this.series_name = name;
        }

        /**
         * Only media_type 2 maps to "Image"; every other value, including 0 and 1, returns
         * "Video".
         */
        public String getTypeName() {
            if (this.media_type == 2) {
                return "Image";
            } else {
                return "Video";
            }
        }

        public int getType() {
            return this.media_type;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * The three public PageList lists have no annotations, so Gson fills them only from keys named
     * selectedPageList, unselectedImagePageList and unselectedVideoPageList.
     */
    public static class PresetDetail {
        @SerializedName("message")
        private Object message;
        @SerializedName("result")
        private String result;

        private int media_type;

        public int getMediaType() {
            return this.media_type;
        }

        public void setRotationTime(int time) {
            this.rotation_time = time;
        }

        public int getRotationTime() {
            return this.rotation_time;
        }

        public String getSeriesName() {
            return this.series_name;
        }

        public void setSeriesName(String name) {
            this.series_name = name;
        }

        private int rotation_time;
        private String series_name;

        public Object getMessage() {
            return this.message;
        }

        public PresetDetail(int type, int time, String name) {
            this.media_type = type;
            this.rotation_time = time;
            this.series_name = name;
        }

        public ArrayList<PageList> selectedPageList;
        public ArrayList<PageList> unselectedImagePageList;
        public ArrayList<PageList> unselectedVideoPageList;

        /**
         * Row in the page lists. page_id is an int here, while PresetPage sends page ids as
         * strings.
         */
        public static class PageList {
            public int page_id;
            public String page_name;

            public PageList(int page_id, String page_name) {
                this.page_id = page_id;
                this.page_name = page_name;
            }
        }
    }

    public static class PresetSelected {
        @SerializedName("message")
        private Object message;
        @SerializedName("result")
        private String result;

        public Object getMessage() {
            return message;
        }
    }

    /**
     * Body for setPreset and also its response. The int id is turned into a string, so id 5 is
     * sent as {"series_id":"5"}, with the null message and result left out.
     */
    public static class PresetApply {
        @SerializedName("message")
        private String message;
        @SerializedName("result")
        private String result;

        public PresetApply(int id) {
            this.series_id = String.valueOf(id);
        }

        @SerializedName("series_id")
        private String series_id;
    }

    /**
     * Body for creating or updating a preset. rotation_time and media_type are primitives, so they
     * are always sent, as 0 when that is what was passed. selectedList becomes an array of
     * PresetPage objects.
     */
    public static class PresetBody {
        @SerializedName("series_name")
        private String series_name;
        @SerializedName("rotation_time")
        private int rotation_time;
        @SerializedName("media_type")
        private int media_type;

        @SerializedName("selectedList")
        private ArrayList<PresetPage> selectedList;
        @SerializedName("message")
        private Object message;
        @SerializedName("result")
        private String result;

        public PresetBody(String series_name, int rotation_time, int media_type, ArrayList<PresetPage> selectedList) {
            this.series_name = series_name;
            this.rotation_time = rotation_time;
            this.media_type = media_type;
            this.selectedList = selectedList;

        }
    }

    /**
     * Both values are sent as JSON strings, even though PageList holds page_id as an int.
     */
    public static class PresetPage {
        @SerializedName("page_id")
        private String page_id;
        @SerializedName("page_name")
        private String page_name;

        public PresetPage(String page_id, String page_name) {
            this.page_id = page_id;
            this.page_name = page_name;
        }
    }

    /**
     * Response of getCreatePreset. Either list stays null if its key is missing from the reply, so
     * callers should check both before iterating.
     */
    public static class PresetInformation {
        @SerializedName("image")
        private ArrayList<PresetCreateInformeation> image;
        @SerializedName("result")
        private String result;
        @SerializedName("video")
        private ArrayList<PresetCreateInformeation> video;

        public ArrayList<PresetCreateInformeation> getImage() {
            return image;
        }

        public ArrayList<PresetCreateInformeation> getVideo() {
            return video;
        }
    }

    /**
     * One page entry in the create-preset lists. media_type is decoded but has no getter.
     */
    public static class PresetCreateInformeation {
        @SerializedName("media_type")
        private String media_type;
        @SerializedName("page_id")
        private String page_id;

        public String getPageId() {
            return page_id;
        }

        public String getPageName() {
            return page_name;
        }

        @SerializedName("page_name")
        private String page_name;
    }

    /**
     * getMedia decodes its entries into medias, while the constructor builds a local row. getId
     * returns content_id, not the id field that holds the reply's "id" value, and the unannotated
     * name, updated_at, content_id and model_id are read under those same key names.
     */
    public static class Media {
        @SerializedName("medias")
        private ArrayList<Object> medias;
        @SerializedName("result")
        private String result;
        @SerializedName("thisFolder")
        private String thisFolder;
        @SerializedName("id")
        private String id;

        public ArrayList<Object> getMedias() {
            return medias;
        }

        public Media(String thisFolder, String name, String updated_at, int content_id, int model_id) {
            this.thisFolder = thisFolder;
            this.name = name;
            this.updated_at = updated_at;
            this.content_id = content_id;
            this.model_id = model_id;
        }

        public String getThisFolder() {
            return thisFolder;
        }

        private String name;
        private String updated_at;
        private int content_id;

        public int getId() {
            return content_id;
        }

        private int model_id;

        public int getModelId() {
            return model_id;
        }

        public String getName() {
            return name;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * Response of getMediaDetail. message is untyped, so it arrives as a map, list or primitive,
     * depending on the JSON.
     */
    public static class MediaDetail {
        @SerializedName("message")
        private Object message;
        @SerializedName("result")
        private String result;

        public Object getMessage() {
            return message;
        }
    }

    /**
     * getPerson decodes the person list into the raw message array. The constructors build local
     * rows, and modified and selected are local flags. The two-argument constructor leaves indexId
     * at 0 and gates_allowed null.
     */
    public static class Person {
        @SerializedName("message")
        private JsonArray message;
        @SerializedName("result")
        private String result;
        private int indexId;
        private String name;
        private String userId;
        private String gates_allowed;
        private boolean modified;

        public String getResult() {
            return result;
        }


        public JsonArray getMessage() {
            return message;
        }

        public Person(String name, String userId) {
            this.name = name;
            this.userId = userId;
        }

        /**
         * Both flags are set to false explicitly, which matches the default a new Java object
         * gets.
         */
        public Person(String name, String userId, int indexId) {
            this.name = name;
            this.userId = userId;
            this.indexId = indexId;
            this.modified = false;
            this.selected = false;
        }

        public Person(String name, String userId, int indexId, String gates_allowed) {
            this.name = name;
            this.userId = userId;
            this.indexId = indexId;
            this.gates_allowed = gates_allowed;
            this.modified = false;
            this.selected = false;
        }

        public String getGates_allowed() {
            return gates_allowed;
        }

        public void setGates_allowed(String gates_allowed) {
            this.gates_allowed = gates_allowed;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setIndexId(int indexId) {
            this.indexId = indexId;
        }

        public String getName() {
            return name;
        }

        public String getUserId() {
            return userId;
        }

        public int getIndexId() {
            return indexId;
        }

        public boolean isModified() {
            return modified;
        }

        public void setModified(boolean modified) {
            this.modified = modified;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        private boolean selected;
    }

    /**
     * Response for both getGate overloads; the gate entries arrive as untyped elements in message.
     */
    public static class Gate {
        @SerializedName("message")
        private ArrayList<Object> message;
        @SerializedName("result")
        private String result;

        public ArrayList<Object> getMessage() {
            return message;
        }
    }

    /**
     * Response for getPersonIndex. Only message has a getter; id, organization, person_id and
     * result are decoded but not exposed.
     */
    public static class PersonIndex {
        @SerializedName("id")
        private String id;
        @SerializedName("message")
        private Object message;
        @SerializedName("organization")
        private Object organization;
        @SerializedName("person_id")
        private String person_id;
        @SerializedName("result")
        private String result;

        public Object getMessage() {
            return this.message;
        }
    }

    /**
     * message is a String here, unlike most models, so the picture data is expected as text in
     * that key.
     */
    public static class PersonPicture {
        @SerializedName("id")
        private String id;
        @SerializedName("message")
        private String message;
        @SerializedName("person_id")
        private String person_id;
        @SerializedName("result")
        private String result;

        public String getMessage() {
            return this.message;
        }
    }

    /**
     * Filter body and result holder for postAlarmList. The static constants are skipped by Gson,
     * so they never appear in the JSON. setTimePeriod accepts only PERIOD_DAY, PERIOD_MONTH and
     * PERIOD_YEAR.
     */
    public static class AlarmList {
        public static final int STATUS_NO_MASK = 0;
        public static final int STATUS_FEVER = 1;
        public static final int STATUS_TOTAL = 2;
        public static final int PERIOD_DAY = 0;
        public static final int PERIOD_MONTH = 1;
        public static final int PERIOD_YEAR = 2;
        public static final int PERIOD_INPUT = 3;

        @SerializedName("message")
        private JsonArray message;
        @SerializedName("result")
        private String result;
        @SerializedName("search_username")
        private String search_username;
        @SerializedName("search_heat")
        private String search_heat;
        @SerializedName("search_mask")
        private String search_mask;
        @SerializedName("startDate")
        private String startDate;
        @SerializedName("endDate")
        private String endDate;

        /**
         * Every filter is passed in as a string. Any argument left null is omitted from the
         * request, instead of being sent as an empty value.
         */
        public AlarmList(String search_username, String search_heat, String search_mask, String startDate, String endDate) {
            this.search_username = search_username;
            this.search_heat = search_heat;
            this.search_mask = search_mask;
            this.startDate = startDate;
            this.endDate = endDate;

        }

        public JsonArray getMessage() {
            return message;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setSearch_username(String search_username) {
            this.search_username = search_username;
        }

        /**
         * Fills endDate and startDate as epoch seconds in decimal strings. endDate is the next
         * calendar day at hour 0, minute 0 in the default time zone, and startDate is that instant
         * moved back one day, month or year. It returns false for PERIOD_INPUT or any other value.
         */
        public boolean setTimePeriod(int period) {
            Calendar calendarStart;
            Calendar calendarEnd;
            long now = System.currentTimeMillis();
            java.util.Date date = new java.util.Date(now);
            calendarStart = Calendar.getInstance();
            calendarStart.setTime(date);

            calendarEnd = Calendar.getInstance();
            // Calendar.set(year, month, date, hour, minute) does not touch seconds or
            // milliseconds, so those come from the current time. Day plus one relies on Calendar
            // leniency, so the 31st becomes the first day of the next month.
            calendarEnd.set(calendarStart.get(Calendar.YEAR),
                    calendarStart.get(Calendar.MONTH),
                    calendarStart.get(Calendar.DATE) + 1,
                    0, 0);
            // endDate is written before the period is checked, so an unsupported period still
            // replaces endDate while leaving startDate unchanged.
            this.endDate = String.valueOf(calendarEnd.getTime().getTime() / 1000);

            // Worked case: on the 15th, end is the 16th at 00:00. For PERIOD_DAY start is the
            // 15th, for PERIOD_MONTH the 16th of the previous month, and for PERIOD_YEAR the 16th
            // a year earlier. Calendar.add clamps the day, so from the 31st a month back into a
            // 30-day month lands on the 30th.
            if (period == PERIOD_DAY) {
                calendarStart.add(Calendar.DATE, -1);
                calendarEnd.add(Calendar.DATE, -1);
            } else if (period == PERIOD_MONTH) {
                calendarStart.add(Calendar.MONTH, -1);
                calendarEnd.add(Calendar.MONTH, -1);
            } else if (period == PERIOD_YEAR) {
                calendarStart.add(Calendar.YEAR, -1);
                calendarEnd.add(Calendar.YEAR, -1);
            } else {
                return false;
            }
            // The start value comes from the shifted calendarEnd, so start and end always share
            // the same hour, minute and second.
            this.startDate = String.valueOf(calendarEnd.getTime().getTime() / 1000);
            return true;
        }
    }

    /**
     * Filter body and result holder for both getMeasurementList overloads. Every filter is a
     * string, and the static status and period constants are not serialized.
     */
    public static class MeasurementList {
        public static final int STATUS_STOP = 0;
        public static final int STATUS_PASS = 1;
        public static final int STATUS_TOTAL = 2;
        public static final int PERIOD_DAY = 0;
        public static final int PERIOD_MONTH = 1;
        public static final int PERIOD_YEAR = 2;
        public static final int PERIOD_INPUT = 3;

        @SerializedName("message")
        private JsonArray message;
        @SerializedName("result")
        private String result;
        @SerializedName("totalCount")
        private String totalCount;
        @SerializedName("search_type")
        private String search_type;
        @SerializedName("search_username")
        private String search_username;
        @SerializedName("search_pass")
        private String search_pass;
        @SerializedName("search_heat")
        private String search_heat;
        @SerializedName("search_mask")
        private String search_mask;
        @SerializedName("search_gate")
        private String search_gate;
        @SerializedName("startDate")
        private String startDate;
        @SerializedName("endDate")
        private String endDate;
        @SerializedName("page")
        private String page;

        /**
         * Takes the nine filter values in wire order, one per field. Any null argument is omitted
         * from the JSON.
         */
        public MeasurementList(String search_type, String search_username,
                               String search_pass, String search_heat, String search_mask,
                               String search_gate, String startDate, String endDate, String page) {
            this.search_type = search_type;
            this.search_username = search_username;
            this.search_pass = search_pass;
            this.search_heat = search_heat;
            this.search_mask = search_mask;
            this.search_gate = search_gate;
            this.startDate = startDate;
            this.endDate = endDate;
            this.page = page;
        }

        /**
         * Every filter starts non-null, so Gson sends every key, and empty strings reach the
         * server rather than missing keys. search_mask starts at "2" and page at "0".
         */
        public MeasurementList() {
            this.search_type = "";
            this.search_username = "";
            this.search_pass = "";
            this.search_heat = "";
            this.search_mask = "2";
            this.search_gate = "";
            this.startDate = "";
            this.endDate = "";
            this.page = "0";
        }

        public String getTotalCount() {
            return totalCount;
        }


        public JsonArray getMessage() {
            return message;
        }

        /**
         * Same computation as AlarmList.setTimePeriod: endDate is the next day at hour 0, minute
         * 0, startDate is that moved back by the period, and endDate is already overwritten when
         * an unsupported period returns false.
         */
        public boolean setTimePeriod(int period) {
            Calendar calendarStart;
            Calendar calendarEnd;
            long now = System.currentTimeMillis();
            java.util.Date date = new java.util.Date(now);
            calendarStart = Calendar.getInstance();
            calendarStart.setTime(date);

            calendarEnd = Calendar.getInstance();
            calendarEnd.set(calendarStart.get(Calendar.YEAR),
                    calendarStart.get(Calendar.MONTH),
                    calendarStart.get(Calendar.DATE) + 1,
                    0, 0);
            // Epoch milliseconds divided by 1000 truncate to whole seconds before conversion to a
            // string.
            this.endDate = String.valueOf(calendarEnd.getTime().getTime() / 1000);

            if (period == PERIOD_DAY) {
                calendarStart.add(Calendar.DATE, -1);
                calendarEnd.add(Calendar.DATE, -1);
            } else if (period == PERIOD_MONTH) {
                calendarStart.add(Calendar.MONTH, -1);
                calendarEnd.add(Calendar.MONTH, -1);
            } else if (period == PERIOD_YEAR) {
                calendarStart.add(Calendar.YEAR, -1);
                calendarEnd.add(Calendar.YEAR, -1);
            } else {
                return false;
            }
            // Start comes from the shifted end calendar; the adjustments to calendarStart do not
            // affect it.
            this.startDate = String.valueOf(calendarEnd.getTime().getTime() / 1000);
            return true;
        }

        /**
         * Maps STATUS_STOP to "0", STATUS_PASS to "1" and STATUS_TOTAL to the empty string. Any
         * other value returns false and leaves search_pass as it was, so setStatus(5) changes
         * nothing.
         */
        public boolean setStatus(int status) {
            if (status == STATUS_STOP) {
                this.search_pass = "0";
            } else if (status == STATUS_PASS) {
                this.search_pass = "1";
            } else if (status == STATUS_TOTAL) {
                this.search_pass = "";
            } else {
                return false;
            }
            return true;
        }

        public String getSearch_username() {
            return search_username;
        }

        public void setSearch_username(String search_username) {
            this.search_username = search_username;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }

    /**
     * Local row for a check history list; it is not used in any HttpService signature. The date
     * and time strings are either split from created_at in the short constructor or derived from
     * created_time in its setter, and displayDate and endDate are list-display flags.
     */
    public static class CheckHistory {
        private int access_type;
        private String created_at;
        private String face_image;
        private String gate_name;
        private int id;
        private int mask;
        private String name;
        private int pass;
        private String person_id;
        private String qr;
        private String str_id;
        private int sync;
        private float temperature;
        private String terminal_id;
        private String created_date;
        private String create_time;
        private String created_ip;

        public long getCreated_time() {
            return created_time;
        }

        /**
         * Formats the value in the pattern yyyy-MM-dd HH:mm:ss, which is 19 characters with a
         * space at index 10. substring(0, 10) keeps the date part and substring(11) keeps
         * HH:mm:ss. created_at is then replaced by the full formatted string.
         */
        public void setCreated_time(long created_time) {
            this.created_time = created_time;
            // The long is taken as milliseconds since the epoch, because it is passed straight to
            // Date.
            String time = GetUtcDate(this.created_time);
            this.created_date = time.substring(0, 10);
            this.create_time = time.substring(11);
            this.created_at =  time;
        }

        private long created_time;

        private boolean displayDate;
        private boolean endDate;

        /**
         * Copies all fourteen values as given. Unlike the short constructor, it leaves
         * created_date and create_time null, since nothing here splits created_at.
         */
        public CheckHistory(int access_type,
                            String created_at,
                            String face_image,
                            String gate_name,
                            int id,
                            int mask,
                            String name,
                            int pass,
                            String person_id,
                            String qr,
                            String str_id,
                            int sync,
                            float temperature,
                            String terminal_id) {
            this.access_type = access_type;
            this.created_at = created_at;
            this.face_image = face_image;
            this.gate_name = gate_name;
            this.id = id;
            this.mask = mask;
            this.name = name;
            this.pass = pass;
            this.person_id = person_id;
            this.qr = qr;
            this.str_id = str_id;
            this.sync = sync;
            this.temperature = temperature;
            this.terminal_id = terminal_id;
        }

        /**
         * Splits created_at the same way the setter does, so it must have at least 11 characters
         * or substring throws StringIndexOutOfBoundsException; a null value throws
         * NullPointerException. The fields not passed keep their defaults.
         */
        public CheckHistory(String created_at, int mask, String name, int pass, String qr, float temperature) {
            this.created_at = created_at;
            this.mask = mask;
            this.name = name;
            this.pass = pass;
            this.qr = qr;
            this.temperature = temperature;
            this.created_date = this.created_at.substring(0, 10);
            this.create_time = this.created_at.substring(11);
            this.displayDate = false;
            this.endDate = false;
        }

        public float getTemperature() {
            return temperature;
        }

        public String getTime() {
            return created_at;
        }

        public String getName() {
            return name;
        }

        /**
         * pass 0 yields "STOP" and any other value, negative ones included, yields "PASS"; getPass
         * below applies the same mapping.
         */
        public String getStatus() {
            if (pass == 0) return "STOP";
            else return "PASS";
        }

        public String getPass() {
            if (pass == 0) return "STOP";
            else return "PASS";
        }

        public String getGate_name() {
            return gate_name;
        }

        public void setGate_name(String gate_name) {
            this.gate_name = gate_name;
        }

        public int getMask() {
            return mask;
        }

        public void setMask(int mask) {
            this.mask = mask;
        }

        public String getPerson_id() {
            return person_id;
        }

        public void setPerson_id(String person_id) {
            this.person_id = person_id;
        }

        public String getQr() {
            return qr;
        }

        public void setQr(String qr) {
            this.qr = qr;
        }

        public String getCreated_date() {
            return created_date;
        }

        public void setCreated_date(String created_date) {
            this.created_date = created_date;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public boolean isDisplayDate() {
            return displayDate;
        }

        public boolean isEndDate() {
            return endDate;
        }

        public void setDisplayDate(boolean displayDate) {
            this.displayDate = displayDate;
        }

        public void setEndDate(boolean endDate) {
            this.endDate = endDate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getStr_id() {
            return str_id;
        }

        public void setStr_id(String str_id) {
            this.str_id = str_id;
        }


        /**
         * Creates a new SimpleDateFormat on each call, with the JVM's default time zone and
         * locale, since neither is set. The result therefore depends on the device's zone setting.
         */
        private String GetUtcDate(long date) {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat transFormat = new SimpleDateFormat(pattern);
            return transFormat.format(new Date(date));
        }

        /**
         * The address accessors read and write created_ip, which neither constructor sets.
         */
        public String getAddress() {
            return created_ip;
        }

        public void setAddress(String created_ip) {
            this.created_ip = created_ip;
        }
    }

    /**
     * Body for postHello, with the same two keys as the login body; nothing in it is read back.
     */
    public static class Hello {
        @SerializedName("username")
        private String username;
        @SerializedName("password")
        private String password;

        public Hello(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Request body for postFCMKey and also its response. Only fcm_token is set before sending, so
     * result and message are filled only on the decoded reply.
     */
    public static class FCMToken {
        @SerializedName("fcm_token")
        private String fcm_token;
        @SerializedName("result")
        private String result;

        public Object getMessage() {
            return message;
        }

        @SerializedName("message")
        private Object message;

        public FCMToken(String fcm_token) {
            this.fcm_token = fcm_token;
        }

        public void setFcm_token(String fcm_token) {
            this.fcm_token = fcm_token;
        }
    }

    /**
     * Holder for a temperature pair. Its fields have no annotations, so if Gson decodes into it,
     * the keys must be named temperature_high and temperature_normal.
     */
    public static class Today {
        private String temperature_high;
        private String temperature_normal;

        public String getTemperature_high() {
            return this.temperature_high;
        }

        public String getTemperature_normal() {
            return this.temperature_normal;
        }
    }

    /**
     * Response for both getInformationAll overloads. today is a list of untyped elements, so
     * objects in it arrive as maps; totalCount is kept as a string.
     */
    public static class MeasureInformation {
        @SerializedName("message")
        private Object message;
        @SerializedName("result")
        private String result;
        @SerializedName("today")
        private ArrayList<Object> today;
        @SerializedName("totalCount")
        private String totalCount;

        public String getResult() {
            return this.result;
        }

        public String getTotalCount() {
            return this.totalCount;
        }

        public ArrayList<Object> getToday() {
            return this.today;
        }

        public Object getMessage() {
            return this.message;
        }
    }

    /**
     * Request and response for the settings PUT calls. Gson leaves out null boxed fields but
     * always writes the primitive ints, so the five-argument constructor still sends
     * info_display_duration, reboot_hour, reboot_minute, backup_hour and backup_min, each as 0.
     */
    public static class PutSettings {
        @SerializedName("message")
        private Object message;
        @SerializedName("update_method")
        private String update_method;
        @SerializedName("result")
        private String result;
        @SerializedName("volume_level")
        private Integer volume_level;
        @SerializedName("led_level")
        private Integer led_level;
        @SerializedName("period_options")
        private String period_options;
        @SerializedName("photosave")
        private Boolean photosave;
        @SerializedName("voice_guide")
        private Boolean voice_guide;
        @SerializedName("voice_result")
        private Boolean voice_result;
        @SerializedName("voice_male")
        private Boolean voice_male;
        @SerializedName("voice_female")
        private Boolean voice_female;
        @SerializedName("info_display_duration")
        private int info_display_duration;
        @SerializedName("led_indication")
        private Boolean led_indication;
        @SerializedName("device_name")
        private String device_name;
        @SerializedName("standby_screen")
        private Boolean standby_screen;
        @SerializedName("reboot_switch")
        private Boolean reboot_switch;
        @SerializedName("reboot_hour")
        private int reboot_hour;
        @SerializedName("reboot_minute")
        private int reboot_minute;

        /**
         * Sets only the first five values. The voice, LED, device name, standby and reboot
         * Booleans stay null and are left out of the body.
         */
        public PutSettings(String update_method, Integer volume_level, Integer led_level, String period_options, Boolean photosave) {
            this.update_method = update_method;
            this.volume_level = volume_level;
            this.led_level = led_level;
            this.period_options = period_options;
            this.photosave = photosave;
        }

        /**
         * Adds the voice and LED-indication options. device_name, standby_screen and reboot_switch
         * stay null and are not sent.
         */
        public PutSettings(String update_method, Integer volume_level, Integer led_level, String period_options, Boolean photosave,
                           Boolean voice_guide,
                           Boolean voice_result,
                           Boolean voice_male,
                           Boolean voice_female,
                           int info_display_duration,
                           Boolean led_indication) {
            this.update_method = update_method;
            this.volume_level = volume_level;
            this.led_level = led_level;
            this.period_options = period_options;
            this.photosave = photosave;
            this.voice_guide = voice_guide;
            this.voice_result = voice_result;
            this.voice_male = voice_male;
            this.voice_female = voice_female;
            this.info_display_duration = info_display_duration;
            this.led_indication = led_indication;
        }

        /**
         * Adds device_name; standby_screen and reboot_switch stay null, and reboot_hour and
         * reboot_minute are still sent as 0.
         */
        public PutSettings(String update_method, Integer volume_level, Integer led_level, String period_options, Boolean photosave,
                           Boolean voice_guide,
                           Boolean voice_result,
                           Boolean voice_male,
                           Boolean voice_female,
                           int info_display_duration,
                           Boolean led_indication,
                           String device_name) {
            this.update_method = update_method;
            this.volume_level = volume_level;
            this.led_level = led_level;
            this.period_options = period_options;
            this.photosave = photosave;
            this.voice_guide = voice_guide;
            this.voice_result = voice_result;
            this.voice_male = voice_male;
            this.voice_female = voice_female;
            this.info_display_duration = info_display_duration;
            this.led_indication = led_indication;
            this.device_name = device_name;
        }

        public PutSettings(String update_method, Integer volume_level, Integer led_level, String period_options, Boolean photosave,
                           Boolean voice_guide,
                           Boolean voice_result,
                           Boolean voice_male,
                           Boolean voice_female,
                           int info_display_duration,
                           Boolean led_indication,
                           String device_name,
                           Boolean standby_screen) {
            this.update_method = update_method;
            this.volume_level = volume_level;
            this.led_level = led_level;
            this.period_options = period_options;
            this.photosave = photosave;
            this.voice_guide = voice_guide;
            this.voice_result = voice_result;
            this.voice_male = voice_male;
            this.voice_female = voice_female;
            this.info_display_duration = info_display_duration;
            this.led_indication = led_indication;
            this.device_name = device_name;
            this.standby_screen = standby_screen;
        }

        /**
         * The widest constructor. The backup fields are still set only through their setters, so
         * unless those are called, periodic_backup is omitted and backup_hour and backup_min are
         * sent as 0.
         */
        public PutSettings(String update_method, Integer volume_level, Integer led_level, String period_options, Boolean photosave,
                           Boolean voice_guide,
                           Boolean voice_result,
                           Boolean voice_male,
                           Boolean voice_female,
                           int info_display_duration,
                           Boolean led_indication,
                           String device_name,
                           Boolean standby_screen,
                           Boolean reboot_switch,
                           int reboot_hour,
                           int reboot_minute) {
            this.update_method = update_method;
            this.volume_level = volume_level;
            this.led_level = led_level;
            this.period_options = period_options;
            this.photosave = photosave;
            this.voice_guide = voice_guide;
            this.voice_result = voice_result;
            this.voice_male = voice_male;
            this.voice_female = voice_female;
            this.info_display_duration = info_display_duration;
            this.led_indication = led_indication;
            this.device_name = device_name;
            this.standby_screen = standby_screen;
            this.reboot_switch = reboot_switch;
            this.reboot_hour = reboot_hour;
            this.reboot_minute = reboot_minute;
        }

        public String getResult() {
            return this.result;
        }

        public Object getMessage() {
            return this.message;
        }

        /**
         * Set only through setPeriodic_backup; while it is null, Gson leaves the key out of the
         * request.
         */
        @SerializedName("periodic_backup")
        private Boolean periodic_backup;
        @SerializedName("backup_hour")
        private int backup_hour;

        public Boolean getPeriodic_backup() {
            return periodic_backup;
        }

        public void setPeriodic_backup(Boolean periodic_backup) {
            this.periodic_backup = periodic_backup;
        }

        public int getBackup_hour() {
            return backup_hour;
        }

        public void setBackup_hour(int backup_hour) {
            this.backup_hour = backup_hour;
        }

        public int getBackup_min() {
            return backup_min;
        }

        public void setBackup_min(int backup_min) {
            this.backup_min = backup_min;
        }

        @SerializedName("backup_min")
        private int backup_min;
    }

    /**
     * Response for getMobileSetting and both getSettingLocalhost overloads. Every setting field is
     * decoded, but only result and message have getters.
     */
    public static class Settings {
        @SerializedName("message")
        private Object message;
        @SerializedName("update_method")
        private String update_method;
        @SerializedName("result")
        private String result;
        @SerializedName("volume_level")
        private Integer volume_level;
        @SerializedName("led_level")
        private Integer led_level;
        @SerializedName("period_options")
        private String period_options;
        @SerializedName("photosave")
        private Boolean photosave;
        @SerializedName("voice_guide")
        private Boolean voice_guide;
        @SerializedName("voice_result")
        private Boolean voice_result;
        @SerializedName("voice_male")
        private Boolean voice_male;
        @SerializedName("voice_female")
        private Boolean voice_female;
        @SerializedName("info_display_duration")
        private int info_display_duration;
        @SerializedName("led_indication")
        private Boolean led_indication;

        public String getResult() {
            return this.result;
        }

        public Object getMessage() {
            return this.message;
        }
    }

    /**
     * Shared reply for many mobile endpoints, with a Boolean result and a String message.
     */
    public static class CommonResponse {
        @SerializedName("message")
        private String message;
        @SerializedName("result")
        private Boolean result;

        public String getMessage() {
            return this.message;
        }

        /**
         * Unboxes result. If the reply has no result key, or it is null, this throws
         * NullPointerException instead of returning false.
         */
        public boolean getResult() {
            return result;
        }
    }

    /**
     * Same as CommonResponse, except message is untyped, so an object or array in it arrives as a
     * Gson map or list.
     */
    public static class CommonObjectResponse {
        @SerializedName("message")
        private Object message;
        @SerializedName("result")
        private Boolean result;

        public Object getMessage() {
            return this.message;
        }

        /**
         * Unboxing here also throws NullPointerException when the reply carried no result value.
         */
        public boolean getResult() {
            return result;
        }
    }
}
