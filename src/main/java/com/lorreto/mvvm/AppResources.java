/*
 * Declares an empty final class that cannot be instantiated or subclassed.
 */
package com.lorreto.mvvm;

public final class AppResources {

    private AppResources() {
    }

}
