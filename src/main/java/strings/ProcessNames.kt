package strings

object ProcessNames {
    /** Joins a package name and a process suffix such as `":native"` into a process name. */
    fun concat(a: String, b: String) = a + b
}
