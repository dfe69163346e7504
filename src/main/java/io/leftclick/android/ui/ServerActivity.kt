/*
 * A server picker screen. onCreate builds the view binding by hand, stacks the free and premium
 * lists with their labels in one ConcatAdapter, and feeds the search text into the view model's
 * textChanges. Each new text swaps the shown results: blank text lists every region, and other
 * text filters the servers by it. The results split into free and premium, and all four adapters
 * refresh. onCountrySelected returns the chosen server as the "item" extra with RESULT_OK and
 * closes the screen.
 */
package io.leftclick.android.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager

import com.welsario.gamersvpn.R
import com.welsario.gamersvpn.databinding.ServerActivityBinding

import io.leftclick.android.PremiumActivity
import io.leftclick.android.model.BEST_SERVER
import io.leftclick.android.model.GroupedServersFlow
import io.leftclick.android.model.NonBlankServersFlow
import io.leftclick.android.model.RegionResultsFlow
import io.leftclick.android.model.SearchResultsFlow
import io.leftclick.android.model.ServerFilterFlow
import io.leftclick.android.model.ShadowsocksServiceConnection
import io.leftclick.android.model.ShadowsocksVpnProvider
import io.leftclick.android.model.TunnelViewModel
import io.leftclick.android.util.afterTextChanges
import io.leftclick.persistence.DbServer

import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

import org.koin.core.parameter.parametersOf

class ServerActivity : BaseActivity(), LocationListAdapter.RegionListAdapterInterface {

    /**
     * NONE skips locking; the view model is read only from onCreate and its main-thread
     * coroutines.
     */
    private val tunnelViewModel: TunnelViewModel by lazy(LazyThreadSafetyMode.NONE) {
        MainActivityViewModel1(this) { parametersOf(ShadowsocksVpnProvider(ShadowsocksServiceConnection())) }()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent, then set as the content view, so the ids below are looked up
        // under this root.
        val root = layoutInflater.inflate(R.layout.server_activity, null) as ConstraintLayout
        setContentView(root)
        // requireViewById throws IllegalArgumentException when an id is missing, so an incomplete
        // layout fails here instead of later.
        fun <T : View> view(id: Int): T = ViewCompat.requireViewById(root, id)
        val binding = ServerActivityBinding(
            root, view(R.id.appToolbar), view(R.id.close), view(R.id.emptyView),
            view(R.id.regionsRecyclerView), view(R.id.searchCard), view(R.id.searchView)
        )
        binding.close.setOnClickListener { finish() }

        // Read once at creation, so both lists mark the server that was current when the screen
        // opened.
        val selected = tunnelViewModel.currentServerCountry.value
        val freeLabel = LabelAdapter(getString(R.string.server_list_free_label))
        val freeList = LocationListAdapter(this, selected, this)
        val premiumLabel = LabelAdapter(getString(R.string.server_list_premium_label))
        // Only the premium list gets the premium flag and a handler that opens PremiumActivity.
        val premiumList = LocationListAdapter(this, selected, this).apply {
            hasPremium = tunnelViewModel.hasPremium
            onPremiumSelected = { startActivity(Intent(this@ServerActivity, PremiumActivity::class.java)) }
        }
        binding.regionsRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter order is the display order: free label, free rows, premium label, premium
        // rows.
        binding.regionsRecyclerView.adapter = ConcatAdapter(freeLabel, freeList, premiumLabel, premiumList)

        // One server per city; a blank search shows every region with the best server on top.
        val servers = GroupedServersFlow(NonBlankServersFlow(tunnelViewModel.servers))
        // transformLatest cancels the previous results flow on each new text, so stale results
        // cannot overwrite newer ones.
        tunnelViewModel.textChanges
            .transformLatest { t ->
                emitAll(if (t.isBlank()) RegionResultsFlow(servers) else SearchResultsFlow(ServerFilterFlow(servers, t), t))
            }
            .onEach { results ->
                val free = if (results is RegionResults) listOf(BEST_SERVER) + results.free else results.free
                // Example: a blank search with no free servers still gives free = [BEST_SERVER],
                // so the free label shows and the empty view stays hidden.
                freeList.regions = free
                premiumList.regions = results.premium
                freeLabel.isVisible = free.isNotEmpty()
                premiumLabel.isVisible = results.premium.isNotEmpty()
                // Because region results always include BEST_SERVER, only a search can make both
                // lists empty.
                binding.emptyView.isVisible = free.isEmpty() && results.premium.isEmpty()
                // The labels' visibility and both lists may all change, so each adapter is told to
                // redraw.
                listOf(freeLabel, freeList, premiumLabel, premiumList).forEach { it.notifyDataSetChanged() }
            }
            .launchIn(lifecycleScope)
        lifecycleScope.launch {
            // textChanges keeps no value, so the text is sent only once the results listen.
            tunnelViewModel.textChanges.subscriptionCount.first { it > 0 }
            binding.searchView.afterTextChanges().collect { tunnelViewModel.textChanges.emit(it.toString()) }
        }
    }

    override fun onCountrySelected(server: DbServer) {
        setResult(RESULT_OK, Intent().putExtra("item", server))
        finish()
    }
}
