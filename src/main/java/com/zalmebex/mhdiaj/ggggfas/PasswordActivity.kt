package com.zalmebex.mhdiaj.ggggfas

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.erywua.nvbcza.WifiPassword
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import common.util.core.Preferences

/**
 * The wifi password book: the records stored under `password_list`. A record opens
 * PasswordEditActivity with its `password_id`; the add button opens it empty.
 */
class PasswordActivity : BaseActivity() {

    private val types = arrayOf("公司", "家庭", "商场", "其他")
    private var records: List<WifiPassword> = emptyList()

    override fun getLayoutId(): Int = R.layout.activity_password

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_add).setOnClickListener {
            startActivity(Intent(this, PasswordEditActivity::class.java))
        }
        val list = findViewById<RecyclerView>(R.id.rv_password)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every return, so a record saved or edited on the edit page shows at once.
        val json = Preferences.getString("password_list")
        records = if (json.isEmpty()) emptyList()
        else Gson().fromJson(json, object : TypeToken<List<WifiPassword>>() {}.type)
        findViewById<View>(R.id.tv_empty).visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = records.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_password, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val record = records[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tv_item_name).text = record.name
            view.findViewById<TextView>(R.id.tv_item_password).text = record.password
            view.findViewById<TextView>(R.id.tv_item_remarks).text =
                "${types.getOrElse(record.type ?: -1) { "" }} ${record.remarks ?: ""}".trim()
            view.setOnClickListener {
                startActivity(
                    Intent(this@PasswordActivity, PasswordEditActivity::class.java)
                        .putExtra("password_id", record.id ?: -1)
                )
            }
        }
    }
}
