@file:JvmName("CategoriesEnumKt")

package app.talverix.utils

// Falls back to OTHERS when no category has the given id
fun getCategoriesForMenuItem(catId: Int): CategoriesEnum {
    return try {
        // If two entries shared an id, the first one declared would win.
        CategoriesEnum.values().first { it.id == catId }
    } catch (e: NoSuchElementException) {
        CategoriesEnum.OTHERS
    }
}
