/*
 * Binds a list of servers to rows. BEST_SERVER gets a globe icon and fixed texts, and every other
 * server gets its flag, country, city and ping. A click goes to the RegionListAdapterInterface
 * when the user may use the server, or to onPremiumSelected otherwise. The owner sets regions,
 * hasPremium and onPremiumSelected after construction, and none of them triggers a refresh.
 */
package io.leftclick.android.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.welsario.gamersvpn.R
import com.welsario.gamersvpn.databinding.ServerListFreeBinding

import io.leftclick.android.model.BEST_SERVER
import io.leftclick.android.util.getCountryDrawable
import io.leftclick.android.util.displayCountry
import io.leftclick.persistence.DbServer

class LocationListAdapter(
    val listAdapterInterface: RegionListAdapterInterface,
    val selectedServer: DbServer,
    val context: Activity,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var regions: List<DbServer>? = null
    var hasPremium: Boolean = false
    var onPremiumSelected: (View.() -> Unit)? = null

    override fun getItemCount() = regions?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val server = regions!![holder.bindingAdapterPosition]
        val isBestServer = server == BEST_SERVER

        with(holder.binding) {
            if (isBestServer) {
                countryFlag.setImageResource(R.drawable.ic_earth)
                regionTitle.setText(R.string.best_performance_server)

                cityLocation.setText(R.string.closest_location)
                regionLimit.isVisible = false
                // Only this branch sets cityLocation visible; the other branch leaves its
                // visibility as the recycled row had it.
                cityLocation.isVisible = true
            } else {
                countryFlag.setImageDrawable(context.getCountryDrawable(server.country))
                regionTitle.text = server.displayCountry

                cityLocation.text = server.city
                regionLimit.isVisible = true
            }
            // A ping of 42 shows "42 ms", while zero or a negative ping clears the text.
            regionLimit.text = if (server.ping > 0L) "${server.ping} ms" else null


            // The safe call skips rows whose layout has no view with this id.
            root.findViewById<View>(R.id.selected)?.isVisible = server == selectedServer
            pro.isVisible = server.premium

            // Read at each bind, so toggling hasPremium changes nothing until rows are bound again.
            val needPremium = server.premium
            // A free server is always selectable, and a premium one only when hasPremium is true.
            // With hasPremium false and a premium server, the stub shows and a tap runs
            // onPremiumSelected with the row as receiver.
            if (hasPremium && needPremium || !needPremium) {

                holder.itemView.setOnClickListener {
                    listAdapterInterface.onCountrySelected(server)
                }
                premiumStub.isVisible = false
            } else {
                premiumStub.isVisible = true
                // If onPremiumSelected is null, this clears the row's click listener.
                holder.itemView.setOnClickListener(onPremiumSelected)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.server_list_free, parent, false)
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The binding is made once per holder and reused on every bind.
         */
        val binding = ServerListFreeBinding.bind(view)

    }


    /**
     * The owner implements this to receive the server a user tapped.
     */
    interface RegionListAdapterInterface {
        fun onCountrySelected(server: DbServer)
    }
}
