/*
 * Callback a host implements to learn when a settings fragment opens or closes.
 */
package com.arcsoft.privarex.fragment;

public interface FragmentListener
{
	public void onFragmentOpened(BaseSettingFragment fragment);

	public void onFragmentClosed(BaseSettingFragment fragment);
}
