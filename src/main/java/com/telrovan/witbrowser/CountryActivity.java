/*
 * Shows each country as "name (code)" in a ListView. A tap finishes the activity with RESULT_OK
 * and the chosen name and dialling code as the extras countryName and countryNumber.
 */
package com.telrovan.witbrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A list of countries; the one picked is returned as countryName and countryNumber ("+86").
 */
public class CountryActivity extends Activity {
	/**
	 * Parallel arrays: entry i of names goes with entry i of numbers, so both must keep the same
	 * length and order.
	 */
	static final String[] names = new String[] { "中国", "中国香港", "中国澳门", "中国台湾", "美国", "日本", "韩国", "英国" };
	static final String[] numbers = new String[] { "+86", "+852", "+853", "+886", "+1", "+81", "+82", "+44" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] items = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			items[i] = names[i] + " (" + numbers[i] + ")";
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes both arrays because the list rows were built in the same order.
				data.putExtra("countryName", names[position]);
				data.putExtra("countryNumber", numbers[position]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(list);
	}
}
