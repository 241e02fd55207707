package app.player

import android.view.View

/** Work posted to a view, run after the current frame's layout; kind 2 gives the view the focus. */
class ViewRunnable(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        // Every other kind does nothing, and requestFocus's result is ignored.
        if (kind == 2) view.requestFocus()
    }
}
