@file:JvmName("MainScreenKt")

package app.talverix.utils

// Returns null when no screen matches the menu item
fun getMainScreenForMenuItem(menuItemId: Int): MainScreen? {
    return try {
        // first throws when nothing matches, and the catch below turns that into null.
        MainScreen.values().first { it.menuItemId == menuItemId }
    } catch (e: NoSuchElementException) {
        null
    }
}
