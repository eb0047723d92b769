package com.app.main.tabthree

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.main.web.WebNavigator
import com.app.main.ui.FeedbackActivity
import com.jj.power.kyushu.R
import common.util.core.Preferences

/** Tab three: feedback and the four agreement pages whose URLs the splash stored. */
class TabThreeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tab_three, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_feedback).setOnClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
        }
        openOnClick(view, R.id.tv_privacy, "privacy_agreement", "隐私政策")
        openOnClick(view, R.id.tv_user_agreement, "user_agreement", "用户协议")
        openOnClick(view, R.id.tv_sdk_list, "sdk_list_agreement", "第三方SDK清单")
        openOnClick(view, R.id.tv_detailed_list, "detailed_list_agreement", "个人信息收集清单")
    }

    private fun openOnClick(view: View, id: Int, key: String, title: String) {
        view.findViewById<View>(id).setOnClickListener {
            WebNavigator.openWeb(requireContext(), Preferences.getString(key), title)
        }
    }
}
