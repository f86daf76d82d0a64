package cn.ixleren.application;

import android.app.Application;

/**
 * @Description:	SDK的Application，游戏的Application继承它
 */
public class Zytx_Application extends Application {
}
