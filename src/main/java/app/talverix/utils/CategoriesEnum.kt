/*
 * Lists the place categories, each with a drawable icon, a numeric id and a display name for
 * showing it.
 */
package app.talverix.utils

import app.talverix.R

enum class CategoriesEnum(val icon: Int, val id: Int, val catName: String) {
    /**
     * Ids do not follow declaration order and skip 8 (FOOD is 2, BEACH 1), so match categories by
     * id, not by ordinal.
     */
    FOOD(R.drawable.ic_circle_food, 2, "Food"),
    BEACH(R.drawable.ic_circle_beach, 1, "Beach"),

    DIVING(R.drawable.ic_circle_diving, 11, "Diving"),
    CLIMBING(R.drawable.ic_circle_climbing, 3, "Climbing"),
    CAVING(R.drawable.ic_circle_caving, 4, "Caving"),
    CULTURAL(R.drawable.ic_circle_cultural, 5, "Cultural"),
    PARKS(R.drawable.ic_circle_parks_trails, 6, "Parks & Trails"),
    NATURE(R.drawable.ic_circle_nature, 10, "Nature"),
    THEME_PARK(R.drawable.ic_circle_theme_park, 7, "Theme Parks"),
    MUSEUM(R.drawable.ic_circle_museum_galleries, 12, "Museums & Galleries"),
    SHOPPING(R.drawable.ic_circle_shopping, 13, "Shopping"),
    OTHERS(R.drawable.ic_circle_others, 9, "Others")
}
