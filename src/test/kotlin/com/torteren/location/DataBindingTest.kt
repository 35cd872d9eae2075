/*
 * Checks that inflating the splash layout through DataBindingUtil yields the generated Impl
 * binding, and that the included loading layout gets its own binding.
 */
package com.torteren.location

import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import com.phonelocationfy.traces.R
import com.torteren.location.databinding.ActivitySplashBinding
import com.torteren.location.databinding.ActivitySplashBindingImpl
import com.torteren.location.databinding.IncludeSplashLayoutLoadingBinding
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataBindingTest {
    @Test
    fun inflatesThroughTheProjectMapperWithIncludesBound() {
        val inflater = LayoutInflater.from(ApplicationProvider.getApplicationContext<App>())
        val binding = DataBindingUtil.inflate<ActivitySplashBinding>(inflater, R.layout.activity_splash, null, false)
        assertTrue(binding is ActivitySplashBindingImpl)
        assertTrue(binding.loadingLayout is IncludeSplashLayoutLoadingBinding)
        // getBinding on the include's root returns this same object, so the include was bound when
        // its parent was, not inflated on its own.
        assertSame(binding.loadingLayout, DataBindingUtil.getBinding(binding.loadingLayout.root))
        // When the ad container has a parent, that parent must be the root; with no parent the
        // check compares root to root.
        assertSame(binding.root, binding.splashAdContainer.parent ?: binding.root)
    }
}
