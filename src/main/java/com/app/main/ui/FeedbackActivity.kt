/*
 * Collects a feedback message and an 11-digit phone number, with a radio group choosing a numeric
 * feedback type. On commit, the inputs are validated, packed into a FeedbackRequest and handed to
 * FeedbackViewModel.submit. Each value the view model posts to result is shown as a toast and
 * closes the screen. The field feedbackType links the radio listener to the commit handler. A
 * reusable dialog offers a button that copies a fixed contact number to the clipboard.
 */
package com.app.main.ui

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.data.model.FeedbackRequest
import com.app.main.base.BaseVmActivity
import com.jj.power.kyushu.R
import com.logic.viewmodel.FeedbackViewModel

import common.text.core.PhoneUtils
import common.util.helper.AppVersion as AppInfo
import common.utils.tools.DeviceUtils as DeviceInfo
import common.util.core.Preferences
import common.util.helper.StringUtils
import common.util.core.TitleBarHelper
import common.util.core.ToastUtils

import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 意见反馈界面
 */
class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {
    override val layoutId: Int
        get() = R.layout.activity_feedback
    /**
     * Resolves the view model through Koin's getViewModel with no qualifier and no parameters.
     */
    override fun createViewModel(): FeedbackViewModel {
        return getViewModel(FeedbackViewModel::class, null, null)
    }
    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are written as true every time the view is initialised, whatever they held
        // before.
        Preferences.put("isMineNative", true)
        Preferences.put("isFirst", true)
        TitleBarHelper.bind(this, findViewById<ConstraintLayout>(R.id.rl_top))
        TitleBarHelper.init(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before:
                Int, count: Int) {
                // This only warns (et_idea's maxLength keeps the text at 200). It fires on every
                // change while the length is 200, including deletions that leave it there.
                if(findViewById<EditText>(R.id.et_idea).text.length >= 200){
                    ToastUtils.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }

        })
        // Every callback here is empty. The phone number is only checked when commit is tapped.
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before:
                Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {

            }

        })

        // The checked option is shown in the dark colour, the others in the light one
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener{ radioGroup, checkedId ->
            when(checkedId){
                // The codes sent as feedbackType are rb_jy → 1, rb_ts → 2, rb_gz → 3 and rb_qt →
                // 99. The listener runs only on a change of selection, so until the user picks an
                // option feedbackType keeps its initial value of 1.
                R.id.rb_jy->{
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.black_333)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.black_bbb)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.black_bbb)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.black_bbb)
                }
                R.id.rb_gz->{
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.black_bbb)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.black_bbb)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.black_333)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.black_bbb)
                }
                R.id.rb_ts->{
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.black_bbb)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.black_333)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.black_bbb)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.black_bbb)
                }
                R.id.rb_qt->{
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.black_bbb)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.black_bbb)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.black_bbb)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.black_333)
                }

            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener{
            // The untrimmed text must be exactly 11 characters before PhoneUtils.isPhoneNumber is
            // consulted. For example, a 10-digit entry fails the length test, the `&&`
            // short-circuits, and the phone toast is shown.
            if(findViewById<EditText>(R.id.et_phone).text.toString().length == 11 && PhoneUtils.isPhoneNumber(findViewById<EditText>(R.id.et_phone).text.toString())) {
                // The outer check has already fixed the phone text at 11 characters, so in
                // practice this test turns on the idea text. An idea made only of spaces trims to
                // empty and shows the "cannot be empty" toast.
                if (!StringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim()) && !StringUtils.isEmpty(
                        findViewById<EditText>(R.id.et_phone).text.toString().trim()
                    ) && findViewById<EditText>(R.id.et_phone).text.toString().length == 11
                ) {
                    // The idea and contact values are trimmed here, although the length test above
                    // counted the untrimmed phone text.
                    val request = FeedbackRequest()
                    request.appSource = "jzdczs"
                    request.appVersion = AppInfo.versionName()
                    request.deviceId = DeviceInfo.deviceId()
                    request.content = findViewById<EditText>(R.id.et_idea).text.toString().trim()
                    request.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                    // This reads whatever feedbackType the radio listener last stored.
                    request.feedbackType = feedbackType
                    // No toast or navigation happens here. The outcome arrives through
                    // viewModel.result, which observeViewModel handles.
                    viewModel.submit(request)
                } else {
                    ToastUtils.showToast("反馈内容或者联系人不能为空")
                }

            }else{
                ToastUtils.showToast("请输入正确的手机号码")
            }
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContactDialog()
        }
    }



    /**
     * Created on the first call to showContactDialog and reused after that, so repeated taps do
     * not build new Dialog objects.
     */
    private var dialog : Dialog? = null
    // Shows the contact dialog, whose copy button puts the contact number on the clipboard
    private fun showContactDialog(){
        if(dialog == null){
            dialog = Dialog(this , R.style.CancelUserPopTheme)
        }
        // Setting the content view on every call inflates popup_user again, so the click listeners
        // below are bound to the new views each time.
        dialog!!.setContentView(R.layout.popup_user)
        dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog!!.dismiss()
        }
        dialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Replaces the clipboard's primary clip with a fixed plain-text value under the label
            // "Label".
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()

    }


    /**
     * Holds the type code for the next submission. It starts at 1, the same code the rb_jy branch
     * stores.
     */
    private var feedbackType = 1
    /**
     * Intentionally empty; all setup happens in initView.
     */
    override fun initData() {

    }

    override fun observeViewModel() {
        // Any emitted value, whatever its content, is shown as a toast and then ends the activity,
        // so the screen closes after the first result it receives.
        viewModel.result.observe(this) {
            ToastUtils.showToast(it)
            finish()
        }
    }
}
