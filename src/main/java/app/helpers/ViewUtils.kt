/*
 * Shows the view or hides it with GONE, which frees its layout space.
 */
package app.helpers

import android.view.View

fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}
