/*
 * Runs the app's Retrofit calls. Three Retrofit instances share one OkHttp client, and each one
 * yields a RetrofitObjectAPI service whose Observables callers pass to getRetro_Call. That method
 * warns when the device is offline, raises the shared onCalling flag and can show the progress
 * view. It then runs the request on the io scheduler and delivers results on the main thread to an
 * OnApiResult. A success resets the shared Vars.retryService counter, while an error is reported
 * through onFailure after five seconds and bumps that counter, so after five reports in a row
 * further errors are only logged until a success.
 */
package com.solrenia.fleet.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.util.CollectionUtils;
import com.solrenia.core.utils.NetworkUtil;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class API_Calls {
    /**
     * Applies to every request made through okHttpClient; NONE means the logging interceptor
     * writes nothing.
     */
    private static final HttpLoggingInterceptor.Level okHttpLogLevel = HttpLoggingInterceptor.Level.NONE;

    /**
     * Callback for getRetro_Call: onSuccess receives the emitted object when it is not null, and
     * onFailure receives the Throwable's message after the delay.
     */
    public interface OnApiResult {
        void onSuccess(Object result);

        void onFailure(String result);
    }

    /**
     * Set true when getRetro_Call starts and false on onNext, onError or onComplete; being one
     * static flag, with overlapping calls it reflects only the latest event of any call.
     */
    public static boolean onCalling = false;

    /**
     * Shared by all three Retrofit instances: allows modern TLS and plain-text connections, waits
     * up to 180 s to connect or read and 90 s to write, and lets OkHttp retry after a connection
     * failure.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectionSpecs(CollectionUtils.listOf(new ConnectionSpec[]{ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT}))
            .addInterceptor(new HttpLoggingInterceptor().setLevel(okHttpLogLevel))
            .connectTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();


    public static Retrofit retrofit_map_development = new Retrofit.Builder()
            .baseUrl("https://maps.googleapis.com/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build();

    /**
     * The base URL is read once when the class loads, so a later change to Vars.BASE_URL does not
     * reach this instance or service_development.
     */
    public static Retrofit retrofit_development = new Retrofit.Builder()
            .baseUrl(Vars.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build();

    public static Retrofit retrofit_static = new Retrofit.Builder()
            .baseUrl("http://project.vendor.example/mobile_dev/Taxi/Fleet/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build();


    public static RetrofitObjectAPI service_map_development = retrofit_map_development.create(RetrofitObjectAPI.class);
    public static RetrofitObjectAPI service_development = retrofit_development.create(RetrofitObjectAPI.class);
    public static RetrofitObjectAPI service_static = retrofit_static.create(RetrofitObjectAPI.class);


    /**
     * activity serves the toast, the progress view and the destroyed check; loader is not read
     * here. After the offline toast the request still proceeds.
     */
    public static void getRetro_Call(Activity activity, Observable<Object> retroObservable, String loader, boolean show_progress, OnApiResult apiResult) {
        SingleTonSupport support = SingleTonSupport.getInstance();

        if (!NetworkUtil.isConnected(activity)) {
            support.showToast(activity, activity.getResources().getString(R.string.internet_alert));
        }

        onCalling = true;

        if (show_progress) {
            BaseActivity.showProgress(activity);
        }

        // subscribeOn puts the network work on the io pool; observeOn moves every callback to the
        // main thread, where the progress view and the caller's callbacks are touched.
        retroObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object response) {

                        // Cleared before anything else, so the flag drops even if the code below
                        // throws.
                        onCalling = false;

                        // An exception from hideProgress or from the caller's onSuccess is caught
                        // and logged here, so it does not reach onError and produces no failure
                        // report.
                        try {
                            if (show_progress) {
                                BaseActivity.hideProgress(activity);
                            }
                            if (response != null) {
                                // A successful response restarts the five-report budget that
                                // onError checks.
                                Vars.retryService = 0;
                                apiResult.onSuccess(response);
                            } else {
                                // The progress is already hidden, and neither onSuccess nor
                                // onFailure runs.
                                Log.w("API : ", "Response  null ");
                            }
                        } catch (Exception e) {
                            if (show_progress) {
                                BaseActivity.hideProgress(activity);

                            }
                            e.printStackTrace();
                            Log.w("API Exception : ", e.getLocalizedMessage());

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onCalling = false;

                        // Report the failure after a delay, at most five times in a row, to a screen not yet destroyed
                        if (Vars.retryService < 5) {
                            // The counter rises only when the delayed task runs, so errors
                            // arriving within those five seconds all see the old value and each
                            // posts a report. Example: retryService is 4 and two errors arrive 1 s
                            // apart; both post, and the counter ends at 6.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                if (!activity.isDestroyed()) apiResult.onFailure(e.getMessage());
                                Vars.retryService += 1;
                            }, 5000);
                        }

                        // A timeout keeps the progress up while a report is still to come.
                        if (e != null && e.getLocalizedMessage() != null) {
                            // Example: a message containing "timeout" with retryService at 2
                            // leaves the progress shown; any other message, or a count of 5 or
                            // more, hides it. This hides the progress even when show_progress was
                            // false.
                            if (!e.getLocalizedMessage().contains("timeout") || Vars.retryService >= 5) {
                                BaseActivity.hideProgress(activity);
                            }
                            Log.w("API onFailure :  ", "API call failed! " + e.getLocalizedMessage());
                        } else if (Vars.retryService >= 5) {
                            BaseActivity.hideProgress(activity);
                        }
                    }


                    @Override
                    public void onComplete() {
                        onCalling = false;
                    }
                });
    }

}
