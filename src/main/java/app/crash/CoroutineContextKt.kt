/*
 * Element-level context operations: minusKey drops this element only for its own key, and plus
 * folds the other context onto this element.
 */
package app.crash

import context.ContextCombiner
import app.crash.CoroutineContext
import context.Element
import context.EmptyContext
import context.Key

fun Element.minusKey(key: Key): CoroutineContext = if (this.key == key) EmptyContext else this

// 加上
operator fun Element.plus(context: CoroutineContext): CoroutineContext {
    if (context === EmptyContext) {
        return this
    }
    return context.fold(this, ContextCombiner) as CoroutineContext
}
