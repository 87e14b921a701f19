/*
 * Setup states; the page listeners pass Check and Scan to SetUpActivity.showState.
 */
package com.arcsoft.privarex.discovery;

enum SetUpResult
{
	Init,

	Check,

	Scan,

	NoSound,

	Failed,

	Timeout,

	Successed,

	Upgrade
}
