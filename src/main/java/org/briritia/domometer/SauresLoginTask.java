/*
 * Background supplier that performs the Saures login with the credentials captured when it was
 * built. It returns the result of SauresClient.login and lets exceptions go to the task's error
 * path.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.saures.SauresClient;

final class SauresLoginTask implements Tasks.ThrowingSupplier
{
	private final SauresLoginActivity activity;
	private final String login;
	private final String password;

	SauresLoginTask(final SauresLoginActivity activity, final String login, final String password)
	{
		this.activity = activity;
		this.login = login;
		this.password = password;
	}

	@Override
	public Object get() throws Exception
	{
		final SauresLoginActivity activity = this.activity;
		final String login = this.login;
		final String password = this.password;
		return SauresClient.getInstance().login(activity, login, password);
	}
}
