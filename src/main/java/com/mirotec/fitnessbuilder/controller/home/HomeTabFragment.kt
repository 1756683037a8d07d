/*
 * Serves as the base for pull-to-refresh hub tabs that mirror sync state. On each resume the
 * spinner is set from the last stored sync status and a sync request is posted on the event bus.
 * SyncProgress events then keep the spinner in step, and a pull starts a sync directly. When
 * refreshLayout is not bound, every spinner update is skipped.
 */
package com.mirotec.fitnessbuilder.controller.home

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.session.AppPreferences
import butterknife.Bind
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.controller.BaseFragment
import com.mirotec.fitnessbuilder.service.SyncService
import com.mirotec.fitnessbuilder.sync.SyncProgress
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.helpers.NetworkUtils

/**
 * Tab fragment with pull-to-refresh capabilities.
 */
abstract class HomeTabFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    @Inject
    lateinit var settings: AppPreferences

    @JvmField
    @Bind(R.id.refreshLayout)
    var refreshLayout: SwipeRefreshLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // settings is lateinit, so it must be injected here before onResume reads
        // lastSyncStatusEvent.
        appComponent.inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        refreshLayout?.setColorSchemeColors(settingsStore.primaryColor)
        refreshLayout?.setOnRefreshListener(this)
    }

    override fun onResume() {
        super.onResume()

        updateRefreshing(settings.lastSyncStatusEvent)

        // Post a sync request
        eventBus.post(SyncService.SyncRequestEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SyncProgress?) {
        updateRefreshing(event)
    }

    private fun updateRefreshing(lastEvent: SyncProgress?) {
        // A null event or status counts as not running, and the spinner also stays off while the
        // device has no connection.
        val refreshing = (lastEvent?.status?.isRunning ?: false) &&
                NetworkUtils.isConnected(activity)
        refreshLayout?.setRefreshing(refreshing)
    }

    override fun onRefresh() {
        // Refreshing means starting a sync
        refreshLayout?.setRefreshing(true)
        SyncService.startSync(activity)
    }
}
