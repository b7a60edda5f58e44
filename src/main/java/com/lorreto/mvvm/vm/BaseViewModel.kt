/*
 * Empty ViewModel used as the upper bound for BaseVbVmActivity's view model.
 */
package com.lorreto.mvvm.vm

import androidx.lifecycle.ViewModel

class BaseViewModel : ViewModel() {

}
