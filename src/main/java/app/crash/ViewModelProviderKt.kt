/*
 * Gets the AppViewModel from a store through a ModelProvider built with the model's factory and
 * empty extras.
 */
package app.crash

import androidx.lifecycle.h0_2
import bridge.ModelProvider
import extras.EmptyExtras
import model.AppViewModel

fun viewModelFor(store: h0_2): AppViewModel {
    val factory = AppViewModel.factory
    val extras = EmptyExtras
    val provider = ModelProvider(store, factory, extras)
    val modelClass = AppViewModel::class
    val canonicalName = ClassNames.canonicalName(modelClass)
    if (canonicalName == null) {
        throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
    }
    // Requests are keyed by the default-key prefix joined with the class's canonical name.
    return provider.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName") as AppViewModel
}
