package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the Baidu Frontia SDK's application base class. The push service it set up is
 * played by the PushManager stand-in, so nothing is initialised here.
 */
public class FrontiaApplication extends Application {
}
