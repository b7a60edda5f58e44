/*
 * Wraps throwables as Failure values; throwOnFailure rethrows only Failures.
 */
package app.crash

import result.Failure

fun failure(exception: Throwable): Failure = Failure(exception)

fun throwOnFailure(value: Any?) {
    if (value is Failure) {
        throw value.exception
    }
}
