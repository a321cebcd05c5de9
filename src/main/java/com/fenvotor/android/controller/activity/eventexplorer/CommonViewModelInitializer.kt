/*
 * Resolves the activity's CommonViewModel through Koin as a function object. Each call collects
 * the activity's ViewModelStore, creation extras and Koin scope, then passes them with the
 * qualifier and parameter factory to resolveViewModel. Because the store is the activity's own,
 * repeated calls get back the instance the store already holds rather than a new one.
 */
package com.fenvotor.android.controller.activity.eventexplorer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class CommonViewModelInitializer(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProvider: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ViewModel {
    /**
     * The opt-in is required because resolveViewModel is marked KoinInternalApi.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ViewModel {
        val vmStore = activity.viewModelStore
        // Caller-supplied extras take priority; when no provider is given, the activity's default
        // extras are used instead.
        val extras = extrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
        // The scope comes from the activity, so definitions scoped to it can be injected into the
        // view model.
        val scope = activity.getKoinScope()
        return resolveViewModel(
            vmClass = CommonViewModel::class,
            viewModelStore = vmStore,
            extras = extras,
            qualifier = qualifier,
            scope = scope,
            parameters = parameters
        )
    }
}
