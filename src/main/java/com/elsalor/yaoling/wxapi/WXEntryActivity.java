/*
 * Exposes the inherited entry activity under this package, adding no behavior.
 */
package com.elsalor.yaoling.wxapi;

public class WXEntryActivity extends com.norlatro.layout.demo.wxapi.WXEntryActivity
{
	public WXEntryActivity() {
	}
}
