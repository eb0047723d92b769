/*
 * Edits or creates one Wi-Fi password record kept as a JSON list under the "password_list"
 * preference. onPrepareViews reads the password_id extra and wires the save button and four type
 * buttons, and when an id was given it fills the form through loadRecord. The type buttons set
 * selectedType and refresh the highlighted choice through updateTypeViews, while the save button
 * reaches saveRecord through a BannerAds callback. saveRecord checks the form, then either updates
 * the matching stored record in place or appends a new one with the next id, writes the whole list
 * back and closes the screen.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.erywua.nvbcza.WifiPassword
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jj.power.kyushu.R

import common.ads.core.BannerAds
import common.core.util.ClickBinder
import common.util.core.Preferences
import common.util.core.TitleBarHelper
import common.util.core.ToastUtils

class PasswordEditActivity : BaseActivity() {
    /**
     * Holds the id of the record being edited; onPrepareViews replaces it with the password_id
     * extra, where -1 means a new record.
     */
    private var passwordId: Int? = 0
    // 0 = gs, 1 = jt, 2 = sc, 3 = qt, -1 = none selected
    private var selectedType: Int? = -1

    override fun getLayoutId() = R.layout.activity_password_edit

    override fun onPrepareViews(savedInstanceState: Bundle?) {
        var topLayout: RelativeLayout = findViewById(R.id.rl_top)
        TitleBarHelper.setup(this, topLayout)
        TitleBarHelper.bindActivity(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // The default of -1 when the extra is absent skips loadRecord below and makes saveRecord
        // fall through to adding a record.
        passwordId = intent.getIntExtra("password_id", -1)

        ClickBinder.bind(findViewById<TextView>(R.id.tv_add_password), object : ClickBinder.ClickAction {
            override fun onClick() {
                // Saving runs only inside the callback handed to BannerAds, so it happens only
                // when that helper invokes it.
                BannerAds.showAdThenSave(this@PasswordEditActivity) { saveRecord() }
            }
        })

        ClickBinder.bind(findViewById<ImageView>(R.id.iv_type_gs), object : ClickBinder.ClickAction {
            override fun onClick() {
                BannerAds.showAdThenSelect(this@PasswordEditActivity) { selectedType = 0; updateTypeViews() }
            }
        })

        ClickBinder.bind(findViewById<ImageView>(R.id.iv_type_jt), object : ClickBinder.ClickAction {
            override fun onClick() {
                BannerAds.showAdThenSelect(this@PasswordEditActivity) { selectedType = 1; updateTypeViews() }
            }
        })

        ClickBinder.bind(findViewById<ImageView>(R.id.iv_type_sc), object : ClickBinder.ClickAction {
            override fun onClick() {
                BannerAds.showAdThenSelect(this@PasswordEditActivity) { selectedType = 2; updateTypeViews() }
            }
        })

        ClickBinder.bind(findViewById<ImageView>(R.id.iv_type_qt), object : ClickBinder.ClickAction {
            override fun onClick() {
                BannerAds.showAdThenSelect(this@PasswordEditActivity) { selectedType = 3; updateTypeViews() }
            }
        })

        // loadRecord also sets selectedType, so a later save keeps the stored type unless the user
        // picks another.
        if (passwordId != -1) {
            loadRecord()
        }
    }

    override fun onLoadData() {}

    /**
     * Marks only the image and label pair whose index equals selectedType; with -1 all eight views
     * are deselected.
     */
    private fun updateTypeViews() {
        findViewById<ImageView>(R.id.iv_type_gs).isSelected = selectedType == 0
        findViewById<TextView>(R.id.tv_type_gs).isSelected = selectedType == 0
        findViewById<ImageView>(R.id.iv_type_jt).isSelected = selectedType == 1
        findViewById<TextView>(R.id.tv_type_jt).isSelected = selectedType == 1
        findViewById<ImageView>(R.id.iv_type_sc).isSelected = selectedType == 2
        findViewById<TextView>(R.id.tv_type_sc).isSelected = selectedType == 2
        findViewById<ImageView>(R.id.iv_type_qt).isSelected = selectedType == 3
        findViewById<TextView>(R.id.tv_type_qt).isSelected = selectedType == 3
    }

    private fun loadRecord() {
        var json = Preferences.getString("password_list")
        // A null or empty preference means nothing is stored, so the form stays blank; an id with
        // no match also leaves it blank.
        if (!json.isNullOrEmpty()) {
            val listType = object : TypeToken<List<WifiPassword>>() {}.type
            var list: List<WifiPassword>? = Gson().fromJson(json, listType)
            var item = list?.find { it.id == passwordId }
            if (item != null) {
                findViewById<EditText>(R.id.et_remarks).text = Editable.Factory.getInstance().newEditable(item.remarks)
                findViewById<EditText>(R.id.et_name).text = Editable.Factory.getInstance().newEditable(item.name)
                findViewById<EditText>(R.id.et_password).text = Editable.Factory.getInstance().newEditable(item.password)
                // Uses the same selection pattern as updateTypeViews, driven by the stored type
                // instead of selectedType.
                findViewById<ImageView>(R.id.iv_type_gs).isSelected = item.type == 0
                findViewById<TextView>(R.id.tv_type_gs).isSelected = item.type == 0
                findViewById<ImageView>(R.id.iv_type_jt).isSelected = item.type == 1
                findViewById<TextView>(R.id.tv_type_jt).isSelected = item.type == 1
                findViewById<ImageView>(R.id.iv_type_sc).isSelected = item.type == 2
                findViewById<TextView>(R.id.tv_type_sc).isSelected = item.type == 2
                findViewById<ImageView>(R.id.iv_type_qt).isSelected = item.type == 3
                findViewById<TextView>(R.id.tv_type_qt).isSelected = item.type == 3
                selectedType = item.type
            }
        }
    }

    private fun saveRecord() {
        var input = findViewById<EditText>(R.id.et_remarks).text.toString()
        // Fields are checked in the order remarks, name, password, then type. The first empty one
        // shows its own toast and stops the save with nothing written.
        if (input.isEmpty()) {
            ToastUtils.show("请输入备注")
            return
        }
        input = findViewById<EditText>(R.id.et_name).text.toString()
        if (input.isEmpty()) {
            ToastUtils.show("请输入wifi名称")
            return
        }
        input = findViewById<EditText>(R.id.et_password).text.toString()
        if (input.isEmpty()) {
            ToastUtils.show("请输入wifi密码")
            return
        }
        if (selectedType == -1) {
            ToastUtils.show("请选择wifi地点")
            return
        }

        val record = WifiPassword()
        record.remarks = findViewById<EditText>(R.id.et_remarks).text.toString()
        record.name = findViewById<EditText>(R.id.et_name).text.toString()
        record.password = findViewById<EditText>(R.id.et_password).text.toString()
        record.type = selectedType

        var json = Preferences.getString("password_list")
        if (!json.isNullOrEmpty()) {
            val listType = object : TypeToken<List<WifiPassword>>() {}.type
            // The cast relies on Gson building a mutable ArrayList for a List type, which lets add
            // be called below.
            var list = Gson().fromJson<List<WifiPassword>>(json, listType) as MutableList<WifiPassword>
            var existing = list.find { it.id == passwordId }
            // The existing-record match comes before the size limit, so a stored record can still
            // be changed when 30 are already saved. The found item is changed in place and the
            // same list is written back.
            if (existing != null) {
                existing.remarks = record.remarks
                existing.name = record.name
                existing.password = record.password
                existing.type = record.type
                Preferences.putString("password_list", Gson().toJson(list))
                ToastUtils.show("保存成功")
                finish()
                return
            }
            // Only new records are limited; at 30 or more the save is refused and the screen stays
            // open.
            if (list.size >= 30) {
                ToastUtils.show("最多添加30个")
                return
            }
            // The new id is one above the largest stored id, for example ids 1, 3 and 7 give 8, so
            // ids below the maximum are not reused. A stored record with a null id throws here.
            var maxId = 0
            for (item in list) {
                if (item.id!! > maxId) {
                    maxId = item.id!!
                }
            }
            record.id = maxId + 1
            list.add(record)
            Preferences.putString("password_list", Gson().toJson(list))
        } else {
            // The first record ever saved gets id 1 in a fresh single-item list.
            record.id = 1
            var lst = ArrayList<WifiPassword>()
            lst.add(record)
            Preferences.putString("password_list", Gson().toJson(lst))
        }
        ToastUtils.show("保存成功")
        finish()
    }
}
