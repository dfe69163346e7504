/*
 * Turns the pager's inflated child views into a fixed adapter, so the pages come straight from the
 * XML and need no adapter code.
 */
package weldalor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose pages are its own child views from the layout, in layout order. */
class StaticViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()
        val pages = List(childCount) { getChildAt(it) }
        // A limit equal to the page count keeps every page inside the range the pager holds on to.
        offscreenPageLimit = pages.size
        adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            // The child is already in the container, so nothing is added here and nothing is
            // removed in destroyItem.
            override fun instantiateItem(container: ViewGroup, position: Int): Any = pages[position]
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = Unit
        }
    }
}
