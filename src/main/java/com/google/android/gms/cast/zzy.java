/*
 * Runnable that holds a service and its notification settings, so that running it later passes
 * both to CastRemoteDisplayLocalService.access$8100.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable
{
	private CastRemoteDisplayLocalService service;
	private CastRemoteDisplayLocalService.NotificationSettings settings;

	zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings)
	{
		this.service = service;
		this.settings = settings;
	}

	public final void run()
	{
		CastRemoteDisplayLocalService.access$8100(service, settings);
	}
}
