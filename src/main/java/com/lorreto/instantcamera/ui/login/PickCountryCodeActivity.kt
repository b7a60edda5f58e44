/*
 * Shows a searchable list of countries and hands the picked one back to the caller as JSON.
 * allCountries keeps the full list from Country.getAll(), while visibleCountries is the filtered
 * subset that the adapter is built on. Every text change in the search field rebuilds
 * visibleCountries from allCountries and passes it to the adapter. Picking a row sets RESULT_OK
 * with a country extra and closes the screen.
 */
package com.lorreto.instantcamera.ui.login

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityPickCountryCodeBinding
import com.lorreto.instantcamera.ui.login.adapter.PickCountryCodeAdapter
import com.sahooz.library.countrypicker.Country
import com.sahooz.library.countrypicker.PickCountryCallback
import java.util.Locale

class PickCountryCodeActivity : BaseAppActivity<ActivityPickCountryCodeBinding>() {
    override val TAG: String = "PickCountryCode"
    private val allCountries = ArrayList<Country>()
    private val visibleCountries = ArrayList<Country>()


    override fun getViewBinding(inflater: LayoutInflater): ActivityPickCountryCodeBinding {
        return ActivityPickCountryCodeBinding.inflate(inflater)
    }

    override fun initEventAndData() {
        allCountries.clear()
        allCountries.addAll(Country.getAll())
        visibleCountries.clear()
        visibleCountries.addAll(allCountries)
        // The adapter receives the same list object that afterTextChanged clears and refills.
        val adapter = PickCountryCodeAdapter(this, visibleCountries)
        adapter.callback = object : PickCountryCallback {
            override fun onPick(country: Country) {
                //为源地方法添加数据并销毁自己
                setResult(Activity.RESULT_OK, intent.putExtra("country", country.toJson()))
                finish()
            }
        }
        vBinding.rv.layoutManager = LinearLayoutManager(this)
        vBinding.rv.adapter = adapter
        vBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty filter keeps every country, because every string contains the empty
                // string.
                val filter = s.toString()
                visibleCountries.clear()
                allCountries.forEach {
                    // Name and code are both matched as lowercase substrings in the default
                    // locale, so typing 86 keeps code 86 and any code or name containing 86.
                    if (it.name.lowercase(Locale.getDefault())
                            .contains(filter.lowercase(Locale.getDefault()))
                        || it.code.toString().lowercase(Locale.getDefault())
                            .contains(filter.lowercase(Locale.getDefault()))
                    ) {
                        visibleCountries.add(it)
                    }
                }
                adapter.organizeEntities(visibleCountries)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun initView() {
        vBinding.commonTitle.tvTitle.setText(getString(R.string.select_area_code))
        vBinding.commonTitle.tvPressBack.setOnClickListener { finish() }
    }
}
