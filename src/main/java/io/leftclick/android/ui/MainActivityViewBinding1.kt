/*
 * Inflates main_activity by hand, looks up each required child view by ID, and assembles a
 * MainActivityBinding from them, including nested ShieldViewBinding and RateusViewBinding objects.
 * If any ID is absent, missing() throws an exception that names the resource. This happens before
 * setContentView runs, so the activity never shows a partly bound layout. Each call inflates a
 * fresh view tree, makes it the activity's content, and returns a binding to that new tree.
 */
package io.leftclick.android.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBindings
import com.welsario.gamersvpn.R
import com.welsario.gamersvpn.databinding.MainActivityBinding
import com.welsario.gamersvpn.databinding.RateusViewBinding
import com.welsario.gamersvpn.databinding.ShieldViewBinding
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.navigation.NavigationView

internal class MainActivityViewBinding1(private val activity: AppCompatActivity) : () -> MainActivityBinding {
    override fun invoke(): MainActivityBinding {
        val inflater = activity.layoutInflater
        // The tree is inflated with no parent and is not attached. It joins the window only at
        // setContentView below, after every lookup has succeeded.
        val root = inflater.inflate(R.layout.main_activity, null, false)
        // findChildViewById searches the descendants of root. Because missing() returns Nothing,
        // the elvis operator makes each result non-null, and an absent view fails right here.
        val actionHome =
            ViewBindings.findChildViewById<TextView>(root, R.id.action_home) ?: root.missing(R.id.action_home)
        val actionPremium =
            ViewBindings.findChildViewById<TextView>(root, R.id.action_premium) ?: root.missing(R.id.action_premium)
        val actionRateus =
            ViewBindings.findChildViewById<TextView>(root, R.id.action_rateus) ?: root.missing(R.id.action_rateus)
        val actionSettings =
            ViewBindings.findChildViewById<ImageView>(root, R.id.action_settings) ?: root.missing(R.id.action_settings)
        val cityLocation =
            ViewBindings.findChildViewById<TextView>(root, R.id.cityLocation) ?: root.missing(R.id.cityLocation)
        val connectBtn =
            ViewBindings.findChildViewById<View>(root, R.id.connectBtn) ?: root.missing(R.id.connectBtn)
        // The three shield images are looked up inside connectBtn rather than root, because they
        // belong to the nested ShieldViewBinding built next.
        val shieldBig: ImageView =
            ViewBindings.findChildViewById(connectBtn, R.id.shield_big) ?: connectBtn.missing(R.id.shield_big)
        val shieldMedium: ImageView =
            ViewBindings.findChildViewById(connectBtn, R.id.shield_medium) ?: connectBtn.missing(R.id.shield_medium)
        val shieldSmall: ImageView =
            ViewBindings.findChildViewById(connectBtn, R.id.shield_small) ?: connectBtn.missing(R.id.shield_small)
        // The cast throws ClassCastException if the connectBtn element in the layout is not a
        // ConstraintLayout.
        val connectBtnBinding = ShieldViewBinding(
            connectBtn as ConstraintLayout,
            shieldBig,
            shieldMedium,
            shieldSmall
        )
        val connected =
            ViewBindings.findChildViewById<TextView>(root, R.id.connected) ?: root.missing(R.id.connected)
        val connectedTime =
            ViewBindings.findChildViewById<TextView>(root, R.id.connectedTime) ?: root.missing(R.id.connectedTime)
        val connectedWrapper =
            ViewBindings.findChildViewById<LinearLayout>(root, R.id.connectedWrapper) ?: root.missing(R.id.connectedWrapper)
        val connectionMessage =
            ViewBindings.findChildViewById<Group>(root, R.id.connectionMessage) ?: root.missing(R.id.connectionMessage)
        val connectionMessageClose =
            ViewBindings.findChildViewById<ImageView>(root, R.id.connectionMessageClose) ?: root.missing(R.id.connectionMessageClose)
        val connectionMessageContainer =
            ViewBindings.findChildViewById<CardView>(root, R.id.connectionMessageContainer) ?: root.missing(R.id.connectionMessageContainer)
        val connectionMessageText =
            ViewBindings.findChildViewById<TextView>(root, R.id.connectionMessageText) ?: root.missing(R.id.connectionMessageText)
        val connectionMessageTitle =
            ViewBindings.findChildViewById<TextView>(root, R.id.connectionMessageTitle) ?: root.missing(R.id.connectionMessageTitle)
        val countryFlag =
            ViewBindings.findChildViewById<ShapeableImageView>(root, R.id.country_flag) ?: root.missing(R.id.country_flag)
        val divider =
            ViewBindings.findChildViewById<View>(root, R.id.divider) ?: root.missing(R.id.divider)
        val downloadingSpeed =
            ViewBindings.findChildViewById<TextView>(root, R.id.downloading_speed) ?: root.missing(R.id.downloading_speed)
        // The inflated root must itself be a DrawerLayout. It is passed to the binding constructor
        // twice, as the first argument and again as the sixteenth.
        val drawerLayout = root as DrawerLayout
        val guideline2 =
            ViewBindings.findChildViewById<Guideline>(root, R.id.guideline2) ?: root.missing(R.id.guideline2)
        val imageView =
            ViewBindings.findChildViewById<ImageView>(root, R.id.imageView) ?: root.missing(R.id.imageView)
        val logo =
            ViewBindings.findChildViewById<ImageView>(root, R.id.logo) ?: root.missing(R.id.logo)
        val mainView =
            ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.mainView) ?: root.missing(R.id.mainView)
        val navigationView =
            ViewBindings.findChildViewById<NavigationView>(root, R.id.navigationView) ?: root.missing(R.id.navigationView)
        val optimalServerBtn =
            ViewBindings.findChildViewById<CardView>(root, R.id.optimal_server_btn) ?: root.missing(R.id.optimal_server_btn)
        val premium =
            ViewBindings.findChildViewById<ImageView>(root, R.id.premium) ?: root.missing(R.id.premium)
        val rateUsMenu =
            ViewBindings.findChildViewById<ImageView>(root, R.id.rateUsMenu) ?: root.missing(R.id.rateUsMenu)
        val rateus =
            ViewBindings.findChildViewById<View>(root, R.id.rateus) ?: root.missing(R.id.rateus)
        // The included rateus view is handed to the generated bind(), which resolves that
        // sub-layout's own children.
        val rateusBinding = RateusViewBinding.bind(rateus)
        val rootView =
            ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.rootView) ?: root.missing(R.id.rootView)
        val selectedServer =
            ViewBindings.findChildViewById<TextView>(root, R.id.selected_server) ?: root.missing(R.id.selected_server)
        val serverArrow =
            ViewBindings.findChildViewById<ImageView>(root, R.id.serverArrow) ?: root.missing(R.id.serverArrow)
        val serverProgress =
            ViewBindings.findChildViewById<ProgressBar>(root, R.id.serverProgress) ?: root.missing(R.id.serverProgress)
        val slider =
            ViewBindings.findChildViewById<View>(root, R.id.slider) ?: root.missing(R.id.slider)
        val speedWidget =
            ViewBindings.findChildViewById<CardView>(root, R.id.speedWidget) ?: root.missing(R.id.speedWidget)
        val transparentBg =
            ViewBindings.findChildViewById<View>(root, R.id.transparentBg) ?: root.missing(R.id.transparentBg)
        val transparentBg2 =
            ViewBindings.findChildViewById<View>(root, R.id.transparentBg2) ?: root.missing(R.id.transparentBg2)
        val uploadingSpeed =
            ViewBindings.findChildViewById<TextView>(root, R.id.uploading_speed) ?: root.missing(R.id.uploading_speed)
        val version =
            ViewBindings.findChildViewById<TextView>(root, R.id.version) ?: root.missing(R.id.version)
        // Arguments are positional, so they must follow the generated constructor's parameter
        // order exactly. Two views of the same type swapped here would still compile but bind to
        // the wrong fields.
        val viewBinding = MainActivityBinding(
            drawerLayout,
            actionHome,
            actionPremium,
            actionRateus,
            actionSettings,
            cityLocation,
            connectBtnBinding,
            connected,
            connectedTime,
            connectedWrapper,
            connectionMessage,
            connectionMessageClose,
            connectionMessageText,
            countryFlag,
            downloadingSpeed,
            drawerLayout,
            mainView,
            navigationView,
            optimalServerBtn,
            premium,
            rateUsMenu,
            rateusBinding,
            rootView,
            selectedServer,
            serverArrow,
            serverProgress,
            transparentBg2,
            uploadingSpeed,
        )
        // The content is set only after the whole binding is built, so a missing view throws
        // before anything is shown.
        activity.setContentView(drawerLayout)
        return viewBinding
    }

    /**
     * Returning Nothing lets callers put this on the right side of ?:. getResourceName turns the
     * numeric ID into a package:type/name string for the message, and it throws on its own if the
     * ID is not a known resource.
     */
    private fun View.missing(id: Int): Nothing {
        val name = resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $name")
    }
}
