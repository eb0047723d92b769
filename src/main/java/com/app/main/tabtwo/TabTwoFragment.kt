package com.app.main.tabtwo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.ggggfas.BatteryCheckActivity as HealthCheckActivity
import com.zalmebex.mhdiaj.hgfjdk.BatteryCheckActivity as TimeCheckActivity

/**
 * Tab two: the two battery checks, health (then BatteryHealthActivity) and time left (then
 * BatteryResultActivity).
 */
class TabTwoFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tab_two, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_health_check).setOnClickListener {
            startActivity(Intent(requireActivity(), HealthCheckActivity::class.java))
        }
        view.findViewById<View>(R.id.tv_time_check).setOnClickListener {
            startActivity(Intent(requireActivity(), TimeCheckActivity::class.java))
        }
    }
}
