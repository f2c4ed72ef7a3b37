package com.renrera.wulongwushi.fragment.base;

/**
 * 功能：Fragment基类
 */
public abstract class ControlFragment extends BaseFragment
{
	/**
	 * 显示Item被触发后执行
	 */
	public abstract void onShow();
	
	/**
	 * 隐藏Item被触发后执行
	 */
	public abstract void onHide();
}
