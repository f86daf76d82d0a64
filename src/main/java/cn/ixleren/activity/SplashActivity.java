/*
 * Shows a splash image with a fade animation and, once the animation ends, opens ZytxLoginActivity
 * and closes itself. onCreate must set the layout before initview looks up the image, and initview
 * must run before initanim attaches the animation to that image.
 */
package cn.ixleren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.util.Zytx_ResponseDataToLogin;

/**
 * @Description: 欢迎界面
 */
public class SplashActivity extends Zytx_BaseActivity implements Animation.AnimationListener {

	private ImageView img;
	private AlphaAnimation aa;
	public static Zytx_ResponseDataToLogin responseDataToLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout", "act_splash"));
		initview();
		initanim();
		
	}

	/**
	 * 初始化欢迎界面的动画
	 */
	private void initanim() {
		aa = (AlphaAnimation) AnimationUtils.loadAnimation(this,
				Zytx_MResource.getIdByName(getApplication(), "anim", "alpha_splash"));
		img.setAnimation(aa);
		// Registering this screen as the listener is what makes onAnimationEnd fire and move on to
		// login.
		aa.setAnimationListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initview() {
		img = (ImageView) findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "main_img"));
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	/**
	 * 欢迎界面结束后，跳转到登录界面
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		Intent intent = new Intent(this,ZytxLoginActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so pressing Back on the login screen
		// does not return here.
		finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
