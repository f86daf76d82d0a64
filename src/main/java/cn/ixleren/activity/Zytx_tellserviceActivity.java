/*
 * Shows a fixed support text on a screen that touching outside does not close; only the close
 * button dismisses it.
 */
package cn.ixleren.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixleren.util.Zytx_MResource;

/**
 * @Description:	客服界面
 */
public class Zytx_tellserviceActivity extends Zytx_BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout", "zytx_tellservice"));
		setFinishOnTouchOutside(false);
		TextView info = (TextView) findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "info_tv"));
		// setText with an int treats the value as a string resource id, here looked up by name.
		info.setText(Zytx_MResource.getIdByName(getApplication(), "string", "zytx_tellservice_info"));
	}

	public void tellservice_close_click(View view) {
		finish();
	}
}
