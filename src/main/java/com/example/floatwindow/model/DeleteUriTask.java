/*
 * Runnable that deletes whatever rows the given content URI addresses, with no extra selection.
 */
package com.example.floatwindow.model;

import android.content.ContentResolver;
import android.net.Uri;

class DeleteUriTask implements Runnable
{

	private final ContentResolver resolver;
	private final Uri uri;

	DeleteUriTask(ContentResolver resolver, Uri uri)
	{
		this.resolver = resolver;
		this.uri = uri;
	}

	@Override
	public void run()
	{
		resolver.delete(uri, null, null);
	}

}
