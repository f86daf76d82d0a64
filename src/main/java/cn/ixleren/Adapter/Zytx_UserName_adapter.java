/*
 * Feeds a list widget with account name strings: each row is built from a layout looked up by name
 * at runtime, and its one TextView shows the string at that row's position. The adapter keeps the
 * caller's list by reference, so the count and the rows always follow that list's current
 * contents.
 */
package cn.ixleren.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixleren.util.Zytx_MResource;

import java.util.ArrayList;

/**
 * @Description:	账号列表适配器
 */
public class Zytx_UserName_adapter extends BaseAdapter {
	
	private ArrayList<String> allFormalAccount = null;
	private Context context;
	private LayoutInflater layoutinflater = null;
	public Zytx_UserName_adapter(ArrayList<String> allFormalAccount,Context context){
		this.allFormalAccount = allFormalAccount;
		this.context = context;
		layoutinflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// The row count is the list size, so the list passed to the constructor must not be null.
		return allFormalAccount.size();
	}

	@Override
	public Object getItem(int position) {
		return allFormalAccount.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids stay stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("sjj", "aaaaaaaaaaaaaa");
		// A recycled row is reused when one is given. A new row is inflated only when convertView
		// is null, and it is not attached to any parent.
		if(convertView==null){
			convertView = layoutinflater.inflate(
					Zytx_MResource.getIdByName(context, "layout","zytx_username_list"), null);
		}
		Log.i("sjj", "bbbbbbbbbbbbbbbbbbbbbbbbbb"+allFormalAccount);
		String usernamelist=allFormalAccount.get(position);
		Log.i("sjj", "ccccccccccccccccccc"+usernamelist);
		// The id is resolved by name at runtime, so the row layout must contain a view named
		// usernamelistlist.
		TextView username=(TextView) convertView.findViewById(
				Zytx_MResource.getIdByName(context, "id",
						"usernamelistlist"));
		Log.i("sjj", "ddddddddddddddd"+allFormalAccount);
		username.setText(usernamelist);
		return convertView;
	}

}
