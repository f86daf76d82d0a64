/*
 * Supplies pay method rows from a list of zytx_PayMethodsResultData. Each row shows the item's
 * getShowName text and an icon whose drawable is picked by name from the item's getCode value.
 * Layouts, view ids and drawables are all resolved by name through Zytx_MResource at runtime. The
 * list is kept by reference, so the count and the rows follow the caller's list.
 */
package cn.ixleren.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixleren.result.zytx_PayMethodsResultData;
import cn.ixleren.util.Zytx_MResource;

import java.util.List;

/**
 * @Description:	充值数据适配器
 */
public class Zytx_payData_adapter extends BaseAdapter {
	private List<zytx_PayMethodsResultData> zPayMethodsResultDatas= null;
	private LayoutInflater layoutinflater = null;
	private Context context;
	public Zytx_payData_adapter(List<zytx_PayMethodsResultData> zPayMethodsResultDatas, Context context){
		this.zPayMethodsResultDatas=zPayMethodsResultDatas;
		Log.i("zytx", "$$$$$$$$$$$$$$$$$$$"+zPayMethodsResultDatas);
		this.context = context;
		layoutinflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		Log.i("zytx", "=========zPayMethodsResultDatas.size()："+zPayMethodsResultDatas.size());
		// The count comes straight from the list, so the list must be non-null.
		return zPayMethodsResultDatas.size();
	}

	@Override
	public Object getItem(int position) {
		Log.i("zytx", "position："+position);
		return zPayMethodsResultDatas.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, with no id taken from the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when given. A new row is inflated only when convertView is
		// null.
		if(convertView==null){
			convertView = layoutinflater.inflate(
					Zytx_MResource.getIdByName(context, "layout","zytx_pay_mothod_model"), null);
		}
		Log.i("zytx", "getposition："+position);
		zytx_PayMethodsResultData payDataResult=zPayMethodsResultDatas.get(position);
		Log.i("zytx", "################"+payDataResult);
		// Both views must exist in the zytx_pay_mothod_model layout under these exact names.
		TextView zytx_pay_methods=(TextView) convertView.findViewById(
				Zytx_MResource.getIdByName(context, "id",
						"pay_mothod_model_tv"));
		ImageView iv=(ImageView) convertView.findViewById(
				Zytx_MResource.getIdByName(context, "id",
						"pay_mothod_model_iv"));
		// The drawable name is "pay" followed by the code. For example, code 3 loads the drawable
		// named pay3, so every code the server sends needs a drawable of matching name.
		iv.setImageResource(Zytx_MResource.getIdByName(context, "drawable", "pay"+payDataResult.getCode()));
		zytx_pay_methods.setText(payDataResult.getShowName());
		return convertView;
	}

}
