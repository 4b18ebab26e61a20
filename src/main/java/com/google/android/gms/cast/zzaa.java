/*
 * Listens for the end of the task that stops the remote display and logs through the service
 * whether it succeeded. On failure it also reports a session error to the registered callbacks
 * when any are present. Either way it finishes by calling access$9000 with null.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Reports the result of stopping the remote display back to the service.
final class zzaa implements OnCompleteListener<Void>
{
	private CastRemoteDisplayLocalService service;

	zzaa(CastRemoteDisplayLocalService service)
	{
		this.service = service;
	}


	public final void onComplete(Task<Void> task)
	{
		if (!task.isSuccessful())
		{
			service.zzeb("Unable to stop the remote display, result unsuccessful");
			if (service.zzeuw.get() != null)
				((CastRemoteDisplayLocalService.Callbacks)service.zzeuw.get()).onRemoteDisplaySessionError(new Status(2202));
		}
		else
		{
			service.zzeb("remote display stopped");
		}
		CastRemoteDisplayLocalService.access$9000(service, null);
	}
}
