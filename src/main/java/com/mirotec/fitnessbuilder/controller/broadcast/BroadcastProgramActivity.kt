/*
 * Shows one workout summary in a broadcast fragment, with an up arrow and no navigation drawer.
 * createIntent puts the summary into the intent extras, and initMainHandler reads it back and
 * passes it to the fragment. The up arrow also goes through onBackPressed, so the back transition
 * runs for both.
 */
package com.mirotec.fitnessbuilder.controller.broadcast

import com.mirotec.fitnessbuilder.R
import app.model.WorkoutSummary
import app.ui.ToolbarActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

class BroadcastProgramActivity : ToolbarActivity() {

    override fun getLayoutId(): Int = R.layout.activity_broadcast_program

    private var program: WorkoutSummary? = null

    override fun initMainHandler(savedInstanceState: Bundle?) {
        super.initMainHandler(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // This is null when the intent has no such extra, and the fragment is still given that
        // null.
        val program: WorkoutSummary? = intent.getParcelableExtra(EXTRA_PROGRAM)
        this.program = program
        // The fragment is only added on first creation, because on recreation the fragment manager
        // restores it and adding it again would make a second copy.
        if (savedInstanceState == null) {
            replaceFragment(R.id.content, BroadcastProgramFragment.newInstance(program), false)
        }
    }

    override fun usesNavigationDrawer(): Boolean {
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overrideBackTransition()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        private val EXTRA_PROGRAM = "program"

        fun createIntent(context: Context, program: WorkoutSummary?): Intent {
            val i = Intent(context, BroadcastProgramActivity::class.java)
            i.putExtra(EXTRA_PROGRAM, program)
            return i
        }
    }
}
