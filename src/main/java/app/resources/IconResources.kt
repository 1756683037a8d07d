/*
 * Picks a drawable for a routine by looking up its category from the id. Categories with no
 * mapping return 0, which Android treats as no valid resource.
 */
package app.resources

import com.mirotec.fitnessbuilder.R

import app.model.Routine
import app.model.Routine.Category

fun Routine.iconRes(): Int {
	return when (Category.fromId(id)) {
		Category.CATEGORY_1 -> R.drawable.ic_loss
		Category.CATEGORY_7 -> R.drawable.ic_maintain
		Category.CATEGORY_14 -> R.drawable.ic_strength
		Category.CATEGORY_33 -> R.drawable.ic_women
		Category.CATEGORY_27 -> R.drawable.ic_mobility
		Category.CATEGORY_19 -> R.drawable.ic_equipment
		Category.CATEGORY_46 -> R.drawable.ic_newbie
		Category.CATEGORY_24 -> R.drawable.ic_pregnancy
		else -> 0
	}
}
