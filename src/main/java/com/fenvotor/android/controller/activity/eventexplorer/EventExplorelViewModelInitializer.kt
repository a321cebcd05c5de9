/*
 * Resolves the activity's EventExplorelViewModel through Koin by the same path as the common
 * initializer, differing only in the class requested. Each invocation reads the activity's
 * ViewModelStore, picks the extras and fetches the Koin scope, and resolveViewModel returns the
 * stored instance when one exists.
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

class EventExplorelViewModelInitializer(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProvider: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ViewModel {
    /**
     * The opt-in is needed because resolveViewModel is marked KoinInternalApi.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ViewModel {
        val vmStore = activity.viewModelStore
        // The provider's extras override the activity defaults; a null provider falls back to
        // defaultViewModelCreationExtras.
        val extras = extrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
        // The activity's Koin scope lets the view model receive activity-scoped dependencies.
        val scope = activity.getKoinScope()
        return resolveViewModel(
            vmClass = EventExplorelViewModel::class,
            viewModelStore = vmStore,
            extras = extras,
            qualifier = qualifier,
            scope = scope,
            parameters = parameters
        )
    }
}
