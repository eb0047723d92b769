package com.jj.power.kyushu

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InfraTest {
    @Test
    fun appName() {
        assertEquals("电池助手", RuntimeEnvironment.getApplication().getString(R.string.app_name))
    }
}
