/*
 * Tracks nesting depth one character at a time, then compares the trimmed inner text.
 */
package app.crash

// True if current equals another, or is another wrapped in one outer pair of parentheses.
fun isParenthesizedEqualTo(current: String, another: String?): Boolean {
    if (current == another) {
        return true
    }
    if (current.length == 0) {
        return false
    }
    var openParentheses = 0
    for (index in current.indices) {
        val char = current[index]
        if (index == 0 && char != '(') {
            return false
        }
        if (char == '(') {
            openParentheses++
        } else if (char == ')') {
            // Depth returning to zero before the last character means the first '(' closed early,
            // so "(a)(b)" fails at index 2.
            if (--openParentheses == 0 && index != current.length - 1) {
                return false
            }
        }
    }
    if (openParentheses == 0) {
        // Example: "( x )" and "x" give " x ", which trims to "x", a match.
        val trimmedInner = current.substring(1, current.length - 1)
        return trimmedInner.trim() == another
    } else {
        return false
    }
}
