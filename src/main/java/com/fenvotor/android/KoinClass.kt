/*
 * Sets up app-wide services at process start: Paper storage first, then Koin with four modules.
 */
package com.fenvotor.android

import android.app.Application
import android.content.Context
import com.fenvotor.android.retrofit.networkModule
import com.fenvotor.android.retrofit.repos
import com.fenvotor.android.retrofit.viewModels
import io.paperdb.Paper
import org.koin.core.context.startKoin
import org.koin.dsl.module

open class KoinClass : Application() {
    private val appModule = module{
        // Binds the Application itself as the Context that any module can inject.
        single<Context> { this@KoinClass }
    }
    override fun onCreate() {
        super.onCreate()
        Paper.init(this)
        startKoin {
            modules(listOf(appModule,viewModels, networkModule, repos))
        }
    }
}
