/*
 * Registers the app's dependencies with Koin. View models are factories, so each request builds a
 * new one, while the HTTP client, Retrofit, the API service and the auth repository are
 * singletons. Constructor arguments are resolved by type from whichever modules are loaded
 * together.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.eventexplorer.CommonViewModel
import com.fenvotor.android.controller.activity.eventexplorer.EventExplorelViewModel
import com.fenvotor.android.controller.activity.filter.CreateFilterViewModel
import com.fenvotor.android.controller.activity.newcamera.AddNewCameraViewModel
import com.fenvotor.android.controller.activity.newcamera.mdarea.NewMDAreaViewModel
import com.fenvotor.android.controller.activity.newcamera.setting.CommonSettingViewModel
import com.fenvotor.android.controller.activity.newcamera.setting.NewCameraSettingViewModel
import com.fenvotor.android.controller.activity.notification.NotificationViewModel
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.controller.activity.viewmodel.UserGroupViewModel
import com.fenvotor.android.controller.activity.viewmodel.UserPermissionViewModel
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private fun httpInterceptor(): HttpLoggingInterceptor {
    val httpLoggingInterceptor = HttpLoggingInterceptor()
    // BASIC logs only request and response lines (method, URL, status, size), not headers or
    // bodies.
    httpLoggingInterceptor.apply { httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC }
    return httpLoggingInterceptor
}

/**
 * ViewModels
 * */
val viewModels = module {
    // Each get() resolves one constructor argument by type; resolution fails at creation time if
    // no loaded module provides it.
    factory { EventExplorelViewModel(get()) }
    factory { CommonViewModel(get()) }
    factory { CreateFilterViewModel(get()) }
    factory { UserPermissionViewModel(get()) }
    factory { UserGroupViewModel(get()) }
    factory { AddNewCameraViewModel(get(), get()) }
    factory { NewCameraSettingViewModel(get(), get()) }
    factory { CommonSettingViewModel(get()) }
    factory { NewMDAreaViewModel(get(), get()) }
    factory { NotificationViewModel(get()) }
}

/**
 * Networking
 * */
val networkModule = module {
    // A single is created lazily on first request and then reused.
    single { provideOkHttpClient() }
    single { provideRetrofit() }
    // The get() here receives the Retrofit single registered just above.
    single { provideForecastApi(get()) }
}

/**
 * Connect, write and read each get their own 50-second limit.
 */
fun provideOkHttpClient(): OkHttpClient =
    OkHttpClient().newBuilder()
        .connectTimeout(50, TimeUnit.SECONDS)
        .writeTimeout(50, TimeUnit.SECONDS)
        .readTimeout(50, TimeUnit.SECONDS)
        .addInterceptor(httpInterceptor())
        .build()

/**
 * This calls provideOkHttpClient directly, so Retrofit gets its own client rather than the Koin
 * single.
 */
fun provideRetrofit(): Retrofit =
    Retrofit.Builder()
        .baseUrl(UtilsMethod.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        .client(provideOkHttpClient())
        .build()

/**
 * Retrofit generates an ApiService implementation whose calls go through the given instance's base
 * URL and converters.
 */
fun provideForecastApi(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)


/**
 * Data Repos
 * */
val repos = module {
    // Both arguments are resolved by type.
    single { AuthRepo(get(), get()) }
}
