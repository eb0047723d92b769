/*
 * Shows a loading dialog with a single message line. Callers get an instance from createInstance
 * and then call showProgress. showProgress stores the message resource and the cancel setting,
 * then shows the dialog under a fixed tag. onViewCreated later writes that resource into
 * tvMessage, or R.string.loading when none was stored.
 */
package com.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.jj.power.kyushu.R

class ProgressDialogFragment : DialogFragment() {
    /**
     * A plain field rather than an argument, so it is not kept if the system recreates the
     * fragment, and the default message appears instead.
     */
    private var messageResId: Int? = null

    companion object {
        fun createInstance(): ProgressDialogFragment {
            return ProgressDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageView = requireView().findViewById<TextView>(R.id.tvMessage)
        messageView.text = getString(messageResId ?: R.string.loading)
    }

    fun showProgress(fragmentManager: FragmentManager, @StringRes messageResId: Int, cancelable: Boolean) {
        this.messageResId = messageResId
        isCancelable = cancelable
        // A failing show is only printed, so the caller gets no signal that the dialog did not
        // appear.
        try {
            show(fragmentManager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
