package com.lorreto.instantcamera.ktx

/**
 * 获取集合中符合条件的第一个元素及索引
 *
 * 这是一个安全的方式来遍历和检查集合中的元素是否满足特定条件
 * 如果 find 到符合条件的元素,则通过 success 回调将元素及其索引传回
 * 如果没有找到符合条件的元素,则调用 failure 回调
 *
 * @param T 集合中元素的类型
 * @param predicate 判断元素是否符合条件的函数。当这个函数返回 true 时,表示找到了目标元素。
 * @param success 找到目标元素时的回调函数,参数是找到的目标元素及其索引。
 * @param failure 未找到目标元素时的回调函数。默认没有实现。
 */
fun <T> List<T>.validIndexOfFirst(
    predicate: (T) -> Boolean,
    success: (PredicateResult<T>) -> Unit,
    failure: () -> Unit = {}
) {
    forEachIndexed { index, t ->
        if (predicate(t)) {
            success(PredicateResult<T>(t, index))
            // forEachIndexed is inline, so this return leaves validIndexOfFirst itself: only the
            // first match is reported and failure is skipped.
            return
        }
    }
    // Runs for an empty list or when no element matches.
    failure()
}
